/*
 * Checks the static helpers of AdminSettingXPParameterMgmt and AdminSettingGCOMgmt against
 * HostStore's JSON file. Each test starts from a freshly seeded file. The tests compare what
 * getFilterMap and filter keep for one integration, and what AdminSettingHandler.read finds after
 * store calls with different deployed flags.
 */
package com.lanvebex.adminsetting.mgmt;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.adminsetting.data.AdminSettingXPParamArgument;
import com.lanvebex.adminsetting.infra.AdminSettingHandler;
import com.lanvebex.adminsetting.infra.AdminSettingParameter;
import com.lanvebex.host.HostStore;
import com.matrixone.vplm.ParameterizationInfrastructure.IXPParameter;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules of the XP parameters and of the GCO that the jobs rest on, on a fresh store. */
class AdminSettingXPParameterMgmtTest {

	private final Context context = new Context();

	@BeforeEach
	void freshStore() throws Exception {
		// With the file gone, the next HostStore.read copies it again from xcad-store-seed.json,
		// so data stored by one test never reaches another.
		Files.deleteIfExists(HostStore.path());
	}

	@Test
	void filterMapAndFilterKeepOneIntegrationsParameters() {
		// Setting A exists under two integrations; filtering by one keeps its value 1 and drops
		// the other's 2, while B, which only the filtered integration has, stays.
		IXPParameter[] parameters = { parameter("SolidWorks", "A", "1"), parameter("CATIAV5", "A", "2"), parameter("SolidWorks", "B", "3") };
		Map<String, AdminSettingParameter> filterMap = AdminSettingXPParameterMgmt.getFilterMap("SolidWorks", parameters);
		assertEquals(Set.of("A", "B"), filterMap.keySet());
		assertEquals("1", filterMap.get("A").getAttributeValue());
		assertArrayEquals(new IXPParameter[] { parameters[0], parameters[2] }, AdminSettingXPParameterMgmt.filter("SolidWorks", parameters));
	}

	@Test
	void aStoredParameterReplacesItsConflictualOneOnly() throws Exception {
		// Both parameters share setting A but belong to different integrations. The later store
		// with false replaces only the one of the same integration: two parameters remain, and
		// their deployed flags now differ.
		AdminSettingXPParameterMgmt.store(context, List.of(parameter("SolidWorks", "A", "1"), parameter("CATIAV5", "A", "1")), true);
		AdminSettingXPParameterMgmt.store(context, List.of(parameter("SolidWorks", "A", "2")), false);
		IXPParameter[] stored = new AdminSettingHandler(context).read();
		assertEquals(2, stored.length);
		AdminSettingParameter solidWorks = AdminSettingXPParameterMgmt.getFilterMap("SolidWorks", stored).get("A");
		assertEquals("2", solidWorks.getAttributeValue());
		assertFalse(solidWorks.isDeployed());
		assertTrue(AdminSettingXPParameterMgmt.getFilterMap("CATIAV5", stored).get("A").isDeployed());
	}

	@Test
	void getGCOBORefusesAnIntegrationNotRegisteredForUPS() {
		MatrixException refused = assertThrows(MatrixException.class, () -> AdminSettingGCOMgmt.getGCOBO(context, "Inventor"));
		assertEquals("Inventor is not registered for UPS.", refused.getMessage());
	}

	private static AdminSettingParameter parameter(String integration, String settingId, String value) {
		return new AdminSettingParameter(new AdminSettingXPParamArgument(integration, settingId, value));
	}
}
