package com.app.widget;

import android.content.Intent;
import android.view.KeyEvent;

import com.app.presenter.BasePresenter2;

/**
 * A self-contained part of a screen that follows its host's lifecycle and key events.
 */
public interface CoreWidget {

    BasePresenter2 getPresenter();

    void init(Intent intent);

    void detach();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);
}
