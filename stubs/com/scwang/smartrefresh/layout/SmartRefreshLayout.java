/* Stand-in for SmartRefreshLayout (not on Maven Central): pull the content down past a threshold to call onRefresh. */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Only pull-down refresh exists in this stub, while the library also offers pull-up loading with
 * its own footer.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final boolean enableRefresh;
    private final int headerHeight, touchSlop;
    private View content, header;
    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // app:srlEnableRefresh (declared in res/values/ui_stubs.xml), looked up by name.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{context.getResources()
                .getIdentifier("srlEnableRefresh", "attr", context.getPackageName())});
        enableRefresh = a.getBoolean(0, true);
        a.recycle();
        headerHeight = (int) (80 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
    }

    /**
     * Until this is called the stub has no header and a pull moves only the content, whereas the
     * library shows a default header when none is set.
     */
    public void setRefreshHeader(RefreshHeader refreshHeader) {
        if (header != null) removeView(header);
        header = refreshHeader.getView();
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        moveTo(refreshing ? headerHeight : 0);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        listener = onRefreshListener;
    }

    /** Safe from any thread: the spring-back runs on the view's thread. */
    @Override
    public RefreshLayout finishRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                refreshing = false;
                moveTo(0);
            }
        });
        return this;
    }

    private void moveTo(float offset) {
        if (content != null) content.setTranslationY(offset);
        if (header != null) header.setTranslationY(offset - headerHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        return enableRefresh && !refreshing && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && ev.getY() - downY > touchSlop && (content == null || !content.canScrollVertically(-1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enableRefresh || refreshing) return super.onTouchEvent(ev);
        float pulled = Math.max(0, Math.min((ev.getY() - downY) / 2, headerHeight * 1.5f));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(pulled);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                refreshing = ev.getActionMasked() == MotionEvent.ACTION_UP && pulled >= headerHeight && listener != null;
                moveTo(refreshing ? headerHeight : 0);
                if (refreshing) listener.onRefresh(this);
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
