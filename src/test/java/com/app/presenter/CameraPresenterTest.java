package com.app.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.app.activity.BaseCameraActivity;
import com.app.activity.CropActivity;
import com.app.controller.DataCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CameraPresenterTest {
    private String picked;

    /**
     * An album pick goes through the crop screen, which writes the part inside its frame (square
     * at the default ratio) to new_path; that path is what the page's callback receives.
     */
    @Test
    public void albumPickIsCroppedAndItsPathHandedToTheCallback() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BaseCameraActivity page = Robolectric.buildActivity(BaseCameraActivity.class).setup().get();
        page.selectAlbum(new DataCallback<String>() {
            @Override
            public void dataCallback(String path) {
                picked = path;
            }
        }, CropActivity.class);

        ShadowActivity shadowPage = shadowOf(page);
        Intent album = shadowPage.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        File photo = new File(page.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowPage.receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent crop = shadowPage.getNextStartedActivityForResult().intent;
        String newPath = crop.getStringExtra("new_path");
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        cropper.crop();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowPage.receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        assertEquals(newPath, picked);
        Bitmap result = BitmapFactory.decodeFile(picked);
        assertEquals(result.getWidth(), result.getHeight());
    }
}
