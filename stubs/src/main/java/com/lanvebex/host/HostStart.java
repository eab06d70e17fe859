/*
 * Stand-in for the 3DSpace host: its Tomcat. Serves the web app laid out at
 * 002_connector/target/tomcat/webapps/3DSpace at /3DSpace on 127.0.0.1, port from the system
 * property xcad.port (8080 by default). Run it from the project's root.
 */
package com.lanvebex.host;

import java.io.File;

import org.apache.catalina.startup.Tomcat;

public class HostStart {

	public static void main(String[] args) throws Exception {
		File baseDir = new File("002_connector/target/tomcat").getAbsoluteFile();
		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir(baseDir.getPath());
		tomcat.setPort(Integer.getInteger("xcad.port", 8080));
		tomcat.getConnector().setProperty("address", "127.0.0.1");
		tomcat.setAddDefaultWebXmlToWebapp(false);
		tomcat.addWebapp("/3DSpace", new File(baseDir, "webapps/3DSpace").getPath());
		tomcat.start();
		System.out.println("3DSpace at http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/3DSpace, store "
				+ HostStore.path());
		tomcat.getServer().await();
	}
}
