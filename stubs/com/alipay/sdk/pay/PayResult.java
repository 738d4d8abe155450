/* Stand-in for the Alipay wrapper's PayResult: the raw "result" text Alipay returns (empty when nothing was paid). */
package com.alipay.sdk.pay;

public class PayResult {
    private final String result;

    PayResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
