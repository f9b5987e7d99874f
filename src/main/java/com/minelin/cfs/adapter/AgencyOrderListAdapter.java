/*
 * Drives a two-level expandable list of agency orders: each group is a VipBtbOrderParent, and its
 * children are the VipBtbOrder entries from that parent's getList. Group rows show the order
 * number, the total with any freight, the creation time and a status label, and they offer pay and
 * cancel buttons depending on status. Child rows show sub-order details and open the order details
 * screen. The adapter keeps the owning AgencyOrderFragment, so cancel requests go through its
 * updBtbOrderParent and the details screen starts through its startActivityForResult.
 */
package com.minelin.cfs.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorbebex.cy.bean.entity.VipBtbOrder;
import cn.dorbebex.cy.bean.entity.VipBtbOrderParent;

import com.google.gson.Gson;
import com.minelin.cfs.R;
import com.minelin.cfs.activity.AgencyOrderDetialsActivity;
import com.minelin.cfs.activity.MainSlidingActivity;
import com.minelin.cfs.activity.MyApplication;
import com.minelin.cfs.activity.PayWebActivity;
import com.minelin.cfs.fragment.AgencyOrderFragment;
import com.minelin.cfs.utils.IntentUtil;

import java.util.ArrayList;
import java.util.List;

public class AgencyOrderListAdapter extends BaseExpandableListAdapter {

	/**
	 * The constructor replaces this empty list with its argument and holds that list as given, so
	 * changes to it show only after notifyDataSetChanged.
	 */
	List<VipBtbOrderParent> vipBtbOrderParentList = new ArrayList<VipBtbOrderParent>();
	private Context ctx;
	private LayoutInflater inflater;
	AgencyOrderFragment aof;

	public AgencyOrderListAdapter(AgencyOrderFragment ctx,
			List<VipBtbOrderParent> vipBtbOrderParentList) {
		this.ctx = ctx.getActivity();

		this.aof = ctx;

		this.vipBtbOrderParentList = vipBtbOrderParentList;
		this.inflater = LayoutInflater.from(ctx.getActivity());
	}

	@Override
	public int getGroupCount() {
		return vipBtbOrderParentList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every parent must return a non-null child list; the child count is that list's size.
		return vipBtbOrderParentList.get(groupPosition).getList().size();
	}

	@Override
	public VipBtbOrderParent getGroup(int groupPosition) {
		return vipBtbOrderParentList.get(groupPosition);
	}

	@Override
	public VipBtbOrder getChild(int groupPosition, int childPosition) {
		// The element is cast to VipBtbOrder, so each parent's list must hold only that type.
		return (VipBtbOrder) vipBtbOrderParentList.get(groupPosition).getList()
				.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Only passes through to the base class; the adapter keeps no cached state of its own to
	 * refresh.
	 */
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		GroupViewHolder groupholder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.agency_order_list_item, null);
			groupholder = new GroupViewHolder();
			groupholder.tv_OM_order = (TextView) convertView
					.findViewById(R.id.tv_OM_order);
			groupholder.tv_OM_price = (TextView) convertView
					.findViewById(R.id.tv_OM_price);
			groupholder.tv_OM_time = (TextView) convertView
					.findViewById(R.id.tv_OM_time);
			groupholder.tv_OM_state = (TextView) convertView
					.findViewById(R.id.tv_OM_state);
			groupholder.cancel = (TextView) convertView
					.findViewById(R.id.cancel);
			groupholder.pay = (TextView) convertView.findViewById(R.id.pay);

			convertView.setTag(groupholder);

		} else {

			groupholder = (GroupViewHolder) convertView.getTag();
		}

		Log.e("------------groupPosition  =  ", groupPosition
				+ "        ----------------");

		final VipBtbOrderParent vbop = getGroup(groupPosition);

		groupholder.tv_OM_order.setText(vbop.getSn());
		// With freight set, the price reads like "100(运费： ￥10)"; an empty or null freight shows
		// only the total.
		if (TextUtils.isEmpty(vbop.getFreight())) {
			groupholder.tv_OM_price.setText(vbop.getTotal_price());
		} else {
			groupholder.tv_OM_price.setText(vbop.getTotal_price()
					+ "(运费： ￥" + vbop.getFreight() + ")");
		}

		groupholder.tv_OM_time.setText(vbop.getCreate_date());

		// The label is made visible again first because the fallback branch below hides it and the
		// row may be recycled.
		groupholder.tv_OM_state.setVisibility(View.VISIBLE);
		// The status code picks the label and the buttons. "1" (unpaid) shows pay and cancel, and
		// "2" (paid) shows only cancel. "3" reads shipped when distribution is "0" and picked up
		// otherwise. "4" to "7" (completed, cancelled, awaiting refund, refunded) show no buttons,
		// and any other value hides the label and both buttons. Each branch sets both buttons
		// because recycled rows keep the previous order's visibility.
		if ("1".equals(vbop.getStatus())) {
			groupholder.tv_OM_state.setText("未支付");
			groupholder.cancel.setVisibility(View.VISIBLE);
			groupholder.pay.setVisibility(View.VISIBLE);
		} else if ("2".equals(vbop.getStatus())) {
			groupholder.tv_OM_state.setText("已支付");
			groupholder.pay.setVisibility(View.GONE);
			groupholder.cancel.setVisibility(View.VISIBLE);
		} else if ("3".equals(vbop.getStatus())) {
			if ("0".equals(vbop.getDistribution())) {
				groupholder.tv_OM_state.setText("已发货");
			} else {
				groupholder.tv_OM_state.setText("已取货");
			}
			groupholder.pay.setVisibility(View.GONE);
			groupholder.cancel.setVisibility(View.GONE);
		} else if ("4".equals(vbop.getStatus())) {
			groupholder.tv_OM_state.setText("已完成");
			groupholder.pay.setVisibility(View.GONE);
			groupholder.cancel.setVisibility(View.GONE);
		} else if ("5".equals(vbop.getStatus())) {
			groupholder.tv_OM_state.setText("已取消");
			groupholder.pay.setVisibility(View.GONE);
			groupholder.cancel.setVisibility(View.GONE);
		} else if ("6".equals(vbop.getStatus())) {
			groupholder.tv_OM_state.setText("待退款");
			groupholder.pay.setVisibility(View.GONE);
			groupholder.cancel.setVisibility(View.GONE);
		} else if ("7".equals(vbop.getStatus())) {
			groupholder.tv_OM_state.setText("已退款");
			groupholder.pay.setVisibility(View.GONE);
			groupholder.cancel.setVisibility(View.GONE);
		} else {
			groupholder.tv_OM_state.setVisibility(View.GONE);
			groupholder.pay.setVisibility(View.GONE);
			groupholder.cancel.setVisibility(View.GONE);
		}

		// Listeners are set anew on every bind, so they capture the order now in this row rather
		// than the one the recycled view showed before.
		groupholder.pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i1 = new Intent(ctx, MainSlidingActivity.class);
				i1.putExtra(IntentUtil.MainJump, 12);
				i1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				i1.putExtra(IntentUtil.LoginResult,//此处传递登陆信息
						MyApplication.getInstance().getLoginResult());
				// The payment page gets the order number under "ddbh" and the total price text
				// under "intentPrice".
				Intent i = new Intent(ctx, PayWebActivity.class);
				i.putExtra("ddbh", vbop.getSn());
				i.putExtra("intentPrice", vbop.getTotal_price());
				// The main screen comes forward first with jump code 12 and the login result, then
				// the payment page, so the payment page lands on top of it.
				ctx.startActivity(i1);// 启动应用
				ctx.startActivity(i);
			}
		});

		groupholder.cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The new status depends on the current one: unpaid "1" requests "5" (cancelled),
				// and paid "2" requests "6" (awaiting refund), each passed with the order to the
				// fragment's updBtbOrderParent. Any other status only shows a toast saying the
				// seller has shipped.
				if ("1".equals(vbop.getStatus())) {
					aof.updBtbOrderParent("5", vbop);
				} else if ("2".equals(vbop.getStatus())) {
					aof.updBtbOrderParent("6", vbop);
				} else {
					// 提示卖家已发货，无法取消订单
					Toast.makeText(ctx, "卖家已发货，无法取消订单", Toast.LENGTH_SHORT).show();
				}
			}
		});

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ChildHolder childHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.agency_order_list_child_item, null);
			childHolder = new ChildHolder();
			childHolder.relativeLayout2 = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout);
			childHolder.tv_OM_child_order = (TextView) convertView
					.findViewById(R.id.tv_OM_child_order);
			childHolder.tv_OM_child_price = (TextView) convertView
					.findViewById(R.id.tv_OM_child_price);
			childHolder.tv_OM_child_shopname = (TextView) convertView
					.findViewById(R.id.tv_OM_child_shopname);
			childHolder.tv_OM_child_num = (TextView) convertView
					.findViewById(R.id.tv_OM_child_num);
			childHolder.tv_OM_child_ststus = (TextView) convertView
					.findViewById(R.id.tv_OM_child_ststus);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}

		final VipBtbOrder vbo = getChild(groupPosition, childPosition);

		// Child rows use the same labels as group rows, plus "100" for a requested extension; an
		// unknown status hides the label, which is why it is made visible first.
		childHolder.tv_OM_child_ststus.setVisibility(View.VISIBLE);
		if ("1".equals(vbo.getStatus())) {
			childHolder.tv_OM_child_ststus.setText("未支付");
		} else if ("2".equals(vbo.getStatus())) {
			childHolder.tv_OM_child_ststus.setText("已支付");
		} else if ("3".equals(vbo.getStatus())) {
			if ("0".equals(vbo.getDistribution())) {
				childHolder.tv_OM_child_ststus.setText("已发货");
			} else {
				childHolder.tv_OM_child_ststus.setText("已取货");
			}
		} else if ("4".equals(vbo.getStatus())) {
			childHolder.tv_OM_child_ststus.setText("已完成");
		} else if ("5".equals(vbo.getStatus())) {
			childHolder.tv_OM_child_ststus.setText("已取消");
		} else if ("6".equals(vbo.getStatus())) {
			childHolder.tv_OM_child_ststus.setText("待退款");
		} else if ("7".equals(vbo.getStatus())) {
			childHolder.tv_OM_child_ststus.setText("已退款");
		} else if ("100".equals(vbo.getStatus())) {
			childHolder.tv_OM_child_ststus.setText("申请延期");
		}else {
			childHolder.tv_OM_child_ststus.setVisibility(View.GONE);
		}

		childHolder.tv_OM_child_order.setText(vbo.getSn());
		if (TextUtils.isEmpty(vbo.getFreight())) {
			childHolder.tv_OM_child_price.setText(vbo.getTotal_price());
		} else {
			childHolder.tv_OM_child_price.setText(vbo.getTotal_price()
					+ "(运费： ￥" + vbo.getFreight() + ")");
		}

		childHolder.tv_OM_child_shopname.setText(vbo.getCompany_name());
		childHolder.tv_OM_child_num.setText(vbo.getProduct_count());

		childHolder.relativeLayout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The sub-order goes as a JSON string under "agencyorder" with type 0, and it is
				// started through the fragment, so the fragment receives the result for request
				// code 2457.
				Intent intent = new Intent();
				intent.setClass(ctx, AgencyOrderDetialsActivity.class);
				intent.putExtra("agencyorder", new Gson().toJson(vbo));
				intent.putExtra("type", 0);
				aof.startActivityForResult(intent, 2457);

			}
		});

		return convertView;
	}

	/**
	 * Returning false means the list does not treat child rows as selectable items; taps are
	 * handled only by the listener on each child's layout.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Caches a child row's views so lookups happen only when the row is first inflated.
	 */
	private static class ChildHolder {

		RelativeLayout relativeLayout2;
		TextView tv_OM_child_order;
		TextView tv_OM_child_price;
		TextView tv_OM_child_shopname;
		TextView tv_OM_child_num;
		TextView tv_OM_child_ststus;
	}

	/**
	 * Caches a group row's views, including the pay and cancel buttons whose visibility every bind
	 * resets.
	 */
	private static class GroupViewHolder {
		TextView tv_OM_order;
		TextView tv_OM_price;
		TextView tv_OM_time;
		TextView tv_OM_state;
		TextView cancel;
		TextView pay;
	}

}
