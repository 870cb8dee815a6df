/*
 * Builds an order confirmation screen with a titled header and a back icon, looks up its order,
 * time, name, amount and two tappable text views, and answers taps on the two tappable texts with
 * toasts, the confirm tap also passing RechargeSuccessActivity to goTo.
 */
package com.app.kltz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.kltz.R;

public class OrderConfirmationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned in addViewAction; only the last two get click listeners.
     */
    private TextView ordersText, timeText, nameText, moneyText, selectBankText, loginText;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_confirmation);
        super.onCreateContent(savedInstanceState);
    }


    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("订单确认");
        setTitleTextSize(18f, true);
        // The back icon closes this screen.
        setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ordersText = (TextView) findViewById(R.id.orders);
        timeText = (TextView) findViewById(R.id.time);
        nameText = (TextView) findViewById(R.id.name);
        moneyText = (TextView) findViewById(R.id.money);

        selectBankText = (TextView) findViewById(R.id.txt_select_bank);
        loginText = (TextView) findViewById(R.id.txt_login);

        // The activity itself handles both taps, so onClick tells them apart by view id.
        selectBankText.setOnClickListener(this);
        loginText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two cases fall through with no action.
        switch (v.getId()) {
            case R.id.txt_select_bank:
                showToast("点击了银行卡");

                break;
            case R.id.txt_login:
                showToast("点击了确认");
                goTo(RechargeSuccessActivity.class);
                break;
        }
    }
}
