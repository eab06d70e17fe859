/*
 * Exposes the ENOIEF-DefaultConfigTables setting, whose stored form is "save|<table>" while
 * callers see only the table part. getValue strips the prefix and setValue adds it back, so the
 * two calls round-trip a table name. An empty string is stored and returned as is and stands for
 * the "Default" entry. getRangeValues offers that empty entry plus every custom table name from
 * ConfigTablesHelper.
 */
package com.lanvebex.adminsetting.connector.ct5;

import com.lanvebex.adminsetting.infra.AdminSettingBaseClass;
import com.lanvebex.adminsetting.interfaces.AdminSettingBaseInterface;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;

import java.util.List;

import matrix.db.Context;

public class SaveCommandConfigTable extends AdminSettingBaseClass  implements AdminSettingBaseInterface{

	private static final String attributeName = "ENOIEF-DefaultConfigTables";
	
	@Override
	public JsonObject getValue(Context context, JsonObject paramJsonObject) throws Exception {
		JsonObject attrJsonObj = addKeyValueToJsonObject(paramJsonObject, "attributeName", attributeName);
		JsonObject attrValueJsonObj = getAttributeValueFromGCO(context, attrJsonObj);
		// A missing attributeValue is reported only as isActivated false, with no attributeValue
		// key.
		String value = attrValueJsonObj.getString("attributeValue", null);
		JsonObjectBuilder resultBuilder = Json.createObjectBuilder();
		
		if (value != null) {
			if (!value.equals("")) {
			// The pipe is escaped because split takes a regex. For example, "save|MyTable" splits
			// into ["save", "MyTable"], and "MyTable" is returned. Any non-empty stored value is
			// expected to contain '|'.
			String[] decoded = value.split("\\|");
			value = decoded[1];
			}
			resultBuilder.add("attributeValue", value);
			resultBuilder.add("isActivated", true);
		}
		else
			resultBuilder.add("isActivated", false);
		
		return resultBuilder.build();
	}

	@Override
	public void setValue(Context context, JsonObject paramJsonObject) throws Exception {
		String attrValue = paramJsonObject.getString("attributeValue",null);

		// A null input leaves the stored attribute untouched. An empty input is stored without the
		// prefix, so getValue returns it unchanged.
		if(attrValue != null){
			if (!attrValue.equals(""))
				attrValue = "save|" + attrValue;
		JsonObject attrJsonObj = addKeyValueToJsonObject(paramJsonObject, "attributeName", attributeName);
		attrJsonObj = addKeyValueToJsonObject(attrJsonObj,"attributeValue",attrValue);
		setAttributeValueToGCO(context,attrJsonObj);
		}
	}

	@Override
	public JsonObject validateValue(Context context, JsonObject paramJsonObject) throws Exception {
		return validateAttributeValue();
	}

	@Override
	// Reads custom table directly from custom config table page and returns the table names 
	public JsonObject getRangeValues(Context context, JsonObject paramJsonObject) throws Exception {
		JsonObjectBuilder resultBuilder = Json.createObjectBuilder();
		JsonArrayBuilder rangeValues = Json.createArrayBuilder();
		JsonArrayBuilder rangeLabels = Json.createArrayBuilder();
		List<String> customTables;
		// Values and labels are parallel arrays. Index 0 pairs "" with "Default", and each custom
		// table then uses its name as both value and label.
		rangeValues.add("");
		rangeLabels.add("Default");
		
		customTables = ConfigTablesHelper.getCustomTableNames(context);
		

		for (String customTable : customTables ) {
		rangeValues.add(customTable);
		rangeLabels.add(customTable);
		}
		
		resultBuilder.add("rangeValues", rangeValues);
		resultBuilder.add("rangeLabels", rangeLabels);
		
		return resultBuilder.build();
	}

	@Override
	public String getAttributeName() throws Exception {
		return attributeName;
	}

}
