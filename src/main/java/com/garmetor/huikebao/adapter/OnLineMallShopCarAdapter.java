/*
 * Shows shopping-cart rows in a ListView and keeps the checked items in selectBeans. Each row has
 * a check icon, plus and minus controls and a swipe-menu delete button, and each reports through
 * OMShopCarChangeListener. A quantity change writes the new count into the ShopCarBean itself and
 * updates the row's text. Toggling a check goes through selectGoods, which redraws the whole list
 * and reports the selection. The plus and minus controls do nothing until
 * setOmShopCarChangeListener has been called, but the check icon and the delete button still act
 * without a listener.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.ShopCarBean;
import com.garmetor.huikebao.utils.PicasooUtil;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

public class OnLineMallShopCarAdapter extends ArrayAdapter<ShopCarBean> {
    private int resId;
    /**
     * Beans that are currently checked. Membership is tested with List.contains, so it follows
     * ShopCarBean's equals, and selectGoods never adds a bean that is already present.
     */
    public ArrayList<ShopCarBean> selectBeans ;

    public OnLineMallShopCarAdapter(Context context, int resource, List<ShopCarBean> objects) {
        super(context, resource, objects);
        resId = resource;
        selectBeans = new ArrayList<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OMHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resId, parent, false);
            // The OMHolder constructor stores itself as the view's tag, and the else branch reads
            // that tag back for recycled rows.
            holder = new OMHolder(convertView);
        } else {
            holder = (OMHolder) convertView.getTag();
        }
        final ShopCarBean bean = getItem(position);
        // Held as a final local so the click listeners below can read and write this row's count
        // view.
        final TextView goodsNumText = holder.goodsNumText;
        holder.goodsNameText.setText(bean.getGoodsname());
        holder.goodsPriceText.setText("¥" + bean.getReadyMoney());
        holder.goodsNumText.setText(bean.getCount());
        PicasooUtil.setpicBackground3(getContext(), bean.getGoodsImg(), R.drawable.default_bg, holder.goodsImg);
        // The check image is recomputed on every bind, so the notifyDataSetChanged call in
        // selectGoods is what makes a toggle visible.
        if (selectBeans.contains(bean)) {
            holder.goodsSelImg.setImageResource(R.drawable.shop_car_yes);
        } else {
            holder.goodsSelImg.setImageResource(R.drawable.shop_car_no);
        }
        // Listeners are replaced on every bind so that a recycled row acts on the bean it now
        // shows, not the one it showed before.
        holder.goodsSelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGoods(bean);
            }
        });
        holder.addGoodsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (omShopCarChangeListener != null) {
                    // The count is taken from the displayed text, not from the bean: "3" becomes 4
                    // and is stored back as "4". Text that is not an integer makes parseInt throw
                    // NumberFormatException.
                    int num = Integer.parseInt(goodsNumText.getText().toString());
                    num++;
                    bean.setCount("" + num);
                    goodsNumText.setText(bean.getCount());
                    // Adding to an unchecked item checks it first, so onSelectShopCarItem fires
                    // before onAddShopCarItem.
                    if (!selectBeans.contains(bean)) {
                        selectGoods(bean);
                    }
                    omShopCarChangeListener.onAddShopCarItem(bean);
                }
            }
        });

        holder.subGoodsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (omShopCarChangeListener != null) {
                    int num = Integer.parseInt(goodsNumText.getText().toString());
                    // At 1 the tap returns before selecting or notifying anything, so this control
                    // keeps the quantity at 1 or more; removal goes through the delete button.
                    if (num == 1) {
                        return;
                    } else if (!selectBeans.contains(bean)) {
                        selectGoods(bean);
                    }
                    // For example, "2" becomes "1". As with adding, an unchecked item is checked
                    // before onSubShopCarItem is called.
                    num--;
                    bean.setCount("" + num);
                    goodsNumText.setText(bean.getCount());
                    omShopCarChangeListener.onSubShopCarItem(bean);
                }
            }
        });
        final SwipeMenuLayout swipe_container = holder.swipe_container;
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The swipe menu closes before the callback, whether or not a listener is set.
                swipe_container.quickClose();
                if (omShopCarChangeListener != null) {
                    omShopCarChangeListener.onDeleteShopCarItem(bean);
                }
            }
        });
        return convertView;
    }

    /**
     * Toggles the bean in selectBeans, then redraws every row so the check icons match, then
     * reports the bean that changed.
     */
    private void selectGoods(ShopCarBean bean) {
        if (selectBeans.contains(bean)) {
            selectBeans.remove(bean);
        } else {
            selectBeans.add(bean);
        }
        notifyDataSetChanged();
        if (omShopCarChangeListener != null) {
            omShopCarChangeListener.onSelectShopCarItem(bean);
        }
    }

    /**
     * Caches the row's child views. The constructor must run on a freshly inflated row, because it
     * sets the tag that getView later casts back.
     */
    public class OMHolder {
        public ImageView goodsSelImg, goodsImg;
        public TextView subGoodsText, addGoodsText, goodsNameText, goodsNumText, goodsPriceText;
        public Button deleteBtn;
        public View root;
        public SwipeMenuLayout swipe_container;

        public OMHolder(View root) {
            this.root = root;
            this.goodsSelImg = (ImageView) this.root.findViewById(R.id.om_sc_goods_sel_img);
            this.goodsImg = (ImageView) this.root.findViewById(R.id.om_sc_goods_img);
            this.subGoodsText = (TextView) this.root.findViewById(R.id.om_sc_goods_sub);
            this.addGoodsText = (TextView) this.root.findViewById(R.id.om_sc_goods_add);
            this.goodsNameText = (TextView) this.root.findViewById(R.id.om_sc_goods_name);
            this.goodsNumText = (TextView) this.root.findViewById(R.id.om_sc_goods_sel_num);
            this.goodsPriceText = (TextView) this.root.findViewById(R.id.om_sc_goods_price);
            this.deleteBtn = (Button) this.root.findViewById(R.id.om_sc_goods_delete);
            this.swipe_container = (SwipeMenuLayout) root.findViewById(R.id.swipe_container);
            root.setTag(this);
        }
    }

    /**
     * Null until setOmShopCarChangeListener is called, and every callback site checks for null.
     */
    private OMShopCarChangeListener omShopCarChangeListener;

    public void setOmShopCarChangeListener(OMShopCarChangeListener omShopCarChangeListener) {
        this.omShopCarChangeListener = omShopCarChangeListener;
    }

    /**
     * For add, sub and select, the adapter has already changed the bean's count or its membership
     * in selectBeans before calling. For delete the adapter changes nothing itself, so removing
     * the item is left to the listener.
     */
    public interface OMShopCarChangeListener {
        void onAddShopCarItem(ShopCarBean bean);

        void onSubShopCarItem(ShopCarBean bean);

        void onDeleteShopCarItem(ShopCarBean bean);

        void onSelectShopCarItem(ShopCarBean bean);
    }
}
