/*
 * Lists orders with one Order per row, showing the number, consignee, phone, total, creation date
 * and a status label. For a non-null order, getView fills the texts, sets the call button to show
 * a confirmation dialog that dials the phone number, and picks the status label from the order,
 * payment, shipping and refund codes. A null entry blanks the row and removes the call listener.
 * Rows are reused through a ViewHolder tag. XListView refresh and load-more events go to
 * OrderManagerFragment, and assign and clean change the held list without triggering a redraw.
 */
package com.minelin.cfs.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.dorbebex.cy.bean.entity.Order;

import com.minelin.cfs.R;
import com.minelin.cfs.callback.RespCallback;
import com.minelin.cfs.fragment.OrderManagerFragment;
import com.minelin.cfs.ui.control.XListView;
import com.minelin.cfs.utils.MTool;

import java.util.List;

public class OrderManagerAdapter extends BaseAdapter implements
		XListView.IXListViewListener {
	private Context context;
	private List<Order> list;
	private LayoutInflater inflater;
	private OrderManagerFragment of;

	public OrderManagerAdapter(OrderManagerFragment of,
			List<Order> list) {
		super();
		// The fragment's activity is read once and kept for inflating rows, showing the dialog and
		// starting the call.
		this.context = of.getSherlockActivity();
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.of = of;
	}

	/**
	 * Only the reference changes; the view shows the new list after it is told to redraw.
	 */
	public void assign(List<Order> list) {
		this.list = list;
	}
    /**
     * Empties the list object the adapter currently holds, which is the caller's own list and not
     * a copy.
     */
    public void clean(){
    	list.clear();
    }
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Order getItem(int position) {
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
					R.layout.order_manager_item0or1or2, null);
			holder = new ViewHolder();
			holder.tv_OM_order = (TextView) convertView
					.findViewById(R.id.tv_OM_order);
			holder.tv_OM_price = (TextView) convertView
					.findViewById(R.id.tv_OM_price);
			holder.tv_seller_state= (TextView) convertView
					.findViewById(R.id.tv_seller_state);
			holder.tv_OM_name = (TextView) convertView
					.findViewById(R.id.tv_OM_name);
			holder.tv_OM_phonenumber = (TextView) convertView
					.findViewById(R.id.tv_OM_phonenumber);
			holder.ordertime = (TextView) convertView
					.findViewById(R.id.tv_OM_time);
			holder.wait= (Button) convertView
					.findViewById(R.id.wait);
			holder.OM_order_btn_phonenumber = (Button) convertView
					.findViewById(R.id.OM_order_btn_phonenumber);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		/**
		 * 设置值
		 */
		final Order ro = list.get(position);
		if (ro != null) {
			// Each field shows its value, or a fixed placeholder text when it is null.
			holder.tv_OM_order.setText(ro.getSn() == null ? "单号为空"
					: ro.getSn());
			holder.tv_OM_name.setText(ro.getConsignee() == null ? "名称为空" : ro
					.getConsignee());
			holder.tv_OM_phonenumber.setText(ro.getPhone() == null ? "号码为空" : ro
					.getPhone());
			holder.tv_OM_price.setText(ro.getTotal_amount() == null ? "价格为空" : ro
					.getTotal_amount());
			holder.ordertime.setText(ro.getCreate_date() == null ? "下单时间为空" : ro
					.getCreate_date());
			// No call starts on the tap itself; dialing happens only when
			// MTool.showCallAlertDialog calls onFinished on the callback.
			holder.OM_order_btn_phonenumber.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					MTool.showCallAlertDialog(context, "操作提示", "  是否拨打  "
							+ ro.getPhone(), new RespCallback() {
						@Override
						public void onFinished(Object object) {
							// The action string is the value of Intent.ACTION_CALL, which dials at
							// once and needs the CALL_PHONE permission.
							Intent phoneIntent = new Intent(
									"android.intent.action.CALL", Uri
											.parse("tel:" + ro.getPhone()));
							context.startActivity(phoneIntent);
						}
					});
				}
			});
			
			/**
				已支付：支付状态为“2”，发货状态为“0”。
				待退款：支付状态为“2”，退款状态为“1”。
				已退款：支付状态为“4”，退款状态为“3”,且发货状态为“4”。
				未支付：支付状态为“0”，发货状态为“0”。
				已发货：支付状态为“2”，发货状态为“2”。
				已完成：发货状态为“2”，支付状态为“2”。
			 */
			holder.tv_seller_state.setVisibility(View.VISIBLE);
			// The text is cleared first, so a status branch that sets nothing leaves the label
			// empty instead of showing a reused row's old status.
			holder.tv_seller_state.setText("");
			if("2".equals(ro.getOrder_status())){
				// Order status "2" makes the label visible. The text then comes from the payment,
				// shipping and refund codes, tested in this order. So payment "2" with shipping
				// "0" shows 已支付 even when refund is "1". If no branch matches, the label stays
				// empty.
				holder.tv_seller_state.setVisibility(View.VISIBLE);
				if("0".equals(ro.getPayment_status())&&"0".equals(ro.getShipping_status())){
					holder.tv_seller_state.setText("未支付");
				}else if("2".equals(ro.getPayment_status())&&"0".equals(ro.getShipping_status())){
					holder.tv_seller_state.setText("已支付");
				}else if("2".equals(ro.getPayment_status())&&"2".equals(ro.getShipping_status())){
					holder.tv_seller_state.setText("已发货");
				}else if("2".equals(ro.getPayment_status())&&"1".equals(ro.getRefund_status())){
					holder.tv_seller_state.setText("待退款");
				}else if("4".equals(ro.getPayment_status())&&"3".equals(ro.getRefund_status())&&"4".equals(ro.getShipping_status())){
					holder.tv_seller_state.setText("已退款");
				}
			}else if("3".equals(ro.getOrder_status())){
				/**
				 * 已完成
				 */
				if("2".equals(ro.getPayment_status())&&"2".equals(ro.getShipping_status())){
					// These branches only set text. Visibility is reset to visible before the
					// status checks.
					holder.tv_seller_state.setText("已完成");
				}
			}else if("4".equals(ro.getOrder_status())){
				// For order status "4", payment "0" with shipping "0" shows 已取消, and payment "2"
				// with refund "1" shows 待退款; any other mix, for example payment "2" with refund
				// "0", leaves the label empty but visible.
				if("0".equals(ro.getPayment_status())&&"0".equals(ro.getShipping_status())){
					holder.tv_seller_state.setText("已取消");
				}else if("2".equals(ro.getPayment_status())&&"1".equals(ro.getRefund_status())){
					holder.tv_seller_state.setText("待退款");
				}
			}else if("100".equals(ro.getOrder_status())){
				// Status "100" shows 申请延期 whatever the payment, shipping and refund codes are.
				holder.tv_seller_state.setText("申请延期");
			}else{
				// Any other order status, null included, hides the label; because visibility is
				// reset before the checks, the next bind of this row can show it again.
				holder.tv_seller_state.setVisibility(View.GONE);
			}
		} else {
			holder.tv_OM_order.setText("");
			holder.tv_OM_name.setText("");
			holder.tv_OM_phonenumber.setText("");
			holder.tv_OM_price.setText("");
			holder.ordertime.setText("");
			holder.tv_seller_state.setText("");
			// Removing the listener keeps a reused row from dialing the previous order's number,
			// which the old listener captured in ro.
			holder.OM_order_btn_phonenumber.setOnClickListener(null);
		}
		return convertView;
	}

	public final class ViewHolder {
		public TextView tv_OM_order;
		public TextView tv_OM_price;
		public TextView tv_seller_state;
		public TextView tv_OM_name;
		public TextView tv_OM_phonenumber;
		public TextView ordertime;
		public Button wait;
		public Button OM_order_btn_phonenumber;

	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh goes to the fragment, which reloads the orders; this adapter keeps no
		// paging state.
		of.RefreshData();

	}

	@Override
	public void onLoadMore() {
		// Load-more goes to the fragment in the same way; new rows appear once it changes the list
		// and the view redraws.
		of.LoadMoreData();
	}

	protected void startActivity(Intent intent) {

	}

}
