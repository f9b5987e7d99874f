/*
 * Shows the shop's agency orders on two tabs: purchase orders as an expandable list of parent
 * orders with their child orders, and wholesale orders as a flat list. Each fetch waits for
 * NotificationService.preProccess, then sends a JSON CommPacket over the XMPP manager; results
 * come back as broadcasts that the inner receiver parses. The receiver appends each page or binds
 * a new adapter and advances that tab's page counter. The order lists, page counters, tab flag and
 * adapters are shared fields that the tab clicks, pull-to-refresh handlers, onResume and the
 * receiver all read and reset, so each reset clears the list and notifies the adapter before the
 * next request.
 */
package com.minelin.cfs.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorbebex.cy.bean.LoginResult;
import cn.dorbebex.cy.bean.SendMessage;
import cn.dorbebex.cy.bean.comm.CommPacket;
import cn.dorbebex.cy.bean.entity.ReservationRecord;
import cn.dorbebex.cy.bean.entity.VipBtbOrder;
import cn.dorbebex.cy.bean.entity.VipBtbOrderParent;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.minelin.cfs.R;
import com.minelin.cfs.activity.AgencyOrderDetialsActivity;
import com.minelin.cfs.adapter.AgencyOrderListAdapter;
import com.minelin.cfs.adapter.AgencyOrderListAdapterSeller;
import com.minelin.cfs.utils.IntentUtil;
import com.minelin.cfs.utils.Tools;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 代订订单
 */
public class AgencyOrderFragment extends SherlockFragment {

	public static final String tag = AgencyOrderFragment.class.getSimpleName();
	private View rootView;
	/**
	 * When true, onResume keeps the current lists and skips reloading; only onActivityResult
	 * assigns it, and it becomes false only for a RESULT_RELOAD result with request code 2457.
	 */
	private boolean isRefresh = false;

	/**
	 * Purchase (buyer) list; it is visible when str_productFlag is 1, and the seller list is
	 * hidden at that time.
	 */
	private PullToRefreshExpandableListView mPullToRefreshExpandableListView = null;

	/**
	 * Wholesale (seller) list; it is visible when str_productFlag is 0.
	 */
	private PullToRefreshListView mPullToRefreshListView = null;

	private ExpandableListView list;

	private RadioGroup radioGroup;
	private RadioButton radio0, radio1;
	private AgencyOrderListAdapter mAdapter;
	private AgencyOrderListAdapterSeller mAdapterSeller;

	List<ReservationRecord> listReservationRecord;

	/**
	 * Buyer groups. After the first non-empty page this is the same list object the buyer adapter
	 * holds, so clear and addAll here directly change what is shown.
	 */
	List<VipBtbOrderParent> vipBtbOrderParent_list = null;

	/**
	 * Seller orders. After the first non-empty page, the seller adapter shares this list object in
	 * the same way.
	 */
	List<VipBtbOrder> VipBtbOrder_list = null;

	private LoginResult loginResult;
	private View loading;
	private TextView empty_a;

	/**
	 * 1 selects the purchase tab and 0 the wholesale tab; notificationJump reads it to decide
	 * which list to reload.
	 */
	private int str_productFlag = 1;
	/**
	 * Sent with every query as the page size.
	 */
	private int pageSize = 20;
	/**
	 * Page counters start at 1 and always hold the next page to request. They grow only after a
	 * non-empty response: page 1 returns 20 orders, so the counter becomes 2 and the next pull-up
	 * asks for page 2.
	 */
	private int pageNoSeller = 1;
	private int pageNoBuyer = 1;

	/**
	 * Created in init on the main thread. Queued messages run after the current click has been
	 * handled.
	 */
	private Handler mHandler;
	private int lastClick = -1;// points to an int outside the range 0
								// -adapter.getCount()-1

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		getSherlockActivity().setTitle("采购订单");
		// Registered before any view exists so that replies to the requests fired from the first
		// onResume are caught. It stays registered until onDestroy.
		startReceiver();
		// Its shop id is sent as company_id in every order query.
		loginResult = (LoginResult) getSherlockActivity().getIntent()
				.getSerializableExtra(IntentUtil.LoginResult);
		vipBtbOrderParent_list = new ArrayList<VipBtbOrderParent>();
		VipBtbOrder_list = new ArrayList<VipBtbOrder>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.agency_order, null);
		// The list views are set up before init, so the list fields that the tab and refresh
		// handlers touch are assigned first.
		initPullToRefreshExpandableListView();
		initPullRefreshListView();
		init();
		return rootView;
	}

	@Override
	public void onResume() {
		// Unless a returning child activity set isRefresh, every resume restarts the purchase list
		// at page 1 and lets notificationJump pick the tab and reload.
		if (!isRefresh) {
			pageNoBuyer = 1;
			if (vipBtbOrderParent_list != null) {
				vipBtbOrderParent_list.clear();
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			notificationJump();
		}
		super.onResume();
	}

	private void init() {

		loading = rootView.findViewById(R.id.loading);
		empty_a = (TextView) rootView.findViewById(R.id.empty_a);
		radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);
		radio0 = (RadioButton) rootView.findViewById(R.id.radio0);
		radio1 = (RadioButton) rootView.findViewById(R.id.radio1);
		// The purchase tab is the default selection.
		radio0.setChecked(true);
		// Switching tabs swaps which list is visible, empties the lists and restarts that tab's
		// paging at page 1 before fetching, so pages from the other tab are never mixed in.
		radio0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSherlockActivity().setTitle("采购订单");
				str_productFlag = 1;
				pageNoBuyer = 1;
				if (mPullToRefreshExpandableListView != null
						&& mPullToRefreshListView != null) {
					mPullToRefreshExpandableListView.setVisibility(View.VISIBLE);
					mPullToRefreshListView.setVisibility(View.GONE);
				}
				if (vipBtbOrderParent_list != null) {
					vipBtbOrderParent_list.clear();
				} else {
					vipBtbOrderParent_list = new ArrayList<VipBtbOrderParent>();
				}
				if (VipBtbOrder_list != null) {
					VipBtbOrder_list.clear();
				}

				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				findBtbOrdersBuyer(loginResult.getShopId());
			}
		});
		radio1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSherlockActivity().setTitle("批发订单");
				pageNoSeller = 1;
				str_productFlag = 0;
				if (mPullToRefreshExpandableListView != null
						&& mPullToRefreshListView != null) {
					mPullToRefreshExpandableListView.setVisibility(View.GONE);
					mPullToRefreshListView.setVisibility(View.VISIBLE);
				}
				if (vipBtbOrderParent_list != null) {
					vipBtbOrderParent_list.clear();
				}
				if (VipBtbOrder_list != null) {
					VipBtbOrder_list.clear();
				} else {
					VipBtbOrder_list = new ArrayList<VipBtbOrder>();
				}
				if (mAdapterSeller != null) {
					mAdapterSeller.notifyDataSetChanged();
				}
				findBtbOrdersSeller(loginResult.getShopId());

			}
		});

		// Only message 0 is handled: it collapses the group whose index is in arg1.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					// Collapsing here, rather than inside the click listener, lets the newly
					// tapped group expand first.
					list.collapseGroup(msg.arg1);
					break;
				}
			}
		};
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * When the activity intent carries a push payload, the payload's Type2 chooses the tab and
	 * that tab is loaded. Otherwise both lists are emptied, both counters go back to 1, and the
	 * tab named by str_productFlag is reloaded.
	 */
	private void notificationJump() {
		String str_str_push_obj = getActivity().getIntent().getStringExtra(
				"push_obj");// 推送对象（jsonStr）

		if (!Tools.isEmptyOrNull(str_str_push_obj)) {
			SendMessage obj = new SendMessage();
			Gson obj_gson = new Gson();
			// The payload is a JSON string parsed into SendMessage; only its Type1 and Type2
			// fields are read.
			obj = obj_gson.fromJson(str_str_push_obj, SendMessage.class);
			String Type1 = obj.getType1();
			String Type2 = obj.getType2();

			// Only Type1 "4" is acted on. For any other Type1 no request is sent on this resume,
			// and this branch neither clears the lists nor resets the page counters.
			if (Type1.equals("4")) {
				if (Type2.equals("0")) {
					str_productFlag = 0;
					radio1.setChecked(true);
					findBtbOrdersSeller(loginResult.getShopId());
					mPullToRefreshExpandableListView.setVisibility(View.GONE);
					mPullToRefreshListView.setVisibility(View.VISIBLE);
				}
				if (Type2.equals("1")) {
					str_productFlag = 1;
					radio0.setChecked(true);
					findBtbOrdersBuyer(loginResult.getShopId());
					mPullToRefreshExpandableListView.setVisibility(View.VISIBLE);
					mPullToRefreshListView.setVisibility(View.GONE);
				}

				// Overwrites the payload so a later resume does not find and replay the same push.
				getActivity().getIntent().putExtra("push_obj", "");
			}
		} else {
			if (vipBtbOrderParent_list != null) {
				vipBtbOrderParent_list.clear();
			} else {
				vipBtbOrderParent_list = new ArrayList<VipBtbOrderParent>();
			}
			if (VipBtbOrder_list != null) {
				VipBtbOrder_list.clear();
			} else {
				VipBtbOrder_list = new ArrayList<VipBtbOrder>();
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			if (mAdapterSeller != null) {
				mAdapterSeller.notifyDataSetChanged();
			}
			pageNoSeller = 1;
			pageNoBuyer = 1;
			// Checks the tab radio button to match the flag, so the UI agrees with the list being
			// shown.
			if (1 == str_productFlag) {
				radio0.setChecked(true);
				findBtbOrdersBuyer(loginResult.getShopId());
				mPullToRefreshExpandableListView.setVisibility(View.VISIBLE);
				mPullToRefreshListView.setVisibility(View.GONE);
			} else {
				radio1.setChecked(true);
				findBtbOrdersSeller(loginResult.getShopId());
				mPullToRefreshExpandableListView.setVisibility(View.GONE);
				mPullToRefreshListView.setVisibility(View.VISIBLE);
			}

		}
	}

	private void initPullToRefreshExpandableListView() {
		mPullToRefreshExpandableListView = (PullToRefreshExpandableListView) rootView
				.findViewById(R.id.list_buy);

		// `list` is the inner ExpandableListView; the handler later collapses groups on it.
		list = mPullToRefreshExpandableListView.getRefreshableView();
		list.setGroupIndicator(null);

		// BOTH lets a pull from the top reload page 1 and a pull from the bottom load the next
		// page.
		mPullToRefreshExpandableListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshExpandableListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						Log.d(tag, ":::: onRefresh");
						if (PullToRefreshBase.Mode.PULL_FROM_START == refreshView
								.getCurrentMode()) {
							// A pull from the top restarts at page 1 and empties the shared list
							// first, so the reply becomes the whole list.
							pageNoBuyer = 1;
							if (vipBtbOrderParent_list != null) {
								vipBtbOrderParent_list.clear();
								if (mAdapter != null) {

									mAdapter.notifyDataSetChanged();
								}
							}
							findBtbOrdersBuyer(loginResult.getShopId());
							Log.e(tag,
									"Buyer -----------------------------------下拉刷新");
						} else if (PullToRefreshBase.Mode.PULL_FROM_END == refreshView
								.getCurrentMode()) {
							Log.e(tag,
									"Buyer -----------------------------------上拉加载更多");
							// A pull from the bottom sends the counter unchanged, because it
							// already names the next page.
							findBtbOrdersBuyer(loginResult.getShopId());
						}
					}
				});

		/*
		 * When a different group is clicked, collapse the previously clicked
		 * group via the handler.
		 */
		list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				boolean retValue = false;

				// Sends no message on the first tap or when the same group is tapped again;
				// otherwise it asks the handler to collapse the previous group.
				if (lastClick != -1 && lastClick != groupPosition) {
					Message m = new Message();
					m.what = 0;
					m.arg1 = lastClick;
					mHandler.sendMessage(m);
				}
				lastClick = groupPosition;
				// Returning false leaves the list's own expand and collapse handling of the tapped
				// group in place.
				return retValue;
			}

		});
	}

	private void initPullRefreshListView() {
		mPullToRefreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.list_seller);

		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.d(tag, ":::: onRefresh");
				if (PullToRefreshBase.Mode.PULL_FROM_START == refreshView.getCurrentMode()) {
					// Same reset as the purchase list, applied to the seller counter and list.
					pageNoSeller = 1;
					if (VipBtbOrder_list != null) {
						VipBtbOrder_list.clear();
						if (mAdapterSeller != null) {

							mAdapterSeller.notifyDataSetChanged();
						}
					}
					findBtbOrdersSeller(loginResult.getShopId());
					Log.e(tag,
							"Seller -----------------------------------下拉刷新");
				} else if (PullToRefreshBase.Mode.PULL_FROM_END == refreshView.getCurrentMode()) {
					findBtbOrdersSeller(loginResult.getShopId());
					Log.e(tag,
							"Seller -----------------------------------上拉加载更多");
				}
			}
		});

		// Only logs; further pages are loaded solely by pulling from the bottom.
		mPullToRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						Log.v(tag, "End of List!");
					}
				});
	}

	/**
	 * Builds a new adapter over the given list and attaches it. Any exception is printed and
	 * swallowed, which leaves the previous adapter in place.
	 */
	private void bindAdapterSellerData(
			List<VipBtbOrder> listModels) {
		try {
			mAdapterSeller = new AgencyOrderListAdapterSeller(getActivity(),
					listModels);
			mPullToRefreshListView.getRefreshableView().setAdapter(mAdapterSeller);
			mAdapterSeller.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindAdapterBuyerData(
			List<VipBtbOrderParent> listModels) {
		try {
			// Receives the fragment itself rather than the activity, so the adapter can call back
			// into public methods such as updBtbOrderParent.
			mAdapter = new AgencyOrderListAdapter(this,
					listModels);
			mPullToRefreshExpandableListView.getRefreshableView().setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopReceiver();
	}

	/**
	 * Shows the spinner and starts the seller query. The reply arrives asynchronously as the
	 * FINDBTBORDERSSELLER broadcast, so this method returns before any data exists.
	 */
	private void findBtbOrdersSeller(final String id) {
		if (null != loading) {
			this.loading.setVisibility(View.VISIBLE);
			this.empty_a.setVisibility(View.GONE);
		}
		// 连接服务
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {

				CommPacket commPacket = new CommPacket();
				VipBtbOrderParent vipBtbOrderParent = new VipBtbOrderParent();
				vipBtbOrderParent.setCompany_id(id);
				// The service content is its own JSON string nested inside the packet's JSON. Both
				// order queries send the same body; only the page counter and the service name
				// differ.
				commPacket.setSvcCont(new Gson().toJson(vipBtbOrderParent));
				commPacket.setCurrentPage(pageNoSeller + "");
				commPacket.setPageSize(pageSize + "");
				NotificationService.getmXMPPManager().requestServerData(
						new Gson().toJson(commPacket),
						"FindBtbOrdersSeller");
			}

			@Override
			public void preProccessFailed(int failType) {
				// On connection failure no broadcast follows, so the spinner and pull indicator
				// are cleared here.
				if (null != loading) {
					loading.setVisibility(View.GONE);
				}
				mPullToRefreshListView.onRefreshComplete();
				Toast.makeText(getActivity(), "未能链接到服务，请重新启动程序",
						Toast.LENGTH_SHORT).show();
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getSherlockActivity(),
				mPreProccessListener);
	}

	/**
	 * Buyer counterpart of findBtbOrdersSeller. Its reply comes as the FINDBTBORDERSBUYER
	 * broadcast and fills the expandable list.
	 */
	private void findBtbOrdersBuyer(final String id) {
		if (null != loading) {
			this.loading.setVisibility(View.VISIBLE);
			this.empty_a.setVisibility(View.GONE);
		}
		// 连接服务
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {

				CommPacket commPacket = new CommPacket();
				VipBtbOrderParent vipBtbOrderParent = new VipBtbOrderParent();
				vipBtbOrderParent.setCompany_id(id);
				commPacket.setSvcCont(new Gson().toJson(vipBtbOrderParent));
				commPacket.setCurrentPage(pageNoBuyer + "");
				commPacket.setPageSize(pageSize + "");
				NotificationService.getmXMPPManager().requestServerData(
						new Gson().toJson(commPacket),
						"FindBtbOrdersBuyer");
			}

			@Override
			public void preProccessFailed(int failType) {
				if (null != loading) {
					loading.setVisibility(View.GONE);
				}
				mPullToRefreshExpandableListView.onRefreshComplete();
				Toast.makeText(getActivity(), "未能链接到服务，请重新启动程序",
						Toast.LENGTH_SHORT).show();
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getSherlockActivity(),
				mPreProccessListener);
	}

	/**
	 * Sends only the order id and the new status. On success, the UPDBTBORDERPARENT branch of the
	 * receiver reloads the purchase list from page 1.
	 */
	public void updBtbOrderParent(final String status,
			final VipBtbOrderParent avipBtbOrderParent) {
		if (null != loading) {
			this.loading.setVisibility(View.VISIBLE);
			this.empty_a.setVisibility(View.GONE);
		}
		// 连接服务
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {

				CommPacket commPacket = new CommPacket();
				VipBtbOrderParent vipBtbOrderParent = new VipBtbOrderParent();
				vipBtbOrderParent.setStatus(status);
				vipBtbOrderParent.setId(avipBtbOrderParent.getId());
				commPacket.setSvcCont(new Gson().toJson(vipBtbOrderParent));
				NotificationService.getmXMPPManager().requestServerData(
						new Gson().toJson(commPacket),
						"UpdBtbOrderParent");
			}

			@Override
			public void preProccessFailed(int failType) {
				// Unlike the queries, a failed connection here only hides the spinner and shows no
				// message.
				if (null != loading) {
					loading.setVisibility(View.GONE);
				}
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getSherlockActivity(),
				mPreProccessListener);
	}

	private ReserveOrdeListFragmentBroadcastReceiver receiver = null;

	/**
	 * Registers at most once per receiver instance. The permission argument accepts broadcasts
	 * only from senders holding TagUtil.BACK_PERMISSION.
	 */
	private void startReceiver() {
		Log.v(tag, "startReceiver");
		if (receiver == null) {
			Log.v(tag, "receiver null");
			IntentFilter filter = new IntentFilter();
			// 查询卖家订单
			filter.addAction("com.minelin.cfs.FINDBTBORDERSSELLER_BACK_ACTION");
			// 查找采购订单
			filter.addAction("com.minelin.cfs.FINDBTBORDERSBUYER_BACK_ACTION");
			// 更新采购订单
			filter.addAction("com.minelin.cfs.UPDBTBORDERPARENT_BACK_ACTION");

			receiver = new ReserveOrdeListFragmentBroadcastReceiver();
			getSherlockActivity().registerReceiver(receiver, filter, TagUtil.BACK_PERMISSION, null);
		}
	}

	private void stopReceiver() {
		if (receiver != null) {
			getSherlockActivity().unregisterReceiver(receiver);
		}
	}

	/**
	 * A RESULT_RELOAD result with request code 2457 clears isRefresh so the next resume reloads.
	 * Every other result sets it, so the next resume keeps the lists as they are.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == AgencyOrderDetialsActivity.RESULT_RELOAD) {
			if (requestCode == 2457) {
				isRefresh = false;
			} else {
				isRefresh = true;
			}
		} else {
			isRefresh = true;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 广播监听器
	 */
	public class ReserveOrdeListFragmentBroadcastReceiver extends
			BroadcastReceiver {

		/**
		 * Handles all three reply actions, choosing the branch by action. ResultCode "1" means the
		 * transport succeeded and isSuccess "1" means the service succeeded. If isSuccess is
		 * anything else, the spinner is hidden and nothing else happens.
		 */
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();

			String code = intent.getStringExtra("ResultCode");

			// 获得代订单的公共回调(卖家)
			if (intent.getAction().equals(
					"com.minelin.cfs.FINDBTBORDERSSELLER_BACK_ACTION")) {
				if (null != loading) {
					loading.setVisibility(View.GONE);
				}
				// Ends the pull animation whatever the outcome, so the list can be pulled again.
				mPullToRefreshListView.onRefreshComplete();
				if (code.equals("1")) {
					String responseString = intent
							.getStringExtra("FINDBTBORDERSSELLER_RESPONSE_MODEL");
					CommPacket commPacket = gson.fromJson(responseString,
							CommPacket.class);
					if ("1".equals(commPacket.getIsSuccess())) {
						List<VipBtbOrder> model = gson
								.fromJson(
										commPacket.getSvcCont(),
										new TypeToken<List<VipBtbOrder>>() {
                                        }.getType());
						// A non-empty page is appended when orders are already shown. Otherwise
						// the list field is replaced by the reply and a new adapter is bound to
						// it. Either way the counter advances.
						if (model != null && model.size() > 0) {
							if (VipBtbOrder_list != null
									&& VipBtbOrder_list.size() > 0) {
								VipBtbOrder_list.addAll(model);
								mAdapterSeller.notifyDataSetChanged();
								pageNoSeller = pageNoSeller + 1;
							} else {
								VipBtbOrder_list = model;
								bindAdapterSellerData(VipBtbOrder_list);
								pageNoSeller = pageNoSeller + 1;
							}
							// 单条item的点击事件
                            mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent = new Intent();
                                    intent.setClass(getSherlockActivity(), AgencyOrderDetialsActivity.class);
                                    // Subtracting one maps list position 1 to the first order,
                                    // because the pull-to-refresh list places a header row at
                                    // position 0.
                                    intent.putExtra("agencyorder", new Gson().toJson(VipBtbOrder_list.get(position - 1)));
                                    intent.putExtra("type", 1);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            });
						} else {
							// An empty reply past page 1 means the end was reached. On page 1 it
							// means the shop has no orders, and the empty view is shown.
							if (pageNoSeller > 1) {
								Toast.makeText(
										getActivity().getApplicationContext(),
										"已加载到底部", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(
										getActivity().getApplicationContext(),
										"暂无订单", Toast.LENGTH_SHORT).show();
								empty_a.setVisibility(View.VISIBLE);

							}
						}
					}
				} else {
					Toast.makeText(getActivity(), "未能链接到服务，请重新启动程序",
							Toast.LENGTH_SHORT).show();
				}
			}

			if (intent.getAction().equals(
					"com.minelin.cfs.FINDBTBORDERSBUYER_BACK_ACTION")) {
				if (null != loading) {
					loading.setVisibility(View.GONE);
				}
				mPullToRefreshExpandableListView.onRefreshComplete();
				// Same flow as the seller branch, using the buyer counter, the parent list and the
				// expandable adapter.
				if (code.equals("1")) {
					String responseString = intent
							.getStringExtra("FINDBTBORDERSBUYER_RESPONSE_MODEL");
					CommPacket commPacket = gson.fromJson(responseString,
							CommPacket.class);
					if ("1".equals(commPacket.getIsSuccess())) {

						List<VipBtbOrderParent> model = gson
								.fromJson(
										commPacket.getSvcCont(),
										new TypeToken<List<VipBtbOrderParent>>() {
                                        }.getType());
						if (model != null && model.size() > 0) {
							if (vipBtbOrderParent_list != null
									&& vipBtbOrderParent_list.size() > 0) {
								vipBtbOrderParent_list.addAll(model);
								mAdapter.notifyDataSetChanged();
								pageNoBuyer = pageNoBuyer + 1;
							} else {
								// On the first page the adapter is built over the reply list
								// itself, so later addAll calls on this field update the adapter's
								// data.
								vipBtbOrderParent_list = model;
								bindAdapterBuyerData(model);
								pageNoBuyer = pageNoBuyer + 1;
							}

							((ExpandableListView) mPullToRefreshExpandableListView
									.getRefreshableView())
									.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

										@Override
										public boolean onChildClick(
												ExpandableListView parent, View v,
												int groupPosition,
												int childPosition, long id) {
											Intent intent = new Intent();
											intent.setClass(
													getSherlockActivity(),
													AgencyOrderDetialsActivity.class);
											// Opens the tapped child order, found by group index
											// and then child index within that parent. Type 0
											// marks it as a purchase order.
											intent.putExtra(
													"agencyorder",
													new Gson()
															.toJson(vipBtbOrderParent_list
																	.get(
                                                                            groupPosition)
																	.getList()
																	.get(
                                                                            childPosition)));
											intent.putExtra("type", 0);
											intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(intent);
											// Returning false leaves any default child-click
											// handling in place.
											return false;
										}
									});

						} else {
							if (pageNoBuyer > 1) {
								Toast.makeText(
										getActivity().getApplicationContext(),
										"已加载到底部", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(
										getActivity().getApplicationContext(),
										"暂无订单", Toast.LENGTH_SHORT).show();
								empty_a.setVisibility(View.VISIBLE);
							}

						}
					}
				} else {
					Toast.makeText(getActivity(), "未能链接到服务，请重新启动程序",
							Toast.LENGTH_SHORT).show();
				}
			}

			// A successful status update is followed by a full reload of the purchase list, even
			// if the wholesale tab is showing.
			if (intent.getAction().equals(
					"com.minelin.cfs.UPDBTBORDERPARENT_BACK_ACTION")) {
				if (null != loading) {
					loading.setVisibility(View.GONE);
				}

				if (code.equals("1")) {
					String responseString = intent
							.getStringExtra("UPDBTBORDERPARENT_RESPONSE_MODEL");
					CommPacket response_CommPacket = gson.fromJson(
							responseString, CommPacket.class);

					if ("1".equals(response_CommPacket
							.getIsSuccess())) {

						// Restarts paging and empties the lists so the reload fills them from page
						// 1 instead of appending.
						pageNoBuyer = 1;
						if (vipBtbOrderParent_list != null) {
							vipBtbOrderParent_list.clear();
						} else {
							vipBtbOrderParent_list = new ArrayList<VipBtbOrderParent>();
						}
						if (VipBtbOrder_list != null) {
							VipBtbOrder_list.clear();
						}
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
						findBtbOrdersBuyer(loginResult.getShopId());

						Toast.makeText(getActivity(), "操作成功",
								Toast.LENGTH_SHORT).show();

					}

				} else {
					Toast.makeText(getActivity(), "未能链接到服务，请重新启动程序",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
