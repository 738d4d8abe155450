package com.evtatro.sdk.payment;

import com.evtatro.sdk.payment.vo.UserLoginVO;
import com.evtatro.sdk.payment.vo.ViPConfigVO;

/**
 * Replaces the default Alipay flow of PayVipActivity; sdkExtraParam is the PayVipActivity.
 */
public interface IPayCallback {
    void onPay(String subject, String total_amount, String deadtime, ViPConfigVO.ViPItem mCurItem, UserLoginVO user, Object sdkExtraParam);
}
