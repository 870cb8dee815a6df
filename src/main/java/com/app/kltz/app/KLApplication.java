/*
 * Configures the shared app framework at process start. onCreate fills one AppConfig with the
 * AppConstants values, the two service classes, the launcher and main activities and a new
 * AppRouter, then hands it to AppController.init.
 */
package com.app.kltz.app;

import com.app.controller.AppController;
import com.app.controller.BaseApplication;
import com.app.kltz.R;
import com.app.kltz.activity.LauncherActivity;
import com.app.model.AppConfig;
import com.app.model.BaseRuntimeData;

public class KLApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig config = new AppConfig(this);
        config.ip = AppConstants.serverIp;
        config.xCode = AppConstants.appCode;
        config.sdks = AppConstants.sdkList;
        //用于注册一些自定义的Service
        config.service = KLService.class;
        config.pushService = KLPushService.class;
        config.setDebug(AppConstants.debug);
        config.umengKey = AppConstants.umengAppKey;
        config.notificationCount = AppConstants.notificationCount;
        config.notificationIcon = R.mipmap.ic_launcher;
        config.startActivity = LauncherActivity.class;
        //路由配置
        config.appFunctionRouter = new AppRouter();
        //应用冷启动
        config.isColdBoot = true;
        //应用主页面
        config.mainActivity = AppConstants.mainActivityClass;
        // init comes last, so the framework receives the config only after every field above has
        // been set.
        AppController.getInstance().init(this, config, BaseRuntimeData.getInstance());
    }
}
