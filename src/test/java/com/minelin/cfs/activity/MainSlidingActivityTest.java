/*
 * Tests MainSlidingActivity, the main screen with a sliding side menu and a content frame that
 * holds one fragment at a time. start() stores the flow choice that the start screen would write,
 * builds the screen from a login-result intent, and waits for the service it starts. content()
 * reads the fragment after pending transactions have run, and awaitHome() waits for the home
 * banners. row() opens the menu before clicking one of its rows. The tests cover every menu row,
 * the jump extras and new intents, the home page's tiles and status, a server push, a second login
 * of the same account, and the back key.
 */
package com.minelin.cfs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.minelin.cfs.R;
import com.minelin.cfs.ShopSupport;
import com.minelin.cfs.fragment.AddCommodityModeFragment;
import com.minelin.cfs.fragment.AgencyOrderFragment;
import com.minelin.cfs.fragment.ApplyshopNewFragment;
import com.minelin.cfs.fragment.GoodOrderFragment;
import com.minelin.cfs.fragment.HomeLeftFragment;
import com.minelin.cfs.fragment.HomePageFragment;
import com.minelin.cfs.fragment.InsuranceFragment;
import com.minelin.cfs.fragment.NewMessageCenterFragment;
import com.minelin.cfs.fragment.NewOrderFragment;
import com.minelin.cfs.fragment.NewOrderFragmentA;
import com.minelin.cfs.fragment.PopularizeFragment;
import com.minelin.cfs.fragment.ReserveOrdeListFragment;
import com.minelin.cfs.fragment.SystemSettingFragment;
import com.minelin.cfs.utils.IntentUtil;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.utils.TagUtil;
import com.minelin.cfs.xmpp.utils.NotificationIQ;

import java.io.StringReader;
import java.net.URLEncoder;
import java.security.Permission;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

/** The main screen: its side menu, the content its launchers pick, the home page, pushes, leaving. */
@RunWith(RobolectricTestRunner.class)
public class MainSlidingActivityTest extends ShopSupport {

	/** The main screen as the login starts it (the shop's login result), on the shop's flow. */
	private ActivityController<MainSlidingActivity> start(Intent launcher) {
		// "B" is the flow the start-up requests select. A later test writes "A" to get the other
		// order fragment.
		app().getSharedPreferences("sp", Context.MODE_PRIVATE).edit().putString("ChooseWhichOne", "B").commit();
		ActivityController<MainSlidingActivity> main = Robolectric.buildActivity(MainSlidingActivity.class,
				launcher.setClass(app(), MainSlidingActivity.class)).setup();
		serviceStarted();
		return main;
	}

	private static Fragment content(MainSlidingActivity main) {
		// Fragment transactions are committed on the main looper, so idling it first shows the
		// current content.
		ShadowLooper.idleMainLooper();
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The home page once its login and banners have come back. */
	private static void awaitHome(MainSlidingActivity main) {
		// The banner counter only shows once both the login and the banners have come back.
		waitUntil(() -> "1/2".equals(text(root(main), R.id.image_position_tv)));
	}

	private static void row(MainSlidingActivity main, int row) {
		// toggle() would close a menu that is already open, so it is called only when the menu is
		// closed.
		if (!main.getSlidingMenu().isMenuShowing()) {
			main.toggle();
		}
		assertTrue(main.getSlidingMenu().isMenuShowing());
		ShadowLooper.idleMainLooper();
		click(root(main), row);
	}

	@Test
	public void everyRowOfTheSideMenuOpensItsPart() {
		MainSlidingActivity main = start(launcher("shop1")).get();
		awaitHome(main);
		assertEquals("鲜果便利店", text(root(main), R.id.tv_shop_name));
		Object[][] rows = { { R.id.layout_shopsetting, ApplyshopNewFragment.class }, { R.id.layout_add, AddCommodityModeFragment.class },
				{ R.id.layout_GoodManage, GoodOrderFragment.class }, { R.id.layout_OrderManage, NewOrderFragment.class },
				{ R.id.layout_MessageCenter, NewMessageCenterFragment.class }, { R.id.layout_popularize, PopularizeFragment.class },
				{ R.id.layout_help, SystemSettingFragment.class }, { R.id.layout_reserveOrderManage, ReserveOrdeListFragment.class },
				{ R.id.layout_agency_order, AgencyOrderFragment.class }, { R.id.layout_10, InsuranceFragment.class },
				{ R.id.layout_home, HomePageFragment.class } };
		for (Object[] row : rows) {
			row(main, (Integer) row[0]);
			assertEquals(row[1], content(main).getClass());
			// Every row but home closes the menu. Home leaves it showing.
			assertEquals(row[1] == HomePageFragment.class, main.getSlidingMenu().isMenuShowing());
			if (row[1] == InsuranceFragment.class) {
				WebView page = (WebView) content(main).getView().findViewById(R.id.webView);
				// The insurance page is loaded with the shop's id as companyId.
				assertEquals("http://shop.example/wap/insurance/list.jhtml?companyId=1001", shadowOf(page).getLastLoadedUrl());
			}
		}
		// The loop ends on the home row, after which the stored left-menu option is 2.
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app()).getInt(HomeLeftFragment.PREF_MAIN_LEFT_OPTION, 0));
		awaitHome(main);

		// The address row starts an activity instead of swapping the content.
		row(main, R.id.layout_address);
		assertEquals(AddressListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theLaunchersJumpPicksTheContentAndANewIntentPicksAgain() {
		// MainJump 6 with GoodJump 1 opens GoodOrderFragment, whose list loads the shop's goods.
		ActivityController<MainSlidingActivity> main = start(launcher("shop1").putExtra(IntentUtil.MainJump, 6)
				.putExtra(IntentUtil.GoodJump, 1));
		assertEquals(GoodOrderFragment.class, content(main.get()).getClass());
		ListView goods = ((PullToRefreshListView) main.get().findViewById(android.R.id.list)).getRefreshableView();
		waitUntil(() -> goods.getAdapter() != null && goods.getAdapter().getCount() > 2);
		assertEquals("酸梅粉 200g", text(goods.getAdapter().getView(1, null, goods), R.id.name));

		Intent pay = launcher("shop1").setClass(app(), MainSlidingActivity.class).putExtra(IntentUtil.MainJump, 12);
		// A new intent replaces getIntent() and picks the content again: MainJump 12 gives
		// AgencyOrderFragment.
		main.newIntent(pay);
		assertEquals(pay, main.get().getIntent());
		assertEquals(AgencyOrderFragment.class, content(main.get()).getClass());

		// With flow "A", MainJump 4 and OrderJump 1 give NewOrderFragmentA. A launcher intent with
		// no jump goes back to the home page.
		app().getSharedPreferences("sp", Context.MODE_PRIVATE).edit().putString("ChooseWhichOne", "A").commit();
		main.newIntent(launcher("shop1").putExtra(IntentUtil.MainJump, 4).putExtra(IntentUtil.OrderJump, 1));
		assertEquals(NewOrderFragmentA.class, content(main.get()).getClass());
		main.newIntent(launcher("shop1"));
		assertEquals(HomePageFragment.class, content(main.get()).getClass());
		awaitHome(main.get());
	}

	@Test
	public void theHomePageShowsTheShopChangesItsStatusAndOpensItsTiles() {
		MainSlidingActivity main = start(launcher("shop1")).get();
		awaitHome(main);
		assertEquals("评分: 9", text(root(main), R.id.tv_pingfen));
		assertEquals(java.util.Arrays.asList("2", "2", "1", "2"), java.util.Arrays.asList(text(root(main), R.id.tv_today_order_num),
				text(root(main), R.id.tv_no_accept_order_num), text(root(main), R.id.tv_sale_good_num), text(root(main), R.id.tv_recomm_good_num)));

		// Choosing rest in the status dialog writes busistatus 0 for shop 1001 and relabels the
		// status.
		click(root(main), R.id.tv_changestatus);
		AlertDialog status = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(status.findViewById(R.id.tv_rest).performClick());
		waitUntil(() -> "休息中".equals(text(root(main), R.id.tv_showtime)));
		assertEquals("0", backend.store.find("dashboards", "shopId", "1001").get("busistatus").getAsString());

		click(root(main), R.id.tv_find);
		assertEquals(FindSourcesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		click(root(main), R.id.tv_send);
		assertEquals(AddNewGoodsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The pending-orders tile restarts this screen with MainJump 4 and OrderJump 1, and the
		// content is already NewOrderFragment.
		click(root(main), R.id.rl_djdds);
		Intent orders = shadowOf(main).getNextStartedActivity();
		assertEquals(MainSlidingActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals(4, orders.getIntExtra(IntentUtil.MainJump, 0));
		assertEquals(1, orders.getIntExtra(IntentUtil.OrderJump, 0));
		assertEquals(NewOrderFragment.class, content(main).getClass());
	}

	@Test
	public void aServerPushOpensThePartItNames() throws Exception {
		MainSlidingActivity main = start(launcher("shop1")).get();
		awaitHome(main);
		// The push is an iq with iqcode 3 whose message is the JSON, URL-encoded in GBK.
		String push = "<iq type='set' id='push' from='coffee.logic.coffeeapp'><notification xmlns='androidpn:iq:notification'>"
				+ "<iqcode>3</iqcode><message>" + URLEncoder.encode("{\"type1\":\"4\",\"type2\":\"0\"}", "GBK")
				+ "</message></notification></iq>";
		XmlPullParser parser = new MXParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new StringReader(push));
		// next() moves the parser onto the iq start tag, where parseIQ expects to begin.
		parser.next();
		// Handing the packet straight to the notification listener stands in for the server
		// sending it.
		NotificationService.getmXMPPManager().getmNotificationPacketListener()
				.processPacket((NotificationIQ) PacketParserUtils.parseIQ(parser, null));
		ShadowLooper.idleMainLooper();
		// The screen keeps the decoded JSON in its intent's push_obj extra.
		assertEquals("{\"type1\":\"4\",\"type2\":\"0\"}", main.getIntent().getStringExtra("push_obj"));

		row(main, R.id.layout_agency_order);
		assertEquals(AgencyOrderFragment.class, content(main).getClass());
		// Opening agency orders uses the push to select radio1, and then clears push_obj to an
		// empty string.
		assertTrue(((RadioButton) root(main).findViewById(R.id.radio1)).isChecked());
		assertEquals("", main.getIntent().getStringExtra("push_obj"));
	}

	@Test
	public void aSecondLoginOfTheShopsAccountSendsThisOneBackToTheStart() throws Exception {
		registerXmppAccount("shop1", "123456");
		app().getSharedPreferences("LOGIN_SHARED", Context.MODE_PRIVATE).edit().putBoolean("AUTO_LOGIN", true)
				.putString("userName", "shop1").putString("passWord", "123456").commit();
		MainSlidingActivity main = start(launcher("shop1")).get();
		awaitHome(main);
		assertEquals("shop1", NotificationService.getmXMPPManager().getUsername());

		// A second connection logs in to the account this screen's session uses.
		XMPPConnection other = xmppConnection();
		other.login("shop1", "123456", "AndroidpnClient");
		try {
			// The screen reacts by starting MainActivity, finishing, clearing auto-login and
			// telling the shop to log in again.
			waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
			assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			assertTrue(main.isFinishing());
			assertFalse(app().getSharedPreferences("LOGIN_SHARED", Context.MODE_PRIVATE).getBoolean("AUTO_LOGIN", true));
			assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
			assertEquals(0, prepare(0, () -> {})); // the start screen's login is the guest's, not the shop's again
			// The XMPP session is left on a guest account.
			assertTrue(NotificationService.getmXMPPManager().getUsername().startsWith(TagUtil.GUEST_TYPE_START));
		} finally {
			// The other connection is closed even when an assertion fails.
			other.disconnect();
		}
	}

	@Test
	public void theBackKeyTwiceLeavesTheApp() {
		MainSlidingActivity main = start(launcher("shop1")).get();
		awaitHome(main);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first press is consumed and only shows a toast. The screen stays open.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		SecurityManager none = System.getSecurityManager();
		// While this manager is set, any System.exit during the second press throws instead of
		// ending the JVM running the tests. The empty checkPermission allows everything else.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("the app leaves");
			}
		});
		try {
			main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		} finally {
			// The previous manager is restored even if the press throws.
			System.setSecurityManager(none);
		}
		// The second press finishes the screen.
		assertTrue(main.isFinishing());
	}
}
