/*
 * Shows four store counts (today's orders, orders awaiting acceptance, goods on sale and a fourth
 * from getHaswin) read from the LoginResult passed in the launching Intent under
 * IntentUtil.LoginResult. onCreate reads the extra, then init binds each count to its text view,
 * showing "0" for a null value.
 */
package com.minelin.cfs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import cn.dorbebex.cy.bean.LoginResult;

import com.minelin.cfs.R;
import com.minelin.cfs.utils.IntentUtil;

public class DataCenterActivity extends BaseFlingRightActivity{
	
	public static final String tag = DataCenterActivity.class.getSimpleName();

	private TextView tv_today_order_num,tv_no_accept_order_num,tv_sale_good_num;
	private LoginResult loginResult;																																						
	private TextView tv_recomm_good_num ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_datacenter);
		// Up navigation is shown while the home button itself is disabled.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setTitle("数据中心");
		Intent it = getIntent();
		loginResult = (LoginResult) it.getSerializableExtra(IntentUtil.LoginResult);
		// A missing extra leaves loginResult null, and this line throws.
		Log.v(tag, "shopname:"+loginResult.getShopname());
		Log.v(tag, "11111onCreate");
		init();
	}
	
	private void init(){
		tv_today_order_num = (TextView) findViewById(R.id.tv_today_order_num);
		// Counts are strings; only null becomes "0", while an empty string is shown as is.
		tv_today_order_num.setText(loginResult.getToCount() == null ? "0" : loginResult.getToCount());
		tv_no_accept_order_num = (TextView) findViewById(R.id.tv_no_accept_order_num);
		tv_no_accept_order_num.setText(loginResult.getWaitorder() == null ? "0" : loginResult.getWaitorder());
		tv_sale_good_num = (TextView) findViewById(R.id.tv_sale_good_num);						
		tv_sale_good_num.setText(loginResult.getSellCommodity() == null ? "0" : loginResult.getSellCommodity());
		tv_recomm_good_num = (TextView)findViewById(R.id.tv_recomm_good_num);
		tv_recomm_good_num.setText(loginResult.getHaswin() == null ? "0" : loginResult.getHaswin());
		
	}

}
