/*
 * Runs a daily prize wheel screen. On creation it requests the wheel setup under code 2001, and
 * handleMsg passes the reply to a parser that stores the wheel bean and builds the views. Pressing
 * go checks spins left, points and today's share bonus, then starts the spin animation and sound
 * and requests the draw result under code 2002. That result is held until the wheel has spun at
 * least three seconds and is then mapped to a slot index that stops the pan, after which
 * endAnimation shows a win or no-win dialog. Spins left and points are kept as strings and updated
 * locally after each draw or share.
 */
package com.garmetor.huikebao.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.game.LuckPanLayout;
import com.garmetor.huikebao.game.NotWinDialog;
import com.garmetor.huikebao.game.PanWinDialog;
import com.garmetor.huikebao.game.RotatePan;
import com.garmetor.huikebao.game.SharePopupWindow;
import com.garmetor.huikebao.game.Util;
import com.garmetor.huikebao.model.GameTurnListBean;
import com.garmetor.huikebao.model.GameTurnableBean;
import com.garmetor.huikebao.model.GameWinBean;
import com.garmetor.huikebao.model.GameWinninglistBean;
import com.garmetor.huikebao.utils.GameShareUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.paradoxie.autoscrolltextview.VerticalTextview;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏大转盘
 */
public class GameTurnableActivity extends BaseActivity implements RotatePan.AnimationEndListener {

    /**
     * Intent extra key for the caller's current points, which onCreate copies into mScore.
     */
    public static final String SCORE = "score";

    /**
     * The points string must parse as an integer, since rotation and dealWinData read it with
     * Integer.parseInt.
     */
    public static void startGameTurnableActivity(Activity activity, String score) {
        Intent intent = new Intent(activity, GameTurnableActivity.class);
        intent.putExtra(GameTurnableActivity.SCORE, score);
        activity.startActivity(intent);
    }

    private LuckPanLayout luckPanLayout;
    private RotatePan rotatePan;
    private ImageView goBtn;
    private ImageView bgImgView;
    TextView ruleView;
    private TextView changeTextView;
    VerticalTextview verticalTextview;

    private String mScore; // 积分
    /**
     * Spins left, as a string; set from the setup reply, lowered by one after a draw and raised by
     * one after a successful share.
     */
    private String mLeftChanceNum; // 剩余转盘次数
    /**
     * Text that endAnimation shows when the draw request failed and no result bean exists.
     */
    private String mErrorMsg; //中奖错误消息

    /**
     * Wheel setup with the slot list, cost per spin, daily count, winners and share text; null
     * until the 2001 reply parses, and rotation does nothing while it is null.
     */
    private GameTurnableBean mTurnableBean;
    /**
     * Result of the latest draw; rotation clears it before each request, so a failed request leads
     * to mErrorMsg.
     */
    private GameWinBean mGameWinBean;
    /**
     * Time the draw request was sent, used to keep the wheel spinning for at least three seconds.
     */
    private Date httpStartDate;
    /**
     * Spin sound, created on first use in rotation and released in onBack.
     */
    private MediaPlayer mediaPlayer;
    private PopupWindow mPopWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_turnable);
        // The setup reply is handled in handleMsg under code 2001, and only that path builds the
        // views.
        httpRequestGameData();
        findId();
        setTitle();
        mScore =  getIntent().getStringExtra(GameTurnableActivity.SCORE);
    }

    @Override
    protected void findId() {}

    private void httpRequestGameData(){
        // A stored user id and token are sent with every request, with a fixed default when none
        // is stored.
        String uid = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
        Map<String, String> param = new HashMap<>();
        param.put("action", "2001"); // 获取转盘抽奖信息
        param.put("user_id", uid);
        param.put("token", token);
        // Only this setup call passes the progress dialog; the draw request passes null.
        getData(2001, param, mProgressDialog);
    }

    private void httpRequestGameWinData(){
        httpStartDate = new Date();
        String uid = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
        Map<String, String> param = new HashMap<>();
        param.put("action", "2002"); // 获取转盘中奖信息
        param.put("user_id", uid);
        param.put("token", token);
        getData(2002, param, null);
    }

    @Override
    public void handleMsg(Message msg) {
        // Message 101 stops the pan with position -1, once the game has been drawn.
        if(msg.what == 101){
            if(rotatePan != null) rotatePan.startRotate(-1);
            return;
        }
        // 2001 is the setup reply and 2002 the draw reply; other codes are ignored.
        if(msg.what == 2001){
            handleGameDate(msg);
        }else if(msg.what == 2002){
            handleGameWinDate(msg);
        }
    }

    private void handleGameDate(Message msg){
        String data = (String) msg.obj;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
            // success 1 carries data, 2 opens login, and any other value is ignored here.
            int success = jsonObject.getInt("success");
            String mMsg = jsonObject.getString("msg"); // 提示消息
            if (success == 1) { // 成功
                // getJSONObject throws a JSONException, which skips setup, when data is missing or
                // is not an object.
                JSONObject jsonData = jsonObject.getJSONObject("data");
                // 获取数据
                Type listType = new TypeToken<GameTurnableBean>() {
                }.getType();
                Gson gson = new Gson();
                mTurnableBean = gson.fromJson(jsonObject.getString("data"), listType);
                mLeftChanceNum = mTurnableBean.getNum();
                // Views are built only after the bean exists, because initViews reads it
                // throughout.
                initViews();
                Log.i("转盘数据：", data);
            } else if (success == 2) {
                Intent intent2 = new Intent(this, LoginActivity.class);
                startActivity(intent2);
            }
        } catch (JSONException e) {
            // After a malformed reply mTurnableBean stays null, so rotation returns at once.
            e.printStackTrace();
        }
    }

    private void handleGameWinDate(Message msg){
        String data = (String) msg.obj;

        Log.i("中奖数据：", data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            int success = jsonObject.getInt("success");
            String mMsg = jsonObject.getString("msg"); // 提示消息
            if (success == 1) { // 成功
                JSONObject jsonData = jsonObject.getJSONObject("data");
                // 获取数据
                Type listType = new TypeToken<GameWinBean>() {
                }.getType();
                Gson gson = new Gson();
                mGameWinBean = gson.fromJson(jsonObject.getString("data"), listType);
                Date currentDate = new Date();
                // Example: a reply after 1200 ms posts dealWinData 1800 ms later, so the wheel
                // turns 3000 ms in all; a gap of 3000 ms or more, or one that is not positive,
                // runs it at once.
                long during = currentDate.getTime() - httpStartDate.getTime();
                if(during < 3000 && during > 0){ // 大于3秒不等待
                    Handler handle = new Handler();
                    handle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dealWinData();
                        }
                    }, 3000 - during); // 至少转满3秒
                } else{
                    dealWinData();
                }
            }else if(success == 2){
                startActivity(new Intent(this, LoginActivity.class));
            }else {
                mErrorMsg = "很遗憾~继续努力哟";
                // Stopping at -1 ends the animation; endAnimation then finds no result bean and
                // shows mErrorMsg.
                rotatePan.startRotate(-1);  //数据返回不成功，结束动画
            }
        } catch (Exception e) {
            // Any failure, including a parse error, also ends the spin so that the end dialog and
            // button re-enable still happen.
            rotatePan.startRotate(-1); // 数据返回不成功
            mErrorMsg = "很遗憾~继续努力哟";
            e.printStackTrace();
        }
    }

    /**
     * Finds the slot whose id equals the won prize id, compared as integers; with slot ids 5, 7, 9
     * and a won id of 7 the pan stops at index 1, and no match leaves -1.
     */
    private void dealWinData(){
        int position = -1;
        for(int i = 0; i < mTurnableBean.getTurnlist().size(); ++i){
            if(Integer.parseInt(mTurnableBean.getTurnlist().get(i).getId()) == Integer.parseInt(mGameWinBean.getId())){
                position = i;
                break;
            }
        }
        rotatePan.startRotate(position);
        // Spins fall by one only while above zero, so they never go negative.
        int num = Integer.parseInt(mLeftChanceNum);
        if(num > 0){ // 转盘次数减一
            mLeftChanceNum = "" + --num;
        }
        int score = Integer.parseInt(mScore);
        // Points drop by the cost only when they cover it; 120 with a cost of 50 becomes 70, while
        // 30 stays 30.
        if(score >= Integer.parseInt(mTurnableBean.getXiaohao())){ // 更新积分
            mScore = "" + (score - Integer.parseInt(mTurnableBean.getXiaohao()));
        }
        updateChanceViewText();
    }

    void initViews() {
        TextView titleView = findViewById(R.id.title_view);
        titleView.setText(mTurnableBean.getName());
        // 标题颜色
        Shader mShader = new LinearGradient(0, 0, 0, titleView.getPaint().getTextSize(),
                Color.rgb(253, 243, 172),
                Color.rgb(241, 181, 65), Shader.TileMode.CLAMP);
        titleView.getPaint().setShader(mShader);

        bgImgView = findViewById(R.id.game_bg_view);

        luckPanLayout = findViewById(R.id.luckpan_layout);
        luckPanLayout.startLuckLight();

        rotatePan = findViewById(R.id.rotatePan);
        rotatePan.setAnimationEndListener(this);
        // The pan gets the same list that dealWinData and endAnimation search, so slot indices
        // agree.
        rotatePan.setmTurnList(mTurnableBean.getTurnlist());
        goBtn = findViewById(R.id.go);

        // Posted so that the sizes are computed after layout, when the decor view has real
        // dimensions.
        luckPanLayout.post(new ReLayoutRunnable());

        ArrayList<String> noticeList = new ArrayList<>();
        // Winner announcements feed the vertical scroller, which onPause stops and onResume
        // restarts.
        for(GameWinninglistBean bean : mTurnableBean.getWinninglist()) {
            noticeList.add(bean.getContent());
        }
        verticalTextview = findViewById(R.id.verticalTextview);
        verticalTextview.setTextList(noticeList);
        verticalTextview.setText(15, 5, Color.rgb(253, 177, 42));
        verticalTextview.setTextStillTime(4000);//停顿时间
        verticalTextview.setAnimTime(200);//切换动画时间

        verticalTextview.startAutoScroll();

        changeTextView = findViewById(R.id.chance);
        updateChanceViewText();

        ruleView = findViewById(R.id.rule);
        ruleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRuleDialog();
            }
        });

        ImageView shareBtn = findViewById(R.id.share_btn);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareView();
            }
        });
    }

    /**
     * Preferences file name per stored user id, so each user's last share date is kept apart.
     */
    private String turnableKey(){
        return "turnableKey" + SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
    }

    /**
     * A successful share adds one spin and records today's date, which rotation checks so that the
     * share bonus is offered only once a day.
     */
    private void showShareView(){
        final SharePopupWindow pop = new SharePopupWindow(this, mTurnableBean.getContent());
        pop.showAtLocation(bgImgView, Gravity.TOP, 0, 0);
        pop.setShareListener(new SharePopupWindow.SharePopupListener() {
            @Override
            public void sharePlatform(int resource) {
                pop.dismiss();
                GameShareUtil mGameShareUtil = new GameShareUtil(GameTurnableActivity.this, "turn",
                        mTurnableBean.getSharetitle(), mTurnableBean.getShareImg(),
                        mTurnableBean.getShareUrl(), mTurnableBean.getContent());
                mGameShareUtil.setListener(new GameShareUtil.GameShareListener() {
                    @Override
                    public void onShareSuccessComplete() {
                        int num = Integer.parseInt(mLeftChanceNum);
                        mLeftChanceNum = "" + ++num;
                        updateChanceViewText();
                        // 更新最近一次分享时间
                        Date date = new Date();
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        String dateString = format.format(date);
                        SharedPreferences.Editor editor = getSharedPreferences(turnableKey(), MODE_PRIVATE).edit();
                        editor.putString("date", dateString);
                        editor.commit();
                    }
                });
                // Maps the tapped button id to the platform key passed to GameShareUtil; any other
                // id shares nothing.
                if (resource == R.id.share_btn_qq){
                    mGameShareUtil.share("qq");
                } else if (resource == R.id.share_btn_qqkj){
                    mGameShareUtil.share("qqSpace");
                } else if (resource == R.id.share_btn_wx){
                    mGameShareUtil.share("weixin");
                } else if (resource == R.id.share_btn_wxpyq){
                    mGameShareUtil.share("circleFriends");
                } else if (resource == R.id.share_btn_wb){
                    mGameShareUtil.share("weibo");
                }
            }
        });
        // Closing the popup resets the pan and stops the sound, as both dialogs do.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rotatePan.resetView();
                if(mediaPlayer != null){
                    mediaPlayer.stop();
                }
            }
        });
    }

    private void updateChanceViewText(){
        // Example: cishu 3, xiaohao 10 and 2 left give 每日可转3次，每次10积分，剩余2次.
        String info = "每日可转" + mTurnableBean.getCishu() + "次，每次" + mTurnableBean.getXiaohao() + "积分，剩余" + mLeftChanceNum + "次";
        changeTextView.setText(info);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null until the setup reply has built the views.
        if(verticalTextview != null) {
            verticalTextview.startAutoScroll();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(verticalTextview != null) {
            verticalTextview.stopAutoScroll();
        }
    }

    /**
     * Go button handler. It checks network and setup first, then spins left, then points, and only
     * then spins.
     */
    public void rotation(View view){
        if(!isConnected() || mTurnableBean == null) return;
        // With no spins left, the share popup opens to earn one unless a share was already
        // recorded today, in which case a dialog says spins are used up.
        if(Integer.parseInt(mLeftChanceNum) <= 0){
            // 检测当日是否已经分享
            Date date = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String dateString = format.format(date);
            SharedPreferences sharedPreferences = getSharedPreferences(turnableKey(), MODE_PRIVATE);
            String oldDateStr = sharedPreferences.getString("date", null);
            if(oldDateStr != null && oldDateStr.equals(dateString)){ // 当日已经分享过
                showNotWinDialog("抽奖次数不够了");
            }else{
                showShareView();
            }
            return;
        }else if(Integer.parseInt(mScore) < Integer.parseInt(mTurnableBean.getXiaohao())){
            showNotWinDialog("当前积分不足");
            return;
        }
        if(mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this, R.raw.turnablem);
        }
        // stop followed by prepare is the MediaPlayer route back to a startable state, so the
        // sound restarts from the beginning on every spin.
        mediaPlayer.stop();
        try {
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.start();

        // Cleared before the request so that a result from an earlier spin can't be shown for this
        // one.
        mGameWinBean = null;
        rotatePan.satrtAnimate();
        luckPanLayout.setDelayTime(100);
        // Go stays disabled until one second after the animation ends, which blocks overlapping
        // spins.
        goBtn.setEnabled(false);
        httpRequestGameWinData(); // 获取中奖信息
    }

    @Override
    public void endAnimation(int postion) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                goBtn.setEnabled(true);
                //一秒后才恢复主动权
            }
        }, 1000);
        // The lights blink at a 500 delay again, against 100 while spinning.
        luckPanLayout.setDelayTime(500);
        GameTurnListBean winBean = null;
        // Looks up the pan slot for the won prize to use its text; the loop is skipped when no
        // result arrived.
        for(int i = 0; i < mTurnableBean.getTurnlist().size() && mGameWinBean != null; ++i){
            GameTurnListBean bean = mTurnableBean.getTurnlist().get(i);
            if (Integer.parseInt(bean.getId()) == Integer.parseInt(mGameWinBean.getId())) {
                winBean = bean;
                break;
            }
        }
        // A prize id that is not on the pan shows the draw's own text.
        String content = winBean != null ? winBean.getContent() : mGameWinBean != null ? mGameWinBean.getContent() : null;
        // winning 1 means a prize; status 4 sends the user to the points card page and any other
        // status to the coupon page.
        if(mGameWinBean != null && Integer.parseInt(mGameWinBean.getWinning()) == 1){
            String hintStr = null;
            if(Integer.parseInt(mGameWinBean.getStatus()) == 4){ // 积分卡
                hintStr = "奖品已放在'首页-积分卡'中,请查收";
            }else{
                hintStr = "奖品已放在'首页-优惠券'中,请查收";
            }
            showWinDialog(content, hintStr);
        }else if(mGameWinBean != null && Integer.parseInt(mGameWinBean.getWinning()) != 1){ // 未中奖
            showNotWinDialog(content);
        }else{
            showNotWinDialog(mErrorMsg);
        }
    }

    /**
     * Closing resets the pan and stops the sound, so the wheel is ready for the next spin.
     */
    private void showWinDialog(String content, String hintStr){
        final PanWinDialog alertDialog = new PanWinDialog(this);
        alertDialog.panWinView.setText(content);
        alertDialog.infoTextView.setText(hintStr);
        alertDialog.show();
        alertDialog.panCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                rotatePan.resetView();
                if(mediaPlayer != null){
                    mediaPlayer.stop();
                }
            }
        });
    }

    private void showNotWinDialog(String content){
        final NotWinDialog alertDialog = new NotWinDialog(this);
        alertDialog.titleView.setText(content);
        alertDialog.show();
        alertDialog.knowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                rotatePan.resetView();
                if(mediaPlayer != null){
                    mediaPlayer.stop();
                }
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void setTitle() {
        RelativeLayout btnBack = findViewById(R.id.rl_left);
        btnBack.setVisibility(View.VISIBLE);
        TextView mTxtTitle = findViewById(R.id.txt_title);
        mTxtTitle.setVisibility(View.VISIBLE);
        mTxtTitle.setText("幸运大转盘");
    }

    private void showRuleDialog(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.rule_dailog, null);
        dialogBuilder.setTitle("活动规则");
        dialogBuilder.setView(dialogView);
        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.show();
    }

    /**
     * Sizes the wheel as a square that fits the window less twice Util.dip2px of 10, insets the
     * pan by twice Util.dip2px of 28, and moves go down by half the square less half its own
     * height. Example: if dip2px gives 30 and 84, a 1080 by 1920 window yields minSize 1020,
     * panSize 852 and a topMargin raised by 510 less half of go's height.
     */
    private class ReLayoutRunnable implements Runnable {
        @Override
        public void run() {
            int height = getWindow().getDecorView().getHeight();
            int width = getWindow().getDecorView().getWidth();
            int minSize = Math.min(width, height) - Util.dip2px(GameTurnableActivity.this, 10) * 2;
            int halfSize = minSize/2;
            RelativeLayout.LayoutParams params_panLayout = (RelativeLayout.LayoutParams) luckPanLayout.getLayoutParams();
            params_panLayout.width = minSize;
            params_panLayout.height = minSize;
            luckPanLayout.setLayoutParams(params_panLayout);

            int panSize = minSize - Util.dip2px(GameTurnableActivity.this, 28) * 2;
            RelativeLayout.LayoutParams params_pan = (RelativeLayout.LayoutParams) rotatePan.getLayoutParams();
            params_pan.height = panSize;
            params_pan.width = panSize;
            rotatePan.setLayoutParams(params_pan);

            RelativeLayout.LayoutParams go_params = (RelativeLayout.LayoutParams) goBtn.getLayoutParams();
            go_params.topMargin += halfSize;
            go_params.topMargin -= goBtn.getHeight()/2;
            goBtn.setLayoutParams(go_params);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through onBack so the player is released before the screen finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.onBack(null);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBack(View v) {
        super.onBack(v);
        // Releases the player and detaches this activity as the pan's end listener, but only when
        // a player was ever created.
        if(mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            rotatePan.setAnimationEndListener(null);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
