/*
 * Runs a merchant join application screen where the user enters account, shop and contact details,
 * picks province, city and district from server-fed dropdowns, requests an SMS code and ticks
 * service items. Every server call goes through NotificationService.preProccess with a
 * PreProccessListener whose done callback sends JSON through the XMPP manager, and each reply
 * comes back as a broadcast handled by RegistBroadcastReceiver according to its action. Submitting
 * runs next() for validation, then a Baidu geocode of the address, then onGetGeoCodeResult, which
 * builds a LegalpersonBean with the coordinates and the service list and sends it. The three
 * region ids, the service list, popListView and popItemAdapter are shared between the click
 * handlers and the receiver. A successful registration reply opens RegisterWait and closes this
 * screen.
 */
package com.minelin.cfs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import cn.com.honor.qianhong.bean.ResponseYzmBean;
import cn.com.honor.qianhong.bean.StatusBean;
import cn.com.honor.qianhong.bean.YzmBean;
import cn.dorbebex.cy.bean.AreaInfo;
import cn.dorbebex.cy.bean.LegalpersonBean;
import cn.dorbebex.cy.bean.RegisterBean;
import cn.dorbebex.cy.bean.ServiceItem;
import cn.dorbebex.cy.bean.comm.CommPacket;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minelin.cfs.R;
import com.minelin.cfs.utils.MTool;
import com.minelin.cfs.utils.Tools;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 实现申请加盟
 */
public class RegisterCHB extends BaseFlingRightActivity implements OnGetGeoCoderResultListener{

	/**
	 * Used as the log tag by the receiver methods and the receiver itself.
	 */
	public static final String tag = RegisterCHB.class.getSimpleName();
	private EditText et_username;// 用户名
	private EditText et_password;// 密码
	private EditText et_name;// 商家名称
	private EditText et_contacts;// 联系人名字
	private EditText et_tell;// 电话号码
	private TextView tv_province;// 省份
	private TextView tv_city;// 市
	private TextView tv_area;// 区
	private EditText et_shopaddress;// 详细地址
	private EditText et_phone;// 手机号码
	private EditText et_authcode;//验证码
	private Button bt_authcode;//获取验证码
	private GridView gridView;
	private Button bt_next;// 下一步
	View loading_view;
	private PopupWindow mPopWindow;
	/**
	 * Set to true when a reply with result code "1" arrives, and to false on most validation
	 * failures and error replies.
	 */
	private boolean mFlag = false;
	/**
	 * Ids of the chosen region levels; an empty string means that level has not been picked yet,
	 * and areaId is the one sent with the application.
	 */
	String provinceId = "";
	String cityId = "";
	String areaId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// startReceiver runs before queryServiceItem so the service-item reply has a receiver to
		// land on, and findViews must run before init because init attaches listeners to the views
		// it finds.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_chb);
		getSupportActionBar().setTitle("申请加盟");
		// A missing extra gives 0, and onGetGeoCodeResult only sends the application when this is
		// 0.
		isReg = getIntent().getIntExtra("isReg", 0);
		startReceiver();
		queryServiceItem();
		findViews();
		init();
		initmap();
	}

	private void findViews() {
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		et_name = (EditText) findViewById(R.id.et_name);
		et_contacts = (EditText) findViewById(R.id.et_contacts);
		et_tell = (EditText) findViewById(R.id.et_tell);
		tv_province = (TextView) findViewById(R.id.tv_province);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_area = (TextView) findViewById(R.id.tv_area);
		et_shopaddress = (EditText) findViewById(R.id.et_shopaddress);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_authcode=(EditText) findViewById(R.id.et_authcode);
		bt_authcode=(Button) findViewById(R.id.bt_authcode);
		gridView = (GridView) findViewById(R.id.gridView);

		bt_next = (Button) findViewById(R.id.bt_next);
		loading_view = findViewById(R.id.loading_view);
		registbeen = new RegisterBean();
	}

	RegisterBean registbeen;
	private void init() {
		// Reads the mobile field and requests a code; the countdown is started only from the
		// request's done callback, not here.
		bt_authcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				number=et_phone.getText().toString();
				//校验码请求类
				YzmBean yzmBean=new YzmBean();
				yzmBean.setMobile(number);
				ResYzmAsync(yzmBean);
				MTool.closeKeyboard(RegisterCHB.this, bt_authcode.getWindowToken());
			}
		});
		
		bt_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MTool.closeKeyboard(RegisterCHB.this, bt_next.getWindowToken());
				next();
			}
		});
		
		// Reopening the province resets all three levels and their placeholder labels, since city
		// and district depend on it; a null id makes the query send an AreaInfo with no areaId.
		tv_province.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				provinceId = "";
				cityId = "";
				areaId = "";
				tv_province.setText("省");
				tv_city.setText("市");
				tv_area.setText("区");
				showPopupWindow(tv_province);
				MTool.closeKeyboard(RegisterCHB.this, tv_province.getWindowToken());
				queryMoveCarInfoList(null);
			}
		});
		
		// City needs a province id, and querying with provinceId fetches that province's children.
		tv_city.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(provinceId)){
					toastShort("请先选择省份");
				}else{
					cityId = "";
					areaId = "";
					tv_city.setText("市");
					tv_area.setText("区");
					showPopupWindow(tv_city);
					MTool.closeKeyboard(RegisterCHB.this, tv_city.getWindowToken());
					queryMoveCarInfoList(provinceId);
				}
			}
		});
		
		// District needs both higher levels, and querying with cityId fetches that city's
		// children.
		tv_area.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MTool.Close_Keyboard(RegisterCHB.this);
				if(TextUtils.isEmpty(provinceId)){
					toastShort("请先选择省份");
				}else if(TextUtils.isEmpty(cityId)){
					toastShort("请先选择城市");
				}else{
					areaId = "";
					tv_area.setText("区");
					showPopupWindow(tv_area);//显示区域
					MTool.closeKeyboard(RegisterCHB.this, tv_area.getWindowToken());//隐藏键盘
					queryMoveCarInfoList(cityId);
				}															
			}
		});
	}
    /**
     * 计时
     */
   private Timer timer;
   private TimerTask timerTask;
	/**
	 * Cancels any running timer so only one countdown ticks, then ticks every 1000 ms starting at
	 * once. Ticks run on the timer thread, so they only post messages and the handler changes the
	 * button. With count 60, ticks show 60 down to 1, and the 61st tick sees 0 and sends 113.
	 */
	public void startCount() {
		count = 60;
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				if (count > 0) {
					timeHandler.sendEmptyMessage(112);
				} else {
					timeHandler.sendEmptyMessage(113);
				}

				count--;
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}

	/**
	 * Message 909 starts the countdown, 112 shows the remaining seconds on a disabled button, and
	 * 113 restores the label, re-enables the button and stops the timer.
	 */
	private final Handler timeHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 909) {
				startCount();
			} else if (msg.what == 112) {
				bt_authcode.setText(count + "");
				bt_authcode.setEnabled(false);
			} else if (msg.what == 113) {
				bt_authcode.setText("获取验证码");
				bt_authcode.setEnabled(true);
				timerTask.cancel();
				timer.cancel();
			}

			super.handleMessage(msg);
		}
	};
    /**
     * Shared between the timer thread, which decrements it, and the handler, which displays it.
     */
    int count=60;
    private ListView popListView;
    MyAdapter adapter;
    private String number;

	@SuppressWarnings("deprecation")
	private void showPopupWindow(final TextView textView) {
		try {
			View view = LayoutInflater.from(RegisterCHB.this).inflate(
					R.layout.pop_window_type, null);
			// Takes the anchor label's width so the dropdown lines up with it.
			mPopWindow = new PopupWindow(view, textView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, false);
			popListView = (ListView) view.findViewById(R.id.list_view);
			popLoadingView = view.findViewById(R.id.loading_view);
			popLoadingView.setVisibility(View.VISIBLE);
			// A background drawable is set because, on older Android versions, PopupWindow only
			// closes on an outside touch when it has one.
			mPopWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopWindow.setOutsideTouchable(true);
			mPopWindow.setFocusable(true);
			mPopWindow.showAsDropDown(textView); 
			if (popListView != null) {
				popListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								if (mPopWindow != null) {
									mPopWindow.dismiss();
								} 
								// popItemAdapter is the adapter built from the most recent area
								// reply, so positions refer to that list.
								textView.setText(new StringBuilder(String.valueOf(popItemAdapter.getItem(position).getName())).toString());
								switch (textView.getId()) {
								case R.id.tv_province:
									provinceId = popItemAdapter.getItem(position).getAreaId();
									break;
								case R.id.tv_city:
									cityId = popItemAdapter.getItem(position).getAreaId();
									break;
								case R.id.tv_area:
									areaId = popItemAdapter.getItem(position).getAreaId();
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
	
	int isReg;

	/**
	 * Checks fields in a fixed order and stops at the first failure with a toast; only when every
	 * check passes is the address geocoded, and the application is sent later from the geocode
	 * callback.
	 */
	private void next() {
		String username = et_username.getText().toString().trim();
		String pwd = et_password.getText().toString().trim();
		String name = et_name.getText().toString().trim();
		String contacts = et_contacts.getText().toString().trim();
		et_tell.getText().toString().trim();
		// Joins the three labels; with nothing picked it is the placeholders "省", "市" and "区" run
		// together.
		String shopcity = tv_province.getText().toString()+tv_city.getText().toString()+tv_area.getText().toString();
		System.out.println("shopcity  =-------------------------------------------------------" +shopcity);
		String shopaddress = et_shopaddress.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		String authcode=et_authcode.getText().toString().trim();
		try {
			if (username.equals("")) {
				Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
				et_username.requestFocus();
				mFlag = false;
			} else if (username.matches("^[A-Za-z][A-Za-z0-9]{3,19}") && username.length() <= 10 && username.length() >= 4) {
				
				// The district label still showing the placeholder "区" means no district was
				// chosen, because every reopen of a higher level restores it.
				if (tv_area.getText().toString().equals("区")) {
					Toast.makeText(this, "请选择所在城市", Toast.LENGTH_SHORT).show();
					mFlag = false;
				} else if (shopaddress.equals("")) {
					Toast.makeText(this, "请输入正确街道地址", Toast.LENGTH_SHORT).show();
					et_shopaddress.requestFocus();
					mFlag = false;
				} else if (name.equals("")) {// 商家名称
					Toast.makeText(this, "请输入商家名称", Toast.LENGTH_SHORT).show();
					et_name.requestFocus();
					mFlag = false;
				} else if (pwd.equals("") && !username.equals("")) {
					Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
					et_password.requestFocus();
					mFlag = false;
				} else if (pwd.length() < 6) {
					Toast.makeText(this, "密码长度需大于6位", Toast.LENGTH_SHORT).show();
					et_password.requestFocus();
					mFlag = false;
				} else if (pwd.length() > 10) {
					Toast.makeText(this, "密码长度需小于10位", Toast.LENGTH_SHORT).show();
					et_password.requestFocus();
					mFlag = false;
				} else if (contacts.equals("")) {
					Toast.makeText(this, "请输入商铺联系人", Toast.LENGTH_SHORT).show();
					et_contacts.requestFocus();
					mFlag = false;
				}  else if (phone.length() != 11) {
					Toast.makeText(this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
				}else if (authcode.equals("")) {
					Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
					et_authcode.requestFocus();
					mFlag = false;
				} else {
					System.out.println("!!!!!!!!!!!!!!!!!!!!!!111shopcity               =  " +shopcity);
					// Geocoding is asynchronous, and the result arrives in onGetGeoCodeResult.
					searchGeoCode(shopcity,shopaddress);
				}

			} else {
				Toast.makeText(this, "用户名长度为4-10位且不支持特殊符号，请重新输入", Toast.LENGTH_SHORT).show();
				et_username.requestFocus();
				mFlag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private GeoCoder mSearch = null;
	/**
	 * This activity is the geocode listener, so both result callbacks below are called on it.
	 */
	private void initmap() {
		// 初始化地址解析模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}
	
	/**
	 * 根据城市和地址解析经纬度
	 */
	private void searchGeoCode(String city,String street) {
		
		mSearch.geocode(new GeoCodeOption().city(
		// 要转换的地点所在城市
		city).address(
		// 要转换的地点
		street));
	}

	// 根据地址获取经纬度
	double latitude , longitude;

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A null result or any error code ends the flow with a toast, and nothing is sent.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			// 未找到该地址的经纬度
			Toast.makeText(this, "抱歉，您输入的地址未能定位！请重新输入", Toast.LENGTH_LONG).show();
			return;
		}
		System.out.println("------------------------------------------"+result.getLocation());
		try {
			//将经度、纬度值传入到对象里
			latitude = result.getLocation().latitude;
			longitude = result.getLocation().longitude;
			String strInfo = String.format("纬度：%f 经度：%f",
					result.getLocation().latitude,
					result.getLocation().longitude);
			Log.d("GeoCode : ", strInfo);
			
			LegalpersonBean legalpersonBean=new LegalpersonBean();
				// The labels are rebuilt here rather than reusing next()'s string, and "市" is
				// appended when none of the labels contain it, before the street address is added.
				String city=tv_province.getText().toString()+tv_city.getText().toString()+tv_area.getText().toString();
				if(!city.contains("市")){
					city+="市";
				}
				if (isReg == 0) {
					legalpersonBean.setUsername(et_username.getText().toString());
					legalpersonBean.setPassword(et_password.getText().toString());
					legalpersonBean.setCompanyName(et_name.getText().toString());
					legalpersonBean.setShopLeader(et_contacts.getText().toString());
					legalpersonBean.setShopLeaderPhone(et_tell.getText().toString());
					legalpersonBean.setAddress(city+et_shopaddress.getText().toString());
					// The coordinates are sent as text made by string concatenation of the
					// doubles.
					legalpersonBean.setLatitude(latitude+"");				
					legalpersonBean.setLongitude(longitude+"");
					// The whole service list is sent with each item's selected flag rather than
					// only the chosen items; it is null if the service reply never arrived.
					legalpersonBean.setServiceItems(list);
					legalpersonBean.setPhone(et_phone.getText().toString());
					legalpersonBean.setVerifyCode(et_authcode.getText().toString());
					legalpersonBean.setToken(" ");
					legalpersonBean.setClient_type("0");
					legalpersonBean.setAreaId(areaId);
					executeRegistAsync(legalpersonBean);
				}
		} catch (Exception e) {
			Toast.makeText(this, "抱歉，您输入的地址未能定位！请重新输入", Toast.LENGTH_LONG).show();
			e.printStackTrace();
			return;
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}

	}
	
	/**
	 * 按行数计算并固定GridView的高度
	 * 
	 * @param gridView
	 */
	public static void setListViewHeightBasedOnChildren(GridView gridView) {

		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		int i = adapter.getCount() % 3; // 每行3个图标
		int row;
		if (i > 0) {
			row = adapter.getCount() / 3 + 1;
		} else {
			row = adapter.getCount() / 3;
		}

		for (int j = 0; j < row; j++) {
			View listItem = adapter.getView(j, null, gridView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight + (row - 1);
		gridView.setLayoutParams(params);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopReceiver();
		if (timer != null) {
			timer.cancel();
		}
	}
	
	//注册
	private void executeRegistAsync(final LegalpersonBean legalpersonBean) {
		if (loading_view != null) {
			loading_view.setVisibility(View.VISIBLE);
		}

	
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			
			/**
			 * 预处理成功
			 */
			@Override
			public void preProccessDone() {
				String jsonString = new Gson().toJson(legalpersonBean);
				NotificationService.getmXMPPManager().requestServerData(jsonString, "Legalperson");
			}
			
			/**
			 * 预处理失败
			 */
			@Override
			public void preProccessFailed(int failType) {
				switch (failType) {
				case PreProccessListener.NETWORK_FAILED:
					Toast.makeText(getApplicationContext(), R.string.network_conn_failed, Toast.LENGTH_SHORT).show();
					break;

				case PreProccessListener.LOGIN_FAILED:
					Toast.makeText(getApplicationContext(), R.string.xmpp_login_failed, Toast.LENGTH_SHORT).show();
					break;
				}

			}
		};
		
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}
	
// 请求发送校验码
	private void ResYzmAsync(final YzmBean yzmBean) {
		if (loading_view != null) {
			loading_view.setVisibility(View.VISIBLE);
		}	
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			/**
			 * 预处理成功
			 */
			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().ResYzm(yzmBean);
				timeHandler.sendEmptyMessage(909);
			}			
			/**
			 * 预处理失败
			 */
			@Override
			public void preProccessFailed(int failType) {
				if (loading_view != null) {
					loading_view.setVisibility(View.GONE);
				}
				switch (failType) {
				case PreProccessListener.NETWORK_FAILED:
					Toast.makeText(getApplicationContext(), R.string.network_conn_failed, Toast.LENGTH_SHORT).show();
					break;

				case PreProccessListener.LOGIN_FAILED:
					Toast.makeText(getApplicationContext(), R.string.xmpp_login_failed, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};		
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}
	
	/**
	 * 查询服务项目
	 */
	private void queryServiceItem() {
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			/**
			 * 预处理成功
			 */
			@Override
			public void preProccessDone() {
				try {
					String jsonString = new Gson().toJson("");
					NotificationService.getmXMPPManager().requestServerData(jsonString, "QueryServiceItem");

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			/**
			 * 预处理失败
			 */
			@Override
			public void preProccessFailed(int failType) {
				switch (failType) {
				case PreProccessListener.NETWORK_FAILED:
					Toast.makeText(getApplicationContext(), R.string.network_conn_failed, Toast.LENGTH_SHORT)
							.show();
					break;

				case PreProccessListener.LOGIN_FAILED:
					Toast.makeText(getApplicationContext(), R.string.xmpp_login_failed, Toast.LENGTH_SHORT).show();
					break;
				}

			}
		};

		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);

	}
	
	View popLoadingView;
	/**
	 * 根据父ID查询区域信息
	 * @param id
	 */
	private void queryMoveCarInfoList(final String id) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			/**
			 * 预处理成功
			 */
			@Override
			public void preProccessDone() {
				try {
					//初始化CommPacket
					CommPacket aCommPacket = new CommPacket();
					aCommPacket.setPageSize("0");
					AreaInfo aAreaInfo = new AreaInfo();
					//如果id存在 则设置
					if (!TextUtils.isEmpty(id)) {
						aAreaInfo.setAreaId(id);
					}
					//序列化AreaInfo为JSON
					String jsonStringAreaInfo = new Gson().toJson(aAreaInfo);
					// The AreaInfo JSON is placed as a string inside CommPacket, so the packet
					// JSON carries it double-encoded.
					aCommPacket.setSvcCont(jsonStringAreaInfo);
					String jsonString = new Gson().toJson(aCommPacket);
					NotificationService.getmXMPPManager().requestServerData(jsonString, "QueryAreaInfoById");

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			/**
			 * 预处理失败
			 */
			@Override
			public void preProccessFailed(int failType) {
				switch (failType) {
				case PreProccessListener.NETWORK_FAILED:
					Toast.makeText(getApplicationContext(), R.string.network_conn_failed, Toast.LENGTH_SHORT)
							.show();
					break;

				case PreProccessListener.LOGIN_FAILED:
					Toast.makeText(getApplicationContext(), R.string.xmpp_login_failed, Toast.LENGTH_SHORT).show();
					break;
				}

			}
		};

		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);

	}
	
	List<ServiceItem> list;
	List<AreaInfo> listAreaInfo;
	MyAdapter1 popItemAdapter;
	
	/**
	 * Registers for the four reply actions, and only senders holding TagUtil.BACK_PERMISSION can
	 * deliver them; the null check stops a second registration.
	 */
	private void startReceiver() {
		Log.v(tag, "startReceiver");
		if (receiver == null) {
			Log.v(tag, "receiver null");
			IntentFilter localIntentFilter = new IntentFilter();
			localIntentFilter.addAction("com.minelin.cfs.resyzm.back.action");
			localIntentFilter.addAction("com.minelin.cfs.legalperson.back.action");
			localIntentFilter.addAction("com.minelin.cfs.queryserviceitem.back.action");
			localIntentFilter.addAction("QUERYAREAINFOBYID_BACK_ACTION");
			receiver = new RegistBroadcastReceiver();
			registerReceiver(receiver, localIntentFilter, TagUtil.BACK_PERMISSION, null);
		}
	}

	private void stopReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	private RegistBroadcastReceiver receiver = null;

	/**
	 * Each action is checked in its own branch, and a ResultCode of "1" means the matching extra
	 * holds the reply JSON.
	 */
	public class RegistBroadcastReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();
			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code:" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());

			if (intent.getAction().equals("com.minelin.cfs.queryserviceitem.back.action")) {
				if (loading_view != null)
					loading_view.setVisibility(View.GONE);
				if (code.equals("1")) {
					mFlag = true;
					// Parses the service items into the shared list, binds the grid, fixes its
					// height to the rows and makes each tap toggle an item's selected flag.
					list = gson.fromJson(intent.getStringExtra("queryServiceItemBean"), new TypeToken<List<ServiceItem>>() {
					}.getType());
					if (list != null && list.size() > 0) {
						adapter = new MyAdapter(RegisterCHB.this, list);
						gridView.setAdapter(adapter);
						setListViewHeightBasedOnChildren(gridView);
						//item的点击事件
						gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								if (!list.get(position).isSelected()) {
									list.get(position).setSelected(true);
								} else {
									list.get(position).setSelected(false);
								}
								// Redraws the grid so the tapped item's icon follows its new flag.
								adapter.notifyDataSetChanged();
							}
						});
						
					}

				} else {
					Toast.makeText(RegisterCHB.this, "未能链接到服务，请重新启动程序", Toast.LENGTH_SHORT).show();
					mFlag = false;
				}

			}
			if (intent.getAction().equals("com.minelin.cfs.resyzm.back.action")) {
				if (loading_view != null)
					loading_view.setVisibility(View.GONE);
				if (code.equals("1")) {
					mFlag = true;
					// A bs of "1" means the code was sent and "0" means it failed; any other value
					// shows nothing.
					ResponseYzmBean lr = gson.fromJson(intent.getStringExtra("resyzmBean"), ResponseYzmBean.class);
					if (lr == null || Tools.isEmptyOrNull(lr.getBs())) {
						Toast.makeText(RegisterCHB.this, "未能链接到服务，请重新启动程序", Toast.LENGTH_SHORT).show();
						mFlag = false;
						return;
					}
					if (lr.getBs().equals("1")) {
						
						Toast.makeText(RegisterCHB.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
						mFlag = false;
					}
					if (lr.getBs().equals("0")) {
						Toast.makeText(RegisterCHB.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
						mFlag = false;
					}
					
				}
			}
			if (intent.getAction().equals("com.minelin.cfs.legalperson.back.action")) {
				if (loading_view != null)
					loading_view.setVisibility(View.GONE);
				if (code.equals("1")) {
					mFlag = true;
					// A status of "1" opens the waiting screen and finishes this one; any other
					// status shows the server's property1 text.
					StatusBean lr = gson.fromJson(intent.getStringExtra("legalpersonBean"), StatusBean.class);
					if (lr == null) {
						//未获取到注册信息
						Toast.makeText(RegisterCHB.this, "系统异常", Toast.LENGTH_SHORT).show();
						mFlag = false;
						return;
					}
					if (lr != null) {
						if (lr.getStatus().equals("1")){
							Toast.makeText(RegisterCHB.this, "已提交审核", Toast.LENGTH_SHORT).show();
							Intent mIntent = new Intent(RegisterCHB.this, RegisterWait.class);
							// Brings an existing RegisterWait instance to the front instead of
							// starting another one.
							mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivity(mIntent);
							finish();
						}else{							
							Toast.makeText(RegisterCHB.this, lr.getProperty1(), Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(RegisterCHB.this, "系统异常", Toast.LENGTH_SHORT).show();
					mFlag = false;
				}
			}
			
			//查询区域信息之后
			if (intent.getAction().equals("QUERYAREAINFOBYID_BACK_ACTION")) {
				if (loading_view != null)
					loading_view.setVisibility(View.GONE);
				if (code.equals("1")) {
					mFlag = true;
					// The reply is a CommPacket whose svcCont holds the area list as JSON, and it
					// is parsed only when isSuccess is "1".
					String responseString = intent.getStringExtra("QUERYAREAINFOBYID_RESPONSE_MODEL");
					CommPacket commPacket = gson.fromJson(responseString, CommPacket.class);
					if ("1".equals(commPacket.getIsSuccess())) {
						listAreaInfo = gson.fromJson(commPacket.getSvcCont(), new TypeToken<List<AreaInfo>>() {
						}.getType());
						//有数据的时候
						if(listAreaInfo != null && listAreaInfo.size() > 0){
							// Both the adapter and the list view belong to the most recently
							// opened popup, and the loading view hides only when the list has
							// entries.
							popItemAdapter = new MyAdapter1(RegisterCHB.this, listAreaInfo);
							popListView.setAdapter(popItemAdapter);
							popLoadingView.setVisibility(View.GONE);
						}
					
					}
				}else{
					Toast.makeText(RegisterCHB.this, "未能链接到服务，请重新启动程序", Toast.LENGTH_SHORT).show();
					mFlag = false;
				}
			}

		}

	}
	
	//查询区域信息的Adapter
	class MyAdapter1 extends BaseAdapter {
		private Context context = null;
		private List<AreaInfo> list;
		private LayoutInflater Inflater;

		MyAdapter1(Context context, List<AreaInfo> list) {
			this.context = context;
			this.list = list;
			this.Inflater = LayoutInflater.from(context);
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

		/**
		 * Reuses a recycled row when given one and keeps its TextView in the tag so the lookup is
		 * skipped next time.
		 */
		@Override
		public View getView(int position, View view, ViewGroup viewgroup) {
			ViewHolder holder;
			final int p = position;
			if (view == null) {
				view = Inflater.inflate(R.layout.pop_list_item, null);
				holder = new ViewHolder();
				holder.text_item = (TextView) view.findViewById(R.id.tv1);
				
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			holder.text_item.setText(list.get(p).getName());
			view.setTag(holder);
			return view;
		}

		class ViewHolder {
		    private TextView text_item;
		}
	}
	
	
	
	//ServiceItem的Adapter适配器
	class MyAdapter extends BaseAdapter {
		private Context context = null;
		private List<ServiceItem> list;
		private LayoutInflater Inflater;

		MyAdapter(Context context, List<ServiceItem> list) {
			this.context = context;
			this.list = list;
			this.Inflater = LayoutInflater.from(context);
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
		public View getView(int position, View view, ViewGroup viewgroup) {
			ViewHolder holder;
			if (view == null) {
				view = Inflater.inflate(R.layout.gridview_item, null);
				holder = new ViewHolder();
				holder.tv = (TextView) view.findViewById(R.id.tv);
				holder.iv = (ImageView) view.findViewById(R.id.iv);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			ServiceItem serviceItem = list.get(position);
			holder.tv.setText(serviceItem.getItemName());
			// The icon follows the flag that the grid's click handler toggles.
			if (serviceItem.isSelected()) {
				holder.iv.setImageResource(R.drawable.xuanzhong);
			} else {
				holder.iv.setImageResource(R.drawable.weixuan);
			}
			view.setTag(holder);
			return view;
		}

		class ViewHolder {
			private TextView tv;
			private ImageView iv;
		}
	}
}
