/*
 * Shows RespListCompany products in sm_item rows with editable price and stock fields. Tapping a
 * row's add button passes that product and the trimmed entries to
 * SXCommondityActivity.addSelected. The same activity is the context, and as the list's XListView
 * listener this adapter forwards refresh and load-more to its RefreshData and LoadMoreData. assign
 * only swaps the list reference and does not call notifyDataSetChanged.
 */
package com.minelin.cfs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.honor.qianhong.bean.RespListCompany;

import com.minelin.cfs.R;
import com.minelin.cfs.activity.SXCommondityActivity;
import com.minelin.cfs.ui.control.XListView;
import com.minelin.cfs.utils.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The library's products to pick from, each with the price (the library's to start with) and the
 * stock the shop gives it; the add button hands them to the activity. Pulling the list pages it.
 */
public class SXAdapter extends BaseAdapter implements XListView.IXListViewListener {

	private List<RespListCompany> list;

	private Context ctx;

	private LayoutInflater inflater;

	private SXCommondityActivity gf;

	public SXAdapter(SXCommondityActivity gf, List<RespListCompany> list, int state) {
		this.ctx = gf;
		this.gf = gf;
		this.list = list;
		this.inflater = LayoutInflater.from(ctx);
	}

	public List<RespListCompany> getList() {
		return list;
	}

	/**
	 * The view changes only after notifyDataSetChanged is called.
	 */
	public void assign(List<RespListCompany> data) {
		this.list = data;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public RespListCompany getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sm_item, null);
		}
		// These are final so the click listener created below captures this row's product and
		// fields.
		final RespListCompany rc = list.get(position);
		final EditText price = (EditText) convertView.findViewById(R.id.et2_price);
		final EditText stock = (EditText) convertView.findViewById(R.id.et_ku);
		ImageLoader.getInstance().displayImage(rc.getLogo(), (ImageView) convertView.findViewById(R.id.iv_shop));
		((TextView) convertView.findViewById(R.id.name)).setText(rc.getProductName());
		// Every bind resets the price from the product and clears the stock, so anything typed
		// into a row is lost once it scrolls away and the view is reused.
		price.setText(rc.getPrice());
		stock.setText("");
		((Button) convertView.findViewById(R.id.btn_add)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stock is checked before price, so when both are empty only the stock message
				// appears.
				if (Tools.isEmptyOrNull(stock.getText().toString().trim())) {
					Tools.Show(ctx, "请输入库存");
				} else if (Tools.isEmptyOrNull(price.getText().toString().trim())) {
					Tools.Show(ctx, "请输入价格");
				} else {
					gf.addSelected(rc, stock.getText().toString().trim(), price.getText().toString().trim());
				}
			}
		});
		return convertView;
	}

	@Override
	public void onRefresh() {
		gf.RefreshData();
	}

	@Override
	public void onLoadMore() {
		gf.LoadMoreData();
	}
}
