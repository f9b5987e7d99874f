package stubs.backend;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The backend's data: named tables of JSON records, seeded from the files in stubs/backend/seed
 * (one a part of the app, each an object of tables; tables of the same name are joined) with
 * what only the server would hold (shop accounts, versions, pictures, messages...). It lives in
 * memory: each start of the backend begins from the seed.
 */
public class Store {

	public static final String SEED = "stubs/backend/seed";

	private final JsonObject data;

	public Store(JsonObject data) {
		this.data = data;
	}

	public static Store seeded() throws IOException {
		Store store = new Store(new JsonObject());
		List<Path> files = new ArrayList<Path>();
		try (DirectoryStream<Path> seed = Files.newDirectoryStream(Paths.get(SEED), "*.json")) {
			for (Path file : seed) {
				files.add(file);
			}
		}
		Collections.sort(files);
		for (Path file : files) {
			try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
				for (Map.Entry<String, JsonElement> table : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
					store.table(table.getKey()).addAll(table.getValue().getAsJsonArray());
				}
			}
		}
		return store;
	}

	/** The records of a table (created empty when the seed has none). */
	public JsonArray table(String name) {
		if (!data.has(name)) {
			data.add(name, new JsonArray());
		}
		return data.getAsJsonArray(name);
	}

	/** The first record of the table whose field has the value, or null. */
	public JsonObject find(String table, String field, String value) {
		for (JsonElement record : table(table)) {
			JsonObject object = record.getAsJsonObject();
			if (object.has(field) && object.get(field).getAsString().equals(value)) {
				return object;
			}
		}
		return null;
	}

	/** The records of the table whose field has the value. */
	public JsonArray select(String table, String field, String value) {
		JsonArray result = new JsonArray();
		for (JsonElement record : table(table)) {
			JsonObject object = record.getAsJsonObject();
			if (object.has(field) && object.get(field).getAsString().equals(value)) {
				result.add(object);
			}
		}
		return result;
	}
}
