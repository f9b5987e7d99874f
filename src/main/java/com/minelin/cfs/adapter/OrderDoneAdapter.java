/*
 * Lists finished orders with one RespOrderformBean per row, and gives each row a call button and a
 * review button. getView reuses rows through a ViewHolder tag, writes each order field or a fixed
 * placeholder text when that field is null, and attaches new click listeners that capture the item
 * at that position. The call button starts a phone call to the order's tel value, and the review
 * button opens OrderDiscussActivity with the order's id under the key d_id. The context used to
 * inflate rows and start activities is taken from the fragment's Sherlock activity when the
 * adapter is built.
 */
package com.minelin.cfs.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.honor.qianhong.bean.RespOrderformBean;

import com.actionbarsherlock.app.SherlockFragment;
import com.minelin.cfs.R;
import com.minelin.cfs.activity.OrderDiscussActivity;
import com.minelin.cfs.ui.control.XListView;

import java.util.List;

public class OrderDoneAdapter extends BaseAdapter implements XListView.IXListViewListener {
	private Context context;
	private List<RespOrderformBean> list;
	private LayoutInflater inflater;
	private SherlockFragment of;

	public OrderDoneAdapter(SherlockFragment of, List<RespOrderformBean> list) {
		super();
		// The activity is read once here and kept; rows are inflated and activities started with
		// it from then on.
		this.context = of.getSherlockActivity();
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.of = of;
	}
	
	/**
	 * Only the reference changes; the list view shows the new list after it is told to redraw.
	 */
	public void assign(List<RespOrderformBean> list){
		this.list=list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public RespOrderformBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_manager_item_done, null);
			holder = new ViewHolder();
			holder.tv_OM_order = (TextView) convertView
					.findViewById(R.id.tv_OM_order);
			holder.tv_OM_price = (TextView) convertView
					.findViewById(R.id.tv_OM_price);
			holder.tv_OM_adress = (TextView) convertView
					.findViewById(R.id.tv_OM_adress);
			holder.tv_OM_name = (TextView) convertView
					.findViewById(R.id.tv_OM_name);
			holder.tv_OM_phonenumber = (TextView) convertView
					.findViewById(R.id.tv_OM_phonenumber);
			holder.ordertime = (TextView) convertView
					.findViewById(R.id.tv_OM_time);
			holder.OM_order_btn_phonenumber = (Button) convertView
					.findViewById(R.id.OM_order_btn_phonenumber);
			holder.OM_order_btn_discuss = (Button) convertView
					.findViewById(R.id.OM_order_btn_discuss);
			
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		/**
		 * 设置值
		 */
		final RespOrderformBean ro = list.get(position);
		// Each text view gets its field, or a fixed placeholder text when that field is null. A
		// null item in the list throws a NullPointerException at the first getter, because no null
		// check comes first.
		holder.tv_OM_order.setText(ro.getOrderformId()==null?"单号为空":ro.getOrderformId());
		holder.tv_OM_adress.setText(ro.getAddress()==null?"地址为空":ro.getAddress());
		holder.tv_OM_name.setText(ro.getName()==null?"名称为空":ro.getName());
		holder.tv_OM_phonenumber.setText(ro.getTel()==null?"号码为空":ro.getTel());
		holder.tv_OM_price.setText(ro.getTotalmoney()==null?"价格为空":ro.getTotalmoney());
		holder.ordertime.setText(ro.getOrdertime()==null?"下单时间为空":ro.getOrdertime());

		/**
		 * 拨打电话
		 */
		holder.OM_order_btn_phonenumber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// ACTION_CALL dials at once, without a dialer screen, and needs the CALL_PHONE
				// permission; a null tel is joined into the URI as the text tel:null.
				Intent in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ ro.getTel()));
				context.startActivity(in);
			}
		});
		/**
		 * 评价订单
		 */
		holder.OM_order_btn_discuss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.v("1212113213", "465456465465");
				Intent in = new Intent();
				// The listener captured ro when the row was last bound, and each call to getView
				// replaces it, so a reused row reviews the order now at its position.
				in.putExtra("d_id", ro.getId());
				in.setClass(context, OrderDiscussActivity.class );
				// context is the fragment's activity, so starting an activity from it needs no
				// new-task flag.
				context.startActivity(in);
				Log.v("4564654645646", "8798789798797");
			}
		});

		return convertView;
	}

	public final class ViewHolder {
		public TextView tv_OM_order;
		public TextView tv_OM_price;
		public TextView tv_OM_adress;
		public TextView tv_OM_name;
		public TextView tv_OM_phonenumber;
		public TextView ordertime;
		public Button OM_order_btn_phonenumber;
		public Button OM_order_btn_discuss;
	
	}

	@Override
	public void onRefresh() {
		
	}
	
	@Override
	public void onLoadMore() {
		
	}

	protected void startActivity(Intent intent) {
		
	}

	
}
