/*
 * Shows commodities as rows containing only an image and a name, bound from a list the adapter
 * holds by reference. A row is inflated once and its widgets are cached in a ViewHolder stored as
 * the view tag. The image is loaded by the Universal Image Loader singleton, using the commodity's
 * logo string as the image URI. setList and assign both replace the list reference and leave
 * notifying the view to the caller.
 */
package com.minelin.cfs.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorbebex.cy.bean.CommodityResult;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.minelin.cfs.R;
import com.minelin.cfs.activity.SMNewCommodityActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMNewAdapter extends BaseAdapter {
	private List<CommodityResult> list;
	private Context ctx;
	private LayoutInflater inflater;
	private Map<Integer, EditText> edtMap;
	private Map<Integer, EditText> edtMap1;
	private String number;
	private String nb = "1";
	private SMNewCommodityActivity gf;
	private int state;

	public SMNewAdapter(SMNewCommodityActivity gf,
			List<CommodityResult> resultList, int state) {
		this.ctx = gf;
		this.list = resultList;
		this.inflater = LayoutInflater.from(this.ctx);
		this.edtMap = new HashMap<Integer, EditText>();
		this.edtMap1 = new HashMap<Integer, EditText>();
		this.gf = gf;
		this.state = state;
	}

	public List<CommodityResult> getList() {
		return list;
	}

	public void setList(List<CommodityResult> list) {
		this.list = list;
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
		// Ids are plain positions, so they change meaning when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and has its widgets looked up; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sm_new_item, null);
			holder = new ViewHolder();
			holder.iv_shop = (ImageView) convertView.findViewById(R.id.iv_shop);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.ll_goods = (LinearLayout) convertView
					.findViewById(R.id.ll_goods);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommodityResult cr = (CommodityResult) list.get(position);
		// A null entry is skipped, so a recycled row keeps showing its previous image and name.
		if (cr != null) {
			String logo = cr.getLogo();
			Log.d("selected pic ", String.valueOf(logo));
			ImageLoader.getInstance().displayImage(logo, holder.iv_shop);
			holder.name.setText(cr.getName());
		}
		return convertView;
	}

	private static class ViewHolder {
		private TextView name;
		public ImageView iv_shop;
		public LinearLayout ll_goods;
	}
}
