/*
 * Shows the screen after a trading account has been opened, with two actions: activate, which
 * opens the recharge screen in its activation mode and closes this one, and start trading, which
 * hands an app link to AppController and leaves this screen open.
 */
package com.app.kltz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.param.ActivityParams;
import com.app.controller.AppController;
import com.app.kltz.R;

public class OpenAccountActivity extends BaseActivity implements View.OnClickListener{
    private TextView activationText;
    private TextView transactionText;
    private TextView titleText;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_open_account);
        super.onCreateContent(savedInstanceState);
        activationText=(TextView)findViewById(R.id.txt_activation);
        transactionText=(TextView)findViewById(R.id.txt_transaction);
        titleText=(TextView)findViewById(R.id.tv_account_title);
        activationText.setOnClickListener(this);
        transactionText.setOnClickListener(this);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("账户");
        // The title text is built from the app name resource, so it follows that string.
        titleText.setText("恭喜您已开通  "+getResString(R.string.app_name)+"交易账户");
        setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_activation:
                // Type 1 tells RechargeAndWithdrawalActivity to show its activation view;
                // finishing here takes this screen off the back stack.
                ActivityParams params = new ActivityParams();
                params.setType(1);//展示激活的界面
                goTo(RechargeAndWithdrawalActivity.class, params);//激活
                finish();
                break;
            case R.id.txt_transaction:
                // The link is passed to AppController.openUrl; this screen stays open.
                AppController.getInstance().openUrl("app://users/optional");//开始交易
                break;
            default:
                break;
        }
    }
}
