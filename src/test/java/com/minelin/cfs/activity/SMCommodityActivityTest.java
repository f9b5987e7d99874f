/*
 * Tests the scan-result screen, which takes the scanned code from the "YaoYao" preferences, looks
 * the product up and shows it in lv_sm. Typing a stock and clicking add creates a goods record for
 * the shop and lists it in saomiao_lv. Also covers an empty stock, a product with no price, a
 * product the shop already has, and an empty code.
 */
package com.minelin.cfs.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.minelin.cfs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SMCommodityActivityTest extends GoodsScreens {

	/** Nothing starts it; it reads the code the scanner leaves in the preferences. */
	private SMCommodityActivity scanned(String code) {
		// commit() writes at once, so the code is there when the screen starts and reads it.
		app().getSharedPreferences("YaoYao", 0).edit().putString("resultString", code).commit();
		return start(SMCommodityActivity.class);
	}

	@Test
	public void aScannedProductIsAddedWithTheStockTyped() {
		SMCommodityActivity screen = scanned("6901234567002");
		waitForItems(list(screen, R.id.lv_sm), 1);
		View row = rowOf(screen, R.id.lv_sm, 0);
		assertEquals("百事可乐 330ml", text(row, R.id.name));
		((TextView) row.findViewById(R.id.et_ku)).setText("");
		row.findViewById(R.id.btn_add).performClick();
		assertEquals("请输入库存", toast());
		((TextView) row.findViewById(R.id.et_ku)).setText("60");
		row.findViewById(R.id.btn_add).performClick();
		waitForItems(list(screen, R.id.saomiao_lv), 1);
		assertEquals("60", field(goods("baseId", "7002"), "stock"));
		// The new goods record takes its price from the scanned product, stored as "3.0".
		assertEquals("3.0", field(goods("baseId", "7002"), "price"));
	}

	@Test
	public void aProductWithNoPriceShowsAnEmptyPrice() {
		JsonObject product = backend.store.find("baseProducts", "id", "7001");
		// The price is taken off the stored product to load one without a price, and put back in
		// finally because the backend store outlives the test.
		JsonElement price = product.remove("price");
		try {
			SMCommodityActivity screen = scanned("6901234567001");
			waitForItems(list(screen, R.id.lv_sm), 1);
			assertEquals("", text(rowOf(screen, R.id.lv_sm, 0), R.id.et2_price));
		} finally {
			product.add("price", price);
		}
	}

	@Test
	public void aProductTheShopHasIsNotAddedAgain() {
		SMCommodityActivity screen = scanned("6901234567003");
		waitForItems(list(screen, R.id.lv_sm), 1);
		View row = rowOf(screen, R.id.lv_sm, 0);
		((TextView) row.findViewById(R.id.et_ku)).setText("10");
		row.findViewById(R.id.btn_add).performClick();
		waitForToast("此商品已被添加过，不能重复添加");
		// A second add of a product the shop has leaves a single goods record for it.
		assertEquals(1, records("goods", "baseId", "7003").size());
	}

	@Test
	public void noCodeIsRefused() {
		// An empty code finds no product and shows the rescan toast.
		scanned("");
		waitForToast("未能查找商品，请重新扫描");
	}
}
