/*
 * Command-line tool that deletes stored XP parameters for named setting attributes of one
 * integration. It first reads the common IEFUPS.json and the integration's own JSON file under the
 * given Tomcat path to map attribute names to setting ids. Then, for each argument found in that
 * map, it reads the current parameters through AdminSettingHandler, filters them to the
 * integration, and deletes the one keyed by that setting id. main exits with status 1 when
 * deleteXPParameters returns false, which it does only when fewer than three arguments are given.
 */
package com.lanvebex.adminsetting.mgmt;

import com.lanvebex.adminsetting.infra.AdminSettingHandler;
import com.matrixone.vplm.ParameterizationInfrastructure.IXPParameter;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class AdminSettingDeleteXPParameters
{

    public static void main(String[] args)
    {
        if (!new AdminSettingDeleteXPParameters().deleteXPParameters(new Context(), args))
        {
            System.exit(1);
        }
    }

    /*
    This method deletes the XP parameters for the given attributes.
     */
    public boolean deleteXPParameters(Context context, String[] args)
    {
        System.out.println("************************ START *************************");
        // Three arguments are the minimum: the Tomcat path, the integration name and at least one
        // attribute name.
        if (args.length < 3)
        {
            System.err.println("Error: Please add arguments as below: \n" + "First argument: Tomcat Path\n"
                    + "Second argument: Integration Name\n" + "Third argument: Attribute names separated by ' '");
            System.out.println("************************ END *************************");
            return false;
        }

        String tomcatPath = args[0];
        String integrationName = args[1];
        System.out.println("Tomcat Path: " + tomcatPath);
        System.out.println("Integration Name: " + integrationName);
        // The map is built once before the loop. If neither JSON file can be read, the map is
        // empty and no argument matches, so nothing is deleted and the method still returns true.
        Map<String, String> attributeNameSettingIdMap = getAttributeNameSettingIdMap(integrationName, tomcatPath);
        System.out.println("Attributes from JSON file: " + attributeNameSettingIdMap);

        // Arguments that are not keys of the map are skipped without any message.
        for (int i = 1; i < args.length; i++)
        {
            if (attributeNameSettingIdMap.containsKey(args[i]))
            {
                String settingId = attributeNameSettingIdMap.get(args[i]);
                // A fresh handler and a fresh read are made for every matched attribute, so each
                // lookup sees the parameters left after earlier deletions in this loop.
                AdminSettingHandler adminSettingHandler = new AdminSettingHandler(context);
                Map<String, ? extends IXPParameter> listItem = AdminSettingXPParameterMgmt.getFilterMap(integrationName,
                        adminSettingHandler.read());
                if (listItem.containsKey(settingId))
                {
                    adminSettingHandler.deleteParameter(listItem.get(settingId));
                    System.out.println("Deleted XP Parameter for attribute: " + args[i]);
                }
                else
                {
                    System.out.println("XP Parameter not found for attribute: " + args[i]);
                }
            }
        }
        System.out.println("************************* END **************************");

        return true;
    }

    /*
    This method returns the attribute name and setting id map for the given integration name.
     */
    private Map<String, String> getAttributeNameSettingIdMap(String integrationName, String tomcatPath)
    {
        Map<String, String> attributeNameSettingIdMap = new HashMap<>();
        StringList files = new StringList();
        // Both files are looked up in the same assets folder of the 3DSpace web application under
        // the Tomcat path given on the command line.
        String commonFileName = tomcatPath + "/webapps/3DSpace/webapps/ENOXCADAdminSettingUI/assets/" + "IEFUPS.json";
        String integrationfileName =
                tomcatPath + "/webapps/3DSpace/webapps/ENOXCADAdminSettingUI/assets/" + integrationName + ".json";
        // The common file is read before the integration file, and HashMap.put overwrites, so an
        // attribute declared in both maps to the integration file's setting id.
        files.add(commonFileName);
        files.add(integrationfileName);
        for (Iterator<String> iter = files.iterator(); iter.hasNext();)
        {
            String filename = iter.next();
            JsonObject integJson = null;
            // A file that is missing or unreadable is reported and skipped, and the method still
            // returns whatever the other file supplied.
            try
            {
                File inputFile = new File(filename);
                InputStream inputStream = new FileInputStream(inputFile);
                JsonReader jsonReader = Json.createReader(inputStream);
                integJson = jsonReader.readObject();
                jsonReader.close();
                inputStream.close();
            }
            catch (Exception excp)
            {
                System.out.println("Error in reading file: " + excp.getMessage());
                excp.printStackTrace();
            }
            if (integJson != null)
            {
                JsonArray settingArray = integJson.getJsonArray("settings");
                JsonObject dbSettings;
                String settingId;
                String mode;
                String attribute;
                String className;
                for (int i = 0; i < settingArray.size(); i++)
                {
                    dbSettings = (JsonObject) settingArray.get(i);
                    settingId = dbSettings.getString("id", null);
                    mode = dbSettings.getString("mode", null);
                    // In basic mode the attribute name is taken straight from the declaration.
                    // Entries whose mode is neither basic nor advanced, or is missing, add
                    // nothing.
                    if (null != mode && "basic".equalsIgnoreCase(mode))
                    {
                        attribute = dbSettings.getString("attribute", null);
                        attributeNameSettingIdMap.put(attribute, settingId);
                    }
                    else if (null != mode && "advanced".equalsIgnoreCase(mode))
                    {
                        // In advanced mode the attribute name comes from the named class: it is
                        // loaded, built with its no-argument constructor, and its getAttributeName
                        // is invoked. Any reflection failure is printed, and that setting is left
                        // out of the map.
                        className = dbSettings.getString("className", null);
                        try
                        {
                            Class<?> customClass = Class.forName(className);
                            Object settingObject = customClass.getConstructor().newInstance();
                            String attributeName =
                                    (String) settingObject.getClass().getMethod("getAttributeName").invoke(settingObject);
                            attributeNameSettingIdMap.put(attributeName, settingId);
                        }
                        catch (ClassNotFoundException | NoSuchMethodException | SecurityException
                                | InstantiationException | IllegalAccessException | IllegalArgumentException
                                | InvocationTargetException excp)
                        {
                            excp.printStackTrace();
                        }
                    }
                }
            }
        }
        return attributeNameSettingIdMap;
    }
}
