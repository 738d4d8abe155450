/*
 * Caches the payment switch and VIP flags from LocalCache, reading them in onCreate and again on
 * every onResume. Subclasses therefore see values that changed while they were in the background.
 */
package com.valsavia.voicechange;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.normedex.sdk.ui.BaseAppCompatActivity;
import com.valsavia.voicechange.db.LocalCache;

@SuppressLint("Registered")
public class BaseBActivity extends BaseAppCompatActivity {

    boolean mHasPay;
    boolean mIsUnlockViP;
    boolean mIsViP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onRefreshData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onRefreshData();
    }

    public void onRefreshData() {
        mHasPay = LocalCache.isPaySwitch();
        mIsViP = LocalCache.isVIP(getActivity());
        mIsUnlockViP = LocalCache.isUnlockViP(getActivity());
    }
}
