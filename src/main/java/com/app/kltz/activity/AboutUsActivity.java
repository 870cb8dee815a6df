/*
 * Shows the "about us" details loaded by an AboutPresenter. onCreateContent sets the layout,
 * creates an image loader that uses the bundled logo as its default image, and asks the presenter
 * to load the data. addViewAction sets up the title bar and binds every text and image view.
 * showAbout then fills those views from the AboutP result, so the views must be bound before it
 * runs.
 */
package com.app.kltz.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.presenter.BasePresenter2;
import com.app.presenter.ImageLoader;
import com.app.kltz.R;
import com.app.kltz.presenter.AboutPresenter;
import com.app.kltz.view.AboutView;
import com.app.model.protocol.AboutP;

public class AboutUsActivity extends BaseActivity implements AboutView {

    private ImageView avatarView;
    private TextView nameText;
    private TextView companyNameText;
    private TextView servicePhoneText;
    private TextView emailText;
    private TextView cooperationPhoneText;
    private TextView weixinText;
    private TextView qqFlockText;
    private TextView versionText;
    private AboutPresenter presenter;
    private ImageLoader imageLoader;
    private View nullVersionView;
    private View cooperationPhoneLayout;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_us);
        super.onCreateContent(savedInstanceState);
        // imageLoader is created before loadAbout is requested, so it already exists if showAbout
        // runs during that call and needs it for the avatar.
        imageLoader = new ImageLoader(R.mipmap.icon_about_us_logo);
        presenter.loadAbout();
    }

    /**
     * Creates the AboutPresenter on the first call and keeps it in the field that onCreateContent
     * uses for loadAbout.
     */
    @Override
    protected BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new AboutPresenter(this);
        }
        return super.getPresenter();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("关于我们");
        setTitleTextSize(18f, true);
        setLeftPic(R.mipmap.icon_title_back,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        qqFlockText = (TextView) findViewById(R.id.qq_flock);
        weixinText = (TextView) findViewById(R.id.weixin_no);
        cooperationPhoneLayout = findViewById(R.id.cooperation_phone);
        // The "null version" block starts hidden, and nothing in this class shows it again.
        nullVersionView = findViewById(R.id.ll_nullversion);
        nullVersionView.setVisibility(View.GONE);
        cooperationPhoneText = (TextView) findViewById(R.id.cooperation_phone_number);
        emailText = (TextView) findViewById(R.id.cooperation_email);
        servicePhoneText = (TextView) findViewById(R.id.service_phone);
        companyNameText = (TextView) findViewById(R.id.company_name);
        nameText = (TextView) findViewById(R.id.name);
        versionText = (TextView) findViewById(R.id.version);
        avatarView = (ImageView) findViewById(R.id.avatar_url);
    }

    @Override
    public void showAbout(AboutP p) {
        if (p != null) {
            if (!TextUtils.isEmpty(p.getQq_flock())) {
                qqFlockText.setText(p.getQq_flock());
            }
            if (!TextUtils.isEmpty(p.getService_phone())) {
                servicePhoneText.setText(p.getService_phone());
            }
            if (!TextUtils.isEmpty(p.getWeixin_no())) {
                weixinText.setText(p.getWeixin_no());
            }
            if (!TextUtils.isEmpty(p.getCooperation_phone_number())) {
                cooperationPhoneText.setText(p.getCooperation_phone_number());
            } else {
                cooperationPhoneLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(p.getCooperation_email())) {
                emailText.setText(p.getCooperation_email());
            }
            if (!TextUtils.isEmpty(p.getCompany_name())) {
                nameText.setText(p.getCompany_name());
            }
            if (!TextUtils.isEmpty(p.getName())) {
                companyNameText.setText(p.getName());
            }
            // With an empty URL, avatarView is left untouched instead of being passed to the
            // loader.
            if (!TextUtils.isEmpty(p.getAvatar_url())) {
                imageLoader.displayImage(p.getAvatar_url(), avatarView);
            }
            versionText.setText(String.valueOf(p.getAndroid_stable_version()));
        }
    }
}
