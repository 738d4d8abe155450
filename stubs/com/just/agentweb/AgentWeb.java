/* Stand-in for AgentWeb (not on Maven Central): builds a WebView (JavaScript on) in the given parent and loads the URL. */
package com.just.agentweb;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Wraps one WebView, built with JavaScript enabled inside a FrameLayout that is added to the given
 * parent, and passes back navigation and the pause, resume and destroy calls straight to that
 * WebView.
 */
public class AgentWeb {
    private final WebView webView;
    private final WebLifeCycle lifeCycle = new WebLifeCycle();

    private AgentWeb(WebView webView) {
        this.webView = webView;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** Back steps back in the web history when there is one. */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    public boolean back() {
        if (!webView.canGoBack()) return false;
        webView.goBack();
        return true;
    }

    public WebLifeCycle getWebLifeCycle() {
        return lifeCycle;
    }

    public class WebLifeCycle {
        public void onPause() {
            webView.onPause();
        }

        public void onResume() {
            webView.onResume();
        }

        public void onDestroy() {
            webView.stopLoading();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
    }

    public static class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams lp;
        private boolean indicator;
        private WebChromeClient chromeClient;
        private WebViewClient viewClient;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams lp) {
            this.parent = parent;
            this.lp = lp;
            return this;
        }

        public Builder useDefaultIndicator() {
            indicator = true;
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient client) {
            chromeClient = client;
            return this;
        }

        public Builder setWebViewClient(WebViewClient client) {
            viewClient = client;
            return this;
        }

        /**
         * In this stub createAgentWeb and ready do nothing, and the WebView is only built in go;
         * in AgentWeb, createAgentWeb already builds it.
         */
        public Builder createAgentWeb() {
            return this;
        }

        public Builder ready() {
            return this;
        }

        /** The default indicator is a thin progress bar over the page, fed by the chrome client, which passes progress and title on. */
        public AgentWeb go(String url) {
            FrameLayout box = new FrameLayout(activity);
            WebView web = new WebView(activity);
            web.getSettings().setJavaScriptEnabled(true);
            web.setWebViewClient(viewClient != null ? viewClient : new WebViewClient());
            box.addView(web, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            if (indicator) {
                final ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
                box.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (3 * activity.getResources().getDisplayMetrics().density)));
                final WebChromeClient user = chromeClient;
                web.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        bar.setProgress(newProgress);
                        bar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                        if (user != null) user.onProgressChanged(view, newProgress);
                    }

                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        if (user != null) user.onReceivedTitle(view, title);
                    }
                });
            } else if (chromeClient != null) {
                web.setWebChromeClient(chromeClient);
            }
            parent.addView(box, lp);
            web.loadUrl(url);
            return new AgentWeb(web);
        }
    }
}
