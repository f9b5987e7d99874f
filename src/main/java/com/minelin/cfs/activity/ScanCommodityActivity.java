/*
 * Looks up a scanned barcode and lists the products the server returns for it, so one can be
 * opened for editing. onCreate registers the broadcast receiver, reads the stored scan result from
 * shared preferences, binds the views, and only then sends the lookup, so the reply broadcast
 * cannot arrive before anything is listening. The request goes out through
 * NotificationService.preProccess and the XMPP manager; the answer comes back as a broadcast that
 * AddCommodity_saomaAddBroadcastReceiver parses into a product list for ScanAdapter, or into a
 * "not found" state. Tapping a row passes that product to AddNewCommodityActivity and closes this
 * screen.
 */
package com.minelin.cfs.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.honor.qianhong.bean.NumBean;
import cn.dorbebex.cy.bean.CommodityResult;
import cn.dorbebex.cy.bean.base.BaseProductPublicEntity;
import cn.dorbebex.cy.bean.comm.CommPacket;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.minelin.cfs.R;
import com.minelin.cfs.utils.Tools;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.util.ArrayList;
import java.util.List;

public class ScanCommodityActivity extends BaseFlingRightActivity {
	public static final String tag = ScanCommodityActivity.class.getSimpleName();
	/**
	 * Stays null until startReceiver registers it; the null check there keeps the receiver from
	 * being registered twice, and onDestroy unregisters it.
	 */
	private AddCommodity_saomaAddBroadcastReceiver receiver = null;
	private ListView lv,lv_sm;
	private TextView tv_no_goods;
	private List<BaseProductPublicEntity> list;
	List<BaseProductPublicEntity> bppeList;
	CommodityResult c;
	List<CommodityResult> crList;
	/**
	 * Created by the first non-empty lookup reply; the row click listener reads products from it,
	 * so clicks only work once a reply has filled the list.
	 */
	ScanAdapter sa;

	private View rl_no_goods;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_commodity_new_saoma);
		startReceiver();
		SharedPreferences sp = getSharedPreferences("YaoYao",
				Context.MODE_PRIVATE);
		// Falls back to an empty string when no scan was stored, and that empty value is still
		// sent as the barcode.
		String scanResult = sp.getString("resultString", "");
		
		Log.v("sms/扫码结果scanResult为：", scanResult);
		
		// Must run before the request below, because the receiver writes into lv_sm, tv_no_goods
		// and rl_no_goods when the reply arrives.
		init();

		executeAddCommodity_saomaAdd(scanResult);
	}

	public void init() {
		lv = (ListView) findViewById(R.id.saomiao_lv);
		lv_sm = (ListView) findViewById(R.id.lv_sm);
		tv_no_goods = (TextView) findViewById(R.id.tv_no_goods);
		rl_no_goods = findViewById(R.id.rl_no_goods);
		list = new ArrayList<BaseProductPublicEntity>();

		lv_sm.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the list the adapter was built with, so the entity handed
				// on is the one shown in that row.
				BaseProductPublicEntity cr = sa.getItem(position);
				if (cr != null)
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
	 * Sends the chosen product, serialized under the key "BaseProductPublicEntity", to the edit
	 * screen and finishes this one, so going back from the editor skips the scan results.
	 */
	private void jump2Edit(BaseProductPublicEntity cr) {
		Intent it = new Intent();
		it.setClass(ScanCommodityActivity.this, AddNewCommodityActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("BaseProductPublicEntity", cr);
		it.putExtras(bundle);

		startActivity(it);
		finish();
	}

	/**
	 * 根据条码获得商品信息
	 * 
	 * @param barcode
	 */
	private void executeAddCommodity_saomaAdd(final String barcode) {
		// The request is not sent directly: preProccess calls preProccessDone once it is ready to
		// send, while a failure runs an empty callback, so no reply comes and the list stays
		// empty.
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessFailed(int failReason) {
			}

			@Override
			public void preProccessDone() {
				BaseProductPublicEntity baseProductPublicEntity = new BaseProductPublicEntity();
				baseProductPublicEntity.setSn(barcode);
				CommPacket commPacket = new CommPacket();
				// The barcode travels as JSON inside svcCont, with only sn set, and the whole
				// packet is serialized again; the request name "SelectBaseProductPublicBySn"
				// matches the back action the receiver filters on.
				commPacket.setSvcCont(new Gson().toJson(baseProductPublicEntity));
				NotificationService.getmXMPPManager().requestServerData(new Gson().toJson(commPacket), "SelectBaseProductPublicBySn");
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(ScanCommodityActivity.this, mPreProccessListener);
	}

	/**
	 * Uses the same preProccess pattern to send one quantity-and-price record to the server
	 * through saveProduct.
	 */
	private void executeSaveProduct(final NumBean nb) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessFailed(int failReason) {
			}

			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().saveProduct(nb);
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(ScanCommodityActivity.this, mPreProccessListener);
	}

	private void startReceiver() {
		Log.v(tag, "startReceiver");
		if (receiver == null) {
			Log.v(tag, "receiver null");
			IntentFilter lf = new IntentFilter(
					"com.minelin.cfs.SelectBaseProductPublicBySn_back_action");
			lf.addAction("com.minelin.cfs.saveproduct.back.action");
			receiver = new AddCommodity_saomaAddBroadcastReceiver();
			// From Android 13, a runtime receiver must state whether it is exported;
			// RECEIVER_NOT_EXPORTED keeps it inside the app, and BACK_PERMISSION is also required
			// of the sender.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				this.registerReceiver(receiver, lf, TagUtil.BACK_PERMISSION, null, Context.RECEIVER_NOT_EXPORTED);
			} else {
				this.registerReceiver(receiver, lf, TagUtil.BACK_PERMISSION, null);
			}
		}
	}

	private void stopReceiver() {
		if (receiver != null) {
			this.unregisterReceiver(receiver);
		}
	}

	/**
	 * Builds a NumBean from the commodity and saves it, skipping commodities already in crList.
	 * The login result is loaded on demand, and nothing is saved if it is still null. The price
	 * string is parsed as a double, so "12.5" gives 12.5 and a non-numeric string throws
	 * NumberFormatException.
	 */
	public void addSelected(CommodityResult b, String price, String num) {
		c = b;
		if (!crList.contains(c)) {
			if (MyApplication.getInstance().getLoginResult()==null)
				Tools.initLoginResult();
			if (MyApplication.getInstance().getLoginResult() != null) {
				NumBean nb = new NumBean();
				nb.setCommodityId(c.getnId());
				nb.setNum(num);
				nb.setPrice(Double.parseDouble(c.getPrice()));
				nb.setShopId(MyApplication.getInstance().getLoginResult()
						.getShopId());

				executeSaveProduct(nb);
			}
		}
	}

	public class AddCommodity_saomaAddBroadcastReceiver extends
			BroadcastReceiver {

		@SuppressLint("ResourceAsColor")
		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();
			// A ResultCode of "1" means the lookup reply arrived; any other value only shows a
			// toast asking the user to scan again.
			String code = intent.getStringExtra("ResultCode");
			
			Log.v("scan_log", "code:" + code);
			Log.v("scan_log", "intent..getAction():" + intent.getAction());
			if (intent.getAction().equals(
					"com.minelin.cfs.SelectBaseProductPublicBySn_back_action")) {
				if (code.equals("1")) {
					String responseString = intent
							.getStringExtra("SelectBaseProductPublicBySn_bean");
					Log.v("scan_log", "responseString:" + responseString);
					if (!TextUtils.isEmpty(responseString)) {
						Log.v("scan_log", "responseString:" + responseString);
						CommPacket commPacket = gson.fromJson(responseString, CommPacket.class);
						// A successful packet turns the header blue. svcCont holds a JSON array,
						// and a TypeToken is needed because the generic List element type is
						// erased at runtime.
						if (commPacket.getIsSuccess().equals("1")) {
							rl_no_goods.setBackgroundResource(R.color.blue);
							List<BaseProductPublicEntity> model = gson.fromJson(commPacket.getSvcCont(), new TypeToken<List<BaseProductPublicEntity>>(){}.getType());
							Log.v("scan_log", "model:" + (model == null ? 0 : model.size()));
							if (model != null && model.size() > 0) {
								// Only the first non-empty reply creates and binds the adapter;
								// later replies just notify the existing adapter, which keeps the
								// list from the first reply.
								if(sa!=null){
									sa.notifyDataSetChanged();
								}else{
									sa = new ScanAdapter(ScanCommodityActivity.this, model);
									lv_sm.setAdapter(sa);
								}
							}
							else{
								// A null or empty result shows the no-goods text, a red header and
								// a toast saying no product matches the barcode.
								tv_no_goods.setVisibility(View.VISIBLE);
								rl_no_goods.setBackgroundResource(R.drawable.button_red);
								Tools.Show(ScanCommodityActivity.this, "未找到与条码匹配的商品");
							}

						}
					}
				}
				else{
					Tools.Show(ScanCommodityActivity.this, "未能查找商品，请重新扫描");
				}
			}
		}
	}

	/**
	 * Shows the product list it is given, without copying it, as rows with a small image, name and
	 * unit price.
	 */
	public class ScanAdapter extends BaseAdapter {
		private Context ctx;
		private List<BaseProductPublicEntity> list;
		private LayoutInflater inflater;
		private String nb = "1";
		private String number;
		private int state;
		public ScanAdapter(Context content, List<BaseProductPublicEntity> list2) {
			this.ctx = content;
			this.list = list2;
			inflater = LayoutInflater.from(this.ctx);
		}

		@Override
		public int getCount() {
			return this.list.size();
		}
		public BaseProductPublicEntity getItem(int position) {
			return this.list.get(position);
		}

		public long getItemId(int position) {
			return position;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches the child views only for new rows; recycled rows reuse the
			// ViewHolder stored in their tag.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.sm_new_item, null);
				holder = new ViewHolder();
				holder.iv_shop = (ImageView) convertView
						.findViewById(R.id.iv_shop);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.ll_goods = (LinearLayout) convertView
						.findViewById(R.id.ll_goods);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			BaseProductPublicEntity cr = this.list.get(position);

			// A null entry leaves a recycled row showing whatever it displayed before.
			if (cr != null) {
				String str = cr.getImage_small();
				Log.d("selected pic ", String.valueOf(str));
				// ImageLoader loads the small-image URL into the row's ImageView asynchronously.
				ImageLoader.getInstance().displayImage(str,
						holder.iv_shop);
				holder.name.setText(cr.getFull_name());
				holder.price.setText("商品单价"+cr.getPrice());
			}

			return convertView;
		}
	}

	private static class ViewHolder {
		public ImageView iv_shop;
		private TextView name;
		public TextView price;
		public LinearLayout ll_goods;
	}

}
