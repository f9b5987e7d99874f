package stubs.backend;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static stubs.backend.Packets.*;

import stubs.backend.Backend.Handler;
import stubs.backend.Backend.Reply;
import stubs.backend.Backend.Request;

/**
 * The requests of the goods screens, with which a shop adds and edits its goods. A shop's goods
 * are the "goods" records (CommodityResult's fields plus shopId, product_id and what the screens
 * edit: classId, originalPrice, weight, sn, productFlag, setting, introduction, specifications as
 * sent); status is "1" on the shelf, audit_flag "0" while the platform audits it (goods entered
 * or changed by hand), recommend "1" when recommended, type the product flag ("1" a product, "2"
 * a service), publish_type "4" when the shop entered it, "2" when it also offers it wholesale
 * (then a supplier's product and an offer of the shop, product_id = nId), "1" when taken from the
 * public library (baseId). The public library is "baseProducts" (BaseProductPublicEntity's
 * fields; its categories are the catalogue's), the categories' specifications "specifications"
 * (id, classId, name, values [{id, name}]). A photo's stored name becomes its address on the
 * upload server.
 */
class GoodsRequests {

	static final String IMAGES = "http://images.example/extImage/";

	private final Store store;

	GoodsRequests(Store store) {
		this.store = store;
	}

	void register(Map<String, Handler> handlers) {
		handlers.put("SelectBaseProductPublic", this::library);
		handlers.put("SelectBaseProductPublicBySn", this::libraryBySn);
		handlers.put("SelectSeconedCatetroyBase", this::libraryCategories);
		handlers.put("GetCategorySpecification", this::specifications);
		handlers.put("AddStorageSpecification", this::addStorage);
		handlers.put("AddProjectAndPublish", this::addAndPublish);
		handlers.put("SearchCommoditySpecification", this::detail);
		handlers.put("UpdateCommodityXSpecification", this::update);
		handlers.put("UpdateProjectAndPublish", this::updateAndPublish);
		handlers.put("GetBarCode", this::barCode);
		handlers.put("SaveProduct", this::saveProduct);
		handlers.put("SearchListCompany", this::searchLibrary);
		handlers.put("IndexCommodity", this::shopGoods);
		handlers.put("GetCommodityList", this::shopGoodsByName);
		handlers.put("RecommendedState", this::recommend);
		handlers.put("GetProductCategory", request -> Reply.ok(store.table("categories").toString()));
	}

	/** BaseProductPublicEntity{pageIndex (from 1), pageSize, full_name?, product_category_public?} → that page of the library. */
	private Reply library(Request request) {
		JsonObject query = svcJson(request);
		String keyword = string(query, "full_name");
		String category = string(query, "product_category_public");
		JsonArray matches = new JsonArray();
		for (JsonElement element : store.table("baseProducts")) {
			JsonObject product = element.getAsJsonObject();
			if ((keyword == null || string(product, "full_name").contains(keyword))
					&& (category == null || category.equals(string(product, "product_category_public")))) {
				matches.add(product);
			}
		}
		int size = query.get("pageSize").getAsInt();
		return packet("1", page(matches, (query.get("pageIndex").getAsInt() - 1) * size, size));
	}

	/** BaseProductPublicEntity{sn} → the library's products with that barcode; no barcode fails. */
	private Reply libraryBySn(Request request) {
		String sn = string(svcJson(request), "sn");
		return sn == null ? Reply.fail("no barcode") : packet("1", store.select("baseProducts", "sn", sn));
	}

	/** Nothing → the library's categories: [Categroy{id, name, categroys}], the catalogue's tree. */
	private Reply libraryCategories(Request request) {
		JsonArray result = new JsonArray();
		for (JsonElement group : store.select("categories", "parentId", "0")) {
			JsonObject node = category(group.getAsJsonObject());
			for (JsonElement child : store.select("categories", "parentId", string(node, "id"))) {
				node.getAsJsonArray("categroys").add(category(child.getAsJsonObject()));
			}
			result.add(node);
		}
		return packet("1", result);
	}

	/** "<classId>" → {specificationList: [Specification{specifications: id, name, specificationValues}]}. */
	private Reply specifications(Request request) {
		String classId = svcCont(request);
		if (classId == null) {
			return Reply.fail("no category");
		}
		JsonArray list = new JsonArray();
		for (JsonElement element : store.select("specifications", "classId", classId)) {
			JsonObject spec = element.getAsJsonObject();
			JsonObject specification = new JsonObject();
			specification.add("specifications", spec.get("id"));
			specification.add("name", spec.get("name"));
			JsonArray values = new JsonArray();
			for (JsonElement value : spec.getAsJsonArray("values")) {
				JsonObject copy = value.getAsJsonObject().deepCopy();
				copy.add("specification", spec.get("id"));
				values.add(copy);
			}
			specification.add("specificationValues", values);
			list.add(specification);
		}
		JsonObject result = new JsonObject();
		result.add("specificationList", list);
		return packet("1", result);
	}

	/**
	 * AddStorageBean{shopId, classId, name, price, originalPrice, weight, stock, sn?, logo,
	 * productFlag, setting ("1" apply to list, "0" store), introduction, specifications} → the
	 * shop's new goods, off the shelf until the platform has audited it.
	 */
	private Reply addStorage(Request request) {
		JsonObject bean = svcJson(request);
		JsonObject category = store.find("categories", "id", string(bean, "classId"));
		if (store.find("shops", "shopId", string(bean, "shopId")) == null || category == null
				|| string(bean, "name") == null) {
			return packet("0", null);
		}
		JsonObject goods = newGoods(string(bean, "shopId"), "4", "0");
		for (String field : new String[] { "name", "price", "originalPrice", "weight", "stock", "sn", "classId",
				"productFlag", "setting", "introduction", "specifications" }) {
			copy(bean, field, goods, field);
		}
		copy(bean, "name", goods, "full_name");
		copy(bean, "classId", goods, "productCategory");
		copy(bean, "productFlag", goods, "type");
		goods.add("className", category.get("name"));
		goods.addProperty("logo", address(string(bean, "logo")));
		goods.addProperty("logoUrl", address(string(bean, "logoUrl")));
		store.table("goods").add(goods);
		return packet("1", null);
	}

	/**
	 * SupplierBean{company_id, full_name, price, market_price, weight_kg, stock, image, min_image,
	 * product_category, productFlag, min_order, batch_price, introduction?} → the shop's new goods,
	 * which it also offers wholesale: its product and its offer, both waiting for the audit.
	 */
	private Reply addAndPublish(Request request) {
		JsonObject bean = svcJson(request);
		String shopId = string(bean, "company_id");
		JsonObject shop = store.find("shops", "shopId", shopId);
		JsonObject category = store.find("categories", "id", string(bean, "product_category"));
		if (shop == null || category == null || string(bean, "full_name") == null
				|| number(bean, "min_order") <= 0 || number(bean, "batch_price") <= 0) {
			return packet("0", null);
		}
		JsonObject goods = newGoods(shopId, "2", "0");
		String id = string(goods, "nId");
		JsonObject product = new JsonObject();
		product.addProperty("product_id", id);
		product.addProperty("company_id", shopId);
		product.add("company_name", shop.get("shopname"));
		product.add("product_category_name", category.get("name"));
		product.addProperty("publish_type", "2");
		for (String field : new String[] { "full_name", "price", "market_price", "weight_kg", "stock",
				"product_category", "introduction", "productFlag" }) {
			copy(bean, field, product, field);
		}
		product.add("realUrl", bean.get("image"));
		product.addProperty("image", address(string(bean, "image")));
		product.addProperty("min_image", address(string(bean, "min_image")));
		store.table("supplierProducts").add(product);
		JsonObject publish = new JsonObject();
		publish.addProperty("publish_id", nextId("publishes", "publish_id", 501));
		publish.addProperty("product_id", id);
		publish.addProperty("company_id", shopId);
		copy(bean, "min_order", publish, "min_order");
		copy(bean, "batch_price", publish, "batch_price");
		publish.addProperty("sales", "0");
		publish.addProperty("audit_flag", "0");
		publish.addProperty("mainDisplay", "0");
		store.table("publishes").add(publish);
		goods.addProperty("product_id", id);
		goods.add("publish_id", publish.get("publish_id"));
		mirror(product, goods);
		store.table("goods").add(goods);
		return packet("1", null);
	}

	/** XBean{commodityId} → the goods as an XBean, its specification values as SpecificationNames. */
	private Reply detail(Request request) {
		JsonObject goods = store.find("goods", "nId", string(svcJson(request), "commodityId"));
		if (goods == null) {
			return Reply.fail("no such goods");
		}
		JsonObject x = new JsonObject();
		x.add("commodityId", goods.get("nId"));
		for (String field : new String[] { "classId", "className", "logo", "logoUrl", "name", "price",
				"originalPrice", "weight", "productFlag", "setting", "stock" }) {
			copy(goods, field, x, field);
		}
		JsonArray names = new JsonArray();
		if (goods.has("specifications")) {
			for (JsonElement specification : goods.getAsJsonArray("specifications")) {
				for (JsonElement element : specification.getAsJsonObject().getAsJsonArray("specificationValues")) {
					JsonObject value = element.getAsJsonObject();
					JsonObject name = new JsonObject();
					name.addProperty("specificationId", Long.parseLong(string(value, "specification")));
					name.addProperty("specificationValueId", Long.parseLong(string(value, "specification_values")));
					name.add("specificationValue", value.get("name"));
					names.add(name);
				}
			}
		}
		x.add("specificationNames", names);
		return packet("1", x);
	}

	/**
	 * XBean{commodityId, classId, name, logo, logoUrl, price, originalPrice, weight, stock,
	 * productFlag, setting, specificationList, nc} → the goods changed; nc "1" (a change the
	 * platform must see) puts it back into the audit.
	 */
	private Reply update(Request request) {
		JsonObject x = svcJson(request);
		JsonObject goods = store.find("goods", "nId", string(x, "commodityId"));
		JsonObject category = store.find("categories", "id", string(x, "classId"));
		if (goods == null || category == null || string(x, "name") == null) {
			return packet("0", null);
		}
		for (String field : new String[] { "classId", "name", "price", "originalPrice", "weight", "stock",
				"productFlag", "setting" }) {
			copy(x, field, goods, field);
		}
		copy(x, "name", goods, "full_name");
		copy(x, "classId", goods, "productCategory");
		copy(x, "productFlag", goods, "type");
		copy(x, "specificationList", goods, "specifications");
		goods.add("className", category.get("name"));
		goods.addProperty("logo", address(string(x, "logo")));
		goods.addProperty("logoUrl", address(string(x, "logoUrl")));
		if ("1".equals(string(x, "nc"))) {
			goods.addProperty("audit_flag", "0");
		}
		return packet("1", null);
	}

	/**
	 * SupplierBean{product_id (the goods' nId), publish_id, full_name, price, market_price,
	 * weight_kg, stock, image, realUrl, min_image, product_category, min_order, batch_price, nc}
	 * → the goods, its product and its offer changed; nc "1" puts them back into the audit.
	 */
	private Reply updateAndPublish(Request request) {
		JsonObject bean = svcJson(request);
		JsonObject goods = store.find("goods", "nId", string(bean, "product_id"));
		JsonObject product = store.find("supplierProducts", "product_id", string(bean, "product_id"));
		JsonObject publish = store.find("publishes", "publish_id", string(bean, "publish_id"));
		JsonObject category = store.find("categories", "id", string(bean, "product_category"));
		if (goods == null || product == null || publish == null || category == null
				|| !string(publish, "product_id").equals(string(product, "product_id"))) {
			return packet("0", null);
		}
		for (String field : new String[] { "full_name", "price", "market_price", "weight_kg", "stock",
				"product_category", "realUrl" }) {
			copy(bean, field, product, field);
		}
		product.add("product_category_name", category.get("name"));
		product.addProperty("image", address(string(bean, "realUrl")));
		product.addProperty("min_image", address(string(bean, "min_image")));
		copy(bean, "min_order", publish, "min_order");
		copy(bean, "batch_price", publish, "batch_price");
		mirror(product, goods);
		if ("1".equals(string(bean, "nc"))) {
			publish.addProperty("audit_flag", "0");
			goods.addProperty("audit_flag", "0");
		}
		return packet("1", null);
	}

	/** "<barcode>" → [BarBean{nId, name, logo, price}] of the library; no barcode fails. */
	private Reply barCode(Request request) {
		if (request.string().isEmpty()) {
			return Reply.fail("no barcode");
		}
		JsonArray result = new JsonArray();
		for (JsonElement element : store.select("baseProducts", "sn", request.string())) {
			JsonObject product = element.getAsJsonObject();
			JsonObject bar = new JsonObject();
			bar.add("nId", product.get("id"));
			bar.add("name", product.get("full_name"));
			bar.add("logo", product.get("image_small"));
			bar.add("price", product.get("price"));
			result.add(bar);
		}
		return Reply.ok(result.toString());
	}

	/**
	 * NumBean{commodityId (a library product), num, price, shopId} → StatusBean: "1" the product
	 * joins the shop's goods on the shelf with that price and stock, "2" the shop has it already,
	 * "0" no such product or shop, or no stock or price.
	 */
	private Reply saveProduct(Request request) {
		JsonObject bean = request.json.getAsJsonObject();
		String shopId = string(bean, "shopId");
		JsonObject product = store.find("baseProducts", "id", string(bean, "commodityId"));
		String status = "1";
		if (product == null || store.find("shops", "shopId", shopId) == null
				|| number(bean, "num") <= 0 || number(bean, "price") <= 0) {
			status = "0";
		} else {
			for (JsonElement goods : store.select("goods", "shopId", shopId)) {
				if (string(product, "id").equals(string(goods.getAsJsonObject(), "baseId"))) {
					status = "2";
				}
			}
		}
		if ("1".equals(status)) {
			JsonObject goods = newGoods(shopId, "1", "1");
			goods.add("baseId", product.get("id"));
			goods.add("name", product.get("full_name"));
			goods.add("full_name", product.get("full_name"));
			goods.add("logo", product.get("image_small"));
			goods.addProperty("logoUrl", address(string(product, "old_url")));
			goods.addProperty("price", bean.get("price").getAsString());
			copy(bean, "num", goods, "stock");
			copy(product, "cost", goods, "originalPrice");
			copy(product, "weightKg", goods, "weight");
			copy(product, "sn", goods, "sn");
			copy(product, "introduction", goods, "introduction");
			copy(product, "product_category_public", goods, "classId");
			copy(product, "product_category_public", goods, "productCategory");
			JsonObject category = store.find("categories", "id", string(goods, "classId"));
			goods.add("className", category == null ? null : category.get("name"));
			goods.addProperty("productFlag", "1");
			goods.addProperty("type", "1");
			goods.addProperty("setting", "1");
			goods.addProperty("status", "1");
			store.table("goods").add(goods);
		}
		JsonObject result = new JsonObject();
		result.addProperty("status", status);
		return Reply.ok(result.toString());
	}

	/** ReqCompanyName{pageNo (from 1), pageSize, typeId?, productName} → RespListCompanyPage of the library. */
	private Reply searchLibrary(Request request) {
		JsonObject query = request.json.getAsJsonObject();
		String category = string(query, "typeId");
		String name = string(query, "productName");
		JsonArray matches = new JsonArray();
		for (JsonElement element : store.table("baseProducts")) {
			JsonObject product = element.getAsJsonObject();
			if ((category == null || category.equals(string(product, "product_category_public")))
					&& (name == null || string(product, "full_name").contains(name))) {
				JsonObject company = new JsonObject();
				company.add("productId", product.get("id"));
				company.add("productName", product.get("full_name"));
				company.add("logo", product.get("image_small"));
				company.add("price", product.get("price"));
				matches.add(company);
			}
		}
		int size = query.get("pageSize").getAsInt();
		JsonObject result = new JsonObject();
		result.add("list_resplistCompany", page(matches, (query.get("pageNo").getAsInt() - 1) * size, size));
		return Reply.ok(result.toString());
	}

	/** ICommodityBean{busId, pageNum (from 1), pageSize, status} → CommodityPageBean: that page of the shop's goods with that shelf status. */
	private Reply shopGoods(Request request) {
		JsonObject query = request.json.getAsJsonObject();
		JsonArray matches = new JsonArray();
		for (JsonElement goods : store.select("goods", "shopId", string(query, "busId"))) {
			if (string(query, "status").equals(string(goods.getAsJsonObject(), "status"))) {
				matches.add(asCommodity(goods.getAsJsonObject()));
			}
		}
		int size = query.get("pageSize").getAsInt();
		JsonObject result = new JsonObject();
		result.add("list_commodity", page(matches, (query.get("pageNum").getAsInt() - 1) * size, size));
		return Reply.ok(result.toString());
	}

	/** CommodityBean{commodityId: the shop, name} → CommodityListBean: the shop's goods whose name holds it. */
	private Reply shopGoodsByName(Request request) {
		JsonObject query = request.json.getAsJsonObject();
		JsonArray matches = new JsonArray();
		for (JsonElement goods : store.select("goods", "shopId", string(query, "commodityId"))) {
			if (string(goods.getAsJsonObject(), "name").contains(string(query, "name"))) {
				matches.add(asCommodity(goods.getAsJsonObject()));
			}
		}
		JsonObject result = new JsonObject();
		result.add("list_CommodityResults", matches);
		return Reply.ok(result.toString());
	}

	/** RecommendedStateBean{commodityId: "nId,nId,...,", shopId} → StatusBean "1": exactly these of the shop's goods are recommended. */
	private Reply recommend(Request request) {
		JsonObject bean = request.json.getAsJsonObject();
		List<String> ids = Arrays.asList(string(bean, "commodityId").split(","));
		JsonArray goods = store.select("goods", "shopId", string(bean, "shopId"));
		int found = 0;
		for (JsonElement element : goods) {
			found += ids.contains(string(element.getAsJsonObject(), "nId")) ? 1 : 0;
		}
		JsonObject result = new JsonObject();
		result.addProperty("status", found == ids.size() ? "1" : "0");
		if (found == ids.size()) {
			for (JsonElement element : goods) {
				boolean listed = ids.contains(string(element.getAsJsonObject(), "nId"));
				element.getAsJsonObject().addProperty("recommend", listed ? "1" : "0");
			}
		}
		return Reply.ok(result.toString());
	}

	/** The goods as the recommendation screen's CommodityResult: state is the shelf status, status the recommendation. */
	private static JsonObject asCommodity(JsonObject goods) {
		JsonObject result = goods.deepCopy();
		result.add("state", goods.get("status"));
		result.addProperty("status", goods.has("recommend") ? string(goods, "recommend") : "0");
		return result;
	}

	private JsonObject newGoods(String shopId, String publishType, String auditFlag) {
		JsonObject goods = new JsonObject();
		goods.addProperty("nId", nextId("goods", "nId", 9001));
		goods.addProperty("shopId", shopId);
		goods.addProperty("status", "0");
		goods.addProperty("is_publish", "0");
		goods.addProperty("recommend", "0");
		goods.addProperty("publish_type", publishType);
		goods.addProperty("audit_flag", auditFlag);
		return goods;
	}

	/** The goods' fields from the shop's own product that it offers wholesale. */
	private static void mirror(JsonObject product, JsonObject goods) {
		copy(product, "full_name", goods, "name");
		copy(product, "full_name", goods, "full_name");
		copy(product, "min_image", goods, "logo");
		copy(product, "image", goods, "logoUrl");
		copy(product, "price", goods, "price");
		copy(product, "market_price", goods, "originalPrice");
		copy(product, "weight_kg", goods, "weight");
		copy(product, "stock", goods, "stock");
		copy(product, "product_category", goods, "classId");
		copy(product, "product_category", goods, "productCategory");
		copy(product, "product_category_name", goods, "className");
		copy(product, "productFlag", goods, "productFlag");
		copy(product, "productFlag", goods, "type");
	}

	/** A stored photo's address: its name on the upload server, or the address it already is. */
	private static String address(String photo) {
		return photo == null || photo.startsWith("http") ? photo : IMAGES + photo;
	}

	private static JsonObject category(JsonObject category) {
		JsonObject node = new JsonObject();
		node.add("id", category.get("id"));
		node.add("name", category.get("name"));
		node.add("categroys", new JsonArray());
		return node;
	}

	/** Copies the field's value (a number or text as text, other JSON as it is) when it has one. */
	private static void copy(JsonObject from, String field, JsonObject to, String as) {
		JsonElement value = from.get(field);
		if (value != null && !value.isJsonNull()) {
			to.add(as, value.isJsonPrimitive() ? new JsonPrimitive(value.getAsString()) : value.deepCopy());
		}
	}

	private static double number(JsonObject object, String field) {
		try {
			return Double.parseDouble(string(object, field));
		} catch (RuntimeException e) {
			return 0;
		}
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
