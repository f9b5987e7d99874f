/*
 * Tests two password flows against the backend and an XMPP server: ChangePasswordActivity for a
 * signed-in shop, and GetPWActivity, which resets by a code sent to the bound mobile. Codes are
 * read from the backend's "verifyCodes" store instead of being received. Local form checks show
 * their toasts at once and are read directly; steps that reach the server go through
 * serviceStarted and awaitToast. Since changed passwords also change the XMPP accounts, the shop5
 * and shop6 accounts are set back after each test and, for shop5, before the test that changes it.
 */
package com.minelin.cfs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.minelin.cfs.R;
import com.minelin.cfs.ShopSupport;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.XMPPManager;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Changing the password (signed in) and resetting it by the bound mobile (signed out). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends ShopSupport {

	/**
	 * The manager is held statically by NotificationService and is null until the service has
	 * started.
	 */
	private static XMPPManager manager() {
		return NotificationService.getmXMPPManager();
	}

	/**
	 * Prosody keeps its accounts across runs: the shop's XMPP account is set back to its seed
	 * password (from the one a test gave it), or made with it.
	 */
	private static void resetXmppAccount(String username, String changed) throws XMPPException {
		XMPPConnection connection = xmppConnection();
		try {
			// Logging in with the changed password succeeds only if an earlier run left it
			// changed; the account is then set back to "123456".
			connection.login(username, changed, "test");
			new AccountManager(connection).changePassword("123456");
		} catch (XMPPException e) {
			// not changed by an earlier run
		} finally {
			connection.disconnect();
		}
		registerXmppAccount(username, "123456");
	}

	/** Leaves the shops' XMPP accounts with their seed passwords, for what runs next on this prosody. */
	@After
	public void restoreAccounts() throws XMPPException {
		// The passwords passed here are the ones the tests set: "654321" for shop5 and "abcdef"
		// for shop6.
		resetXmppAccount("shop5", "654321");
		resetXmppAccount("shop6", "abcdef");
	}

	private static String code(String mobile) {
		// Reading the code from the store lets a test send a request and then type the exact code
		// it was given.
		return backend.store.find("verifyCodes", "mobile", mobile).get("code").getAsString();
	}

	private void sendCode(Activity screen, int button) {
		click(root(screen), button);
		// serviceStarted lets the send request run; the success toast shows the code is now in the
		// store.
		serviceStarted();
		awaitToast("验证码发送成功");
	}

	private static void setPasswords(View root, String old, String password, String confirm, String code) {
		type(root, R.id.et_oldpassword, old);
		type(root, R.id.et_newpassword, password);
		type(root, R.id.et_confirmpassword, confirm);
		type(root, R.id.et_authcode, code);
		click(root, R.id.bt_baocun);
	}

	@Test
	public void aChangedPasswordLogsInAndTheOldOneNoLonger() throws Exception {
		// Resetting first means the test starts from "123456" even when an earlier run stopped
		// before @After.
		resetXmppAccount("shop5", "654321");
		logIn("shop5");
		ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		sendCode(screen, R.id.bt_verificationcode);
		setPasswords(root(screen), "123456", "654321", "654321", code("13800000005"));

		awaitToast("修改密码成功");
		assertTrue(screen.isFinishing());
		// The saved login preferences hold the new password once the change succeeds.
		assertEquals("654321", manager().getmLoginSharedPreferences().getString("passWord", null));
		assertEquals("1", login("shop5", "654321").get("status").getAsString());
		assertEquals("0", login("shop5", "123456").get("status").getAsString());
		manager().setTempRegistUsername("shop5");
		manager().setTempRegistPassword("123456");
		// prepare with the old password fails and with the new one returns 0, showing the XMPP
		// account was changed along with the backend login.
		assertEquals(PreProccessListener.LOGIN_FAILED, prepare(1, () -> {}));
		manager().setTempRegistPassword("654321");
		assertEquals(0, prepare(1, () -> {}));
	}

	@Test
	public void theNewPasswordIsCheckedAndAWrongOldOneRefused() {
		logIn("shop5");
		ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		View root = root(screen);
		// Each call trips one check, in the order the screen applies them: 5 characters is too
		// short, 11 too long, then a mismatch, then an empty code.
		setPasswords(root, "123456", "12345", "12345", "1");
		assertEquals("密码长度需大于6位", ShadowToast.getTextOfLatestToast());
		setPasswords(root, "123456", "12345678901", "12345678901", "1");
		assertEquals("密码长度需小于10位", ShadowToast.getTextOfLatestToast());
		setPasswords(root, "123456", "654321", "654320", "1");
		assertEquals("您输入的新密码与确认新密码不一致", ShadowToast.getTextOfLatestToast());
		setPasswords(root, "123456", "654321", "654321", "");
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

		// The stored password is kept so the test can show that a wrong old password leaves it
		// unchanged.
		String password = backend.store.find("shops", "username", "shop5").get("password").getAsString();
		setPasswords(root, "111111", "abcdef", "abcdef", "1");
		serviceStarted();
		awaitToast("原密码错误");
		assertEquals(password, backend.store.find("shops", "username", "shop5").get("password").getAsString());
	}

	@Test
	public void aPasswordIsResetWithTheCodeSentToTheBoundMobile() {
		GetPWActivity screen = Robolectric.buildActivity(GetPWActivity.class).setup().get();
		View root = root(screen);
		type(root, R.id.et_bindingmobile, "13800000006");
		sendCode(screen, R.id.bt_authcode);
		type(root, R.id.et_password, "abcdef");
		type(root, R.id.et_confirmpassword, "abcdef");
		// This always types a code different from the real one: "111111" if the stored code is
		// "000000", otherwise "000000".
		type(root, R.id.et_authcode, "000000".equals(code("13800000006")) ? "111111" : "000000");
		click(root, R.id.bt_next);
		awaitToast("验证码错误，请重新填写");

		type(root, R.id.et_authcode, code("13800000006"));
		click(root, R.id.bt_next);
		awaitToast("密码修改成功");
		// On success the screen sets RESULT_OK and returns the new password in "pass_word".
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("abcdef", shadowOf(screen).getResultIntent().getStringExtra("pass_word"));
		assertEquals("1", login("shop6", "abcdef").get("status").getAsString());
		assertEquals("0", login("shop6", "123456").get("status").getAsString());
	}

	@Test
	public void theResetFormIsCheckedAndAnUnknownMobileGetsNoCode() {
		GetPWActivity screen = Robolectric.buildActivity(GetPWActivity.class).setup().get();
		View root = root(screen);
		// A 10-digit number is refused on its own before any code is requested.
		type(root, R.id.et_bindingmobile, "1380000000");
		click(root, R.id.bt_authcode);
		assertEquals("请输入正确号码", ShadowToast.getTextOfLatestToast());
		type(root, R.id.et_password, "abc");
		click(root, R.id.bt_next);
		assertEquals("密码长度需大于6位", ShadowToast.getTextOfLatestToast());
		type(root, R.id.et_password, "abcdefghijk");
		click(root, R.id.bt_next);
		assertEquals("密码长度需小于10位", ShadowToast.getTextOfLatestToast());
		type(root, R.id.et_password, "abcdef");
		type(root, R.id.et_confirmpassword, "abcdef");
		click(root, R.id.bt_next);
		// The mobile still has 10 digits, so this toast shows that password length is checked
		// before the mobile's length.
		assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
		// "13900009999" belongs to no shop, so the code request at the end fails.
		type(root, R.id.et_bindingmobile, "13900009999");
		type(root, R.id.et_confirmpassword, "abcdeg");
		click(root, R.id.bt_next);
		assertEquals("您输入的密码与确认密码不一致", ShadowToast.getTextOfLatestToast());
		type(root, R.id.et_confirmpassword, "abcdef");
		click(root, R.id.bt_next);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

		click(root, R.id.bt_authcode);
		serviceStarted();
		awaitToast("验证码发送失败");
	}
}
