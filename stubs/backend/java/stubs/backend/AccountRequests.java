package stubs.backend;

import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubs.backend.Backend.Handler;
import stubs.backend.Backend.Reply;
import stubs.backend.Backend.Request;

/**
 * The requests the app's start sends: the shop's login, the version check, the pictures of the
 * start and home screens, and the list of a user's messages.
 */
class AccountRequests {

	private final Store store;

	AccountRequests(Store store) {
		this.store = store;
	}

	void register(Map<String, Handler> handlers) {
		handlers.put("Loginin", this::login);
		handlers.put("GetVersion", this::version);
		handlers.put("QueryHDOrHB", request -> Reply.ok(store.select("pictures", "type", request.string()).toString()));
		handlers.put("ListMessageBean", this::messages);
	}

	/**
	 * LoginBean{username, password} → the shop's LoginResult (which holds the account the app
	 * then logs in to XMPP with); status "0" with a comment when the name or password is wrong.
	 */
	private Reply login(Request request) {
		JsonObject bean = request.json.getAsJsonObject();
		JsonObject shop = store.find("shops", "username", bean.get("username").getAsString());
		if (shop == null || !shop.get("password").getAsString().equals(bean.get("password").getAsString())) {
			JsonObject result = new JsonObject();
			result.addProperty("status", "0");
			result.addProperty("comment", "用户名或密码错误");
			return Reply.ok(result.toString());
		}
		return Reply.ok(shop.toString());
	}

	/** "2" (the client type) → that client's newest Version. */
	private Reply version(Request request) {
		JsonObject version = store.find("versions", "clientType", request.string());
		return version == null ? Reply.fail("no version for client " + request.string()) : Reply.ok(version.toString());
	}

	/** ChangeFlagBean{status, username} → the user's messages with that status. */
	private Reply messages(Request request) {
		JsonObject bean = request.json.getAsJsonObject();
		String username = bean.get("username").getAsString();
		String status = bean.get("status").getAsString();
		JsonArray result = new JsonArray();
		for (JsonElement message : store.select("messages", "username", username)) {
			if (message.getAsJsonObject().get("status").getAsString().equals(status)) {
				result.add(message);
			}
		}
		return Reply.ok(result.toString());
	}
}
