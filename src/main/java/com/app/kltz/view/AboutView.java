/*
 * Callback for showing the about-us reply that AboutPresenter has accepted.
 */
package com.app.kltz.view;

import com.app.model.protocol.AboutP;

/**
 * 关于我们
 */
public interface AboutView extends com.app.view.ProgressView {
    void showAbout(AboutP p);
}
