/*
 * Shows one order passed in the launch intent and lets the merchant confirm that the buyer has
 * picked it up by entering a verification code. onCreate inflates a header and a footer, binds
 * their text views, attaches them to the list and registers a broadcast receiver before the first
 * request is sent, so the reply is not missed. Each server call goes through
 * NotificationService.preProccess with a listener: preProccessDone builds a Gson-serialised
 * CommPacket and sends it under a request name, while preProccessFailed shows a toast and hides
 * the loading view. Replies arrive later as broadcasts, which MyReceiver sorts by action to fill
 * the screen, refresh it or close it.
 */
package com.minelin.cfs.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.honor.cy.bean.dto.OrderVercodeBean;
import cn.dorbebex.cy.bean.comm.CommPacket;
import cn.dorbebex.cy.bean.order.OrderItemBean;
import cn.dorbebex.cy.bean.order.OrderManagerBean;
import cn.dorbebex.cy.bean.order.ShippingBean;

import com.google.gson.Gson;
import com.minelin.cfs.R;
import com.minelin.cfs.adapter.NewOrderDetailsAdapter;
import com.minelin.cfs.utils.MTool;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.util.ArrayList;
import java.util.List;

public class NewOrderDetailsActivityA extends BaseFlingRightActivity {
	private TextView order_status, order_money, get_person, order_mobile, order_address, tv_psfs, tv_shopname, tv_shopnum,
			tv_pay_money, peisong, head_c, cancel, jiedan1, tv_get_yzm;
	/**
	 * Order taken from the "OrderManagerBean" intent extra. Only its id (to fetch details) and
	 * order number (for verification) are read; every displayed value comes from the server reply.
	 */
	OrderManagerBean intentOrderBean;
	private View loadingView,loading_view_code;
	/**
	 * Inflated with no parent so they can be added as list header and footer; bindViews reads from
	 * both, so both must be inflated first.
	 */
	private View headLayoutView = null;
	private View footLayoutView = null;
	private ListView lv;
	private NewOrderDetailsAdapter adapter;
	String option_tag;
	/**
	 * Stays null until startReceiver registers it, and the null check there keeps it from being
	 * registered twice.
	 */
	private MyReceiver receiver = null;

	/**
	 * Looks up views in the header, the footer and the activity layout, so it needs setContentView
	 * and both inflations to have run first.
	 */
	private void bindViews() {
		order_status = (TextView) headLayoutView.findViewById(R.id.order_status);
		order_money = (TextView) headLayoutView.findViewById(R.id.order_money);
		get_person = (TextView) headLayoutView.findViewById(R.id.get_person);
		order_mobile = (TextView) headLayoutView.findViewById(R.id.order_mobile);
		order_address = (TextView) headLayoutView.findViewById(R.id.order_address);
		tv_shopname = (TextView) headLayoutView.findViewById(R.id.tv_shopname);
		head_c = (TextView) headLayoutView.findViewById(R.id.head_c);
		
		tv_psfs = (TextView) footLayoutView.findViewById(R.id.tv_psfs);
		tv_shopnum = (TextView) footLayoutView.findViewById(R.id.tv_shopnum);
		peisong = (TextView) footLayoutView.findViewById(R.id.peisong);
		TextView peisongfei = (TextView) footLayoutView.findViewById(R.id.tv_peisongfei);
		TextView yuan = (TextView) footLayoutView.findViewById(R.id.tv_yuan);
		// The delivery-fee label, amount and unit stay hidden; peisong is still filled from the
		// reply but never becomes visible.
		peisong.setVisibility(View.GONE);
		peisongfei.setVisibility(View.GONE);
		yuan.setVisibility(View.GONE);
		tv_pay_money = (TextView) footLayoutView.findViewById(R.id.tv_pay_money);

		cancel = (TextView) findViewById(R.id.cancel);
		jiedan1 = (TextView) findViewById(R.id.jiedan1);

		// Both bottom buttons start hidden; only the detail reply with status "18" shows cancel,
		// relabelled as the pickup confirmation.
		cancel.setVisibility(View.GONE);
		jiedan1.setVisibility(View.GONE);

		loadingView = findViewById(R.id.loading_view);
		// Header label reads "order amount:" and sits in front of order_money.
		head_c.setText("订单金额：");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("订单详情");
		setContentView(R.layout.new_my_order_details_list);
		// Registered before getOrderDetail so the QueryOrderDetils reply broadcast has a listener
		// when it arrives.
		startReceiver();
		LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		LayoutInflater mFootInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		headLayoutView = mInflater.inflate(R.layout.new_order_details_top, null);
		footLayoutView = mFootInflater.inflate(R.layout.new_order_detail_foot, null);

		bindViews();
		// A missing extra leads to the "no details" toast and finish below, so no request is made.
		intentOrderBean = (OrderManagerBean) getIntent().getSerializableExtra("OrderManagerBean");
		if (intentOrderBean != null) {
			
			if (!TextUtils.isEmpty(intentOrderBean.getId()+"")) {
				// Delivery method is always shown as "pick up in store".
				tv_psfs.setText("到店自取");
								
				lv = (ListView) findViewById(R.id.details_listview1);
				
				// Header and footer are added as non-selectable before any adapter is set; the
				// adapter arrives later from the receiver.
				lv.addHeaderView(headLayoutView, null, false);
				lv.addFooterView(footLayoutView, null, false);
				
				getOrderDetail();
				bindListeners();
			} else {
				toastShort("暂无详情");
				finish();
			}
		} else {
			toastShort("暂无详情");
			finish();
		}
	}

	private void bindListeners() {

		// The handler is attached once, but the button is only visible after a status-"18" reply;
		// it opens the code dialog for this order's number.
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showVerificationDialog(intentOrderBean.getOrderSn());
			}
		});
	}

	@Override
	public void onPause() {
		Log.i(tag, "onPause");
		// Hides the soft keyboard using the header's window token so it does not stay open after
		// the screen loses focus.
		MTool.closeKeyboard(NewOrderDetailsActivityA.this, headLayoutView.getWindowToken());
		super.onPause();
	}

	@Override
	public void onDestroy() {
		Log.i(tag, "onDestroy...");
		// Matches startReceiver so the receiver does not outlive the activity.
		stopReceiver();
		super.onDestroy();
	}

	/**
	 * A new Dialog is built on every call; the entered code and the given order number are passed
	 * to verificationCode.
	 */
	protected void showVerificationDialog(final String ordersn) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view_dialog = inflater.inflate(R.layout.show_verification_code_dialog, null);
		final EditText et_yzm = (EditText) view_dialog.findViewById(R.id.et_yzm);
		Button btn_cancle = (Button) view_dialog.findViewById(R.id.btn_cancle);
		Button btn_sure = (Button) view_dialog.findViewById(R.id.btn_sure);
		loading_view_code = view_dialog.findViewById(R.id.loading_view_code);
		
		final Dialog dialog = new Dialog(this);
		dialog.setTitle("验证码");
		dialog.setContentView(view_dialog);
		dialog.show();
		
		btn_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MTool.closeKeyboard(NewOrderDetailsActivityA.this, et_yzm.getWindowToken());
				dialog.dismiss();
			}
		});
		
		btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field keeps the dialog open and shows "please enter the code".
				if (!TextUtils.isEmpty(et_yzm.getText())) {
					MTool.closeKeyboard(NewOrderDetailsActivityA.this, et_yzm.getWindowToken());
					// The dialog closes before the request; the result comes back through the
					// VerifyOrderVzm branch of MyReceiver.
					dialog.dismiss();
					verificationCode(ordersn, et_yzm.getText().toString());
					
				} else {
					Toast.makeText(NewOrderDetailsActivityA.this, "请输入验证码", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
	}

	/**
	 * 获取订单详情
	 */
	private void getOrderDetail() {
		// Shown here and hidden either by the receiver's QueryOrderDetils branch or by
		// preProccessFailed below.
		loadingView.setVisibility(View.VISIBLE);
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				// The service content is the bare id as a string, not a JSON object, unlike the
				// verification request.
				String id = intentOrderBean.getId()+"";
				CommPacket commPacket = new CommPacket();
				commPacket.setSvcCont(id);
				Gson gson = new Gson();
				String json = gson.toJson(commPacket);
				// The receiver listens for an action built from this same request name,
				// "QueryOrderDetils".
				NotificationService.getmXMPPManager().requestServerData(json, "QueryOrderDetils");
			}

			@Override
			public void preProccessFailed(int failType) {
				// Only network and login failures get a toast; any other failure type just hides
				// the loading view.
				switch (failType) {
				case PreProccessListener.NETWORK_FAILED:
					Toast.makeText(getApplicationContext(), R.string.network_conn_failed, Toast.LENGTH_SHORT).show();
					break;
				case PreProccessListener.LOGIN_FAILED:
					Toast.makeText(getApplicationContext(), R.string.xmpp_login_failed, Toast.LENGTH_SHORT).show();
					break;
				}
				if (null != loadingView) {
					loadingView.setVisibility(View.GONE);
				}
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}

	private void updateOrderStatus(final int Id, final String orderStatus) {
		loadingView.setVisibility(View.VISIBLE);
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				CommPacket aCommPacket = new CommPacket();
				Gson gson = new Gson();
				List<OrderManagerBean> orderManagerBeans = new ArrayList<OrderManagerBean>();
				OrderManagerBean orderBean = new OrderManagerBean();
				orderBean.setId(Id);
				orderBean.setOrderStatus(orderStatus);
				orderManagerBeans.add(orderBean);
				aCommPacket.setSvcCont(gson.toJson(orderManagerBeans));
				NotificationService.getmXMPPManager().requestServerData(gson.toJson(aCommPacket),
						"UpdateOrderStatusFlowA");
			}

			@Override
			public void preProccessFailed(int failType) {
				switch (failType) {
				case PreProccessListener.NETWORK_FAILED:
					Toast.makeText(NewOrderDetailsActivityA.this, R.string.network_conn_failed, Toast.LENGTH_SHORT).show();
					break;
				case PreProccessListener.LOGIN_FAILED:
					Toast.makeText(NewOrderDetailsActivityA.this, R.string.xmpp_login_failed, Toast.LENGTH_SHORT).show();
					break;
				}
				if (null != loadingView) {
					loadingView.setVisibility(View.GONE);
				}
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(NewOrderDetailsActivityA.this, mPreProccessListener);
	}

	protected void startReceiver() {
		// Registering once matters because stopReceiver unregisters once; a second registration
		// would leave an extra receiver behind.
		if (this.receiver == null) {
			try {
				// One filter covers the replies to all three requests; MyReceiver tells them apart
				// by action.
				IntentFilter localIntentFilter = new IntentFilter("com.minelin.cfs.QueryOrderDetils_back_action");
				localIntentFilter.addAction("com.minelin.cfs.UpdateOrderStatusFlowA_back_action");
				localIntentFilter.addAction("com.minelin.cfs.VerifyOrderVzm_back_action");
				this.receiver = new MyReceiver();
				// From API 33 the receiver is registered as not exported, so only broadcasts sent
				// from inside this app can reach it. Older versions have no such flag and rely on the
				// permission alone.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					registerReceiver(this.receiver, localIntentFilter, TagUtil.BACK_PERMISSION, null, Context.RECEIVER_NOT_EXPORTED);
				} else {
					registerReceiver(this.receiver, localIntentFilter, TagUtil.BACK_PERMISSION, null);
				}
			} catch (Exception localException) {
				localException.printStackTrace();
			}
		}
	}

	protected void stopReceiver() {
		if (this.receiver != null) {
			try {
				unregisterReceiver(this.receiver);
			} catch (Exception localException) {
				localException.printStackTrace();
			}
		}
	}

	/**
	 * Each action is checked by its own if, so only the matching branch runs. Everything sits in
	 * one try, so malformed JSON or missing extras are logged instead of crashing the activity.
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();
			try {
				if ("com.minelin.cfs.QueryOrderDetils_back_action"
						.equals(intent.getAction())) {
					
					if (null != loadingView) {
						loadingView.setVisibility(View.GONE);
					}
					
					// "1" means the server answered; "SERVER_RESPONSE_ERROR" gets a toast; any
					// other code only hides the loading view.
					String code = intent.getStringExtra("ResultCode");
					if ("1".equals(code)) {
						String data = intent.getStringExtra("QueryOrderDetils_bean");
						CommPacket commPacket = new Gson().fromJson(data, CommPacket.class);
						OrderManagerBean bean = new Gson().fromJson(
								commPacket.getSvcCont(), OrderManagerBean.class);
						
//						状态(15未支付16部分支付18已支付3已完成4已取消13待退款14已退款)
						if ("15".equals(bean.getOrderStatus())) {
							order_status.setText("未支付");
						} else if ("16".equals(bean.getOrderStatus())) {
							order_status.setText("部分支付");
						} else if ("18".equals(bean.getOrderStatus())) {
							order_status.setText("已支付");
							cancel.setText("买家已取货");
							cancel.setVisibility(View.VISIBLE);
						} else if ("3".equals(bean.getOrderStatus())) {
							order_status.setText("已完成");
						} else if ("4".equals(bean.getOrderStatus())) {
							order_status.setText("已取消");
						}else if ("13".equals(bean.getOrderStatus())) {
							order_status.setText("待退款");
						}else if ("14".equals(bean.getOrderStatus())) {
							order_status.setText("已退款");
						}
						
						List<OrderItemBean> model = bean.getOrderItemList();
						
						Log.e("aaa", data);
						// The same total feeds both the header amount and the footer pay amount,
						// each formatted by MTool.doubleFormat from its string form with a "￥"
						// prefix.
						order_money.setText("￥" + MTool.doubleFormat("" + bean.getTotalAmount()));
						ShippingBean shippingBean=new ShippingBean();
						shippingBean=bean.getShipping();
						tv_pay_money.setText("￥" + MTool.doubleFormat("" + bean.getTotalAmount()));
						tv_shopnum.setText(bean.getProductCount()+"");
						peisong.setText(MTool.doubleFormat("" + bean.getShipment()));
						tv_shopname.setText(bean.getCompanyName());
						// When the reply has no shipping block, the recipient, phone and address
						// lines keep their layout defaults.
						if (shippingBean!=null) {
							get_person.setText("收货人："+shippingBean.getConsignee());
							order_mobile.setText(shippingBean.getPhone());
							order_address.setText(String.valueOf(shippingBean.getArea())+shippingBean.getAddress());
						}
						// An adapter is always set, with an empty list when there are no items, so
						// the header and footer still show.
						if (model != null && model.size() > 0) {
							adapter = new NewOrderDetailsAdapter(NewOrderDetailsActivityA.this, model);
							lv.setAdapter(adapter);
						} else {
							adapter = new NewOrderDetailsAdapter(NewOrderDetailsActivityA.this, new ArrayList<OrderItemBean>());
							lv.setAdapter(adapter);
						}
					}else if("SERVER_RESPONSE_ERROR".equals(code)){
						if (null != loadingView) {
							loadingView.setVisibility(View.GONE);
						}
						Toast.makeText(getApplicationContext(),
								getString(R.string.server_response_code_error),
								Toast.LENGTH_SHORT).show();
					}
				}
				if ("com.minelin.cfs.UpdateOrderStatusFlowA_back_action"
						.equals(intent.getAction())) {
					loadingView.setVisibility(View.GONE);
					String code = intent.getStringExtra("ResultCode");
					// Only a "1" result code is handled; other codes leave the screen as it is
					// after hiding the loading view.
					if ("1".equals(code)) {
						String data = intent
								.getStringExtra("UpdateOrderStatusFlowA_bean");
						Log.e("aaaaaa", data);
						if (!TextUtils.isEmpty(data)) {
							CommPacket commPacket = gson.fromJson(data, CommPacket.class);
							// On success the details are fetched again so the new status and
							// buttons are shown; the loading view is turned back on for that
							// request.
							if ("1".equals(commPacket.getIsSuccess())) {
								Toast.makeText(NewOrderDetailsActivityA.this, "请求成功", Toast.LENGTH_SHORT).show();
								getOrderDetail();
								loadingView.setVisibility(View.VISIBLE);
							} else {
								Toast.makeText(NewOrderDetailsActivityA.this, "操作失败，请稍后再试", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
				
				if (intent.getAction().equals("com.minelin.cfs.VerifyOrderVzm_back_action")) {
					String code = intent.getStringExtra("ResultCode");
					String responseString;
					CommPacket mPacket;
					String errorString;
					// Unlike the other branches this compares on code itself, so a missing
					// ResultCode throws and is caught by the outer try.
					if (code.equals("1")) {
						if (null != loadingView) {
							loadingView.setVisibility(View.GONE);
						}
						responseString = intent.getStringExtra("VerifyOrderVzm_bean");
						if (!TextUtils.isEmpty(responseString)) {
							mPacket = new Gson().fromJson(responseString, CommPacket.class);
							// "1" means the code was accepted and the screen closes; "0" shows the
							// server's error text; any other value shows nothing.
							if (mPacket.getIsSuccess().equals("1")) {
								Toast.makeText(NewOrderDetailsActivityA.this, "验证码验证成功", Toast.LENGTH_SHORT).show();
								finish();
							} else if (mPacket.getIsSuccess().equals("0")) {
								errorString = mPacket.getErrorText();
								Toast.makeText(NewOrderDetailsActivityA.this, errorString, Toast.LENGTH_SHORT).show();
							}
						}
					} else if ("SERVER_RESPONSE_ERROR".equals(code)) {
						if (null != loadingView) {
							loadingView.setVisibility(View.GONE);
						}
						Toast.makeText(NewOrderDetailsActivityA.this, getString(R.string.server_response_code_error), Toast.LENGTH_SHORT).show();
					}
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the order number and the typed code as a JSON OrderVercodeBean inside a CommPacket
	 * under "VerifyOrderVzm"; the loading view shown here is hidden by the matching receiver
	 * branch or by preProccessFailed.
	 */
	protected void verificationCode(final String order_sn,
			final String verification_code) {
		loadingView.setVisibility(View.VISIBLE);
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				OrderVercodeBean ovBean = new OrderVercodeBean();
				ovBean.setOrder_sn(order_sn);
				ovBean.setVerification_code(verification_code);
				CommPacket mPacket = new CommPacket();
				mPacket.setSvcCont(new Gson().toJson(ovBean));
				NotificationService
						.getmXMPPManager()
						.requestServerData(
								new Gson().toJson(mPacket),
								"VerifyOrderVzm");
			}

			@Override
			public void preProccessFailed(int failType) {
				// As in getOrderDetail, only network and login failures produce a toast before the
				// loading view is hidden.
				switch (failType) {
				case PreProccessListener.NETWORK_FAILED:
					Toast.makeText(NewOrderDetailsActivityA.this,
							R.string.network_conn_failed, Toast.LENGTH_SHORT)
							.show();
					break;
				case PreProccessListener.LOGIN_FAILED:
					Toast.makeText(NewOrderDetailsActivityA.this,
							R.string.xmpp_login_failed, Toast.LENGTH_SHORT)
							.show();
					break;
				}
				if (null != loadingView) {
					loadingView.setVisibility(View.GONE);
				}
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);

	}

}
