/*
 * Fills list rows of orders from a list the adapter holds by reference. Each row shows the order
 * number, consignee, phone, amount and creation time, plus a status label worked out from the
 * order, payment, shipping and refund status codes. A row is inflated once and its widgets are
 * cached in a ViewHolder kept as the view tag, so later binds only set values. The phone button
 * opens a confirmation dialog through MTool, and the dialog's callback starts a call to that
 * order's phone. Neither assign nor clean calls notifyDataSetChanged, so the caller must do so
 * after changing the data.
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
import com.minelin.cfs.fragment.OrderManagerNewFragment;
import com.minelin.cfs.utils.MTool;

import java.util.List;

public class OrderNewAdapter extends BaseAdapter {
    /**
     * Shared with the caller: clean empties this same list object, while assign points the adapter
     * at a different list.
     */
    private List<Order> list;
    private Context context;
    private LayoutInflater inflater;
    private OrderManagerNewFragment fragment;

    /**
     * The context comes from the fragment's activity when the adapter is built. It is kept for
     * inflating rows, showing the call dialog and starting the call activity.
     */
    public OrderNewAdapter(OrderManagerNewFragment fragment, List<Order> list) {
        this.context = fragment.getSherlockActivity();
        this.list = list;
        this.inflater = LayoutInflater.from(this.context);
        this.fragment = fragment;
    }

    public void assign(List<Order> list) {
        this.list = list;
    }

    /**
     * Clears the list in place, so any other holder of the same list object also sees it emptied.
     */
    public void clean() {
        this.list.clear();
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
        // Ids are plain positions, so they do not follow an order when the list is reordered or
        // changed.
        return position;
    }

    /**
     * Holds a row's widgets so findViewById runs only when the row is first inflated.
     */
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row to reuse, so a new one is inflated and
        // its widgets are looked up once. Otherwise the cached holder is read back from the tag.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.order_manager_item0or1or2, null);//找到自定义的视图

            holder = new ViewHolder();
            holder.tv_OM_order     = (TextView) convertView.findViewById(R.id.tv_OM_order);//找到ID
            holder.tv_OM_price     = (TextView) convertView.findViewById(R.id.tv_OM_price);
            holder.tv_seller_state = (TextView) convertView.findViewById(R.id.tv_seller_state);
            holder.tv_OM_name      = (TextView) convertView.findViewById(R.id.tv_OM_name);
            holder.tv_OM_phonenumber = (TextView)convertView.findViewById(R.id.tv_OM_phonenumber);
            holder.ordertime = (TextView) convertView.findViewById(R.id.tv_OM_time);
            holder.wait            = (Button) convertView.findViewById(R.id.wait);
            holder.OM_order_btn_phonenumber = (Button) convertView.findViewById(R.id.OM_order_btn_phonenumber);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // If the entry is null, the recycled row is cleared of its previous texts and listener.
        final Order order = list.get(position);
        if (order != null) {
            // Each text falls back to a fixed placeholder string when the order value is null, so
            // a recycled row never keeps the previous order's text.
            holder.tv_OM_order.setText(order.getSn() == null ? "单号为空"
                    : order.getSn());
            holder.tv_OM_name.setText(order.getConsignee() == null ? "名称为空"
                    : order.getConsignee());
            holder.tv_OM_phonenumber.setText(order.getPhone() == null ? "号码为空" : order.getPhone());
            holder.tv_OM_price.setText(order.getTotal_amount() == null ? "价格为空"
                    : order.getTotal_amount());
            holder.ordertime.setText(order.getCreate_date() == null ? "下单时间为空" : order.getCreate_date());

            // The listener is replaced on every bind so that it captures this position's order.
            // The dialog callback builds a tel: URI from that order's phone and starts
            // ACTION_CALL, which requires the call-phone permission.
            holder.OM_order_btn_phonenumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MTool.showCallAlertDialog(OrderNewAdapter.this.context, "操作提示", "  是否拨打  " + order.getPhone(), new RespCallback() {
                        @Override
                        public void onFinished(Object resp) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+order.getPhone()));
                            OrderNewAdapter.this.context.startActivity(intent);
                        }
                    });
                }
            });


            // The label is cleared first because several status combinations below set no text,
            // and a recycled row would otherwise keep an older label.
            holder.tv_seller_state.setText("");
            holder.tv_seller_state.setVisibility(View.VISIBLE);
            // Within order status 2 the branches are tested in order and the first match wins. For
            // example, payment 2, shipping 0 and refund 1 shows the paid label rather than the
            // refund-pending label, because the paid branch is checked first.
            if ("2".equals(order.getOrder_status()))
            {
                holder.tv_seller_state.setVisibility(View.VISIBLE);
                if ("0".equals(order.getPayment_status())
                        && "0".equals(order.getShipping_status())) {//未支付 未发货
                    holder.tv_seller_state.setText("未支付");
                } else if ("2".equals(order.getPayment_status())
                        && "0".equals(order.getShipping_status())) {//支付款 未发货
                    holder.tv_seller_state.setText("已支付");
                } else if ("2".equals(order.getPayment_status())
                        && "2".equals(order.getShipping_status())) {//已发货
                    holder.tv_seller_state.setText("已发货");
                } else if ("2".equals(order.getPayment_status())
                        && "1".equals(order.getRefund_status())) {//待退款
                    holder.tv_seller_state.setText("待退款");
                } else if ("4".equals(order.getPayment_status())
                        && "3".equals(order.getRefund_status())
                        && "4".equals(order.getShipping_status())) {//已退款
                    holder.tv_seller_state.setText("已退款");
                }
            } else if ("3".equals(order.getOrder_status())) {//已完成
                if ("2".equals(order.getPayment_status()) && "2".equals(order.getShipping_status())) {
                    holder.tv_seller_state.setText("已完成");
                }
            } else if ("4".equals(order.getOrder_status())) {//取消
                if ("0".equals(order.getPayment_status())
                        && "0".equals(order.getShipping_status())) {
                    holder.tv_seller_state.setText("已取消");
                } else if ("2".equals(order.getPayment_status())
                        && "1".equals(order.getRefund_status())) {
                    holder.tv_seller_state.setText("待退款");
                } else if ("2".equals(order.getPayment_status()) && "3".equals(order.getRefund_status())) {
                    holder.tv_seller_state.setText("已退款");
                }
            } else if ("5".equals(order.getOrder_status())) {//请求延期
                holder.tv_seller_state.setText("申请延期");

            } else {
                holder.tv_seller_state.setVisibility(View.GONE);
            }
        } else {
            holder.tv_OM_order.setText("");
            holder.tv_OM_name.setText("");
            holder.tv_OM_phonenumber.setText("");
            holder.tv_OM_price.setText("");
            holder.ordertime.setText("");
            holder.tv_seller_state.setText("");
            holder.OM_order_btn_phonenumber.setOnClickListener(null);
        }
        return convertView;
    }

    protected void startActivity(Intent intent) {
    }

}
