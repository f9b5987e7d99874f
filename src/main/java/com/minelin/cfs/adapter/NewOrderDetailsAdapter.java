/*
 * Inflates order_goods_message_item once per new row and keeps its four bound views in a
 * ViewHolder stored as the view's tag, so a reused row skips findViewById. Each bind writes name,
 * formatted price, quantity and thumbnail from the OrderItemBean at that position. Thumbnails are
 * loaded through the Universal Image Loader singleton.
 */
package com.minelin.cfs.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorbebex.cy.bean.order.OrderItemBean;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.minelin.cfs.R;
import com.minelin.cfs.utils.MTool;

import java.util.List;

/**
 * Lists the goods of one order in the order details: name, unit price, quantity and thumbnail.
 */
public class NewOrderDetailsAdapter extends BaseAdapter {
	private List<OrderItemBean> list;
	private Context ctx;

	public NewOrderDetailsAdapter(Context ctx, List<OrderItemBean> list) {
		this.ctx = ctx;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public OrderItemBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not a field of the bean.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.order_goods_message_item, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			// These four views are hidden only when the row is inflated; because rows are reused
			// only within this adapter, they stay hidden after recycling.
			convertView.findViewById(R.id.sheng).setVisibility(View.GONE);
			convertView.findViewById(R.id.tv_sheng).setVisibility(View.GONE);
			convertView.findViewById(R.id.tv_xiaoji).setVisibility(View.GONE);
			convertView.findViewById(R.id.tv_xiaoji1).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderItemBean item = list.get(position);
		holder.tv_name.setText(item.getName());
		// The price is turned into text and then formatted by MTool.doubleFormat, e.g. 12.5 gives
		// "¥12.50"; text that is not a number is shown unformatted.
		holder.tv_price.setText("¥" + MTool.doubleFormat("" + item.getPrice()));
		holder.tv_count.setText("数量: " + item.getQuantity());
		if (!TextUtils.isEmpty(item.getThumbnail())) {
			ImageLoader.getInstance().displayImage(item.getThumbnail(), holder.iv_pic);
		} else {
			// Cancelling the pending load matters for a reused row: otherwise an image requested
			// for its previous position could arrive later and replace the no_image placeholder.
			ImageLoader.getInstance().cancelDisplayTask(holder.iv_pic);
			holder.iv_pic.setImageResource(R.drawable.no_image);
		}
		return convertView;
	}

	public final class ViewHolder {
		public TextView tv_name;
		public TextView tv_price;
		public TextView tv_count;
		public ImageView iv_pic;
	}
}
