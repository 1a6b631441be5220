/*
 * Shows recharge options in a RecyclerView, one row per SaveMoneyCardInfoDetailBean, and
 * highlights the row at selectPostion. Each row shows the recharge amount and a gift line built
 * from gift money, gift score and coupon name, with + placed only between parts that are present.
 * setSections moves the highlight and rebinds all rows. Click and long-click listeners are
 * optional. Handlers are attached only to rows bound after a listener is set.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.SaveMoneyCardInfoDetailBean;
import com.garmetor.huikebao.recyclerview.MyOnItemClickListener;
import com.garmetor.huikebao.recyclerview.MyOnItemLongClickListener;
import com.garmetor.huikebao.utils.JudgeValueUtil;

import java.util.ArrayList;

/**
 * 储值卡
 */
public class SaveMoneyCardAdapter extends RecyclerView.Adapter<SaveMoneyCardAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<SaveMoneyCardInfoDetailBean> list;
    /**
     * Position of the highlighted row; -1 highlights none. The field is public, so a direct write
     * skips setSections and needs its own refresh.
     */
    public int selectPostion = -1;
    MyOnItemClickListener itemClickListener;
    MyOnItemLongClickListener itemLongClickListener;

    public SaveMoneyCardAdapter(Context context, ArrayList<SaveMoneyCardInfoDetailBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Skips the refresh when the position is already selected. Otherwise it stores the position
     * and rebinds every row so the old highlight is removed.
     */
    public void setSections(int position) {
        if (position == selectPostion) {
            return;
        }
        selectPostion = position;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.save_money_card_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SaveMoneyCardInfoDetailBean bean = list.get(position);
        // Both branches set all four styles, so a recycled row never keeps the other state's
        // colors.
        if (selectPostion == position) {//选中的item高亮显示
            holder.tv_unite.setTextColor(context.getResources().getColor(R.color.white));
            holder.ll_info.setBackgroundResource(R.drawable.bg_all_yellow);
            holder.tv_send.setTextColor(context.getResources().getColor(R.color.white));
            holder.tv_money.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.ll_info.setBackgroundResource(R.drawable.bg_white_yellow);
            holder.tv_send.setTextColor(context.getResources().getColor(R.color.orange1));
            holder.tv_money.setTextColor(context.getResources().getColor(R.color.orange1));
            holder.tv_unite.setTextColor(context.getResources().getColor(R.color.orange1));
        }
        if (JudgeValueUtil.isTrue(bean.getRecharge_money())) {
            holder.tv_money.setText(bean.getRecharge_money());
        } else {
            holder.tv_money.setText("");
        }
        // Builds the gift text from the parts that are present. For example, gift money 20 and
        // score 100 give "20元+100积分", and score 100 alone gives "100积分".
        String sendMoney="";
        if(JudgeValueUtil.isTrue(bean.getRecharge_gift_money())){
            sendMoney=bean.getRecharge_gift_money()+"元";
        }
        if(JudgeValueUtil.isTrue(bean.getRecharge_gift_score())){
            if(sendMoney.equals("")){
                sendMoney=bean.getRecharge_gift_score()+"积分";
            }else{
                sendMoney=sendMoney+"+"+bean.getRecharge_gift_score()+"积分";
            }
        }
        if (JudgeValueUtil.isTrue(bean.getCoupon_name())) {
            // The + before the coupon name appears only when money or score text comes before it.
            // So the text is "赠送:20元+" followed by the name, or "赠送:" followed directly by the
            // name.
            holder.tv_send.setText("赠送:" + sendMoney + (sendMoney.equals("") ? "" : "+") + bean.getCoupon_name());
        } else {
            holder.tv_send.setText("赠送:" + sendMoney);
        }

        // The click handler passes ll_info rather than itemView, together with the holder's layout
        // position read at tap time.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        itemClickListener.OnItemClickListener(holder.ll_info, holder.getLayoutPosition());
                    } catch (NullPointerException e) {
                    }
                }
            });
        }
        if (itemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        itemLongClickListener.OnItemLongClickListener(holder.itemView, holder.getLayoutPosition());
                    } catch (NullPointerException e) {
                    }
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    //set item的click事件
    public void setOnItemClickListener(MyOnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    //item的LongClick事件
    public void setOnItemLongClickListener(MyOnItemLongClickListener longListener) {
        this.itemLongClickListener = longListener;
    }

    /**
     * Caches the row views, which are looked up once when the holder is created.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_send, tv_money, tv_unite;
        LinearLayout ll_info;
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_send = (TextView) itemView.findViewById(R.id.tv_send);
            tv_money = (TextView) itemView.findViewById(R.id.tv_money);
            tv_unite = (TextView) itemView.findViewById(R.id.tv_unite);
            ll_info = (LinearLayout) itemView.findViewById(R.id.ll_info);
        }
    }
}
