/*
 * Serves as the WebViewClient for an in-app page and turns special navigation URLs into native
 * actions: a forced re-login, or sharing the page to Sina Weibo, QQ, QZone, WeChat or WeChat
 * Moments through ShareSDK. shouldOverrideUrlLoading claims every navigation the page asks for, so
 * the WebView itself loads none of them. Share listeners show toasts, and their success callbacks
 * call commitData. commitData builds a form request for action 1029, and getData signs and sends
 * it. getData reports the outcome to the public handler as a Message, with what set to 101 on
 * failure. The page address, title and id passed to the constructor feed the shares and the
 * reported record.
 */
package com.garmetor.huikebao.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.garmetor.huikebao.activity.LoginActivity;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.PayUtil;
import com.garmetor.huikebao.utils.CustomDialog;
import com.garmetor.huikebao.utils.SPUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Request;

public class MyWebView extends WebViewClient {

    /**
     * Taken from the runtime class, so a subclass logs under its own simple name.
     */
    private String TAG = this.getClass().getSimpleName();
    private WebView mWebView;
    private Context mContext;
    /**
     * Address of the page being shared; it never changes after construction and is used as the
     * link in every share built in shouldOverrideUrlLoading.
     */
    private String mUrl;
    private String title;
    /**
     * Record id sent as the id field of the action 1029 report that commitData builds.
     */
    private String mId;

    /**
     * The context is kept for toasts, starting LoginActivity and reading the user preferences in
     * commitData, so it must stay valid while the page is shown.
     */
    public MyWebView(Context context, WebView webView,String title,String url,String id) {
        mContext = context;
        mWebView = webView;
        mUrl=url;
        this.title=title;
        this.mId=id;
    }

    /**
     * Only the title can change after construction, and each share reads the field when its URL
     * arrives, so a share made after this call uses the new title.
     */
    public void setMyTitle(String myTitle){
        title=myTitle;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // A null URL skips every branch but still reaches the return true below.
        if (url != null) {
            Log.d(TAG, "--->shouldOverrideUrlLoading--->");
            // This is an exact string comparison that includes the Chinese message text, made on
            // the decoded URL, so any change to the query the page sends stops the redirect.
            if (Uri.decode(url).equals("http://error?type=loginAgain&msg=您的账号已在另外一台设备上登录")) {
                Toast.makeText(mContext, "您的账号已在另外一台设备上登录", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            }else if(url.equals("http://share/?type=weibo")){
                SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();

                // Weibo takes one text line: a title Sale and page address A give the text Sale:A.
                sp.setText(title+":"+mUrl);
                Platform sina = ShareSDK.getPlatform (SinaWeibo.NAME);
                // Each platform gets a fresh listener before share() is called, so callbacks go to
                // the listener of the latest share request.
                sina.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        Toast.makeText(mContext, ""+throwable, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        // The stats report is sent before the toast, and only on the success path,
                        // not on error or cancel.
                        commitData();
                        Toast.makeText(mContext, "分享成功", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        Toast.makeText(mContext, "取消分享", Toast.LENGTH_LONG).show();
                    }
                }); // 设置分享事件回调
                sina.share(sp);
            }else if(url.equals("http://share/?type=qq")){
                QQ.ShareParams sp = new QQ.ShareParams();
                sp.setTitle(title);
                sp.setTitleUrl(mUrl); // 标题的超链接
                sp.setImageUrl(mUrl);
                sp.setSiteUrl(mUrl);
                Platform qq = ShareSDK.getPlatform (QQ.NAME);
                qq.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        Toast.makeText(mContext, ""+throwable, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        commitData();
                        Toast.makeText(mContext, "分享成功", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        Toast.makeText(mContext, "取消分享", Toast.LENGTH_LONG).show();
                    }
                }); // 设置分享事件回调
// 执行图文分享
                qq.share(sp);
            }else if(url.equals("http://share/?type=qqSpace")){
                QZone.ShareParams sp = new QZone.ShareParams();
                sp.setTitle(title);  //分享标题
                sp.setTitleUrl(mUrl);  //分享网路标题链接URL
                sp.setImageUrl(mUrl);
                sp.setSiteUrl(mUrl);
                Platform qzone = ShareSDK.getPlatform (QZone.NAME);
                qzone.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        Toast.makeText(mContext, ""+throwable, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        commitData();
                        Toast.makeText(mContext, "分享成功", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        Toast.makeText(mContext, "取消分享", Toast.LENGTH_LONG).show();
                    }
                }); // 设置分享事件回调
// 执行图文分享
                qzone.share(sp);
            }else if(url.equals("http://share/?type=weixin")){
                // The WeChat branches use the generic ShareParams with SHARE_WEBPAGE, so the share
                // shows up as a link card that carries title, text and page URL.
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setTitle(title);
                sp.setText(title);
                sp.setUrl(mUrl);
                sp.setImageUrl(mUrl);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                Platform wechat = ShareSDK.getPlatform (Wechat.NAME);
                wechat.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        Toast.makeText(mContext, ""+throwable, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        commitData();
                        Toast.makeText(mContext, "分享成功", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        Toast.makeText(mContext, "取消分享", Toast.LENGTH_LONG).show();
                    }
                }); // 设置分享事件回调
// 执行图文分享
                wechat.share(sp);
                commitData();
            }else if(url.equals("http://share/?type=circleFriends")){
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setTitle(title);
                sp.setText(title);
                sp.setUrl(mUrl);
                sp.setImageUrl(mUrl);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                // This lookup passes the context, while the other branches use the context-free
                // getPlatform overload.
                Platform circleOfFriends = ShareSDK.getPlatform (mContext,WechatMoments.NAME);
                circleOfFriends.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        Toast.makeText(mContext, ""+throwable.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        commitData();
                        Toast.makeText(mContext, "分享成功", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        Toast.makeText(mContext, "取消分享", Toast.LENGTH_LONG).show();
                    }
                }); // 设置分享事件回调
                circleOfFriends.share(sp);
                commitData();
            }
        }
        // Returning true tells the WebView the app handled the URL, so no navigation the page
        // starts is ever loaded, including ordinary links that match no branch.
        return true;
    }
    /**
     * Created on the thread that builds this object and bound to its looper, so messages posted
     * from share callbacks on other threads show their toasts on that thread; what 1, 2 and 3 map
     * to success, failure and cancel.
     */
    private Handler mhandler=new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                Toast.makeText(mContext, "分享成功", Toast.LENGTH_LONG).show();
            }else if(msg.what==2){
                Toast.makeText(mContext, "分享失败", Toast.LENGTH_LONG).show();
            }else if(msg.what==3){
                Toast.makeText(mContext, "取消分享", Toast.LENGTH_LONG).show();
            }
        }
    };
    /**
     * The listener turns every outcome into a Message for mhandler instead of calling Toast
     * directly, so the toast runs on the thread mhandler belongs to.
     */
    private void weixinpengyouquan(){
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("我是分享标题");
        sp.setText("我是分享文本内容");
        sp.setUrl("http://mob.com");
        sp.setImageUrl(" https://ss2.baidu.com/6ONYsjip0QIZ8tyhnq/it/u=3956038193,2397454070&fm=58&s=0614EE22C7E05D030C5498D40000C0B3");
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform weixinpengyouquan = ShareSDK.getPlatform (mContext,WechatMoments.NAME);
        weixinpengyouquan.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Message msg= new Message();
                msg.what=1;
                msg.obj=platform;
                mhandler.sendMessage(msg);
            }
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Message msg= new Message();
                msg.what=2;
                msg.obj=platform;
                mhandler.sendMessage(msg);
            }
            @Override
            public void onCancel(Platform platform, int i) {
                Message msg= new Message();
                msg.what=3;
                msg.obj=platform;
                mhandler.sendMessage(msg);
            }});
        weixinpengyouquan.share(sp);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        Log.d(TAG, "--->onPageStarted--->");
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        Log.d(TAG, "--->onPageFinished--->");
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
    /**
     * Stored id and token fall back to 1111 when the user preferences hold none; action 1029,
     * company 1 and type ad are fixed.
     */
    private void commitData(){
        Map<String, String> map = new HashMap<>();
        String id = SPUtil.getSPUser(mContext).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(mContext).getString(SPUtil.token, "1111");
        map.put("action", "1029");
        map.put("user_id", id);
        map.put("company_id","1");
        map.put("token", token);
        map.put("type","ad");
        map.put("id",mId);

        // No dialog is passed, so the report runs with no progress UI, and its result ends up in
        // handler under what 1029.
        getData(1029,map,null);
    }
    /**
     * Receives getData outcomes: what 101 marks a failed request, and any other what carries the
     * response body as a String in obj.
     */
    public Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            try {
                if(msg.what==101){
                    return;
                }
                String result = (String) msg.obj;
            } catch (Exception e) {
            }

        };
    };
    /**
     * The timeouts are set on the shared OkHttpUtils instance, so they also apply to every other
     * request made through it.
     */
    public void getData(final int what, Map<String, String> params, final CustomDialog dialog) {
        //可以设置超时时间
        OkHttpUtils.getInstance().setConnectTimeout(30, TimeUnit.SECONDS);
        // 写数据超时时间
        OkHttpUtils.getInstance().setWriteTimeout(60, TimeUnit.SECONDS);
        // 读数据超时时间
        OkHttpUtils.getInstance().setReadTimeout(60, TimeUnit.SECONDS);
        PostFormBuilder builder = OkHttpUtils.post();
        String url="";
        // Added to params before the sign is computed, so the signature covers it; for example
        // 1234567890 ms gives the value 1234567.
        params.put("nonce_str", String.valueOf(System.currentTimeMillis() / 1000));
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The token value is masked in this log, while every other field is printed in plain
            // text.
            System.out.println(entry.getKey() + "--->" + ("token".equals(entry.getKey()) ? "***" : entry.getValue()));
            builder.addParams(entry.getKey(), entry.getValue());
            url+="&"+entry.getKey()+"="+entry.getValue();
        }
        // The sign is computed over all entries including nonce_str, but goes only into the form
        // builder and not into params, so it never signs itself.
        builder.addParams("sign", PayUtil.createSign(params, "YOUR_SIGN_KEY"));
        // Requests always go to Constant.BASE_URL, and the action field in params picks the
        // operation.
        builder.url(Constant.BASE_URL).build().execute(new StringCallback() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                Log.i("huikebao", "mallFrag---------onBefore----");
                // The dialog is optional; callers such as commitData pass null and run with no
                // progress UI.
                if (dialog != null) {
                    dialog.show();
                }
            }

            @Override
            public void onResponse(String response) {
                Log.i("huikebao", "mallFrag---------onResponse----");
                if (dialog != null) {
                    dialog.dismiss();
                }
                Message msg = new Message();
                // The caller's what is passed through as the message code, so callers must not use
                // 101, or a success would look like a failure in handler.
                msg.what = what;
                msg.obj = response;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Call call, Exception e) {
                Log.i("huikebao", "mallFrag---------onError----");
                if (dialog != null) {
                    dialog.dismiss();
                }
                Log.i("huikebao", what+"接口:"+e.getMessage());
                // Failure sends only code 101 with no body or request id, so handler cannot tell
                // which request failed.
                handler.sendEmptyMessage(101);
            }
        });
    }
}
