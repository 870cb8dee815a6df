/*
 * Controls the splash screen for a StateView. goNext calls onSplashDone at once if more than 1500
 * ms have passed since the presenter was built; otherwise it schedules the call for the remaining
 * time. checkVersionUpdated compares the installed versionCode with one stored in default
 * SharedPreferences, and isNewVersion reads a flag from SPManager.
 */
package com.app.kltz.presenter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.app.controller.ApiService;
import com.app.controller.AppController;
import com.app.view.BaseView;
import com.app.presenter.BasePresenter2;
import com.app.kltz.view.StateView;
import com.app.util.SPManager;

/*
 *描述：欢迎界面
 */
public class SplashPresenter extends BasePresenter2 {
    /** 记录启动时间 */
    private long startTime = System.currentTimeMillis();
    /** 欢迎界面显示到最小时间 */
    private final long minDisplayMillis = 1500;

    private StateView view;
    private ApiService controller;

    public SplashPresenter(StateView view) {
        this.view = view;
        controller = AppController.getApiService();
    }
    /**
     * 到主界面,确保欢迎界面显示到最小时间。
     */
    public void goNext() {
        // Example: goNext 400 ms after construction schedules onSplashDone 1100 ms later, while at
        // 1600 ms it runs at once. At exactly 1500 ms the delay is 0, but the call still goes
        // through the Handler.
        long endTime = System.currentTimeMillis();
        long delta = endTime - startTime;
        if (delta > minDisplayMillis) {
            view.onSplashDone();
        } else{
            //如果刷新时间没有超过minDisplayMillis
            Handler handler = new Handler();
            // The Handler binds to the calling thread's Looper, so goNext must run on a thread
            // that has one.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.onSplashDone();
                }
            }, minDisplayMillis - delta);
        }
    }

    /**
     * 检查版本是否更新
     */
    public boolean checkVersionUpdated(Activity context) {
        String packageName = context.getPackageName();
        PackageInfo packageInfo;
        int versionCode;
        // If the package lookup fails, the method returns true without storing anything.
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        versionCode = packageInfo.versionCode;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing stored value counts as 0, so the first run with a positive versionCode returns
        // true and stores that code; later runs with the same code return false. commit writes
        // before returning.
        if (versionCode > sp.getInt("VERSION_KEY", 0)) {
            sp.edit().putInt("VERSION_KEY", versionCode).commit();
            return true;
        }
        return false;
    }
    public boolean isNewVersion() {
        return	SPManager.getInstance().getBoolean("isAVersion");
     }

    @Override
    public BaseView getView() {
        return view;
    }
}
