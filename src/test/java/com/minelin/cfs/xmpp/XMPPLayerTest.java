/*
 * Exercises XMPPManager, reached through NotificationService, against the backend over an XMPP
 * session. Each test registers for the broadcasts it expects, lets prepare open the session and
 * run a request, then awaits the broadcast carrying the backend's reply. The backend answers
 * iqcode "1" with JSON for a handled request and "0" otherwise, and the app passes that code on as
 * the ResultCode extra. prepare returns 0 on success or a PreProccessListener failure code; with 0
 * it logs in as a guest, with 1 using the manager's temporary credentials.
 */
package com.minelin.cfs.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cn.com.honor.qianhong.bean.LoginBean;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.minelin.cfs.BackendSupport;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XMPPLayerTest extends BackendSupport {

	private static XMPPManager manager() {
		return NotificationService.getmXMPPManager();
	}

	@Test
	public void requestReachesTheBackendAndItsReplyIsBroadcast() {
		// Both receivers are registered before the request is made so neither broadcast can be
		// missed.
		List<Intent> received = receive("com.minelin.cfs.queryhdorhb.back.action", TagUtil.ACTION_XMPP_LOGIN_SUCCESS);

		// The argument "0" makes the backend select the pictures rows whose type is "0"; exactly
		// one is expected.
		assertEquals(0, prepare(0, () -> manager().requestServerData("0", "QueryHDOrHB")));

		await(received, TagUtil.ACTION_XMPP_LOGIN_SUCCESS);
		assertTrue(manager().getUsername().startsWith(TagUtil.GUEST_TYPE_START));
		Intent reply = await(received, "com.minelin.cfs.queryhdorhb.back.action");
		assertEquals("1", reply.getStringExtra("ResultCode"));
		JsonArray pictures = JsonParser.parseString(reply.getStringExtra("queryhdorhbbean")).getAsJsonArray();
		assertEquals(1, pictures.size());
		assertEquals("http://images.example/upload/start.png", pictures.get(0).getAsJsonObject().get("image").getAsString());
	}

	@Test
	public void loginAnswersTheShopForTheRightPasswordOnly() {
		List<Intent> received = receive("com.minelin.cfs.back.action");
		// shop1 exists and the password matches, so the backend returns the shop record itself,
		// status "1" and shopId "1001" included.
		prepare(0, () -> manager().login(login("shop1", "123456")));
		JsonObject result = JsonParser.parseString(await(received, "com.minelin.cfs.back.action")
				.getStringExtra("LoginBean")).getAsJsonObject();
		assertEquals("1", result.get("status").getAsString());
		assertEquals("1001", result.get("shopId").getAsString());

		// Clears the first reply so the next await can only find the answer to the wrong password.
		received.clear();
		// No prepare here: the session opened above is reused.
		manager().login(login("shop1", "654321"));
		result = JsonParser.parseString(await(received, "com.minelin.cfs.back.action")
				.getStringExtra("LoginBean")).getAsJsonObject();
		// A wrong password gets status "0" with an error comment and none of the shop's fields.
		assertEquals("0", result.get("status").getAsString());
		assertFalse(result.has("shopId"));
	}

	@Test
	public void reloginSwitchesTheSessionToTheShopAccount() {
		prepare(0, () -> {});
		List<Intent> received = receive(TagUtil.ACTION_XMPP_LOGIN_SUCCESS);
		// prepare(1) logs in with these temporary credentials, after which both the username and
		// the token become "shop1".
		manager().setTempRegistUsername("shop1");
		manager().setTempRegistPassword("123456");

		assertEquals(0, prepare(1, () -> {}));
		await(received, TagUtil.ACTION_XMPP_LOGIN_SUCCESS);
		assertEquals("shop1", manager().getUsername());
		assertEquals("shop1", XMPPManager.getToken());

		manager().setTempRegistPassword("not-the-password");
		// The same relogin with a wrong password is refused, so prepare returns LOGIN_FAILED
		// instead of 0.
		assertEquals(PreProccessListener.LOGIN_FAILED, prepare(1, () -> {}));
	}

	@Test
	public void checkLoginAnnouncesASessionThatIsLoggedIn() {
		List<Intent> received = receive(TagUtil.LOGIN_ALREDY_ACTION);
		prepare(0, () -> manager().checkLogin());
		await(received, TagUtil.LOGIN_ALREDY_ACTION);
	}

	@Test
	public void failedRequestIsBroadcastWithItsCodeAndNoPayload() {
		List<Intent> received = receive("com.minelin.cfs.getversion.back.action");
		// No version is stored for client type "9", so the backend fails with iqcode "0" and the
		// app broadcasts that code without the bean extra.
		prepare(0, () -> manager().getVersion("9"));
		Intent reply = await(received, "com.minelin.cfs.getversion.back.action");
		assertEquals("0", reply.getStringExtra("ResultCode"));
		assertNull(reply.getStringExtra("getVersionBean"));
	}

	@Test
	public void noNetworkFailsWith101() {
		ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, prepare returns NETWORK_FAILED.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals(PreProccessListener.NETWORK_FAILED, prepare(0, () -> {}));
	}

	/**
	 * The backend's login reads only username and password, so the client type and empty token are
	 * fixed values.
	 */
	private static LoginBean login(String username, String password) {
		LoginBean bean = new LoginBean();
		bean.setUsername(username);
		bean.setPassword(password);
		bean.setClient_type("0");
		bean.setToken("");
		return bean;
	}
}
