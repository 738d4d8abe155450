/*
 * Shows one web page in a WebView that fills the screen; startWithURL puts the title and URL into
 * Intent extras, and onCreate reads them back.
 */
package android.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.normedex.sdk.ui.BaseAppCompatActivity;

/**
 * In-app web page with a title; Up closes it.
 */
public class WebHtmlUI extends BaseAppCompatActivity {

    public static void startWithURL(Activity act, String title, String url) {
        Intent intent = new Intent(act, WebHtmlUI.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        setDisplayHomeAsUpEnabled(true);
        setTitle(getIntent().getStringExtra("title"));
        // A plain WebViewClient keeps links that the page follows inside this WebView instead of
        // handing them to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
