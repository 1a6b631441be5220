/*
 * Binds a list of ToGoodesBean goods to RecyclerView cells and opens OnlineMallGoodsDetailActivity
 * for the tapped item. The click listener is attached once per ViewHolder in onCreateViewHolder
 * and looks up the item by the holder's current adapter position at tap time. onBindViewHolder
 * only fills in the text and image. The adapter reads mGoodsList directly, so the owner must call
 * a notify method for list changes to show.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.OnlineMallGoodsDetailActivity;
import com.garmetor.huikebao.model.ToGoodesBean;
import com.garmetor.huikebao.utils.PicasooUtil;

import java.util.List;

/**
 *
 * @Description 线上商城商品适配器
 */

public class OnlineMallAdapter extends RecyclerView.Adapter<OnlineMallAdapter.ViewHolder> {
    /**
     * Assigned by reference from the constructor argument; getItemCount and the click handler both
     * read it live.
     */
    private List<ToGoodesBean> mGoodsList;
    private Context mContext;

    public OnlineMallAdapter(List<ToGoodesBean> list, Context context) {
        mGoodsList = list;
        mContext = context;
    }

    @Override
    public OnlineMallAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_mall_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading the position at tap time, rather than capturing it when the holder is
                // created, keeps the right item after the holder is rebound to another row.
                int position = holder.getAdapterPosition();
                // No position while the data set is being laid out again: the tap is dropped.
                if (position == RecyclerView.NO_POSITION) return;
                ToGoodesBean bean = mGoodsList.get(position);
                Intent intent = new Intent(mContext, OnlineMallGoodsDetailActivity.class);
                // The bean travels under the key "goods", and a receiver reads it back by that
                // key. This putExtra overload requires ToGoodesBean to be Serializable or
                // Parcelable.
                intent.putExtra("goods", bean);
                mContext.startActivity(intent);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ToGoodesBean bean = mGoodsList.get(position);
        holder.goodsNameText.setText(bean.getGoods_name());
        String price = "¥" + bean.getNeed_money();
        // Only the first character, the currency sign, is drawn at 0.8 size. For "¥25" the span
        // covers index 0 to 1, and "25" keeps full size.
        SpannableString spannableString = new SpannableString(price);
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.8f);
        spannableString.setSpan(relativeSizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.goodsPriceText.setText(spannableString);
        holder.goodsSaleCountText.setText("已售" + bean.getSaleCount() + "单");
        PicasooUtil.setpicBackground3(mContext, bean.getGoods_img(), R.drawable.default_bg, holder.goodsImg);
    }

    @Override
    public int getItemCount() {
        return mGoodsList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView goodsImg;
        public TextView goodsNameText, goodsPriceText, goodsSaleCountText;
        public LinearLayout containerView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.goodsImg = (ImageView) itemView.findViewById(R.id.om_goods_img);
            this.goodsNameText = (TextView) itemView.findViewById(R.id.om_goods_name);
            this.goodsPriceText = (TextView) itemView.findViewById(R.id.om_goods_price);
            this.goodsSaleCountText = (TextView) itemView.findViewById(R.id.om_goods_sale_count);
            this.containerView = (LinearLayout) itemView.findViewById(R.id.om_container);
        }
    }
}
