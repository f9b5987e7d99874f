package stubs.backend;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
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
 * The requests of the main screen and the screens its menu opens: the shop's business flow
 * ("routes": "A" pickup or "B" delivery), the login's dashboard (the shop's status and hours in
 * "dashboards", its order counts per tab of its flow from "orders"), the shop's goods ("goods":
 * status "1" on sale; audit_flag the goods' review, "0" in review, "1" passed, "2" refused; a
 * wholesale offer's review in "publishes"), the orders of the old order screens (on "orders"),
 * feedback ("feedbacks") and the shop's purchase orders ("btbOrderParents", each made of the
 * "btbOrders" named in its orders, one a seller, and their goods in "btbOrderItems"), which the
 * shop's purchase cart ("cart") becomes.
 */
class MainRequests {

	/** The order statuses of each order tab (0 to 3), per flow. */
	private static final Map<String, List<String>> TABS = new HashMap<String, List<String>>();

	/** The statuses of the old order screens' status codes ("0" new...). */
	private static final Map<String, List<String>> OLD_STATUSES = new HashMap<String, List<String>>();

	static {
		TABS.put("A", Arrays.asList("15,16", "18", "3", "4,13,14"));
		TABS.put("B", Arrays.asList("6,0", "7,17", "3,10,18", "4,11,12"));
		OLD_STATUSES.put("0", Arrays.asList("6"));
		OLD_STATUSES.put("1", Arrays.asList("7", "18"));
		OLD_STATUSES.put("2", Arrays.asList("17"));
		OLD_STATUSES.put("3", Arrays.asList("3"));
		OLD_STATUSES.put("4", Arrays.asList("4", "12", "13", "14"));
	}

	private final Store store;

	MainRequests(Store store) {
		this.store = store;
	}

	void register(Map<String, Handler> handlers) {
		final Handler login = handlers.get("Loginin");
		handlers.put("Loginin", request -> dashboard(login.handle(request)));
		handlers.put("GetRouteSkip", request -> packet("1", store.table("routes").get(0)));
		handlers.put("UpdateShopStatus", this::shopStatus);
		handlers.put("IndexCommoditySpecification", this::goods);
		handlers.put("GetCommodityListSpecification", this::goodsByName);
		handlers.put("GetListexamineSpecification", this::goodsInReview);
		handlers.put("Nostock", this::lowStock);
		handlers.put("Addnostock", this::restock);
		handlers.put("InventoryCommodity", this::changeGoods);
		handlers.put("DeleteStock", this::deleteGoods);
		handlers.put("ReleasePublish", this::publish);
		handlers.put("GetOrderform", this::orderForms);
		handlers.put("GetListOrder", this::orderDetail);
		handlers.put("AcceptOrder", request -> moveOrder(request, "6", "7", "接单成功"));
		handlers.put("RejectOrder", request -> moveOrder(request, "6", "12", "已拒单"));
		handlers.put("ConfirmOrder", request -> moveOrder(request, "18", "3", "订单已确认"));
		handlers.put("ConfirmRefund", request -> moveOrder(request, "13", "14", "已同意退款"));
		handlers.put("AddFeedback", this::feedback);
		handlers.put("FindBtbOrdersBuyer", this::purchaseOrders);
		handlers.put("AddBtbOrder", this::addPurchaseOrder);
		handlers.put("FindBtbOrdersSeller", this::soldOrders);
		handlers.put("UpdBtbOrderParent", this::changePurchaseOrder);
	}

	/**
	 * A shop's LoginResult with its dashboard: status and hours, and the number of its orders in
	 * each tab of its flow (unProcessOrder, unConfirmOrder, confirmOrder, closeOrder).
	 */
	private Reply dashboard(Reply login) {
		JsonObject result = JsonParser.parseString(login.message).getAsJsonObject();
		String shopId = string(result, "shopId");
		JsonObject dashboard = store.find("dashboards", "shopId", shopId == null ? "" : shopId);
		if (dashboard == null) {
			return login;
		}
		for (Map.Entry<String, JsonElement> field : dashboard.entrySet()) {
			result.add(field.getKey(), field.getValue());
		}
		String[] counters = { "unProcessOrder", "unConfirmOrder", "confirmOrder", "closeOrder" };
		List<String> tabs = TABS.get(route());
		for (int tab = 0; tab < counters.length; tab++) {
			int count = 0;
			for (JsonElement order : store.select("orders", "companyId", shopId)) {
				JsonObject o = order.getAsJsonObject();
				count += route().equals(string(o, "flow"))
						&& Arrays.asList(tabs.get(tab).split(",")).contains(string(o, "orderStatus")) ? 1 : 0;
			}
			result.addProperty(counters[tab], String.valueOf(count));
		}
		return Reply.ok(result.toString());
	}

	private String route() {
		return string(store.table("routes").get(0).getAsJsonObject(), "route");
	}

	/** ShopStatus{shopId, status: "1" open, "0" resting, "2" open in its hours} → StatusBean. */
	private Reply shopStatus(Request request) {
		JsonObject bean = request.json.getAsJsonObject();
		JsonObject dashboard = store.find("dashboards", "shopId", string(bean, "shopId"));
		if (dashboard != null) {
			dashboard.addProperty("busistatus", string(bean, "status"));
		}
		return status(dashboard != null, null);
	}

	/** CP{svcCont: ICommodityBean{busId, pageNum, pageSize, status}} → CP{svcCont: that page of the shop's goods in that status}. */
	private Reply goods(Request request) {
		JsonObject query = svcJson(request);
		JsonArray matches = new JsonArray();
		for (JsonElement goods : store.select("goods", "shopId", string(query, "busId"))) {
			if (string(query, "status").equals(string(goods.getAsJsonObject(), "status"))) {
				matches.add(commodity(goods.getAsJsonObject()));
			}
		}
		int size = query.get("pageSize").getAsInt();
		int skip = (Math.max(query.get("pageNum").getAsInt(), 1) - 1) * size;
		JsonArray page = new JsonArray();
		for (int i = skip; i < matches.size() && i < skip + size; i++) {
			page.add(matches.get(i));
		}
		return packet("1", page);
	}

	/** CP{svcCont: CommodityBean{commodityId: the shop, name}} → CP{svcCont: the shop's goods whose name holds it}. */
	private Reply goodsByName(Request request) {
		JsonObject query = svcJson(request);
		JsonArray matches = new JsonArray();
		for (JsonElement goods : store.select("goods", "shopId", string(query, "commodityId"))) {
			if (string(goods.getAsJsonObject(), "name").contains(string(query, "name"))) {
				matches.add(commodity(goods.getAsJsonObject()));
			}
		}
		return packet("1", matches);
	}

	/** CP{svcCont: ExamineBean{shopId}} → CP{svcCont: the shop's goods whose goods or offer are not (yet) passed, as RespExamineBeans}. */
	private Reply goodsInReview(Request request) {
		JsonArray matches = new JsonArray();
		for (JsonElement element : store.select("goods", "shopId", string(svcJson(request), "shopId"))) {
			JsonObject goods = commodity(element.getAsJsonObject());
			if (!"1".equals(string(goods, "type")) || !"1".equals(string(goods, "audit_flag"))) {
				JsonObject bean = new JsonObject();
				for (String field : new String[] { "nId", "name", "logoUrl", "publish_type", "publish_id", "audit_flag" }) {
					bean.add(field, goods.get(field));
				}
				bean.add("status", goods.get("type"));
				matches.add(bean);
			}
		}
		return packet("1", matches);
	}

	/** Reqnostock{shopId, pageSize, pageNum} → NoStockPage: that page of the shop's goods with fewer than 5 in stock. */
	private Reply lowStock(Request request) {
		JsonObject query = request.json.getAsJsonObject();
		JsonArray matches = new JsonArray();
		for (JsonElement element : store.select("goods", "shopId", string(query, "shopId"))) {
			JsonObject goods = element.getAsJsonObject();
			if (number(goods, "stock") < 5) {
				JsonObject nostock = new JsonObject();
				nostock.add("commodityId", goods.get("nId"));
				nostock.add("num", goods.get("stock"));
				nostock.add("price", goods.get("price"));
				nostock.add("logo", goods.get("logo"));
				nostock.add("name", goods.get("name"));
				matches.add(nostock);
			}
		}
		int size = query.get("pageSize").getAsInt();
		int skip = (Math.max(query.get("pageNum").getAsInt(), 1) - 1) * size;
		JsonArray page = new JsonArray();
		for (int i = skip; i < matches.size() && i < skip + size; i++) {
			page.add(matches.get(i));
		}
		JsonObject result = new JsonObject();
		result.add("list_nostock", page);
		return Reply.ok(result.toString());
	}

	/** ReqCompanyNameBean{commodityId, num, price} → StatusBean: the goods' new stock. */
	private Reply restock(Request request) {
		JsonObject bean = request.json.getAsJsonObject();
		JsonObject goods = store.find("goods", "nId", string(bean, "commodityId"));
		if (goods != null && number(bean, "num") >= 0) {
			goods.addProperty("stock", string(bean, "num"));
		}
		return status(goods != null, null);
	}

	/** InventoryCommodity{commodityId, price, product_category, shopId, status, stock} → StatusBean: the goods saved, put on or taken off sale. */
	private Reply changeGoods(Request request) {
		JsonObject bean = request.json.getAsJsonObject();
		JsonObject goods = shopGoods(string(bean, "commodityId"), string(bean, "shopId"));
		if (goods != null) {
			goods.addProperty("price", String.format("%.2f", number(bean, "price")));
			goods.addProperty("stock", string(bean, "stock"));
			goods.addProperty("status", string(bean, "status"));
		}
		return status(goods != null, null);
	}

	/** DelStock{commodityId, shopId} → StatusBean: the goods deleted. */
	private Reply deleteGoods(Request request) {
		JsonObject bean = request.json.getAsJsonObject();
		JsonObject goods = shopGoods(string(bean, "commodityId"), string(bean, "shopId"));
		return status(goods != null && store.table("goods").remove(goods), null);
	}

	/** CP{svcCont: SupplierBean{flag, publish_id}} → CP: the goods of that offer published (flag true) or withdrawn. */
	private Reply publish(Request request) {
		JsonObject bean = svcJson(request);
		JsonObject goods = store.find("goods", "publish_id", string(bean, "publish_id"));
		if (goods == null) {
			return packet("0", null);
		}
		goods.addProperty("is_publish", bean.get("flag").getAsBoolean() ? "1" : "0");
		return packet("1", null);
	}

	/** ReqOrderformBean{orderStatus, pageNum, pageSize, shopId} → RespOrderFormPage: that page of the shop's orders in that status. */
	private Reply orderForms(Request request) {
		JsonObject query = request.json.getAsJsonObject();
		List<String> statuses = OLD_STATUSES.get(string(query, "orderStatus"));
		JsonArray forms = new JsonArray();
		for (JsonElement element : store.select("orders", "companyId", string(query, "shopId"))) {
			JsonObject order = element.getAsJsonObject();
			if (statuses != null && statuses.contains(string(order, "orderStatus"))) {
				JsonObject shipping = order.getAsJsonObject("shipping");
				JsonObject form = new JsonObject();
				form.add("id", order.get("id"));
				form.add("orderformId", order.get("orderSn"));
				form.addProperty("address", string(shipping, "area") + string(shipping, "address"));
				form.add("name", shipping.get("consignee"));
				form.add("tel", shipping.get("phone"));
				form.add("totalmoney", order.get("totalAmount"));
				form.add("ordertime", order.get("createDate"));
				forms.add(form);
			}
		}
		int size = query.get("pageSize").getAsInt();
		int skip = (Math.max(query.get("pageNum").getAsInt(), 1) - 1) * size;
		JsonArray page = new JsonArray();
		for (int i = skip; i < forms.size() && i < skip + size; i++) {
			page.add(forms.get(i));
		}
		JsonObject result = new JsonObject();
		result.add("respOrderformBean", page);
		return Reply.ok(result.toString());
	}

	/** ReqOrderBean{orderId, userId: the shop's user} → RespOrderBean: the order of that shop. */
	private Reply orderDetail(Request request) {
		JsonObject query = request.json.getAsJsonObject();
		JsonObject shop = store.find("shops", "userId", string(query, "userId"));
		JsonObject order = store.find("orders", "id", string(query, "orderId"));
		if (shop == null || order == null || !string(shop, "shopId").equals(string(order, "companyId"))) {
			return Reply.fail("no such order");
		}
		JsonObject shipping = order.getAsJsonObject("shipping");
		JsonObject detail = new JsonObject();
		detail.add("orderNo", order.get("orderSn"));
		detail.add("username", shipping.get("consignee"));
		detail.add("contact", shipping.get("phone"));
		detail.add("tel", shipping.get("phone"));
		detail.add("time", order.get("createDate"));
		detail.add("totalMoney", order.get("totalAmount"));
		detail.add("backReason", order.get("refundReason"));
		detail.add("list", order.get("orderItemList"));
		return Reply.ok(detail.toString());
	}

	/**
	 * OrderInfo{id, companyId, refuseReason?, verificationCode?} → StatusBean{status, property1}:
	 * the shop's order moves from one status to the next; ConfirmOrder needs the buyer's code.
	 */
	private Reply moveOrder(Request request, String from, String to, String done) {
		JsonObject info = request.json.getAsJsonObject();
		JsonObject order = store.find("orders", "id", string(info, "id"));
		if (order == null || !string(order, "companyId").equals(string(info, "companyId"))) {
			return status(false, "订单不存在");
		}
		if (!from.equals(string(order, "orderStatus"))) {
			return status(false, "订单状态已变更，请刷新后再试");
		}
		String code = string(order, "verificationCode");
		if ("ConfirmOrder".equals(request.id) && (code == null || !code.equals(string(info, "verificationCode")))) {
			return status(false, "验证码错误");
		}
		order.addProperty("orderStatus", to);
		if (info.has("refuseReason")) {
			order.add("refuseReason", info.get("refuseReason"));
		}
		return status(true, done);
	}

	/** Feedback{content, shopId, status, username} → StatusBean: kept with the others. */
	private Reply feedback(Request request) {
		JsonObject bean = request.json.getAsJsonObject();
		boolean kept = string(bean, "content") != null && string(bean, "shopId") != null;
		if (kept) {
			store.table("feedbacks").add(bean);
		}
		return status(kept, null);
	}

	/** CP{svcCont: VipBtbOrderParent{company_id}, currentPage, pageSize} → CP{svcCont: that page of the shop's purchase orders, each with its agency orders}. */
	private Reply purchaseOrders(Request request) {
		JsonArray parents = new JsonArray();
		for (JsonElement element : store.select("btbOrderParents", "company_id", string(svcJson(request), "company_id"))) {
			JsonObject parent = element.getAsJsonObject().deepCopy();
			JsonArray children = new JsonArray();
			for (JsonElement sn : parent.remove("orders").getAsJsonArray()) {
				children.add(store.find("btbOrders", "sn", sn.getAsString()));
			}
			parent.add("list", children);
			parents.add(parent);
		}
		return packet("1", page(parents, request.json.getAsJsonObject()));
	}

	/**
	 * CP{svcCont: VipBtbOrderParent{company_id}} → CP{svcCont: the new purchase order}: the shop's
	 * cart lines, at the price the cart shows, become an unpaid purchase order made of one agency
	 * order a seller, delivered to the shop's default address; the cart is emptied. Refused when
	 * the cart is empty.
	 */
	private Reply addPurchaseOrder(Request request) {
		String shopId = string(svcJson(request), "company_id");
		JsonArray lines = store.select("cart", "userId", shopId == null ? "" : shopId);
		if (lines.size() == 0) {
			return packet("0", null);
		}
		Date now = new Date();
		String id = String.valueOf(8001 + store.table("btbOrderParents").size());
		String sn = new SimpleDateFormat("yyyyMMdd").format(now) + id;
		JsonObject buyer = store.find("shops", "shopId", shopId);
		JsonObject address = null;
		for (JsonElement book : store.select("areaBooks", "companyId", shopId)) {
			if (book.getAsJsonObject().get("isDefault").getAsBoolean()) {
				address = book.getAsJsonObject();
			}
		}
		JsonObject parent = new JsonObject();
		parent.addProperty("id", id);
		parent.addProperty("company_id", shopId);
		parent.addProperty("sn", "CG" + sn);
		parent.addProperty("status", "1");
		parent.addProperty("distribution", "0");
		parent.addProperty("freight", "");
		parent.addProperty("create_date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now));
		parent.add("orders", new JsonArray());
		Map<String, JsonObject> bySeller = new LinkedHashMap<String, JsonObject>();
		double total = 0;
		for (JsonElement element : lines) {
			JsonObject line = element.getAsJsonObject();
			JsonObject product = store.find("supplierProducts", "product_id", string(line, "productId"));
			double price = CatalogueRequests.cartPrice(store, product).getAsDouble();
			int quantity = line.get("num").getAsInt();
			JsonObject order = bySeller.get(string(product, "company_id"));
			if (order == null) {
				order = parent.deepCopy();
				order.remove("id");
				order.remove("company_id");
				order.remove("orders");
				order.addProperty("sn", "B2B" + sn + (bySeller.size() + 1));
				order.add("seller_id", product.get("company_id"));
				order.add("company_name", product.get("company_name"));
				order.addProperty("buyer_id", shopId);
				order.add("buyer_name", buyer.get("shopname"));
				order.add("contact", address != null ? address.get("name") : buyer.get("shopname"));
				order.add("phone", address != null ? address.get("phone") : buyer.get("phone"));
				order.addProperty("product_count", "0");
				order.addProperty("total_price", "0.00");
				bySeller.put(string(product, "company_id"), order);
				parent.getAsJsonArray("orders").add(string(order, "sn"));
				store.table("btbOrders").add(order);
			}
			JsonObject item = new JsonObject();
			item.add("order_sn", order.get("sn"));
			item.add("product_id", product.get("product_id"));
			item.add("name", product.get("full_name"));
			item.add("min_image", product.get("min_image"));
			item.addProperty("price", String.format("%.2f", number(product, "price")));
			item.addProperty("product_price", String.format("%.2f", price));
			item.addProperty("quantity", String.valueOf(quantity));
			store.table("btbOrderItems").add(item);
			order.addProperty("product_count", String.valueOf(Integer.parseInt(string(order, "product_count")) + quantity));
			order.addProperty("total_price", String.format("%.2f", number(order, "total_price") + price * quantity));
			total += price * quantity;
			store.table("cart").remove(line);
		}
		parent.addProperty("total_price", String.format("%.2f", total));
		store.table("btbOrderParents").add(parent);
		return packet("1", parent);
	}

	/** CP{svcCont: VipBtbOrderParent{company_id}, currentPage, pageSize} → CP{svcCont: that page of the agency orders the shop sells}. */
	private Reply soldOrders(Request request) {
		JsonArray sold = store.select("btbOrders", "seller_id", string(svcJson(request), "company_id"));
		return packet("1", page(sold, request.json.getAsJsonObject()));
	}

	/** CP{svcCont: VipBtbOrderParent{id, status}}: an unpaid purchase order is cancelled (5), a paid one waits for its refund (6). */
	private Reply changePurchaseOrder(Request request) {
		JsonObject change = svcJson(request);
		JsonObject parent = store.find("btbOrderParents", "id", string(change, "id"));
		String to = string(change, "status");
		if (parent == null || !(("1".equals(string(parent, "status")) && "5".equals(to))
				|| ("2".equals(string(parent, "status")) && "6".equals(to)))) {
			return packet("0", null);
		}
		parent.addProperty("status", to);
		for (JsonElement sn : parent.getAsJsonArray("orders")) {
			store.find("btbOrders", "sn", sn.getAsString()).addProperty("status", to);
		}
		return packet("1", null);
	}

	/**
	 * The goods as the goods screens read a CommodityResult: state is the sale status, type the
	 * goods' review (passed when it has none: taken from a supplier), audit_flag the review of its
	 * wholesale offer (of the goods when it has none).
	 */
	private JsonObject commodity(JsonObject goods) {
		JsonObject result = goods.deepCopy();
		result.add("state", goods.get("status"));
		result.addProperty("type", string(goods, "audit_flag") == null ? "1" : string(goods, "audit_flag"));
		JsonObject offer = store.find("publishes", "publish_id", string(goods, "publish_id") == null ? "" : string(goods, "publish_id"));
		if (offer != null) {
			result.add("audit_flag", offer.get("audit_flag"));
		}
		return result;
	}

	private JsonObject shopGoods(String nId, String shopId) {
		JsonObject goods = store.find("goods", "nId", nId == null ? "" : nId);
		return goods != null && string(goods, "shopId").equals(shopId) ? goods : null;
	}
	private static Reply status(boolean done, String property1) {
		JsonObject status = new JsonObject();
		status.addProperty("status", done ? "1" : "0");
		if (property1 != null) {
			status.addProperty("property1", property1);
		}
		return Reply.ok(status.toString());
	}
	private static double number(JsonObject object, String field) {
		try {
			return Double.parseDouble(string(object, field));
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
