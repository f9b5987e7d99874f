/*
 * Exercises two shop order screens: OrderManagerFragment with its plain list OM_lv1, and
 * OrderManagerNewFragment with a pull-to-refresh list. Both are hosted for shop1 with a starting
 * tab. search fills the search box and clicks its button. Each test checks rows by order number,
 * status texts, empty views and the intent that opens AgencyOrderDetialsActivity. The two screens
 * search differently: in OrderManagerFragment a match under another status switches the checked
 * tab to that status, while in OrderManagerNewFragment an order outside the shown tab is not
 * found.
 */
package com.minelin.cfs.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.dorbebex.cy.bean.entity.VipBtbOrder;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.minelin.cfs.OrderScreens;
import com.minelin.cfs.R;
import com.minelin.cfs.activity.AgencyOrderDetialsActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shop's orders by status (FindOrdersCompany), searched, and opened in the order detail. */
@RunWith(RobolectricTestRunner.class)
public class OrderManagementTest extends OrderScreens {

	private static void search(View screen, String text) {
		((EditText) screen.findViewById(R.id.edt_search)).setText(text);
		// The click reads whatever is in edt_search at that moment, so the text goes in first.
		screen.findViewById(R.id.btn_search).performClick();
	}

	@Test
	public void theShopsOrdersAreListedByStatusAndSearched() {
		OrderManagerFragment fragment = host(new OrderManagerFragment(), "shop1", 1);
		View screen = fragment.getView();
		ListView list = (ListView) screen.findViewById(R.id.OM_lv1);
		awaitRows(list, R.id.tv_OM_order, Arrays.asList("SO2026126001", "SO2026126002"));

		// Meanwhile 6002 is confirmed; pulling the list down shows the tab as it is now.
		record("shopOrders", "id", "6002").addProperty("order_status", "2");
		// A down at y 0 and an up at y 200 on the same x make a 200-pixel downward drag over 10 ms
		// with no move events between. That drag reloads the tab, which then drops 6002.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 200, 0));
		awaitRows(list, R.id.tv_OM_order, Arrays.asList("SO2026126001"));

		screen.findViewById(R.id.radio01).performClick();
		// radio01's tab lists four orders, now including 6002, each with its own status text.
		awaitRows(list, R.id.tv_OM_order, Arrays.asList("SO2026126002", "SO2026126003", "SO2026126004", "SO2026126005"));
		assertEquals(Arrays.asList("未支付", "未支付", "已支付", "已发货"), texts(list, R.id.tv_seller_state));

		screen.findViewById(R.id.radio0).performClick();
		awaitRows(list, R.id.tv_OM_order, Arrays.asList("SO2026126001"));
		// An empty search is stopped with a prompt toast.
		search(screen, "");
		awaitToast("请输入订单名称");
		// 6008 lies under another status, so the fragment checks radio2 and shows that one row.
		search(screen, "6008");
		awaitRows(list, R.id.tv_OM_order, Arrays.asList("SO2026126008"));
		assertTrue(((RadioButton) screen.findViewById(R.id.radio2)).isChecked());
		assertEquals(Arrays.asList("待退款"), texts(list, R.id.tv_seller_state));

		// A search with no match shows the empty view. Clear then reloads the tab the last search
		// left checked, radio2, which lists 6007 and 6008, and hides the empty view again.
		search(screen, "7777");
		awaitToast("未搜索到结果");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.empty).getVisibility());
		screen.findViewById(R.id.btn_clear).performClick();
		awaitRows(list, R.id.tv_OM_order, Arrays.asList("SO2026126007", "SO2026126008"));
		assertEquals(View.GONE, screen.findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void aSearchResultOpensTheOrderTapped() {
		OrderManagerFragment fragment = host(new OrderManagerFragment(), "shop1", 1);
		ListView list = (ListView) fragment.getView().findViewById(R.id.OM_lv1);
		awaitRows(list, R.id.tv_OM_order, Arrays.asList("SO2026126001", "SO2026126002"));
		search(fragment.getView(), "6008");
		awaitRows(list, R.id.tv_OM_order, Arrays.asList("SO2026126008"));
		// Position 1 is the single result row. The opened intent carries the order as JSON under
		// agencyorder.
		list.performItemClick(null, 1, 1);
		Intent opened = shadowOf(fragment.getActivity()).getNextStartedActivity();
		assertEquals("SO2026126008", new Gson().fromJson(opened.getStringExtra("agencyorder"), VipBtbOrder.class).getSn());
	}

	@Test
	public void clearAfterASearchWithNoMatchShowsTheListAgain() {
		OrderManagerFragment fragment = host(new OrderManagerFragment(), "shop1", 1);
		ListView list = (ListView) fragment.getView().findViewById(R.id.OM_lv1);
		awaitRows(list, R.id.tv_OM_order, Arrays.asList("SO2026126001", "SO2026126002"));
		search(fragment.getView(), "7777");
		awaitToast("未搜索到结果");
		fragment.getView().findViewById(R.id.btn_clear).performClick();
		awaitRows(list, R.id.tv_OM_order, Arrays.asList("SO2026126001", "SO2026126002"));
		// After clear the list itself is visible again, not just refilled.
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	@Test
	public void anOrderOpensInTheDetailWithItsGoods() {
		OrderManagerNewFragment fragment = host(new OrderManagerNewFragment(), "shop1", 2);
		ListView list = ((PullToRefreshListView) fragment.getView().findViewById(android.R.id.list)).getRefreshableView();
		awaitRows(list, R.id.tv_OM_order, Arrays.asList("SO2026126003", "SO2026126004", "SO2026126005"));
		// Position 2 opens 6004, the second row, so item positions run one ahead of row indexes in
		// this list.
		list.performItemClick(null, 2, 2);
		Intent opened = shadowOf(fragment.getActivity()).getNextStartedActivity();
		assertEquals(AgencyOrderDetialsActivity.class.getName(), opened.getComponent().getClassName());
		// The type extra is 2, the same value the fragment was hosted with.
		assertEquals(2, opened.getIntExtra("type", 0));

		AgencyOrderDetialsActivity detail = Robolectric.buildActivity(AgencyOrderDetialsActivity.class, opened).setup().get();
		assertEquals("SO2026126004", ((TextView) detail.findViewById(R.id.tv_sn)).getText().toString());
		assertEquals("已确认", ((TextView) detail.findViewById(R.id.tv_status)).getText().toString());
		assertEquals("张伟", ((TextView) detail.findViewById(R.id.tv_contact)).getText().toString());
		ListView goods = (ListView) detail.findViewById(R.id.lv);
		assertEquals(Arrays.asList("鸡蛋 10枚"), texts(goods, R.id.tv_name));
		assertEquals(Arrays.asList("数量: 4"), texts(goods, R.id.tv_count));
		// The detail has set RESULT_RELOAD as its result by the end of setup, with no user action.
		assertEquals(AgencyOrderDetialsActivity.RESULT_RELOAD, shadowOf(detail).getResultCode());
	}

	@Test
	public void theOrderNumberSearchAndThePageAfterTheLast() throws Exception {
		OrderManagerNewFragment fragment = host(new OrderManagerNewFragment(), "shop1", 2);
		View screen = fragment.getView();
		PullToRefreshListView pullList = (PullToRefreshListView) screen.findViewById(android.R.id.list);
		ListView list = pullList.getRefreshableView();
		awaitRows(list, R.id.tv_OM_order, Arrays.asList("SO2026126003", "SO2026126004", "SO2026126005"));
		// A pull from the end on the last page shows the bottom toast and keeps the three rows.
		pull(pullList, PullToRefreshBase.Mode.PULL_FROM_END);
		awaitToast("已加载到底部");
		assertEquals(3, rows(list).size());

		screen.findViewById(R.id.radio3).performClick();
		awaitRows(list, R.id.tv_OM_order, Arrays.asList("SO2026126009"));
		// 6005 is not under radio3, and this search stays within the shown tab, so it finds
		// nothing and empty_a appears; the order is still listed under radio01.
		search(screen, "6005");
		awaitToast("未搜索到结果");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_a).getVisibility());
		screen.findViewById(R.id.radio01).performClick();
		awaitRows(list, R.id.tv_OM_order, Arrays.asList("SO2026126005"));
	}
}
