/*
 * Drives WebViewActivity through a page opened by a link: loading and reloading after an error,
 * and the file chooser that the page's chrome client opens. chooseFile calls the chooser directly
 * and records what the page is answered. The tests then take the camera, album, cancel and
 * permission paths through the menu dialog, with permissions granted or refused through the
 * Robolectric shadows.
 */
package com.app.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.controller.AppController;
import com.app.kltz.Jobs;
import com.app.kltz.R;
import com.app.kltz.verify.activity.FeedbackActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebViewJobsTest {
    /**
     * Text of the toast shown when a needed permission is refused.
     */
    private static final String DENIED = "没有权限将无法正常使用";
    /**
     * Set by the chooser callback, so a null answer can be told apart from no answer at all.
     */
    private boolean answered;
    private Uri[] answer;

    /**
     * Puts the camera rationale flag back to false after each test, since the third test turns it
     * on.
     */
    @After
    public void noRationale() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
    }

    /** A link from the current screen opens the page in WebViewActivity. */
    private WebViewActivity open(String path) {
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // openUrl starts the web screen from the screen in front, so its intent is read from
        // FeedbackActivity's started activities.
        AppController.getInstance().openUrl(path);
        return Robolectric.buildActivity(WebViewActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
    }

    /** The page's file input asks for a file; the menu dialog opens. */
    private Dialog chooseFile(WebViewActivity page) {
        WebView web = (WebView) page.findViewById(R.id.webview);
        answered = false;
        // Calls the chrome client's chooser hook directly with a recording callback; answered is
        // reset first so each call's outcome is seen alone.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                answered = true;
                answer = value;
            }
        }, null);
        return ShadowDialog.getLatestDialog();
    }

    private static void refuse(Activity page) {
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        // One denial per permission asked, matching the length of the last request.
        int[] results = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    /** The page loads with scripts on; a failed load shows the error view, whose button reloads. */
    @Test
    public void pageLoadsAndReloadsFromItsErrorView() throws Exception {
        Jobs.server();
        WebViewActivity page = open("m/help");
        WebView web = (WebView) page.findViewById(R.id.webview);
        // The loaded URL is the app.server system property followed by the path given to open.
        assertEquals(System.getProperty("app.server") + "m/help", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        View error = page.findViewById(R.id.network_error);

        // Calling the client's error hook directly makes the page act as if the load had failed.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_CONNECTION_REFUSED", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, error.getVisibility());
        page.findViewById(R.id.btn_network_error).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // A new load starting hides the error view again.
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        assertEquals(View.GONE, error.getVisibility());
    }

    /**
     * With camera and storage allowed, the photo is taken into a shared file and handed to the
     * page; a cancelled camera hands it nothing.
     */
    @Test
    public void photoTakenForThePageIsHandedToIt() throws Exception {
        // As on a device, the public folders lie in the external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The camera photo is shared through FileProvider, whose cached roots must match this
        // test's folders.
        CameraJobsTest.freshFileProvider();
        // With both granted, the take-photo button goes straight to the camera without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebViewActivity page = open("m/open_account");
        Dialog menu = chooseFile(page);
        menu.findViewById(R.id.btn_take_photo).performClick();

        Intent capture = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.app.kltz.fileprovider", photo.getAuthority());
        // The result carries no data: the page is answered with the Uri it put in EXTRA_OUTPUT,
        // and the menu is closed.
        shadowOf(page).receiveResult(capture, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{photo}, answer);
        assertTrue(!menu.isShowing());

        // a camera closed without a photo answers with nothing
        chooseFile(page).findViewById(R.id.btn_take_photo).performClick();
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Runs any work posted to the main thread before the answer is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answered);
        assertNull(answer);
    }

    /**
     * Cancel answers the page with nothing; refused storage or camera shows the denial, after a
     * rationale when the system advises one, or the settings prompt when it will not ask again;
     * an album pick that is cancelled answers with nothing.
     */
    @Test
    public void refusedOrCancelledChoicesAnswerWithNothing() throws Exception {
        // Nothing is granted in this test, so each camera or album choice first asks for
        // permissions.
        WebViewActivity page = open("m/open_account");
        chooseFile(page).findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answered);
        assertNull(answer);

        Dialog menu = chooseFile(page);
        // btn_take_picture is the album choice; refusing its request shows the DENIED toast.
        menu.findViewById(R.id.btn_take_picture).performClick();
        refuse(page);
        assertEquals(DENIED, ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // With a rationale advised, the camera choice shows the explanation dialog instead of
        // asking; its negative button adds exactly one toast.
        menu.findViewById(R.id.btn_take_photo).performClick();
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("拍照需要访问相机和sd卡的权限，不开启将无法正常工作",
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        int toasts = ShadowToast.shownToastCount();
        rationale.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        // Refused with no rationale advised, the page offers the settings dialog, whose positive
        // button opens the app settings list.
        menu.findViewById(R.id.btn_take_photo).performClick();
        refuse(page);
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) settings.findViewById(android.R.id.message)).getText().toString().startsWith("您已禁止不再询问"));
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS,
                shadowOf(page).getNextStartedActivity().getAction());

        // With storage granted, the album choice starts a chooser wrapping a GET_CONTENT intent;
        // cancelling it answers with nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answered = false;
        menu.findViewById(R.id.btn_take_picture).performClick();
        Intent album = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) album.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(page).receiveResult(album, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answered);
        assertNull(answer);
    }
}
