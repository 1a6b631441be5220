/*
 * Shows a full-screen list of keyword search results, as PoiResultBean rows rendered by
 * KeySearchAdapter, and closes when its content background is tapped. It also holds an
 * OnSelectKeySearchItemListener that callers can set.
 */
package com.garmetor.huikebao.game;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.KeySearchAdapter;
import com.garmetor.huikebao.model.PoiResultBean;
import com.garmetor.huikebao.model.TOCityBean;

import java.util.ArrayList;

/**
 * 地图搜索框popupwindow
 */
public class ToKeySearhPopupWindow extends PopupWindow implements
        View.OnClickListener {

    Context mContext;
    private View mContentView;
    private LayoutInflater mInflater;
    private ListView mListView;
    /**
     * Backs mAdapter; it starts with five default-constructed PoiResultBean entries, so five rows
     * show at first.
     */
    private ArrayList<PoiResultBean> mList;
    private KeySearchAdapter mAdapter;


    public ToKeySearhPopupWindow(Context context) {
        super(context);

        this.mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = mInflater.inflate(R.layout.to_keyword_search_list_pw, null);
        setContentView(mContentView);

        // Taps on the content view's own background close the popup.
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mListView = (ListView) mContentView.findViewById(R.id.city_listview);
        mList = new ArrayList<>();
        mList.add(new PoiResultBean());
        mList.add(new PoiResultBean());
        mList.add(new PoiResultBean());
        mList.add(new PoiResultBean());
        mList.add(new PoiResultBean());
        // Rows use the to_map_keyword_item layout; KeySearchAdapter decides how each bean is
        // shown.
        mAdapter = new KeySearchAdapter(context,R.layout.to_map_keyword_item,mList);
        mListView.setAdapter(mAdapter);


        // 设置弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        ColorDrawable dw = new ColorDrawable();
        // With a background set, the focusable popup also closes on the back key; the interceptor
        // below consumes ACTION_OUTSIDE so outside touches do not close it.
        this.setBackgroundDrawable(dw);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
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

    @Override
    public void onClick(View v) {

    }



    public interface OnSelectKeySearchItemListener {
        void onSelectCity(TOCityBean city);
    }

    private OnSelectKeySearchItemListener onSelectCityListener;


    /**
     * Stores the selection listener, whose callback type passes a TOCityBean.
     */
    public void setOnSelectCityListener(OnSelectKeySearchItemListener onSelectCityListener) {
        this.onSelectCityListener = onSelectCityListener;
    }

}
