/*
 * Camera base screen that adds to CameraActivity the same progress helpers and status bar styling
 * as BaseActivity, and keeps itself registered in the BaseRuntimeData singleton between
 * onCreateContent and onDestroy. Unlike BaseActivity it does not override the data request hooks,
 * so progress is not shown or hidden around requests here.
 */
package com.app.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.app.baseProduct.R;
import com.app.protocol.StatusBarUtil;
import com.app.model.BaseRuntimeData;
import com.app.util.MLog;

public class BaseCameraActivity extends CameraActivity {

    /**
     * 设置状态栏
     */
    protected void setStatusBar(){
        // Other API levels are left as they are; a failure while styling is printed, not thrown.
        if( Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT<Build.VERSION_CODES.M) {
            try {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.transparent));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    public void showProgress() {
        try{
            showStartProcess(true);
        }catch(NullPointerException e){
            MLog.e("XX", "BaseActivity:showProgress:"+e.toString());
        }
    }

    /**
     * 显示进度条
     */
    public void showProgress(boolean isAll) {
        // Uses the same process_dialog_ios layout with an empty message; isAll is passed straight
        // through.
        showProcess("",R.layout.process_dialog_ios, isAll);
    }
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // Registered here and removed in onDestroy, before the status bar is styled.
        BaseRuntimeData.getInstance().setListActivity(this);
        setStatusBar();
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setStatusBarDarkMode(this,true);
        }
        MLog.i("XX", "手机型号:"+ Build.MODEL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseRuntimeData.getInstance().remove(this);
    }
}
