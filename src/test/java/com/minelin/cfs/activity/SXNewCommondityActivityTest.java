/*
 * Covers the library screen that lists products to add, filtered by a typed name or by a category,
 * and the edit screen a product opens. The edit screen refuses an empty or lone-dot price and
 * refuses a product the shop already holds.
 */
package com.minelin.cfs.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import cn.dorbebex.cy.bean.CommodityResult;

import com.minelin.cfs.R;
import com.minelin.cfs.ui.control.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SXNewCommondityActivityTest extends GoodsScreens {

	@Test
	public void theLibraryIsFoundByNameOrByCategory() {
		SXNewCommondityActivity screen = start(SXNewCommondityActivity.class);
		XListView found = (XListView) screen.findViewById(R.id.lv_select);
		waitForItems(found, 6);
		type(screen, R.id.edt_search, "可乐");
		click(screen, R.id.iv_search);
		waitForItems(found, 2);
		// A category choice narrows the list again, so the six products shrink to the one in that
		// category.
		chooseCategory(screen, R.id.radio0, "13", "粮油调味");
		waitForItems(found, 1);
		assertEquals("红烧牛肉面 五连包", text(row(found, 0), R.id.name));
	}

	@Test
	public void aProductTheShopHasAlreadyIsNotAddedAgain() {
		SXNewCommondityActivity screen = start(SXNewCommondityActivity.class);
		XListView found = (XListView) screen.findViewById(R.id.lv_select);
		type(screen, R.id.edt_search, "农夫");
		click(screen, R.id.iv_search);
		waitForItems(found, 1);
		// Position 1 is the one that opens the only result found.
		found.performItemClick(null, 1, 1);
		Intent opened = started(screen, SSNewCommondityActivity.class);
		assertEquals("7003", opened.getStringExtra("nid"));
		// The product reaches the edit screen as JSON text under data, with its id apart as nid.
		assertEquals("2.00", GSON.fromJson(opened.getStringExtra("data"), CommodityResult.class).getPrice());

		SSNewCommondityActivity edit = start(SSNewCommondityActivity.class, opened);
		type(edit, R.id.et_ku, "10");
		type(edit, R.id.et2_price, ".");
		click(edit, R.id.btn_add);
		assertEquals("请输入价格", toast());
		type(edit, R.id.et2_price, "");
		click(edit, R.id.btn_add);
		assertEquals("请输入价格", toast());
		type(edit, R.id.et2_price, "2.5");
		click(edit, R.id.btn_add);
		// The refusal leaves the stored stock at 120; the 10 typed here is never written.
		waitForToast("此商品已被添加过，不能重复添加");
		assertEquals("120", field(goods("baseId", "7003"), "stock"));
	}
}
