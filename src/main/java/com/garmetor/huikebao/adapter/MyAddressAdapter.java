/*
 * Binds a list of LYAddress records into RecyclerView rows in one of two layouts, chosen once at
 * construction by isSelectAddress. Rows never change the list themselves: setting a default,
 * confirming a delete and picking an address each become a Message sent to the caller's Handler,
 * and editing starts EditAddressActivity with the record as the "data" extra. In select mode
 * onBindViewHolder hands off to setSelectAddressData and returns early. The item click and
 * long-click listeners from the two setters are therefore attached only to rows in the normal
 * layout.
 */
package com.garmetor.huikebao.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.EditAddressActivity;
import com.garmetor.huikebao.model.LYAddress;
import com.garmetor.huikebao.recyclerview.MyOnItemClickListener;
import com.garmetor.huikebao.recyclerview.MyOnItemLongClickListener;

import java.util.ArrayList;

/**
 * 功能描述：我的地址的适配器
 */
public class MyAddressAdapter extends RecyclerView.Adapter<MyAddressAdapter.MyViewHolder> {
    /**
     * Held by reference and read on every bind and count, so whoever changes it must notify the
     * adapter before the RecyclerView next lays out.
     */
    private ArrayList<LYAddress> list;
    private Handler handler;
    private Context context;
    /**
     * Holds the delete dialog built most recently; its buttons dismiss whatever this field points
     * to at click time.
     */
    private AlertDialog dialog;
    /**
     * Fixed in the constructor; onCreateViewHolder and onBindViewHolder both branch on it, so the
     * inflated layout and the binding code always agree.
     */
    private boolean isSelectAddress = false;

    public MyAddressAdapter(Context context, ArrayList<LYAddress> list, Handler handler, boolean isSelectAddress) {
        this.context = context;
        this.list = list;
        this.handler = handler;
        this.isSelectAddress = isSelectAddress;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single view type, so the layout is chosen per adapter rather than per row.
        if (isSelectAddress) {
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.my_address_item_select, parent, false));
        } else {
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.my_address_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Captured as final by the click listeners below, so each click reports the record that
        // was bound when the listener was made.
        final LYAddress bean = list.get(position);
        // Select rows need only name, address, edit and pick, so binding stops here and the
        // default, delete and item-click wiring is skipped.
        if (isSelectAddress) {
            setSelectAddressData(holder, bean, position);
            return;
        } else {
            // Empty or null values clear the field explicitly, so a recycled row never keeps the
            // previous record's text.
            if (!TextUtils.isEmpty(bean.getContact())) {
                holder.tv_name.setText(bean.getContact());
            } else {
                holder.tv_name.setText("");
            }
            if (!TextUtils.isEmpty(bean.getTel())) {
                holder.tv_phone.setText(bean.getTel());
            } else {
                holder.tv_phone.setText("");
            }
            // The four parts are joined with no separator; for example, province "P", city "C",
            // country "X" and detail "D1" display as "PCXD1".
            String s = bean.getProvince() + bean.getCity() + bean.getCountry() + bean.getDetail_address();
            holder.tv_address.setText(s);

            // Only "true" or "1" marks the default, which shows set_default and removes the ll_set
            // listener so a tap does nothing. Any other value, empty included, shows
            // un_set_default, and a tap sends what 103 with the address id. The listener is
            // cleared rather than left alone because a recycled holder would otherwise keep one
            // from a non-default row.
            if (TextUtils.isEmpty(bean.getA_default())) {
                holder.iv_choose.setBackgroundResource(R.drawable.un_set_default);
                holder.ll_set.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Message msg = new Message();
                        msg.what = 103;
                        msg.obj = bean.getId();
                        handler.sendMessage(msg);
                    }
                });
            } else if ("true".equals(bean.getA_default()) || "1".equals(bean.getA_default())) {
                holder.iv_choose.setBackgroundResource(R.drawable.set_default);
                holder.ll_set.setOnClickListener(null);
            } else {
                holder.iv_choose.setBackgroundResource(R.drawable.un_set_default);
                holder.ll_set.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Message msg = new Message();
                        msg.what = 103;
                        msg.obj = bean.getId();
                        handler.sendMessage(msg);
                    }
                });
            }
            // Deleting is not immediate; showDialog asks first and sends the id only on confirm.
            holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialog(bean.getId(), position);
                }
            });
            holder.tv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The whole record travels as the "data" extra, so LYAddress has to fit one of
                    // Intent's putExtra overloads.
                    Intent intent = new Intent(context, EditAddressActivity.class);
                    intent.putExtra("data", bean);
                    intent.setFlags(2);
                    context.startActivity(intent);
                }
            });
        }

        // Checked at bind time, so rows bound before setOnItemClickListener is called get no click
        // listener until they are bound again.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // getLayoutPosition is read when the click happens, not taken from the
                        // captured position. A NullPointerException thrown by the listener is
                        // swallowed and the click is dropped.
                        itemClickListener.OnItemClickListener(holder.itemView, holder.getLayoutPosition());
                    } catch (NullPointerException exception) {

                    }
                }
            });
        }

        // Unlike the default and delete messages, which carry only the id, this one carries the
        // whole LYAddress as obj under what 108.
        holder.sel_my_addr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = new Message();
                msg.what = 108;
                msg.obj = bean;
                handler.sendMessage(msg);
            }
        });

        if (itemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    try {
                        itemLongClickListener.OnItemLongClickListener(holder.itemView, holder.getLayoutPosition());
                    } catch (NullPointerException exception) {

                    }
                    // Returning true consumes the long press, so no ordinary click is delivered
                    // after it.
                    return true;
                }
            });
        }
    }

    /**
     * Name and phone share one line joined by a space (contact "A" and tel "123" show "A 123"). In
     * this layout tv_phone acts as the edit button.
     */
    private void setSelectAddressData(MyViewHolder holder, final LYAddress address, int position) {
        holder.tv_name.setText(address.getContact() + " " + address.getTel());
        String s = address.getProvince() + address.getCity() + address.getCountry() + address.getDetail_address();
        holder.tv_address.setText(s);
        holder.tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, EditAddressActivity.class);
                intent.putExtra("data", address);
                intent.setFlags(2);
                context.startActivity(intent);
            }
        });

        // Picking sends the same what 108 message with the whole record that the normal layout
        // sends.
        holder.sel_my_addr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = new Message();
                msg.what = 108;
                msg.obj = address;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * No bounds check of its own; an out-of-range position throws from ArrayList.get.
     */
    public LYAddress getItem(int position) {
        return list.get(position);
    }

    /**
     * Every view is looked up once when the holder is created, so binding only sets values. An id
     * missing from the inflated layout leaves its field null.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_phone, tv_address, tv_set, tv_edit, tv_delete;
        ImageView iv_choose;
        LinearLayout ll_set, sel_my_addr;

        public MyViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            iv_choose = view.findViewById(R.id.iv_choose);
            tv_phone = view.findViewById(R.id.tv_phone);
            tv_address = view.findViewById(R.id.tv_address);
            tv_set = view.findViewById(R.id.tv_set);
            tv_edit = view.findViewById(R.id.tv_edit);
            tv_delete = view.findViewById(R.id.tv_delete);
            ll_set = view.findViewById(R.id.ll_set);
            sel_my_addr = view.findViewById(R.id.sel_my_addr);
        }
    }

    /**
     * Package-private and read only during binding; replacing a listener affects only rows bound
     * afterwards.
     */
    MyOnItemClickListener itemClickListener;
    MyOnItemLongClickListener itemLongClickListener;

    public void setOnItemClickListener(MyOnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(MyOnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    /**
     * Builds a confirm dialog from dialog_delete with its title hidden and an orange message.
     * Cancel only dismisses; confirm sends what 102 with the address id as obj and then dismisses.
     */
    private void showDialog(final String id, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.dialog_delete, null);
        TextView title = view.findViewById(R.id.title);
        TextView message = view.findViewById(R.id.message);
        title.setText("提示");
        title.setVisibility(View.GONE);
        message.setText("确定删除这条地址吗");
        message.setTextColor(context.getResources().getColor(R.color.orange));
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
                msg.what = 102;
                msg.obj = id;
                handler.sendMessage(msg);
                dialog.dismiss();
            }
        });
        // Stored in the field before show, because both button listeners reach the dialog through
        // the field when clicked.
        dialog = builder.create();
        // Zero spacing lets the custom layout fill the dialog. The window is then centred and
        // widened to match the parent after create and before show, since getWindow is used only
        // once the dialog exists.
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
        // Each delete tap builds and shows a new dialog and overwrites the field.
        dialog.show();

    }
}
