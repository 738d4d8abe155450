/* Plain stand-in for the GDT ad SDK (no ad network): ads that can ask before an app download. */
package com.qq.e.comm.compliance;

public interface ApkDownloadComplianceInterface {
    void setDownloadConfirmListener(DownloadConfirmListener l);
}
