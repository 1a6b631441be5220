/*
 * Shows a full-screen share panel titled with the given text. A tap on any of the five platform
 * buttons passes that button's view id to the SharePopupListener, and a tap anywhere else on the
 * content view dismisses the popup.
 */
package com.garmetor.huikebao.game;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmetor.huikebao.R;

/**
 * 分享popupwindow
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

    Context mContext;
    private View mContentView;
    private LayoutInflater mInflater;

    LinearLayout wxBtn;
    LinearLayout wxpyqBtn;
    LinearLayout qqBtn;
    LinearLayout qqkjBtn;
    LinearLayout wbBtn;
    TextView shareTitleView;

    /**
     * The buttons get this class as their click listener, so their taps are consumed and never
     * reach the content view's dismiss listener.
     */
    public SharePopupWindow(Context context, String shareTitle) {
        super(context);

        this.mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = mInflater.inflate(R.layout.layout_share_popup, null);
        wxBtn = (LinearLayout) mContentView.findViewById(R.id.share_btn_wx);
        wxpyqBtn = (LinearLayout) mContentView.findViewById(R.id.share_btn_wxpyq);
        qqBtn = (LinearLayout) mContentView.findViewById(R.id.share_btn_qq);
        qqkjBtn = (LinearLayout) mContentView.findViewById(R.id.share_btn_qqkj);
        wbBtn = (LinearLayout) mContentView.findViewById(R.id.share_btn_wb);
        shareTitleView = (TextView) mContentView.findViewById(R.id.share_title);
        shareTitleView.setText(shareTitle);
        wxBtn.setOnClickListener(this);
        wxpyqBtn.setOnClickListener(this);
        qqBtn.setOnClickListener(this);
        qqkjBtn.setOnClickListener(this);
        wbBtn.setOnClickListener(this);
        setContentView(mContentView);
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 设置弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        ColorDrawable dw = new ColorDrawable();
        // A background drawable is set because PopupWindow on older Android versions only reacts
        // to outside touches and the back key when it has one.
        this.setBackgroundDrawable(dw);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming ACTION_OUTSIDE keeps the popup from handling such touches itself, so
                // only the back key or a tap on the content background closes it.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });

        initView();
        initListener();
    }

    private void initListener() {

    }

    private void initView() {

    }

    /**
     * The popup stays open after a platform is chosen; the listener tells the platforms apart by
     * the R.id of the clicked button.
     */
    @Override
    public void onClick(View v) {
        if (shareListener != null) {
            shareListener.sharePlatform(v.getId());
        }
    }

    SharePopupListener shareListener;

    public void setShareListener(SharePopupListener shareListener) {
        this.shareListener = shareListener;
    }

    public interface SharePopupListener {
        public void sharePlatform(int id);
    }

}
