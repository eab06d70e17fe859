/*
 * Starts an embedded Tomcat whose web app folder has a space in its name and adds the compiled
 * main classes to the app's WEB-INF/classes. It then calls readJsonFile through the app's own
 * class loader, so asset paths are resolved as they would be when hosted.
 */
package com.lanvebex.adminsetting.mgmt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Set;

import org.apache.catalina.Context;
import org.apache.catalina.WebResourceRoot;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.webresources.DirResourceSet;
import org.apache.catalina.webresources.StandardRoot;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The settings declarations, read from the assets of the web app that Tomcat hosts. */
class AdminSettingJsonMgmtTest {

	@Test
	void readJsonFileFindsTheAssetsOfAWebAppInAFolderWithASpace(@TempDir Path dir) throws Exception {
		Path webapp = dir.resolve("3D Space");
		Path assets = Files.createDirectories(webapp.resolve("webapps/ENOXCADAdminSettingUI/assets"));
		Files.writeString(assets.resolve("IEFUPS.json"), "{\"settings\":[{\"id\":\"Lock\",\"mode\":\"basic\",\"attribute\":\"IEF-LockObjectOnCheckout\"}]}");
		Files.writeString(assets.resolve("SolidWorks.json"), "{\"settings\":[]}");
		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir(dir.toString());
		Context app = tomcat.addContext("/3DSpace", webapp.toString());
		WebResourceRoot resources = new StandardRoot(app);
		// The code source location is a URL; going through toURI and Paths.get decodes escapes
		// such as %20 before the folder is handed to Tomcat.
		resources.addPreResources(new DirResourceSet(resources, "/WEB-INF/classes",
				Paths.get(AdminSettingJsonMgmt.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString(), "/"));
		app.setResources(resources);
		tomcat.start();
		try {
			Class<?> jsonMgmt = app.getLoader().getClassLoader().loadClass(AdminSettingJsonMgmt.class.getName());
			// The asset file named after the argument holds no settings, so the single key Lock
			// shows that IEFUPS.json was the file read. The call goes by reflection because the
			// web app's loader gives a class distinct from the test's AdminSettingJsonMgmt.
			assertEquals(Set.of("Lock"), ((Map<?, ?>) jsonMgmt.getMethod("readJsonFile", String.class).invoke(null, "SolidWorks")).keySet());
		}
		finally {
			// Shutting down in finally stops Tomcat even when the assertion fails.
			tomcat.stop();
			tomcat.destroy();
		}
	}
}
