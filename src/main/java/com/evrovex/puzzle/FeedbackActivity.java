package com.evrovex.puzzle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrovex.puzzle.R;

import base.BaseActivity;

import app.editor.util.AppInfoHelper;
import app.editor.util.UriPathResolver;

import java.io.File;

public class FeedbackActivity extends BaseActivity {
    public FrameLayout backButtonContainer;
    public TextView titleView;
    public WebView webView;

    /**
     * onCreate overwrites these defaults, and writes null whenever the matching extra is absent.
     */
    public String productUrl = "";
    public String title = "";
    public String userId = "";
    /**
     * Pending answer for the page's file picker. It is non-null only between onShowFileChooser and
     * the matching result, and is cleared once answered.
     */
    public ValueCallback filePathCallback;

    public static void start(Context context, String productUrl, String title, String userId){
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra("KEY_PRODUCT_URL", productUrl);
        intent.putExtra("KEY_TITLE", title);
        intent.putExtra("KEY_USER_ID", userId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so the fields already hold them for any view
        // setup the base class runs during its onCreate.
        this.productUrl = getIntent().getStringExtra("KEY_PRODUCT_URL");
        this.title = getIntent().getStringExtra("KEY_TITLE");
        this.userId = getIntent().getStringExtra("KEY_USER_ID");
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initViews() {
        super.initViews();

        backButtonContainer = findViewById(R.id.flBack);
        titleView = findViewById(R.id.tvTitleName);
        webView = findViewById(R.id.webView);
        setupWebView();
    }

    @Override
    public void initListeners() {
        super.initListeners();

        // The back button in the title bar acts like the system back key.
        backButtonContainer.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view){
        onBackPressed();
    }

    /**
     * Joins brand and model with one space; for example, brand "acme" and model "X1" give "acme
     * X1".
     */
    public final String getDeviceModel() {
        //Description:Get the model of the device.
        String model = Build.BRAND + " " + Build.MODEL;
        if (TextUtils.isEmpty(model))
            model = "Unknown";
        return model;
    }

    public final void setupWebView(){
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // 不跳转到浏览器
        WebViewClient webviewClient = new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view, url);
                // A null URL is left to the WebView's own handling.
                if (url == null) return false;
                try {
                    // The URL is opened through ACTION_VIEW in whichever app handles the scheme.
                    // If no such app is installed, startActivity throws and the catch returns
                    // false instead of crashing.
                    if(url.startsWith("weixin://")) { //如果是微信Url Scheme
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        view.getContext().startActivity(intent);
                        return true;
                    }
                } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP)
                    return false;
                }
                //处理http和https开头的url
                view.loadUrl(url);
                // Any other URL loads in this same WebView, and returning true keeps it from going
                // to an external browser.
                return true;
            }
        };
        webView.setWebViewClient(webviewClient);

        webView.setWebChromeClient(new FeedbackFileChooserClient());

        String deviceModel = getDeviceModel();
        String osVersion = android.os.Build.VERSION.RELEASE; // 操作系统版本
        // For example, "acme X1" and release "13" give "acme X1 13".
        String clientInfo = deviceModel + " " + osVersion;
        String os = "Android"; // 操作系统名称
        String clientVersion = AppInfoHelper.instance.getVersionName(this); // 获取当前App版本号

        String avatar_url ="https://txc.qq.com/static/desktop/img/products/def-product-logo.png";
        // At most the first 5 characters of the user id; throws if userId is null.
        String username = "游客_"+userId.substring(0, Math.min(5, userId.length()));
        // For example, userId "abcdefgh" gives the nickname "游客_abcde" while openid carries the
        // full "abcdefgh"; a userId of "ab" gives "游客_ab".
        String param = "nickname="+username+"&avatar="+avatar_url+"&openid="+this.userId;
        param += "&clientInfo="+clientInfo+"&os="+os+"&osVersion="+osVersion+"&clientVersion="+clientVersion;
        // The page is requested with POST: the query string is sent as the body in the default
        // charset, not appended to productUrl.
        webView.postUrl(productUrl, param.getBytes());
    }

    @SuppressLint("NewApi")
    public class FeedbackFileChooserClient extends WebChromeClient{
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // A request still waiting from an earlier picker is answered with null first, so the
            // WebView is never left holding an unanswered callback once a new one replaces it.
            if (FeedbackActivity.this.filePathCallback != null) {
                FeedbackActivity.this.filePathCallback.onReceiveValue(null);
            }
            FeedbackActivity.this.filePathCallback = filePathCallback;

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            String type = fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0
                    && !TextUtils.isEmpty(fileChooserParams.getAcceptTypes()[0])
                    ? fileChooserParams.getAcceptTypes()[0]
                    : "*/*";
            intent.setType(type);
            // Request code 1 is the value onActivityResult switches on to route the pick back to
            // filePathCallback.
            startActivityForResult(Intent.createChooser(intent, "File Chooser"), 1);
            // Returning true tells the WebView that this client now owns the callback and will
            // call it.
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case 1:{
                // A result that arrives with no pending callback is ignored.
                if (filePathCallback == null) {
                    return;
                }
                // A cancelled pick or missing data yields null and falls through to the null
                // answer below.
                Uri uri = intent != null && resultCode == RESULT_OK ? intent.getData() : null;
                if (uri != null) {
                    String localFilePath = UriPathResolver.getPath(this, uri);
                    if (!TextUtils.isEmpty(localFilePath)) {
                        Uri localUri = Uri.fromFile(new File(localFilePath));
                        filePathCallback.onReceiveValue(new Uri[]{localUri});
                        filePathCallback = null;
                        return;
                    }
                }
                // Each path clears filePathCallback after answering, so a callback is answered
                // only once.
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    }
}
