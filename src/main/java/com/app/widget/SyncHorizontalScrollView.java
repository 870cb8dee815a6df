/*
 * Keeps the two arrow views in step with the scroll offset. setNavViews hands the arrows over, and
 * every scroll change and every layout recompute their visibility from the offset and the width of
 * the first child. Until setNavViews runs, nothing is shown or hidden.
 */
package com.app.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * A tab strip that scrolls sideways and shows its left and right arrows only while there is more
 * of the strip to that side.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {
    private ImageView leftArrow;
    private ImageView rightArrow;

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavViews(RelativeLayout navLayout, ImageView leftArrow, ImageView rightArrow, Activity activity) {
        this.leftArrow = leftArrow;
        this.rightArrow = rightArrow;
        // Runs at once so the arrows match before any scroll; the layout pass corrects them once
        // widths are known.
        updateArrows(getScrollX());
    }

    public void bindNavViews(RelativeLayout navLayout, ImageView leftArrow, ImageView rightArrow, Activity activity) {
        setNavViews(navLayout, leftArrow, rightArrow, activity);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateArrows(l);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateArrows(getScrollX());
    }

    private void updateArrows(int scrollX) {
        if (leftArrow == null || getChildCount() == 0) {
            return;
        }
        // This is how far the content can scroll. A 900 px child in a 600 px view gives 300, so at
        // scrollX 0 only the right arrow shows and at 300 only the left. A child no wider than the
        // view leaves both hidden at 0.
        int hidden = getChildAt(0).getWidth() - getWidth();
        leftArrow.setVisibility(scrollX > 0 ? View.VISIBLE : View.GONE);
        rightArrow.setVisibility(scrollX < hidden ? View.VISIBLE : View.GONE);
    }
}
