// Stand-in for ikvStockChart's KLineRender: plain candles of the newest visible entries, scaled between
// their lowest low and highest high, with those two prices written at the left edge. The chart can be
// scrolled back through older candles and zoomed in to fewer of them.
package com.wordplat.ikvstockchart.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.wordplat.ikvstockchart.entry.Entry;

import java.util.List;

public class KLineRender extends AbstractRender {
    private static final int MIN_VISIBLE = 10;
    private final RectF kLineRect = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int visibleCount = 60;
    /** How many of the newest candles are scrolled out at the right. */
    private int offset;

    public KLineRender() {
        paint.setTextSize(24);
    }

    /** The area the candles are drawn in. */
    public RectF getKLineRect() {
        return kLineRect;
    }

    @Override
    public void setViewRect(RectF rect) {
        super.setViewRect(rect);
        kLineRect.set(rect.left, rect.top + 30, rect.right, rect.bottom - 30);
    }

    /** Shows a third fewer candles, down to a minimum. */
    public void zoomIn(float x, float y) {
        visibleCount = Math.max(MIN_VISIBLE, visibleCount * 2 / 3);
    }

    public float getCandleWidth() {
        return kLineRect.width() / visibleCount;
    }

    /**
     * Scrolls by a number of candles, positive towards older ones, and answers false when the oldest or
     * the newest candle stopped it.
     */
    public boolean scrollBy(int candles) {
        int maxOffset = Math.max(0, entrySet.getEntryList().size() - visibleCount);
        int wanted = offset + candles;
        offset = Math.max(0, Math.min(maxOffset, wanted));
        return offset == wanted;
    }

    @Override
    public void render(Canvas canvas) {
        List<Entry> entries = entrySet.getEntryList();
        int to = entries.size() - offset;
        int from = Math.max(0, to - visibleCount);
        if (to <= from) {
            return;
        }
        float max = -Float.MAX_VALUE;
        float min = Float.MAX_VALUE;
        for (int i = from; i < to; i++) {
            max = Math.max(max, entries.get(i).getHigh());
            min = Math.min(min, entries.get(i).getLow());
        }
        float scale = max > min ? kLineRect.height() / (max - min) : 0;
        float width = getCandleWidth();
        for (int i = from; i < to; i++) {
            Entry entry = entries.get(i);
            float left = kLineRect.left + (i - from) * width;
            float center = left + width / 2;
            paint.setColor(entry.getClose() >= entry.getOpen() ? Color.RED : Color.rgb(0, 150, 0));
            canvas.drawLine(center, kLineRect.bottom - (entry.getHigh() - min) * scale,
                    center, kLineRect.bottom - (entry.getLow() - min) * scale, paint);
            float top = kLineRect.bottom - (Math.max(entry.getOpen(), entry.getClose()) - min) * scale;
            float bottom = kLineRect.bottom - (Math.min(entry.getOpen(), entry.getClose()) - min) * scale;
            canvas.drawRect(left + width * 0.1f, top, left + width * 0.9f, Math.max(bottom, top + 1), paint);
        }
        paint.setColor(Color.GRAY);
        String format = "%." + entrySet.getDigits() + "f";
        canvas.drawText(String.format(format, max), kLineRect.left, kLineRect.top - 6, paint);
        canvas.drawText(String.format(format, min), kLineRect.left, viewRect.bottom - 4, paint);
    }
}
