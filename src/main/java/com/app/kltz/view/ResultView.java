/*
 * Receives either an untyped result object or a general result reply.
 */
package com.app.kltz.view;

import com.app.model.protocol.GeneralResultP;

/**
 * 返回结果
 */
public interface ResultView extends com.app.view.ProgressView {
    void onObjectResult(Object result);

    void onGeneralResult(GeneralResultP p);
}
