package com.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.core.R;

/**
 * A screen with the framework's title bar (res/layout/layout_title_bar.xml, included by the
 * screen's layout): title, left button view_top_left and right text.
 */
public abstract class SimpleCoreActivity extends CoreActivity {

    /**
     * setTitle lands here, and so does the screen's label once it is created; a layout without
     * the title bar leaves it unshown.
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        TextView titleView = (TextView) findViewById(R.id.txt_top_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitleTextSize(float size, boolean bold) {
        TextView titleView = (TextView) findViewById(R.id.txt_top_title);
        titleView.setTextSize(size);
        titleView.getPaint().setFakeBoldText(bold);
    }

    public void setTitleBackgroundResource(int resId) {
        findViewById(R.id.layout_title_bar).setBackgroundResource(resId);
    }

    public void setLeftPic(int resId, View.OnClickListener listener) {
        ImageView leftView = (ImageView) findViewById(R.id.view_top_left);
        leftView.setImageResource(resId);
        leftView.setOnClickListener(listener);
        leftView.setVisibility(View.VISIBLE);
    }

    public void showLeftBack(View.OnClickListener listener) {
        setLeftPic(R.mipmap.icon_title_back, listener);
    }

    public void setRightText(String text, View.OnClickListener listener) {
        TextView rightView = (TextView) findViewById(R.id.txt_top_right);
        rightView.setText(text);
        rightView.setOnClickListener(listener);
        rightView.setVisibility(View.VISIBLE);
    }

    public void setRightText(int resId, View.OnClickListener listener) {
        setRightText(getString(resId), listener);
    }
}
