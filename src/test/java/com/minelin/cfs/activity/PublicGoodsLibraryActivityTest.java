/*
 * Tests the public product library as the add screens open it: paging, search by name, narrowing
 * by a category picked in PublicGoodKind, and previewing or picking a product. The flow is written
 * to the "sp" preferences before each start, and lists are read from the inner ListView of the
 * pull-to-refresh wrapper. Waits poll until a list reaches the expected count, since results come
 * back from the backend asynchronously.
 */
package com.minelin.cfs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import cn.dorbebex.cy.bean.base.BaseProductPublicEntity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.minelin.cfs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class PublicGoodsLibraryActivityTest extends GoodsScreens {

	/** As the add fragments start it: to pick a product ("flag" "add"), in the flow the main screen chose. */
	private PublicGoodsLibraryActivity open(String flow) {
		// commit() writes at once, so the flow is in place before the screen's onCreate reads it.
		app().getSharedPreferences("sp", Context.MODE_PRIVATE).edit().putString("ChooseWhichOne", flow).commit();
		return start(PublicGoodsLibraryActivity.class, new Intent(app(), PublicGoodsLibraryActivity.class).putExtra("flag", "add"));
	}

	private static PullToRefreshListView pullList(Activity screen) {
		return (PullToRefreshListView) screen.findViewById(android.R.id.list);
	}

	private static ListView products(Activity screen) {
		// Rows and adapters sit on the wrapped ListView, not on the pull-to-refresh wrapper.
		return pullList(screen).getRefreshableView();
	}

	@Test
	public void theLibraryPagesAndFindsByName() throws Exception {
		PublicGoodsLibraryActivity screen = open("A");
		waitForItems(products(screen), 6);
		assertEquals("单价(元):￥3.00", text(row(products(screen), 0), R.id.tv_price));
		// After the six products, pulling from the end loads nothing more and shows the
		// end-of-list toast.
		pull(pullList(screen), PullToRefreshBase.Mode.PULL_FROM_END);
		waitForToast("已加载到底部");

		// An empty search is refused locally with a toast and no request.
		click(screen, R.id.tv_search);
		assertEquals("请您输入商品名称", toast());
		type(screen, R.id.cet_edit, "可乐");
		click(screen, R.id.tv_search);
		waitForItems(products(screen), 2);
		type(screen, R.id.cet_edit, "榴莲");
		click(screen, R.id.tv_search);
		waitForToast("未加载到数据");
		assertEquals("the list shows the rows it has", products(screen).getAdapter().getCount(), products(screen).getCount());
		click(screen, R.id.tv_all_goods);
		waitForItems(products(screen), 6);
		// Showing all goods also clears the search box.
		assertEquals("", text(screen, R.id.cet_edit));
	}

	@Test
	public void aLibraryCategoryNarrowsTheList() {
		PublicGoodsLibraryActivity screen = open("A");
		waitForItems(products(screen), 6);
		screen.getWindow().getDecorView().findViewById(R.id.tv_kind).performClick();
		IntentForResult kinds = startedForResult(screen, PublicGoodKind.class);
		assertEquals("add", kinds.intent.getStringExtra("flag"));

		PublicGoodKind tree = start(PublicGoodKind.class, kinds.intent);
		ExpandableListView groups = (ExpandableListView) tree.findViewById(R.id.expandableListView);
		waitUntil(() -> groups.getExpandableListAdapter() != null);
		groups.expandGroup(0);
		// The group is expanded first so child 1 of group 0 has a flat position to click; that
		// child returns "sort_id" 12.
		int flat = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
		groups.performItemClick(null, flat, 1);
		assertEquals("12", shadowOf(tree).getResultIntent().getStringExtra("sort_id"));
		assertTrue(tree.isFinishing());

		// The picker's result is fed back by hand as the screen's activity result, since the two
		// activities are not chained here.
		shadowOf(screen).receiveResult(kinds.intent, shadowOf(tree).getResultCode(), shadowOf(tree).getResultIntent());
		waitForItems(products(screen), 3);
		assertEquals("农夫山泉 550ml", text(row(products(screen), 2), R.id.name));

		click(screen, R.id.tv_all_goods); // drops the category: a search then looks in all of them
		waitForItems(products(screen), 6);
		type(screen, R.id.cet_edit, "牛肉面");
		click(screen, R.id.tv_search);
		waitForItems(products(screen), 1);
	}

	@Test
	public void aProductIsPreviewedOrPickedForTheFormOfFlowA() {
		PublicGoodsLibraryActivity screen = open("A");
		waitForItems(products(screen), 6);
		row(products(screen), 3).findViewById(R.id.tv_yulan).performClick();
		BaseProductPublicEntity previewed = (BaseProductPublicEntity) started(screen, CommodityPreviewActivity.class)
				.getSerializableExtra("BaseProductPublicEntity");
		assertEquals("红烧牛肉面 五连包", previewed.getFull_name());

		// Clicking the row itself, not its preview button, returns the product with RESULT_OK and
		// finishes the library.
		row(products(screen), 3).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		BaseProductPublicEntity picked = (BaseProductPublicEntity) shadowOf(screen).getResultIntent()
				.getSerializableExtra("BaseProductPublicEntity");
		assertNotNull(picked);
		assertEquals("6901234567004", picked.getSn());
		assertTrue(screen.isFinishing());
	}
}
