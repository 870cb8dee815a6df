/*
 * Copies a bitmap into a new bitmap whose corners are rounded.
 */
package com.app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Rounds a bitmap's corners.
 */
public class RoundTransform {

    public enum CornerType {
        /** all four corners */
        ALL
    }

    public static Bitmap transform(Bitmap source, int radius, CornerType cornerType) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Paints the source through a clamped shader onto a transparent ARGB_8888 bitmap of the
        // same size. Pixels outside the rounded rectangle stay transparent, and radius is used in
        // pixels for both axes.
        new Canvas(output).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return output;
    }
}
