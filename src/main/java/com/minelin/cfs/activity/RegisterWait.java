/*
 * Shows a waiting screen with a promotional image and a call button. onCreate registers a receiver
 * for the queryhdorhb reply, then asks the server for "QueryHDOrHB" data through
 * NotificationService.preProccess. When a reply with ResultCode "1" arrives, the first entry's
 * image is loaded into imageView1. If that entry's isClick() is false, tapping the image opens
 * AdWebviewActivity with the entry's imageUrl. The call button starts a phone call and closes the
 * screen, and onDestroy unregisters the receiver.
 */
package com.minelin.cfs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.dorbebex.cy.bean.HDHBInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.minelin.cfs.R;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.util.List;

public class RegisterWait extends BaseFlingRightActivity{

	Button bt_next;
	ImageView imageView1;
	View loading_view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_wait);
		// The receiver is registered before the request so the reply broadcast is not missed.
		startReceiver();
		queryHDOrHB();
		
		bt_next=(Button)findViewById(R.id.bt_next);
		loading_view=findViewById(R.id.loading_view);
		imageView1=(ImageView)findViewById(R.id.imageView1);
		
		bt_next.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The CALL action places the call at once instead of opening the dialer, which
				// requires the CALL_PHONE permission.
				Intent phoneIntent = new Intent("android.intent.action.CALL",  
                Uri.parse("tel:" + "01234567890"));  
				//启动  
				startActivity(phoneIntent);
				// Closes this screen once the call activity has been started.
				finish();
			}
		});
	}
	
	private void queryHDOrHB(){
		if(loading_view!=null){
			loading_view.setVisibility(View.VISIBLE);
		}
		final PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessFailed(int failType) {
				// Network and login failures each show a short toast; other fail types are
				// ignored.
				switch (failType) {
				case PreProccessListener.NETWORK_FAILED:
					Toast.makeText(getApplicationContext(),
							R.string.network_conn_failed,
							Toast.LENGTH_SHORT).show();
					break;
				case PreProccessListener.LOGIN_FAILED:
					Toast.makeText(getApplicationContext(),
							R.string.xmpp_login_failed,
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}

			@Override
			public void preProccessDone() {
				// Exceptions from the request are printed and otherwise ignored.
				try {
					NotificationService.getmXMPPManager()
							.requestServerData("0", "QueryHDOrHB");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(RegisterWait.this, mPreProccessListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopReceiver();
	}

	private HomeBroadcastReceiver receiver = null;
	private void startReceiver() {
		Log.v(tag, "startReceiver");
		if (receiver == null) {
			IntentFilter localIntentFilter = new IntentFilter();
			localIntentFilter.addAction("com.minelin.cfs.queryhdorhb.back.action");
			receiver = new HomeBroadcastReceiver();
			// Delivery is limited to senders holding TagUtil.BACK_PERMISSION.
			registerReceiver(receiver, localIntentFilter, TagUtil.BACK_PERMISSION, null);
		}
	}

	private void stopReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	public class HomeBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();
			String code = intent
					.getStringExtra("ResultCode");
			if (intent.getAction().equals(
					"com.minelin.cfs.queryhdorhb.back.action")) {
				// The loading view is hidden for every reply with this action, whatever its result
				// code.
				if(loading_view!=null){
					loading_view.setVisibility(View.GONE);
				}
				if (code.equals("1")) {
					final List<HDHBInfo> list = gson.fromJson(
							intent.getStringExtra("queryhdorhbbean"),
							new TypeToken<List<HDHBInfo>>() {}.getType());
					if (list != null) {
						// Only the first entry is used; an empty list leaves the image unset.
						if (list.size() > 0) {
							ImageLoader.getInstance().displayImage(list.get(0).getImage(), imageView1);
							if(!list.get(0).isClick()){
								imageView1.setOnClickListener(new View.OnClickListener(){
									@Override
									public void onClick(View v) {
										Intent intent=new Intent(RegisterWait.this,AdWebviewActivity.class);
										// The click handler reads list.get(0) from the list
										// captured in this reply.
										intent.putExtra("url", list.get(0).getImageUrl());
										startActivity(intent);
										overridePendingTransition(R.anim.translate_from_left_to_right_a,R.anim.translate_from_left_to_right_b);
									}
								});
							}
						}
					}
				}
			}
		}
	}
}
