/*
 * Binds the goods of one order to list rows, one VipBtbOrderItem per row, showing its name, unit
 * price, saved amount, quantity and thumbnail. A tap on a row reads the hosting activity's type
 * field at that moment, and only when it is 0 does the tap open the product details screen. Rows
 * are reused through a ViewHolder kept in the view tag, so every bind resets the parts that differ
 * between items.
 */
package com.minelin.cfs.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorbebex.cy.bean.entity.SupplierBean;
import cn.dorbebex.cy.bean.entity.VipBtbOrderItem;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.minelin.cfs.R;
import com.minelin.cfs.activity.AgencyOrderDetialsActivity;
import com.minelin.cfs.activity.GoodDetailsActivity;
import com.minelin.cfs.utils.MTool;

import java.util.List;

public class AgencyOrderDetialsAdapter extends BaseAdapter {

	private List<VipBtbOrderItem> list;

	private LayoutInflater inflater;
	private AgencyOrderDetialsActivity ctx;
	public boolean showCheck = false;

	public AgencyOrderDetialsAdapter(AgencyOrderDetialsActivity ctx,
			List<VipBtbOrderItem> list) {
		this.ctx = ctx;
		this.list = list;
		this.inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public VipBtbOrderItem getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {

			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.order_goods_message_item, null);

			holder = new ViewHolder();

			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.tv_sheng = (TextView) convertView.findViewById(R.id.tv_sheng);
			holder.tv_count = (TextView) convertView
					.findViewById(R.id.tv_count);
			holder.tv_xiaoji = (TextView) convertView.findViewById(R.id.tv_xiaoji);
			holder.tv_xiaoji1 = (TextView) convertView.findViewById(R.id.tv_xiaoji1);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.relativeLayout = convertView.findViewById(R.id.root_layout);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both subtotal labels are hidden on every bind, recycled rows included.
		holder.tv_xiaoji.setVisibility(View.GONE);
		holder.tv_xiaoji1.setVisibility(View.GONE);

		final VipBtbOrderItem ro = list.get(position);
		if (ro != null) {

			holder.tv_name.setText(ro.getName());
			holder.tv_price.setText("¥"
					+ MTool.doubleFormat(ro.getProduct_price() + ""));
			// The saved amount is the price minus the product price, formatted by MTool behind a ¥
			// sign; for example, a price of 12.5 and a product price of 10 give a saved amount of
			// 2.5.
			Double price = Double.valueOf(ro.getPrice());
			Double product_price = Double.valueOf(ro.getProduct_price());
			Double save = price - product_price;
			holder.tv_sheng.setText("¥"
					+ MTool.doubleFormat("" + save));
			holder.tv_count.setText("数量: " + ro.getQuantity());
			// With no thumbnail URL, any pending load on this reused ImageView is cancelled first,
			// so an earlier item's image cannot arrive late and replace the placeholder.
			if (!TextUtils.isEmpty(ro.getMin_image())) {
				ImageLoader.getInstance().displayImage(
						ro.getMin_image(), holder.iv_pic);
			} else {
				ImageLoader.getInstance().cancelDisplayTask(holder.iv_pic);
				holder.iv_pic.setImageResource(R.drawable.no_image);
			}

			// A new listener is set on each bind, so a click always refers to the item now shown;
			// the SupplierBean sent under "intent_company" carries only the product id.
			holder.relativeLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (ctx.type == 0) {
						SupplierBean supplierBean = new SupplierBean();
						supplierBean.setProduct_id(ro.getProduct_id());
						Intent intent = new Intent();
						intent.setClass(ctx, GoodDetailsActivity.class);
						intent.putExtra("intent_company", supplierBean);
						ctx.startActivity(intent);
					}

				}
			});

		}
		return convertView;
	}

	/**
	 * Holds the row's child views so findViewById runs only when a row is first inflated.
	 */
	public final class ViewHolder {
		public TextView tv_name; // 名称
		public TextView tv_price; // 单价
		public TextView tv_sheng;
		public TextView tv_xiaoji;
		public TextView tv_xiaoji1;
		public TextView tv_count;
		public ImageView iv_pic;
		public View relativeLayout;
	}

}
