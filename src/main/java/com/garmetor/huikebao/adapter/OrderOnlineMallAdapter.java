/*
 * Renders online-mall orders as a flat ListView in which each order spans several rows. A header
 * row shows the order code and pay status, a content row shows each goods item, and a footer row
 * shows the total price, the item count and a cancel action. The caller builds the flat list of
 * OnlineMallOrderItem entries, setting type and filling order for header and footer rows or bean
 * for content rows. getItemViewType returns that type, so the ListView recycles each layout only
 * into rows of the same kind. Cancel taps are forwarded to OrderOnlineMallListener.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.OrderInfoBean;
import com.garmetor.huikebao.model.ShopCarBean;
import com.garmetor.huikebao.utils.OrderStatusUtil;
import com.garmetor.huikebao.utils.PicasooUtil;

import java.util.List;

public class OrderOnlineMallAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference. The adapter neither reorders nor groups entries, so rows appear exactly
     * in list order.
     */
    private List<OnlineMallOrderItem> mList;

    public OrderOnlineMallAdapter(Context context, List<OnlineMallOrderItem> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list is unchanged.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every value returned by getItemViewType to lie between 0 and this
        // count minus one; with 4, the types 1, 2 and 3 fit.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or a negative or too-large position falls back to type 2, the content
        // layout.
        if (mList == null || (position < 0 || position > getCount())) {
            return 2;
        }
        return ((OnlineMallOrderItem) getItem(position)).type;
    }

    private final int headerResId = R.layout.order_om_top;
    private final int contentResId = R.layout.om_oc_item;
    private final int footerResId = R.layout.order_om_bom_item;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is fetched before the type check. The switch then picks the header, content or
        // footer layout and inflates only when there is no row to reuse.
        final OnlineMallOrderItem item = (OnlineMallOrderItem) getItem(position);
        int type = getItemViewType(position);
        Holder1 holder1;
        Holder2 holder2;
        Holder3 holder3;
        switch (type) {
            case 1:
                // Recycling is per type, so a non-null convertView here was built from the header
                // layout and carries a Holder1 tag.
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(headerResId, parent, false);
                    holder1 = new Holder1(convertView);
                } else {
                    holder1 = (Holder1) convertView.getTag();
                }
                String noStr = item.order.getCode();
                SpannableString spannableString = new SpannableString("订单号：" + noStr);
                // The prefix "订单号：" is four characters long, so the 0.85 span starts at index 4
                // and shrinks only the order code. For code "A12" the span covers indexes 4 to 7.
                spannableString.setSpan(new RelativeSizeSpan(0.85f), 4, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder1.textView.setText(spannableString);
                holder1.statusText.setText(OrderStatusUtil.payTextWithOrder(item.order));
                return convertView;
            case 2:
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(contentResId, parent, false);
                    holder2 = new Holder2(convertView);
                } else {
                    holder2 = (Holder2) convertView.getTag();
                }
                holder2.goodsNameText.setText(item.bean.getGoodsname());
                PicasooUtil.setpicBackground3(mContext, item.bean.getGoodsImg(), R.drawable.default_bg, holder2.goodsImg);
                holder2.goodsPriceText.setText("¥" + item.bean.getReadyMoney());
                // The quantity is shown as "x" followed by the count string, for example "x2".
                holder2.goodsNumText.setText("x" + item.bean.getCount());
                return convertView;
            case 3:
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(footerResId, parent, false);
                    holder3 = new Holder3(convertView);
                } else {
                    holder3 = (Holder3) convertView.getTag();
                }
                String priceText = "¥" + item.order.getTatal();
                // The total is summed over every goods entry in the order, not over the content
                // rows: counts "2" and "3" give "   共5件商品". Each count must parse as an integer.
                int goodsCount = 0;
                for (ShopCarBean bean : item.order.getItem_list()) {
                    goodsCount += Integer.parseInt(bean.getCount());
                }
                String goodsCountStr = "   共" + goodsCount + "件商品";
                SpannableString sp = new SpannableString(priceText + goodsCountStr);
                ForegroundColorSpan spn = new ForegroundColorSpan(Color.parseColor("#888888"));
                // Both spans start at the end of the price text, so the colour and the 0.8 size
                // apply only to the item-count part, and the price keeps the TextView's own style.
                sp.setSpan(spn, priceText.length(), sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.8f);
                sp.setSpan(relativeSizeSpan, priceText.length(), sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder3.priceText.setText(sp);
                setBtnStatus(holder3, item.order);
                return convertView;
            default:
                // The default branch ignores convertView and builds a new, untagged empty View on
                // each call.
                return new View(mContext);
        }
    }

    private void setBtnStatus(Holder3 holder, final OrderInfoBean bean) {
        // A missing status is handled as "1". Only that status shows the cancel action, and the
        // pay action is hidden in every case.
        String status = bean.getStatus();
        if (status == null) {
            status = "1";
        }
        holder.payText.setVisibility(View.GONE);
        if ("1".equals(status)) {
            holder.cancelText.setVisibility(View.VISIBLE);
            // Rebound on each call so the tap carries the order this row now shows. The listener
            // field is read at tap time, so a listener set later still takes effect.
            holder.cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.cancelOrderClick(bean);
                    }
                }
            });
        } else {
            // Hiding cancel here matters for recycled footers that earlier showed an order with
            // status "1".
            holder.cancelText.setVisibility(View.GONE);
        }
    }


    class Holder1 {
        TextView textView;
        TextView statusText;

        public Holder1(View view) {
            this.textView = (TextView) view.findViewById(R.id.order_om_top_no);
            this.statusText = (TextView) view.findViewById(R.id.order_om_top_status);
            view.setTag(this);
        }
    }

    class Holder2 {
        public ImageView goodsImg;
        public TextView goodsNameText, goodsPriceText, goodsNumText;

        public Holder2(View view) {
            this.goodsImg = (ImageView) view.findViewById(R.id.om_oc_goods_img);
            this.goodsNameText = (TextView) view.findViewById(R.id.om_oc_goods_name);
            this.goodsPriceText = (TextView) view.findViewById(R.id.om_oc_goods_price);
            this.goodsNumText = (TextView) view.findViewById(R.id.om_oc_goods_count);
            TextView lineText = (TextView) view.findViewById(R.id.bottom_line);
            // The bottom divider is hidden once, when the row is created. Nothing in this adapter
            // shows it again, so recycled content rows keep it hidden.
            lineText.setVisibility(View.GONE);
            view.setTag(this);
        }
    }

    class Holder3 {
        TextView cancelText, payText, priceText;

        public Holder3(View view) {
            this.cancelText = (TextView) view.findViewById(R.id.order_om_bom_cancel);
            this.payText = (TextView) view.findViewById(R.id.order_om_bom_pay);
            this.priceText = (TextView) view.findViewById(R.id.order_om_bom_price);
            view.setTag(this);
        }
    }

    /**
     * type selects the layout. Header and footer rows read order and content rows read bean, so
     * the field a row does not use can stay null.
     */
    public static class OnlineMallOrderItem {
        public int type;  //1头布局，2内容，3底布局
        public OrderInfoBean order;
        public ShopCarBean bean;
    }

    private OrderOnlineMallListener listener;

    public void setListener(OrderOnlineMallListener listener) {
        this.listener = listener;
    }

    /**
     * Of these methods, only cancelOrderClick is called by this adapter.
     */
    public interface OrderOnlineMallListener {
        void cancelOrderClick(OrderInfoBean order);

        void payOrderClick(OrderInfoBean order);

        void finishOrderClick(OrderInfoBean order);
    }
}
