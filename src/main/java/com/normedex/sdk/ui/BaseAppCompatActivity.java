/*
 * Base activity for the app's screens. It keeps itself as a Context field, offers small action-bar
 * and window helpers, and closes the screen when the action bar's home arrow is tapped.
 */
package com.normedex.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

public class BaseAppCompatActivity extends AppCompatActivity {

    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so subclasses can use context from their own onCreate onward;
        // it is null before that.
        context = this;
    }

    /**
     * null once the activity is destroyed, so late async callbacks can tell.
     */
    public Activity getActivity() {
        return isDestroyed() ? null : this;
    }

    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        ActionBar bar = getSupportActionBar();
        if (bar != null) bar.setDisplayHomeAsUpEnabled(enabled);
    }

    /**
     * Call before setContentView.
     */
    public void setFullScreen() {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void hideActionBar() {
        ActionBar bar = getSupportActionBar();
        if (bar != null) bar.hide();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pairs with setDisplayHomeAsUpEnabled(true): the up arrow finishes this screen instead of
        // navigating to a declared parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
