/*
 * Backs a list of storage entries whose count and items come straight from the list given to the
 * constructor. getView inflates a goods_order_ku_item row only when no view is offered for reuse,
 * finds its text, button, image and edit fields once, stores them in a ViewHolder, and tags the
 * row with it so later reuse skips the lookups.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorbebex.cy.bean.AddStorageBean;

import com.minelin.cfs.R;
import com.minelin.cfs.bean.GoodBean;

import java.util.List;

public class GoodKuAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private Context ctx;


	private List<AddStorageBean> list;

	/**
	 * The inflater is built once here and reused for every new row.
	 */
	public GoodKuAdapter(Context ctx, List<AddStorageBean> list) {
		this.ctx = ctx;
		this.list = list;
		inflater = LayoutInflater.from(ctx);//加载器
	}

	public void assign(List<GoodBean> list2) {

		list = list;

	}

	@Override
	public int getCount() {

		return list.size();
	}
	@Override
	public Object getItem(int position) {

		return list.get(position);
	}
	@Override
	public long getItemId(int position) {

		// The position doubles as the row id, so ids are not stable when entries move.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.goods_order_ku_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.baocun = (Button) convertView.findViewById(R.id.bt1_up);
			holder.xiajia = (Button) convertView.findViewById(R.id.bt2_down);
			holder.jian = (ImageView) convertView.findViewById(R.id.iv_minus);
			holder.jia = (ImageView) convertView.findViewById(R.id.iv_plus);
			holder.danjia = (EditText) convertView.findViewById(R.id.et2_price);
			holder.kucun = (EditText) convertView.findViewById(R.id.et_ku);
			holder.ll_goods = (LinearLayout) convertView.findViewById(R.id.ll_goods);
			holder.pic = (ImageView) convertView.findViewById(R.id.iv_shop);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		AddStorageBean tm = list.get(position);
		// Tagging after every call keeps the holder attached to both freshly inflated and reused
		// rows.
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row.
	 */
	private static class ViewHolder{
		private ImageView pic;
		public LinearLayout ll_goods;
		private TextView name;
		private Button baocun;
		private Button xiajia;
		private Button shop_tp;
		private ImageView jian;
		private ImageView jia;
		private EditText danjia;
		private EditText kucun;
	}
}
