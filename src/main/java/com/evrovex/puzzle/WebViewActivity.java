package com.evrovex.puzzle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

import app.editor.util.UriPathResolver;

import java.io.File;

public class WebViewActivity extends BaseActivity {
    public FrameLayout backButtonContainer;
    public TextView titleView;
    public WebView webView;

    public String url = "";
    public String title = "";
    public ValueCallback filePathCallback;

    public static void start(Context context, String url, String title){
        Intent intent = new Intent(context, WebViewActivity.class);
        // The URL travels under KEY_PRODUCT_URL, which is the key onCreate reads back.
        intent.putExtra("KEY_PRODUCT_URL", url);
        intent.putExtra("KEY_TITLE", title);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so url and title are set before view setup; a missing extra
        // yields null.
        this.url = getIntent().getStringExtra("KEY_PRODUCT_URL");
        this.title = getIntent().getStringExtra("KEY_TITLE");
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void initViews() {
        super.initViews();

        backButtonContainer = findViewById(R.id.flBack);
        titleView = findViewById(R.id.tvTitleName);
        webView = findViewById(R.id.webView);
        // The title is set after the view lookup, and setupWebView then starts the load.
        titleView.setText(title);
        setupWebView();
    }

    @Override
    public void initListeners() {
        super.initListeners();

        backButtonContainer.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view){
        onBackPressed();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void setupWebView(){
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // 不跳转到浏览器
        WebViewClient webviewClient = new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view, url);
                // A null URL is left to the WebView's default handling.
                if (url == null) return false;
                try {
                    // Opened through ACTION_VIEW in an external app. If no app handles the scheme,
                    // the thrown exception is caught and false is returned.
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
                // Every other URL is loaded in place, so navigation never leaves this screen for a
                // browser.
                return true;
            }
        };
        webView.setWebViewClient(webviewClient);

        webView.setWebChromeClient(new WebViewFileChooserClient());
        // Plain GET of the URL given to start, issued after both clients are installed so the
        // first load already goes through them.
        webView.loadUrl(url);
    }

    @SuppressLint("NewApi")
    public class WebViewFileChooserClient extends WebChromeClient{
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // A callback still waiting from an earlier picker is answered with null before being
            // replaced.
            if (WebViewActivity.this.filePathCallback != null) {
                WebViewActivity.this.filePathCallback.onReceiveValue(null);
            }
            WebViewActivity.this.filePathCallback = filePathCallback;

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            String type = fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0
                    ? fileChooserParams.getAcceptTypes()[0]
                    : "*/*";
            intent.setType(type);
            // Request code 1 ties this chooser to the case 1 branch of onActivityResult.
            startActivityForResult(Intent.createChooser(intent, "File Chooser"), 1);
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case 1:{
                // With no callback pending, the result is dropped.
                if (filePathCallback == null) {
                    return;
                }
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
                // Cleared after answering, so the next chooser starts with no pending callback.
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    }
}
