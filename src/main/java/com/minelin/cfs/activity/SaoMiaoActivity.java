package com.minelin.cfs.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zxing.activity.CaptureActivity;

/**
 * Scans a barcode with the camera scanner, which leaves the code in the preferences "YaoYao"
 * ("resultString"), and hands it to the screen that lists the library's products with that code.
 */
public class SaoMiaoActivity extends BaseFlingRightActivity {

	private static final int SCAN = 0x5a;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("扫码添加");
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(this, CaptureActivity.class), SCAN);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SCAN && resultCode == RESULT_OK) {
			startActivity(new Intent(this, SMNewCommodityActivity.class));
		}
		finish();
	}
}
