/*
 * Shows contract details for a symbol passed in as a HotSymbols param. onCreateContent requests
 * the detail from SymbolDetailPresenter by the origin symbol. startRequestData and
 * requestDataFinish show and hide progress around that request. showSymbolDetail fills fourteen
 * text views from SymbolDetailB, after addViewAction has looked them up.
 */
package com.app.kltz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.presenter.BasePresenter2;
import com.app.kltz.R;
import com.app.kltz.presenter.SymbolDetailPresenter;
import com.app.kltz.view.SymbolView;
import com.app.model.protocol.SymbolDetailP;
import com.app.model.protocol.bean.HotSymbols;
import com.app.model.protocol.bean.SymbolDetailB;

public class SimpleIntroduceActivity extends BaseActivity implements SymbolView{

    private HotSymbols hotSymbol;
    private TextView categoryText;
    private TextView tradeTimeText;
    private TextView quoteTimeText;
    private TextView pointDifferenceText;
    private TextView decimalPointText;
    private TextView lowestLossLimitText;
    private TextView contractCountText;
    private TextView minVolumeText;
    private TextView maxVolumeText;
    private TextView volumeStepText;
    private TextView serviceChargeText;
    private TextView inventoryCostModeText;
    private TextView buyCalcModeText;
    private TextView sellCalcModeText;

    private SymbolDetailPresenter presenter;
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_simple_introduce);
        super.onCreateContent(savedInstanceState);
        // The param is cast to HotSymbols, and its origin symbol is what the detail request is
        // keyed on.
        hotSymbol = (HotSymbols) getParam();
        presenter.loadSymbolDetail(hotSymbol.getOrigin_symbol());
    }

    @Override
    protected BasePresenter2 getPresenter() {
        // Lazily creates the presenter used by onCreateContent to start the detail request.
        if (presenter==null){
            presenter = new SymbolDetailPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(getString(R.string.simple_introduce));
        setTitleTextSize(18,true);
        setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        categoryText = (TextView)findViewById(R.id.tv_trade_category);
        tradeTimeText = (TextView)findViewById(R.id.tv_trade_time);
        quoteTimeText = (TextView)findViewById(R.id.tv_quote_time);
        pointDifferenceText = (TextView)findViewById(R.id.tv_point_difference);
        decimalPointText = (TextView)findViewById(R.id.tv_decimal_point);
        lowestLossLimitText = (TextView)findViewById(R.id.tv_lowest_loss_limit);
        contractCountText = (TextView)findViewById(R.id.tv_contract_count);
        minVolumeText = (TextView)findViewById(R.id.tv_minimum_volume_of_business);
        maxVolumeText = (TextView)findViewById(R.id.tv_maximum_volume_of_business);
        volumeStepText = (TextView)findViewById(R.id.tv_volume_of_business_step_size);
        serviceChargeText = (TextView)findViewById(R.id.tv_service_charge_per);
        inventoryCostModeText = (TextView)findViewById(R.id.tv_inventory_cost_calculation_mode);
        buyCalcModeText = (TextView)findViewById(R.id.tv_buy_calculation_mode);
        sellCalcModeText = (TextView)findViewById(R.id.tv_sell_calculation_mode);
    }

    @Override
    public void showSymbolDetail(SymbolDetailP symbolDetailP) {
        // A null response or null data leaves every field as laid out.
        if (symbolDetailP!=null){
            SymbolDetailB symbolDetailB = symbolDetailP.getData();
            if (symbolDetailB!=null){
                // Shows the Chinese name and the code joined by a slash, for example "Gold" and
                // "XAU" give "Gold/XAU".
                categoryText.setText(symbolDetailB.getSymbol_cn()+"/"+symbolDetailB.getSymbol());
                // Sessions longer than 25 characters are split on commas, and only the first two
                // parts are shown, on two lines joined by a full-width comma. For example, "Mon
                // 01:00-23:59,Tue 01:00-23:59,Wed 01:00-23:59" (47 chars) shows only the Mon and
                // Tue parts. One with no comma is shown whole.
                if (symbolDetailB.getInfo_trade_session().length()>25&&symbolDetailB.getInfo_trade_session().contains(",")){
                    String[] sessionParts = symbolDetailB.getInfo_trade_session().split(",");
                    tradeTimeText.setText(sessionParts[0] + "，\n" + sessionParts[1]);
                }else {
                    tradeTimeText.setText(symbolDetailB.getInfo_trade_session());
                }
                // Same rule as trading hours. A 20-character quote session is shown whole even if
                // it has commas.
                if (symbolDetailB.getInfo_quote_session().length()>25&&symbolDetailB.getInfo_quote_session().contains(",")){
                    String[] sessionParts = symbolDetailB.getInfo_quote_session().split(",");
                    quoteTimeText.setText(sessionParts[0] + "，\n" + sessionParts[1]);
                }else {
                    quoteTimeText.setText(symbolDetailB.getInfo_quote_session());
                }

                // The remaining fields are shown exactly as SymbolDetailB returns them, with no
                // formatting.
                pointDifferenceText.setText(symbolDetailB.getSpread_tiger());
                decimalPointText.setText(symbolDetailB.getDigits());
                lowestLossLimitText.setText(symbolDetailB.getStops_level());
                contractCountText.setText(symbolDetailB.getContract_size());
                minVolumeText.setText(symbolDetailB.getLot_min());
                maxVolumeText.setText(symbolDetailB.getLot_max());
                volumeStepText.setText(symbolDetailB.getLot_step());
                serviceChargeText.setText(symbolDetailB.getComm_base());
                inventoryCostModeText.setText(symbolDetailB.getSwap_type_name());
                buyCalcModeText.setText(symbolDetailB.getSwap_long());
                sellCalcModeText.setText(symbolDetailB.getSwap_short());

            }
        }
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
        // Shows progress when the request starts. requestDataFinish hides it.
        showProgress();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        hideProgress();
    }
}
