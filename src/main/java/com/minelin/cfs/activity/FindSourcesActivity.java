/*
 * Builds the product-sourcing home screen: a search box, an auto-advancing banner of ads, a grid
 * of product categories, a list of ads and a grid of featured products. onCreate sends three
 * server requests through NotificationService.preProccess, and each request sends a CommPacket
 * whose svcCont carries the shop id from the LoginResult extra. Replies come back as broadcasts to
 * one receiver, which parses them with the shared Gson and fills the matching adapters. While the
 * activity is paused, isContinue is false and replies are dropped. Banner auto-play runs on
 * AutoPlayHandler, a loop driven by message codes 1 (advance), 2 (restart the delay) and 3 (clear
 * both).
 */
package com.minelin.cfs.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorbebex.cy.bean.LoginResult;
import cn.dorbebex.cy.bean.comm.CommPacket;
import cn.dorbebex.cy.bean.entity.Ad;
import cn.dorbebex.cy.bean.entity.AdListType;
import cn.dorbebex.cy.bean.entity.IdAndList;
import cn.dorbebex.cy.bean.entity.ProductCategoryBean;
import cn.dorbebex.cy.bean.entity.SupplierBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.minelin.cfs.R;
import com.minelin.cfs.adapter.HomeGvAdapter;
import com.minelin.cfs.adapter.HomeLvAdapter;
import com.minelin.cfs.adapter.TextAdapter;
import com.minelin.cfs.utils.IntentUtil;
import com.minelin.cfs.utils.MTool;
import com.minelin.cfs.widget.ClearEditText;
import com.minelin.cfs.widget.FixedGridView;
import com.minelin.cfs.widget.MyViewPager;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FindSourcesActivity extends BaseFlingRightActivity implements
		MyViewPager.OnShowMenu {

	/**
	 * Number of banner (ZTT) ads, set when the ad reply is parsed. AutoPlayHandler uses it as the
	 * wrap-around modulus and skips advancing while it is 0. It is static, so every instance of
	 * this activity shares it.
	 */
	private static int size;

	public static final String tag = FindSourcesActivity.class.getSimpleName();

	private ProgressDialog mDialog;

	private Gson gson;

	private View loadingView;

	private ScrollView mScrollView;

	private RelativeLayout layout;

	private MyViewPager mViewPager;
	private ImageView imageView;

	private RadioGroup groupPoint;

	private ImageView iv_cancel;

	private ClearEditText cet_edit;

	private Button search_btn;

	SupplierBean supplierBean;
	LoginResult loginResult;
	private GridView gridView;
	private TextView ad_title;
	private ListView lv;
	private FixedGridView gv;
	private TextView t_tv_hot;

	ImageLoader specitalImageLoader = null;
	DisplayImageOptions options = null;

	private List<View> mViews = new ArrayList<View>();

	/**
	 * Created with the activity on the main thread, so banner page changes in handleMessage run on
	 * the UI thread.
	 */
	private AutoPlayHandler autoPlayHandler = new AutoPlayHandler();

	/**
	 * Set true in onResume and false in onPause. The broadcast receiver ignores every reply while
	 * it is false, and nothing in onResume requests the data again.
	 */
	private boolean isContinue = true;
	int showcount = 0;

	/**
	 * Replaced wholesale by the ad reply. The ZTT group feeds the banner pager and the ZTC group
	 * feeds the ListView, and each may become null if its group's getAds returns null.
	 */
	List<AdListType> adlist_model = new ArrayList<AdListType>();
	List<Ad> ZTT_ads_model = new ArrayList<Ad>();
	List<Ad> ZTC_ads_model = new ArrayList<Ad>();

	public int arg = 0;

	TextAdapter adapter;

	/**
	 * Backs the featured-product grid. Grid click positions index straight into this list because
	 * the same list is handed to HomeGvAdapter.
	 */
	List<SupplierBean> tempmodel = new ArrayList<SupplierBean>();

	private HomeGvAdapter homeGvAdapter;
	private HomeLvAdapter homeLvAdapter;
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		Log.i(tag, "onResume");
		// Queues an advance 3 seconds from now. Case 2 of the handler later collapses any extra
		// queued advances into one.
		autoPlay();
		isContinue = true;
		super.onResume();
	}

	@Override
	public void onPause() {
		Log.i(tag, "onPause");
		// Only clears the flag. Handler messages keep running until onDestroy removes them.
		isContinue = false;
		super.onPause();
	}

	@Override
	public void onDestroy() {
		Log.i(tag, "onDestroy...");
		// Unregistering and clearing every queued message stop both the replies and the auto-play
		// loop from touching this activity's views after it is destroyed.
		stopReceiver();
		autoPlayHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle("找货源");
		supplierBean = new SupplierBean();
		loginResult = new LoginResult();
		getSupportActionBar().setTitle("找货源");

		setContentView(R.layout.find_sources);
		specitalImageLoader = ImageLoader.getInstance();
		// Replaces the empty LoginResult created above. All three requests read getShopId from
		// this object when their preprocessing finishes.
		loginResult = (LoginResult) getIntent().getSerializableExtra(
				IntentUtil.LoginResult);

		// init must run first because the listeners, the request callbacks and the receiver all
		// use the views and the Gson instance it sets up.
		init();
		GetAdListAsync();
		// 商品分类接口
		GetCategoryAsync();
		getQueryMainDisplayMj();
		bindListeners();
		startReceiver();

	}

	/**
	 * Looks up every view used later and creates the Gson instance that the request callbacks and
	 * the broadcast receiver share.
	 */
	private void init() {
		mDialog = new ProgressDialog(this);
		mDialog.setTitle("请等待");
		mDialog.setMessage("加载中，请等待...");
		mDialog.setIndeterminate(true);
		mDialog.setCancelable(true);

		gson = new Gson();
		loadingView = findViewById(R.id.loading_view);
		mScrollView = (ScrollView) findViewById(R.id.sv);
		layout = (RelativeLayout) findViewById(R.id.layout);
		mViewPager = (MyViewPager) findViewById(R.id.vp_myviewpager);
		imageView = (ImageView) findViewById(R.id.img);
		groupPoint = (RadioGroup) findViewById(R.id.groupPoint);
		iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
		mViewPager.setOnShowMenuListerner(this);
		cet_edit = (ClearEditText) findViewById(R.id.cet_edit);
		search_btn = (Button) findViewById(R.id.search_btn);
		gridView = (GridView) findViewById(R.id.gv_8);

		ad_title = (TextView) findViewById(R.id.ad_title);
		lv = (ListView) findViewById(R.id.lv_listview);
		gv = (FixedGridView) findViewById(R.id.gv_gridview);
		t_tv_hot = (TextView) findViewById(R.id.t_tv_hot);
	}

	private void bindListeners() {
		search_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text is trimmed, so input made only of spaces counts as empty and shows the
				// toast instead of opening ChooseGoodsActivity with the keyword.
				String cet_edit_str = cet_edit.getText().toString().trim();
				if (cet_edit_str != null && !"".equals(cet_edit_str)) {
					Intent intent = new Intent(FindSourcesActivity.this,
							ChooseGoodsActivity.class);
					intent.putExtra("keyword", cet_edit_str);
					startActivity(intent);
					overridePendingTransition(
							R.anim.translate_from_left_to_right_a,
							R.anim.translate_from_left_to_right_b);
				} else {
					Toast.makeText(FindSourcesActivity.this, "请填写搜索内容",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 0是链接跳转,1和2是商品跳转
				if (ZTC_ads_model.get(position).getJump() == 0) {
					// A link ad opens only when its url is non-empty, and the whole Ad is passed
					// as "intent_obj".
					if (!TextUtils.isEmpty(ZTC_ads_model.get(position).getUrl())) {
						Intent intent = new Intent(FindSourcesActivity.this,
								AboutADActivity.class);
						intent.putExtra("intent_obj",
								ZTC_ads_model.get(position));
						startActivity(intent);
						overridePendingTransition(
								R.anim.translate_from_left_to_right_a,
								R.anim.translate_from_left_to_right_b);
					}
				} else if (ZTC_ads_model.get(position).getJump() == 1) {
					if (!TextUtils
							.isEmpty(ZTC_ads_model.get(position).getProductId())) {
						// productId is a comma-separated list. For example, "12,34" splits into 2
						// ids and opens YCGoodActivity with the whole Ad, while "12" or "12,"
						// (String.split drops trailing empty parts) gives 1 id and opens
						// GoodDetailsActivity with a SupplierBean carrying only that id.
						String[] productIds = ZTC_ads_model.get(position)
								.getProductId().split(",");
						if (productIds.length > 1) {
							Intent intent = new Intent(
									FindSourcesActivity.this,
									YCGoodActivity.class);
							intent.putExtra("intent_obj_AD",
									ZTC_ads_model.get(position));
							startActivity(intent);
							overridePendingTransition(
									R.anim.translate_from_left_to_right_a,
									R.anim.translate_from_left_to_right_b);
						} else if (productIds.length == 1) {
							SupplierBean sb = new SupplierBean();
							sb.setProduct_id(productIds[0]);
							Intent intent = new Intent(
									FindSourcesActivity.this,
									GoodDetailsActivity.class);
							intent.putExtra("intent_company", sb);
							startActivity(intent);
							overridePendingTransition(
									R.anim.translate_from_left_to_right_a,
									R.anim.translate_from_left_to_right_b);
						}
					}
				} else if (ZTC_ads_model.get(position).getJump() == 2) {
					// Jump 2 is handled exactly like jump 1. Any other jump value does nothing on
					// click.
					if (!TextUtils
							.isEmpty(ZTC_ads_model.get(position).getProductId())) {
						String[] productIds = ZTC_ads_model.get(position)
								.getProductId().split(",");
						if (productIds.length > 1) {
							Intent intent = new Intent(
									FindSourcesActivity.this,
									YCGoodActivity.class);
							intent.putExtra("intent_obj_AD",
									ZTC_ads_model.get(position));
							startActivity(intent);
							overridePendingTransition(
									R.anim.translate_from_left_to_right_a,
									R.anim.translate_from_left_to_right_b);
						} else if (productIds.length == 1) {
							SupplierBean sb = new SupplierBean();
							sb.setProduct_id(productIds[0]);
							Intent intent = new Intent(
									FindSourcesActivity.this,
									GoodDetailsActivity.class);
							intent.putExtra("intent_company", sb);
							startActivity(intent);
							overridePendingTransition(
									R.anim.translate_from_left_to_right_a,
									R.anim.translate_from_left_to_right_b);
						}
					}
				}
			}
		});
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// tempmodel starts as an empty list and only grows from the featured-product
				// reply, so positions here match the cells HomeGvAdapter draws.
				if (tempmodel != null) {
					if (tempmodel.get(position) != null) {
						SupplierBean sb = new SupplierBean();
						sb.setProduct_id(tempmodel.get(position).getProduct_id());
						Intent intent = new Intent(FindSourcesActivity.this,
								GoodDetailsActivity.class);
						intent.putExtra("intent_company", sb);
						startActivity(intent);
						overridePendingTransition(
								R.anim.translate_from_left_to_right_a,
								R.anim.translate_from_left_to_right_b);
					}
				}
			}
		});
	}

	/**
	 * 获取广告信息
	 */
	private void GetAdListAsync() {
		// Runs after preProccess succeeds. It sends the shop id plus the two ad tags as IdAndList
		// JSON inside the CommPacket under "GetAdListMj", and the reply arrives as the
		// GetAdListMj_Back_Action broadcast.
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				List<String> adTags = new ArrayList<String>();
				adTags.add("ZTT");
				adTags.add("ZTC");
				IdAndList idAndList = new IdAndList();
				idAndList.setId(loginResult.getShopId());
				idAndList.setList(adTags);

				CommPacket commPacket = new CommPacket();
				commPacket.setSvcCont(gson.toJson(idAndList));
				NotificationService.getmXMPPManager().requestServerData(
						gson.toJson(commPacket),
						"GetAdListMj");
			}

			@Override
			public void preProccessFailed(int failType) {
				// A failure only shows a toast and nothing retries, so the banner and the ad list
				// stay empty.
				switch (failType) {
				case PreProccessListener.NETWORK_FAILED:
					Toast.makeText(getApplicationContext(),
							R.string.network_conn_failed, Toast.LENGTH_SHORT)
							.show();
					break;
				case PreProccessListener.LOGIN_FAILED:
					Toast.makeText(getApplicationContext(),
							R.string.xmpp_login_failed, Toast.LENGTH_SHORT)
							.show();
					break;
				default:
					break;
				}
			}

		};

		// Each of the three requests sets the same requestType before calling preProccess.
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}

	/**
	 * 获取商品分类
	 */
	private void GetCategoryAsync() {
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				CommPacket aCommPacket = new CommPacket();
				// Here svcCont is the raw shop id string rather than JSON. The reply comes back as
				// SelectSeconedCatetroySimple_Back_Action.
				aCommPacket.setSvcCont(loginResult.getShopId());
				NotificationService.getmXMPPManager().requestServerData(
						new Gson().toJson(aCommPacket),
						"SelectSeconedCatetroySimple");
			}

			@Override
			public void preProccessFailed(int failType) {
				switch (failType) {
				case PreProccessListener.NETWORK_FAILED:
					Toast.makeText(getApplicationContext(),
							R.string.network_conn_failed, Toast.LENGTH_SHORT)
							.show();
					break;
				case PreProccessListener.LOGIN_FAILED:
					Toast.makeText(getApplicationContext(),
							R.string.xmpp_login_failed, Toast.LENGTH_SHORT)
							.show();
					break;
				default:
					break;
				}
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);

	}

	/**
	 * 获取首页展示商品
	 */
	private void getQueryMainDisplayMj() {
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				// svcCont is the comma-joined string "1,<shopId>", for example "1,88" for shop id
				// 88. The reply comes back as QueryMainDisplayMj_Back_Action.
				StringBuffer sb = new StringBuffer();
				sb.append("1");
				sb.append(",");
				sb.append(loginResult.getShopId());
				CommPacket commPacket = new CommPacket();
				commPacket.setSvcCont(sb.toString());
				NotificationService.getmXMPPManager().requestServerData(
						gson.toJson(commPacket),
						"QueryMainDisplayMj");
			}

			@Override
			public void preProccessFailed(int failType) {
				switch (failType) {
				case PreProccessListener.NETWORK_FAILED:
					Toast.makeText(FindSourcesActivity.this,
							R.string.network_conn_failed, Toast.LENGTH_SHORT)
							.show();
					break;
				case PreProccessListener.LOGIN_FAILED:
					Toast.makeText(FindSourcesActivity.this,
							R.string.xmpp_login_failed, Toast.LENGTH_SHORT)
							.show();
					break;
				default:
					break;
				}
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);

	}

	/**
	 * Stays null until startReceiver runs. That null check keeps the receiver from being
	 * registered twice.
	 */
	private ChooseGoodsActivityBroadcastReceiver receiver = null;

	/**
	 * Dispatches on the broadcast action to the category, ad and featured-product handlers. Each
	 * handler requires isContinue and a "ResultCode" of "1", and each parses a CommPacket whose
	 * isSuccess must also be "1".
	 */
	public class ChooseGoodsActivityBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Read once and shared by all three branches below.
			String code = intent.getStringExtra("ResultCode");
			// 分类查询
			if (intent.getAction().equals(
					"com.minelin.cfs.SelectSeconedCatetroySimple_Back_Action")
					&& isContinue) {
				// In the category branch, any result other than "1", or a packet without isSuccess
				// "1", leaves the category grid as it was, with no message.
				if (code.equals("1")) {
					String responseString = intent
							.getStringExtra("SelectCategroy_Bean");
					CommPacket commPacket = gson.fromJson(responseString,
							CommPacket.class);
					if ("1".equals(commPacket.getIsSuccess())) {
						List<ProductCategoryBean> model = gson.fromJson(
								commPacket.getSvcCont(),
								new TypeToken<List<ProductCategoryBean>>() {
								}.getType());
						if (model != null && model.size() > 0) {
							final List<ProductCategoryBean> allcategory = new ArrayList<ProductCategoryBean>();
							for (int i = 0; i < model.size(); i++) {
								allcategory.add(model.get(i));
							}
							final List<ProductCategoryBean> allcategory1 = new ArrayList<ProductCategoryBean>();
							// More than 6 categories are cut to the first 7 plus a "更多分类" cell at
							// index 7, so the grid never has more than 8 cells. For example, 10
							// categories give 7 + 1 = 8 cells, 7 give 7 + 1 as well, and 5 give 5
							// cells with no extra cell.
							if (allcategory.size() > 6) {
								for (int j = 0; j < 7; j++) {
									allcategory1.add(allcategory.get(j));
								}
								ProductCategoryBean pro = new ProductCategoryBean();
								pro.setTypeName("更多分类");
								allcategory1.add(pro);
							} else {
								allcategory1.addAll(allcategory);
							}
							adapter = new TextAdapter(FindSourcesActivity.this,
									allcategory1);
							gridView.setAdapter(adapter);
							gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View v, int position, long id) {
									// Index 7 exists only when the list was cut, so it always
									// means the "more" cell and opens GoodKindActivity. Any other
									// cell opens ChooseGoodsActivity with its category's classId
									// as "sort_id".
									if (7 == position) {
										Intent intent = new Intent();
										intent.setClass(
												FindSourcesActivity.this,
												GoodKindActivity.class);
										intent.putExtra("kind", 1);
										startActivity(intent);
									} else {
										Intent intent = new Intent();
										intent.setClass(
												FindSourcesActivity.this,
												ChooseGoodsActivity.class);
										intent.putExtra("sort_id",
												allcategory1.get(position)
														.getClassId());
										startActivity(intent);
									}
								}
							});
						}
					}
				}
			}

			// 广告接口
			if ("com.minelin.cfs.GetAdListMj_Back_Action".equals(intent.getAction())
					&& isContinue) {
				if ("1".equals(code)) {
					// The extra is a String, and String is Serializable, so this presence test
					// passes whenever the string extra is set.
					if (intent.getSerializableExtra("getAdListMj_Bean") != null) {
						String responseString = intent
								.getStringExtra("getAdListMj_Bean");
						CommPacket commPacket = gson.fromJson(responseString,
								CommPacket.class);
						if ("1".equals(commPacket.getIsSuccess())) {
							Type type = new TypeToken<List<AdListType>>() {
							}.getType();
							adlist_model = gson.fromJson(
									commPacket.getSvcCont(), type);
							if (adlist_model != null && adlist_model.size() > 0) {
								// Unknown tags are ignored. If a tag appears more than once, the
								// last group with that tag wins.
								for (AdListType model : adlist_model) {
									if (model.getAdTag().equals("ZTT")) {
										ZTT_ads_model = model.getAds();
									} else if (model.getAdTag().equals("ZTC")) {
										ZTC_ads_model = model.getAds();
									}
								}
								if (ZTT_ads_model != null
										&& ZTT_ads_model.size() > 0) {
									// The pager, its dots and the auto-play loop are set up only
									// when there are banner ads. Otherwise the whole banner layout
									// is hidden.
									mViewPager.setAdapter(new mPics0Adapter());
									mViewPager
											.setOnPageChangeListener(new mPics0ChangeListener());
									size = ZTT_ads_model.size();
									addPointView(size);
									autoPlay();
								} else {
									layout.setVisibility(View.GONE);
								}
								if (ZTC_ads_model != null
										&& ZTC_ads_model.size() > 0) {
									homeLvAdapter = new HomeLvAdapter(
											FindSourcesActivity.this,
											ZTC_ads_model);
									lv.setAdapter(homeLvAdapter);
									// Called after the adapter is set so that it works with the
									// rows just bound.
									MTool.setListViewHeightBasedOnChildren(lv);
								}
							} else {
								if ("SERVER_RESPONSE_ERROR"
										.equals(code)) {
									Toast.makeText(
											FindSourcesActivity.this,
											getString(R.string.server_response_code_error),
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				} else {
					// Only the ad branch shows a toast for a result code other than "1".
					Toast.makeText(
							FindSourcesActivity.this,
							getString(R.string.server_response_code_error),
							Toast.LENGTH_SHORT).show();
				}
			}
			// 展示商品
			if ("com.minelin.cfs.QueryMainDisplayMj_Back_Action".equals(intent
					.getAction()) && isContinue) {
				if ("1".equals(code)) {
					if (intent
							.getSerializableExtra("QueryMainDisplayMj_Bean") != null) {
						String responseString = intent
								.getStringExtra("QueryMainDisplayMj_Bean");
						CommPacket commPacket = gson.fromJson(responseString,
								CommPacket.class);
						if ("1".equals(commPacket
								.getIsSuccess())) {
							List<SupplierBean> model = gson.fromJson(
									commPacket.getSvcCont(),
									new TypeToken<List<SupplierBean>>() {
									}.getType());
							// A null or empty product list hides both the grid and its heading. A
							// failed reply leaves them unchanged.
							if (model != null && model.size() > 0) {
								// Shared with the adapter, so click positions and drawn cells
								// refer to the same list.
								tempmodel=model;
								homeGvAdapter = new HomeGvAdapter(
										FindSourcesActivity.this, model);
								gv.setAdapter(homeGvAdapter);							
							} else {
								gv.setVisibility(View.GONE);
								t_tv_hot.setVisibility(View.GONE);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Listens for the three reply actions. Registering with TagUtil.BACK_PERMISSION limits
	 * delivery to senders that hold that permission.
	 */
	private void startReceiver() {
		if (receiver == null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.minelin.cfs.SelectSeconedCatetroySimple_Back_Action");
			filter.addAction("com.minelin.cfs.GetAdListMj_Back_Action");
			filter.addAction("com.minelin.cfs.QueryMainDisplayMj_Back_Action");
			receiver = new ChooseGoodsActivityBroadcastReceiver();
			registerReceiver(receiver, filter, TagUtil.BACK_PERMISSION, null);
		}
	}

	/**
	 * Called only from onDestroy. Without registration, receiver is null and nothing is
	 * unregistered.
	 */
	private void stopReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * Message 1 re-queues itself in handleMessage, so this one call starts a repeating 3-second
	 * advance loop.
	 */
	private void autoPlay() {
		Message message = autoPlayHandler.obtainMessage(1);
		autoPlayHandler.sendMessageDelayed(message, 3000);
	}

	/**
	 * One banner page per ZTT ad. getCount reads the field on every call, so the count follows
	 * whatever list the ad reply stored.
	 */
	private class mPics0Adapter extends PagerAdapter {

		@Override
		public int getCount() {
			return ZTT_ads_model.size();
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		/**
		 * Returning null means the pager keeps no page state across recreation.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public Object instantiateItem(final View container, final int position) {
			// Options are rebuilt for each page: images are cached in memory and the jiazai
			// drawable shows until the image loads.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory().showStubImage(R.drawable.jiazai).build();

			View convertView = LayoutInflater.from(FindSourcesActivity.this)
					.inflate(R.layout.avdert_item1, null);
			ImageView iv = (ImageView) convertView.findViewById(R.id.image);
			// The image is requested only for a non-null path. Otherwise the ImageView keeps
			// whatever the avdert_item1 layout gives it.
			if (ZTT_ads_model.get(position).getPath() != null) {
				ImageLoader.getInstance().displayImage(
						ZTT_ads_model.get(position).getPath(), iv, options);
			}

			// Banner clicks follow the same jump rules as the ad list: a link opens
			// AboutADActivity, several product ids open YCGoodActivity and one product id opens
			// GoodDetailsActivity.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 0是链接跳转,1和2是商品跳转
					if (ZTT_ads_model.get(position).getJump() == 0) {
						if (!TextUtils.isEmpty(ZTT_ads_model.get(position)
								.getUrl())) {
							Intent intent = new Intent(FindSourcesActivity.this,
									AboutADActivity.class);
							intent.putExtra("intent_obj",
									ZTT_ads_model.get(position));
							startActivity(intent);
							overridePendingTransition(
									R.anim.translate_from_left_to_right_a,
									R.anim.translate_from_left_to_right_b);
						}
					} else if (ZTT_ads_model.get(position).getJump() == 1) {
						if (!TextUtils.isEmpty(ZTT_ads_model.get(position)
								.getProductId())) {
							String[] productIds = ZTT_ads_model.get(position)
									.getProductId().split(",");
							if (productIds.length > 1) {
								Intent intent = new Intent(
										FindSourcesActivity.this,
										YCGoodActivity.class);
								intent.putExtra("intent_obj_AD",
										ZTT_ads_model.get(position));
								startActivity(intent);
								overridePendingTransition(
										R.anim.translate_from_left_to_right_a,
										R.anim.translate_from_left_to_right_b);
							} else if (productIds.length == 1) {
								SupplierBean sb = new SupplierBean();
								sb.setProduct_id(productIds[0]);
								Intent intent = new Intent(
										FindSourcesActivity.this,
										GoodDetailsActivity.class);
								intent.putExtra("intent_company", sb);
								startActivity(intent);
								overridePendingTransition(
										R.anim.translate_from_left_to_right_a,
										R.anim.translate_from_left_to_right_b);
							}
						}
					} else if (ZTT_ads_model.get(position).getJump() == 2) {
						if (!TextUtils.isEmpty(ZTT_ads_model.get(position)
								.getProductId())) {
							String[] productIds = ZTT_ads_model.get(position)
									.getProductId().split(",");
							if (productIds.length > 1) {
								Intent intent = new Intent(
										FindSourcesActivity.this,
										YCGoodActivity.class);
								intent.putExtra("intent_obj_AD",
										ZTT_ads_model.get(position));
								startActivity(intent);
								overridePendingTransition(
										R.anim.translate_from_left_to_right_a,
										R.anim.translate_from_left_to_right_b);
							} else if (productIds.length == 1) {
								SupplierBean sb = new SupplierBean();
								sb.setProduct_id(productIds[0]);
								Intent intent = new Intent(
										FindSourcesActivity.this,
										GoodDetailsActivity.class);
								intent.putExtra("intent_company", sb);
								startActivity(intent);
								overridePendingTransition(
										R.anim.translate_from_left_to_right_a,
										R.anim.translate_from_left_to_right_b);
							}
						}
					}
				}
			});
			((MyViewPager) container).addView(convertView);
			// The page view itself is the key object, which is why isViewFromObject compares by
			// identity.
			return convertView;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((MyViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	private class mPics0ChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Every scroll callback sends message 2, which pushes the next auto-advance back by 3
			// seconds, so the banner does not jump while the user is swiping.
			autoPlayHandler.sendEmptyMessage(2);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			autoPlayHandler.sendEmptyMessage(2);
		}

		@Override
		public void onPageSelected(int position) {
			oldPosition = position;
			// The modulo keeps the index within the dot count; with getCount equal to that size,
			// position is already in range.
			View child = groupPoint.getChildAt(position
					% ZTT_ads_model.size());
			if (child instanceof RadioButton) {
				((RadioButton) child).setChecked(true);
			}
			autoPlayHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * 轮播图自动切换
	 */
	class AutoPlayHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 advances a page and re-queues itself, message 2 replaces any pending
			// advance with one 3 seconds later, and message 3 clears both kinds.
			switch (msg.what) {
			case 1:
				// Pending resets are dropped so that a queued message 2 does not cancel the
				// advance queued next.
				removeMessages(2);
				if (size != 0) {
					// Wraps to the first page after the last. For example, with size 4 and current
					// item 3, (3 + 1) % 4 = 0.
					mViewPager
							.setCurrentItem((mViewPager.getCurrentItem() + 1)
									% size);
				}

				// Re-queued even while size is 0, so the loop keeps ticking and starts advancing
				// once ads arrive.
				sendEmptyMessageDelayed(1, 3000);
				break;
			case 2:
				// Clears any pending advance and queues exactly one, so a burst of scroll events
				// leaves a single advance 3 seconds after the last one.
				removeMessages(1);
				sendEmptyMessageDelayed(1, 3000);
				break;
			case 3:
				if (hasMessages(2)) {
					removeMessages(2);
				}
				if (hasMessages(1)) {
					removeMessages(1);
				}
				break;
			}
		}
	};

	/**
	 * 加载头部小点
	 */
	private void addPointView(int count) {
		// Existing dots are removed first so that a repeated ad reply does not stack extra dots.
		groupPoint.removeAllViews();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				RadioButton radBtn = new RadioButton(this);
				radBtn.setClickable(false);
				// Each dot is a non-clickable 16dp square with a 5dp left margin, converted to
				// pixels through MTool.
				int scale = MTool.convertDipOrPx(this, 16);
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
						scale, scale);
				radBtn.setButtonDrawable(R.drawable.page_control_sel);
				int pading = MTool.convertDipOrPx(this, 5);
				params.setMargins(pading, 0, 0, 0);
				groupPoint.addView(radBtn, params);
			}
		}
		// The first dot is checked to match page 0, which the pager shows right after its adapter
		// is set.
		View v = groupPoint.getChildAt(0);
		((RadioButton) v).setChecked(true);
	}

	/**
	 * Callback from MyViewPager, registered in init. The body is empty, so it has no effect here.
	 */
	@Override
	public void onShow(boolean isMenu) {
	}
}
