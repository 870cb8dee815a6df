/*
 * Collects the bank, branch, province, city and card number for a new bank card and submits them.
 * Tapping the bank, province or city field asks the RecordsPresenter for that list. The matching
 * show method stores the list, copies its labels into names and opens a wheel picker. The picker's
 * confirm callback writes the chosen label into the field and its id into bankId, provinceId or
 * cityId. The add button validates the inputs before calling bindBankCard. Because all pickers
 * share names, and provinces and cities share regions, each load replaces the data the previous
 * picker used.
 */
package com.app.kltz.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.presenter.BasePresenter2;
import com.app.dialog.DialogManager;
import com.app.kltz.R;
import com.app.kltz.presenter.RecordsPresenter;
import com.app.kltz.view.RecordsView;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.RecordsListP;
import com.app.model.protocol.bean.BanksB;
import com.app.model.protocol.bean.CardsB;

import java.util.ArrayList;
import java.util.List;

public class AddBankInfoActivity extends BaseActivity implements View.OnClickListener, RecordsView {

    private RecordsPresenter presenter;
    private TextView bankText;
    private EditText bankAddressInput;
    private TextView provinceText;
    private TextView cityText;
    private EditText cardNumberInput;
    private View addButton;
    private ImageView backButton;
    /**
     * Each id stays 0 until its picker is confirmed.
     */
    private int bankId = 0;
    private int cityId = 0;
    private int provinceId = 0;
    /**
     * names holds the labels of whichever list loaded last. regions holds the provinces or the
     * cities, whichever loaded last.
     */
    private List<String> names = null;
    private List<BanksB> banks = null;
    private List<CardsB> regions = null;

    @Override
    public BasePresenter2 getPresenter() {
        return ensurePresenter();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_bank_info);
        super.onCreateContent(savedInstanceState);
        backButton = (ImageView) findViewById(R.id.img_title_back);
        bankText = (TextView) findViewById(R.id.bank_id);
        bankAddressInput = (EditText) findViewById(R.id.bank_addr);
        cityText = (TextView) findViewById(R.id.city_id);
        provinceText = (TextView) findViewById(R.id.province_id);
        cardNumberInput = (EditText) findViewById(R.id.card_no);
        addButton = findViewById(R.id.add);
        bankText.setOnClickListener(this);
        provinceText.setOnClickListener(this);
        cityText.setOnClickListener(this);
        addButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // The city cannot be picked until provinces have loaded; showProvinces enables it. Set after
        // the listener, which makes the view clickable again.
        cityText.setClickable(false);
    }

    /**
     * Creates the RecordsPresenter on the first call. onClick uses the field directly, so this
     * must have run before any tap.
     */
    public RecordsPresenter ensurePresenter() {
        if (presenter == null) {
            presenter = new RecordsPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.province_id:
                presenter.loadProvinces();
                break;
            case R.id.city_id:
                // The province id is sent as a string. It is "0" if no province has been confirmed
                // yet.
                presenter.loadCities(provinceId + "");
                break;
            case R.id.bank_id:
                presenter.loadBanks();
                break;
            case R.id.add:
                // Checks run in order and stop at the first failure. The card number needs at
                // least 15 characters after trimming: 16 passes and 14 fails. "请选择城市" is the
                // placeholder set in showProvinces and counts as empty.
                if (TextUtils.isEmpty(bankText.getText().toString())) {
                    showToast("请填写银行名称！");
                } else if (TextUtils.isEmpty(bankAddressInput.getText().toString())) {
                    showToast("请填写支行名称！");
                } else if (TextUtils.isEmpty(provinceText.getText().toString().trim())) {
                    showToast("请选择省份！");
                } else if (TextUtils.isEmpty(cityText.getText().toString().trim()) || cityText.getText().toString().trim().equals("请选择城市")) {
                    showToast("请选择城市");
                } else if (TextUtils.isEmpty(cardNumberInput.getText().toString().trim()) || cardNumberInput.getText().toString().trim().length() < 15) {
                    showToast("请填写银行卡号！");
                } else {
                    // The bank, province and city are sent as the ids stored by the pickers, not
                    // as the displayed text. The branch and card number are sent trimmed.
                    presenter.bindBankCard(bankId, bankAddressInput.getText().toString().trim(), cardNumberInput.getText().toString().trim(), provinceId, cityId);
                }
                break;
            case R.id.img_title_back:
                finish();
                break;
        }
    }

    @Override
    public void showProvinces(RecordsListP recordsList) {
        regions = recordsList.getProvinces();
        loadRegionNames();
        showProvincePicker("请选择省份", provinceText);
        cityText.setText("请选择城市");
        cityText.setClickable(true);
    }

    @Override
    public void showCities(RecordsListP recordsList) {
        regions = recordsList.getCities();
        loadRegionNames();
        showCityPicker("请选择城市", cityText);
    }

    @Override
    public void showBanks(RecordsListP recordsList) {
        banks = recordsList.getBanks();
        loadBankNames();
        showBankPicker("请选择银行", bankText);
    }

    @Override
    public void onBankCardAdded(RecordsListP recordsList) {
        showToast("添加成功");
        BaseRuntimeData.getInstance().setBank_card_num(BaseRuntimeData.getInstance().getBank_card_num() + 1);
        finish();
    }

    /**
     * names is rebuilt in the same order as regions, so one picker index selects both. For
     * example, index 2 shows names.get(2) and stores regions.get(2).getId().
     */
    private void loadRegionNames() {
        names = new ArrayList<>();
        for (int i = 0; i < regions.size(); i++) {
            names.add(regions.get(i).getName());
        }
    }

    /**
     * The wheel opens at index 0. onConfirm receives the selected index, cast to int. Cancelling
     * leaves both the text and the id unchanged.
     */
    public void showProvincePicker(String title, final TextView textView) {
        DialogManager.getInstance().showWheelPickDialog(names, 0, title);
        DialogManager.getInstance().setDialogCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm(Object object) {
                String name = names.get((int) object);
                textView.setText(name);
                provinceId = regions.get((int) object).getId();
            }

            @Override
            public void onCancel(Object object) {
            }
        });
    }

    /**
     * Works like the province picker, but stores the chosen city's id in cityId.
     */
    public void showCityPicker(String title, final TextView textView) {
        DialogManager.getInstance().showWheelPickDialog(names, 0, title);
        DialogManager.getInstance().setDialogCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm(Object object) {
                String name = names.get((int) object);
                textView.setText(name);
                cityId = regions.get((int) object).getId();
            }

            @Override
            public void onCancel(Object object) {
            }
        });
    }

    /**
     * Builds names in the same index order as banks, so the picker index also finds the bank's id.
     */
    private void loadBankNames() {
        names = new ArrayList<>();
        for (int i = 0; i < banks.size(); i++) {
            names.add(banks.get(i).getBank_name());
        }
    }

    /**
     * Works like the other pickers, but stores the chosen bank's id in bankId.
     */
    public void showBankPicker(String title, final TextView textView) {
        DialogManager.getInstance().showWheelPickDialog(names, 0, title);
        DialogManager.getInstance().setDialogCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm(Object object) {
                String name = names.get((int) object);
                textView.setText(name);
                bankId = banks.get((int) object).getId();
            }

            @Override
            public void onCancel(Object object) {
            }
        });
    }

}
