/*
 * Keeps one Matrix as the picture's placement. setImageBitmap resets it to cover the frame, touch
 * pans it, and the scale detector or zoomIn/zoomOut scale it; clip renders the view and cuts out
 * the rectangle from ClipView.frame. The ratio given to setBili must match the one given to
 * ClipView, or the cut differs from the drawn frame.
 */
package com.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The picture under the crop frame: one finger moves it, two fingers zoom it, and clip() returns
 * what lies inside the frame (the same frame ClipView draws).
 */
public class ClipImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float bili = 1.0f;
    private float lastX, lastY;

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor());
                return true;
            }
        });
    }

    public void setBili(float bili) {
        this.bili = bili;
    }

    /**
     * A new picture starts scaled to cover the frame and centred on it.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Before layout the width is 0 and no placement is made. For example, a 2000x1000 picture
        // under an 800x800 frame gets scale max(0.4, 0.8) = 0.8 and becomes 1600x800, so the frame
        // is fully covered; it is then shifted so both centres meet.
        if (bm != null && getWidth() > 0) {
            Rect f = ClipView.frame(getWidth(), getHeight(), bili);
            float scale = Math.max((float) f.width() / bm.getWidth(), (float) f.height() / bm.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate(f.centerX() - bm.getWidth() * scale / 2, f.centerY() - bm.getHeight() * scale / 2);
            setImageMatrix(matrix);
        }
    }

    public void zoomIn() {
        zoom(1.25f);
    }

    public void zoomOut() {
        zoom(0.8f);
    }

    private void zoom(float factor) {
        // Scales about the view's centre, which is also the frame's centre.
        matrix.postScale(factor, factor, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            setImageMatrix(matrix);
        }
        // Recorded on every event, down included, so each move pans by the distance since the
        // previous event.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    /**
     * The part of the picture inside the frame, at screen size.
     */
    public Bitmap clip() {
        Bitmap whole = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(whole));
        Rect f = ClipView.frame(getWidth(), getHeight(), bili);
        // The frame is smaller than the view, so this is a separate bitmap and the full one can be
        // recycled; clip needs a laid-out view.
        Bitmap part = Bitmap.createBitmap(whole, f.left, f.top, f.width(), f.height());
        whole.recycle();
        return part;
    }
}
