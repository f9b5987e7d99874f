/*
 * Builds the left sliding-menu panel: it inflates the menu layout, shows the shop logo and name
 * from the application's login result, and turns each menu row tap into a change in the host. The
 * lifecycle order matters. onAttach captures the host as the title listener, onCreate reads the
 * stored add/order flow choice, and onCreateView binds the row views. onActivityCreated then
 * applies the saved selection and attaches click listeners, and onStart prepares the image loader
 * and fills the header. onClick swaps the content fragment through MainSlidingActivity, reports a
 * numeric title code to the listener and shows or hides the host's menu.
 */
package com.minelin.cfs.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.minelin.cfs.R;
import com.minelin.cfs.activity.AddressListActivity;
import com.minelin.cfs.activity.MainSlidingActivity;
import com.minelin.cfs.activity.MyApplication;
import com.minelin.cfs.callback.OnTitleSelectedListener;
import com.minelin.cfs.ui.control.CircularImageView;
import com.minelin.cfs.utils.MSharePrefsUtils;
import com.minelin.cfs.utils.MTool;
import com.minelin.cfs.utils.Tools;

/**
 * Serves as the single click listener for every menu row, so onClick dispatches by the tapped
 * view's id.
 */
public class HomeLeftFragment extends Fragment implements View.OnClickListener {
	/**
	 * Host activity cast in onAttach; onClick calls it for each handled row apart from the browser
	 * path, so taps assume the fragment is attached.
	 */
	private OnTitleSelectedListener mListener = null;
	private View mView = null;
	private View currentSelectedView = null;
	private ProgressDialog progressDialog = null;

	private View layoutView1;
	private View layoutViewHome;
	private View layoutViewshopsetting;// 个人信息
	private View layoutViewadd;// 商品管理
	private View layoutView5;
	private View layoutView6; // 订单管理
	private View layoutView7; // 信息中心
	private View layoutView8;//推广
	private View layoutView10;
	private View layoutViewsystemsetting;
	private View layout_reserveOrderManage; // 预约单管理
	private View layout_agency_order;		//代下单管理
	private View layoutViewAddress; 		//会员地址管理
	/**
	 * Preference key for the saved menu position read in onActivityCreated, where 1 to 10 pick a
	 * row and any other value falls back to the first row.
	 */
	public static final String PREF_MAIN_LEFT_OPTION = "pref_main_left_option";

	public final static String tag = HomeLeftFragment.class.getSimpleName();
	private CircularImageView iv_shop_image;
	private TextView tv_shop_name;
	ImageLoader specitalImageLoader = null;
	DisplayImageOptions options = null;
	/**
	 * Flow letter from the "sp" preferences; "A" and "B" choose different fragments for the add
	 * and order rows.
	 */
	private String chooseFlow;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getActivity is usable here because onAttach has already run; a missing key yields the
		// empty string, which matches neither flow.
		chooseFlow = getActivity().getSharedPreferences("sp", android.content.Context.MODE_PRIVATE).getString("ChooseWhichOne", "");
		Log.i(tag, "onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the row fields filled by bindViews must exist before
		// onActivityCreated calls bindListeners.
		mView = inflater.inflate(R.layout.home_left, null);
		bindViews();
		return mView;
	}

	@Override
	public void onStart() {
		// The loader and options are created here, so changeLeftImage needs onStart to have run
		// whenever a logo is present.
		specitalImageLoader = ImageLoader.getInstance();
		initImageLoaderOptions();
		// Without a login result the header is left as inflated; a result with no logo shows the
		// no_image drawable instead of starting a load.
		if (MyApplication.getInstance().getLoginResult() != null) {
			if(MyApplication.getInstance().getLoginResult().getLogo()!=null){
				specitalImageLoader.displayImage(MyApplication.getInstance().getLoginResult().getLogo(), iv_shop_image, options);
				Log.e("dev_one", MyApplication.getInstance().getLoginResult().getLogo()+"<------------");
			}else{
				iv_shop_image.setImageResource(R.drawable.no_image);
			}
			tv_shop_name.setText(MyApplication.getInstance().getLoginResult().getShopname());
		}
		super.onStart();
	}
	
	/**
	 * Rebuilt on every onStart; the stub, empty-URI and failure images all fall back to no_image,
	 * and decoding uses RGB_565.
	 */
	private void initImageLoaderOptions() {
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.no_image)			// 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.no_image)	// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.no_image)		// 设置图片加载或解码过程中发生错误显示的图片	
		.resetViewBeforeLoading()       			// 设置图片在加载前是否重置、复位
		.cacheInMemory()                			// 设置下载的图片是否缓存在内存中
		.cacheOnDisc()                  			// 设置下载的图片是否缓存在SD卡中
		.imageScaleType(ImageScaleType.EXACTLY)		// 设置图片以如何的编码方式显示
		.bitmapConfig(Bitmap.Config.RGB_565)		// 设置图片的解码类型
		.displayer(new FadeInBitmapDisplayer(300))	// 是否图片加载好后渐入的动画时间
		.displayer(new SimpleBitmapDisplayer())		// 替换上面的渐入显示
		.build();            						// 构建完成
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(tag, "onActivityCreated.");
		// Restores the row saved under PREF_MAIN_LEFT_OPTION; for example a stored 6 selects the
		// order row, 9 maps to layoutView10, 10 to the help row, and 0 or 11 fall back to the
		// first row.
		if (isLoginSuccess()) {
			int position = MSharePrefsUtils.getIntPrefs(PREF_MAIN_LEFT_OPTION,
					getActivity());
			switch (position) {
			case 1:
				updateToSelectedStatus(currentSelectedView, layoutView1);
				break;
			case 2:
				updateToSelectedStatus(currentSelectedView, layoutViewHome);
				break;
			case 3:
				updateToSelectedStatus(currentSelectedView, layoutViewshopsetting);
				break;
			case 4:
				updateToSelectedStatus(currentSelectedView, layoutViewadd);
				break;
			case 5:
				updateToSelectedStatus(currentSelectedView, layoutView5);
				break;
			case 6:
				updateToSelectedStatus(currentSelectedView, layoutView6);
				break;
			case 7:
				updateToSelectedStatus(currentSelectedView, layoutView7);
				break;
			case 8:
				updateToSelectedStatus(currentSelectedView, layoutView8);
				break;
			case 9:
				updateToSelectedStatus(currentSelectedView, layoutView10);
				break;
			case 10:
				updateToSelectedStatus(currentSelectedView,
						layoutViewsystemsetting);
				break;
			default:
				updateToSelectedStatus(currentSelectedView, layoutView1);
				break;
			}
			
		} else {
			updateToSelectedStatus(currentSelectedView, layoutView1);
		}
		// Listeners go on only after the selection is restored, and every row field used there
		// must have been found by bindViews, or setOnClickListener would throw.
		bindListeners();
	}

	private void updateToSelectedStatus(View currentView, View selectedView) {
	}

	private void bindViews() {
		if (mView != null) {
			layoutViewHome = mView.findViewById(R.id.layout_home);
			layoutViewshopsetting = mView.findViewById(R.id.layout_shopsetting);
			layoutViewadd = mView.findViewById(R.id.layout_add);
			layoutView5 = mView.findViewById(R.id.layout_GoodManage);
			layoutView6 = mView.findViewById(R.id.layout_OrderManage);
			layoutView7 = mView.findViewById(R.id.layout_MessageCenter);
			layoutView8 = mView.findViewById(R.id.layout_popularize);
			layoutView10 = mView.findViewById(R.id.layout_10);
			layoutViewsystemsetting = mView.findViewById(R.id.layout_help);
			layout_reserveOrderManage = mView.findViewById(R.id.layout_reserveOrderManage);
			layout_agency_order = mView.findViewById(R.id.layout_agency_order);
			layoutViewAddress = mView.findViewById(R.id.layout_address);
			iv_shop_image   = (CircularImageView) mView.findViewById(R.id.iv_shop_image);
			tv_shop_name    = (TextView) mView.findViewById(R.id.tv_shop_name);
			// Calls Tools.initLoginResult when the application holds no login result yet, ahead of
			// onStart reading the logo and shop name.
			if (MyApplication.getInstance().getLoginResult() == null) {
				Tools.initLoginResult();
			}
		}
	}

	// 菜单条目监听总入口
	private void bindListeners() {
		layoutViewHome.setOnClickListener(this);
		layoutViewshopsetting.setOnClickListener(this);
		layoutViewadd.setOnClickListener(this);
		layoutView5.setOnClickListener(this);
		layoutView6.setOnClickListener(this);
		layoutView7.setOnClickListener(this);
		layoutViewsystemsetting.setOnClickListener(this);
		layoutView8.setOnClickListener(this);
		layoutView10.setOnClickListener(this);
		layout_reserveOrderManage.setOnClickListener(this);
		layout_agency_order.setOnClickListener(this);
		layoutViewAddress.setOnClickListener(this);
	}

	/**
	 * 登录情况判断
	 */
	private boolean isLoginSuccess() {
		return true;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails at attach time with a message naming the host, so a host that does not implement
		// OnTitleSelectedListener never reaches onClick.
		try {
			mListener = (OnTitleSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement "
					+ OnTitleSelectedListener.class.getSimpleName());
		}
	}

	/**
	 * 切换Fragment
	 */
	private void switchFragment(Fragment fragment) {
		// Does nothing when detached or when the host is not a MainSlidingActivity, so content
		// only changes inside that host.
		if (getActivity() == null) {
			return;
		}
		if (getActivity() instanceof MainSlidingActivity) {
			MainSlidingActivity mActivity = (MainSlidingActivity) getActivity();
			mActivity.switchContent(fragment);
		}
	}

	private void changeMenuVisable(int visibility) {
		// Same guards as switchFragment; only the home row passes VISIBLE, and the other handled
		// rows pass GONE.
		if (getActivity() == null) {
			return;
		}
		if (getActivity() instanceof MainSlidingActivity) {
			MainSlidingActivity mActivity = (MainSlidingActivity) getActivity();
			mActivity.changeMenuVisable(visibility);
		}
	}

	private void showProgressDialog() {
		try {
			// The dialog is built on the UI thread so this can be called from a worker thread; it
			// closes with back but not by touching outside, and any failure, such as a detached
			// fragment, is only printed.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressDialog = ProgressDialog.show(
							HomeLeftFragment.this.getActivity(), "",
							"正在更新通知状态...", true, true);
					progressDialog.setCanceledOnTouchOutside(false);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void hideProgressDialog() {
		try {
			// The null check runs on the calling thread, while dismiss runs later on the UI thread
			// and clears the field so the next show starts from null.
			if (progressDialog != null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						progressDialog = null;
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		Log.i(tag, "onResume");
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		Log.i(tag, "onDestroy");
		super.onDestroy();
	}

	/**
	 * 该方法提供给外界调用
	 */
	public void changeLeftImage() {
		// Repeats the header refresh from onStart for outside callers; it needs the views from
		// onCreateView and, when a logo is set, the loader and options from onStart.
		if (MyApplication.getInstance().getLoginResult() != null) {
			if(MyApplication.getInstance().getLoginResult().getLogo()!=null){
				specitalImageLoader.displayImage(MyApplication.getInstance().getLoginResult().getLogo(), iv_shop_image, options);
				Log.e("dev_one", MyApplication.getInstance().getLoginResult().getLogo()+"<------------");
			}else{
				iv_shop_image.setImageResource(R.drawable.no_image);
			}
			tv_shop_name.setText(MyApplication.getInstance().getLoginResult().getShopname());
		}
	}
	
	@Override
	public void onClick(View v) {
		// Each row switches content, reports its title code to mListener, updates the selection
		// and sets the menu visibility; the codes are strings such as "2" for home and "13" for
		// addresses.
		switch (v.getId()) {
		case R.id.layout_home:
			switchFragment(new HomePageFragment());
			mListener.onTitleSelected("2");
			updateToSelectedStatus(currentSelectedView, layoutViewHome);
			changeMenuVisable(View.VISIBLE);
			break;
		
		case R.id.layout_address:				// 会员地址管理
			// The address row opens AddressListActivity instead of swapping the content fragment,
			// yet still reports title code 13 and hides the menu.
			Intent it = new Intent(getActivity(), AddressListActivity.class);
			startActivity(it);
			mListener.onTitleSelected("13");
			updateToSelectedStatus(currentSelectedView, layoutViewsystemsetting);
			changeMenuVisable(View.GONE);
			break;
		case R.id.layout_shopsetting:		// 基础信息（个人信息）
			switchFragment(new ApplyshopNewFragment());
			mListener.onTitleSelected("3");
			updateToSelectedStatus(currentSelectedView, layoutViewshopsetting);
			changeMenuVisable(View.GONE);
			break;
		case R.id.layout_add:		// 商品管理
			// With a chooseFlow other than "A" or "B", including the empty default, no fragment is
			// switched, but title code 4 and menu hiding still apply.
			if (chooseFlow.equals("A")) {
				Log.e("dev_two", "添加商品选择的流程是A流程");
				switchFragment(new AddNewCommodityFragment());
			} else if (chooseFlow.equals("B")) {
				Log.e("dev_two", "添加商品选择的流程是B流程");
				switchFragment(new AddCommodityModeFragment());
			}			
			mListener.onTitleSelected("4");
			updateToSelectedStatus(currentSelectedView, layoutViewadd);
			changeMenuVisable(View.GONE);
			
			break;
		case R.id.layout_GoodManage:
			switchFragment(new GoodOrderFragment());
			mListener.onTitleSelected("5");
			updateToSelectedStatus(currentSelectedView, layoutView5);
			changeMenuVisable(View.GONE);
			break;
		case R.id.layout_OrderManage:		// 订单管理
			// Same flow split as the add row; an unmatched flow keeps the current content while
			// title code 6 is still reported.
			if (chooseFlow.equals("A")) {
				Log.e("dev_two", "订单管理选择的流程是A流程");
				switchFragment(new NewOrderFragmentA());
			} else if (chooseFlow.equals("B")) {
				Log.e("dev_two", "订单管理选择的流程是B流程");
				switchFragment(new NewOrderFragment());
			}
			
			mListener.onTitleSelected("6");
			updateToSelectedStatus(currentSelectedView, layoutView6);
			changeMenuVisable(View.GONE);
			break;
		case R.id.layout_reserveOrderManage:// 预约单管理
			switchFragment(new ReserveOrdeListFragment());
			mListener.onTitleSelected("11");
			updateToSelectedStatus(currentSelectedView,
					layoutViewsystemsetting);
			changeMenuVisable(View.GONE);
			break;
		case R.id.layout_agency_order:				// 代下单管理
			switchFragment(new AgencyOrderFragment());
			mListener.onTitleSelected("12");
			updateToSelectedStatus(currentSelectedView,
					layoutViewsystemsetting);
			changeMenuVisable(View.GONE);
			break;
			
		case R.id.layout_MessageCenter:		// 信息中心
			switchFragment(new NewMessageCenterFragment());
			mListener.onTitleSelected("7");
			updateToSelectedStatus(currentSelectedView, layoutView7);
			changeMenuVisable(View.GONE);
			break;
			
		case R.id.layout_popularize:				// 推广
			switchFragment(new PopularizeFragment());
			mListener.onTitleSelected("8");
			updateToSelectedStatus(currentSelectedView, layoutView8);
			changeMenuVisable(View.GONE);
			break;

		case R.id.layout_10:
			// 在 Android 4.4.2 上改用浏览器打开
			if("4.4.2".equals(Build.VERSION.RELEASE)){			
				MTool.callBrowser(getActivity(), "http://shop.example/wap/insurance/list.jhtml?companyId="+MyApplication.getInstance().getLoginResult().getShopId());
			} else {
				switchFragment(new InsuranceFragment());
				mListener.onTitleSelected("9");
				updateToSelectedStatus(currentSelectedView, layoutView10);
				changeMenuVisable(View.GONE);
			}
			break;

		case R.id.layout_help:
			switchFragment(new SystemSettingFragment());
			mListener.onTitleSelected("10");
			updateToSelectedStatus(currentSelectedView,
					layoutViewsystemsetting);
			changeMenuVisable(View.GONE);
			break;
		}
	}
	
}
