/*
 * Shows the reviews for one order. onCreate registers a receiver for the review reply, reads the
 * order id from the "d_id" extra and, once NotificationService.preProccess succeeds, asks the
 * server for the reviews. The reply arrives as a broadcast whose JSON list is bound to the list
 * view through OrderDiscussAdapter.
 */
package com.minelin.cfs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.honor.qianhong.bean.ReviewBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minelin.cfs.R;
import com.minelin.cfs.adapter.OrderDiscussAdapter;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.util.List;

public class OrderDiscussActivity extends BaseFlingRightActivity {
	
    private ListView lv;
	
	OrderDiscussAdapter oa;
	ReviewBean rBean;
	
	private TextView tv_Pf;
	private TextView tv_mj;
	private TextView tv_plnr;
	private TextView tv_plsj;
	String d_id;	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_message_assess);	
		// Registered before the request is sent so the reply broadcast is not missed.
		startReceiver(); 
		
		lv = (ListView) findViewById(R.id.lv);
		
		// A missing "d_id" extra yields null, which is still passed on to getReview.
		d_id = getIntent().getStringExtra("d_id");
		
		executeGetReview(d_id);
		
	}
	
	private void executeGetReview(final String  orderId) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			
			@Override
			public void preProccessFailed(int failType) {
			}
			
			@Override
			public void preProccessDone() {
				
				NotificationService.getmXMPPManager().getReview(orderId);
				
			}
		};
		mPreProccessListener.requestType = 0;
		// Nothing is shown while waiting, and a failed preProccess leaves the list empty.
		NotificationService.preProccess(this, mPreProccessListener);
	}
	
	
	@Override
	protected void onDestroy() {
		// The receiver is unregistered before super.onDestroy so it stops touching views as the
		// Activity is torn down.
		stopReceiver();
		
		super.onDestroy();
	}	
	
private void startReceiver() {
		
		Log.v(tag, "startReceiver");
		
		// The null check prevents a second registration of the same receiver.
		if (receiver == null) {
			
			Log.v(tag, "receiver null");
			
			IntentFilter intentFilter = new IntentFilter("com.minelin.cfs.getreview.back.action");
			receiver = new OrderDiscussBroadcastReceiver();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(receiver, intentFilter, TagUtil.BACK_PERMISSION, null, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(receiver, intentFilter, TagUtil.BACK_PERMISSION, null);
			}
		}
	}

	private void stopReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
	private OrderDiscussBroadcastReceiver receiver = null;

	public class OrderDiscussBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();

			// "1" marks a successful call; any other code leaves the list unchanged.
			String code = intent.getStringExtra("ResultCode");

			Log.v(tag, "code:" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());
			if (intent.getAction().equals("com.minelin.cfs.getreview.back.action")) {
				if (code.equals("1")) {
					// The TypeToken keeps the List<ReviewBean> element type that Gson needs to
					// build ReviewBean objects instead of plain maps.
					List<ReviewBean> cList = gson.fromJson(
						intent.getStringExtra("getReviewBean"),
							new TypeToken<List<ReviewBean>>() {}.getType());
					
					// A null parse result leaves the list view without an adapter, so nothing is
					// shown.
					if(cList!=null){
							
						oa = new OrderDiscussAdapter(OrderDiscussActivity.this,cList,0);
						lv.setAdapter(oa);
					}
				} 
				
			}
			
		}
	}	

}
