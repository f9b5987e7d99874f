/*
 * Drives the add-mode fragment's three rows: scanning, the public library and entry by hand. A
 * scanned barcode leads through the scan result screen to the new-product form, which is submitted
 * for review and stored under that barcode. The library row asks for a result with flag add, and
 * the hand row opens the form directly.
 */
package com.minelin.cfs.fragment;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.minelin.cfs.R;
import com.minelin.cfs.activity.AddNewCommodityActivity;
import com.minelin.cfs.activity.GoodsScreens;
import com.minelin.cfs.activity.PublicGoodsLibraryActivity;
import com.minelin.cfs.activity.ScanCommodityActivity;
import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class AddCommodityModeFragmentTest extends GoodsScreens {

	/** What the user does with the scanner: the code is typed for the camera, then confirmed. */
	static void scan(CaptureActivity scanner, String code) {
		// The scanner's views are reached by position, not by id: the first child of the content
		// view holds the code field at index 0 and the confirm control at index 1, so reordering
		// that layout breaks every scan.
		ViewGroup page = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) page.getChildAt(0)).setText(code);
		page.getChildAt(1).performClick();
	}

	@Test
	public void aScannedBarcodeFindsTheLibraryProductWhichJoinsTheShop() {
		SherlockFragmentActivity host = host(new AddCommodityModeFragment());
		click(host, R.id.scan_add_layout);
		CaptureActivity scanner = start(CaptureActivity.class, started(host, CaptureActivity.class));
		scan(scanner, "6901234567004");
		// Here the scanner starts the scan result screen itself, rather than returning a result as
		// it does for the scan screen in AddCommodityFragmentTest.
		ScanCommodityActivity found = start(ScanCommodityActivity.class, started(scanner, ScanCommodityActivity.class));
		waitForItems(list(found, R.id.lv_sm), 1);
		assertEquals("商品单价14.50", text(rowOf(found, R.id.lv_sm, 0), R.id.price));

		click(list(found, R.id.lv_sm), 0);
		AddNewCommodityActivity form = start(AddNewCommodityActivity.class, started(found, AddNewCommodityActivity.class));
		// The form arrives prefilled with the scanned code.
		assertEquals("6901234567004", text(form, R.id.scan_number1));
		type(form, R.id.et_et_kucun, "30");
		type(form, R.id.et_weight, "1");
		click(form, R.id.shangjia_RadioButton_1);
		chooseCategory(form, "13", "粮油调味");
		click(form, R.id.btn_shangjia);
		waitForToast("商品添加成功，管理人员会尽快进行审核！");
		// The product is stored with the scanned code as its sn and the library product's name.
		assertEquals("红烧牛肉面 五连包", field(goods("sn", "6901234567004"), "name"));
	}

	@Test
	public void theLibraryAndTheHandEntryOpenFromTheirRows() {
		SherlockFragmentActivity host = host(new AddCommodityModeFragment());
		click(host, R.id.db_add_layout);
		IntentForResult library = startedForResult(host, PublicGoodsLibraryActivity.class);
		assertEquals("add", library.intent.getStringExtra("flag"));
		// A support-library fragment puts its own index into the high 16 bits of the request code,
		// so only the low 16 bits are its code; 0x1599 is 5529, the code the add form uses.
		assertEquals(0x1599, library.requestCode & 0xffff);
		click(host, R.id.hand_add_layout);
		started(host, AddNewCommodityActivity.class);
		// The title is read from the host activity, so the row changes its activity's title.
		assertEquals("添加新品", host.getTitle());
	}
}
