/*
 * Binds the IEF-CheckObsoleteAcrossRevisions attribute to the base class helpers without
 * transforming its value. getValue and setValue only insert attributeName into the request JSON
 * and then delegate to getAttributeValueFromGCO and setAttributeValueToGCO. Validation and range
 * values use the base class defaults.
 */
package com.lanvebex.adminsetting.connector.sample;

import com.lanvebex.adminsetting.infra.AdminSettingBaseClass;
import com.lanvebex.adminsetting.interfaces.AdminSettingBaseInterface;

import jakarta.json.JsonObject;

import matrix.db.Context;
import matrix.util.MatrixException;

public class SampleSetting extends AdminSettingBaseClass implements AdminSettingBaseInterface {
	
	private static final String attributeName = "IEF-CheckObsoleteAcrossRevisions";	
	
	@Override
	public JsonObject getValue(Context context, JsonObject paramJsonObject) throws Exception {
		
		JsonObject attrJsonObj = AdminSettingBaseClass.addKeyValueToJsonObject (paramJsonObject, "attributeName", attributeName);
		// The helper's JSON is returned as is, unlike the handlers that rebuild it with an
		// isActivated flag.
		return getAttributeValueFromGCO(context, attrJsonObj);
	}

	@Override
	public void setValue(Context context, JsonObject paramJsonObject) throws Exception {
		JsonObject attrJsonObj = AdminSettingBaseClass.addKeyValueToJsonObject (paramJsonObject, "attributeName", attributeName);
		// There is no null check here, so the request is forwarded with only attributeName added.
		setAttributeValueToGCO(context, attrJsonObj);
	}

	@Override
	public JsonObject validateValue(Context context, JsonObject paramJsonObject) throws MatrixException {
		return AdminSettingBaseClass.validateAttributeValue();
	}

	@Override
	public JsonObject getRangeValues(Context context, JsonObject paramJsonObject) throws Exception {
		
		return AdminSettingBaseClass.getAttributeRangeValues();
	}

	@Override
	public String getAttributeName() throws Exception {
		return attributeName;
	}
}
