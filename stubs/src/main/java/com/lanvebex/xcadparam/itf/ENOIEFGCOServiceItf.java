/* Stand-in for the 3DSpace host: the xCAD parameter service's view of the integrations and their GCOs. */
package com.lanvebex.xcadparam.itf;

import java.util.Map;

public interface ENOIEFGCOServiceItf {

	String getIntegrationFromGCOName(String gcoName);

	/** Keys gcotype, gconame and gcorevision; empty for an integration not registered. */
	Map<String, String> getGCOTNRForIntegration(String integrationName);

	String getCadOriginFor(String integrationName);

	boolean isUPSSpecificIntegration(String integrationName);
}
