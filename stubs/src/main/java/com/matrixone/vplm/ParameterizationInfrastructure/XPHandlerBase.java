/*
 * Stand-in for the 3DSpace host: the XP parameterization framework's handler. It keeps each handler's
 * parameters in the store (com.lanvebex.host.HostStore) as records of the handler's class, the
 * parameter's class, its raw arguments (joined with '|') and its deployed flag, and makes them again
 * with the handler's class loader. Methods that answer an int answer 0 when done, 1 when the store failed.
 */
package com.matrixone.vplm.ParameterizationInfrastructure;

import com.lanvebex.host.HostStore;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import matrix.db.Context;
import matrix.util.MatrixException;

public abstract class XPHandlerBase {

	private Context context;

	public XPHandlerBase() {
	}

	public XPHandlerBase(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public IXPParameter[] read(XPHandlerBase handler) {
		try {
			List<IXPParameter> parameters = new ArrayList<>();
			for (JsonObject record : HostStore.read().getJsonArray("xpParameters").getValuesAs(JsonObject.class)) {
				if (record.getString("handler").equals(handler.getClass().getName())) {
					IXPParameter parameter = (IXPParameter) Class
							.forName(record.getString("parameter"), true, handler.getClass().getClassLoader())
							.getConstructor().newInstance();
					parameter.setArguments(record.getString("arguments").split("\\|", -1));
					parameter.setDeployed(record.getBoolean("deployed"));
					parameters.add(parameter);
				}
			}
			return parameters.toArray(new IXPParameter[0]);
		}
		catch (MatrixException | ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot read the XP parameters: " + e.getMessage(), e);
		}
	}

	/** Stores the parameters as not deployed, each replacing the stored one it is conflictual with. */
	public int store(XPHandlerBase handler, IXPParameter[] toBeStored) {
		IXPParameter[] stored = read(handler);
		List<IXPParameter> replaced = new ArrayList<>();
		for (IXPParameter parameter : toBeStored) {
			Arrays.stream(stored).filter(parameter::isConflictual).forEach(replaced::add);
		}
		return change(records -> {
			JsonArrayBuilder kept = Json.createArrayBuilder();
			records.stream().filter(record -> replaced.stream().noneMatch(p -> isRecordOf(handler, p, record))).forEach(kept::add);
			for (IXPParameter parameter : toBeStored) {
				parameter.setDeployed(false);
				kept.add(Json.createObjectBuilder().add("handler", handler.getClass().getName())
						.add("parameter", parameter.getClass().getName()).add("arguments", parameter.getRawArguments())
						.add("deployed", false));
			}
			return kept;
		});
	}

	/** The framework's part of a deployment: the parameters marked for deletion go, the others are deployed. */
	public int deploy(XPHandlerBase handler) {
		return Math.max(handler.deleteParameters(handler.getToBeDeletedParameters()),
				handler.setIsDeployed(handler.getNotDeployedParameters(), true));
	}

	public int getData(XPHandlerBase handler) {
		try {
			read(handler);
			return 0;
		}
		catch (IllegalStateException e) {
			return 1;
		}
	}

	/** Forgets all the handler's parameters. */
	public int reset(XPHandlerBase handler) {
		return deleteParameters(read(handler));
	}

	public int setIsDeployed(IXPParameter[] parameters, boolean isDeployed) {
		for (IXPParameter parameter : parameters) {
			parameter.setDeployed(isDeployed);
		}
		return change(records -> {
			JsonArrayBuilder changed = Json.createArrayBuilder();
			for (JsonObject record : records) {
				boolean listed = Arrays.stream(parameters).anyMatch(p -> isRecordOf(this, p, record));
				changed.add(listed ? HostStore.with(record, "deployed", isDeployed ? JsonValue.TRUE : JsonValue.FALSE) : record);
			}
			return changed;
		});
	}

	public IXPParameter[] getNotDeployedParameters() {
		return Arrays.stream(read(this)).filter(Predicate.not(IXPParameter::isDeployed)).toArray(IXPParameter[]::new);
	}

	/** This stand-in marks none for deletion: deleteParameter removes a parameter at once. */
	public IXPParameter[] getToBeDeletedParameters() {
		return new IXPParameter[0];
	}

	public int deleteParameter(IXPParameter parameterToBeDeleted) {
		return deleteParameters(new IXPParameter[] { parameterToBeDeleted });
	}

	public int deleteParameters(IXPParameter[] parametersToBeDeleted) {
		return change(records -> {
			JsonArrayBuilder kept = Json.createArrayBuilder();
			records.stream().filter(record -> Arrays.stream(parametersToBeDeleted).noneMatch(p -> isRecordOf(this, p, record)))
					.forEach(kept::add);
			return kept;
		});
	}

	private interface RecordsChange {
		JsonArrayBuilder apply(List<JsonObject> records);
	}

	private static int change(RecordsChange change) {
		try {
			HostStore.update(db -> HostStore.with(db, "xpParameters",
					change.apply(db.getJsonArray("xpParameters").getValuesAs(JsonObject.class)).build()));
			return 0;
		}
		catch (MatrixException e) {
			return 1;
		}
	}

	private static boolean isRecordOf(XPHandlerBase handler, IXPParameter parameter, JsonObject record) {
		return record.getString("handler").equals(handler.getClass().getName())
				&& record.getString("parameter").equals(parameter.getClass().getName())
				&& record.getString("arguments").equals(parameter.getRawArguments());
	}
}
