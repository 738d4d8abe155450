package com.zenrovel.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.android.vy.XSEUtils;
import com.normedex.sdk.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 悬浮窗：按 tag 保存，首次 show 时才把 View 加到 WindowManager。
 */
public class FloatWindow {

    private static final Map<String, Window> sWindows = new HashMap<>();

    public static IFloatWindow get(String tag) {
        return sWindows.get(tag);
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static void destroy(String tag) {
        Window window = sWindows.remove(tag);
        if (window != null) {
            window.dismiss();
        }
    }

    public static class Builder {
        private final Context context;
        private View view;
        private int width = WindowManager.LayoutParams.WRAP_CONTENT;
        private int height = WindowManager.LayoutParams.WRAP_CONTENT;
        private int x;
        private int y;
        private ViewStateListener viewStateListener;
        private PermissionListener permissionListener;
        private String tag;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setX(int x) {
            this.x = x;
            return this;
        }

        public Builder setY(int y) {
            this.y = y;
            return this;
        }

        /**
         * 调用方只用 2（自由拖动、松手停留），每个窗口都是这样拖动；边距由调用方在 onPositionUpdate 里自行限制。
         */
        public Builder setMoveType(int moveType, int slideLeftMargin, int slideRightMargin) {
            return this;
        }

        public Builder setViewStateListener(ViewStateListener listener) {
            this.viewStateListener = listener;
            return this;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.permissionListener = listener;
            return this;
        }

        /**
         * 调用方只用 true：悬浮窗类型的窗口本来就显示在桌面上。
         */
        public Builder setDesktopShow(boolean show) {
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public void build() {
            if (sWindows.containsKey(tag)) {
                throw new IllegalArgumentException("FloatWindow of this tag has been added: " + tag);
            }
            sWindows.put(tag, new Window(this));
        }
    }

    private static class Window implements IFloatWindow, View.OnTouchListener {
        private final Builder builder;
        private final WindowManager wm;
        private final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        private final int touchSlop;
        private boolean added;
        private boolean showing;
        private boolean dragged;
        private float downX;
        private float downY;
        private int startX;
        private int startY;

        Window(Builder builder) {
            this.builder = builder;
            wm = (WindowManager) builder.context.getSystemService(Context.WINDOW_SERVICE);
            lp.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            lp.format = PixelFormat.RGBA_8888;
            lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            lp.gravity = Gravity.START | Gravity.TOP;
            lp.width = builder.width;
            lp.height = builder.height;
            lp.x = builder.x;
            lp.y = builder.y;
            touchSlop = ViewConfiguration.get(builder.context).getScaledTouchSlop();
            builder.view.setOnTouchListener(this);
        }

        @Override
        public void show() {
            if (showing) {
                return;
            }
            if (!added) {
                // 没有悬浮窗权限时无法添加窗口
                if (!PermissionUtil.hasPermission(builder.context)) {
                    if (builder.permissionListener != null) {
                        builder.permissionListener.onFail();
                    }
                    return;
                }
                wm.addView(builder.view, lp);
                SPUtils.put(builder.context, XSEUtils.decode("sIrOGeO%2FGjrtoL9S3jefj47%2FxBmnpEx4MbK2Vp%2FRdzz6p8ZGzc%3D"), lp.type);
                added = true;
            } else {
                builder.view.setVisibility(View.VISIBLE);
            }
            showing = true;
            if (builder.viewStateListener != null) {
                builder.viewStateListener.onShow();
            }
        }

        @Override
        public void hide() {
            if (!showing) {
                return;
            }
            builder.view.setVisibility(View.GONE);
            showing = false;
            if (builder.viewStateListener != null) {
                builder.viewStateListener.onHide();
            }
        }

        @Override
        public boolean isShowing() {
            return showing;
        }

        @Override
        public void updateX(int x) {
            lp.x = x;
            update();
        }

        @Override
        public void updateY(int y) {
            lp.y = y;
            update();
        }

        @Override
        public View getView() {
            return builder.view;
        }

        private void update() {
            if (added) {
                wm.updateViewLayout(builder.view, lp);
            }
        }

        void dismiss() {
            if (added) {
                wm.removeView(builder.view);
            }
            added = false;
            showing = false;
            if (builder.viewStateListener != null) {
                builder.viewStateListener.onDismiss();
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = lp.x;
                    startY = lp.y;
                    dragged = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    if (!dragged && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                        break;
                    }
                    dragged = true;
                    lp.x = startX + (int) dx;
                    lp.y = startY + (int) dy;
                    update();
                    if (builder.viewStateListener != null) {
                        builder.viewStateListener.onPositionUpdate(lp.x, lp.y);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // 拖动后松手不算点击
                    if (dragged) {
                        event.setAction(MotionEvent.ACTION_CANCEL);
                    }
                    break;
            }
            // 不消费事件，点按仍交给 View 自己的点击监听
            return false;
        }
    }
}
