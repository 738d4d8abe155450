package com.normedex.sdk.ui;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

public class BaseFragmentV4 extends Fragment {

    /**
     * Runs r on the main thread, unless the fragment has been detached or its view destroyed by
     * then.
     */
    public void runOnUiThread(final Runnable r) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && getView() != null) r.run();
            }
        });
    }
}
