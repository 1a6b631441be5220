/*
 * Shows the web page named by the "HTML_URL" extra in a WebView, with a progress bar that follows
 * loading. MyWebView acts as the WebViewClient and is built with the "mId" extra, the current
 * title text and the URL. setTitle must run before findId, because findId reads txt_title when it
 * builds MyWebView.
 */
package com.garmetor.huikebao.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.view.MyWebView;

public class HtmlShow1Activity extends BaseActivity {

	private TextView txt_title;
	private ProgressBar progress;
	private MyWebView myWebView;
	private String mId = "";

	private String urlStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html_show1);
		setTitle();
		findId();
		setListener();
	}

	@Override
	protected void findId() {
		mId = getIntent().getStringExtra("mId");
		urlStr = getIntent().getStringExtra("HTML_URL");
		WebView webView = (WebView) findViewById(R.id.webview);
		// txt_title already exists from setTitle. Its text at this point is whatever the layout
		// holds, since no page title has arrived yet.
		myWebView = new MyWebView(HtmlShow1Activity.this,webView,txt_title.getText().toString(),urlStr,mId);
		progress = (ProgressBar) findViewById(R.id.progress);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Each page title goes to txt_title, which setTitle set to GONE, and to myWebView.
				txt_title.setText(title);
				myWebView.setMyTitle(title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				progress.setProgress(newProgress);
				// The bar is hidden once loading reaches 100, and nothing here makes it visible
				// again.
				if (newProgress == 100) {
					progress.setVisibility(View.INVISIBLE);
				}
			}
		});

		//WebViewClient就是帮助WebView去处理一些页面控制和请求通知
		webView.setWebViewClient(myWebView);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// JavaScript is enabled, and network images are explicitly not blocked.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBlockNetworkImage(false);// 解决图片不显示
		webView.loadUrl(urlStr);
	}


	@Override
	protected void setTitle() {
		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.GONE);

		// The share icon is hidden, and its click handler does nothing.
		final ImageView iv_publish_shape = (ImageView) findViewById(R.id.iv_right);
		iv_publish_shape.setVisibility(View.GONE);
		iv_publish_shape.setBackgroundResource(R.drawable.guanggao_share);
		iv_publish_shape.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

	}

	@Override
	public void handleMsg(Message msg) {
		try {
			if (msg.what == 101) {
				return;
			}
			String json = (String) msg.obj;
		}catch (Exception e){
		}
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
