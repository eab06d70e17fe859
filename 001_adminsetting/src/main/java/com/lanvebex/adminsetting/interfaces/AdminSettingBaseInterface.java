/*
 * Contract for settings in advanced mode: callers build implementations by class name through a
 * no-argument constructor and invoke these methods by reflection, passing JSON that carries
 * integrationName.
 */
package com.lanvebex.adminsetting.interfaces;

import jakarta.json.JsonObject;

import matrix.db.Context;

public interface AdminSettingBaseInterface
{

     public JsonObject getValue(Context context, JsonObject inputJson) throws Exception;

    public void setValue(Context context, JsonObject inputData) throws Exception;

    public JsonObject validateValue(Context context, JsonObject inputJson) throws Exception;

    public JsonObject getRangeValues(Context context, JsonObject inputJson) throws Exception;

    public String getAttributeName() throws Exception;

}
