package com.app.kltz.app;

import android.app.AlertDialog;

import com.app.callback.SmsCallback;
import com.app.controller.router.BaseFunctionRouter;
import com.app.dialog.DialogManager;
import com.app.kltz.R;
import com.app.kltz.activity.LoginActivity;
import com.app.kltz.activity.MainActivity;
import com.app.kltz.activity.RechargeAndWithdrawalActivity;
import com.app.kltz.verify.activity.LoginBActivity;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.MsgP;
import com.app.param.ActivityParams;
import com.app.presenter.ImageLoader;
import com.app.util.SPManager;

import org.greenrobot.eventbus.EventBus;

public class AppRouter extends BaseFunctionRouter {
    private AlertDialog alertDialog = null;

    @Override
    public void onMessage(final MsgP msg) {
        // ▼强制退出，在此处理
        DialogManager.getInstance().setLogoutCallback(new DialogManager.LogoutCallback() {
            @Override
            public void onLogout() {
                RuntimeData.getInstance().setSid(msg.getSid());
                RuntimeData.getInstance().setLoginStatus(false);
                ActivityParams params = new ActivityParams();
                params.isOpenNewTask = true;
                // The page follows the flag written by onVersionChanged. Version 1 stored false,
                // so LoginBActivity opens; version 2 or above stored true, so LoginActivity opens.
                if (SPManager.getInstance().getBoolean("isAVersion")) {
                    openActivityWithParams(LoginActivity.class, params);
                } else {
                    openActivityWithParams(LoginBActivity.class, params);
                }
            }
        });
        if (null != msg) {
            DialogManager.getInstance().showForcedExitDialog(msg);
        }
    }

    /**
     * 先处理应用内的路由地址，再交给父类处理
     */
    @Override
    public void routeUrl(String url, String text, SmsCallback smsCallback) {
        routeAppUrl(url);
        super.routeUrl(url, text, smsCallback);
    }

    /**
     * Matches by prefix in the order below, so a new route that starts with an earlier route's
     * text would never be reached. Unmatched URLs do nothing here. url must not be null.
     */
    public void routeAppUrl(String url) {
        //app://home 主页
        if (url.startsWith("app://home")) {
            if (!(BaseRuntimeData.getInstance().getCurrentActivity() instanceof MainActivity)) {
                openActivity(MainActivity.class);
            }
            // The matched route string is posted unchanged on the default EventBus.
            EventBus.getDefault().post("app://home");
            //app://users/optional自选
        } else if (url.startsWith("app://users/optional")) {
            if (!(BaseRuntimeData.getInstance().getCurrentActivity() instanceof MainActivity)) {
                openActivity(MainActivity.class);
            }
            EventBus.getDefault().post("app://users/optional");
            //app://users/profile我的
        } else if (url.startsWith("app://users/profile")) {
            if (!(BaseRuntimeData.getInstance().getCurrentActivity() instanceof MainActivity)) {
                openActivity(MainActivity.class);
            }
            EventBus.getDefault().post("app://users/profile");
            //app://users/logout 退出登录
        } else if (url.startsWith("app://users/logout")) {
            // Unlike the forced-exit callback, this route leaves the sid as it is and opens
            // LoginActivity whatever isAVersion holds.
            ActivityParams params = new ActivityParams();
            params.isOpenNewTask = true;
            RuntimeData.getInstance().setLoginStatus(false);
            openActivityWithParams(LoginActivity.class, params);
            //app://users/all_trades  用户交易列表
        } else if (url.startsWith("app://users/all_trades")) {
            if (!(BaseRuntimeData.getInstance().getCurrentActivity() instanceof MainActivity)) {
                openActivity(MainActivity.class);
            }
            EventBus.getDefault().post("app://users/all_trades");
            //app://users/past_trades  用户交易历史
        } else if (url.startsWith("app://users/past_trades")) {
            if (!(BaseRuntimeData.getInstance().getCurrentActivity() instanceof MainActivity)) {
                openActivity(MainActivity.class);
            }
            EventBus.getDefault().post("app://users/past_trades");
            //app://users/recharge  充值
        } else if (url.startsWith("app://users/recharge")) {
            // The recharge page opens with type 1 and without the new-task flag, and then the
            // current activity is finished, so it is not left under the new page.
            ActivityParams params = new ActivityParams();
            params.setType(1);
            openActivityWithParams(RechargeAndWithdrawalActivity.class, params);
            BaseRuntimeData.getInstance().getCurrentActivity().finish();
            //app://users/payment_histories  用户出入金历史
        } else if (url.startsWith("app://users/payment_histories")) {
            if (!(BaseRuntimeData.getInstance().getCurrentActivity() instanceof MainActivity)) {
                openActivity(MainActivity.class);
            }
            EventBus.getDefault().post("app://users/payment_histories");
        }
    }

    @Override
    public void onUrlHandled(String url, String title) {
        super.onUrlHandled(url, title);
        ActivityParams params = new ActivityParams();
        params.isOpenNewTask = true;
    }

    /**
     * 版本号小于2时使用B版本登录页
     *
     * @param version 版本号
     */
    @Override
    public void onVersionChanged(int version) {
        // Any value below 2, including 0 and negatives, stores false. Each call overwrites the
        // flag that the next forced exit will read.
        if (version < 2) {
            SPManager.getInstance().putBoolean("isAVersion", false);
        } else {
            SPManager.getInstance().putBoolean("isAVersion", true);
        }
    }

    @Override
    public void onNetworkChanged(boolean networkStatus) {

    }

    @Override
    public void onDataError(String errorMsg, SmsCallback smsCallback) {

    }

    @Override
    public void onObjectReceived(Object object) {

    }

    private ImageLoader iconHelper = new ImageLoader(R.mipmap.ic_launcher);

    @Override
    public void onLogout() {
    }
}
