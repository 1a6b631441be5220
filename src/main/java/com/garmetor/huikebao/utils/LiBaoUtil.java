/*
 * Shows a centered popup that lists coupon entries under a count line, and dims the host window
 * until the popup closes. The popup, its view and the context are held in static fields, so each
 * initPopupWindow call replaces the previous ones. Tapping a row hands the view and position to
 * the listener given to setOnItemClickListener, then closes the popup.
 */
package com.garmetor.huikebao.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.LiBaoAdapter;
import com.garmetor.huikebao.model.LibaoInfoDetailBean;
import com.garmetor.huikebao.recyclerview.MyOnItemClickListener;

import java.util.ArrayList;

public class LiBaoUtil {
    /**
     * This must be set before any row is tapped, because the row handler calls it directly.
     */
    static MyOnItemClickListener itemClickListener;
    private static PopupWindow popupWindow;

    private static Context mContext;
    private static View popwindow_sign_in;

    public static void initPopupWindow(Context context, ArrayList<LibaoInfoDetailBean> dataList, View parent, final Window window) {
        mContext = context;
        popwindow_sign_in = LayoutInflater.from(context).inflate(R.layout.li_bao, null);
        TextView tv_data = (TextView) popwindow_sign_in.findViewById(R.id.tv_data);
        // The count is the list size, so an empty list shows 0 and an empty list view.
        tv_data.setText(dataList.size() + "张优惠券已放入你的账户中");
        // The width is the screen width less ScreenUtils.dp2px(mContext, 60); the height below is
        // half the screen height, so a 1920-px-tall screen gives 960.
        int width = mContext.getResources().getDisplayMetrics().widthPixels - ScreenUtils.dp2px(mContext, 60.0f);
        int height = mContext.getResources().getDisplayMetrics().heightPixels;
        // The popup is focusable, so it takes key input such as back while shown.
        popupWindow = new PopupWindow(popwindow_sign_in, width, height / 2, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        ListView list = (ListView) popwindow_sign_in.findViewById(R.id.listview);
        LiBaoAdapter adapter = new LiBaoAdapter(mContext, dataList);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener runs before dismiss, so it sees the popup still open.
                itemClickListener.OnItemClickListener(view, position);
                popupWindow.dismiss();
            }
        });

        ImageView iv_delete = (ImageView) popwindow_sign_in.findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Outside taps do not close it; only the close icon, a row tap or back does.
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        // Dimming and the dismiss listener below pair up, so every way of closing restores full
        // opacity.
        configWindowAlpha(window, 0.5f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                configWindowAlpha(window, 1.0f);
            }
        });
    }

    /**
     * This sets the alpha of the whole window's layout params, so the window content fades along
     * with everything else.
     */
    public static void configWindowAlpha(Window window, float alpha) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

    public static void setOnItemClickListener(MyOnItemClickListener listener) {
        itemClickListener = listener;
    }
}
