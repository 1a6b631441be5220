/*
 * A full-screen popup that lets the user pick a quantity of one goods item and hands that number
 * to a callback. The constructor inflates the layout, binds the views, fills in the image, name,
 * remaining count and starting quantity from the bean and the ToShopCarUtils singleton, then wires
 * the buttons. The quantity lives only as the text of the selection view: plus and minus read and
 * rewrite that text, and the confirm button parses it and passes it to OnSureListener if one is
 * set.
 */
package com.garmetor.huikebao.game;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.ToGoodesBean;
import com.garmetor.huikebao.utils.PicasooUtil;
import com.garmetor.huikebao.utils.ToShopCarUtils;

public class ToOnlineMallPopWindow extends PopupWindow
{
	Context mContext;

	private LayoutInflater mInflater;
	private View mContentView;
	private ImageView mGoodsImg, mCloseImg, mAddImg, mSubImg;
	private TextView mGoodsNameText, mGoodsNumText, mGoodsSelText, mSureText;
	private TextView mToClose;

	private ToGoodesBean mBena;

	public ToOnlineMallPopWindow(Context context, ToGoodesBean bean)
	{
		super(context);
		mContext = context;
		mBena = bean;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContentView = mInflater.inflate(R.layout.om_pop_window, null);
		setContentView(mContentView);
		initView();
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new ColorDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setTouchable(true);
		// Touches reported as outside the window are consumed here, so they never reach the
		// popup's own handling. Every other touch passes through to the content.
		setTouchInterceptor(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
				{
					return true;
				}
				return false;
			}
		});
		// initData and initListener use the view fields, so they must run after initView has bound
		// them.
		initView();
		initData();
		initListener();

	}

	private void initData()
	{
		PicasooUtil.setpicBackground3(mContext, mBena.getGoods_img(),
				R.drawable.default_bg, mGoodsImg);
		mGoodsNameText.setText(mBena.getGoods_name());
		mGoodsNumText.setText("剩余" + mBena.getSurplus_num() + "份");

		// The cart count for this goods id comes back as a string, and "0" means the item is not
		// in the cart yet. In that case the picker starts at 1; a count of "3" starts it at 3.
		String hasCount = ToShopCarUtils.getInstance().getOnlineMallShopCarItemCount(
				mBena.getId());
		if (hasCount.equals("0"))//默认为1
		{
			mGoodsSelText.setText("1");
		} else
		{
			mGoodsSelText.setText(hasCount);
		}
	}

	private void initView()
	{
		mGoodsImg = (ImageView) mContentView.findViewById(R.id.om_pop_goods_img);
		mGoodsNameText = (TextView) mContentView.findViewById(R.id.om_pop_goods_name);
		mGoodsNumText = (TextView) mContentView.findViewById(R.id.om_pop_goods_num);

		mCloseImg = (ImageView) mContentView.findViewById(R.id.om_goods_close);
		mAddImg = (ImageView) mContentView.findViewById(R.id.om_goods_add);
		mSubImg = (ImageView) mContentView.findViewById(R.id.om_goods_sub);

		mGoodsSelText = (TextView) mContentView.findViewById(R.id.om_goods_sel);

		mSureText = (TextView) mContentView.findViewById(R.id.om_goods_sure);

		mToClose = (TextView) mContentView.findViewById(R.id.om_pop_top_close);
	}

	private void initListener()
	{
		mCloseImg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});

		mToClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				dismiss();
			}
		});

		mAddImg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{//++
				// The current quantity is read back from the displayed text, so that text must
				// hold a plain integer or parseInt throws NumberFormatException.
				String num = mGoodsSelText.getText().toString();
				int index = Integer.parseInt(num);
				// No upper bound is applied here, not even the remaining count shown above.
				index++;

				mGoodsSelText.setText(index + "");

			}
		});

		mSubImg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String num = mGoodsSelText.getText().toString();
				int index = Integer.parseInt(num);
				// 1 is the floor: pressing minus from 2 gives 1, and pressing it again leaves 1.
				if (index == 1)
					return;
				index--;
				mGoodsSelText.setText(index + "");
			}
		});

		mSureText.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Without a listener the press does nothing, and this handler never dismisses the
				// popup itself.
				if (listener != null)
				{
					listener.onSureClick(Integer.parseInt(mGoodsSelText.getText()
							.toString()));
				}
			}
		});

	}

	/**
	 * Set through setOnSureListener; it stays null until then.
	 */
	private OnSureListener listener;

	public void setOnSureListener(OnSureListener listener)
	{
		this.listener = listener;
	}

	public interface OnSureListener
	{
		public void onSureClick(int count);
	}
}
