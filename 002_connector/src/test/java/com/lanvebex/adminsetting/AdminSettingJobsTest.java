/*
 * Exercises the web service's getValues, deploy, validateSetting and isValidJSON jobs against
 * HostStore's JSON file, reseeded before each test, together with the connector classes named by
 * advanced settings. The getValues and deploy helpers turn JsonObjects into the Map that JSON-B
 * makes of a body. The gco helper reads an attribute straight from an integration's GCO, so a test
 * can compare what deploy wrote with what getValues answers. Most tests read the seeded values,
 * deploy new ones, and then check the GCO attributes and the deployed flags of the stored
 * parameters.
 */
package com.lanvebex.adminsetting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.adminsetting.connector.ct5.ConfigTablesHelper;
import com.lanvebex.adminsetting.data.AdminSettingXPParamArgument;
import com.lanvebex.adminsetting.infra.AdminSettingHandler;
import com.lanvebex.adminsetting.infra.AdminSettingParameter;
import com.lanvebex.adminsetting.mgmt.AdminSettingDeleteXPParameters;
import com.lanvebex.adminsetting.mgmt.AdminSettingGCOMgmt;
import com.lanvebex.adminsetting.mgmt.AdminSettingXPParameterMgmt;
import com.lanvebex.adminsetting.webservice.AdminSettingWebService;
import com.lanvebex.host.HostStore;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.vplm.ParameterizationInfrastructure.IXPParameter;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonString;
import jakarta.json.bind.JsonbBuilder;
import jakarta.ws.rs.core.Response;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import matrix.db.Context;
import matrix.util.StringList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The web service's jobs and the connector settings, run in the ODT context on a fresh store. */
class AdminSettingJobsTest {

	/**
	 * Fully qualified connector class names, given as the className of advanced settings and to
	 * validateSetting.
	 */
	private static final String SAMPLE = "com.lanvebex.adminsetting.connector.sample.SampleSetting";
	private static final String CT5 = "com.lanvebex.adminsetting.connector.ct5.";
	private static final String SLW = "com.lanvebex.adminsetting.connector.slw.";
	/**
	 * Key prefix in the enoXCADParamStringResourceSlw bundle; the tests append a suffix to it to
	 * look up the expected combobox labels.
	 */
	private static final String NLS = "xcadParam.Server.XCADPLMCollaboration.slw.NLS.";

	private final AdminSettingWebService service = new AdminSettingWebService();
	private final Context context = new Context();

	@BeforeEach
	void freshStore() throws Exception {
		Files.deleteIfExists(HostStore.path());
	}

	@Test
	void getValuesReadsTheGCOAndStoresTheValuesAsDeployedParameters() throws Exception {
		Map<String, JsonObject> values = getValues("SolidWorks", basic("LockObjectOnCheckout", "IEF-LockObjectOnCheckout"),
				advanced("CheckObsoleteAcrossRevisions", "switch", SAMPLE));
		assertEquals("FALSE", values.get("LockObjectOnCheckout").getString("attributeValue"));
		assertEquals("TRUE", values.get("CheckObsoleteAcrossRevisions").getString("attributeValue"));
		IXPParameter[] stored = new AdminSettingHandler(context).read();
		// Reading from the GCO leaves one stored parameter per setting, already marked deployed,
		// so the handler has nothing left to deploy.
		assertEquals(2, stored.length);
		assertEquals(0, new AdminSettingHandler(context).getNotDeployedParameters().length);
	}

	@Test
	void getValuesTakesAStoredParameterBeforeTheGCO() throws Exception {
		// A parameter stored with deployed false takes precedence over the GCO: getValues answers
		// TRUE and isDeployed false, while the GCO attribute keeps its FALSE.
		AdminSettingXPParameterMgmt.store(context, List.of(parameter("SolidWorks", "LockObjectOnCheckout", "TRUE")), false);
		JsonObject value = getValues("SolidWorks", basic("LockObjectOnCheckout", "IEF-LockObjectOnCheckout")).get("LockObjectOnCheckout");
		assertEquals("TRUE", value.getString("attributeValue"));
		assertFalse(value.getBoolean("isDeployed"));
		assertEquals("FALSE", gco("SolidWorks", "IEF-LockObjectOnCheckout"));
	}

	@Test
	void validateAnswersTheConnectorsCheckOrAnIncompleteRequest() {
		assertEquals("{\"isValid\":true}", validate(SAMPLE, "TRUE"));
		// Without a className the entity answers isValid false with the key invalidValidateRequest
		// rather than a failure body.
		Response response = service.validateSetting(null, "{\"integrationName\":\"SolidWorks\",\"value\":\"TRUE\"}");
		assertEquals("{\"isValid\":false,\"errorMessage\":\"invalidValidateRequest\"}", response.getEntity());
	}

	@Test
	void deployWritesABasicSettingToTheGCOAndMarksItDeployed() throws Exception {
		deploy("SolidWorks", "LockObjectOnCheckout", "TRUE");
		assertEquals("TRUE", gco("SolidWorks", "IEF-LockObjectOnCheckout"));
		assertEquals(0, new AdminSettingHandler(context).getNotDeployedParameters().length);
	}

	@Test
	void pipesAndNewLinesSurviveTheStoredParameter() throws Exception {
		// The pipe and the new line must reach the GCO, and come back unchanged from getValues
		// through the parameter that deploy stored.
		deploy("SolidWorks", "LockObjectOnCheckout", "a|b\nc");
		assertEquals("a|b\nc", gco("SolidWorks", "IEF-LockObjectOnCheckout"));
		assertEquals("a|b\nc", getValues("SolidWorks", basic("LockObjectOnCheckout", "IEF-LockObjectOnCheckout"))
				.get("LockObjectOnCheckout").getString("attributeValue"));
	}

	@Test
	void isValidJSONChecksTheODTFile() {
		String odtName = "ENOXCAD_AdminSetting_GetValueandDeploy_REST_TST";
		assertEquals("{\"isValidJSON\":true}", service.isValidJSON(null, odtName, "SampleValid.json").getEntity());
		assertEquals("{\"isValidJSON\":false}", service.isValidJSON(null, odtName, "Missing.json").getEntity());
		// The ../ segments lead out of the ODT folder to the real assets; the expected answer is
		// status 500, not an isValidJSON of false.
		assertEquals(500, service.isValidJSON(null, "../../../main/webapp/webapps/ENOXCADAdminSettingUI/assets", "SolidWorks.json").getStatus());
	}

	@Test
	void sampleSettingReadsAndWritesItsAttributeAsItIs() throws Exception {
		// Through the sample class, the value lands in the attribute the setting id points to,
		// unchanged.
		deploy("CATIAV5", "CheckObsoleteAcrossRevisions", "TRUE");
		assertEquals("TRUE", gco("CATIAV5", "IEF-CheckObsoleteAcrossRevisions"));
	}

	@Test
	void saveCommandConfigTableKeepsItsPrefixAndOffersTheTablesOfAPageMadeFromTheGlobalOne() throws Exception {
		JsonObject value = getValues("CATIAV5", advanced("SaveCommandConfigTable", "combobox", CT5 + "SaveCommandConfigTable"))
				.get("SaveCommandConfigTable");
		// getValues answers the bare table name; the deploy below shows that the GCO form carries
		// a save| prefix.
		assertEquals("DesignTable", value.getString("attributeValue"));
		// An empty value labelled Default comes first, then one entry per table, with values and
		// labels otherwise the same.
		assertEquals(List.of("", "DesignTable", "ReleaseTable"), strings(value.getJsonArray("rangeValues")));
		assertEquals(List.of("Default", "DesignTable", "ReleaseTable"), strings(value.getJsonArray("rangeLabels")));
		// Listing the page is expected to echo its name, meaning that getValues left the page in
		// place.
		assertEquals(ConfigTablesHelper.PAGE_NAME, MqlUtil.mqlCommand(context, "list page $1", ConfigTablesHelper.PAGE_NAME));
		deploy("CATIAV5", "SaveCommandConfigTable", "ReleaseTable");
		assertEquals("save|ReleaseTable", gco("CATIAV5", "ENOIEF-DefaultConfigTables"));
	}

	@Test
	void configTablesComeFromTheCustomPageWhenItExists() throws Exception {
		// A page added by hand with its own tableList decides alone which table names are offered.
		MqlUtil.mqlCommand(context, "add page $1 content $2", ConfigTablesHelper.PAGE_NAME, "{\"tableList\":[{\"tableName\":\"Mine\"}]}");
		assertEquals(List.of("Mine"), ConfigTablesHelper.getCustomTableNames(context));
	}

	@Test
	void uniqueFileNameReadsTrueAsAllEventsAndKeepsSemicolons() throws Exception {
		// The value read from the seeded GCO is expected as the full list of four events,
		// separated by commas.
		assertEquals("REVISE,SAVEASNEW,DUPLICATE,NEWBRANCH", getValues("CATIAV5", advanced("UniqueFileName", "checkbox", CT5 + "UniqueFileName"))
				.get("UniqueFileName").getString("attributeValue"));
		// On deploy the commas become semicolons in the GCO, so REVISE,DUPLICATE is stored as
		// REVISE;DUPLICATE.
		deploy("CATIAV5", "UniqueFileName", "REVISE,DUPLICATE");
		assertEquals("REVISE;DUPLICATE", gco("CATIAV5", "UT5-UniqueFileName"));
	}

	@Test
	void slwConfigurationFiltersReadWriteAndCheckTheirFieldOfTheTwoLines() throws Exception {
		// The four settings share one GCO attribute of two lines, one per file kind, each line
		// holding an exclude field and an include field.
		String[] filters = { "SLWCfgFilterPartExclude", "SLWCfgFilterPartInclude", "SLWCfgFilterAsmExclude", "SLWCfgFilterAsmInclude" };
		JsonObject[] settings = new JsonObject[filters.length];
		for (int i = 0; i < filters.length; i++) {
			settings[i] = advanced(filters[i], "textbox", SLW + filters[i]);
		}
		Map<String, JsonObject> values = getValues("SolidWorks", settings);
		// The expected seeded values, in the same order as filters.
		String[] seeded = { "Temp*", "*", "SpeedPak*", "Default" };
		for (int i = 0; i < filters.length; i++) {
			assertEquals(seeded[i], values.get(filters[i]).getString("attributeValue"), filters[i]);
			// A pipe, the separator inside each stored line, is refused with SLWinvalidCharacters,
			// while Default passes.
			assertEquals("{\"isValid\":false,\"errorMessage\":\"SLWinvalidCharacters\"}", validate(SLW + filters[i], "a|b"));
			assertEquals("{\"isValid\":true}", validate(SLW + filters[i], "Default"));
		}
		// deploy takes id and value pairs, and the four changes go in one request so that both
		// lines are rewritten together.
		deploy("SolidWorks", filters[0], "Old*", filters[1], "New*", filters[2], "Big*", filters[3], "Light");
		// Each line reads kind|exclude|include: the first takes the Part filters Old* and New*,
		// the second the Asm filters Big* and Light.
		assertEquals("SLDPRT|Old*|New*\nSLDASM|Big*|Light", gco("SolidWorks", "SLW-ConfigurationFilter"));
	}

	@Test
	void slwSaveTitleUnicityKeepsBothAttributesInStepWithLabelsFromTheBundle() throws Exception {
		JsonObject value = getValues("SolidWorks", advanced("SLWSaveTitleUnicity", "combobox", SLW + "SLWSaveTitleUnicity"))
				.get("SLWSaveTitleUnicity");
		// One combobox value drives two attributes: 0 deploys as FALSE with behavior 0, and 2 as
		// TRUE with behavior 2.
		assertEquals("1", value.getString("attributeValue"));
		assertEquals(List.of("0", "1", "2"), strings(value.getJsonArray("rangeValues")));
		// The labels come from this bundle, under the NLS prefix with the Ignore, Warning and
		// Block suffixes, in the order of the values.
		ResourceBundle bundle = ResourceBundle.getBundle("enoXCADParamStringResourceSlw");
		assertEquals(List.of(bundle.getString(NLS + "SLWSaveTitleUnicityIgnore"), bundle.getString(NLS + "SLWSaveTitleUnicityWarning"),
				bundle.getString(NLS + "SLWSaveTitleUnicityBlock")), strings(value.getJsonArray("rangeLabels")));
		deploy("SolidWorks", "SLWSaveTitleUnicity", "0");
		assertEquals("FALSE", gco("SolidWorks", "SLW-SaveTitleUnicity"));
		assertEquals("0", gco("SolidWorks", "SLW-SaveTitleUnicityBehavior"));
		deploy("SolidWorks", "SLWSaveTitleUnicity", "2");
		assertEquals("TRUE", gco("SolidWorks", "SLW-SaveTitleUnicity"));
		assertEquals("2", gco("SolidWorks", "SLW-SaveTitleUnicityBehavior"));
	}

	@Test
	void slwSaveTitleUnicityDisabledReadsAsZero() throws Exception {
		// With the on/off attribute set to FALSE in the GCO, the combobox reads 0, whereas the
		// seeded data read above gives 1.
		AdminSettingGCOMgmt.getGCOBO(context, "SolidWorks").setAttributeValue(context, "SLW-SaveTitleUnicity", "FALSE");
		assertEquals("0", getValues("SolidWorks", advanced("SLWSaveTitleUnicity", "combobox", SLW + "SLWSaveTitleUnicity"))
				.get("SLWSaveTitleUnicity").getString("attributeValue"));
	}

	@Test
	void slwResourcesReadAndWriteTheirAttributeAsItIs() throws Exception {
		Map<String, JsonObject> values = getValues("SolidWorks", advanced("SLWSettingsResource", "fileupload", SLW + "SLWSettingsResource"),
				advanced("SLWToolboxResource", "fileupload", SLW + "SLWToolboxResource"));
		// Both resource settings map one to one onto their own attribute, and the file names pass
		// through untouched.
		assertEquals("SLWSettings.sldreg", values.get("SLWSettingsResource").getString("attributeValue"));
		assertEquals("SLWToolbox.zip", values.get("SLWToolboxResource").getString("attributeValue"));
		deploy("SolidWorks", "SLWSettingsResource", "New.sldreg", "SLWToolboxResource", "New.zip");
		assertEquals("New.sldreg", gco("SolidWorks", "SLW-SettingsResource"));
		assertEquals("New.zip", gco("SolidWorks", "SLW-ToolboxResource"));
	}

	@Test
	void deleteToolRemovesTheStoredParameterSoThatTheGCOIsReadAgain(@TempDir Path tomcat) throws Exception {
		Path webapp = Files.createDirectories(tomcat.resolve("webapps/3DSpace"));
		// The tool gets this Tomcat base as its first argument; the symbolic link lets it reach
		// the module's settings declarations without copying them.
		Files.createSymbolicLink(webapp.resolve("webapps"), Paths.get("src/main/webapp/webapps").toAbsolutePath());
		deploy("SolidWorks", "SLWSaveTitleUnicity", "2");
		// Changing the GCO behind the service makes the stored parameter (2) and the GCO (1)
		// disagree.
		AdminSettingGCOMgmt.getGCOBO(context, "SolidWorks").setAttributeValue(context, "SLW-SaveTitleUnicityBehavior", "1");
		AdminSettingDeleteXPParameters tool = new AdminSettingDeleteXPParameters();
		// Deleting the stored parameter for that attribute returns true, and getValues then falls
		// back to the GCO's 1.
		assertTrue(tool.deleteXPParameters(context, new String[] { tomcat.toString(), "SolidWorks", "SLW-SaveTitleUnicityBehavior" }));
		assertEquals("1", getValues("SolidWorks", advanced("SLWSaveTitleUnicity", "combobox", SLW + "SLWSaveTitleUnicity"))
				.get("SLWSaveTitleUnicity").getString("attributeValue"));
		// Without the attribute argument the tool answers false.
		assertFalse(tool.deleteXPParameters(context, new String[] { tomcat.toString(), "SolidWorks" }));
	}

	@Test
	void handlerDeploysEveryParameterNotYetDeployed() throws Exception {
		AdminSettingHandler handler = new AdminSettingHandler(context);
		// store and deploy both answer 0 for these two parameters of different integrations;
		// afterwards both GCOs hold the values and none remains undeployed.
		assertEquals(0, handler.store(new IXPParameter[] { parameter("SolidWorks", "LockObjectOnCheckout", "TRUE"),
				parameter("CATIAV5", "UniqueFileName", "DUPLICATE") }));
		assertEquals(0, handler.deploy());
		assertEquals("TRUE", gco("SolidWorks", "IEF-LockObjectOnCheckout"));
		assertEquals("DUPLICATE", gco("CATIAV5", "UT5-UniqueFileName"));
		assertEquals(0, handler.getNotDeployedParameters().length);
	}

	private Map<String, JsonObject> getValues(String integration, JsonObject... settings) {
		JsonArrayBuilder allJSONData = Json.createArrayBuilder();
		for (JsonObject setting : settings) {
			allJSONData.add(setting);
		}
		Response response = service.getValues(null, request(Json.createObjectBuilder().add("integrationName", integration)
				.add("allJSONData", allJSONData).build()));
		// The supplier builds the message only when the status check fails, and then shows the
		// entity.
		assertEquals(200, response.getStatus(), () -> response.getEntity().toString());
		Map<String, JsonObject> values = new HashMap<>();
		// The answer is a JSON array text with one object per setting, indexed here by settingId.
		for (JsonObject value : Json.createReader(new java.io.StringReader((String) response.getEntity())).readArray()
				.getValuesAs(JsonObject.class)) {
			values.put(value.getString("settingId"), value);
		}
		return values;
	}

	private void deploy(String integration, String... idsAndValues) {
		JsonArrayBuilder changedModels = Json.createArrayBuilder();
		// idsAndValues must alternate id and value; with an odd count, idsAndValues[i + 1] runs
		// past the end.
		for (int i = 0; i < idsAndValues.length; i += 2) {
			changedModels.add(Json.createObjectBuilder().add("id", idsAndValues[i]).add("value", idsAndValues[i + 1]));
		}
		Response response = service.deploy(null, request(Json.createObjectBuilder().add("integrationName", integration)
				.add("changedModels", changedModels).build()));
		assertEquals(200, response.getStatus(), () -> response.getEntity().toString());
	}

	private String validate(String className, String value) {
		// The integration is fixed, so only the class and the value vary between calls.
		return (String) service.validateSetting(null, Json.createObjectBuilder().add("integrationName", "SolidWorks")
				.add("value", value).add("className", className).build().toString()).getEntity();
	}

	/** The request body as Jersey hands it to the service: JSON-B's reading of it into a Map. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> request(JsonObject body) {
		return JsonbBuilder.create().fromJson(body.toString(), Map.class);
	}

	private static JsonObject basic(String id, String attribute) {
		return Json.createObjectBuilder().add("id", id).add("uitype", "switch").add("mode", "basic").add("attribute", attribute).build();
	}

	private static JsonObject advanced(String id, String uitype, String className) {
		return Json.createObjectBuilder().add("id", id).add("uitype", uitype).add("mode", "advanced").add("className", className).build();
	}

	private static AdminSettingParameter parameter(String integration, String settingId, String value) {
		return new AdminSettingParameter(new AdminSettingXPParamArgument(integration, settingId, value));
	}

	private static List<String> strings(JsonArray array) {
		return array.getValuesAs(JsonString::getString);
	}

	private String gco(String integration, String attribute) throws Exception {
		// Asks getAttributeValues for a single attribute and picks it from the returned map by the
		// same name.
		return AdminSettingGCOMgmt.getAttributeValues(context, integration, new StringList(new String[] { attribute })).get(attribute);
	}
}
