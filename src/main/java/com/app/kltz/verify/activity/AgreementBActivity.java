/*
 * Registration-agreement screen with no data of its own: it inflates its layout, sets the title
 * and adds a back icon that finishes the activity.
 */
package com.app.kltz.verify.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseSimpleCoreActivity;
import com.app.kltz.R;

/**
 * Description：注册协议
 */
public class AgreementBActivity extends BaseSimpleCoreActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the base onCreateContent runs, the same order the other screens
        // here use.
        setContentView(R.layout.activity_agreement_b);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("注册协议");
        setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
