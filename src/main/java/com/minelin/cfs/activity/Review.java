/*
 * Lets a shop owner edit and resubmit a shop application for review. On creation it registers one
 * broadcast receiver and then asks the server for the current shop record. When the reply arrives,
 * the receiver fills the form and the service-item grid and keeps the record in `search`, which
 * later submission compares against. The province, city and area labels open a dropdown whose
 * items come from a separate area query. The receiver also handles the submission reply: after
 * success the screen opens `RegisterWait` and closes. Every server call goes through
 * `NotificationService.preProccess` first, and its result comes back only as a broadcast.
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.honor.qianhong.bean.StatusBean;
import cn.dorbebex.cy.bean.AreaInfo;
import cn.dorbebex.cy.bean.LoginResult;
import cn.dorbebex.cy.bean.ServiceItem;
import cn.dorbebex.cy.bean.UpdateApplyBean;
import cn.dorbebex.cy.bean.comm.CommPacket;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minelin.cfs.R;
import com.minelin.cfs.utils.IntentUtil;
import com.minelin.cfs.utils.Tools;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.util.List;

public class Review extends BaseFlingRightActivity {

	/**
	 * Form widgets. They stay null until `findViews` runs in `onCreate`, and the click handlers
	 * and the receiver rely on them being set.
	 */
	Button bt_shenqing;
	EditText et_dpname,et_person,et_tell,et_address;
	private TextView tv_province, tv_city,tv_area;
	GridView gridView;
	/**
	 * Service items shown in the grid. They are toggled in place by grid clicks and sent as-is on
	 * submission.
	 */
	List<ServiceItem> list;
	MyAdapter adapter;
	/**
	 * Area list from the latest area-query reply. It backs `popItemAdapter` for the dropdown that
	 * is open.
	 */
	List<AreaInfo> listAreaInfo;
	private ListView popListView;
	MyAdapter1 popItemAdapter;
	private PopupWindow mPopWindow; 
	View popLoadingView;
	View loading_view;
	/**
	 * Shop record parsed from the search reply. It stays null until that reply succeeds, and
	 * `shenqing` and `listchange` read it.
	 */
	UpdateApplyBean search;
	private boolean mFlag = false;
	/**
	 * Chosen region ids. Each is empty until a dropdown item is picked, and choosing a higher
	 * level clears the lower ones in the click handlers.
	 */
	String provinceId = "";
	String cityId = "";
	String areaId="";
	private UpdateshopBroadcastReceiver receiver = null;
	String strAddress;
	private LoginResult loginResult;
	String shopPhotoUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review);
		getSupportActionBar().setTitle("重新申请审核");
		// Prefers the login passed in the intent. Otherwise it uses the application's copy,
		// creating it through `Tools.initLoginResult` if absent. If all of these are null, the
		// shop search is skipped.
		loginResult = (LoginResult) this.getIntent().getSerializableExtra(
				IntentUtil.LoginResult);
		if (loginResult == null) {
			if (MyApplication.getInstance().getLoginResult() == null) {
				Tools.initLoginResult();
			}
			if (MyApplication.getInstance().getLoginResult() != null) {
				loginResult = MyApplication.getInstance().getLoginResult();
			}
		}
		findViews();
		// Registers the receiver before `searchCompany` sends its request, so the search reply
		// broadcast has a listener when it arrives.
		startReceiver();
		if (loginResult != null) {
			searchCompany(loginResult.getShopId());
		}
	}
	
	private void findViews() {
		bt_shenqing=(Button) findViewById(R.id.bt_shenqing);
		et_dpname=(EditText) findViewById(R.id.et_dpname);
		et_person=(EditText) findViewById(R.id.et_person);
		et_tell=(EditText) findViewById(R.id.et_tell);
		et_address=(EditText) findViewById(R.id.et_shopaddress);
		tv_province=(TextView) findViewById(R.id.tv_province);
		tv_city=(TextView) findViewById(R.id.tv_city);
		tv_area=(TextView) findViewById(R.id.tv_area);
		gridView=(GridView) findViewById(R.id.gridView);
		
		//申请
		bt_shenqing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shenqing();
			}
		});

		// Picking a province invalidates any city and area, so all three ids and labels are reset.
		// The query is sent with null, which leaves the area id unset and asks for the top-level
		// list.
		tv_province.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				provinceId = "";
				cityId = "";
				areaId = "";
				tv_province.setText("请选择");
				tv_city.setText("请选择");
				tv_area.setText("请选择");
				showPopupWindow(tv_province);
				queryMoveCarInfoList(null);
			}
		});

		// A city list is loaded for the chosen province id. Without a province the click only
		// shows a toast and nothing is queried.
		tv_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(provinceId)) {
					toastShort("请先选择省份");
				} else {
					cityId = "";
					tv_city.setText("请选择");
					tv_area.setText("请选择");
					showPopupWindow(tv_city);
					queryMoveCarInfoList(provinceId);
				}
			}
		});

		// The area list is keyed by `cityId`, so both a province and a city must already be
		// chosen.
		tv_area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(provinceId)) {
					toastShort("请先选择省份");
				} else if (TextUtils.isEmpty(cityId)) {
					toastShort("请先选择城市");
				} else {
					areaId = "";
					tv_area.setText("请选择");
					showPopupWindow(tv_area);
					queryMoveCarInfoList(cityId);
				}
			}
		});

		
	}

	/**
	 * Builds a new dropdown on every call, as wide as the label it hangs under. The list starts
	 * empty behind a visible loading view. The receiver later fills `popListView` and hides that
	 * view when the area reply arrives, so the query sent right after this call must not be
	 * answered before it returns.
	 */
	private void showPopupWindow(final TextView textView) {
		try {
			View popupWindow_view = LayoutInflater.from(this).inflate(
					R.layout.pop_window_type, null);
			mPopWindow = new PopupWindow(popupWindow_view, textView.getWidth(),
					ViewGroup.LayoutParams.WRAP_CONTENT, false);
			
			popListView = (ListView) popupWindow_view.findViewById(R.id.list_view);
			popLoadingView = popupWindow_view.findViewById(R.id.loading_view);
			popLoadingView.setVisibility(View.VISIBLE);
			// 自定义view添加触摸事件
			mPopWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopWindow.setOutsideTouchable(true);
			mPopWindow.setFocusable(true);
			mPopWindow.showAsDropDown(textView);
			if (popListView != null) {
				// 监听某个item的点击事件
				popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (mPopWindow != null) {
							mPopWindow.dismiss();
						}
						// Shows the picked name in the label that opened the popup. The label's
						// view id then decides which of the three id fields takes the item's area
						// id.
						textView.setText( popItemAdapter.getItem(position).getName() + "");
						if (R.id.tv_province==textView.getId()) {
							provinceId = popItemAdapter.getItem(position).getAreaId();
						} else if (R.id.tv_city==textView.getId()) {
							cityId = popItemAdapter.getItem(position).getAreaId();
						} else if (R.id.tv_area==textView.getId()) {
							areaId = popItemAdapter.getItem(position).getAreaId();
						}
					}

				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Checks fields in a fixed order and stops at the first failure with a toast. The region
	 * labels are checked for the "请选择" placeholder text rather than by their ids, and the person
	 * name must be at most 20 characters after trimming. Exceptions from building the request end
	 * in the generic failure toast.
	 */
	private void shenqing() {
		try {
			if (TextUtils.isEmpty(et_dpname.getText().toString().trim())) {
				Toast.makeText(this, "请输入店铺名称", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(et_person.getText().toString().trim())) {
				Toast.makeText(this, "请输入店铺负责人", Toast.LENGTH_SHORT).show();
			} else if (et_person.getText().toString().trim().length()>20) {
				Toast.makeText(this, "负责人人姓名需小于20位", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(et_tell.getText().toString().trim())) {
				Toast.makeText(this, "请输入联系电话", Toast.LENGTH_SHORT).show();
			} else if ("请选择".equals(tv_province
					.getText().toString().trim())) {
				Toast.makeText(this, "请先选择省份", Toast.LENGTH_SHORT).show();
			} else if ("请选择".equals(tv_city
					.getText().toString().trim())) {
				Toast.makeText(this, "请先选择城市", Toast.LENGTH_SHORT).show();
			} else if ("请选择".equals(tv_area
					.getText().toString().trim())) {
				Toast.makeText(this, "请先选择地区", Toast.LENGTH_SHORT).show();
			}else if (TextUtils.isEmpty(et_address.getText()
					.toString().trim())) {
				Toast.makeText(this, "请输入街道地址", Toast.LENGTH_SHORT).show();
			}else{
				// Fields the form cannot edit, such as the logo, payment and business-hour fields,
				// are copied from the loaded record so the update keeps them.
				final UpdateApplyBean a=new UpdateApplyBean();//重新申请的信息
				// Needs search to hold the searchCompany reply; before it arrives this throws, and the
				// catch below tells the user; nothing is sent.
				a.setId(loginResult.getShopId().trim());
				a.setShopPhotoUrl(search.getLogoUrl());//将返回的图片信息并进
				a.setName(et_dpname.getText().toString().trim());
				a.setShopLeader(et_person.getText().toString().trim());
				a.setShopLeaderPhone(et_tell.getText().toString().trim());
				a.setAddress(et_address.getText().toString().trim());
				a.setServiceItems(list);
				a.setAlipy(search.getAlipy());
				a.setBankName(search.getBankName());
				a.setBankCardNumber(search.getBankCardNumber());
				a.setAccountHolder(search.getAccountHolder());//请求返回的值需要传递进去
				a.setBussihour(search.getBussihour());//营业时间
				a.setBussihour1(search.getBussihour1());
				// A non-numeric areaId throws here and ends in the catch below, so the request is
				// never sent.
				a.setArea_id(Long.parseLong(areaId));
				
				// Only name, leader, phone, address, area and the service-item selection count as a
				// change; other fields are not compared.
				if(a.getName().equals(search.getName())&&a.getShopLeader().equals(search.getShopLeader())&&a.getShopLeaderPhone().equals(search.getShopLeaderPhone())
						&&a.getAddress().equals(search.getAddress())&&!listchange(list)
						&&String.valueOf(a.getArea_id()).equals(String.valueOf(search.getArea_id()))){
					// Nothing is sent when the listed fields all match the loaded record.
					Toast.makeText(this, "您未修改任何信息,无需保存", Toast.LENGTH_SHORT).show();
				}else{
					executeApplyShop(a);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "提交未能成功，请再尝试一次", Toast.LENGTH_SHORT).show();
		}
		
	}
	// 服务项目的选中状态与查询结果不同时返回true
	private boolean listchange(List<ServiceItem> a) {
		boolean change=false;
		for(int i=0;i<a.size();i++){
			if(a.get(i).isSelected()!=search.getServiceItems().get(i).isSelected()){
				change=true;
				break;
			}
			
		}
		return change;
	}
	/**
	 * Sends the bean as JSON under the "Applyshop" request name once preprocessing succeeds. The
	 * outcome comes back as the applyshop broadcast handled by the receiver.
	 */
	private void executeApplyShop(final UpdateApplyBean bean) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				try {
					Gson gson = new Gson();
					String jsonString = gson.toJson(bean);
					NotificationService.getmXMPPManager().requestServerData(
							jsonString, "Applyshop");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void preProccessFailed(int failType) {
				// Only network and login failures show a message. Other fail types are ignored.
				switch (failType) {
				case PreProccessListener.NETWORK_FAILED:
					Toast.makeText(Review.this,
							R.string.network_conn_failed,
							Toast.LENGTH_SHORT).show();
					break;
				case PreProccessListener.LOGIN_FAILED:
					Toast.makeText(Review.this,
							R.string.xmpp_login_failed, Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}
	
	/**
	 * Requests one level of the area tree. A null or empty id sends an `AreaInfo` without an area
	 * id; otherwise the given province or city id selects its children. The area object is
	 * serialized to JSON and nested as a string inside a `CommPacket` whose page size is "0".
	 */
	private void queryMoveCarInfoList(final String id) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				try {
					CommPacket aCommPacket = new CommPacket();		
					aCommPacket.setPageSize("0"); 
					AreaInfo aAreaInfo = new AreaInfo();
					if (!TextUtils.isEmpty(id)) {
						aAreaInfo.setAreaId(id);
					}
					String jsonStringAreaInfo = new Gson().toJson(aAreaInfo);
					
					aCommPacket.setSvcCont(jsonStringAreaInfo);
					String jsonString = new Gson().toJson(aCommPacket);
					NotificationService.getmXMPPManager().requestServerData(
							jsonString, "QueryAreaInfoById");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void preProccessFailed(int failType) {
				switch (failType) {
				case PreProccessListener.NETWORK_FAILED:
					Toast.makeText(getApplicationContext(),
							R.string.network_conn_failed, Toast.LENGTH_SHORT).show();
					break;
				case PreProccessListener.LOGIN_FAILED:
					Toast.makeText(getApplicationContext(),
							R.string.xmpp_login_failed, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}
	
	/**
	 * Asks the server for the shop record by id. The reply arrives as the searchcompany broadcast,
	 * and a preprocessing failure here is dropped with no message.
	 */
	private void searchCompany(final String id) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().searchCompany(id);
			}

			@Override
			public void preProccessFailed(int failType) {
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}
	
	/**
	 * Registers only once per instance, for the search, submission and area-query reply actions.
	 * Senders must hold `TagUtil.BACK_PERMISSION`. On Android 13 and above the receiver is also
	 * marked not exported, so only this app can deliver to it.
	 */
	private void startReceiver() {
		Log.v(tag, "startReceiver");
		if (receiver == null) {
			Log.v(tag, "receiver null");
			IntentFilter lf = new IntentFilter();
			lf.addAction("com.minelin.cfs.searchcompany.back.action");
			lf.addAction("com.minelin.cfs.applyshop.back.action");
			lf.addAction("QUERYAREAINFOBYID_BACK_ACTION");
			receiver = new UpdateshopBroadcastReceiver();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(receiver, lf, TagUtil.BACK_PERMISSION, null, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(receiver, lf, TagUtil.BACK_PERMISSION, null);
			}
		}
	}
	

	@Override
	public void onDestroy() {
		stopReceiver();
		super.onDestroy();
	}

	/**
	 * Unregisters the receiver registered in `startReceiver`. The field is not cleared afterwards.
	 */
	private void stopReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
	/**
	 * Sizes the grid so all rows show without scrolling inside it. The number of rows is the item
	 * count divided by 3, rounded up. It measures the first row-count items and adds 1 pixel per
	 * gap between rows. Example: 7 items gives 7 % 3 = 1, so 7/3 + 1 = 3 rows; items 0 to 2 are
	 * measured and 2 pixels are added.
	 */
	public static void setListViewHeightBasedOnChildren(GridView listView) {

		// 获取ListView对应的Adapter

		ListAdapter listAdapter = listView.getAdapter();

		if (listAdapter == null) {

			return;

		}

		int totalHeight = 0;

		// 每行3列，计算行数
		int num=listAdapter.getCount()%3;
		if(num>0){
			num=listAdapter.getCount()/3+1;
		}else{
			num=listAdapter.getCount()/3;
		}
		
		for (int i = 0; i < num; i++) {
			// Each row is assumed to be as tall as the item at the same position, so only one item
			// per row is measured.
			View listItem = listAdapter.getView(i, null, listView);

			listItem.measure(0, 0); // 计算子项View 的宽高

			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度

		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();

		params.height = totalHeight + (num - 1);
		listView.setLayoutParams(params);

	}
	/**
	 * Grid adapter over the service items. It shows each name with a selected or unselected icon
	 * and reads the list it was given, so changes to the activity's `list` show after
	 * `notifyDataSetChanged`.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;
		private List<ServiceItem> list;
		private LayoutInflater Inflater;

		MyAdapter(Context context, List<ServiceItem> list) {
			this.context = context;
			this.list = list;
			Inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int item) {
			return list.get(item);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				// New views get a holder. Recycled views reuse the holder stored in their tag,
				// which is set again below on both paths.
				convertView = Inflater.inflate(R.layout.gridview_item, null);
				holder = new ViewHolder();
				holder.tv = (TextView) convertView.findViewById(R.id.tv);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ServiceItem serviceItem=list.get(position);
			holder.tv.setText(serviceItem.getItemName());
			if (serviceItem.isSelected()) {
				holder.iv.setImageResource(R.drawable.xuanzhong);
			} else {
				holder.iv.setImageResource(R.drawable.weixuan);
			}
			convertView.setTag(holder);
			return convertView;
		}

		class ViewHolder {
			private ImageView iv;
			private TextView tv;
		}

	}
	/**
	 * Adapter for the region dropdown. It shows the name of each `AreaInfo`, and `getItem` is
	 * typed so the item-click handler can read the area id directly.
	 */
	class MyAdapter1 extends BaseAdapter {
		private Context context;
		private List<AreaInfo> list;
		private LayoutInflater Inflater;

		MyAdapter1(Context context, List<AreaInfo> list) {
			this.context = context;
			this.list = list;
			Inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public AreaInfo getItem(int item) {
			return list.get(item);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = Inflater.inflate(R.layout.pop_list_item, null);
				holder = new ViewHolder();
				holder.text_item = (TextView) convertView
						.findViewById(R.id.tv1);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text_item.setText(list.get(position).getName());
			convertView.setTag(holder);
			return convertView;
		}

		class ViewHolder {
			private TextView text_item;
		}

	}
	/**
	 * Routes the three reply broadcasts by action. Each branch reads a "ResultCode" extra and
	 * treats "1" as success. The search and submission replies carry a JSON extra that is parsed
	 * with Gson. The area-query reply carries a `CommPacket` whose payload must be parsed a second
	 * time.
	 */
	public class UpdateshopBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();
			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code:" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());
			if (intent.getAction().equals("com.minelin.cfs.searchcompany.back.action")) {
				if (code.equals("1")) {// 成功
					String SearchCompanyBean = intent.getStringExtra("SearchCompanyBean");
					search = gson.fromJson(SearchCompanyBean, UpdateApplyBean.class);
					if (search != null) {

						// Only name, phone and leader are filled from the record. The address and
						// region labels keep whatever the user enters.
						et_dpname.setText(search.getName());
							
						et_tell.setText(search.getShopLeaderPhone());
						et_person.setText(search
								.getShopLeader());
						// The grid shows its own copy of the items (parsed again), so listchange can
						// compare the toggles with the loaded ones; submission sends this copy.
						list=gson.fromJson(SearchCompanyBean, UpdateApplyBean.class).getServiceItems();
						adapter = new MyAdapter(Review.this, list);
						gridView.setAdapter(adapter);
						setListViewHeightBasedOnChildren(gridView);
						gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int pos, long id) {
								// Tapping a cell flips that item's selection in `list` and redraws
								// the grid. That list is the one compared by `listchange` and sent
								// on submission.
								if (!list.get(pos).isSelected()) {
									list.get(pos).setSelected(true);
								} else {
									list.get(pos).setSelected(false);
								}
								adapter.notifyDataSetChanged();
							}
						});
					}
				} else {
					Toast.makeText(Review.this, "信息获取失败，请稍后再试",
							Toast.LENGTH_SHORT).show();
				}
			}
			// A plain `if` rather than `else if`, which works because each broadcast carries only
			// one of these actions.
			if (intent.getAction().equals("QUERYAREAINFOBYID_BACK_ACTION")) {
				if (code.equals("1")) {// 成功
					mFlag = true;
					String queryMoveCarInfoList = intent.getStringExtra("QUERYAREAINFOBYID_RESPONSE_MODEL");
					CommPacket commPacket = gson.fromJson(queryMoveCarInfoList, CommPacket.class);
					// The packet's own success flag must also be "1". The payload is a JSON array
					// of areas. An empty or missing list leaves the dropdown empty with its
					// loading view still showing.
					if ("1".equals(commPacket.getIsSuccess())){
						listAreaInfo = gson.fromJson(commPacket.getSvcCont(), new TypeToken<List<AreaInfo>>() {}.getType());
						if (listAreaInfo != null&&listAreaInfo.size()>0) {

							popItemAdapter = new MyAdapter1(Review.this, listAreaInfo);
							popListView.setAdapter(popItemAdapter);
							
							popLoadingView.setVisibility(View.GONE);
						}
					}
				} else {
					Toast.makeText(Review.this, "未能链接到服务，请重新启动程序",
								Toast.LENGTH_SHORT).show();
					mFlag = false;
				}
				
			} else if (intent.getAction().equals("com.minelin.cfs.applyshop.back.action")) {
				
				if (code.equals("1")) {// 成功
					Log.v(tag, "list backl~~~~");
					String applyshopBean = intent
							.getStringExtra("applyshopBean");
					StatusBean sb = gson.fromJson(applyshopBean, StatusBean.class);
					if (sb != null) {
						// A status of "1" means the application was accepted for review. In that
						// case the user moves to the waiting screen and this screen is finished so
						// back does not return to the form.
						if (sb.getStatus().equals("1")) {
							Tools.Show(Review.this, "您输入的信息已提交，将由管理人员进行审核");
							
							Intent mIntent = new Intent();
							mIntent.setClass(Review.this, RegisterWait.class);
							startActivity(mIntent);
							finish();
						} else {
							Tools.Show(Review.this, "提交未能成功，请再尝试一次");
						}
					}
				}
			}
		}
	}
}
