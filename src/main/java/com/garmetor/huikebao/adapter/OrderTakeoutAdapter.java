/*
 * Shows one ListView row per takeout order: the store image and name, the pay-status text, a
 * multi-line summary of the goods with total price and item count, and a cancel action. getView
 * builds the summary as one SpannableString. setBtnStatus uses the status code from
 * OrderStatusUtil to decide whether cancel is shown, and routes cancel taps to OTOListener.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.OrderInfoBean;
import com.garmetor.huikebao.model.ShopCarBean;
import com.garmetor.huikebao.utils.OrderStatusUtil;
import com.garmetor.huikebao.utils.PicasooUtil;

import java.util.List;

public class OrderTakeoutAdapter extends ArrayAdapter<OrderInfoBean> {
    public OrderTakeoutAdapter(Context context, int resource, List<OrderInfoBean> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TOHolder holder = null;
        if (convertView == null) {
            // The layout is fixed to order_takeout_item; the resource id passed to the constructor
            // only reaches ArrayAdapter.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.order_takeout_item, parent, false);
            holder = new TOHolder(convertView);
            // TOHolder does not tag the view itself, so the tag is set here for the recycle branch
            // to read.
            convertView.setTag(holder);
        } else {
            holder = (TOHolder) convertView.getTag();
        }
        final OrderInfoBean bean = getItem(position);
        // An empty or null image URL shows the default drawable directly, without going through
        // PicasooUtil.
        if (TextUtils.isEmpty(bean.getStore_img())) {
            holder.storeImg.setImageResource(R.drawable.default_bg);
        } else {
            PicasooUtil.setpicBackground3(getContext(), bean.getStore_img(), R.drawable.default_bg, holder.storeImg);
        }
        holder.storeNameText.setText(bean.getStore_name());
        String goodsText = "";
        String priceText = "", countText = "";
        int goodsCount = 0;
        // Each goods line ends with a newline, so the price starts on its own line. Goods A with
        // count 2 and B with count 1 give the lines "A   x2" and "B   x1" and a count of 3. An
        // order with no goods leaves goodsText empty and the count at 0.
        for (ShopCarBean shopCarBean : bean.getItem_list()) {
            goodsText += shopCarBean.getGoodsname() + "   x" + shopCarBean.getCount() + "\n";
            goodsCount += Integer.parseInt(shopCarBean.getCount());
        }
        priceText = "¥" + bean.getTatal() + "  ";
        countText = "共" + goodsCount + "件商品";
        // With a total of 30, the text ends in "¥30  共3件商品". The colour and 1.2 size spans run
        // from the end of the goods lines to the end of "¥30  ", so they cover exactly the price
        // part, and the count keeps the default style.
        SpannableString sp = new SpannableString(goodsText + priceText + countText);
        ForegroundColorSpan spn = new ForegroundColorSpan(Color.parseColor("#fffd8c2d"));
        sp.setSpan(spn, goodsText.length(), goodsText.length() + priceText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.2f);
        sp.setSpan(relativeSizeSpan, goodsText.length(), goodsText.length() + priceText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.contentText.setText(sp);
        holder.payStatusText.setText(OrderStatusUtil.payTextWithOrder(bean));
        setBtnStatus(holder, bean);
        return convertView;
    }

    private void setBtnStatus(TOHolder holder, final OrderInfoBean bean) {
        // Only status code 2 shows cancel, and every code hides the pay action.
        int orderStatusCode = OrderStatusUtil.orderStatusCode(bean);
        switch (orderStatusCode) {
            case 2:
                holder.cancelText.setVisibility(View.VISIBLE);
                // Rebound on each bind so the tap cancels the order this row now shows. The
                // listener field is read at tap time.
                holder.cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onOrderListener != null) {
                            onOrderListener.cancelOrderClick(bean);
                        }
                    }
                });
                holder.payText.setVisibility(View.GONE);
                return;
            default:
                // Both actions are hidden explicitly, because a recycled row may still show cancel
                // from an order with code 2.
                holder.cancelText.setVisibility(View.GONE);
                holder.payText.setVisibility(View.GONE);
                return;
        }
    }

    public class TOHolder {
        public TextView storeNameText, payStatusText, contentText, payText, cancelText;
        public ImageView storeImg;

        public TOHolder(View root) {
            this.storeNameText = (TextView) root.findViewById(R.id.oi_store_name);
            this.payStatusText = (TextView) root.findViewById(R.id.oi_store_pay_status);
            this.contentText = (TextView) root.findViewById(R.id.oi_content);
            this.payText = (TextView) root.findViewById(R.id.oi_pay);
            this.cancelText = (TextView) root.findViewById(R.id.oi_cancel);
            this.storeImg = (ImageView) root.findViewById(R.id.oi_store_img);
        }
    }

    private OTOListener onOrderListener;

    public void setOnOrderListener(OTOListener onOrderListener) {
        this.onOrderListener = onOrderListener;
    }

    /**
     * Of these methods, only cancelOrderClick is called by this adapter.
     */
    public interface OTOListener {
        void finishOrderClick(OrderInfoBean bean);

        void payOrderClick(OrderInfoBean bean);

        void cancelOrderClick(OrderInfoBean bean);
    }
}
