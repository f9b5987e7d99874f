/*
 * Drives the order-detail screen under Robolectric against the backend that OrderScreens provides,
 * and checks both what the screen shows and what the backend's "orders" records hold afterwards.
 * Each test builds the activity from the same extras the new-orders list puts on its intent, waits
 * for the loading view to hide, then clicks accept or refuse and answers the text dialog that may
 * pop up. Results are read back by order id, so the tests rely on seeded orders and on the backend
 * keeping changes, as when order 5104 is moved to status 13 before it is opened.
 */
package com.minelin.cfs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.minelin.cfs.OrderScreens;
import com.minelin.cfs.R;
import com.minelin.cfs.fragment.OrderDoneFragment;
import com.minelin.cfs.ui.control.XListView;
import com.minelin.cfs.utils.IntentUtil;
import com.minelin.cfs.xmpp.NotificationService;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The shop's new orders (OrderDoneFragment) and an order's detail: accepted, refused, confirmed, refunded. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetialsActivityTest extends OrderScreens {

	/** The detail as the new orders' list opens it, loaded. */
	private OrderDetialsActivity detail(Intent intent) {
		// setup() runs the activity through create, start and resume, so the screen sends its load
		// request before this method returns.
		OrderDetialsActivity detail = Robolectric.buildActivity(OrderDetialsActivity.class, intent).setup().get();
		// The service is started only while NotificationService has no manager yet, so a second
		// detail opened in the same test reuses the one the first started.
		if (NotificationService.getmXMPPManager() == null) {
			startRequestedService();
		}
		// The loading view going to GONE is the signal that the order's fields are bound; reading
		// the text views earlier would see them empty.
		waitUntil(() -> detail.findViewById(R.id.loading_view).getVisibility() == View.GONE);
		return detail;
	}

	/** The detail of an order the shop has taken (status 1), as a normal order (type 0) or a refund (1). */
	private OrderDetialsActivity taken(String id, int type) {
		login("shop1");
		return detail(new Intent().putExtra("orderid", id).putExtra("shopId", "1001").putExtra("currentstatus", 1)
				.putExtra("type", type));
	}

	/**
	 * Fills the newest dialog's input and presses its positive button; idling the main looper runs
	 * what the click posted, so a toast from a local check can be read right after this returns.
	 */
	private static void answer(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String text(OrderDetialsActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	@Test
	public void aNewOrderIsOpenedFromTheListAndAccepted() {
		OrderDoneFragment orders = new OrderDoneFragment();
		main(new Intent().putExtra(IntentUtil.LoginResult, login("shop1")), orders);
		startRequestedService();
		XListView list = (XListView) orders.getActivity().findViewById(R.id.OM_lv1);
		awaitRows(list, R.id.tv_OM_order, Arrays.asList("DD20261205001", "DD20261205002"));
		// The first row's view is passed with position 1, and the "5001" check below confirms that
		// this position opens the first order.
		list.performItemClick(rows(list).get(0), 1, 0);
		Intent opened = shadowOf(orders.getActivity()).getNextStartedActivity();
		assertEquals("5001", opened.getStringExtra("orderid"));

		OrderDetialsActivity detail = detail(opened);
		assertEquals("DD20261205001", text(detail, R.id.tv_ddh));
		assertEquals("张伟", text(detail, R.id.tv_xiadanren));
		assertEquals("44.60", text(detail, R.id.tv_zongjiner));
		detail.findViewById(R.id.btn_accept_order).performClick();
		// The toast and the record are checked only once the screen has started its next activity,
		// which shows the accept response was handled.
		waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
		assertEquals("7", record("orders", "id", "5001").get("orderStatus").getAsString());
		Intent main = shadowOf(detail).getNextStartedActivity();
		assertEquals(MainSlidingActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(4, main.getIntExtra(IntentUtil.MainJump, 0));
		assertEquals(1, main.getIntExtra(IntentUtil.OrderJump, 0));
	}

	@Test
	public void aNewOrderIsRefusedForAReasonOnly() {
		login("shop1");
		// With no "currentstatus" or "type" extra the screen treats 5002 as a new order that can
		// still be refused.
		OrderDetialsActivity detail = detail(new Intent().putExtra("orderid", "5002").putExtra("shopId", "1001"));
		detail.findViewById(R.id.btn_refused_order).performClick();
		// A reason of only spaces is refused with a toast and nothing is sent; the next answer,
		// with leading spaces, is accepted.
		answer("   ");
		assertEquals("请输入拒单原因", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.btn_refused_order).performClick();
		answer("  商品缺货");
		awaitToast("已拒单");
		assertEquals("12", record("orders", "id", "5002").get("orderStatus").getAsString());
		assertEquals(4, shadowOf(detail).getNextStartedActivity().getIntExtra(IntentUtil.OrderJump, 0));
	}

	@Test
	public void aTakenOrderIsConfirmedWithTheBuyersCodeAndARefundIsGranted() {
		// For a taken normal order the accept button becomes the confirm button and the refuse
		// button is hidden.
		OrderDetialsActivity detail = taken("5103", 0);
		assertEquals("确认订单", text(detail, R.id.btn_accept_order));
		assertEquals(View.GONE, detail.findViewById(R.id.btn_refused_order).getVisibility());
		detail.findViewById(R.id.btn_accept_order).performClick();
		// A wrong code gets an error toast and leaves the order as it was; "246810" is the code
		// the backend holds for this order.
		answer("111111");
		awaitToast("验证码错误");
		detail.findViewById(R.id.btn_accept_order).performClick();
		answer("246810");
		awaitToast("订单已确认");
		assertEquals("3", record("orders", "id", "5103").get("orderStatus").getAsString());

		// The stored record is changed directly so that 5104 is in status 13 when the refund
		// detail loads it.
		record("orders", "id", "5104").addProperty("orderStatus", "13");
		detail = taken("5104", 1);
		assertEquals("同意退款", text(detail, R.id.btn_accept_order));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_tuikuan).getVisibility());
		// Granting the refund asks for no code, so no dialog is answered here.
		detail.findViewById(R.id.btn_accept_order).performClick();
		awaitToast("已同意退款");
		assertEquals("14", record("orders", "id", "5104").get("orderStatus").getAsString());
	}

	@Test
	public void theCallButtonOfAnOrderThatDidNotLoadDoesNothing() {
		login("shop1");
		// No order 9999 exists, so nothing is bound, and the call button must not open a dialog.
		OrderDetialsActivity detail = detail(new Intent().putExtra("orderid", "9999").putExtra("shopId", "1001"));
		detail.findViewById(R.id.OM_order_btn_phonenumber).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
