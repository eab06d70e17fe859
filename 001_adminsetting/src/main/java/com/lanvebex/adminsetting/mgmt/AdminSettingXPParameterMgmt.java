/*
 * Reads and writes per-integration setting values, kept as IXPParameter records, through
 * AdminSettingHandler. getValues answers each requested setting id from the stored parameters of
 * the given integration. Ids not yet stored are resolved through AdminSettingGCOMgmt, returned,
 * and written back by store with the deployed flag set. storeAndDeploy turns client-supplied
 * values into parameters, stores them without that flag, and then calls deploy, which pushes the
 * not-yet-deployed parameters of the same integration. Values pass through replacePipeAndNewLine
 * before storage and through restorePipeAndNewLine when read back, so the two methods must stay
 * exact inverses.
 */
package com.lanvebex.adminsetting.mgmt;

import com.lanvebex.adminsetting.data.AdminSettingJSONInput;
import com.lanvebex.adminsetting.data.AdminSettingXPParamArgument;
import com.lanvebex.adminsetting.infra.AdminSettingHandler;
import com.lanvebex.adminsetting.infra.AdminSettingParameter;
import com.matrixone.vplm.ParameterizationInfrastructure.IXPParameter;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.Logger;

public class AdminSettingXPParameterMgmt {

	/**
	 * Tokens that stand in for '|' and newline in stored values; restorePipeAndNewLine matches
	 * these exact strings, so changing them leaves values stored earlier with the old tokens still
	 * in them when read.
	 */
	private static final String PIPE_REPLACE_STRING = "^~$^";
	private static final String NEWLINE_REPLACE_STRING = "^~@~^";

	private static final Logger logger = AdminSettingLogMgmt
			.getLogger();

	/**
	 * Builds one JSON entry per answered setting id, in three passes. Ids already stored for this
	 * integration are answered at once. Unstored basic ids are grouped by attribute and fetched in
	 * one batch. Unstored advanced ids are fetched one by one and included only when reported as
	 * activated. An input with a null id, or an unstored id whose mode is neither basic nor
	 * advanced, gets no entry. Fetched values are persisted, so the next call finds them in the
	 * first pass.
	 */
	public static JsonArray getValues(Context context, String integrationName,
			List<Map<Object, Object>> inputList) throws Exception {
		JsonArrayBuilder resultBuilder = Json.createArrayBuilder();
		// Maps an attribute name back to its setting id for the batched basic lookup; if two
		// inputs share an attribute, the later id replaces the earlier one here, while the
		// attribute is still added to attributeNames twice.
		Map<String, String> attributeToIdMap = new HashMap<>();

		StringList attributeNames = new StringList();
		List<IXPParameter> parameters = new ArrayList<>();
		List<AdminSettingJSONInput> advancedInputs = new ArrayList<>();

		// Reads all stored parameters once and keys those of this integration by setting id, so
		// each input costs a map lookup rather than a new read.
		Map<String, AdminSettingParameter> filterMap = getFilterMap(
				integrationName,
				new AdminSettingHandler(context).read());
		logger.debug("Search result in getValues: " + filterMap);

		for (Map<Object, Object> inputMap : inputList) {
			AdminSettingJSONInput input = new AdminSettingJSONInput(inputMap);
			String id = input.getId();
			String mode = input.getMode();
			String attribute = input.getAttribute();
			String uitype = input.getUitype();

			if (id != null) {
				JsonObjectBuilder settingBuilder;
				if (filterMap.containsKey(id)) {
					settingBuilder = Json.createObjectBuilder();
					settingBuilder.add("settingId", id);
					// Stored values carry the pipe and newline tokens, so they are restored before
					// being returned.
					settingBuilder.add("attributeValue",
							restorePipeAndNewLine(filterMap.get(id).getAttributeValue()));
					settingBuilder.add("isDeployed",
							filterMap.get(id).isDeployed());

					// Range data is added only for an advanced combobox that has a class name; a
					// stored basic setting never gets range arrays.
					if ((uitype != null)
							&& (uitype.equalsIgnoreCase("combobox"))
							&& (mode != null)
							&& (mode.equalsIgnoreCase("advanced"))
							&& (input.getClassName() != null)) {
						JsonObject rangeJson = AdminSettingGCOMgmt
								.getAdvancedRangeValues(context, integrationName,
										input.getClassName());
						settingBuilder.add("rangeValues",
								rangeJson.getJsonArray("rangeValues"));
						settingBuilder.add("rangeLabels",
								rangeJson.getJsonArray("rangeLabels"));
					}
					resultBuilder.add(settingBuilder);
				} else
					if ((mode != null) && (mode.equalsIgnoreCase("basic"))) {
						if (attribute != null) {
							attributeToIdMap.put(attribute, id);
							attributeNames.add(attribute);
						}
					} else if ((mode != null) && (mode.equalsIgnoreCase("advanced"))){
						advancedInputs.add(input);
					}
			}
		}

		// The batch call returns attribute-to-value pairs; each pair becomes an entry reported as
		// deployed and a parameter queued for storing.
		if (attributeToIdMap.size() > 0) {
			for (Map.Entry<String, String> entry : AdminSettingGCOMgmt
					.getAttributeValues(context, integrationName, attributeNames).entrySet()) {
				JsonObjectBuilder settingBuilder = Json.createObjectBuilder();
				settingBuilder.add("settingId", attributeToIdMap.get(entry.getKey()));
				settingBuilder.add("attributeValue", entry.getValue());
				settingBuilder.add("isDeployed", true);
				resultBuilder.add(settingBuilder);

				// The raw value goes to the client, while the encoded value is what gets stored.
				String storedValue = replacePipeAndNewLine(entry.getValue());
				AdminSettingXPParamArgument argument = new AdminSettingXPParamArgument(
						integrationName, attributeToIdMap.get(entry.getKey()), storedValue);
				parameters.add(new AdminSettingParameter(
						argument));
			}
		}
		if (advancedInputs.size() > 0) {
			for (AdminSettingJSONInput advancedInput : advancedInputs) {
				logger.debug("Class Name: " + advancedInput.getClassName());
				if (advancedInput.getClassName() != null) {
					JsonObject attributeJson = AdminSettingGCOMgmt
							.getAdvancedAttributeValue(context, integrationName,
									advancedInput.getClassName());
					// A missing isActivated key counts as false, so such a class yields no entry
					// and nothing is stored for it.
					boolean isActivated = attributeJson.getBoolean("isActivated", false);
					if (isActivated) {
						String attributeValue = attributeJson.getString("attributeValue", null);
						JsonObjectBuilder settingBuilder = Json.createObjectBuilder();
						settingBuilder.add("settingId", advancedInput.getId());
						settingBuilder.add("attributeValue", attributeValue);
						settingBuilder.add("isDeployed", true);

						String advancedUitype = advancedInput.getUitype();
						if ((advancedUitype != null)
								&& (advancedUitype.equalsIgnoreCase("combobox"))) {
							JsonObject rangeJson = AdminSettingGCOMgmt
									.getAdvancedRangeValues(context, integrationName,
											advancedInput.getClassName());
							settingBuilder.add("rangeValues",
									rangeJson.getJsonArray("rangeValues"));
							settingBuilder.add("rangeLabels",
									rangeJson.getJsonArray("rangeLabels"));
						}
						resultBuilder.add(settingBuilder);

						String storedValue = replacePipeAndNewLine(attributeValue);
						AdminSettingXPParamArgument argument = new AdminSettingXPParamArgument(
								integrationName, advancedInput.getId(), storedValue);
						parameters.add(new AdminSettingParameter(
								argument));
					}
				}
			}
		}
		// Nothing is written when every id was answered from storage; otherwise the fetched values
		// are stored with the deployed flag set.
		if (parameters.size() > 0) {
			store(context, parameters, true);
		}
		return resultBuilder.build();
	}

	/**
	 * Converts each input into a parameter holding its encoded value, stores them all without the
	 * deployed flag, then deploys this integration's pending parameters. Every input becomes a
	 * parameter, whatever its id or value; an empty list still reaches deploy.
	 */
	public static JsonObject storeAndDeploy(Context context,
			String integrationName, List<Map<Object, Object>> inputList)
			throws Exception {

		List<IXPParameter> parameters = new ArrayList<>();

		for (Map<Object, Object> inputMap : inputList) {
			AdminSettingJSONInput input = new AdminSettingJSONInput(inputMap);
			String id = input.getId();
			String value = input.getValue();
			String storedValue = replacePipeAndNewLine(value);

			AdminSettingXPParamArgument argument = new AdminSettingXPParamArgument(integrationName,
					id, storedValue);
			IXPParameter parameter = new AdminSettingParameter(argument);
			parameters.add(parameter);
		}

		// store itself throws when the handler reports a failure, so a normal return carries 0.
		int i = store(context, parameters, false);

		if (i == 0) {
			return deploy(context, integrationName);
		}
		throw new MatrixException("Error in creating XP_Parameters");
	}

	/**
	 * Hands the whole list to the handler in a single call, where 0 means success and any other
	 * value raises MatrixException. With markDeployed, the deployed flag is set on the same array
	 * right after the store call, before the result is checked.
	 */
	public static int store(Context context, List<IXPParameter> parameterList,
			boolean markDeployed) throws MatrixException {

		int i = 0;
		IXPParameter[] parameters = parameterList
				.toArray(new IXPParameter[parameterList.size()]);

		logger.debug("Calling store method of handler...");
		AdminSettingHandler handler = new AdminSettingHandler(
				context);
		i = handler.store(parameters);
		if (markDeployed) {
			handler.setIsDeployed(parameters, true);
		}
		if (i != 0) {
			logger.debug("Creation of XP_Parameter failed!");
			throw new MatrixException("Creation of XP_Parameter failed!");
		}
		logger.debug("XP_Parameter created succsessfully!");

		return i;
	}

	/**
	 * Deploys only the parameters that are both not deployed and belong to integrationName,
	 * leaving other integrations' pending parameters untouched. Returns a fixed success message
	 * when the handler reports 0 and throws otherwise.
	 */
	public static JsonObject deploy(Context context, String integrationName)
			throws Exception {
		AdminSettingHandler handler = new AdminSettingHandler(
				context);
		IXPParameter[] notDeployed = handler
				.getNotDeployedParameters();
		int i = handler.deploy(filter(integrationName, notDeployed));
		if (i == 0) {
			JsonObjectBuilder messageBuilder = Json
					.createObjectBuilder();
			messageBuilder.add("message", "Attribute values deployed successfully!");
			return messageBuilder.build();
		}
		throw new MatrixException("Deploy of XP Parameters failed!");
	}

	/**
	 * Keeps only AdminSettingParameter instances whose connector equals the given name, keyed by
	 * setting id; a repeated id keeps the last one in array order.
	 */
	public static Map<String, AdminSettingParameter> getFilterMap(
			String connector, IXPParameter[] parameters) {
		Map<String, AdminSettingParameter> filterMap = new HashMap<>();
		for (int i = 0; i < parameters.length; i++) {
			if (!(parameters[i] instanceof AdminSettingParameter)
					|| !((AdminSettingParameter) parameters[i])
							.getConnector().equals(connector))
				continue;
			filterMap.put(((AdminSettingParameter) parameters[i])
					.getSettingId(),
					(AdminSettingParameter) parameters[i]);
		}
		return filterMap;
	}

	/**
	 * Same selection as getFilterMap, but it keeps array order and duplicates and returns an array
	 * for the handler's deploy call.
	 */
	public static IXPParameter[] filter(String connector,
			IXPParameter[] parameters) {
		LinkedList<IXPParameter> filtered = new LinkedList<>();
		for (int i = 0; i < parameters.length; i++) {
			if (!(parameters[i] instanceof AdminSettingParameter)
					|| !((AdminSettingParameter) parameters[i])
							.getConnector().equals(connector))
				continue;
			filtered.add(parameters[i]);
		}
		return filtered.toArray(new IXPParameter[filtered
				.size()]);
	}

	/**
	 * Example: 'a|b' followed by a newline and 'c' becomes 'a^~$^b^~@~^c'. Pipes are replaced
	 * before newlines, and null passes through unchanged.
	 */
	public static String replacePipeAndNewLine(String value) {
		if (value != null) {
			return value.replace("|", PIPE_REPLACE_STRING).replace("\n",
					NEWLINE_REPLACE_STRING);
		}
		return value;
	}

	/**
	 * Reverses replacePipeAndNewLine token for token; null passes through unchanged.
	 */
	public static String restorePipeAndNewLine(String value) {
		if (value != null) {
			return value.replace(PIPE_REPLACE_STRING, "|").replace(NEWLINE_REPLACE_STRING,
					"\n");
		}

		return value;
	}
}
