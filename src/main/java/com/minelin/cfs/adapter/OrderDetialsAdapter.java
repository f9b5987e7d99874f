/*
 * Fills each row of an order's goods list from a list of OrderItem objects. getView inflates the
 * goods row layout only when it has no row to reuse, keeps the looked-up views in a ViewHolder
 * stored as the row's tag, and then writes the name, unit price, quantity and thumbnail for the
 * item at that position. Reused rows get every shown field written again, so no value from an
 * earlier item stays visible. The list passed to the constructor is held by reference, and
 * getCount and getItem read it directly.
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

import cn.dorbebex.cy.bean.entity.OrderItem;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.minelin.cfs.R;
import com.minelin.cfs.utils.MTool;

import java.util.List;

public class OrderDetialsAdapter extends BaseAdapter {
	/**
	 * Held by reference, so items the caller adds or removes are picked up the next time the list
	 * view redraws.
	 */
	private List<OrderItem> list;
	private LayoutInflater inflater;
	private Context ctx;
	OrderItem respOrderBean;
	public boolean showCheck = false;

	public OrderDetialsAdapter(Context ctx, List<OrderItem> list) {
		this.ctx = ctx;
		this.list = list;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public OrderItem getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position is used as the id, so an id follows the slot and not the item when items
		// move.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to reuse, so the layout is inflated and its
		// views are looked up once; later calls only read the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.order_goods_message_item, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.tv_sheng = (TextView) convertView
					.findViewById(R.id.tv_sheng);
			holder.tv_count = (TextView) convertView
					.findViewById(R.id.tv_count);
			holder.tv_xiaoji = (TextView) convertView
					.findViewById(R.id.tv_xiaoji);
			holder.tv_xiaoji1 = (TextView) convertView
					.findViewById(R.id.tv_xiaoji1);
			holder.sheng = (TextView) convertView.findViewById(R.id.sheng);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.relativeLayout = convertView
					.findViewById(R.id.root_layout);
			// The holder is stored as the tag so the reuse branch can get the views back without
			// calling findViewById again.
			convertView.setTag(holder);
			/**
			 * 隐藏“已节省”
			 */
			holder.sheng.setVisibility(View.GONE);
			holder.tv_sheng.setVisibility(View.GONE);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both subtotal views are hidden on every call, for new and reused rows alike, so no row
		// shows them.
		holder.tv_xiaoji.setVisibility(View.GONE);
		holder.tv_xiaoji1.setVisibility(View.GONE);
		final OrderItem ro = list.get(position);

		if (ro != null) {
			holder.tv_name.setText(ro.getFull_name());

			// The price is turned into a string, formatted by MTool.doubleFormat, and shown with a
			// ¥ sign in front.
			holder.tv_price.setText("¥"
					+ MTool.doubleFormat(ro.getPrice() + ""));
			Double price = Double.valueOf(ro.getPrice());
			Double product_price = Double.valueOf(ro.getProductprice());
			// save is the item price minus the product price; for example, a price of 12.5 and a
			// product price of 10 give 2.5.
			Double save = price - product_price;
			holder.tv_sheng.setText("¥" + MTool.doubleFormat("" + save));
			holder.tv_count.setText("数量: " + ro.getQuantity());
			// With no thumbnail the row shows the layout's no_image picture, so a reused row does
			// not keep the image it showed before.
			if (!TextUtils.isEmpty(ro.getThumbnail())) {
				ImageLoader.getInstance().displayImage(ro.getThumbnail(),
						holder.iv_pic);
			} else {
				// Cancelling first stops an earlier load started for this reused view from
				// finishing later and replacing the no_image picture.
				ImageLoader.getInstance().cancelDisplayTask(holder.iv_pic);
				holder.iv_pic.setImageResource(R.drawable.no_image);
			}
			// Even with an empty body, the listener makes the root view clickable, so taps on the
			// row are taken by this view and not passed on to the list.
			holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}

		return convertView;
	}

	/**
	 * Holds the row's views so they are looked up only once per inflated row; an instance lives on
	 * the row as its tag.
	 */
	public final class ViewHolder {
		public TextView tv_name;
		public TextView tv_xiaoji;
		public TextView tv_xiaoji1;
		public TextView tv_price;
		public TextView tv_sheng;
		public TextView tv_count;
		public TextView sheng;
		public ImageView iv_pic;
		public View relativeLayout;
	}

}
