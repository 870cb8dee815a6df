/*
 * Zoom-out pager transition: a page shrinks linearly from full size at position 0 to minScale at
 * ±1 and stays at minScale farther out. The horizontal pivot sits on the page edge that faces the
 * center page.
 */
package com.app.kltz.transform;

import android.annotation.TargetApi;
import android.view.View;

public class ZoomOutPageTransformer extends BasePageTransformer {

    private float minScale = 0.85f;

    @Override
    @TargetApi(11)
    public void applyTransformation(View view, float position) {
        int pageWidth = view.getWidth();
        view.setPivotY(view.getHeight() / 2);
        view.setPivotX(pageWidth / 2);
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setScaleX(minScale);
            view.setScaleY(minScale);
            view.setPivotX(pageWidth);
        } else if (position <= 1) { // [-1,1]
            if (position < 0) {
                // Left side: at position -0.5 the scale is 0.5 × 0.15 + 0.85 = 0.925 and the pivot
                // sits at 0.75 of the width, reaching the right edge at -1.
                float scaleFactor = (1 + position) * (1 - minScale) + minScale;
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                view.setPivotX(pageWidth * (0.5f + (-position) * 0.5f));
            } else {
                float scaleFactor = (1 - position) * (1 - minScale) + minScale;
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                // The right side mirrors it: at 0.5 the scale is again 0.925 and the pivot sits at
                // 0.25 of the width, reaching the left edge at position 1.
                view.setPivotX(pageWidth * ((1 - position) * 0.5f));
            }
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setPivotX(0);
            view.setScaleX(minScale);
            view.setScaleY(minScale);
        }
    }
}
