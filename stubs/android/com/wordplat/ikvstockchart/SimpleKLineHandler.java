// Stand-in for ikvStockChart's SimpleKLineHandler: a KLineHandler that does nothing, to override in part.
package com.wordplat.ikvstockchart;

import android.view.MotionEvent;

import com.wordplat.ikvstockchart.entry.Entry;

public class SimpleKLineHandler implements KLineHandler {

    @Override
    public void onHighlight(Entry entry, int entryIndex, float x, float y) {
    }

    @Override
    public void onCancelHighlight() {
    }

    @Override
    public void onSingleTap(MotionEvent e, float x, float y) {
    }

    @Override
    public void onDoubleTap(MotionEvent e, float x, float y) {
    }

    @Override
    public void onLeftRefresh() {
    }

    @Override
    public void onRightRefresh() {
    }
}
