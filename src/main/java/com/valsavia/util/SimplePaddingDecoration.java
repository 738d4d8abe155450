/*
 * Adds even spacing around the items of a grid-laid-out RecyclerView. In vertical grids, leftRight
 * is split across the columns so that outer edges and inner gaps come out nearly equal. topBottom
 * goes above the first row and below every row. Horizontal grids apply the same rules with the
 * axes swapped.
 */
package com.valsavia.util;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 简单的边框间隔 只支持GrideLayoutManager布局
 * 使用：recyClerView.addItemDecoration(new SimplePaddingDecoration(20, 20));
 */
public class SimplePaddingDecoration extends RecyclerView.ItemDecoration{
    /**
     * Pixel spacing for the outer column edges. It is also the approximate total of the two
     * offsets that meet between neighbouring columns.
     */
    private int leftRight;
    /**
     * Pixel spacing between rows and at the top and bottom edges.
     */
    private int topBottom;

    public SimplePaddingDecoration(int leftRight, int topBottom){
        this.leftRight = leftRight;
        this.topBottom = topBottom;
    }

    /**
     * Draws nothing extra; this decoration only supplies offsets.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // Cast without a check, so the RecyclerView must use a GridLayoutManager.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();

        GridLayoutManager.LayoutParams layoutParams =
                (GridLayoutManager.LayoutParams) view.getLayoutParams();

        int index = parent.getChildAdapterPosition(view);

        int total = layoutManager.getSpanCount();

        if(layoutManager.getOrientation() == RecyclerView.VERTICAL ) {    //竖向

            // Only the first span group gets a top offset. Every item's bottom offset then
            // separates the rows, so adjacent rows sit topBottom apart.
            if (layoutManager.getSpanSizeLookup().getSpanGroupIndex(index, total) == 0) {
                outRect.top = topBottom;
            }

            outRect.bottom = topBottom;

            // An item spanning every column has no neighbours in its row, so it takes the full
            // spacing on both sides.
            if (layoutParams.getSpanSize() == total) {      //占满、份数是total
                outRect.left = leftRight;
                outRect.right = leftRight;
            } else {
                // Left shrinks and right grows as the span index rises, so two neighbours' offsets
                // add up to about leftRight. With 3 spans and leftRight 20, the left/right offsets
                // are 20/6 at index 0, 13/13 at index 1 and 6/20 at index 2. That gives 20 at the
                // edges and 19 between items after int truncation.
                outRect.left = (int) ((total - layoutParams.getSpanIndex()) / (float) total * leftRight);
                outRect.right = (int) ((float) leftRight * (total + 1) / total - outRect.left);
            }

        } else {    //横向

            if (layoutManager.getSpanSizeLookup().getSpanGroupIndex(index, total) == 0) {
                outRect.left = leftRight;
            }

            outRect.right = leftRight;

            if (layoutParams.getSpanSize() == total) {      //占满、份数是total
                outRect.top = topBottom;
                outRect.bottom = topBottom;
            } else {
                // Same split as in the vertical case, applied across rows instead of columns.
                outRect.top = (int) ((total - layoutParams.getSpanIndex()) / (float) total * topBottom);
                outRect.bottom = (int) ((float) topBottom * (total + 1) / total - outRect.top);
            }

        }

    }

}
