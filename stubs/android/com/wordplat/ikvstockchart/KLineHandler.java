// Stand-in for ikvStockChart's KLineHandler (com.wordplat.ikvstockchart, not served by a registry): the
// callbacks of an InteractiveKLineView.
package com.wordplat.ikvstockchart;

import android.view.MotionEvent;

import com.wordplat.ikvstockchart.entry.Entry;

public interface KLineHandler {

    void onHighlight(Entry entry, int entryIndex, float x, float y);

    void onCancelHighlight();

    void onSingleTap(MotionEvent e, float x, float y);

    void onDoubleTap(MotionEvent e, float x, float y);

    /** The chart was dragged past its oldest candle: older data is wanted. */
    void onLeftRefresh();

    /** The chart was dragged past its newest candle. */
    void onRightRefresh();
}
