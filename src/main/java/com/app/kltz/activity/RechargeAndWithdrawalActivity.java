/*
 * Hosts the recharge and withdrawal fragments in one container, switched by two tabs. The
 * ActivityParams type picks the first tab (1 recharge, 2 withdrawal), and missing params close the
 * screen. showFragment hides whichever fragments exist, then adds the chosen one under its tag on
 * first use or shows it again later. updateTabSelection moves the selected state and underline to
 * match. showPlaceholder lets the recharge fragment request a cropped picture, whose path is
 * handed to rechargeFragment.setVoucherImage.
 */
package com.app.kltz.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.app.activity.BaseCameraActivity;
import com.app.activity.CropActivity;
import com.app.controller.DataCallback;
import com.app.kltz.R;
import com.app.kltz.fragment.RechargeFragment;
import com.app.kltz.fragment.WithdrawalFragment;
import com.app.kltz.view.PlaceholderView;
import com.app.param.ActivityParams;

/**
 * 充值与提现的 界面
 */
public class RechargeAndWithdrawalActivity extends BaseCameraActivity implements View.OnClickListener, PlaceholderView {

    private View rechargeTab;
    private View withdrawalTab;
    private View rechargeLine;
    private View withdrawalLine;
    private int selectedTabId = R.id.recharge;
    private int tabType=1;//1为充值,2为提现

    private WithdrawalFragment withdrawFragment;
    private RechargeFragment rechargeFragment;
    private View backButton;
    private ImageView bankCardButton;
    private ActivityParams params;


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge_and_withdrawal);
        super.onCreateContent(savedInstanceState);
        initViews();
    }

    private void initViews() {
        rechargeTab = findViewById(R.id.recharge);
        withdrawalTab = findViewById(R.id.withdrawal);
        rechargeLine = findViewById(R.id.recharge_line);
        withdrawalLine = findViewById(R.id.withdrawal_line);
        backButton = findViewById(R.id.view_top_left);
        bankCardButton = (ImageView) findViewById(R.id.bank_card);

        withdrawalTab.setOnClickListener(this);
        rechargeTab.setOnClickListener(this);
        backButton.setOnClickListener(this);
        bankCardButton.setOnClickListener(this);
        params = (ActivityParams) getParam();
        // Without params the screen finishes and no tab or fragment is set up.
        if (params==null){
            finish();
        }else{
            tabType = params.getType();
            // A recreated screen takes back the fragments the manager restored, so showFragment
            // shows the opening tab's again instead of adding a second one.
            rechargeFragment = (RechargeFragment) getSupportFragmentManager().findFragmentByTag("recharge");
            withdrawFragment = (WithdrawalFragment) getSupportFragmentManager().findFragmentByTag("withdrawal");
            // A type other than 1 or 2 selects no tab and shows no fragment until the user taps
            // one.
            if (tabType==1){
                selectedTabId = R.id.recharge;
                rechargeTab.setSelected(true);
                rechargeLine.setVisibility(View.VISIBLE);
                withdrawalLine.setVisibility(View.INVISIBLE);
                showFragment(R.id.recharge);
                // This runs after showFragment, so the field already holds either the restored
                // fragment or the one just created.
                setFragment(rechargeFragment);
            }else if (tabType==2){
                selectedTabId = R.id.withdrawal;
                withdrawalTab.setSelected(true);
                withdrawalLine.setVisibility(View.VISIBLE);
                rechargeLine.setVisibility(View.INVISIBLE);
                showFragment(R.id.withdrawal);
                setFragment(withdrawFragment);
            }
        }


    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs, but a view has one id, so each click runs at most one
        // branch.
        if (v.getId() == R.id.recharge) {
            showFragment(R.id.recharge);
            updateTabSelection(R.id.recharge);
        }
        if (v.getId() == R.id.withdrawal) {
            showFragment(R.id.withdrawal);
            updateTabSelection(R.id.withdrawal);
        }
        if (v.getId() == R.id.bank_card) {
            goTo(AddBankCardActivity.class);
        }
        if (v.getId() == R.id.view_top_left) {
            finish();
        }

    }

    /**
     * 更新tab的选中状态
     */
    private void updateTabSelection(int tabId) {
        // Both tabs are cleared first, so exactly one ends up selected for a known id and none for
        // any other id.
        rechargeTab.setSelected(false);
        withdrawalTab.setSelected(false);
        rechargeLine.setVisibility(View.INVISIBLE);
        withdrawalLine.setVisibility(View.INVISIBLE);

        if (R.id.recharge == tabId) {
            rechargeTab.setSelected(true);
            rechargeLine.setVisibility(View.VISIBLE);
        } else if (R.id.withdrawal == tabId) {
            withdrawalTab.setSelected(true);
            withdrawalLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏所有的fragment
     */
    private void hideFragments(FragmentTransaction ft) {
        // The null checks cover a fragment that has not been created yet, for example withdrawal
        // when only recharge has been opened.
        if (rechargeFragment != null) {
            ft.hide(rechargeFragment);
        }
        if (withdrawFragment != null) {
            ft.hide(withdrawFragment);
        }

    }

    /**
     * 显示fragment
     */
    private void showFragment(int tabId) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideFragments(ft);
        if (tabId == R.id.recharge) {
            // The first visit adds the fragment under a tag, which lets initViews find it again
            // after the activity is recreated. Later visits only show it.
            if (rechargeFragment == null) {
                rechargeFragment = new RechargeFragment();
                ft.add(R.id.recharge_withdrawal_container, rechargeFragment, "recharge");
            } else {
                ft.show(rechargeFragment);
            }

        } else if (tabId == R.id.withdrawal) {
            if (withdrawFragment == null) {
                withdrawFragment = new WithdrawalFragment();
                ft.add(R.id.recharge_withdrawal_container, withdrawFragment, "withdrawal");
            } else {
                ft.show(withdrawFragment);
            }
        }
        // Commits even if the activity state was already saved, instead of throwing. The change
        // can then be lost if that saved state is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void showPlaceholder() {
        DataCallback callback = new DataCallback() {
            @Override
            public void dataCallback(Object object) {
                setVoucherImage((String)object);
            }

            public void setVoucherImage(String path){
                // A null path, such as a cancelled pick, passes nothing to the fragment.
                if (path!=null){
                    rechargeFragment.setVoucherImage(path);
                }

            }
        };
        takePicture(callback, CropActivity.class, CAMERA_STYLE_MENU);
    }
}
