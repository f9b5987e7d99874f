/*
 * Hosts side-menu fragments in a SherlockFragmentActivity built by ShopSupport's host and launcher
 * for a shop user, and reads and edits views under root. ApplyshopNewFragment saves changed
 * settings into the companies and shops records of backend.store. NewMessageCenterFragment lists
 * messages by kind, and PopularizeFragment loads a page for the user and sets up a download.
 * AddressFragment's menu item opens AddRessNewFragment, whose save checks each picker. Where a
 * screen talks to the backend, serviceStarted follows the host call or the triggering click,
 * before any wait.
 */
package com.minelin.cfs.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import cn.dorbebex.cy.bean.LoginResult;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.minelin.cfs.R;
import com.minelin.cfs.ShopSupport;
import com.minelin.cfs.update.AutoDownload;
import com.minelin.cfs.utils.IntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The side menu's screens of the shop: settings, messages, promotion, and a new address. */
@RunWith(RobolectricTestRunner.class)
public class ShopFragmentsTest extends ShopSupport {


	@Test
	public void changedShopSettingsAreSaved() {
		SherlockFragmentActivity host = host(new ApplyshopNewFragment(), launcher("shop1"));
		serviceStarted();
		View root = root(host);
		waitUntil(() -> "鲜果便利店".equals(text(root, R.id.et_dpname)));
		assertEquals("21:00", text(root, R.id.tv_tianjia2));
		// Saving with nothing changed is stopped at once, so the toast is read directly without
		// waiting.
		click(root, R.id.bt_shenqing);
		assertEquals("您未修改任何信息,无需保存", ShadowToast.getTextOfLatestToast());
		type(root, R.id.et_dpname, "");
		click(root, R.id.bt_shenqing);
		assertEquals("请输入店铺名称", ShadowToast.getTextOfLatestToast());

		type(root, R.id.et_dpname, "鲜果超市");
		type(root, R.id.et_bank, "另一银行");
		click(root, R.id.tv_tianjia1);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// updateTime(7, 5) followed by the positive button writes the time zero-padded as 07:05.
		picker.updateTime(7, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("07:05", text(root, R.id.tv_tianjia1));
		((GridView) root.findViewById(R.id.gridView)).performItemClick(null, 2, 2);
		click(root, R.id.bt_shenqing);

		awaitToast("您输入的信息已提交，将由管理人员进行审核");
		// Once the settings are submitted, the save button is hidden.
		assertEquals(View.GONE, root.findViewById(R.id.bt_shenqing).getVisibility());
		JsonObject company = backend.store.find("companies", "id", "1001");
		// The bank and the time picked in tv_tianjia1 go to company record 1001, and the shop name
		// goes to the shops record with shopId 1001.
		assertEquals("另一银行", company.get("bankName").getAsString());
		assertEquals("07:05", company.get("bussihour").getAsString());
		assertTrue(company.getAsJsonArray("serviceItems").get(2).getAsJsonObject().get("selected").getAsBoolean());
		assertEquals("鲜果超市", backend.store.find("shops", "shopId", "1001").get("shopname").getAsString());
	}

	@Test
	public void onlyAServiceItemChangedIsStillAChange() {
		SherlockFragmentActivity host = host(new ApplyshopNewFragment(), launcher("shop3"));
		serviceStarted();
		View root = root(host);
		waitUntil(() -> "老街杂货铺".equals(text(root, R.id.et_dpname)));
		((GridView) root.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
		click(root, R.id.bt_shenqing);
		awaitToast("您输入的信息已提交，将由管理人员进行审核");
		JsonObject company = backend.store.find("companies", "id", "1003");
		assertTrue(company.getAsJsonArray("serviceItems").get(0).getAsJsonObject().get("selected").getAsBoolean());
	}

	@Test
	public void messagesAreListedByKind() {
		SherlockFragmentActivity host = host(new NewMessageCenterFragment(), launcher("shop1"));
		serviceStarted();
		View root = root(host);
		ListView list = ((PullToRefreshListView) root.findViewById(R.id.lv_listview)).getRefreshableView();
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Header and footer views are subtracted from the adapter count, which leaves 2 message
		// rows for the first kind.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// The first row sits after the header views, so getHeaderViewsCount serves as its
		// position.
		View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("系统维护通知", text(first, R.id.tv_title));
		assertEquals("2026-12-14 10:00", text(first, R.id.tv_time));

		// rb_order narrows the list to a single order message.
		click(root, R.id.rb_order);
		waitUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
		assertEquals("新订单", text(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), R.id.tv_title));

		click(root, R.id.rb_product);
		// rb_product has no messages, so a toast shows along with the empty_a view.
		awaitToast("暂无通知");
		assertEquals(View.VISIBLE, root.findViewById(R.id.empty_a).getVisibility());
	}

	@Test
	public void thePromotionPageOffersTheShopsQrCode() {
		Intent launcher = launcher("shop1");
		SherlockFragmentActivity host = host(new PopularizeFragment(), launcher);
		View root = root(host);
		String page = shadowOf((WebView) root.findViewById(R.id.wv)).getLastLoadedUrl();
		// Only the prefix is checked, as the page address ends in an rm value that the test does
		// not fix.
		assertTrue(page, page.startsWith("http://app.example/cyjlb/down/down_ewm.jsp?username=shop1&rm="));
		click(root, R.id.download);
		// The service is started after the download click; the image address and file name then
		// land in AutoDownload's static fields.
		serviceStarted();
		waitUntil(() -> "http://images.example/qrcode/shop1.jpg".equals(AutoDownload.httpUrl));
		LoginResult shop = (LoginResult) launcher.getSerializableExtra(IntentUtil.LoginResult);
		// The file name is the shop name from the launcher's LoginResult plus a fixed suffix.
		assertEquals(shop.getShopname() + "的二维码.jpg", AutoDownload.fileName);
	}

	@Test
	public void anAddressIsAddedFromTheAddressPagesIcon() {
		AddressFragment addresses = new AddressFragment();
		SherlockFragmentActivity host = host(addresses, launcher("shop3"));
		MenuBuilder menu = new MenuBuilder(host);
		// The menu is built by calling onCreateOptionsMenu directly on a MenuBuilder, and then the
		// action view of item 1 is clicked.
		addresses.onCreateOptionsMenu(menu, host.getSupportMenuInflater());
		menu.findItem(1).getActionView().performClick();
		// A fragment transaction commit runs later on the main thread, so idling the main looper
		// lets content_frame hold AddRessNewFragment before it is checked.
		ShadowLooper.idleMainLooper();
		assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof AddRessNewFragment);
		View root = root(host);
		click(root, R.id.address_save_new);
		// With no province picked, the save is refused at once.
		assertEquals("请选择省份", ShadowToast.getTextOfLatestToast());
		pick(root.findViewById(R.id.address_pro_new), "江苏省");
		pick(root.findViewById(R.id.address_cit_new), "南京市");
		pick(root.findViewById(R.id.address_area_new), "玄武区");
		type(root, R.id.address_content_new, "中山路1号");
		type(root, R.id.address_contracts_new, "孙丽");
		type(root, R.id.address_phone_new, "13900000009");
		click(root, R.id.address_save_new);
		awaitToast("收货地址添加成功");
		JsonObject added = backend.store.find("areaBooks", "name", "孙丽");
		// The new address belongs to shop3's company 1003 and holds 320102 in areaId3 after 玄武区
		// was picked.
		assertEquals("1003", added.get("companyId").getAsString());
		assertEquals("320102", added.get("areaId3").getAsString());
	}

	@Test
	public void aCityPickedAgainOnTheNewAddressPageAsksForTheAreaAgain() {
		View root = root(host(new AddRessNewFragment(), launcher("shop3")));
		pick(root.findViewById(R.id.address_pro_new), "江苏省");
		pick(root.findViewById(R.id.address_cit_new), "南京市");
		pick(root.findViewById(R.id.address_area_new), "玄武区");
		// Picking the city again clears the area picked before, so save asks for the area and
		// stores nothing.
		pick(root.findViewById(R.id.address_cit_new), "南京市");
		type(root, R.id.address_content_new, "中山路2号");
		type(root, R.id.address_contracts_new, "周强");
		type(root, R.id.address_phone_new, "13900000008");
		click(root, R.id.address_save_new);
		assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());
		assertNull(backend.store.find("areaBooks", "name", "周强"));
	}
}
