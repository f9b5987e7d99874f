/*
 * Shows the address list screen inside the sliding main activity. onCreate turns on the options
 * menu and sets the title, onCreateView inflates the layout, and onActivityCreated looks up views
 * through init() before filling the list. Address queries go through bindData, then
 * executeAddress, which shows the loading view and passes a request bean to
 * NotificationService.preProccess; the XMPP query runs only from preProccessDone. The receiver
 * registered by startReceiver listens for the addressmanagelist back action and hides the loading
 * view when it arrives. The action-bar icon swaps in AddRessNewFragment.
 */
package com.minelin.cfs.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.honor.qianhong.bean.ICommodityBean;
import cn.com.honor.qianhong.bean.ReqCompanyNameBean;
import cn.dorbebex.cy.bean.AddressManageBean;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.minelin.cfs.R;
import com.minelin.cfs.activity.MainSlidingActivity;
import com.minelin.cfs.activity.MyApplication;
import com.minelin.cfs.adapter.AddressManageAdapter;
import com.minelin.cfs.utils.Tools;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.util.ArrayList;
import java.util.List;

public class AddressFragment extends SherlockFragment {
	public static final String tag = SystemSettingFragment.class.getSimpleName();
	private List<AddressManageBean> list;
	private ListView lv_listview;
	private AddressManageAdapter adapter;
	private EditText edt_search;
	private Button btn_search;
	/**
	 * Page number sent with each address query, starting from the first page.
	 */
	private int current_page = 1;
	/**
	 * Rows asked for per page; with current_page 1 and page_size 20 the request covers rows 1 to
	 * 20.
	 */
	private int page_size = 20;
	private int current_state = 0;
	private Button btn_clear;
	private View loading_view;
	private int dz = 0;
	private String operate = "";
	/**
	 * Chooses the branch in bindData; only 0 builds and sends a request, and any other value does
	 * nothing.
	 */
	private int type = 0;
	/**
	 * Stays null until startReceiver registers one, and startReceiver checks it so the receiver is
	 * registered at most once.
	 */
	private AddressBroadcastReceiver receiver = null;
	@SuppressLint("HandlerLeak")
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		getSherlockActivity().setTitle("地址管理");
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the layout_ attributes on the layout's root element
		// are not applied against the container.
		return inflater.inflate(R.layout.address_listview, null);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init needs getView(), which only exists after onCreateView has returned, so it runs here
		// rather than in onCreate.
		init();
		list = new ArrayList<AddressManageBean>();
		// One bean instance is added 30 times, so all 30 entries point to the same object and a
		// change to one shows in every entry.
		AddressManageBean amb = new AddressManageBean();
		amb.setAddress("哈尔滨");
		amb.setContacts("测试");
		amb.setPhone("1388888888");
		for (int i = 0; i < 30; i++) {
			list.add(amb);
		}
		lv_listview.setAdapter(adapter);

		// Returning false leaves the long click unconsumed, so other handlers still receive it
		// after the toast.
		lv_listview.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
			Toast.makeText(getSherlockActivity(), "请先选择省份", Toast.LENGTH_SHORT).show();
				return false;
			}
		});
		
	}

	@Override
	public void onResume() {
		
		super.onResume();
	}
	
	/**
	 * The loading view is shown before preprocessing starts; preProccessFailed is empty, so on
	 * failure the view keeps the visibility set here.
	 */
	private void executeAddress(final ICommodityBean bean) {
		loading_view.setVisibility(View.VISIBLE);
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			public void preProccessDone() {
				NotificationService.getmXMPPManager().queryAddressList(bean);
			}
			public void preProccessFailed(int failType) {}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getSherlockActivity(), mPreProccessListener);
	}
	/**
	 * num becomes the status text, so bindData(2) sends status "2" with the shop id as busId, page
	 * 1 and size 20.
	 */
	private void bindData(int num) {
		switch (type) {
		case 0:
			if (MyApplication.getInstance().getLoginResult() == null) {
				// Makes one attempt to rebuild the login result; if it is still null, the next
				// check skips the request and the loading view is not shown.
				Tools.initLoginResult();
			}
			if (MyApplication.getInstance().getLoginResult() != null) {
				ICommodityBean bean = new ICommodityBean();
				bean.setBusId(MyApplication.getInstance().getLoginResult().getShopId());
				bean.setPageNum(current_page);
				bean.setPageSize(page_size);
				bean.setStatus(num+"");
				executeAddress(bean);
			}
			break;

		default:
			break;
		}

	}
	private void init() {
		list = new ArrayList<AddressManageBean>();
		// The loading view is looked up as a RelativeLayout but stored as a plain View, which is
		// all the visibility calls need.
		lv_listview = (ListView) getView().findViewById(R.id.adressListView);
		loading_view=(RelativeLayout)getView().findViewById(R.id.loading_view);
	}
	
	
	
	public void onDestroy() {
		super.onDestroy();
		// stopReceiver does not reset the field to null, so a later startReceiver call on this
		// instance would not register again.
		stopReceiver();
	}

	private void startReceiver() {
		Log.v(tag, "startReceiver");
		if(receiver==null){
			Log.v(tag, "receiver null");
			IntentFilter lf = new IntentFilter(
					"com.minelin.cfs.addressmanagelist.back.action");
			receiver = new AddressBroadcastReceiver();
			// Only senders holding TagUtil.BACK_PERMISSION can deliver to this receiver, and the
			// null handler makes onReceive run on the main thread.
			getSherlockActivity().registerReceiver(receiver, lf, TagUtil.BACK_PERMISSION, null);
		}
		
	}

	private void stopReceiver() {
		if (receiver != null) {
			getSherlockActivity().unregisterReceiver(receiver);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears any items added by the activity or other fragments, so this fragment's icon is
		// the only menu entry.
		menu.clear();

		ImageView ic = new ImageView(getSherlockActivity());
		ic.setImageResource(R.drawable.address_pic);
		ic.setPadding(5, 5, 15, 5);

		ic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchFragment(new AddRessNewFragment());
			}
		});
		// The icon replaces the item's title as its action view and appears only if the action bar
		// has room.
		menu.add(Menu.NONE, 1, 1, "").setActionView(ic)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

	/**
	 * Does nothing when the fragment is detached or the host is not a MainSlidingActivity.
	 */
	private void switchFragment(Fragment fragment) {
		if (getActivity() == null) {
			return;
		}
		if (getActivity() instanceof MainSlidingActivity) {
			MainSlidingActivity mActivity = (MainSlidingActivity) getActivity();
			mActivity.switchContent(fragment);
		}
	}
	/**
	 * Follows the same preprocess-then-call pattern as executeAddress, but sends a
	 * ReqCompanyNameBean to addnostock.
	 */
	private void executeAddNoStock(final ReqCompanyNameBean eb) {
		loading_view.setVisibility(View.VISIBLE);
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			public void preProccessDone() {
				NotificationService.getmXMPPManager().addnostock(eb);
			}
			public void preProccessFailed(int failType) {}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getSherlockActivity(), mPreProccessListener);
	}

	/**
	 * Only the addressmanagelist action hides the loading view. Any other action is just logged.
	 */
	public class AddressBroadcastReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			// The ResultCode extra is only logged and compared here; it does not change what the
			// receiver does.
			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code:" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());

			if (intent.getAction().equals(
					"com.minelin.cfs.addressmanagelist.back.action")) {
				loading_view.setVisibility(View.GONE);
				code.equals("1");
			}
		}
	}
}
