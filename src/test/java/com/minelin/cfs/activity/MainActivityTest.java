/*
 * Exercises the start screen, MainActivity, and LoginActivity against the stub backend and XMPP
 * server, covering each branch the login takes. launch() starts the app through the manifest's
 * launcher intent and waits for its start-up requests to settle. loginAs() logs in on a fresh
 * login screen and waits until its reply broadcasts stop. The tests cover the full path to the
 * main screen, field checks, a wrong password, shops in audit, failed or offline, auto-login from
 * saved preferences, and the update offer.
 */
package com.minelin.cfs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import cn.dorbebex.cy.bean.LoginResult;

import com.minelin.cfs.R;
import com.minelin.cfs.ShopSupport;
import com.minelin.cfs.utils.IntentUtil;
import com.minelin.cfs.xmpp.NotificationService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The start (MainActivity, the launcher) and the login, with the branches they take. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ShopSupport {

	private static SharedPreferences prefs(String name) {
		return app().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** The activity the screen starts next, once it has. */
	private static Intent started(Activity screen, Class<?> expected) {
		// peek does not consume the started intent, so the wait can poll it. get then takes it off
		// the queue, and a later call sees only what starts after it.
		waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Launches the app as Android does (the manifest's launcher) and waits for its start-up requests. */
	private ActivityController<MainActivity> launch() {
		// Asking the package manager for the launch intent checks that the manifest makes
		// MainActivity the launcher.
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class, launch).setup();
		// This creates the service the screen asked for, which does not start by itself under
		// Robolectric.
		startRequestedService();
		// The start-up requests write "B" under ChooseWhichOne, and the loading view hides when
		// they are done.
		waitUntil(() -> "B".equals(prefs("sp").getString("ChooseWhichOne", "")));
		waitUntil(() -> start.get().findViewById(R.id.loading_view).getVisibility() == View.GONE);
		return start;
	}

	/**
	 * Logs in on a new login screen and waits until its replies stop coming: the screen logs in
	 * again when the session logs in, and twice more when the session switches to the shop's
	 * XMPP account.
	 */
	private ActivityController<LoginActivity> loginAs(String username, String password) {
		// The receiver is registered before the click, so no reply broadcast can be missed.
		List<Intent> received = receive("com.minelin.cfs.back.action");
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		type(root(login.get()), R.id.et_username, username);
		type(root(login.get()), R.id.et_password, password);
		click(root(login.get()), R.id.btn_login);
		serviceStarted();
		// One-element arrays let the lambda update the count and the deadline. Each new broadcast
		// pushes the deadline one second on, and the wait ends once at least one broadcast has
		// come and a second has passed without another. Replies at 0.2 s and 0.9 s end the wait at
		// about 1.9 s.
		int[] seen = { 0 };
		long[] quiet = { System.currentTimeMillis() + 1000 };
		waitUntil(() -> {
			if (received.size() > seen[0]) {
				seen[0] = received.size();
				quiet[0] = System.currentTimeMillis() + 1000;
			}
			return seen[0] > 0 && System.currentTimeMillis() > quiet[0];
		});
		return login;
	}

	@Test
	public void theShopStartsTheAppLogsInAndReachesTheMainScreen() {
		ActivityController<MainActivity> start = launch();
		click(root(start.get()), R.id.btn_login);
		Intent next = started(start.get(), LoginActivity.class);
		assertTrue(start.get().isFinishing());
		// The start screen is destroyed before the login screen is built from the intent it passed
		// on.
		start.destroy();

		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, next).setup();
		LoginActivity login = controller.get();
		type(root(login), R.id.et_username, "shop1");
		type(root(login), R.id.et_password, "123456");
		click(root(login), R.id.btn_login);
		Intent main = started(login, MainSlidingActivity.class);
		// shop1's login result carries shop id 1001 into the main screen.
		assertEquals("1001", ((LoginResult) main.getSerializableExtra(IntentUtil.LoginResult)).getShopId());
		assertTrue(login.isFinishing());
		controller.destroy();
		// A successful login saves auto-login and the user name, and switches the XMPP session to
		// shop1.
		assertTrue(prefs("LOGIN_SHARED").getBoolean("AUTO_LOGIN", false));
		assertEquals("shop1", prefs("LOGIN_SHARED").getString("ywuserName", ""));
		assertEquals("shop1", NotificationService.getmXMPPManager().getUsername());

		MainSlidingActivity home = Robolectric.buildActivity(MainSlidingActivity.class, main).setup().get();
		// Today's order count arriving marks that the home page data has loaded.
		waitUntil(() -> "2".equals(text(root(home), R.id.tv_today_order_num)));
		assertEquals("鲜果便利店", text(root(home), R.id.tv_shopname));
		assertEquals("鲜果便利店", text(root(home), R.id.tv_shop_name));
		assertEquals("待接单订单数", text(root(home), R.id.tv_non_payment_num));
		assertEquals("营业中", text(root(home), R.id.tv_showtime));
	}

	@Test
	public void theLoginChecksItsFieldsAndRefusesAWrongPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With both fields empty, the user name is checked first, then the password.
		click(root(login), R.id.btn_login);
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		type(root(login), R.id.et_username, "shop1");
		click(root(login), R.id.btn_login);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		loginAs("shop1", "654321");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		// The default passed here is true, so false proves that the refusal wrote the flag.
		assertFalse(prefs("LOGIN_SHARED").getBoolean("AUTO_LOGIN", true));
	}

	@Test
	public void aShopInAuditWaitsOneThatFailedItIsSentToReviewAnOfflineOneIsTurnedAway() {
		// shop2 is still in audit: the screen only shows a toast and starts nothing.
		ActivityController<LoginActivity> login = loginAs("shop2", "123456");
		assertEquals("您的商家信息正在审核中，请稍候..", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login.get()).getNextStartedActivity());
		login.destroy();

		// shop3 failed the audit and is sent to Review with its login result.
		login = loginAs("shop3", "123456");
		Intent review = started(login.get(), Review.class);
		assertEquals("1003", ((LoginResult) review.getSerializableExtra(IntentUtil.LoginResult)).getShopId());
		assertEquals("您的店铺信息审核未通过，请重新维护店铺信息", ShadowToast.getTextOfLatestToast());
		login.destroy();

		// shop4 is offline: the screen shows a toast and starts nothing.
		login = loginAs("shop4", "123456");
		assertEquals("商家已下线！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login.get()).getNextStartedActivity());
	}

	@Test
	public void aShopThatLoggedInBeforeGoesStraightToTheMainScreen() throws Exception {
		// The saved login can only open an XMPP session if the account exists, so it is registered
		// first. launch() then logs in as shop1 before any click.
		registerXmppAccount("shop1", "123456");
		prefs("LOGIN_SHARED").edit().putBoolean("AUTO_LOGIN", true).putString("ywuserName", "shop1")
				.putString("ywpassWord", "123456").putString("userName", "shop1").putString("passWord", "123456").commit();
		MainActivity start = launch().get();
		assertEquals("shop1", NotificationService.getmXMPPManager().getUsername());
		click(root(start), R.id.btn_login);
		Intent main = started(start, MainSlidingActivity.class);
		assertEquals("shop1", ((LoginResult) main.getSerializableExtra(IntentUtil.LoginResult)).getUsername());
	}

	@Test
	public void aNewerVersionIsOfferedAndDownloaded() {
		// Raising the stored version code makes the start-up check offer an update.
		backend.store.find("versions", "clientType", "2").addProperty("verCode", "1.1");
		launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The download is enqueued from work posted to the main looper, which idling runs.
		ShadowLooper.idleMainLooper();
		DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals("http://app.example/download/cfs.apk",
				shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
	}

}
