/*
 * Stand-in for the 3DSpace host: MQL on the store, reading only the commands that the web app sends:
 *   list page NAME / print page NAME select content dump / add page NAME content CONTENT
 *   temp query bus TYPE NAME REVISION select SELECTABLE dump SEPARATOR
 * $1, $2… stand for the arguments, as in the kernel.
 */
package matrix.db;

import com.lanvebex.host.HostStore;

import jakarta.json.Json;
import jakarta.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

import matrix.util.MatrixException;

public class MQLCommand {

	private String result = "";

	/**
	 * The context is ignored here, unlike the kernel.
	 */
	public boolean executeCommand(Context context, String command, String[] args) throws MatrixException {
		result = run(command, args);
		return true;
	}

	public String getResult() {
		return result;
	}

	public static String run(String command, String... args) throws MatrixException {
		String[] words = command.trim().replaceAll(";$", "").split("\\s+");
		for (int i = 0; i < words.length; i++) {
			if (words[i].matches("\\$\\d+")) {
				words[i] = args[Integer.parseInt(words[i].substring(1)) - 1];
			}
		}
		String form = words[0] + " " + (words.length > 1 ? words[1] : "") + " " + words.length;
		switch (form) {
		case "list page 3":
			return HostStore.read().getJsonObject("pages").containsKey(words[2]) ? words[2] : "";
		case "print page 6":
			JsonObject pages = HostStore.read().getJsonObject("pages");
			if (!pages.containsKey(words[2])) {
				throw new MatrixException("Page '" + words[2] + "' does not exist");
			}
			return pages.getString(words[2]);
		case "add page 5":
			HostStore.update(db -> HostStore.with(db, "pages",
					HostStore.with(db.getJsonObject("pages"), words[2], Json.createValue(words[4]))));
			return "";
		case "temp query 10":
			List<String> lines = new ArrayList<>();
			for (JsonObject object : HostStore.read().getJsonArray("businessObjects").getValuesAs(JsonObject.class)) {
				if (words[3].equals(object.getString("type")) && words[4].equals(object.getString("name"))
						&& words[5].equals(object.getString("revision"))) {
					lines.add(String.join(words[9], words[3], words[4], words[5], object.getString(words[7])));
				}
			}
			return String.join("\n", lines);
		default:
			throw new MatrixException("Command not known here: " + command);
		}
	}
}
