/*
 * Receives a successful trade-update reply from GeneralPresenter.
 */
package com.app.kltz.view;

import com.app.model.protocol.GeneralResultP;

public interface GeneralView extends com.app.view.ProgressView {
    void onSubmitResult(GeneralResultP p);
}
