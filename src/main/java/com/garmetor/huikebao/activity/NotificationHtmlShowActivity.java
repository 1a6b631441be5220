/*
 * Shows a notification's detail page in a WebView, using the MyNotificationInfoDetailBean passed
 * in the "bean" extra. The page URL is the notice-details base with the bean's id appended. The
 * page title is mirrored into the header, and the progress bar hides once loading reaches 100.
 * setTitle runs before findId because the chrome client writes to txt_title. A right-hand "查看"
 * button is shown only for coupon notices and opens PromotionTicketActivity.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.MyNotificationInfoDetailBean;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.JudgeValueUtil;

public class NotificationHtmlShowActivity extends BaseActivity {
    private TextView txt_right;
    private TextView txt_title;
    private MyNotificationInfoDetailBean bean;
    private ProgressBar progress;

    @Override
    public void handleMsg(Message message) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_show);
        // The intent must carry this extra, since setTitle and findId both dereference bean.
        bean = (MyNotificationInfoDetailBean) getIntent().getSerializableExtra("bean");
        setTitle();
        findId();
        setListener();
    }

    @Override
    protected void findId() {
        String url = Constant.getNoticeDetails() + bean.getId();
        WebView webView = (WebView) findViewById(R.id.webview);
        progress = (ProgressBar) findViewById(R.id.progress);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                txt_title.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progress.setProgress(newProgress);
                // The bar is made invisible only at exactly 100, and it is never shown again for a
                // later load.
                if (newProgress == 100) {
                    progress.setVisibility(View.INVISIBLE);
                }
            }
        });
        // SINGLE_COLUMN lays page content out to fit the screen width.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.loadUrl(url);
    }

    @Override
    protected void setTitle() {
        RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setVisibility(View.VISIBLE);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setVisibility(View.VISIBLE);
        txt_right = (TextView) findViewById(R.id.txt_right);
        txt_right.setText("查看");
        // The type has to pass JudgeValueUtil.isTrue and equal "coupon" for the button to appear.
        if (JudgeValueUtil.isTrue(bean.getType()) && bean.getType().equals("coupon")){
            txt_right.setVisibility(View.VISIBLE);
        }else {
            txt_right.setVisibility(View.GONE);
        }
        txt_right.setBackgroundResource(R.drawable.menu);
        // The click handler is set in every case, but a GONE button cannot be clicked.
        txt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NotificationHtmlShowActivity.this, PromotionTicketActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBack(View view) {
        super.onBack(view);
        finish();
    }

    @Override
    protected void setListener() {
    }

}
