/*
 * Drives the shop application screen RegisterCHB, the waiting screen RegisterWait and the
 * re-application screen Review through Robolectric against the shared backend, then checks toasts,
 * the next started activity and the records the backend stored. openApplication and fill bring a
 * screen to the state the submitting tests need. The first gives a screen whose service grid holds
 * its three items; the second gives a completed form whose verification code was sent, so code()
 * can read that code back from the store's verifyCodes table. The two Review tests both start from
 * shop3's seeded data and change the same company record, 1003.
 */
package com.minelin.cfs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.minelin.cfs.R;
import com.minelin.cfs.ShopSupport;
import com.minelin.cfs.utils.IntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Applying for a shop, waiting for the audit, re-applying after a failed one. */
@RunWith(RobolectricTestRunner.class)
public class ApplyForShopTest extends ShopSupport {

	/**
	 * Builds and sets up a fresh RegisterCHB and calls serviceStarted before the wait. The wait
	 * expects exactly 3 grid items, so callers can click position 0 knowing the service list has
	 * loaded.
	 */
	private RegisterCHB openApplication() {
		RegisterCHB screen = Robolectric.buildActivity(RegisterCHB.class).setup().get();
		serviceStarted();
		GridView services = (GridView) screen.findViewById(R.id.gridView);
		waitUntil(() -> services.getAdapter() != null && services.getAdapter().getCount() == 3);
		return screen;
	}

	/** Fills the form for an application from Hangzhou with a new verification code. */
	private void fill(RegisterCHB screen, String username, String street, String phone) {
		// Every field is typed into the same root view. Province, city and area are picked from
		// the outer level inward, and the area chosen here is what the stored areaId later
		// reflects.
		View root = root(screen);
		type(root, R.id.et_username, username);
		type(root, R.id.et_password, "abc123");
		type(root, R.id.et_name, "新鲜水果店");
		type(root, R.id.et_contacts, "赵敏");
		type(root, R.id.et_tell, "057188880000");
		pick(screen.findViewById(R.id.tv_province), "浙江省");
		pick(screen.findViewById(R.id.tv_city), "杭州市");
		pick(screen.findViewById(R.id.tv_area), "西湖区");
		type(root, R.id.et_shopaddress, street);
		type(root, R.id.et_phone, phone);
		// Waiting for the success toast after requesting the code makes sure the backend holds the
		// code before code() reads it.
		click(root, R.id.bt_authcode);
		awaitToast("验证码发送成功");
	}

	/**
	 * Reads the code the backend stored for the mobile number. find gives null for a missing
	 * record (the tests assert that for shops), so this is only called after fill has seen the
	 * code sent.
	 */
	private static String code(String mobile) {
		return backend.store.find("verifyCodes", "mobile", mobile).get("code").getAsString();
	}

	@Test
	public void anApplicationWithTheCodeRegistersTheShopInAudit() {
		RegisterCHB screen = openApplication();
		((GridView) screen.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
		fill(screen, "newshop", "文三路99号", "13911112222");
		// The code typed is the one the backend issued, so the submission passes the code check
		// that the wrong-code test fails on purpose.
		type(root(screen), R.id.et_authcode, code("13911112222"));
		click(root(screen), R.id.bt_next);

		awaitToast("已提交审核");
		assertEquals(RegisterWait.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		JsonObject company = backend.store.find("companies", "name", "新鲜水果店");
		// The stored address is the province, city and area names followed by the typed street,
		// joined without separators.
		assertEquals("浙江省杭州市西湖区文三路99号", company.get("address").getAsString());
		// Picking 西湖区 gives areaId 330106 here, the same value onlyTheAreaChangedIsStillAChange
		// gets for that district.
		assertEquals("330106", company.get("areaId").getAsString());
		assertEquals("30.2774", company.get("latitude").getAsString());
		assertTrue(company.getAsJsonArray("serviceItems").get(0).getAsJsonObject().get("selected").getAsBoolean());

		// Logging in as the new user shows the account exists; the companyAuditFlag 7 asserted
		// here is the same value the re-application test expects.
		JsonObject login = login("newshop", "abc123");
		assertEquals("1", login.get("status").getAsString());
		assertEquals("7", login.get("companyAuditFlag").getAsString());
	}

	@Test
	public void theFormIsCheckedBeforeAnythingIsSent() {
		RegisterCHB screen = openApplication();
		View root = root(screen);
		// Usernames of 2 and of 11 characters both fall outside the 4-10 range the toast names,
		// and each is refused with the same message.
		type(root, R.id.et_username, "ab");
		click(root, R.id.bt_next);
		assertEquals("用户名长度为4-10位且不支持特殊符号，请重新输入", ShadowToast.getTextOfLatestToast());
		type(root, R.id.et_username, "abcdefghijk");
		click(root, R.id.bt_next);
		assertEquals("用户名长度为4-10位且不支持特殊符号，请重新输入", ShadowToast.getTextOfLatestToast());
		// A valid username moves the check on to the city, so fields are checked in order and only
		// the first failing one is reported.
		type(root, R.id.et_username, "nowhere");
		click(root, R.id.bt_next);
		assertEquals("请选择所在城市", ShadowToast.getTextOfLatestToast());

		// fill sets every field and gets a code; after that, one field at a time is broken to
		// reach each later check.
		fill(screen, "nowhere", "不存在路1号", "13911113333");
		type(root, R.id.et_password, "abc");
		click(root, R.id.bt_next);
		assertEquals("密码长度需大于6位", ShadowToast.getTextOfLatestToast());
		type(root, R.id.et_password, "abc123");
		// Ten digits, one short of the eleven in the number that passes below.
		type(root, R.id.et_phone, "1391111333");
		click(root, R.id.bt_next);
		assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
		type(root, R.id.et_phone, "13911113333");
		click(root, R.id.bt_next);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// With every check passed, only locating the street fails. No shop record exists for the
		// username, so the refusal comes before anything is registered.
		type(root, R.id.et_authcode, code("13911113333"));
		click(root, R.id.bt_next);
		awaitToast("抱歉，您输入的地址未能定位！请重新输入");
		assertEquals(null, backend.store.find("shops", "username", "nowhere"));
	}

	@Test
	public void aWrongCodeOrABadMobileIsRefused() {
		// Kept as a controller so this first screen can be torn down before a new one is opened.
		ActivityController<RegisterCHB> first = Robolectric.buildActivity(RegisterCHB.class).setup();
		serviceStarted();
		View root = root(first.get());
		// A 7-digit mobile makes the code request itself fail.
		type(root, R.id.et_phone, "1391111");
		click(root, R.id.bt_authcode);
		awaitToast("验证码发送失败");
		first.pause().stop().destroy(); // its code button counts down 60 s: the shop leaves and comes back

		RegisterCHB screen = openApplication();
		root = root(screen);
		fill(screen, "wrongcode", "天目山路5号", "13911114444");
		// A code that was never issued is refused, and again no shop is stored.
		type(root, R.id.et_authcode, "wrong");
		click(root, R.id.bt_next);
		awaitToast("验证码错误");
		assertEquals(null, backend.store.find("shops", "username", "wrongcode"));
	}

	@Test
	public void theWaitingScreenOpensThePromotionAndCallsTheHotline() {
		RegisterWait screen = Robolectric.buildActivity(RegisterWait.class).setup().get();
		startRequestedService();
		View picture = screen.findViewById(R.id.imageView1);
		// The click is held back until the picture has a listener, so it is not lost while the
		// screen is still loading.
		waitUntil(picture::hasOnClickListeners);
		picture.performClick();
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals("http://app.example/activity/1", page.getStringExtra("url"));

		// Starts the web screen with the exact intent the click produced, so the url extra has to
		// reach the WebView.
		AdWebviewActivity web = Robolectric.buildActivity(AdWebviewActivity.class, page).setup().get();
		assertEquals("http://app.example/activity/1", shadowOf((WebView) web.findViewById(R.id.wv)).getLastLoadedUrl());

		// One tap dials the tel: number and also finishes the waiting screen.
		click(root(screen), R.id.bt_next);
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals("tel:01234567890", call.getDataString());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aFailedShopReappliesWithItsChangesAndIsInAuditAgain() {
		// Review starts with shop3's login result as an extra; the filled-in fields come from that
		// shop's stored data.
		Intent intent = new Intent(app(), Review.class).putExtra(IntentUtil.LoginResult, loginResult("shop3"));
		Review screen = Robolectric.buildActivity(Review.class, intent).setup().get();
		startRequestedService();
		View root = root(screen);
		waitUntil(() -> "老街杂货铺".equals(text(root, R.id.et_dpname)));
		assertEquals("李强", text(root, R.id.et_person));
		// Picking 拱墅区 and typing the address already stored leaves the data as it was, so the save
		// is refused as unchanged.
		pick(screen.findViewById(R.id.tv_province), "浙江省");
		pick(screen.findViewById(R.id.tv_city), "杭州市");
		pick(screen.findViewById(R.id.tv_area), "拱墅区");
		type(root, R.id.et_shopaddress, "浙江省杭州市拱墅区莫干山路8号");
		click(root, R.id.bt_shenqing);
		assertEquals("您未修改任何信息,无需保存", ShadowToast.getTextOfLatestToast());

		((GridView) screen.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
		// Ticking the first service item is the change that lets this second submit through.
		click(root, R.id.bt_shenqing);
		awaitToast("您输入的信息已提交，将由管理人员进行审核");
		assertEquals(RegisterWait.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals("7", backend.store.find("shops", "shopId", "1003").get("companyAuditFlag").getAsString());
		JsonObject company = backend.store.find("companies", "id", "1003");
		assertTrue(company.getAsJsonArray("serviceItems").get(0).getAsJsonObject().get("selected").getAsBoolean());
		// The area id stays 330105 because the district picked is the one already stored.
		assertEquals("330105", company.get("areaId").getAsString());
	}

	@Test
	public void onlyTheAreaChangedIsStillAChange() {
		Intent intent = new Intent(app(), Review.class).putExtra(IntentUtil.LoginResult, loginResult("shop3"));
		Review screen = Robolectric.buildActivity(Review.class, intent).setup().get();
		startRequestedService();
		View root = root(screen);
		waitUntil(() -> "老街杂货铺".equals(text(root, R.id.et_dpname)));
		pick(screen.findViewById(R.id.tv_province), "浙江省");
		pick(screen.findViewById(R.id.tv_city), "杭州市");
		// Only the district differs from the seeded data. 西湖区 is picked while the address text
		// still names 拱墅区, and that alone counts as a change.
		pick(screen.findViewById(R.id.tv_area), "西湖区");
		type(root, R.id.et_shopaddress, "浙江省杭州市拱墅区莫干山路8号");
		click(root, R.id.bt_shenqing);
		awaitToast("您输入的信息已提交，将由管理人员进行审核");
		JsonObject company = backend.store.find("companies", "id", "1003");
		// The area id follows the picked district (330106, as in the first test), not the district
		// written in the address text.
		assertEquals("330106", company.get("areaId").getAsString());
		company.addProperty("areaId", "330105"); // as seeded (the backend outlives a test)
	}
}
