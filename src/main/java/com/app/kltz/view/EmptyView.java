package com.app.kltz.view;

/**
 * 空
 */
public interface EmptyView extends com.app.view.ProgressView {
}
