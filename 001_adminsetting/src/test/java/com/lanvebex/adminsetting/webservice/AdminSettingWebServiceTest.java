/*
 * Calls AdminSettingWebService directly, with a null servlet request, for the jobs that need no
 * settings declarations file, after removing HostStore's JSON file so that each test starts from
 * the seed. It checks the status and the entity: a JSON string on success, or a JsonObject holding
 * errorCode and errorMessage on failure.
 */
package com.lanvebex.adminsetting.webservice;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanvebex.host.HostStore;

import jakarta.json.JsonObject;
import jakarta.ws.rs.core.Response;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The web service's jobs that need no settings declarations, outside the ODT context, on a fresh store. */
class AdminSettingWebServiceTest {

	private final AdminSettingWebService service = new AdminSettingWebService();

	@BeforeEach
	void freshStore() throws Exception {
		Files.deleteIfExists(HostStore.path());
	}

	@Test
	void getGCOInfoAnswersTheIntegrationOfAGCOOrTheErrorWithoutItsName() {
		// The expected answer joins the integration's name and origin to the GCO's type, name and
		// revision, all found from the GCO name alone.
		Response response = service.getGCOInfo(null, "{\"integGCOName\":\"SWNewArch\"}");
		assertEquals(200, response.getStatus());
		assertEquals("{\"integrationName\":\"SolidWorks\",\"integGCOType\":\"MCADInteg-GlobalConfig\",\"integGCOName\":\"SWNewArch\","
				+ "\"integGCORevision\":\"1\",\"integCadOrigin\":\"SOLIDWORKS\"}", response.getEntity());
		// An empty body is answered with status 500 and error code 1, with a message telling that
		// the name parameter is absent.
		response = service.getGCOInfo(null, "");
		assertEquals(500, response.getStatus());
		assertEquals(1, ((JsonObject) response.getEntity()).getInt("errorCode"));
		assertEquals("Failed to get GCO information: 'integGCOName' parameter is not present in request.",
				((JsonObject) response.getEntity()).getString("errorMessage"));
	}

	@Test
	void validateTNRAnswersThePhysicalIdOrNothing() {
		assertEquals("{\"phid\":\"0D7E2A94C31B4F6E9A8D5C7B3E2F1A04\"}",
				service.validateTNR(null, "{\"type\":\"MCADInteg-GlobalConfig\",\"name\":\"CT5NewArch\",\"revision\":\"1\"}").getEntity());
		// Only the revision differs here, and the answer becomes an empty object rather than an
		// error.
		assertEquals("{}", service.validateTNR(null, "{\"type\":\"MCADInteg-GlobalConfig\",\"name\":\"CT5NewArch\",\"revision\":\"2\"}")
				.getEntity());
	}

	@Test
	void isValidJSONOutsideTheODTContextAnswersAnError() {
		Response response = service.isValidJSON(null, "ENOXCAD_AdminSetting_GetValueandDeploy_REST_TST", "SampleValid.json");
		assertEquals(500, response.getStatus());
		assertEquals("This web service is only for PowerByUX ODT context.", ((JsonObject) response.getEntity()).getString("errorMessage"));
	}
}
