/*
 * Screen that builds a new delivery address from a three-level province, city and area picker plus
 * contact fields, and submits it to the server over the XMPP manager. Clicking a picker field
 * clears the levels below it, opens a popup with a loading view and sends a FindArea request for
 * the children of the parent id. The reply comes back as a broadcast that fills the most recently
 * opened popup's list. Picking an item stores its id according to which field opened the popup.
 * Save validates the form and sends AddAreaBook, and a successful reply broadcast closes the
 * screen.
 */
package com.minelin.cfs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorbebex.cy.bean.Area;
import cn.dorbebex.cy.bean.AreaBook;
import cn.dorbebex.cy.bean.comm.CommPacket;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minelin.cfs.R;
import com.minelin.cfs.utils.Tools;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建收货地址
 */
public class AddRessNewActivity extends BaseFlingRightActivity{

	/**
	 * Log tag used by the receiver methods.
	 */
	public static final String tag = AddRessNewActivity.class.getSimpleName();
		private EditText address_pro_new,address_cit_new,address_area_new;
	private EditText address_content_new,address_contracts_new,address_phone_new;
	private CheckBox address_is_defult;
	private Button address_save_new;
	private AddAddressNewBroadcastReceiver receiver = null;
	MyAdapter popItemAdapter;
	private PopupWindow mPopWindow;
	
	private ListView popListView;
	
	/**
	 * Ids of the chosen levels; an empty string means not chosen. They are set only by a popup
	 * item click and cleared by the picker field clicks.
	 */
	private String provinceId, cityId, areaId;
	/**
	 * Replaced by every area reply broadcast; it is the list backing the current popup adapter.
	 */
	List<Area> listAreaInfo;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_address_new);
		getSupportActionBar().setTitle("添加地址");

		// The receiver is registered here and unregistered in onDestroy, so area and save replies
		// can arrive only while this screen exists.
		startReceiver();
		init();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopReceiver();
	}
	public void init() {
		address_pro_new	= (EditText) findViewById(R.id.address_pro_new);
		address_cit_new = (EditText) findViewById(R.id.address_cit_new);
		address_area_new = (EditText) findViewById(R.id.address_area_new);
		address_content_new	= (EditText) findViewById(R.id.address_content_new);
		address_contracts_new	= (EditText) findViewById(R.id.address_contracts_new);
		address_phone_new	= (EditText) findViewById(R.id.address_phone_new);
		address_is_defult = (CheckBox) findViewById(R.id.address_is_defult);
		address_save_new = (Button) findViewById(R.id.address_save_new);

		address_pro_new.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new province invalidates both lower levels, so all three ids and the two lower
				// labels are reset before the popup opens.
				provinceId = "";
				cityId = "";
				areaId = "";
				address_cit_new.setText("请选择");
				address_area_new.setText("请选择");
				showPopupWindow(address_pro_new);
				// A null parent id asks for the top level, which is the province list.
				queryMoveCarInfoList(null);
			}
		});
		
		address_cit_new.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cities depend on the province id, so the popup is refused until a province is
				// chosen.
				if(TextUtils.isEmpty(provinceId)){
					Toast.makeText(AddRessNewActivity.this, "请先选择省份", Toast.LENGTH_SHORT).show();
				}else{
					// The area id is cleared too, so save() rejects the form until an area
					// of the new city is picked.
					cityId = "";
					areaId = "";
					address_cit_new.setText("请选择");
					address_area_new.setText("请选择");
					showPopupWindow(address_cit_new);
					queryMoveCarInfoList(provinceId);
				}
			}
		});
		
		address_area_new.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Areas are queried by city id, so a city must be chosen first.
				if(TextUtils.isEmpty(cityId)){
					Toast.makeText(AddRessNewActivity.this, "请先选择城市", Toast.LENGTH_SHORT).show();
				}else{
					areaId = "";
					address_area_new.setText("请选择");
					showPopupWindow(address_area_new);
					queryMoveCarInfoList(cityId);
				}
			}
		});
		
		if (address_save_new != null)
			address_save_new.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					save("0");
				}
			});
	}

	/**
	 * Checks run in order and only the first failing one shows its prompt. The phone check
	 * compares the trimmed length with 11. For example, "13800000000" passes, while "1380000000"
	 * has length 10 and fails; inner spaces still count.
	 */
	private void save(String setting) {
		if (Tools.isEmptyOrNull(provinceId)) {
			Tools.Show(AddRessNewActivity.this, "请选择省份");
		} else if (Tools.isEmptyOrNull(cityId)) {
			Tools.Show(AddRessNewActivity.this, "请选择城市");
		}else if (Tools.isEmptyOrNull(areaId)) {
			Tools.Show(AddRessNewActivity.this, "请选择地区");
		}else if (Tools.isEmptyOrNull(address_content_new.getText().toString().trim())) {
			Tools.Show(AddRessNewActivity.this, "请输入详细地址");
		}else if (Tools.isEmptyOrNull(address_contracts_new.getText().toString().trim())) {
			Tools.Show(AddRessNewActivity.this, "请输入联系人");
		}else if (Tools.isEmptyOrNull(address_phone_new.getText().toString().trim())) {
			Tools.Show(AddRessNewActivity.this, "请输入联系人电话");
		}else if (address_phone_new.getText().toString().trim().length()!=11) {
			Tools.Show(AddRessNewActivity.this, "请输入正确手机号码");
		}else {
			// If no login result is cached, one initialization is attempted. If it is still null,
			// nothing is sent and no prompt is shown.
			if (MyApplication.getInstance().getLoginResult() == null)
				Tools.initLoginResult();
			if (MyApplication.getInstance().getLoginResult() != null) {
				
				AreaBook bean=new AreaBook();
				// The level names come from the picker field text, which an item click set to the
				// chosen Area's name.
				bean.setName1(address_pro_new.getText().toString().trim());
				bean.setName2(address_cit_new.getText().toString().trim());
				bean.setName3(address_area_new.getText().toString().trim());
				bean.setAddr(address_content_new.getText().toString().trim());
				bean.setAreaId1(provinceId);
				bean.setAreaId2(cityId);
				bean.setAreaId3(areaId);
				bean.setPhone(address_phone_new.getText().toString().trim());
				bean.setName(address_contracts_new.getText().toString().trim());
				if(address_is_defult.isChecked()){
					bean.setIsDefault(true);
				}else{
					bean.setIsDefault(false);
				}
				// The address is tied to the logged-in account's shop id.
				bean.setCompanyId(MyApplication.getInstance().getLoginResult().getShopId());
				executeaddNewAddress(bean);

			}
		}
	}
	/**
	 * Each call builds a fresh popup and replaces mPopWindow, popListView and popLoadingView. The
	 * loading view stays visible until the receiver installs an adapter for this list.
	 */
	private void showPopupWindow(final TextView textView) {

		try {
			View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window_type, null);
			// The popup is as wide as the field it drops down from.
			mPopWindow = new PopupWindow(contentView, textView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, false);
			popListView = (ListView) contentView.findViewById(R.id.list_view);
			popLoadingView = contentView.findViewById(R.id.loading_view);
			popLoadingView.setVisibility(View.VISIBLE);
			// A background drawable is set so that, with outside touches enabled, a tap outside
			// the popup can dismiss it.
			mPopWindow.setBackgroundDrawable(new BitmapDrawable());
			// 设置好参数之后再show
			mPopWindow.setOutsideTouchable(true);
			mPopWindow.setFocusable(true);
			mPopWindow.showAsDropDown(textView);
			if (popListView != null) {
				popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (mPopWindow != null)
							mPopWindow.dismiss();
						// 根据点击的条目设置textview的内容
						textView.setText(popItemAdapter.getItem(position).getName()+"");
						// The id of the field that opened this popup decides which level id is
						// stored. For example, a popup opened from the city field writes cityId.
						switch (textView.getId()) {
						case R.id.address_pro_new:
							provinceId = popItemAdapter.getItem(position).getId();
							break;
						case R.id.address_cit_new:
							cityId = popItemAdapter.getItem(position).getId();
							break;
						case R.id.address_area_new:
							areaId = popItemAdapter.getItem(position).getId();
							break;
						default:
							break;
						}

					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * popLoadingView belongs to the latest popup and is hidden by the receiver once data arrives.
	 */
	View loading_view, popLoadingView;
	/**
	 * The result is not returned here. The request goes out only after preProccess reports
	 * success, and the reply comes back through the area broadcast handled by the receiver.
	 */
	private void queryMoveCarInfoList(final String id) {
		final PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				try {
					CommPacket aCommPacket = new CommPacket();
					aCommPacket.setPageSize("0");
					
					List<String> list=new ArrayList<String>();
					// The service content is a one-element JSON array: "[null]" for provinces, or
					// the parent id as a single string element otherwise.
					if(TextUtils.isEmpty(id)){
						list.add(null);
					}else{
						list.add(id);
					}
					String jsonStringAreaInfo = new Gson().toJson(list);
					aCommPacket.setSvcCont(jsonStringAreaInfo);
					// The id array is nested as a JSON string inside the packet, and then the
					// whole packet is serialized again.
					String jsonString = new Gson().toJson(aCommPacket);
					NotificationService.getmXMPPManager().requestServerData(jsonString, "FindArea");

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void preProccessFailed(int failType) {
				// Only network and login failures show a toast; any other failure type is silent.
				switch (failType) {
				case PreProccessListener.NETWORK_FAILED:
					Toast.makeText(AddRessNewActivity.this, R.string.network_conn_failed, Toast.LENGTH_SHORT).show();
					break;
				case PreProccessListener.LOGIN_FAILED:
					Toast.makeText(AddRessNewActivity.this, R.string.xmpp_login_failed, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}
	
	/**
	 * Follows the same preprocess-then-send pattern as the area query, sending the serialized
	 * AreaBook under AddAreaBook. The outcome arrives as the addareabook broadcast.
	 */
	private void executeaddNewAddress(final AreaBook bean) {
		final PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				try {
					CommPacket aCommPacket = new CommPacket();
					aCommPacket.setPageSize("0");

					String jsonStringAreaInfo = new Gson().toJson(bean);
					aCommPacket.setSvcCont(jsonStringAreaInfo);
					String jsonString = new Gson().toJson(aCommPacket);
					NotificationService.getmXMPPManager().requestServerData(jsonString, "AddAreaBook");

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void preProccessFailed(int failType) {
				switch (failType) {
				case PreProccessListener.NETWORK_FAILED:
					Toast.makeText(AddRessNewActivity.this, R.string.network_conn_failed, Toast.LENGTH_SHORT).show();
					break;
				case PreProccessListener.LOGIN_FAILED:
					Toast.makeText(AddRessNewActivity.this, R.string.xmpp_login_failed, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}
	
	

	/**
	 * 打开广播接收
	 */
	private void startReceiver() {
		Log.v(tag, "startReceiver");
		// Registration happens at most once per receiver instance.
		if (receiver == null) {
			Log.v(tag, "receiver is null");
			// Both reply actions share one receiver. The permission limits which senders are
			// delivered, and on API 33 and later the receiver is also marked not exported.
			IntentFilter localIntentFilter = new IntentFilter("com.minelin.cfs.addareabook.back.action");
			localIntentFilter.addAction("com.minelin.cfs.addressmanagelist.back.action");
			receiver = new AddAddressNewBroadcastReceiver();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(receiver, localIntentFilter, TagUtil.BACK_PERMISSION, null, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(receiver, localIntentFilter, TagUtil.BACK_PERMISSION, null);
			}
		}
	}

	/**
	 * 关闭广播接收
	 */
	private void stopReceiver() {
		// Only a receiver created by startReceiver is unregistered.
		if (receiver != null)
			unregisterReceiver(receiver);
	}

	public class AddAddressNewBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();
			// ResultCode is read only for logging.
			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());
			if (intent.getAction().equals("com.minelin.cfs.addareabook.back.action")) {
				String AreaBook = intent.getStringExtra("AreaBook");
				CommPacket mCommPacket = gson.fromJson(AreaBook, CommPacket.class);
				// Only an isSuccess of "1" shows the success toast and finishes the screen. Any
				// other value leaves the form open without a message.
				if ("1".equals(mCommPacket.getIsSuccess())) {
					Toast.makeText(AddRessNewActivity.this, "收货地址添加成功", Toast.LENGTH_SHORT).show();
					AddRessNewActivity.this.finish();
				}
			} else if (intent.getAction().equals("com.minelin.cfs.addressmanagelist.back.action")) {
				String Area = intent.getStringExtra("Area");
				CommPacket mCommPacket = gson.fromJson(Area, CommPacket.class);
				// The packet's svcCont is itself a JSON array of Area objects.
				listAreaInfo= gson.fromJson(mCommPacket.getSvcCont(), new TypeToken<List<Area>>() {}.getType());

				// A null or empty list keeps the loading view visible and leaves the previous
				// adapter in place. A non-empty list is attached to the most recently opened
				// popup's list.
				if (listAreaInfo != null && listAreaInfo.size() > 0) {
					popItemAdapter = new MyAdapter(AddRessNewActivity.this, listAreaInfo);
					popListView.setAdapter(popItemAdapter);
					popLoadingView.setVisibility(View.GONE);
				}
			} 
		}
	}

	/**
	 * Lists Area names for the picker popup. getItem is what the item click handler reads for the
	 * name and id.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;
		private List<Area> list;
		private LayoutInflater Inflater;

		MyAdapter(Context context, List<Area> list) {
			this.context = context;
			this.list = list;
			this.Inflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Area getItem(int item) {
			return list.get(item);
		}

		@Override
		public long getItemId(int id) {
			// The row position doubles as the item id.
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row gets a fresh holder, and a recycled row reuses the holder stored in its
			// tag. The tag is set again on every call.
			if (convertView == null) {
				convertView = Inflater.inflate(R.layout.pop_list_item, null);
				holder = new ViewHolder();
				/** 得到各个控件的对象 */
				holder.text_item = (TextView) convertView.findViewById(R.id.tv1);
			
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			/** 设置资源 */
			holder.text_item.setText(list.get(position).getName());

			/** 为view设置标签 */
			convertView.setTag(holder);
			return convertView;
		}

		class ViewHolder {
			private TextView text_item;
		}
	}
}
