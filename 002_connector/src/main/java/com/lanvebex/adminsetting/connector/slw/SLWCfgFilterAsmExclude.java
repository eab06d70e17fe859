/*
 * Edits the exclude field of the second line of the two-line SLW-ConfigurationFilter attribute,
 * which three other handlers in this package also use. setValue writes that line as
 * "SLDASM|<exclude>|<include>", and this class owns the text between its first and second '|'.
 * getValue extracts that field. setValue reads the current value, rebuilds the second line with
 * the new field while keeping the include part and the first line, and writes back both lines.
 */
package com.lanvebex.adminsetting.connector.slw;

import com.lanvebex.adminsetting.infra.AdminSettingBaseClass;
import com.lanvebex.adminsetting.interfaces.AdminSettingBaseInterface;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;

import matrix.db.Context;
import matrix.util.MatrixException;

public class SLWCfgFilterAsmExclude extends AdminSettingBaseClass implements AdminSettingBaseInterface{
	private static final String attributeName = "SLW-ConfigurationFilter";
	
	@Override
	public JsonObject getValue(Context context, JsonObject paramJsonObject) throws Exception {
		JsonObject attrJsonObj = addKeyValueToJsonObject(paramJsonObject, "attributeName", attributeName);
		JsonObject attrValueJsonObj = getAttributeValueFromGCO(context, attrJsonObj);
		String value = attrValueJsonObj.getString("attributeValue", null);
		JsonObjectBuilder resultBuilder = Json.createObjectBuilder();
		
		if (value != null) {
			// Splits on LF or CRLF. The value must have at least two lines, because lines[1] is
			// the line parsed here.
			String[] lines  = value.split("\\r?\\n");
			String text = lines[1];
			String result = "";
			int  loc1 = 0, loc2 = 0;
			// loc1 and loc2 end at the first and second '|', and any later '|' is ignored. For
			// example, "SLDASM|a;b|c" gives loc1 = 6 and loc2 = 10.
			for (int i = 0; i < text.length(); ++i) 
			{
				if (text.charAt(i) == '|') {
					if (loc1 == 0) {
						loc1 = i;
					}
					else if (loc2 == 0)	{
						loc2 = i;
					}
				}
			}
			
			// With that example the result is "a;b". An empty field, or a line with fewer than two
			// '|', gives an empty string.
			if (loc2 > loc1 + 1) {
				result = text.substring(loc1 + 1, loc2);
			}
			resultBuilder.add("attributeValue", result);
			resultBuilder.add("isActivated", true);
		}
		else
			resultBuilder.add("isActivated", false);
			
		return resultBuilder.build();
	}
	
	@Override
	public void setValue(Context context, JsonObject paramJsonObject) throws Exception {
		
		String attrValue = paramJsonObject.getString("attributeValue", null);
		
		if (attrValue != null) {
			JsonObject attrJsonObj = addKeyValueToJsonObject(paramJsonObject, "attributeName", attributeName);
			String value = getAttributeValueFromGCO(context, attrJsonObj).getString("attributeValue", null);
			
			// If the attribute has no stored value, nothing is written.
			if (value != null)
			{
				String[] lines  = value.split("\\r?\\n");
				String text = lines[1];
				String result = "";
				int  loc1 = 0, loc2 = 0;
				for (int i = 0; i < text.length(); ++i) {
					if (text.charAt(i) == '|') {
						if (loc1 == 0) {
							loc1 = i;
						}
						else if (loc2 == 0) {
							loc2 = i;
						}
					}
				}
				// result keeps everything from the second '|' on, so the include part survives.
				// With an old line "SLDASM|a|c" and input "x", loc2 = 8 and the new line is
				// "SLDASM|x|c". Without a second '|', the new line is just "SLDASM|x".
				if (loc2 > 0) {
					result = text.substring(loc2);
				}
				String newValue = "SLDASM|" + attrValue + result;
				// Only lines[0] and the rebuilt line are written, joined with "\n" whatever
				// separator the value had before. Any lines after the second are not kept.
				attrJsonObj = addKeyValueToJsonObject(attrJsonObj,"attributeValue", lines[0] + "\n" + newValue);
				setAttributeValueToGCO(context, attrJsonObj);
			}

		}
		
	}
	
	@Override
	public JsonObject validateValue(Context context, JsonObject paramJsonObject) throws MatrixException {
		String attrValue = paramJsonObject.getString("attributeValue", null);
		JsonObjectBuilder resultBuilder = Json.createObjectBuilder();
		
		// A '|' would be read as a field separator by getValue and setValue, so such input gets
		// the message key SLWinvalidCharacters.
		if (attrValue.contains("|")) {
			resultBuilder.add("isValid", false);
			resultBuilder.add("errorMessage", "SLWinvalidCharacters");
		}
		else
			resultBuilder.add("isValid", true);
		
		return resultBuilder.build();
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
