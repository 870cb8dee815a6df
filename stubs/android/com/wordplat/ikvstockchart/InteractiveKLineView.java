// Stand-in for ikvStockChart's InteractiveKLineView: draws its KLineRender, scrolls through the candles
// when dragged, and tells its KLineHandler of taps and of a drag past the oldest candle (older data is
// wanted) or, when enabled, past the newest one, until refreshComplete is called.
package com.wordplat.ikvstockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.wordplat.ikvstockchart.render.AbstractRender;
import com.wordplat.ikvstockchart.render.KLineRender;

public class InteractiveKLineView extends View {
    private final KLineRender render = new KLineRender();
    private final GestureDetector gestureDetector;
    private KLineHandler kLineHandler;
    private boolean enableRightRefresh = true;
    private boolean refreshing;
    private float scrolledPixels;

    public InteractiveKLineView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scrolledPixels = 0;
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (kLineHandler != null) {
                    kLineHandler.onSingleTap(e, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (kLineHandler != null) {
                    kLineHandler.onDoubleTap(e, e.getX(), e.getY());
                }
                invalidate();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A finger moving right (negative distance) brings older candles in from the left.
                scrolledPixels -= distanceX;
                int candles = (int) (scrolledPixels / render.getCandleWidth());
                if (candles != 0) {
                    scrolledPixels -= candles * render.getCandleWidth();
                    if (!render.scrollBy(candles) && !refreshing && kLineHandler != null) {
                        if (candles > 0) {
                            refreshing = true;
                            kLineHandler.onLeftRefresh();
                        } else if (enableRightRefresh) {
                            refreshing = true;
                            kLineHandler.onRightRefresh();
                        }
                    }
                    invalidate();
                }
                return true;
            }
        });
    }

    public void setEnableRightRefresh(boolean enableRightRefresh) {
        this.enableRightRefresh = enableRightRefresh;
    }

    public void setKLineHandler(KLineHandler kLineHandler) {
        this.kLineHandler = kLineHandler;
    }

    public AbstractRender getRender() {
        return render;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    /** Ends the wait for data that a drag past an edge asked for; the next such drag asks again. */
    public void refreshComplete(boolean reverse) {
        refreshing = false;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        render.setViewRect(new RectF(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        render.render(canvas);
    }
}
