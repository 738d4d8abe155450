/*
 * Holds a window's position and size and computes where the ball and menu windows may sit.
 * getDefPoint gives the starting geometry used when FloatBall and FloatMenu build their windows.
 * getValidPoint is called from their drag listeners to clamp each move with a tag-specific rule.
 * configAllDefLocation moves whichever windows are showing back to their default spots.
 */
package com.zenrovel.floatwindow.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.zenrovel.floatwindow.FloatWindow;
import com.zenrovel.floatwindow.IFloatWindow;

@SuppressLint("DefaultLocale")
public class FloatPoint {
    private static final String TAG = "FloatPoint";
    public int x = 0;
    public int y = 0;
    public int w = 0;
    public int h = 0;
    public static final int BALL_MAX_WIDTH = 800;
    public static final int BALL_MIN_WIDTH = 150;

    public FloatPoint() {

    }

    public FloatPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public FloatPoint(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    /**
     * Returns an all-zero point when the window is null or the tag is neither ball nor menu; the
     * bounds come from FloatUtils' valid area and the view's current measured size.
     */
    public static FloatPoint getValidPoint(IFloatWindow window, String tag, int x, int y) {
        FloatPoint validPoint = new FloatPoint();

        if (window == null) {
            return validPoint;
        }

        Context context = window.getView().getContext();
        int validHeight = FloatUtils.getValidHeight(context);
        int validWidth = FloatUtils.getValidWidth(context);

        int nowWidth = window.getView().getWidth();
        int nowHeight = window.getView().getHeight();

        if (FloatUtils.FLOAT_BALL.equals(tag)) {
            validPoint = getValidBallPoint(x, y, nowWidth, nowHeight, validWidth, validHeight);
        } else if (FloatUtils.FLOAT_MENU.equals(tag)) {
            validPoint = getValidMenuPoint(x, y, nowWidth, nowHeight, validWidth, validHeight);
        }

        LogUtils.dTag(TAG, String.format("%s:[%s/%s,%s/%s],(%d,%d)",
                tag, nowWidth, validWidth, nowHeight, validHeight, x, y));

        return validPoint;
    }

    /**
     * For the ball, the side is one seventh of the shorter valid side, docked to the right edge
     * and centred vertically: with a 1080×1920 area, w = h = 154, x = 926 and y = 883. The menu is
     * half the shorter screen side wide and a third of the longer one high, centred in the valid
     * area: on a 1080×1920 screen with the same area, w = 540, h = 640, x = 270 and y = 640. An
     * unknown tag returns a zero point, and the log then shows -1 values.
     */
    public static FloatPoint getDefPoint(Context context, String tag) {
        FloatPoint defPoint = new FloatPoint();
        if (context == null) {
            return defPoint;
        }

        int validHeight = FloatUtils.getValidHeight(context);
        int validWidth = FloatUtils.getValidWidth(context);

        int w = -1;
        int h = -1;
        int x = -1;
        int y = -1;

        if (FloatUtils.FLOAT_BALL.equals(tag)) {
            w = Math.min(validWidth, validHeight) / 7;
            h = w;

            x = validWidth - w;
            y = (validHeight - h) / 2;

            defPoint = new FloatPoint(x, y, w, h);
        } else if (FloatUtils.FLOAT_MENU.equals(tag)) {
            x = ScreenUtils.getScreenWidth();
            y = ScreenUtils.getScreenHeight();

            w = Math.min(x, y) / 2;
            h = Math.max(x, y) / 3;

            x = (validWidth - w) / 2;
            y = (validHeight - h) / 2;

            defPoint = new FloatPoint(x, y, w, h);
        }
        LogUtils.dTag(TAG, String.format("%s:[%s/%s,%s/%s],(%d,%d)",
                tag, w, validWidth, h, validHeight, x, y));
        return defPoint;
    }

    /**
     * Only windows that are showing are moved, and only x and y are changed; the size stays as it
     * is.
     */
    public static void configDefLocation(Context context, String tag) {
        IFloatWindow window = FloatWindow.get(tag);
        if (window != null && window.isShowing()) {
            FloatPoint defPoint = FloatPoint.getDefPoint(context, tag);
            if (defPoint != null) {
                window.updateX(defPoint.x);
                window.updateY(defPoint.y);
            }
        }
    }

    public static void configAllDefLocation(Context context) {
        String[] tags = new String[]{FloatUtils.FLOAT_BALL, FloatUtils.FLOAT_MENU};
        for (String tag : tags) {
            configDefLocation(context, tag);
        }
    }

    /**
     * The ball may hang half its width past either side edge and half its height past the bottom,
     * but never above the top. For example, with w = 154 and a valid width of 1080, x is clamped
     * to the range -77 to 1003, so x = 1100 becomes 1003.
     */
    public static FloatPoint getValidBallPoint(int x, int y, int nowWidth, int nowHeight, int validWidth, int validHeight) {
        int maxX = validWidth - nowWidth / 2;
        int minX = -nowWidth / 2;

        if (x < minX) {
            x = minX;
        } else if (x > maxX) {
            x = maxX;
        }

        int maxY = validHeight - nowHeight / 2;
        int minY = 0;
        if (y < minY) {
            y = minY;
        } else if (y > maxY) {
            y = maxY;
        }
        return new FloatPoint(x, y, nowWidth, nowHeight);
    }

    /**
     * The menu must stay fully inside the valid area. If the menu is wider than the area, maxX is
     * negative, so a negative x becomes 0 and a positive x becomes maxX; the y axis works the same
     * way.
     */
    public static FloatPoint getValidMenuPoint(int x, int y, int nowWidth, int nowHeight, int validWidth, int validHeight) {
        int minX = 0;
        int maxX = validWidth - nowWidth;

        if (x < minX) {
            x = minX;
        } else if (x > maxX) {
            x = maxX;
        }

        int minY = 0;
        int maxY = validHeight - nowHeight;
        if (y < minY) {
            y = minY;
        } else if (y > maxY) {
            y = maxY;
        }
        return new FloatPoint(x, y, nowWidth, nowHeight);
    }

}
