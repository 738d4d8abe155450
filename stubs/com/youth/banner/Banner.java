/* Stand-in for the youth Banner view (not on Maven Central): one page per image, a title/indicator strip, auto-play. */
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are stacked image views shown one at a time by visibility, so unlike the library's
 * ViewPager-based banner they cannot be swiped, and the indicator is text characters rather than
 * drawables.
 */
public class Banner extends FrameLayout {
    private static final int DELAY_MS = 2000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ImageView> pages = new ArrayList<>();
    private ImageLoader imageLoader;
    private List<?> images = new ArrayList<>();
    private List<String> titles;
    private int style = 1, current;
    private TextView titleView, indicatorView;
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            show((current + 1) % pages.size());
            handler.postDelayed(this, DELAY_MS);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * These setters and start() return void, while the library's return the Banner for chaining,
     * so chained calls written against the library will not compile here.
     */
    public void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    public void setImages(List<?> imageUrls) {
        images = imageUrls;
    }

    public void setBannerTitles(List<String> bannerTitles) {
        titles = bannerTitles;
    }

    /** BannerConfig styles: 0 none, 1 circle indicator, 2 number, 3 number+title, 4 circle+title, 5 circle+title inside. */
    public void setBannerStyle(int bannerStyle) {
        style = bannerStyle;
    }

    public void start() {
        removeAllViews();
        pages.clear();
        for (Object image : images) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(iv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            imageLoader.displayImage(getContext(), image, iv);
            pages.add(iv);
        }
        LinearLayout strip = new LinearLayout(getContext());
        strip.setBackgroundColor(0x44000000);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        strip.setPadding(pad, pad / 2, pad, pad / 2);
        titleView = new TextView(getContext());
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine();
        strip.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        indicatorView = new TextView(getContext());
        indicatorView.setTextColor(Color.WHITE);
        strip.addView(indicatorView);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        show(0);
        handler.removeCallbacks(autoPlay);
        if (pages.size() > 1) handler.postDelayed(autoPlay, DELAY_MS);
    }

    private void show(int index) {
        current = index;
        for (int i = 0; i < pages.size(); i++) pages.get(i).setVisibility(i == index ? VISIBLE : GONE);
        boolean titled = style >= 3 && titles != null && index < titles.size();
        titleView.setText(titled ? titles.get(index) : "");
        StringBuilder dots = new StringBuilder();
        if (style == 2 || style == 3) dots.append(index + 1).append('/').append(pages.size());
        else if (style != 0) for (int i = 0; i < pages.size(); i++) dots.append(i == index ? '●' : '○');
        indicatorView.setText(dots);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacks(autoPlay);
        if (pages.size() > 1) handler.postDelayed(autoPlay, DELAY_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }
}
