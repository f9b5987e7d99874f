package stubs.backend;

import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import static stubs.backend.Packets.*;

import stubs.backend.Backend.Handler;
import stubs.backend.Backend.Reply;
import stubs.backend.Backend.Request;

/**
 * The requests of the catalogue screens: suppliers' products ("supplierProducts", each owned by a
 * company_id), their wholesale offers ("publishes": publish_id, product_id, company_id, min_order,
 * batch_price, sales, audit_flag "1" once audited, mainDisplay "1" for the hot list), the
 * categories (a tree by parentId), the ads and the web addresses ("configs"). A product put on a
 * shop's shelf becomes a "goods" record (CommodityResult's fields plus shopId and product_id); a
 * shop's purchase cart is the "cart" table (userId, productId, num).
 */
class CatalogueRequests {

	private final Store store;

	CatalogueRequests(Store store) {
		this.store = store;
	}

	void register(Map<String, Handler> handlers) {
		handlers.put("GetAdListMj", this::ads);
		handlers.put("SelectSeconedCatetroySimple", this::secondLevelCategories);
		handlers.put("SelectCategroy", this::categoryTree);
		handlers.put("QueryMainDisplayMj", this::mainDisplay);
		handlers.put("FindProductListByIdsMj", this::productsByIds);
		handlers.put("QueryPublish", this::queryPublish);
		handlers.put("GetProDetailByProId", this::productDetail);
		handlers.put("GetConfig", request -> Reply.ok(store.table("configs").toString()));
		handlers.put("AddB2BShoppingCart", this::addToCart);
		handlers.put("FindB2BShoppingCart", this::cart);
		handlers.put("AddToMyProjectWithSpecification", this::addToShelf);
		handlers.put("QuerySupplierProductWithSpe", this::supplierProducts);
		handlers.put("AddPublish", this::addPublish);
	}

	/** IdAndList{id: shopId, list: ad places} → [AdListType{adTag, ads}] in the order asked. */
	private Reply ads(Request request) {
		JsonArray result = new JsonArray();
		for (JsonElement tag : svcJson(request).getAsJsonArray("list")) {
			JsonObject place = new JsonObject();
			place.add("adTag", tag);
			place.add("ads", store.select("ads", "adTag", tag.getAsString()));
			result.add(place);
		}
		return packet("1", result);
	}

	/** "<shopId>" → [ProductCategoryBean{classId, typeName}]: every second-level category. */
	private Reply secondLevelCategories(Request request) {
		JsonArray result = new JsonArray();
		for (JsonElement element : store.table("categories")) {
			JsonObject category = element.getAsJsonObject();
			if (!"0".equals(string(category, "parentId"))) {
				JsonObject bean = new JsonObject();
				bean.add("classId", category.get("id"));
				bean.add("typeName", category.get("name"));
				result.add(bean);
			}
		}
		return packet("1", result);
	}

	/** "2,<shopId>" or nothing → [Categroy{id, name, categroys: [Categroy]}], the whole tree. */
	private Reply categoryTree(Request request) {
		JsonArray result = new JsonArray();
		for (JsonElement group : store.select("categories", "parentId", "0")) {
			JsonObject node = new JsonObject();
			node.add("id", group.getAsJsonObject().get("id"));
			node.add("name", group.getAsJsonObject().get("name"));
			JsonArray children = new JsonArray();
			for (JsonElement child : store.select("categories", "parentId", string(group.getAsJsonObject(), "id"))) {
				JsonObject leaf = new JsonObject();
				leaf.add("id", child.getAsJsonObject().get("id"));
				leaf.add("name", child.getAsJsonObject().get("name"));
				leaf.add("categroys", new JsonArray());
				children.add(leaf);
			}
			node.add("categroys", children);
			result.add(node);
		}
		return packet("1", result);
	}

	/** "<display>,<shopId>" → the audited offers shown under that display ("1": the hot list). */
	private Reply mainDisplay(Request request) {
		String[] parts = svcCont(request).split(",");
		JsonArray result = new JsonArray();
		for (JsonElement publish : store.select("publishes", "mainDisplay", parts[0])) {
			if ("1".equals(string(publish.getAsJsonObject(), "audit_flag"))) {
				result.add(offer(publish.getAsJsonObject(), parts[1]));
			}
		}
		return packet("1", result);
	}

	/** ["id", ...] → the products with these ids that are on offer, in that order. */
	private Reply productsByIds(Request request) {
		JsonArray result = new JsonArray();
		for (JsonElement id : JsonParser.parseString(svcCont(request)).getAsJsonArray()) {
			JsonObject publish = auditedPublish(store, id.getAsString());
			if (publish != null) {
				result.add(offer(publish, null));
			}
		}
		return packet("1", result);
	}

	/**
	 * SupplierBean{company_id: the searching shop, product_category?, full_name?, findType "1" (by
	 * product name, the default) or "2" (by supplier name), pageIndex: rows to skip, pageSize} →
	 * that page of the audited offers.
	 */
	private Reply queryPublish(Request request) {
		JsonObject query = svcJson(request);
		String category = string(query, "product_category");
		String keyword = string(query, "full_name");
		String field = "2".equals(string(query, "findType")) ? "company_name" : "full_name";
		JsonArray matches = new JsonArray();
		for (JsonElement element : store.table("publishes")) {
			JsonObject publish = element.getAsJsonObject();
			JsonObject product = store.find("supplierProducts", "product_id", string(publish, "product_id"));
			if ("1".equals(string(publish, "audit_flag"))
					&& (category == null || category.equals(string(product, "product_category")))
					&& (keyword == null || string(product, field).contains(keyword))) {
				matches.add(offer(publish, string(query, "company_id")));
			}
		}
		return packet("1", page(matches, query.get("pageIndex").getAsInt(), query.get("pageSize").getAsInt()));
	}

	/**
	 * SupplierBean{product_id, company_id: the viewing shop, publish_id?} → that offer of the
	 * product, else the offer its own company made of it, whatever its audit state (a shop's
	 * wholesale good in review is edited so).
	 */
	private Reply productDetail(Request request) {
		JsonObject bean = svcJson(request);
		String publishId = string(bean, "publish_id");
		JsonObject publish = publishId != null ? store.find("publishes", "publish_id", publishId)
				: ownPublish(string(bean, "product_id"));
		if (publish == null) {
			return packet("0", null);
		}
		return packet("1", offer(publish, string(bean, "company_id")));
	}

	/** ShoppingCartParam{userId, productId, num} → the line joins the shop's cart (or grows). */
	private Reply addToCart(Request request) {
		JsonObject param = svcJson(request);
		String userId = string(param, "userId");
		String productId = string(param, "productId");
		int num = param.get("num").getAsInt();
		if (num <= 0 || store.find("supplierProducts", "product_id", productId) == null) {
			return packet("0", null);
		}
		for (JsonElement element : store.select("cart", "userId", userId)) {
			JsonObject line = element.getAsJsonObject();
			if (productId.equals(string(line, "productId"))) {
				line.addProperty("num", line.get("num").getAsInt() + num);
				return packet("1", null);
			}
		}
		JsonObject line = new JsonObject();
		line.addProperty("userId", userId);
		line.addProperty("productId", productId);
		line.addProperty("num", num);
		store.table("cart").add(line);
		return packet("1", null);
	}

	/** ShoppingCartParam{userId} → the shop's cart lines with each product's name and wholesale price. */
	private Reply cart(Request request) {
		JsonArray result = new JsonArray();
		for (JsonElement element : store.select("cart", "userId", string(svcJson(request), "userId"))) {
			JsonObject line = element.getAsJsonObject().deepCopy();
			JsonObject product = store.find("supplierProducts", "product_id", string(line, "productId"));
			line.add("productName", product.get("full_name"));
			line.add("price", cartPrice(store, product));
			result.add(line);
		}
		return packet("1", result);
	}

	/**
	 * SupplierBean{company_id: the shop, product_id, publish_id} → the product joins the shop's
	 * goods, off the shelf and without stock until the shop prices and stocks it; refused when the
	 * shop has it already.
	 */
	private Reply addToShelf(Request request) {
		JsonObject bean = svcJson(request);
		String shopId = string(bean, "company_id");
		JsonObject product = store.find("supplierProducts", "product_id", string(bean, "product_id"));
		if (product == null || hasProduct(shopId, string(product, "product_id"))) {
			return packet("0", null);
		}
		JsonObject goods = new JsonObject();
		goods.addProperty("nId", nextId("goods", "nId", 9001));
		goods.addProperty("shopId", shopId);
		goods.add("product_id", product.get("product_id"));
		goods.add("name", product.get("full_name"));
		goods.add("full_name", product.get("full_name"));
		goods.add("logo", product.get("min_image"));
		goods.add("logoUrl", product.get("image"));
		goods.add("price", product.get("price"));
		goods.addProperty("stock", "0");
		goods.addProperty("status", "0");
		goods.addProperty("is_publish", "0");
		goods.add("productCategory", product.get("product_category"));
		store.table("goods").add(goods);
		return packet("1", null);
	}

	/** SupplierBean{company_id, pageIndex: page number, pageSize, full_name?} → a page of that company's products. */
	private Reply supplierProducts(Request request) {
		JsonObject query = svcJson(request);
		String keyword = string(query, "full_name");
		JsonArray matches = new JsonArray();
		for (JsonElement product : store.select("supplierProducts", "company_id", string(query, "company_id"))) {
			if (keyword == null || string(product.getAsJsonObject(), "full_name").contains(keyword)) {
				matches.add(product);
			}
		}
		int pageSize = query.get("pageSize").getAsInt();
		return packet("1", page(matches, query.get("pageIndex").getAsInt() * pageSize, pageSize));
	}

	/**
	 * SupplierBean{company_id, product_id, min_order, batch_price} → the company applies to offer
	 * its product wholesale: a new (or its changed) offer, waiting for the audit (audit_flag "0").
	 */
	private Reply addPublish(Request request) {
		JsonObject bean = svcJson(request);
		String companyId = string(bean, "company_id");
		JsonObject product = store.find("supplierProducts", "product_id", string(bean, "product_id"));
		if (product == null || !string(product, "company_id").equals(companyId)) {
			return packet("0", null);
		}
		JsonObject publish = null;
		for (JsonElement element : store.select("publishes", "company_id", companyId)) {
			if (string(product, "product_id").equals(string(element.getAsJsonObject(), "product_id"))) {
				publish = element.getAsJsonObject();
			}
		}
		if (publish == null) {
			publish = new JsonObject();
			publish.addProperty("publish_id", nextId("publishes", "publish_id", 501));
			publish.add("product_id", product.get("product_id"));
			publish.addProperty("company_id", companyId);
			publish.addProperty("sales", "0");
			publish.addProperty("mainDisplay", "0");
			store.table("publishes").add(publish);
		}
		publish.add("min_order", bean.get("min_order"));
		publish.add("batch_price", bean.get("batch_price"));
		publish.addProperty("audit_flag", "0");
		return packet("1", null);
	}

	/** The offer as the buyers' screens read it (a SupplierBean): the product, its offer, and whether the shop has it. */
	private JsonObject offer(JsonObject publish, String shopId) {
		JsonObject result = store.find("supplierProducts", "product_id", string(publish, "product_id")).deepCopy();
		for (String field : new String[] { "publish_id", "min_order", "batch_price", "sales" }) {
			result.add(field, publish.get(field));
		}
		result.addProperty("isHaveProduct", hasProduct(shopId, string(publish, "product_id")) ? 1 : 0);
		return result;
	}

	private JsonObject ownPublish(String productId) {
		JsonObject product = store.find("supplierProducts", "product_id", String.valueOf(productId));
		for (JsonElement publish : store.select("publishes", "product_id", String.valueOf(productId))) {
			if (product != null && string(product, "company_id").equals(string(publish.getAsJsonObject(), "company_id"))) {
				return publish.getAsJsonObject();
			}
		}
		return null;
	}

	/** What the product costs in a shop's purchase cart: its audited wholesale price, else its price. */
	static JsonElement cartPrice(Store store, JsonObject product) {
		JsonObject publish = auditedPublish(store, string(product, "product_id"));
		return publish != null ? publish.get("batch_price") : product.get("price");
	}

	private static JsonObject auditedPublish(Store store, String productId) {
		for (JsonElement publish : store.select("publishes", "product_id", productId)) {
			if ("1".equals(string(publish.getAsJsonObject(), "audit_flag"))) {
				return publish.getAsJsonObject();
			}
		}
		return null;
	}

	private boolean hasProduct(String shopId, String productId) {
		for (JsonElement goods : store.select("goods", "shopId", shopId == null ? "" : shopId)) {
			if (productId.equals(string(goods.getAsJsonObject(), "product_id"))) {
				return true;
			}
		}
		return false;
	}

	private String nextId(String table, String field, int first) {
		int next = first;
		for (JsonElement record : store.table(table)) {
			String id = string(record.getAsJsonObject(), field);
			if (id != null && id.matches("\\d+")) {
				next = Math.max(next, Integer.parseInt(id) + 1);
			}
		}
		return String.valueOf(next);
	}
	/** The field as text, or null when absent, null or empty. */
}
