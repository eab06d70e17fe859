/*
 * Static helpers that read or write one attribute of the business object that
 * AdminSettingGCOMgmt.getGCOBO returns for an integration name, with results built as JSON
 * objects. The read and write methods take the integration and attribute names from the JSON
 * arguments and leave the object alone when either is absent. The validation and range helpers
 * return fixed answers: always valid, and empty value and label arrays.
 */
package com.lanvebex.adminsetting.infra;

import com.lanvebex.adminsetting.mgmt.AdminSettingGCOMgmt;
import com.lanvebex.adminsetting.mgmt.AdminSettingJsonMgmt;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;

import java.util.Iterator;

import matrix.db.Attribute;
import matrix.db.BusinessObject;
import matrix.db.Context;

public class AdminSettingBaseClass {

    public static JsonObject getAttributeValueFromGCO(Context context, JsonObject jsonArgs) throws Exception {
        String attributeValue = null;

        String integrationNameStr = jsonArgs.getString("integrationName", null);
        String attributeNameStr = jsonArgs.getString("attributeName", null);

        // Both names must be present, otherwise no lookup happens and the result reports
        // isActivated false.
        if (integrationNameStr != null && attributeNameStr != null) {
            BusinessObject gcoObj = AdminSettingGCOMgmt.getGCOBO(context, integrationNameStr);

            // Checks every attribute with a case-insensitive name match and never stops early, so
            // if several names match, only the last value is kept.
            Iterator<?> itr = gcoObj.getAttributeValues(context).iterator();
            Attribute attribute;
            while (itr.hasNext()) {
                attribute = (Attribute) itr.next();
                if (attribute.getName().equalsIgnoreCase(attributeNameStr)) {
                    attributeValue = attribute.getValue();
                }
            }
        }

        JsonObjectBuilder job = Json.createObjectBuilder();

        // isActivated tells whether a value was found. For example, arguments with only
        // integrationName, or an unmatched attributeName, give {"isActivated":false} with no
        // attributeValue key.
        if (attributeValue != null) {
            job.add("attributeValue", attributeValue);
            job.add("isActivated", true);
        }
        else {
            job.add("isActivated", false);
        }

        return job.build();
    }

    public static void setAttributeValueToGCO(Context context, JsonObject jsonArgs) throws Exception {

        String integrationNameStr = jsonArgs.getString("integrationName", null);
        String attributeNameStr = jsonArgs.getString("attributeName", null);
        String attributeValueStr = jsonArgs.getString("attributeValue", null);

        // All three strings must be present; if any is missing, the call returns without doing
        // anything.
        if (integrationNameStr != null && attributeNameStr != null && attributeValueStr != null) {
            BusinessObject gcoObj = AdminSettingGCOMgmt.getGCOBO(context, integrationNameStr);
            // The object is opened before the attribute is written and closed after it.
            gcoObj.open(context);
            gcoObj.setAttributeValue(context, attributeNameStr, attributeValueStr);
            gcoObj.close(context);
        }
    }

    public static JsonObject validateAttributeValue() {
        JsonObjectBuilder job = Json.createObjectBuilder();
        job.add("isValid", true);
        return job.build();
    }

    public static JsonObject getAttributeRangeValues() {
        JsonObjectBuilder job = Json.createObjectBuilder();
        JsonArrayBuilder rangeValuesJsonArray = Json.createArrayBuilder();
        JsonArrayBuilder rangeLabelsJsonArray = Json.createArrayBuilder();

        // Both arrays are added empty, so callers always receive the two keys with no entries.
        job.add("rangeValues", rangeValuesJsonArray);
        job.add("rangeLabels", rangeLabelsJsonArray);
        return job.build();
    }

    /**
     * Passes all three arguments unchanged to AdminSettingJsonMgmt and returns its result.
     */
    public static JsonObject addKeyValueToJsonObject(JsonObject inputJsonObject, String key, String value) {
        return AdminSettingJsonMgmt.addKeyValueToJsonObject(inputJsonObject, key, value);
    }
}
