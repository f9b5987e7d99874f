package stubs.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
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
 * The requests of the order screens, on the store's orders that buyers placed with the shops:
 * "orders" (the shop's sales as the order lists of flow A, pickup, and flow B, delivery, show
 * them), "shopOrders" (the same kind of sale as the order management lists read it), "reviews",
 * "reservations" (bookings of a service).
 */
class OrderRequests {

	/** Flow B: the statuses each tab lists (new, being delivered, done, cancelled or refused). */
	private static final Map<String, List<String>> TABS_B = map("6", "6,0", "7", "7,17", "3", "3,10,18", "4", "4,11,12");

	/** Flow A: unpaid (or part paid), paid and waiting for pickup, done, and cancelled or refunded. */
	private static final Map<String, List<String>> TABS_A = map("15", "15,16", "18", "18", "3", "3", "4", "4,13,14");

	/** Flow B: a new order is accepted or refused, the buyer signs for it or refuses it, it is settled. */
	private static final Map<String, List<String>> MOVES_B = map("6", "7,12", "7", "17,11", "17", "3");

	/** Flow A: an unpaid order is paid or cancelled, a paid one refunded; pickup is VerifyOrderVzm. */
	private static final Map<String, List<String>> MOVES_A = map("15", "18,4", "16", "18,4", "18", "13", "13", "14");

	private final Store store;

	OrderRequests(Store store) {
		this.store = store;
	}

	void register(Map<String, Handler> handlers) {
		handlers.put("SearchOrderListViewForBuyer", request -> list(request, "B", TABS_B));
		handlers.put("SearchOrderListViewFlowABuyer", request -> list(request, "A", TABS_A));
		handlers.put("QueryOrderDetils", this::detail);
		handlers.put("VerifyOrderVzm", this::verify);
		handlers.put("UpdateOrderStatus", request -> update(request, "B", MOVES_B));
		handlers.put("UpdateOrderStatusFlowA", request -> update(request, "A", MOVES_A));
		handlers.put("GetReview", request -> Reply.ok(store.select("reviews", "orderId", request.string()).toString()));
		handlers.put("SearchOrderList", this::search);
		handlers.put("FindOrdersCompany", this::findOrdersCompany);
		handlers.put("QueryReservationRecordbycompany", this::reservations);
		handlers.put("UpdateReservationRecord", this::updateReservation);
		handlers.put("FindBtbOrdersItem", this::agencyOrderItems);
	}

	/**
	 * CP{svcCont: CP{svcCont: OrderManagerBean{companyId, orderStatus}, pageSize, currentPage}} →
	 * CP{svcCont: that page of the shop's orders of the flow in the statuses of that tab}.
	 */
	private Reply list(Request request, String flow, Map<String, List<String>> tabs) {
		JsonObject page = svcCont(request.json.getAsJsonObject()).getAsJsonObject();
		JsonObject filter = svcCont(page).getAsJsonObject();
		List<String> statuses = tabs.get(filter.get("orderStatus").getAsString());
		JsonArray orders = new JsonArray();
		for (JsonElement order : store.select("orders", "companyId", filter.get("companyId").getAsString())) {
			JsonObject o = order.getAsJsonObject();
			if (flow.equals(o.get("flow").getAsString()) && statuses != null
					&& statuses.contains(o.get("orderStatus").getAsString())) {
				orders.add(shown(o));
			}
		}
		return packet("1", page(orders, page));
	}

	/** CP{svcCont: "<id>"} → CP{svcCont: the order with its goods and address}. */
	private Reply detail(Request request) {
		JsonObject order = store.find("orders", "id", svcCont(request.json.getAsJsonObject()).getAsString());
		return order == null ? Reply.fail("no such order") : packet("1", shown(order));
	}

	/**
	 * CP{svcCont: OrderVercodeBean{order_sn, verification_code}}: the code the buyer shows at pickup;
	 * when it is the order's, the paid order (18) is done (3). CP{isSuccess "0", errorText} else.
	 */
	private Reply verify(Request request) {
		JsonObject code = svcCont(request.json.getAsJsonObject()).getAsJsonObject();
		JsonObject order = store.find("orders", "orderSn", code.get("order_sn").getAsString());
		if (order == null || !"A".equals(order.get("flow").getAsString())) {
			return failed("订单不存在");
		}
		if (!"18".equals(order.get("orderStatus").getAsString())) {
			return failed("该订单不是待核销订单");
		}
		if (!code.has("verification_code")
				|| !order.get("verificationCode").getAsString().equals(code.get("verification_code").getAsString())) {
			return failed("验证码错误");
		}
		order.addProperty("orderStatus", "3");
		return packet("1", null);
	}

	/**
	 * CP{svcCont: [OrderManagerBean{id, orderStatus, paymentMethod?}]}: each order moves to its new
	 * status when the flow allows that move from the status it is in; otherwise none moves.
	 */
	private Reply update(Request request, String flow, Map<String, List<String>> moves) {
		JsonArray changes = svcCont(request.json.getAsJsonObject()).getAsJsonArray();
		List<JsonObject> orders = new ArrayList<JsonObject>();
		for (JsonElement change : changes) {
			JsonObject order = store.find("orders", "id", change.getAsJsonObject().get("id").getAsString());
			if (order == null || !flow.equals(order.get("flow").getAsString())) {
				return failed("订单不存在");
			}
			List<String> next = moves.get(order.get("orderStatus").getAsString());
			if (next == null || !next.contains(change.getAsJsonObject().get("orderStatus").getAsString())) {
				return failed("订单状态已变更，请刷新后再试");
			}
			orders.add(order);
		}
		for (int i = 0; i < orders.size(); i++) {
			JsonObject change = changes.get(i).getAsJsonObject();
			orders.get(i).add("orderStatus", change.get("orderStatus"));
			if (change.has("paymentMethod")) {
				orders.get(i).add("paymentMethod", change.get("paymentMethod"));
			}
		}
		return packet("1", null);
	}

	/** "<text>" → the orders (Order) whose number holds the text. */
	private Reply search(Request request) {
		JsonArray found = new JsonArray();
		for (JsonElement order : store.table("shopOrders")) {
			if (order.getAsJsonObject().get("sn").getAsString().contains(request.string())) {
				found.add(order);
			}
		}
		return Reply.ok(found.toString());
	}

	/**
	 * CP{svcCont: Order{order_status, company_id, sn?}, currentPage, pageSize} → CP{svcCont: that
	 * page of the company's orders in that status (whose number holds sn, when given)}.
	 */
	private Reply findOrdersCompany(Request request) {
		JsonObject page = request.json.getAsJsonObject();
		JsonObject filter = svcCont(page).getAsJsonObject();
		JsonArray orders = new JsonArray();
		for (JsonElement order : store.select("shopOrders", "company_id", filter.get("company_id").getAsString())) {
			JsonObject o = order.getAsJsonObject();
			if (o.get("order_status").getAsString().equals(filter.get("order_status").getAsString())
					&& (!filter.has("sn") || o.get("sn").getAsString().contains(filter.get("sn").getAsString()))) {
				orders.add(o);
			}
		}
		return packet("1", page(orders, page));
	}

	/** CP{svcCont: "<companyId>", pageSize, currentPage} → CP{svcCont: that page of its reservations}. */
	private Reply reservations(Request request) {
		JsonObject page = request.json.getAsJsonObject();
		return packet("1", page(store.select("reservations", "company_id", svcCont(page).getAsString()), page));
	}

	/**
	 * CP{svcCont: ReservationRecord{id, member_id, product_id, state, msg?}}: a waiting reservation
	 * (state 1, not timed out) is accepted (2) or refused (4, with the reason in msg).
	 */
	private Reply updateReservation(Request request) {
		JsonObject change = svcCont(request.json.getAsJsonObject()).getAsJsonObject();
		JsonObject record = store.find("reservations", "id", change.get("id").getAsString());
		if (record == null || !record.get("member_id").equals(change.get("member_id"))
				|| !record.get("product_id").equals(change.get("product_id"))) {
			return failed("预约不存在");
		}
		String state = change.get("state").getAsString();
		if (!"1".equals(record.get("state").getAsString()) || "1".equals(record.get("flag").getAsString())
				|| !("2".equals(state) || "4".equals(state))) {
			return failed("预约状态已变更");
		}
		record.addProperty("state", state);
		if (change.has("msg")) {
			record.add("msg", change.get("msg"));
		}
		return packet("1", null);
	}

	/** CP{svcCont: VipBtbOrder{sn...}} → CP{svcCont: the goods lines of that agency order}. */
	private Reply agencyOrderItems(Request request) {
		JsonObject order = svcCont(request.json.getAsJsonObject()).getAsJsonObject();
		return packet("1", store.select("btbOrderItems", "order_sn", order.get("sn").getAsString()));
	}
	/** An order as the shop sees it: without the flow tag and the buyer's pickup code. */
	private static JsonObject shown(JsonObject order) {
		JsonObject copy = order.deepCopy();
		copy.remove("flow");
		copy.remove("verificationCode");
		return copy;
	}

	/** The svcCont of a CommPacket, parsed (it holds JSON as text, or a plain value). */
	private static JsonElement svcCont(JsonObject packet) {
		return JsonParser.parseString(packet.get("svcCont").getAsString());
	}

	private static Reply failed(String errorText) {
		JsonObject packet = new JsonObject();
		packet.addProperty("isSuccess", "0");
		packet.addProperty("errorText", errorText);
		return Reply.ok(packet.toString());
	}

	private static Map<String, List<String>> map(String... pairs) {
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], Collections.unmodifiableList(Arrays.asList(pairs[i + 1].split(","))));
		}
		return map;
	}
}
