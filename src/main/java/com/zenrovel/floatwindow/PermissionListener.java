package com.zenrovel.floatwindow;

public interface PermissionListener {

    void onSuccess();

    void onFail();
}
