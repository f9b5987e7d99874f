/*
 * Shows a shop's orders in four tabs, each tied to an order status code sent to the server ("6",
 * "7", "3" and "4"), and lets the shop act on orders in the first tab. A tab is chosen by the
 * radio listener, by onResume, or by the OrderJump extra of the launching intent; each sets
 * clickTag and mType, and getListOrderStatus sends that query once NotificationService.preProccess
 * reports it is ready. Replies come back as broadcasts to MyReceiver, which onCreate registers and
 * onDestroy unregisters. The receiver picks the adapter for the current clickTag and rebuilds it
 * over the parsed list, which also becomes listBeans. Row buttons change an order's status through
 * updateOrderStatus, and a successful reply re-queries the current tab.
 */
package com.minelin.cfs.fragment;

import android.app.Activity;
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
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorbebex.cy.bean.comm.CommPacket;
import cn.dorbebex.cy.bean.order.OrderManagerBean;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.minelin.cfs.R;
import com.minelin.cfs.activity.MyApplication;
import com.minelin.cfs.activity.NewOrderDetailsActivity;
import com.minelin.cfs.activity.OrderDiscussActivity;
import com.minelin.cfs.utils.IntentUtil;
import com.minelin.cfs.utils.MTool;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.util.ArrayList;
import java.util.List;

public class NewOrderFragment extends SherlockFragment{
	public static final String tag = NewOrderFragment.class.getSimpleName();
	/**
	 * Adapter for the status "6" tab; a new one is built on each reply for that tab, and it is the
	 * adapter that onActivityResult and update replies redraw.
	 */
	private SampleAdapterShop adapter = null;
	private SampleAdapterShop1 adapter1 = null;
	private SampleAdapterShop2 adapter2 = null;//交易成功
	private SampleAdapterShop3 adapter3 = null;//已取消
	
	private View rootView = null;
	private View loadingView;
	/**
	 * Latest parsed page; it is the same list object the current adapter was built on, so clearing
	 * it and notifying the adapter empties the screen.
	 */
	private List<OrderManagerBean> listBeans = null;
	
	private RadioGroup radioGroup;
	private RadioButton radio0, radio1, radio2, radio3;
	
	/**
	 * Status code sent as orderStatus in the next list query; it is always set together with
	 * clickTag, e.g. clickTag 2 goes with "3".
	 */
	private String mType = null;
	/**
	 * Taken from the login result and sent as companyId; getListOrderStatus parses it with
	 * Integer.valueOf, so it must be a decimal integer string.
	 */
	private String shopId = null;
	//点击标识
	private int clickTag = 0;
	/**
	 * Position of the row whose cancel or jiedan button was tapped last; a successful update reply
	 * on tab 0 removes the item at this position.
	 */
	private int value = 0;

	// 上拉刷新查询者订单列表
	private PullToRefreshListView mPullToRefreshListView = null;
	/**
	 * Page requested next; reset to 1 on tab change and pull-down, raised by one on pull-up.
	 */
	private int pageNo = 1;
	/**
	 * Sent as the page size with each list query, so a page holds up to 1000 orders.
	 */
	private int pageSize = 1000;

	private MyReceiver receiver = null;

	/**
	 * model1 to model3 are emptied on each nonempty list reply; inside onReceive, a local named
	 * model hides this field.
	 */
	List<OrderManagerBean> model = new ArrayList<OrderManagerBean>();
	List<OrderManagerBean> model1 = new ArrayList<OrderManagerBean>();
	List<OrderManagerBean> model2 = new ArrayList<OrderManagerBean>();
	List<OrderManagerBean> model3 = new ArrayList<OrderManagerBean>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
		getSherlockActivity().setTitle( R.string.title_order_search);
		getSherlockActivity().getSupportActionBar().setDisplayShowCustomEnabled(false);
		// This runs before any request, so the login result must already be present when the
		// fragment is created.
		shopId = MyApplication.getInstance().getLoginResult().getShopId();
		Log.e(tag,"---------------------------------------------------"+shopId+"---------------------------------------------------");
		
		//获取接收订单跳转标识
		clickTag = getActivity().getIntent().getIntExtra(IntentUtil.OrderJump, 0);
		// On the first tab, this first request is sent before any view exists; its reply is
		// handled by the receiver registered just below.
		mType = "6";
		// For tabs 1 to 3, the first query is left to onResume, which sends one for every tab.
		if (clickTag == 0) {
			getListOrderStatus(mType,shopId);
		}
		// Registered on the host activity rather than tied to visibility, so replies are still
		// handled while the fragment is paused, until onDestroy unregisters it.
		startReceiver();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.new_fragment_order_search, null);
		// These lookups must run before onResume, which checks radio buttons straight away.
		radioGroup = (RadioGroup)rootView.findViewById(R.id.radioGroup);
		radio0 = (RadioButton)rootView.findViewById(R.id.radio0);
		radio1 = (RadioButton)rootView.findViewById(R.id.radio1);
		radio2 = (RadioButton)rootView.findViewById(R.id.radio2);
		radio3 = (RadioButton)rootView.findViewById(R.id.radio3);
		loadingView = rootView.findViewById(R.id.loading_view);

		initPullRefreshListView();
		bindListeners();

		return rootView;
	}
	
	@Override
    public void onResume() {
		// Clears the rows left from an earlier visit so nothing stale shows while the new query is
		// in flight.
		if(listBeans != null){
			listBeans.clear();
		}
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
		// Re-queries the tab given by clickTag. If setChecked changes the checked button, the
		// group listener set in bindListeners also fires and sends its own query.
		switch (clickTag) {
		case 0:
			radio0.setChecked(true);
			mType = "6";
			getListOrderStatus(mType,shopId);
			// pageNo is reset only after the query call; the query reads pageNo when
			// preProccessDone runs, so it uses 1 only if that callback runs after this line.
			pageNo=1;
			break;
		case 1:
			radio1.setChecked(true);
			mType = "7";
			getListOrderStatus(mType,shopId);
			pageNo=1;
			break;
		case 2:
			radio2.setChecked(true);
			mType = "3";
			getListOrderStatus(mType,shopId);
			pageNo=1;
			break;
		case 3:
			radio3.setChecked(true);
			mType = "4";
			getListOrderStatus(mType,shopId);
			pageNo=1;
			break;

		default:
			break;
		}
        super.onResume();    
    }
	
	private void bindListeners() {
		// Each branch maps one radio button to a tab: it sets clickTag and mType, resets to page
		// 1, empties the shown rows, then queries. For example, tapping radio3 gives clickTag 3
		// and mType "4", and the reply is bound through bindAdapterData3.
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio0:
					clickTag = 0;
					mType = "6";
					pageNo=1;
					// All four adapters are notified because any of them may be the one built on
					// listBeans.
					if(listBeans != null){
						listBeans.clear();
					}
					if(adapter != null){
						adapter.notifyDataSetChanged();
					}
					if(adapter1 != null){
						adapter1.notifyDataSetChanged();
					}
					if(adapter2 != null){
						adapter2.notifyDataSetChanged();
					}
					if(adapter3 != null){
						adapter3.notifyDataSetChanged();
					}
					getListOrderStatus(mType,shopId);
					break;
				case R.id.radio1:
					clickTag = 1;
					mType = "7";
					pageNo=1;
					if(listBeans != null){
						listBeans.clear();
					}
					if(adapter != null){
						adapter.notifyDataSetChanged();
					}
					if(adapter1 != null){
						adapter1.notifyDataSetChanged();
					}
					if(adapter2 != null){
						adapter2.notifyDataSetChanged();
					}
					if(adapter3 != null){
						adapter3.notifyDataSetChanged();
					}
					getListOrderStatus(mType,shopId);
					break;
				case R.id.radio2:
					clickTag = 2;
					mType = "3";//交易成功
					pageNo=1;
					if(listBeans != null){
						listBeans.clear();
					}
					if(adapter != null){
						adapter.notifyDataSetChanged();
					}
					if(adapter1 != null){
						adapter1.notifyDataSetChanged();
					}
					if(adapter2 != null){
						adapter2.notifyDataSetChanged();
					}
					if(adapter3 != null){
						adapter3.notifyDataSetChanged();
					}
					getListOrderStatus(mType,shopId);
					break;
				case R.id.radio3:
					clickTag = 3;
					mType = "4";//已取消
					pageNo=1;
					if(listBeans != null){
						listBeans.clear();
					}
					if(adapter != null){
						adapter.notifyDataSetChanged();
					}
					if(adapter1 != null){
						adapter1.notifyDataSetChanged();
					}
					if(adapter2 != null){
						adapter2.notifyDataSetChanged();
					}
					if(adapter3 != null){
						adapter3.notifyDataSetChanged();
					}
					getListOrderStatus(mType,shopId);
					break;

				default:
					break;
				}
			}
		});
		
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initPullRefreshListView() {
		
		mPullToRefreshListView = (PullToRefreshListView) rootView.findViewById(android.R.id.list);

		// BOTH lets the user pull down to reload page 1 and pull up to load the next page.
		mPullToRefreshListView.setMode(Mode.BOTH);

		// Set a listener to be invoked when the list should be refreshed.
		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				
					Log.d(tag, ":::: onRefresh");
					
					// Pull-down clears the rows and re-queries from page 1. Pull-up only raises
					// pageNo; the reply then replaces the rows with that page instead of
					// appending, and an empty reply past page 1 gives the end-of-list toast.
					if (Mode.PULL_FROM_START == refreshView.getCurrentMode()) {

						pageNo = 1;
						if(listBeans != null){
							listBeans.clear();
						}
						if(adapter != null){
							adapter.notifyDataSetChanged();
						}
						if(adapter1 != null){
							adapter1.notifyDataSetChanged();
						}
						if(adapter2 != null){
							adapter2.notifyDataSetChanged();
						}
						if(adapter3 != null){
							adapter3.notifyDataSetChanged();
						}
						getListOrderStatus(mType,shopId);
					} else if (Mode.PULL_FROM_END == refreshView.getCurrentMode()) {

						pageNo++;
						getListOrderStatus(mType,shopId);
					}
				}
			
		});

		// Add an end-of-list listener
		mPullToRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				Log.v(tag, "End of List!");
			}
		});

	}
	

	/**
	 * 查询订单列表
	 * @param listBeans
	 */
	@SuppressWarnings("unchecked")
	private void bindAdapterData(List<OrderManagerBean> listBeans) {

		try {
			// A new adapter is built over the given list each time, so the list handed in becomes
			// what the ListView shows; exceptions are printed and the old adapter stays.
			adapter = new SampleAdapterShop(getSherlockActivity(), R.layout.new_fragment_order_search_item, listBeans);
			mPullToRefreshListView.getRefreshableView().setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 查询订单列表,ADAPTER
	 * @param listBeans
	 */
	@SuppressWarnings("unchecked")
	private void bindAdapterData1(List<OrderManagerBean> listBeans) {

		try {
			// Same as bindAdapterData, for the status "7" tab and its row layout.
			adapter1 = new SampleAdapterShop1(getSherlockActivity(), R.layout.new_fragment_order_search_item1, listBeans);
			mPullToRefreshListView.getRefreshableView().setAdapter(adapter1);
			adapter1.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 查询订单列表,ADAPTER
	 * @param listBeans
	 */
	@SuppressWarnings("unchecked")
	private void bindAdapterData2(List<OrderManagerBean> listBeans) {

		try {
			// Same as bindAdapterData, for the status "3" tab and its row layout.
			adapter2 = new SampleAdapterShop2(getSherlockActivity(), R.layout.new_fragment_order_search_item2, listBeans);
			mPullToRefreshListView.getRefreshableView().setAdapter(adapter2);
			adapter2.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 查询订单列表,ADAPTER
	 * @param listBeans
	 */
	@SuppressWarnings("unchecked")
	private void bindAdapterData3(List<OrderManagerBean> listBeans) {

		try {
			// Same as bindAdapterData, for the status "4" tab and its row layout.
			adapter3 = new SampleAdapterShop3(getSherlockActivity(), R.layout.new_fragment_order_search_item3, listBeans);
			mPullToRefreshListView.getRefreshableView().setAdapter(adapter3);
			adapter3.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only request 1010 is handled, which is started by a row click in the first tab's
		// adapter, and only when the detail screen returns RESULT_OK.
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
			case 1010:
				
				OrderManagerBean orderBeanResult = (OrderManagerBean) data.getSerializableExtra("orderbean_result");

				for (int i = 0; i < listBeans.size(); i++) {
				}
				
				adapter.notifyDataSetChanged();

				break;

			default:
				break;
			}

		}
	}

	protected void setBody(String body){
		
	}

	@Override
	public void onPause() {
		Log.i(tag, "onPause");

		// Closes the soft keyboard using the root view's window token.
		MTool.closeKeyboard(getActivity(), rootView.getWindowToken());
		super.onPause();
	}

	@Override
	public void onDestroy() {
		Log.i(tag, "onDestroy...");
		// Unregisters the receiver from onCreate; it must happen while getActivity still returns
		// the activity it was registered on.
		stopReceiver();
		super.onDestroy();
	}

	

	/**
	 * Builds a two-layer request: the inner packet carries the JSON of a bean with companyId and
	 * status, plus the paging fields, and the outer packet carries the inner packet as a JSON
	 * string. For pageNo 1 that means currentPage "1" and pageSize "1000". The reply comes back as
	 * a broadcast to MyReceiver.
	 */
	private void getListOrderStatus(final String status,final String companyid){

		// 组装请求服务的参数
		
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {
				

				CommPacket aCommPacket = new CommPacket();
				CommPacket aCommPacket1 = new CommPacket();

				Gson gson = new Gson();

				OrderManagerBean orderBean = new OrderManagerBean();
				// Integer.valueOf throws NumberFormatException for a null or non-numeric shop id,
				// and then no request is sent.
				orderBean.setCompanyId(Integer.valueOf(companyid));
				orderBean.setOrderStatus(status);
				
				

				aCommPacket.setSvcCont(gson.toJson(orderBean));
				// pageSize and pageNo are read when this callback runs, not when
				// getListOrderStatus was called.
				aCommPacket.setPageSize(String.valueOf(pageSize));
				aCommPacket.setCurrentPage(String.valueOf(pageNo));

				aCommPacket1.setSvcCont(gson.toJson(aCommPacket));

				NotificationService.getmXMPPManager().requestServerData(gson.toJson(aCommPacket1), "SearchOrderListViewForBuyer");
			}

			@Override
			public void preProccessFailed(int failType) {
				// Only failType 101 and 102 show a toast; every failure hides the loading view and
				// ends a pull-to-refresh.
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

				// Null checks guard against a failure that comes before onCreateView, since the
				// first-tab query is sent from onCreate.
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
				if (mPullToRefreshListView != null) {
					mPullToRefreshListView.onRefreshComplete();
				}
			}
		};

		mPreProccessListener.requestType = 0;

		NotificationService.preProccess(getActivity(), mPreProccessListener);
	}
	/**
	 * Sends a one-element JSON array with the order id and new status under "UpdateOrderStatus",
	 * wrapped in a single packet, unlike the list query. Its reply is handled in the second branch
	 * of MyReceiver.
	 */
	private void updateOrderStatus(final int Id,final String orderStatus){
		
		// Shown here and hidden by either the failure callback or the update reply; this call
		// needs onCreateView to have run.
		loadingView.setVisibility(View.VISIBLE);
		// 组装请求服务的参数
		
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {
				

				CommPacket aCommPacket = new CommPacket();

				Gson gson = new Gson();

				OrderManagerBean orderBean = new OrderManagerBean();
				List<OrderManagerBean> orderItemList = new ArrayList<OrderManagerBean>();
				orderBean.setId(Id);
				orderBean.setOrderStatus(orderStatus);
				orderItemList.add(orderBean);

				aCommPacket.setSvcCont(gson.toJson(orderItemList));

				NotificationService.getmXMPPManager().requestServerData(gson.toJson(aCommPacket), "UpdateOrderStatus");
			}

			@Override
			public void preProccessFailed(int failType) {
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

				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
				
			}
		};

		mPreProccessListener.requestType = 0;

		NotificationService.preProccess(getActivity(), mPreProccessListener);
	}

	/**
	 * Same request as updateOrderStatus, but the bean also carries paymentMethod.
	 */
	private void updateOrderStatus1(final int Id,final String orderStatus,final String paymentMethod){

		loadingView.setVisibility(View.VISIBLE);
		// 组装请求服务的参数

		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {


				CommPacket aCommPacket = new CommPacket();

				Gson gson = new Gson();

				OrderManagerBean orderBean = new OrderManagerBean();
				List<OrderManagerBean> orderItemList = new ArrayList<OrderManagerBean>();
				orderBean.setId(Id);
				orderBean.setOrderStatus(orderStatus);
				orderBean.setPaymentMethod(paymentMethod);
				orderItemList.add(orderBean);

				aCommPacket.setSvcCont(gson.toJson(orderItemList));

				NotificationService.getmXMPPManager().requestServerData(gson.toJson(aCommPacket), "UpdateOrderStatus");
			}

			@Override
			public void preProccessFailed(int failType) {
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

				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}

			}
		};

		mPreProccessListener.requestType = 0;

		NotificationService.preProccess(getActivity(), mPreProccessListener);
	}

	/**
	 * 注册广播
	 */
	protected void startReceiver() {
		if (receiver == null) {
			try {
				// Listens for the reply actions of both services used here. The permission
				// argument means only broadcasters that hold TagUtil.BACK_PERMISSION can reach
				// this receiver. The null handler means onReceive runs on the main thread.
				IntentFilter localIntentFilter = new IntentFilter("com.minelin.cfs.SearchOrderListViewForBuyer_back_action");
				localIntentFilter.addAction("com.minelin.cfs.UpdateOrderStatus_back_action");
				receiver = new MyReceiver();
				getActivity().registerReceiver(receiver, localIntentFilter, TagUtil.BACK_PERMISSION, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 移除广播
	 */
	protected void stopReceiver() {
		// A null receiver means registration never started; failures are printed and not rethrown.
		if (receiver != null) {
			try {
				getActivity().unregisterReceiver(receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 广播接收器
	 */
	public class MyReceiver extends BroadcastReceiver {
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {

			String resultCode;
			Gson gson = new Gson();

			try {

				// The loading view and pull-to-refresh are reset first, so every list reply ends
				// the spinner whatever its result code.
				if ("com.minelin.cfs.SearchOrderListViewForBuyer_back_action".equals(intent.getAction())) {

					if (loadingView != null) {
						loadingView.setVisibility(View.GONE);
					}

					if (mPullToRefreshListView != null) {
						mPullToRefreshListView.onRefreshComplete();
					}

					resultCode = intent.getStringExtra("ResultCode");

					// ResultCode "1" marks a usable reply. Its payload is a packet whose svcCont
					// holds a JSON array of orders, parsed through a TypeToken because the list
					// type is generic.
					if ("1".equals(resultCode)) {

						String responseString = intent.getStringExtra("SearchOrderListViewForBuyer_bean");
						CommPacket commPacket = gson.fromJson(responseString, CommPacket.class);
						List<OrderManagerBean> model = gson.fromJson(commPacket.getSvcCont(), new TypeToken<List<OrderManagerBean>>() {
							}.getType());
						
						if (model != null && model.size() > 0) {
							
							model1.clear();
							model2.clear();
							model3.clear();
							System.out.println("------------------"+model.size()+"------------------"+model1.size()+"------------------"+model3.size()+"------------------"+model2.size()+"------------------");
							// The adapter is chosen from clickTag when the reply arrives, not from
							// the status that was requested.
							switch (clickTag) {
							case 0:
								if (model != null && model.size() > 0) {
									// The parsed list replaces listBeans, so the rows shown are
									// exactly this reply's page.
									listBeans = model;
									bindAdapterData(listBeans);
								} else {
									listBeans.clear();
									bindAdapterData(listBeans);
								}
								
								break;
							case 1:
								if (model != null && model.size() > 0) {
									listBeans = model;
									bindAdapterData1(listBeans);
								} else {
									listBeans.clear();
									bindAdapterData1(listBeans);
								}
								break;
							case 2:
								if (model != null && model.size() > 0) {
									listBeans = model;
									bindAdapterData2(listBeans);
								} else {
									listBeans.clear();
									bindAdapterData2(listBeans);
								}
								break;
							case 3:
								if (model != null && model.size() > 0) {
									listBeans = model;
									bindAdapterData3(listBeans);
								} else {
									listBeans.clear();
									bindAdapterData3(listBeans);
								}
								break;

							default:
								break;
							}

						} else {

							// A null or empty list past page 1 means the previous page was the
							// last, so the rows stay and only the end-of-list toast shows. On page
							// 1 it means this tab has no orders, so the rows are cleared and the
							// empty-tab toast shows.
							if (pageNo > 1) {
								// 已经是最后一页
								Toast.makeText(getActivity().getApplicationContext(), "已加载到底部", Toast.LENGTH_SHORT).show();
							} else {
								
								
								// Clearing listBeans empties whichever adapter was built on it;
								// the null checks skip tabs that have never been bound.
								if (adapter != null) {
									listBeans.clear();
									adapter.notifyDataSetChanged();
								}
								if (adapter1 != null) {
									listBeans.clear();
									adapter1.notifyDataSetChanged();
								}
								if (adapter2 != null) {
									listBeans.clear();
									adapter2.notifyDataSetChanged();
								}
								if (adapter3 != null) {
									listBeans.clear();
									adapter3.notifyDataSetChanged();
								}
								
								
								Toast.makeText(getActivity().getApplicationContext(), "您还没有此类订单，请选择商家选购商品", Toast.LENGTH_SHORT).show();
							}
						}
						

					} else if ("SERVER_RESPONSE_ERROR".equals(resultCode)) {
						if (loadingView != null) {
							loadingView.setVisibility(View.GONE);
						}

						Toast.makeText(getSherlockActivity(), getString(R.string.server_response_code_error), Toast.LENGTH_SHORT).show();
					}

				}
				// A separate if rather than an else; the two actions differ, so at most one branch
				// runs per broadcast.
				if ("com.minelin.cfs.UpdateOrderStatus_back_action".equals(intent.getAction())) {
					
					loadingView.setVisibility(View.GONE);
					resultCode = intent.getStringExtra("ResultCode");

					if ("1".equals(resultCode)) {

						String data = intent.getStringExtra("UpdateOrderStatus_bean");
						// An empty payload ends here with only the loading view hidden.
						if (!TextUtils.isEmpty(data)) {
	
							CommPacket aCommPacket = gson.fromJson(data, CommPacket.class);

							// isSuccess "1" inside the payload is the server's own success flag,
							// checked after the transport ResultCode.
							if ("1".equals(aCommPacket.getIsSuccess())) {

								Toast.makeText(NewOrderFragment.this.getActivity(), "请求成功", Toast.LENGTH_SHORT).show();
								
								// Each branch re-queries the current tab, so the changed order
								// leaves a tab whose status filter it no longer matches.
								switch (clickTag) {
								case 0:
									mType = "6";
									getListOrderStatus(mType,shopId);
									// Tab 0 also drops the tapped row at once. The row buttons
									// that set value run on the main thread before this reply can
									// be handled, so value still holds that row's position.
									adapter.getList().remove(adapter.getItem(value));
									adapter.notifyDataSetChanged();
									break;
								case 1:
									mType = "7";
									getListOrderStatus(mType,shopId);
									adapter1.notifyDataSetChanged();
									break;
								case 2:
									mType = "3";
									getListOrderStatus(mType,shopId);
									adapter2.notifyDataSetChanged();
									break;
								case 3:
									mType = "4";
									getListOrderStatus(mType,shopId);
									adapter3.notifyDataSetChanged();
									break;
								

								default:
									break;
								}
								adapter.notifyDataSetChanged();
							}else{
								Toast.makeText(NewOrderFragment.this.getActivity(), "操作失败，请稍后再试", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}

			} catch (Exception e) {
				// A parse failure or other exception is printed and the broadcast is dropped; the
				// loading view was already hidden at the top of each branch.
				e.printStackTrace();
			}

		}
	}

	/**
	 * Rows for the status "6" tab. Only this adapter offers the cancel and jiedan actions and
	 * opens details for a result.
	 */
	public class SampleAdapterShop extends ArrayAdapter<OrderManagerBean> {

		private LayoutInflater layoutInflater;
		
		private int mResourceId;
		List<OrderManagerBean> listBeans;
		/**
		 * Returns the list this adapter was built on, which MyReceiver edits directly before
		 * notifying.
		 */
		public List<OrderManagerBean> getList() {
			return listBeans;
		}

		public SampleAdapterShop(Context context, int textViewResourceId, List<OrderManagerBean> listBeans) {
			super(context, textViewResourceId, listBeans);
			layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mResourceId = textViewResourceId;
			this.listBeans = listBeans;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// A recycled row is reused as is. Texts and listeners are set again on every call so
			// they match the current position, but visibility changes are not reset.
			if (convertView == null) {

				convertView = layoutInflater.inflate(mResourceId, null);
			}
			
			View rView = convertView.findViewById(R.id.root_layout);
			TextView tView1 = (TextView) convertView.findViewById(R.id.ture_order_number);// 订单号
			TextView tView2 = (TextView) convertView.findViewById(R.id.shopname);// 商家名称
			TextView tView3 = (TextView) convertView.findViewById(R.id.tv_pay_money);//金额
			TextView tView4 = (TextView) convertView.findViewById(R.id.tv_shopnum);//商品数量
			TextView tView6 = (TextView) convertView.findViewById(R.id.true_order_time);//订单时间
			TextView evaluate = (TextView) convertView.findViewById(R.id.evaluate);
			TextView cancel = (TextView) convertView.findViewById(R.id.cancel);
			TextView jiedan = (TextView) convertView.findViewById(R.id.jiedan);
			TextView peisong = (TextView) convertView.findViewById(R.id.peisong);
			
			
			// String concatenation turns a null field into the text "null" rather than throwing.
			tView1.setText(""+getItem(position).getOrderSn());
			tView2.setText(""+getItem(position).getCompanyName());
			tView3.setText(""+getItem(position).getTotalAmount());
			tView4.setText(""+getItem(position).getProductCount());
			tView6.setText(""+getItem(position).getCreateDate());
			peisong.setText(MTool.doubleFormat(""+getItem(position).getShipment()));
			
			
			// Status "6" and status "0" rows hide the evaluate view.
			if("6".equals(getItem(position).getOrderStatus())){
				evaluate.setVisibility(View.GONE);
			}
			if("0".equals(getItem(position).getOrderStatus())){
				evaluate.setVisibility(View.GONE);
			}
			
			

			
			// Cancel sets status "12", which the cancelled tab's adapter labels as a refused
			// order. The position is kept in value for the success reply.
			cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int id = getItem(position).getId();
					String status = "12";
					updateOrderStatus(id, status);
					value = position;
					
				}
			});
			// Sets status "7", the status the second tab queries, so after the re-query the order
			// shows under that tab.
			jiedan.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int id = getItem(position).getId();
					String status = "7";
					updateOrderStatus(id, status);
					value = position;
				}
			});
			// Opens details with request code 1010, the only request onActivityResult handles.
			rView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), NewOrderDetailsActivity.class);
					intent.putExtra("OrderManagerBean",listBeans.get(position));
					intent.putExtra("orderstatus",listBeans.get(position).getOrderStatus());
					startActivityForResult(intent, 1010);
					getActivity().overridePendingTransition(R.anim.translate_from_left_to_right_a, R.anim.translate_from_left_to_right_b);
				}
			});
			return convertView;
		}
	}
	/**
	 * Rows for the status "7" tab; the detail screen is opened without a result.
	 */
	public class SampleAdapterShop1 extends ArrayAdapter<OrderManagerBean> {

		private LayoutInflater layoutInflater;
		
		private int mResourceId;
		List<OrderManagerBean> listBeans;
		
		public SampleAdapterShop1(Context context, int textViewResourceId, List<OrderManagerBean> listBeans) {
			super(context, textViewResourceId, listBeans);
			layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mResourceId = textViewResourceId;
			this.listBeans = listBeans;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			if (convertView == null) {

				convertView = layoutInflater.inflate(mResourceId, null);
			}
			
			View rView = convertView.findViewById(R.id.root_layout);
			TextView tView1 = (TextView) convertView.findViewById(R.id.ture_order_number);// 订单号
			TextView tView2 = (TextView) convertView.findViewById(R.id.shopname);// 商家名称
			TextView tView3 = (TextView) convertView.findViewById(R.id.tv_pay_money);//金额
			TextView tView4 = (TextView) convertView.findViewById(R.id.tv_shopnum);//商品数量
			TextView tView6 = (TextView) convertView.findViewById(R.id.true_order_time);//订单时间
			TextView evaluate = (TextView) convertView.findViewById(R.id.evaluate);
			
			TextView sign = (TextView) convertView.findViewById(R.id.sign);//签收
			TextView refuse = (TextView) convertView.findViewById(R.id.refuse);//拒收
			TextView cash_settlement = (TextView) convertView.findViewById(R.id.cash_settlement);//现金结算
			TextView online_payment = (TextView) convertView.findViewById(R.id.online_payment);//在线支付
			
			TextView peisong = (TextView) convertView.findViewById(R.id.peisong);
			
			
			peisong.setText(MTool.doubleFormat(""+getItem(position).getShipment()));
			tView1.setText(""+getItem(position).getOrderSn());
			tView2.setText(""+getItem(position).getCompanyName());
			tView3.setText(""+getItem(position).getTotalAmount());
			tView4.setText(""+getItem(position).getProductCount());
			tView6.setText(""+getItem(position).getCreateDate());
			
			// Status "7" (awaiting signing) and status "17" (signed) both hide the four action
			// views and differ only in the label.
			if("7".equals(getItem(position).getOrderStatus())){
				evaluate.setText("待签收");
				cash_settlement.setVisibility(View.GONE);
				online_payment.setVisibility(View.GONE);
				sign.setVisibility(View.GONE);
				refuse.setVisibility(View.GONE);
			}
			if("17".equals(getItem(position).getOrderStatus())){
				evaluate.setText("已签收");
				sign.setVisibility(View.GONE);
				refuse.setVisibility(View.GONE);
				cash_settlement.setVisibility(View.GONE);
				online_payment.setVisibility(View.GONE);
				
			}

			rView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), NewOrderDetailsActivity.class);
					intent.putExtra("OrderManagerBean",listBeans.get(position));
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.translate_from_left_to_right_a, R.anim.translate_from_left_to_right_b);
				}
			});
			return convertView;
		}
	}
	/**
	 * Rows for the status "3" tab; status "3", "10" and "18" rows all get the same trade-success
	 * label.
	 */
	public class SampleAdapterShop2 extends ArrayAdapter<OrderManagerBean> {

		private LayoutInflater layoutInflater;
		
		private int mResourceId;
		List<OrderManagerBean> listBeans;
		
		public SampleAdapterShop2(Context context, int textViewResourceId, List<OrderManagerBean> listBeans) {
			super(context, textViewResourceId, listBeans);
			layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mResourceId = textViewResourceId;
			this.listBeans = listBeans;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			if (convertView == null) {

				convertView = layoutInflater.inflate(mResourceId, null);
			}
			
			View rView = convertView.findViewById(R.id.root_layout);
			TextView tView1 = (TextView) convertView.findViewById(R.id.ture_order_number);// 订单号
			TextView tView2 = (TextView) convertView.findViewById(R.id.shopname);// 商家名称
			TextView tView3 = (TextView) convertView.findViewById(R.id.tv_pay_money);//金额
			TextView tView4 = (TextView) convertView.findViewById(R.id.tv_shopnum);//商品数量
			TextView tView6 = (TextView) convertView.findViewById(R.id.true_order_time);//订单时间
			TextView evaluate = (TextView) convertView.findViewById(R.id.evaluate);
			TextView view = (TextView) convertView.findViewById(R.id.look_evaluation);
			// Opens the discussion screen for this order, passing its numeric id as the string
			// extra d_id.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), OrderDiscussActivity.class);
					intent.putExtra("d_id", String.valueOf(listBeans.get(position).getId()));
					startActivity(intent);
				}
			});
			TextView peisong = (TextView) convertView.findViewById(R.id.peisong);
			peisong.setText(MTool.doubleFormat(""+getItem(position).getShipment()));
			tView1.setText(""+getItem(position).getOrderSn());
			tView2.setText(""+getItem(position).getCompanyName());
			tView3.setText(""+getItem(position).getTotalAmount());
			tView4.setText(""+getItem(position).getProductCount());
			tView6.setText(""+getItem(position).getCreateDate());
			
			if("3".equals(getItem(position).getOrderStatus())){
				evaluate.setText("交易成功");
			}
			if("10".equals(getItem(position).getOrderStatus())){
				evaluate.setText("交易成功");
			}
			if("18".equals(getItem(position).getOrderStatus())){
				evaluate.setText("交易成功");
			}

			rView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), NewOrderDetailsActivity.class);
					intent.putExtra("OrderManagerBean",listBeans.get(position));
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.translate_from_left_to_right_a, R.anim.translate_from_left_to_right_b);
				}
			});
			return convertView;
		}
	}
	/**
	 * Rows for the status "4" tab, labelled by status: "4" cancelled, "11" refused on delivery,
	 * "12" order refused; other statuses keep the layout's own label.
	 */
	public class SampleAdapterShop3 extends ArrayAdapter<OrderManagerBean> {

		private LayoutInflater layoutInflater;
		
		private int mResourceId;
		List<OrderManagerBean> listBeans;
		
		public SampleAdapterShop3(Context context, int textViewResourceId, List<OrderManagerBean> listBeans) {
			super(context, textViewResourceId, listBeans);
			layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mResourceId = textViewResourceId;
			this.listBeans = listBeans;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			if (convertView == null) {

				convertView = layoutInflater.inflate(mResourceId, null);
			}
			
			View rView = convertView.findViewById(R.id.root_layout);
			TextView tView1 = (TextView) convertView.findViewById(R.id.ture_order_number);// 订单号
			TextView tView2 = (TextView) convertView.findViewById(R.id.shopname);// 商家名称
			TextView tView3 = (TextView) convertView.findViewById(R.id.tv_pay_money);//金额
			TextView tView4 = (TextView) convertView.findViewById(R.id.tv_shopnum);//商品数量
			TextView tView6 = (TextView) convertView.findViewById(R.id.true_order_time);//订单时间
			TextView evaluate = (TextView) convertView.findViewById(R.id.evaluate);
			
			TextView peisong = (TextView) convertView.findViewById(R.id.peisong);
			peisong.setText(MTool.doubleFormat(""+getItem(position).getShipment()));
			tView1.setText(""+getItem(position).getOrderSn());
			tView2.setText(""+getItem(position).getCompanyName());
			tView3.setText(""+getItem(position).getTotalAmount());
			tView4.setText(""+getItem(position).getProductCount());
			tView6.setText(""+getItem(position).getCreateDate());
			
			
			if("4".equals(getItem(position).getOrderStatus())){
				evaluate.setText("已取消");
			}else if("11".equals(getItem(position).getOrderStatus())){
				evaluate.setText("已拒收");
			}else if("12".equals(getItem(position).getOrderStatus())){
				evaluate.setText("已拒单");
			}
			
			// The detail screen is opened without a result, so onActivityResult does not run for
			// these rows.
			rView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), NewOrderDetailsActivity.class);
					intent.putExtra("OrderManagerBean",listBeans.get(position));
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.translate_from_left_to_right_a, R.anim.translate_from_left_to_right_b);
				}
			});
			return convertView;
		}
	}
}
