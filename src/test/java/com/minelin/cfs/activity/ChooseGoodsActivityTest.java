/*
 * Exercises ChooseGoodsActivity, the offer list opened by a category id or a keyword, together
 * with the cart and order screens it leads to, against the shared backend. Each test opens the
 * screen with a single "sort_id" or "keyword" extra. It then waits for the list's wrapped adapter
 * to hold the expected number of rows before reading rows or clicking. Rows are built through the
 * adapter, and stored effects are checked in the store's goods, cart and btbOrderParents records.
 * The shelf and cart tests change records of shop 1001, so the order test first clears that shop's
 * cart to get known totals.
 */
package com.minelin.cfs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorbebex.cy.bean.entity.SupplierBean;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.minelin.cfs.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChooseGoodsActivityTest extends CatalogueScreens {

	/** As the find-sources screen or the category tree start it: with a "keyword" or a "sort_id". */
	private ChooseGoodsActivity open(String extra, String value) {
		// Each call builds a new screen, so a test can open a second one to see state reloaded
		// from the backend.
		return start(ChooseGoodsActivity.class, new Intent(app(), ChooseGoodsActivity.class).putExtra(extra, value));
	}

	private static PullToRefreshListView pullList(ChooseGoodsActivity screen) {
		return (PullToRefreshListView) screen.findViewById(android.R.id.list);
	}

	/**
	 * The pull-to-refresh wrapper holds the real ListView; items() reads through it and strips the
	 * header and footer adapter.
	 */
	private static ListView list(ChooseGoodsActivity screen) {
		return pullList(screen).getRefreshableView();
	}

	@Test
	public void aCategoryListsItsOffersAndARowOpensTheProduct() {
		ChooseGoodsActivity screen = open("sort_id", "21");
		ListView list = list(screen);
		waitForItems(list, 2);
		View apples = row(list, 0);
		assertEquals("红富士苹果 5kg", text(apples, R.id.tv_name));
		assertEquals("￥38.00", text(apples, R.id.tv_price));
		assertEquals("商家名称：鲜丰果业", text(apples, R.id.tv_shopname));
		assertEquals("最低采购量:3", text(apples, R.id.tv_lowshop1));
		assertEquals("加入我的货架", text(apples, R.id.tv_want_buy));
		// By the time the rows have arrived, the loading view is hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.loading_view).getVisibility());

		// Taps the row's root layout rather than making an item click on the list; the second row
		// passes product 202 and publish 506 in its SupplierBean.
		row(list, 1).findViewById(R.id.root_layout).performClick();
		SupplierBean bean = (SupplierBean) started(screen, GoodDetailsActivity.class).getSerializableExtra("intent_company");
		assertEquals("202", bean.getProduct_id());
		assertEquals("506", bean.getPublish_id());
	}

	@Test
	public void aKeywordFindsProductsOrSuppliersByName() {
		ChooseGoodsActivity screen = open("keyword", "牛肉");
		ListView list = list(screen);
		waitForItems(list, 1);
		assertEquals("香辣牛肉干 250g", text(row(list, 0), R.id.tv_name));

		((TextView) screen.findViewById(R.id.search_et)).setText("鲜丰");
		// With 鲜丰 typed, tapping radio1 searches again with the new word, and its three offers
		// replace the single keyword result.
		screen.findViewById(R.id.radio1).performClick();
		waitForItems(list, 3);
		assertEquals("有机西红柿 2kg", text(row(list, 2), R.id.tv_name));
		assertTrue(screen.findViewById(R.id.radio1).isClickable());
	}

	@Test
	public void theSearchButtonSearchesWhatTheTickedRadioSays() {
		// RADIO is static, so the value set before open() is the one the new screen starts with.
		ChooseGoodsActivity.RADIO = "2"; // as 找商家 on an earlier screen left it
		ChooseGoodsActivity screen = open("keyword", "牛肉");
		ListView list = list(screen);
		waitForItems(list, 1);

		// Tapping radio1 repeats the search for 牛肉 in the newly chosen mode, and this time nothing
		// is found.
		screen.findViewById(R.id.radio1).performClick();
		waitForToast("未搜索到相应商品");
		((TextView) screen.findViewById(R.id.search_et)).setText("鲜丰");
		// tv_search then searches 鲜丰 in the mode the last radio tap left, giving the supplier's
		// three offers.
		screen.findViewById(R.id.tv_search).performClick();
		waitForItems(list, 3);
		assertEquals("商家名称：鲜丰果业", text(row(list, 0), R.id.tv_shopname));
	}

	@Test
	public void aSearchNeedsAWordAndSaysWhenNothingMatches() {
		ChooseGoodsActivity screen = open("keyword", "牛肉");
		waitForItems(list(screen), 1);
		TextView text = (TextView) screen.findViewById(R.id.search_et);

		// With no word entered, tv_search and radio0 each refuse to search, and each shows its own
		// toast.
		text.setText("");
		screen.findViewById(R.id.tv_search).performClick();
		assertEquals("请您输入商品名称", toast());
		screen.findViewById(R.id.radio0).performClick();
		assertEquals("请输入您要查询的商品", toast());

		// A word with no match empties the list rather than leaving the old rows.
		text.setText("榴莲");
		screen.findViewById(R.id.tv_search).performClick();
		waitForToast("未搜索到相应商品");
		assertEquals(0, items(list(screen)).getCount());
		// A ListView keeps its own item count, which matches the adapter only after it has been
		// told of the change, so a missed notify fails here.
		assertEquals("the list shows the rows it has", list(screen).getAdapter().getCount(), list(screen).getCount());
	}

	@Test
	public void pullingUpPastTheLastOfferSaysSo() throws Exception {
		// Category 11 has exactly the 2 offers already shown, so a pull from the end loads
		// nothing: the toast appears and the count stays 2.
		ChooseGoodsActivity screen = open("sort_id", "11");
		waitForItems(list(screen), 2);
		pull(pullList(screen), PullToRefreshBase.Mode.PULL_FROM_END);
		waitForToast("已加载到底部");
		assertEquals(2, items(list(screen)).getCount());
	}

	@Test
	public void anOfferGoesOnTheShopsShelfOnce() {
		ChooseGoodsActivity screen = open("sort_id", "22");
		ListView list = list(screen);
		waitForItems(list, 1);
		row(list, 0).findViewById(R.id.tv_want_buy).performClick();
		waitForToast("添加我的货架成功");
		// Once the shelf add has succeeded, the button is disabled.
		assertFalse(row(list, 0).findViewById(R.id.tv_want_buy).isEnabled());

		// Exactly one goods record exists for product 203, owned by shop 1001 and carrying the
		// offer's name; its status is asserted as "0".
		List<JsonObject> goods = records("goods", "product_id", "203");
		assertEquals(1, goods.size());
		assertEquals("1001", goods.get(0).get("shopId").getAsString());
		assertEquals("有机西红柿 2kg", goods.get(0).get("name").getAsString());
		assertEquals("0", goods.get(0).get("status").getAsString());

		// A fresh screen shows the shelved label, so that state comes from the backend and not
		// from the first screen's button.
		ChooseGoodsActivity again = open("sort_id", "22");
		waitForItems(list(again), 1);
		assertEquals("已加入货架", text(row(list(again), 0), R.id.tv_want_buy));
	}

	@Test
	public void aSearchRightAfterTheShelfTapOutlivesTheShelfReply() {
		ChooseGoodsActivity screen = open("sort_id", "13");
		waitForItems(list(screen), 1);
		// The shelf request and the search are in flight together. Waiting for both toasts, in
		// either order, shows that neither reply is lost and that the empty search result is what
		// the list ends with.
		row(list(screen), 0).findViewById(R.id.tv_want_buy).performClick();
		((TextView) screen.findViewById(R.id.search_et)).setText("榴莲");
		screen.findViewById(R.id.tv_search).performClick();
		waitUntil(() -> ShadowToast.showedToast("添加我的货架成功") && ShadowToast.showedToast("未搜索到相应商品"));
		assertEquals(0, items(list(screen)).getCount());
	}

	@Test
	public void aQuantityFromTheMinimumUpGoesIntoTheCartWhichTheCartScreenShows() {
		ChooseGoodsActivity screen = open("sort_id", "21");
		ListView list = list(screen);
		waitForItems(list, 2);

		row(list, 0).findViewById(R.id.tv_buy_more).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText num = (EditText) dialog.findViewById(R.id.edt_num);
		// The dialog opens at the offer's minimum purchase of 3, the figure shown on the row.
		assertEquals("3", num.getText().toString());
		// Minus at the minimum is refused and the 3 is kept.
		dialog.findViewById(R.id.rl_minus_sign).performClick();
		assertEquals("购买数量不能少于最低采购量", toast());
		assertEquals("3", num.getText().toString());
		// A typed 2 is refused on confirm, with a slightly different toast, and the dialog stays
		// open.
		num.setText("2");
		dialog.findViewById(R.id.btnSure).performClick();
		assertEquals("购买数量不能少于最低采购数量", toast());
		assertTrue(dialog.isShowing());
		// Two plus taps take 2 to 4, which is accepted and closes the dialog.
		dialog.findViewById(R.id.rl_plus).performClick();
		dialog.findViewById(R.id.rl_plus).performClick();
		dialog.findViewById(R.id.btnSure).performClick();
		assertFalse(dialog.isShowing());
		waitForToast("添加购物车成功");

		row(list, 0).findViewById(R.id.tv_buy_more).performClick();
		// The second add, at the default 3, merges into the same line: one record for product 201
		// with 4 + 3 = 7.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
		waitUntil(() -> records("cart", "productId", "201").size() == 1
				&& records("cart", "productId", "201").get(0).get("num").getAsInt() == 7);
		assertEquals("1001", records("cart", "productId", "201").get(0).get("userId").getAsString());

		screen.findViewById(R.id.bottom_layout).performClick();
		// The cart screen is started with the exact intent the bottom bar recorded.
		MyPackageActivity cart = start(MyPackageActivity.class, started(screen, MyPackageActivity.class));
		ListView lines = (ListView) cart.findViewById(R.id.lv_cart);
		waitForItems(lines, 1);
		assertEquals("红富士苹果 5kg", text(row(lines, 0), R.id.tv_name));
		assertEquals("×7", text(row(lines, 0), R.id.tv_num));
		// 7 × ￥38.00 = ￥266.00.
		assertEquals("合计：￥266.00", text(cart.getWindow().getDecorView(), R.id.tv_total));
	}

	@Test
	public void theCartIsOrderedAsAnUnpaidPurchaseOrderAndEmptied() {
		// Resets shop 1001's cart under the store's lock to two known lines: 4 of product 201 and
		// 10 of product 101.
		synchronized (backend.store) {
			backend.store.table("cart").asList().removeIf(line -> line.getAsJsonObject().get("userId").getAsString().equals("1001"));
			backend.store.table("cart").add(GSON.toJsonTree(Map.of("userId", "1001", "productId", "201", "num", 4)));
			backend.store.table("cart").add(GSON.toJsonTree(Map.of("userId", "1001", "productId", "101", "num", 10)));
		}
		MyPackageActivity cart = start(MyPackageActivity.class);
		waitForItems((ListView) cart.findViewById(R.id.lv_cart), 2);
		cart.findViewById(R.id.btn_submit).performClick();
		SubmitOrderActivity submit = start(SubmitOrderActivity.class, started(cart, SubmitOrderActivity.class));
		waitForItems((ListView) submit.findViewById(R.id.lv_cart), 2);
		submit.findViewById(R.id.btn_submit).performClick();
		waitUntil(submit::isFinishing);

		List<JsonObject> orders = records("btbOrderParents", "company_id", "1001");
		// The order checked is the last stored for company 1001; its sn is read back to build the
		// expected toast.
		JsonObject order = orders.get(orders.size() - 1);
		// 352.00 is 4 × 38.00 = 152.00 for product 201, plus 200.00 for the 10 units of product
		// 101.
		assertEquals("下单成功，订单号：" + order.get("sn").getAsString() + "，合计：￥352.00", toast());
		assertEquals("1", order.get("status").getAsString());
		assertEquals(2, order.getAsJsonArray("orders").size());
		assertEquals(0, records("cart", "userId", "1001").size());
	}
}
