/*
 * Lists supplier goods from the shop's goods library, one page at a time, and opens the detail
 * screen for the row the user taps. Every load goes through QuerySupplierProduct, which sends the
 * shop id, page number, page size and an optional name keyword over the XMPP connection. The
 * result comes back as a broadcast that MyReceiver parses and appends to SupplierBeanmList. That
 * list is the same object the adapter reads, so pageNo and the list must be reset together before
 * each fresh search, as onStart, pull-down and the two buttons do.
 */
package com.minelin.cfs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorbebex.cy.bean.comm.CommPacket;
import cn.dorbebex.cy.bean.entity.SupplierBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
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
 * 商品库中的货源
 *
 */
public class GoodsLibraryActivity extends BaseFlingRightActivity
{

	/** pullfrush */
	private PullToRefreshListView mPullToRefreshListView = null;
	/**
	 * Stays null until the first non-empty page reaches bindAdapterData, which is why every
	 * notifyDataSetChanged call is guarded.
	 */
	private LibraryAdapter lAdapter;
	private View loadingView;

	/** 初始加载页码 */
	private int pageNo = 0;
	/** 加载大小 */
	private int pageSize = 10;
	/**
	 * True only between onResume and onPause, and the receiver ignores both reply actions outside
	 * that window.
	 */
	private Boolean isContent;
	/**
	 * Null until the first non-empty page, then shared by reference with lAdapter, so clear() and
	 * addAll() here change what the list shows.
	 */
	private List<SupplierBean> SupplierBeanmList = null;
	private ListView lv;
	
	private ClearEditText cet_edit;
	private TextView tv_all_goods;
	private TextView tv_search;

	/** 图片加载 */
	ImageLoader specitalImageLoader = null;
	DisplayImageOptions options = null;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so replies are received for the whole
	 * life of the activity but only acted on while isContent is true.
	 */
	private MyReceiver receiver = null;

	/**
	 * Views are looked up in init before the pull list and listeners touch them, and the receiver
	 * is registered last; the first query is sent from onStart, not from here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getSupportActionBar().setTitle("请选择商品库中的货源");
		setContentView(R.layout.goods_library_list);

		specitalImageLoader = ImageLoader.getInstance();

		initImageLoaderOptions();

		init();

		initPullRefreshListView();

		bindlistener();

		startReceiver();
	}

	private void initImageLoaderOptions()
	{
		// The same placeholder covers loading, empty URL and failure, and images are cached in
		// memory and on disc as RGB_565 to halve bitmap memory.
		options = new DisplayImageOptions.Builder()

		.showStubImage(R.drawable.no_image_1)
		.showImageForEmptyUri(R.drawable.no_image_1)
		.showImageOnFail(R.drawable.no_image_1)

		.resetViewBeforeLoading().cacheInMemory().cacheOnDisc()

		.imageScaleType(ImageScaleType.EXACTLY)

		.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300))

		.displayer(new SimpleBitmapDisplayer()).build();

	}

	private void init()
	{
		loadingView = findViewById(R.id.loading_view);
		cet_edit    = (ClearEditText) findViewById(R.id.cet_edit);
		tv_all_goods= (TextView) findViewById(R.id.tv_all_goods);
		tv_search   = (TextView) findViewById(R.id.tv_search);
	}

	/**
	 * 上拉下拉listview
	 */
	private void initPullRefreshListView()
	{
		mPullToRefreshListView = (PullToRefreshListView) findViewById(android.R.id.list);

		// BOTH enables pull-down to reload from page 0 and pull-up to fetch the next page.
		mPullToRefreshListView.setMode(Mode.BOTH);
		lv = mPullToRefreshListView.getRefreshableView();

		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>()
		{
			// 上拉 下拉
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				Log.d(tag, ":::: onRefresh");

				// Pull-down restarts paging: pageNo goes back to 0 and the shared list is emptied
				// so the next reply refills it from the top.
				if (Mode.PULL_FROM_START == refreshView.getCurrentMode())
				{
					// 下拉刷新
					pageNo = 0;
					if (SupplierBeanmList != null)
					{
						SupplierBeanmList.clear();
						if (lAdapter != null)
						{
							lAdapter.notifyDataSetChanged();
						}
					}
					// The current box text is reused so a refresh keeps an active search; a blank
					// box queries all goods.
					if(!TextUtils.isEmpty(cet_edit.getText().toString().trim())){
						QuerySupplierProduct(cet_edit.getText().toString().trim());
					}else{
						QuerySupplierProduct(null);
					}

				} else if (Mode.PULL_FROM_END == refreshView.getCurrentMode())
				{
					// 上拉加载更多
					if(!TextUtils.isEmpty(cet_edit.getText().toString().trim())){
						// pageNo is left as the receiver advanced it, so this asks for the page
						// after the last one received; e.g. after two pages, pageIndex 2 is sent.
						QuerySupplierProduct(cet_edit.getText().toString().trim());
					}else{
						QuerySupplierProduct(null);
					}
				}
			}
		});
		mPullToRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener()
		{
			@Override
			public void onLastItemVisible()
			{
				Log.v(tag, "End of List!");
			}
		});

	}
	
	private void bindlistener(){
		//全部商品
		tv_all_goods.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//1.关闭软键盘
				MTool.closeKeyboard(GoodsLibraryActivity.this, cet_edit.getWindowToken());
				// The box is cleared as well, so later pull-to-refresh actions also query without
				// a keyword.
				pageNo=0;
				if(SupplierBeanmList!=null){
					SupplierBeanmList.clear();
					if(lAdapter!=null){
						lAdapter.notifyDataSetChanged();
					}
				}
				cet_edit.setText("");
				//2.请求接口数据
				QuerySupplierProduct(null);
			}
		});
		//关键字搜索
		tv_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyword=cet_edit.getText().toString().trim();
				// A blank keyword only shows a hint and sends nothing, leaving the current list
				// and pageNo untouched.
				if(keyword==null || "".equals(keyword)){
					Toast.makeText(GoodsLibraryActivity.this, "请您输入商品名称", Toast.LENGTH_SHORT).show();
				}else{
					//1.关闭软键盘
					MTool.closeKeyboard(GoodsLibraryActivity.this, cet_edit.getWindowToken());
					pageNo=0;
					if(SupplierBeanmList!=null){
						SupplierBeanmList.clear();
						if(lAdapter!=null){
							lAdapter.notifyDataSetChanged();
						}
					}
					//2.请求接口数据
					QuerySupplierProduct(cet_edit.getText().toString().trim());
				}
			}
		});
	}

	@Override
	public void onStart()
	{
		// Runs each time the activity becomes visible again, for example when returning from the
		// detail screen. It reloads page 0 without a keyword even if the search box still holds
		// text.
		if (SupplierBeanmList != null)
		{
			SupplierBeanmList.clear();
			if (lAdapter != null)
			{
				lAdapter.notifyDataSetChanged();
			}
		}
		pageNo=0;
		QuerySupplierProduct(null);
		super.onStart();
	}

	@Override
	public void onResume()
	{
		Log.i(tag, "onResume");
		// Set before super.onResume so replies that arrive once the screen is active are handled.
		isContent = true;

		super.onResume();
	}

	@Override
	public void onPause()
	{
		Log.i(tag, "onPause");
		isContent = false;
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		Log.i(tag, "onDestroy...");

		stopReceiver();
		super.onDestroy();
	}

	/**
	 * 查询货源
	 * @param full_name 关键字
	 */
	private void QuerySupplierProduct(final String full_name)
	{
		// The full loading view is shown while pageNo is 0 or 1; after two pages have arrived
		// (pageNo 2), a pull-up shows only the pull indicator.
		if (pageNo <= 1)
		{
			loadingView.setVisibility(View.VISIBLE);
		}
		PreProccessListener mPreProccessListener = new PreProccessListener()
		{

			@Override
			public void preProccessDone()
			{

				// Request body: shop id from the login result, pageIndex equal to pageNo, pageSize
				// 10, and full_name only when a keyword was given.
				SupplierBean mSupplierBean = new SupplierBean();
				
				// If the login lookup throws, the page setters after it are skipped, but the
				// request is still built and sent below.
				try
				{
					mSupplierBean.setCompany_id(MyApplication.getInstance()
							.getLoginResult().getShopId());
					
					mSupplierBean.setPageIndex(pageNo);
					mSupplierBean.setPageSize(pageSize);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				if(!TextUtils.isEmpty(full_name)){
					mSupplierBean.setFull_name(full_name);
				}

				// 报文
				CommPacket aCommPacket = new CommPacket();
				// The bean is serialised to JSON inside svcCont, and the whole packet is
				// serialised again as the message text.
				aCommPacket.setSvcCont(new Gson().toJson(mSupplierBean));

				String jsonString = new Gson().toJson(aCommPacket);

				// Fire-and-forget: the reply is delivered later as a broadcast handled by
				// MyReceiver, which hides the loading view and ends the refresh.
				NotificationService.getmXMPPManager().requestServerData(
						jsonString, "QuerySupplierProductWithSpe");	
			}

			@Override
			public void preProccessFailed(int failType)
			{
				// Only network and login failures get a message; any other type just falls through
				// to the cleanup below.
				switch (failType)
				{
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

				// 进度条
				if (loadingView != null)
				{
					loadingView.setVisibility(View.GONE);
				}
				// Without this the pull indicator would keep spinning, since no reply broadcast
				// will arrive for a request that was never sent.
				mPullToRefreshListView.onRefreshComplete();
			}

		};

		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}

	/**
	 * 启动广播接收
	 * 
	 */
	protected void startReceiver()
	{
		if (receiver == null)
		{
			try
			{
				IntentFilter localIntentFilter = new IntentFilter();
				localIntentFilter.addAction("com.minelin.cfs.QUERYSUPPLIERPRODUCT_BACK_ACTION");
				localIntentFilter.addAction("com.minelin.cfs.QUERYSUPPLIERPRODUCTWITHSPE_BACK_ACTION");
				receiver = new MyReceiver();
				// Registered with TagUtil.BACK_PERMISSION, so only senders holding that permission
				// can deliver these actions.
				registerReceiver(receiver, localIntentFilter, TagUtil.BACK_PERMISSION, null);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 关闭广播
	 * 
	 */
	protected void stopReceiver()
	{
		if (receiver != null)
		{
			try
			{
				unregisterReceiver(receiver);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * 绑定数据
	 */
	private void bindAdapterData(List<SupplierBean> mSupplierBean)
	{
		try
		{
			// Called only for the first non-empty page; later pages are appended to the same list
			// and only notify this adapter.
			lAdapter = new LibraryAdapter(this, mSupplierBean);

			lv.setAdapter(lAdapter);

			lAdapter.notifyDataSetChanged();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 自定义Adapter
	 */
	class LibraryAdapter extends BaseAdapter
	{
		private Context ctx;
		private LayoutInflater inflater;
		List<SupplierBean> mSupplierBean;

		public LibraryAdapter(Context ctx, List<SupplierBean> mSupplierBean)
		{
			this.ctx = ctx;
			this.mSupplierBean = mSupplierBean;
			inflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount()
		{
			return mSupplierBean.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mSupplierBean.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				// Row views are inflated once and their children cached in a ViewHolder tag, so
				// recycled rows skip the findViewById lookups.
				convertView = inflater.inflate(R.layout.goods_library_item, null);
				holder = new ViewHolder();

				holder.iv_goods=(ImageView) convertView.findViewById(R.id.iv_goods);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tv_ku = (TextView) convertView.findViewById(R.id.tv_ku);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			final SupplierBean cr = mSupplierBean.get(position);
			if (cr != null)
			{
				// Only a non-empty thumbnail URL is loaded with the placeholder options; otherwise
				// the loader is called with an empty URL and its default options.
				if(!TextUtils.isEmpty(cr.getMin_image())){
					ImageLoader.getInstance().displayImage(cr.getMin_image(),
							holder.iv_goods, options);
				}else{
					ImageLoader.getInstance().displayImage("",holder.iv_goods);
				}
				
				holder.name.setText(cr.getFull_name());
				holder.tv_price.setText("单价(元):￥"+MTool.doubleFormat(String.valueOf(cr.getPrice())));
				// A null stock is shown as 0, e.g. "库存:0件".
				holder.tv_ku.setText("库存:"+(cr.getStock()==null?"0":cr.getStock())+"件");
			}

			// The listener is replaced on every bind so a recycled row opens the bean for its
			// current position, passed to AddNewGoodsDetails as the "supplierBean" extra.
			convertView.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (lAdapter != null && cr != null)
					{
						Intent intent = new Intent();
						intent.setClass(GoodsLibraryActivity.this, AddNewGoodsDetails.class);
						intent.putExtra("supplierBean", cr);
						startActivity(intent);
						overridePendingTransition(
								R.anim.translate_from_left_to_right_a,
								R.anim.translate_from_left_to_right_b);
					}
				}
			});

			return convertView;
		}

		private class ViewHolder
		{
			private ImageView iv_goods;
			private TextView name;
			private TextView tv_price;
			private TextView tv_ku;
		}
	}

	/**
	 * Handles both reply actions the same way; they differ only in the extra key holding the
	 * packet JSON.
	 */
	public class MyReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			try
			{
				String code     = null;
				Gson gson       = null;
				CommPacket aCommPacket = null;
				// 查询货源
				if ("com.minelin.cfs.QUERYSUPPLIERPRODUCT_BACK_ACTION".equals(intent.getAction())
						&& isContent)
				{
					gson = new Gson();

					// The loading view and the pull indicator are cleared for every reply while
					// active, whatever its result code.
					loadingView.setVisibility(View.GONE);

					mPullToRefreshListView.onRefreshComplete();

					code = intent.getStringExtra("ResultCode");

					// A ResultCode other than "1" leaves the list and pageNo unchanged.
					if (!"1".equals(code))
					{

					} else if (intent.getSerializableExtra("QUERYSUPPLIERPRODUCT_RESPONSE_MODEL") != null)
					{
						// The extra is a JSON CommPacket; isSuccess must be "1", and svcCont is
						// then parsed as a JSON array of SupplierBean.
						aCommPacket = gson.fromJson(intent.getStringExtra("QUERYSUPPLIERPRODUCT_RESPONSE_MODEL"), CommPacket.class);

						if ("1".equals(aCommPacket.getIsSuccess()))
						{
							List<SupplierBean> model = gson.fromJson(aCommPacket.getSvcCont(),
									new TypeToken<List<SupplierBean>>() { }.getType());
							if (model != null && model.size() > 0)
							{
								// Later pages are appended in place; the first non-empty page
								// becomes the list itself and creates the adapter.
								if (SupplierBeanmList != null)
								{
									SupplierBeanmList.addAll(model);
									if(lAdapter!=null){
										lAdapter.notifyDataSetChanged();
									}
									// pageNo advances only for non-empty pages, so it counts the
									// pages shown since the last reset; e.g. two replies of 10 and
									// 4 items leave it at 2.
									pageNo=pageNo+1;
								} else
								{
									SupplierBeanmList = model;
									bindAdapterData(SupplierBeanmList);
									pageNo=pageNo+1;
								}
							} else
							{
								if ("SERVER_RESPONSE_ERROR".equals(code))
								{
									// 进度条
									if (loadingView != null)
									{
										loadingView.setVisibility(View.GONE);
									}

									Toast.makeText(getApplicationContext(), getString(R.string.server_response_code_error), Toast.LENGTH_SHORT).show();
								} else
								{
									// pageNo counts the pages already received, so 0 gives
									// the no-data message and 1 or more gives the end-of-list
									// message.
									if (pageNo > 0)
									{
										Toast.makeText(getApplicationContext(), "已加载到底部", Toast.LENGTH_SHORT).show();
									} else
									{
										Toast.makeText(getApplicationContext(), "未加载到数据", Toast.LENGTH_SHORT).show();
									}
								}
							}
						}
					}
				}
				
				// 查询货源
				if ("com.minelin.cfs.QUERYSUPPLIERPRODUCTWITHSPE_BACK_ACTION".equals(intent.getAction())
						&& isContent)
				{
					gson = new Gson();

					loadingView.setVisibility(View.GONE);

					mPullToRefreshListView.onRefreshComplete();

					code = intent.getStringExtra("ResultCode");

					if (!"1".equals(code))
					{

					} else if (intent.getSerializableExtra("QUERYSUPPLIERPRODUCTWITHSPE_RESPONSE_MODEL") != null)
					{
						aCommPacket = gson.fromJson(intent.getStringExtra("QUERYSUPPLIERPRODUCTWITHSPE_RESPONSE_MODEL"), CommPacket.class);
						
						if ("1".equals(aCommPacket.getIsSuccess()))
						{
							List<SupplierBean> model = gson.fromJson(aCommPacket.getSvcCont(),
									new TypeToken<List<SupplierBean>>() { }.getType());
							if (model != null && model.size() > 0)
							{
								if (SupplierBeanmList != null)
								{
									SupplierBeanmList.addAll(model);
									if(lAdapter!=null){
										lAdapter.notifyDataSetChanged();
									}
									pageNo=pageNo+1;
								} else
								{
									SupplierBeanmList = model;
									bindAdapterData(SupplierBeanmList);
									pageNo=pageNo+1;	
								}
							} else
							{
								if ("SERVER_RESPONSE_ERROR".equals(code))
								{
									// 进度条
									if (loadingView != null)
									{
										loadingView.setVisibility(View.GONE);
									}

									Toast.makeText(getApplicationContext(), getString(R.string.server_response_code_error), Toast.LENGTH_SHORT).show();
								} else
								{
									if (pageNo > 0)
									{
										Toast.makeText(getApplicationContext(), "已加载到底部", Toast.LENGTH_SHORT).show();
									} else
									{
										Toast.makeText(getApplicationContext(), "未加载到数据", Toast.LENGTH_SHORT).show();
									}
								}
							}
						}
					}
				}

			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}

}
