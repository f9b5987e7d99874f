/*
 * Shows a shop's orders in four status tabs with pull-to-refresh, sending requests over the XMPP
 * request channel and reading the replies from broadcasts. Choosing a tab, either from the radio
 * group or from the launching intent in onResume, sets clickTag, the status code mType and pageNo
 * 1. getListOrderStatus then sends a paged query once NotificationService.preProccess reports the
 * connection ready. MyReceiver is registered in onCreate and unregistered in onDestroy; it parses
 * each reply and uses clickTag to choose which of the four adapters to build and attach. Rows in
 * the second tab open a verification-code dialog whose successful reply refetches that tab, and
 * tapping a row in any tab opens the order detail screen.
 */
package com.minelin.cfs.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.honor.cy.bean.dto.OrderVercodeBean;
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
import com.minelin.cfs.activity.NewOrderDetailsActivityA;
import com.minelin.cfs.utils.IntentUtil;
import com.minelin.cfs.utils.MTool;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单
 * 
 */
public class NewOrderFragmentA extends SherlockFragment {

	/**
	 * Log tag, and also printed around the shop id in onCreate.
	 */
	public static final String tag = NewOrderFragmentA.class.getSimpleName();
	/**
	 * One adapter per tab, built fresh by the matching bindAdapterData method on each non-empty
	 * reply; at most one is attached to the list view at a time, but earlier ones stay referenced
	 * here.
	 */
	private SampleAdapterShop adapter = null;
	private SampleAdapterShop1 adapter1 = null;
	private SampleAdapterShop2 adapter2 = null;
	private SampleAdapterShop3 adapter3 = null;

	private RadioGroup radioGroup;
	private RadioButton radio0, radio1, radio2, radio3;
	private View loadingView;
	private View loading_view_code;
	private View dialogView;

	private View rootView = null;
	private List<OrderManagerBean> listBeans = null;// 列表数据集

	/**
	 * Order status code sent with the list request: "15", "18", "3" or "4", set together with
	 * clickTag.
	 */
	private String mType = null;
	/**
	 * Shop id from the login result, sent as the company id and parsed with Integer.valueOf, so it
	 * must be a decimal integer string.
	 */
	private String str = null;

	/**
	 * Selected tab index, 0 to 3; MyReceiver reads it to decide which adapter to bind, so it must
	 * be set together with mType.
	 */
	private int clickTag = 0;
	/**
	 * Index into the first tab's adapter that is removed after a successful status update.
	 */
	private int value = 0;

	private PullToRefreshListView mPullToRefreshListView = null;
	private int pageNo = 1;// 当前页码
	private int pageSize = 20;// 每页记录数
	private MyReceiver receiver = null;

	/**
	 * model1 to model3 are cleared on each non-empty list reply; the reply list itself is held in
	 * a local that shadows model.
	 */
	List<OrderManagerBean> model = new ArrayList<OrderManagerBean>();
	List<OrderManagerBean> model1 = new ArrayList<OrderManagerBean>();
	List<OrderManagerBean> model2 = new ArrayList<OrderManagerBean>();
	List<OrderManagerBean> model3 = new ArrayList<OrderManagerBean>();

	/**
	 * Runs before onCreateView and onResume, so the shop id, the starting tab and the receiver are
	 * ready before the first request is sent.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(false);

		getSherlockActivity().setTitle(R.string.title_order_search);
		getSherlockActivity().getSupportActionBar()
				.setDisplayShowCustomEnabled(false);

		// Read once per fragment instance; a later change of login is not picked up until the
		// fragment is recreated.
		str = MyApplication.getInstance().getLoginResult().getShopId();
		Log.e(tag,
				"---------------------------------------------------" + str
						+ "---------------------------------------------------");
		// The launcher can choose the starting tab through this extra; without it the first tab
		// (index 0) is used.
		clickTag = getActivity().getIntent().getIntExtra(IntentUtil.OrderJump,
				0);

		// Registering here, before onResume sends the first request, means the reply broadcast
		// cannot arrive before a receiver exists.
		startReceiver();
	}

	/**
	 * Creates the views that onResume depends on: the four radio buttons, the loading view and the
	 * pull-to-refresh list.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 定义View
		rootView = inflater.inflate(R.layout.new_fragment_order_search_a, null);

		radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);
		radio0 = (RadioButton) rootView.findViewById(R.id.radio0);
		radio1 = (RadioButton) rootView.findViewById(R.id.radio1);
		radio2 = (RadioButton) rootView.findViewById(R.id.radio2);
		radio3 = (RadioButton) rootView.findViewById(R.id.radio3);
		// Shared loading indicator, hidden again by the receiver and by failure callbacks.
		loadingView = rootView.findViewById(R.id.loading_view);

		// 初始化PullToRefreshListView
		initPullRefreshListView();

		// 绑定事件监听
		bindListeners();

		return rootView;

	}

	/**
	 * Reloads page 1 of the current tab every time the fragment resumes, so returning from the
	 * detail screen shows fresh data.
	 */
	@Override
	public void onResume() {

		if (listBeans != null) {
			listBeans.clear();
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// Example: clickTag 2 checks radio2, sets mType "3" and pageNo 1, clears the list and
		// requests the first 20 orders with that status.
		switch (clickTag) {
		case 0:
			radio0.setChecked(true);
			mType = "15";
			pageNo = 1;
			if (listBeans != null) {
				listBeans.clear();
			}

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (adapter1 != null) {
				adapter1.notifyDataSetChanged();
			}
			if (adapter2 != null) {
				adapter2.notifyDataSetChanged();
			}
			if (adapter3 != null) {
				adapter3.notifyDataSetChanged();
			}

			getListOrderStatus(mType, str);

			break;
		case 1:
			radio1.setChecked(true);
			mType = "18";
			pageNo = 1;
			if (listBeans != null) {
				listBeans.clear();
			}

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (adapter1 != null) {
				adapter1.notifyDataSetChanged();
			}
			if (adapter2 != null) {
				adapter2.notifyDataSetChanged();
			}
			if (adapter3 != null) {
				adapter3.notifyDataSetChanged();
			}
			getListOrderStatus(mType, str);

			break;
		case 2:
			radio2.setChecked(true);
			mType = "3";
			pageNo = 1;
			if (listBeans != null) {
				listBeans.clear();
			}

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (adapter1 != null) {
				adapter1.notifyDataSetChanged();
			}
			if (adapter2 != null) {
				adapter2.notifyDataSetChanged();
			}
			if (adapter3 != null) {
				adapter3.notifyDataSetChanged();
			}
			getListOrderStatus(mType, str);
			break;
		case 3:
			radio3.setChecked(true);
			mType = "4";
			pageNo = 1;
			if (listBeans != null) {
				listBeans.clear();
			}

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (adapter1 != null) {
				adapter1.notifyDataSetChanged();
			}
			if (adapter2 != null) {
				adapter2.notifyDataSetChanged();
			}
			if (adapter3 != null) {
				adapter3.notifyDataSetChanged();
			}
			getListOrderStatus(mType, str);
			break;

		// A clickTag outside 0 to 3 leaves the tabs unchecked and sends no request.
		default:
			break;
		}

		super.onResume();

	}

	/**
	 * Each tab sets clickTag and mType as a pair, resets to page 1, empties the shown rows and
	 * refetches, matching the cases in onResume.
	 */
	private void bindListeners() {
		radioGroup
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {// 选择不同导航
						switch (checkedId) {
						case R.id.radio0:// 待支付
							clickTag = 0;
							mType = "15";
							pageNo = 1;
							// Clearing the shared list and notifying the adapters blanks the old
							// tab's rows while the new request is in flight.
							if (listBeans != null) {
								listBeans.clear();
							}

							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							if (adapter1 != null) {
								adapter1.notifyDataSetChanged();
							}
							if (adapter2 != null) {
								adapter2.notifyDataSetChanged();
							}
							if (adapter3 != null) {
								adapter3.notifyDataSetChanged();
							}
							getListOrderStatus(mType, str);

							break;
						case R.id.radio1:// 待核销
							clickTag = 1;
							mType = "18";
							pageNo = 1;
							if (listBeans != null) {
								listBeans.clear();
							}

							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							if (adapter1 != null) {
								adapter1.notifyDataSetChanged();
							}
							if (adapter2 != null) {
								adapter2.notifyDataSetChanged();
							}
							if (adapter3 != null) {
								adapter3.notifyDataSetChanged();
							}
							getListOrderStatus(mType, str);

							break;
						case R.id.radio2:// 已完成
							clickTag = 2;
							mType = "3";
							pageNo = 1;
							if (listBeans != null) {
								listBeans.clear();
							}

							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							if (adapter1 != null) {
								adapter1.notifyDataSetChanged();
							}
							if (adapter2 != null) {
								adapter2.notifyDataSetChanged();
							}
							if (adapter3 != null) {
								adapter3.notifyDataSetChanged();
							}
							getListOrderStatus(mType, str);
							break;
						case R.id.radio3:// 已失效
							clickTag = 3;
							mType = "4";
							pageNo = 1;
							if (listBeans != null) {
								listBeans.clear();
							}

							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							if (adapter1 != null) {
								adapter1.notifyDataSetChanged();
							}
							if (adapter2 != null) {
								adapter2.notifyDataSetChanged();
							}
							if (adapter3 != null) {
								adapter3.notifyDataSetChanged();
							}
							getListOrderStatus(mType, str);
							break;

						default:
							break;
						}
					}
				});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Must run after rootView is inflated, because it looks the list up inside that view.
	 */
	private void initPullRefreshListView() {

		mPullToRefreshListView = (PullToRefreshListView) rootView
				.findViewById(android.R.id.list);
		// Only the pull-down gesture at the top is enabled.
		mPullToRefreshListView.setMode(Mode.PULL_FROM_START);// 当滑动到顶部才在让刷新

		// Set a listener to be invoked when the list should be refreshed.
		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						Log.d(tag, ":::: onRefresh");

						// A top pull restarts at page 1 and empties the rows; the reply handler
						// later ends the refresh animation.
						if (Mode.PULL_FROM_START == refreshView
								.getCurrentMode()) {// 顶部刷新
							pageNo = 1;
							if (listBeans != null) {
								listBeans.clear();
							}

							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							if (adapter1 != null) {
								adapter1.notifyDataSetChanged();
							}
							if (adapter2 != null) {
								adapter2.notifyDataSetChanged();
							}
							if (adapter3 != null) {
								adapter3.notifyDataSetChanged();
							}
							getListOrderStatus(mType, str);
						} else if (Mode.PULL_FROM_END == refreshView
								.getCurrentMode()) {// 底部刷新
							// Example: on page 1, a bottom pull sets pageNo to 2, and the reply
							// then replaces the rows with page 2 instead of appending.
							pageNo++;
							getListOrderStatus(mType, str);
						}
					}
				});

		// Add an end-of-list listener
		mPullToRefreshListView
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

					// Only logs; reaching the end of the list does not load more.
					@Override
					public void onLastItemVisible() {
						Log.v(tag, "End of List!");

					}
				});
	}

	/**
	 * Wraps the reply list in a new first-tab adapter and attaches it, replacing whatever adapter
	 * the list view held before.
	 */
	private void bindAdapterData(List<OrderManagerBean> list) {
		try {

			adapter = new SampleAdapterShop(getSherlockActivity(),
					R.layout.new_fragment_order_search_item_a, list);

			mPullToRefreshListView.getRefreshableView().setAdapter(adapter);
			adapter.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as bindAdapterData but with the second tab's adapter and row layout, which has the
	 * pickup button.
	 */
	private void bindAdapterData1(List<OrderManagerBean> list) {
		try {
			adapter1 = new SampleAdapterShop1(getSherlockActivity(),
					R.layout.new_fragment_order_search_item1_a, list);

			mPullToRefreshListView.getRefreshableView().setAdapter(adapter1);
			adapter1.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as bindAdapterData but with the third tab's adapter and row layout.
	 */
	private void bindAdapterData2(List<OrderManagerBean> list) {
		try {
			adapter2 = new SampleAdapterShop2(getSherlockActivity(),
					R.layout.new_fragment_order_search_item2_a, list);

			mPullToRefreshListView.getRefreshableView().setAdapter(adapter2);
			adapter2.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as bindAdapterData but with the fourth tab's adapter and row layout.
	 */
	private void bindAdapterData3(List<OrderManagerBean> list) {
		try {
			adapter3 = new SampleAdapterShop3(getSherlockActivity(),
					R.layout.new_fragment_order_search_item3_a, list);

			mPullToRefreshListView.getRefreshableView().setAdapter(adapter3);
			adapter3.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 待核销的适配器
	public class SampleAdapterShop1 extends ArrayAdapter<OrderManagerBean> {
		/**
		 * Row layout id passed to the constructor; inflated whenever the list view has no recycled
		 * row to reuse.
		 */
		private int mResourceId;
		private LayoutInflater layoutInflater;
		/**
		 * The list this adapter was built with; ArrayAdapter keeps the same reference, so
		 * get(position) here matches getItem(position).
		 */
		List<OrderManagerBean> listBeans;

		public SampleAdapterShop1(Context context, int textViewResourceId,
				List<OrderManagerBean> objects) {
			super(context, textViewResourceId, objects);
			layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mResourceId = textViewResourceId;
			listBeans = objects;

		}

		/**
		 * Reuses a recycled row when given one; the click listeners are set again on every call,
		 * so a recycled row always acts on its current position.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			if (convertView == null) {
				convertView = layoutInflater.inflate(mResourceId, null);
			}

			View rView = convertView.findViewById(R.id.root_layout);

			TextView tView1 = (TextView) convertView
					.findViewById(R.id.ture_order_number);

			TextView tView3 = (TextView) convertView
					.findViewById(R.id.tv_pay_money);

			TextView tView4 = (TextView) convertView
					.findViewById(R.id.tv_shopnum);

			TextView tView6 = (TextView) convertView
					.findViewById(R.id.true_order_time);

			TextView aready_pickup = (TextView) convertView
					.findViewById(R.id.already_pickup);

			// Concatenating with "" turns a null field into the text "null" instead of throwing.
			tView1.setText("" + getItem(position).getOrderSn());

			// The amount is turned into a string before MTool.doubleFormat formats it for display.
			tView3.setText(MTool.doubleFormat(""
					+ getItem(position).getTotalAmount()));

			tView4.setText("" + getItem(position).getProductCount());

			tView6.setText("" + getItem(position).getCreateDate());

			// Opens the code-entry dialog for this row's order number.
			aready_pickup.setOnClickListener(new OnClickListener() {// 显示验证码

						@Override
						public void onClick(View v) {

							showVerificationDialog(getItem(position)
									.getOrderSn(), getItem(position).getId());
						}
					});

			rView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes the whole bean to the detail screen as an extra, so OrderManagerBean
					// must fit a putExtra overload such as Serializable or Parcelable.
					Intent intent = new Intent();
					intent.setClass(getActivity(),
							NewOrderDetailsActivityA.class);
					intent.putExtra("OrderManagerBean",
							listBeans.get(position));
					startActivity(intent);
					getActivity()
							.overridePendingTransition(
									R.anim.translate_from_left_to_right_a,
									R.anim.translate_from_left_to_right_b);

				}
			});

			return convertView;
		}
	}

	/**
	 * 显示输入验证码的对话框
	 */
	protected void showVerificationDialog(final String ordersn, int id) {

		// Builds a new dialog on every call; dialogView and loading_view_code are overwritten with
		// the latest dialog's views.
		dialogView = LayoutInflater.from(getActivity()).inflate(
				R.layout.show_verification_code_dialog, null);

		final EditText et_yzm = (EditText) dialogView.findViewById(R.id.et_yzm);
		final Button btn_cancle = (Button) dialogView
				.findViewById(R.id.btn_cancle);
		final Button btn_sure = (Button) dialogView.findViewById(R.id.btn_sure);
		loading_view_code = dialogView.findViewById(R.id.loading_view_code);

		final Dialog dialog = new Dialog(getActivity());
		dialog.setTitle("验证码");
		dialog.setContentView(dialogView);
		dialog.show();

		// The keyboard is closed before dismissing, while the edit field's window token is still
		// attached.
		btn_cancle.setOnClickListener(new OnClickListener() {// 取消按钮

					@Override
					public void onClick(View v) {
						MTool.closeKeyboard(getActivity(),
								et_yzm.getWindowToken());
						dialog.dismiss();
					}
				});

		btn_sure.setOnClickListener(new OnClickListener() {// 确认按钮

					@Override
					public void onClick(View v) {
						// An empty entry keeps the dialog open and shows a prompt; otherwise the
						// dialog closes and the code is sent.
						if (!TextUtils.isEmpty(et_yzm.getText())) {
							MTool.closeKeyboard(getActivity(),
									et_yzm.getWindowToken());
							dialog.dismiss();
							verificationCode(ordersn, et_yzm.getText()
									.toString());
						} else {
							Toast.makeText(getActivity(), "请输入验证码",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

	/**
	 * 验证码验证
	 * 
	 * @param verification_code
	 */
	protected void verificationCode(final String order_sn,
			final String verification_code) {

		// Shown until the verification reply arrives or preProccess fails.
		loadingView.setVisibility(View.VISIBLE);
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {

				// The order number and code go into one CommPacket as JSON, wrapped once, unlike
				// the doubly wrapped list request.
				OrderVercodeBean ovBean = new OrderVercodeBean();
				ovBean.setOrder_sn(order_sn);
				ovBean.setVerification_code(verification_code);

				CommPacket mPacket = new CommPacket();
				mPacket.setSvcCont(new Gson().toJson(ovBean));

				// The reply comes back as the VerifyOrderVzm back-action broadcast handled in
				// MyReceiver.
				NotificationService.getmXMPPManager().requestServerData(
						new Gson().toJson(mPacket), "VerifyOrderVzm");
			}

			@Override
			public void preProccessFailed(int failType) {

				// Only network and login failures get a message; other failure types just hide the
				// loading view.
				switch (failType) {
				case PreProccessListener.NETWORK_FAILED:
					Toast.makeText(getActivity(), R.string.network_conn_failed,
							Toast.LENGTH_SHORT).show();
					break;
				case PreProccessListener.LOGIN_FAILED:
					Toast.makeText(getActivity(), R.string.xmpp_login_failed,
							Toast.LENGTH_SHORT).show();
					break;
				}
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
			}
		};

		// requestType is set before preProccess is called, as in the other requests in this class.
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getActivity(), mPreProccessListener);

	}

	// 待支付的适配器
	public class SampleAdapterShop extends ArrayAdapter<OrderManagerBean> {
		/**
		 * Row layout id for the first tab's rows.
		 */
		private int mResourceId;
		private LayoutInflater layoutInflater;
		List<OrderManagerBean> listBeans;

		/**
		 * Returns the same list the adapter wraps, so removing from it followed by
		 * notifyDataSetChanged drops that row on screen.
		 */
		public List<OrderManagerBean> getList() {
			return listBeans;
		}

		public SampleAdapterShop(Context context, int textViewResourceId,
				List<OrderManagerBean> objects) {
			super(context, textViewResourceId, objects);
			layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mResourceId = textViewResourceId;
			listBeans = objects;

		}

		/**
		 * Same recycling and click handling as the second tab's adapter, plus a status label.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			if (convertView == null) {
				convertView = layoutInflater.inflate(mResourceId, null);
			}

			View rView = convertView.findViewById(R.id.root_layout);

			TextView tView1 = (TextView) convertView
					.findViewById(R.id.ture_order_number);

			TextView tView3 = (TextView) convertView
					.findViewById(R.id.tv_pay_money);

			TextView tView4 = (TextView) convertView
					.findViewById(R.id.tv_shopnum);

			TextView tView6 = (TextView) convertView
					.findViewById(R.id.true_order_time);

			TextView evaluate = (TextView) convertView
					.findViewById(R.id.evaluate);

			tView1.setText("" + getItem(position).getOrderSn());

			tView3.setText(MTool.doubleFormat(""
					+ getItem(position).getTotalAmount()));

			tView4.setText("" + getItem(position).getProductCount());

			tView6.setText("" + getItem(position).getCreateDate());

			// Status "15" shows "未支付" and "16" shows "部分支付"; for other statuses the label keeps
			// whatever the inflated or recycled row already shows.
			if ("15".equals(getItem(position).getOrderStatus())) {
				evaluate.setText("未支付");
			} else if ("16".equals(getItem(position).getOrderStatus())) {
				evaluate.setText("部分支付");
			}

			rView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(),
							NewOrderDetailsActivityA.class);
					intent.putExtra("OrderManagerBean",
							listBeans.get(position));
					startActivity(intent);
					getActivity()
							.overridePendingTransition(
									R.anim.translate_from_left_to_right_a,
									R.anim.translate_from_left_to_right_b);

				}
			});

			return convertView;
		}
	}

	// 已完成的适配器
	public class SampleAdapterShop2 extends ArrayAdapter<OrderManagerBean> {
		/**
		 * Row layout id for the third tab's rows.
		 */
		private int mResourceId;
		private LayoutInflater layoutInflater;
		List<OrderManagerBean> listBeans;

		public SampleAdapterShop2(Context context, int textViewResourceId,
				List<OrderManagerBean> objects) {
			super(context, textViewResourceId, objects);
			layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mResourceId = textViewResourceId;
			listBeans = objects;
		}

		/**
		 * Fills the same four text fields as the other adapters; this layout has no status label.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			if (convertView == null) {
				convertView = layoutInflater.inflate(mResourceId, null);
			}

			View rView = convertView.findViewById(R.id.root_layout);

			TextView tView1 = (TextView) convertView
					.findViewById(R.id.ture_order_number);

			TextView tView3 = (TextView) convertView
					.findViewById(R.id.tv_pay_money);

			TextView tView4 = (TextView) convertView
					.findViewById(R.id.tv_shopnum);

			TextView tView6 = (TextView) convertView
					.findViewById(R.id.true_order_time);

			tView1.setText("" + getItem(position).getOrderSn());

			tView3.setText(MTool.doubleFormat(""
					+ getItem(position).getTotalAmount()));

			tView4.setText("" + getItem(position).getProductCount());

			tView6.setText("" + getItem(position).getCreateDate());
			
			if ("3".equals(getItem(position).getOrderStatus())) {
			}

			rView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(),
							NewOrderDetailsActivityA.class);
					intent.putExtra("OrderManagerBean",
							listBeans.get(position));
					startActivity(intent);
					getActivity()
							.overridePendingTransition(
									R.anim.translate_from_left_to_right_a,
									R.anim.translate_from_left_to_right_b);

				}
			});

			return convertView;
		}
	}

	// 已失效的适配器
	public class SampleAdapterShop3 extends ArrayAdapter<OrderManagerBean> {
		/**
		 * Row layout id for the fourth tab's rows.
		 */
		private int mResourceId;
		private LayoutInflater layoutInflater;
		List<OrderManagerBean> listBeans;

		public SampleAdapterShop3(Context context, int textViewResourceId,
				List<OrderManagerBean> objects) {
			super(context, textViewResourceId, objects);
			layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mResourceId = textViewResourceId;
			listBeans = objects;

		}

		/**
		 * Same as the other adapters, plus a status label chosen from three codes.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			if (convertView == null) {
				convertView = layoutInflater.inflate(mResourceId, null);
			}

			View rView = convertView.findViewById(R.id.root_layout);

			TextView tView1 = (TextView) convertView
					.findViewById(R.id.ture_order_number);

			TextView tView3 = (TextView) convertView
					.findViewById(R.id.tv_pay_money);

			TextView tView4 = (TextView) convertView
					.findViewById(R.id.tv_shopnum);

			TextView tView6 = (TextView) convertView
					.findViewById(R.id.true_order_time);

			TextView evaluate = (TextView) convertView
					.findViewById(R.id.evaluate);

			tView1.setText("" + getItem(position).getOrderSn());

			tView3.setText(MTool.doubleFormat(""
					+ getItem(position).getTotalAmount()));

			tView4.setText("" + getItem(position).getProductCount());

			tView6.setText("" + getItem(position).getCreateDate());

			// Codes "4", "14" and "13" map to three different labels; other codes leave the label
			// text as the row already had it.
			if ("4".equals(getItem(position).getOrderStatus())) {
				evaluate.setText("已取消");
			} else if ("14".equals(getItem(position).getOrderStatus())) {
				evaluate.setText("已退款");
			} else if ("13".equals(getItem(position).getOrderStatus())) {
				evaluate.setText("待退款");
			}

			rView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(),
							NewOrderDetailsActivityA.class);
					intent.putExtra("OrderManagerBean",
							listBeans.get(position));
					startActivity(intent);
					getActivity()
							.overridePendingTransition(
									R.anim.translate_from_left_to_right_a,
									R.anim.translate_from_left_to_right_b);

				}
			});

			return convertView;
		}
	}

	/**
	 * Hides the soft keyboard using the root view's window token before the fragment goes to the
	 * background.
	 */
	@Override
	public void onPause() {

		Log.i(tag, "onPause");

		// 关闭软键盘
		MTool.closeKeyboard(getActivity(), rootView.getWindowToken());

		super.onPause();
	}

	/**
	 * Unregisters the broadcast receiver so replies stop reaching this fragment once it is
	 * destroyed.
	 */
	@Override
	public void onDestroy() {
		Log.i(tag, "onDestroy...");
		stopReceiver();
		super.onDestroy();
	}

	/**
	 * Builds the paged order query for the given status and shop, then sends it once preProccess
	 * reports the connection is ready.
	 */
	private void getListOrderStatus(final String status, final String companyid) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {

				CommPacket aCommPacket = new CommPacket();
				CommPacket aCommPacket1 = new CommPacket();

				Gson gson = new Gson();

				OrderManagerBean orderBean = new OrderManagerBean();
				// A non-numeric shop id makes Integer.valueOf throw at this point, inside the
				// callback.
				orderBean.setCompanyId(Integer.valueOf(companyid));
				orderBean.setOrderStatus(status);

				// Example: page 3 gives an inner packet with the order JSON as svcCont, pageSize
				// "20" and currentPage "3", which is then serialized again as the outer packet's
				// svcCont.
				aCommPacket.setSvcCont(gson.toJson(orderBean));
				aCommPacket.setPageSize(String.valueOf(pageSize));
				aCommPacket.setCurrentPage(String.valueOf(pageNo));

				aCommPacket1.setSvcCont(gson.toJson(aCommPacket));

				// The reply arrives as the SearchOrderListViewFlowABuyer back-action broadcast
				// handled in MyReceiver.
				NotificationService
						.getmXMPPManager()
						.requestServerData(gson.toJson(aCommPacket1),
								"SearchOrderListViewFlowABuyer");

			}

			// Hides the loader and ends the pull-to-refresh state, because no reply broadcast will
			// arrive to do it.
			@Override
			public void preProccessFailed(int failType) {

				switch (failType) {
				case PreProccessListener.NETWORK_FAILED:
					Toast.makeText(getSherlockActivity(),
							R.string.network_conn_failed, Toast.LENGTH_SHORT)
							.show();
					break;
				case PreProccessListener.LOGIN_FAILED:
					Toast.makeText(getSherlockActivity(),
							R.string.xmpp_login_failed, Toast.LENGTH_SHORT)
							.show();
					break;
				}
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

	// 更新订单状态
	private void updateOrderStatus(final int Id, final String orderStatus) {
		// Sends one order's id and new status and shows the loader until the reply or a failure.
		loadingView.setVisibility(View.VISIBLE);

		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {

				CommPacket aCommPacket = new CommPacket();

				Gson gson = new Gson();

				// The request body is a one-element JSON array of beans, with only the id and
				// status set.
				OrderManagerBean orderBean = new OrderManagerBean();
				List<OrderManagerBean> orderItemList = new ArrayList<OrderManagerBean>();

				orderBean.setId(Id);
				orderBean.setOrderStatus(orderStatus);
				orderItemList.add(orderBean);

				aCommPacket.setSvcCont(gson.toJson(orderItemList));

				NotificationService.getmXMPPManager().requestServerData(
						gson.toJson(aCommPacket),
						"UpdateOrderStatusFlowA");

			}

			@Override
			public void preProccessFailed(int failType) {

				switch (failType) {
				case PreProccessListener.NETWORK_FAILED:
					Toast.makeText(getSherlockActivity(),
							R.string.network_conn_failed, Toast.LENGTH_SHORT)
							.show();
					break;
				case PreProccessListener.LOGIN_FAILED:
					Toast.makeText(getSherlockActivity(),
							R.string.xmpp_login_failed, Toast.LENGTH_SHORT)
							.show();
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
	 * The null check keeps a second call from registering another receiver.
	 */
	protected void startReceiver() {
		if (receiver == null) {
			try {
				// One filter covers the three reply actions: the list, the code verification and
				// the status update.
				IntentFilter localIntentFilter = new IntentFilter(
						"com.minelin.cfs.SearchOrderListViewFlowABuyer_back_action");
				localIntentFilter.addAction("com.minelin.cfs.VerifyOrderVzm_back_action");
				localIntentFilter.addAction("com.minelin.cfs.UpdateOrderStatusFlowA_back_action");
				receiver = new MyReceiver();

				// Registered with TagUtil.BACK_PERMISSION, so only senders holding that permission
				// can deliver these actions.
				getActivity().registerReceiver(receiver, localIntentFilter, TagUtil.BACK_PERMISSION, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Registration failures are printed rather than thrown, as are failures here.
	 */
	protected void stopReceiver() {
		if (receiver != null) {
			try {
				getActivity().unregisterReceiver(receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Parses the three kinds of reply broadcast and updates the list, loader and toasts; it runs
	 * on the main thread, so touching views here is allowed.
	 */
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent intent) {

			String code = null;
			Gson gson = new Gson();

			// Any parse or null error in a reply is printed and the broadcast is dropped, leaving
			// the screen as it was.
			try {

				if ("com.minelin.cfs.SearchOrderListViewFlowABuyer_back_action"
						.equals(intent.getAction())) {

					// The loader and refresh state are cleared first, whatever result code
					// follows.
					if (loadingView != null) {
						loadingView.setVisibility(View.GONE);
					}
					if (mPullToRefreshListView != null) {
						mPullToRefreshListView.onRefreshComplete();
					}

					code = intent
							.getStringExtra("ResultCode");

					// ResultCode "1" means a body is present; "SERVER_RESPONSE_ERROR" shows a
					// message; other codes are ignored.
					if ("1".equals(code)) {

						String responseString = intent
								.getStringExtra("SearchOrderListViewFlowABuyer_bean");

						CommPacket commPacket = gson.fromJson(responseString,
								CommPacket.class);

						// The inner svcCont is itself JSON, decoded with a TypeToken into a list
						// of beans.
						List<OrderManagerBean> model = gson.fromJson(
								commPacket.getSvcCont(),
								new TypeToken<List<OrderManagerBean>>() {
								}.getType());

						if (model != null && model.size() > 0) {

							// 先清空所有的数据
							model1.clear();

							model2.clear();

							model3.clear();

							System.out.println("------------------"
									+ model.size() + "------------------"
									+ model1.size() + "------------------"
									+ model3.size() + "------------------"
									+ model2.size() + "------------------");

							// clickTag picks the adapter and row layout; the reply list becomes
							// listBeans and the view's data.
							switch (clickTag) {

							case 0:
								if (model != null && model.size() > 0) {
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

							}
						} else {
							// An empty reply past page 1 means there are no more pages; on page 1
							// the rows are cleared and a no-orders message is shown.
							if (pageNo > 1) {
								Toast.makeText(
										getActivity().getApplicationContext(),
										"已加载到底部", Toast.LENGTH_SHORT).show();
							} else {
								// listBeans is cleared through whichever adapters exist, then each
								// one is notified.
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
								Toast.makeText(getActivity()
										.getApplicationContext(),
										"您还没有此类订单，请选择商家选购商品", Toast.LENGTH_SHORT)
										.show();
							}
						}
					} else if ("SERVER_RESPONSE_ERROR"
							.equals(code)) {
						// 异常提示
						if (loadingView != null) {
							loadingView.setVisibility(View.GONE);
						}
						Toast.makeText(
								getSherlockActivity(),
								getString(R.string.server_response_code_error),
								Toast.LENGTH_SHORT).show();

					}
				}

				 // 更新订单状态回调
				if ("com.minelin.cfs.UpdateOrderStatusFlowA_back_action"
						.equals(intent.getAction())) {
					// Hidden as soon as the update reply arrives, before the result is checked.
					loadingView.setVisibility(View.GONE);
					String code1 = intent
							.getStringExtra("ResultCode");
					if ("1".equals(code1)) {
						String data = intent
								.getStringExtra("UpdateOrderStatusFlowA_bean");
						if (!TextUtils.isEmpty(data)) {
							CommPacket aCommPacket = gson.fromJson(data,
									CommPacket.class);
							// isSuccess "1" means the server applied the update; other values show
							// a retry message.
							if ("1".equals(aCommPacket
									.getIsSuccess())) {
								Toast.makeText(getActivity(), "请求成功",
										Toast.LENGTH_SHORT).show();
								// The current tab is refetched, so the list reflects the new
								// status once that reply arrives.
								switch (clickTag) {

								case 0:
									// 待支付操作
									mType = "15";
									getListOrderStatus(mType, str);
									// The row at index value is also removed right away from the
									// first tab's list, before the refetch returns.
									adapter.getList().remove(
											adapter.getItem(value));
									adapter.notifyDataSetChanged();
									break;
								case 1:
									mType = "18";
									getListOrderStatus(mType, str);
									adapter1.notifyDataSetChanged();

									break;
								case 2:
									mType = "3";
									getListOrderStatus(mType, str);
									adapter2.notifyDataSetChanged();

									break;
								case 3:
									mType = "4";
									getListOrderStatus(mType, str);
									adapter3.notifyDataSetChanged();
									break;
								}

								adapter.notifyDataSetChanged();

							} else {
								Toast.makeText(getActivity(), "操作失败，请稍后再试",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}

				 // 验证码验证取货
				if (intent.getAction().equals(
						"com.minelin.cfs.VerifyOrderVzm_back_action")) {

					// Reads the result code for the code verification reply.
					code = intent
							.getStringExtra("ResultCode");
					// ===========解析返回结果==S===========
					if (code.equals("1")) {

						if (loadingView != null) {
							loadingView.setVisibility(View.GONE);
						}
						String responseString = intent
								.getStringExtra("VerifyOrderVzm_bean");
						if (!TextUtils.isEmpty(responseString)) {
							CommPacket mPacket = new Gson().fromJson(
									responseString, CommPacket.class);
							// isSuccess "1" confirms the code; "0" shows the server's error text;
							// other values show nothing.
							if (mPacket.getIsSuccess().equals(
									"1")) {

								Toast.makeText(getActivity(), "验证码验证成功",
										Toast.LENGTH_SHORT).show();

								// 代核销
								mType = "18";
								// Refetches the second tab's status so the verified order can drop
								// out of that list.
								getListOrderStatus(mType, str);

							} else if (mPacket.getIsSuccess().equals(
									"0")) {
								String errorString = mPacket.getErrorText();
								Toast.makeText(getActivity(), errorString,
										Toast.LENGTH_SHORT).show();
							}
						}

					} else if ("SERVER_RESPONSE_ERROR"
							.equals(code)) {
						// 异常提示
						if (loadingView != null) {
							loadingView.setVisibility(View.GONE);
						}
						Toast.makeText(
								getSherlockActivity(),
								getString(R.string.server_response_code_error),
								Toast.LENGTH_SHORT).show();

					}

				}
				// 验证码验证回调结束

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
