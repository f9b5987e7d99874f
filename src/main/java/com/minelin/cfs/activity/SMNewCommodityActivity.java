/*
 * Looks up the barcode saved by a scan, lists the matching commodities, and opens the edit screen
 * for an item the user taps. onCreate registers the broadcast receiver, then reads the stored scan
 * result and sends the lookup through NotificationService.preProccess; the XMPP manager sends it
 * only after pre-processing succeeds. The receiver is registered for both the barcode and
 * save-product reply actions but acts only on barcode replies, filling list and the SMNewAdapter
 * on lv_sm. addSelected sends a save request for an item without tracking its reply.
 */
package com.minelin.cfs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.honor.qianhong.bean.BarBean;
import cn.com.honor.qianhong.bean.NumBean;
import cn.dorbebex.cy.bean.CommodityResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minelin.cfs.R;
import com.minelin.cfs.adapter.SMNewAdapter;
import com.minelin.cfs.utils.Tools;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.util.ArrayList;
import java.util.List;

public class SMNewCommodityActivity extends BaseFlingRightActivity {
	public static final String tag=SMNewCommodityActivity.class.getSimpleName();
	private ListView lv;
	private ListView lv_sm;
	SMNewAdapter sa;
	List<CommodityResult>  crList;
	 private BarBean barBean;
	 private List<CommodityResult>list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_commodity_new_saoma);
		startReceiver();
		// The stored scan result defaults to the empty string, which is then sent as the barcode.
		SharedPreferences sharedPreferences = getSharedPreferences("YaoYao", MODE_PRIVATE);
		String scanResult = sharedPreferences.getString("resultString", "");
		Log.v("sms/扫码结果scanResult为：", scanResult);
		init();
		executeAddCommodity_saomaAdd(scanResult);
	}

	public void init() {
		lv = (ListView) findViewById(R.id.saomiao_lv);
		lv_sm = (ListView) findViewById(R.id.lv_sm);
		
		// list holds the lookup results and becomes the adapter's backing list on the first reply;
		// the click listener maps a tapped position back to its CommodityResult through sa.
		crList = new ArrayList<CommodityResult>();
		list=new ArrayList<CommodityResult>();
		lv_sm.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CommodityResult cr=sa.getItem(position);
				if(cr!=null)
					jump2Edit(cr);
				
			}
		});

		
	}
	@Override
	protected void onDestroy() {
		stopReceiver();
		super.onDestroy();
	}
	/**
	 * Item most recently passed to addSelected; it is set before the duplicate check, so it
	 * changes even when nothing is sent.
	 */
	CommodityResult c;
	private AddCommodity_saomaAddBroadcastReceiver receiver = null;
	/**
	 * Passes the item as Gson JSON under "data" and its nId separately under "nid";
	 * REORDER_TO_FRONT brings an existing SSNewCommondityActivity instance forward instead of
	 * starting another.
	 */
	private void jump2Edit(CommodityResult cr) {
		Intent intent = new Intent(SMNewCommodityActivity.this,SSNewCommondityActivity.class);
		Gson gson = new Gson();
		String data = gson.toJson(cr);
		intent.putExtra("data", data);
		intent.putExtra("nid", cr.getnId());
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
	private void executeAddCommodity_saomaAdd(final String barcode) {

		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessFailed(int failType) {
				
			}

			@Override
			public void preProccessDone() {
				// Runs only once pre-processing succeeds; on failure the lookup is never sent and
				// no message is shown.
				NotificationService.getmXMPPManager().getBarCode(barcode);
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}

	private void executeSaveProduct(final NumBean nb) {

		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessFailed(int failType) {
				
			}

			@Override
			public void preProccessDone() {
				// The reply to this request arrives as a saveproduct broadcast, which onReceive
				// here passes over.
				NotificationService.getmXMPPManager().saveProduct(nb);
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}
	private void startReceiver() {
		Log.v(tag, "startReceiver");
		if (receiver == null) {
			Log.v(tag, "receiver null");
			// Both reply actions share one receiver, and only senders holding
			// TagUtil.BACK_PERMISSION reach it.
			IntentFilter lf = new IntentFilter("com.minelin.cfs.getbarcode.back.action");
			lf.addAction("com.minelin.cfs.saveproduct.back.action");
			receiver=new AddCommodity_saomaAddBroadcastReceiver();
			// Context.RECEIVER_NOT_EXPORTED exists from API 33, so the flags overload is used only
			// there.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				this.registerReceiver(receiver,lf, TagUtil.BACK_PERMISSION, null,Context.RECEIVER_NOT_EXPORTED);
			} else {
				this.registerReceiver(receiver,lf, TagUtil.BACK_PERMISSION, null);
			}
			
			
		}
	}
	private void stopReceiver() {
		// The receiver is unregistered only if one was created, so onDestroy skips the call
		// otherwise.
		if(receiver!=null)this.unregisterReceiver(receiver);
	}
	public class AddCommodity_saomaAddBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();
			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code:" + code);
			Log.v(tag, "intent..getAction():" + intent.getAction());
			if (intent.getAction().equals("com.minelin.cfs.getbarcode.back.action")) {
				if(code.equals("1")){
				// The reply carries a JSON array of BarBean; each one becomes a CommodityResult
				// built with the string arguments "0" and "0".
				List<BarBean> l_list = gson.fromJson(intent
						.getStringExtra("GetBarCodeBean"),
						new TypeToken<List<BarBean>>() {
						}.getType());
					if(l_list!=null&&l_list.size()>0){
						// Earlier results are dropped, so the list shows only the latest lookup;
						// the adapter is created over this list once, and later replies go through
						// assign.
						list.clear();
						for(BarBean b:l_list){
							list.add(Tools.getCommodityResult(b, "0", "0"));
						}
						if(sa!=null){
							sa.assign(list);
						sa.notifyDataSetChanged();
						
						}
						else{
							sa=new SMNewAdapter(SMNewCommodityActivity.this, list,0);
							lv_sm.setAdapter(sa);
						}
					}
					else{
						// Reached when the reply parses to null or to an empty array.
						Tools.Show(SMNewCommodityActivity.this, "未找到与条码匹配的商品");
					}
					
				}
				else{
					Tools.Show(SMNewCommodityActivity.this, "未能查找商品，请重新扫描");
				}
				
			}
		}

	}

	public  void addSelected(CommodityResult b,String price,String num) {
		c=b;
		// Items already in crList, as judged by CommodityResult.equals, are skipped; a missing
		// login result is restored once through initLoginResult, and if it is still absent nothing
		// is sent.
		if(!crList.contains(b)){
			if (MyApplication.getInstance().getLoginResult() == null) {

				Tools.initLoginResult();
			}
			if (MyApplication.getInstance().getLoginResult() != null) {
	             final NumBean nb = new NumBean();
	             nb.setCommodityId(c.getnId());
	             nb.setNum(num);
	             // The commodity's price string is parsed, so "12.5" becomes 12.5; a string that
	             // is not a number throws NumberFormatException.
	             nb.setPrice(Double.parseDouble(c.getPrice()));
	             nb.setShopId(MyApplication.getInstance().getLoginResult()
	                   .getShopId());
	             executeSaveProduct(nb);
			}
		
		}
	}
	
}
