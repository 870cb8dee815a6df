package com.app.kltz.verify.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseSimpleCoreActivity;
import com.app.kltz.R;

/**
 * Description：意见反馈 (the drawer's information row). Like the agreement screen it has only a
 * title and a back button: the server names no feedback request.
 */
public class FeedbackActivity extends BaseSimpleCoreActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("意见反馈");
        setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
