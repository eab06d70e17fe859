package com.lanvebex.adminsetting.connector.slw;

import com.lanvebex.adminsetting.infra.AdminSettingBaseClass;
import com.lanvebex.adminsetting.interfaces.AdminSettingBaseInterface;

import jakarta.json.JsonObject;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * <b>SLWSettingsResource</b>
 * <br>
 * Technical Name: <b>SLW-SettingsResource</b>
 * 
 */

public class SLWSettingsResource extends AdminSettingBaseClass implements AdminSettingBaseInterface {
	/**
	 * Single GCO attribute used for both reading and writing this setting.
	 */
	static private final String attributeName = "SLW-SettingsResource";
	
	/**
	 * Custom getter for the SLWSettingsResource admin setting.
	 */
	@Override
	public JsonObject getValue(Context context, JsonObject jsonObject) throws Exception
	{
		// Any attributeName supplied by the caller is replaced, so reads always target this
		// attribute.
		jsonObject = AdminSettingBaseClass.addKeyValueToJsonObject(jsonObject, "attributeName", SLWSettingsResource.attributeName);
		return AdminSettingBaseClass.getAttributeValueFromGCO(context, jsonObject);
	}
		
	/**
	 * Custom setter for the SLWSettingsResource admin setting. 
	 */
	@Override
	public void setValue(Context context, JsonObject jsonObject) throws Exception
	{
		// The caller's attributeValue is written as given, with no conversion or checking here.
		jsonObject = AdminSettingBaseClass.addKeyValueToJsonObject(jsonObject, "attributeName", SLWSettingsResource.attributeName);
		AdminSettingBaseClass.setAttributeValueToGCO(context, jsonObject);
	}

	/**
	 * There is no custom validation for the SLWSettingsResource so this returns the base validation result.
	 */
	@Override
	public JsonObject validateValue(Context context, JsonObject jsonObject) throws MatrixException {
		return AdminSettingBaseClass.validateAttributeValue();
	}

	@Override
	public JsonObject getRangeValues(Context context, JsonObject jsonObject) throws Exception
	{
		// There is no setting-specific range, so the base range is returned.
		return AdminSettingBaseClass.getAttributeRangeValues();
	}

	/**
	 * Method used to identify the technical name of the parameter to get/set the value.
	 *
	 * @return String technical identifier of the setting
	 */
	@Override
	public String getAttributeName() throws Exception
	{
		return attributeName;
	}
}
