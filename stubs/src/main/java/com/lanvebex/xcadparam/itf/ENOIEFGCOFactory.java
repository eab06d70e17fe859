/*
 * Stand-in for the 3DSpace host: the xCAD parameter service, over the integration registry of the
 * store (com.lanvebex.host.HostStore), read at each call.
 */
package com.lanvebex.xcadparam.itf;

import com.lanvebex.host.HostStore;

import jakarta.json.JsonObject;

import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

public final class ENOIEFGCOFactory {

	private ENOIEFGCOFactory() {
	}

	public static ENOIEFGCOServiceItf getInstance(Context context) {
		return new ENOIEFGCOServiceItf() {

			public String getIntegrationFromGCOName(String gcoName) {
				for (Map.Entry<String, ?> entry : registry().entrySet()) {
					if (((JsonObject) entry.getValue()).getString("gcoName").equals(gcoName)) {
						return entry.getKey();
					}
				}
				return null;
			}

			public Map<String, String> getGCOTNRForIntegration(String integrationName) {
				JsonObject integration = registry().getJsonObject(integrationName);
				if (integration == null) {
					return Map.of();
				}
				return Map.of("gcotype", integration.getString("gcoType"), "gconame", integration.getString("gcoName"),
						"gcorevision", integration.getString("gcoRevision"));
			}

			public String getCadOriginFor(String integrationName) {
				JsonObject integration = registry().getJsonObject(integrationName);
				return integration == null ? null : integration.getString("cadOrigin");
			}

			public boolean isUPSSpecificIntegration(String integrationName) {
				JsonObject integration = registry().getJsonObject(integrationName);
				return integration != null && integration.getBoolean("ups");
			}
		};
	}

	private static JsonObject registry() {
		try {
			return HostStore.read().getJsonObject("integrations");
		}
		catch (MatrixException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}
