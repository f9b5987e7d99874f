/*
 * Follows the add-goods fragment's three buttons. The first goes through the scan screen and the
 * camera screen to the product matching the barcode, then to its edit screen where price and stock
 * are typed and stored. The other two simply start the library pick and the new-product form. Each
 * result the camera screen gives is handed back by hand, since no screen stack runs here.
 */
package com.minelin.cfs.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.gson.JsonObject;
import com.minelin.cfs.R;
import com.minelin.cfs.activity.AddNewCommodityActivity;
import com.minelin.cfs.activity.GoodsScreens;
import com.minelin.cfs.activity.SMNewCommodityActivity;
import com.minelin.cfs.activity.SSNewCommondityActivity;
import com.minelin.cfs.activity.SXNewCommondityActivity;
import com.minelin.cfs.activity.SaoMiaoActivity;
import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class AddCommodityFragmentTest extends GoodsScreens {

	@Test
	public void aScannedProductJoinsTheShopAtItsPriceAndStock() {
		SherlockFragmentActivity host = host(new AddCommodityFragment());
		click(host, R.id.bt1);
		SaoMiaoActivity scan = start(SaoMiaoActivity.class, started(host, SaoMiaoActivity.class));
		IntentForResult camera = startedForResult(scan, CaptureActivity.class);
		// The camera screen is only created, which is enough to reach its views and take its
		// result.
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, camera.intent).create().get();
		// Built directly, the scanner has no caller; naming the scan screen as caller lets it
		// answer as if it had been started for a result.
		shadowOf(scanner).setCallingActivity(scan.getComponentName());
		// The scan helper is shared with AddCommodityModeFragmentTest.
		AddCommodityModeFragmentTest.scan(scanner, "6901234567005");
		// Once the result arrives, the scan screen forwards the code and finishes itself.
		shadowOf(scan).receiveResult(camera.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		assertTrue(scan.isFinishing());

		SMNewCommodityActivity found = start(SMNewCommodityActivity.class, started(scan, SMNewCommodityActivity.class));
		waitForItems(list(found, R.id.lv_sm), 1);
		click(list(found, R.id.lv_sm), 0);
		SSNewCommondityActivity edit = start(SSNewCommondityActivity.class, started(found, SSNewCommondityActivity.class));
		assertEquals("夹心饼干 388g", text(edit, R.id.name));
		assertEquals("12.80", text(edit, R.id.et2_price));
		// An emptied stock is refused with the stock prompt even though a price is shown.
		type(edit, R.id.et_ku, "");
		click(edit, R.id.btn_add);
		assertEquals("请输入库存", toast());
		type(edit, R.id.et_ku, "24");
		type(edit, R.id.et2_price, "13.5");
		click(edit, R.id.btn_add);
		waitForToast("添加成功");
		// A successful add closes the edit screen.
		assertTrue(edit.isFinishing());
		JsonObject goods = goods("baseId", "7005");
		assertEquals("24", field(goods, "stock"));
		assertEquals("13.5", field(goods, "price"));
		// The stored product keeps the typed stock and price, and its status field reads 1.
		assertEquals("1", field(goods, "status"));
	}

	@Test
	public void theOtherButtonsPickByHandOrEnterByHand() {
		SherlockFragmentActivity host = host(new AddCommodityFragment());
		// Both buttons lead to plain starts, not starts for a result.
		click(host, R.id.bt2);
		started(host, SXNewCommondityActivity.class);
		click(host, R.id.bt3);
		started(host, AddNewCommodityActivity.class);
	}
}
