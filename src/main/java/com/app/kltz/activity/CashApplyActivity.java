/*
 * Shows the cash application screen. Its confirm button hands the in-app route for the payment
 * history to AppController.openUrl, which opens the target screen. The screen holds no state and
 * loads no data.
 */
package com.app.kltz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.AppController;
import com.app.kltz.R;

public class CashApplyActivity extends BaseActivity {

    private TextView submitText;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cash_apply);
        super.onCreateContent(savedInstanceState);
        submitText = (TextView) findViewById(R.id.determine);
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.getInstance().openUrl("app://users/payment_histories");
            }
        });
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();

    }

}
