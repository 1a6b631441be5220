/*
 * Lists SettingBean entries in a RecyclerView as name rows. The first row shows its value text and
 * no arrow. Every other row hides the value and shows the iv_next image. Click and long-click
 * listeners set before binding are attached on each bind and receive the row's itemView and its
 * layout position at the time of the event.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.SettingBean;
import com.garmetor.huikebao.recyclerview.MyOnItemClickListener;
import com.garmetor.huikebao.recyclerview.MyOnItemLongClickListener;

import java.util.ArrayList;

/**
 * 设置中心
 */
public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.MyViewHolder> {
    private Context context;
    /**
     * Held by reference, so changes made by the caller appear only after the adapter is notified.
     */
    private ArrayList<SettingBean> list;
    MyOnItemClickListener itemClickListener;
    MyOnItemLongClickListener itemLongClickListener;

    public SettingAdapter(Context context, ArrayList<SettingBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tv_name.setText(list.get(position).getName());
        holder.tv_value.setText(list.get(position).getValue());
        // Visibility is set in both branches because holders are recycled between position 0 and
        // the other rows.
        if (position == 0) {
            holder.iv_next.setVisibility(View.GONE);
            holder.tv_value.setVisibility(View.VISIBLE);
        } else {
            holder.iv_next.setVisibility(View.VISIBLE);
            holder.tv_value.setVisibility(View.GONE);
        }
        // A handler is attached only when a listener exists at bind time, so a listener set later
        // affects rows only after they are bound again.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // getLayoutPosition is read at tap time, so the position matches the row
                        // the user sees even if the holder was bound earlier.
                        itemClickListener.OnItemClickListener(holder.itemView, holder.getLayoutPosition());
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
                    // Returning true marks the long press as handled, so the click listener does
                    // not also fire.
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
     * Caches the row's three views so each bind avoids repeated lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_value;
        ImageView iv_next;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_next = (ImageView) itemView.findViewById(R.id.iv_next);
            tv_value = (TextView) itemView.findViewById(R.id.tv_value);
        }
    }
}
