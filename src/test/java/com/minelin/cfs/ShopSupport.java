package com.minelin.cfs;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.support.v4.app.Fragment;

import cn.com.honor.qianhong.bean.LoginBean;
import cn.dorbebex.cy.bean.LoginResult;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.minelin.cfs.activity.MyApplication;
import com.minelin.cfs.utils.IntentUtil;
import com.minelin.cfs.xmpp.NotificationService;

import java.util.List;

import org.robolectric.shadows.ShadowToast;

/** What the tests of the shop and account screens share: typing, picking, toasts, the login. */
public abstract class ShopSupport extends BackendSupport {

	/** The login result the backend answers for the shop (what the login screens keep). */
	protected static LoginResult loginResult(String username) {
		return new Gson().fromJson(backend.store.find("shops", "username", username).toString(), LoginResult.class);
	}

	/** Logs the shop in as the login screens leave it: in MyApplication. */
	protected static LoginResult logIn(String username) {
		LoginResult result = loginResult(username);
		MyApplication.getInstance().setLoginResult(result);
		return result;
	}

	/** What the backend answers the login screens' Loginin for that name and password. */
	protected static JsonObject login(String username, String password) {
		LoginBean bean = new LoginBean();
		bean.setUsername(username);
		bean.setPassword(password);
		bean.setClient_type("0");
		bean.setToken("");
		List<Intent> received = receive("com.minelin.cfs.back.action");
		NotificationService.getmXMPPManager().login(bean);
		return JsonParser.parseString(await(received, "com.minelin.cfs.back.action").getStringExtra("LoginBean"))
				.getAsJsonObject();
	}

	/** Starts the service the first request of a screen asked for, once. */
	protected void serviceStarted() {
		if (NotificationService.getmXMPPManager() == null) {
			startRequestedService();
		}
	}

	protected static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	/** Taps the view as a finger would: a disabled one takes no tap. */
	protected static void click(View root, int id) {
		View view = root.findViewById(id);
		assertTrue("a disabled control was tapped", view.isEnabled());
		assertTrue(view.performClick());
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	protected static void awaitToast(final String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Taps a field that opens the area popup and, once the backend's list is in it, the row of
	 * that name.
	 */
	protected void pick(View field, String name) {
		final PopupWindow before = shadowOf(app()).getLatestPopupWindow();
		assertTrue(field.performClick());
		serviceStarted();
		final ListView[] list = new ListView[1];
		waitUntil(() -> {
			PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
			if (popup == null || popup == before) {
				return false;
			}
			list[0] = (ListView) popup.getContentView().findViewById(R.id.list_view);
			return list[0].getAdapter() != null;
		});
		ListAdapter adapter = list[0].getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list[0]);
			if (name.equals(((TextView) row.findViewById(R.id.tv1)).getText().toString())) {
				list[0].performItemClick(row, i, i);
				return;
			}
		}
		fail("no " + name + " in the popup");
	}

	/** The intent MainSlidingActivity's launchers give it: the shop's login result. */
	protected static Intent launcher(String username) {
		return new Intent().putExtra(IntentUtil.LoginResult, logIn(username));
	}

	/** Opens the fragment on the main screen started with the launcher's intent. */
	protected static SherlockFragmentActivity host(Fragment fragment, Intent intent) {
		return main(intent, fragment);
	}
}
