package com.app.view;

/**
 * What a presenter reports to; getView() returns it.
 */
public interface BaseView {
}
