/*
 * Chooses a bank card and submits a payment for the amount given in ActivityParams. Each onStart
 * reloads the cards through PaymentPresenter. showCards displays the first card unless one is
 * already chosen. The change button opens BankListActivity for a result, and onActivityResult
 * shows the returned card and stores its id. Confirm sends bankId with the amount and disables
 * itself until onPaymentResult reports back.
 */
package com.app.kltz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.presenter.BasePresenter2;
import com.app.presenter.ImageLoader;
import com.app.protocol.AppUtils;
import com.app.kltz.R;
import com.app.kltz.presenter.PaymentPresenter;
import com.app.kltz.view.PaymentView;
import com.app.model.protocol.RecordsListP;
import com.app.param.ActivityParams;
import com.app.widget.CircleImageView;

public class SelectBankActivity extends BaseActivity implements PaymentView {

    private TextView changeText;
    private TextView confirmText;
    private ImageLoader imageLoader;
    private String cardNumber;
    private TextView bankNameText;
    private TextView cardNumberText;
    private ImageView backgroundImage;
    private CircleImageView iconImage;
    private View nullLayout;
    private PaymentPresenter presenter;
    private RecordsListP bankList;
    private ActivityParams params;

    private ImageView backButton;

    /**
     * Stays 0 until a card is chosen, either from the first loaded card or from the bank list
     * result. showCards treats 0 as nothing chosen.
     */
    private int bankId;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_bank);
        super.onCreateContent(savedInstanceState);
        imageLoader = new ImageLoader(R.mipmap.icon_about_us_logo);
        changeText = (TextView) findViewById(R.id.txt_selectbank_change);
        confirmText = (TextView) findViewById(R.id.txt_selectbank_confirm);
        bankNameText = (TextView) findViewById(R.id.txt_selectbank_name);
        cardNumberText = (TextView) findViewById(R.id.txt_selectbank_number);
        backgroundImage = (ImageView) findViewById(R.id.imageView_selectbank_bg);
        iconImage = (CircleImageView) findViewById(R.id.imageView_selectbank_icon);
        nullLayout = findViewById(R.id.view_bank_null);
        backButton = (ImageView) findViewById(R.id.img_title_back);

        params = (ActivityParams) getParam();
        // Without params the screen finishes, because confirm needs params.getAmount().
        if(params==null){
            finish();
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading on every start refreshes the list after returning from BankListActivity. The
        // bankId check in showCards keeps a card chosen there.
        presenter.loadCards();
    }

    @Override
    protected BasePresenter2 getPresenter() {
        // The PaymentPresenter field is filled here, which onStart and the click handlers rely on.
        if (presenter==null){
            presenter = new PaymentPresenter(this);
        }
        return super.getPresenter();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id goes as text, for example 12 becomes "12".
                presenter.requestPayment(String.valueOf(bankId),params.getAmount());
                // Disabling the button blocks repeated taps while the request runs.
                // onPaymentResult enables it again.
                confirmText.setClickable(false);
            }
        });
        changeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToForResult(BankListActivity.class,100);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result is read, and the request code is not checked. The data extras supply
        // "cardnum", "bgUrl", "iconUrl", "name" and "id".
        if(resultCode==RESULT_OK){

            cardNumber = data.getExtras().getString("cardnum");
            // Images are replaced only when a URL is given, so an empty URL leaves the previous
            // card's picture in place.
            if(!TextUtils.isEmpty(data.getExtras().getString("bgUrl"))){
                imageLoader.displayImage(data.getExtras().getString("bgUrl"),backgroundImage);
            }
            if(!TextUtils.isEmpty(data.getExtras().getString("iconUrl"))){
                imageLoader.displayImage(data.getExtras().getString("iconUrl"),iconImage);
            }
            bankNameText.setText(data.getExtras().getString("name"));
            bankId = data.getExtras().getInt("id");
            cardNumberText.setText(AppUtils.maskNumber(cardNumber));

        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        hideProgress();
    }

    @Override
    public void onPaymentResult(final int code, String errorTips) {
        // Any code other than -1 opens CashApplyActivity and closes this screen. In both cases the
        // tip is shown as a toast and the button is enabled again.
        if(code!=-1){
            //跳转支付返回页面
            goTo(CashApplyActivity.class);
            finish();
        }
        showToast(errorTips);
        confirmText.setClickable(true);
    }


    @Override
    public void showCards(RecordsListP data) {

        bankList = data;
        // With cards present and none chosen yet, the first one is shown and selected, using
        // presenter.getCard(0) rather than bankList. With none, the change button is relabelled to
        // bind a card and bankId keeps its current value.
        if(bankList.getCards().size()>0){
            nullLayout.setVisibility(View.VISIBLE);
            // A card already chosen, e.g. in BankListActivity just now, stays chosen on reload.
            if(bankId!=0){
                return;
            }
            // The launcher icon is a placeholder until any remote bank icon loads over it.
            iconImage.setImageResource(R.mipmap.ic_launcher_round);
            if(!TextUtils.isEmpty(presenter.getCard(0).getBank_background_url())){
                imageLoader.displayImage(presenter.getCard(0).getBank_background_url(),backgroundImage);
            }
            if(!TextUtils.isEmpty(presenter.getCard(0).getBank_icon_url())){
                imageLoader.displayImage(presenter.getCard(0).getBank_icon_url(),iconImage);
            }
            bankNameText.setText(presenter.getCard(0).getBank_name());
            cardNumberText.setText(AppUtils.maskNumber(presenter.getCard(0).getCard_no()));
            bankId = presenter.getCard(0).getId();
        }else{
            changeText.setText("绑定银行卡");
        }
    }

}
