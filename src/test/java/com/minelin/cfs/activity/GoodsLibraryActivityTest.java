/*
 * Tests GoodsLibraryActivity, which lists the shop's products in a pull-to-refresh list and opens
 * one in AddNewGoodsDetails to publish it. The list loads ten items per page, and pulling from the
 * end fetches the next page. The search button filters by name, and the all-goods button clears
 * the keyword and reloads.
 */
package com.minelin.cfs.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import cn.dorbebex.cy.bean.entity.SupplierBean;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.minelin.cfs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoodsLibraryActivityTest extends CatalogueScreens {

	@Test
	public void listsTheShopsProductsPageByPageAndOpensOneToPublish() throws Exception {
		GoodsLibraryActivity screen = start(GoodsLibraryActivity.class);
		PullToRefreshListView pullList = (PullToRefreshListView) screen.findViewById(android.R.id.list);
		ListView list = pullList.getRefreshableView();
		// The first page holds ten of the twelve products.
		waitForItems(list, 10);
		assertEquals("洗洁精 1.5kg", text(row(list, 0), R.id.name));
		assertEquals("单价(元):￥9.90", text(row(list, 0), R.id.tv_price));
		assertEquals("库存:20件", text(row(list, 0), R.id.tv_ku));

		// The first pull adds the last two, for twelve in all. The next pull finds nothing more
		// and only reports the end of the list, leaving the count at 12.
		pull(pullList, PullToRefreshBase.Mode.PULL_FROM_END);
		waitForItems(list, 12);
		pull(pullList, PullToRefreshBase.Mode.PULL_FROM_END);
		waitForToast("已加载到底部");
		assertEquals(12, items(list).getCount());

		// Row 10 is the first item of the second page, product 311, handed on as a SupplierBean.
		row(list, 10).performClick();
		SupplierBean bean = (SupplierBean) started(screen, AddNewGoodsDetails.class).getSerializableExtra("supplierBean");
		assertEquals("311", bean.getProduct_id());
	}

	@Test
	public void searchesByNameAndBackToAll() {
		GoodsLibraryActivity screen = start(GoodsLibraryActivity.class);
		ListView list = ((PullToRefreshListView) screen.findViewById(android.R.id.list)).getRefreshableView();
		waitForItems(list, 10);
		TextView keyword = (TextView) screen.findViewById(R.id.cet_edit);

		// An empty keyword is refused with a toast and no request.
		screen.findViewById(R.id.tv_search).performClick();
		assertEquals("请您输入商品名称", toast());

		keyword.setText("纸");
		screen.findViewById(R.id.tv_search).performClick();
		// The keyword matches two products.
		waitForItems(list, 2);
		assertEquals("铝箔纸 10m", text(row(list, 1), R.id.name));

		// All goods empties the keyword and reloads the first page.
		screen.findViewById(R.id.tv_all_goods).performClick();
		waitForItems(list, 10);
		assertEquals("", keyword.getText().toString());
	}
}
