/* Plain stand-in for the GDT ad SDK (no ad network): asked before an ad starts an app download. */
package com.qq.e.comm.compliance;

import android.app.Activity;

public interface DownloadConfirmListener {
    void onDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadConfirmCallBack callBack);
}
