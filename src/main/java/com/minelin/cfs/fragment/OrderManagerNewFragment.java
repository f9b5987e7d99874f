/*
 * Shows a merchant's orders in a pull-to-refresh list, with one tab per order status (1, 2, 4, 5)
 * and a search by order number. Each tab switch, pull, search or clear builds a paged request in
 * QueryData and hands it to FindOrdersCompany, which sends it through the XMPP service. The reply
 * comes back later as a broadcast, and OrderManagerFragmentBroadcastReceiver turns it into list
 * rows. The request side and the receiver share currentpage, currentstatus, type and list1. Before
 * a fresh load, list1 must be cleared and currentpage reset to 1; the receiver then appends each
 * page and advances currentpage.
 */
package com.minelin.cfs.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorbebex.cy.bean.LoginResult;
import cn.dorbebex.cy.bean.SendMessage;
import cn.dorbebex.cy.bean.comm.CommPacket;
import cn.dorbebex.cy.bean.entity.Order;
import cn.dorbebex.cy.bean.entity.VipBtbOrder;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.minelin.cfs.R;
import com.minelin.cfs.activity.AgencyOrderDetialsActivity;
import com.minelin.cfs.activity.MyApplication;
import com.minelin.cfs.adapter.OrderNewAdapter;
import com.minelin.cfs.utils.IntentUtil;
import com.minelin.cfs.utils.MTool;
import com.minelin.cfs.utils.Tools;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Stays registered for reply broadcasts from onCreate to onDestroy, so a reply can update the list
 * whenever it arrives.
 */
public class OrderManagerNewFragment extends SherlockFragment {

	public static final String tag = OrderManagerNewFragment.class
			.getSimpleName();

	private PullToRefreshListView mPullToRefreshListView;

	private OrderNewAdapter adapter;

	List<Order> obList;

	private View loading;

	private TextView empty;

	private TextView empty_a;

	private EditText edt_search;

	private Button btn_search;

	private Button btn_clear;

	private RadioButton radio0;

	private RadioButton radio01;

	private RadioButton radio2;

	private RadioButton radio3;

	/**
	 * Status of the tab being shown, sent as the order_status filter; only 1, 2, 4 and 5 are
	 * handled by the tab, refresh and switchJump code.
	 */
	private int currentstatus = 0;

	/**
	 * Next page to request, starting at 1. The receiver adds one after each page that brought
	 * orders, so a pull from the end asks for the following page.
	 */
	private int currentpage = 1;

	private int currentpagesize = 10;

	private int resultFlag = 0;

	/**
	 * 0 for normal listing and 1 for search mode; searchorder sets it to 1 and clear sets it back
	 * to 0. While it is 1, tab switches and pulls still send key, so they search within the new
	 * tab.
	 */
	private int type = 0;

	private LoginResult loginResult;

	/**
	 * Order number copied into the request as sn; clear sets it to null so normal requests carry
	 * no sn.
	 */
	private String key = null;

	/**
	 * Orders shown so far across loaded pages; the receiver appends to it, or on a first normal
	 * page replaces it with the parsed list.
	 */
	private List<Order> list1;

	/**
	 * Tab that onResume opens; bindData keeps it equal to the last requested status, so returning
	 * to the screen reloads the same tab.
	 */
	int jumpStatus = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		getSherlockActivity().setTitle("订单管理");
		// Registering before the view exists is why the receiver null-checks loading and the list
		// view.
		startReceiver();
		loginResult = (LoginResult) getSherlockActivity().getIntent()
				.getSerializableExtra(IntentUtil.LoginResult);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.order_manager_list2, null);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		// A push payload takes precedence: its type2 maps "1" to tab 2, "2" to tab 5, "3" to tab 4
		// and anything else to tab 1.
		String data = getActivity().getIntent().getStringExtra("push_obj");
		if (!Tools.isEmptyOrNull(data)) {
			Gson gson = new Gson();    
			SendMessage aSendMessage = gson.fromJson(data, SendMessage.class);
			if ("1".equals(aSendMessage.getType2())) {
				jumpStatus = 2;
			} else if ("2".equals(aSendMessage.getType2())) {
				jumpStatus = 5;
			} else if ("3".equals(aSendMessage.getType2())) {
				jumpStatus = 4;
			} else {
				jumpStatus = 1;
			}
		} else {
			// Without a push payload the tab comes from the OrderJump extra, which is then reset
			// to 1 so a later read of the same intent falls back to the first tab.
			jumpStatus = getSherlockActivity().getIntent().getIntExtra(
					IntentUtil.OrderJump, 1);
			getSherlockActivity().getIntent().putExtra(IntentUtil.OrderJump, 1);
		}
		initPullRefreshListView();
		// No request is sent here; onResume calls switchJump(jumpStatus), which loads the chosen
		// tab.
		currentstatus = jumpStatus;
	}

	private void initPullRefreshListView() {
		mPullToRefreshListView = (PullToRefreshListView) getView()
				.findViewById(android.R.id.list);

		// BOTH allows a pull from the top, which reloads page 1, and a pull from the bottom, which
		// loads the next page.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Log.d(tag, ":::: onRefresh");
						// Every status branch works the same way. Pulling from the start clears
						// list1 and resets currentpage before reloading. Pulling from the end
						// keeps both, so after two pages of 10 orders the request asks for page 3.
						// Other statuses send nothing.
						if (currentstatus == 1) {
							if (PullToRefreshBase.Mode.PULL_FROM_START == refreshView
									.getCurrentMode()) {
								currentpage = 1;
								if (list1 != null) {
									list1.clear();
								}
								bindData(1);
							} else if (PullToRefreshBase.Mode.PULL_FROM_END == refreshView
									.getCurrentMode()) {
								bindData(1);
							}
						} else if ((currentstatus == 2)) {
							if (PullToRefreshBase.Mode.PULL_FROM_START == refreshView
									.getCurrentMode()) {
								currentpage = 1;
								if (list1 != null) {
									list1.clear();
								}
								bindData(2);
							} else if (PullToRefreshBase.Mode.PULL_FROM_END == refreshView
									.getCurrentMode()) {
								bindData(2);
							}
						} else if ((currentstatus == 4)) {
							if (PullToRefreshBase.Mode.PULL_FROM_START == refreshView
									.getCurrentMode()) {
								currentpage = 1;
								if (list1 != null) {
									list1.clear();
								}
								bindData(4);
							} else if (PullToRefreshBase.Mode.PULL_FROM_END == refreshView
									.getCurrentMode()) {
								bindData(4);
							}
						} else if ((currentstatus == 5)) {
							if (PullToRefreshBase.Mode.PULL_FROM_START == refreshView
									.getCurrentMode()) {
								currentpage = 1;
								if (list1 != null) {
									list1.clear();
								}
								bindData(5);
							} else if (PullToRefreshBase.Mode.PULL_FROM_END == refreshView
									.getCurrentMode()) {
								bindData(5);
							}
						}

					}
				});
		mPullToRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						Log.v(tag, "End of List!");
					}
				});
	}

	/**
	 * Builds a fresh adapter over the given list and attaches it to the inner ListView; any
	 * exception is printed and swallowed.
	 */
	private void bindAdapterData1(final List<Order> list) {
		try {
			adapter = new OrderNewAdapter(this, list);
			mPullToRefreshListView.getRefreshableView().setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} catch (Exception ab) {
			ab.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		// Every resume reloads from page 1, so coming back from the detail screen shows the
		// current tab's orders again.
		switchJump(jumpStatus);
		super.onResume();
	}

	// 查订单数据
	private void QueryData(final String status, final int currentpage,
			final int currentpagesize) {
		// If the application has no login result, Tools.initLoginResult is tried once; if the
		// result is still null, no request is sent.
		if (MyApplication.getInstance().getLoginResult() == null) {
			Tools.initLoginResult();
		}
		if (MyApplication.getInstance().getLoginResult() != null) {
			CommPacket commPacket = new CommPacket();
			Order bean = new Order();
			bean.setOrder_status(status);
			// Paging travels in the outer packet as strings. The filter (status, company id taken
			// from the login's shop id, optional sn) is serialized separately into svcCont, so the
			// body is JSON nested as a string inside JSON.
			commPacket.setCurrentPage(String.valueOf(currentpage));
			commPacket.setPageSize(String.valueOf(currentpagesize));
			bean.setCompany_id(MyApplication.getInstance().getLoginResult()
					.getShopId());
			if (key != null) {
				bean.setSn(key);
			}
			commPacket.setSvcCont(new Gson().toJson(bean));
			String jsonString = new Gson().toJson(commPacket);

			FindOrdersCompany(jsonString);
		}

	}

	/**
	 * Resets paging and the list, shows loading and checks the matching radio button so the tabs
	 * agree with the loaded status; a status outside 1, 2, 4 and 5 changes nothing but the reset.
	 */
	private void switchJump(final int status) {
		currentpage = 1;
		if (list1 != null) {
			list1.clear();
		}
		switch (status) {
		case 1:
			loading.setVisibility(View.VISIBLE);
			empty_a.setVisibility(View.GONE);
			radio0.setChecked(true);
			bindData(1);
			break;
		case 2:
			loading.setVisibility(View.VISIBLE);
			empty_a.setVisibility(View.GONE);
			radio01.setChecked(true);
			bindData(2);
			break;
		case 4:
			loading.setVisibility(View.VISIBLE);
			empty_a.setVisibility(View.GONE);
			radio2.setChecked(true);
			bindData(4);
			break;
		case 5:
			loading.setVisibility(View.VISIBLE);
			empty_a.setVisibility(View.GONE);
			radio3.setChecked(true);
			bindData(5);
			break;
		}
	}

	/**
	 * Both modes set currentstatus and send the same query; normal mode also resets resultFlag,
	 * and whether key is null decides if a search filter goes out.
	 */
	private void bindData(final int status) {
		jumpStatus = status;
		if (type == 0) {
			currentstatus = status;
			resultFlag = 0;
			QueryData(String.valueOf(currentstatus), currentpage,
					currentpagesize);
		} else if (type == 1) {
			currentstatus = status;
			QueryData(String.valueOf(currentstatus), currentpage,
					currentpagesize);
		}
	}

	/**
	 * Looks up every view once and wires the tabs and buttons; onResume and the receiver depend on
	 * these fields, so this must run first.
	 */
	private void init() {
		loading = getView().findViewById(R.id.loading);
		list1 = new ArrayList<Order>();

		edt_search = (EditText) getView().findViewById(R.id.edt_search);
		btn_search = (Button) getView().findViewById(R.id.btn_search);
		btn_clear = (Button) getView().findViewById(R.id.btn_clear);
		if (btn_clear != null) {
			btn_clear.setVisibility(View.GONE);
		}
		radio0 = (RadioButton) getView().findViewById(R.id.radio0);
		radio01 = (RadioButton) getView().findViewById(R.id.radio01);
		radio2 = (RadioButton) getView().findViewById(R.id.radio2);
		radio3 = (RadioButton) getView().findViewById(R.id.radio3);

		empty = (TextView) getView().findViewById(R.id.empty);
		empty_a = (TextView) getView().findViewById(R.id.empty_a);
		// Each tab click resets paging, clears list1, shows loading and hides the empty text. It
		// also unhides the list, because an earlier empty result may have hidden it.
		radio0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				currentpage = 1;
				if (list1 != null) {
					list1.clear();
				}
				loading.setVisibility(View.VISIBLE);
				empty_a.setVisibility(View.GONE);
				mPullToRefreshListView.setVisibility(View.VISIBLE);
				bindData(1);
			}
		});
		radio01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				currentpage = 1;
				if (list1 != null) {
					list1.clear();
				}
				loading.setVisibility(View.VISIBLE);
				empty_a.setVisibility(View.GONE);
				mPullToRefreshListView.setVisibility(View.VISIBLE);
				bindData(2);
			}
		});

		radio2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				currentpage = 1;
				if (list1 != null) {
					list1.clear();
				}
				loading.setVisibility(View.VISIBLE);
				empty_a.setVisibility(View.GONE);
				mPullToRefreshListView.setVisibility(View.VISIBLE);
				bindData(4);
			}
		});
		radio3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				currentpage = 1;
				if (list1 != null) {
					list1.clear();
				}
				loading.setVisibility(View.VISIBLE);
				empty_a.setVisibility(View.GONE);
				mPullToRefreshListView.setVisibility(View.VISIBLE);
				bindData(5);
			}
		});

		// Search uses the same reset as a tab click and then searches within the current tab's
		// status.
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				currentpage = 1;
				if (list1 != null) {
					list1.clear();
				}
				loading.setVisibility(View.VISIBLE);
				empty_a.setVisibility(View.GONE);
				mPullToRefreshListView.setVisibility(View.VISIBLE);
				searchorder();
			}
		});
		btn_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				clear();
			}
		});

	}

	private void searchorder() {
		key = edt_search.getText().toString().trim();
		// An empty entry only shows a prompt and hides loading; no request is sent and the mode is
		// unchanged.
		if (Tools.isEmptyOrNull(key)) {
			Tools.Show(getSherlockActivity(), "请输入订单名称");
			loading.setVisibility(View.GONE);
		} else {
			QueryData(String.valueOf(currentstatus), currentpage,
					currentpagesize);
			// The request goes out before type becomes 1, but its reply is a broadcast handled on
			// the main thread after this click returns, so it is processed in search mode. The
			// toast shows only on the first search from normal mode.
			if (type == 0) {
				Tools.Show(getSherlockActivity(), "已进入搜索模式，如需切换至普通模式请点击清除键");
			}
			type = 1;
			btn_clear.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Leaves search mode, hides the clear button and the keyboard, and reloads the current tab
	 * from page 1 without a filter.
	 */
	private void clear() {
		type = 0;
		edt_search.setText("");
		key = null;
		empty.setVisibility(View.GONE);
		btn_clear.setVisibility(View.GONE);
		MTool.closeKeyboard(getSherlockActivity(), edt_search.getWindowToken());
		currentpage = 1;
		resultFlag = 0;
		if (list1 != null) {
			list1.clear();
		}
		bindData(currentstatus);
		Tools.Show(getSherlockActivity(), "已切换至普通模式");

	}

	// 商家查询发给自己的全部订单
	private void FindOrdersCompany(final String jsonString) {
		// preProccessDone sends the request named FindOrdersCompany. The result is not returned
		// here but arrives as a broadcast for the receiver below.
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().requestServerData(
						jsonString, "FindOrdersCompany");
			}

			@Override
			public void preProccessFailed(int failType) {
				// On failure nothing was sent and no broadcast will come, so the loading view and
				// refresh indicator are cleared here instead.
				loading.setVisibility(View.GONE);
				mPullToRefreshListView.onRefreshComplete();
				Toast.makeText(getActivity(), "未能链接到服务，请重新启动程序",
						Toast.LENGTH_SHORT).show();
			}
		};
		mPreProccessListener.requestType = 0;

		NotificationService.preProccess(getSherlockActivity(),
				mPreProccessListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopReceiver();
	}
 
	private OrderManagerFragmentBroadcastReceiver receiver = null;

	private void startReceiver() {
		Log.v(tag, "startReceiver");
		// The null check prevents a second registration if this is called again.
		if (receiver == null) {
			Log.v(tag, "receiver null");
			IntentFilter filter = new IntentFilter(
					"com.minelin.cfs.FINDORDERSCOMPANY_BACK_ACTION");
			filter.addAction("com.minelin.cfs.searchorderlist.back.action");
			receiver = new OrderManagerFragmentBroadcastReceiver();
			// Registered with TagUtil.BACK_PERMISSION, so only broadcasters holding that
			// permission reach it. With a null handler, onReceive runs on the main thread, where
			// it may change views.
			getSherlockActivity().registerReceiver(receiver, filter, TagUtil.BACK_PERMISSION, null);
		}
	}

	private void stopReceiver() {
		if (receiver != null) {
			getSherlockActivity().unregisterReceiver(receiver);
		}
	}

	/**
	 * Turns a FindOrdersCompany reply into list rows according to the current mode and the rows
	 * already loaded.
	 */
	public class OrderManagerFragmentBroadcastReceiver extends
			BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			Gson gson = new Gson();
			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code:" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());

			if (intent.getAction().equals(
					"com.minelin.cfs.FINDORDERSCOMPANY_BACK_ACTION")) {
				// The loading view and refresh indicator are cleared for every reply of this
				// action, successful or not.
				if (loading != null)
					loading.setVisibility(View.GONE);
				if (mPullToRefreshListView != null)
					mPullToRefreshListView.onRefreshComplete();
				// ResultCode "1" means the call went through. isSuccess "1" in the packet means
				// the server accepted it, and svcCont then holds the order list as a JSON string.
				if (code.equals("1")) {
					String responseString = intent
							.getStringExtra("FINDORDERSCOMPANY_RESPONSE_MODEL");
					CommPacket commPacket = gson.fromJson(responseString,
							CommPacket.class);
					if ("1".equals(commPacket.getIsSuccess())) {
						List<Order> mlist = gson.fromJson(
								commPacket.getSvcCont(),
								new TypeToken<List<Order>>() {
								}.getType());
						// In search mode, an empty page after earlier pages keeps the list and
						// only reports the end; the empty view appears only when list1 and the new
						// page are both empty. An adapter is bound only if none exists yet.
						if (type == 1) {
							if ((list1 != null && list1.size() > 0)
									|| (mlist != null && mlist.size() > 0)) {
								mPullToRefreshListView.setVisibility(View.VISIBLE);
								if (mlist != null && mlist.size() > 0) {
									list1.addAll(mlist);
									// no adapter is bound yet when no normal result was shown before
									if (adapter == null) {
										bindAdapterData1(list1);
									} else {
										adapter.notifyDataSetChanged();
									}
									currentpage += 1;
								} else {
									Toast.makeText(getActivity(), "已加载到底部",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(getActivity(), "未搜索到结果",
										Toast.LENGTH_SHORT).show();
								empty_a.setVisibility(View.VISIBLE);
								mPullToRefreshListView.setVisibility(View.GONE);
							}
						} else if (type == 0) {
							// In normal mode, when rows are already shown the page is appended;
							// when none are, the parsed list becomes list1 and a new adapter is
							// bound. For example, a first page of 10 orders moves currentpage from
							// 1 to 2.
							if (list1 != null && list1.size() > 0) {
								mPullToRefreshListView.setVisibility(View.VISIBLE);
								if (mlist != null && mlist.size() > 0) {
									list1.addAll(mlist);
									adapter.notifyDataSetChanged();
									currentpage += 1;
								} else {
									Toast.makeText(getActivity(), "已加载到底部",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								if (mlist != null && mlist.size() > 0) {
									empty_a.setVisibility(View.GONE);
									mPullToRefreshListView.setVisibility(View.VISIBLE);
									list1 = mlist;
									bindAdapterData1(list1);
									currentpage += 1;
								} else {
									Toast.makeText(getActivity(), "暂无数据",
											Toast.LENGTH_SHORT).show();
									mPullToRefreshListView.setVisibility(View.GONE);
									empty_a.setVisibility(View.VISIBLE);
								}
							}
						}
						// The listener reads list1 and adapter at click time, so it sees rows
						// loaded after it was set; it is replaced on every successful reply.
						mPullToRefreshListView
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											final AdapterView<?> parent,
											final View view,
											final int position, final long id) {

										// The list's refresh header takes position 0, so a tap on
										// position 1 maps to the first order at index 0.
										Order order = list1.get(position - 1);
										VipBtbOrder vbo = Tools
												.getVipBtbOrder(order);

										order = adapter.getItem(position - 1);
										if (order != null) {
											// The detail screen gets the order and its VipBtbOrder
											// form as JSON with type 2; NO_HISTORY removes it from
											// the back stack once the user leaves it.
											Intent intent = new Intent();
											intent.setClass(
													getSherlockActivity(),
													AgencyOrderDetialsActivity.class);
											intent.putExtra("agencyorder",
													new Gson().toJson(vbo));
											intent.putExtra("order",
													new Gson().toJson(order));
											intent.putExtra("type", 2);
											intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
											startActivity(intent);
										}
									}
								});

					}

				} else {
					// A ResultCode other than "1" is reported as a lost connection; a reply whose
					// isSuccess is not "1" shows no message.
					Toast.makeText(getActivity(), "未能链接到服务，请重新启动程序",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
