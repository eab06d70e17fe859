/*
 * Exposes the setting operations as JSON REST endpoints under /services. Each endpoint that goes
 * ahead obtains an authenticated matrix context from the request, answers 401 when none comes
 * back, delegates to the mgmt classes, and turns any exception into a 500 response carrying an
 * error JSON with code 1. The two endpoints that can write, getValues and deploy, push the context
 * and run inside a transaction. That transaction is committed on success, aborted on failure, and
 * the context is popped in finally. isValidJSON proceeds only when the POWERBYUX_ODT_CONTEXT
 * environment variable is true.
 */
package com.lanvebex.adminsetting.webservice;

import com.lanvebex.adminsetting.infra.AdminSettingJSONValidator;
import com.lanvebex.adminsetting.mgmt.AdminSettingGCOMgmt;
import com.lanvebex.adminsetting.mgmt.AdminSettingJsonMgmt;
import com.lanvebex.adminsetting.mgmt.AdminSettingLogMgmt;
import com.lanvebex.adminsetting.mgmt.AdminSettingXPParameterMgmt;
import com.lanvebex.platform.restServices.RestService;
import com.matrixone.apps.domain.util.ContextUtil;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import matrix.db.MQLCommand;
import matrix.util.MatrixException;

import org.slf4j.Logger;

@Path("/services")
public class AdminSettingWebService extends RestService {
	private final Logger logger = AdminSettingLogMgmt.getLogger();

	/**
	 * Reads integGCOName from the JSON carried in the paramsJSONString query parameter; a missing
	 * key is reported through the catch as a 500 error, not a 400.
	 */
	@GET
	@Path("/getGCOInfo")
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_JSON)
	public Response getGCOInfo(@Context HttpServletRequest paramHttpServletRequest,
			@DefaultValue("") @QueryParam("paramsJSONString") String paramsJSONString) {
		// Session validation is off here; only validateTNR asks for it.
		boolean requireSessionValidation = false;
		Response response = null;

		try {
			matrix.db.Context context = getAuthenticatedContext(paramHttpServletRequest, requireSessionValidation);
			if (context != null) {
				// parse input
				JsonObject finalInputJObject = AdminSettingJsonMgmt
						.convertStringToJsonObject(paramsJSONString.trim());
				String strIntegGCOName = finalInputJObject.getString("integGCOName", null);
				if (strIntegGCOName == null) {
					throw new Exception("'integGCOName' parameter is not present in request.");
				}

				JsonObject finalJObject = AdminSettingGCOMgmt.getGCOInfo(context, strIntegGCOName);
				logger.debug("Response from getGCOInfo web service: " + finalJObject);
				response = Response.status(200).entity(finalJObject.toString()).build();
			} else {
				response = Response.status(401).build();
			}
		} catch (Exception e) {
			logger.debug("Error in getGCOInfo web service: " + e.getMessage());
			e.printStackTrace();
			JsonObject errorJObject = AdminSettingJsonMgmt.createErrorJson(1,
					"Failed to get GCO information: " + e.getMessage());
			// The error body is the JsonObject itself, while success bodies are sent as strings.
			response = Response.serverError().entity(errorJObject).build();
		}

		return response;
	}

	/**
	 * Runs AdminSettingXPParameterMgmt.getValues inside a transaction because that call may store
	 * newly fetched values. The integrationName and allJSONData entries of the body are cast and
	 * passed on without checks.
	 */
	@POST
	@Path("/getValues")
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_JSON)
	public Response getValues(@Context HttpServletRequest paramHttpServletRequest, Map<String, Object> arguments) {
		boolean requireSessionValidation = false;
		Response response = null;
		boolean transactionStarted = false;
		matrix.db.Context context = null;

		try {
			context = getAuthenticatedContext(paramHttpServletRequest, requireSessionValidation);
			if (context != null) {
				// The context is pushed before the transaction starts. transactionStarted is set
				// before startTransaction, so finally still pops the context when the start itself
				// fails.
				ContextUtil.pushContext(context);
				transactionStarted = true;
				ContextUtil.startTransaction(context, true);
				// parse input
				String integrationName = (String) arguments.get("integrationName");
				List JSONDataList = (List) arguments.get("allJSONData");
				logger.debug("Input JSON list: " + JSONDataList);

				JsonArray finalJArray = AdminSettingXPParameterMgmt.getValues(context, integrationName, JSONDataList);
				logger.debug("Response from getValues web service: " + finalJArray);
				response = Response.status(200).entity(finalJArray.toString()).build();
				// Commit is skipped when the transaction is no longer active; the response stays
				// 200 either way.
				if (context.isTransactionActive()) {
					ContextUtil.commitTransaction(context);
				}
			} else {
				response = Response.status(401).build();
			}
		} catch (Exception e) {
			logger.debug("Error in getValues web service: " + e.getMessage());
			e.printStackTrace();
			JsonObject errorJObject = AdminSettingJsonMgmt.createErrorJson(1,
					"Failed to get attribute values: " + e.getMessage());
			response = Response.serverError().entity(errorJObject).build();
			// A failing abort is only printed, so the error response already built is still
			// returned.
			try {
				if (context.isTransactionActive()) {
					ContextUtil.abortTransaction(context);
				}
			} catch (MatrixException e1) {
				e1.printStackTrace();
			}
		} finally {
			// The pop runs on success and failure alike, undoing the push made after
			// authentication.
			if (transactionStarted) {
				try {
					ContextUtil.popContext(context);
				} catch (MatrixException e) {
					e.printStackTrace();
				}
			}
		}
		return response;
	}

	/**
	 * Passes the parsed request body to AdminSettingGCOMgmt.validateSetting without a context push
	 * or transaction, and returns its JSON result as it comes.
	 */
	@POST
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_JSON)
	@Path("/validate")
	public Response validateSetting(@Context HttpServletRequest paramHttpServletRequest, String paramsJSONString) {
		boolean requireSessionValidation = false;
		Response response = null;

		try {
			matrix.db.Context context = getAuthenticatedContext(paramHttpServletRequest, requireSessionValidation);
			if (context != null) {
				JsonObject jObject = AdminSettingJsonMgmt.convertStringToJsonObject(paramsJSONString.trim());
				JsonObject finalJObject = AdminSettingGCOMgmt.validateSetting(context, jObject);
				logger.debug("Response from validate web service: " + finalJObject);
				response = Response.status(200).entity(finalJObject.toString()).build();
			} else {
				response = Response.status(401).build();
			}
		} catch (Exception e) {
			logger.debug("Error in validate web service: " + e.getMessage());
			e.printStackTrace();
			JsonObject errorJObject = AdminSettingJsonMgmt.createErrorJson(1,
					"Failed to validate attribute value: " + e.getMessage());
			response = Response.serverError().entity(errorJObject).build();
		}
		return response;
	}

	/**
	 * Stores the changedModels values and deploys them for the integration within one transaction;
	 * if either step throws, the catch aborts the transaction, when still active, before replying
	 * with an error.
	 */
	@POST
	@Path("/deploy")
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_JSON)
	public Response deploy(@Context HttpServletRequest paramHttpServletRequest, Map<String, Object> arguments) {
		boolean requireSessionValidation = false;
		Response response = null;
		boolean transactionStarted = false;
		matrix.db.Context context = null;

		try {
			context = getAuthenticatedContext(paramHttpServletRequest, requireSessionValidation);
			if (context != null) {
				ContextUtil.pushContext(context);
				transactionStarted = true;
				ContextUtil.startTransaction(context, true);
				// parse input
				String integrationName = (String) arguments.get("integrationName");
				List changedModels = (List) arguments.get("changedModels");

				JsonObject finalJObject = AdminSettingXPParameterMgmt.storeAndDeploy(context, integrationName,
						changedModels);
				logger.debug("Response from deploy web service: " + finalJObject);
				response = Response.status(200).entity(finalJObject.toString()).build();
				if (context.isTransactionActive()) {
					ContextUtil.commitTransaction(context);
				}
			} else {
				response = Response.status(401).build();
			}
		} catch (Exception e) {
			logger.debug("Error in deploy web service: " + e.getMessage());
			e.printStackTrace();
			JsonObject errorJObject = AdminSettingJsonMgmt.createErrorJson(1,
					"Failed to deploy attribute values: " + e.getMessage());
			response = Response.serverError().entity(errorJObject).build();
			try {
				if (context.isTransactionActive()) {
					ContextUtil.abortTransaction(context);
				}
			} catch (MatrixException e1) {
				e1.printStackTrace();
			}
		} finally {
			if (transactionStarted) {
				try {
					ContextUtil.popContext(context);
				} catch (MatrixException e) {
					e.printStackTrace();
				}
			}
		}
		return response;
	}

	/**
	 * Validates a JSON file named by the query parameters, located under the ODT input folder
	 * given by the environment, and reports the outcome as isValidJSON.
	 */
	@GET
	@Path("/isValidJSON")
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_JSON)
	public Response isValidJSON(@Context HttpServletRequest paramHttpServletRequest,
			@DefaultValue("") @QueryParam("odtName") String odtName,
			@DefaultValue("") @QueryParam("jsonFileName") String jsonFileName) {
		boolean requireSessionValidation = false;
		Response response = null;

		// The environment check comes first, so outside that context no authentication is
		// attempted and the reply is always a 500 error.
		String strIsODTScenario = System.getenv("POWERBYUX_ODT_CONTEXT");
		logger.debug("isODTScenario: " + strIsODTScenario);

		if (strIsODTScenario != null && strIsODTScenario.equalsIgnoreCase("true")) {
			boolean isValidJSON;
			try {
				matrix.db.Context context = getAuthenticatedContext(paramHttpServletRequest, requireSessionValidation);
				if (context != null) {

					// parse input
					if (jsonFileName.equals("")) {
						throw new Exception("'jsonFileName' parameter is not present in request.");
					}

					logger.debug("\n");

					String strInputPath = System.getenv("ADL_ODT_IN");
					logger.debug("inputPath: " + strInputPath);

					String strSeparator = System.getenv("ADL_ODT_SLASH");
					logger.debug("seprator: " + strSeparator);

					// The path is input folder, separator, odtName, separator, file name, with the
					// separator taken from ADL_ODT_SLASH; input '/in', separator '/', odtName 'x'
					// and file 'a.json' give '/in/x/a.json'.
					jsonFileName = strInputPath + strSeparator + odtName + strSeparator + jsonFileName;
					logger.debug("jsonFileName: " + jsonFileName);
					// Normalizing collapses '..' segments, so '/in/x/../../b.json' becomes
					// '/b.json', which does not start with '/in' and is refused.
					if (!Paths.get(jsonFileName).normalize().startsWith(Paths.get(strInputPath).normalize())) {
						throw new Exception("'jsonFileName' is not inside the ODT input folder.");
					}

					AdminSettingJSONValidator validator = new AdminSettingJSONValidator();
					isValidJSON = validator.validateJSON(context, new String[] { jsonFileName }, true);

					JsonObjectBuilder outputJSON = Json.createObjectBuilder();
					if (isValidJSON) {
						outputJSON.add("isValidJSON", true);
					} else {
						outputJSON.add("isValidJSON", false);
					}

					JsonObject jsonObject = outputJSON.build();

					response = Response.status(200).entity(jsonObject.toString()).build();

				} else {
					response = Response.status(401).build();
				}
			} catch (Exception e) {
				logger.debug("Error in isValidJSON web service: " + e.getMessage());
				JsonObject errorJObject = AdminSettingJsonMgmt.createErrorJson(1,
						"Error in isValidJSON web service: " + e.getMessage());
				response = Response.serverError().entity(errorJObject).build();
			}
		} else {
			JsonObject errorJObject = AdminSettingJsonMgmt.createErrorJson(1,
					"This web service is only for PowerByUX ODT context.");
			response = Response.serverError().entity(errorJObject).build();
		}

		return response;
	}

	/**
	 * Looks up a business object by the type, name and revision in the body and returns its
	 * physicalid as phid; an empty query result yields an empty JSON object with status 200.
	 */
	@POST
	@Path("/validateTNR")
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_JSON)
	public Response validateTNR(@Context HttpServletRequest paramHttpServletRequest, String paramsJSONString) {
		// The only endpoint that asks for session validation when obtaining the context.
		boolean requireSessionValidation = true;
		Response response = null;

		try {
			matrix.db.Context context = getAuthenticatedContext(paramHttpServletRequest, requireSessionValidation);
			if (context != null) {
				JsonObjectBuilder jojb = Json.createObjectBuilder();
				JsonObject jObject = AdminSettingJsonMgmt.convertStringToJsonObject(paramsJSONString.trim());
				// getString without a default throws when the key is missing or not a string,
				// which the catch turns into a 500 response.
				String type = jObject.getString("type");
				String name = jObject.getString("name");
				String revision = jObject.getString("revision");
				String phid = null;
				MQLCommand mqlCommand = new MQLCommand();
				// The values go in as $1 to $5 arguments rather than being spliced into the
				// command text, and '|' is passed as the dump separator that the split below
				// relies on.
				mqlCommand.executeCommand(context, "temp query bus $1 $2 $3 select $4 dump $5",
						new String[] { type, name, revision, "physicalid", "|" });
				String result = mqlCommand.getResult();
				if (!(result == null || result.trim().length() == 0)) {
					// The dump lists type, name, revision and then the selected physicalid, so for
					// output 'T|N|R|abc' the fourth field, 'abc', becomes phid.
					String[] parts = result.split("\\|");
					phid = parts[3].trim();

					jojb.add("phid", phid);
				}
				JsonObject finalJObject = jojb.build();
				response = Response.status(200).entity(finalJObject.toString()).build();
			} else {
				response = Response.status(401).build();
			}
		} catch (Exception e) {
			logger.debug("Error in validateTNR web service: " + e.getMessage());
			e.printStackTrace();
			JsonObject errorJObject = AdminSettingJsonMgmt.createErrorJson(1,
					"Failed to validate Type|Name|Revision and get PhysicalId: " + e.getMessage());
			response = Response.serverError().entity(errorJObject).build();
		}
		return response;
	}
}
