/*
 * Password-reset screen driven by ChangePswPresenter. The user types a phone number and asks for
 * an SMS code; requestVerifyCode checks the number, remembers it in sentPhone and calls the
 * presenter, and onSmsSent then starts a one-minute countdown on the request label.
 * submitChangePsw checks that the phone still matches sentPhone, that the code has four characters
 * and that the password has six to eleven, then asks the presenter to change the password. Success
 * lands in onPasswordChanged, which opens login, while openUrl sends the user to the web screen.
 * Three text watchers only toggle the submit button's selected state.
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
import android.widget.TextView;

import com.app.activity.BaseSimpleCoreActivity;
import com.app.kltz.R;
import com.app.account.verify.sms.ChangePswPresenter;
import com.app.account.verify.view.ChangePswView;
import com.app.model.form.WebForm;
import com.app.param.ActivityParams;
import com.app.presenter.BasePresenter2;
import com.app.protocol.AppUtils;
import com.app.widget.SmsCountDownTimer;

/**
 * Description：修改密码
 */
public class ChangePswBActivity extends BaseSimpleCoreActivity implements View.OnClickListener, ChangePswView {

    private EditText phoneEdit, verifyCodeEdit, newPswEdit;

    private TextView getVerifyText, changePswText;

    private ImageView clearPhoneImage, toggleVisibleImage;

    /**
     * After addViewAction, this holds the mode the next toggle tap applies, not the current one.
     * It starts false; addViewAction masks the password and flips it to true, so the first tap
     * reveals the text.
     */
    private boolean pswVisible = false;

    /**
     * Filled lazily by createPresenter; getPresenter goes through the same method, so both hand
     * out one instance.
     */
    private ChangePswPresenter presenter;

    /**
     * Phone number the last code was requested for. It stays null until a well-formed number is
     * sent, and submitChangePsw refuses any other number.
     */
    private String sentPhone;

    /**
     * A new timer is created on each successful send and cancelled in onDestroy.
     */
    private SmsCountDownTimer countDownTimer;

    @Override
    public BasePresenter2 getPresenter() {
        return createPresenter();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_psw_b);
        super.onCreateContent(savedInstanceState);
        bindViews();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("修改密码");
        setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A selected image means the password is shown; with the flag at false the field starts
        // masked.
        toggleVisibleImage.setSelected(pswVisible);
        if(pswVisible){
            newPswEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            pswVisible = !pswVisible;
        }else{
            newPswEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            pswVisible = !pswVisible;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_change_can_see:
                // The image is selected from the value before the flip, so its selected state
                // matches the display mode applied just below.
                toggleVisibleImage.setSelected(pswVisible);
                if(pswVisible){
                    newPswEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pswVisible = !pswVisible;
                }else{
                    newPswEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pswVisible = !pswVisible;
                }
                // Puts the cursor back at the end of the text after the display mode changes.
                newPswEdit.setSelection(newPswEdit.length());
                break;
            case R.id.image_change_right:
                phoneEdit.setText("");
                break;
            case R.id.txt_change_get_verify:
                showToast("获取验证码");
                // A code is requested only while the label reads one of the two request texts;
                // with any other label text the tap only shows the toast above.
                if (getVerifyText.getText().toString().trim().equals("获取验证码") || getVerifyText.getText().toString().trim().equals("重新获取验证码")){
                    requestVerifyCode();
                    // Focus moves to the code field and the window is asked to keep the keyboard
                    // visible, so the code can be typed right away.
                    focusEditText(this,verifyCodeEdit);
                }
                break;
            case R.id.txt_change_psw:
                submitChangePsw();
                break;
        }
    }

    private void bindViews() {
        phoneEdit = (EditText) findViewById(R.id.edit_change_phone);
        verifyCodeEdit = (EditText) findViewById(R.id.edit_change_verify);
        newPswEdit = (EditText) findViewById(R.id.edit_change_new_psw);
        getVerifyText = (TextView) findViewById(R.id.txt_change_get_verify);
        changePswText = (TextView) findViewById(R.id.txt_change_psw);

        clearPhoneImage = (ImageView) findViewById(R.id.image_change_right);
        toggleVisibleImage = (ImageView) findViewById(R.id.image_change_can_see);

        clearPhoneImage.setOnClickListener(this);
        toggleVisibleImage.setOnClickListener(this);
        getVerifyText.setOnClickListener(this);
        changePswText.setOnClickListener(this);
        toggleVisibleImage.setSelected(true);

        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phone = phoneEdit.getText().toString().trim();
                String verifyCode = verifyCodeEdit.getText().toString().trim();
                String psw = newPswEdit.getText().toString().trim();
                // Highlights submit when the phone has exactly 11 characters, a code is present
                // and the password has at least 6 characters. The highlight is visual only, since
                // every submit tap runs submitChangePsw's own checks.
                if(phone.length()==11&& !TextUtils.isEmpty(verifyCode)&&psw.length()>5){
                    changePswText.setSelected(true);
                }else{
                    changePswText.setSelected(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phone = phoneEdit.getText().toString().trim();
                String verifyCode = verifyCodeEdit.getText().toString().trim();
                String psw = newPswEdit.getText().toString().trim();
                // Same rule as the code-field watcher, run whenever the phone changes.
                if(phone.length()==11&& !TextUtils.isEmpty(verifyCode)&&psw.length()>5){
                        changePswText.setSelected(true);
                    }else{
                        changePswText.setSelected(false);
                    }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        newPswEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phone = phoneEdit.getText().toString().trim();
                String verifyCode = verifyCodeEdit.getText().toString().trim();
                String psw = newPswEdit.getText().toString().trim();
                // This watcher accepts any non-empty phone rather than exactly 11 characters, so
                // typing the password can highlight the button for a shorter number.
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(verifyCode)
                        && !TextUtils.isEmpty(psw) && psw.length() > 5) {
                    changePswText.setSelected(true);
                } else {
                    changePswText.setSelected(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * 密码修改成功
     */
    @Override
    public void onPasswordChanged() {
        // Success opens login in a new task and closes this screen.
        showToast("修改成功");
        ActivityParams activityParams = new ActivityParams();
        activityParams.isOpenNewTask = true;
        goTo(LoginBActivity.class,activityParams);
        finish();
    }

    /**
     * 验证短信发送成功
     */
    @Override
    public void onSmsSent() {
        // 60,000 ms counted down in 1,000 ms steps, which gives sixty ticks on the request label.
        countDownTimer = new SmsCountDownTimer(getVerifyText, 1000 * 60, 1000);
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

    /**
     * 请求验证码
     */
    private void requestVerifyCode() {
        // An empty field only shows a toast. A number that fails AppUtils.matchesPattern shows a
        // format error and leaves sentPhone unchanged.
        if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
            showToast("请输入手机号");
        } else{
            // Only a well-formed number is remembered as the requested phone.
            if (AppUtils.matchesPattern(phoneEdit.getText().toString().trim())) {
                sentPhone = phoneEdit.getText().toString().trim();
                // 请求验证码接口
                presenter.sendSmsCode(sentPhone);
                getVerifyText.setTextColor(0xff999999);
                getVerifyText.setFocusable(false);
            } else {
                showToast("请输入正确的手机号");
            }
        }
    }

    /**
     * 提交修改密码
     */
    private void submitChangePsw() {
        // Checks run in order and stop at the first failure: phone present, a code requested,
        // phone equal to sentPhone, code present and exactly 4 characters, then password 6 to 11
        // characters after trimming. For example, editing the phone after requesting a code fails
        // the third check even if the code is right.
        if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
            showToast("请输入手机号");
        }else if(TextUtils.isEmpty(sentPhone)){
            showToast("请先获取验证码");
        }else if(!phoneEdit.getText().toString().trim().equals(sentPhone)){
            showToast("请输入获取验证码的手机号");
        } else if (TextUtils.isEmpty(verifyCodeEdit.getText().toString().trim())) {
            showToast("请输入验证码");
        } else if (verifyCodeEdit.getText().toString().trim().length() != 4) {
            showToast("请输入正确验证码");
        } else if (TextUtils.isEmpty(newPswEdit.getText().toString().trim())) {
            showToast("请输入密码");
        } else if (newPswEdit.getText().toString().trim().length() < 6
                || newPswEdit.getText().toString().trim().length() > 11) {
            showToast("请设置6至11位密码");
        } else{
            // 提交修改密码
            presenter.changePassword(sentPhone,verifyCodeEdit.getText().toString().trim(),newPswEdit.getText().toString().trim());
        }
    }

    /**
     * Returns the single presenter, creating it on the first call.
     */
    public ChangePswPresenter createPresenter(){
        if(presenter==null){
            presenter = new ChangePswPresenter(this);
        }
        return presenter;
    }

    @Override
    public void openUrl(String url) {
        // Opens the web screen with the given address and closes this screen.
        WebForm webForm = new WebForm();
        webForm.setUrl(url);
        goTo(MainWebBActivity.class, webForm);
        finish();
    }
    /**
     * Makes the field focusable, including by touch, focuses it and sets the window's soft input
     * mode to always visible.
     */
    public static void focusEditText(ChangePswBActivity activity,EditText view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
