/*
 * Reads the names of custom tables stored as JSON in a database page, creating the local page from
 * a global page when only the global one exists. getCustomTableNames checks for the local page
 * and, if it is absent, copies the global page's content into a new local page under pushed
 * context. It then parses the local page's content and collects the tableName of each entry in
 * tableList.
 */
package com.lanvebex.adminsetting.connector.ct5;

import com.matrixone.apps.domain.util.ContextUtil;
import com.matrixone.apps.domain.util.MqlUtil;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

public class ConfigTablesHelper {
	/**
	 * The local page holds the JSON that is read, and PAGE_NAME_GLOBAL is the template copied when
	 * the local page is missing.
	 */
	public static final String  PAGE_NAME       = "ENOIEF-CustomPanelAttributeInformation";
	public static final String  PAGE_NAME_GLOBAL= "ENOIEF-CustomPanelAttributeInformation_Global";
	
	/**
	 * Returns list of custom table names
	 * @param context
	 * @return List of custom table names 
	 */
	public static List<String> getCustomTableNames(Context context) {
		String pageData;
		List<String> customTables = new ArrayList<String>();
		
		try {
			// create page from the global page if not exist
			if (!MqlUtil.mqlCommand(context, "list page $1", PAGE_NAME).equals(PAGE_NAME)) {
				if(!MqlUtil.mqlCommand(context, "list page $1",PAGE_NAME_GLOBAL).equals(PAGE_NAME_GLOBAL)) {
					// neither page is present
					return customTables;
				}
				
				String data =MqlUtil.mqlCommand(context, "print page $1 select content dump;",PAGE_NAME_GLOBAL);
				// The page is added under pushed context, and popContext runs in finally so the
				// caller's context is restored even if the add fails.
				ContextUtil.pushContext(context);
				try {
					MqlUtil.mqlCommand(context, "add page $1 content $2;",PAGE_NAME,data);
				} finally {
					ContextUtil.popContext(context);
				}
			}
			pageData = MqlUtil.mqlCommand(context, "print page $1 select content dump",PAGE_NAME);

			JsonReader jsonReader = Json.createReader(new ByteArrayInputStream(pageData.getBytes()));
			JsonObject jsonObject = jsonReader.readObject();
			JsonArray jsonArray = jsonObject.getJsonArray("tableList");
			 
			// Names keep the order of tableList, and an empty tableList gives an empty list.
			for (int j = 0; j < jsonArray.size(); j++) {
				String tableName=jsonArray.getJsonObject(j).getString("tableName");
				customTables.add(tableName);
			}
				
        } catch (MatrixException e) {
        	// A MatrixException is only logged, and whatever names were collected before it are
        	// returned.
        	System.out.println("Error in reading custom table names: "+e.getMessage());
        	e.printStackTrace();
        }
		
		return customTables;
	}
}
