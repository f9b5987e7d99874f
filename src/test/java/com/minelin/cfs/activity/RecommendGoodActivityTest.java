/*
 * Tests choosing which of the shop's on-shelf products are recommended. Clicking tv_edit once
 * switches into edit mode, row checkboxes are ticked or unticked, and a second click saves; the
 * backend's goods records then carry "recommend" as "1" or "0". The backend keeps records across
 * tests, so the second test first sets 9001 back to "0".
 */
package com.minelin.cfs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListAdapter;

import com.minelin.cfs.R;
import com.minelin.cfs.ui.control.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecommendGoodActivityTest extends GoodsScreens {

	private static XListView goodsList(RecommendGoodActivity screen) {
		return (XListView) screen.findViewById(R.id.lv_listview);
	}

	@Test
	public void theShopsProductsOnTheShelfAreRecommendedAsTicked() {
		RecommendGoodActivity screen = start(RecommendGoodActivity.class);
		// The adapter is kept so the test can show after saving that the list still has its two
		// rows.
		ListAdapter shown = waitForItems(goodsList(screen), 2);
		assertEquals("农夫山泉 550ml", text(row(goodsList(screen), 1), R.id.tv_name));
		assertEquals("已推荐", text(row(goodsList(screen), 1), R.id.tv_tuijian));
		assertEquals("库存:120件", text(row(goodsList(screen), 1), R.id.tv_stock));

		click(screen, R.id.tv_edit);
		assertEquals("点我保存", text(screen, R.id.tv_edit));
		// Ticking row 0 (9001) joins it to 9003, which was already recommended; 9004 is not among
		// the two rows, so its flag stays "0".
		row(goodsList(screen), 0).findViewById(R.id.cb_select).performClick();
		click(screen, R.id.tv_edit);
		waitForToast("保存成功");
		assertEquals("1", field(goods("nId", "9001"), "recommend"));
		assertEquals("1", field(goods("nId", "9003"), "recommend"));
		assertEquals("0", field(goods("nId", "9004"), "recommend"));
		assertEquals(2, shown.getCount());
	}

	@Test
	public void anUntickedRecommendationStaysUntickedWhenItsRowIsShownAgain() {
		goods("nId", "9001").addProperty("recommend", "0"); // as seeded (the backend outlives a test)
		RecommendGoodActivity screen = start(RecommendGoodActivity.class);
		waitForItems(goodsList(screen), 2);
		click(screen, R.id.tv_edit);
		// Row 1 starts ticked, as it is recommended; clicking unticks it, and the rows are fetched
		// again to show each tick survives a rebind.
		row(goodsList(screen), 0).findViewById(R.id.cb_select).performClick();
		row(goodsList(screen), 1).findViewById(R.id.cb_select).performClick();
		assertTrue(((CheckBox) row(goodsList(screen), 0).findViewById(R.id.cb_select)).isChecked());
		assertFalse(((CheckBox) row(goodsList(screen), 1).findViewById(R.id.cb_select)).isChecked());
		click(screen, R.id.tv_edit);
		waitForToast("保存成功");
		assertEquals("1", field(goods("nId", "9001"), "recommend"));
		assertEquals("0", field(goods("nId", "9003"), "recommend"));
	}

	@Test
	public void aSearchNeedsANameAndFindsTheShelfsProductsOnly() {
		RecommendGoodActivity screen = start(RecommendGoodActivity.class);
		waitForItems(goodsList(screen), 2);
		click(screen, R.id.iv_search);
		assertEquals("请输入商品名称后再次搜索！", toast());
		type(screen, R.id.et_search, "酸梅");
		click(screen, R.id.iv_search);
		// The search only finds products that are on this shop's shelf, here one row.
		waitForItems(goodsList(screen), 1);
		assertEquals("酸梅汤 500ml", text(row(goodsList(screen), 0), R.id.tv_name));
		// Saving with nothing ticked in the searched list is refused with a toast.
		click(screen, R.id.tv_edit);
		click(screen, R.id.tv_edit);
		assertEquals("请选择推荐商品", toast());
	}
}
