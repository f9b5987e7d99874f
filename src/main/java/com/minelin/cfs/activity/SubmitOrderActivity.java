package com.minelin.cfs.activity;

import android.os.Bundle;

/**
 * 提交订单, the step after choosing how much to buy: the goods of the shop's purchase cart, which
 * the order would hold, with their total.
 */
public class SubmitOrderActivity extends MyPackageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("提交订单");
	}
}
