/*
 * Each call sets the placeholder on the main thread. One of three worker threads, shared by every
 * loader, then downloads and decodes the url and rounds the corners when radius is positive. It
 * posts the result back to the main thread, where the view and the callback are touched.
 * displayImage, loadImage and display are the same square-cornered call with no callback.
 */
package com.app.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.app.controller.DataCallback;
import com.app.image.RoundTransform;
import com.app.thread.MainThreadPoster;
import com.app.util.MLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the placeholder at once, then downloads the image off the main thread and shows it.
 * An empty url leaves the placeholder.
 */
public class ImageLoader {

    /**
     * Static, so at most three downloads run at once across all loaders; further requests wait in
     * the pool's queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);

    private final int placeholderResId;

    public ImageLoader(int placeholderResId) {
        this.placeholderResId = placeholderResId;
    }

    public void displayImage(String url, ImageView imageView) {
        displayRoundImage(url, imageView, 0, RoundTransform.CornerType.ALL, null);
    }

    public void loadImage(String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    public void display(String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    /**
     * radius 0 keeps the corners square; callback, when given, gets the bitmap, or null if the
     * download failed.
     */
    public void displayRoundImage(final String url, final ImageView imageView, final int radius,
                                  final RoundTransform.CornerType cornerType, final DataCallback<Bitmap> callback) {
        // Set before the empty-url check, so an empty url also replaces any earlier picture with
        // the placeholder.
        imageView.setImageResource(placeholderResId);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = new URL(url).openStream();
                    // A stream that does not decode gives a null bitmap, which is handled like a
                    // failed download.
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (IOException e) {
                    MLog.e("ImageLoader", url + " " + e);
                }
                if (bitmap != null && radius > 0) {
                    bitmap = RoundTransform.transform(bitmap, radius, cornerType);
                }
                // A final copy for the main-thread Runnable; on failure the placeholder stays and
                // the callback gets null.
                final Bitmap image = bitmap;
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (image != null) {
                            imageView.setImageBitmap(image);
                        }
                        if (callback != null) {
                            callback.dataCallback(image);
                        }
                    }
                });
            }
        });
    }
}
