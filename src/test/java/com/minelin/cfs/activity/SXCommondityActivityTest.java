/*
 * Drives the screen that adds library products to the shop in two ways: by category on the first
 * radio tab, and through the search screen on the second. A product chosen by category gets a
 * price and a stock typed on its own row before it is added. A search returns its ticked rows to
 * this screen as an activity result, which the test delivers by hand with the same intent the
 * screen asked with.
 */
package com.minelin.cfs.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.minelin.cfs.R;
import com.minelin.cfs.ui.control.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class SXCommondityActivityTest extends GoodsScreens {

	/**
	 * Edits and presses the very row view it is given, so a second call on the same row exercises
	 * the duplicate check for that product.
	 */
	private static void add(View row, String price, String stock) {
		((TextView) row.findViewById(R.id.et2_price)).setText(price);
		((TextView) row.findViewById(R.id.et_ku)).setText(stock);
		row.findViewById(R.id.btn_add).performClick();
	}

	@Test
	public void productsOfACategoryJoinTheShopAtThePriceAndStockTyped() {
		SXCommondityActivity screen = start(SXCommondityActivity.class);
		chooseCategory(screen, R.id.radio0, "12", "酒水饮料");
		XListView found = (XListView) screen.findViewById(R.id.lv_select);
		waitForItems(found, 3);
		View row = row(found, 1);
		assertEquals("3.00", text(row, R.id.et2_price));
		// An empty price is refused with the price prompt even though a stock is typed.
		add(row, "", "12");
		assertEquals("请输入价格", toast());
		// The stored product takes the typed 3.2, not the 3.00 the row showed.
		add(row, "3.2", "12");
		waitForToast("添加成功");
		waitForItems(list(screen, R.id.lv_selected), 1);
		assertEquals("12", field(goods("baseId", "7002"), "stock"));
		assertEquals("3.2", field(goods("baseId", "7002"), "price"));
		add(row, "3.2", "12");
		assertEquals("您已添加过此商品", toast());
	}

	@Test
	public void theProductsPickedInTheSearchAreTheOnesToAdd() {
		SXCommondityActivity screen = start(SXCommondityActivity.class);
		click(screen, R.id.radio1);
		// The search is started with the intent the screen itself asked with, so it opens as the
		// real flow opens it.
		IntentForResult asked = startedForResult(screen, SearchGoodsActivity.class);
		SearchGoodsActivity search = start(SearchGoodsActivity.class, asked.intent);
		XListView results = (XListView) search.findViewById(R.id.lv_kinds);
		waitForItems(results, 6);
		type(search, R.id.edt_search, "可乐");
		click(search, R.id.iv_search);
		waitForItems(results, 2);
		row(results, 0).findViewById(R.id.cb_select).performClick();
		row(results, 1).findViewById(R.id.cb_select).performClick();
		search.finish();

		// Only this delivered result fills the first screen's list; finishing the search alone
		// changes nothing there.
		giveResult(screen, asked.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		XListView found = (XListView) screen.findViewById(R.id.lv_select);
		waitForItems(found, 2);
		assertEquals("百事可乐 330ml", text(row(found, 1), R.id.name));
	}
}
