/*
 * Drives the delivery-order fragment NewOrderFragment and its detail activity
 * NewOrderDetailsActivity against the backend store behind OrderScreens. Each test hosts the
 * fragment for a shop with a starting tab and waits for rows by order number. It then checks row
 * texts, started intents, toasts and stored order status after clicks. The detail is started for a
 * result and hands the changed OrderManagerBean back in the result intent. One test builds the
 * detail directly from a stale bean to show a change being refused.
 */
package com.minelin.cfs.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorbebex.cy.bean.order.OrderManagerBean;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.minelin.cfs.OrderScreens;
import com.minelin.cfs.R;
import com.minelin.cfs.activity.NewOrderDetailsActivity;
import com.minelin.cfs.activity.OrderDiscussActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The orders of flow B (delivery): listed by tab, accepted, opened, accepted or refused in the detail. */
@RunWith(RobolectricTestRunner.class)
public class NewOrderFragmentTest extends OrderScreens {

	private static ListView list(NewOrderFragment fragment) {
		// Rows are read from the inner ListView of the pull-to-refresh widget.
		return ((PullToRefreshListView) fragment.getView().findViewById(android.R.id.list)).getRefreshableView();
	}

	@Test
	public void theShopsOrdersAreListedByTheTabTheLauncherPicks() {
		NewOrderFragment fragment = host(new NewOrderFragment(), "shop1", 2);
		ListView list = list(fragment);
		// Starting tab 2 holds only 5005, shown as completed.
		awaitRows(list, R.id.ture_order_number, Arrays.asList("DD20261205005"));
		assertEquals(Arrays.asList("交易成功"), texts(list, R.id.evaluate));
		// The review button starts OrderDiscussActivity with the order id as the string extra
		// d_id.
		rows(list).get(0).findViewById(R.id.look_evaluation).performClick();
		Intent reviews = shadowOf(fragment.getActivity()).getNextStartedActivity();
		assertEquals(OrderDiscussActivity.class.getName(), reviews.getComponent().getClassName());
		assertEquals("5005", reviews.getStringExtra("d_id"));

		fragment.getView().findViewById(R.id.radio3).performClick();
		awaitRows(list, R.id.ture_order_number, Arrays.asList("DD20261205006", "DD20261205007"));
		assertEquals(Arrays.asList("已取消", "已拒单"), texts(list, R.id.evaluate));

		fragment.getView().findViewById(R.id.radio0).performClick();
		awaitRows(list, R.id.ture_order_number, Arrays.asList("DD20261205001", "DD20261205002"));
		assertEquals(Arrays.asList("鲜果便利店", "鲜果便利店"), texts(list, R.id.shopname));
		// Each row also carries the shop name and the 5.00 amount read into peisong.
		assertEquals(Arrays.asList("5.00", "5.00"), texts(list, R.id.peisong));
	}

	@Test
	public void anAcceptedOrderMovesToTheDeliveryTab() {
		NewOrderFragment fragment = host(new NewOrderFragment(), "shop1", 0);
		ListView list = list(fragment);
		awaitRows(list, R.id.ture_order_number, Arrays.asList("DD20261205001", "DD20261205002"));

		// Accepting 5001 stores status 7, and the reload of tab 0 leaves only 5002.
		rows(list).get(0).findViewById(R.id.jiedan).performClick();
		awaitToast("请求成功");
		assertEquals("7", record("orders", "id", "5001").get("orderStatus").getAsString());
		awaitRows(list, R.id.ture_order_number, Arrays.asList("DD20261205002"));

		fragment.getView().findViewById(R.id.radio1).performClick();
		// radio1's tab now lists 5001 ahead of 5003 and 5004, which were there already.
		awaitRows(list, R.id.ture_order_number, Arrays.asList("DD20261205001", "DD20261205003", "DD20261205004"));
		assertEquals(Arrays.asList("待签收", "待签收", "已签收"), texts(list, R.id.evaluate));
	}

	@Test
	public void theDetailOfANewOrderAcceptsItAndHandsItBack() {
		NewOrderFragment fragment = host(new NewOrderFragment(), "shop1", 0);
		ListView list = list(fragment);
		awaitRows(list, R.id.ture_order_number, Arrays.asList("DD20261205001", "DD20261205002"));
		rows(list).get(1).findViewById(R.id.root_layout).performClick();
		// The detail is started for a result, so the intent comes from
		// getNextStartedActivityForResult; its orderstatus extra carries the row's status 6.
		Intent opened = shadowOf(fragment.getActivity()).getNextStartedActivityForResult().intent;
		assertEquals(NewOrderDetailsActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("6", opened.getStringExtra("orderstatus"));

		Activity detail = Robolectric.buildActivity(NewOrderDetailsActivity.class, opened).setup().get();
		ListView goods = (ListView) detail.findViewById(R.id.details_listview1);
		// The head view is made before the data arrives and is polled until its status text is
		// filled, which is why the wait comes after getView.
		View head = goods.getAdapter().getView(0, null, goods);
		waitUntil(() -> "待接单".equals(((TextView) head.findViewById(R.id.order_status)).getText().toString()));
		assertEquals("收货人：李娜", ((TextView) head.findViewById(R.id.get_person)).getText().toString());
		assertEquals(Arrays.asList("香蕉"), texts(goods, R.id.tv_name));

		// Accepting in the detail finishes it with RESULT_OK. The bean under orderbean_result now
		// has status 7, and the store holds 7 as well.
		detail.findViewById(R.id.jiedan1).performClick();
		waitUntil(detail::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		OrderManagerBean result = (OrderManagerBean) shadowOf(detail).getResultIntent().getSerializableExtra("orderbean_result");
		assertEquals(5002, result.getId());
		assertEquals("7", result.getOrderStatus());
		assertEquals("7", record("orders", "id", "5002").get("orderStatus").getAsString());
	}

	@Test
	public void anOrderThatHasMovedMeanwhileIsNotMovedAgain() {
		// No fragment is hosted here, so the shop is logged in by hand.
		login("shop1");
		// The list still shows 5003 as new, but it is out for delivery by now.
		OrderManagerBean stale = new Gson().fromJson(record("orders", "id", "5003"), OrderManagerBean.class);
		// The store holds 7 for 5003; the bean is set back to 6, the status a list shown earlier
		// would still carry.
		stale.setOrderStatus("6");
		Intent intent = new Intent().putExtra("OrderManagerBean", stale).putExtra("orderstatus", "6");
		Activity detail = Robolectric.buildActivity(NewOrderDetailsActivity.class, intent).setup().get();
		// This runs after setup and before the click whose request it must serve.
		startRequestedService();
		// The backend refuses the change of an order that is no longer at 6, so the detail stays
		// open and 5003 keeps 7.
		detail.findViewById(R.id.cancel).performClick();
		awaitToast("操作失败，请稍后再试");
		assertFalse(detail.isFinishing());
		assertEquals("7", record("orders", "id", "5003").get("orderStatus").getAsString());
	}

	@Test
	public void anEmptyPageKeepsTheRowsOrSaysThereAreNoOrders() throws Exception {
		NewOrderFragment fragment = host(new NewOrderFragment(), "shop1", 0);
		ListView list = list(fragment);
		awaitRows(list, R.id.ture_order_number, Arrays.asList("DD20261205001", "DD20261205002"));
		// A pull from the end asks for the next page; shop1 has none, so a bottom-reached toast
		// shows and the two rows stay.
		pull((PullToRefreshBase<?>) fragment.getView().findViewById(android.R.id.list), PullToRefreshBase.Mode.PULL_FROM_END);
		awaitToast("已加载到底部");
		assertEquals(2, rows(list).size());

		// shop3 has no orders in this tab: a toast prompts the user to shop and the list stays
		// empty.
		NewOrderFragment empty = host(new NewOrderFragment(), "shop3", 0);
		awaitToast("您还没有此类订单，请选择商家选购商品");
		assertTrue(rows(list(empty)).isEmpty());
	}
}
