package com.zenrovel.floatwindow;

import android.view.View;

public interface IFloatWindow {

    void show();

    void hide();

    boolean isShowing();

    void updateX(int x);

    void updateY(int y);

    View getView();
}
