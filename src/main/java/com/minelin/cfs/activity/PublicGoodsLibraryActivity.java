/*
 * Shows a paged, searchable list of public product entries and lets the user pick one. Each query
 * goes through SelectBaseProductPublic, which waits for NotificationService.preProccess and then
 * sends a JSON request over the XMPP manager. The reply comes back later as a broadcast caught by
 * the inner receiver, which appends rows and advances pageNo. Pull-down, the all-goods button,
 * search and category results reset pageNo, classId and the entity list before a fresh query,
 * while pull-up reuses them to fetch the next page. Tapping a row, when the activity was opened
 * with flag "add", either opens the add-commodity screen or returns the entity as the result,
 * depending on the stored flow.
 */
package com.minelin.cfs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorbebex.cy.bean.base.BaseProductPublicEntity;
import cn.dorbebex.cy.bean.comm.CommPacket;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.minelin.cfs.R;
import com.minelin.cfs.utils.MTool;
import com.minelin.cfs.widget.ClearEditText;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.util.List;

/**
 * Logging throughout uses the tag field that this class does not declare itself.
 */
public class PublicGoodsLibraryActivity extends BaseFlingRightActivity {

	private PullToRefreshListView mPullToRefreshListView = null;

	private ListView lv;
	private LibraryAdapter lAdapter;

	/**
	 * Next page to request, starting at 1. It is incremented only when a reply carries at least
	 * one item, so after pages 1 and 2 have arrived it is 3 and a pull-up asks for page 3.
	 */
	private int pageNo = 1;
	private int pageSize = 20;
	/**
	 * Category filter chosen in PublicGoodKind; null means no category is put on the request.
	 */
	private String classId = null;
	/**
	 * Null until the first non-empty reply, whose list becomes the adapter's backing list. Later
	 * pages are appended to this same list object, and resets clear it rather than replace it, so
	 * the adapter keeps seeing the current rows.
	 */
	private List<BaseProductPublicEntity> BaseProductPublicEntityList = null;

	ImageLoader specitalImageLoader = null;
	DisplayImageOptions options = null;

	private Boolean isContent = true;// 当前类生命周期标志

	private PublicGoodsLibraryActivityReceiver receiver = null;

	private ClearEditText cet_edit;
	private TextView tv_all_goods;
	private TextView tv_search;
	/**
	 * Holds the ChooseWhichOne value from the sp preferences; "A" or "B" decides what a row tap
	 * does.
	 */
	private String chooseFlow;// 选择哪个流程
	private View loadingView;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is rebuilt with one action item whose custom view holds the category link.
		menu.clear();

		View view = LayoutInflater.from(this).inflate(R.layout.new_kind, null);

		TextView tv_kind = (TextView) view.findViewById(R.id.tv_kind);

		tv_kind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 跳转到商品分类界面
				Intent intent = new Intent(PublicGoodsLibraryActivity.this, PublicGoodKind.class);
				intent.putExtra("flag", "add");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The request code 5785 must match the case in onActivityResult that applies the
				// chosen category.
				startActivityForResult(intent, 5785);
				overridePendingTransition(R.anim.translate_from_left_to_right_a,
						R.anim.translate_from_left_to_right_b);
			}
		});

		// add----》按钮
		menu.add(Menu.NONE, 1, 1, "").setActionView(view).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("商品库");
		// 设置icon
		getSupportActionBar().setIcon(R.drawable.holder_s);
		setContentView(R.layout.public_goods_library_list);

		specitalImageLoader = ImageLoader.getInstance();
		initImageLoaderOptions();
		init();
		// 下拉刷新
		initPullRefreshListView();
		bindlistener();

		// On a fresh instance the list is still null, so the first query starts at page 1 with no
		// keyword and no category.
		if (BaseProductPublicEntityList != null) {
			BaseProductPublicEntityList.clear();
		}

		SelectBaseProductPublic(null, null);

		// 获取是哪个流程
		SharedPreferences globalSp = getSharedPreferences("sp", Context.MODE_PRIVATE);
		chooseFlow = globalSp.getString("ChooseWhichOne", "");

		startReceiver();
	}

	/**
	 * All three placeholder cases share one drawable. Because the builder keeps only the last
	 * displayer set, the simple displayer replaces the fade-in one.
	 */
	private void initImageLoaderOptions() {
		options = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showStubImage(R.drawable.no_image_1)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.no_image_1)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.no_image_1)
				// 设置加载前重置视图
				.resetViewBeforeLoading()
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory()
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc()
				// 设置图片缩放类型
				.imageScaleType(ImageScaleType.EXACTLY)
				// 设置图片的解码类型
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片淡入的时间
				.displayer(new FadeInBitmapDisplayer(300)).displayer(new SimpleBitmapDisplayer()).build();
	}

	private void init() {

		loadingView = findViewById(R.id.loading_view);

		cet_edit = (ClearEditText) findViewById(R.id.cet_edit);

		tv_all_goods = (TextView) findViewById(R.id.tv_all_goods);
		tv_search = (TextView) findViewById(R.id.tv_search);
	}

	private void initPullRefreshListView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(android.R.id.list);
		// Mode BOTH enables pull-down to reload from page 1 and pull-up to load the next page.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		lv = mPullToRefreshListView.getRefreshableView();

		// Set a listener to be invoked when the list should be refreshed.
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.d(tag, ":::: onRefresh");

				// Pull-down resets to page 1 and empties the list so the reply replaces the rows,
				// keeping the current search text and category.
				if (PullToRefreshBase.Mode.PULL_FROM_START == refreshView.getCurrentMode()) {
					// 下拉
					pageNo = 1;

					if (BaseProductPublicEntityList != null) {
						BaseProductPublicEntityList.clear();
					}

					// A non-blank trimmed search text is sent as the keyword, otherwise only the
					// category applies. Pull-up below does the same without resetting pageNo, so
					// it asks for the page after the last one received.
					if (!TextUtils.isEmpty(cet_edit.getText().toString().trim())) {
						SelectBaseProductPublic(cet_edit.getText().toString().trim(), classId);
					} else {
						SelectBaseProductPublic(null, classId);
					}

				} else if (PullToRefreshBase.Mode.PULL_FROM_END == refreshView.getCurrentMode()) {
					// 上拉
					if (!TextUtils.isEmpty(cet_edit.getText().toString().trim())) {
						SelectBaseProductPublic(cet_edit.getText().toString().trim(), classId);
					} else {
						SelectBaseProductPublic(null, classId);
					}
				}
			}
		});

		// Add an end-of-list listener
		mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Reaching the end only logs; more rows load only through the pull-up gesture.
				Log.v(tag, "End of List!");
			}
		});

	}

	private void bindlistener() {
		// 全部
		tv_all_goods.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 关闭输入框
				MTool.closeKeyboard(PublicGoodsLibraryActivity.this, cet_edit.getWindowToken());

				// Showing all goods drops both keyword and category and restarts from page 1. The
				// button stays disabled until a reply or a failure re-enables it.
				pageNo = 1;
				if (BaseProductPublicEntityList != null) {
					BaseProductPublicEntityList.clear();
				}
				if (lAdapter != null) {
					lAdapter.notifyDataSetChanged();
				}
				cet_edit.setText("");
				classId = null;
				// 设置enabled
				tv_all_goods.setEnabled(false);
				SelectBaseProductPublic(null, null);

			}
		});
		// 搜索
		tv_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = cet_edit.getText().toString().trim();

				// A blank entry only shows a prompt toast and sends no request.
				if (str == null || "".equals(str)) {
					Toast.makeText(PublicGoodsLibraryActivity.this, "请您输入商品名称", Toast.LENGTH_SHORT).show();
				} else {
					// 关闭输入框
					MTool.closeKeyboard(PublicGoodsLibraryActivity.this, cet_edit.getWindowToken());
					// A new search restarts paging but keeps the current category, so results are
					// filtered by both.
					pageNo = 1;

					if (BaseProductPublicEntityList != null) {
						BaseProductPublicEntityList.clear();
					}
					if (lAdapter != null) {
						lAdapter.notifyDataSetChanged();
					}

					tv_all_goods.setEnabled(false);
					SelectBaseProductPublic(cet_edit.getText().toString().trim(), classId);

				}

			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		Log.i(tag, "onResume");
		// Marks the activity as being in the foreground.
		isContent = true;
		super.onResume();
	}

	@Override
	public void onPause() {
		Log.i(tag, "onPause");
		isContent = false;
		super.onPause();
	}

	@Override
	public void onDestroy() {
		Log.i(tag, "onDestroy...");
		// Unregistering pairs with startReceiver in onCreate, so replies are no longer handled
		// once the activity is destroyed.
		stopReceiver();
		super.onDestroy();
	}

	/**
	 * 请求商品信息列表
	 */
	private void SelectBaseProductPublic(final String keyword, final String classId) {

		// The loading view appears only for the first page; later pages rely on the pull-up
		// indicator.
		if (pageNo <= 1) {
			loadingView.setVisibility(View.VISIBLE);
		}

		// Runs after NotificationService.preProccess finishes. Success builds and sends the
		// request; failure shows a toast, hides the loading view, ends the refresh gesture and
		// re-enables the all-goods button so the user can retry.
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {

				BaseProductPublicEntity bppe = new BaseProductPublicEntity();

				try {
					// pageNo is read when the request is built here, not when
					// SelectBaseProductPublic is called.
					bppe.setPageIndex(pageNo);
					bppe.setPageSize(pageSize);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// A blank keyword or null category is left off the entity.
				if (!TextUtils.isEmpty(keyword)) {
					bppe.setFull_name(keyword);
				}
				if (classId != null)
					bppe.setProduct_category_public(classId);

				// The entity is serialized to JSON and carried as a string in the packet's
				// svcCont, and the packet is then serialized itself. The receiver unpacks the
				// reply in the same two steps.
				CommPacket aCommPacket = new CommPacket();
				aCommPacket.setSvcCont(new Gson().toJson(bppe));
				String jsonString = new Gson().toJson(aCommPacket);

				// The reply arrives as the SELECTBASEPRODUCTPUBLIC_BACK_ACTION broadcast handled
				// by PublicGoodsLibraryActivityReceiver.
				NotificationService.getmXMPPManager().requestServerData(jsonString, "SelectBaseProductPublic");
			}

			@Override
			public void preProccessFailed(int failType) {

				switch (failType) {
				case PreProccessListener.NETWORK_FAILED:
					Toast.makeText(getApplicationContext(), R.string.network_conn_failed, Toast.LENGTH_SHORT).show();
					break;
				case PreProccessListener.LOGIN_FAILED:
					Toast.makeText(getApplicationContext(), R.string.xmpp_login_failed, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
				mPullToRefreshListView.onRefreshComplete();
				tv_all_goods.setEnabled(true);

			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(PublicGoodsLibraryActivity.this, mPreProccessListener);

	}

	/**
	 * 注册广播接收器
	 */
	protected void startReceiver() {
		// Registers only once. The filter matches the reply action, and TagUtil.BACK_PERMISSION is
		// the permission a sender must hold to deliver it.
		if (receiver == null) {
			try {
				// 注册广播
				IntentFilter filter = new IntentFilter("com.minelin.cfs.SELECTBASEPRODUCTPUBLIC_BACK_ACTION");
				receiver = new PublicGoodsLibraryActivityReceiver();
				registerReceiver(receiver, filter, TagUtil.BACK_PERMISSION, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 注销广播接收器
	 */
	protected void stopReceiver() {
		if (receiver != null) {
			try {
				// An exception here, such as for a receiver that is no longer registered, is
				// printed rather than thrown.
				unregisterReceiver(receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		System.out.println("-------------xxxxxxxxxxxxxxxxxxxxxx-------------new_c_name");
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case 5785:
			if (resultCode == RESULT_OK) {
				// A category result replaces the filter and reloads from page 1 without a keyword,
				// even if search text remains in the box.
				classId = intent.getStringExtra("sort_id");
				if (BaseProductPublicEntityList != null) {
					BaseProductPublicEntityList.clear();
				}
				if (lAdapter != null) {
					lAdapter.notifyDataSetChanged();
				}
				pageNo = 1;
				SelectBaseProductPublic(null, classId);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * For the reply action it first ends the loading state and re-enables the all-goods button.
	 * Only then, on ResultCode "1" and a successful packet, it either appends the page or, on the
	 * first non-empty reply, creates the list and adapter.
	 */
	public class PublicGoodsLibraryActivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			Gson gson = new Gson();
			String code = intent.getStringExtra("ResultCode");

			Log.v(tag, "code:" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());

			try {
				// Responses are handled even while the activity is paused, so the loading view is
				// hidden and the refresh gesture ends.
				if ("com.minelin.cfs.SELECTBASEPRODUCTPUBLIC_BACK_ACTION".equals(intent.getAction())) {
					loadingView.setVisibility(View.GONE);

					mPullToRefreshListView.onRefreshComplete();
					tv_all_goods.setEnabled(true);
					// Any other ResultCode only leaves the loading state cleared, and no rows
					// change.
					if ("1".equals(code)) {
						if (intent.getSerializableExtra("SELECTBASEPRODUCTPUBLIC_RESPONSE_MODEL") != null) {
							CommPacket aCommPacket = gson.fromJson(
									intent.getStringExtra("SELECTBASEPRODUCTPUBLIC_RESPONSE_MODEL"),
									CommPacket.class);

							if ("1".equals(aCommPacket.getIsSuccess())) {
								// Both buttons are also re-enabled when the server reports
								// success.
								if (!tv_all_goods.isEnabled())
									tv_all_goods.setEnabled(true);
								if (!tv_search.isEnabled())
									tv_search.setEnabled(true);

								// svcCont holds a JSON array, decoded into a list of entities
								// through a TypeToken.
								List<BaseProductPublicEntity> model = gson.fromJson(aCommPacket.getSvcCont(),
										new TypeToken<List<BaseProductPublicEntity>>() {
										}.getType());

								// Example: a first reply of 20 items creates the list and adapter
								// and moves pageNo from 1 to 2. The next pull-up appends page 2
								// and moves it to 3. An empty reply leaves pageNo unchanged.
								if (model != null && model.size() > 0) {
									// 实例化数据
									if (BaseProductPublicEntityList != null) {
										BaseProductPublicEntityList.addAll(model);
										if (lAdapter != null) {
											lAdapter.notifyDataSetChanged();
										}
										pageNo++;
									} else {
										// 初始化数据
										BaseProductPublicEntityList = model;
										bindAdapterData(BaseProductPublicEntityList);
										pageNo++;
									}
								} else {

									if ("SERVER_RESPONSE_ERROR".equals(code)) {
										if (loadingView != null) {
											loadingView.setVisibility(View.GONE);
										}
										Toast.makeText(getApplicationContext(),
												getString(R.string.server_response_code_error), Toast.LENGTH_SHORT)
												.show();
									} else {
										// pageNo above 1 means earlier pages already arrived, so
										// an empty reply is reported as the end of the list rather
										// than as no data.
										if (pageNo > 1) {
											Toast.makeText(getApplicationContext(), "已加载到底部",
													Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(getApplicationContext(), "未加载到数据",
													Toast.LENGTH_SHORT).show();
										}
									}

								}

							}
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 绑定适配器数据
	 * 
	 * @param mSupplierBean
	 */
	private void bindAdapterData(List<BaseProductPublicEntity> mSupplierBean) {
		// The adapter wraps the given list object itself, which is why later pages are added to
		// that list instead of rebinding.
		try {
			lAdapter = new LibraryAdapter(PublicGoodsLibraryActivity.this, mSupplierBean);
			lv.setAdapter(lAdapter);
			lAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each row shows the entry's small image, name and formatted price. A preview button opens
	 * CommodityPreviewActivity, and a tap on the row selects the entity.
	 */
	class LibraryAdapter extends BaseAdapter {
		List<BaseProductPublicEntity> mSupplierBean;
		private Context ctx;
		private LayoutInflater inflater;

		public LibraryAdapter(Context ctx, List<BaseProductPublicEntity> mSupplierBean) {
			this.ctx = ctx;
			this.mSupplierBean = mSupplierBean;
			inflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return mSupplierBean.size();
		}

		@Override
		public Object getItem(int position) {
			return mSupplierBean.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// New rows inflate the item layout and cache their views in a ViewHolder tag; recycled
			// rows reuse that holder.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.public_goods_library_item, null);
				holder = new ViewHolder();
				holder.iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tv_yulan = (Button) convertView.findViewById(R.id.tv_yulan);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final BaseProductPublicEntity entity = mSupplierBean.get(position);
			if (entity != null) {
				if (!TextUtils.isEmpty(entity.getImage_small())) {
					ImageLoader.getInstance().displayImage(entity.getImage_small(), holder.iv_goods);
				} else {
					ImageLoader.getInstance().displayImage("", holder.iv_goods);
				}
				holder.name.setText(entity.getFull_name());
				// The price is turned into a string and formatted by MTool.doubleFormat before the
				// currency prefix is added.
				holder.tv_price.setText("单价(元):￥"
						+ MTool.doubleFormat(String.valueOf(entity.getPrice())));

			}
			// Both listeners are set again on every call because a recycled row must act on the
			// entity at its current position.
			holder.tv_yulan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 商品预览
					Intent intent = new Intent(PublicGoodsLibraryActivity.this, CommodityPreviewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("BaseProductPublicEntity", entity);
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.translate_from_left_to_right_a,
							R.anim.translate_from_left_to_right_b);

				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (lAdapter == null || entity == null) {
						return;
					}

					// 判断是否是新增商品来的
					String flag = getIntent().getStringExtra("flag");
					// Selection acts only when the activity was opened with flag "add"; otherwise
					// a tap does nothing.
					if (flag != null && !"".equals(flag) && "add".equals(flag)) {

						// Flow B opens AddNewCommodityActivity with the entity and closes this
						// screen. Flow A returns the entity to the caller with RESULT_OK. Any
						// other flow value does nothing.
						if (chooseFlow.equals("B")) {
							// 选择的是B流程
							Log.e("flowtag", "订单管理选择的流程是B流程");
							Intent nextIntent = new Intent();
							nextIntent.setClass(PublicGoodsLibraryActivity.this, AddNewCommodityActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("BaseProductPublicEntity", entity);
							nextIntent.putExtras(bundle);
							startActivity(nextIntent);
							finish();
						} else if (chooseFlow.equals("A")) {
							// 选择的是A流程
							Log.e("flowtag", "订单管理选择的流程是A流程");
							Intent nextIntent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putSerializable("BaseProductPublicEntity", entity);
							nextIntent.putExtras(bundle);
							setResult(RESULT_OK, nextIntent);
							finish();
						}
					}
				}
			});

			return convertView;
		}

		private class ViewHolder {

			private ImageView iv_goods;
			private TextView name;
			private TextView tv_price;
			public Button tv_yulan;
		}
	}

}
