/*
 * Simple base screen that registers itself in the BaseRuntimeData singleton on creation, styles
 * the status bar and wraps each data request in a progress indicator. It shows progress through
 * the inherited showProgress(String) with an empty message rather than a layout of its own.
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

public class BaseSimpleCoreActivity extends SimpleCoreActivity {

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

    }

    /**
     * 设置状态栏
     */
    protected void setStatusBar(){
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

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        BaseRuntimeData.getInstance().setListActivity(this);
        setStatusBar();
        // Dark mode is applied on every level from API 21, after setStatusBar has handled 21 and
        // 22.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setStatusBarDarkMode(this,true);
        }
        MLog.i("XX", "手机型号:"+ Build.MODEL);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        hideProgress();
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
        showProgress("");
    }
}
