/*
 * Shows a web page in a WebView, taking its address from the HTML_URL intent extra and an image
 * address from imgUrl. onCreate runs setTitle before findId, and that order matters because findId
 * reads the header text view that setTitle looks up. A WebChromeClient copies the page title into
 * the header and into the NormalMyWebView client, and it drives the progress bar until loading
 * ends.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.view.NormalMyWebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HtmlShowActivity extends BaseActivity {
	private WebView webview;
	private ProgressBar progress;
	private TextView txt_title;
	private NormalMyWebView normalMyWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html_show);

		setTitle();
		findId();
		setListener();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();

		// When the activity is destroyed, the WebView's onPause is invoked by reflection. A
		// missing class is ignored silently, and the other reflection failures only print a stack
		// trace.
		try {
			@SuppressWarnings("rawtypes")
			Class wvcd = Class.forName("android.webkit.WebView");
			Method method = wvcd.getMethod("onPause", (Class[]) null);
			method.invoke(webview, (Object[]) null);

		} catch (ClassNotFoundException e) {
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Returns true when the text, measured with the view's own paint, is wider than the display
	 * width less the padding on both sides. For example, a 1080 px display with 100 px padding
	 * leaves 880 px, so text measuring 900 px counts as overflowing.
	 */
	public boolean isOverFlowed(TextView textView, int padding) {
		// the width of the phone
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		int windowsWidth = display.getWidth();

		windowsWidth = windowsWidth - padding * 2;
		TextPaint textPaint = textView.getPaint();
		float textSize = textPaint.measureText(textView.getText().toString());
		if (textSize > windowsWidth) {
			return true;
		}
		return false;
	}

	@Override
	protected void findId() {
		Intent intent = getIntent();
		String htmlUrl = intent.getStringExtra("HTML_URL");// "网址";
		// Falls back to "111" when the imgUrl extra is absent.
		String inforImgUrl = getIntent().getExtras().getString("imgUrl", "111");

		webview = (WebView) findViewById(R.id.webview);

		normalMyWebView = new NormalMyWebView(this, txt_title.getText()
				.toString(), htmlUrl, inforImgUrl);
		webview.setWebViewClient(normalMyWebView);
		progress = (ProgressBar) findViewById(R.id.progress);
		WebChromeClient webChromeClient = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				String titleShow = null;
				// Titles over 15 characters are cut to their first 13 characters plus "...", so a
				// 20-character title becomes 16 characters. The header text view itself still
				// receives the full title.
				if (title.length() > 15) {
					titleShow = title.substring(0, 13) + "...";
				} else {
					titleShow = title;
				}
				super.onReceivedTitle(view, titleShow);
				txt_title.setText(title);
				// 38 dp converted to pixels, for example 76 px at density 2. It serves both as the
				// overflow padding and as the left inset applied when the title overflows.
				int px = Math.round(TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 38, getResources()
								.getDisplayMetrics()));
				if (HtmlShowActivity.this.isOverFlowed(txt_title, px)) {
					txt_title.setPadding(px, 0, 0, 0);
				}
				normalMyWebView.setMyTitle(titleShow);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				progress.setProgress(newProgress);
				if (newProgress == 100) {
					progress.setVisibility(View.INVISIBLE);
				}
			}
		};

		webview.setWebChromeClient(webChromeClient);

		WebSettings webSettings = webview.getSettings();
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBlockNetworkImage(false);

		webview.loadUrl(htmlUrl);
	}

	@Override
	protected void setTitle() {
		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setListener() {

	}

	@Override
	public void handleMsg(Message msg) {
	}

	@Override
	public void onBack(View v) {
		super.onBack(v);
		finish();
	}
}
