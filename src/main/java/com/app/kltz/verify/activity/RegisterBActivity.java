/*
 * Runs the phone registration screen. The user types a phone number and asks for an SMS code,
 * which sendVerifyCode checks and forwards to SmsVerifyPresenter while remembering the number in
 * phoneNumber. The presenter calls back through the VerifyCodeView methods to start the countdown,
 * report success and open a URL. Three text watchers highlight the register button when the fields
 * look complete, but the highlight is only visual: submitRegister runs its own checks in a fixed
 * order on every tap and sends the remembered number, code and password to the presenter. Flags
 * kept in fields track the agreement checkbox and password visibility.
 */
package com.app.kltz.verify.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.BaseSimpleCoreActivity;
import com.app.controller.AppController;
import com.app.kltz.R;
import com.app.account.verify.sms.SmsVerifyPresenter;
import com.app.account.verify.view.VerifyCodeView;
import com.app.model.form.WebForm;
import com.app.presenter.BasePresenter2;
import com.app.protocol.AppUtils;
import com.app.widget.SmsCountDownTimer;

public class RegisterBActivity extends BaseSimpleCoreActivity implements View.OnClickListener, VerifyCodeView {

    private EditText phoneEdit, passwordEdit, verifyCodeEdit;
    private ImageView agreementIcon, closeIcon, passwordToggleIcon;
    private TextView getVerifyText, agreementText, registerText, agreeCompanyText;
    private LinearLayout loginLayout;

    /**
     * agreed tracks the agreement checkbox; passwordVisible holds the state the next eye-icon tap
     * will apply, not the current one.
     */
    private boolean agreed = false, passwordVisible = false;
    /**
     * Set only when a code is requested for a number that passes the phone pattern; submitRegister
     * requires the field to still equal it.
     */
    private String phoneNumber;

    private SmsCountDownTimer countDownTimer;

    /**
     * Null until getPresenter runs; sendVerifyCode, submitRegister and onRegisterSuccess all
     * dereference it.
     */
    private SmsVerifyPresenter presenter;

    @Override
    protected void onCreateContent(Bundle arg0) {
        setContentView(R.layout.activity_register_b);
        super.onCreateContent(arg0);
    }

    @Override
    protected BasePresenter2 getPresenter() {
        // Created on the first call and reused afterwards, so every caller gets the same presenter
        // bound to this activity.
        if (presenter == null) {
            presenter = new SmsVerifyPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("注册");
        phoneEdit = (EditText) findViewById(R.id.edit_register_phone);
        passwordEdit = (EditText) findViewById(R.id.edit_register_psw);
        verifyCodeEdit = (EditText) findViewById(R.id.edit_register_verify);
        closeIcon = (ImageView) findViewById(R.id.image_register_right_close);
        agreementIcon = (ImageView) findViewById(R.id.image_register_agreement_icon);
        passwordToggleIcon = (ImageView) findViewById(R.id.image_register_is_can_see);

        getVerifyText = (TextView) findViewById(R.id.txt_change_get_verify);
        agreementText = (TextView) findViewById(R.id.txt_register_agreement);
        registerText = (TextView) findViewById(R.id.txt_register);
        agreeCompanyText = (TextView) findViewById(R.id.txt_register_agree_company);
        loginLayout = (LinearLayout) findViewById(R.id.layout_register_login);
        closeIcon.setOnClickListener(this);
        agreementIcon.setOnClickListener(this);
        passwordToggleIcon.setOnClickListener(this);
        getVerifyText.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        loginLayout.setOnClickListener(this);

        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // All three fields are reread on each change because any one of them can complete
                // or break the set. Example: an 11-character phone, code "1234" and password
                // "abc123" (6 characters) select the button; shortening the password to "abc12"
                // deselects it.
                String mobile = phoneEdit.getText().toString().trim();
                String verify = verifyCodeEdit.getText().toString().trim();
                String psw = passwordEdit.getText().toString().trim();

                if (mobile.length() == 11 && !TextUtils.isEmpty(verify) && psw.length() > 5) {
                    //可以点击
                    registerText.setSelected(true);
                } else {
                    registerText.setSelected(false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        verifyCodeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String mobile = phoneEdit.getText().toString().trim();
                String verify = verifyCodeEdit.getText().toString().trim();
                String psw = passwordEdit.getText().toString().trim();

                // Same rule as the phone watcher: the phone has exactly 11 characters, the code is
                // non-empty, and the password has at least 6 characters after trimming.
                if (mobile.length() == 11 && !TextUtils.isEmpty(verify) && psw.length() > 5) {
                    //可以点击
                    registerText.setSelected(true);
                } else {
                    registerText.setSelected(false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String mobile = phoneEdit.getText().toString().trim();
                String verify = verifyCodeEdit.getText().toString().trim();
                String psw = passwordEdit.getText().toString().trim();

                // Here the phone only has to be non-empty; its length is not checked.
                if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(verify) && !TextUtils.isEmpty(psw) && psw.length() > 5) {
                    registerText.setSelected(true);
                } else {
                    registerText.setSelected(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // First pass of the same toggle used on click: passwordVisible starts false, so the icon
        // is unselected, the text is masked and the flag becomes true, ready for the first tap to
        // reveal the password.
        passwordToggleIcon.setSelected(passwordVisible);
        if (passwordVisible) {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordVisible = !passwordVisible;
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordVisible = !passwordVisible;
        }

        // The register button starts unhighlighted until a watcher sees complete input.
        registerText.setSelected(false);

        // agreed starts false, so the else path runs: the agreement opens already checked and
        // agreed becomes true.
        if (agreed) {
            agreementIcon.setSelected(false);
            agreed = false;
        } else {
            agreementIcon.setSelected(true);
            agreed = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_register_right_close:
                phoneEdit.setText("");
                break;
            case R.id.image_register_agreement_icon:
                // Flips the icon's selected state and agreed together, keeping them equal.
                if (agreed) {
                    agreementIcon.setSelected(false);
                    agreed = false;
                } else {
                    agreementIcon.setSelected(true);
                    agreed = true;
                }
                break;
            case R.id.txt_change_get_verify:
                // The tap only acts while the label reads one of the two request texts; any other
                // label text makes it do nothing. Focus moves to the code field before the phone
                // is validated.
                if (getVerifyText.getText().equals("获取验证码") || getVerifyText.getText().equals("重新获取验证码")) {
                    focusEditText(RegisterBActivity.this, verifyCodeEdit);
                    sendVerifyCode();
                }
                break;
            case R.id.image_register_is_can_see:
                // Trace: the first tap, with passwordVisible true, selects the icon, shows plain
                // text and sets the flag false; the next tap unselects the icon, masks the text
                // and sets the flag true again.
                passwordToggleIcon.setSelected(passwordVisible);
                if (passwordVisible) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVisible = !passwordVisible;
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordVisible = !passwordVisible;
                }
                // Puts the cursor back at the end of the text after the display change.
                passwordEdit.setSelection(passwordEdit.length());
                break;
            case R.id.txt_register_agreement:
                onClickProtocol(v);
                break;
            case R.id.txt_register:
                submitRegister();
                break;
            case R.id.layout_register_login:
                // Registration is finished after the login screen starts, so going back does not
                // return here.
                goTo(LoginBActivity.class);
                finish();
                break;

        }
    }

    private void sendVerifyCode() {
        // The phone is trimmed before each check, so a field of spaces counts as empty.
        if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
            showToast("请输入手机号");
        } else {
            // Stored only for a well-formed number, so submitRegister compares against the number
            // a code was asked for.
            if (AppUtils.matchesPattern(phoneEdit.getText().toString().trim())) {
                phoneNumber = phoneEdit.getText().toString().trim();
                //验证码
                presenter.sendAuthCode(phoneNumber);
                // After a request the label is greyed and made unfocusable; the countdown starts
                // only when the presenter calls startCountDown.
                getVerifyText.setTextColor(0xff999999);
                getVerifyText.setFocusable(false);
            } else {
                showToast("请输入正确的手机号");
            }
        }
    }

    @Override
    public void onRegisterSuccess() {
        // Success is passed back to the presenter to handle.
        presenter.onRegistered();
    }

    @Override
    public void startCountDown() {
        // Runs for 60 000 ms with a 1 000 ms tick, about one update a second for a minute; the
        // timer is kept so onDestroy can cancel it.
        countDownTimer = new SmsCountDownTimer(getVerifyText, 60000, 1000);
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown drives this screen's label, so it ends with the screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
        // Each request shows a progress indicator on top of the base handling; requestDataFinish
        // hides it again.
        showProgress("请求中......");
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        hideProgress();
    }

    /**
     * 用户协议
     */
    public void onClickProtocol(View v) {
        // A fixed in-app URL handed to AppController, not to this activity's own openUrl.
        String url = "url://m/product_channels/reg_agreement";
        AppController.getInstance().openUrl(url);
    }

    /**
     * 提交注册
     */
    private void submitRegister() {
        // Checks run in this order, and the first failure shows its toast and stops, so one tap
        // reports only one problem.
        if (!agreed) {
            showToast("未同意协议");
            return;
        }
        if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
            showToast("请输入手机号");
            return;
        }
        // phoneNumber stays empty until a code has been requested for a valid number.
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast("请先获取验证码");
            return;
        }
        if (!phoneEdit.getText().toString().trim().equals(phoneNumber)) {
            showToast("请输入获取验证码的手机号");
            return;
        }
        if (TextUtils.isEmpty(verifyCodeEdit.getText().toString().trim())) {
            showToast("请输入验证码");
            return;
        }
        // The code must be exactly 4 characters after trimming; any other length is refused here
        // before the server sees it.
        if (verifyCodeEdit.getText().toString().trim().length() != 4) {
            showToast("请输入正确验证码");
            return;
        }
        if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
            showToast("请输入密码");
            return;
        }
        // The trimmed password must be 6 to 11 characters inclusive: "abc12" (5 characters) and
        // any 12-character password are refused, while "abcdef" passes.
        if (passwordEdit.getText().toString().trim().length() < 6 || passwordEdit.getText().toString().trim().length() > 11) {
            showToast("请设置6至11位密码");
            return;
        }
        // phoneNumber is sent rather than the field text; the check above guarantees the two are
        // equal.
        presenter.register(phoneNumber, verifyCodeEdit.getText().toString().trim(), passwordEdit.getText().toString().trim());
    }

    @Override
    public void openUrl(String url) {
        WebForm form = new WebForm();
        form.setUrl(url);
        // The URL opens in the web screen, and this registration screen is finished.
        goTo(MainWebBActivity.class, form);
        finish();
    }

    /**
     * 获取焦点
     */
    public static void focusEditText(RegisterBActivity context, EditText edit) {
        // Makes the field focusable in both touch and non-touch modes before requesting focus,
        // then asks the window to keep the soft keyboard visible.
        edit.setFocusable(true);
        edit.setFocusableInTouchMode(true);
        edit.requestFocus();
        context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
