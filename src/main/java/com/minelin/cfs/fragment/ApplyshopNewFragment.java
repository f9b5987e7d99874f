/*
 * Shop settings screen: it loads the current shop's details from the server, fills an editable
 * form, and submits a change request only when something differs from what was loaded.
 * onActivityCreated registers a broadcast receiver and then asks NotificationService to run a
 * company search; the reply arrives as a broadcast that fills the form, stores the loaded data in
 * search and builds the service-item grid from a separate copy in list. Submitting checks the
 * required fields, builds an UpdateApplyBean and compares it field by field with search. It is
 * sent as Gson JSON only when something changed, and the outcome comes back through the same
 * receiver. The photo goes from gallery or camera through a crop activity, is saved as a JPEG
 * under IMAGE_PATH/IMAGE_NAME and is uploaded on a background thread that reports to a Handler; a
 * successful upload sets shop_photo and changePic.
 */
package com.minelin.cfs.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.com.honor.qianhong.bean.StatusBean;
import cn.dorbebex.cy.bean.LoginResult;
import cn.dorbebex.cy.bean.ServiceItem;
import cn.dorbebex.cy.bean.UpdateApplyBean;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.minelin.cfs.R;
import com.minelin.cfs.activity.MyApplication;
import com.minelin.cfs.utils.HttpPostUtil;
import com.minelin.cfs.utils.IntentUtil;
import com.minelin.cfs.utils.MSharePrefsUtils;
import com.minelin.cfs.utils.Tools;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.List;

public class ApplyshopNewFragment extends SherlockFragment implements View.OnClickListener {
	public static final String tag = ApplyshopNewFragment.class.getSimpleName();

	private EditText et_dpname;// 门店名称
	private EditText et_address; // 地 址
	private EditText et_tell; // 联系电话
	private EditText et_person;// 联系人
	private TextView tv_tianjia1; // 营业起始时间
	private TextView tv_tianjia2; // 营业结束时间
	private EditText et_alipy_member; // 支付宝帐号
	private EditText et_bank; // 开户银行
	private EditText et_card_holder;// 收款人姓名
	private EditText et_bank_card;// 银行卡号
	private boolean mFlag = false;
	private Button bt_shenqing;

	/**
	 * Index 0 opens the gallery and index 1 opens the camera; ShowPickDialog switches on this
	 * index.
	 */
	private String[] pickOptions = { "相册", "拍照" };

	/**
	 * Request code for the crop activity; onActivityResult passes its result to setPicToView.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 18;
	/**
	 * Request code used when launching the gallery picker; onActivityResult sends the picked URI
	 * on to cropping.
	 */
	private static final int CAMERA_WITH_DATA = 10;
	/**
	 * Request code for camera capture; the photo is written to IMAGE_PATH/IMAGE_NAME rather than
	 * returned in the result intent.
	 */
	private static final int CAMERA_WITH_DATA_1 = 12;
	/**
	 * Dialog ids handled by onCreateDialog: 20 edits the opening time and 30 edits the closing
	 * time.
	 */
	private static final int TIMEPICKER_DIALOG_1 = 20;
	private static final int TIMEPICKER_DIALOG_2 = 30;
	private ImageView iv_tupian;
	private View loading_view;
	private View rootView = null;

	private GridView gridView;
	/**
	 * Read from the "apply" intent extra, defaulting to 0 when the extra is absent.
	 */
	private int applyFlag;
	int dz;

	// 手机内存地址
	public static String IMAGE_PATH = "";
	/**
	 * Both are static, so every instance shares them. onActivityCreated sets them, and the camera
	 * capture and the cropped bitmap both use the same file.
	 */
	public static String IMAGE_NAME = "";

	/**
	 * Replaced by each upload. It expects what 0 for failure, 1 with a progress value in obj, and
	 * 2 with the stored file path in obj.
	 */
	public Handler handler;
	public ProgressDialog progressDialog;

	/**
	 * Server-side photo path: taken from the loaded logoUrl, replaced after a successful upload,
	 * and submitted with a leading "/".
	 */
	private String shop_photo;
	/**
	 * Seeded with the current time before a picker opens, then overwritten by whichever time
	 * listener fires.
	 */
	private int mHour;
	private int mMinute;
	private LoginResult loginResult;
	/**
	 * Shop data last loaded from the server. It stays null until a search reply with code "1"
	 * arrives; shenqing refuses to submit while it is null and uses it as the baseline for change
	 * detection.
	 */
	UpdateApplyBean search;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		getSherlockActivity().setTitle("店铺设置");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Set up here so the options exist before the receiver displays the loaded logo.
		specitalImageLoader = ImageLoader.getInstance();
		initImageLoaderOptions();
		View view = inflater.inflate(R.layout.applyshop, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The receiver is registered before searchShopinfo sends its request, so the reply
		// broadcast has a listener.
		startReceiver();
		Intent mIntent = getSherlockActivity().getIntent();
		// Prefers the login result passed in the intent. Otherwise it falls back to the
		// application copy, calling Tools.initLoginResult first when the application has none and
		// then checking again.
		loginResult = (LoginResult) mIntent.getSerializableExtra(IntentUtil.LoginResult);
		if (loginResult == null) {
			if (MyApplication.getInstance().getLoginResult() == null) {
				Tools.initLoginResult();
			}
			if (MyApplication.getInstance().getLoginResult() != null) {
				loginResult = MyApplication.getInstance().getLoginResult();
			}
		}
		applyFlag = mIntent.getIntExtra("apply", 0);
		IMAGE_PATH = new StringBuilder().append(Environment.getExternalStorageDirectory().getPath())
				.append("/qhb_image").toString();
		// A new file name is made each time the activity is created: the current millisecond count
		// followed by ".jpg".
		IMAGE_NAME = new StringBuilder().append(System.currentTimeMillis()).append(".jpg").toString();
		// Views must be found before searchShopinfo, which shows loading_view, and before the
		// listeners are attached below.
		findViews();
		searchShopinfo();
		if (iv_tupian != null) {
			iv_tupian.setOnClickListener(this);
		}
		if (bt_shenqing != null) {
			bt_shenqing.setOnClickListener(this);
		}
		if (tv_tianjia1 != null) {
			tv_tianjia1.setOnClickListener(this);
		}
		if (tv_tianjia2 != null) {
			tv_tianjia2.setOnClickListener(this);
		}

	}

	/**
	 * With no login result no request is made, so search stays null and submitting shows the
	 * failure toast.
	 */
	private void searchShopinfo() {
		if (loginResult != null) {
			searchCompany(loginResult.getShopId());
		}
	}

	private void findViews() {
		iv_tupian = (ImageView) getView().findViewById(R.id.iv_tupian);
		bt_shenqing = (Button) getView().findViewById(R.id.bt_shenqing);
		// A company audit flag of "4" hides the submit button.
		if (loginResult != null && "4".equals(loginResult.getCompanyAuditFlag())) {
			bt_shenqing.setVisibility(View.GONE);
		}
		et_dpname = (EditText) getView().findViewById(R.id.et_dpname);

		et_person = (EditText) getView().findViewById(R.id.et_person);
		et_tell = (EditText) getView().findViewById(R.id.et_tell);

		et_address = (EditText) getView().findViewById(R.id.et_address);
		et_alipy_member = (EditText) getView().findViewById(R.id.et_alipy_member);
		et_bank = (EditText) getView().findViewById(R.id.et_bank);
		et_bank_card = (EditText) getView().findViewById(R.id.et_bank_card);
		et_card_holder = (EditText) getView().findViewById(R.id.et_card_holder);

		tv_tianjia1 = (TextView) getView().findViewById(R.id.tv_tianjia1);
		tv_tianjia2 = (TextView) getView().findViewById(R.id.tv_tianjia2);

		gridView = (GridView) getView().findViewById(R.id.gridView);

		loading_view = getView().findViewById(R.id.loading_view);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_tupian:

			ShowPickDialog();

			break;
		case R.id.tv_tianjia1:
			tianjia1();
			break;
		case R.id.tv_tianjia2:
			tianjia2();
			break;
		case R.id.bt_shenqing:
			shenqing();
			break;
		default:
			break;
		}

	}

	/**
	 * Checks the required fields in a fixed order: name, contact person, phone, then address. The
	 * first empty one gets a toast and focus, and nothing is sent.
	 */
	private void shenqing() {
		// 获取门店名称
		String dpname = et_dpname.getText().toString().trim();
		String person = et_person.getText().toString().trim();
		String tell = et_tell.getText().toString().trim();
		String address = et_address.getText().toString().trim();
		tv_tianjia1.getText().toString().trim();
		tv_tianjia2.getText().toString().trim();

		et_alipy_member.getText().toString().trim();

		try {
			if (Tools.isEmptyOrNull(dpname)) {
				Toast.makeText(getSherlockActivity(), "请输入店铺名称", Toast.LENGTH_SHORT).show();
				et_dpname.requestFocus();
				mFlag = false;
			} else if (Tools.isEmptyOrNull(person)) {
				Toast.makeText(getSherlockActivity(), "请输入联系人", Toast.LENGTH_SHORT).show();
				et_person.requestFocus();
				mFlag = false;
			} else if (Tools.isEmptyOrNull(tell)) {
				Toast.makeText(getSherlockActivity(), "请输入联系电话", Toast.LENGTH_SHORT).show();
				et_tell.requestFocus();
				mFlag = false;
			} else if (Tools.isEmptyOrNull(address)) {
				Toast.makeText(getSherlockActivity(), "请输入店铺地址", Toast.LENGTH_SHORT).show();
				et_address.requestFocus();
				mFlag = false;
			} else {
				if (search == null) {
					Toast.makeText(getSherlockActivity(), "信息获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
					return;
				}

				UpdateApplyBean apply = new UpdateApplyBean();
				apply.setId(loginResult.getShopId().trim());
				// The stored path gets a leading slash, so "a.jpg" is sent as "/a.jpg".
				apply.setShopPhotoUrl("/" + shop_photo);// 门店图片
				apply.setName(et_dpname.getText().toString().trim());
				apply.setShopLeader(et_person.getText().toString().trim());// 联系人
				apply.setShopLeaderPhone(et_tell.getText().toString().trim());// 电话
				apply.setAddress(et_address.getText().toString().trim());// 地址
				// This is the same list the grid toggles, so the user's service selections go into
				// the request.
				apply.setServiceItems(list);
				apply.setBussihour(tv_tianjia1.getText().toString().trim());// 营业开始时间
				apply.setBussihour1(tv_tianjia2.getText().toString().trim());// 营业结束时间
				apply.setAlipy(et_alipy_member.getText().toString().trim());// 支付宝账号

				apply.setBankName(et_bank.getText().toString().trim());// 开户银行
				apply.setBankCardNumber(et_bank_card.getText().toString().trim());// 银行卡号
				apply.setAccountHolder(et_card_holder.getText().toString().trim());// 开户人

				// Counts as unchanged only when every text field equals the loaded value, no new
				// photo was uploaded, and no service selection differs. Loaded values that are
				// null count as changed; for example, an empty bank field compared with a null
				// bank name gives "".equals(null) = false, so the request is sent.
				if (apply.getName().equals(search.getName())
						&& !changePic &&
						// 联系人
						apply.getShopLeader().equals(search.getShopLeader())
						&& // 电话
						apply.getShopLeaderPhone().equals(search.getShopLeaderPhone())
						&& apply.getAddress().equals(search.getAddress()) &&
						// 营业时间
						apply.getBussihour().equals(search.getBussihour())
						&& apply.getBussihour1().equals(search.getBussihour1())
						&& apply.getAlipy().equals(search.getAlipy()) && apply.getBankName().equals(
								search.getBankName())
						&& apply.getBankCardNumber().equals(search.getBankCardNumber()) &&
						// 户名
						apply.getAccountHolder().equals(search.getAccountHolder()) && !listchange(apply
						.getServiceItems())) {
					Toast.makeText(getSherlockActivity(), "您未修改任何信息,无需保存", Toast.LENGTH_SHORT).show();
				} else {
					executeApplyShop(apply);
				}
			}
		} catch (Exception e) {
			// Exceptions while building or comparing are only logged, so the user sees no message.
			e.printStackTrace();
		}
	}

	// true when any service item's selection differs from the loaded shop info
	private boolean listchange(List<ServiceItem> items) {
		// Compares selections position by position with the loaded items and returns true at the
		// first mismatch. Both lists are parsed from the same JSON, so they start in the same
		// order.
		boolean changed = false;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).isSelected() != ((ServiceItem) search.getServiceItems().get(i)).isSelected()) {
				return true;
			}
		}
		return changed;
	}

	private void executeApplyShop(final UpdateApplyBean bean) {
		// The loading view is hidden again by preProccessFailed or by the applyshop reply
		// broadcast.
		loading_view.setVisibility(View.VISIBLE);
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessFailed(int failType) {
				loading_view.setVisibility(View.GONE);
				switch (failType) {
				case PreProccessListener.NETWORK_FAILED:
					Toast.makeText(getSherlockActivity(), R.string.network_conn_failed, Toast.LENGTH_SHORT).show();
					break;
				case PreProccessListener.LOGIN_FAILED:
					Toast.makeText(getSherlockActivity(), R.string.xmpp_login_failed, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}

			@Override
			public void preProccessDone() {
				try {
					Gson mGson = new Gson();
					String jsonString = mGson.toJson(bean);
					// The bean is sent as JSON with the request type "Applyshop"; the reply
					// returns as the applyshop back-action broadcast.
					NotificationService.getmXMPPManager().requestServerData(jsonString, "Applyshop");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getSherlockActivity(), mPreProccessListener);
	}

	private void searchCompany(final String id) {
		if (loading_view != null) {
			loading_view.setVisibility(View.VISIBLE);
		}
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			// Failure does nothing here, so the loading view shown above stays visible.
			@Override
			public void preProccessFailed(int failType) {
			}

			@Override
			public void preProccessDone() {
				// The result comes back as the searchcompany back-action broadcast handled by
				// UpdateshopBroadcastReceiver.
				NotificationService.getmXMPPManager().searchCompany(id);
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getSherlockActivity(), mPreProccessListener);
	}

	/**
	 * Both pickers open at the current time rather than the time already shown in the field.
	 */
	private void tianjia1() {
		final Calendar c = Calendar.getInstance();
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		onCreateDialog(TIMEPICKER_DIALOG_1).show();
	}

	private void tianjia2() {
		final Calendar c = Calendar.getInstance();
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		onCreateDialog(TIMEPICKER_DIALOG_2).show();
	}

	/**
	 * Writes the chosen opening time as zero-padded HH:mm into tv_tianjia1; for example, 8 and 5
	 * become "08:05".
	 */
	TimePickerDialog.OnTimeSetListener otsl = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			String sHour = String.valueOf(mHour);
			if (mHour < 10)
				sHour = "0" + String.valueOf(mHour);
			String sMin = String.valueOf(mMinute);
			if (mMinute < 10)
				sMin = "0" + String.valueOf(mMinute);
			tv_tianjia1.setText(new StringBuilder().append(sHour).append(":").append(sMin).toString());
		}
	};
	/**
	 * Same formatting as otsl, but the result goes into the closing-time field tv_tianjia2.
	 */
	TimePickerDialog.OnTimeSetListener closeTimeListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			String sHour = String.valueOf(mHour);
			if (mHour < 10)
				sHour = "0" + String.valueOf(mHour);
			String sMin = String.valueOf(mMinute);
			if (mMinute < 10)
				sMin = "0" + String.valueOf(mMinute);
			tv_tianjia2.setText(new StringBuilder().append(sHour).append(":").append(sMin).toString());
		}
	};

	// launch image
	DisplayImageOptions options = null;
	ImageLoader specitalImageLoader = null;

	private void initImageLoaderOptions() {
		// A no_image placeholder is used while loading, for an empty URI and on failure. Images
		// are cached in memory and on disc and decoded as RGB_565. The second displayer call
		// replaces the fade-in one in the builder.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.no_image)
				.showImageForEmptyUri(R.drawable.no_image).showImageOnFail(R.drawable.no_image)
				.resetViewBeforeLoading().cacheInMemory().cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300))
				.displayer(new SimpleBitmapDisplayer()).build();

	}

	private UpdateshopBroadcastReceiver receiver = null;
	/**
	 * Set true only after a successful upload; this makes shenqing treat the form as changed.
	 */
	public Boolean changePic = false;
	String shopPhotoUrl;

	private void startReceiver() {
		Log.v(tag, "startReceiver");
		// The null check keeps the receiver from being registered twice. Broadcasts are only
		// accepted from senders holding TagUtil.BACK_PERMISSION.
		if (receiver == null) {
			Log.v(tag, "receiver null");
			IntentFilter lf = new IntentFilter();
			lf.addAction("com.minelin.cfs.searchcompany.back.action"); // 查询门店信息
			lf.addAction("com.minelin.cfs.applyshop.back.action");
			receiver = new UpdateshopBroadcastReceiver();
			getSherlockActivity().registerReceiver(receiver, lf, TagUtil.BACK_PERMISSION, null);
		}
	}

	@Override
	public void onDestroy() {
		// Unregistration here pairs with the registration done in onActivityCreated.
		stopReceiver();
		super.onDestroy();
	}

	private void stopReceiver() {
		if (receiver != null) {
			getSherlockActivity().unregisterReceiver(receiver);
		}
	}

	public class UpdateshopBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();
			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code:" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());
			// Broadcasts that arrive after the fragment has left its activity are ignored.
			if (getSherlockActivity() != null) {
				if (intent.getAction().equals("com.minelin.cfs.searchcompany.back.action")) {
					loading_view.setVisibility(View.GONE);
					// Result code "1" means success; any other code shows a retry toast.
					if (code.equals("1")) {
						// 搜索结果
						search = gson
								.fromJson(intent.getStringExtra("SearchCompanyBean"), UpdateApplyBean.class);
						if (null != search) {
							if (!TextUtils.isEmpty(search.getLogo())) {
								specitalImageLoader.displayImage(search.getLogo(), iv_tupian, options);
								shopPhotoUrl = search.getLogo();
							}
							// The display URL (logo) is shown in the image view, while the path
							// (logoUrl) is kept for submission.
							shop_photo = search.getLogoUrl();
							et_dpname.setText(search.getName());
							et_tell.setText(search.getShopLeaderPhone()); // 电话
							et_address.setText(search.getAddress());// 地址
							et_person.setText(search.getShopLeader());// 联系人
							et_alipy_member.setText(search.getAlipy());
							et_bank.setText(search.getBankName());
							et_bank_card.setText(search.getBankCardNumber());
							et_card_holder.setText(search.getAccountHolder());
							// Empty hours default to 08:00 for opening and 18:00 for closing.
							if (!TextUtils.isEmpty(search.getBussihour())) {
								tv_tianjia1.setText(search.getBussihour());
							} else {
								tv_tianjia1.setText("08:00");
							}
							if (!TextUtils.isEmpty(search.getBussihour1())) {
								tv_tianjia2.setText(search.getBussihour1());
							} else {
								tv_tianjia2.setText("18:00");
							}
							// The JSON is parsed a second time so the grid's items are separate
							// objects from search's. Toggling them leaves the baseline untouched,
							// which lets listchange detect the difference.
							list = gson.fromJson(intent.getStringExtra("SearchCompanyBean"), UpdateApplyBean.class).getServiceItems();
							adapter = new MyAdapter(getSherlockActivity(), list);
							gridView.setAdapter(adapter);
							// Resized after the adapter is set, because the height is measured
							// from the adapter's item views.
							setListViewHeightBasedOnChildren(gridView);
							gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									// Each tap flips one item's selection and redraws the grid.
									if (!list.get(position).isSelected()) {
										list.get(position).setSelected(true);
									} else {
										list.get(position).setSelected(false);
									}
									adapter.notifyDataSetChanged();
								}
							});
						}
					} else {
						Toast.makeText(getSherlockActivity(), "信息获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
						mFlag = false;
					}
				} else if (intent.getAction().equals("com.minelin.cfs.applyshop.back.action")) {
					loading_view.setVisibility(View.GONE);
					if (code.equals("1")) {
						Log.v(tag, "list backl~~~~");
						StatusBean sb = gson.fromJson(intent.getStringExtra("applyshopBean"),
								StatusBean.class);
						if (null != sb) {
							// Status "1" means the request was accepted; the submit button is then
							// hidden so it cannot be sent again.
							if (sb.getStatus().equals("1")) {
								Tools.Show(getSherlockActivity(), "您输入的信息已提交，将由管理人员进行审核");
								bt_shenqing.setVisibility(View.GONE);
							} else {
								Tools.Show(getSherlockActivity(), "提交未能成功，请再尝试一次");
							}
						}
					}
				}
			}
		}
	}

	MyAdapter adapter;
	List<ServiceItem> list;

	/**
	 * Shows each service item's name with a selected or unselected icon and reads the selection
	 * state from the shared list.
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

			// The position itself serves as the id.
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Recycled views carry their ViewHolder as a tag, which is set again on every call
			// below.
			if (convertView == null) {
				convertView = Inflater.inflate(R.layout.gridview_item, null);
				holder = new ViewHolder();
				holder.tv = ((TextView) convertView.findViewById(R.id.tv));
				holder.iv = ((ImageView) convertView.findViewById(R.id.iv));
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ServiceItem serviceItem = list.get(position);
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
			private TextView tv;
			private ImageView iv;
		}

	}

	/**
	 * Shows a horizontal progress dialog and builds a Handler on the calling thread, so its
	 * messages are handled there. It then starts a thread that posts the username preference and
	 * the file to the upload URL, and HttpPostUtil reports back through that handler.
	 */
	public void uploadIconDialog(final String iconUrl) throws Exception {
		try {
			progressDialog = new ProgressDialog(getSherlockActivity());
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setTitle("文件操作");
			progressDialog.setMessage("正在上传，请稍后...");
			progressDialog.setCancelable(true);
			progressDialog.setProgress(0);
			progressDialog.setMax(100);
			progressDialog.setSecondaryProgress(0);
			progressDialog.setIndeterminate(false);
			// The button only closes the dialog; the upload thread keeps running.
			progressDialog.setButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					try {
						progressDialog.dismiss();
						Toast.makeText(getSherlockActivity(), "上传失败", Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:
					try {
						// msg.obj carries the progress as text, which is parsed into an int.
						progressDialog.setProgress(Integer.parseInt(msg.obj.toString()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 2:
					try {
						shop_photo = (String) msg.obj;
						// An empty path does nothing, and the progress dialog stays open.
						if (!Tools.isEmptyOrNull(shop_photo)) {
							progressDialog.dismiss();

							String lt = shop_photo;
							// Relative paths get the image base URL added in front before display.
							if (!lt.contains("http://shop.example/extImage/")) {
								lt = "http://shop.example/extImage/" + lt;
							}

							specitalImageLoader.displayImage(lt, iv_tupian, options);

							changePic = true;

							Toast.makeText(getSherlockActivity(), "上传成功", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}

		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String httpUrl = "http://shop.example/api/services/UploadFile";
					Log.v(tag, "upload httpUrl = " + httpUrl);
					if (!TextUtils.isEmpty(httpUrl)) {
						HttpPostUtil util = new HttpPostUtil(httpUrl);
						util.addTextParameter("username", MSharePrefsUtils.getStringPrefs("username"
								, getSherlockActivity()));
						util.addFileParameter("file", new File(iconUrl));
						try {
							// The maximum is the file size in KB, rounded; for example, 51,712
							// bytes is 50.5 and becomes 51.
							progressDialog.setMax((int) Math.round(new File(iconUrl).length() / 1024.0));
						} catch (Exception e) {
							e.printStackTrace();
						}
						util.uploadFile(handler);

					} else {
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					// Any exception during the upload is reported as what 0, which closes the
					// dialog and shows a failure toast.
					handler.sendEmptyMessage(0);
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void ShowPickDialog() {
		new AlertDialog.Builder(getSherlockActivity()).setItems(pickOptions, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// mkdir creates a single level, and writability is checked only when the folder
				// had to be created.
				File createPath = new File(IMAGE_PATH);
				if (!createPath.exists()) {
					createPath.mkdir();
					if (!createPath.canWrite()) {
						Toast.makeText(getSherlockActivity(), "没有找到SD卡或您的SD卡无法保存文件，请检查系统设置", Toast.LENGTH_SHORT)
								.show();
						return;
					}
				}
				switch (which) {
				case 0:

					try {
						Intent intent = new Intent(Intent.ACTION_PICK,

						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(intent, CAMERA_WITH_DATA);

					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getSherlockActivity(), "调用系统相册功能失败", Toast.LENGTH_SHORT).show();
					}

					break;
				case 1:

					try {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

						// The camera writes the full image to this file, so the result handler
						// reads the file instead of the returned intent.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(IMAGE_PATH, IMAGE_NAME)));
						startActivityForResult(intent, CAMERA_WITH_DATA_1);

					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getSherlockActivity(), "调用系统相机功能失败", Toast.LENGTH_SHORT).show();
					}

					break;
				}
			}

		}).show();
	}

	@SuppressWarnings("deprecation")
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();

		if (extras != null) {

			try {
				String url = IMAGE_PATH + "/" + IMAGE_NAME;
				Bitmap photo = (Bitmap) extras.getParcelable("data");
				if (saveBitmap2file(photo, url)) {
					try {
						Log.d(tag, "Ready to upload");
						uploadIconDialog(url);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(getSherlockActivity(), "头像裁剪失败，请重新设置", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Writes JPEG at quality 100 and returns compress's result. It returns false for a null bitmap
	 * or when any exception is caught.
	 */
	public boolean saveBitmap2file(Bitmap bmp, String filename) {
		try {
			Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
			int quality = 100;
			OutputStream stream = null;
			try {
				stream = new FileOutputStream(filename);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			try {
				if (bmp != null) {
					// The finally block closes the stream even when this return is taken.
					return bmp.compress(format, quality, stream);
				}
			} finally {
				if (stream != null) {
					stream.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Both pickers use 24-hour mode; an unknown id returns null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case TIMEPICKER_DIALOG_1:
			dialog = new TimePickerDialog(getSherlockActivity(), otsl, mHour, mMinute, true);
			break;
		case TIMEPICKER_DIALOG_2:
			dialog = new TimePickerDialog(getSherlockActivity(), closeTimeListener, mHour, mMinute, true);
			break;
		}
		return dialog;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The gallery result is cropped whenever data is present. The camera result is cropped
		// only on RESULT_OK, using the saved file. The crop result goes to setPicToView.
		switch (requestCode) {
		case CAMERA_WITH_DATA:
			Log.i(tag, "onActivityResult 直接从相册获取");
			if (data != null) {
				try {
					doCropPhoto(data.getData());
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getSherlockActivity(), "调用相册裁剪功能失败", Toast.LENGTH_SHORT).show();
				}
			}
			break;

		case CAMERA_WITH_DATA_1:
			Log.i(tag, "onActivityResult 调用相机拍照");
			if (resultCode != Activity.RESULT_OK) {
				break;
			}
			try {
				File temp = new File(IMAGE_PATH + "/" + IMAGE_NAME);
				doCropPhoto(Uri.fromFile(temp));
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getSherlockActivity(), "调用相册裁剪功能失败", Toast.LENGTH_SHORT).show();
			}
			break;

		case PHOTO_PICKED_WITH_DATA:
			Log.v(tag, "onActivityResult 取得裁剪后的图片");
			if (data != null) {
				setPicToView(data);
			}

			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void doCropPhoto(Uri uri) {
		Intent intent = startPhotoZoom(uri);
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	public Intent startPhotoZoom(Uri uri) {

		// Asks the system crop activity for a 150 by 150 image returned inline in the result
		// intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop=true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		// 设置是否返回数据
		intent.putExtra("return-data", true);

		return intent;
	}

	/**
	 * Assumes three columns, so rows is count divided by 3, rounded up. For example, 7 items gives
	 * 7 % 3 = 1, so 7 / 3 + 1 = 3 rows.
	 */
	public static void setListViewHeightBasedOnChildren(GridView listView) {

		ListAdapter listAdapter = listView.getAdapter();

		if (listAdapter == null) {

			return;

		}

		int totalHeight = 0;
		int itemCount = 0;
		if (listAdapter.getCount() % 3 > 0) {
			itemCount = listAdapter.getCount() / 3 + 1;
		} else {
			itemCount = listAdapter.getCount() / 3;
		}

		for (int i = 0; i < itemCount; i++) {

			// Item views 0 up to rows - 1 are measured, and each one's height is taken as one
			// row's height.
			View listItem = listAdapter.getView(i, null, listView);

			// A measure spec of 0 is UNSPECIFIED, so each item reports its natural height.
			listItem.measure(0, 0);

			totalHeight += listItem.getMeasuredHeight();

		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();

		// One pixel is added for each gap between rows; 3 rows add 2 pixels.
		params.height = totalHeight + (itemCount - 1);

		listView.setLayoutParams(params);

	}
}
