/*
 * Shows a mall item's web page with a quantity stepper and price label, and redeems the item with
 * stored-value card money and points. onCreate reads the item bean from the intent and derives the
 * per-unit price and score; findId wires the views and loads the page. The plus and minus buttons
 * recompute the totals through SetData, and commit checks them against the balances that onResume
 * loads from preferences. If both balances suffice, a pay-password popup calls pay, which sends
 * request 3003 through getData, and handleMsg turns the JSON reply into a success, login,
 * password-retry or failure dialog.
 */
package com.garmetor.huikebao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.MallInfoDetailBean;
import com.garmetor.huikebao.utils.BaseData;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.PayErrorDialog;
import com.garmetor.huikebao.utils.PayPasswordUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.ShowDialog;
import com.garmetor.huikebao.view.NormalMyWebView;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MallHtmlShowActivity extends BaseActivity implements View.OnClickListener {
    private TextView txt_title;
    private Button btn_reduce;
    private Button btn_add;
    private TextView tv_count;
    private TextView tv_price;
    /**
     * 提交按钮
     */
    private Button btn_commit;

    private NormalMyWebView normalMyWebView;
    private ProgressBar progress;
    /**
     * 所需的金额
     */
    private String price;
    /**
     * Total money for the current count as a decimal string; it starts equal to price and is
     * rebuilt by SetData.
     */
    private String finalPrice;
    /**
     * 所需的积分数
     */
    private int score;
    /**
     * Total points for the current count; it starts equal to score.
     */
    private int finalScore;
    private MallInfoDetailBean bean;
    /**
     * Quantity being redeemed; the minus button never takes it below 1.
     */
    int count = 1;
    /**
     * 储值卡余额
     */
    private String myMoney;
    /**
     * 我的积分
     */
    private int jifen;
    private String user_id;
    private String token;

    /**
     * 主布局View
     */
    private View parentView;
    /**
     * The most recent balance-shortage dialog, kept in a field so its button listeners can dismiss
     * it.
     */
    private AlertDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentView=getLayoutInflater().inflate(R.layout.activity_mall_html_show,null);
        setContentView(parentView);
        bean = (MallInfoDetailBean) getIntent().getSerializableExtra("bean");

        // An unset money value falls back to "0", so the later Double.parseDouble and BigDecimal
        // parsing of price always receive a number.
        if (JudgeValueUtil.isTrue(bean.getNeed_money())){
            price = bean.getNeed_money();
        }else {
            price = "0" ;
        }
        if (JudgeValueUtil.isTrue(bean.getNeed_score())){
            score = Integer.parseInt(bean.getNeed_score());
        }else {
            score = 0 ;
        }

        finalScore = score;
        finalPrice = price;
        // setTitle must run before findId, because findId reads txt_title's text when it builds
        // NormalMyWebView; in the other order txt_title would still be null.
        setTitle();
        findId();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        context=this;
        // Reloaded on every resume, so after visiting the top-up or points screens the commit
        // check compares against fresh balances; "1111" and "0" are the fallbacks when preferences
        // hold nothing.
        user_id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        token = SPUtil.getSPUser(context).getString(SPUtil.token, "1111");
        myMoney = BaseData.getSPData(context).getString(BaseData.money, "0");
        jifen = Integer.parseInt(BaseData.getSPData(context).getString(SPUtil.integral, "0"));
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void findId() {
        btn_reduce = (Button) findViewById(R.id.btn_reduce);
        btn_add = (Button) findViewById(R.id.btn_add);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_price = (TextView) findViewById(R.id.tv_price);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        // The money part is shown only when positive: price "12.5" with score 100 gives
        // "12.5元+100积分", while price "0" gives just "100积分".
        String p = "";
        if (Double.parseDouble(price)>0){
            p=price+"元+";
        }
        tv_price.setText(p + score+"积分");
        String geURL = getIntent().getStringExtra("HTML_URL");
        Bundle bundle=getIntent().getExtras();
        String imgUrl=bundle.getString("imgUrl","111");
        WebView mWebView = (WebView) findViewById(R.id.webview);
        progress = (ProgressBar) findViewById(R.id.progress);
        // The page title is not known yet, so the client starts with the header's current text and
        // is updated later through setMyTitle in onReceivedTitle.
        normalMyWebView = new NormalMyWebView(this, txt_title.getText().toString(), geURL, imgUrl);
        mWebView.setWebViewClient(normalMyWebView);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                txt_title.setText(title);
                normalMyWebView.setMyTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progress.setProgress(newProgress);
                // The bar is hidden once loading reaches 100 and nothing here shows it again for
                // later loads.
                if (newProgress == 100) {
                    progress.setVisibility(View.INVISIBLE);
                }
            }
        });
        //开启JS支持
        WebSettings md = mWebView.getSettings();
        md.setDefaultTextEncodingName("utf-8");
        md.setJavaScriptEnabled(true);
        md.setBlockNetworkImage(false);
        md.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.loadUrl(geURL);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reduce:
                // At count 1 the press changes nothing but still re-renders the labels.
                if (count > 1) {
                    count--;
                    SetData(count);
                }
                tv_count.setText(count + "");
                String p = "";
                // finalPrice comes from SetData as a double string, so price "12.5" at count 2
                // shows "25.0元+200积分".
                if (!finalPrice.isEmpty() && Double.parseDouble(finalPrice) > 0) {
                    p = finalPrice + "元+";
                }
                tv_price.setText(p + finalScore + "积分");
                break;
            case R.id.btn_add:
                count++;
                SetData(count);
                String p1 = "";
                if (!finalPrice.isEmpty() && Double.parseDouble(finalPrice) > 0) {
                    p1 = finalPrice + "元+";
                }
                tv_price.setText(p1 + finalScore + "积分");
                tv_count.setText(count + "");
                break;
            case R.id.btn_commit:
                // Money is checked before points, so a user short of both is first offered the
                // card top-up (action 1); the password popup opens only when both balances cover
                // the totals.
                if (Double.parseDouble(myMoney) < Double.parseDouble(finalPrice)) {

                    showDialog("储值卡余额不足",1);
                } else if (jifen < finalScore) {
                    showDialog("积分不足",2);
                } else {
                    showPayPop(v);
                }
                break;
        }
    }

    /**
     * 展示 支付密码 popupWindow
     */
    private void showPayPop(View v){
        // Each call registers a fresh listener; the entered password goes to pay together with
        // mProgressDialog, which is inherited from BaseActivity.
        PayPasswordUtil.initPopupWindow(MallHtmlShowActivity.this, parentView, configWindowAlpha());
        PayPasswordUtil.setOnClickListener(new PayPasswordUtil.MyOnClickListener() {
            @Override
            public void OnClickListener(String payPwdStr) {
                pay(mProgressDialog, payPwdStr);
            }
        });
    }

    private void pay(ProgressDialog dialog, String payPWD) {
        // The popup is closed before the request so it is not left open while the reply is
        // pending.
        PayPasswordUtil.popupWindow.dismiss();
        String userID = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(MallHtmlShowActivity.this).getString(SPUtil.token, "1111");
        Map<String, String> mapPoints = new HashMap<>();
        mapPoints.put("action", "3003");
        mapPoints.put("user_id", userID);
        mapPoints.put("company_id", "1");
        mapPoints.put("token", token);
        // The server receives the item id and the quantity, not the totals computed on this
        // screen.
        mapPoints.put("id", bean.getId());
        mapPoints.put("number", count+"");
        mapPoints.put("pay_password", payPWD);
        // The reply for request 3003 arrives later in handleMsg.
        getData(3003, mapPoints, dialog);
    }

    /*
     * 按数量计算总金额和总积分
     */
    private void SetData(int index) {
        // BigDecimal keeps the multiplication exact before conversion: "19.9" times 3 gives 59.7,
        // stored as "59.7"; price "0" at any count gives "0.0", which the label test treats as no
        // money part.
        finalPrice = new BigDecimal(price).multiply(new BigDecimal(index)).doubleValue() + "";
        finalScore = score * index;
    }

    @Override
    protected void setListener() {
        btn_reduce.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
    }

    @Override
    protected void setTitle() {
        ((RelativeLayout) findViewById(R.id.rl_left)).setVisibility(View.VISIBLE);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBack(View v) {
        super.onBack(v);
        finish();
    }

    /**
     * 处理优惠券商城兑换接口返回的数据
     */
    @Override
    public void handleMsg(Message msg) {
        try {
            // A message with what 101 is ignored and shows no dialog.
            if (msg.what == 101) {
                return;
            }
            String json = (String) msg.obj;
            JSONObject object = new JSONObject(json);
            // Status 1 is success, 2 sends the user to login, 6 means a payment-password error,
            // and any other value shows the server's msg text.
            final int status = object.getInt("success");
            final String memo = object.getString("msg");
            if (status == 1) {
                ShowDialog.showDialog(
                        MallHtmlShowActivity.this,
                        "兑换成功",
                        bean.getGoods_name() + "已经兑换成功(可在“首页-优惠券”中进行查看)，是否立即使用？",1);
                // Choosing to use the coupon opens PromotionTicketActivity with type "1"; the
                // count and totals are left as they are.
                ShowDialog.setListener(new ShowDialog.OnUseCouponListener() {
                    @Override
                    public void useCouponClick() {
                        Intent mIntent = new Intent(MallHtmlShowActivity.this,
                                PromotionTicketActivity.class);
                        mIntent.putExtra("type", "1");
                        startActivity(mIntent);
                    }
                });
            } else if (status == 2) {
                startActivity(new Intent(this, LoginActivity.class));
            } else if(status == 6){
                PayErrorDialog.showDialog(MallHtmlShowActivity.this);
                // The error dialog's button reopens the password popup, so the user can retry with
                // the same count.
                PayErrorDialog.setOnClickListener(new PayErrorDialog.MyOnClickListener() {
                    @Override
                    public void OnClickListener(View view) {
                        showPayPop(view);
                    }
                });
            } else{
                ShowDialog.showDialog(MallHtmlShowActivity.this,
                        "兑换失败", memo, 2);
            }
        } catch (Exception e) {
            ShowDialog.showDialog(MallHtmlShowActivity.this,
                    "兑换失败", "兑换失败", 2);
            e.printStackTrace();
        }
    }


    /**
     * action 1 leads to SaveMoneyCardActivity and 2 to IntegrateActivity; any other value only
     * dismisses the dialog.
     */
    private void showDialog(String content, final int action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = View.inflate(context, R.layout.dialog_delete, null);
        TextView tv_title = (TextView) dialogView.findViewById(R.id.title);
        TextView tv_content = (TextView) dialogView.findViewById(R.id.message);
        tv_title.setText("提示");
        // The title text is set but hidden, so only the orange message is visible.
        tv_title.setVisibility(View.INVISIBLE);
        tv_content.setTextSize(20);
        tv_content.setText(content);
        tv_content.setTextColor(getResources().getColor(R.color.orange));
        final Button btnLeft = (Button) dialogView.findViewById(R.id.buttonLeft);
        Button btnRight = (Button) dialogView.findViewById(R.id.buttonRight);
        btnLeft.setTextColor(getResources().getColor(R.color.black));
        btnRight.setTextColor(getResources().getColor(R.color.black));
        btnLeft.setText("去看看");
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action == 1) {
                    Intent it = new Intent(MallHtmlShowActivity.this, SaveMoneyCardActivity.class);
                    startActivity(it);
                } else if (action == 2) {
                    Intent it = new Intent(MallHtmlShowActivity.this, IntegrateActivity.class);
                    startActivity(it);
                }
                // dialog is assigned below before show, so by the time any button can be clicked
                // it refers to this dialog.
                dialog.dismiss();
            }
        });
        btnRight.setText("知道了");
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        // Zero spacing lets the custom layout fill the dialog edge to edge.
        dialog.setView(dialogView, 0, 0, 0, 0);
        dialog.show();
    }


    /**
     * 获取当前窗口
     */
    public Window configWindowAlpha() {
        // Passed to PayPasswordUtil.initPopupWindow along with parentView when the password popup
        // is built.
        return getWindow();
    }

}
