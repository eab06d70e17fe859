/*
 * JSON helpers for the admin setting services: building error objects, parsing strings, copying an
 * object with an extra key, and loading setting declarations. readJsonFile picks its sources from
 * the POWERBYUX_ODT_CONTEXT environment variable. Normally it reads the common IEFUPS.json and the
 * integration's own file as class-loader resources. When the variable is "true", it reads a single
 * sample file under ADL_ODT_IN, joined with the ADL_ODT_SLASH separator. Declarations from all
 * files are merged into one map keyed by setting id.
 */
package com.lanvebex.adminsetting.mgmt;

import com.lanvebex.adminsetting.data.AdminSettingIntegDBDecl;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonReader;
import jakarta.json.stream.JsonParsingException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.util.StringList;

import org.slf4j.Logger;

public class AdminSettingJsonMgmt
{
    private static final String ERRORCODE_STRING = "errorCode";
    private static final String ERRORMESSAGE_STRING = "errorMessage";
	private static final Logger logger = AdminSettingLogMgmt.getLogger();

    public static JsonObject createErrorJson(int errorCode, String errorMessage)
    {
        JsonObjectBuilder errorJson = Json.createObjectBuilder();
        errorJson.add(ERRORCODE_STRING, errorCode);
        errorJson.add(ERRORMESSAGE_STRING, errorMessage);
        return errorJson.build();
    }

    public static JsonObject convertStringToJsonObject(String str)
    {
        JsonObject result = null;
        String jsonToRead = "{}";
        // Strings shorter than two characters are parsed as "{}", so "" yields an empty object.
        // Text that is not a valid JSON object is logged, and null is returned.
        if (str.length() > 1)
            jsonToRead = str;
        try
        {
            JsonReader reader = Json.createReader(new StringReader(jsonToRead));
            result = reader.readObject();
            reader.close();
            
        }
        catch (JsonParsingException excp)
        {

			logger.debug("Error in convertStringToJsonObject() method of XPParameterWebService web service: "
					+ excp.getMessage());
            excp.printStackTrace();
        }
        return result;
    }
    
    public static Map<String, AdminSettingIntegDBDecl> readJsonFile(String integration) {
		Map<String, AdminSettingIntegDBDecl>  settingsDbDecl = new HashMap<>();
		StringList files = new StringList();
		String isODTScenario = System.getenv("POWERBYUX_ODT_CONTEXT");
		logger.debug("isODTScenario: "+isODTScenario);
		// The test scenario applies only when the variable equals "true", ignoring case. Any other
		// value, or no value at all, uses the resource files.
		if (null == isODTScenario || !isODTScenario.equalsIgnoreCase("true")) {
			String commonFileName = "../../webapps/ENOXCADAdminSettingUI/assets/" + "IEFUPS.json";
			String integrationfileName = "../../webapps/ENOXCADAdminSettingUI/assets/" + integration + ".json";
			files.add(commonFileName);
			files.add(integrationfileName);
		} else {
			logger.debug("\n");
			String filePath = System.getenv("ADL_ODT_IN");
			logger.debug("inputPath: "+filePath);
			String separator = System.getenv("ADL_ODT_SLASH");
			logger.debug("seprator: "+separator);
			String jsonFileName = filePath
					+ separator+"ENOXCAD_AdminSetting_GetValueandDeploy_REST_TST"+separator+"SampleValid.json";
			logger.debug("jsonFileName: "+jsonFileName);
			files.add(jsonFileName);
		}
		for (Iterator<String> iter = files.iterator(); iter.hasNext();) {
			String filename = iter.next();
			JsonObject integJson = null;
			try {
				ClassLoader classLoader = AdminSettingJsonMgmt.class.getClassLoader();
				File inputFile = null;
				if (null != isODTScenario && isODTScenario.equalsIgnoreCase("true")) {
					inputFile = new File(filename);
				} else {
					// A resource that cannot be found makes getResource return null, which the
					// catch below logs; that file then contributes nothing.
					inputFile = new File(classLoader.getResource(filename).toURI());
				}
				InputStream inputStream = new FileInputStream(inputFile);
				JsonReader jsonReader = Json.createReader(inputStream);
				integJson = jsonReader.readObject();
				jsonReader.close();
				inputStream.close();
			} catch (Exception excp) {
				logger.debug("Error in reading file: " + excp.getMessage());
				excp.printStackTrace();
			}
			if (integJson != null) {
				JsonArray settingArray = integJson.getJsonArray("settings");
				for (int i = 0; i < settingArray.size(); i++) {
					JsonObject dbSettings = (JsonObject) settingArray.get(i);
					String settingId = dbSettings.getString("id", null);
					String mode = dbSettings.getString("mode", null);
					String attribute = dbSettings.getString("attribute", null);
					String type = dbSettings.getString("type", null);
					String className = dbSettings.getString("className", null);
					// A later file overwrites an earlier entry with the same id, so the
					// integration file's declaration replaces the common one.
					settingsDbDecl.put(settingId, new AdminSettingIntegDBDecl(settingId, mode, attribute, type,className));
				}
			}
		}
		return settingsDbDecl;
	}

	/**
	 * A new object is built, and the input is left unchanged. If the key already exists, the
	 * builder replaces the copied value with the new one.
	 */
	public static JsonObject addKeyValueToJsonObject(JsonObject jsonObject, String key, String value) {
		JsonObjectBuilder builder = Json.createObjectBuilder();
		// Copy existing key-value pairs
		jsonObject.entrySet().forEach(entry -> builder.add(entry.getKey(), entry.getValue()));
		// Add the new key-value pair
		builder.add(key, value);
		return builder.build();
	}
}
