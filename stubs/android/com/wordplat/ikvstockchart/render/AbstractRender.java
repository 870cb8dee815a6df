// Stand-in for ikvStockChart's AbstractRender: draws a chart's EntrySet into the view's area.
package com.wordplat.ikvstockchart.render;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.wordplat.ikvstockchart.entry.EntrySet;

public abstract class AbstractRender {
    protected final EntrySet entrySet = new EntrySet();
    protected final RectF viewRect = new RectF();

    public EntrySet getEntrySet() {
        return entrySet;
    }

    public void setViewRect(RectF rect) {
        viewRect.set(rect);
    }

    public abstract void render(Canvas canvas);
}
