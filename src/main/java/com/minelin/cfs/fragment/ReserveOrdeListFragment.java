/*
 * Lists reservation records for the logged-in shop and lets the shop accept or refuse those still
 * waiting. Every server call goes through NotificationService.preProccess and sends a
 * Gson-serialised CommPacket under a request name. Results come back as two broadcast actions
 * handled by ReserveOrdeListFragmentBroadcastReceiver, which fills the shared list and adapter.
 * After an accept or refuse succeeds, the receiver resets pageNo to 1 and queries again, so the
 * rows show the new states. onCreate must run first, since it registers the receiver and reads the
 * LoginResult whose shop id every query uses.
 */
package com.minelin.cfs.fragment;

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
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorbebex.cy.bean.LoginResult;
import cn.dorbebex.cy.bean.comm.CommPacket;
import cn.dorbebex.cy.bean.entity.ReservationRecord;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.minelin.cfs.R;
import com.minelin.cfs.callback.RespCallback;
import com.minelin.cfs.utils.IntentUtil;
import com.minelin.cfs.utils.MTool;
import com.minelin.cfs.utils.Tools;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.util.List;

public class ReserveOrdeListFragment extends SherlockFragment {
	public static final String tag = ReserveOrdeListFragment.class.getSimpleName();
	private View rootView = null;
	private PullToRefreshListView mPullToRefreshListView = null;
	private ReserveOrdeListFragmentBroadcastReceiver receiver = null;
	private LoginResult loginResult;
	/**
	 * Stays 1 in this class, so the refresh handler's first check always passes.
	 */
	private int clickTag = 1;
	/**
	 * Progress view shown while a request is pending; each response branch and each preProccess
	 * failure hides it again.
	 */
	View loading;
	private TextView empty_a;
	private int pageSize = 20;
	/**
	 * 1-based page sent with the next query; incremented after each non-empty result and reset to
	 * 1 on pull refresh or after a successful update.
	 */
	private int pageNo = 1;
	ReserveAdapter adapter;
	/**
	 * The same list object the adapter reads, so changing its contents and calling
	 * notifyDataSetChanged is enough to redraw the rows.
	 */
	List<ReservationRecord> listReservationRecord;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		getSherlockActivity().setTitle("预约订单");
		startReceiver();
		loginResult =  (LoginResult) getSherlockActivity().getIntent().getSerializableExtra(IntentUtil.LoginResult);  
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.reserve_order_manager_list, null);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindViews();
		initPullRefreshListView();
		// Runs after the views are bound and the list is set up, since the query toggles loading
		// and empty_a and its response touches mPullToRefreshListView.
		QueryReservationRecordbymember(loginResult.getShopId());
	}
	 private void bindViews(){
	    	if(rootView != null){
	    		loading = rootView.findViewById(R.id.loading);
	    		empty_a = (TextView) rootView.findViewById(R.id.empty_a);
	    	}
	 }
	 
	 /**
	  * 查询预约订单
	  * @param id
	  */
	private void QueryReservationRecordbymember(final String id){
		// Loading and empty views change only for the first page, so fetching later pages leaves
		// the visible rows alone.
		if (pageNo <= 1) {
			loading.setVisibility(View.VISIBLE);
			empty_a.setVisibility(View.GONE);
		}
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			
			@Override
			public void preProccessFailed(int failType) {
				// Ends the refresh indicator as well, since a query can start from onRefresh.
				loading.setVisibility(View.GONE);
				mPullToRefreshListView.onRefreshComplete();
			}
			
			@Override
			public void preProccessDone() {
				CommPacket aCommPacket = new CommPacket();
				aCommPacket.setSvcCont(id);
				// pageSize and pageNo are read when preProccessDone runs, not when the query was
				// asked for, and are sent as strings.
				aCommPacket.setPageSize(String.valueOf(pageSize));
				aCommPacket.setCurrentPage(String.valueOf(pageNo));
				String jsonString = new Gson().toJson(aCommPacket);
				NotificationService.getmXMPPManager().requestServerData(jsonString, "QueryReservationRecordbycompany");
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getSherlockActivity(), mPreProccessListener);
	}
	
	
	/**更新订单状态**/
	private void updateReservationRecord(final ReservationRecord reservationRecord,final String refuse){
		loading.setVisibility(View.VISIBLE);
		empty_a.setVisibility(View.GONE);
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			
			@Override
			public void preProccessFailed(int failType) {
				loading.setVisibility(View.GONE);
			}
			
			@Override
			public void preProccessDone() {
				
				CommPacket aCommPacket = new CommPacket();
				ReservationRecord aReservationRecord = new ReservationRecord();
				// A non-empty refusal text sets state 4 with that text as the message; an empty
				// one, as the accept button passes, sets state 2.
				if (!TextUtils.isEmpty(refuse)) {
					aReservationRecord.setMsg(refuse);
					aReservationRecord.setState("4");
				}else{
					aReservationRecord.setState("2");
				}
				// Only the three ids and the new state go into a fresh record, so the update
				// carries none of the record's other data.
				aReservationRecord.setProduct_id(reservationRecord.getProduct_id());
				aReservationRecord.setMember_id(reservationRecord.getMember_id());
				aReservationRecord.setId(reservationRecord.getId());
				String memberJsonString = new Gson().toJson(aReservationRecord);
				// The record is serialised into svcCont as a string and the packet is serialised
				// again, giving JSON nested inside JSON.
				aCommPacket.setSvcCont(memberJsonString);
				String jsonString = new Gson().toJson(aCommPacket);
				NotificationService.getmXMPPManager().requestServerData(jsonString, "UpdateReservationRecord");
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getSherlockActivity(), mPreProccessListener);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopReceiver();//注销接收者
	}
	
	/**
	 * 开启广播接受者
	 */
	private void startReceiver() {
		Log.v(tag,"startReceiver");
		if (receiver == null) {
			Log.v(tag,"receiver null");
			// Listens for both request names used here; onReceive tells them apart by action, and
			// the permission limits who can send them.
			IntentFilter filter = new IntentFilter("UPDATERESERVATIONRECORD_BACK_ACTION");
			filter.addAction("QUERYRESERVATIONRECORDBYCOMPANY_BACK_ACTION");
			receiver = new ReserveOrdeListFragmentBroadcastReceiver();
			getSherlockActivity().registerReceiver(receiver, filter, TagUtil.BACK_PERMISSION, null);
		}
	}
	
	/**
	 * 关闭广播接受者
	 */
	private void stopReceiver() {
		if (receiver != null) {
			getSherlockActivity().unregisterReceiver(receiver);
		}
	}
	
	public class ReserveOrdeListFragmentBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();
			String code = intent.getStringExtra("ResultCode");
			// Both branches hide loading before checking the code, so the spinner goes away even
			// on an error result.
			if (intent.getAction().equals("QUERYRESERVATIONRECORDBYCOMPANY_BACK_ACTION")) {
				loading.setVisibility(View.GONE);
				mPullToRefreshListView.onRefreshComplete();
				if (code.equals("1")) {
					CommPacket aCommPacket = gson.fromJson(intent.getStringExtra("QUERYRESERVATIONRECORDBYCOMPANY_BEAN"),CommPacket.class);
					if ("1".equals(aCommPacket.getIsSuccess())) {
					List<ReservationRecord> alistReservationRecord = gson.fromJson(aCommPacket.getSvcCont(),new TypeToken<List<ReservationRecord>>(){}.getType());
						if (alistReservationRecord!=null&&alistReservationRecord.size()>0) {
							// An existing list has its contents replaced rather than appended to;
							// on the first result the parsed list itself becomes the adapter's
							// data. Either way pageNo moves on by one, for example from 1 to 2.
							if (listReservationRecord != null && listReservationRecord.size() >= 0) {
								listReservationRecord.clear();
								listReservationRecord.addAll(alistReservationRecord);
								adapter.notifyDataSetChanged();
								pageNo = pageNo + 1;
							}else{
								listReservationRecord = alistReservationRecord;
								pageNo = pageNo + 1;
								bindAdapterData(listReservationRecord);
							}
						}else{
							// An empty or missing page shows the empty view and a toast, and
							// pageNo stays unchanged.
							Toast.makeText(getActivity().getApplicationContext(), "暂无预约订单", Toast.LENGTH_SHORT).show();
							empty_a.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			if (intent.getAction().equals("UPDATERESERVATIONRECORD_BACK_ACTION")) {
				loading.setVisibility(View.GONE);
				if (code.equals("1")) {
					CommPacket aCommPacket = gson.fromJson(intent.getStringExtra("UPDATERESERVATIONRECORD_BEAN"),CommPacket.class);
					if ("1".equals(aCommPacket.getIsSuccess())) {
						// 状态更新后从第一页重新查询
						pageNo = 1;
						QueryReservationRecordbymember(loginResult.getShopId());
						Toast.makeText(getActivity().getApplicationContext(), "成功", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	
	private void initPullRefreshListView() {
		mPullToRefreshListView = (PullToRefreshListView)rootView.findViewById(R.id.ll);
		// DISABLED turns off pull gestures; the handler below still acts only on PULL_FROM_START.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.d(tag, ":::: onRefresh");
				if (clickTag == 1 
						&&PullToRefreshBase.Mode.PULL_FROM_START == refreshView.getCurrentMode()) {
					// A pull from the top starts over: pageNo returns to 1 and the rows are
					// cleared at once, so old records do not linger while the query runs.
					pageNo = 1;
					if (listReservationRecord!=null) {
						listReservationRecord.clear();
						if (adapter!=null) {
							adapter.notifyDataSetChanged();
						}
					}
					QueryReservationRecordbymember(loginResult.getShopId());
				}
			}
		});
		mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
				@Override
				public void onLastItemVisible() {
					// Only logs; reaching the last row does not fetch another page.
					Log.v(tag, "End of List!");
				}
		});
	}
	
	/**
	 * Called only while listReservationRecord is null, on the first non-empty result; later
	 * results reuse this adapter through the shared list.
	 */
	private void bindAdapterData(List<ReservationRecord> listModels) {
		try {
			adapter = new ReserveAdapter(getSherlockActivity(), listModels);
			mPullToRefreshListView.getRefreshableView().setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Draws one row per record and wires that row's accept and refuse buttons to
	 * updateReservationRecord for the same record.
	 */
	class ReserveAdapter extends BaseAdapter {
		private List<ReservationRecord> list;
		private LayoutInflater inflater;
		private Context context;

		public ReserveAdapter(Context context, List<ReservationRecord> listReservationRecord) {
			this.context = context;
			this.list = listReservationRecord;
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * Swaps the list without notifying, so the caller must call notifyDataSetChanged
		 * afterwards.
		 */
		public void assign(List<ReservationRecord> listReservationRecord) {
			this.list = listReservationRecord;
		}

		public int getCount() {

			return list.size();
		}

		public ReservationRecord getItem(int position) {

			return list.get(position);
		}

		public long getItemId(int position) {

			// The position doubles as the id, so ids do not follow a record when the data changes.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// Rows are inflated once and then reused; the holder kept in the view's tag spares the
			// findViewById calls on reuse.
			if (convertView == null) {

				convertView = inflater.inflate( R.layout.reserve_order_manager_list_item, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_phonenumber = (TextView) convertView.findViewById(R.id.tv_phonenumber);
				holder.tv_carnumber = (TextView) convertView.findViewById(R.id.tv_carnumber);
				holder.time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_project = (TextView) convertView.findViewById(R.id.tv_project);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				holder.wait = (TextView) convertView.findViewById(R.id.wait);
				holder.refuse = (TextView) convertView.findViewById(R.id.refuse);
				// The refuse button's layout text is kept in its tag so a reused row can restore
				// it after another record relabelled it.
				holder.refuse.setTag(holder.refuse.getText());
				holder.ll3 = (LinearLayout) convertView.findViewById(R.id.ll3);
				holder.ll4 = (LinearLayout) convertView.findViewById(R.id.ll4);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
				final ReservationRecord rr = list.get(position);
				holder.tv_name.setText(rr.getName());
				holder.tv_phonenumber.setText(rr.getPhoneNumber());
				holder.tv_project.setText(rr.getProductName());
				holder.tv_price.setText( "￥"+MTool.doubleFormat(""+list.get(position).getNumPrice()));

				// States 1 to 7 each pick a fixed label, with 6 and 7 sharing one text; a null or
				// empty state shows the state-1 label, and an unknown value keeps the text from
				// the row's previous use.
				if (!Tools.isEmptyOrNull(rr.getState())) {
					if (rr.getState().equals("1")) {
						holder.tv_state.setText("等待接单");
					} else if (rr.getState().equals("2")) {
						holder.tv_state.setText("已接受订单");
					} else if (rr.getState().equals("3")) {
						holder.tv_state.setText("已超时订单");
						holder.wait.setVisibility(View.GONE);
					} else if (rr.getState().equals("4")) {
						holder.tv_state.setText("已拒绝订单");
					} else if (rr.getState().equals("5")) {
						holder.tv_state.setText("已完成订单");
					} else if (rr.getState().equals("6")) {
						holder.tv_state.setText("已在线支付，订单已完成");
					} else if (rr.getState().equals("7")) {
						holder.tv_state.setText("已在线支付，订单已完成");
					}
				}else {
					holder.tv_state.setText("等待接单");
				}
				// Flag 1 hides the accept button and relabels the refuse button; any other flag
				// restores the saved layout text.
				if ("1".equals(rr.getFlag())) {
					holder.wait.setVisibility(View.GONE);
					holder.refuse.setText("预约超时");
				} else {
					holder.refuse.setText((CharSequence) holder.refuse.getTag());
				}
				
				if (Tools.isEmptyOrNull(rr.getLicenseNumber())) {
					holder.ll3.setVisibility(View.GONE);
				}else {
					holder.ll3.setVisibility(View.VISIBLE);
					holder.tv_carnumber.setText(rr.getLicenseNumber());
				}
				
				// The visit-time row needs both date and time and shows them joined by one space.
				if (Tools.isEmptyOrNull(rr.getShopTime())||Tools.isEmptyOrNull(rr.getShopDate())) {
					holder.ll4.setVisibility(View.GONE);
				}else {
					holder.ll4.setVisibility(View.VISIBLE);
					holder.time.setText(new StringBuilder(rr.getShopDate()).append(" ")
					.append(rr.getShopTime()).toString());
				}

				// Buttons show only for state 1 or a null state; an empty but non-null state falls
				// to the else branch and hides both, and flag 1 still hides accept.
				if ("1".equals(rr.getState())||rr.getState()==null) {
					holder.wait.setVisibility("1".equals(rr.getFlag()) ? View.GONE : View.VISIBLE);
					holder.refuse.setVisibility(View.VISIBLE);
				}else {
					holder.wait.setVisibility(View.GONE);
					holder.refuse.setVisibility(View.GONE);
				}
				//接受预约
				holder.wait.setOnClickListener(new View.OnClickListener() {
					// Listeners are reattached on every bind so a reused row acts on the record
					// now at its position; the empty text makes this update an accept.
					public void onClick(View v) {
						updateReservationRecord(rr,"");
					}
				});
				//拒绝预约
				holder.refuse.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Only flag 0 opens the refusal dialog; any other flag, including null,
						// makes the tap do nothing.
						if ("0".equals(rr.getFlag())) {
							MTool.showRefuseAlertDialog(getActivity(), "请输入拒单原因", "  商品缺货", new RespCallback() {
								public void onFinished(Object object) {
									 String refuse = (String)object;
									// The text is checked after trimming but sent untrimmed; two
									// leading spaces plus 98 letters pass the 100-character check
									// and 100 characters are sent.
									if (TextUtils.isEmpty(refuse.trim())) {
								          Toast.makeText(getActivity(), "请输入拒单原因", Toast.LENGTH_SHORT).show();
								      } else if (refuse.trim().length()>100) {
								    	  Toast.makeText(getActivity(), "拒单原因不许超出100字符", Toast.LENGTH_SHORT).show();
										} else {
											updateReservationRecord(rr,refuse);
								      }  
								}
							});
						}
					}
				});

			return convertView;
		}

		public final class ViewHolder {
			public TextView tv_name;
			public TextView tv_phonenumber;
			public TextView tv_carnumber;
			public TextView tv_project;
			public TextView tv_price;
			public TextView tv_state;
			public TextView time;
			public TextView wait;
			public TextView refuse;
			public LinearLayout ll3;
			public LinearLayout ll4;
		}
	}
}
