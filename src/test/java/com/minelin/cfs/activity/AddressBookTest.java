/*
 * Robolectric tests for shop1's address book, run against the backend store. The list screen loads
 * the shop's addresses, and a long press on a row opens a dialog to edit, make default or delete
 * it. The add and edit screens take the region through three area popups and check their fields
 * before saving. The tests compare what the screens show with the areaBooks records of company
 * 1001.
 */
package com.minelin.cfs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import cn.dorbebex.cy.bean.AreaBook;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.minelin.cfs.R;
import com.minelin.cfs.ShopSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop's address book: listed, added, edited, made default and removed. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest extends ShopSupport {

	/**
	 * Every screen here reads the shop from MyApplication, so the login must be set before any
	 * screen starts.
	 */
	@Before
	public void logInShop1() {
		logIn("shop1");
	}

	/** Opens the list as the side menu does and waits for the shop's addresses. */
	private AddressListActivity openList() {
		// The list's first request asks for the service, and serviceStarted starts it; the wait
		// ends once the adapter holds as many rows as company 1001 has records.
		AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		serviceStarted();
		int count = backend.store.select("areaBooks", "companyId", "1001").size();
		ListView rows = (ListView) list.findViewById(R.id.adressListView);
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == count);
		return list;
	}

	/** The row of the address in the list. */
	private static int row(AddressListActivity list, String id) {
		ListView rows = (ListView) list.findViewById(R.id.adressListView);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (id.equals(((AreaBook) rows.getAdapter().getItem(i)).getId())) {
				return i;
			}
		}
		return -1;
	}

	/** Long-presses the address's row and taps an entry of the dialog that opens. */
	private static void longPress(AddressListActivity list, String id, int entry) {
		ListView rows = (ListView) list.findViewById(R.id.adressListView);
		// Calls the long-click listener directly with no row view and id 0; only the position is
		// given.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, row(list, id), 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.findViewById(entry).performClick());
	}

	private static JsonObject address(String id) {
		return backend.store.find("areaBooks", "id", id);
	}

	private void pickRegion(View root, String suffix, String district) {
		// The suffix selects the add or the edit screen's views. The order matters, because the
		// city popup needs a province and the district popup needs a city.
		int[] ids = "new".equals(suffix)
				? new int[] { R.id.address_pro_new, R.id.address_cit_new, R.id.address_area_new }
				: new int[] { R.id.address_pro_edit, R.id.address_cit_edit, R.id.address_area_edit };
		pick(root.findViewById(ids[0]), "浙江省");
		pick(root.findViewById(ids[1]), "杭州市");
		pick(root.findViewById(ids[2]), district);
	}

	@Test
	public void theListShowsTheShopsAddressesAndWhichIsDefault() {
		AddressListActivity list = openList();
		ListView rows = (ListView) list.findViewById(R.id.adressListView);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			JsonObject stored = address(((AreaBook) rows.getAdapter().getItem(i)).getId());
			assertEquals(stored.get("name").getAsString(), text(row, R.id.adrContacts));
			// Each row shows the contact, the fixed province and city with the record's name3, and
			// the default mark only for the record flagged default.
			assertEquals("浙江省 杭州市 " + stored.get("name3").getAsString(), text(row, R.id.adrCityArea));
			assertEquals(stored.get("isDefault").getAsBoolean(), row.findViewById(R.id.address_def).getVisibility() == View.VISIBLE);
		}
	}

	@Test
	public void aNewDefaultAddressJoinsTheBook() {
		AddRessNewActivity screen = Robolectric.buildActivity(AddRessNewActivity.class).setup().get();
		View root = root(screen);
		// Before a province is picked, the city field only toasts and the save refuses.
		click(root, R.id.address_cit_new);
		assertEquals("请先选择省份", ShadowToast.getTextOfLatestToast());
		click(root, R.id.address_save_new);
		assertEquals("请选择省份", ShadowToast.getTextOfLatestToast());

		pickRegion(root, "new", "西湖区");
		type(root, R.id.address_content_new, "天目山路1号");
		type(root, R.id.address_contracts_new, "陈晨");
		// A 10-digit phone is refused, and the 11-digit one typed next is accepted.
		type(root, R.id.address_phone_new, "1390000000");
		click(root, R.id.address_save_new);
		assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
		type(root, R.id.address_phone_new, "13900000003");
		((CheckBox) root.findViewById(R.id.address_is_defult)).setChecked(true);
		click(root, R.id.address_save_new);

		awaitToast("收货地址添加成功");
		assertTrue(screen.isFinishing());
		JsonObject added = backend.store.find("areaBooks", "name", "陈晨");
		assertEquals("1001", added.get("companyId").getAsString());
		assertEquals("330106", added.get("areaId3").getAsString());
		// After a new default is saved, only the added record of company 1001 is still default.
		for (JsonElement other : backend.store.select("areaBooks", "companyId", "1001")) {
			assertEquals(other == added, other.getAsJsonObject().get("isDefault").getAsBoolean());
		}
	}

	@Test
	public void aCityPickedAgainAsksForTheAreaAgain() {
		AddRessNewActivity screen = Robolectric.buildActivity(AddRessNewActivity.class).setup().get();
		View root = root(screen);
		pickRegion(root, "new", "西湖区");
		// Picking the city again clears the district, so the save asks for the area and nothing is
		// stored.
		pick(root.findViewById(R.id.address_cit_new), "杭州市");
		type(root, R.id.address_content_new, "天目山路2号");
		type(root, R.id.address_contracts_new, "周周");
		type(root, R.id.address_phone_new, "13900000004");
		click(root, R.id.address_save_new);
		assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());
		assertNull(backend.store.find("areaBooks", "name", "周周"));
	}

	@Test
	public void anEditedAddressIsSavedAndTheListOpens() {
		AddressListActivity list = openList();
		longPress(list, "2", R.id.addr_edit);
		// The edit entry starts the edit screen with the address, and after saving, that screen
		// starts the list again.
		Intent edit = shadowOf(list).getNextStartedActivity();
		AddRessEditActivity screen = Robolectric.buildActivity(AddRessEditActivity.class, edit).setup().get();
		View root = root(screen);
		assertEquals("刘洋", text(root, R.id.address_contracts_edit));
		pickRegion(root, "edit", "西湖区");
		type(root, R.id.address_contracts_edit, "刘洋洋");
		click(root, R.id.address_save_edit);

		awaitToast("收货地址更新成功");
		assertEquals(AddressListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals("刘洋洋", address("2").get("name").getAsString());
		assertEquals("西湖区", address("2").get("name3").getAsString());
	}

	@Test
	public void anotherAddressBecomesTheDefaultOne() {
		AddressListActivity list = openList();
		longPress(list, "2", R.id.addr_defult);
		ListView rows = (ListView) list.findViewById(R.id.adressListView);
		// The row is found again on each check because the list is reloaded; the wait ends when
		// address 2 shows as default.
		waitUntil(() -> row(list, "2") >= 0 && ((AreaBook) rows.getAdapter().getItem(row(list, "2"))).getIsDefault());
		for (JsonElement other : backend.store.select("areaBooks", "companyId", "1001")) {
			assertEquals(other == address("2"), other.getAsJsonObject().get("isDefault").getAsBoolean());
		}
	}

	@Test
	public void aRefusedDefaultSaysSoAndStopsLoading() {
		AddressListActivity list = openList();
		ListView rows = (ListView) list.findViewById(R.id.adressListView);
		((AreaBook) rows.getAdapter().getItem(row(list, "2"))).setId("999");
		longPress(list, "999", R.id.addr_defult);
		awaitToast("设置默认地址失败");
		assertEquals(View.GONE, list.findViewById(R.id.loading_view).getVisibility());
	}

	@Test
	public void withNoNetworkTheListSaysSoAndStopsLoading() {
		ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the list toasts the connection failure instead of loading, and
		// the loading view is hidden.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		serviceStarted();
		awaitToast(list.getString(R.string.network_conn_failed));
		assertEquals(View.GONE, list.findViewById(R.id.loading_view).getVisibility());
	}

	@Test
	public void aRemovedAddressLeavesTheBookAndAnEditOfItFails() {
		AddressListActivity list = openList();
		ListView rows = (ListView) list.findViewById(R.id.adressListView);
		int count = rows.getAdapter().getCount();
		longPress(list, "1", R.id.addr_edit);
		// The edit intent is taken before the deletion, so saving it afterwards targets an address
		// that no longer exists and fails.
		Intent edit = shadowOf(list).getNextStartedActivity();
		longPress(list, "1", R.id.addr_del);
		waitUntil(() -> rows.getAdapter().getCount() == count - 1);
		assertNull(address("1"));

		AddRessEditActivity screen = Robolectric.buildActivity(AddRessEditActivity.class, edit).setup().get();
		click(root(screen), R.id.address_save_edit);
		awaitToast("收货地址更新失败");
	}
}
