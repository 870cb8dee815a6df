/*
 * Login screen driven by LoginPresenter. attemptLogin checks the phone and password, calls login
 * and saves the phone under LOGIN_ACCOUNT. onLoginSuccess then asks the presenter to load
 * products, and openUrl opens the returned address in the web screen and closes login. Text
 * watchers toggle the login button's selected state and clear the password when the phone is
 * emptied. The click handler also leads to registration or to password reset.
 */
package com.app.kltz.verify.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseSimpleCoreActivity;
import com.app.kltz.R;
import com.app.account.verify.sms.LoginPresenter;
import com.app.account.verify.view.LoginView;
import com.app.model.form.WebForm;
import com.app.presenter.BasePresenter2;
import com.app.protocol.AppUtils;
import com.app.util.SPManager;

/**
 * Description：登录
 */
public class LoginBActivity extends BaseSimpleCoreActivity implements View.OnClickListener, LoginView {

    private EditText phoneEdit, pswEdit;

    /** 清空手机号按钮、密码显示切换按钮 */
    private ImageView clearPhoneImage, togglePswImage;

    private TextView loginText, registerText, forgotPswText;

    /**
     * Holds the mode the next tap applies: onCreateContent masks the password and flips this to
     * true, so the first tap on the eye icon reveals the text.
     */
    private boolean pswVisible = false;

    private LoginPresenter presenter;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_b);
        super.onCreateContent(savedInstanceState);
        bindViews();
        togglePswImage.setSelected(pswVisible);
        if(pswVisible){
            pswEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            pswVisible = !pswVisible;
        }else{
            pswEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            pswVisible = !pswVisible;
        }
    }

    private void bindViews() {
        phoneEdit = (EditText) findViewById(R.id.edit_login_phone);
        pswEdit = (EditText) findViewById(R.id.edit_login_psw);

        clearPhoneImage = (ImageView) findViewById(R.id.image_login_right_icon);
        togglePswImage = (ImageView) findViewById(R.id.image_login_psw_open);

        loginText = (TextView) findViewById(R.id.txt_login);
        registerText = (TextView) findViewById(R.id.txt_login_register_account);
        forgotPswText = (TextView) findViewById(R.id.txt_login_forgot_psw);

        togglePswImage.setOnClickListener(this);
        clearPhoneImage.setOnClickListener(this);

        loginText.setOnClickListener(this);
        forgotPswText.setOnClickListener(this);
        registerText.setOnClickListener(this);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phone = phoneEdit.getText().toString().trim();
                String psw = pswEdit.getText().toString().trim();
                // Selects the login button when the phone has exactly 11 characters and the
                // password has at least 6.
                if(phone.length()==11&&psw.length()>5){
                    loginText.setSelected(true);
                }else{
                    loginText.setSelected(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        pswEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phone = phoneEdit.getText().toString().trim();
                String psw = pswEdit.getText().toString().trim();
                // The password watcher asks only for a non-empty phone, so a phone shorter than 11
                // characters with a 6-character password also selects the button.
                if(!TextUtils.isEmpty(phone)&&psw.length()>5){
                    loginText.setSelected(true);
                }else{
                    loginText.setSelected(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A second phone watcher. Whenever the phone field becomes empty, including through the
        // clear icon, the password is cleared too; that clear fires the password watcher, which
        // then unselects the button.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length()==0){
                    pswEdit.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("登录");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_login_psw_open:
                togglePswImage.setSelected(pswVisible);
                if(pswVisible){
                    pswEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pswVisible = !pswVisible;
                }else{
                    pswEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pswVisible = !pswVisible;
                }
                // Keeps the cursor at the end of the text after the display mode changes.
                pswEdit.setSelection(pswEdit.length());
                break;
            case R.id.image_login_right_icon:
                phoneEdit.setText("");
                break;
            case R.id.txt_login:
                attemptLogin();
                break;
            // Registration replaces login, so this screen finishes; password reset leaves login
            // underneath.
            case R.id.txt_login_register_account:
                goTo(RegisterBActivity.class);
                finish();
                break;
            case R.id.txt_login_forgot_psw:
                goTo(ChangePswBActivity.class);
                break;
        }
    }

    @Override
    protected BasePresenter2 getPresenter() {
        if(presenter == null) presenter = new LoginPresenter(this);
        return presenter;
    }

    @Override
    public void onLoginSuccess() {
        // Loads the product address; openUrl then opens it.
        presenter.loadProducts();
    }

    private void attemptLogin() {
        String phone = phoneEdit.getText().toString().trim();
        // Validation stops at the first failure. A phone that matches AppUtils.matchesPattern but
        // is not 11 characters is rejected here, while one that fails the pattern is rejected only
        // after the password is found to be non-empty. For example, a 5-character password gets
        // the 6-to-32 length message.
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        } else {
            if (AppUtils.matchesPattern(phone) && phone.length() != 11) {
                showToast("请输入正确手机号");
                return;
            }
        }

        String psw = pswEdit.getText().toString().trim();
        if (TextUtils.isEmpty(psw)) {
            showToast("请输入密码");
        } else if (!AppUtils.matchesPattern(phone)) {
            showToast("请输入正确的手机号");
        } else if (psw.length() < 6
                || psw.length() > 32) {
            showToast("请设置6至32位密码");
        } else{
            // Reached only with a non-empty phone that matches the pattern and a password of 6 to
            // 32 trimmed characters. The phone is stored under LOGIN_ACCOUNT right after the
            // request is issued, before any result is known.
            presenter.login(phone, psw);
            SPManager.getInstance().putString("LOGIN_ACCOUNT",phone);
        }
    }
    /**
     * Wraps the given address in a WebForm for the web screen and closes login.
     */
    @Override
    public void openUrl(String url) {
        WebForm webForm = new WebForm();
        webForm.setUrl(url);
        goTo(MainWebBActivity.class, webForm);
        finish();
    }
}
