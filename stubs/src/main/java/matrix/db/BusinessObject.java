/*
 * Stand-in for the 3DSpace host: a business object of the store, named by type, name, revision and
 * vault. As in the kernel, a missing object or an attribute that the object lacks is a MatrixException.
 */
package matrix.db;

import com.lanvebex.host.HostStore;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonString;

import matrix.util.MatrixException;

/**
 * Reads and writes business objects in the store's businessObjects array, matching all four keys;
 * open only checks that the object exists and close does nothing, whereas the kernel's close
 * closes the object that open opened.
 */
public class BusinessObject {

	private final String type;
	private final String name;
	private final String revision;
	private final String vault;

	public BusinessObject(String type, String name, String revision, String vault) {
		this.type = type;
		this.name = name;
		this.revision = revision;
		this.vault = vault;
	}

	public void open(Context context) throws MatrixException {
		find(HostStore.read());
	}

	public void close(Context context) throws MatrixException {
	}

	public AttributeList getAttributeValues(Context context) throws MatrixException {
		AttributeList attributes = new AttributeList();
		find(HostStore.read()).getJsonObject("attributes")
				.forEach((attributeName, value) -> attributes.add(new Attribute(attributeName, ((JsonString) value).getString())));
		return attributes;
	}

	public void setAttributeValue(Context context, String attributeName, String value) throws MatrixException {
		HostStore.update(db -> {
			JsonObject object = find(db);
			JsonObject attributes = object.getJsonObject("attributes");
			if (!attributes.containsKey(attributeName)) {
				throw new MatrixException("Attribute '" + attributeName + "' is not on " + this);
			}
			JsonArray objects = db.getJsonArray("businessObjects");
			int index = objects.indexOf(object);
			object = HostStore.with(object, "attributes", HostStore.with(attributes, attributeName, Json.createValue(value)));
			return HostStore.with(db, "businessObjects", Json.createArrayBuilder(objects).set(index, object).build());
		});
	}

	private JsonObject find(JsonObject db) throws MatrixException {
		for (JsonObject object : db.getJsonArray("businessObjects").getValuesAs(JsonObject.class)) {
			if (type.equals(object.getString("type")) && name.equals(object.getString("name"))
					&& revision.equals(object.getString("revision")) && vault.equals(object.getString("vault"))) {
				return object;
			}
		}
		throw new MatrixException("Business object " + this + " does not exist");
	}

	@Override
	public String toString() {
		return "'" + type + "' '" + name + "' '" + revision + "' in vault '" + vault + "'";
	}
}
