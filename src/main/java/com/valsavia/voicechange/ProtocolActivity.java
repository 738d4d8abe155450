/*
 * Shows the user agreement or the privacy policy from HTML bundled in the app assets inside a
 * WebView, under a title bar whose left button goes back. startActivity passes the page type as an
 * intent extra, and onCreate sets the layout before initView reads it. JavaScript is enabled, and
 * a JsInterface object is exposed to page scripts so they can read the app name and a value taken
 * from the app metadata.
 */
package com.valsavia.voicechange;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.blankj.utilcode.util.AppUtils;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.normedex.sdk.ui.BaseAppCompatActivity;
import com.valsavia.util.PublicUtil;

/**
 * 协议页面
 */
public class ProtocolActivity extends BaseAppCompatActivity {

    private WebView mWebView;
    private TitleBar titleBar;
    private int type;

    /**
     * A type of 0 shows the user agreement and 1 the privacy policy. Any other value leaves the
     * title unset and the page blank.
     */
    public static void startActivity(Context context, int type) {
        Intent intent = new Intent(context, ProtocolActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_protocol);

        hideActionBar();

        initView();
    }

    protected void initView() {

        // A missing extra defaults to 0, so a launch that skips startActivity shows the user
        // agreement.
        type = getIntent().getIntExtra("type", 0);
        mWebView = findViewById(R.id.mWebView);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View view) {
                onBackPressed();
            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onRightClick(View view) {

            }
        });

        WebSettings settings = mWebView.getSettings();

        // The interface is registered before either page is loaded, because a WebView exposes
        // injected objects only to pages loaded after registration. Scripts reach it as the global
        // "DuanZiObject".
        mWebView.addJavascriptInterface(new JsInterface(context, AppUtils.getAppName(), PublicUtil.metadata("CUSTOMER_SERVICE_QQ")),
                "DuanZiObject");//添加JS监听 这样html就能调用客户端
        // 单列布局，使内容适应屏幕宽度。
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 是否可以扩大视图，使其符合WebView上的内容。
        settings.setLoadWithOverviewMode(true);
        // 是否启用数据库。
        settings.setDatabaseEnabled(true);
        // 启用或禁用地理定位
        settings.setGeolocationEnabled(true);
        // 启用JavaScript。
        settings.setJavaScriptEnabled(true);
        // 设置为true时，告诉DOM存储APIs有一个合理的总额存储可用。
        settings.setDomStorageEnabled(true);


        // For example, startActivity(context, 1) skips this branch, sets the title to 隐私政策 and
        // loads privacy_policy.html.
        if (type == 0) {
            titleBar.setTitle("用户协议");
            mWebView.loadUrl("file:///android_asset/user_agreement.html");
        } else if (type == 1) {
            titleBar.setTitle("隐私政策");
            mWebView.loadUrl("file:///android_asset/privacy_policy.html");
        }
    }

    public static class JsInterface {
        private Context mContext;
        private String appName;
        private String qq;

        public JsInterface(Context context, String appName, String qq) {
            this.mContext = context;
            this.appName = appName;
            this.qq = qq;
        }

        @JavascriptInterface
        public String getAppName() {
            return appName;
        }

        /**
         * Returns the value read from the CUSTOMER_SERVICE_QQ metadata entry when the activity was
         * set up.
         */
        @JavascriptInterface
        public String getKeFuQQ() {
            return qq;
        }


    }
}
