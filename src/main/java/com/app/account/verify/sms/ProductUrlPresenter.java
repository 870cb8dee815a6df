/*
 * Base presenter for screens that open a product URL. It keeps the data service in a public
 * controller field that the subclasses in this package also use. loadProducts fetches product
 * details and hands the returned URL to the view's openUrl.
 */
package com.app.account.verify.sms;

import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.controller.IUserController;
import com.app.account.verify.view.UrlView;
import com.app.model.protocol.bean.ProductsB;
import com.app.presenter.BasePresenter;
import com.app.view.ProgressView;

public class ProductUrlPresenter extends BasePresenter {

    private UrlView view;
    public IUserController controller;

    public ProductUrlPresenter(ProgressView view) {
        super(view);
        // The view passed in must also implement UrlView, or this cast throws ClassCastException.
        this.view = (UrlView) view;
        if (controller == null) {
            controller = AppController.getDataService();
        }
    }

    /**
     * 加载产品
     */
    public void loadProducts() {
        view.startRequestData();
        controller.getProductDetail(new DataCallback() {

            public void onProductsLoaded(ProductsB productsB) {
                super.dataCallback(productsB);
                view.requestDataFinish();
                // A rejected reply shows a fixed toast; a reply with a non-zero error does nothing
                // further.
                if (!checkResult(productsB, true)) {
                    view.showToast("退出失败");
                    return;
                }
                if (productsB.getError() == 0) {
                    view.openUrl(productsB.getUrl());
                }
            }

            @Override
            public void dataCallback(Object object) {
                onProductsLoaded((ProductsB) object);
            }
        });
    }
}
