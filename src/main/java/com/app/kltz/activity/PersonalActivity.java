/*
 * Shows the user's profile (avatar, nickname, masked phone, verification state) and saves edits to
 * it. onCreateContent shows progress and asks the OrdersPresenter for account info. The reply
 * arrives in showBRecordsList, which fills the views and records the loaded avatar URL and
 * nickname as the baseline. A newly picked avatar or a changed nickname makes onBackPressed ask
 * before leaving. Saving goes through presenter.updateProfile, and onProfileUpdated closes the
 * screen. The verified row requests an account-opening URL, which openAccountPage opens in a web
 * view.
 */
package com.app.kltz.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseCameraActivity;
import com.app.activity.CropActivity;
import com.app.activity.WebViewActivity;
import com.app.presenter.BasePresenter2;
import com.app.presenter.ImageLoader;
import com.app.controller.DataCallback;
import com.app.dialog.DialogManager;
import com.app.kltz.R;
import com.app.kltz.presenter.OrdersPresenter;
import com.app.kltz.view.BRecordsListView;
import com.app.model.form.WebForm;
import com.app.model.protocol.bean.RecordsListB;
import com.app.widget.CircleImageView;

public class PersonalActivity extends BaseCameraActivity implements View.OnClickListener,BRecordsListView{

    private ImageView nullImage;
    private OrdersPresenter presenter;
    private ImageLoader imageLoader;
    private View avatarLayout;
    private View accountLayout;
    private View verifiedLayout;
    private View bindPhoneLayout;
    private TextView phoneText;
    /**
     * Holds the loaded remote URL, or the local path of a picture picked here, and is sent to
     * updateProfile as it stands.
     */
    private String avatarUrl;
    private CircleImageView avatarImage;
    /**
     * Becomes true only when a non-null picture path comes back. Together with the nickname
     * comparison, it decides whether back asks for confirmation.
     */
    private boolean avatarChanged = false;
    private EditText nameEdit;
    private TextView goToWebText;
    private View nullLayout;
    /**
     * The nickname as loaded, read back from the edit box so that it matches what getText returns
     * later.
     */
    private String originalName;
    private String newName ;

    @Override
    public BasePresenter2 getPresenter() {

        return getOrCreatePresenter();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal);
        super.onCreateContent(savedInstanceState);
        showProgress();
        presenter.loadAccountInfo();
        imageLoader = new ImageLoader(R.mipmap.icon_about_us_logo);
    }
    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("个人资料");
        setTitleTextSize(18,true);
        setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setRightText("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The save button sends nothing when the box is empty. This name is not trimmed,
                // unlike the one sent from the exit dialog, so "  " counts as a name here.
                newName = nameEdit.getText().toString();
                if(!TextUtils.isEmpty(newName)){
                    presenter.updateProfile(avatarUrl,newName);
                }
            }
        });

        nullLayout = findViewById(R.id.ll_null);
        accountLayout = findViewById(R.id.ll_account);
        verifiedLayout = findViewById(R.id.ll_verified);
        avatarLayout = findViewById(R.id.ll_avatar);
        goToWebText = (TextView) findViewById(R.id.txt_go_to_web);
        bindPhoneLayout = findViewById(R.id.ll_bind_phone);
        nullImage = (ImageView) findViewById(R.id.img_null);
        nameEdit = (EditText) findViewById(R.id.txt_personal_name);
        phoneText = (TextView) findViewById(R.id.personal_phone);
        avatarImage = (CircleImageView) findViewById(R.id.circ_img_my_avatar);


        bindPhoneLayout.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);
        verifiedLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
    }

    /**
     * Lazily creates one OrdersPresenter, so getPresenter and every later call share the same
     * instance.
     */
    public OrdersPresenter getOrCreatePresenter(){
        if(presenter==null){
            presenter = new OrdersPresenter(this);
        }
        return presenter;
    }


    /**
     * Confirming the unsaved-changes dialog saves instead of discarding. An empty trimmed nickname
     * only shows a toast and keeps the screen open.
     */
    private DialogManager.DialogCallback exitDialogListener = new DialogManager.DialogCallback() {
        @Override
        public void onConfirm(Object param) {

            String newNickname = nameEdit.getText().toString().trim();
            if(TextUtils.isEmpty(newNickname)){
                showToast("请填写昵称！");
            }else{
               presenter.updateProfile(avatarUrl,newNickname);
            }
        }

        @Override
        public void onCancel(Object param) {

        }
    };

    @Override
    public void onBackPressed() {

        // Example: with no nickname loaded and an empty box, "" equals "", so back leaves directly
        // unless a new avatar was picked.
        newName = nameEdit.getText().toString();

        // the original nickname stays unset until loaded or when the user has none
        if (avatarChanged||!TextUtils.equals(originalName == null ? "" : originalName, newName)) {
            DialogManager.getInstance().showRoomOutDialog(this, "你有编辑信息未保存", "确认退出", "取消", "确定", exitDialogListener);
        }else{
            super.onBackPressed();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_avatar:
                // takePicture delivers the cropped picture's path here. A null path, such as a
                // cancelled pick, leaves the avatar, avatarUrl and the changed flag as they were.
                DataCallback callback = new DataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        setAvatar((String)object);
                    }

                    public void setAvatar(String path){
                        if (path!=null){
                            avatarImage.setImageURI(Uri.parse(path));
                            avatarUrl = path;
                            avatarChanged = true;
                        }

                    }
                };
                takePicture(callback, CropActivity.class,0);
                break;
            case R.id.ll_verified:
                // The URL comes back in openAccountPage and opens in a web view.
                presenter.loadOpenAccountUrl();
                break;
        }
    }

    @Override
    public void showBRecordsList(RecordsListB recordsList) {

        // The default avatar is set first so it shows while any remote picture loads.
        avatarImage.setImageResource(R.mipmap.icon_my_avatar);
        if(!TextUtils.isEmpty(recordsList.getAvatar_url())){
            imageLoader.displayImage(recordsList.getAvatar_url(),avatarImage);
            avatarUrl = recordsList.getAvatar_url();
        }else{
            avatarImage.setImageResource(R.mipmap.icon_my_avatar);
        }

        if(!TextUtils.isEmpty(recordsList.getNickname())){
            nameEdit.setText(recordsList.getNickname());
            originalName = nameEdit.getText().toString();
        }

        if(!TextUtils.isEmpty(recordsList.getMask_mobile())){
            phoneText.setText(recordsList.getMask_mobile());
        }

        // An is_check value of 2 shows the verified label, makes the row unclickable and hides
        // nullImage. Any other value leaves the row opening the account page.
        if(recordsList.getIs_check()==2){
            goToWebText.setText("已认证");
            goToWebText.setTextColor(getResources().getColor(R.color.color_text));
            verifiedLayout.setClickable(false);
            nullImage.setVisibility(View.GONE);
        }
        // This runs after every load, whichever fields were present.
        nullLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onProfileUpdated(String msg) {
        showToast(msg);
        // Closing here with finish skips onBackPressed, so no unsaved-changes dialog appears after
        // a successful save.
        finish();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Hides the progress shown in onCreateContent once the presenter reports that the request
        // has ended.
        hideProgress();
    }

    @Override
    public void openAccountPage(String url) {
        WebForm webForm = new WebForm();
        webForm.setUrl(url);
        webForm.setTitle("开通账户");
        goTo(WebViewActivity.class,webForm);
    }
}
