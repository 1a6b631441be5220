/*
 * Binds MessageRecordInfoBean reviews into ListView rows built from my_comment_item, recycling
 * views through a ViewHolder kept as the row's tag. A row shows store, rating, user, avatar, time,
 * text, an optional picture grid and an optional reply list, and each bind gives the grid and the
 * list a new child adapter. Deleting, after a confirm dialog, and sending a reply are left to the
 * caller's Handler as Messages carrying the record id and the row position. Whether a row's reply
 * box is open lives only in its views, and it is reset when the holder is rebound to a different
 * record.
 */
package com.garmetor.huikebao.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.MessageRecordInfoBean;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.PicasooUtil;

import java.util.ArrayList;

/**
 * 功能描述：我的评价适配器
 */
public class MyCommentAdapter extends BaseAdapter {
    /**
     * Held by reference; getCount and getView read it directly, so changes show only after
     * notifyDataSetChanged.
     */
    private ArrayList<MessageRecordInfoBean> list;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Holds the delete dialog built most recently; its buttons dismiss through this field.
     */
    private AlertDialog dialog;
    private Handler handler;

    public MyCommentAdapter(Context context, ArrayList<MessageRecordInfoBean> list, Handler handler) {
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
        this.handler = handler;
    }

    class ViewHolder {
        /**
         * The record this row last showed, compared by identity to tell a refresh of the same
         * record, which keeps reply state, from a recycled row.
         */
        MessageRecordInfoBean bean;
        ImageView iv_avator, iv_delete;
        // 商家名称
        TextView tv_shop_name;
        // 用户名
        TextView tv_user_name;
        // 时间
        TextView tv_time;
        // 评论内容
        TextView tv_content;
        // 回复
        TextView tv_receive;

        EditText et_content;

        Button btn_send;

        LinearLayout rl_info, ll_data;

        RatingBar rb_comment;

        GridView gridview;

        ListView listview;
    }

    public int getCount() {
        return list.size();
    }

    public MessageRecordInfoBean getItem(int position) {
        return list.get(position);
    }

    /**
     * Uses the position as the id, so ids are not stable when items are inserted or removed.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated with every view looked up once and the holder stored as its tag. A
        // recycled row just reads its holder back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.my_comment_item, parent, false);
            holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.iv_avator = (ImageView) convertView.findViewById(R.id.iv_avator);
            holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
            holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.gridview = (GridView) convertView.findViewById(R.id.gridview);
            holder.listview = (ListView) convertView.findViewById(R.id.listview);
            holder.tv_receive = (TextView) convertView.findViewById(R.id.tv_receive);
            holder.ll_data = (LinearLayout) convertView.findViewById(R.id.ll_data);
            holder.rl_info = (LinearLayout) convertView.findViewById(R.id.rl_info);
            holder.btn_send = (Button) convertView.findViewById(R.id.btn_send);
            holder.et_content = (EditText) convertView.findViewById(R.id.et_content);
            holder.rb_comment = (RatingBar) convertView.findViewById(R.id.rb_comment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MessageRecordInfoBean bean = list.get(position);
        // A row reused for another record closes its reply box and drops the draft.
        if (holder.bean != bean) {
            holder.bean = bean;
            holder.et_content.setText("");
            holder.rl_info.setVisibility(View.GONE);
            holder.tv_receive.setVisibility(View.VISIBLE);
        }
        // Each text field is either set or cleared on every bind, so a recycled row shows no stale
        // values.
        if (JudgeValueUtil.isTrue(bean.getStore_name())) {
            holder.tv_shop_name.setText(bean.getStore_name());
        } else {
            holder.tv_shop_name.setText("");
        }
        // The score string is parsed as a float, so "4.5" shows four and a half stars. When
        // JudgeValueUtil.isTrue rejects it, the bar shows 5.
        if (JudgeValueUtil.isTrue(bean.getTotal_score())) {
            float starF = Float.valueOf(bean.getTotal_score());
            holder.rb_comment.setRating(starF);
        } else {
            holder.rb_comment.setRating(5);
        }
        if (JudgeValueUtil.isTrue(bean.getNickname())) {
            holder.tv_user_name.setText(bean.getNickname());
        } else {
            holder.tv_user_name.setText("");
        }
        // The avatar URL and the default_avatar drawable are both handed to PicasooUtil for this
        // row's image view.
        PicasooUtil.setpicBackground(context, bean.getUser_img(), R.drawable.default_avatar, holder.iv_avator);
        if (JudgeValueUtil.isTrue(bean.getCreatetime())) {
            holder.tv_time.setText(bean.getCreatetime());
        } else {
            holder.tv_time.setText("");
        }
        if (JudgeValueUtil.isTrue(bean.getContent())) {
            holder.tv_content.setText(bean.getContent());
        } else {
            holder.tv_content.setText("");
        }
        if (JudgeValueUtil.isTrue(bean.getPic_url())) {
            holder.gridview.setVisibility(View.VISIBLE);
            // The field holds comma-separated URLs; "a.jpg,b.jpg" splits into two entries for the
            // grid.
            String[] url = bean.getPic_url().split(",");
            MessageRecordPicAdapter mMessageRecordPicAdapter = new MessageRecordPicAdapter(context, url);
            holder.gridview.setAdapter(mMessageRecordPicAdapter);

        } else {
            holder.gridview.setVisibility(View.GONE);

        }
        // Only records with replies show the reply block and get a listener on tv_receive to open
        // the reply box.
        if (bean.getReply().size() > 0) {
            holder.ll_data.setVisibility(View.VISIBLE);
            holder.listview.setVisibility(View.VISIBLE);
            MessageRecordTextAdapter mMessageRecordTextAdapter = new MessageRecordTextAdapter(context,
                    bean.getReply());
            holder.listview.setAdapter(mMessageRecordTextAdapter);
            holder.tv_receive.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    // Opening the box clears any draft, shows the input and hides tv_receive. The
                    // refresh that follows rebinds with holder.bean unchanged, so the reset above
                    // does not fire and the box stays open.
                    holder.et_content.setText("");
                    holder.rl_info.setVisibility(View.VISIBLE);
                    holder.tv_receive.setVisibility(View.GONE);
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.ll_data.setVisibility(View.GONE);
            holder.listview.setVisibility(View.GONE);
        }
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deleting goes through a confirm dialog and sends the id only on confirm.
                showDialog(bean.getId(),position);
            }
        });
        holder.btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so input that is only whitespace counts as empty and just
                // shows a toast.
                String content = holder.et_content.getEditableText().toString().trim();
                if (content.equals("")) {
                    Toast.makeText(context, "请输入回复内容", Toast.LENGTH_SHORT).show();
                } else {
                    // The id and reply text travel in a Bundle under what 1016, with the row
                    // position in arg1. The box then closes, but the draft stays in the field
                    // until it is opened again or the row is reused.
                    Bundle bundle = new Bundle();
                    bundle.putString("id", bean.getId());
                    bundle.putString("content", content);
                    Message msg = new Message();
                    msg.what = 1016;
                    msg.obj = bundle;
                    msg.arg1 = position;
                    handler.sendMessage(msg);
                    holder.tv_receive.setVisibility(View.VISIBLE);
                    holder.rl_info.setVisibility(View.GONE);
                    notifyDataSetChanged();
                }

            }
        });
        return convertView;
    }
    /**
     * Same confirm dialog as elsewhere, but with the title left visible. Confirm sends what 1017
     * with the id as obj and the position in arg1, then dismisses; cancel only dismisses.
     */
    private void showDialog(final String id, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.dialog_delete, null);
        TextView title = view.findViewById(R.id.title);
        TextView message = view.findViewById(R.id.message);
        title.setText("提示");
        message.setText("确定删除这条评价吗");
        Button buttonLeft = view.findViewById(R.id.buttonLeft);
        Button buttonRight = view.findViewById(R.id.buttonRight);
        buttonLeft.setText("取消");
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        buttonRight.setText("确认");
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = new Message();
                msg.what = 1017;
                msg.obj = id;
                msg.arg1 = position;
                handler.sendMessage(msg);
                dialog.dismiss();
            }
        });
        // Assigned before show, because both button listeners dismiss through the field when
        // clicked.
        dialog = builder.create();
        // Zero spacing lets the custom layout fill the dialog. The window is then centred and set
        // to match the parent's width before show.
        dialog.setView(view, 0, 0, 0, 0);
        //Window获取Dialog的窗口
        Window window = dialog.getWindow();
        //获取窗口机上属性
        WindowManager.LayoutParams attributes = window.getAttributes();
        //设置窗口位置
        window.setGravity(Gravity.CENTER);
        //设置窗口宽度为手机屏幕宽度
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        //重新设置窗口属性
        window.setAttributes(attributes);
        // A new dialog is built on every delete tap and replaces the previous one in the field.
        dialog.show();

    }
}
