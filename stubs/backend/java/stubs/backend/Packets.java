package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubs.backend.Backend.Reply;
import stubs.backend.Backend.Request;

/**
 * What the request handlers share: the CommPacket envelope most requests come and go in, its
 * fields, and paging.
 */
final class Packets {

	private Packets() {
	}

	/** The CommPacket the screens read: isSuccess and the inner JSON as a string. */
	static Reply packet(String isSuccess, JsonElement svcCont) {
		JsonObject packet = new JsonObject();
		packet.addProperty("isSuccess", isSuccess);
		if (svcCont != null) {
			packet.addProperty("svcCont", svcCont.toString());
		}
		return Reply.ok(packet.toString());
	}

	/** The request's svcCont, as text. */
	static String svcCont(Request request) {
		return string(request.json.getAsJsonObject(), "svcCont");
	}

	/** The request's svcCont, parsed as the JSON object it holds. */
	static JsonObject svcJson(Request request) {
		return JsonParser.parseString(svcCont(request)).getAsJsonObject();
	}

	/** The field as text, or null when absent, null or empty. */
	static String string(JsonObject object, String field) {
		JsonElement value = object.get(field);
		return value == null || value.isJsonNull() || value.getAsString().isEmpty() ? null : value.getAsString();
	}

	/** The records from skip on, size of them at most. */
	static JsonArray page(JsonArray all, int skip, int size) {
		JsonArray page = new JsonArray();
		for (int i = Math.max(skip, 0); i < all.size() && i < skip + size; i++) {
			page.add(all.get(i));
		}
		return page;
	}

	/** The records of the page the packet asks for (currentPage from 1, pageSize records each). */
	static JsonArray page(JsonArray records, JsonObject packet) {
		int size = Integer.parseInt(string(packet, "pageSize"));
		return page(records, (Integer.parseInt(string(packet, "currentPage")) - 1) * size, size);
	}
}
