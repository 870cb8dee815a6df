/*
 * Starts a camera or album screen for a result, and the host hands each result back through
 * onActivityResult, which routes it by request code: a camera photo or a copied album picture goes
 * to picked, which either reports it or starts the crop screen, whose result is then reported. The
 * camera's target file is kept in photo between openCamera and its result, so a camera result is
 * only meaningful after openCamera on the same instance. setCallback must come before any result
 * arrives.
 */
package com.app.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.app.controller.DataCallback;
import com.app.iview.PermissionCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets a picture from the camera or the album, passes it through the crop screen when one is set
 * (extras "path" and "new_path"; it returns new_path as its result data), and hands the final path
 * to the callback. A cancel, at any step, hands on null.
 */
public class CameraPresenter extends BasePresenter2 {
    private static final int REQUEST_CAMERA = 301;
    private static final int REQUEST_ALBUM = 302;
    private static final int REQUEST_CROP = 303;
    private final Activity activity;
    private DataCallback<String> callback;
    private Class<?> cropActivityClass;
    private File photo;

    public CameraPresenter(Activity activity, PermissionCallback permissionCallback) {
        this.activity = activity;
    }

    public void setCallback(DataCallback<String> callback, Class<?> cropActivityClass) {
        this.callback = callback;
        this.cropActivityClass = cropActivityClass;
    }

    public void openCamera() {
        // A fresh cache file each time, e.g. photo_12345.jpg; the camera writes the full picture
        // there through the FileProvider Uri, which is granted for writing.
        photo = newFile("photo");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    public void cancel() {
        callback.dataCallback(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The three request codes tell this presenter's results apart; any other code returns at
        // once, so other screens' results pass through untouched.
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM && requestCode != REQUEST_CROP) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            callback.dataCallback(null);
        } else if (requestCode == REQUEST_CAMERA) {
            picked(photo.getPath());
        } else if (requestCode == REQUEST_ALBUM) {
            // Album results carry a content Uri in data; copy turns it into a cache file path, or
            // null when that fails, and picked reports a null as it is.
            picked(copy(data.getData()));
        } else {
            callback.dataCallback(data.getData().toString());
        }
    }

    private void picked(String path) {
        if (cropActivityClass == null || path == null) {
            callback.dataCallback(path);
            return;
        }
        Intent intent = new Intent(activity, cropActivityClass);
        intent.putExtra("path", path);
        // The crop screen is told where to write, a new crop_ file, and answers with that path as
        // its result data.
        intent.putExtra("new_path", newFile("crop").getPath());
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * The album hands a content Uri; the crop screen and the uploads need a file, so it is copied.
     */
    private String copy(Uri uri) {
        File file = newFile("album");
        try {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private File newFile(String prefix) {
        return new File(activity.getCacheDir(), prefix + "_" + System.currentTimeMillis() + ".jpg");
    }
}
