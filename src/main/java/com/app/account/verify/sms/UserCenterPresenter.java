/*
 * Backs the user center screen with separate requests for logout, the unread message count, the
 * product list and the user's summary, each answered by its own callback field. The calls can be
 * made in any order. The only state kept between them is the products list, which a successful
 * product reply replaces and getProducts returns. A successful logout updates two pieces of global
 * state, the runtime sid and the logged-in flag, before telling the view.
 */
package com.app.account.verify.sms;

import android.text.TextUtils;

import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.controller.IUserController;
import com.app.account.verify.view.UserCenterView;
import com.app.model.BRuntimeData;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProductsP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.OrdersB;
import com.app.model.protocol.bean.ProductsB;
import com.app.presenter.BasePresenter2;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class UserCenterPresenter extends BasePresenter2 {

    private UserCenterView view;
    private IUserController controller;
    /**
     * Empty until the first successful product reply, which replaces the list object itself rather
     * than adding to it, so a reference taken from getProducts earlier keeps the old list.
     */
    private List<ProductsB> products = new ArrayList<ProductsB>();

    public UserCenterPresenter(UserCenterView view) {
        // The view is not handed to a base constructor here; it is kept in this field and returned
        // by getView.
        this.view = view;
        if (controller == null) {
            controller = AppController.getDataService();
        }
    }

    @Override
    public void release() {

    }

    @Override
    public BaseView getView() {
        return view;
    }

    private DataCallback<GeneralResultP> logoutCallback = new DataCallback() {

        public void onLogoutResult(GeneralResultP generalResultP) {
            super.dataCallback(generalResultP);
            // A rejected reply shows a fixed failure toast; a reply with a non-zero error changes
            // nothing.
            if (!checkResult(generalResultP, true)) {
                view.showToast("退出失败");
                return;
            }
            if (generalResultP.getError() == 0) {
                String sid = generalResultP.getSid();
                // An empty or null sid leaves the stored one unchanged.
                if (!TextUtils.isEmpty(sid)) {
                    BRuntimeData.getInstance().setSid(sid);
                }
                // Runs for every error-0 reply, whether or not a sid came back.
                AppController.getInstance().setLoggedIn(false);
                view.onLogoutSuccess();
            }

        }

        @Override
        public void dataCallback(Object object) {
            onLogoutResult((GeneralResultP) object);
        }
    };

    public void logout() {
        controller.logout(logoutCallback);
    }

    private DataCallback<ProductsP> unreadCallback = new DataCallback() {
        @Override
        public void dataCallback(Object object) {
            onUnreadResult((ProductsP) object);
        }

        public void onUnreadResult(ProductsP result) {
            super.dataCallback(result);
            if (!checkResult(result, true)) {
                view.showToast("获取失败");
                return;
            }
            if (result.getError() == 0) {
                // The unread count is passed to the view as its notice text.
                view.showNotice(result.getUnread_num());
            }
        }
    };
    public DataCallback<ProductsP> productsCallback = new DataCallback() {

        public void onProductsResult(ProductsP result) {
            super.dataCallback(result);
            if (!checkResult(result, true)) {
                view.showToast("失败");
                return;
            }
            if (result.getError() == 0) {
                // Read the new list with getProducts after showProducts is called.
                products = result.getProducts();
                view.showProducts();
            }
        }

        @Override
        public void dataCallback(Object object) {
            onProductsResult((ProductsP) object);
        }
    };

    public void loadUnreadCount() {
        // Neither this nor the other load methods here start a loading state; each reply reaches
        // the view only through its callback.
        controller.getUnreadMessageCount(unreadCallback);
    }

    public void loadProducts() {
        controller.getProductList(productsCallback);
    }

    public List<ProductsB> getProducts() {
        return products;
    }

    private DataCallback<OrdersB> orderCallback = new DataCallback() {

        public void onOrderResult(OrdersB result) {
            super.dataCallback(result);
            if (checkResult(result, true)) {
                if (result.getError() == 0) {
                    view.openOrderUrl(result.getError_url());
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        }

        @Override
        public void dataCallback(Object object) {
            onOrderResult((OrdersB) object);
        }
    };

    private DataCallback<UserP> userCallback = new DataCallback() {
        @Override
        public void dataCallback(Object object) {
            onUserResult((UserP) object);
        }

        public void onUserResult(UserP result) {
            super.dataCallback(result);
            if (checkResult(result, true)) {
                if (result.getError() == 0) {
                    view.showUserInfo(result.getNickname(), result.getAvatar_small_url());
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        }

    };

    public void loadUserInfo() {
        controller.getUserIndex(userCallback);
    }
}
