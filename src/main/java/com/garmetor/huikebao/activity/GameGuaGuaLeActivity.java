/*
 * Runs a scratch-card lottery screen: a 2003 request loads the game settings, and its reply builds
 * the ticker, the card and the share controls. Each scratch then sends a 2004 request, whose reply
 * fills the card text and decides which dialog appears when scratching ends. handleMsg dispatches
 * replies by message code 2003 or 2004 and treats 101 as a failure, using the action field to tell
 * which request failed. Remaining chances and points are kept in fields and adjusted locally after
 * each draw. A share through the popup adds one chance and records the day, so the out-of-chances
 * path offers sharing once per day. initViews must run before any card, share or chance-text code,
 * because it assigns the views and mGuaGuaBean that this code uses.
 */
package com.garmetor.huikebao.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.game.GuaWinDialog;
import com.garmetor.huikebao.game.NotWinDialog;
import com.garmetor.huikebao.game.SharePopupWindow;
import com.garmetor.huikebao.game.XCGuaguakaView;
import com.garmetor.huikebao.model.GameGuaGuaBean;
import com.garmetor.huikebao.model.GameWinBean;
import com.garmetor.huikebao.model.GameWinninglistBean;
import com.garmetor.huikebao.utils.BaseData;
import com.garmetor.huikebao.utils.GameShareUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.paradoxie.autoscrolltextview.VerticalTextview;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameGuaGuaLeActivity extends BaseActivity
{
	
	private ScrollView               mScrollView;			// 滚动view
	private XCGuaguakaView           guaguakaView;
	private GameGuaGuaBean           mGuaGuaBean;			// 刮刮乐数据
	private GameWinBean              mGameWinBean;			// 刮刮中奖数据
	/**
	 * Held as a string and parsed with Integer.parseInt on every check, so it must stay numeric;
	 * it starts from the bean's num and changes only through local decrements and share rewards.
	 */
	private String                   mLeftChanceNum;		// 剩余抽奖次数
	/**
	 * Read once from preferences in onCreate and then only lowered in this field after a
	 * successful draw; nothing here writes it back.
	 */
	private String                   mScore;				// 积分
	private TextView                 mChanceView;
	private VerticalTextview         verticalTextview;
	/**
	 * The server's msg from a failed 2004 reply; it is cleared before each draw so complete()
	 * never shows a message left over from an earlier draw.
	 */
	private String                   errorMsg;				// 返回错误信息
	/**
	 * Set to the code of the last request sent, so that a 101 error can be routed: for 2004 it
	 * sets the card text, and for 2003 it shows the reload dialog.
	 */
	private int                      action;
	private ImageView                bgImgView;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_gua_gua_le);
		mScore = BaseData.getSPData(this).getString(BaseData.integral,
				"0");
		
		mScrollView = (ScrollView) findViewById(R.id.guagua_scrollview);
		setTitle();
		
		// 网络请求游戏数据
		httpRequestGuaGuaLeData();

	}
	
	// 处理scrollview与刮卡view的事件冲突
	private void dealScrollViewEventConflict()
	{
		guaguakaView.setOnTouchListener(new View.OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Stops the scroll view from taking over the gesture, so a vertical scratch stroke
				// is not turned into page scrolling.
				mScrollView.requestDisallowInterceptTouchEvent(true);
				// Returning false leaves the event unconsumed, so the card view still gets it and
				// draws the scratch.
				return false;
			}
		});
	}
	
	// 请求刮刮乐游戏数据
	private void httpRequestGuaGuaLeData()
	{
		// When no id or token is stored, the literal default is sent in its place.
		String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		String token = SPUtil.getSPUser(this)
				.getString(SPUtil.token, "1111");
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "2003");
		map.put("user_id", id);
		map.put("token", token);
		getData(2003, map, mProgressDialog);
		// Recorded after getData so that the error branch of handleMsg knows a failure belongs to
		// the game-data load.
		action = 2003;
	}
	
	// 请求刮刮乐中奖数据
	private void httpRequestGameGuaGuaLeWinData()
	{
		// Clearing both fields before the request means that, if scratching finishes before the
		// reply arrives, complete() finds both null and shows the plain thank-you dialog.
		mGameWinBean = null;
		errorMsg = null;
		String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		String token = SPUtil.getSPUser(this)
				.getString(SPUtil.token, "1111");
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "2004");
		map.put("user_id", id);
		map.put("token", token);
		getData(2004, map, null);
		action = 2004;
	}
	
	@Override
	public void handleMsg(Message msg)
	{
		// Code 101 marks a failed request, and handleGuaGauLeDate also sends it when a reply
		// cannot be parsed.
		if (msg.what == 101)
		{// 出错
			if (action == 2004)
			{
				guaguakaView.setmText("谢谢参与");
			}
			else if (action == 2003)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("页面加载出错，请重试");
				builder.setPositiveButton("重新加载", new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						httpRequestGuaGuaLeData();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
				builder.show();
			}
		}
		else
			
		if (msg.what == 2003)
		{
			handleGuaGauLeDate(msg);
		}
		else if (msg.what == 2004)
		{
			handleGameGuaGuaLeWinDate(msg);
		}
	}
	
	private void handleGuaGauLeDate(Message msg)
	{
		String content = (String) msg.obj;
		
		try
		{
			JSONObject jsonObject = new JSONObject(content);
			int success = jsonObject.getInt("success");
			// The value is discarded, but getString throws if msg is absent, which sends the reply
			// to the catch block and the reload dialog.
			jsonObject.getString("msg");
			if (success == 1)
			{
				// Only a presence check: it throws unless data is a JSON object, and the actual
				// parsing below reads data again as a string.
				jsonObject.getJSONObject("data");
				Type type = new TypeToken<GameGuaGuaBean>()
				{
				}.getType();
				mGuaGuaBean = new Gson().fromJson(jsonObject.getString("data"), type);
				
				// Seeds the local chance count that star() checks before every scratch.
				mLeftChanceNum = mGuaGuaBean.getNum();
				
				initViews();
				Log.i("转盘数据：", content);
			}
			else if (success == 2)
			{
				// A success value of 2 sends the user to log in; other values besides 1 are
				// ignored here.
				Intent loginIntent = new Intent(GameGuaGuaLeActivity.this, LoginActivity.class);
				startActivity(loginIntent);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// An unreadable game offers a reload, as a failed request does.
			handler.sendEmptyMessage(101);
		}
	}
	
	private void handleGameGuaGuaLeWinDate(Message msg)
	{
		String content = (String) msg.obj;
		Log.i("中奖数据：", content);
		try
		{
			JSONObject jsonObject = new JSONObject(content);
			int success = jsonObject.getInt("success");
			String returnMsg = jsonObject.getString("msg");
			if (success == 1)
			{
				jsonObject.getJSONObject("data");
				Type type = new TypeToken<GameWinBean>()
				{
				}.getType();
				mGameWinBean = new Gson().fromJson(jsonObject.getString("data"), type);
				guaguakaView.setmText(mGameWinBean.getContent());
				
				// Example: a num of 3 becomes 2; at 0 it stays 0, so the count never goes
				// negative.
				int num = Integer.parseInt(mLeftChanceNum);
				if (num > 0)
					mLeftChanceNum = "" + (num - 1);
				// Example: a score of 100 with a cost of 20 becomes 80; a score of 10 with a cost
				// of 20 stays 10.
				int score = Integer.parseInt(mScore);
				if (score >= Integer.parseInt(mGuaGuaBean.getGold()))
				{
					mScore = "" + (score - Integer.parseInt(mGuaGuaBean.getGold()));
				}
				
				setChanceText();
				
			}
			else
			{
				// The card still needs some text to reveal, and errorMsg keeps the server's reason
				// for complete() to show.
				guaguakaView.setmText("谢谢参与");
				errorMsg = returnMsg;
			}
		}
		catch (JSONException e)
		{
			guaguakaView.setmText("谢谢参与");
			e.printStackTrace();
		}
	}
	
	private void initViews()
	{
		
		ArrayList<String> stringList = new ArrayList<String>();
		
		// Each winning-list entry becomes one ticker line, in the order the list gives them.
		for (GameWinninglistBean bean : mGuaGuaBean.getWinninglist())
		{
			
			stringList.add(bean.getContent());
			
		}
		
		verticalTextview = (VerticalTextview) this.findViewById(R.id.verticalTextview);
		verticalTextview.setTextList(stringList);
		verticalTextview.setText(15, 5, Color.rgb(253, 177, 42));
		verticalTextview.setTextStillTime(4000);
		verticalTextview.setAnimTime(200);
		verticalTextview.startAutoScroll();
		
		guaguakaView = (XCGuaguakaView) findViewById(R.id.guaguaka);
		guaguakaView.setActivity(this);
		// star() decides whether a draw may start, and complete() shows the result once the card
		// has been scratched off.
		guaguakaView.setOnCompleteListener(new XCGuaguakaView.OnCompleteListener()
		{
			
			@Override
			public void star()
			{
				// 剩余次数小于一次
				if (Integer.parseInt(mLeftChanceNum) < 1)
				{
					// 判断今天是否已经分享过
					Date d = new Date();
					// The day is formatted as yyyy-MM-dd, the same format the share callback
					// stores, so a plain string match means a share was already rewarded today.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String dateStr = sdf.format(d);
					SharedPreferences pre = getSharedPreferences(guaGuaKaShareKey(), MODE_PRIVATE);
					String lastDateStr = pre.getString("date", null);
					
					if (lastDateStr != null && lastDateStr.equals(dateStr))
					{
						showNotWinDialog("抽奖次数不够了");
						return;
					}
					
					// 分享获得奖励
					showShareView();
				}
				else
				{
					// This branch runs only when at least one chance remains, but the point cost
					// is still checked before any request is sent.
					Log.i("GuaGuaLe", "还剩余" + mScore + "积分");
					// 分数小于抽奖一次所需
					if ((Integer.parseInt(mScore) < Integer.parseInt(mGuaGuaBean.getGold())))
					{
						showNotWinDialog("积分不足");
						return;
					}
					
					// 进行刮卡抽奖
					httpRequestGameGuaGuaLeWinData();
				}
				
			}
			
			@Override
			public void complete()
			{
				// A null bean means the draw request failed or has not answered yet; otherwise
				// winning equal to 1 picks the win dialog, and any other value picks the not-win
				// dialog.
				if (mGameWinBean == null)
				{
					if (errorMsg != null)
					{
						showNotWinDialog(errorMsg);
					}
					else
					{
						showNotWinDialog("谢谢参与");
					}
				}
				else if (Integer.parseInt(mGameWinBean.getWinning()) == 1)
				{
					showWinDialog(mGameWinBean.getContent());
				}
				else
				{
					showNotWinDialog(mGameWinBean.getContent());
				}
			}
		});
		
		mChanceView = (TextView) findViewById(R.id.chanceTextView);
		
		setChanceText();
		
		TextView title = (TextView) findViewById(R.id.titleTextView);
		title.setText(mGuaGuaBean.getName());
		
		TextView rule = (TextView) findViewById(R.id.ruleTextView);
		rule.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				showRuleDialog();
				
			}
		});
		
		// Used as the anchor view for the share popup in showShareView.
		bgImgView = (ImageView) findViewById(R.id.gua_bg_view);
		
		ImageView shareBtn = (ImageView) findViewById(R.id.share_btn);
		shareBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showShareView();
			}
		});
		
		// Must come after guaguakaView is assigned above, since the listener is attached to it.
		dealScrollViewEventConflict();
		
	}

	private String guaGuaKaShareKey()
	{
		// A separate preferences file per user id, so the share date of one account does not block
		// another account on the same device.
		return "GuaKaShareKey" + SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
	}
	
	private void showShareView()
	{
		
		final SharePopupWindow pop = new SharePopupWindow(this, mGuaGuaBean.getContent());
		// The anchor is bgImgView, which initViews assigns, so this must not run before the game
		// data has loaded.
		pop.showAtLocation(bgImgView, Gravity.TOP, 0, 0);
		pop.setShareListener(new SharePopupWindow.SharePopupListener()
		{
			@Override
			public void sharePlatform(int clickId)
			{
				// 隐藏分享框
				pop.dismiss();
				GameShareUtil mShare = new GameShareUtil(GameGuaGuaLeActivity.this, "card", mGuaGuaBean.getSharetitle(),
						mGuaGuaBean.getShareImg(), mGuaGuaBean.getShareUrl(), mGuaGuaBean.getContent());
				mShare.setListener(new GameShareUtil.GameShareListener()
				{
					@Override
					public void onShareSuccessComplete()
					{
						// Example: a count of 0 becomes 1 after a successful share, which lets the
						// next scratch pass the chance check in star().
						int num = Integer.parseInt(mLeftChanceNum);
						num += 1;
						mLeftChanceNum = "" + num;
						setChanceText();

						// 写入分享日期
						Date d = new Date();
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						String dateStr = sdf.format(d);
						SharedPreferences pre = getSharedPreferences(guaGuaKaShareKey(), MODE_PRIVATE);
						SharedPreferences.Editor editor = pre.edit();
						// commit writes the date at once, so a later star() on the same day finds
						// it and refuses a second share reward.
						editor.putString("date", dateStr);
						editor.commit();
					}
				});
				
				// Each popup button id maps to a platform name for GameShareUtil; any other id
				// shares nothing.
				if (clickId == R.id.share_btn_qq)
				{
					mShare.share("qq");
				}
				else if (clickId == R.id.share_btn_qqkj)
				{
					mShare.share("qqSpace");
				}
				else if (clickId == R.id.share_btn_wx)
				{
					mShare.share("weixin");
				}
				else if (clickId == R.id.share_btn_wxpyq)
				{
					mShare.share("circleFriends");
				}
				else if (clickId == R.id.share_btn_wb)
				{
					mShare.share("weibo");
				}
			}
		});
		pop.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				// The popup is dismissed as soon as a platform is picked, so the card resets
				// before the share result comes back.
				guaguakaView.resetView();
			}
		});
	}
	
	// 设置抽奖次数文本
	private void setChanceText()
	{
		// Example: a frequency of 3, a gold of 10 and 2 chances left give "·每日可刮3次，每次10积分，剩余2次·".
		String text = "·每日可刮" + mGuaGuaBean.getFrequency() + "次，每次" + mGuaGuaBean.getGold() + "积分，剩余" + mLeftChanceNum + "次·";
		mChanceView.setText(text);
	}
	
	private void showRuleDialog()
	{
		// 初始化AlertDialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.rule_dailog, null);
		builder.setTitle("活动规则");
		builder.setView(view);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	private void showWinDialog(String title)
	{
		final GuaWinDialog dialog = new GuaWinDialog(this);
		dialog.panWinView.setText(title);
		dialog.show();
		dialog.panCloseBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				// Resetting the card when the dialog closes makes it ready for the next scratch
				// and the next star() check.
				guaguakaView.resetView();
			}
		});
	}
	
	private void showNotWinDialog(String title)
	{
		final NotWinDialog dialog = new NotWinDialog(this);
		// Every result path and every refusal path goes through this dialog, and closing it also
		// resets the card.
		dialog.setType(2);
		dialog.titleView.setText(title);
		dialog.show();
		dialog.knowView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				guaguakaView.resetView();
			}
		});
	}
	
	@Override
	protected void setTitle()
	{
		// Shows the back area and the title bar text, which the base layout presumably hides by
		// default.
		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		TextView tv_title = (TextView) findViewById(R.id.txt_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("刮  奖");
	}
	
	/**
	 * Views are found in onCreate and initViews instead, so these base hooks are left empty.
	 */
	@Override
	protected void findId()
	{
		
	}
	
	@Override
	protected void setListener()
	{
		
	}
	
	@Override
	public void onBack(View v)
	{
		super.onBack(v);
		// Closes the screen after the base class handles the back press.
		finish();
	}
}
