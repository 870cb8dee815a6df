/*
 * Runs a deposit screen with an online payment mode and a wire transfer mode, and sends the
 * entered amount through PaymentListPresenter. The presenter first loads deposit limits.
 * showDepositLimits stores the returned record as selectedChannel and requests the channel list,
 * and showPaymentChannels then picks a default channel and calls updateMode to switch the visible
 * views. An amount watcher enables the submit row only while the amount lies within
 * selectedChannel's min and max. A bottom popup built with ChannelAdapter changes selectedIndex
 * and the mode, and the submit row either requests an online deposit or uploads the voucher uri
 * with the amount.
 */
package com.app.kltz.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.base.BaseActivityFragment;
import com.app.dialog.DialogManager;
import com.app.presenter.BasePresenter2;
import com.app.kltz.R;
import com.app.kltz.activity.DepositVoucherActivity;
import com.app.kltz.activity.WireTransferActivity;
import com.app.kltz.presenter.PaymentListPresenter;
import com.app.kltz.view.PaymentListView;
import com.app.kltz.view.PlaceholderView;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.PaymentP;
import com.app.model.protocol.bean.PaymentB;
import com.app.protocol.AppUtils;

import java.util.List;

/**
 * 充值页面
 */

public class RechargeFragment extends BaseActivityFragment implements View.OnClickListener, PaymentListView {

    private View onlineSelectRow;
    private View wireTransferLayout;
    private ListView channelList;
    private PlaceholderView host;
    private TextView openWebText;
    private TextView infoText;
    private TextView wireTransferText;
    private ImageView iconImage;
    private TextView depositVoucherText;
    private EditText moneyEdit;
    private View rechargeLayout;
    private TextView rechargeText;
    private TextView confirmNoText;
    private View confirmNoLayout;
    private View loginLayout;
    private TextView loginText;
    private TextView costText;
    private TextView listText;
    private TextView policyText;
    private TextView amountText;
    private TextView exchangeRateText;
    private TextView contentText;
    private TextView openWebPaymentText;
    private ScrollView nullScroll;
    /**
     * True for online payment and false for wire transfer. It picks the request made in onClick
     * and the views shown by updateMode.
     */
    private boolean onlineMode = true;
    private boolean imageSet = false;
    private PaymentListPresenter paymentPresenter;
    /**
     * Set by showDepositLimits. Its min and max drive the amount check and the hint, and is_first
     * drives showDepositUrl. updateMode uses it whatever channel is picked.
     */
    private PaymentB selectedChannel;
    /**
     * Set by showPaymentChannels and passed to ChannelAdapter as the same list, so the checked
     * flags the adapter sets are seen here too.
     */
    private List<PaymentB> channels;
    /**
     * Receives every click that reaches onClick before the click is handled. It is set once the
     * channel popup has been opened.
     */
    private ClickCallback clickCallback;
    private PopupWindow channelPopup;
    private ChannelAdapter channelAdapter;
    private double selectedAmount = 0;
    /**
     * Stored by showDepositUrl and opened later by upgradeCallback when the upgrade dialog is
     * confirmed.
     */
    private String paymentUrl = "";
    private String wangyinNotice = "";
    private String voucherUri = "";
    /**
     * Index into channels of the chosen channel, starting at the first entry.
     */
    private int selectedIndex = 0;
    /**
     * Stays true until ChannelAdapter first renders a row. Until then, each showPaymentChannels
     * call picks the default "网银" channel again.
     */
    private boolean firstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recharge, container, false);
        // The load starts before the views are bound. Its results (showDepositLimits, showPaymentChannels)
        // write to those views, so they must arrive after bindViews returns.
        paymentPresenter.loadDepositLimits();
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        this.onlineSelectRow = view.findViewById(R.id.selected);
        this.wireTransferLayout = view.findViewById(R.id.ll_wire_transfer);
        this.depositVoucherText = view.findViewById(R.id.txt_deposit_voucher);
        this.rechargeLayout = view.findViewById(R.id.ll_recharge);
        this.amountText = view.findViewById(R.id.text_amount);
        this.confirmNoText = view.findViewById(R.id.txt_confirm_no);
        this.confirmNoLayout = view.findViewById(R.id.ll_confirm_no);
        this.openWebPaymentText = view.findViewById(R.id.txt_open_web_payment);
        this.contentText = view.findViewById(R.id.txt_content);
        this.exchangeRateText = view.findViewById(R.id.txt_exchange_rate);
        this.openWebText = view.findViewById(R.id.txt_open_web);
        this.infoText = view.findViewById(R.id.txt_text);
        this.wireTransferText = view.findViewById(R.id.txt_wire_transfer_text);
        this.loginLayout = view.findViewById(R.id.ll_login);
        this.rechargeText = view.findViewById(R.id.ll_recharge_txt);
        this.policyText = view.findViewById(R.id.policy);
        this.iconImage = view.findViewById(R.id.img_icon);
        this.moneyEdit = view.findViewById(R.id.edit_money);
        this.loginText = view.findViewById(R.id.txt_login);
        this.nullScroll = view.findViewById(R.id.ll_null);
        this.costText = view.findViewById(R.id.cost);
        this.listText = view.findViewById(R.id.list);
        // Starting state: the not-ready hint is shown, the submit and recharge rows are hidden,
        // and the screen is in online mode.
        confirmNoLayout.setVisibility(View.VISIBLE);
        loginLayout.setVisibility(View.GONE);
        rechargeLayout.setVisibility(View.GONE);
        onlineMode = true;
        loginText.setOnClickListener(this);
        onlineSelectRow.setOnClickListener(this);
        openWebText.setOnClickListener(this);
        iconImage.setOnClickListener(this);
        depositVoucherText.setOnClickListener(this);
        openWebPaymentText.setOnClickListener(this);
        wireTransferLayout.setVisibility(View.GONE);
        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The range check runs only when the channel gives both limits; otherwise, and
                // before the payment data has come (as when a recreated tab restores its text),
                // visibility is left unchanged. Empty input counts as 0.
                if (selectedChannel != null && !TextUtils.isEmpty(selectedChannel.getMax()) && !TextUtils.isEmpty(selectedChannel.getMin())) {
                    // Example with min "100" and max "5000": "50" is below 100, so the hint shows
                    // and submit hides. "200" shows submit. Clearing the field gives 0, which
                    // hides submit again.
                    double upAmount = Double.valueOf(selectedChannel.getMax());
                    double downAmount = Double.valueOf(selectedChannel.getMin());
                    if (!TextUtils.isEmpty(moneyEdit.getText().toString())) {
                        // A lone "." is not a number yet and counts as 0, as empty input does.
                        try {
                            selectedAmount = Double.valueOf(moneyEdit.getText().toString());
                        } catch (NumberFormatException e) {
                            selectedAmount = 0;
                        }
                    } else {
                        selectedAmount = 0;
                    }
                    // Both bounds are inclusive, so an amount equal to min or to max enables
                    // submit.
                    if (selectedAmount >= downAmount && selectedAmount <= upAmount) {
                        loginLayout.setClickable(true);
                        confirmNoLayout.setVisibility(View.GONE);
                        loginLayout.setVisibility(View.VISIBLE);
                    } else {
                        loginLayout.setClickable(false);
                        confirmNoLayout.setVisibility(View.VISIBLE);
                        loginLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement PlaceholderView, or this cast throws
        // ClassCastException. The icon click relies on it.
        host = (PlaceholderView) activity;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // Created only once, so onCreateView and every callback share one presenter.
        if (paymentPresenter == null) {
            paymentPresenter = new PaymentListPresenter(this);
        }
        return paymentPresenter;
    }

    @Override
    public void onClick(View view) {
        // This also covers the popup's cancel button, which is wired to this listener. After the
        // popup has been opened, the callback dismisses it, and that is how cancel closes it. For
        // other views, dismissPopup does nothing once the popup is gone.
        if (clickCallback != null) {
            clickCallback.onClick(view);
        }
        if (view.getId() == R.id.txt_login) {
            // Online mode requests a deposit for the trimmed amount. Wire mode submits the
            // stored voucher uri instead, which stays "" until setVoucherImage runs.
            if (onlineMode) {
                paymentPresenter.requestDeposit(moneyEdit.getText().toString().trim());
            } else {
                paymentPresenter.uploadDepositTransfer(voucherUri, moneyEdit.getText().toString().trim());
            }
        }
        if (view.getId() == R.id.selected) {
            // If the channel list has not loaded yet, no popup appears, but the dismiss callback
            // is still set.
            showChannelPopup(getContext(), onlineMode, channels);
            setClickCallback(new ClickCallback() {
                @Override
                public void onClick(Object obj) {
                    dismissPopup();
                }
            });

        }
        if (view.getId() == R.id.txt_open_web) {
            // Both web links go through AppUtils.showMessage with an in-app url string, as
            // showDepositUrl does with the payment url.
            AppUtils.showMessage("url://m/product_channels/remit");
        }
        if (view.getId() == R.id.img_icon) {
            host.showPlaceholder();
        }
        if (view.getId() == R.id.txt_open_web_payment) {
            AppUtils.showMessage("url://m/product_channels/rule");
        }
        if (view.getId() == R.id.txt_deposit_voucher) {
            openActivity(DepositVoucherActivity.class);
        }
    }

    public interface ClickCallback {
        void onClick(Object obj);
    }

    /**
     * Stores the chosen image uri for the wire upload in onClick. If an amount is already typed,
     * it shows the submit row without the min and max check the watcher applies.
     */
    public void setVoucherImage(String uri) {
        iconImage.setImageURI(Uri.parse(uri));
        voucherUri = uri;
        imageSet = true;
        if (!TextUtils.isEmpty(moneyEdit.getText().toString())) {
            confirmNoLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs selectedChannel and a valid selectedIndex into channels. Both are in place when this
     * runs from showPaymentChannels or from an adapter click, because the channel request is made
     * only after showDepositLimits has set selectedChannel.
     */
    private void updateMode(boolean onlineMode) {
        if (onlineMode) {
            this.onlineMode = true;
            openWebText.setVisibility(View.GONE);
            iconImage.setVisibility(View.GONE);
            infoText.setVisibility(View.GONE);
            wireTransferLayout.setVisibility(View.GONE);
            rechargeLayout.setVisibility(View.GONE);
            openWebPaymentText.setVisibility(View.VISIBLE);
            depositVoucherText.setVisibility(View.VISIBLE);
            // The hint uses the limits record from showDepositLimits. For a min of "100" it reads
            // "最低$ 100".
            moneyEdit.setHint("最低$ " + selectedChannel.getMin());
            exchangeRateText.setVisibility(View.VISIBLE);
            exchangeRateText.setText("当前汇率：1美元=" + selectedChannel.getIn_rate() + "人民币");
            amountText.setText(channels.get(selectedIndex).getName());
            contentText.setText(channels.get(selectedIndex).getRemark());
        } else {
            this.onlineMode = false;
            rechargeLayout.setVisibility(View.GONE);
            openWebText.setVisibility(View.VISIBLE);
            iconImage.setVisibility(View.VISIBLE);
            infoText.setVisibility(View.VISIBLE);
            openWebPaymentText.setVisibility(View.GONE);
            depositVoucherText.setVisibility(View.GONE);
            wireTransferLayout.setVisibility(View.VISIBLE);
            moneyEdit.setHint("请输入金额");
            // The fee, policy and monitoring texts are shown only in wire mode and embed the app
            // name from resources.
            costText.setText(getStringRes(R.string.app_name) + "不收取电汇入金手续费。不同银行在购汇和汇款中会收取不同的手续费(一般为手续费、电报费和中转行费用)，对于购汇和汇款中产生的费用由客户自行承担，" + getStringRes(R.string.app_name) + "将以实际到账的金额为客户入金。");
            policyText.setText(getStringRes(R.string.app_name) + "将根据各国适用法律尽最大努力以实际行动配合反洗钱及反恐怖方面的所有法律法规，具体包括报告及冻结可疑资产等。" + getStringRes(R.string.app_name) + "，包括对如下几项的监控:");
            listText.setText("1) 账户资金出入情况。电汇入金的用户,提现时若金额低于电汇入金时金额，" + getStringRes(R.string.app_name) + "只支持将提现金额提现至入金的银行卡。\n 2) 电汇汇款方及收款方\n 3) 除正常业务外的其他行为  如您有疑问，请联系在线客服获得帮助");
            exchangeRateText.setVisibility(View.GONE);
            amountText.setText(channels.get(selectedIndex).getName());
            contentText.setText(channels.get(selectedIndex).getRemark());
        }
    }

    @Override
    public void showDepositLimits(PaymentP paymentP) {
        // When the data is null, only the progress dialog is dismissed and the channel list is
        // never requested.
        if (paymentP.getData() != null) {
            selectedChannel = paymentP.getData();
            // A non-empty hint shows the submit row at once. An empty one hides it until the
            // amount watcher enables it.
            if (TextUtils.isEmpty(selectedChannel.getHint())) {
                rechargeLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.GONE);
            } else {
                rechargeLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);
            }
            // An evidence value of 1 shows a warning dialog. Its confirm action, evidenceCallback,
            // repeats the deposit request.
            if (selectedChannel.getEvidence() == 1) {
                DialogManager.getInstance().showMyFragmentDialog(getContext(), "提示",
                        "您当日网银支付已经超过 <font color=\"#ff0000\">3000美金</font> ，此笔支付成功后需提供 <font color=\"#ff0000\">入金凭证</font>，入金凭证可以是付款页截图、银行流水单等，需含有姓名、卡号、支付金额等内容。",
                        "取消", "继续支付");
                DialogManager.getInstance().setDialogCallback(evidenceCallback);
            }
            // The channels request runs whether or not the evidence dialog was shown.
            paymentPresenter.loadPaymentChannels();
            nullScroll.setVisibility(View.VISIBLE);
        }
        dismissProgressDialog();
    }

    /**
     * Uses selectedChannel from showDepositLimits. is_first 1 asks for confirmation before opening the
     * url; otherwise the url opens and the current activity finishes at once.
     */
    @Override
    public void showDepositUrl(PaymentP paymentP) {
        paymentUrl = paymentP.getData().getUrl();
        // If is_first is 1, the url opens only from upgradeCallback after the user confirms.
        if (selectedChannel.getIs_first() == 1) {
            DialogManager.getInstance().showRoomOutDialog(getContext(), "提示",
                    "充值成功后，您的账户将由体验金账户升级为交易账户，体验金账户将失效！！！",
                    "取消", "继续", upgradeCallback);
        } else {
            AppUtils.showMessage(paymentUrl);
            BaseRuntimeData.getInstance().getCurrentActivity().finish();
        }
    }

    @Override
    public void showWithdrawLimits(PaymentP paymentP) {

    }

    @Override
    public void onTransferUploaded() {
        // After a wire upload succeeds, the wire transfer screen opens and the host activity
        // closes.
        openActivity(WireTransferActivity.class);
        getActivity().finish();
    }

    @Override
    public void showPaymentChannels(PaymentP paymentP) {
        channels = paymentP.getPayment_channels();
        wangyinNotice = paymentP.getNotify().getWangyin();
        rechargeText.setText(wangyinNotice);
        //遍历默认选中网银支付
        if (firstLoad) {
            // The last channel whose name contains "网银" wins. If none matches, selectedIndex keeps
            // its value.
            for (int i = 0; i < channels.size(); i++) {
                if (channels.get(i).getName().contains("网银")) {
                    selectedIndex = i;
                }
            }
        }
        // A name containing neither "电汇" nor "网银" leaves onlineMode as it was.
        if (channels.get(selectedIndex).getName().contains("电汇")) {
            onlineMode = false;
        } else if (channels.get(selectedIndex).getName().contains("网银")) {
            onlineMode = true;
        }
        channels.get(selectedIndex).getId();
        amountText.setText(channels.get(selectedIndex).getName());
        contentText.setText(channels.get(selectedIndex).getRemark());
        // Refreshes the whole layout for the mode just chosen. This is also the point where the
        // screen first fills in.
        updateMode(onlineMode);
    }

    /**
     * Builds a new popup and a new adapter on every call. Each row is read from the list passed
     * in, which onClick takes from the channels field.
     */
    public void showChannelPopup(final Context context, boolean onlineMode, final List<PaymentB> channels) {
        if (channels != null) {
            View view = View.inflate(context, R.layout.pop_liveroom_anchorself, null);
            channelPopup = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View cancel = view.findViewById(R.id.cancel);
            this.channelList = (ListView) view.findViewById(R.id.list_pop);
            channelAdapter = new ChannelAdapter(context, channels);
            channelList.setAdapter(channelAdapter);
            // A background drawable is set together with outside-touchable, so a touch outside the
            // popup closes it.
            channelPopup.setBackgroundDrawable(new BitmapDrawable());
            channelPopup.setOutsideTouchable(true);
            cancel.setOnClickListener(this);
            channelPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }


    public void setClickCallback(ClickCallback callback) {
        this.clickCallback = callback;
    }

    public void dismissPopup() {
        if (channelPopup != null && channelPopup.isShowing()) {
            channelPopup.dismiss();
        }
    }

    private DialogManager.DialogCallback upgradeCallback = new DialogManager.DialogCallback() {
        @Override
        public void onConfirm(Object obj) {
            AppUtils.showMessage(paymentUrl);
            BaseRuntimeData.getInstance().getCurrentActivity().finish();
        }

        @Override
        public void onCancel(Object obj) {

        }
    };

    /**
     * Confirm repeats the deposit request with the current amount. Cancel does nothing.
     */
    private DialogManager.DialogCallback evidenceCallback = new DialogManager.DialogCallback() {
        @Override
        public void onConfirm(Object obj) {
            paymentPresenter.requestDeposit(moneyEdit.getText().toString().trim());
        }

        @Override
        public void onCancel(Object obj) {

        }
    };

    /**
     * Lists the channels in the popup, with a radio mark on the checked one. A row click changes
     * the fragment's selection and mode, then closes the popup.
     */
    public class ChannelAdapter extends BaseAdapter implements View.OnClickListener {

        private LayoutInflater inflater;
        private Context context;
        private List<PaymentB> paymentList;

        public ChannelAdapter(final Context context, final List<PaymentB> list) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.paymentList = list;
        }

        @Override
        public int getCount() {
            return paymentList.size();
        }

        @Override
        public Object getItem(int position) {
            return paymentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChannelHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_pop, parent, false);
                holder = new ChannelHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ChannelHolder) convertView.getTag();
            }
            holder.nameText.setText(paymentList.get(position).getName());
            holder.contentText.setText(paymentList.get(position).getRemark());
            // The radio button ignores taps, so clicks reach the row view's listener, which
            // carries the position tag.
            holder.iconRadio.setClickable(false);
            // On the first render, every "网银" channel is marked, unlike showPaymentChannels, which
            // picks only the last. Later renders re-mark selectedIndex. Both read the fragment's
            // channels field, which is the same list passed in from onClick.
            if (firstLoad) {
                for (int i = 0; i < channels.size(); i++) {
                    if (channels.get(i).getName().contains("网银")) {
                        channels.get(i).setChecked(true);
                    }
                }
                firstLoad = false;
            } else {
                channels.get(selectedIndex).setChecked(true);
            }

            // The radio state is set on every call because recycled row views keep the state of
            // the row they showed before.
            if (paymentList.get(position).isChecked()) {
                holder.iconRadio.setChecked(true);
            } else {
                holder.iconRadio.setChecked(false);
            }
            holder.onlineBankingView.setTag(position);
            holder.onlineBankingView.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View view) {
            // The tag is the position stored in getView. Example: with 0 selected, tapping row 2
            // clears every flag, sets selectedIndex to 2, checks row 2, sets the mode from its
            // name and calls updateMode.
            int position = (int) view.getTag();
            //全部设置为false
            for (int i = 0; i < paymentList.size(); i++) {
                paymentList.get(i).setChecked(false);
            }
            // Tapping the row that is already selected clears its flag but leaves selectedIndex
            // and the mode unchanged. The next render re-marks selectedIndex.
            if (selectedIndex != position) {
                selectedIndex = position;
                //选中的设置为true
                paymentList.get(position).setChecked(true);
                if (paymentList.get(selectedIndex).getName().contains("电汇")) {
                    onlineMode = false;
                } else if (paymentList.get(selectedIndex).getName().contains("网银")) {
                    onlineMode = true;
                }
                updateMode(onlineMode);
            }
            dismissPopup();
        }

        class ChannelHolder {
            private TextView nameText;
            private TextView contentText;
            private View onlineBankingView;
            private RadioButton iconRadio;

            public ChannelHolder(View view) {
                this.nameText = view.findViewById(R.id.name);
                this.contentText = view.findViewById(R.id.content);
                this.onlineBankingView = view.findViewById(R.id.online_banking);
                this.iconRadio = (RadioButton) view.findViewById(R.id.online_banking_icon);
            }
        }
    }
}
