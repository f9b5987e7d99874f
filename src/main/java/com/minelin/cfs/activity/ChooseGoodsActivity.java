/*
 * Searches supplier goods by keyword and/or category, shows the results as a paged list, and lets
 * the user add an item to their shelf or to the shopping cart. Each action is sent as JSON through
 * NotificationService's XMPP manager once NotificationService.preProccess reports ready. Replies
 * arrive later as broadcasts, which ChooseGoodsActivityBroadcastReceiver handles. The search
 * controls, pageIndex, goods_list and the adapter are shared state. Each search disables its
 * controls and resets paging. Each query reply re-enables the controls, and each non-empty page is
 * appended to the list and advances pageIndex by 20.
 */
package com.minelin.cfs.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorbebex.cy.bean.LoginResult;
import cn.dorbebex.cy.bean.comm.CommPacket;
import cn.dorbebex.cy.bean.entity.ShoppingCartParam;
import cn.dorbebex.cy.bean.entity.SupplierBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.minelin.cfs.R;
import com.minelin.cfs.callback.RespCallback;
import com.minelin.cfs.utils.IntentUtil;
import com.minelin.cfs.utils.MTool;
import com.minelin.cfs.widget.ClearEditText;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.util.List;

public class ChooseGoodsActivity extends BaseFlingRightActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle("找货源");
		supplierBean = new SupplierBean();
		getSupportActionBar().setTitle("找货源");
		setContentView(R.layout.choose_goods);
		specitalImageLoader = ImageLoader.getInstance();
		// init must run before click, because click attaches listeners to the views and radio
		// buttons that init looks up; the receiver is registered last.
		init();
		click();
		initPullRefreshListView();
		// Checked only by the pull-from-start branch; every other request reads the shop id from
		// MyApplication's login result instead.
		loginResult = (LoginResult) getIntent().getSerializableExtra(IntentUtil.LoginResult);
		startReceiver();
	}

	LoginResult loginResult;
	private GoodsAdapter goods_adapter;
	private List<SupplierBean> goods_list = null;
	/**
	 * Offset sent as the query's pageIndex: 0 for a new search, then raised by 20 after each
	 * non-empty page, so after two pages it is 40.
	 */
	private int pageIndex = 0;
	private int pageSize = 20;
	private ClearEditText cet_edit;
	private TextView tv_search;
	/**
	 * Category from the sort_id extra; once set it is carried into every later search and
	 * load-more query.
	 */
	private String classId = null;
	private String keyword = null;
	ImageLoader specitalImageLoader = null;
	/**
	 * Stays null here and is passed as-is to every displayImage call in the adapter.
	 */
	DisplayImageOptions options = null;

	/**
	 * Static and shared by every instance: set from the ticked radio button when the screen opens,
	 * and by the radio buttons to "1" or "2"; it is sent as findType on later queries.
	 */
	public static String RADIO = "1";
	@SuppressWarnings("unchecked")
	private void init() {
		// Shown only for add-to-cart; the cart broadcast or a preProccess failure in
		// addShoppingCart dismisses it.
		mDialog = new ProgressDialog(this);
		mDialog.setTitle("请等待");
		mDialog.setMessage("加载中，请等待...");
		mDialog.setIndeterminate(true);
		mDialog.setCancelable(true);
		//底部加入购物车
		bottomView = findViewById(R.id.bottom_layout);
		//加载中...
		loadingView = findViewById(R.id.loading_view);
		radioButton1 = (RadioButton) findViewById(R.id.radio0);
		radioButton2 = (RadioButton) findViewById(R.id.radio1);
		// Read from the layout's checked state before the extras below send their first query with
		// it.
		RADIO = radioButton2.isChecked() ? "2" : "1";
		cet_edit = (ClearEditText) findViewById(R.id.search_et);
		tv_search = (TextView) findViewById(R.id.tv_search);
		// A keyword extra starts a first-page search at once and fills the search box, so later
		// load-more requests, which read the box, repeat the same name.
		if(getIntent().getStringExtra("keyword") != null){
			keyword = getIntent().getStringExtra("keyword");
			SupplierBean sb = new SupplierBean();
			sb.setPageIndex(pageIndex);
			sb.setPageSize(pageSize);
			sb.setFull_name(keyword);
			sb.setFindType(RADIO);
			sb.setCompany_id(MyApplication.getInstance().getLoginResult().getShopId());
			QueryPublish(sb);
			cet_edit.setText(keyword);
		}
		
		// A sort_id extra sends a category query; if both extras are present, two first-page
		// queries are sent and each non-empty reply is appended to the list.
		if(getIntent().getStringExtra("sort_id") != null){
			classId = getIntent().getStringExtra("sort_id");
			SupplierBean sb = new SupplierBean();
			sb.setProduct_category(classId);
			sb.setPageIndex(pageIndex);
			sb.setFindType(RADIO);
			sb.setCompany_id(MyApplication.getInstance().getLoginResult().getShopId());
			sb.setPageSize(pageSize);
			QueryPublish(sb);
		}
	}
	private void click(){
		bottomView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChooseGoodsActivity.this, MyPackageActivity.class);
				// Shop id, name and bean come from the supplierBean field created in onCreate.
				intent.putExtra("shopID", supplierBean.getCompany_id());
				intent.putExtra("shopname", supplierBean.getCompany_name());
				intent.putExtra("intent_companybean", supplierBean);
				// With CLEAR_TOP, an existing MyPackageActivity in the task is brought forward and
				// the activities above it are finished.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.translate_from_left_to_right_a, 
			              R.anim.translate_from_left_to_right_b);
			}
		});
		
		radioButton1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button stays unclickable until a query response, or the
				// empty-input path in executeSearch, enables it again. This blocks repeat taps
				// while a search is running.
				radioButton1.setClickable(false);
				// Sets the shared findType before executeSearch builds its query from it.
				RADIO = "1";
				executeSearch();
			}
		});
		
		radioButton2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				radioButton2.setClickable(false);
				RADIO = "2";
				executeSearch();
			}
		});
		
		tv_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Greyed out and unclickable until the query reply broadcast, or the empty-input
				// branch below, restores it.
				tv_search.setBackgroundResource(R.drawable.black_side_box);
				tv_search.setClickable(false);
				
				// This local keyword shadows the field, which is not updated here; load-more reads
				// the edit box directly instead.
				String keyword = cet_edit.getText().toString().trim();
				if(keyword != null && !"".equals(keyword)){
					MTool.closeKeyboard(ChooseGoodsActivity.this, cet_edit.getWindowToken());
					// Offset reset and the list emptied in place, so the existing adapter stays
					// attached and the next reply appends to an empty list.
					pageIndex = 0;
					if (goods_list != null) {
						goods_list.clear();
					}
					if (goods_adapter != null) {
						goods_adapter.notifyDataSetChanged();
					}
					SupplierBean sb = new SupplierBean();
					sb.setFull_name(keyword);
					sb.setFindType(RADIO);
					sb.setCompany_id(MyApplication.getInstance().getLoginResult().getShopId());
					sb.setPageIndex(pageIndex);
					// The category from the sort_id extra is kept, so a keyword search stays
					// inside that category.
					sb.setProduct_category(classId);
					sb.setPageSize(pageSize);
					QueryPublish(sb);
				}else{
					Toast.makeText(ChooseGoodsActivity.this, "请您输入商品名称",
							Toast.LENGTH_SHORT).show();
					tv_search.setClickable(true);
					tv_search.setBackgroundResource(R.drawable.selector_btn_blue);
							
				}
			}
		});
	}
	
	private PullToRefreshListView mPullToRefreshListView;

	private void initPullRefreshListView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(android.R.id.list);
		// Only the pull-up gesture is enabled, and it is used to load the next page.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						Log.d(tag, ":::: onRefresh");
						// Pull-from-start resets paging and re-sends the supplierBean field, and
						// only when a login result came with the intent.
						if (PullToRefreshBase.Mode.PULL_FROM_START == refreshView.getCurrentMode()) { // 下拉
							pageIndex = 0;
							if (goods_list != null) {
								goods_list.clear();
							}
							if (goods_adapter != null) {
								goods_adapter.notifyDataSetChanged();
							}
							try {
								if (loginResult != null) {
									supplierBean
											.setCompany_id(MyApplication.getInstance()
													.getLoginResult().getShopId());
									supplierBean.setPageIndex(pageIndex);
									supplierBean.setPageSize(pageSize);
									QueryPublish(supplierBean);

								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (PullToRefreshBase.Mode.PULL_FROM_END == refreshView.getCurrentMode()) { // 上拉加载
							// Load-more rebuilds the query from the box text, RADIO, classId and
							// the current offset. For example, after two non-empty pages it asks
							// from offset 40.
							SupplierBean sb = new SupplierBean();
							sb.setFull_name(cet_edit.getText().toString().trim());
							sb.setCompany_id(MyApplication.getInstance()
									.getLoginResult().getShopId());
							sb.setFindType(RADIO);
							sb.setProduct_category(classId);
							sb.setPageIndex(pageIndex);
							sb.setPageSize(pageSize);
							QueryPublish(sb);
						}
					}
				});
		mPullToRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Only logs; paging is driven by the pull gesture above.
						Log.v(tag, "End of List!");
					}
				});
	}
	
	private void executeSearch() {
		String keyword = cet_edit.getText().toString();
		MTool.closeKeyboard(this, cet_edit.getWindowToken());
		// Searching needs a keyword or a category. With a category from sort_id and an empty box,
		// the query runs with an empty name. Unlike the search button, the text is not trimmed
		// here.
		if ((keyword == null || TextUtils.isEmpty(keyword))
				&& (classId == null || TextUtils.isEmpty(classId))) {
			// Nothing is sent, so no reply will re-enable the controls; they are restored here
			// instead.
			toastShort("请输入您要查询的商品");
			radioButton1.setClickable(true);
			radioButton2.setClickable(true);
			tv_search.setClickable(true);
			tv_search.setBackgroundResource(R.drawable.selector_btn_blue);
			return;
		}
		pageIndex = 0;
		if (goods_list != null) {
			goods_list.clear();
		}
		// The untrimmed box text is stored and sent as the name.
		this.keyword = keyword;
		if (goods_adapter != null) {
			goods_adapter.notifyDataSetChanged();
		}
		SupplierBean sb = new SupplierBean();
		sb.setProduct_category(classId);
		sb.setPageIndex(pageIndex);
		sb.setFindType(RADIO);
		sb.setCompany_id(MyApplication.getInstance().getLoginResult().getShopId());
		sb.setPageSize(pageSize);
		sb.setFull_name(this.keyword);
		QueryPublish(sb);
	}

	/**
	 * 发布查询
	 */
	private void QueryPublish(SupplierBean sb) {
		// The full-screen loading view is shown only for the first page (offset 0); later pages
		// use the list's own pull indicator, since their offset is 20 or more.
		if (pageIndex <= 1) {
			loadingView.setVisibility(View.VISIBLE);
		}
		// The request is built inside preProccessDone, so it is sent only once NotificationService
		// reports ready. The result comes back as a QUERYPUBLISH broadcast, not as a return value.
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {
				CommPacket aCommPacket = new CommPacket();
				Gson gson = new Gson();
				// Serialised twice: the query bean becomes the packet's svcCont, and the packet
				// becomes the JSON sent with the "QueryPublish" method name.
				aCommPacket.setSvcCont(gson.toJson(sb));
				NotificationService.getmXMPPManager().requestServerData(
						gson.toJson(aCommPacket), "QueryPublish");
			}

			@Override
			public void preProccessFailed(int failType) {

			}
		};
		// All three requests in this class use request type 0.
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}
	
	/**
	 * 添加到购物车
	 */
	private void addShoppingCart(final String str) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().requestServerData(
						str, "AddB2BShoppingCart");
			}

			@Override
			public void preProccessFailed(int failType) {
				// On failure, the progress dialog shown by the cart callback is closed; network
				// and login failures also show a toast.
				mDialog.dismiss();
				switch (failType) {
				case PreProccessListener.NETWORK_FAILED: {
					Toast.makeText(getApplicationContext(),
							R.string.network_conn_failed, Toast.LENGTH_SHORT)
							.show();
				}
					;
					break;
				case PreProccessListener.LOGIN_FAILED: {
					Toast.makeText(getApplicationContext(),
							R.string.xmpp_login_failed, Toast.LENGTH_SHORT)
							.show();
				}
					;
					break;
				}
				if( loadingView != null ) {
					loadingView.setVisibility(View.GONE);
				}
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}
	
	/**
	* 添加到我的货架
	*/
	private void addToMyProject(final SupplierBean sb) {
		// Shows the loading view, then sends a bean carrying only the shop id and the item's
		// product and publish ids; the receiver hides the view when the reply arrives.
		if( loadingView != null ) {
			loadingView.setVisibility(View.VISIBLE);
		};
		CommPacket aCommPacket = new CommPacket();
		final Gson gson = new Gson();
		SupplierBean aSupplierBean = new SupplierBean();
		aSupplierBean.setCompany_id(MyApplication.getInstance().getLoginResult()
				.getShopId());
		aSupplierBean.setProduct_id(sb.getProduct_id());
		aSupplierBean.setPublish_id(sb.getPublish_id());
		aCommPacket.setSvcCont(gson.toJson(aSupplierBean));
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().requestServerData(
						gson.toJson(aCommPacket),
						"AddToMyProjectWithSpecification");
			}

			@Override
			public void preProccessFailed(int failType) {
				switch (failType) {
				case PreProccessListener.NETWORK_FAILED: {
					Toast.makeText(getApplicationContext(),
							R.string.network_conn_failed, Toast.LENGTH_SHORT)
							.show();
				}
					;
					break;
				case PreProccessListener.LOGIN_FAILED: {
					Toast.makeText(getApplicationContext(),
							R.string.xmpp_login_failed, Toast.LENGTH_SHORT)
							.show();
				}
					;
					break;
				}
				if( loadingView != null ) {
					loadingView.setVisibility(View.GONE);
				}
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}
	
	/**
	 * Holds the list by reference; the receiver appends to goods_list and calls
	 * notifyDataSetChanged, and the new rows then appear.
	 */
	class GoodsAdapter extends BaseAdapter {

		public GoodsAdapter(Context ctx, List<SupplierBean> list) {
			this.ctx = ctx;
			sblist = list;
			inflater = LayoutInflater.from(ctx);
		}

		private Context ctx;
		private List<SupplierBean> sblist;
		private LayoutInflater inflater;

		@Override
		public int getCount() {
			return sblist.size();
		}

		@Override
		public SupplierBean getItem(int position) {
			return sblist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, so they change when the list is cleared and refilled.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Row views are inflated once and then reused with their ViewHolder tag; getView must
			// rebind every field and listener on each call.
			if ( convertView == null ) {
				convertView = inflater.inflate(R.layout.goods_list_item, null);
				holder = new ViewHolder();
				holder.rView = convertView.findViewById(R.id.root_layout);
				holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tv_shopname = (TextView) convertView.findViewById(R.id.tv_shopname);
				holder.tv_lowshop1 = (TextView) convertView.findViewById(R.id.tv_lowshop1);
				holder.tv_inventory1 = (TextView) convertView.findViewById(R.id.tv_inventory1);
				holder.tv_want_buy = (TextView) convertView.findViewById(R.id.tv_want_buy);
				holder.tv_buy_more = (TextView) convertView.findViewById(R.id.tv_buy_more);
				holder.tv_xsl = (TextView) convertView.findViewById(R.id.tv_xsl);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Content and all three listeners are set again for every row, because a reused view
			// still holds the previous row's.
			final SupplierBean sb = sblist.get(position);
			if( sb != null ) {
				if (!TextUtils.isEmpty(sb.getMin_image()) && specitalImageLoader != null) {
					specitalImageLoader.displayImage(sb.getMin_image(), holder.iv_pic,
							options);
				}else{
					specitalImageLoader.displayImage("", holder.iv_pic,
						options);
				}
				holder.tv_name.setText(sb.getFull_name());
				holder.tv_price.setText("￥"+MTool.doubleFormat(sb.getBatch_price()));
				holder.tv_shopname.setText("商家名称："+sb.getCompany_name());
				holder.tv_lowshop1.setText("最低采购量:"+sb.getMin_order());
				holder.tv_inventory1.setText("库存量:"+sb.getStock());
				holder.tv_xsl.setText("销量:"+sb.getSales());
				
				// 还没有加入过货架
				if( sblist.get(position).getIsHaveProduct() == 0 ) {
					holder.tv_want_buy.setBackgroundResource(R.drawable.blue_side_box);
					holder.tv_want_buy.setText("加入我的货架");
					holder.tv_want_buy.setEnabled(true);
				} else if( 1 == sblist.get(position).getIsHaveProduct() ) { // 已经加入货架
					holder.tv_want_buy.setBackgroundResource(R.color.gray);
					holder.tv_want_buy.setText("已加入货架");
					holder.tv_want_buy.setEnabled(false);
				}
				
				View.OnClickListener tv_want_buy_L = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Records the tapped item and position before the request is sent, so the
						// shelf reply broadcast can find the row it belongs to.
						if (MyApplication.getInstance().getLoginResult() != null) {
							SupplierBean sbbean = sblist.get(position);
							shelfBean = sbbean;
							addToMyProject(sbbean);
							// The success broadcast marks the row at this position only if it
							// still holds the tapped item (shelfBean) when the response arrives.
							value = position;
						}
					}
				};
				holder.tv_want_buy.setOnClickListener(tv_want_buy_L);
				
				holder.tv_buy_more.setEnabled(true);
				View.OnClickListener tv_buy_more_L = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The dialog hands back the chosen quantity as text, and only after it has
						// checked that the quantity is at least the minimum order.
						showCustomAlertDialog(ctx,sb,new RespCallback() {
							
							@Override
							public void onFinished(Object object) {
								mDialog.show();
								CommPacket aCommPacket = new CommPacket();
								Gson gson = new Gson();
								ShoppingCartParam aShoppingCartParam = new ShoppingCartParam();
								aShoppingCartParam.setUserId(MyApplication.getInstance().getLoginResult().getShopId());
								aShoppingCartParam.setProductId(sblist.get(position).getProduct_id());
								// btnSure has already parsed this text as an int, so it is parsed
								// here without a guard.
								aShoppingCartParam.setNum(Integer.valueOf((String) object));
								aCommPacket.setSvcCont(gson.toJson(aShoppingCartParam));
								addShoppingCart(gson.toJson(aCommPacket));
							}
						});
					}
				};
				holder.tv_buy_more.setOnClickListener(tv_buy_more_L);
				
				//添加详情页面的监听
				View.OnClickListener ClickItemL = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The details screen receives the bean at this position as an extra.
						Intent intent = new Intent(ChooseGoodsActivity.this, GoodDetailsActivity.class);
						intent.putExtra("intent_company", getItem(position));
						startActivity(intent);
						overridePendingTransition(R.anim.translate_from_left_to_right_a, 
					              R.anim.translate_from_left_to_right_b);
					}
				};
				holder.rView.setOnClickListener(ClickItemL);
			}
			return convertView;
		}

		/**
		 * Caches one row's child views, so reused rows skip findViewById.
		 */
		public final class ViewHolder {
			private View rView;
			private ImageView iv_pic;
			private TextView tv_name;
			private TextView tv_price;
			private TextView tv_shopname;
			private TextView tv_lowshop1;
			private TextView tv_inventory1;
			private TextView tv_want_buy;
			private TextView tv_buy_more;
			public TextView tv_xsl;
		}
	}

	private ProgressDialog mDialog;

	private View bottomView;
	
	private View loadingView;
	private RadioButton radioButton1;
	private RadioButton radioButton2;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the reply receiver registered in onCreate.
		stopReceiver();
	}
	
	SupplierBean supplierBean;
	
	
	/**
	 * One receiver serves all three reply actions, told apart by action string. ResultCode "1"
	 * means the reply arrived; the packet's IsSuccess "1" means the server accepted the request.
	 */
	public class ChooseGoodsActivityBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();
			String code = intent.getStringExtra("ResultCode");
			if ("com.minelin.cfs.QUERYPUBLISH_BACK_ACTION".equals(intent
					.getAction())) {
				// Every query reply, good or bad, ends the refresh and re-enables the radio
				// buttons and search button that were disabled when the search started.
				loadingView.setVisibility(View.GONE);
				mPullToRefreshListView.onRefreshComplete();
				radioButton1.setClickable(true);
				radioButton2.setClickable(true);
				tv_search.setClickable(true);
				tv_search.setBackgroundResource(R.drawable.selector_btn_blue);
				if( "1".equals(code) ) {
					String data = intent
							.getStringExtra("QUERYPUBLISH_RESPONSE_MODEL");
					if (!TextUtils.isEmpty(data)) {
						CommPacket commPacket = gson.fromJson(data,
								CommPacket.class);
						if ("1".equals(commPacket.getIsSuccess())) {// 成功
							List<SupplierBean> sblist = gson.fromJson(
									commPacket.getSvcCont(),
									new TypeToken<List<SupplierBean>>() {}.getType());
							if(sblist != null && sblist.size() > 0 ){
								radioButton1.setClickable(true);
								radioButton2.setClickable(true);
								tv_search.setClickable(true);
								tv_search.setBackgroundResource(R.drawable.selector_btn_blue);
								if (goods_list != null && goods_list.size() >= 0) { // 追加到已有列表
									goods_list.addAll(sblist);
									goods_adapter.notifyDataSetChanged();
									// The offset grows by a fixed 20 per non-empty page, whatever
									// the row count; a page of 7 rows still moves it from 0 to 20.
									pageIndex += 20;
								}else{
									// First reply: the parsed list itself becomes goods_list, and
									// a new adapter over it is attached to the list view.
									goods_list = sblist;
									pageIndex += 20;
									goods_adapter = new GoodsAdapter(ChooseGoodsActivity.this, goods_list);
									((ListView) mPullToRefreshListView.getRefreshableView()).setAdapter(goods_adapter);
									goods_adapter.notifyDataSetChanged();
								}
							}else{ //加载到底部
								radioButton1.setClickable(true);
								radioButton2.setClickable(true);
								tv_search.setClickable(true);
								tv_search.setBackgroundResource(R.drawable.selector_btn_blue);
								// An empty page after earlier pages means the end of the results;
								// an empty first page means nothing matched.
								if( pageIndex > 0 ) {
									Toast.makeText(ChooseGoodsActivity.this, "已加载到底部", Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(ChooseGoodsActivity.this, "未搜索到相应商品", Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				} else if("SERVER_RESPONSE_ERROR".equals(code)){}
			}
			
			// Closes both the loading view and the progress dialog; a missing code, missing data
			// or IsSuccess other than "1" each show the same failure toast.
			if ("com.minelin.cfs.ADDB2BSHOPPINGCART_BACK_ACTION".equals(intent
					.getAction())) {
				loadingView.setVisibility(View.GONE);
				mDialog.dismiss();
				if ( "1".equals(code) ) {
					String data = intent
							.getStringExtra("ADDB2BSHOPPINGCART_RESPONSE_MODEL");
					if (!TextUtils.isEmpty(data)) {
						CommPacket commPacket = gson.fromJson(data,CommPacket.class);
						if ("1".equals(commPacket.getIsSuccess())) {// 成功
							toastShort("添加购物车成功");
						} else {
							toastShort("添加购物车失败,请重新添加");
						}
					}else{
						toastShort("添加购物车失败,请重新添加");
					}
				}else{
					toastShort("添加购物车失败,请重新添加");
				}
			}
			
			if ("com.minelin.cfs.ADDTOMYPROJECTWITHSPECIFICATION_BACK_ACTION".equals(intent
					.getAction())) {
				// On success, the tapped row's isHaveProduct is set to 1, so the next redraw shows
				// it grey and disabled.
				loadingView.setVisibility(View.GONE);
				if ( "1".equals(code) ) {
					String data = intent.getStringExtra("ADDTOMYPROJECTWITHSPECIFICATION_RESPONSE_MODEL");
					if (!TextUtils.isEmpty(data)) {
						CommPacket commPacket = gson.fromJson(data,CommPacket.class);
						if ("1".equals(commPacket.getIsSuccess())) {// 成功
							toastShort("添加我的货架成功");
							// The identity check skips marking if the list was cleared or refilled
							// after the tap, so a different item now at the same position is left
							// unchanged.
							if( goods_list != null && value < goods_list.size()
									&& goods_list.get(value) == shelfBean ) {
								goods_list.get(value).setIsHaveProduct(1);
							}
							if( goods_adapter != null ) {
								goods_adapter.notifyDataSetChanged();
							}
						} else {
							toastShort("添加我的货架失败,请重新添加");
						}
					}else{
						toastShort("添加我的货架失败,请重新添加");
					}
				}else{
					toastShort("添加我的货架失败,请重新添加");
				}
			}
		}
	}
	private ChooseGoodsActivityBroadcastReceiver receiver = null;

	/**
	 * Registers once, while receiver is null; only broadcasts from senders holding
	 * TagUtil.BACK_PERMISSION are delivered.
	 */
	private void startReceiver() {
		Log.v(tag, "startReceiver");
		if (receiver == null) {
			Log.v(tag, "receiver null");
			IntentFilter filter = new IntentFilter(
					"com.minelin.cfs.QUERYPUBLISH_BACK_ACTION");
			filter.addAction("com.minelin.cfs.ADDB2BSHOPPINGCART_BACK_ACTION");
			filter.addAction("com.minelin.cfs.ADDTOMYPROJECTWITHSPECIFICATION_BACK_ACTION");
			receiver = new ChooseGoodsActivityBroadcastReceiver();
			registerReceiver(receiver, filter, TagUtil.BACK_PERMISSION, null);
		}
	}

	private void stopReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
	
	/**
	 * Row position of the last add-to-shelf tap, read by the shelf reply handler.
	 */
	private int value;
	/**
	 * The bean tapped for add-to-shelf, compared by identity with the row at value when the reply
	 * arrives.
	 */
	private SupplierBean shelfBean;
	
	/**
	 * Shows a quantity picker for one item and passes the confirmed quantity text to callback.
	 * Minus stops at the minimum order, plus has no upper bound, and confirm needs a quantity at
	 * or above the minimum.
	 */
	public void showCustomAlertDialog(final Context context,final SupplierBean sb,final RespCallback callback) {
		try {
			LayoutInflater factory = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View view = factory.inflate(R.layout.editviewdialog, null);
			final EditText edt_num = (EditText) view.findViewById(R.id.edt_num);
			RelativeLayout rl_minus_sign = (RelativeLayout) view.findViewById(R.id.rl_minus_sign);
			RelativeLayout rl_plus = (RelativeLayout) view.findViewById(R.id.rl_plus);
			Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
			Button btnSure = (Button) view.findViewById(R.id.btnSure);
			// The quantity starts at the item's minimum order.
			edt_num.setText(sb.getMin_order());
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(view);
			dialog.show();
			rl_minus_sign.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An empty box only shows a toast; text that is not a number is logged and
					// left as it is.
					if( TextUtils.isEmpty(edt_num.getText().toString()) ) {
						Toast.makeText(context, "购买数量不能为空", Toast.LENGTH_SHORT).show();
					} else {
						int num;
						try {
							num = Integer.valueOf(edt_num.getText().toString().trim());
						} catch (NumberFormatException e) {
							e.printStackTrace();
							return;
						}
						num -- ;
						// The quantity never goes below the minimum. With a minimum of 10,
						// pressing minus at 11 sets 10; at 10 it shows the toast and stays at 10.
						if( num < Integer.valueOf(sb.getMin_order()) ) {
							edt_num.setText(sb.getMin_order());
							Toast.makeText(context, "购买数量不能少于最低采购量", Toast.LENGTH_SHORT).show();
						} else {
							edt_num.setText(String.valueOf(num));
						}
					}
				}
			});
			
			rl_plus.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if( TextUtils.isEmpty(edt_num.getText().toString()) ) {
						// Plus on an empty box starts from 1; otherwise it adds one to the parsed
						// number.
						edt_num.setText("1");
					} else {
						int num;
						try {
							num = Integer.valueOf(edt_num.getText().toString().trim());
						} catch (NumberFormatException e) {
							e.printStackTrace();
							return;
						}
						num ++ ;
						edt_num.setText(String.valueOf(num));
					}
				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null) {
						// Closes the keyboard and the dialog without calling the callback.
						MTool.Close_Keyboard(context);
						dialog.dismiss();
					}
				}
			});

			btnSure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty quantity shows a toast and keeps the dialog open.
					if( !TextUtils.isEmpty(edt_num.getText().toString().trim()) ) {
						try {
							int num = Integer.valueOf(edt_num.getText().toString().trim());
							int minOrder = Integer.valueOf(sb.getMin_order().toString().trim());
							// Only a quantity at or above the minimum closes the dialog and
							// reaches the callback. A quantity or minimum that cannot be parsed
							// is caught here, and the dialog stays open.
							if( num >= minOrder ) {
								MTool.Close_Keyboard(context);
								if (dialog != null) {
									dialog.dismiss();
								}
								if( callback != null ) {
									callback.onFinished(edt_num.getText().toString());
								}
							} else {
								Toast.makeText(ChooseGoodsActivity.this, "购买数量不能少于最低采购数量", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(ChooseGoodsActivity.this, "购买数量不能为空", Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (Exception e) {
			// If building or showing the dialog throws, the error is only logged and no dialog
			// stays open.
			e.printStackTrace();
		}
	}
	
}
