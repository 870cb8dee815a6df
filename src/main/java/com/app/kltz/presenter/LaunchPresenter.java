/*
 * Reads and writes two boolean flags in SPManager for the launch screen: markFirstLaunch sets
 * "first_launcher", and isNewVersion reports "isAVersion".
 */
package com.app.kltz.presenter;

import com.app.view.BaseView;
import com.app.presenter.BasePresenter;
import com.app.kltz.view.EmptyView;
import com.app.util.SPManager;

/*
 *描述：欢迎界面控制器
 */
public class LaunchPresenter extends BasePresenter {
    private EmptyView view;

    public LaunchPresenter(EmptyView view) {
        super(view);
        this.view = view;
    }

    public void markFirstLaunch() {
        // The flag is written only while it is not already true, so repeated calls store it once.
        if(!SPManager.getInstance().getBoolean("first_launcher")){
            SPManager.getInstance().putBoolean("first_launcher",true);
        }
    }

    public boolean isNewVersion(){
        return SPManager.getInstance().getBoolean("isAVersion");
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
