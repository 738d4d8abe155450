/* Stand-in for the hjq TitleBar view (not on Maven Central): left, title and right texts that report clicks. */
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * This stub shows plain texts only, whereas the library's bar can also show icons, such as its
 * default back arrow on the left.
 */
public class TitleBar extends FrameLayout {
    private final TextView left, title, right;
    private OnTitleBarListener listener;

    /** XML attributes app:leftTitle, app:title and app:rightTitle (see res/values/ui_stubs.xml); the left text defaults to "返回". */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
        CharSequence leftText = attr(context, attrs, "leftTitle");
        left = addText(leftText == null ? "返回" : leftText, Gravity.START | Gravity.CENTER_VERTICAL);
        title = addText(attr(context, attrs, "title"), Gravity.CENTER);
        title.setTextSize(18);
        right = addText(attr(context, attrs, "rightTitle"), Gravity.END | Gravity.CENTER_VERTICAL);
    }

    private static CharSequence attr(Context context, AttributeSet attrs, String name) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{context.getResources()
                .getIdentifier(name, "attr", context.getPackageName())});
        CharSequence text = a.getText(0);
        a.recycle();
        return text;
    }

    private TextView addText(CharSequence text, int gravity) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, 0, pad, 0);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) return;
                if (v == left) listener.onLeftClick(v);
                else if (v == right) listener.onRightClick(v);
                else listener.onTitleClick(v);
            }
        });
        addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return tv;
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setOnTitleBarListener(OnTitleBarListener l) {
        listener = l;
    }
}
