/*
 * Shows one order and lets the merchant accept, confirm, refund or reject it. onCreate registers
 * the inner receiver before init asks the server for the order, so the reply broadcast cannot
 * arrive unheard. Each request follows one pattern: show the loading view, then hand
 * NotificationService.preProccess a listener whose preProccessDone sends the call. Replies come
 * back as broadcasts on per-operation actions. The receiver hides the loading view, fills the
 * fields or shows a message, and on success returns to MainSlidingActivity. ord_id, shop_id,
 * currentstatus and type come from the launching intent and drive both the button layout and which
 * request a tap sends.
 */
package com.minelin.cfs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.honor.qianhong.bean.ReqOrderBean;
import cn.com.honor.qianhong.bean.StatusBean;
import cn.dorbebex.cy.bean.OrderInfo;
import cn.dorbebex.cy.bean.RespCommodity;
import cn.dorbebex.cy.bean.RespOrderBean;
import cn.dorbebex.cy.bean.SendMessage;

import com.google.gson.Gson;
import com.minelin.cfs.R;
import com.minelin.cfs.adapter.OrderDetialsAdapter;
import com.minelin.cfs.callback.RespCallback;
import com.minelin.cfs.utils.IntentUtil;
import com.minelin.cfs.utils.MTool;
import com.minelin.cfs.utils.Tools;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetialsActivity extends BaseFlingRightActivity {
	
	private ListView lv;
	/**
	 * 订单号
	 */
	private TextView tv_ddh;
	/**
	 * 下单人
	 */
	private TextView tv_xiadanren;
	/**
	 * 电话
	 */
	private TextView tv_dianhua;
	/**
	 * 总金额
	 */
	private TextView tv_zongjiner;
	/**
	 * 下单时间
	 */
	private TextView tv_xiadanshijian;
	/**
	 * 退款原因
	 */
	private TextView tv_tukuanliyou;
	private Button OM_order_btn_phonenumber;
	
	OrderDetialsAdapter oa;
	/**
	 * Filled only by initrefuse_list with three maps whose "key" entries are "0", "1" and "2".
	 */
	private List<Map<String, String>> refuse_list;
	private Button btn_accept_order;
	private Button btn_refused_order;
	View loading_view;
	/**
	 * Parsed order details; null until a successful getlistorder reply arrives, so the phone
	 * button ignores taps until then.
	 */
	RespOrderBean rb;
	/**
	 * Order id and shop id from the intent, copied into every OrderInfo request this screen sends.
	 */
	private String ord_id;
	private String shop_id;
	/**
	 * Order state from the intent (default 0): 0 makes the accept button send AcceptOrder, 1 makes
	 * it confirm or refund depending on type, and 2 to 4 hide the action bar.
	 */
	private int currentstatus;
	/**
	 * 0-为正常订单    1-为退款订单
	 */ 
	private int type;
	private LinearLayout ll_tuikuan;
	private LinearLayout ll_bottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("订单详情");
		// The layout must be set before init, because initControl looks up views that initData
		// immediately changes.
		setContentView(R.layout.order_detials);
		// Registered before init so the reply to the order lookup started in initData is caught.
		startReceiver();
		init();
	}
	
	private void init() {
		// initControl must run first; initData writes to ll_bottom and the buttons that it binds.
		initControl();
		initData();
		initEvent();
	}

	private void initData() {
		// The cached login is rebuilt once if missing; if it is still null, no extras are read and
		// no request is sent, so the screen keeps its layout defaults.
		if(MyApplication.getInstance().getLoginResult() == null){
			Tools.initLoginResult();
		}
		if(MyApplication.getInstance().getLoginResult()!=null){
			
			ord_id = getIntent().getStringExtra("orderid");
			// Missing int extras read as 0, so an intent without "type" is treated as a normal
			// order and one without "currentstatus" as a new order.
			currentstatus = getIntent().getIntExtra("currentstatus", 0);
			System.out.println("-----------------------------currentstatus ====== "+currentstatus);
			type = getIntent().getIntExtra("type", 0);
			shop_id = getIntent().getStringExtra("shopId");
			
			ReqOrderBean reqOrderBean = new ReqOrderBean();
        	reqOrderBean.setOrderId(ord_id);
        	reqOrderBean.setUserId(MyApplication.getInstance().getLoginResult().getUserId());
			
			executeGetListOrder(reqOrderBean);
			
			// Example: status 3 hides the whole bottom bar; status 1 with type 1 shows only the
			// accept button, relabelled to agree to the refund, plus the refund-reason row; status
			// 0 leaves the bar as the layout defines it.
			if(currentstatus ==2 || currentstatus == 3||currentstatus == 4){
				ll_bottom.setVisibility(View.GONE);
				
			}else if(currentstatus ==1){
				ll_bottom.setVisibility(View.VISIBLE);
				btn_refused_order.setVisibility(View.GONE);
				if(type == 1){
					btn_accept_order.setText("同意退款");
					ll_tuikuan.setVisibility(View.VISIBLE);
				}else if (type == 0) {
					btn_accept_order.setText("确认订单");
					
				}
			}
			
		}
	}
	/**
	 * 绑定控件
	 */
	private void initControl() {
		lv = (ListView) findViewById(R.id.ll1);
		tv_ddh = (TextView) findViewById(R.id.tv_ddh);
		tv_xiadanren = (TextView) findViewById(R.id.tv_xiadanren);
		tv_dianhua = (TextView) findViewById(R.id.tv_dianhua);
		tv_zongjiner = (TextView) findViewById(R.id.tv_zongjiner);
		tv_xiadanshijian = (TextView) findViewById(R.id.tv_xiadanshijian);
		tv_tukuanliyou = (TextView) findViewById(R.id.tv_tukuanliyou);
		OM_order_btn_phonenumber = (Button) findViewById(R.id.OM_order_btn_phonenumber);
		btn_accept_order = (Button) findViewById(R.id.btn_accept_order);
		btn_refused_order = (Button) findViewById(R.id.btn_refused_order);
		loading_view = findViewById(R.id.loading_view);

		
		ll_tuikuan = (LinearLayout) findViewById(R.id.ll_tuikuan);
		// Hidden by default; only the status 1, type 1 branch of initData shows the refund-reason
		// row.
		ll_tuikuan.setVisibility(View.GONE);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		
	}
	
	private void initEvent() {
		OM_order_btn_phonenumber.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (rb == null) {
					return;
				}
				MTool.showCallAlertDialog(OrderDetialsActivity.this,
						"  操作提示",
						"是否拨打  "+rb.getTel(),new RespCallback() {
							
							@Override
							public void onFinished(Object object) {
								// ACTION_CALL places the call directly without the dialer screen,
								// which Android allows only when the app holds the CALL_PHONE
								// permission.
								Intent TelIntent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:"+ rb.getTel()));
								startActivity(TelIntent);
							}
						});
			}
		});
		
		btn_accept_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Statuses other than 0 and 1 make this button do nothing, matching the hidden bar
				// for 2 to 4.
				if(currentstatus==0){
					acceptOrder();
				}else if (currentstatus==1) {
					if(type == 0){
						MTool.showRefuseAlertDialog1(
								OrderDetialsActivity.this,
								"请输入订单验证码",
								"", new RespCallback() {
									
									@Override
									public void onFinished(Object object) {
										// The dialog callback delivers the typed code as a String,
										// which is passed to ConfirmOrder unchanged.
										final String verificationCode= (String) object;
										ConfirmOrder(verificationCode);
									}
								});
						
					}else if(type == 1){
						confirmRefund();
					}
					
				}
				
				
			}


			
		});
		
		btn_refused_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MTool.showRefuseAlertDialog(
						OrderDetialsActivity.this,
						"请输入拒单原因",
						"  商品缺货", new RespCallback() {
							
							@Override
							public void onFinished(Object object) {
								String refuseReason = (String) object;
								// The text is trimmed only for the check, so an all-space reason
								// triggers the toast, while the untrimmed text is what gets sent;
								// the prefilled "  商品缺货" passes.
								if (TextUtils.isEmpty(refuseReason.trim())) {
									Toast.makeText(OrderDetialsActivity.this,
											"请输入拒单原因", Toast.LENGTH_SHORT).show();
								} else {
									rejectOrder(refuseReason);
								}
							}
						});
			}
		});
		
	}
	
	/**
	 * Builds three single-entry maps holding keys "0", "1" and "2", replacing any earlier list.
	 */
	public void initrefuse_list(){
		refuse_list = new ArrayList<Map<String, String>>();
		
		Map<String, String> map0 = new HashMap<String, String>();
		map0.put("key", "0");
		refuse_list.add(map0);
		
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("key", "1");
		refuse_list.add(map1);
		
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("key", "2");
		refuse_list.add(map2);
		
	}
	
	private void executeGetListOrder(final ReqOrderBean bean) {
		// The loading view is hidden only by the matching reply in the receiver; if preProccess
		// reports failure the empty callback runs and the view stays shown.
		loading_view.setVisibility(View.VISIBLE);
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {

				// The result is not returned here; it arrives later as the getlistorder broadcast.
				NotificationService.getmXMPPManager().getListOrder(bean);

			}

			@Override
			public void preProccessFailed(int failType) {
			}

		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}
	
	private void acceptOrder() {
		loading_view.setVisibility(View.VISIBLE);
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {
				SendMessage sendMessage = new SendMessage();
				sendMessage.setType1("0");
				if ("0".equals(sendMessage.getType1())) {
					sendMessage.setType2("0");
				}
				// Gson omits null fields by default, so the JSON carries only the id and company
				// id set here; the second argument to requestServerData names the server
				// operation.
				OrderInfo ob = new OrderInfo();
			
				ob.setId(ord_id);
				ob.setCompanyId(shop_id);

				String jsonString = new Gson().toJson(ob);
				
				NotificationService.getmXMPPManager().requestServerData(jsonString, "AcceptOrder");

			}

			@Override
			public void preProccessFailed(int failType) {
			}

		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}
	
	
	private void rejectOrder(final String refuseReason1) {
		loading_view.setVisibility(View.VISIBLE);
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {
				OrderInfo ob = new OrderInfo();
				
				ob.setId(ord_id);
				ob.setCompanyId(shop_id);
				// Only the reject request carries the refusal reason, and the verification code is
				// only sent by ConfirmOrder.
				ob.setRefuseReason(refuseReason1);
				

				String jsonString = new Gson().toJson(ob);
				
				NotificationService.getmXMPPManager().requestServerData(jsonString, "RejectOrder");

			}

			@Override
			public void preProccessFailed(int failType) {
			}

		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
		
	}
	private void confirmRefund() {
		loading_view.setVisibility(View.VISIBLE);
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {
				SendMessage sendMessage = new SendMessage();
				
				sendMessage.setType2("4");
				OrderInfo ob = new OrderInfo();
				ob.setId(ord_id);
				ob.setCompanyId(shop_id);

				String jsonString = new Gson().toJson(ob);
				
				NotificationService.getmXMPPManager().requestServerData(jsonString, "ConfirmRefund");

			}

			@Override
			public void preProccessFailed(int failType) {
			}

		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}
	
	private void ConfirmOrder(final String verificationCode) {
		loading_view.setVisibility(View.VISIBLE);
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {

				OrderInfo ob = new OrderInfo();
				
				ob.setId(ord_id);
				ob.setCompanyId(shop_id);
				// The code from the dialog travels inside the same OrderInfo JSON as the ids.
				ob.setVerificationCode(verificationCode);
				String jsonString = new Gson().toJson(ob);
				
				NotificationService.getmXMPPManager().requestServerData(jsonString, "ConfirmOrder");

			}

			@Override
			public void preProccessFailed(int failType) {
			}

		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here pairs with the registration in onCreate; a registered receiver left
		// behind would leak this Activity.
		stopReceiver();
	}
	
	private void startReceiver() {
		Log.v(tag, "startReceiver");
		// The null check stops a second registration if startReceiver runs again.
		if (receiver == null) {
			Log.v(tag, "receiver null");
			// One action per request type; each string must stay identical to the one compared in
			// onReceive, or that reply is received but never handled.
			IntentFilter intentFilter = new IntentFilter(
					"com.minelin.cfs.getlistorder.back.action");
			intentFilter.addAction("com.minelin.cfs.acceptorder.back.action");
			intentFilter.addAction("com.minelin.cfs. rejectorder.back.action");
			intentFilter.addAction("com.minelin.cfs.confirmorder.back.action");
			intentFilter.addAction("com.minelin.cfs. confirmrefund.back.action");
			// Only senders holding TagUtil.BACK_PERMISSION can deliver these broadcasts.
			receiver = new OrderDeatilBroadcastReceiver();
			// RECEIVER_NOT_EXPORTED is available from API 33 and limits delivery to broadcasts
			// from this app. Older versions rely on the permission alone.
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
	/**
	 * Set once by startReceiver; stopReceiver reads it to decide whether to unregister.
	 */
	private OrderDeatilBroadcastReceiver receiver = null;

	/**
	 * Inner class so it can update this Activity's views and state directly; every branch first
	 * hides the loading view.
	 */
	public class OrderDeatilBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();

			// "1" marks a successful server call; any other value takes the failure branch for
			// that action.
			String code = intent.getStringExtra("ResultCode");

			Log.v(tag, "code:" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());

			// The action blocks are independent ifs, but an intent has one action, so at most one
			// of them runs.
			if (intent.getAction().equals("com.minelin.cfs.getlistorder.back.action")) {
				loading_view.setVisibility(View.GONE);
				if (code.equals("1")) {
					// The order JSON arrives as the "getListOrderBean" string extra; on a failure
					// code only the loading view is hidden.
					rb = gson.fromJson(
							intent.getStringExtra("getListOrderBean"),
							RespOrderBean.class);
					
					if(rb!=null){
						tv_ddh.setText(rb.getOrderNo());
						tv_xiadanren.setText(rb.getUsername());
						tv_dianhua.setText(rb.getContact());
						tv_xiadanshijian.setText(rb.getTime());
						// The total is formatted through MTool.doubleFormat before it is shown.
						tv_zongjiner.setText(""+MTool.doubleFormat(rb.getTotalMoney()+" "));
						tv_tukuanliyou.setText(rb.getBackReason());
						
						List<RespCommodity> rcList =rb.getList();
						if(rcList!=null){
							rcList.size();
						}
						
					}
				} 
			}
			if(intent.getAction().equals("com.minelin.cfs.acceptorder.back.action")){
				loading_view.setVisibility(View.GONE);
				if (code.equals("1")) {
					StatusBean lr = gson.fromJson(
							intent.getStringExtra("acceptorderbean"),
							StatusBean.class);
					
					// A status of "1" means the operation succeeded; any other non-empty status
					// shows the server's message from property1.
					if(lr!=null && !TextUtils.isEmpty(lr.getStatus())){
						if("1".equals(lr.getStatus()) ){
							Tools.Show(OrderDetialsActivity.this, lr.getProperty1());
							
							// On success the main screen is reopened on tab 4; OrderJump is 1
							// after accepting, 2 after confirming and 4 after rejecting or
							// refunding.
							Intent mIntent = new Intent(OrderDetialsActivity.this, MainSlidingActivity.class);
							mIntent.putExtra(IntentUtil.MainJump, 4);
							mIntent.putExtra(IntentUtil.LoginResult, MyApplication.getInstance().getLoginResult());
							mIntent.putExtra(IntentUtil.OrderJump, 1);
							// REORDER_TO_FRONT brings an existing MainSlidingActivity forward
							// instead of stacking a new one.
							mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivity(mIntent);
						}else{
							Toast.makeText(OrderDetialsActivity.this, lr.getProperty1(), Toast.LENGTH_SHORT).show();
						}
					}else{
						// A reply that cannot be parsed or has no status gets the same generic
						// failure toast as a failure code.
						Toast.makeText(OrderDetialsActivity.this, "接单失败", Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(OrderDetialsActivity.this, "接单失败", Toast.LENGTH_SHORT).show();
				}
				
			}
			// The reject reply is read from "rejectorderbean" and, on success, opens the order
			// list with OrderJump 4.
			if(intent.getAction().equals("com.minelin.cfs. rejectorder.back.action")){
				loading_view.setVisibility(View.GONE);
				if (code.equals("1")) {
					StatusBean lr = gson.fromJson(
							intent.getStringExtra("rejectorderbean"),
							StatusBean.class);
					
					if(lr!=null){
						if(lr.getStatus().equals("1") ){
							Tools.Show(OrderDetialsActivity.this, lr.getProperty1());
							Intent mIntent = new Intent(OrderDetialsActivity.this, MainSlidingActivity.class);
							mIntent.putExtra(IntentUtil.MainJump, 4);
							mIntent.putExtra(IntentUtil.LoginResult, MyApplication.getInstance().getLoginResult());
							mIntent.putExtra(IntentUtil.OrderJump, 4);
							mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivity(mIntent);
						}else{
							Toast.makeText(OrderDetialsActivity.this, lr.getProperty1(), Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(OrderDetialsActivity.this, "拒单失败", Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(OrderDetialsActivity.this, "拒单失败", Toast.LENGTH_SHORT).show();
				}
				
			}
			// The confirm reply is read from "confirmorderbean"; success opens the order list with
			// OrderJump 2.
			if(intent.getAction().equals("com.minelin.cfs.confirmorder.back.action")){
				loading_view.setVisibility(View.GONE);
				if (code.equals("1")) {
					StatusBean lr = gson.fromJson(
							intent.getStringExtra("confirmorderbean"),
							StatusBean.class);
					
					if(lr!=null){
						if(lr.getStatus().equals("1") ){
							Tools.Show(OrderDetialsActivity.this, lr.getProperty1());
							Intent mIntent = new Intent(OrderDetialsActivity.this, MainSlidingActivity.class);
							mIntent.putExtra(IntentUtil.MainJump, 4);
							mIntent.putExtra(IntentUtil.LoginResult, MyApplication.getInstance().getLoginResult());
							mIntent.putExtra(IntentUtil.OrderJump, 2);
							mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivity(mIntent);
						}else{
							Toast.makeText(OrderDetialsActivity.this, lr.getProperty1(), Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(OrderDetialsActivity.this, "确认订单失败", Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(OrderDetialsActivity.this, "确认订单失败", Toast.LENGTH_SHORT).show();
				}
				
			}
			// The refund reply is read from "confirmrefundbean"; on success it shares OrderJump 4
			// with rejection.
			if(intent.getAction().equals("com.minelin.cfs. confirmrefund.back.action")){
				loading_view.setVisibility(View.GONE);
				if (code.equals("1")) {
					StatusBean lr = gson.fromJson(
							intent.getStringExtra("confirmrefundbean"),
							StatusBean.class);
					
					if(lr!=null){
						if(lr.getStatus().equals("1") ){
							Tools.Show(OrderDetialsActivity.this, lr.getProperty1());
							Intent mIntent = new Intent(OrderDetialsActivity.this, MainSlidingActivity.class);
							mIntent.putExtra(IntentUtil.MainJump, 4);
							mIntent.putExtra(IntentUtil.LoginResult, MyApplication.getInstance().getLoginResult());
							mIntent.putExtra(IntentUtil.OrderJump, 4);
							mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivity(mIntent);
						}else{
							Toast.makeText(OrderDetialsActivity.this, lr.getProperty1(), Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(OrderDetialsActivity.this, "确认退款失败", Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(OrderDetialsActivity.this, "确认退款失败", Toast.LENGTH_SHORT).show();
				}
				
			}
		}
		
	}

}
