/*
 * Shows a list of address book entries, one AreaBook per row, and reuses row views through a
 * ViewHolder stored as each view's tag. The list passed in is held as given, and getDatas returns
 * that same reference, so callers that change it must call notifyDataSetChanged before the rows
 * update.
 */
package com.minelin.cfs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorbebex.cy.bean.AreaBook;

import com.minelin.cfs.R;

import java.util.List;

public class AddressManageAdapter extends BaseAdapter{
	private Context context = null;
	private LayoutInflater inflater;
	private List<AreaBook> datas = null;
	
	public AddressManageAdapter(Context context,List<AreaBook> datas){
		this.datas = datas;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return null == datas ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		if(null == convertView){
			viewholder = new ViewHolder();
			convertView = inflater.inflate(R.layout.address_listview_item, null);
			viewholder.adrContacts = (TextView)convertView.findViewById(R.id.adrContacts);
			viewholder.adrPhone = (TextView)convertView.findViewById(R.id.adrPhone);
			viewholder.address = (TextView)convertView.findViewById(R.id.address);
			viewholder.adrCityArea = (TextView)convertView.findViewById(R.id.adrCityArea);
			viewholder.address_def = (TextView)convertView.findViewById(R.id.address_def);
			convertView.setTag(viewholder);
		}else{
			viewholder = (ViewHolder)convertView.getTag();
		}
		
		AreaBook bean = datas.get(position);
		viewholder.adrContacts.setText(bean.getName());
		viewholder.adrPhone.setText(bean.getPhone());
		viewholder.address.setText(bean.getAddr());
		// The three name parts are joined with single spaces, so parts "A", "B" and "C" show as "A
		// B C".
		viewholder.adrCityArea.setText(bean.getName1()+" "+bean.getName2()+" "+bean.getName3());
		// Both branches set visibility because a recycled row may still show the previous entry's
		// default marker.
		if (bean.getIsDefault()) {
			viewholder.address_def.setVisibility(View.VISIBLE);
		} else {
			viewholder.address_def.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	public static class ViewHolder{
		TextView adrContacts;
		TextView adrPhone;
		TextView address;
		TextView adrCityArea;
		TextView address_def;
	}
	
	public List<AreaBook> getDatas(){
		return datas;
	}

}
