package com.evtatro.sdk.payment;

/**
 * Callback of PayDlgActivity; sure() runs on the main thread after the confirm button.
 */
public class IPayDlgDefCallback {
    public void sure() {
    }
}
