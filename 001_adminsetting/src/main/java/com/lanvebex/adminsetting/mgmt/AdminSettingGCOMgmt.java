/*
 * Reads and writes integration settings kept as attributes on a GCO business object. getGCOBO
 * resolves that object from the type, name and revision the GCO service returns for an integration
 * registered for UPS, using the "eService Administration" vault. update groups XP parameters by
 * integration. For each integration it writes every value either directly onto a GCO attribute
 * (basic mode) or through a class named in the JSON declarations (advanced mode). The advanced
 * helpers build that class with its no-argument constructor and invoke getValue, setValue,
 * validateValue or getRangeValues by reflection, passing a JSON object with integrationName and,
 * for writes and validation, attributeValue.
 */
package com.lanvebex.adminsetting.mgmt;

import com.lanvebex.adminsetting.data.AdminSettingGCO;
import com.lanvebex.adminsetting.data.AdminSettingGCOAttribute;
import com.lanvebex.adminsetting.data.AdminSettingIntegDBDecl;
import com.lanvebex.xcadparam.itf.ENOIEFGCOFactory;
import com.lanvebex.xcadparam.itf.ENOIEFGCOServiceItf;
import com.matrixone.vplm.ParameterizationInfrastructure.IXPParameter;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.Logger;

public class AdminSettingGCOMgmt
{

	private static final Logger logger = AdminSettingLogMgmt.getLogger();
	
    /**
     * The integration is derived from the GCO name, and its type, name, revision and CAD origin
     * come from the GCO service. The JSON builder rejects null values, so a null from the service
     * makes this method throw instead of returning partial JSON.
     */
    public static JsonObject getGCOInfo(Context context,String gcoName)
    {
    	ENOIEFGCOServiceItf gcoService = ENOIEFGCOFactory.getInstance(context);
    	String integrationName = gcoService.getIntegrationFromGCOName(gcoName);
    	Map<String,String> tnrMap = gcoService.getGCOTNRForIntegration(integrationName);
    	String gcoType = tnrMap.get("gcotype");
    	String gcoTNRName = tnrMap.get("gconame");
    	String gcoRevisionName = tnrMap.get("gcorevision");
    	logger.debug("GCO TNR: "+gcoType+" "+gcoTNRName+" "+gcoRevisionName);
    	String cadOrigin = gcoService.getCadOriginFor(integrationName);
    	JsonObjectBuilder integGcoBuilder = Json.createObjectBuilder();
    	integGcoBuilder.add("integrationName", integrationName);
    	integGcoBuilder.add("integGCOType", gcoType);
    	integGcoBuilder.add("integGCOName", gcoTNRName);
    	integGcoBuilder.add("integGCORevision", gcoRevisionName);
    	integGcoBuilder.add("integCadOrigin", cadOrigin);
    	
    	return integGcoBuilder.build();
    }
	
   /**
    * Each parameter's arguments are read as integration, setting id and an encoded value whose
    * pipes and newlines restorePipeAndNewLine puts back. For example, three parameters for two
    * integrations yield two AdminSettingGCO entries, and each GCO is opened and closed only once.
    */
   public static void update(Context context,IXPParameter[] listParameters)throws Exception{
	   Map<String,AdminSettingGCO> settingsToModify = new HashMap<String,AdminSettingGCO>();
	   for(IXPParameter param: listParameters){
		   String[] arguments = param.getArguments();
		   String integration = arguments[0];
		   String settingId = arguments[1];
		   String attributeValue = AdminSettingXPParameterMgmt.restorePipeAndNewLine(arguments[2]);
		   AdminSettingGCO gcoSetting = null;
		   if(settingsToModify.containsKey(integration)){
			   gcoSetting = settingsToModify.get(integration);
		   }else{
			   gcoSetting = new AdminSettingGCO(integration);
			   settingsToModify.put(integration, gcoSetting);
		   }
		   gcoSetting.getAttributeList().add(new AdminSettingGCOAttribute(settingId,attributeValue));		   
	   }
	   
	   // Integrations are processed in HashMap order. An exception for one integration propagates
	   // and leaves any remaining integrations unwritten.
	   for (Map.Entry<String, AdminSettingGCO> entry : settingsToModify.entrySet()) {
		   AdminSettingGCO gcoSetting = entry.getValue();
		   updateGCOAttributes(context, gcoSetting);
	   }
   }

	/**
	 * Only setting ids found in the integration's JSON declarations are written, and ids with any
	 * other mode are ignored. In advanced mode the opened GCO object is not used; the named class
	 * performs its own write.
	 */
	private static void updateGCOAttributes(Context context, AdminSettingGCO gcoSetting) throws Exception {
		String integration = gcoSetting.getIntegrationName();
		BusinessObject gcoObj = getGCOBO(context, integration);
		gcoObj.open(context);
		List<AdminSettingGCOAttribute> attributeList = gcoSetting.getAttributeList();
		// readJsonFile merges the common declarations with the integration-specific ones, so
		// either source can declare the setting id.
		Map<String, AdminSettingIntegDBDecl> settingsDecl = AdminSettingJsonMgmt.readJsonFile(integration);
		for (AdminSettingGCOAttribute attribute : attributeList) {
			if(settingsDecl.containsKey(attribute.getSettingId())){
				AdminSettingIntegDBDecl setting = settingsDecl.get(attribute.getSettingId());
				if(setting.getMode() !=null && setting.getMode().equalsIgnoreCase("basic")) {
					gcoObj.setAttributeValue(context, setting.getAttribute(), attribute.getAttributeValue());
				}
				else if(setting.getMode() !=null && setting.getMode().equalsIgnoreCase("advanced")) {
					setAdvancedAttributeValue(context, integration, setting.getClassName(), attribute.getAttributeValue());
				}
			}
		}
		gcoObj.close(context);
	}
   
   public static BusinessObject getGCOBO(Context context,String integrationName) throws MatrixException{
	   BusinessObject boGCO = null;
	   ENOIEFGCOServiceItf gcoService = ENOIEFGCOFactory.getInstance(context);
	   // Only integrations the service reports as UPS-specific have a GCO here. Any other
	   // integration raises a MatrixException, which every caller of this method propagates.
	   if(gcoService.isUPSSpecificIntegration(integrationName)) {
		   Map<String,String> tnrMap = gcoService.getGCOTNRForIntegration(integrationName);
	    	String gcoType = tnrMap.get("gcotype");
	    	String gcoTNRName = tnrMap.get("gconame");
	    	String gcoRevisionName = tnrMap.get("gcorevision");
		    boGCO = new BusinessObject(gcoType, gcoTNRName, gcoRevisionName, "eService Administration");
	   }else {
		   throw new MatrixException(integrationName+" is not registered for UPS.");
	   }
	   return boGCO;
   }

    /**
     * All attributes of the GCO are fetched, and only those whose names appear in the requested
     * list are kept. A requested name that the object does not carry is simply absent from the
     * result.
     */
    public static HashMap<String, String> getAttributeValues(Context context, String integrationName, StringList attributeNamesList) throws MatrixException {
        HashMap<String, String> attributeValues = new HashMap<>();
        BusinessObject boGCO = getGCOBO(context,integrationName);
        AttributeList attributeList = boGCO.getAttributeValues(context);
        for (Iterator<Attribute> attr = attributeList.iterator(); attr.hasNext();) {
            Attribute attribute = attr.next();
            if (attributeNamesList.contains(attribute.getName())) {
                attributeValues.put(attribute.getName(), attribute.getValue());
            }
        }
        return attributeValues;
    }
    
	/**
	 * The input JSON holds only integrationName, and the result is whatever the class's getValue
	 * returns. An exception thrown inside getValue reaches the caller wrapped in an
	 * InvocationTargetException.
	 */
	public static JsonObject getAdvancedAttributeValue(Context context, String integrationName, String className) throws Exception {
		JsonObjectBuilder integGcoBuilder = Json.createObjectBuilder();
		integGcoBuilder.add("integrationName", integrationName);
		JsonObject jsonIn = integGcoBuilder.build();

		// Get the constructor of the class and create an instance
		Class<?> customClass = Class.forName(className);
		Object settingObject = customClass.getConstructor().newInstance();
		Method method = settingObject.getClass().getMethod("getValue", Context.class, JsonObject.class);
		return (JsonObject) method.invoke(settingObject, context, jsonIn);
	}
    
	/**
	 * The value is handed to the class's setValue together with the integration name, and nothing
	 * is returned. The class decides how and where the value is stored.
	 */
	public static void setAdvancedAttributeValue(Context context, String integrationName, String className,
			String attributeValue) throws Exception {
		JsonObjectBuilder integGcoBuilder = Json.createObjectBuilder();
		integGcoBuilder.add("integrationName", integrationName);
		integGcoBuilder.add("attributeValue", attributeValue);
		JsonObject jsonIn = integGcoBuilder.build();
		Class<?> customClass = Class.forName(className);
		Object settingObject = customClass.getConstructor().newInstance();
		Method method = settingObject.getClass().getMethod("setValue", Context.class, JsonObject.class);
		method.invoke(settingObject, context, jsonIn);
	}
    
	/**
	 * The request key "value" is passed on to the class as "attributeValue". If integrationName,
	 * value or className is missing, an isValid false result with errorMessage
	 * invalidValidateRequest is returned and no class is loaded.
	 */
	public static JsonObject validateSetting(Context context, JsonObject jsonInput) throws Exception {
		String integrationName = jsonInput.getString("integrationName", null);
		String attributeValue = jsonInput.getString("value", null);
		String className = jsonInput.getString("className", null);
		if (integrationName == null || attributeValue == null || className == null) {
			JsonObjectBuilder error = Json.createObjectBuilder();
			error.add("isValid", false);
			error.add("errorMessage", "invalidValidateRequest");
			return error.build();
		}
		JsonObjectBuilder integGcoBuilder = Json.createObjectBuilder();
		integGcoBuilder.add("integrationName", integrationName);
		integGcoBuilder.add("attributeValue", attributeValue);
		JsonObject jsonIn = integGcoBuilder.build();
		Class<?> customClass = Class.forName(className);
		Object settingObject = customClass.getConstructor().newInstance();
		Method method = settingObject.getClass().getMethod("validateValue", Context.class, JsonObject.class);
		return (JsonObject) method.invoke(settingObject, context, jsonIn);
	}
	
	/**
	 * The class's getRangeValues is called with only integrationName as input, and its JSON result
	 * is returned unchanged.
	 */
	public static JsonObject getAdvancedRangeValues(Context context, String integrationName, String className)
			throws Exception {
		JsonObjectBuilder integGcoBuilder = Json.createObjectBuilder();
		integGcoBuilder.add("integrationName", integrationName);
		JsonObject jsonIn = integGcoBuilder.build();

		// Get the constructor of the class and create an instance
		Class<?> customClass = Class.forName(className);
		Object settingObject = customClass.getConstructor().newInstance();
		Method method = settingObject.getClass().getMethod("getRangeValues", Context.class,
				JsonObject.class);
		return (JsonObject) method.invoke(settingObject, context, jsonIn);
	}
}
