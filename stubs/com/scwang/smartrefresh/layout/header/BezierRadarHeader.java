/* Stand-in for SmartRefreshLayout's BezierRadarHeader (not on Maven Central): a bezier wave with a radar dot. */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * Draws a static blue wave and dot, while the library header animates them during pull and
 * refresh.
 */
public class BezierRadarHeader extends View implements RefreshHeader {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public BezierRadarHeader(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        path.reset();
        path.lineTo(w, 0);
        path.lineTo(w, h / 2);
        path.quadTo(w / 2, h * 1.2f, 0, h / 2);
        path.close();
        paint.setColor(0xFF2196F3);
        canvas.drawPath(path, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(w / 2, h / 2, h / 8, paint);
    }
}
