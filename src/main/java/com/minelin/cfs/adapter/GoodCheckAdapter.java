/*
 * Lists submitted items with their review state and routes taps back to the GoodOrderFragment that
 * owns the adapter. The constructor takes that fragment, uses its activity as the inflation
 * context and keeps the fragment to call its detail jumps. getView reuses rows through a tagged
 * ViewHolder, loads the logo with Universal Image Loader, and turns publish_type, status and
 * audit_flag into one or two review lines. A tap sends the item's ids and flags to jump2Detail or,
 * for publish type "2", to jump3Detail.
 */
package com.minelin.cfs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorbebex.cy.bean.RespExamineBean;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.minelin.cfs.R;
import com.minelin.cfs.fragment.GoodOrderFragment;

import java.util.List;

public class GoodCheckAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private Context ctx;


	private List<RespExamineBean> list;


	GoodOrderFragment gf;
	public GoodCheckAdapter(GoodOrderFragment ctx, List<RespExamineBean> list) {
		// getSherlockActivity supplies the context, so the fragment must already be attached to an
		// activity when the adapter is built.
		this.ctx = ctx.getSherlockActivity();
		this.list = list;
		inflater = LayoutInflater.from(this.ctx);//加载器
		gf =ctx;
	}

	public List<RespExamineBean> getList() {
		return list;
	}

	/**
	 * setList and assign only swap the reference; nothing here refreshes the list view afterwards.
	 */
	public void setList(List<RespExamineBean> list) {
		this.list = list;
	}

	public void assign(List<RespExamineBean> list2) {
		this.list = list2;

	}

	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public RespExamineBean getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.goods_order_check, null);
			holder = new ViewHolder();
			holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.pic = (ImageView) convertView.findViewById(R.id.iv_shop);
			holder.tv_check = (TextView) convertView.findViewById(R.id.tv_check);
			holder.tv_goods =  (TextView) convertView.findViewById(R.id.tv_goods);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		final RespExamineBean tm = list.get(position);
		if(tm!=null){
			String logoUrl = tm.getLogoUrl();
			// The logo loads asynchronously into this row's image view while the rest of the row
			// is bound.
			ImageLoader.getInstance().displayImage(logoUrl, holder.pic);
			holder.name.setText(tm.getName());
			// A reused row may hold another item's texts; a pairing below that sets none leaves them
			// empty.
			holder.tv_check.setText("");
			holder.tv_goods.setText("");
			// A null or empty publish_type falls to the else branch below: the item reads as under
			// review and the second line is hidden.
			if(!"".equals(tm.getPublish_type()) && tm.getPublish_type()!=null){
				// Types "1" and "4" use one line: status "0" shows under review and hides the
				// supply line, status "2" shows rejected, and any other status keeps the text
				// cleared above.
				if("1".equals(tm.getPublish_type())){
					if("0".equals(tm.getStatus())){
						holder.tv_check.setText("商品发布审核中");
						holder.tv_goods.setVisibility(View.GONE);
					}else if("2".equals(tm.getStatus())){
						holder.tv_check.setText("商品未能通过审核");
					}
				}else if("2".equals(tm.getPublish_type())){
					// Type "2" shows both lines: status gives the goods state and audit_flag the
					// supply state, so status "1" with audit_flag "2" reads goods approved, supply
					// rejected.
					holder.tv_goods.setVisibility(View.VISIBLE);
					if("0".equals(tm.getStatus())){
						if("0".equals(tm.getAudit_flag())){
							holder.tv_check.setText("商品发布审核中");
							holder.tv_goods.setText("货源发布审核中");
						}else if("1".equals(tm.getAudit_flag())){
							holder.tv_check.setText("商品发布审核中");
							holder.tv_goods.setText("货源已通过审核");
						}
					}else if("1".equals(tm.getStatus())){
						if("0".equals(tm.getAudit_flag())){
							holder.tv_check.setText("商品已通过审核");
							holder.tv_goods.setText("货源发布审核中");
						}else if("1".equals(tm.getAudit_flag())){
							holder.tv_check.setText("商品已通过审核");
							holder.tv_goods.setText("货源已通过审核");
						}else if("2".equals(tm.getAudit_flag())){
							holder.tv_check.setText("商品已通过审核");
							holder.tv_goods.setText("货源未能通过审核");
						}
					}else if("2".equals(tm.getStatus())){
						holder.tv_check.setText("商品未能通过审核");
						holder.tv_goods.setText("货源未能通过审核");
					}
				}else if("4".equals(tm.getPublish_type())){
					if("0".equals(tm.getStatus())){
						holder.tv_check.setText("商品发布审核中");
						holder.tv_goods.setVisibility(View.GONE);
					}else if("2".equals(tm.getStatus())){
						holder.tv_check.setText("商品未能通过审核");
					}
				}
			}else{
				holder.tv_check.setText("商品发布审核中");
				holder.tv_goods.setVisibility(View.GONE);
			}
			holder.ll_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The item is fetched again at click time, so after setList or assign the tap
					// acts on whatever the current list holds at this position.
					RespExamineBean tm = list.get(position);
					// Every branch passes 2 as the second argument; only type "2" goes to
					// jump3Detail, which also takes the audit flag, publish id and publish type.
					if("1".equals(tm.getPublish_type())){
						gf.jump2Detail(tm.getnId(),2,tm.getStatus());
					}else if("2".equals(tm.getPublish_type())){
						gf.jump3Detail(tm.getAudit_flag(),
								tm.getnId(),tm.getPublish_id(),
								tm.getPublish_type(),
								2,
								tm.getStatus());
					}else if("4".equals(tm.getPublish_type())){
						gf.jump2Detail(tm.getnId(),2,
								tm.getStatus());
					}else{
						gf.jump2Detail(tm.getnId(),2,
								tm.getStatus());
					}
				}
			});
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so lookups happen once per inflated row.
	 */
	private static class ViewHolder{
		ImageView pic;
		TextView name;
		TextView tv_check;
		TextView tv_goods;
		LinearLayout ll_item;
	}
}
