package com.evtatro.sdk.payment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.normedex.sdk.ui.BaseAppCompatActivity;

/**
 * Activity base with a main-thread handler: postUIMessage may be called from any thread,
 * processUIMessage always runs on the main thread.
 */
public class BaseHandlerACActivity extends BaseAppCompatActivity {

    protected Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            processUIMessage(msg);
        }
    };

    public void postUIMessage(int what) {
        postUIMessage(what, null);
    }

    public void postUIMessage(int what, Object obj) {
        uiHandler.obtainMessage(what, obj).sendToTarget();
    }

    public void processUIMessage(Message msg) {
    }

    @Override
    protected void onDestroy() {
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
