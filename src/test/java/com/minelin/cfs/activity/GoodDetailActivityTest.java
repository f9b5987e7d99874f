/*
 * Drives GoodDetailActivity, the edit screen for a product already on the shop's shelf, against
 * the stub backend's store. open() starts the screen with the extras the goods management passes
 * and waits until the loaded record has filled the name field. A test then edits fields, presses
 * save, and reads the stored goods record back through goods() and field(). Covered here: price
 * and stock edits leave audit_flag at 1, a new photo and name set it to 0, and malformed, empty or
 * zero input, or a record gone from the server, is refused.
 */
package com.minelin.cfs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.minelin.cfs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoodDetailActivityTest extends GoodsScreens {

	/** As the goods management's jump2Detail starts it for a row of the shelf tab. */
	private GoodDetailActivity open(String nid, String name) {
		Intent intent = new Intent(app(), GoodDetailActivity.class).putExtra("checking", "checking").putExtra("nid", nid)
				.putExtra("state", 0).putExtra("type", "1");
		GoodDetailActivity screen = start(GoodDetailActivity.class, intent);
		// The record arrives asynchronously, so any field read before the name shows would still
		// be empty.
		waitUntil(() -> name.equals(text(screen, R.id.et_name)));
		return screen;
	}

	private void saved(GoodDetailActivity screen) {
		click(screen, R.id.baocun);
		// Saving goes through the backend. Waiting for the screen to finish ensures the store
		// already holds the new values before the test reads them.
		waitUntil(screen::isFinishing);
		assertEquals(4369, shadowOf(screen).getResultCode());
		assertEquals(0, shadowOf(screen).getResultIntent().getIntExtra("state", -1));
	}

	@Test
	public void aNewPriceAndStockAreSavedWithoutANewAudit() {
		GoodDetailActivity screen = open("9001", "酸梅汤 500ml");
		assertEquals("6.00", text(screen, R.id.et_price));
		// The screen shows the specification with a trailing space and the category with a leading
		// one. The stored specification name read at the end has no space.
		assertEquals("550ml ", text(screen, R.id.guige3));
		assertEquals(" 酒水饮料", text(screen, R.id.et_kinds));
		assertTrue(((RadioButton) screen.findViewById(R.id.shangjia_RadioButton_1)).isChecked());
		type(screen, R.id.et_price, "7.5");
		type(screen, R.id.et_et_kucun, "50");
		saved(screen);

		JsonObject goods = goods("nId", "9001");
		assertEquals("7.5", field(goods, "price"));
		assertEquals("50", field(goods, "stock"));
		// Changing only price and stock leaves the record out of a new review: the flag stays "1".
		assertEquals("1", field(goods, "audit_flag"));
		assertEquals("550ml", goods.getAsJsonArray("specifications").get(0).getAsJsonObject()
				.getAsJsonArray("specificationValues").get(0).getAsJsonObject().get("name").getAsString());
	}

	@Test
	public void aNewPhotoAndNameGoBackIntoTheAudit() {
		GoodDetailActivity screen = open("9003", "农夫山泉 550ml");
		// choosePhoto uploads the cropped picture before saving, so the saved logo must point at a
		// file the upload server holds.
		choosePhoto(screen);
		type(screen, R.id.et_name, "农夫山泉 饮用水 550ml");
		saved(screen);

		JsonObject goods = goods("nId", "9003");
		assertEquals("农夫山泉 饮用水 550ml", field(goods, "name"));
		assertEquals("0", field(goods, "audit_flag"));
		// uploaded() fails unless that file exists, and returns the address up to its last slash,
		// so only the prefix is compared.
		assertEquals("http://files.example/extImage/", uploaded(field(goods, "logo")));
	}

	@Test
	public void aPriceThatIsNoNumberIsRefused() {
		GoodDetailActivity screen = open("9001", "酸梅汤 500ml");
		// A lone "." is refused before any request is made, so the screen can be checked straight
		// after the click.
		type(screen, R.id.et_price, ".");
		click(screen, R.id.baocun);
		assertFalse(screen.isFinishing());
		// The price is made valid again so that the second refusal can only come from the original
		// price.
		type(screen, R.id.et_price, "6.00");
		type(screen, R.id.et_original_price, ".");
		click(screen, R.id.baocun);
		assertFalse(screen.isFinishing());
	}

	@Test
	public void theFormIsCheckedAndARefusalIsSaid() {
		GoodDetailActivity screen = open("9005", "酸梅粉 200g");
		type(screen, R.id.et_name, "");
		click(screen, R.id.baocun);
		assertEquals("输入商品名称", toast());
		type(screen, R.id.et_name, "酸梅粉 200g");
		type(screen, R.id.et_et_kucun, "0");
		click(screen, R.id.baocun);
		assertEquals("商品库存不能为零", toast());

		type(screen, R.id.et_et_kucun, "8");
		// The record is removed under the store's lock, because the backend serves requests from
		// the same store on another thread. The save then fails on the server, and that reply
		// comes asynchronously, hence waitForToast.
		synchronized (backend.store) {
			backend.store.table("goods").remove(goods("nId", "9005"));
		}
		click(screen, R.id.baocun);
		waitForToast("未能保存，请你再试一次");
	}
}
