/*
 * Tests GoodsDetailsAgentActivity, the review-tab editor for the shop's own wholesale product,
 * publish 601 for good 9002. The @Before method replaces the good, its supplier-product row and
 * the publish record with fresh copies from Store.seeded(), so that saves and deletions from one
 * test do not reach the next. open() passes the review tab's extras and waits until the good's
 * name has loaded. Saving writes the wholesale terms to the publish record and the stock to both
 * the goods and supplierProducts tables.
 */
package com.minelin.cfs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.minelin.cfs.R;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailsAgentActivityTest extends GoodsScreens {

	/** Shop1's seeded wholesale good, its offer in review, as the seed has it (the tests change it). */
	@Before
	public void theSeededWholesaleGood() throws IOException {
		Store seed = Store.seeded();
		String[][] keys = { { "goods", "nId", "9002" }, { "supplierProducts", "product_id", "9002" },
				{ "publishes", "publish_id", "601" } };
		synchronized (backend.store) {
			for (String[] key : keys) {
				// Each table is swapped under the store's lock, because the backend thread reads
				// the same store.
				backend.store.table(key[0]).remove(backend.store.find(key[0], key[1], key[2]));
				backend.store.table(key[0]).add(seed.find(key[0], key[1], key[2]));
			}
		}
	}

	/** As the goods management's review tab (jump3Detail) starts it for the shop's own wholesale product. */
	private GoodsDetailsAgentActivity open() {
		Intent intent = new Intent(app(), GoodsDetailsAgentActivity.class).putExtra("checking", "checking")
				.putExtra("nid", "9002").putExtra("audit_flag", "0").putExtra("state", 0).putExtra("status", "1")
				.putExtra("publish_id", "601").putExtra("publish_type", 0);
		GoodsDetailsAgentActivity screen = start(GoodsDetailsAgentActivity.class, intent);
		waitUntil(() -> "竹制砧板".equals(text(screen, R.id.et_name)));
		return screen;
	}

	@Test
	public void theWholesaleTermsAndStockAreSaved() {
		GoodsDetailsAgentActivity screen = open();
		// The loaded publish shows up as a checked wholesale box with its minimum order and its
		// price.
		assertTrue(((CheckBox) screen.findViewById(R.id.cb_pf)).isChecked());
		assertEquals("5", text(screen, R.id.et_purchase_num));
		assertEquals("28.00", text(screen, R.id.et_send_price));
		assertEquals("厨房用品", text(screen, R.id.et_kinds));
		type(screen, R.id.et_send_price, "25");
		type(screen, R.id.et_purchase_num, "6");
		type(screen, R.id.et_et_kucun, "40");
		click(screen, R.id.baocun);
		waitUntil(screen::isFinishing);
		// 4369 is the result code the screen hands back after a save.
		assertEquals(4369, shadowOf(screen).getResultCode());

		// The typed "25" is stored as "25.0", while the minimum order keeps the integer text "6".
		// The publish goes back to audit_flag "0".
		assertEquals("25.0", field(records("publishes", "publish_id", "601").get(0), "batch_price"));
		assertEquals("6", field(records("publishes", "publish_id", "601").get(0), "min_order"));
		assertEquals("0", field(records("publishes", "publish_id", "601").get(0), "audit_flag"));
		assertEquals("40", field(goods("nId", "9002"), "stock"));
		// The stock is written to both records, so both must read 40.
		assertEquals("40", field(records("supplierProducts", "product_id", "9002").get(0), "stock"));
	}

	@Test
	public void theWholesalePriceIsAskedForAndARefusalIsSaid() {
		GoodsDetailsAgentActivity screen = open();
		type(screen, R.id.et_send_price, "");
		click(screen, R.id.baocun);
		// An empty wholesale price is refused before any request is made.
		assertEquals("输入批发价格", toast());
		type(screen, R.id.et_send_price, "26");
		synchronized (backend.store) {
			// With the publish gone from the store the server refuses the save, and the screen
			// reports that it could not be saved.
			backend.store.table("publishes").remove(records("publishes", "publish_id", "601").get(0));
		}
		click(screen, R.id.baocun);
		waitForToast("未能保存，请你再试一次");
	}
}
