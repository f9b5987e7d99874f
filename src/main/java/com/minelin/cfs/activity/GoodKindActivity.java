/*
 * Shows product categories as a two-level expandable list loaded from the server and reacts when a
 * subcategory is tapped. initData registers KindBroadcastReceiver and then sends a
 * "SelectCategroy" request through NotificationService once preProccess succeeds. The reply
 * broadcast carries a JSON CommPacket whose svcCont is a JSON list of Categroy groups, each
 * holding its child categories. That list feeds MyExpandableListAdapter. When the "kind" extra is
 * 1, tapping a child opens ChooseGoodsActivity; otherwise the child's id and name go back to the
 * caller and the activity finishes.
 */
package com.minelin.cfs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.honor.qianhong.bean.ProductCategoryBean;
import cn.dorbebex.cy.bean.comm.CommPacket;
import cn.dorbebex.cy.bean.entity.Categroy;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minelin.cfs.R;
import com.minelin.cfs.adapter.GoodKindAdapter;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.util.List;

public class GoodKindActivity extends BaseFlingRightActivity {
	private ExpandableListView expandableListView;
	private ImageView iv_back;
	private TextView tv_title;

	private List<ProductCategoryBean> pList;
	private List<ProductCategoryBean> pNextList;
	private GoodKindAdapter adapter;
	/**
	 * kind comes from the "kind" extra and defaults to 0 when missing; 1 selects browse mode in
	 * the click handler, any other value selects return-a-result mode.
	 */
	private int kind, productFlag;
	private String str_productFlag;
	/**
	 * Built when the reply arrives; the child-click handler reads children from it.
	 */
	MyExpandableListAdapter myEadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("商品分类");
		setContentView(R.layout.goods_kind);
		str_productFlag = getIntent().getStringExtra("str_productFlag");
		init();
	}

	private void init() {
		initControl();
		initData();
		initEvent();
	}

	private void initControl() {
		kind = getIntent().getIntExtra("kind", 0);
		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		// The back icon starts hidden, and the click handler below hides it again.
		iv_back.setVisibility(View.GONE);
	}

	private void initData() {
		// The receiver is registered before the request, so the reply broadcast cannot arrive
		// before anyone listens.
		startReceiver();
		SelectCategroy();
	}

	private void initEvent() {
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_back.setVisibility(View.GONE);
				tv_title.setText("全部分类");
				// Builds a GoodKindAdapter over pList with mode 2 and resets the title.
				adapter = new GoodKindAdapter(GoodKindActivity.this, pList, 2);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopReceiver();
	}

	/**
	 * In mode 1 svcCont is "2," followed by the logged-in shop id; in any other mode svcCont is
	 * left unset. The packet is sent as JSON under the "SelectCategroy" name.
	 */
	private void SelectCategroy() {
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				CommPacket commPacket = new CommPacket();
				if (kind == 1) {
					commPacket.setSvcCont("2," + MyApplication.getInstance().getLoginResult().getShopId());
				}
				Gson gson = new Gson();
				NotificationService.getmXMPPManager().requestServerData(gson.toJson(commPacket), "SelectCategroy");
			}
			@Override
			public void preProccessFailed(int failType) {
				// The break inside each try leaves the switch after the toast; other fail types
				// show nothing.
				switch (failType) {
				case PreProccessListener.NETWORK_FAILED:
					try {
						Toast.makeText(GoodKindActivity.this, R.string.network_conn_failed, Toast.LENGTH_SHORT).show();
						break;
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case PreProccessListener.LOGIN_FAILED:
					try {
						Toast.makeText(GoodKindActivity.this, R.string.xmpp_login_failed, Toast.LENGTH_SHORT).show();
						break;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}

	private KindBroadcastReceiver receiver = null;

	private void startReceiver() {
		Log.v(tag, "startReceiver");
		if (receiver == null) {
			Log.v(tag, "receiver null");
			// Three actions are registered, but onReceive acts only on the SelectCategroy one.
			IntentFilter localIntentFilter = new IntentFilter("com.minelin.cfs.getcategory.back.action");
			localIntentFilter.addAction("com.minelin.cfs.getproductcategory.back.action");
			localIntentFilter.addAction("com.minelin.cfs.SelectCategroy_Back_Action");
			receiver = new KindBroadcastReceiver();
			registerReceiver(receiver, localIntentFilter, TagUtil.BACK_PERMISSION, null);
		}
	}

	private void stopReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	public class KindBroadcastReceiver extends BroadcastReceiver {
		public KindBroadcastReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();
			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code:" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());

			// Comparing from the constant side keeps a null action from throwing.
			if ("com.minelin.cfs.SelectCategroy_Back_Action".equals(intent.getAction())) {
				// getSerializableExtra serves only as a presence check; the same extra is then
				// read as a JSON string.
				if ("1".equals(code) && intent.getSerializableExtra("SelectCategroy_Bean") != null) {
					String str = intent.getStringExtra("SelectCategroy_Bean");
					CommPacket commPacket = gson.fromJson(str, CommPacket.class);
					if ("1".equals(commPacket.getIsSuccess())) {

						List<Categroy> model = gson.fromJson(commPacket.getSvcCont(), new TypeToken<List<Categroy>>() {
						}.getType());
						// A null or empty list leaves the view without an adapter and shows no
						// message.
						if (model != null && model.size() > 0) {
							myEadapter = new MyExpandableListAdapter(GoodKindActivity.this, model);
							expandableListView.setAdapter(myEadapter);
							expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
								@Override
								public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
									Categroy p = myEadapter.getChild(groupPosition, childPosition);
									// Browse mode skips a null child; return mode puts the child's
									// id and name in the result and finishes.
									if (kind == 1) {
										if (p != null) {
											Intent intent = new Intent(GoodKindActivity.this, ChooseGoodsActivity.class);
											intent.putExtra("sort_id", p.getId());
											startActivity(intent);
											overridePendingTransition(R.anim.translate_from_left_to_right_a,
													R.anim.translate_from_left_to_right_b);
										}
									} else {
										Intent mIntent = new Intent();
										mIntent.putExtra("sort_id", p.getId());
										mIntent.putExtra("classname", p.getName());
										GoodKindActivity.this.setResult(RESULT_OK, mIntent);
										System.out.println("------------------------------------classid =" + p.getId());
										System.out.println("------------------------------------classname =" + p.getName());
										GoodKindActivity.this.finish();
									}
									// Returning false tells the list the click was not consumed.
									return false;
								}
							});
						}
					}
				} else {
					if (!"1".equals(code)) {
						Toast.makeText(GoodKindActivity.this, "获取商品分类失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	/**
	 * Holds the tv_sort text view for both group and child rows, since both layouts use that id.
	 */
	private class ViewHolder {
		private TextView tv_name;
	}

	/**
	 * Groups are the top-level categories in list, and each group's children are the entries of
	 * its getCategroys() list. Ids are plain positions.
	 */
	private class MyExpandableListAdapter extends BaseExpandableListAdapter {

		private Context mContext;
		private List<Categroy> list;
		LayoutInflater layoutInflater;

		MyExpandableListAdapter(Context context, List<Categroy> model) {

			this.list = model;
			this.mContext = context;
			layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public Categroy getChild(int groupPosition, int childPosition) {
			return (Categroy) list.get(groupPosition).getCategroys().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return list.get(groupPosition).getCategroys().size();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view; the holder is stored in
			// the view's tag so findViewById runs once per row.
			if (convertView == null) {
				convertView = (LinearLayout) layoutInflater.inflate(R.layout.sort_item, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_sort);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Categroy p = (Categroy) list.get(groupPosition).getCategroys().get(childPosition);
			if (p != null) {
				holder.tv_name.setText(p.getName());
			}
			return convertView;
		}

		@Override
		public Categroy getGroup(int groupPosition) {
			return list.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return list.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = (LinearLayout) layoutInflater.inflate(R.layout.sort_group_item, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_sort);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(list.get(groupPosition).getName());
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are positions, so they change whenever the list content changes.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children must be selectable for onChildClick to fire.
			return true;
		}
	}
}
