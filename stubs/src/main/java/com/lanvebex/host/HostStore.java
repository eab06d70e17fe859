/*
 * Stand-in for the 3DSpace host: its database, which the kernel, MQL, xCAD parameter service and
 * XP parameterization stand-ins work on. Business objects, pages, the integration registry and the
 * XP parameters live in one JSON file (system property xcad.store, by default target/xcad-store.json
 * under the working directory), seeded on first use from xcad-store-seed.json, read before each use
 * and written after each change, so that a command-line tool and the running server see the same data.
 */
package com.lanvebex.host;

import jakarta.json.Json;
import jakarta.json.JsonException;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;
import jakarta.json.JsonValue;
import jakarta.json.JsonWriter;
import jakarta.json.JsonWriterFactory;
import jakarta.json.stream.JsonGenerator;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import matrix.util.MatrixException;

public final class HostStore {

	private static final JsonWriterFactory WRITERS = Json.createWriterFactory(Map.of(JsonGenerator.PRETTY_PRINTING, true));

	public interface Change {
		JsonObject apply(JsonObject db) throws MatrixException;
	}

	private HostStore() {
	}

	public static Path path() {
		return Paths.get(System.getProperty("xcad.store", "target/xcad-store.json")).toAbsolutePath();
	}

	public static synchronized JsonObject read() throws MatrixException {
		Path path = path();
		try {
			if (!Files.exists(path)) {
				Files.createDirectories(path.getParent());
				try (InputStream seed = HostStore.class.getResourceAsStream("/xcad-store-seed.json")) {
					Files.copy(seed, path);
				}
			}
			try (JsonReader reader = Json.createReader(Files.newBufferedReader(path, StandardCharsets.UTF_8))) {
				return reader.readObject();
			}
		}
		catch (IOException | JsonException e) {
			throw new MatrixException("Cannot read the store " + path + ": " + e.getMessage());
		}
	}

	public static synchronized void update(Change change) throws MatrixException {
		JsonObject db = change.apply(read());
		try (JsonWriter writer = WRITERS.createWriter(Files.newBufferedWriter(path(), StandardCharsets.UTF_8))) {
			writer.writeObject(db);
		}
		catch (IOException | JsonException e) {
			throw new MatrixException("Cannot write the store " + path() + ": " + e.getMessage());
		}
	}

	/** A copy of the object with key set to value. */
	public static JsonObject with(JsonObject object, String key, JsonValue value) {
		return Json.createObjectBuilder(object).add(key, value).build();
	}
}
