/*
 * Shows the activity centre page. It only sets the layout, a title with an enlarged text size, and
 * a back arrow that closes the screen; no data is loaded.
 */
package com.app.kltz.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.kltz.R;

public class CenterActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_center);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("活动中心");
        setTitleTextSize(18f, true);
        setLeftPic(R.mipmap.icon_title_back,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

}
