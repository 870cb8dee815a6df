package com.app.kltz.transform;

import android.annotation.TargetApi;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base transformer that first applies the delegate transformation ({@link DefaultPageTransformer#DEFAULT}
 * by default, skipped when null) and then the transformation of the subclass.
 */
public abstract class BasePageTransformer implements ViewPager.PageTransformer {
    /**
     * Defaults to the shared DefaultPageTransformer instance. Subclasses may replace it, or set it
     * to null to skip the delegate step.
     */
    protected ViewPager.PageTransformer delegate = DefaultPageTransformer.DEFAULT;

    /**
     * <p>
     * Apply a property transformation to the given page.
     * </p>
     *
     * @param page     Apply the transformation to this page
     * @param position Position of page relatively to the current front-and-center
     *                 position of the pager. 0 is front and center. 1 is one full
     *                 page position to the right, and -1 is one page position to the left.
     */
    @Override
    @TargetApi(11)
    public void transformPage(View page, float position) {
        // The delegate runs first, so the subclass transformation can overwrite anything it set,
        // such as scaleX.
        if (delegate != null) {
            delegate.transformPage(page, position);
        }
        applyTransformation(page, position);
    }

    protected abstract void applyTransformation(View page, float position);
}
