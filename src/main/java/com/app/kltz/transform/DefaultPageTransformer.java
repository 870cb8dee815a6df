/*
 * Default delegate that BasePageTransformer runs before each subclass transformation; it only sets
 * the page's horizontal scale to 0.999.
 */
package com.app.kltz.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DefaultPageTransformer implements ViewPager.PageTransformer {

    public static final ViewPager.PageTransformer DEFAULT = new DefaultPageTransformer();

    @Override
    public void transformPage(View view, float position) {
        view.setScaleX(.999f);
    }
}
