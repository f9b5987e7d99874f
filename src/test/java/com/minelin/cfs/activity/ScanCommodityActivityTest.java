/*
 * Starts the scan result screen with a code already stored in the preferences and checks its two
 * failures: a code missing from the library, and an empty code.
 */
package com.minelin.cfs.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.minelin.cfs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanCommodityActivityTest extends GoodsScreens {

	/** As the scanner starts it, having left the code in the preferences. */
	private ScanCommodityActivity scanned(String code) {
		// The code must be committed before start is called, since the screen is expected to find
		// it as it opens.
		app().getSharedPreferences("YaoYao", 0).edit().putString("resultString", code).commit();
		return start(ScanCommodityActivity.class);
	}

	@Test
	public void aCodeTheLibraryLacksIsShown() {
		ScanCommodityActivity screen = scanned("6900000000000");
		waitForToast("未找到与条码匹配的商品");
		// Besides the toast, the empty-state view becomes visible.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_no_goods).getVisibility());
	}

	@Test
	public void noCodeIsRefused() {
		scanned("");
		waitForToast("未能查找商品，请重新扫描");
	}
}
