package com.lanvebex.adminsetting.connector.slw;

import com.lanvebex.adminsetting.infra.AdminSettingBaseClass;
import com.lanvebex.adminsetting.interfaces.AdminSettingBaseInterface;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * <b>SLWSaveTitleUnicity</b>
 * <br>
 * Technical Name: <b>SLW-SaveTitleUnicityBehavior</b>
 * 
 */

public class SLWSaveTitleUnicity extends AdminSettingBaseClass implements AdminSettingBaseInterface
{
	/**
	 * GCO flag holding TRUE or FALSE; a FALSE value overrides the behavior attribute when reading,
	 * and setValue rewrites it on every save so the two stay consistent.
	 */
	static private final String checkTitleUnicityEnablingAttrName = "SLW-SaveTitleUnicity";
	/**
	 * GCO attribute holding the behavior code, one of the range values "0", "1" or "2".
	 */
	static private final String checkTitleUnicityBehaviorAttrName = "SLW-SaveTitleUnicityBehavior";

	/**
	 * Custom initial getter for the SLWSaveTitleUnicity admin setting.
	 */
	@Override
	public JsonObject getValue(Context context, JsonObject jsonObject) throws Exception
	{
		JsonObjectBuilder	job			= Json.createObjectBuilder();
		String				finalValue	= null;
		// The enabling flag is read before the behavior because a FALSE there forces "0" whatever
		// the behavior holds.
		jsonObject = AdminSettingBaseClass.addKeyValueToJsonObject(jsonObject, "attributeName", checkTitleUnicityEnablingAttrName);
		JsonObject jo = AdminSettingBaseClass.getAttributeValueFromGCO(context, jsonObject);
		// A missing value is null here, so an unset flag is treated like TRUE and falls through to
		// the behavior.
		String unicityEnablingValue = jo.getString("attributeValue", null);
		// If the GCO enabling parameter is set to FALSE, it overrides everything
		if (unicityEnablingValue != null && "FALSE".equalsIgnoreCase(unicityEnablingValue))	{
			finalValue = "0";
		}	else	{	    // Else, the final value is checkTitleUnicityBehavior
		    // The same request object is reused, with attributeName overwritten to point at the
		    // behavior attribute.
		    jsonObject = AdminSettingBaseClass.addKeyValueToJsonObject(jsonObject, "attributeName", checkTitleUnicityBehaviorAttrName);
		    jo = AdminSettingBaseClass.getAttributeValueFromGCO(context, jsonObject);
			String unicityBehaviorValue = jo.getString("attributeValue", null);
			if (unicityBehaviorValue != null)	{
				finalValue = unicityBehaviorValue;
			}
		}
		
		// isActivated is false only when the flag is not FALSE and the behavior is unset;
		// attributeValue is then omitted.
		if (finalValue != null) {
			job.add("attributeValue", finalValue);
			job.add("isActivated", true);
		} else {
			job.add("isActivated", false);
		}
		return job.build();
	}
	
	/**
	 * Custom setter for the SLWSaveTitleUnicity admin setting. 
	 */
	@Override
	public void setValue(Context context, JsonObject jsonObject) throws Exception
	{
		String newValue = jsonObject.getString("attributeValue", null);
		// A request without attributeValue writes nothing.
		if(newValue != null){
			jsonObject = AdminSettingBaseClass.addKeyValueToJsonObject(jsonObject, "attributeName", SLWSaveTitleUnicity.checkTitleUnicityEnablingAttrName);

			// keep in purpose the original check title unicity enabling attribute in sync with the new behavior
			jsonObject = AdminSettingBaseClass.addKeyValueToJsonObject(jsonObject, "attributeValue", (newValue.equals("0")) ? "FALSE" : "TRUE");
			// The flag is written before the behavior; if the second write fails, the two
			// attributes are left out of step.
			AdminSettingBaseClass.setAttributeValueToGCO(context, jsonObject);
			
			// Store the new behavior value.
			jsonObject = AdminSettingBaseClass.addKeyValueToJsonObject(jsonObject, "attributeName", SLWSaveTitleUnicity.checkTitleUnicityBehaviorAttrName);
			jsonObject = AdminSettingBaseClass.addKeyValueToJsonObject(jsonObject, "attributeValue", newValue);
			AdminSettingBaseClass.setAttributeValueToGCO(context, jsonObject);
		}
	}

	@Override
	public JsonObject validateValue(Context context, JsonObject jsonObject) throws MatrixException {
		// The base validation takes no arguments, so values outside "0" to "2" are not rejected
		// here.
		return AdminSettingBaseClass.validateAttributeValue();
	}

	private String getNlsProperty(Context context, String propertyKey) {		
		// Example: "SLWSaveTitleUnicityIgnore" becomes
		// "xcadParam.Server.XCADPLMCollaboration.slw.NLS.SLWSaveTitleUnicityIgnore", resolved in
		// the user's locale.
		return EnoviaResourceBundle.getProperty(context, "enoXCADParamStringResourceSlw", context.getLocale(), "xcadParam.Server.XCADPLMCollaboration.slw.NLS." + propertyKey);
	}

	
	/**
	 * Returns the unicity values along with their UI description for the SLW-SaveTitleUnicityBehavior GCo resource
	 */
	@Override
	public JsonObject getRangeValues(Context context, JsonObject jsonObject) throws Exception
	{
		JsonObjectBuilder	job	= Json.createObjectBuilder();
		
		JsonArrayBuilder rangeValues = Json.createArrayBuilder();
		// Values and labels are paired by position: 0 Ignore, 1 Warning, 2 Block. Keep both lists
		// in the same order.
		rangeValues.add("0");
		rangeValues.add("1");
		rangeValues.add("2");
		job.add("rangeValues", rangeValues);
		
		JsonArrayBuilder rangeLabels = Json.createArrayBuilder();
		// These labels are located in the enoXCADParamStringResourceSlw resource bundle
		rangeLabels.add(getNlsProperty(context, "SLWSaveTitleUnicityIgnore"));
		rangeLabels.add(getNlsProperty(context, "SLWSaveTitleUnicityWarning"));
		rangeLabels.add(getNlsProperty(context, "SLWSaveTitleUnicityBlock"));
		job.add("rangeLabels", rangeLabels);
			
		return job.build();
	}

	/**
	 * Method used to identify the technical name of the parameter to get/set the value.
	 *
	 * @return String technical identifier of the setting
	 */
	@Override
	public String getAttributeName() throws Exception
	{
		// The behavior attribute, not the enabling flag, is reported as this setting's name.
		return checkTitleUnicityBehaviorAttrName;
	}
}
