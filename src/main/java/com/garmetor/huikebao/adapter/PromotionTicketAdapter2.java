/*
 * Binds PromotionTiketInfoBean records to rows of the promotion_ticket_item2 layout and reuses
 * rows through a ViewHolder kept in the view tag. Each row shows the title, a validity range
 * picked by which dates are present, and a badge chosen from state and TimeUtil.isNewDao, using
 * the same rules as PromotionTicketAdapter1. The tv_money view acts as a button. Tapping it starts
 * XiaDanActivity for a result with request code 1 and passes the row's coupon id and title. The
 * activity held as context receives the result.
 */
package com.garmetor.huikebao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.XiaDanActivity;
import com.garmetor.huikebao.model.PromotionTiketInfoBean;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.TimeUtil;

import java.util.ArrayList;

public class PromotionTicketAdapter2 extends BaseAdapter {


    private Context context;
    /**
     * Shared by reference with the caller; getView reads the entry at the requested position.
     */
    private ArrayList<PromotionTiketInfoBean> list;

    private LayoutInflater inflater;

    public PromotionTicketAdapter2(Context context,
                                   ArrayList<PromotionTiketInfoBean> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PromotionTiketInfoBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row inflates the layout and caches its views. A recycled row takes its holder back
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.promotion_ticket_item2,
                    parent, false);
            holder.iv_guoqi = (ImageView) convertView
                    .findViewById(R.id.iv_guoqi);
            holder.iv_xindao = (ImageView) convertView
                    .findViewById(R.id.iv_xindao);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_money = (TextView) convertView
                    .findViewById(R.id.tv_money);
            holder.tv_days = (TextView) convertView.findViewById(R.id.tv_days);
            holder.tv_count = (TextView) convertView
                    .findViewById(R.id.tv_count);
            holder.tv_condition = (TextView) convertView
                    .findViewById(R.id.tv_condition);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the click listener below can capture the bean for this position.
        final PromotionTiketInfoBean bean = list.get(position);
        if (JudgeValueUtil.isTrue(bean.getTitle())) {
            holder.tv_name.setText(bean.getTitle());
        } else {
            holder.tv_name.setText("");
        }
        // Each combination of start and end date presence sets both tv_days and tv_time, so a
        // recycled row never keeps an old range.
        if (JudgeValueUtil.isTrue(bean.getStart_date())
                && JudgeValueUtil.isTrue(bean.getEnd_date())) {// 两者都不为空
            // 时间差
            holder.tv_days.setText(TimeUtil.changeTime(bean.getStart_date(),
                    bean.getEnd_date()));
            // 时间段
            holder.tv_time.setText(TimeUtil.fomartDate(bean.getStart_date(),
                    bean.getEnd_date()));
        } else if (JudgeValueUtil.isTrue(bean.getStart_date())
                && !JudgeValueUtil.isTrue(bean.getEnd_date())) {// 有开始时间
            // 没有结束时间
            holder.tv_days.setText("");
            holder.tv_time.setText(TimeUtil.fomartOneDate("yyyy.MM.dd", bean.getStart_date()) + " - " + "长期有效");
        } else if (!JudgeValueUtil.isTrue(bean.getStart_date())
                && JudgeValueUtil.isTrue(bean.getEnd_date())) {
            // When only the end date is present, the trade time serves as the start of the range.
            holder.tv_days.setText(TimeUtil.changeTime(bean.getTrade_time(),
                    bean.getEnd_date()));// 领券起始时间
            holder.tv_time.setText(TimeUtil.fomartDate(bean.getTrade_time(),
                    bean.getEnd_date()));
        } else if (!JudgeValueUtil.isTrue(bean.getEnd_date())) {
            holder.tv_days.setText("");
            holder.tv_time.setText("长期有效");
        }

        // State "1" with an end date, on a coupon that is not new, shows jijiangguoqi. A new
        // coupon shows xindao. Otherwise both badges are hidden. iv_guoqi stays hidden in every
        // case.
        if (bean.getState().equals("1") && !TimeUtil.isNewDao(bean.getTrade_time()) && JudgeValueUtil.isTrue(bean.getEnd_date())) {
            if (bean.getState().equals("1")) {// 快过期,state=1即为快过期
                holder.iv_xindao.setBackgroundResource(R.drawable.jijiangguoqi);
                holder.iv_guoqi.setVisibility(View.GONE);
                holder.iv_xindao.setVisibility(View.VISIBLE);
            } else {
                holder.iv_xindao.setVisibility(View.GONE);
                holder.iv_guoqi.setVisibility(View.GONE);
            }
        } else if (TimeUtil.isNewDao(bean.getTrade_time())) {// 判断是否是新到的
            holder.iv_xindao.setVisibility(View.VISIBLE);
            holder.iv_xindao.setBackgroundResource(R.drawable.xindao);
            holder.iv_guoqi.setVisibility(View.GONE);
        } else {
            holder.iv_xindao.setVisibility(View.GONE);
            holder.iv_guoqi.setVisibility(View.GONE);
        }
        // Here tv_money always reads 下单 with the shiwuquan_1 background, whatever the coupon type.
        holder.tv_money.setText("下单");
        holder.tv_money.setBackgroundResource(R.drawable.shiwuquan_1);
        // A new listener is set on every bind and replaces the one left by the row's previous
        // bean, so a recycled row opens the coupon it now shows.
        holder.tv_money.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context,
                        XiaDanActivity.class);
                // The extras come from the bean captured at this bind, not from the bean the row
                // held when it was created.
                intent.putExtra("coupon_id", bean.getCoupon_id());
                intent.putExtra("coupon_name", bean.getTitle());
                ((Activity) context).startActivityForResult(intent, 1);
            }
        });
        return convertView;
    }

    /**
     * Holds child views that are looked up once per inflated row.
     */
    class ViewHolder {
        TextView tv_name, tv_money, tv_days, tv_count, tv_condition, tv_time;
        ImageView iv_guoqi, iv_xindao;
    }

}
