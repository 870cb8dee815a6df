/*
 * Login screen that signs in with a phone number and an SMS code. onCreateContent binds the views
 * and cuts the two link labels out of agreementText. addViewAction wires the buttons and turns
 * those labels into clickable spans. onClick dispatches by view id: the code button asks the
 * presenter to send an SMS, and the login button checks the phone, the code and the agreement
 * before calling presenter.login. State is shared across callbacks: onObjectResult stores smsToken
 * for the later login. The code button's clickability is toggled by onClick, requestDataFinish,
 * onObjectResult and a 60-second delayed task. A login result stores a flag in SPManager and opens
 * MainActivity.
 */
package com.app.kltz.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.presenter.BasePresenter2;
import com.app.kltz.R;
import com.app.kltz.presenter.LoginPresenter;
import com.app.kltz.view.ResultView;
import com.app.model.protocol.GeneralResultP;
import com.app.protocol.AppUtils;
import com.app.util.SPManager;
import com.app.widget.SmsCountDownTimer;

public class LoginActivity extends BaseActivity implements View.OnClickListener, ResultView {
    private EditText phoneInput, authCodeInput;
    private TextView loginButton, codeButton;
    private ImageView agreeIcon, noAgreeIcon;
    private String phone;
    private String authCode;
    private String smsToken;
    private TextView termsText, riskButton, legalButton;
    private LoginPresenter presenter;
    /**
     * The fixed substring bounds in onCreateContent depend on this exact text. Changing the
     * wording means updating those indices.
     */
    private String agreementText = "登录及代表阅读并同意《用户使用协议》和《隐私政策》";
    private String protocolText, privacyText;
    /**
     * Shown through a ClickableSpan over the privacy label, not through a View.
     */
    private View.OnClickListener privacyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.showMessage("url://m/product_channels/privacy");
        }
    };
    private View.OnClickListener protocolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.showMessage("url://m/product_channels/protocol");
        }
    };

    @Override
    public BasePresenter2 getPresenter() {
        return getLoginPresenter();
    }

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 透明状态栏
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        super.onCreateContent(savedInstanceState);
        // The text has 25 characters. substring(10, 18) gives the 8-character user agreement title
        // with its book-title marks (indices 10 to 17), and substring(19, 25) gives the
        // 6-character privacy title (indices 19 to 24).
        protocolText = agreementText.substring(10, 18);
        privacyText = agreementText.substring(19, 25);

        phoneInput = (EditText) findViewById(R.id.txt_login_phone);
        authCodeInput = (EditText) findViewById(R.id.txt_login_password);
        loginButton = (TextView) findViewById(R.id.txt_login);
        codeButton = (TextView) findViewById(R.id.txt_login_code);
        termsText = (TextView) findViewById(R.id.txt_terms);
        agreeIcon = (ImageView) findViewById(R.id.agree);
        noAgreeIcon = (ImageView) findViewById(R.id.no_agree);
        riskButton = findViewById(R.id.risk);
        legalButton = findViewById(R.id.legal);


    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        riskButton.setOnClickListener(this);
        legalButton.setOnClickListener(this);
        agreeIcon.setOnClickListener(this);
        noAgreeIcon.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        SpannableString spannableString = new SpannableString(agreementText);
        // indexOf returns the first match, so the protocol span covers [10, 18).
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
        spannableString.setSpan(new ListenerClickableSpan(protocolClickListener), agreementText.indexOf(protocolText), agreementText.indexOf(protocolText) + protocolText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ListenerClickableSpan(privacyClickListener), agreementText.indexOf(privacyText), agreementText.indexOf(privacyText) + privacyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsText.setText(spannableString);
        // Without LinkMovementMethod, the TextView does not route taps to the ClickableSpans.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        SmsCountDownTimer.bindInputToButton(this, authCodeInput, loginButton);
    }

    /**
     * Lazily created. onClick calls the presenter field directly, so this method must have run
     * first, for example through getPresenter.
     */
    public LoginPresenter getLoginPresenter() {
        if (null == presenter) {
            presenter = new LoginPresenter(this);
        }
        return presenter;
    }


    @Override
    public void onClick(View view) {
        // Read and trimmed on every click, including clicks on buttons that ignore these values.
        phone = phoneInput.getText().toString().trim();
        authCode = authCodeInput.getText().toString().trim();
        if (view.getId() == R.id.txt_login) {
            // Only the length is checked here: exactly 11 characters after trimming. The SMS
            // branch also checks the format with AppUtils.matchesPattern.
            if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                showToast("请输入正确手机号");
                return;
            }

            if (TextUtils.isEmpty(authCodeInput.getText().toString())) {
                showToast("请输入正确验证码");
                return;
            }

            // Agreement is shown only by which icon is visible. A GONE agree icon means the user
            // has not agreed.
            if (agreeIcon.getVisibility() == View.GONE) {
                showToast("请同意协议");
                return;
            }
        } else if (view.getId() == R.id.txt_login_code) {
            // The click acts only while the label is one of the two idle texts; any other label
            // makes it do nothing.
            if (codeButton.getText().equals("获取验证码") || codeButton.getText().equals("重新获取验证码")) {
                if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
                    if(AppUtils.matchesPattern(phone)){
                        presenter.sendSms(phone);
                        // Unclickable until the reply: requestDataFinish unlocks it after a failed
                        // send, onObjectResult keeps it locked for 60 seconds after a successful one.
                        codeButton.setClickable(false);
                    }else {
                        showToast("请输入正确的手机号");
                    }
                } else {
                    showToast("请输入手机号");
                }
            }
            // Returning here stops a code-button click from falling through to the login call.
            return;
        }else if (view.getId() == R.id.legal) {
            
            AppUtils.showMessage("url://m/product_channels/legal");
            return;
        }else if (view.getId() == R.id.risk) {

            AppUtils.showMessage("url://m/product_channels/risk");
            return;
        }else if (view.getId() == R.id.agree) {
            // The two icons act as one toggle, and exactly one of them is visible after each tap.
            agreeIcon.setVisibility(View.GONE);
            noAgreeIcon.setVisibility(View.VISIBLE);
            return;
        }else if (view.getId() == R.id.no_agree) {
            agreeIcon.setVisibility(View.VISIBLE);
            noAgreeIcon.setVisibility(View.GONE);
            return;
        }

        // smsToken is the value from the last onObjectResult, and is null until one arrives.
        presenter.login(phone, smsToken, authCode
        );
    }

    @Override
    public void onGeneralResult(GeneralResultP result) {
        // The preference key is the part of sid before the first 's'. For example, "u1s2" stores
        // true under "u1". A sid without 's' is used whole.
        SPManager.getInstance().putBoolean(result.getSid().split("s")[0], true);
        showToast("登录成功");
        goTo(MainActivity.class);
        finish();

    }

    /**
     * Forwards span taps to a View.OnClickListener and draws the link without an underline, in
     * color_text.
     */
    class ListenerClickableSpan extends ClickableSpan {

        private final View.OnClickListener listener;

        public ListenerClickableSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the default link colour and underline, and the next two calls override
            // both.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(getResources().getColor(R.color.color_text));
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Every SMS reply, failed or not, ends here before onObjectResult.
        codeButton.setClickable(true);
    }

    @Override
    public void onObjectResult(Object object) {
        // Kept for the next presenter.login call and replaced by each later successful send.
        smsToken = object.toString();
        codeButton.setClickable(false);
        showToast("验证码成功");
        // Counts down 60000 ms in 1000 ms ticks, 60 ticks in all, on the code button.
        new SmsCountDownTimer(codeButton, 60000L, 1000L).start();
        // Handler() binds to the current thread's looper. The delay matches the countdown, so the
        // button becomes clickable again when the timer ends.
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        codeButton.setClickable(true);
                    }
                },
                60000L);
    }
}
