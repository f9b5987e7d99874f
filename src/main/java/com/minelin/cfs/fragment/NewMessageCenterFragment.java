/*
 * Shows a shop's message notifications in a pull-to-refresh list split into three tabs, with each
 * tab sending its own status code (0, 3 or 2) to the server. bindData builds a paged request from
 * the shared clickTag and pageNo fields, and executeGetMessage sends it over XMPP once
 * NotificationService preprocessing reports done. The reply comes back as a broadcast, which
 * MessageCenterBroadcastReceiver parses from JSON. The receiver then either appends to listModel
 * or replaces it with a new adapter, and advances pageNo. On start, notificationJump picks the
 * first tab from a push payload in the activity's intent, and falls back to tab 0.
 */
package com.minelin.cfs.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.honor.qianhong.bean.ReqMessBean;
import cn.com.honor.qianhong.bean.RespMessBean;
import cn.com.honor.qianhong.bean.RespMessPageBean;
import cn.dorbebex.cy.bean.SendMessage;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.minelin.cfs.R;
import com.minelin.cfs.activity.MyApplication;
import com.minelin.cfs.ui.control.XListView;
import com.minelin.cfs.utils.MTool;
import com.minelin.cfs.utils.Tools;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.util.ArrayList;
import java.util.List;

public class NewMessageCenterFragment extends SherlockFragment {

	public static final String tag = NewMessageCenterFragment.class
			.getSimpleName();
	/**
	 * Page size sent with every message request that bindData builds, here 20 items.
	 */
	private int page_size = 20;
	private XListView lv_listview;
	private List<RespMessBean> list;
	private SendMessage aSendMessage;
	private TextView empty_a;
	private RadioButton rb_sys, rb_order, rb_product;
	private RelativeLayout loading_view;
	private String switchjump_no;
	/**
	 * Items currently shown. It is null until the first non-empty reply, and after that it is the
	 * same list the adapter wraps, so clearing or appending here changes the screen once
	 * notifyDataSetChanged runs.
	 */
	private List<RespMessBean> listModel;
	private PullToRefreshListView mPullToRefreshListView = null;
	private SampleAdapter1 adapter;
	/**
	 * Status code of the selected tab: 0 for rb_sys, 3 for rb_order, 2 for rb_product. bindData
	 * sets it, and the receiver and refresh listener read it to decide which tab a reply or pull
	 * belongs to.
	 */
	private int clickTag = 0;
	
	private int pageSize = 20;
	/**
	 * Next page to request, starting at 1. The receiver adds one after each non-empty page, and a
	 * tab click or pull-down resets it to 1.
	 */
	private int pageNo = 1;
	private MessageCenterBroadcastReceiver receiver = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		getSherlockActivity().setTitle("消息提示");

	}

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.message_notification, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must run first because the requests and the receiver use loading_view and empty_a,
		// which it looks up. The list view must also be set up before notificationJump sends the
		// first request, because the reply calls onRefreshComplete on it.
		init();
		startReceiver();
		initPullRefreshListView();
		notificationJump();
	}

	/**
	 * Checks the radio button for a status code and loads that tab. 2 selects rb_product and 3
	 * selects rb_order, the same pairing as the click listeners, and any other value does nothing.
	 */
	private void switchJump(int distance) {
		switch (distance) {
		case 0:
			rb_sys.setChecked(true);
			Log.e("switchjump里a值：" + distance, "rb_sys.setChecked(true)");
			bindData(0);
			break;
		case 2:
			rb_product.setChecked(true);
			Log.e("switchjump里a值：" + distance, "rb_order.setChecked(true)");
			bindData(2);
			break;
		case 3:
			rb_order.setChecked(true);
			Log.e("switchjump里a值：" + distance, "rb_product.setChecked(true)");
			bindData(3);
			break;
		}
	}

	private void bindData(int clickTag) {
		// Redraws first, so a listModel that the caller just cleared shows as empty while the new
		// page loads.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (MyApplication.getInstance().getLoginResult() == null) {
			Tools.initLoginResult();
		}

		// If the login result is still missing after the reload attempt, no request is sent and
		// the loading view is never shown.
		if (MyApplication.getInstance().getLoginResult() != null) {
			// Stored before sending so the receiver files the reply under this tab.
			this.clickTag = clickTag;
			System.out.println("-----------------------------------------------clickTag = " + this.clickTag);
				ReqMessBean bean = new ReqMessBean();
				bean.setShopId(MyApplication.getInstance().getLoginResult()
						.getShopId());
				bean.setPageNum(pageNo);
				bean.setPageSize(page_size);
				// The tab code goes out as text, e.g. tab 3 becomes status "3".
				bean.setStatus(clickTag + "");
				executeGetMessage(bean);
		}
	}

	private void init() {
		list = new ArrayList<RespMessBean>();
		rb_sys = (RadioButton) getView().findViewById(R.id.rb_sys);
		rb_order = (RadioButton) getView().findViewById(R.id.rb_order);
		rb_product = (RadioButton) getView().findViewById(R.id.rb_product);
		rb_sys.setChecked(true);

		// Each tab click drops the shown items and restarts at page 1. The receiver then treats
		// the next reply as a fresh list and builds a new adapter.
		rb_sys.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (listModel != null) {
					listModel.clear();
				}
				pageNo = 1;
				bindData(0);

			}
		});
		rb_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (listModel != null) {
					listModel.clear();
				}
				pageNo = 1;
				bindData(3);
			}
		});
		rb_product.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (listModel != null) {
					listModel.clear();
				}
				pageNo = 1;
				bindData(2);
			}
		});

		loading_view = (RelativeLayout) getView().findViewById(
				R.id.loading_view);
		empty_a = (TextView) getView().findViewById(R.id.empty_a);

		rb_sys.setChecked(true);
	}

	private void initPullRefreshListView() {
		mPullToRefreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.lv_listview);
		// BOTH enables pull-down to reload from page 1 and pull-up to fetch the next page.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		// Set a listener to be invoked when the list should be refreshed.
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {

						Log.d(tag, ":::: onRefresh");
						// 判断RadioButton
						if (clickTag == 0) {
							if (PullToRefreshBase.Mode.PULL_FROM_START == refreshView
									.getCurrentMode()) {
								// Pull-down resets to the first page and empties the list before
								// reloading.
								pageNo = 1;
								if (listModel != null) {
									listModel.clear();
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
								}
								bindData(0);
							} else if (PullToRefreshBase.Mode.PULL_FROM_END == refreshView
									.getCurrentMode()) {
								// Pull-up requests pageNo without changing it, since the receiver
								// already advanced it. For example, after the first page pageNo is
								// 2, so this asks for page 2.
								bindData(0);
							}
						} else if (clickTag == 3) {// 第二个RadioButton
							if (PullToRefreshBase.Mode.PULL_FROM_START == refreshView
									.getCurrentMode()) {
								pageNo = 1;
								if (listModel != null) {
									listModel.clear();
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
								}
								bindData(3);
							} else if (PullToRefreshBase.Mode.PULL_FROM_END == refreshView
									.getCurrentMode()) {
								//上拉加载下一页数据
								bindData(3);
							}
							
						} else if (clickTag == 2) {// 第三个RadioButton
							if (PullToRefreshBase.Mode.PULL_FROM_START == refreshView
									.getCurrentMode()) {
								pageNo = 1;
								if (listModel != null) {
									listModel.clear();
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
								}
								bindData(2);
							} else if (PullToRefreshBase.Mode.PULL_FROM_END == refreshView
									.getCurrentMode()) {
								//上拉加载下一页数据
								bindData(2);
							}
						}
					}
				});

		mPullToRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Reaching the last item only logs. Loading more happens through pull-up.
						Log.v(tag, "End of List!");
					}
				});
	}

	/**
	 * Renders each message row with title, content and time from message_notification_item.
	 */
	public class SampleAdapter1 extends ArrayAdapter<RespMessBean> {

		private LayoutInflater layoutInflater;
		private int mResourceId;

		public SampleAdapter1(Context context, int textViewResourceId,
				List<RespMessBean> Objects) {
			super(context, textViewResourceId, Objects);
			layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.mResourceId = textViewResourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflates a new row only when no recycled view is offered.
				convertView = layoutInflater.inflate(mResourceId, null);
			}

			TextView tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);

			TextView tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);

			TextView tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);

			tv_title.setText(getItem(position).getTitle());
			tv_content.setText(getItem(position).getContent());
			// Time is turned into text by string concatenation, so a null time shows as "null".
			tv_time.setText(getItem(position).getTime() + "");

			return convertView;
		}
	}

	private void bindAdapterData(List<RespMessBean> listModels) {
		try {
			// A new adapter wraps the given list itself, so later addAll calls on listModel show
			// up after notifyDataSetChanged. Any exception is printed and the previous adapter
			// stays in place.
			adapter = new SampleAdapter1(getActivity(),
					R.layout.message_notification_item, listModels);
			mPullToRefreshListView.getRefreshableView().setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		Log.i(tag, "onPause");
		// Hides the soft keyboard using the root view's window token before the fragment leaves
		// the foreground.
		MTool.closeKeyboard(getActivity(), rootView.getWindowToken());
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onActivityCreated, so replies no longer reach
		// this fragment.
		stopReceiver();
	}

	private void startReceiver() {
		Log.v(tag, "startReceiver");
		// Registers only once. The sender must hold TagUtil.BACK_PERMISSION for the broadcast to
		// be delivered.
		if (receiver == null) {
			Log.v(tag, "receiver null");
			IntentFilter localIntentFilter = new IntentFilter(
					"com.minelin.cfs.getmessage.back.action");
			receiver = new MessageCenterBroadcastReceiver();
			// From API 33 on, an export flag must be given, and this receiver is marked not
			// exported.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				getSherlockActivity().registerReceiver(receiver,
						localIntentFilter, TagUtil.BACK_PERMISSION, null, Context.RECEIVER_NOT_EXPORTED);
			} else {
				getSherlockActivity().registerReceiver(receiver, localIntentFilter, TagUtil.BACK_PERMISSION, null);
			}
		}
	}

	private void stopReceiver() {
		if (receiver != null) {
			getSherlockActivity().unregisterReceiver(receiver);
		}
	}

	public class MessageCenterBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();
			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code:" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());
			if (intent.getAction().equals("com.minelin.cfs.getmessage.back.action")) {
				// The refresh indicator and loading view are cleared for every reply. A code other
				// than "1" leaves the list untouched.
				mPullToRefreshListView.onRefreshComplete();
				loading_view.setVisibility(View.GONE);

				if (code.equals("1")) {
					RespMessPageBean rmpBean = gson.fromJson(
							intent.getStringExtra("getMessageBean"),
							RespMessPageBean.class);
					List<RespMessBean> model = rmpBean
							.getList_respmessbean();

					// Only a non-empty page changes the list or advances pageNo.
					if (model != null && model.size() != 0) {
						
						if (clickTag == 0) {
							// If the list already holds items, the page is appended and redrawn in
							// place. Otherwise the reply becomes listModel with a fresh adapter.
							// Either way pageNo moves on, e.g. from 1 to 2 after the first page.
							if (listModel != null && listModel.size() > 0) {
								if (model != null && model.size()> 0) {
									listModel.addAll(model);
									adapter.notifyDataSetChanged();
									pageNo = pageNo + 1;
								}
							} else {
								if (model != null && model.size()> 0) {
									listModel = model;
									bindAdapterData(listModel);
									pageNo = pageNo + 1;
								}
							}
						} else if (clickTag == 3) {
							if (listModel != null && listModel.size() > 0) {
								if (model != null && model.size()> 0) {
									listModel.addAll(model);
									adapter.notifyDataSetChanged();
									pageNo = pageNo + 1;
								}
							} else {
								if (model != null && model.size()> 0) {
									listModel = model;
									bindAdapterData(listModel);
									pageNo = pageNo + 1;
								}
							}
						} else if (clickTag == 2) {
							if (listModel != null && listModel.size() > 0) {
								if (model != null && model.size()> 0) {
									listModel.addAll(model);
									adapter.notifyDataSetChanged();
									pageNo = pageNo + 1;
								}
							} else {
								if (model != null && model.size()> 0) {
									listModel = model;
									bindAdapterData(listModel);
									pageNo = pageNo + 1;
								}
							}
						}
					} else {
						// An empty page after at least one loaded page means the end was reached.
						// On page 1 it means there are no messages, so empty_a is shown.
						if (pageNo > 1) {
							Toast.makeText(
									getActivity().getApplicationContext(),
									"已加载到底部", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(
									getActivity().getApplicationContext(),
									"暂无通知", Toast.LENGTH_SHORT).show();
							empty_a.setVisibility(View.VISIBLE);
						}

					}
				}

			}
		}
	}

	// 通过XMPP请求消息列表
	private void executeGetMessage(final ReqMessBean bean) {
		// The loading view is shown and empty_a hidden before the request. The receiver reverses
		// this when the reply arrives; a preprocessing failure hides the loading view.
		loading_view.setVisibility(View.VISIBLE);
		empty_a.setVisibility(View.GONE);

		// Sends the request only after preprocessing succeeds. On failure it undoes the loading
		// state and asks the user to restart.
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				// The request goes out only once preprocessing reports done.
				NotificationService.getmXMPPManager().getMessage(bean);
			}

			@Override
			public void preProccessFailed(int failType) {
				mPullToRefreshListView.onRefreshComplete();
				loading_view.setVisibility(View.GONE);
				Toast.makeText(getActivity(), "未能链接到服务，请重新启动程序",
						Toast.LENGTH_SHORT).show();
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getSherlockActivity(),
				mPreProccessListener);
	}

	private void notificationJump() {

		// JSON push payload that may have opened this screen.
		String json_notification_sys = getActivity().getIntent()
				.getStringExtra("push_obj");

		if (!Tools.isEmptyOrNull(json_notification_sys)) {
			Gson gson = new Gson();
			SendMessage aSendMessage = gson.fromJson(json_notification_sys,
					SendMessage.class);

			String type1 = aSendMessage.getType1();
			String type2 = aSendMessage.getType2();

			// type1 "1" opens tab 3. type1 "2" opens tab 0 when type2 is "0" and tab 2 when type2
			// is "1". Any other combination sends no request.
			if (type1.equals("1")) {
				switchJump(3);
			} else if (type1.equals("2")) {
				if (type2.equals("0")) {
					switchJump(0);
				}
				if (type2.equals("1")) {
					switchJump(2);
				}
			}
		} else {
			// Without a push payload, the first tab loads at page 1.
			bindData(0);
		}
	}

}
