/*
 * Shows a small floating icon that trades places with the floating menu. init registers the window
 * under FloatUtils.FLOAT_BALL only if none exists, sizes and places it with
 * FloatPoint.getDefPoint, then asks FloatUtils to show it. Tapping the icon hides it and shows the
 * menu window, building that window first if needed. The view-state listener clamps each drag
 * position through FloatPoint.getValidPoint and hides the ball when floating is switched off or
 * the menu is already visible.
 */
package com.zenrovel.floatwindow.util;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.bsqrj.numfirst.R;
import com.zenrovel.floatwindow.FloatWindow;
import com.zenrovel.floatwindow.IFloatWindow;
import com.zenrovel.floatwindow.ViewStateListener;
import com.squareup.picasso.Picasso;

public class FloatBall {

    private final String TAG = FloatUtils.class.getSimpleName();
    private static FloatBall sFloatBall = null;

    private FloatBall() {
    }

    /**
     * Lazily creates the shared instance on the first call and returns that same object
     * afterwards.
     */
    public static FloatBall getInstance() {
        if (sFloatBall == null) {
            sFloatBall = new FloatBall();
        }
        return sFloatBall;
    }

    /**
     * Hands every move to FloatPoint so the ball stays in its allowed area, and vetoes a show that
     * would overlap an open menu.
     */
    private ViewStateListener mViewStateBall = new IFloat.IViewState() {

        @Override
        public void onPositionUpdate(int x, int y, String tag, Object extra) {
            IFloatWindow ballWindow = FloatWindow.get(FloatUtils.FLOAT_BALL);
            if (ballWindow != null) {
                FloatPoint validPoint = FloatPoint.getValidPoint(ballWindow, FloatUtils.FLOAT_BALL, x, y);
                ballWindow.updateX(validPoint.x);
                ballWindow.updateY(validPoint.y);
            }
        }

        @Override
        public void onShow(String tag, Object extra) {
            try {
                // When floating is disabled the window is hidden again right after it appears.
                if (!FloatUtils.isOpenFloat()) {
                    FloatWindow.get(FloatUtils.FLOAT_BALL).hide();
                    return;
                }
                IFloatWindow menuWindow = FloatWindow.get(FloatUtils.FLOAT_MENU);
                if (menuWindow != null && menuWindow.isShowing()) {
                    FloatWindow.get(FloatUtils.FLOAT_BALL).hide();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds the window at most once per tag, but the show call at the end runs on every call, so
     * calling init again just re-shows the existing ball.
     */
    public void init(Context context) {
        if (context == null) {
            return;
        }

        IFloatWindow ballWindow = FloatWindow.get(FloatUtils.FLOAT_BALL);
        if (ballWindow == null) {
            View ballView = getBallView(context);
            FloatPoint floatPoint = FloatPoint.getDefPoint(context, FloatUtils.FLOAT_BALL);
            FloatWindow.with(context).setView(ballView)
                    .setWidth(floatPoint.w)
                    .setHeight(floatPoint.h)
                    .setX(floatPoint.x)
                    .setY(floatPoint.y)
                    .setMoveType(2, 0, 0)
                    .setViewStateListener(mViewStateBall)
                    .setDesktopShow(true)
                    .setTag(FloatUtils.FLOAT_BALL)
                    .build();
        }
        FloatUtils.show(FloatUtils.FLOAT_BALL);
    }


    public View getBallView(Context context) {
        ImageView iv = new ImageView(context);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Elevation exists only from API 21, hence the version check.
                iv.setElevation(4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // If Picasso throws, memory is reclaimed and the same drawable is set directly, so the
            // icon still gets an image.
            Picasso.get().load(R.drawable.float_ball_icon).into(iv);
        } catch (Exception e) {
            System.gc();
            iv.setImageResource(R.drawable.float_ball_icon);
            e.printStackTrace();
        }

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatWindow.get(FloatUtils.FLOAT_BALL).hide();
                // The menu is created lazily on the first tap; the show call after this relies on
                // initFloatMenu having registered a window under FLOAT_MENU.
                if (FloatWindow.get(FloatUtils.FLOAT_MENU) == null) {
                    FloatUtils.initFloatMenu(context);
                }
                FloatWindow.get(FloatUtils.FLOAT_MENU).show();
            }
        });
        return iv;
    }

}
