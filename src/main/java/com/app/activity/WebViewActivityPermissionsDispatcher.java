/*
 * Gates WebViewActivity's camera and album actions behind runtime permissions. Each ...WithCheck
 * method runs the action at once when all its permissions are held; otherwise it either shows the
 * activity's rationale dialog with a PermissionRequest that can re-issue the request, or asks the
 * system directly. The system's answer comes back through
 * WebViewActivity.onRequestPermissionsResult into onRequestPermissionsResult here, where the
 * request code picks the action or the denial message.
 */
package com.app.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

final class WebViewActivityPermissionsDispatcher {
    /**
     * Codes 0 and 1 tell the two permission sets apart when the result comes back.
     */
    private static final int REQUEST_GETIMGFROMCAMERA = 0;

    private static final String[] PERMISSION_GETIMGFROMCAMERA = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final int REQUEST_GETIMGFROMALBUM = 1;

    private static final String[] PERMISSION_GETIMGFROMALBUM = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private WebViewActivityPermissionsDispatcher() {
    }

    static void getImgFromCameraWithCheck(WebViewActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETIMGFROMCAMERA)) {
            target.getImgFromCamera();
        } else {
            // True when an earlier request was denied without choosing not to be asked again; the
            // rationale dialog then comes before the next system prompt.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETIMGFROMCAMERA)) {
                target.showRationale(new GetImgFromCameraPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_GETIMGFROMCAMERA, REQUEST_GETIMGFROMCAMERA);
            }
        }
    }

    static void getImgFromAlbumWithCheck(WebViewActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETIMGFROMALBUM)) {
            target.getImgFromAlbum();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETIMGFROMALBUM)) {
                target.noSdCardPermission(new GetImgFromAlbumPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_GETIMGFROMALBUM, REQUEST_GETIMGFROMALBUM);
            }
        }
    }

    static void onRequestPermissionsResult(WebViewActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GETIMGFROMCAMERA:
            // The action runs only if every entry in grantResults is granted.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.getImgFromCamera();
            } else {
                // No rationale after a denial means the user chose not to be asked again, so only
                // the settings screen can grant the permission.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETIMGFROMCAMERA)) {
                    target.showNeverAsk();
                } else {
                    target.showDenied();
                }
            }
            break;
            case REQUEST_GETIMGFROMALBUM:
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.getImgFromAlbum();
            } else {
                // The album path has no never-ask case and shows the same toast either way.
                target.showStorageDenied();
            }
            break;
            default:
            break;
        }
    }

    /**
     * Holds the activity weakly so a rationale dialog left open does not keep a destroyed activity
     * alive; if it has been collected, proceed and cancel do nothing.
     */
    private static final class GetImgFromCameraPermissionRequest implements PermissionRequest {
        private final WeakReference<WebViewActivity> weakTarget;

        private GetImgFromCameraPermissionRequest(WebViewActivity target) {
            this.weakTarget = new WeakReference<WebViewActivity>(target);
        }

        @Override
        public void proceed() {
            WebViewActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_GETIMGFROMCAMERA, REQUEST_GETIMGFROMCAMERA);
        }

        @Override
        public void cancel() {
            WebViewActivity target = weakTarget.get();
            if (target == null) return;
            target.showDenied();
        }
    }

    private static final class GetImgFromAlbumPermissionRequest implements PermissionRequest {
        private final WeakReference<WebViewActivity> weakTarget;

        private GetImgFromAlbumPermissionRequest(WebViewActivity target) {
            this.weakTarget = new WeakReference<WebViewActivity>(target);
        }

        @Override
        public void proceed() {
            // Same as the camera request, but for the storage permission set and the album request
            // code.
            WebViewActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_GETIMGFROMALBUM, REQUEST_GETIMGFROMALBUM);
        }

        @Override
        public void cancel() {
            WebViewActivity target = weakTarget.get();
            if (target == null) return;
            target.showStorageDenied();
        }
    }
}
