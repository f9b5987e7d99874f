/*
 * Looks up the barcode saved by a scan, shows the matching commodities, and lets the user add
 * chosen ones to the shop's product list. onCreate registers the broadcast receiver before it
 * reads the stored scan result and sends the lookup, so the receiver is in place before any reply
 * comes back. Each request goes through NotificationService.preProccess, and the XMPP manager
 * sends it only once that succeeds; replies come back as broadcasts. addSelected sends a save
 * request for one item and queues it in pendingSaves. When a save reply arrives, the oldest queued
 * item is taken off and, on success, shown in the selected list.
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
import android.widget.ListView;

import cn.com.honor.qianhong.bean.BarBean;
import cn.com.honor.qianhong.bean.NumBean;
import cn.com.honor.qianhong.bean.StatusBean;
import cn.dorbebex.cy.bean.CommodityResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minelin.cfs.R;
import com.minelin.cfs.adapter.SMAdapter;
import com.minelin.cfs.adapter.SMSelectedAdapter;
import com.minelin.cfs.utils.Tools;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.util.ArrayList;
import java.util.List;

public class SMCommodityActivity extends BaseFlingRightActivity {
	public static final String tag=SMCommodityActivity.class.getSimpleName();
	private ListView lv;
	private ListView lv_sm;
	SMSelectedAdapter ssa;
	SMAdapter sa;
	List<CommodityResult>  crList;
	 private BarBean barBean;
	 private List<CommodityResult>list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_commodity_saoma);
		startReceiver();
		SharedPreferences sharedPreferences = getSharedPreferences("YaoYao", MODE_PRIVATE);
		// The scan result is read from the app's "YaoYao" preferences; if none was stored, the
		// empty string is sent as the barcode.
		String scanResult = sharedPreferences.getString("resultString", "");
		Log.v("sms/扫码结果scanResult为：", scanResult);
		init();
		executeAddCommodity_saomaAdd(scanResult);
	}

	public void init() {
		lv = (ListView) findViewById(R.id.saomiao_lv);
		lv_sm = (ListView) findViewById(R.id.lv_sm);
		
		// crList holds the items saved to the shop and backs the upper list through ssa; list
		// holds the lookup results and is handed to SMAdapter when the first lookup reply arrives.
		crList = new ArrayList<CommodityResult>();
		list=new ArrayList<CommodityResult>();
		ssa = new SMSelectedAdapter(this, crList);
		lv.setAdapter(ssa);

		
	}
	@Override
	protected void onDestroy() {
		stopReceiver();
		super.onDestroy();
	}
	/**
	 * Item most recently passed to addSelected that was not already selected; executeSaveProduct
	 * reads it.
	 */
	CommodityResult c;
	/**
	 * Items whose save request has been sent, oldest first; each save reply removes the head, so
	 * replies must come back in the order the requests were sent.
	 */
	private final List<CommodityResult> pendingSaves = new ArrayList<CommodityResult>();
	private AddCommodity_saomaAddBroadcastReceiver receiver = null;
	private void executeAddCommodity_saomaAdd(final String barcode) {

		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessFailed(int failType) {
				
			}

			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().getBarCode(barcode);
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}

	private void executeSaveProduct(final NumBean nb) {
		// Copies c now, so a later addSelected call that changes c before pre-processing completes
		// does not change which item is queued.
		final CommodityResult item = c;

		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessFailed(int failType) {
				
			}

			@Override
			public void preProccessDone() {
				// The item is queued only here, after pre-processing succeeds, so a failed
				// pre-process, which sends nothing, leaves no entry waiting for a reply.
				pendingSaves.add(item);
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
			// Both reply actions go to one receiver, and only broadcasts from senders holding
			// TagUtil.BACK_PERMISSION are delivered.
			IntentFilter lf = new IntentFilter("com.minelin.cfs.getbarcode.back.action");
			lf.addAction("com.minelin.cfs.saveproduct.back.action");
			receiver=new AddCommodity_saomaAddBroadcastReceiver();
			// Context.RECEIVER_NOT_EXPORTED exists from API 33, so the flags overload is used only
			// there; older releases use the four-argument form.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				this.registerReceiver(receiver,lf, TagUtil.BACK_PERMISSION, null,Context.RECEIVER_NOT_EXPORTED);
			} else {
				this.registerReceiver(receiver,lf, TagUtil.BACK_PERMISSION, null);
			}
			
			
		}
	}
	private void stopReceiver() {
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
				// The reply carries a JSON array of BarBean, and each one becomes a
				// CommodityResult built with the two string arguments "0" and "0".
				List<BarBean> l_list = gson.fromJson(intent
						.getStringExtra("GetBarCodeBean"),
						new TypeToken<List<BarBean>>() {
						}.getType());
					if(l_list!=null&&l_list.size()>0){
						// The previous results are dropped rather than appended to; on the first
						// reply the adapter is created over this list, and later replies pass it
						// to assign.
						list.clear();
						for(BarBean b:l_list){
							list.add(Tools.getCommodityResult(b, "0", "0"));
						}
						if(sa!=null){
							sa.assign(list);
						sa.notifyDataSetChanged();
						
						}
						else{
							sa=new SMAdapter(SMCommodityActivity.this, list,0);
							lv_sm.setAdapter(sa);
						}
					}
					else{
						Tools.Show(SMCommodityActivity.this, "未找到与条码匹配的商品");
					}
					
				}
				else{
					Tools.Show(SMCommodityActivity.this, "未能查找商品，请重新扫描");
				}
				
			} else if (intent.getAction().equals("com.minelin.cfs.saveproduct.back.action")) {
				// The head is removed whatever the result code, which keeps the queue lined up
				// with later replies; it is null if a reply arrives with nothing pending.
				CommodityResult saved = pendingSaves.isEmpty() ? null : pendingSaves.remove(0);
				
				if(code.equals("1")){
					StatusBean sb=gson.fromJson(intent
							.getStringExtra("SaveProductBean"), StatusBean.class);
					if(sb!=null){
						// Each reply is matched to the oldest sent item, so a status "1" reply
						// adds that item. Status "2" means the shop already has it.
						if(sb.getStatus().equals("1")){
							if(saved!=null)crList.add(saved);
							ssa.assign(crList);
							ssa.notifyDataSetChanged();
					}else{
						if(sb.getStatus().equals("2"))	{
							Tools.Show(SMCommodityActivity.this, "此商品已被添加过，不能重复添加");
						}
						else{
						Tools.Show(SMCommodityActivity.this, "未能添加，请再试一次");
					}
					}
					}
		}
	}
		}

	}

	public  void addSelected(CommodityResult b,String price,String num) {
		// Items already in the selected list, as judged by CommodityResult.equals, are not sent
		// again.
		if(!crList.contains(b)){
			c=b;
			// If no login result is held, initLoginResult is tried once; if it is still missing,
			// nothing is sent and the user gets no message.
			if (MyApplication.getInstance().getLoginResult() == null) {

				Tools.initLoginResult();
			}
			if (MyApplication.getInstance().getLoginResult() != null) {
	             final NumBean nb = new NumBean();
	             nb.setCommodityId(c.getnId());
	             nb.setNum(num);
	             // The price is parsed from the commodity's own string, so "12.5" becomes 12.5; a
	             // string that is not a number makes parseDouble throw NumberFormatException.
	             nb.setPrice(Double.parseDouble(c.getPrice()));
	             nb.setShopId(MyApplication.getInstance().getLoginResult()
	                   .getShopId());
	             executeSaveProduct(nb);
			}
		
		}
	}
	
}
