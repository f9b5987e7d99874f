/*
 * Shows goods rows with logo, name, price, stock and a recommendation label. Users pick goods into
 * the public recommendList through per-row checkboxes that are visible only while showCheck is
 * true. Items whose status is "1" are added to recommendList the first time they are bound, and
 * autoSelectedList records which were added so later binds respect a user's uncheck. The adapter
 * also serves as the XListView listener, passing pull-to-refresh and load-more on to the
 * RecommendGoodActivity.
 */
package com.minelin.cfs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorbebex.cy.bean.CommodityResult;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.minelin.cfs.R;
import com.minelin.cfs.activity.RecommendGoodActivity;
import com.minelin.cfs.ui.control.XListView;
import com.minelin.cfs.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class MyShopGoodListAdapter extends BaseAdapter implements XListView.IXListViewListener {
    private String tag = MyShopGoodListAdapter.class.getSimpleName();

    private Context ctx;

    private List<CommodityResult> list;

    private RecommendGoodActivity ra;

    /**
     * Read on each bind, so a change shows only after rows are bound again.
     */
    public boolean showCheck = false;

    /**
     * Selected goods; membership uses List.contains and remove, so it follows CommodityResult's
     * equals.
     */
    public List<CommodityResult> recommendList;

    /**
     * Status "1" items already added to recommendList by getView, so they are added only once.
     */
    private List<CommodityResult> autoSelectedList = new ArrayList<CommodityResult>();

    public List<CommodityResult> getList() {
        return list;
    }

    public void setList(List<CommodityResult> list) {
        this.list = list;
    }

    public MyShopGoodListAdapter(RecommendGoodActivity ctx, List<CommodityResult> list) {
        this.ctx = ctx;
        this.list = list;
        recommendList = new ArrayList<CommodityResult>();
        this.ra = ctx;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CommodityResult getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.fragment_homepage_item, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.tv_stock = (TextView) convertView.findViewById(R.id.tv_stock);
            holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
            holder.tv_tuijian = (TextView) convertView.findViewById(R.id.tv_tuijian);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CommodityResult cr = list.get(position);
        if (cr != null) {
            ImageLoader.getInstance().displayImage(cr.getLogo(), holder.iv_pic);
            holder.tv_name.setText(cr.getName());
            holder.tv_price.setText("￥" + cr.getPrice());
            // A null stock shows as "0", so stock "12" reads 库存:12件 and a null stock reads 库存:0件.
            holder.tv_stock.setText(new StringBuilder("库存:").append(cr.getStock() == null ? "0" : cr.getStock()).append("件").toString());
            // The label is reset before the status check because the row view may be reused from
            // another item; the checkbox follows recommendList.
            holder.tv_tuijian.setText("");
            if (!Tools.isEmptyOrNull(cr.getStatus())) {
                if (cr.getStatus().equals("1")) { // 已推荐
                    holder.tv_tuijian.setText("已推荐");
                    // Added only on the first bind, so a status-"1" item unchecked by the user
                    // stays unchecked when its row is bound again.
                    if (!autoSelectedList.contains(cr)) {
                        autoSelectedList.add(cr);
                        if (!recommendList.contains(cr)) {
                            recommendList.add(cr);
                        }
                    }
                }
            }
            // Set on every bind from recommendList, so a recycled checkbox never keeps another
            // item's tick.
            holder.cb_select.setChecked(recommendList.contains(cr));

            if (showCheck) {
                holder.cb_select.setVisibility(View.VISIBLE);
            } else {
                holder.cb_select.setVisibility(View.GONE);
            }

            // CheckBox toggles before calling this listener, so isChecked is already the new
            // state. The contains checks keep recommendList free of duplicates.
            holder.cb_select.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CommodityResult c = list.get(position);
                    CheckBox cb = (CheckBox) v;
                    if (cb.isChecked()) {
                        if (!recommendList.contains(c)) {
                            recommendList.add(c);
                        }
                    } else {
                        if (recommendList.contains(c)) {
                            recommendList.remove(c);
                        }
                    }
                }
            });
        }
        return convertView;
    }

    public final class ViewHolder {
        public TextView tv_name;

        public TextView tv_price;

        public ImageView iv_pic;

        public TextView tv_stock;

        public TextView tv_tuijian;

        CheckBox cb_select;
    }

    /**
     * Delegates pull-to-refresh to the activity; the adapter loads nothing itself.
     */
    @Override
    public void onRefresh() {
        ra.RefreshData();
    }

    /**
     * Delegates load-more to the activity in the same way.
     */
    @Override
    public void onLoadMore() {
        ra.LoadMoreData();
    }
}
