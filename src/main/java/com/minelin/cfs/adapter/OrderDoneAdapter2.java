/*
 * Lists finished orders with one RespOrderformBean per row, like OrderDoneAdapter. Unlike it, this
 * adapter handles null entries, shows the review button only for orders whose flag is set, and
 * hands XListView pull-to-refresh and load-more events to OrderManagerFragment. getView reuses
 * rows through a ViewHolder tag, fills them from the item at the position, and attaches listeners
 * that read the item from the list again when tapped. assign swaps the list reference and clean
 * empties the held list; after either one, the list view has to be told to redraw before the rows
 * match.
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

import com.minelin.cfs.R;
import com.minelin.cfs.activity.OrderDiscussActivity;
import com.minelin.cfs.fragment.OrderManagerFragment;
import com.minelin.cfs.ui.control.XListView;
import com.minelin.cfs.utils.Tools;

import java.util.List;

public class OrderDoneAdapter2 extends BaseAdapter implements
		XListView.IXListViewListener {
	private Context context;
	private List<RespOrderformBean> list;
	private LayoutInflater inflater;
	private OrderManagerFragment of;

	public OrderDoneAdapter2(OrderManagerFragment of,
			List<RespOrderformBean> list) {
		super();
		// The fragment's activity is read once here and used for inflating rows and for starting
		// the call and review activities.
		this.context = of.getSherlockActivity();
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.of = of;
	}

	/**
	 * Only the reference changes; a later clean empties this new list, not the one first passed to
	 * the constructor.
	 */
	public void assign(List<RespOrderformBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}
    /**
     * Empties the list the adapter currently holds, which is the same list the caller passed to
     * the constructor or assign.
     */
    public void clean(){
    	list.clear();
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

		// Rows are inflated only when none is handed back for reuse; reused rows carry their
		// ViewHolder as the tag.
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
		// For a null item a reused row is cleared of its previous texts and listeners.
		if (ro != null) {
			// Each field shows its value, or a fixed placeholder text when it is null.
			holder.tv_OM_order.setText(ro.getOrderformId() == null ? "单号为空"
					: ro.getOrderformId());
			holder.tv_OM_adress.setText(ro.getAddress() == null ? "地址为空"
					: ro.getAddress());
			holder.tv_OM_name.setText(ro.getName() == null ? "名称为空" : ro
					.getName());
			holder.tv_OM_phonenumber.setText(ro.getTel() == null ? "号码为空" : ro
					.getTel());
			holder.tv_OM_price.setText(ro.getTotalmoney() == null ? "价格为空" : ro
					.getTotalmoney());
			holder.ordertime.setText(ro.getOrdertime() == null ? "下单时间为空" : ro
					.getOrdertime());

			// The review button shows when the flag is not "0" and Tools.isEmptyOrNull returns
			// false for it: "1" shows the button, while "0" or null hides it. INVISIBLE keeps the
			// button's space, so the row layout does not shift.
			if (!Tools.isEmptyOrNull(ro.getFlag()) && !"0".equals(ro.getFlag())) {
				holder.OM_order_btn_discuss.setVisibility(View.VISIBLE);
			} else {
				holder.OM_order_btn_discuss.setVisibility(View.INVISIBLE);

			}

			/**
			 * 拨打电话
			 */
			holder.OM_order_btn_phonenumber
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// The item is looked up again at click time, so after assign the click
							// uses whatever sits at this position now.
							final RespOrderformBean ro = list.get(position);
							// A null tel is joined into the URI as the text tel:null, and
							// ACTION_CALL dials without a dialer screen.
							Intent in = new Intent(Intent.ACTION_CALL, Uri
									.parse("tel:" + ro.getTel()));
							context.startActivity(in);
						}
					});
			/**
			 * 评价订单
			 */
			holder.OM_order_btn_discuss
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Log.v("1212113213", "465456465465");
							Intent in = new Intent();
							// The lookup runs after the Intent is made; if the list has shrunk
							// below this position by the time of the click, get throws
							// IndexOutOfBoundsException.
							final RespOrderformBean ro = list.get(position);
							in.putExtra("d_id", ro.getId());
							in.setClass(context, OrderDiscussActivity.class);
							context.startActivity(in);
							Log.v("4564654645646", "8798789798797");
						}
					});

		} else {
			holder.tv_OM_order.setText("");
			holder.tv_OM_adress.setText("");
			holder.tv_OM_name.setText("");
			holder.tv_OM_phonenumber.setText("");
			holder.tv_OM_price.setText("");
			holder.ordertime.setText("");
			holder.OM_order_btn_discuss.setVisibility(View.INVISIBLE);
			// The old listeners captured an earlier position, so leaving them on a reused row
			// would act on a different order.
			holder.OM_order_btn_phonenumber.setOnClickListener(null);
			holder.OM_order_btn_discuss.setOnClickListener(null);
		}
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
		// Pull-to-refresh is handed to the fragment, which does the reloading; this adapter keeps
		// no paging state.
		of.RefreshData();

	}

	@Override
	public void onLoadMore() {
		// Load-more is handed to the fragment in the same way; new items appear once it changes
		// the list and the view redraws.
		of.LoadMoreData();
	}

	protected void startActivity(Intent intent) {

	}

}
