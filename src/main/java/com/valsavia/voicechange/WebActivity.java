/*
 * Shows a web page in an AgentWeb view and decides whether back and home navigate inside the page
 * or leave the activity. The URL comes from the "url" extra or falls back to a default, and the
 * WebViewClient keeps curUrl set to the latest page started or finished. Back and home are handed
 * to AgentWeb only while curUrl differs from the starting URL, ignoring case. A static
 * isAutoFinish flag, set by some start overloads, makes the next instance finish on its first
 * pause and is then cleared.
 */
package com.valsavia.voicechange;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bd.utils.BdSspWeb;
import com.just.agentweb.AgentWeb;
import com.normedex.sdk.ui.BaseAppCompatActivity;
import com.normedex.sdk.utils.StringUtils;

public class WebActivity extends BaseAppCompatActivity {
    /**
     * Default address, replaced in init by a non-blank "url" extra; it also serves as the start
     * page that curUrl is compared against.
     */
    String url = BdSspWeb.sppd;
    /**
     * Set in init and then on every page start and finish, so redirects and in-page navigations
     * update it.
     */
    String curUrl;
    AgentWeb mAgentWeb;
    /**
     * Static, so it is shared by every instance. Only the overloads with a boolean write it; the
     * others leave whatever value it already holds.
     */
    static boolean isAutoFinish;
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Defers to the default, which lets the WebView load the new URL itself.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            curUrl = url;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            curUrl = url;
        }
    };


    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress is only logged here; the visible bar comes from useDefaultIndicator.
            Log.i("MSG", newProgress + ">>>");
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

        }
    };

    /**
     * startActivity returns before the new activity runs, so the flag written after it is already
     * set when that activity first pauses.
     */
    public static void start(Activity con, String url, boolean isAutoFinish) {
        Intent it = new Intent(con, WebActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra("url", url);
        con.startActivity(it);
        WebActivity.isAutoFinish = isAutoFinish;
    }

    public static void start(Activity con, String url, String title, boolean isAutoFinish) {
        Intent it = new Intent(con, WebActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra("url", url);
        it.putExtra("title", title);
        con.startActivity(it);
        WebActivity.isAutoFinish = isAutoFinish;
    }

    public static void start(Activity con, String url) {
        Intent it = new Intent(con, WebActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra("url", url);
        con.startActivity(it);
    }

    public static void start(Activity con, String url, String title) {
        Intent it = new Intent(con, WebActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra("url", url);
        it.putExtra("title", title);
        con.startActivity(it);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xmta_online_web_ui);
        init();
    }

    private void init() {
        // This local shadows the field; only this.url is updated, and only when isNullStr rejects
        // the extra.
        String url = getIntent().getStringExtra("url");
        if (!StringUtils.isNullStr(url))
            this.url = url;
        String title = getIntent().getStringExtra("title");
        if (!StringUtils.isNullStr(title))
            setTitle(title);

        setDisplayHomeAsUpEnabled(true);
        FrameLayout flwv = findViewById(R.id.flwv);
        // Loading starts as soon as go is called, with both clients above attached, so curUrl is
        // overwritten by the callbacks once pages begin to load.
        mAgentWeb = AgentWeb.with(getActivity())//传入Activity or Fragment
                .setAgentWebParent(flwv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件 ，如果父控件为 RelativeLayout ， 那么第二参数需要传入 RelativeLayout.LayoutParams ,第一个参数和第二个参数应该对应。
                .useDefaultIndicator()// 使用默认进度条
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .createAgentWeb()
                .ready()
                .go(this.url);
        // Seeds curUrl so that before any page callback the activity counts as being on its start
        // page.
        this.curUrl = this.url;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (!StringUtils.equalsIgnoreCase(curUrl, url)) {
            if (mAgentWeb != null && mAgentWeb.handleKeyEvent(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        if (mAgentWeb != null) {
            // The web view is paused before the activity itself, and resumed before it in
            // onResume.
            mAgentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
        // Finishes on the first pause after an auto-finish start, then clears the flag so later
        // instances stay open.
        if (isAutoFinish) {
            finish();
            isAutoFinish = false;
        }
    }

    @Override
    public void onResume() {

        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {

        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
        // Clearing the flag on destroy stops a value set for this instance from finishing the next
        // one.
        isAutoFinish = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        // Returns true regardless of the superclass result, so the options menu is always shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // On the start page home closes the activity. Elsewhere it tries web history first and
            // falls through to the superclass only when AgentWeb cannot go back.
            if (StringUtils.equalsIgnoreCase(curUrl, url)) {
                finish();
            } else {
                if (mAgentWeb != null)
                    if (mAgentWeb.back()) {

                        return true;
                    }
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
