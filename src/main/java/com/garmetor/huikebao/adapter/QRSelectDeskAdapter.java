/*
 * Lists QRDeskRes desks in a RecyclerView as single-choice rows. A tap stores the row's position
 * in selectIndex and rebinds every row, so only that row shows the qr_xz icon. The position is
 * then reported to the optional SelectListener.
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
import com.garmetor.huikebao.model.QRDeskRes;

import java.util.List;

public class QRSelectDeskAdapter extends RecyclerView.Adapter<QRSelectDeskAdapter.DeskHodler> {

    private Context mContext;
    private List<QRDeskRes.QRDesk> mList;
    /**
     * -1 means no desk is selected yet, so every row starts with qr_wxz.
     */
    private int selectIndex = -1;
    private SelectListener listener;

    public QRSelectDeskAdapter(Context mContext, List<QRDeskRes.QRDesk> itemList) {
        this.mContext = mContext;
        this.mList = itemList;
    }


    public SelectListener getListener() {
        return listener;
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    @Override
    public DeskHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.qr_select_desk_item, parent, false);
        final DeskHodler holder = new DeskHodler(view);
        // The listener is set once per holder and reads the holder's current position on each tap,
        // so it stays correct after the row is reused for another desk.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition returns RecyclerView.NO_POSITION, which is -1, when the
                // holder has no current position. That value then matches no row and is passed on
                // as it is.
                int adapterPosition = holder.getAdapterPosition();
                selectIndex = adapterPosition;
                // Rebinding every row clears the icon on the previously selected row.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.selectDesk(adapterPosition);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(DeskHodler hodler, int position) {
        QRDeskRes.QRDesk desk = mList.get(position);
        // Example: after a tap on row 1, selectIndex is 1, so row 1 binds qr_xz and rows 0 and 2
        // bind qr_wxz.
        if (position == selectIndex) {
            hodler.iconView.setImageResource(R.drawable.qr_xz);
        } else {
            hodler.iconView.setImageResource(R.drawable.qr_wxz);
        }

        hodler.nameText.setText(desk.getName());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class DeskHodler extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView nameText;

        public DeskHodler(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.qr_desk_sel_icon);
            nameText = (TextView) view.findViewById(R.id.qr_desk_sel_text);
        }
    }

    /**
     * Receives the tapped adapter position after selectIndex has been updated and a rebind
     * requested.
     */
    public interface SelectListener {
        void selectDesk(int index);
    }


}
