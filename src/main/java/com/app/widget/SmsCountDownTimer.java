package com.app.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Counts down on the SMS-code label: while running it shows the seconds left and takes no taps;
 * at the end it reads "重新获取验证码" and takes taps again.
 */
public class SmsCountDownTimer extends CountDownTimer {
    private final TextView label;

    public SmsCountDownTimer(TextView label, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.label = label;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        label.setClickable(false);
        label.setText(Math.round(millisUntilFinished / 1000f) + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        label.setText("重新获取验证码");
        label.setClickable(true);
    }

    /**
     * The button is shown selected while the input holds text.
     */
    public static void bindInputToButton(Context context, EditText input, final TextView button) {
        button.setSelected(!TextUtils.isEmpty(input.getText()));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                button.setSelected(!TextUtils.isEmpty(s));
            }
        });
    }
}
