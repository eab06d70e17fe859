/*
 * Maps the UT5-UniqueFileName attribute between its stored form, a semicolon-separated list, and
 * the comma-separated form used by callers. getValue turns ';' into ',' and expands a stored TRUE,
 * in any case, into the four operations REVISE, SAVEASNEW, DUPLICATE and NEWBRANCH. setValue turns
 * ',' back into ';' before storing. Validation and range values come from the base class defaults.
 */
package com.lanvebex.adminsetting.connector.ct5;

import com.lanvebex.adminsetting.infra.AdminSettingBaseClass;
import com.lanvebex.adminsetting.interfaces.AdminSettingBaseInterface;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;

import matrix.db.Context;
import matrix.util.MatrixException;

public class UniqueFileName extends AdminSettingBaseClass implements AdminSettingBaseInterface{
	private static final String attributeName = "UT5-UniqueFileName";

	@Override
	public JsonObject getValue(Context context, JsonObject paramJsonObject) throws Exception {
		JsonObject attrJsonObj = addKeyValueToJsonObject(paramJsonObject, "attributeName", attributeName);
		JsonObject attrValueJsonObj = getAttributeValueFromGCO(context, attrJsonObj);
		String value = attrValueJsonObj.getString("attributeValue", null);
		JsonObjectBuilder resultBuilder = Json.createObjectBuilder();
		
		if (value != null) {
			// For example, a stored "REVISE;DUPLICATE" is returned as "REVISE,DUPLICATE". The
			// replacement runs before the TRUE check, which it cannot affect because TRUE has no
			// separators.
			value = value.replace(";", ",");
			if(value.equalsIgnoreCase("TRUE")) {
				value = "REVISE,SAVEASNEW,DUPLICATE,NEWBRANCH";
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
		String attrValue = paramJsonObject.getString("attributeValue", null);
		if(attrValue != null){
			// A null input skips the write. For example, "REVISE,NEWBRANCH" is stored as
			// "REVISE;NEWBRANCH", and a TRUE input is stored as given.
			attrValue = attrValue.replace(",", ";");
			JsonObject attrJsonObj = addKeyValueToJsonObject(paramJsonObject, "attributeName", attributeName);
			attrJsonObj = addKeyValueToJsonObject(attrJsonObj,"attributeValue",attrValue);
			setAttributeValueToGCO(context,attrJsonObj);
		}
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
