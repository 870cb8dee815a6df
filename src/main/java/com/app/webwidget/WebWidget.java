package com.app.webwidget;

import com.app.view.ProgressView;

/**
 * The view contract of a screen that hosts a web widget (com.app.widget.WebWidget is the widget).
 */
public interface WebWidget extends ProgressView {
}
