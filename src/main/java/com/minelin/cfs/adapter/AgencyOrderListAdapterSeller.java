/*
 * Shows a seller's orders as list rows: a row is inflated only when none is offered for reuse, its
 * views are cached in a ViewHolder kept as the row's tag, and getView rebinds the order at the
 * given position on every call. Binding maps the status code to a label and fills order number,
 * contact, phone, price with optional freight, creation date and product count. It also attaches
 * two click handlers: the call button asks for confirmation through MTool's dialog before dialling
 * the order's phone, and a tap on the row opens AgencyOrderDetialsActivity with the order passed
 * as JSON.
 */
package com.minelin.cfs.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorbebex.cy.bean.entity.VipBtbOrder;

import com.google.gson.Gson;
import com.minelin.cfs.R;
import com.minelin.cfs.activity.AgencyOrderDetialsActivity;
import com.minelin.cfs.callback.RespCallback;
import com.minelin.cfs.utils.MTool;

import java.util.List;

public class AgencyOrderListAdapterSeller extends BaseAdapter{
	private LayoutInflater inflater;
	private Context context;
	private List<VipBtbOrder> list;
	/**
	 * The list is held by reference, so later changes to it show up the next time the list view
	 * asks for rows.
	 */
	public AgencyOrderListAdapterSeller(Context context, List<VipBtbOrder> list){
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public VipBtbOrder getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so ids shift whenever orders are inserted or removed
		// ahead of a row.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			// Only a new row is inflated and has its views looked up; a reused row gets its holder
			// back from the tag set at the end of the method.
			convertView = LayoutInflater.from(context).inflate(R.layout.agency_order_list_seller_item, null);
			viewHolder = new ViewHolder();
			viewHolder.relativeLayout = (RelativeLayout)convertView.findViewById(R.id.relativeLayout);
			viewHolder.tv_OM_seller_order = (TextView)convertView.findViewById(R.id.tv_OM_seller_order);
			viewHolder.tv_OM_seller_name = (TextView)convertView.findViewById(R.id.tv_OM_seller_name);
			viewHolder.tv_OM_seller_phonenumber = (TextView)convertView.findViewById(R.id.tv_OM_seller_phonenumber);
			viewHolder.tv_OM_seller_price = (TextView)convertView.findViewById(R.id.tv_OM_seller_price);
			viewHolder.tv_OM_seller_time = (TextView)convertView.findViewById(R.id.tv_OM_seller_time);
			viewHolder.tv_OM_seller_num = (TextView)convertView.findViewById(R.id.tv_OM_seller_num);
			viewHolder.tv_seller_state = (TextView)convertView.findViewById(R.id.tv_seller_state);
			viewHolder.OM_order_seller_btn_phonenumber = (Button)convertView.findViewById(R.id.OM_order_seller_btn_phonenumber);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		final VipBtbOrder vipBtbOrder = list.get(position);
		
		if(vipBtbOrder != null){
		
			// Visibility is restored first because a recycled row may have been hidden by the
			// unknown-status branch below.
			viewHolder.tv_seller_state.setVisibility(View.VISIBLE);
			if("1".equals(vipBtbOrder.getStatus())){//待支付
				viewHolder.tv_seller_state.setText("未支付");
			}else if("2".equals(vipBtbOrder.getStatus())){//已支付
				viewHolder.tv_seller_state.setText("已支付");
			}else if("3".equals(vipBtbOrder.getStatus())){//已送货
				// For shipped orders the label depends on distribution: "0" reads as dispatched,
				// and any other value, null included, reads as picked up.
				if("0".equals(vipBtbOrder.getDistribution())){
					viewHolder.tv_seller_state.setText("已发货");
				}else{
					viewHolder.tv_seller_state.setText("已取货");
				}
			}else if("4".equals(vipBtbOrder.getStatus())){//已完成
				viewHolder.tv_seller_state.setText("已完成");
			}else if("5".equals(vipBtbOrder.getStatus())){//已取消
				viewHolder.tv_seller_state.setText("已取消");
			}else if("6".equals(vipBtbOrder.getStatus())){//待退款
				viewHolder.tv_seller_state.setText("待退款");
			}else if("7".equals(vipBtbOrder.getStatus())){//已退款
				viewHolder.tv_seller_state.setText("已退款");
			}else if("100".equals(vipBtbOrder.getStatus())){//申请延期
				viewHolder.tv_seller_state.setText("申请延期");
			}else{
				// Any status outside 1 to 7 and 100, null included, hides the label rather than
				// leaving a stale one from a reused row.
				viewHolder.tv_seller_state.setVisibility(View.GONE);
			}
			
			
			
			viewHolder.tv_OM_seller_order.setText(vipBtbOrder.getSn());
			viewHolder.tv_OM_seller_name.setText(vipBtbOrder.getContact());
			viewHolder.tv_OM_seller_phonenumber.setText(vipBtbOrder.getPhone());
			// Freight decides the price text: total "120" with freight "10" gives "120(运费： ￥10)",
			// while a null or empty freight shows the total alone.
			if(TextUtils.isEmpty(vipBtbOrder.getFreight())){
				viewHolder.tv_OM_seller_price.setText(vipBtbOrder.getTotal_price());
			}else{
				viewHolder.tv_OM_seller_price.setText(vipBtbOrder.getTotal_price()+"(运费： ￥"+vipBtbOrder.getFreight()+")");
			}
			
			viewHolder.tv_OM_seller_time.setText(vipBtbOrder.getCreate_date());
			viewHolder.tv_OM_seller_num.setText(vipBtbOrder.getProduct_count());
			// Listeners are replaced on every bind so each one captures the order now shown in the
			// row, not the one the view held before reuse.
			viewHolder.OM_order_seller_btn_phonenumber.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {		
					MTool.showCallAlertDialog(context, "操作提示", "  是否拨打  "+vipBtbOrder.getPhone(), new RespCallback() {
						@Override
						public void onFinished(Object object) {
							// ACTION_CALL places the call directly with no dialer screen once the
							// dialog's callback fires; Android requires the CALL_PHONE permission
							// for it.
							Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + vipBtbOrder.getPhone() ) );  
							context.startActivity(phoneIntent); 
						}
					}); 
				}
			});
			viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, AgencyOrderDetialsActivity.class);
					// The whole order reaches the detail screen as a Gson JSON string under the
					// "agencyorder" key.
					intent.putExtra("agencyorder", new Gson().toJson(vipBtbOrder));
					intent.putExtra("type",1);//1卖家
					//FLAG_ACTIVITY_NO_HISTORY：不保留在历史栈中
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					context.startActivity(intent);
				}
			});
		}
		 // Tagging on every call, not only after inflation, keeps the holder attached to both new
		 // and reused rows.
		 convertView.setTag(viewHolder);
		
		return convertView;
		
	}
	/**
	 * Holds the row's child views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	private static class ViewHolder{
		TextView tv_OM_seller_order;
		TextView tv_OM_seller_name;
		TextView tv_OM_seller_phonenumber;
		TextView tv_OM_seller_price;
		TextView tv_OM_seller_time;
		TextView tv_OM_seller_num;
		RelativeLayout relativeLayout;
		Button OM_order_seller_btn_phonenumber;
		TextView tv_seller_state;
	}
}
