/*
 * Binds a list of CommodityResult goods into editable rows. Each row shows a logo, a name, an
 * editable price and an editable stock, plus badge labels and up to three action buttons. The
 * buttons' text, visibility and enabled state depend on the adapter-wide state (0 or 1) and on the
 * item's publish_type, audit_flag, is_publish and state strings. getView records each bound row's
 * stock and price views by position in edtMap and edtMap1. The save, pushOn, pushOff and remove
 * helpers later read those views, parse the typed numbers back into the item and hand it to the
 * owning GoodOrderFragment. Focus listeners also copy edits into the item when a field loses
 * focus, and tapping the row body asks the fragment to open a detail screen.
 */
package com.minelin.cfs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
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
import com.minelin.cfs.fragment.GoodOrderFragment;
import com.minelin.cfs.utils.Tools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The list must be non-null while the adapter is attached, since getCount and getView read it
 * directly.
 */
public class GoodsOrderAdapter extends BaseAdapter {

    private Context ctx;

    private List<CommodityResult> list;

    private LayoutInflater inflater;

    /**
     * Receives every save, publish, remove and detail request made from a row.
     */
    private GoodOrderFragment gf;

    private String number;

    private String nb = "1";

    /**
     * Fixed at construction; it picks the button rules in getView and is passed to every fragment
     * call, so all rows of one adapter follow the same rule set.
     */
    private int state;

    public List<CommodityResult> getList() {
        return list;
    }

    /**
     * Replaces the backing list without notifying the view; notifyDataSetChanged must follow so
     * rows and click positions match the new list.
     */
    public void setList(List<CommodityResult> list) {
        this.list = list;
    }

    /**
     * Maps a position to the stock view of the row last bound there; entries are put on each bind
     * and never removed, and they are read by the handler and the action helpers.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, TextView> edtMap;

    /**
     * Same keying as edtMap, but holds the price view.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, TextView> edtMap1;

    /**
     * Adjusts a row's displayed stock by a delta: a message with what 999 carries the position in
     * arg1 and the signed change in arg2. The no-argument Handler constructor binds it to the
     * Looper of the thread that created the adapter.
     */
    @SuppressLint("HandlerLeak")
    private final Handler viewHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 999) {
                int pos = msg.arg1;
                int dz = msg.arg2;
                TextView edt = edtMap.get(pos);
                if (edt != null) {
                    // Unparseable text counts as 0 before the delta is added, and the result is
                    // clamped at 0. For example, text "3" with arg2 -5 gives -2, shown as "0";
                    // text "abc" with arg2 2 gives "2".
                    int count = 0;
                    try {
                        count = Integer.valueOf(edt.getText().toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    count += dz;
                    if (count < 0) {
                        count = 0;
                    }
                    edt.setText(count + "");
                }
            }
            super.handleMessage(msg);
        }
    };

    public GoodsOrderAdapter(GoodOrderFragment gf, List<CommodityResult> clist, int state) {
        // The context comes from the fragment's activity and is used only to build the inflater.
        this.ctx = gf.getSherlockActivity();
        this.list = clist;
        this.inflater = LayoutInflater.from(ctx);
        this.edtMap = new HashMap<Integer, TextView>();
        this.edtMap1 = new HashMap<Integer, TextView>();
        this.gf = gf;
        this.state = state;
    }

    /**
     * Like setList, this swaps the list without notifying the view.
     */
    public void assign(List<CommodityResult> newList) {
        this.list = newList;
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
        // The position doubles as the id, so ids change whenever items shift in the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Views are inflated only when no recycled row is offered; otherwise the holder stored in
        // the tag is reused. Any field not set again below therefore keeps the previous item's
        // value.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.goods_order_goods_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.tv_send_goods = (TextView) convertView.findViewById(R.id.tv_send_goods);
            // The button's original background is saved before any bind greys it with gray_bg, so
            // the enabled branches of state 1 can restore it with setBackgroundDrawable.
            holder.sendBg = holder.tv_send_goods.getBackground();
            holder.danjia = (TextView) convertView.findViewById(R.id.et2_price);
            holder.kucun = (TextView) convertView.findViewById(R.id.et_ku);
            holder.ll_goods = (LinearLayout) convertView.findViewById(R.id.ll_goods);
            holder.pic = (ImageView) convertView.findViewById(R.id.iv_shop);
            holder.tv_save = (TextView) convertView.findViewById(R.id.tv_save);
            holder.tv_down = (TextView) convertView.findViewById(R.id.tv_down);
            holder.pic_l = (TextView) convertView.findViewById(R.id.pic_l);
            holder.pic_p = (TextView) convertView.findViewById(R.id.pic_p);
            holder.pic_c = (TextView) convertView.findViewById(R.id.pic_c);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CommodityResult cr = list.get(position);

        // A null item leaves the recycled row's content and listeners as they were.
        if (cr != null) {
            String str = cr.getLogoUrl();
            ImageLoader.getInstance().displayImage(str, holder.pic);
            holder.name.setText(cr.getFull_name());
            holder.danjia.setText(String.valueOf(cr.getPrice()));

            String stock = cr.getStock();
            if (Tools.isEmptyOrNull(stock)) {
                holder.kucun.setText("0");
            } else {
                holder.kucun.setText(stock);
            }

            // Registered after the text is set so the helpers read what this row shows. A recycled
            // view is re-registered under its new position, while its old key still points to the
            // same view.
            edtMap.put(position, holder.kucun);
            edtMap1.put(position, holder.danjia);

            // All three badges are hidden first so a recycled row never keeps another item's
            // badge; the branches below show only those that apply.
            holder.pic_l.setVisibility(View.GONE);
            holder.pic_p.setVisibility(View.GONE);
            holder.pic_c.setVisibility(View.GONE);
            // 0 and 1 select two button rule sets. Any other state skips both, and the row keeps
            // the button visibility and text it was inflated or last bound with.
            switch (state) {
            case 0:
                // publish_type "1", "2" and "4" each get their own badge combination (pic_l,
                // pic_p, pic_c). Other non-empty values show no badge and only tv_down.
                if (!Tools.isEmptyOrNull(cr.getPublish_type())) {
                    if ("1".equals(cr.getPublish_type())) { // 走量商品
                        holder.tv_save.setVisibility(View.GONE);
                        holder.tv_send_goods.setVisibility(View.GONE);
                        holder.tv_down.setVisibility(View.VISIBLE);
                        holder.tv_down.setText("下架");
                        holder.pic_l.setVisibility(View.VISIBLE);
                        holder.pic_p.setVisibility(View.GONE);
                        holder.pic_c.setVisibility(View.GONE);
                    } else if ("2".equals(cr.getPublish_type())) { // 平台商品
                        holder.pic_l.setVisibility(View.VISIBLE);
                        holder.pic_p.setVisibility(View.VISIBLE);
                        holder.pic_c.setVisibility(View.GONE);
                        if ("0".equals(cr.getAudit_flag())) { // 待审核
                            holder.tv_down.setText("下架");
                            holder.tv_down.setVisibility(View.VISIBLE);
                            holder.tv_save.setVisibility(View.GONE);
                            holder.tv_send_goods.setVisibility(View.GONE);
                        } else if ("1".equals(cr.getAudit_flag())) { // 已通过
                            // With audit_flag "1" and is_publish "0", save and send are hidden but
                            // tv_down is left as last bound.
                            if ("0".equals(cr.getIs_publish())) {
                                holder.tv_save.setVisibility(View.GONE);
                                holder.tv_send_goods.setVisibility(View.GONE);
                            } else if ("1".equals(cr.getIs_publish())) {
                                holder.tv_send_goods.setVisibility(View.VISIBLE);
                                // For a published item with state "0", only the send button stays.
                                // Any other state relabels tv_down as 下架 without changing its
                                // visibility.
                                if ("0".equals(cr.getState())) {
                                    holder.tv_down.setVisibility(View.GONE);
                                    holder.tv_save.setVisibility(View.GONE);
                                } else {
                                    holder.tv_down.setText("下架");
                                    holder.tv_save.setVisibility(View.GONE);
                                }
                            }
                        } else if ("2".equals(cr.getAudit_flag())) { // 已驳回
                            // A rejected item hides save and send and leaves tv_down untouched.
                            // audit_flag values other than "0", "1" and "2" change only the
                            // badges.
                            holder.tv_send_goods.setVisibility(View.GONE);
                            holder.tv_save.setVisibility(View.GONE);
                        }
                    } else if ("4".equals(cr.getPublish_type())) { // 自采商品
                        holder.pic_c.setVisibility(View.VISIBLE);
                        holder.pic_l.setVisibility(View.GONE);
                        holder.pic_p.setVisibility(View.GONE);
                        holder.tv_save.setVisibility(View.GONE);
                        holder.tv_send_goods.setVisibility(View.GONE);
                        holder.tv_down.setText("下架");
                        holder.tv_down.setVisibility(View.VISIBLE);
                    } else {
                        // Only tv_down's visibility is set here, so it keeps whatever text it last
                        // had.
                        holder.tv_down.setVisibility(View.VISIBLE);
                        holder.tv_save.setVisibility(View.GONE);
                        holder.tv_send_goods.setVisibility(View.GONE);
                    }
                } else { // publish_type为空值
                    // With no publish_type, no badge is shown.
                    holder.tv_down.setVisibility(View.VISIBLE);
                    holder.tv_down.setText("下架");
                    holder.tv_save.setVisibility(View.GONE);
                    holder.tv_send_goods.setVisibility(View.GONE);
                }
                break;
            // In state 1, publish_type "2" always shows the 发布 button, enabled only when
            // audit_flag is "1" and is_publish is not "1"; audit_flag "0" or "2" greys it with
            // gray_bg. Types "1" and "4" and an empty type show 上架 and 删除 without the send button;
            // type "4" does so only when its state is "0".
            case 1:
                // A non-empty publish_type other than "1", "2" or "4" matches no branch, so only
                // the badge reset above applies.
                if (!Tools.isEmptyOrNull(cr.getPublish_type())) {
                    if ("2".equals(cr.getPublish_type())) {
                        holder.pic_l.setVisibility(View.VISIBLE);
                        holder.pic_p.setVisibility(View.VISIBLE);
                        holder.pic_c.setVisibility(View.GONE);
                        holder.tv_send_goods.setText("发布");
                        holder.tv_send_goods.setVisibility(View.VISIBLE);
                        // state values other than "1" and "0" leave save and delete as last bound.
                        if ("1".equals(cr.getState())) {
                            if ("0".equals(cr.getAudit_flag())) { // 待审核
                                holder.tv_save.setVisibility(View.GONE);
                                holder.tv_down.setText("删除");
                                holder.tv_down.setVisibility(View.VISIBLE);
                                holder.tv_send_goods.setText("发布");
                                holder.tv_send_goods.setEnabled(false);
                                holder.tv_send_goods.setBackgroundResource(R.color.gray_bg);
                            } else if ("1".equals(cr.getAudit_flag())) { // 已通过
                                // A published item hides save and greys send, leaving tv_down as
                                // last bound.
                                if ("1".equals(cr.getIs_publish())) { // 已发布
                                    holder.tv_save.setVisibility(View.GONE);
                                    holder.tv_send_goods.setText("发布");
                                    holder.tv_send_goods.setEnabled(false);
                                    holder.tv_send_goods.setBackgroundResource(R.color.gray_bg);
                                } else {
                                    holder.tv_save.setVisibility(View.GONE);
                                    holder.tv_down.setText("删除");
                                    holder.tv_down.setVisibility(View.VISIBLE);
                                    holder.tv_send_goods.setText("发布");
                                    holder.tv_send_goods.setEnabled(true);
                                    // Restores the background saved at inflation, undoing a
                                    // gray_bg set while this view showed another item.
                                    holder.tv_send_goods.setBackgroundDrawable(holder.sendBg);
                                    holder.tv_send_goods.setVisibility(View.VISIBLE);
                                }
                            } else if ("2".equals(cr.getAudit_flag())) { // 已驳回
                                holder.tv_save.setVisibility(View.GONE);
                                holder.tv_send_goods.setText("发布");
                                holder.tv_send_goods.setEnabled(false);
                                holder.tv_send_goods.setBackgroundResource(R.color.gray_bg);
                                holder.tv_send_goods.setVisibility(View.VISIBLE);
                                holder.tv_down.setText("删除");
                                holder.tv_down.setVisibility(View.VISIBLE);
                            }
                        } else if ("0".equals(cr.getState())) {
                            if ("0".equals(cr.getAudit_flag())) {
                                holder.tv_save.setVisibility(View.VISIBLE);
                                holder.tv_save.setText("上架");
                                holder.tv_down.setText("删除");
                                holder.tv_down.setVisibility(View.VISIBLE);
                                holder.tv_send_goods.setText("发布");
                                holder.tv_send_goods.setEnabled(false);
                                holder.tv_send_goods.setBackgroundResource(R.color.gray_bg);
                                holder.tv_send_goods.setVisibility(View.VISIBLE);
                            } else if ("1".equals(cr.getAudit_flag())) {
                                holder.tv_save.setText("上架");
                                holder.tv_down.setText("删除");
                                holder.tv_save.setVisibility(View.VISIBLE);
                                holder.tv_down.setVisibility(View.VISIBLE);
                                // Already published: the send button is hidden instead of greyed.
                                if ("1".equals(cr.getIs_publish())) {
                                    holder.tv_send_goods.setVisibility(View.GONE);
                                } else {
                                    holder.tv_send_goods.setVisibility(View.VISIBLE);
                                    holder.tv_send_goods.setText("发布");
                                    holder.tv_send_goods.setEnabled(true);
                                    holder.tv_send_goods.setBackgroundDrawable(holder.sendBg);
                                }
                            } else if ("2".equals(cr.getAudit_flag())) { // 已驳回
                                holder.tv_save.setText("上架");
                                holder.tv_down.setText("删除");
                                holder.tv_save.setVisibility(View.VISIBLE);
                                holder.tv_down.setVisibility(View.VISIBLE);
                                holder.tv_send_goods.setText("发布");
                                holder.tv_send_goods.setEnabled(false);
                                holder.tv_send_goods.setBackgroundResource(R.color.gray_bg);
                                holder.tv_send_goods.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if ("1".equals(cr.getPublish_type())) { // 走量商品
                        holder.pic_l.setVisibility(View.VISIBLE);
                        holder.pic_p.setVisibility(View.GONE);
                        holder.pic_c.setVisibility(View.GONE);
                        holder.tv_save.setText("上架");
                        holder.tv_down.setText("删除");
                        holder.tv_save.setVisibility(View.VISIBLE);
                        holder.tv_down.setVisibility(View.VISIBLE);
                        holder.tv_send_goods.setVisibility(View.GONE);
                    } else if ("4".equals(cr.getPublish_type())) { // 自采商品
                        holder.pic_c.setVisibility(View.VISIBLE);
                        holder.pic_l.setVisibility(View.GONE);
                        holder.pic_p.setVisibility(View.GONE);
                        // Other state values leave the buttons as last bound; only the badge
                        // changes.
                        if ("0".equals(cr.getState())) {
                            holder.tv_save.setVisibility(View.VISIBLE);
                            holder.tv_down.setVisibility(View.VISIBLE);
                            holder.tv_save.setText("上架");
                            holder.tv_down.setText("删除");
                            holder.tv_send_goods.setVisibility(View.GONE);
                        }
                    }
                } else {
                    holder.tv_save.setText("上架");
                    holder.tv_down.setText("删除");
                    holder.tv_save.setVisibility(View.VISIBLE);
                    holder.tv_down.setVisibility(View.VISIBLE);
                    holder.tv_send_goods.setVisibility(View.GONE);
                }
                break;
            default:
                break;
            }

            // The listeners are re-created on every bind so they capture this row's position. Each
            // one re-reads list.get(position) at click time, so it sees a list swapped in by
            // setList or assign.
            holder.tv_send_goods.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // is_publish "0" publishes the item and "1" takes it off; any other value does
                    // nothing. A button disabled in getView does not deliver this click.
                    CommodityResult cr = list.get(position);
                    if ("0".equals(cr.getIs_publish())) {
                        pushOn(cr, position, true);
                    } else if ("1".equals(cr.getIs_publish())) {
                        pushOff(cr, position, false);
                    }
                }
            });

            holder.tv_save.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CommodityResult cr = list.get(position);
                    // save reaches the fragment only when both the stock and the price text parse.
                    save(cr, position);
                }
            });

            holder.tv_down.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CommodityResult cr = list.get(position);
                    // tv_down carries either 下架 or 删除 depending on the branch above; both labels
                    // lead to remove, which passes state on to the fragment.
                    remove(cr, position);
                }
            });

            holder.danjia.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        try {
                            // The cast requires the price view in the layout to be an EditText. On
                            // blur the text is stored normalized, so "3.50" becomes "3.5". Blank,
                            // "null" or unparseable text leaves the item's price unchanged, and
                            // the bounds check skips positions no longer in the list.
                            String price = ((EditText) v).getText().toString();
                            if (price != null && !price.equals("") && !price.equals("null")) {
                                double d = Double.valueOf(price);
                                if (list != null && list.size() > 0 && position < list.size() && list.get(position) != null) {
                                    list.get(position).setPrice(String.valueOf(d));
                                }
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            holder.kucun.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        try {
                            // The cast requires an EditText. Stock is stored exactly as typed,
                            // with no numeric check: "abc" is kept here and only rejected when
                            // save or a push later parses it with Integer.valueOf.
                            String kc = ((EditText) v).getText().toString();
                            if (kc != null && !kc.equals("") && !kc.equals("null")) {
                                list.get(position).setStock(kc);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            holder.ll_goods.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // publish_type "2" opens the detail through jump3Detail with the audit flag
                    // and publish id. Every other type, including empty, goes to jump2Detail with
                    // the item id, state and type.
                    CommodityResult cr = list.get(position);
                    if ("1".equals(cr.getPublish_type())) {
                        cr = list.get(position);
                        gf.jump2Detail(cr.getnId(), state, cr.getType());
                    } else if ("2".equals(cr.getPublish_type())) {
                        cr = list.get(position);
                        gf.jump3Detail(cr.getAudit_flag(), cr.getnId(), cr.getPublish_id(), cr.getPublish_type(), state, cr.getType());
                    } else if ("4".equals(cr.getPublish_type())) { // 自采商品
                        CommodityResult cr1 = list.get(position);
                        gf.jump2Detail(cr1.getnId(), state, cr1.getType());
                    } else {
                        CommodityResult cr1 = list.get(position);
                        gf.jump2Detail(cr1.getnId(), state, cr1.getType());
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Holds one inflated row's views and is stored as the row's tag, so recycled rows skip
     * findViewById.
     */
    private static class ViewHolder {
        public LinearLayout ll_goods;
        private TextView name;
        private TextView kucun;
        private TextView danjia;
        private ImageView pic;
        private TextView pic_l;// 走量商品
        private TextView pic_p;// 平台商品
        private TextView pic_c;// 自采商品
        private TextView tv_save;
        private TextView tv_down;
        private TextView tv_send_goods;
        /**
         * tv_send_goods background as inflated, used to undo gray_bg.
         */
        private Drawable sendBg;
    }

    /**
     * Parses the row's visible stock as an int and price as a double after trimming, writes both
     * back into the item and asks the fragment to save it. For example, " 7 " and "2.50" become
     * "7" and "2.5". If either parse fails nothing is written and the fragment is not called, so a
     * decimal stock such as "1.5" blocks the save.
     */
    private void save(CommodityResult cr, int pos) {
        TextView edt = edtMap.get(pos);
        TextView edt1 = edtMap1.get(pos);
        int count = 0;
        double price = 0;
        try {
            count = Integer.valueOf(edt.getText().toString().trim());
            price = Double.valueOf(edt1.getText().toString().trim());
            cr.setStock(String.valueOf(count));
            cr.setPrice(String.valueOf(price));
            gf.saveGoodOrder(cr, pos, state);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parse and write-back as save, then asks the fragment to publish, passing true.
     */
    private void pushOn(CommodityResult cr, int pos, Boolean publish) {
        TextView edt = edtMap.get(pos);
        TextView edt1 = edtMap1.get(pos);
        int count = 0;
        double price = 0;
        try {
            count = Integer.valueOf(edt.getText().toString().trim());
            price = Double.valueOf(edt1.getText().toString().trim());
            cr.setStock(String.valueOf(count));
            cr.setPrice(String.valueOf(price));
            gf.pushGoodOrder(cr, pos, state, true);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like pushOn but passes false and does not trim, so " 7" fails the int parse and nothing is
     * sent.
     */
    private void pushOff(CommodityResult cr, int pos, boolean publish) {
        TextView edt = edtMap.get(pos);
        TextView edt1 = edtMap1.get(pos);
        int count = 0;
        double price = 0;
        try {
            count = Integer.valueOf(edt.getText().toString());
            price = Double.valueOf(edt1.getText().toString());
            cr.setStock(String.valueOf(count));
            cr.setPrice(String.valueOf(price));
            gf.pushGoodOrder(cr, pos, state, false);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same untrimmed parse as pushOff. Text that does not parse leaves the item's stock and
     * price as they were; the item still goes to gf.removeGoodOrder unless taking it off sale
     * (state 0) has no price to send.
     */
    private void remove(CommodityResult cr, int pos) {
        TextView edt = edtMap.get(pos);
        TextView edt1 = edtMap1.get(pos);
        int count = 0;
        double price = 0;
        try {
            count = Integer.valueOf(edt.getText().toString());
            price = Double.valueOf(edt1.getText().toString());
            cr.setStock(String.valueOf(count));
            cr.setPrice(String.valueOf(price));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // Only a failed parse reaches here, so getPrice returns the item's earlier price,
            // untouched by this call.
            if (state == 0 && Tools.isEmptyOrNull(cr.getPrice())) {
                return;
            }
        }
        gf.removeGoodOrder(cr, pos, state);
    }
}
