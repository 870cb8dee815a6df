/*
 * Splash screen that runs fullscreen with a transparent, dark-mode status bar and then routes the
 * user once startup is done. When the base class reports in startFinish that its start sequence
 * has ended, control passes to SplashPresenter.goNext. onSplashDone then chooses the next screen
 * from the presenter's version checks and the login status in RuntimeData, and closes the splash.
 * The presenter is created lazily by getPresenter and is then shared by both callbacks.
 */
package com.app.kltz.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.app.activity.CoreLaunchActivity;
import com.app.presenter.BasePresenter2;
import com.app.kltz.R;
import com.app.kltz.presenter.SplashPresenter;
import com.app.kltz.verify.activity.LoginBActivity;
import com.app.kltz.verify.activity.MainWebBActivity;
import com.app.kltz.view.StateView;
import com.app.model.RuntimeData;
import com.app.protocol.StatusBarUtil;

/**
 * 启动页面
 */
public class LauncherActivity extends CoreLaunchActivity implements StateView {

    /**
     * Created only in getPresenter; startFinish and onSplashDone read the field directly, so
     * getPresenter must have run before them.
     */
    private SplashPresenter presenter;

    protected void setTransparentStatusBar() {
        // Applies only on API 21 and 22. Any exception is printed and swallowed, and the default
        // status bar stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(com.app.kltz.R.color.transparent));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, and this runs
        // before setContentView in onCreateContent.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //设置全屏
    }

    @Override
    public void appStart() {
        super.appStart();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_launcher);
        super.onCreateContent(savedInstanceState);
        setTransparentStatusBar();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setStatusBarDarkMode(this, true);
        }
    }

    @Override
    protected void startFinish(boolean result) {
        // The result flag is passed to the base class only; the next step is the same either way.
        super.startFinish(result);
        presenter.goNext();
    }

    @Override
    public void onSplashDone() {
        // An updated version goes to FirstLauncherActivity. Otherwise isNewVersion picks a screen
        // pair: MainActivity or LoginActivity, versus MainWebBActivity or LoginBActivity. Login
        // status chooses within the pair.
        if (presenter.checkVersionUpdated(this)) {
            goTo(FirstLauncherActivity.class);
        } else {
            if (presenter.isNewVersion()) {
                if (RuntimeData.getInstance().getLoginStatus()) {
                    goTo(MainActivity.class);
                } else {
                    goTo(LoginActivity.class);
                }
            } else {
                if (RuntimeData.getInstance().getLoginStatus()) {
                    goTo(MainWebBActivity.class);
                } else {
                    goTo(LoginBActivity.class);
                }
            }
        }
        // Finishing takes the splash off the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    @Override
    protected BasePresenter2 getPresenter() {
        if (null == presenter) {
            presenter = new SplashPresenter(this);
        }
        return presenter;
    }

}
