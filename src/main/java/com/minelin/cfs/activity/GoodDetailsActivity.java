/*
 * Shows one product's details. It reads the product from the launching intent, registers a
 * broadcast receiver, and then asks the server for full details through the XMPP manager once
 * NotificationService.preProccess reports success. Every server reply comes back as a broadcast
 * that MyReceiver handles: the details reply fills the views and wires the buttons, the config
 * reply supplies the web page address, and the cart and shelf replies update the screen. The
 * add-to-cart path runs a quantity dialog first, and a confirmed quantity is wrapped in a
 * CommPacket and sent. A WebView shows the product's HTML description, once the details URL is
 * known from a static field or from the config reply.
 */
package com.minelin.cfs.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorbebex.cy.bean.comm.CommPacket;
import cn.dorbebex.cy.bean.entity.ConfigBean;
import cn.dorbebex.cy.bean.entity.ShoppingCartParam;
import cn.dorbebex.cy.bean.entity.SupplierBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.minelin.cfs.R;
import com.minelin.cfs.callback.RespCallback;
import com.minelin.cfs.utils.MTool;
import com.minelin.cfs.utils.Tools;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.XMPPManager;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.io.File;
import java.util.List;

/**
 * Screen state is shared between the lifecycle methods, the request methods and MyReceiver, which
 * calls back into bindData, bindListener and initWebView from broadcast replies.
 */
public class GoodDetailsActivity extends   BaseFlingRightActivity {

	public static final String tag = GoodDetailsActivity.class.getSimpleName();

	/**
	 * Bundle key for the pager position, written in onSaveInstanceState only when a pager has been
	 * set.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";
	TextView proName, proShortDesc;
	TextView shop_name;
	TextView enter;
	TextView shangpinxiangqing, shangpinmingcheng;
	Button Bt_add_shelf, Bt_add_shop;
	SupplierBean supplierBean;
	/**
	 * A single-element array, so the page counters built from its length read "1/1".
	 */
	final String[] imageUrls = { "" };

	private TextView pageCountTextView = null;
	private View loadingView = null;
	private ImageView imageView = null;

	ViewPager pager;

	/**
	 * Filled from the ImageLoader singleton in onCreate; bindData checks it for null before
	 * displaying the thumbnail.
	 */
	ImageLoader specitalImageLoader = null;
	DisplayImageOptions options = null;

	private TextView market_price;// 原价
	private TextView price;// 现价
	private TextView min_order;// 起订量
	private TextView weight;// 重量
	/**
	 * Launch mode from the intent extra "type"; the value 2 hides the wholesale price and minimum
	 * order rows.
	 */
	private int type;

	private WebView mWebView;

	private TextView batch_price;// 批发价

	private ProgressDialog mDialog;

	private View bottomView;

	/**
	 * Non-null once registered, which stops startReceiver from registering a second receiver.
	 */
	private MyReceiver receiver = null;
	private WebSettings webSettings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_details);
		getSupportActionBar().setTitle("商品详情");
		bindViews();
		// A missing extra gives 0, which leaves all price rows visible.
		type = getIntent().getIntExtra("type", 0);
		if (type == 2) {// 不显示起订量和批发价
			batch_price.setVisibility(View.GONE);
			min_order.setVisibility(View.GONE);
		}
		try {
			supplierBean =(SupplierBean) getIntent().getSerializableExtra("intent_company");
			// With no bean or an empty product id there is nothing to request, so the screen
			// closes. The return also skips receiver registration and every request below.
			if (supplierBean == null || TextUtils.isEmpty(supplierBean.getProduct_id())) {
				toastShort("暂无商品详情");
				finish();
				return;
			} else {
				supplierBean.setProduct_id(supplierBean.getProduct_id());
				// Overwrites the company id with the logged-in shop id, so the details request
				// serialized from this bean carries the current shop. The shop button later passes
				// this same id on.
				supplierBean.setCompany_id(Tools.GetLoginResult().getShopId());
			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		}

		Log.d("GoodDetailsActivity", supplierBean.getProduct_id() + "------------------" + supplierBean.getPublish_id() + "------------------" + supplierBean.getCompany_name());
		
		specitalImageLoader = ImageLoader.getInstance();
		initImageLoaderOptions();
		pageCountTextView = (TextView) findViewById(R.id.image_position_tv);
		// The receiver is registered before any request goes out, so reply broadcasts have a
		// listener when they arrive.
		startReceiver();
		getGoodsDetails(supplierBean);
		// An empty details URL means config has not been loaded yet. The GET_CONFIG reply then
		// fills the URL and calls initWebView itself.
		if (TextUtils.isEmpty(TagUtil.GOODS_DETAILS_URL)) {
			getWebUrl();
		} else {
			initWebView();
		}
	}

	private void initImageLoaderOptions() {
		// Uses the launcher icon as the stub, empty-URI and failure image, and caches in memory
		// and on disc. RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).resetViewBeforeLoading()
				.cacheInMemory().cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300))
				.displayer(new SimpleBitmapDisplayer()).build();

	}

	/**
	 * Sets the counter from imageUrls, e.g. "1/1" for the one-element array. Any exception shows a
	 * "no large image" toast.
	 */
	private void setIntentValue() {
		try {
			pageCountTextView.setText("1/" + imageUrls.length);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "暂无大图", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Looks up every view this screen writes to. It also builds the cancelable progress dialog
	 * that the add-to-cart flow shows and hides.
	 */
	private void bindViews() {
		loadingView = findViewById(R.id.loading_view);
		imageView = (ImageView) findViewById(R.id.image_view);
		proName = (TextView) findViewById(R.id.name);
		proShortDesc = (TextView) findViewById(R.id.desc);

		shangpinxiangqing = (TextView) findViewById(R.id.shangpinxiangqing);
		market_price = (TextView) findViewById(R.id.desc1);
		price = (TextView) findViewById(R.id.desc2);
		batch_price = (TextView) findViewById(R.id.desc3);
		min_order = (TextView) findViewById(R.id.desc4);
		weight = (TextView) findViewById(R.id.desc5);

		Bt_add_shelf = (Button) findViewById(R.id.Bt_add_shelf);
		Bt_add_shop = (Button) findViewById(R.id.Bt_add_shop);
		bottomView = findViewById(R.id.rl_bottom_layout);

		mDialog = new ProgressDialog(this);
		mDialog.setTitle("请等待");
		mDialog.setMessage("加载中，请等待...");
		mDialog.setIndeterminate(true);
		mDialog.setCancelable(true);

	}

	/**
	 * Called only from the details reply, so the buttons do nothing until details have loaded. sb
	 * is the server's bean and supplies the minimum order for the dialog, while the product id and
	 * company fields come from the intent bean in supplierBean.
	 */
	private void bindListener(final SupplierBean sb) {

		Bt_add_shop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCustomAlertDialog(GoodDetailsActivity.this, sb,
						new RespCallback() {
							@Override
							public void onFinished(Object object) {
								// The progress dialog is dismissed either in addShopping's failure
								// callback or when the cart reply broadcast arrives.
								mDialog.show();
								CommPacket aCommPacket = new CommPacket();
								Gson gson = new Gson();
								ShoppingCartParam aShoppingCartParam = new ShoppingCartParam();
								aShoppingCartParam.setUserId(MyApplication
										.getInstance().getLoginResult()
										.getShopId());
								aShoppingCartParam
										.setProductId(supplierBean.getProduct_id());
								// object is the quantity text the dialog passed on after checking
								// it parses to a number at least the minimum order.
								aShoppingCartParam.setNum(Integer
										.valueOf((String) object));
								aCommPacket
										.setSvcCont(gson
												.toJson(aShoppingCartParam));
								addShopping(gson.toJson(aCommPacket));
							}
						});
			}
		});

		Bt_add_shelf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a login result the click is ignored and nothing is sent.
				if (MyApplication.getInstance().getLoginResult() != null) {
					addToShelf(supplierBean);
				}
			}
		});

		bottomView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the shop screen for this bean. The shop id is the company id that onCreate
				// replaced with the logged-in shop id, and CLEAR_TOP reuses an existing instance
				// in the back stack.
				Intent in = new Intent(GoodDetailsActivity.this, MyPackageActivity.class);

				in.putExtra("shopID", supplierBean.getCompany_id());
				in.putExtra("shopname", supplierBean.getCompany_name());
				in.putExtra("intent_companybean", supplierBean);
				in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
				overridePendingTransition(R.anim.translate_from_left_to_right_a,
						R.anim.translate_from_left_to_right_b);

			}
		});
	}

	/**
	 * Fills the detail rows from the server bean. Each price is turned into a string with +"" and
	 * then passed to MTool.doubleFormat. Any exception is only logged, so rows set before the
	 * failure keep their new text.
	 */
	private void bindData(SupplierBean bean) {
		try {
			proName.setText("商家名称:" + bean.getCompany_name());
			proShortDesc.setText(bean.getFull_name());
			market_price.setText("原价:￥" + MTool.doubleFormat(bean.getMarket_price()+""));
			price.setText("现价:￥" + MTool.doubleFormat((bean.getPrice())+""));
			batch_price.setText("批发价:￥" + MTool.doubleFormat((bean.getBatch_price())+""));
			min_order.setText("最低采购量:" + bean.getMin_order());
			// An empty weight is shown as "0 Kg" rather than leaving the row blank.
			if (!TextUtils.isEmpty(bean.getWeight_kg())) {
				weight.setText("商品重量：" + bean.getWeight_kg() + " Kg");
			} else {
				weight.setText("商品重量：0 Kg");
			}
			// isHaveProduct 0 enables the shelf button and 1 disables it as already added; any
			// other value leaves the button as the layout defines it.
			if (bean.getIsHaveProduct() == 0) {
				Bt_add_shelf.setBackgroundResource(R.drawable.blue_side_box);
				Bt_add_shelf.setText("加入我的货架");
				Bt_add_shelf.setEnabled(true);
			}else if(1 == bean.getIsHaveProduct()){
				Bt_add_shelf.setBackgroundResource(R.color.gray);
				Bt_add_shelf.setText("已加入货架");
				Bt_add_shelf.setEnabled(false);
			}
			
		
			
			// The thumbnail is only requested when a URL is present; otherwise the layout's image
			// stays.
			if (!TextUtils.isEmpty(bean.getMin_image())
					&& specitalImageLoader != null) {
				specitalImageLoader.displayImage(bean.getMin_image(), imageView,
						options);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		// Passing the current time as the cutoff means every cache file modified before now is
		// deleted, recursively, before the page loads. LOAD_NO_CACHE then fetches the page fresh
		// as well.
		clearCacheFolder(getCacheDir(), System.currentTimeMillis());
		mWebView = (WebView) findViewById(R.id.webView1);
		webSettings = mWebView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);// 设置WebView是否使用js
		webSettings.setBuiltInZoomControls(true);// 设置WebView是否支持放大/缩小
		webSettings.setSupportZoom(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Log.w(tag, "onReceivedError = " + description);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

		});

		try {
			if (!TextUtils.isEmpty(TagUtil.GOODS_DETAILS_URL)) {
				// Appends the product id as a query parameter, e.g. product id 42 gives
				// GOODS_DETAILS_URL + "?id=42".
				mWebView.loadUrl(TagUtil.GOODS_DETAILS_URL+"?id="+supplierBean.getProduct_id());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		Log.i(tag, "onPause");
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (pager != null) {
			outState.putInt(STATE_POSITION, pager.getCurrentItem());
		}
	}
	
	
	@Override
	protected void onDestroy() {
		Log.i(tag, "onDestroy...");
		// Unregisters before the activity is torn down so no reply broadcast reaches a destroyed
		// screen.
		stopReceiver();
		super.onDestroy();
	}

	/** 获取商品详情 */
	private void getGoodsDetails(final SupplierBean sb) {
		// Shows the loading view; the details reply hides it. A failed preprocessing leaves it as
		// it is, since preProccessFailed is empty here.
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			public void preProccessDone() {
				CommPacket aCommPacket = new CommPacket();
				Gson gson = new Gson();
				// The whole intent bean, with the shop id set in onCreate, becomes the SvcCont
				// JSON of the packet sent under the method name "GetProDetailByProId".
				aCommPacket.setSvcCont(gson.toJson(sb));
				NotificationService.getmXMPPManager().requestServerData(
						gson.toJson(aCommPacket), "GetProDetailByProId");
			}

			public void preProccessFailed(int failType) {
			}

		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}

	/** 获取web地址 */
	private void getWebUrl() {
		// The config request hides the loading view at once. Each failure type shows its own
		// toast.
		if(loadingView != null){
			loadingView.setVisibility(View.GONE);
		}
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			public void preProccessDone() {
				// Requests the config list with the current XMPP token; the reply arrives as
				// GET_CONFIG_BACK_ACTION.
				NotificationService.getmXMPPManager().getConfig(XMPPManager.getToken());
			}

			public void preProccessFailed(int failType) {
				switch (failType) {
				case PreProccessListener.NETWORK_FAILED:
					Toast.makeText(getApplicationContext(), R.string.network_conn_failed, Toast.LENGTH_SHORT).show();
					break;
				case PreProccessListener.LOGIN_FAILED:
					Toast.makeText(getApplicationContext(), R.string.xmpp_login_failed, Toast.LENGTH_SHORT).show();
					break;
				default:
				}
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}

	/** 加入购物车 */
	private void addShopping(final String str) {
		// str is the finished packet JSON built in bindListener. On failure the progress dialog is
		// dismissed here, because no cart reply will come.
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			public void preProccessDone() {
				NotificationService.getmXMPPManager().requestServerData(str,
						"AddB2BShoppingCart");
			}

			public void preProccessFailed(int failType) {
				mDialog.dismiss();
				switch (failType) {
				case PreProccessListener.NETWORK_FAILED:
					Toast.makeText(getApplicationContext(), R.string.network_conn_failed, Toast.LENGTH_SHORT).show();
					break;
				case PreProccessListener.LOGIN_FAILED:
					Toast.makeText(getApplicationContext(), R.string.xmpp_login_failed, Toast.LENGTH_SHORT).show();
					break;
				default:
				}
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}

	/** 添加到我的货架 */
	private void addToShelf(final SupplierBean bean) {
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
		final CommPacket aCommPacket = new CommPacket();
		 final Gson gson = new Gson();
		// Builds a fresh bean from just the logged-in shop id and the product and publish ids,
		// rather than sending the full product bean.
		SupplierBean aSupplierBean = new SupplierBean();
		aSupplierBean.setCompany_id(MyApplication.getInstance().getLoginResult().getShopId());
		aSupplierBean.setProduct_id(bean.getProduct_id());
		aSupplierBean.setPublish_id(bean.getPublish_id());
		aCommPacket.setSvcCont(gson.toJson(aSupplierBean));
		
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			public void preProccessDone() {
				// Sends the packet under "AddToMyProjectWithSpecification"; the receiver's
				// matching branch hides the loading view and updates the shelf button.
				NotificationService.getmXMPPManager().requestServerData(gson.toJson(aCommPacket),"AddToMyProjectWithSpecification");
			}

			public void preProccessFailed(int failType) {
				switch (failType) {
				case PreProccessListener.NETWORK_FAILED:
					Toast.makeText(getApplicationContext(), R.string.network_conn_failed, Toast.LENGTH_SHORT).show();
					break;
				case PreProccessListener.LOGIN_FAILED:
					Toast.makeText(getApplicationContext(), R.string.xmpp_login_failed, Toast.LENGTH_SHORT).show();
					break;
				default:
				}
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}

	/**
	 * Updates the counter to the 1-based position over imageUrls.length, e.g. position 0 gives
	 * "1/1".
	 */
	private final class MyPageChangeListener implements
			ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {
			try {
				pageCountTextView.setText((position + 1) + "/"
						+ imageUrls.length);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates one page per image URL in the array it was given, each page with its own spinner.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private String[] images;
		private LayoutInflater inflater;

		ImagePagerAdapter(String[] images) {
			this.images = images;
			inflater = getLayoutInflater();
		}

		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView((View) object);
		}

		public int getCount() {
			return images.length;
		}

		/**
		 * Inflates without attaching, so the page can be inserted at index 0 and returned as the
		 * key that isViewFromObject compares against.
		 */
		public Object instantiateItem(ViewGroup view, final int position) {
			View imageLayout = inflater.inflate(
					R.layout.goods_details_viewpager_item, view, false);
			assert imageLayout != null;
			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image_view);
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading_progress_bar);
			ImageLoader.getInstance().displayImage(images[position],
					imageView, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							String message = null;
							// The failure type is mapped to a message only for the log; the
							// spinner is hidden in every case.
							switch (failReason.getType()) {
							case IO_ERROR:
								message = "Input/Output error";
								break;
							case DECODING_ERROR:
								message = "Image can't be decoded";
								break;
							case NETWORK_DENIED:
								message = "Downloads are denied";
								break;
							case OUT_OF_MEMORY:
								message = "Out Of Memory error";
								break;
							case UNKNOWN:
								message = "Unknown error";
								break;
							default:
								break;
							}
							Log.w(tag, "onLoadingFailed : " + message);
							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
						}
					});

			view.addView(imageLayout, 0);
			return imageLayout;
		}

		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * Returns no state, so the adapter itself restores nothing.
		 */
		public Parcelable saveState() {
			return null;
		}
	}

	/**
	 * One receiver covers the four reply actions. Registering with TagUtil.BACK_PERMISSION accepts
	 * only broadcasts from senders that hold that permission.
	 */
	protected void startReceiver() {
		if (receiver == null) {
			IntentFilter localIntentFilter = new IntentFilter(
					"com.minelin.cfs.GETPRODETAILBYPROID_BACK_ACTION");
			localIntentFilter.addAction("com.minelin.cfs.GET_CONFIG_BACK_ACTION");//config
			localIntentFilter.addAction("com.minelin.cfs.ADDB2BSHOPPINGCART_BACK_ACTION");//加入购物车
			localIntentFilter.addAction("com.minelin.cfs.ADDTOMYPROJECTWITHSPECIFICATION_BACK_ACTION");//加入我的货架
			receiver = new MyReceiver();
			registerReceiver(receiver, localIntentFilter, TagUtil.BACK_PERMISSION, null);
		}
	}

	protected void stopReceiver() {
		// The try block catches the exception unregisterReceiver throws when the receiver is not
		// registered.
		if (receiver != null) {
			try {
				unregisterReceiver(receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each branch checks the intent action. Replies use ResultCode "1" for a delivered answer, and
	 * inside the answer the CommPacket's isSuccess "1" marks success. The first three branches
	 * share one try block; the cart branch sits after it.
	 */
	public class MyReceiver extends BroadcastReceiver {
		public void onReceive(Context context,
				Intent intent) {
			Gson gson = new Gson();
			try {
				if ("com.minelin.cfs.GETPRODETAILBYPROID_BACK_ACTION"
						.equals(intent.getAction())) {
					if (loadingView != null) {
						loadingView.setVisibility(View.GONE);
					}
					String code = intent
							.getStringExtra("ResultCode");
					if ("1".equals(code)) {
						String data = intent
								.getStringExtra("GETPRODETAILBYPROID_RESPONSE_MODEL");
						if (!TextUtils.isEmpty(data)) {
							CommPacket commPacket = gson.fromJson(data,
									CommPacket.class);
							if ("1"
									.equals(commPacket.getIsSuccess())) {
								// SvcCont holds the product as JSON. This local bean shadows the
								// field, so supplierBean keeps the intent values that the shelf
								// and shop actions use.
								SupplierBean supplierBean = gson.fromJson(
										commPacket.getSvcCont(),
										SupplierBean.class);
								if (supplierBean != null) {
									bindData(supplierBean);
									bindListener(supplierBean);
								}
							}
						}
					} else if ("SERVER_RESPONSE_ERROR".equals(code)) {
						if (loadingView != null) {
							loadingView.setVisibility(View.GONE);
						}
						Toast.makeText(getApplicationContext(),
								getString(R.string.server_response_code_error),
								Toast.LENGTH_SHORT).show();
					} else {
						toastShort(getString(R.string.server_response_error));
					}
				}
				
				if ("com.minelin.cfs.GET_CONFIG_BACK_ACTION".equals(intent
						.getAction())) {
					if (loadingView != null) {
						loadingView.setVisibility(View.GONE);
					}
					String code = intent
							.getStringExtra("ResultCode");
					if ("1".equals(code)) {
						// The config list is read by position: index 0 is the picture base, 1 the
						// upload address and 2 the details page. With only two entries, the first
						// two fields are set, get(2) throws, and the catch skips caching and
						// initWebView.
						String data = (String) intent
								.getSerializableExtra("GET_CONFIG_RESPONSE_MODEL");
						List<ConfigBean> listConfigBeans = gson.fromJson(data,
								new TypeToken<List<ConfigBean>>() {
								}.getType());
						if (listConfigBeans != null && listConfigBeans.size() > 0) {
							try {
								TagUtil.PIC_BASE_URL = listConfigBeans.get(0).getServerAddr();
								TagUtil.UPLOAD_URL1 = listConfigBeans.get(1).getServerAddr();
								TagUtil.GOODS_DETAILS_URL=listConfigBeans.get(2).getServerAddr();
								MyApplication.getInstance().getCacheBean().setListConfigBeans(listConfigBeans);
								//更新web地址
								initWebView(); 
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// An empty or unparsed list leaves GOODS_DETAILS_URL unchanged and the
							// WebView unloaded.
							Toast.makeText(
									getApplicationContext().getApplicationContext(),
									"未知web服务地址", Toast.LENGTH_SHORT)
									.show();
						}
					} else if ("SERVER_RESPONSE_ERROR".equals(code)) {
						if (loadingView != null) {
							loadingView.setVisibility(View.GONE);
						}
						Toast.makeText(getApplicationContext(),
								getString(R.string.server_response_code_error),
								Toast.LENGTH_SHORT).show();
					}
				}
				
				
			
				if ("com.minelin.cfs.ADDTOMYPROJECTWITHSPECIFICATION_BACK_ACTION".equals(intent.getAction())) {
					GoodDetailsActivity.this.loadingView.setVisibility(View.GONE);
					String code = intent.getStringExtra("ResultCode");
					if ("1".equals(code)) {
						String data = intent.getStringExtra("ADDTOMYPROJECTWITHSPECIFICATION_RESPONSE_MODEL");
						if (!TextUtils.isEmpty(data)) {
							CommPacket commPacket = (CommPacket) gson.fromJson(data, CommPacket.class);
							if ("1".equals(commPacket.getIsSuccess())) {
								// A successful add puts the button in the same disabled state
								// bindData uses when isHaveProduct is 1.
								Bt_add_shelf.setBackgroundResource(R.color.gray);
								Bt_add_shelf.setText("已加入货架");
								Bt_add_shelf.setEnabled(false);
								toastShort("添加我的货架成功");
							}else {
								 toastShort("添加我的货架失败,请重新添加");
							}
						}else {
							 toastShort("添加我的货架失败,请重新添加");
						}
					}else {
						 toastShort("添加我的货架失败,请重新添加");
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			if ("com.minelin.cfs.ADDB2BSHOPPINGCART_BACK_ACTION".equals(intent
					.getAction())) {
				// Hides both the loading view and the progress dialog that bindListener showed
				// before sending the cart request.
				GoodDetailsActivity.this.loadingView.setVisibility(View.GONE);
				GoodDetailsActivity.this.mDialog.dismiss();
				String code = intent
						.getStringExtra("ResultCode");
				if ("1".equals(code)) {
					String data = intent
							.getStringExtra("ADDB2BSHOPPINGCART_RESPONSE_MODEL");
					if (!TextUtils.isEmpty(data)) {
						CommPacket commPacket = (CommPacket) gson.fromJson(
								data, CommPacket.class);
						if ("1"
								.equals(commPacket.getIsSuccess())) {
							toastShort("添加购物车成功");
						}else {
							toastShort("添加购物车失败,请重新添加");
						}
					}else {
						toastShort("添加购物车失败,请重新添加");
					}
				}else {
					toastShort("添加购物车失败,请重新添加");
				}
			}
		}
	}

	/**
	 * Walks the tree and deletes every file or directory whose lastModified time, in milliseconds,
	 * is below numDays, which acts as a cutoff timestamp. A directory's children are handled
	 * before the directory itself, so it can be deleted once empty. It returns the count deleted;
	 * on an exception it returns the count reached so far.
	 */
	private int clearCacheFolder(File dir, long numDays) {
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, numDays);
					}
					if (child.lastModified() < numDays) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return deletedFiles;
			}
		}
		return deletedFiles;
	}

	/**
	 * Builds the quantity dialog, pre-filled with the server bean's minimum order. The minus,
	 * plus, cancel and confirm handlers all work on the same EditText, and confirm calls back only
	 * with a quantity at or above the minimum.
	 */
	public void showCustomAlertDialog(final Context context,
			final SupplierBean sb, final RespCallback callback) {
		try {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View deleteView = vi.inflate(R.layout.editviewdialog, null);

			final EditText edt_num = (EditText) deleteView
					.findViewById(R.id.edt_num);

			RelativeLayout rl_minus_sign = (RelativeLayout) deleteView
					.findViewById(R.id.rl_minus_sign);

			RelativeLayout rl_plus = (RelativeLayout) deleteView
					.findViewById(R.id.rl_plus);

			Button btnCancel = (Button) deleteView.findViewById(R.id.btnCancel);
			Button btnSure = (Button) deleteView.findViewById(R.id.btnSure);

			Log.e("656546546464684646545664", "sb.getMin_order()" + sb.getMin_order());
			edt_num.setText(sb.getMin_order());

			final Dialog dialog = new Dialog(context);

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(deleteView);
			dialog.show();

			rl_minus_sign.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(edt_num.getText().toString())) {
						Toast.makeText(context, "购买数量不能为空", Toast.LENGTH_SHORT)
								.show();
					} else {
						int count;
						try {
							count = Integer.valueOf(edt_num.getText()
									.toString().trim());
						} catch (NumberFormatException e) {
							e.printStackTrace();
							return;
						}
						// With a minimum of 10, the value 10 becomes 9, which is below 10, so the
						// field resets to 10 with a toast; 12 becomes 11. Text that does not parse
						// leaves the field unchanged.
						count--;
						if (count < Integer.valueOf(sb.getMin_order())) {
							edt_num.setText(sb.getMin_order());
							Toast.makeText(context, "购买数量不能少于最低采购量",
									Toast.LENGTH_SHORT).show();
						} else {
							edt_num.setText(String.valueOf(count));
						}
					}
				}
			});
			rl_plus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(edt_num.getText().toString())) {
						// An empty field becomes "1", even when that is below the minimum; the
						// confirm button rejects such values.
						edt_num.setText("1");
					} else {
						int count;
						try {
							count = Integer.valueOf(edt_num.getText()
									.toString().trim());
						} catch (NumberFormatException e) {
							e.printStackTrace();
							return;
						}
						// The plus button has no upper limit; each press adds one to the parsed
						// value.
						count++;
						edt_num.setText(String.valueOf(count));
					}
				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null) {
						MTool.Close_Keyboard(context);
						dialog.dismiss();
					}
				}
			});

			btnSure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a minimum of 5, entering 3 shows a toast and keeps the dialog open,
					// while 5 closes the keyboard and dialog and hands the text to the callback.
					// Non-numeric text throws inside the try, which only logs it, so nothing
					// happens.
					if (!TextUtils.isEmpty(edt_num.getText().toString().trim())) {
						try {
							int count = Integer.valueOf(edt_num.getText().toString().trim());
							int i = Integer.valueOf(sb.getMin_order().toString().trim());
							if (count >= i) {
								MTool.Close_Keyboard(context);
								if (dialog != null) {
									dialog.dismiss();
								}
								if (callback != null) {
									callback.onFinished(edt_num.getText()
											.toString());
								}
							} else {
								Toast.makeText(GoodDetailsActivity.this,
										"购买数量不能少于最低采购数量", Toast.LENGTH_SHORT)
										.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(GoodDetailsActivity.this, "购买数量不能为空", Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
