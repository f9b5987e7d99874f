/*
 * Drives the pickup-order fragment NewOrderFragmentA and its detail screen through the
 * OrderScreens helpers. Each test hosts the fragment for shop1 with a starting tab and waits for
 * the list rows by order number. It then clicks tabs, buttons or rows and checks toasts, row texts
 * and the order records in the backend store. The third argument of host picks the first tab
 * shown: 1 lists 5103 and 5104, while 0 lists 5101 and 5102, the same rows radio0 brings up. A
 * code is checked through the dialog that enterCode fills, so the tap that opens that dialog must
 * come first.
 */
package com.minelin.cfs.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.minelin.cfs.OrderScreens;
import com.minelin.cfs.R;
import com.minelin.cfs.activity.NewOrderDetailsActivityA;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The orders of flow A (pickup): listed by tab, verified by the buyer's code, updated, opened. */
@RunWith(RobolectricTestRunner.class)
public class NewOrderFragmentATest extends OrderScreens {

	private static ListView list(NewOrderFragmentA fragment) {
		// Rows and their views are read from the inner ListView that the pull-to-refresh widget
		// wraps.
		return ((PullToRefreshListView) fragment.getView().findViewById(android.R.id.list)).getRefreshableView();
	}

	/** Types the code into the verification dialog that is showing and confirms it. */
	private static Dialog enterCode(String code) {
		// Takes whichever dialog was shown last, so the click that opens the verification dialog
		// must come before this call; if that dialog is still open after a refused code, it is
		// filled again.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_yzm)).setText(code);
		dialog.findViewById(R.id.btn_sure).performClick();
		// Returned so that a caller can check the dialog stays open after a refused entry.
		return dialog;
	}

	@Test
	public void theShopsPickupOrdersAreListedByTab() {
		NewOrderFragmentA fragment = host(new NewOrderFragmentA(), "shop1", 1);
		ListView list = list(fragment);
		// Rows are awaited because the list is filled by a reply that arrives after hosting.
		awaitRows(list, R.id.ture_order_number, Arrays.asList("ZT20261205103", "ZT20261205104"));

		fragment.getView().findViewById(R.id.radio0).performClick();
		awaitRows(list, R.id.ture_order_number, Arrays.asList("ZT20261205101", "ZT20261205102"));
		// The status text and amount of each row come in list order, 5101 first.
		assertEquals(Arrays.asList("未支付", "部分支付"), texts(list, R.id.evaluate));
		assertEquals(Arrays.asList("38.40", "30.00"), texts(list, R.id.tv_pay_money));

		fragment.getView().findViewById(R.id.radio3).performClick();
		awaitRows(list, R.id.ture_order_number, Arrays.asList("ZT20261205106", "ZT20261205107"));
		assertEquals(Arrays.asList("已取消", "已退款"), texts(list, R.id.evaluate));
	}

	@Test
	public void theBuyersCodeCompletesThePickup() {
		NewOrderFragmentA fragment = host(new NewOrderFragmentA(), "shop1", 1);
		ListView list = list(fragment);
		awaitRows(list, R.id.ture_order_number, Arrays.asList("ZT20261205103", "ZT20261205104"));

		rows(list).get(0).findViewById(R.id.already_pickup).performClick();
		// This is the code of 5103, the first row.
		enterCode("246810");
		awaitToast("验证码验证成功");
		// A correct code moves 5103 to status 3, after which it leaves tab 1 and shows up in
		// radio2's tab beside 5105.
		assertEquals("3", record("orders", "id", "5103").get("orderStatus").getAsString());
		awaitRows(list, R.id.ture_order_number, Arrays.asList("ZT20261205104"));

		fragment.getView().findViewById(R.id.radio2).performClick();
		awaitRows(list, R.id.ture_order_number, Arrays.asList("ZT20261205103", "ZT20261205105"));
	}

	@Test
	public void anEmptyOrWrongCodeOrAnOrderNoLongerWaitingIsRefused() {
		NewOrderFragmentA fragment = host(new NewOrderFragmentA(), "shop1", 1);
		ListView list = list(fragment);
		awaitRows(list, R.id.ture_order_number, Arrays.asList("ZT20261205103", "ZT20261205104"));
		// Row 1 is 5104, whose code differs from 5103's; this same row view is clicked again
		// below.
		View row = rows(list).get(1);

		row.findViewById(R.id.already_pickup).performClick();
		// An empty code is caught before any request: a prompt toast shows and the dialog stays
		// open for another try.
		Dialog dialog = enterCode("");
		awaitToast("请输入验证码");
		assertTrue(dialog.isShowing());

		// There is no new click, because the dialog is still showing; 5103's code does not fit
		// 5104, so its status stays 18.
		enterCode("246810");
		awaitToast("验证码错误");
		assertEquals("18", record("orders", "id", "5104").get("orderStatus").getAsString());

		// The record is edited in the store directly, so the row still shows 5104 while the
		// backend holds 13; the right code is then refused and 13 is kept.
		record("orders", "id", "5104").addProperty("orderStatus", "13");
		row.findViewById(R.id.already_pickup).performClick();
		enterCode("135790");
		awaitToast("该订单不是待核销订单");
		assertEquals("13", record("orders", "id", "5104").get("orderStatus").getAsString());
	}

	@Test
	public void aStatusUpdateOfFlowAIsAnsweredAndItsTabReloaded() throws Exception {
		NewOrderFragmentA fragment = host(new NewOrderFragmentA(), "shop1", 0);
		ListView list = list(fragment);
		awaitRows(list, R.id.ture_order_number, Arrays.asList("ZT20261205101", "ZT20261205102"));

		// No view of the first commit calls it; it is the fragment's own request and reply.
		Method update = NewOrderFragmentA.class.getDeclaredMethod("updateOrderStatus", int.class, String.class);
		// setAccessible lets invoke reach the method whatever its access modifier, and invoke
		// wraps anything the method throws, hence the throws clause.
		update.setAccessible(true);
		// Status 18 for 5101 is accepted, and the reload of tab 0 drops that order, leaving 5102.
		update.invoke(fragment, 5101, "18");
		awaitToast("请求成功");
		assertEquals("18", record("orders", "id", "5101").get("orderStatus").getAsString());
		awaitRows(list, R.id.ture_order_number, Arrays.asList("ZT20261205102"));

		// Status 4 is refused: the failure toast shows and 5101 keeps 18.
		update.invoke(fragment, 5101, "4");
		awaitToast("操作失败，请稍后再试");
		assertEquals("18", record("orders", "id", "5101").get("orderStatus").getAsString());
	}

	@Test
	public void theDetailOfAPaidOrderVerifiesItsCode() {
		NewOrderFragmentA fragment = host(new NewOrderFragmentA(), "shop1", 1);
		ListView list = list(fragment);
		awaitRows(list, R.id.ture_order_number, Arrays.asList("ZT20261205103", "ZT20261205104"));
		rows(list).get(0).findViewById(R.id.root_layout).performClick();
		// The row opens the detail with a plain start, so the intent is read with
		// getNextStartedActivity.
		Intent opened = shadowOf(fragment.getActivity()).getNextStartedActivity();
		assertEquals(NewOrderDetailsActivityA.class.getName(), opened.getComponent().getClassName());

		// The detail is built from the captured intent, so it gets the extras the fragment sent.
		Activity detail = Robolectric.buildActivity(NewOrderDetailsActivityA.class, opened).setup().get();
		ListView goods = (ListView) detail.findViewById(R.id.details_listview1);
		// The goods list has no adapter until the order's data arrives.
		waitUntil(() -> goods.getAdapter() != null);
		// Position 0 of the adapter is the head that holds the status and amount.
		View head = goods.getAdapter().getView(0, null, goods);
		assertEquals("已支付", ((TextView) head.findViewById(R.id.order_status)).getText().toString());
		assertEquals("￥26.50", ((TextView) head.findViewById(R.id.order_money)).getText().toString());
		assertEquals(Arrays.asList("香蕉", "纯牛奶 250ml"), texts(goods, R.id.tv_name));
		TextView pickedUp = (TextView) detail.findViewById(R.id.cancel);
		// For this paid order the cancel view is shown with the pickup label, and it opens the
		// same code dialog as the list.
		assertEquals(View.VISIBLE, pickedUp.getVisibility());
		assertEquals("买家已取货", pickedUp.getText().toString());

		pickedUp.performClick();
		enterCode("246810");
		// A verified code closes the detail, and the store then holds 3 for 5103, as in the list
		// flow.
		waitUntil(detail::isFinishing);
		awaitToast("验证码验证成功");
		assertEquals("3", record("orders", "id", "5103").get("orderStatus").getAsString());
	}
}
