/*
 * Shows a web page whose title and address come from the WebForm passed in, and answers the page's
 * file inputs with a photo from the camera or an image picked from the gallery. When the page asks
 * for a file, the WebChromeClient stores the page's callback in uploadMessage (Lollipop and later,
 * array of Uris) or mUploadMessage (older, single Uri) and shows a menu dialog. The dialog's two
 * actions go through WebViewActivityPermissionsDispatcher, which calls getImgFromCamera or
 * getImgFromAlbum once permissions are held, and those start an activity for result.
 * onActivityResult answers the stored callback and dismisses the dialog, and the dialog's cancel
 * and dismiss listeners answer any still-pending callback with null.
 */
package com.app.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.app.baseProduct.R;
import com.app.dialog.CustomDialog;
import com.app.model.form.WebForm;

import permissions.dispatcher.PermissionRequest;

import java.io.File;

public class WebViewActivity extends BaseActivity {
    private static String TAG = WebViewActivity.class.getSimpleName();
    private WebView webview;
    private View netErrorView = null;
    private Button btnRefresh = null;
    private WebForm form;
   /**
    * Pending callback of the Lollipop-and-later file chooser; at most one is held, set in
    * onShowFileChooser and set back to null once answered.
    */
   public ValueCallback<Uri[]> uploadMessage;

    /**
     * Request codes that onActivityResult matches to tell an album pick from a camera shot.
     */
    public static final int REQUEST_ALBUM = 100;
    private static final int REQUEST_CAMERA = 101;
    private CustomDialog menuDialog;
    /**
     * Where the camera app was told to write the photo; set in getImageFromCamera and read in
     * onActivityResult.
     */
    private Uri cameraUri;

    private ValueCallback<Uri> mUploadMessage;  //老版本的
    private static final int FILECHOOSER_RESULTCODE = 2;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web_view);
        super.onCreateContent(savedInstanceState);
        // form must be set before initView, which loads form.getUrl().
        form = (WebForm) getParam();
        initView();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(form.getTitle());
        this.setTitleTextSize(18, true);
        this.setLeftPic(R.mipmap.icon_title_back, new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initView() {
        webview = (WebView) findViewById(R.id.webview);
        WebSettings settings = webview.getSettings();
        netErrorView = findViewById(R.id.network_error);
        btnRefresh = (Button) findViewById(R.id.btn_network_error);

        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Cached resources, including those on disk, are dropped so the page is fetched anew.
        webview.clearCache(true);
        btnRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                webview.reload();
            }
        });
        // A page that fails to load shows the error view, whose button reloads it; a load that
        // starts hides it again.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                netErrorView.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                netErrorView.setVisibility(View.VISIBLE);
            }
        });
        // 重写 WebChromeClient
        webview.setWebChromeClient(new WebChromeClient() {
            // These openFileChooser overloads are not overrides of WebChromeClient; each one
            // stores the single-Uri callback in mUploadMessage and shows the menu.
            protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                showMenuDialog();

            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // An earlier request still pending is answered with null before the new callback
                // replaces it, so the page that issued it is released.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                uploadMessage = filePathCallback;
                showMenuDialog();
                // Returning true tells the WebView that filePathCallback will be answered later,
                // by onActivityResult or by the dialog's cancel or dismiss listener.
                return true;
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                showMenuDialog();
            }

            protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                showMenuDialog();
            }
        });
        webview.loadUrl(form.getUrl());
    }


    /**
     * Built once, on the first showMenuDialog. Tapping outside cancels it, and cancelling a dialog
     * also dismisses it, so the dismiss listener runs next and finds both callbacks already null.
     */
    private void initMenuDialog() {
        menuDialog = new CustomDialog(this, R.style.customDialogStyle);
        menuDialog.setCanceledOnTouchOutside(true);
        menuDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            }
        });
        menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.e(TAG, "onDismiss: on dismiss" );
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            }
        });
        // Taking a photo needs camera and storage permissions and picking from the album needs
        // storage; the dispatcher checks them before calling getImgFromCamera or getImgFromAlbum.
        menuDialog.setTakePhotoAction(new Runnable() {
            @Override
            public void run() {
                WebViewActivityPermissionsDispatcher.getImgFromCameraWithCheck(WebViewActivity.this);
            }
        });
        menuDialog.setTakePictureAction(new Runnable() {
            @Override
            public void run() {
                WebViewActivityPermissionsDispatcher.getImgFromAlbumWithCheck(WebViewActivity.this);
            }
        });
    }

    private void showMenuDialog() {
        if (menuDialog == null) {
            initMenuDialog();
        }
        this.menuDialog.show();
    }


    /**
     * 获取图库图片
     */
    void getImgFromAlbum() {
        // Package-private so WebViewActivityPermissionsDispatcher, in the same package, can reach
        // the private launcher once permission is held.
        getImageFromAlbum();
    }

    private void getImageFromAlbum() {
        // CATEGORY_OPENABLE limits the choice to images that can be opened as a stream, and the
        // system chooser lets the user pick the app that supplies one.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_ALBUM);
    }
    /**
     * 通过拍照获取图片
     */
    void getImgFromCamera() {
        getImageFromCamera();
    }

    private void getImageFromCamera() {
        Intent intents = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Photos go into a browser-photos folder under the public DCIM directory; mkdirs leaves an
        // existing folder as it is.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() +
                File.separator + "browser-photos");
        dir.mkdirs(); // Create folders where they don't exist.
        // Named after the current time in milliseconds, e.g. 1500000000000.jpg, so each shot gets
        // a new file.
        String photoPath = dir.getAbsolutePath() + File.separator + System.currentTimeMillis()+".jpg";
        cameraUri = Uri.fromFile(new File(photoPath));
        // Lets the camera app use the Uri passed in EXTRA_OUTPUT.
        intents.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){   //如果在Android7.0以上,使用FileProvider获取Uri
          cameraUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(photoPath));
        }
        intents.putExtra(MediaStore.EXTRA_OUTPUT,cameraUri);
        startActivityForResult(intents, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The SDK level decides which callback is answered: uploadMessage takes an array,
        // mUploadMessage a single Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_ALBUM) {
                // This return also skips the dialog dismiss at the end of the method.
                if (uploadMessage == null)
                    return;
                Uri[] result = null;
                // An album result with no data leaves uploadMessage pending, and the dismiss at
                // the end answers it with null.
                if(intent!=null && intent.getData()!=null){
                    Uri uri = intent.getData();
                    String uriStr = uri.getPath();
                    if (uriStr.contains("/external/images/media/")) {//判断是否是图库的图片，是做特殊处理，否则直接跳转
                        String path = getRealPathFromUri(this, uri);
                        uri = Uri.parse("file://" + path);
                    }
                    result = new Uri[]{uri};
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                }
            } else if (requestCode == REQUEST_CAMERA) {
                if (uploadMessage == null)
                    return;
                // The prepared cameraUri is sent only for a photo taken. A cancelled camera leaves
                // uploadMessage set, and the dismiss at the end of this method answers it with null.
                if(cameraUri !=null && resultCode == RESULT_OK){
                    uploadMessage.onReceiveValue(new Uri[]{cameraUri});
                    // Cleared so a later request cannot pick up an old photo's Uri.
                    cameraUri=null;
                    uploadMessage = null;
                }
            }

        } else {
            if (requestCode == REQUEST_ALBUM) {
                if (mUploadMessage == null)
                    return;
                // A cancelled or empty result becomes null, which still releases the page's
                // callback.
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            } else if (requestCode == REQUEST_CAMERA) {
                if (mUploadMessage == null)
                    return;
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                // When EXTRA_OUTPUT is supplied, camera apps commonly return no data. For a photo
                // taken, the Uri the photo was written to is sent instead.
                if (result == null && resultCode == RESULT_OK){
                    mUploadMessage.onReceiveValue(cameraUri);
                }else {
                    mUploadMessage.onReceiveValue(result);
                }
                mUploadMessage = null;
            } else {
                // Only the pre-Lollipop branch shows this, for any other request code.
                Toast.makeText(getBaseContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
            }
        }
        // menuDialog is null if the page never asked for a file; dismissing runs the dismiss
        // listener, which answers any callback still pending with null.
        if (menuDialog!=null)
        menuDialog.dismiss();
    }

    /**
     * 获取真实图片的路径
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            // Only the DATA column is queried and the first row's value is returned; the cursor is
            // closed in finally whether the read succeeds or throws.
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher maps the request code back to the camera or album action and runs it when
        // every permission in the set was granted.
        WebViewActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    void showRationale(final PermissionRequest request) {
        // Called by the dispatcher before asking again for camera and storage; request resumes or
        // abandons that request.
        showRationaleDialog("拍照需要访问相机和sd卡的权限，不开启将无法正常工作", request);
    }

    void showDenied() {
        Toast.makeText(this, "没有权限将无法正常使用", Toast.LENGTH_LONG).show();
    }

    void showNeverAsk() {
        // Shown when camera permission was denied and the system no longer offers a rationale.
        // Cancel also finishes the activity, while the other button opens the system's list of
        // installed apps, from which the user must find this app.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("权限申请")
                .setMessage("您已禁止不再询问，请前往设置-应用-当前应用权限中开启相机权限，以正常使用拍照")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
                dialog.dismiss();
            }
        }).show();
    }


    void noSdCardPermission(final PermissionRequest request) {
        // Album counterpart of showRationale, for the storage permissions only.
        showRationaleDialog("需要访问sd卡的权限，不开启将无法正常工作", request);
    }

    void showStorageDenied() {
        Toast.makeText(this, "没有权限将无法正常使用", Toast.LENGTH_LONG).show();
    }

    private void showRationaleDialog(String message, final PermissionRequest request) {
        // Not cancelable, so the user must choose: the positive button calls request.proceed(),
        // which asks the system again, and the negative one calls request.cancel(), which shows
        // the denied toast.
        new AlertDialog.Builder(this)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .setCancelable(false)
                .setMessage(message)
                .show();
    }
}
