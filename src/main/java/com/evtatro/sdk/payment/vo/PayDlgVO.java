/*
 * Serializable dialog content that PayDlgActivity gets from the Intent extra "dlg". cancel
 * defaults to true, so outside taps and Back close the dialog; setCancel(false) leaves the confirm
 * button as the only way out.
 */
package com.evtatro.sdk.payment.vo;

import java.io.Serializable;

public class PayDlgVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String msg;
    private String confirmText;
    private boolean cancel = true;

    public PayDlgVO(String title, String msg, String confirmText) {
        this.title = title;
        this.msg = msg;
        this.confirmText = confirmText;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
