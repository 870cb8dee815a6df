/*
 * Lists the user's bank cards and ends the list with a footer row for adding a card.
 * onCreateContent builds the list, attaches the footer and sets an adapter that shares the
 * PaymentPresenter. onResume asks that presenter for the cards each time the screen comes to the
 * front. Tapping the footer opens AddBankInfoActivity, so a card added there shows up when this
 * screen resumes. showCards reveals the add row and redraws the list.
 */
package com.app.kltz.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.app.activity.BaseActivity;
import com.app.presenter.BasePresenter2;
import com.app.kltz.R;
import com.app.trade.adapter.BankCardAdapter;
import com.app.kltz.presenter.PaymentPresenter;
import com.app.kltz.view.PaymentView;
import com.app.model.protocol.RecordsListP;

public class AddBankCardActivity extends BaseActivity implements PaymentView {

    private PaymentPresenter presenter;
    private ListView bankCardList;
    private BankCardAdapter adapter;
    private View footerView;
    private RelativeLayout addBankLayout;
    private ImageView backButton;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_bank_card);
        super.onCreateContent(savedInstanceState);
        bankCardList = (ListView) findViewById(R.id.lv_bankcard);
        // The footer is inflated without a parent and added before setAdapter, because ListView
        // before API 19 rejects footers that are added after an adapter is set.
        footerView = LayoutInflater.from(this).inflate(R.layout.foot_addbankcard, null);
        addBankLayout = (RelativeLayout) footerView.findViewById(R.id.re_add_bank);
        backButton = (ImageView) findViewById(R.id.img_title_back);
        bankCardList.addFooterView(footerView);
        // The adapter receives the presenter, so getPresenter must already have created it by this
        // point.
        adapter = new BankCardAdapter(this, presenter);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bankCardList.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.loadCards();
    }

    /**
     * Builds the PaymentPresenter once and returns the same instance on later calls.
     */
    @Override
    protected BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new PaymentPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        // addBankLayout is found in onCreateContent, so this listener needs that step to have run
        // first.
        addBankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goTo(AddBankInfoActivity.class);
            }
        });
    }

    @Override
    public void onPaymentResult(int flag, String resultMsg) {

    }

    @Override
    public void showCards(RecordsListP p) {
        addBankLayout.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();

    }

}
