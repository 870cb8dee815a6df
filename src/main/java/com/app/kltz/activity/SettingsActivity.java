/*
 * Settings screen for the version and update check, the about page, a per-user checkbox, and
 * logout. The checkbox state is stored in SPManager under the current uid as the key, read when
 * the screen is created and written on each change. Logout needs confirmation in a dialog, which
 * calls SessionPresenter.logout. onLoggedOut then clears cached trades, assets and margins in
 * BaseRuntimeData, releases the socket manager and opens LoginActivity with isOpenNewTask set.
 */
package com.app.kltz.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.presenter.BasePresenter2;
import com.app.dialog.DialogManager;
import com.app.kltz.R;
import com.app.kltz.presenter.SessionPresenter;
import com.app.kltz.view.ContentView;
import com.app.model.BaseRuntimeData;
import com.app.param.ActivityParams;
import com.app.socket.SocketThreadManager;
import com.app.util.SPManager;

public class SettingsActivity extends BaseActivity implements View.OnClickListener,ContentView {

    private View versionLayout;
    private View aboutLayout;
    private View nullLayout;

    private TextView loginText;
    private TextView versionText;
    private SessionPresenter presenter;

    private CheckBox ignoreCheck;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settings);
        super.onCreateContent(savedInstanceState);

        aboutLayout = findViewById(R.id.ll_about_us);
        versionLayout = findViewById(R.id.ll_system_version);
        nullLayout = findViewById(R.id.ll_null);
        ignoreCheck = (CheckBox) findViewById(R.id.chk_ignore);

        loginText = (TextView) findViewById(R.id.txt_login);
        versionText = (TextView) findViewById(R.id.txt_version);

        // The key is the uid as text, for example uid 1024 gives "1024", so each account keeps its
        // own setting on the device.
        if(SPManager.getInstance().getBoolean(String.valueOf(BaseRuntimeData.getInstance().getUid()))){
            ignoreCheck.setChecked(true);
        }else{
            ignoreCheck.setChecked(false);
        }



    }

    /**
     * Returns an empty string when the package lookup fails, so the version label is then blank.
     */
    public String getVersionName(Context context) {
        PackageManager packMan = context.getPackageManager();
        String versionName = "";
        try {
            versionName = packMan.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("设置");
        setTitleTextSize(18,true);
        // Passing this sends back-arrow clicks to onClick, where the view_top_left case finishes
        // the screen.
        setLeftPic(R.mipmap.icon_title_back, this);

        versionText.setText(getVersionName(this));

        versionLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        loginText.setOnClickListener(this);


        // Every toggle writes the new state straight away under the same uid key that
        // onCreateContent reads.
        ignoreCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    SPManager.getInstance().putBoolean(String.valueOf(BaseRuntimeData.getInstance().getUid()),true);
                }else {
                    SPManager.getInstance().putBoolean(String.valueOf(BaseRuntimeData.getInstance().getUid()),false);
                }
            }
        });
    }

    @Override
    public BasePresenter2 getPresenter() {

        if(presenter==null){
            presenter = new SessionPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.view_top_left:
                finish();
                break;
            case R.id.ll_about_us:

                goTo(AboutUsActivity.class);
                break;
            case R.id.ll_system_version:

                presenter.getAppController().checkUpdate(true);
                break;
            case R.id.txt_login:
                // Logout happens only after confirming. Confirm calls logout, and the
                // result arrives in onLoggedOut.
                DialogManager.getInstance().showRoomOutDialog(this, "提示", "确定退出账号吗？", "取消", "确定", logoutListener);
                break;
        }
    }
    private DialogManager.DialogCallback logoutListener = new DialogManager.DialogCallback() {
        @Override
        public void onConfirm(Object param) {
           presenter.logout();
        }

        @Override
        public void onCancel(Object param) {

        }
    };

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
    }

    @Override
    public void onLoggedOut() {
        //通知重新登录
        BaseRuntimeData.getInstance().getAllTradesB().setOpen_trades(null);
        BaseRuntimeData.getInstance().getAllTradesB().setPending_trades(null);

        BaseRuntimeData.getInstance().setUserAssetB(null);
        BaseRuntimeData.getInstance().setMarginsB(null);

        SocketThreadManager.releaseInstance();
        ActivityParams params = new ActivityParams();
        // The new-task flag travels in the params given to goTo for LoginActivity.
        params.isOpenNewTask = true;
        goTo(LoginActivity.class,params);

    }
}
