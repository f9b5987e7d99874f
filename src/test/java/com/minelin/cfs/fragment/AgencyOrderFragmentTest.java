/*
 * Opens the agency order fragment on the main screen for a logged-in shop and checks both of its
 * tabs. The buying tab groups purchase orders, each holding agency orders as children; cancelling
 * and paying act on the groups, and a child opens the order detail. The selling tab is a flat list
 * of the agency orders the shop sold. The list fills asynchronously, so every read of groups is
 * done inside waitUntil.
 */
package com.minelin.cfs.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.minelin.cfs.OrderScreens;
import com.minelin.cfs.R;
import com.minelin.cfs.activity.AgencyOrderDetialsActivity;
import com.minelin.cfs.activity.MainSlidingActivity;
import com.minelin.cfs.activity.PayWebActivity;
import com.minelin.cfs.utils.IntentUtil;
import com.minelin.cfs.xmpp.NotificationService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The shop's purchase orders (grouped, each made of agency orders) and the agency orders it sells. */
@RunWith(RobolectricTestRunner.class)
public class AgencyOrderFragmentTest extends OrderScreens {

	private AgencyOrderFragment open(String username) {
		AgencyOrderFragment fragment = new AgencyOrderFragment();
		main(new Intent().putExtra(IntentUtil.LoginResult, login(username)), fragment);
		// The service is started only while no XMPP manager exists, so a second open in the same
		// test finds it already running.
		if (NotificationService.getmXMPPManager() == null) {
			startRequestedService();
		}
		return fragment;
	}

	private static ExpandableListView bought(AgencyOrderFragment fragment) {
		return ((PullToRefreshExpandableListView) fragment.getView().findViewById(R.id.list_buy)).getRefreshableView();
	}

	private static View group(ExpandableListView list, int position) {
		// A null convertView makes the adapter build a fresh group view, so the text read is the
		// adapter's current data, not a recycled row's.
		return list.getExpandableListAdapter().getGroupView(position, false, null, list);
	}

	/** The text of the view with that id in each group. */
	private static List<String> groups(ExpandableListView list, int id) {
		List<String> texts = new ArrayList<String>();
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// With no adapter yet the list comes out empty, so a wait can begin before any data
		// arrives.
		for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++) {
			texts.add(((TextView) group(list, i).findViewById(id)).getText().toString());
		}
		return texts;
	}

	@Test
	public void purchaseOrdersAreListedWithTheirAgencyOrdersAndCancelled() {
		AgencyOrderFragment fragment = open("shop1");
		ExpandableListView list = bought(fragment);
		// Waits for exactly these three purchase orders as groups, in this order.
		waitUntil(() -> groups(list, R.id.tv_OM_order).equals(Arrays.asList("CG20261201", "CG20261202", "CG20261203")));
		assertEquals(Arrays.asList("已发货", "未支付", "已支付"), groups(list, R.id.tv_OM_state));
		// The third group's total reads 95.00.
		assertEquals("95.00", ((TextView) group(list, 2).findViewById(R.id.tv_OM_price)).getText().toString());
		// Child 1 of group 2 is the second agency order of the third purchase order.
		View child = list.getExpandableListAdapter().getChildView(2, 1, true, null, list);
		assertEquals("鲜丰果业", ((TextView) child.findViewById(R.id.tv_OM_child_shopname)).getText().toString());
		child.findViewById(R.id.relativeLayout).performClick();
		Intent detail = shadowOf(fragment.getActivity()).getNextStartedActivityForResult().intent;
		assertEquals(AgencyOrderDetialsActivity.class.getName(), detail.getComponent().getClassName());
		// A child opens the detail for a result with type 0, the buying side; the seller side uses
		// 1.
		assertEquals(0, detail.getIntExtra("type", -1));
		// The group is expanded before the reload, so the reload meets an expanded list.
		list.expandGroup(2);
		fragment.onResume(); // back from the detail: the list is loaded again
		// The list view's count must equal its adapter's, which only holds if the adapter told the
		// view about its new data.
		assertEquals("the list shows the rows it has", list.getAdapter().getCount(), list.getCount());
		waitUntil(() -> groups(list, R.id.tv_OM_order).size() == 3);

		// Cancelling the unpaid second purchase order marks it cancelled and sets its agency order
		// B2B20261203 to status 5.
		group(list, 1).findViewById(R.id.cancel).performClick();
		waitUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		// The count check follows the cancel too, since the list is cleared before reloading.
		assertEquals("the cleared list is told", list.getAdapter().getCount(), list.getCount());
		waitUntil(() -> groups(list, R.id.tv_OM_state).equals(Arrays.asList("已发货", "已取消", "已支付")));
		assertEquals("5", record("btbOrders", "sn", "B2B20261203").get("status").getAsString());
		// The paid third order is not cancelled outright: it moves to awaiting refund, and its
		// parent record 8003 gets status 6.
		group(list, 2).findViewById(R.id.cancel).performClick();
		waitUntil(() -> groups(list, R.id.tv_OM_state).equals(Arrays.asList("已发货", "已取消", "待退款")));
		assertEquals("6", record("btbOrderParents", "id", "8003").get("status").getAsString());
	}

	@Test
	public void anUnpaidPurchaseOrderIsPaidOnItsPaymentPage() {
		AgencyOrderFragment fragment = open("shop1");
		ExpandableListView list = bought(fragment);
		waitUntil(() -> groups(list, R.id.tv_OM_order).size() == 3);
		group(list, 1).findViewById(R.id.pay).performClick();
		// Paying starts two screens in this order: the payment page first, then the main screen.
		Intent pay = shadowOf(fragment.getActivity()).getNextStartedActivity();
		assertEquals(PayWebActivity.class.getName(), pay.getComponent().getClassName());
		Intent main = shadowOf(fragment.getActivity()).getNextStartedActivity();
		assertEquals(MainSlidingActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(12, main.getIntExtra(IntentUtil.MainJump, 0));
		// The reorder flag brings an existing main screen forward instead of stacking a new one.
		assertTrue("the main screen comes forward", (main.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
		WebView page = (WebView) Robolectric.buildActivity(PayWebActivity.class, pay).setup().get().findViewById(R.id.webView);
		// The address carries the order number, the bank ZFB, the fee 130.00 and source wap as
		// query parameters.
		assertEquals("http://shop.example/PayServiceTest/payService?sn=CG20261202&bank=ZFB&fee=130.00&source=wap",
				shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void theAgencyOrdersTheShopSellsAreOnTheOtherTabAndAShopWithoutOrdersIsTold() {
		AgencyOrderFragment fragment = open("shop1");
		waitUntil(() -> groups(bought(fragment), R.id.tv_OM_order).size() == 3);
		// radio1 switches to the selling tab, a plain list rather than groups.
		fragment.getView().findViewById(R.id.radio1).performClick();
		ListView sold = ((PullToRefreshListView) fragment.getView().findViewById(R.id.list_seller)).getRefreshableView();
		awaitRows(sold, R.id.tv_OM_seller_order, Arrays.asList("B2B20261201"));
		assertEquals(View.VISIBLE, sold.getVisibility());
		assertEquals(Arrays.asList("陈默"), texts(sold, R.id.tv_OM_seller_name));

		// A second open for a shop with no orders reuses the running service and shows the empty
		// view with its toast.
		AgencyOrderFragment none = open("shop3");
		awaitToast("暂无订单");
		assertEquals(View.VISIBLE, none.getView().findViewById(R.id.empty_a).getVisibility());
	}
}
