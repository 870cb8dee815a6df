/*
 * Withdrawal form. onCreateView asks the presenter for the withdrawal limits, binds the views and
 * wires the listeners. showWithdrawLimits records whether payouts are enabled, reads the balance
 * from BaseRuntimeData, fills in the texts and reveals the content. It then requests the payment
 * channels, and showPaymentChannels renders their payout notice as HTML. As the user types, the
 * watcher compares the amount with 20 and with the balance, and switches between loginView and
 * noConfirmView. Confirm stores the amount in form and opens either AddBankInfoActivity or
 * SelectBankActivity.
 */
package com.app.kltz.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.base.BaseActivityFragment;
import com.app.presenter.BasePresenter2;
import com.app.param.ActivityParams;
import com.app.kltz.R;
import com.app.kltz.activity.AddBankInfoActivity;
import com.app.kltz.activity.SelectBankActivity;
import com.app.kltz.presenter.PaymentListPresenter;
import com.app.kltz.view.PaymentListView;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.PaymentP;
import com.app.protocol.AppUtils;

/**
 * 取款页面
 */
public class WithdrawalFragment extends BaseActivityFragment implements PaymentListView {

    private PaymentListPresenter presenter;
    /**
     * form carries the entered amount to SelectBankActivity. It is created anew each time the view
     * is created.
     */
    private ActivityParams form;
    private TextView exchangeRateText;
    private TextView amountText;
    private TextView balanceText;
    private TextView withdrawalText;
    private TextView statusMessageText;
    private TextView confirmText;
    private EditText amountInput;
    private TextView payoutText;
    private ScrollView nullView;
    private View loginView;
    private View noConfirmView;
    /**
     * Stays 0 until showWithdrawLimits reads a non-empty balance from the shared runtime data.
     */
    private double balance;
    /**
     * Stays false until a status of 1 arrives in showWithdrawLimits.
     */
    private boolean payoutEnabled = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_withdrawal, container, false);
        // presenter is only assigned in createPresenter, which must have run first.
        presenter.loadWithdrawLimits();
        amountText = (TextView) view.findViewById(R.id.text_amount);
        balanceText = (TextView) view.findViewById(R.id.txt_content);
        withdrawalText = (TextView) view.findViewById(R.id.txt_withdrawal);
        statusMessageText = (TextView) view.findViewById(R.id.txt_exchange_rate);
        exchangeRateText = (TextView) view.findViewById(R.id.exchange_rate);
        confirmText = (TextView) view.findViewById(R.id.txt_confirm);
        payoutText = (TextView) view.findViewById(R.id.ll_recharge_txt);
        amountInput = (EditText) view.findViewById(R.id.edit_money);
        loginView = view.findViewById(R.id.ll_login);
        nullView = (ScrollView) view.findViewById(R.id.ll_null);
        // The content stays hidden until showWithdrawLimits receives data.
        nullView.setVisibility(View.GONE);
        noConfirmView = view.findViewById(R.id.ll_confirm_no);
        form = new ActivityParams();
        // Empty input does nothing. Any other text is stored as the amount without the watcher's
        // checks. With 0 cards the user is sent to add a card. Because a successful add raises the
        // shared count, the next confirm goes to SelectBankActivity with the form.
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(amountInput.getText().toString())) {
                    form.setAmount(amountInput.getText().toString());
                    if (0 == BaseRuntimeData.getInstance().getBank_card_num()) {
                        openActivity(AddBankInfoActivity.class);
                    } else {
                        if (form != null) {
                            openActivityWithForm(SelectBankActivity.class, form);
                        }
                    }
                }
            }
        });
        withdrawalText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showMessage("url://m/product_channels/payout");
            }
        });
        // The form starts in the state where noConfirmView is shown and loginView is hidden, until
        // a typed amount qualifies.
        noConfirmView.setVisibility(View.VISIBLE);
        loginView.setVisibility(View.GONE);
        amountInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(amountInput.getText())) {
                    // A lone "." is not a number yet and counts as 0.
                    double amount;
                    try {
                        amount = Double.valueOf(amountInput.getText().toString());
                    } catch (NumberFormatException e) {
                        amount = 0;
                    }
                    if (payoutEnabled) {
                        if (amount >= 20) {
                            if (amount < balance) {
                                noConfirmView.setVisibility(View.GONE);
                                loginView.setVisibility(View.VISIBLE);
                            } else if (amount > balance) {
                                noConfirmView.setVisibility(View.VISIBLE);
                                loginView.setVisibility(View.GONE);
                            }
                        } else {
                            noConfirmView.setVisibility(View.VISIBLE);
                            loginView.setVisibility(View.GONE);
                        }
                    } else {
                        loginView.setVisibility(View.GONE);
                        noConfirmView.setVisibility(View.VISIBLE);
                    }

                }
            }
        });

        return view;
    }

    @Override
    public void onTransferUploaded() {

    }

    @Override
    protected BasePresenter2 createPresenter() {
        if (presenter == null) {
            presenter = new PaymentListPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showDepositLimits(PaymentP p) {

    }

    @Override
    public void showDepositUrl(PaymentP p) {

    }

    @Override
    public void showWithdrawLimits(PaymentP p) {
        if (p.getData() != null) {
            int status = p.getData().getStatus();
            if (status == 1) {
                payoutEnabled = true;
            } else if (status == 0) {
                payoutEnabled = false;
            }
            if (!TextUtils.isEmpty(p.getData().getStatus_message())) {
                statusMessageText.setText(p.getData().getStatus_message());
            }
            if (!TextUtils.isEmpty(BaseRuntimeData.getInstance().getBalance())) {
                balance = Double.valueOf(BaseRuntimeData.getInstance().getBalance());
                balanceText.setText("当前交易账户余额：$" + BaseRuntimeData.getInstance().getBalance());
            } else {
                balanceText.setText("当前交易账户余额：$ 0");
            }
            if (!TextUtils.isEmpty(p.getData().getOut_rate())) {
                exchangeRateText.setText("当前汇率：1美元=" + p.getData().getOut_rate() + "人民币");
            }
            // The content is revealed only once limit data has arrived.
            nullView.setVisibility(View.VISIBLE);

        }
        // The channels request is chained after the limits, so the payout notice loads only after
        // showWithdrawLimits has run.
        presenter.loadPaymentChannels();
    }

    @Override
    public void showPaymentChannels(PaymentP p) {
        if (!TextUtils.isEmpty(p.getNotify().getPayout())) {
            String payout = p.getNotify().getPayout();
            payoutText.setText(Html.fromHtml(payout));
        }
    }

}
