/*
 * Shows the selected commodities with image, name, price and stock, bound from a list the adapter
 * holds by reference. A row is inflated once and its widgets are cached in a ViewHolder kept as
 * the view tag. assign swaps in a new list and leaves notifying the view to the caller.
 */
package com.minelin.cfs.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorbebex.cy.bean.CommodityResult;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.minelin.cfs.R;

import java.util.List;

public class SMSelectedAdapter extends BaseAdapter {
	private List<CommodityResult> list;
	private Context ctx;
	private LayoutInflater inflater;

	public SMSelectedAdapter(Context ctx, List<CommodityResult> resultList) {
		this.ctx = ctx;
		this.list = resultList;
		this.inflater = LayoutInflater.from(this.ctx);
	}

	public void assign(List<CommodityResult> data) {
		this.list = data;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CommodityResult getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, not commodity identifiers.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sm_selected_item, null);
			holder = new ViewHolder();
			holder.iv_shop = (ImageView) convertView.findViewById(R.id.iv_shop);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.tv_p = (TextView) convertView.findViewById(R.id.tv_p);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommodityResult cr = (CommodityResult) list.get(position);
		// A null entry is skipped, so a recycled row keeps whatever it showed before.
		if (cr != null) {
			String logo = cr.getLogo();
			Log.d("selected pic ", String.valueOf(logo));
			ImageLoader.getInstance().displayImage(logo, holder.iv_shop);
			holder.name.setText(cr.getName());
			// Concatenating with an empty string turns the price into text whatever its type; the
			// stock is passed to setText as it is.
			holder.tv_p.setText(cr.getPrice() + "");
			holder.tv_num.setText(cr.getStock());
		}

		return convertView;
	}

	/**
	 * Widgets found once per inflated row and reused on every later bind of that row.
	 */
	private static class ViewHolder {
		private TextView name;
		private ImageView iv_shop;
		private TextView tv_p;
		private TextView tv_num;
		public LinearLayout ll_goods;
	}
}
