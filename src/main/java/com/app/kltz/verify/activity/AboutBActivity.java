/*
 * About screen: on creation it binds the contact, version, company and website views, then
 * addViewAction sets the title and back icon, asks the presenter to load the channel data and
 * shows the app version. The presenter reports back through the ChannelsView callbacks.
 * startRequestData and requestDataFinish show and hide progress, and showChannels fills in only
 * the fields that came back non-empty.
 */
package com.app.kltz.verify.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseSimpleCoreActivity;
import com.app.kltz.R;
import com.app.account.verify.sms.ChannelsPresenter;
import com.app.account.verify.view.ChannelsView;
import com.app.model.protocol.bean.Channels;
import com.app.presenter.BasePresenter2;
import com.app.util.Util;

/**
 * Description：关于我们
 */
public class AboutBActivity extends BaseSimpleCoreActivity implements ChannelsView {

    /** 联系方式 */
    private TextView servicePhoneText, weixinNoText, qqFlockText, cooperationEmailText, cooperationPhoneText, versionText, companyNameText, officialWebsiteText;
    /** 联系方式的Line */
    private View servicePhoneView, weixinNoView, qqFlockView, cooperationEmailView, cooperationPhoneView;

    /**
     * Created on the first getPresenter call and reused after that; addViewAction calls
     * loadChannels on this field, so it must already be set by then.
     */
    private ChannelsPresenter presenter;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the base onCreateContent runs, and the findViewById lookups
        // below only work once it is in place.
        setContentView(R.layout.activity_about_b);
        super.onCreateContent(savedInstanceState);
        servicePhoneText = (TextView) findViewById(R.id.txt_about_service_phone);
        weixinNoText = (TextView) findViewById(R.id.txt_about_weixin_no);
        qqFlockText = (TextView) findViewById(R.id.txt_about_qq_flock);
        cooperationEmailText = (TextView) findViewById(R.id.txt_about_cooperation_email);
        cooperationPhoneText = (TextView) findViewById(R.id.txt_about_cooperation_phone_number);

        servicePhoneView = findViewById(R.id.view_service_phone);
        weixinNoView = findViewById(R.id.view_weixin_no);
        qqFlockView = findViewById(R.id.view_qq_flock);
        cooperationEmailView = findViewById(R.id.view_cooperation_email);
        cooperationPhoneView = findViewById(R.id.view_cooperation_phone_number);

        versionText = (TextView) findViewById(R.id.txt_about_ver);
        companyNameText = (TextView) findViewById(R.id.txt_company_name);
        officialWebsiteText = (TextView) findViewById(R.id.txt_about_official_website);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("关于我们");
        setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The loaded channel data comes back through showChannels.
        presenter.loadChannels();
        versionText.setText(Util.getVersionName(this));
    }

    @Override
    protected BasePresenter2 getPresenter() {
        // Lazy creation returns the same instance on every call.
        if(presenter == null) presenter = new ChannelsPresenter(this);
        return presenter;
    }

    @Override
    public void requestDataFinish() {
        // Hides the progress shown by startRequestData once the presenter reports that the request
        // is over.
        super.requestDataFinish();
        hideProgress();
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
        showProgress("");
    }
    @Override
    public void showChannels(final Channels channels) {
        // Each contact value is written, and its row made visible, only when it is non-empty. An
        // empty value leaves the row in its layout state, so if the rows start hidden, only the
        // channels with data appear.
        if(!TextUtils.isEmpty(channels.getService_phone())) {
            servicePhoneText.setText(channels.getService_phone());
            servicePhoneView.setVisibility(View.VISIBLE);
        }
        if(!TextUtils.isEmpty(channels.getWeixin_no())){
            weixinNoText.setText(channels.getWeixin_no());
            weixinNoView.setVisibility(View.VISIBLE);
        }
        if(!TextUtils.isEmpty(channels.getQq_flock())){
            qqFlockView.setVisibility(View.VISIBLE);
            qqFlockText.setText(channels.getQq_flock());
        }
        if(!TextUtils.isEmpty(channels.getCooperation_email())) {
            cooperationEmailText.setText(channels.getCooperation_email());
            cooperationEmailView.setVisibility(View.VISIBLE);
        }
        if(!TextUtils.isEmpty(channels.getCooperation_phone_number())) {
            cooperationPhoneText.setText(channels.getCooperation_phone_number());
            cooperationPhoneView.setVisibility(View.VISIBLE);
        }
        // Company name and website have no row to toggle; an empty value just keeps whatever text
        // the layout gave them.
        if(!TextUtils.isEmpty(channels.getCompany_name())) {
            companyNameText.setText(channels.getCompany_name());
        }
        if(!TextUtils.isEmpty(channels.getOfficial_website())) {
            officialWebsiteText.setText(channels.getOfficial_website());
        }
    }
}
