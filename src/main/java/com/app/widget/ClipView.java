package com.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The crop frame drawn over ClipImageView: the area outside the frame is dimmed.
 */
public class ClipView extends View {
    private final Paint paint = new Paint();
    private float bili = 1.0f;

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * bili is the frame's width divided by its height.
     */
    public void setBili(float bili) {
        this.bili = bili;
        invalidate();
    }

    /**
     * The frame, centred in a w by h view: 80% of the width, or less when its height would pass
     * 80% of the view's height.
     */
    static Rect frame(int w, int h, float bili) {
        float fw = w * 0.8f;
        float fh = fw / bili;
        if (fh > h * 0.8f) {
            fh = h * 0.8f;
            fw = fh * bili;
        }
        int left = (int) ((w - fw) / 2);
        int top = (int) ((h - fh) / 2);
        return new Rect(left, top, left + (int) fw, top + (int) fh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        Rect f = frame(w, h, bili);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xaa000000);
        canvas.drawRect(0, 0, w, f.top, paint);
        canvas.drawRect(0, f.bottom, w, h, paint);
        canvas.drawRect(0, f.top, f.left, f.bottom, paint);
        canvas.drawRect(f.right, f.top, w, f.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(0xffffffff);
        canvas.drawRect(f, paint);
    }
}
