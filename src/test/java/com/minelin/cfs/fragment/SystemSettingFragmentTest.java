/*
 * Drives the system settings fragment hosted for the account "shop1" and checks each row: feedback
 * goes through a dialog, is length-checked and lands in the backend's feedbacks table. Three rows
 * start pages whose web views load fixed addresses, the version row shows a dialog, and quitting
 * clears auto-login and returns to MainActivity. The helpers idle the main looper around dialogs
 * because the fragment posts them and their follow-up work.
 */
package com.minelin.cfs.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.minelin.cfs.R;
import com.minelin.cfs.ShopSupport;
import com.minelin.cfs.activity.AboutActivity;
import com.minelin.cfs.activity.AboutGNActivity;
import com.minelin.cfs.activity.ChangePasswordActivity;
import com.minelin.cfs.activity.MainActivity;
import com.minelin.cfs.xmpp.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The settings: feedback, the pages they open, the version notice and the logout. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingFragmentTest extends ShopSupport {

	private static Activity open() {
		return host(new SystemSettingFragment(), launcher("shop1"));
	}

	/**
	 * Idles the main looper first so a dialog posted by the last click is showing before the
	 * latest one is fetched.
	 */
	private static AlertDialog dialog() {
		ShadowLooper.idleMainLooper();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Idles again after the click so the work the positive button posts, a toast or a request,
	 * runs before the caller checks it.
	 */
	private static void confirm() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call sees only the start its
	 * own click caused.
	 */
	private static String opened(Activity settings, int row) {
		click(root(settings), row);
		return shadowOf(settings).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void feedbackOfTenCharactersOrMoreIsSent() {
		Activity settings = open();
		click(root(settings), R.id.ll_submit);
		((EditText) shadowOf(dialog()).getView()).setText("不好用");
		confirm();
		// The three characters of "不好用" fall short of the ten required, so the dialog only toasts
		// and nothing is sent.
		assertEquals("请至少输入10个字符", ShadowToast.getTextOfLatestToast());

		click(root(settings), R.id.ll_submit);
		((EditText) shadowOf(dialog()).getView()).setText("希望能按分类查看商品的库存情况");
		// This text has fifteen characters, so it passes the check and is submitted.
		confirm();
		serviceStarted();
		awaitToast("您的意见已提交");
		JsonObject feedback = backend.store.table("feedbacks").get(0).getAsJsonObject();
		assertEquals("希望能按分类查看商品的库存情况", feedback.get("content").getAsString());
		// The feedback carries the id "1001" that the login of shop1 returns, so it is tied to the
		// logged-in shop.
		assertEquals("1001", feedback.get("shopId").getAsString());
		assertEquals("鲜果便利店", feedback.get("username").getAsString());
	}

	@Test
	public void theRowsOpenTheirPagesAndTheVersionNotice() {
		Activity settings = open();
		assertEquals(ChangePasswordActivity.class.getName(), opened(settings, R.id.ll_changepassword));
		assertEquals(AboutActivity.class.getName(), opened(settings, R.id.ll_about));
		assertEquals(AboutGNActivity.class.getName(), opened(settings, R.id.ll_function));
		// setup() takes the activity through create, start and resume, so its WebView has been
		// given its page by the time the last loaded URL is read.
		WebView about = (WebView) Robolectric.buildActivity(AboutActivity.class).setup().get().findViewById(R.id.webView);
		assertEquals("http://shop.example/about/about_sellers.html", shadowOf(about).getLastLoadedUrl());
		WebView features = (WebView) Robolectric.buildActivity(AboutGNActivity.class).setup().get().findViewById(R.id.webView);
		assertEquals("http://shop.example/about/feature_sellers.html", shadowOf(features).getLastLoadedUrl());
		click(root(settings), R.id.ll_checkversion);
		assertEquals("当前已是最新版本!", shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void theShopLogsOutAndIsBackAtTheStart() {
		// AUTO_LOGIN is set true here and read below with true as the default, so the check passes
		// only if the logout writes false, not if it merely removes the key.
		app().getSharedPreferences("LOGIN_SHARED", Context.MODE_PRIVATE).edit().putBoolean("AUTO_LOGIN", true).commit();
		Activity settings = open();
		// Opens the XMPP session with no further action, so the logout has a connection to drop.
		prepare(0, () -> { });
		assertTrue(NotificationService.getmXMPPManager().isConnected());
		click(root(settings), R.id.btn_quit);
		confirm();
		Intent start = shadowOf(settings).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
		assertTrue(settings.isFinishing());
		assertFalse(app().getSharedPreferences("LOGIN_SHARED", Context.MODE_PRIVATE).getBoolean("AUTO_LOGIN", true));
		// The disconnection is waited for rather than asserted at once, since it may complete
		// after the confirm has returned.
		waitUntil(() -> !NotificationService.getmXMPPManager().isConnected());
	}
}
