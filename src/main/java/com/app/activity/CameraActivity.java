/*
 * Base screen for getting an image from the camera or the album and handing its path to a
 * DataCallback. takePicture, selectAlbum and camera each first create the shared CameraPresenter
 * if needed and give it the callback and crop screen class, then either open a source directly or
 * let the user choose from a bottom menu or a list dialog. On API levels above 22 the menu's
 * camera choice first asks for the camera permission, and onRequestPermissionsResult opens the
 * camera only when it is granted.
 */
package com.app.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.app.controller.DataCallback;
import com.app.core.R;
import com.app.iview.PermissionCallback;
import com.app.presenter.CameraPresenter;
import com.app.presenter.BasePresenter2;

public abstract  class CameraActivity extends SimpleCoreActivity implements PermissionCallback{
    private String[] perms = {Manifest.permission.CAMERA};
    private final int PERMS_REQUEST_CODE = 200;
    protected final int CAMERA_STYLE_MENU=0;//菜单样式
    protected final int CAMERA_STYLE_DIALOG=1;//对话框样式
    /**
     * Created lazily by initPresenter or getPresenter and kept for the life of the screen; every
     * picture flow reuses this one instance.
     */
    private CameraPresenter cameraPresenter=null;
    public CameraActivity(){

    }

    /**
     * 照相获取图片
     * @param callback 数据回调
     * @param cropActivityClass 图片裁剪界面类
     * @param Camera_Style 弹出样式
     */
    public void takePicture(DataCallback<String> callback, Class<?> cropActivityClass, int Camera_Style){
        initPresenter();
        cameraPresenter.setCallback(callback,cropActivityClass);
        // A style other than the two constants only sets the callback and shows nothing.
        if(Camera_Style==CAMERA_STYLE_DIALOG){
            showTakePictureDialog();
        }else if(Camera_Style==CAMERA_STYLE_MENU){
            showTakePictureMenu();
        }

    }

    /**
     * 从相册获取图用
     * @param callback 数据回调
     * @param cropActivityClass 图片裁剪界面类
     */
    public void selectAlbum(DataCallback<String> callback, Class<?> cropActivityClass){
        initPresenter();
        cameraPresenter.setCallback(callback,cropActivityClass);
        cameraPresenter.openAlbum();

    }


    /**
     * 直接照相获取图片
     * @param callback 数据回调
     * @param cropActivityClass 图片裁剪界面类
     */
    public void camera(DataCallback<String> callback, Class<?> cropActivityClass){
        initPresenter();
        cameraPresenter.setCallback(callback,cropActivityClass);
        cameraPresenter.openCamera();
    }
    //显示拍照菜单
    public void showTakePictureMenu(){
        //获取根View
        ViewGroup layout = (ViewGroup) findViewById(android.R.id.content);
        // The popup is anchored to the view set by setContentView.
        View parent = layout.getChildAt(0);
        //布局
        View view = View.inflate(this, R.layout.camera_pop_menu, null);
        final Button btnCamera = (Button) view.findViewById(R.id.btn_camera_pop_camera);
        final Button btnAlbum = (Button) view.findViewById(R.id.btn_camera_pop_album);
        final Button btnCancel = (Button) view.findViewById(R.id.btn_camera_pop_cancel);
        int w = getResources().getDisplayMetrics().widthPixels;
        int h = getResources().getDisplayMetrics().heightPixels;
        // Sized to the full display width and height, so the popup covers the whole screen behind
        // its buttons.
        final PopupWindow popWindow = new PopupWindow(view, w, h);
        popWindow.setAnimationStyle(R.style.animation_camera_pop_menu);
        // Focusable so the popup receives key events while it is shown.
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);
        //设置监听
        View.OnClickListener menuOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == btnCamera) {
                    // Above API 22 the camera needs a runtime grant, so the click only requests it
                    // and onRequestPermissionsResult opens the camera; older levels open it at
                    // once.
                    if(Build.VERSION.SDK_INT>22){
                        requestPermissions(perms, PERMS_REQUEST_CODE);
                    }else {
                         cameraPresenter.openCamera();
                    }
                } else if (view == btnAlbum) {
                    cameraPresenter.openAlbum();
                } else if (view == btnCancel) {
                    cameraPresenter.cancel();
                }
                // Every button, cancel included, closes the popup after its action.
                popWindow.dismiss();
            }
        };
        btnCamera.setOnClickListener(menuOnClickListener);
        btnAlbum.setOnClickListener(menuOnClickListener);
        btnCancel.setOnClickListener(menuOnClickListener);
        popWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));
        popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    //显示拍照对话框
    public void showTakePictureDialog(){
        // Item positions 0, 1 and 2 in array_takepic map to camera, album and cancel in the switch
        // below.
        final String[] mArray = getResources().getStringArray(R.array.array_takepic);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so back or an outside tap does not close it; the user must pick an item,
        // and the cancel item also tells the presenter.
        builder.setItems(mArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        cameraPresenter.openCamera();
                        break;
                    case 1:
                        cameraPresenter.openAlbum();
                        break;
                    case 2:
                        cameraPresenter.cancel();
                        dialog.cancel();
                        break;
                    default:
                        break;
                }

            }
        }).setCancelable(false).show();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Matches the code passed with the camera button's request; other codes are ignored.
            case PERMS_REQUEST_CODE: {
                // Only the first result is read, since perms holds just the camera permission; an
                // interrupted request delivers none and counts as refused.
                boolean hasAllGranted = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
                if (hasAllGranted) {
                    cameraPresenter.openCamera();
                }else{
                    // On refusal the camera stays closed and only a toast is shown.
                    showToast(R.string.no_permissions);
                }
            }
            break;
            default:
        }
    }
    /**
     * Creates the presenter once and registers it through setActivityResult at that moment; later
     * calls keep the existing instance.
     */
    private void initPresenter(){
        if(cameraPresenter==null) {
            cameraPresenter = new CameraPresenter(this,this);
            setActivityResult(cameraPresenter);
        }

    }

    @Override
    protected BasePresenter2 getPresenter() {
        if(cameraPresenter==null) {
            cameraPresenter = new CameraPresenter(this,this);
        }
        return cameraPresenter;
    }
}
