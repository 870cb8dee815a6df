package com.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.FrameLayout;

import com.app.controller.DataCallback;
import com.app.kltz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest {
    private boolean called;
    private String picked;

    private final DataCallback<String> callback = new DataCallback<String>() {
        @Override
        public void dataCallback(String path) {
            called = true;
            picked = path;
        }
    };

    /**
     * FileProvider keeps its roots from its first use in the JVM, while each test has folders of
     * its own: tests that share files through it start it afresh.
     */
    public static void freshFileProvider() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The menu of takePicture, as a screen shows it over its content for its avatar or voucher. */
    private BaseCameraActivity menu() {
        BaseCameraActivity screen = Robolectric.buildActivity(BaseCameraActivity.class).setup().get();
        screen.setContentView(new FrameLayout(screen));
        screen.takePicture(callback, CropActivity.class, 0);
        return screen;
    }

    private static void tap(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    private static void answer(Activity screen, int result) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result});
    }

    private static void write(OutputStream out) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** Starts the crop screen from its intent and waits until it has loaded the picture. */
    private static CropActivity crop(Intent intent) throws Exception {
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        return cropper;
    }

    /**
     * Camera from the menu, once allowed, writes the photo to a shared file; the crop screen cuts
     * the part in its frame (square by default) to new_path, which the callback receives.
     */
    @Test
    public void photoFromTheMenuIsCroppedAndHandedOn() throws Exception {
        freshFileProvider();
        BaseCameraActivity screen = menu();
        tap(R.id.btn_camera_pop_camera);
        answer(screen, PackageManager.PERMISSION_GRANTED);
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera app writes the photo into the shared file (here found by its name)
        write(new FileOutputStream(new File(screen.getCacheDir(), photo.getLastPathSegment())));
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);

        Intent cropIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        CropActivity cropper = crop(cropIntent);
        cropper.findViewById(R.id.txt_top_right).performClick();
        shadowOf(screen).receiveResult(cropIntent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertEquals(cropIntent.getStringExtra("new_path"), picked);
        Bitmap result = BitmapFactory.decodeFile(picked);
        assertEquals(result.getWidth(), result.getHeight());
    }

    /**
     * A refused or interrupted camera request shows no_permissions; cancel in the menu or in the
     * album hands on null.
     */
    @Test
    public void refusedOrCancelledPicksHandOnNothing() throws Exception {
        String noPermissions = RuntimeEnvironment.getApplication().getString(R.string.no_permissions);
        BaseCameraActivity screen = menu();
        tap(R.id.btn_camera_pop_camera);
        answer(screen, PackageManager.PERMISSION_DENIED);
        assertEquals(noPermissions, ShadowToast.getTextOfLatestToast());
        // a request the system interrupts hands back no results: camera and crop count it refused
        ShadowToast.reset();
        screen.takePicture(callback, CropActivity.class, 0);
        tap(R.id.btn_camera_pop_camera);
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertEquals(noPermissions, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        Robolectric.buildActivity(CropActivity.class).setup().get().onRequestPermissionsResult(200, new String[0], new int[0]);
        assertEquals(noPermissions, ShadowToast.getTextOfLatestToast());

        screen.takePicture(callback, CropActivity.class, 0);
        tap(R.id.btn_camera_pop_cancel);
        assertTrue(called);
        assertNull(picked);

        called = false;
        screen.takePicture(callback, CropActivity.class, 0);
        tap(R.id.btn_camera_pop_album);
        Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(album, Activity.RESULT_CANCELED, null);
        assertTrue(called);
        assertNull(picked);

    }
}
