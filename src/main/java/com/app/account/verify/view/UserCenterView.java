/*
 * Web widget that is told about logout, the unread notice, the user summary, products and an order
 * URL.
 */
package com.app.account.verify.view;

import com.app.webwidget.WebWidget;

public interface UserCenterView extends WebWidget {

    void onLogoutSuccess();

    void showNotice(String noticeText);

    void showUserInfo(String name, String imgUrl);

    void showProducts();

    void openOrderUrl(String url);

}
