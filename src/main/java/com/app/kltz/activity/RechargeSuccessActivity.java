/*
 * Confirmation screen after a recharge. Both the back arrow and the confirm row close it, and the
 * confirm row shows a toast first.
 */
package com.app.kltz.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.kltz.R;

public class RechargeSuccessActivity extends BaseActivity {

    private View confirmLayout;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge_success);
        super.onCreateContent(savedInstanceState);

    }
    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("充值");
        setTitleTextSize(18,true);
        setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmLayout = findViewById(R.id.ll_confirm);
        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast is shown before finish, so it stays visible as the screen closes.
                showToast("点击了确认");
                finish();
            }
        });
    }
}
