package stubs.backend;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import stubs.backend.Backend.Handler;
import stubs.backend.Backend.Reply;
import stubs.backend.Backend.Request;
import stubs.upload.UploadServer;

/**
 * The requests of the shop and account screens: applying for a shop (service items, areas,
 * verification codes), re-applying and the shop settings, the password, the shop's address book,
 * its messages and its promotion QR code.
 */
class ShopRequests {

	private final Store store;

	private final SecureRandom random = new SecureRandom();

	ShopRequests(Store store) {
		this.store = store;
	}

	void register(Map<String, Handler> handlers) {
		handlers.put("QueryServiceItem", this::serviceItems);
		handlers.put("QueryAreaInfoById", request -> areas(request, "areaId"));
		handlers.put("FindArea", request -> areas(request, "id"));
		handlers.put("ResYzm", this::verificationCode);
		handlers.put("Legalperson", this::register);
		handlers.put("SearchCompany", this::company);
		handlers.put("Applyshop", this::applyShop);
		handlers.put("GetPassword", this::resetPassword);
		handlers.put("ChangePassword", this::changePassword);
		handlers.put("FindAddress", this::addresses);
		handlers.put("AddAreaBook", this::addAddress);
		handlers.put("ModifyAreaBook", this::modifyAddress);
		handlers.put("ModifyDefaultForAreaBook", this::defaultAddress);
		handlers.put("RemoveAreaBook", this::removeAddress);
		handlers.put("GetMessage", this::messages);
		handlers.put("RecurrenceQRCode", this::qrCode);
	}

	/** "" → every service item a shop can offer, none selected. */
	private Reply serviceItems(Request request) {
		JsonArray items = new JsonArray();
		for (JsonElement item : store.table("serviceItems")) {
			JsonObject copy = item.getAsJsonObject().deepCopy();
			copy.addProperty("selected", false);
			items.add(copy);
		}
		return Reply.ok(items.toString());
	}

	/**
	 * The areas under a parent: QueryAreaInfoById sends CP{svcCont=AreaInfo{areaId}} and reads
	 * AreaInfo{areaId, name}; FindArea sends CP{svcCont=["parentId"]} and reads Area{id, name}. No
	 * parent lists the provinces.
	 */
	private Reply areas(Request request, String idField) {
		JsonElement filter = svcCont(request);
		JsonElement parent = filter.isJsonArray() ? filter.getAsJsonArray().get(0)
				: filter.getAsJsonObject().get("areaId");
		String parentId = parent == null || parent.isJsonNull() ? "" : parent.getAsString();
		JsonArray result = new JsonArray();
		for (JsonElement area : store.select("areas", "parentId", parentId)) {
			JsonObject item = new JsonObject();
			item.add(idField, area.getAsJsonObject().get("id"));
			item.add("name", area.getAsJsonObject().get("name"));
			result.add(item);
		}
		return packet("1", result.toString());
	}

	/**
	 * YzmBean{mobile, type} → ResponseYzmBean{bs}: a new code for an 11-digit mobile, kept in the
	 * table "verifyCodes" ("1"); none for another number, or for type "1" (password recovery) when
	 * no shop has that mobile ("0").
	 */
	private Reply verificationCode(Request request) {
		JsonObject bean = request.json.getAsJsonObject();
		String mobile = string(bean, "mobile");
		JsonObject reply = new JsonObject();
		if (!mobile.matches("\\d{11}") || ("1".equals(string(bean, "type")) && store.find("shops", "phone", mobile) == null)) {
			reply.addProperty("bs", "0");
			return Reply.ok(reply.toString());
		}
		JsonObject code = store.find("verifyCodes", "mobile", mobile);
		if (code == null) {
			code = new JsonObject();
			code.addProperty("mobile", mobile);
			store.table("verifyCodes").add(code);
		}
		code.addProperty("code", String.format("%06d", random.nextInt(1000000)));
		// The SMS gateway is not rebuilt: the message it would send shows on the backend's output.
		System.out.println("[sms to " + mobile + "] code " + code.get("code").getAsString());
		reply.addProperty("bs", "1");
		return Reply.ok(reply.toString());
	}

	/** Whether the code is the one last sent to the mobile; a matching code is used up. */
	private boolean useCode(String mobile, String code) {
		JsonObject sent = store.find("verifyCodes", "mobile", mobile);
		if (sent == null || !sent.get("code").getAsString().equals(code)) {
			return false;
		}
		store.table("verifyCodes").remove(sent);
		return true;
	}

	/**
	 * LegalpersonBean → StatusBean: with the code sent to its phone and a free user name, the shop
	 * is registered in audit (companyAuditFlag "7"): its account can log in, and its details are
	 * kept for SearchCompany.
	 */
	private Reply register(Request request) {
		JsonObject bean = request.json.getAsJsonObject();
		String username = string(bean, "username");
		if (store.find("shops", "username", username) != null) {
			return status("0", "用户名已存在");
		}
		if (!useCode(string(bean, "phone"), string(bean, "verifyCode"))) {
			return status("0", "验证码错误");
		}
		String shopId = String.valueOf(1 + maxId("shops", "shopId"));
		JsonObject shop = new JsonObject();
		shop.addProperty("username", username);
		shop.addProperty("password", string(bean, "password"));
		shop.addProperty("status", "1");
		shop.addProperty("companyAuditFlag", "7");
		shop.addProperty("comment", "审核中");
		shop.addProperty("shopId", shopId);
		shop.addProperty("userId", String.valueOf(1 + maxId("shops", "userId")));
		shop.addProperty("shopname", string(bean, "companyName"));
		shop.addProperty("phone", string(bean, "phone"));
		shop.addProperty("logo", "");
		store.table("shops").add(shop);
		JsonObject company = new JsonObject();
		company.addProperty("id", shopId);
		company.addProperty("name", string(bean, "companyName"));
		company.addProperty("shopLeader", string(bean, "shopLeader"));
		company.addProperty("shopLeaderPhone", string(bean, "shopLeaderPhone"));
		company.addProperty("address", string(bean, "address"));
		company.addProperty("areaId", string(bean, "areaId"));
		company.addProperty("latitude", string(bean, "latitude"));
		company.addProperty("longitude", string(bean, "longitude"));
		company.add("serviceItems", bean.has("serviceItems") ? bean.get("serviceItems") : new JsonArray());
		store.table("companies").add(company);
		return status("1", null);
	}

	/** "shopId" → the shop's details (UpdateApplyBean, its area as area_id); an unknown shop fails. */
	private Reply company(Request request) {
		JsonObject company = store.find("companies", "id", request.string());
		if (company == null) {
			return Reply.fail("no shop " + request.string());
		}
		JsonObject bean = company.deepCopy();
		bean.add("area_id", company.get("areaId"));
		return Reply.ok(bean.toString());
	}

	/**
	 * UpdateApplyBean → StatusBean: the shop's details are replaced by the ones sent; a shop that
	 * failed its audit ("6") re-applies and is in audit again ("7").
	 */
	private Reply applyShop(Request request) {
		JsonObject bean = request.json.getAsJsonObject();
		String id = string(bean, "id");
		JsonObject company = store.find("companies", "id", id);
		JsonObject shop = store.find("shops", "shopId", id);
		if (company == null || shop == null) {
			return status("0", "店铺不存在");
		}
		for (String field : new String[] { "name", "shopLeader", "shopLeaderPhone", "address", "serviceItems",
				"alipy", "bankName", "bankCardNumber", "accountHolder", "bussihour", "bussihour1" }) {
			if (bean.has(field)) {
				company.add(field, bean.get(field));
			}
		}
		if (bean.has("area_id")) {
			company.addProperty("areaId", bean.get("area_id").getAsString());
		}
		String photo = string(bean, "shopPhotoUrl").replaceFirst("^/", "");
		if (!photo.isEmpty() && !photo.equals(string(company, "logoUrl"))) {
			company.addProperty("logoUrl", photo);
			company.addProperty("logo", "http://shop.example/extImage/" + photo);
		}
		shop.addProperty("shopname", string(company, "name"));
		if ("6".equals(string(shop, "companyAuditFlag"))) {
			shop.addProperty("companyAuditFlag", "7");
			shop.addProperty("comment", "审核中");
		}
		return status("1", null);
	}

	/**
	 * ChangePasswordBean{newpassword, newpassword1 (the same twice), phone, verCode} →
	 * StatusBean: "1" when the code sent to the phone matches and the shop of that phone gets the
	 * new password, "3" for a wrong code, "0" when no shop has that phone or the two differ.
	 */
	private Reply resetPassword(Request request) {
		JsonObject bean = request.json.getAsJsonObject();
		String password = string(bean, "newpassword");
		JsonObject shop = store.find("shops", "phone", string(bean, "phone"));
		if (shop == null || !password.equals(string(bean, "newpassword1"))) {
			return status("0", null);
		}
		if (!useCode(string(bean, "phone"), string(bean, "verCode"))) {
			return status("3", null);
		}
		return setPassword(shop, password);
	}

	/**
	 * ChangePasswordBean{newpassword (the old one), newpassword1 (the new one), phone, userId (the
	 * user name), verCode} → StatusBean: "1" when the old password and the code are right,
	 * otherwise "0" and the reason.
	 */
	private Reply changePassword(Request request) {
		JsonObject bean = request.json.getAsJsonObject();
		JsonObject shop = store.find("shops", "username", string(bean, "userId"));
		if (shop == null || !string(shop, "password").equals(string(bean, "newpassword"))) {
			return status("0", "原密码错误");
		}
		if (!string(shop, "phone").equals(string(bean, "phone")) || !useCode(string(bean, "phone"), string(bean, "verCode"))) {
			return status("0", "验证码错误");
		}
		return setPassword(shop, string(bean, "newpassword1"));
	}

	/**
	 * Gives the shop its new password and answers "1"; its XMPP account on prosody (the app logs
	 * in to XMPP as the shop) follows once the answer has gone, so that the answer reaches the
	 * app whatever the server then does with the shop's session. An account that isn't on prosody yet is left to the app,
	 * which registers it with the new password at its next login.
	 */
	private Reply setPassword(JsonObject shop, final String password) {
		final String username = string(shop, "username");
		final String old = string(shop, "password");
		shop.addProperty("password", password);
		Reply reply = status("1", null);
		reply.after = () -> {
			ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "shop.example");
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			config.setSASLAuthenticationEnabled(true);
			XMPPConnection connection = new XMPPConnection(config);
			try {
				connection.connect();
				connection.login(username, old, "backend");
				new AccountManager(connection).changePassword(password);
			} catch (XMPPException e) {
				System.out.println("backend: no XMPP account changed for " + username + ": " + e.getMessage());
			} finally {
				connection.disconnect();
			}
		};
		return reply;
	}

	/** CP{svcCont=AreaBook{companyId}} → CP{svcCont=[AreaBook...]}: the shop's address book. */
	private Reply addresses(Request request) {
		String companyId = string(svcCont(request).getAsJsonObject(), "companyId");
		return packet("1", store.select("areaBooks", "companyId", companyId).toString());
	}

	/** CP{svcCont=AreaBook} → CP{isSuccess}: the address joins the shop's book with a new id. */
	private Reply addAddress(Request request) {
		JsonObject address = svcCont(request).getAsJsonObject();
		address.addProperty("id", String.valueOf(1 + maxId("areaBooks", "id")));
		if (!address.has("isDefault")) {
			address.addProperty("isDefault", false);
		}
		if (address.get("isDefault").getAsBoolean()) {
			clearDefault(string(address, "companyId"));
		}
		store.table("areaBooks").add(address);
		return packet("1", null);
	}

	/** CP{svcCont=AreaBook{id, ...}} → CP{isSuccess}: the shop's address gets the fields sent. */
	private Reply modifyAddress(Request request) {
		JsonObject changed = svcCont(request).getAsJsonObject();
		JsonObject address = ownAddress(string(changed, "id"), string(changed, "companyId"));
		if (address == null) {
			return packet("0", null);
		}
		for (Map.Entry<String, JsonElement> field : changed.entrySet()) {
			if (!field.getKey().equals("isDefault")) {
				address.add(field.getKey(), field.getValue());
			}
		}
		return packet("1", null);
	}

	/** CP{svcCont=AreaBook{id, companyId}} → CP{isSuccess}: that address becomes the default one. */
	private Reply defaultAddress(Request request) {
		JsonObject bean = svcCont(request).getAsJsonObject();
		JsonObject address = ownAddress(string(bean, "id"), string(bean, "companyId"));
		if (address == null) {
			return packet("0", null);
		}
		clearDefault(string(address, "companyId"));
		address.addProperty("isDefault", true);
		return packet("1", null);
	}

	/** CP{svcCont="id"} → CP{isSuccess}: the address leaves the book. */
	private Reply removeAddress(Request request) {
		String id = request.json.getAsJsonObject().get("svcCont").getAsString();
		JsonObject address = store.find("areaBooks", "id", id);
		if (address == null) {
			return packet("0", null);
		}
		store.table("areaBooks").remove(address);
		return packet("1", null);
	}

	private JsonObject ownAddress(String id, String companyId) {
		JsonObject address = store.find("areaBooks", "id", id);
		return address != null && string(address, "companyId").equals(companyId) ? address : null;
	}

	private void clearDefault(String companyId) {
		for (JsonElement address : store.select("areaBooks", "companyId", companyId)) {
			address.getAsJsonObject().addProperty("isDefault", false);
		}
	}

	/**
	 * ReqMessBean{shopId, pageNum (from 1), pageSize, status} → RespMessPageBean: that page of the
	 * shop's messages of that kind.
	 */
	private Reply messages(Request request) {
		JsonObject bean = request.json.getAsJsonObject();
		int pageSize = bean.get("pageSize").getAsInt();
		int skip = (bean.get("pageNum").getAsInt() - 1) * pageSize;
		JsonArray page = new JsonArray();
		Iterator<JsonElement> messages = store.select("shopMessages", "shopId", string(bean, "shopId")).iterator();
		while (messages.hasNext() && page.size() < pageSize) {
			JsonObject message = messages.next().getAsJsonObject();
			if (string(message, "status").equals(string(bean, "status")) && skip-- <= 0) {
				page.add(message);
			}
		}
		JsonObject reply = new JsonObject();
		reply.add("list_respmessbean", page);
		return Reply.ok(reply.toString());
	}

	/**
	 * CP{svcCont="username"} → CP{svcCont=the address of the shop's promotion QR code}: the code of
	 * the shop's promotion page, drawn into the folder the upload stand-in serves it from.
	 */
	private Reply qrCode(Request request) {
		String username = request.json.getAsJsonObject().get("svcCont").getAsString();
		if (store.find("shops", "username", username) == null) {
			return packet("0", null);
		}
		try {
			BitMatrix code = new QRCodeWriter().encode("http://app.example/cyjlb/down/down_ewm.jsp?username=" + username,
					BarcodeFormat.QR_CODE, 300, 300);
			BufferedImage picture = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < code.getWidth(); x++) {
				for (int y = 0; y < code.getHeight(); y++) {
					picture.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
				}
			}
			Files.createDirectories(UploadServer.QR_CODES);
			ImageIO.write(picture, "jpg", UploadServer.QR_CODES.resolve(username + ".jpg").toFile());
		} catch (WriterException | IOException e) {
			return packet("0", null);
		}
		return packet("1", "http://images.example/qrcode/" + username + ".jpg");
	}

	private static JsonElement svcCont(Request request) {
		return JsonParser.parseString(request.json.getAsJsonObject().get("svcCont").getAsString());
	}

	private static String string(JsonObject object, String field) {
		JsonElement value = object.get(field);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	private int maxId(String table, String field) {
		int max = 0;
		for (JsonElement record : store.table(table)) {
			max = Math.max(max, Integer.parseInt(string(record.getAsJsonObject(), field)));
		}
		return max;
	}

	private static Reply packet(String isSuccess, String svcCont) {
		JsonObject packet = new JsonObject();
		packet.addProperty("isSuccess", isSuccess);
		if (svcCont != null) {
			packet.addProperty("svcCont", svcCont);
		}
		return Reply.ok(packet.toString());
	}

	private static Reply status(String status, String property1) {
		JsonObject bean = new JsonObject();
		bean.addProperty("status", status);
		if (property1 != null) {
			bean.addProperty("property1", property1);
		}
		return Reply.ok(bean.toString());
	}
}
