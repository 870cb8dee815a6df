/*
 * Runs the account tab, which shows the user's avatar, nickname and total balance and has entry
 * rows to other screens. Each time onStart runs, it requests account info from AccountPresenter
 * under a progress dialog. showAccountInfo then fills the views, sets accountOpened and copies
 * is_check and the balance into BaseRuntimeData. Recharge and withdraw open
 * RechargeAndWithdrawalActivity with form type 1 or 2 once the account is opened; otherwise they
 * show a confirm dialog. Confirming asks the presenter for the open-account URL, and
 * openAccountPage opens it in WebViewActivity.
 */
package com.app.kltz.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.BaseActivityFragment;
import com.app.activity.WebViewActivity;
import com.app.param.ActivityParams;
import com.app.dialog.DialogManager;
import com.app.presenter.BasePresenter2;
import com.app.presenter.ImageLoader;
import com.app.kltz.R;
import com.app.kltz.activity.CustomerServiceActivity;
import com.app.kltz.activity.NewsActivity;
import com.app.kltz.activity.OpenAccountActivity;
import com.app.kltz.activity.PersonalActivity;
import com.app.kltz.activity.ProblemActivity;
import com.app.kltz.activity.RechargeAndWithdrawalActivity;
import com.app.kltz.activity.SettingsActivity;
import com.app.kltz.presenter.AccountPresenter;
import com.app.kltz.view.BRecordsView;
import com.app.model.BaseRuntimeData;
import com.app.model.form.WebForm;
import com.app.model.protocol.bean.RecordsListB;
import com.app.widget.CircleImageView;

/**
 * 我的
 */
public class MyFragment extends BaseActivityFragment implements View.OnClickListener, BRecordsView {

    private AccountPresenter presenter;       //用户信息p类

    private CircleImageView avatarView; //用户头像
    private TextView nameText;          //用户昵称
    private TextView assetsText;        //用户资产
    private Button rechargeButton;
    private Button withdrawButton;
    private ImageView newsIcon;

    private View accountView;           //我的账号
    private View informationView;       //我的资料
    private View customerServiceView;   //在线客服
    private View problemView;           //问题概述
    private View settingsView;          //设置

    /**
     * One shared ActivityParams. Recharge and withdraw set its type just before launching, and
     * customer service receives it carrying whatever type was set last.
     */
    private ActivityParams form;   //跳转param

    private ImageLoader imageLoader;

    /**
     * Becomes true only when showAccountInfo sees is_check == 2 and is never reset here. Recharge and
     * withdraw therefore show the open-account dialog until the first load answers.
     */
    private boolean accountOpened = false;              //是否开通账户

    private RecordsListB userInfo;

    /**
     * True until the first showAccountInfo answer; reloadInfo does not set it back.
     */
    private boolean infoPending = true;           //判断账号信息是否已经加载


    /**
     * Confirming the not-opened dialog asks the presenter for the open-account URL, which comes
     * back through openAccountPage; cancelling does nothing.
     */
    private DialogManager.DialogCallback dialogListener = new DialogManager.DialogCallback() {
        @Override
        public void onConfirm(Object extra) {
            // 开通账户
            presenter.loadOpenAccountUrl();
        }

        @Override
        public void onCancel(Object extra) {

        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my, null);
        setRootView(view);
        imageLoader = new ImageLoader(R.mipmap.icon_about_us_logo);

        accountView = view.findViewById(R.id.ll_my_account);
        informationView = view.findViewById(R.id.ll_my_information);
        customerServiceView = view.findViewById(R.id.ll_my_customer_service);
        settingsView = view.findViewById(R.id.ll_my_settings);

        avatarView = (CircleImageView) view.findViewById(R.id.circ_img_my_avatar);
        nameText = (TextView) view.findViewById(R.id.txt_name);
        assetsText = (TextView) view.findViewById(R.id.txt_total_assets);
        rechargeButton = (Button) view.findViewById(R.id.button_recharge);
        withdrawButton = (Button) view.findViewById(R.id.button_withdraw);
        newsIcon = (ImageView) view.findViewById(R.id.img_my_news);
        problemView = view.findViewById(R.id.ll_my_problem);

        withdrawButton.setOnClickListener(this);
        accountView.setOnClickListener(this);
        informationView.setOnClickListener(this);
        customerServiceView.setOnClickListener(this);
        settingsView.setOnClickListener(this);
        assetsText.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        newsIcon.setOnClickListener(this);
        problemView.setOnClickListener(this);//问题概述

        form = new ActivityParams();
        // The problem row is hidden here, so its click case below is only reachable if the row is
        // made visible again.
        problemView.setVisibility(View.GONE);
        return view;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        if (presenter == null) {
            presenter = new AccountPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The request runs on every start, not only the first, so returning to this tab refreshes
        // the balance and account state.
        presenter.loadData();
        showProgressDialog("", R.layout.process_dialog_ios, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_recharge://充值
                if (accountOpened) {
                    form.setType(1);
                    openActivityWithForm(RechargeAndWithdrawalActivity.class, form);
                } else {
                    DialogManager.getInstance().showConfirmDialog(getActivity(), "你还未开通账户", "点击开通交易账户", "取消", "确认", dialogListener);//弹出窗
                }
                break;
            case R.id.button_withdraw://提现
                if (accountOpened) {
                    form.setType(2);
                    openActivityWithForm(RechargeAndWithdrawalActivity.class, form);
                } else {

                    DialogManager.getInstance().showConfirmDialog(getActivity(), "你还未开通账户", "点击开通交易账户", "取消", "确认", dialogListener);//弹出窗
                }
                break;
            case R.id.ll_my_account://我的账户
                //判断是否已经开户
                if (null != userInfo) {
                    if (userInfo.getIs_check() == 2) {
                        if (userInfo.getIs_true() == 0) {
                            presenter.loadOpenAccountUrl();
                        }
                        if (userInfo.getIs_true() == 2) {
                            openActivity(OpenAccountActivity.class);
                        }
                    } else {
                        presenter.loadOpenAccountUrl();
                    }
                }
                break;
            case R.id.ll_my_information://我的资料
                openActivity(PersonalActivity.class);
                break;
            case R.id.ll_my_customer_service://在线客服
                openActivityWithForm(CustomerServiceActivity.class, form);
                break;
            case R.id.ll_my_problem://问题概述
                openActivity(ProblemActivity.class);
                break;
            case R.id.ll_my_settings://设置
                openActivity(SettingsActivity.class);
                break;
            case R.id.img_my_news://消息中心
                openActivity(NewsActivity.class);
                break;
        }
    }

    /**
     * 我的
     *
     * @param recordsListB
     */
    @Override
    public void showAccountInfo(RecordsListB recordsListB) {
        infoPending = false;
        userInfo = recordsListB;
        // The GONE set in this branch is overridden by the is_true check below. The account row's
        // final visibility therefore depends only on is_true: 1 hides it and any other value shows
        // it.
        if (recordsListB.getIs_check() == 2) {
            accountOpened = true;
            accountView.setVisibility(View.GONE);

        }

        if (recordsListB.getIs_true() == 1) {
            accountView.setVisibility(View.GONE);
        } else {
            accountView.setVisibility(View.VISIBLE);
        }

        // 显示头像
        if (!TextUtils.isEmpty(recordsListB.getAvatar_small_url())) {

            imageLoader.displayImage(recordsListB.getAvatar_small_url(), avatarView);
        } else {
            avatarView.setImageResource(R.mipmap.icon_my_avatar);
        }
        // 显示昵称

        if (!TextUtils.isEmpty(recordsListB.getNickname())) {
            nameText.setText(recordsListB.getNickname());
        }
        BaseRuntimeData.getInstance().setIsCheck(recordsListB.getIs_check());
        // The balance is appended as returned, with no formatting.
        assetsText.setText("资产总额：$ " + recordsListB.getBalance());
        BaseRuntimeData.getInstance().setBalance(recordsListB.getBalance());
    }

    @Override
    public void openAccountPage(String url) {
        // This local WebForm is separate from the form field, so the ActivityParams type set for
        // recharge or withdraw is not touched.
        WebForm form = new WebForm();
        form.setUrl(url);
        form.setTitle("开通账户");
        openActivityWithForm(WebViewActivity.class, form);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        dismissProgressDialog();
    }

    /**
     * Lets other code tell whether the first account-info answer has arrived.
     */
    public boolean isInfoPending() {
        return infoPending;
    }

    /**
     * Requests fresh account info without the progress dialog that onStart shows, and leaves
     * infoPending unchanged.
     */
    public void reloadInfo() {
        presenter.loadData();
    }
}
