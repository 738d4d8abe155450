/* Billing stand-in for the vendor's Alipay wrapper: there is no Alipay app here, so every payment ends unpaid (code 6001, cancelled).
   resultCode is package-private for tests in com.alipay.sdk.pay only; nothing in the app changes it. */
package com.alipay.sdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MainPay {
    static int resultCode = 6001;
    private final PayListener listener;

    public interface PayListener {
        void onPayResult(int resultCode, PayResult payResult);
    }

    public MainPay(String xmbAppId, String alipayAppId, Activity activity, PayListener listener) {
        this.listener = listener;
    }

    /** Reports the result later on the main thread, as the Alipay app would after returning. */
    public void newPay(String combinedId, String subject, String body, String totalAmount, String deadtime,
                       String userContact, String userId) {
        final int code = resultCode;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPayResult(code, new PayResult(""));
            }
        });
    }
}
