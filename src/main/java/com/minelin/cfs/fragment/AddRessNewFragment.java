/*
 * Address form where province, city and area are picked in turn from server lists and the rest is
 * typed, then sent to the server. Tapping a picker field clears the ids below it, opens a popup
 * with a loading view and sends a QueryAreaInfoById request. The reply comes back as a broadcast
 * to the receiver registered in onCreate, which fills whichever popup was opened last. Choosing a
 * popup item writes its name to the field and its id to provinceId, cityId or areaId. Save
 * validates the fields in order and sends AddAreaBook, whose reply arrives as another broadcast.
 */
package com.minelin.cfs.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorbebex.cy.bean.AreaBook;
import cn.dorbebex.cy.bean.AreaInfo;
import cn.dorbebex.cy.bean.comm.CommPacket;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minelin.cfs.R;
import com.minelin.cfs.activity.MyApplication;
import com.minelin.cfs.utils.Tools;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.util.List;

public class AddRessNewFragment extends SherlockFragment {

	public static final String tag = AddRessNewFragment.class
			.getSimpleName();

	private EditText address_pro_new, address_cit_new, address_area_new,
			address_content_new, address_contracts_new, address_phone_new;
	private Button address_save_new;

	/**
	 * Ids of the chosen levels; null or empty means not chosen, which blocks the next picker and
	 * saving. Each picker click resets its own id and the ids below it.
	 */
	private String provinceId, cityId, areaId;

	/**
	 * Replaced on every showPopupWindow call, so the receiver fills popListView and hides
	 * popLoadingView of the most recent popup only.
	 */
	private PopupWindow mPopWindow;
	private ListView popListView;
	View popLoadingView;

	/**
	 * Rebuilt from each successful area reply; item clicks read from this adapter, so they match
	 * the list the current popup shows.
	 */
	MyAdapter popItemAdapter;
	List<AreaInfo> listAreaInfo;
	
	View loading_view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		getSherlockActivity().setTitle("添加地址");
		// Registered in onCreate, before any request can be sent, and unregistered in onDestroy.
		startReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.add_address_new, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopReceiver();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// init needs getView(), which is non-null only after onCreateView has returned the layout.
		init();
		super.onActivityCreated(savedInstanceState);
	}

	public void init() {
		address_pro_new = (EditText) getView().findViewById(R.id.address_pro_new);
		address_cit_new = (EditText) getView().findViewById(R.id.address_cit_new);
		address_area_new = (EditText) getView().findViewById(R.id.address_area_new);
		address_content_new = (EditText) getView().findViewById(R.id.address_content_new);
		address_contracts_new = (EditText) getView().findViewById(R.id.address_contracts_new);
		address_phone_new = (EditText) getView().findViewById(R.id.address_phone_new);
		
		address_save_new = (Button) getView().findViewById(R.id.address_save_new);

		address_pro_new.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears all three ids and resets the lower fields to the placeholder, so a new
				// province cannot be saved with an old city or area. The province text keeps its
				// old value, but the empty provinceId still blocks saving until a new pick.
				provinceId = "";
				cityId = "";
				areaId = "";
				address_cit_new.setText("请选择");
				address_area_new.setText("请选择");
				// The popup opens with its loading view showing; the broadcast reply fills the
				// list later.
				showPopupWindow(address_pro_new);
				// A null id leaves the request's areaId unset, which is the form used for the
				// province list.
				queryMoveCarInfoList(null);
			}
		});
		
		address_cit_new.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The city list needs a province id. Picking a city resets the city and area ids and
				// both lower fields to the placeholder.
				if (TextUtils.isEmpty(provinceId)) {
					Toast.makeText(getSherlockActivity(), "请先选择省份", Toast.LENGTH_SHORT)
							.show();
				} else {
					cityId = "";
					areaId = "";
					address_cit_new.setText("请选择");
					address_area_new.setText("请选择");
					showPopupWindow(address_cit_new);
					queryMoveCarInfoList(provinceId);
				}
			}
		});
		
		address_area_new.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only areaId is cleared here, since the province and city stay valid.
				if (TextUtils.isEmpty(cityId)) {
					Toast.makeText(getSherlockActivity(), "请先选择城市", Toast.LENGTH_SHORT)
							.show();
				} else {
					areaId = "";
					address_area_new.setText("请选择");
					showPopupWindow(address_area_new);
					queryMoveCarInfoList(cityId);
				}
			}
		});
		
		// Save is wired only if the layout has the button.
		if (address_save_new != null) {
			address_save_new.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					save("0");
				}
			});
		}

	}

	/**
	 * Checks run in a fixed order and stop at the first failure, showing one message. For the
	 * three pickers both the text and the id must be set; the placeholder text is non-empty, so
	 * after a reset it is the empty id that fails.
	 */
	private void save(String setting) {
		if (Tools.isEmptyOrNull(address_pro_new.getText().toString().trim()) || TextUtils.isEmpty(provinceId)) {
			Tools.Show(getSherlockActivity(), "请选择省份");
		} else {
			if (Tools.isEmptyOrNull(address_cit_new.getText().toString().trim()) || TextUtils.isEmpty(cityId)) {
				Tools.Show(getSherlockActivity(), "请选择城市");
			} else {
				if (Tools.isEmptyOrNull(address_area_new.getText().toString().trim()) || TextUtils.isEmpty(areaId)) {
					Tools.Show(getSherlockActivity(), "请选择地区");
				} else {
					if (Tools.isEmptyOrNull(address_content_new.getText().toString().trim())) {
						Tools.Show(getSherlockActivity(), "请输入详细地址");
					} else {
						if (Tools.isEmptyOrNull(address_contracts_new.getText().toString().trim())) {
							Tools.Show(getSherlockActivity(), "请输入联系人");
						} else {
							if (Tools.isEmptyOrNull(address_phone_new.getText().toString().trim())) {
								Tools.Show(getSherlockActivity(), "请输入联系人电话");
							} else {
								// With no stored login result, Tools.initLoginResult is tried
								// once; if the result is still null, nothing is sent and no
								// message is shown.
								if (MyApplication.getInstance().getLoginResult() == null) {
									Tools.initLoginResult();
								}
								if (MyApplication.getInstance().getLoginResult() != null) {
									
									// Names come from the visible field texts, ids from the picks,
									// and the company id from the login result's shop id.
									AreaBook bean = new AreaBook();
				
									bean.setName1(address_pro_new.getText().toString().trim());
									bean.setName2(address_cit_new.getText().toString().trim());
									bean.setName3(address_area_new.getText().toString().trim());
									bean.setAddr(address_content_new.getText().toString().trim());
					
									bean.setAreaId1(provinceId);
									bean.setAreaId2(cityId);
									bean.setAreaId3(areaId);
					
									bean.setPhone(address_phone_new.getText().toString().trim());
									bean.setName(address_contracts_new.getText().toString().trim());
									
									bean.setCompanyId(MyApplication.getInstance().getLoginResult().getShopId());
									executeaddNewAddress(bean);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Builds a new popup under textView, as wide as that field, and wires item clicks to fill the
	 * same field. Any exception while building is printed and swallowed.
	 */
	private void showPopupWindow(final TextView textView) {

		try {
			View view = LayoutInflater.from(getSherlockActivity()).inflate(
					R.layout.pop_window_type, null);
			mPopWindow = new PopupWindow(view, textView.getWidth(),
					ViewGroup.LayoutParams.WRAP_CONTENT, false);
			popListView = (ListView) view.findViewById(R.id.list_view);
			popLoadingView = view.findViewById(R.id.loading_view);
			popLoadingView.setVisibility(View.VISIBLE);
			// With a background set, outside-touchable and focusable let a touch outside the popup
			// or the back key close it.
			mPopWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopWindow.setOutsideTouchable(true);
			mPopWindow.setFocusable(true);
			mPopWindow.showAsDropDown(textView);
			if (popListView != null) {
				popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						if (mPopWindow != null) {
							mPopWindow.dismiss();
						}
						textView.setText(popItemAdapter.getItem(position)
								.getName() + "");

						// The field's id decides which level is set: for example, an item in the
						// city popup becomes the city text and cityId.
						switch (textView.getId()) {
						case R.id.address_pro_new:
							provinceId = popItemAdapter.getItem(position)
									.getAreaId();
							break;
						case R.id.address_cit_new:
							cityId = popItemAdapter.getItem(position)
									.getAreaId();
							break;
						case R.id.address_area_new:
							areaId = popItemAdapter.getItem(position).getAreaId();
							break;
						default:
							break;
						}
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Lists AreaInfo names in the popup; item ids are simply positions.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater Inflater;
		private List<AreaInfo> list;
		private Context context;

		MyAdapter(Context context, List<AreaInfo> list) {
			this.context = context;
			this.list = list;
			this.Inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public AreaInfo getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows get a fresh holder, and recycled rows reuse the holder stored in their tag.
			// The tag is set on every call, which covers new rows.
			if (convertView == null) {
				convertView = Inflater.inflate(R.layout.pop_list_item, null);
				holder = new ViewHolder();
				holder.text_item = (TextView) convertView.findViewById(R.id.tv1);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text_item.setText(list.get(position).getName());
			convertView.setTag(holder);

			return convertView;
		}

		class ViewHolder {
			private TextView text_item;
		}

	}

	/**
	 * Sends an area-list request for id; the result comes back only as a QUERYAREAINFOBYID
	 * broadcast, not as a return value. NotificationService.preProccess calls back either
	 * preProccessDone or preProccessFailed with a reason.
	 */
	private void queryMoveCarInfoList(final String id) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			
			@Override
			public void preProccessDone() {
				try {
					CommPacket aCommPacket = new CommPacket();
					// The packet's svcCont holds the AreaInfo query as a JSON string, and the
					// whole packet is then serialized again for sending.
					aCommPacket.setPageSize("0");
					AreaInfo aAreaInfo = new AreaInfo();
					// An empty or null id leaves areaId at its default.
					if (!TextUtils.isEmpty(id)) {
						aAreaInfo.setAreaId(id);
					}
					
					String jsonStringAreaInfo = new Gson().toJson(aAreaInfo);
					aCommPacket.setSvcCont(jsonStringAreaInfo);
					String jsonString = new Gson().toJson(aCommPacket);
					NotificationService.getmXMPPManager().requestServerData(
							jsonString, "QueryAreaInfoById");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void preProccessFailed(int failType) {
				// Failure types other than these two are ignored without a message.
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
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getSherlockActivity(),
				mPreProccessListener);
	}

	/**
	 * Same request pattern as the area query, but svcCont carries the AreaBook as JSON and the
	 * request name is AddAreaBook; the result arrives on the addareabook back action.
	 */
	private void executeaddNewAddress(final AreaBook bean) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			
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
			}
			
			@Override
			public void preProccessDone() {
				try {
					CommPacket aCommPacket = new CommPacket();
					aCommPacket.setPageSize("0");
					String jsonStringAreaInfo = new Gson().toJson(bean);
					aCommPacket.setSvcCont(jsonStringAreaInfo);
					String jsonString = new Gson().toJson(aCommPacket);
					NotificationService.getmXMPPManager().requestServerData(
							jsonString, "AddAreaBook");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getSherlockActivity(),
				mPreProccessListener);
	}

	private void startReceiver() {
		Log.v(tag, "startReceiver");

		// Guards against registering a second receiver.
		if (receiver == null) {
			Log.v(tag, "receiver is null");
			IntentFilter localIntentFilter = new IntentFilter(
					"com.minelin.cfs.addareabook.back.action");
			localIntentFilter
					.addAction("QUERYAREAINFOBYID_BACK_ACTION");
			receiver = new AddAddressNewBroadcastReceiver();
			// Only senders holding TagUtil.BACK_PERMISSION can deliver these broadcasts; with no
			// handler given, onReceive runs on the main thread.
			getSherlockActivity().registerReceiver(receiver, localIntentFilter, TagUtil.BACK_PERMISSION, null);
		}
	}

	private void stopReceiver() {
		if (receiver != null) {
			getSherlockActivity().unregisterReceiver(receiver);
		}
	}
	
	/**
	 * Field initializers run when the fragment is constructed, before onCreate, so startReceiver
	 * sees null the first time.
	 */
	private AddAddressNewBroadcastReceiver receiver = null;

	public class AddAddressNewBroadcastReceiver extends
			BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();

			// ResultCode is only logged; the decisions below use IsSuccess from the decoded
			// packet.
			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());

			if (intent.getAction().equals(
					"com.minelin.cfs.addareabook.back.action")) {
				// Only an IsSuccess value of "1" shows a toast; the form keeps its contents.
				if ("1".equals(gson.fromJson(intent.getStringExtra("AreaBook"), CommPacket.class).getIsSuccess())) {
					Toast.makeText(getSherlockActivity(), "收货地址添加成功", Toast.LENGTH_SHORT).show();
				}
			} else if (intent.getAction().equals(
					"QUERYAREAINFOBYID_BACK_ACTION")) {
				String responseString = intent
						.getStringExtra("QUERYAREAINFOBYID_RESPONSE_MODEL");
				CommPacket commPacket = gson.fromJson(responseString,
						CommPacket.class);
				if ("1".equals(commPacket.getIsSuccess())) {
					// A TypeToken is needed because the generic list type is erased at runtime;
					// without it Gson could not build AreaInfo elements.
					listAreaInfo = gson.fromJson(commPacket.getSvcCont(),
							new TypeToken<List<AreaInfo>>() {
							}.getType());
					// A null or empty list leaves the loading view showing and the previous
					// adapter in place.
					if (listAreaInfo != null && listAreaInfo.size() > 0) {
						popItemAdapter = new MyAdapter(
								getSherlockActivity(), listAreaInfo);
						popListView.setAdapter(popItemAdapter);
						popLoadingView.setVisibility(View.GONE);
					}
				}else{
					Toast.makeText(getSherlockActivity(), "未能链接到服务，请重新启动程序", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
