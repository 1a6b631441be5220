/*
 * Binds a list of PromotionTiketInfoBean records to rows of the promotion_ticket_item1 layout and
 * reuses rows through a ViewHolder stored as each row's tag. For each row, getView fills the
 * amount box by coupon type, then the title, the minimum-spend and store texts, a validity range
 * chosen by which dates are present, and a badge image chosen from state and TimeUtil.isNewDao.
 * The caller sets the public fields isQRSelectCoupon and qrSelectCouponIndex. When the flag is on,
 * badges are hidden and a selection icon marks the chosen position. Changes to either field show
 * only as rows are bound again.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.PromotionTiketInfoBean;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.TimeUtil;

import java.util.ArrayList;

public class PromotionTicketAdapter1 extends BaseAdapter {


    private Context context;
    /**
     * Held by reference, not copied, so changes the owner makes appear once the list is refreshed.
     */
    private ArrayList<PromotionTiketInfoBean> list;

    private LayoutInflater inflater;

    /**
     * Turns on coupon-picking mode. It is read on every getView call, so it affects a row only
     * when that row is bound again.
     */
    public boolean isQRSelectCoupon = false;
    /**
     * Position of the chosen coupon in picking mode. -1 matches no row, so no row is marked
     * chosen.
     */
    public int qrSelectCouponIndex = -1;

    public PromotionTicketAdapter1(Context context,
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
        // Uses the position as the id, so ids follow list order rather than the coupon itself.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a new row is inflated and has its views looked up. A recycled row brings its holder
        // back through the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing parent with attachToRoot false applies the parent's layout params without
            // adding the view to it; the AdapterView attaches the row itself.
            convertView = inflater.inflate(R.layout.promotion_ticket_item1,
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
            holder.qr_coupon_sel = (ImageView) convertView.findViewById(R.id.qr_coupon_sel);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PromotionTiketInfoBean bean = list.get(position);
        // Any type other than "2" takes the cash-amount branch, which shows the money with a ¥
        // prefix and the zhekouquan background.
        if (bean.getType().equals("2")) {// 折扣券 type=2
            holder.tv_money.setText(bean.getDiscount_val() + "折");
            holder.tv_money.setBackgroundResource(R.drawable.daijinquan);
        } else {// 代金券
            holder.tv_money.setText("¥" + bean.getMoney());
            // Text size is changed only outside picking mode. Money longer than two characters,
            // such as "100" shown as "¥100", uses 26sp. Shorter money such as "50" uses 30sp.
            if (!isQRSelectCoupon) {
                if (bean.getMoney().length() > 2) {
                    holder.tv_money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                } else {
                    holder.tv_money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                }
            }
            holder.tv_money.setBackgroundResource(R.drawable.zhekouquan);
        }
        // Every text is set in both branches because a recycled row may still hold the previous
        // coupon's values.
        if (JudgeValueUtil.isTrue(bean.getTitle())) {
            holder.tv_name.setText(bean.getTitle());
        } else {
            holder.tv_name.setText("");
        }
        if (JudgeValueUtil.isTrue(bean.getNeed_consume())) {
            holder.tv_count.setText("本券消费满" + bean.getNeed_consume() + "元可用");
        } else {
            holder.tv_count.setText("本券无最低消费限制");
        }
        if (JudgeValueUtil.isTrue(bean.getStorename())) {
            holder.tv_condition.setText("本券限" + bean.getStorename() + "使用");
        } else {
            holder.tv_condition.setText("本券所有门店通用");
        }
        // The four branches cover each combination of start and end date being present or absent,
        // so tv_days and tv_time are always overwritten.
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
            // With a start date but no end date, only the start date is formatted, and the range
            // is shown as open-ended.
            holder.tv_time.setText(TimeUtil.fomartOneDate("yyyy.MM.dd", bean.getStart_date()) + " - " + "长期有效");
        } else if (!JudgeValueUtil.isTrue(bean.getStart_date())
                && JudgeValueUtil.isTrue(bean.getEnd_date())) {
            // With no start date, the trade time serves as the start of the range.
            holder.tv_days.setText(TimeUtil.changeTime(bean.getTrade_time(),
                    bean.getEnd_date()));// 领券起始时间
            holder.tv_time.setText(TimeUtil.fomartDate(bean.getTrade_time(),
                    bean.getEnd_date()));
        } else if (!JudgeValueUtil.isTrue(bean.getEnd_date())) {
            holder.tv_days.setText("");
            holder.tv_time.setText("长期有效");
        }

        // Badge priority works like this. State "1" with an end date, on a coupon that is not new
        // per isNewDao, shows jijiangguoqi. Otherwise a new coupon shows xindao. Otherwise both
        // badges are hidden. iv_guoqi is hidden in every branch.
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

        // Picking mode runs last, so it overrides the badge choices above and the tv_money
        // background set by type.
        if (isQRSelectCoupon) {
            holder.iv_guoqi.setVisibility(View.GONE);
            holder.iv_xindao.setVisibility(View.GONE);

            holder.qr_coupon_sel.setVisibility(View.VISIBLE);
            // Example: with qrSelectCouponIndex 2, the row at position 2 gets qr_xz and every
            // other row gets qr_wxz.
            if (qrSelectCouponIndex == position) {
                holder.qr_coupon_sel.setImageResource(R.drawable.qr_xz);
            } else {
                holder.qr_coupon_sel.setImageResource(R.drawable.qr_wxz);
            }
            // Only a useable value of "1" keeps the selection icon and uses the daijinquan
            // background. Any other value, including null, hides the icon and shows
            // unavailable_coupon.
            if ("1".equals(bean.getUseable())) {
                holder.qr_coupon_sel.setVisibility(View.VISIBLE);
                holder.tv_money.setBackgroundResource(R.drawable.daijinquan);
            } else {
                holder.qr_coupon_sel.setVisibility(View.GONE);
                holder.tv_money.setBackgroundResource(R.drawable.unavailable_coupon);
            }
        } else {
            // Hides the selection icon outside picking mode, since a recycled row may have shown
            // it.
            holder.qr_coupon_sel.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches one row's child views so findViewById runs only once per inflated row.
     */
    class ViewHolder {
        TextView tv_name, tv_money, tv_days, tv_count, tv_condition, tv_time;
        ImageView iv_guoqi, iv_xindao, qr_coupon_sel;
    }

}
