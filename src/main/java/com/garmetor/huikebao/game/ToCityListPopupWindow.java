/*
 * Shows a full-screen indexed city picker. The grouped cities in TOCityData are flattened into one
 * list, the first city of each group is labelled with its group's letter, and a header row shows
 * the current city. A tap on a city, or on the header once a city is known, goes to the
 * OnSelectCityListener; a tap on the content background dismisses the popup.
 */
package com.garmetor.huikebao.game;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.TOCityBean;
import com.garmetor.huikebao.model.TOCityData;
import com.garmetor.huikebao.model.TOCityListBean;
import com.garmetor.vendor.indexlistview.IndexableListView;
import com.garmetor.vendor.indexlistview.StringMatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市列表popupwindow
 */
public class ToCityListPopupWindow extends PopupWindow implements
        View.OnClickListener {

    Context mContext;
    private View mContentView;
    private LayoutInflater mInflater;
    private IndexableListView listView;
    public TextView currentCityText;
    private String currentCity;
    private ArrayList<TOCityBean> mCityList;
    private TOCityData cityData;
    /**
     * Maps the flat list position of each group's first city to that group's letter; other
     * positions have no entry.
     */
    private Map<Integer, String> indexMap;


    public ToCityListPopupWindow(Context context, TOCityData cityData, String city) {
        super(context);

        this.mContext = context;
        this.cityData = cityData;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = mInflater.inflate(R.layout.to_city_list_pw, null);
        setContentView(mContentView);
        indexMap = new HashMap<>();
        listView = (IndexableListView) mContentView.findViewById(R.id.city_listview);

        // Example: group A with 3 cities then group B with 2 gives positions 0-4, indexMap {0: A,
        // 3: B} and sections "#AB". Here "#" is the section for pinyin that starts with a digit.
        ArrayList<TOCityBean> cList = new ArrayList<>();
        Integer index = 0;
        String sections = "#";
        for(TOCityListBean bean : cityData.getCity_list()) {
            indexMap.put(index,bean.getFirst_letter());
            cList.addAll(bean.getCities());
            index = index+bean.getCities().size();
            sections = sections+bean.getFirst_letter();
        }
        mCityList = cList;

        CityAdapter adapter = new CityAdapter(context,R.layout.to_map_city_item,mCityList,sections);
        listView.setAdapter(adapter);

        listView.setFastScrollEnabled(true);

        View v = mInflater.inflate(R.layout.to_city_list_header, null);
        currentCityText = (TextView) v.findViewById(R.id.to_cur_city);
        // The header is item position 0 in click callbacks, so the listener below subtracts 1 to
        // index into mCityList.
        listView.addHeaderView(v);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               int index=position-1;
               if(index>=0){
                   TOCityBean bean = mCityList.get(index);
                   if(onSelectCityListener!=null){
                       onSelectCityListener.onSelectCity(bean);
                   }

               }else {
                   // If the header still shows the locating text set below, no city is known yet,
                   // so the tap is ignored.
                   String city = currentCityText.getText().toString();
                   if(city.equals("正在定位..."))
                       return;

                   // Only the name is set on this bean before it goes to the listener.
                   TOCityBean bean = new TOCityBean();
                   bean.setName(city);
                   if(onSelectCityListener!=null){
                       onSelectCityListener.onSelectCity(bean);
                   }
               }
            }
        });
        if (TextUtils.isEmpty(city))
            currentCityText.setText("正在定位...");
        else
            currentCityText.setText(city);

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
        this.setBackgroundDrawable(dw);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        // Outside touches are consumed so they do not close the popup; the back key and taps on
        // the content background still do.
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


    /**
     * Backs the indexed list and its fast-scroll letter index; sections is the "#" plus group
     * letters string built in the constructor.
     */
    public class CityAdapter extends ArrayAdapter<TOCityBean> implements SectionIndexer {
        private int resId;
        private String mSections;

        public CityAdapter(Context context, int textViewResourceId, List<TOCityBean> objects, String sections) {
            super(context, textViewResourceId, objects);

            resId = textViewResourceId;
            mSections = sections;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TOCityHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(resId, parent, false);
                holder = new TOCityHolder();
                holder.text = (TextView) convertView.findViewById(R.id.city_item_text);
                holder.letter = (TextView) convertView.findViewById(R.id.city_letter);
                convertView.setTag(holder);
            } else {
                holder = (TOCityHolder) convertView.getTag();
            }

            // Rows read mCityList, the same list passed to super, so positions here do not count
            // the header.
            TOCityBean city = mCityList.get(position);
            holder.text.setText(city.getName());
            // Only a group's first row has an indexMap entry; the other rows get null, which a
            // TextView shows as empty.
            String first = indexMap.get(position);
            holder.letter.setText(first);
            return convertView;
        }

        /**
         * Returns the first row whose pinyin starts with the chosen section's letter, or with a
         * digit for section 0. If none match, it tries each earlier section in turn and falls back
         * to row 0. Example with "#AB": section 2 looks for B, then A, then digits.
         */
        @Override
        public int getPositionForSection(int section) {
            for (int i = section; i >= 0; i--) {
                for (int j = 0; j < getCount(); j++) {
                    if (i == 0) {
                        for (int k = 0; k <= 9; k++) {
                            if (StringMatcher.match(String.valueOf(getItem(j).getPinyin().charAt(0)), String.valueOf(k)))
                                return j;
                        }
                    } else {
                        if (StringMatcher.match(String.valueOf(getItem(j).getPinyin().charAt(0)), String.valueOf(mSections.charAt(i))))
                            return j;
                    }
                }
            }
            return 0;
        }

        /**
         * Splits the section string into one-character strings for the index bar.
         */
        @Override
        public Object[] getSections() {
            String[] sections = new String[mSections.length()];
            for (int i = 0; i < mSections.length(); i++)
                sections[i] = String.valueOf(mSections.charAt(i));
            return sections;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Every position reports section 0.
            return 0;
        }

        class TOCityHolder {
            private TextView letter;
            private TextView text;
        }

    }

    public interface OnSelectCityListener {
        void onSelectCity(TOCityBean city);
    }

    private OnSelectCityListener onSelectCityListener;

    /**
     * Without a listener set, taps on rows and on the header do nothing.
     */
    public void setOnSelectCityListener(OnSelectCityListener onSelectCityListener) {
        this.onSelectCityListener = onSelectCityListener;
    }

}
