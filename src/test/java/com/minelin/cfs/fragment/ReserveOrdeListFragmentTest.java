/*
 * Tests the reservation list ReserveOrdeListFragment for shop1 and shop3. Rows are matched by the
 * names in NAMES, then accepted with the wait button or refused through an AlertDialog whose text
 * view refuseWith fills. The stored reservation's state and msg are checked after each action. One
 * test sends an UpdateReservationRecord packet straight to the XMPP manager to show the backend
 * turning down a change to a reservation that is no longer waiting.
 */
package com.minelin.cfs.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorbebex.cy.bean.comm.CommPacket;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.minelin.cfs.OrderScreens;
import com.minelin.cfs.R;
import com.minelin.cfs.xmpp.NotificationService;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The shop's reservations: listed, accepted, refused with a reason. */
@RunWith(RobolectricTestRunner.class)
public class ReserveOrdeListFragmentTest extends OrderScreens {

	/**
	 * shop1's six reservations by name, in the order the list shows them.
	 */
	private static final List<String> NAMES = Arrays.asList("赵磊", "钱芳", "孙杰", "周敏", "吴昊", "郑爽");

	private ListView shown(String username) {
		ReserveOrdeListFragment fragment = host(new ReserveOrdeListFragment(), username, 0);
		// The list lives under R.id.ll rather than android.R.id.list as in the order screens.
		return ((PullToRefreshListView) fragment.getView().findViewById(R.id.ll)).getRefreshableView();
	}

	/** Types the reason into the refusal dialog that is showing and confirms it. */
	private static void refuseWith(String reason) {
		// Uses the latest alert dialog, so the refuse click must come first; the dialog's view is
		// cast to EditText.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(reason);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void aWaitingReservationIsAccepted() {
		ListView list = shown("shop1");
		awaitRows(list, R.id.tv_name, NAMES);
		// The first three rows wait for an answer, while the last three are already accepted,
		// refused and completed.
		assertEquals(Arrays.asList("等待接单", "等待接单", "等待接单", "已接受订单", "已拒绝订单", "已完成订单"), texts(list, R.id.tv_state));
		assertEquals(Arrays.asList("浙A12345", "2026-12-18 10:00"), Arrays.asList(texts(list, R.id.tv_carnumber).get(0), texts(list, R.id.tv_time).get(0)));
		assertEquals(View.GONE, rows(list).get(1).findViewById(R.id.ll3).getVisibility());

		// Accepting row 0 stores state 2 for 7001; the row is then redrawn as accepted and its
		// wait button is hidden.
		rows(list).get(0).findViewById(R.id.wait).performClick();
		awaitToast("成功");
		assertEquals("2", record("reservations", "id", "7001").get("state").getAsString());
		waitUntil(() -> "已接受订单".equals(texts(list, R.id.tv_state).get(0)));
		assertEquals(View.GONE, rows(list).get(0).findViewById(R.id.wait).getVisibility());
	}

	@Test
	public void aReservationIsRefusedWithAShortReason() {
		ListView list = shown("shop1");
		awaitRows(list, R.id.tv_name, NAMES);
		View row = rows(list).get(1);

		row.findViewById(R.id.refuse).performClick();
		// A reason of only spaces counts as no reason.
		refuseWith("   ");
		awaitToast("请输入拒单原因");
		row.findViewById(R.id.refuse).performClick();
		// new char[101] holds 101 NUL characters, each replaced by the same character, which gives
		// a reason one over the 100-character limit; it is refused and 7002 keeps state 1.
		refuseWith(new String(new char[101]).replace('\0', '满'));
		awaitToast("拒单原因不许超出100字符");
		assertEquals("1", record("reservations", "id", "7002").get("state").getAsString());

		row.findViewById(R.id.refuse).performClick();
		// A short reason is accepted: 7002 gets state 4 and the reason as msg.
		refuseWith("今日已约满");
		awaitToast("成功");
		assertEquals("4", record("reservations", "id", "7002").get("state").getAsString());
		assertEquals("今日已约满", record("reservations", "id", "7002").get("msg").getAsString());
		waitUntil(() -> "已拒绝订单".equals(texts(list, R.id.tv_state).get(1)));
	}

	@Test
	public void aTimedOutOrAnsweredReservationStaysAsItIs() {
		ListView list = shown("shop1");
		awaitRows(list, R.id.tv_name, NAMES);
		View timedOut = rows(list).get(2);
		assertEquals("预约超时", ((TextView) timedOut.findViewById(R.id.refuse)).getText().toString());
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		timedOut.findViewById(R.id.refuse).performClick();
		// The timed-out row's button opens no dialog, shown by the latest dialog being the same
		// object as before the click.
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

		// The backend too accepts a change only of a waiting reservation (7004 was accepted already).
		List<Intent> replies = receive("UPDATERESERVATIONRECORD_BACK_ACTION");
		CommPacket packet = new CommPacket();
		// Asks to move 7004 to state 4 with a reason, though 7004 already has state 2.
		packet.setSvcCont("{\"id\":\"7004\",\"member_id\":\"8004\",\"product_id\":\"9003\",\"state\":\"4\",\"msg\":\"x\"}");
		prepare(0, () -> NotificationService.getmXMPPManager().requestServerData(new Gson().toJson(packet), "UpdateReservationRecord"));
		CommPacket reply = new Gson().fromJson(await(replies, "UPDATERESERVATIONRECORD_BACK_ACTION")
				.getStringExtra("UPDATERESERVATIONRECORD_BEAN"), CommPacket.class);
		// isSuccess 0 marks the refusal; the state stays 2 and no msg is stored.
		assertEquals("0", reply.getIsSuccess());
		assertEquals("2", record("reservations", "id", "7004").get("state").getAsString());
		assertNull(record("reservations", "id", "7004").get("msg"));
	}

	@Test
	public void aShopWithoutReservationsIsToldSo() {
		ListView list = shown("shop3");
		// shop3 has no reservations, so a toast shows and the list has no rows.
		awaitToast("暂无预约订单");
		assertEquals(0, rows(list).size());
	}
}
