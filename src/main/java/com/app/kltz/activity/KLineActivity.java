/*
 * Shows a candlestick chart for the symbol passed in as the screen's parameter, with two order
 * forms below it: a normal tab that opens a market order at a chosen volume, and an advanced tab
 * for market or pending orders with stop loss, take profit and an expiry. History pages come back
 * from KLinePresenter into showTrades. Live quotes arrive as EventBus events and are re-posted
 * onto the main thread, where they patch the newest candle and refresh prices, margins and
 * profit/loss estimates. A set of shared float fields ties the text watchers, the press-and-hold
 * repeaters and the update methods together, and each update method reads whatever those fields
 * hold when it is called. Orders leave as OpenTradesB objects sent to the presenter, after a
 * market-open check and an account check.
 */
package com.app.kltz.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.activity.WebViewActivity;
import com.app.controller.AppController;
import com.app.dialog.DialogManager;
import com.app.presenter.BasePresenter2;
import com.app.kltz.R;
import com.app.trade.adapter.KlineTimeAdapter;
import com.app.kltz.presenter.KLinePresenter;
import com.app.kltz.view.TradeDetailView;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.form.WebForm;
import com.app.model.protocol.RecordsListP;
import com.app.model.protocol.TradeInfoP;
import com.app.model.protocol.bean.HotSymbols;
import com.app.model.protocol.bean.MarginsB;
import com.app.model.protocol.bean.OpenTradesB;
import com.app.protocol.AppUtils;
import com.app.socket.QuoteRequestEvent;
import com.app.util.SPManager;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.wordplat.ikvstockchart.InteractiveKLineLayout;
import com.wordplat.ikvstockchart.KLineHandler;
import com.wordplat.ikvstockchart.entry.Entry;
import com.wordplat.ikvstockchart.render.KLineRender;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static com.app.protocol.AppUtils.formatDecimal;

/**
 * Serves as the view for KLinePresenter through TradeDetailView. It is also the one click listener
 * and touch listener for its own buttons and images, and it dispatches on the view id.
 */
public class KLineActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, TradeDetailView {
    /**
     * Created on first use by getPresenter. The other methods read the field directly.
     */
    private KLinePresenter presenter;
    private TextView                      closeTimeText;
    private LinearLayout                  titleLayout, closeTimeLayout;
    private TextView                      normalTitleText, advancedTitleText;
    private LinearLayout                  upDownLayout;
    private RelativeLayout                subTitleLayout;
    private LinearLayout                  titleBackLayout;
    private TextView                      maText;
    private RadioButton                   kdjButton, rsiButton, macdButton, bollButton;
    private RadioGroup                    indicatorGroup;
    private TextView                      volumeText;
    private GridView                      timeGrid;
    private TextView                      stockIndexText;
    private ImageView                     leftLoadingImage, rightLoadingImage;
    private InteractiveKLineLayout        kLineLayout;
    private TextView                      symbolCnText, symbolEnText, todayGainsText, realTimePriceText, priceFluctuationText;
    private LinearLayout                  normalLayout, advancedLayout, submitLayout;
    private TextView                      selectOneText, selectTwoText, selectFourText, selectThreeText, totalAmountText, availableMarginText, buyText, sellText;
    private ImageView                     addImage, lessImage;
    private EditText                      quantityEdit;
    //高级业务
    private TextView                      deadlineText, advancedBuyText, pendingOrderText, advancedSellText, marketTradingText, advancedTotalText, advancedMarginText,
            expectedLossText, expectedProfitText, pendingPriceText, submitText;
    private ImageView                     advancedAddImage, advancedLessImage, dealAddImage, dealLessImage, stopLossAddImage, stopLossLessImage, takeProfitAddImage, takeProfitLessImage;
    private LinearLayout                  deadlineLayout, dealPriceLayout;
    private EditText                      stopLossEdit, takeProfitEdit, advancedQuantityEdit, dealPriceEdit;
    /**
     * Non-null only while a +/- image is held down. startRepeating creates it, and stopRepeating
     * shuts it down and sets it back to null.
     */
    private ScheduledExecutorService      repeatExecutor;
    /**
     * Set to true when a new interval is picked and cleared when showTrades handles the reply.
     * While it is true, live quotes leave the chart alone, and the reply replaces all entries
     * instead of being prepended.
     */
    private boolean                       replaceData       = false;
    /**
     * Index into both timeValues and timeLabels. The default of 4 means both resource arrays need
     * at least five entries for the first load in onCreateContent.
     */
    private int                           timeIndex         = 4;
    /**
     * Lot sizes of the normal tab and the advanced tab. Both start at the symbol's min_volume, and
     * the quantity watchers overwrite them with the parsed field text.
     */
    private float                         volume, advancedVolume;
    /**
     * entryPrice is the reference for the pending-mode stop and take limits. A value of 0 means no
     * pending price yet, and in pending mode it makes the estimate labels show placeholders. A
     * stopLossPrice of 0 means no stop loss.
     */
    private float                         entryPrice        = 0, stopLossPrice = 0;
    /**
     * A value of 0 means no take profit or no pending price. The watchers reset each of these to 0
     * when its field is emptied.
     */
    private float                         takeProfitPrice   = 0, pendingPrice  = 0;
    /**
     * The nearest prices allowed for stop loss and take profit on each side. The four
     * update*StopLoss and update*TakeProfit methods recompute them from the bid, the ask or
     * entryPrice, plus the stops distance.
     */
    private float                         buyStopLossLimit, buyTakeProfitLimit,
            sellStopLossLimit, sellTakeProfitLimit;
    /**
     * The side of the advanced tab only. The normal tab passes its own side to placeOrder as a
     * parameter.
     */
    private boolean                       isBuy             = true;
    /**
     * True in pending-order mode. Only selectTradeMode changes it.
     */
    private boolean                       isPending         = false;
    /**
     * The last computed USD estimates. A branch that skips the calculation leaves the previous
     * value in place, and selectTradeMode zeroes all four when the mode changes.
     */
    private float                         buyLoss, buyProfit, sellLoss, sellProfit;
    /**
     * The band around the current quote, set by updateLimits. The pending-price repeaters move
     * pendingPrice out of the open interval between the lower and upper limits.
     */
    private float                         buyLowerLimit = 0, buyUpperLimit = 0, sellLowerLimit = 0, sellUpperLimit = 0;
    /**
     * The price increment used by the pending, stop-loss and take-profit repeaters.
     * AppUtils.getDecimalScale derives it from the symbol's digits.
     */
    private float                         priceStep;
    private KlineTimeAdapter              timeAdapter;
    private String[]                      timeLabels;
    private int[]                         timeValues;
    /**
     * The symbol passed to this screen. Quote events write new ask, bid and conversion rates into
     * this object, so every update method reads its current prices from here.
     */
    private HotSymbols                    symbol;
    /**
     * Created on the main thread in onCreateContent and used only to post quote work there. It is
     * null until then, and quote events arriving in that window are dropped.
     */
    private PostHandler                   quoteHandler;
    /**
     * The number of seconds from the moment of picking until the picked deadline. It stays 0 if no
     * deadline was picked, and a pending order then goes out with 0.
     */
    private int                           expirationTime;

    /**
     * Makes the status bar translucent on KitKat and later so the layout can draw under it.
     * Earlier releases keep the default status bar.
     */
    @Override protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kline);
        super.onCreateContent(savedInstanceState);
        // Every later step reads this object, so the screen cannot start without a HotSymbols
        // parameter.
        symbol = (HotSymbols) getParam();
        volume = symbol.getMin_volume();
        advancedVolume = symbol.getMin_volume();
        //注册eventBus
        EventBus.getDefault().register(this);
        startQuoteService();
        // Calculated once here and reused by every price repeater in the handler.
        priceStep = AppUtils.getDecimalScale(symbol.getDigits());
        closeTimeText = (TextView) findViewById(R.id.tv_close_time);
        titleLayout = (LinearLayout) findViewById(R.id.layout_title);
        normalTitleText = (TextView) findViewById(R.id.tv_normal_title);
        upDownLayout = (LinearLayout) findViewById(R.id.layout_up_down);
        advancedTitleText = (TextView) findViewById(R.id.tv_advanced_title);
        closeTimeLayout = (LinearLayout) findViewById(R.id.layout_close_time);
        titleBackLayout = (LinearLayout) findViewById(R.id.layout_title_back);
        subTitleLayout = (RelativeLayout) findViewById(R.id.layout_sub_title);
        //默认选中普通交易
        normalTitleText.setSelected(true);
        maText = (TextView) findViewById(R.id.MA_Text);
        kdjButton = (RadioButton) findViewById(R.id.KDJ_But);
        rsiButton = (RadioButton) findViewById(R.id.RSI_But);
        macdButton = (RadioButton) findViewById(R.id.MACD_But);
        bollButton = (RadioButton) findViewById(R.id.BOLL_But);
        indicatorGroup = (RadioGroup) findViewById(R.id.But_Group);
        volumeText = (TextView) findViewById(R.id.Volume_Text);
        timeGrid = (GridView) findViewById(R.id.gdv_select_time);
        stockIndexText = (TextView) findViewById(R.id.StockIndex_Text);
        leftLoadingImage = (ImageView) findViewById(R.id.Left_Loading_Image);
        kLineLayout = (InteractiveKLineLayout) findViewById(R.id.kLineLayout);
        rightLoadingImage = (ImageView) findViewById(R.id.Right_Loading_Image);
        symbolCnText = (TextView) findViewById(R.id.tv_symbol_cn);
        symbolEnText = (TextView) findViewById(R.id.tv_symbol_en);
        todayGainsText = (TextView) findViewById(R.id.tv_today_gains);
        realTimePriceText = (TextView) findViewById(R.id.tv_real_time_price);
        priceFluctuationText = (TextView) findViewById(R.id.tv_price_fluctuation);
        normalLayout = (LinearLayout) findViewById(R.id.layout_normal);
        advancedLayout = (LinearLayout) findViewById(R.id.layout_advanced);
        submitLayout = (LinearLayout) findViewById(R.id.layout_advanced_submit);
        // Both form initialisers must run before refreshViews, because refreshViews writes into
        // the views they bind.
        initNormalViews();
        initAdvancedViews();
        // refreshViews runs while isBuy still holds its initial true value, so the buy-side limits
        // and estimates are filled first.
        refreshViews();
        //更新视图
        if (symbol.getIs_open() == 0) {
            upDownLayout.setVisibility(View.GONE);
            realTimePriceText.setVisibility(View.GONE);
            closeTimeLayout.setVisibility(View.VISIBLE);
            closeTimeText.setText(symbol.getInfo_trade_session());
            applyTheme(3);
        } else {
            upDownLayout.setVisibility(View.VISIBLE);
            closeTimeLayout.setVisibility(View.GONE);
            realTimePriceText.setVisibility(View.VISIBLE);
            if (symbol.getPrice_limit() > 0) {
                applyTheme(1);
            } else {
                applyTheme(2);
            }
        }

        Resources res = getResources();
        // The two arrays are parallel: timeValues[i] is the value sent in the request for the
        // label timeLabels[i] shown in the grid.
        timeValues = res.getIntArray(R.array.kline_request_time);
        timeLabels = res.getStringArray(R.array.kline_show_time);
        // Created here, on the main thread, so the Runnables that onEvent posts to it run on the
        // main thread.
        quoteHandler = new PostHandler();
        timeAdapter = new KlineTimeAdapter(this, timeLabels);
        timeGrid.setAdapter(timeAdapter);
        initKLineHandler();
        // Requests the newest history for the default interval. The reply arrives in showTrades
        // with replaceData still false.
        presenter.loadLatestHistory(symbol.getOrigin_symbol(), timeValues[timeIndex]);
    }

    /**
     * Binds the normal tab and labels its four preset buttons from min_volume. For 0.01 the
     * buttons read 0.01, 0.1, 0.5 and 1.0, in the order one, two, three, four. For 0.1 they read
     * 0.1 to 0.4. Any other value shows String.valueOf of one to four times min_volume, so 1.0
     * gives 1.0, 2.0, 3.0 and 4.0.
     */
    private void initNormalViews() {
        selectOneText = (TextView) findViewById(R.id.tv_select_one);
        selectTwoText = (TextView) findViewById(R.id.tv_select_two);
        selectThreeText = (TextView) findViewById(R.id.tv_select_three);
        selectFourText = (TextView) findViewById(R.id.tv_select_four);
        //默认手数，默认选中切换交易手数
        selectOneText.setSelected(true);
        addImage = (ImageView) findViewById(R.id.img_add);
        lessImage = (ImageView) findViewById(R.id.img_less);
        quantityEdit = (EditText) findViewById(R.id.tv_quantity);
        totalAmountText = (TextView) findViewById(R.id.tv_total_amount);
        availableMarginText = (TextView) findViewById(R.id.tv_available_margin);
        buyText = (TextView) findViewById(R.id.tv_buy);
        sellText = (TextView) findViewById(R.id.tv_sell);
        quantityEdit.setText(String.valueOf(symbol.getMin_volume()));
        // These are exact float comparisons against literals. A min_volume of 0.05 matches neither
        // test and falls through to the last branch.
        if (symbol.getMin_volume() == 0.01f) {
            selectOneText.setText(formatDecimal(2, symbol.getMin_volume()));
            selectTwoText.setText(formatDecimal(1, symbol.getMin_volume() * 10));
            selectFourText.setText(formatDecimal(1, symbol.getMin_volume() * 100));
            selectThreeText.setText(formatDecimal(1, symbol.getMin_volume() * 50));
        } else if (symbol.getMin_volume() == 0.1f) {
            selectOneText.setText(formatDecimal(1, symbol.getMin_volume()));
            selectTwoText.setText(formatDecimal(1, symbol.getMin_volume() * 2));
            selectFourText.setText(formatDecimal(1, symbol.getMin_volume() * 4));
            selectThreeText.setText(formatDecimal(1, symbol.getMin_volume() * 3));
        } else {
            selectOneText.setText(String.valueOf(symbol.getMin_volume()));
            selectTwoText.setText(String.valueOf(symbol.getMin_volume() * 2));
            selectFourText.setText(String.valueOf(symbol.getMin_volume() * 4));
            selectThreeText.setText(String.valueOf(symbol.getMin_volume() * 3));
        }
    }

    /**
     * Binds the advanced tab and starts it as a market buy at min_volume, which matches the
     * initial values isBuy true and isPending false.
     */
    public void initAdvancedViews() {
        deadlineText = (TextView) findViewById(R.id.tv_deadline);
        advancedBuyText = (TextView) findViewById(R.id.tv_advanced_buy);
        pendingOrderText = (TextView) findViewById(R.id.tv_pending_order);
        advancedSellText = (TextView) findViewById(R.id.tv_advanced_sell);
        marketTradingText = (TextView) findViewById(R.id.tv_market_trading);
        deadlineLayout = (LinearLayout) findViewById(R.id.layout_deadline);
        dealPriceLayout = (LinearLayout) findViewById(R.id.layout_deal_price);
        advancedAddImage = (ImageView) findViewById(R.id.img_advanced_add);
        advancedLessImage = (ImageView) findViewById(R.id.img_advanced_less);
        advancedTotalText = (TextView) findViewById(R.id.tv_advanced_total_num);
        advancedQuantityEdit = (EditText) findViewById(R.id.tv_advanced_trades_num);
        advancedMarginText = (TextView) findViewById(R.id.tv_advanced_available_margin);
        stopLossAddImage = (ImageView) findViewById(R.id.img_advanced_stop_loss_add);
        stopLossLessImage = (ImageView) findViewById(R.id.img_advanced_stop_loss_less);
        takeProfitAddImage = (ImageView) findViewById(R.id.img_advanced_take_profit_add);
        takeProfitLessImage = (ImageView) findViewById(R.id.img_advanced_take_profit_less);
        expectedLossText = (TextView) findViewById(R.id.tv_expected_loss);
        expectedProfitText = (TextView) findViewById(R.id.tv_expected_profit);
        pendingPriceText = (TextView) findViewById(R.id.tv_pending_order_price);
        stopLossEdit = (EditText) findViewById(R.id.tv_advanced_stop_loss_price);
        takeProfitEdit = (EditText) findViewById(R.id.tv_advanced_take_profit_price);
        submitText = (TextView) findViewById(R.id.tv_advanced_submit);
        dealAddImage = (ImageView) findViewById(R.id.img_advanced_deal_add);
        dealPriceEdit = (EditText) findViewById(R.id.tv_advanced_deal_price);
        dealLessImage = (ImageView) findViewById(R.id.img_advanced_deal_less);
        //默认买入，市价交易
        advancedBuyText.setSelected(true);
        marketTradingText.setSelected(true);
        advancedQuantityEdit.setText(String.valueOf(symbol.getMin_volume()));
    }

    /**
     * 刷新视图
     */
    public void refreshViews() {
        // Redraws every label derived from price using the symbol's current fields: both margin
        // totals, the names, the live price, and the ask and bid captions on both tabs.
        updateTotalMargin();
        updateAdvancedMargin();
        symbolEnText.setText(symbol.getSymbol());
        symbolCnText.setText(symbol.getSymbol_cn());
        realTimePriceText.setText(formatDecimal(symbol.getDigits(), symbol.getPrices()));
        buyText.setText(getResString(R.string.kline_buy) + formatDecimal(symbol.getDigits(), symbol.getAsk()));
        sellText.setText(getResString(R.string.kline_sell) + formatDecimal(symbol.getDigits(), symbol.getBid()));
        advancedBuyText.setText(getResString(R.string.kline_buy) + formatDecimal(symbol.getDigits(), symbol.getAsk()));
        advancedSellText.setText(getResString(R.string.kline_sell) + formatDecimal(symbol.getDigits(), symbol.getBid()));
        // Only the selected side's stop-loss and take-profit estimates are recomputed, because
        // both sides share expectedLossText and expectedProfitText.
        if (isBuy) {
            updateBuyStopLoss();
            updateBuyTakeProfit();
        } else {
            updateSellStopLoss();
            updateSellTakeProfit();
        }
        // Sets the pending band from the symbol's stored quote.
        updateLimits(symbol.getBid(), symbol.getAsk());
    }

    /**
     * Wires every control. The tabs and order buttons get this activity as their click listener.
     * The +/- images get it as their touch listener, so holding them repeats the step. The fields
     * get inline touch and text listeners.
     */
    @Override protected void addViewAction() {
        super.addViewAction();
        normalTitleText.setOnClickListener(this);
        advancedTitleText.setOnClickListener(this);
        subTitleLayout.setOnClickListener(this);
        titleBackLayout.setOnClickListener(this);
        addImage.setOnTouchListener(this);
        lessImage.setOnTouchListener(this);
        selectOneText.setOnClickListener(this);
        selectTwoText.setOnClickListener(this);
        selectFourText.setOnClickListener(this);
        selectThreeText.setOnClickListener(this);
        advancedBuyText.setOnClickListener(this);
        pendingOrderText.setOnClickListener(this);
        advancedSellText.setOnClickListener(this);
        deadlineLayout.setOnClickListener(this);
        marketTradingText.setOnClickListener(this);
        submitLayout.setOnClickListener(this);
        advancedAddImage.setOnTouchListener(this);
        advancedLessImage.setOnTouchListener(this);
        dealAddImage.setOnTouchListener(this);
        dealLessImage.setOnTouchListener(this);
        stopLossAddImage.setOnTouchListener(this);
        stopLossLessImage.setOnTouchListener(this);
        takeProfitAddImage.setOnTouchListener(this);
        takeProfitLessImage.setOnTouchListener(this);
        buyText.setOnClickListener(this);
        sellText.setOnClickListener(this);
        // Switching the interval marks the next history reply as a full replacement. Until that
        // reply arrives, live quotes stop patching candles of the old interval.
        timeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                replaceData = true;
                timeIndex = position;
                timeAdapter.setSelectedIndex(timeIndex);
                presenter.loadLatestHistory(symbol.getOrigin_symbol(), timeValues[timeIndex]);
            }
        });
        //标准交易单换手数
        quantityEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                // Enables touch focus on the first touch and returns false, so the EditText still
                // handles the touch itself and can take the cursor.
                quantityEdit.setFocusableInTouchMode(true);
                return false;
            }
        });
        advancedQuantityEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                advancedQuantityEdit.setFocusableInTouchMode(true);
                return false;
            }
        });
        // Each event of the gesture (down, move, up) refills the field with the upper edge of the
        // pending band, buyUpperLimit or sellUpperLimit, and recomputes the selected side's limits
        // and estimates from that value. The new text also reaches the deal-price watcher, which
        // sets pendingPrice to the parsed value.
        dealPriceEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                dealPriceEdit.setFocusableInTouchMode(true);
                if (isBuy) {
                    dealPriceEdit.setText(formatDecimal(symbol.getDigits(), buyUpperLimit));
                    entryPrice = buyUpperLimit;
                    updateBuyStopLoss();
                    updateBuyTakeProfit();
                } else {
                    dealPriceEdit.setText(formatDecimal(symbol.getDigits(), sellUpperLimit));
                    entryPrice = sellUpperLimit;
                    updateSellStopLoss();
                    updateSellTakeProfit();
                }
                return false;
            }
        });
        // In pending mode with an empty deal price, the touch only enables focus. Otherwise the
        // field is filled with the current stop-loss limit for the side, and its watcher parses
        // that into stopLossPrice.
        stopLossEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                stopLossEdit.setFocusableInTouchMode(true);
                if (isPending) {
                    //dealPrice不为空才走下面
                    if (TextUtils.isEmpty(dealPriceEdit.getText().toString())) {
                    } else {
                        if (isBuy) {
                            stopLossEdit.setText(formatDecimal(symbol.getDigits(), buyStopLossLimit));
                        } else {
                            stopLossEdit.setText(formatDecimal(symbol.getDigits(), sellStopLossLimit));
                        }
                    }
                } else {
                    if (isBuy) {
                        stopLossEdit.setText(formatDecimal(symbol.getDigits(), buyStopLossLimit));
                    } else {
                        stopLossEdit.setText(formatDecimal(symbol.getDigits(), sellStopLossLimit));
                    }
                }
                return false;
            }
        });
        // Follows the same rule as the stop-loss field but fills in the take-profit limit of the
        // selected side.
        takeProfitEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                takeProfitEdit.setFocusableInTouchMode(true);
                if (isPending) {
                    //dealPrice不为空才走下面
                    if (TextUtils.isEmpty(dealPriceEdit.getText().toString())) {
                    } else {
                        if (isBuy) {
                            takeProfitEdit.setText(formatDecimal(symbol.getDigits(), buyTakeProfitLimit));
                        } else {
                            takeProfitEdit.setText(formatDecimal(symbol.getDigits(), sellTakeProfitLimit));
                        }
                    }
                } else {
                    if (isBuy) {
                        takeProfitEdit.setText(formatDecimal(symbol.getDigits(), buyTakeProfitLimit));
                    } else {
                        takeProfitEdit.setText(formatDecimal(symbol.getDigits(), sellTakeProfitLimit));
                    }
                }
                return false;
            }
        });
        //标准交易单监听输入框手数的变化
        quantityEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Empty text, or text that is not yet a number such as a lone ".", leaves volume at
            // its last parsed value.
            @Override public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(quantityEdit.getText().toString())) {
                    try {
                        volume = Float.valueOf(quantityEdit.getText().toString());
                        updateTotalMargin();
                    } catch (NumberFormatException e) {
                    }
                }
                // The preset highlight is refreshed even when the text does not parse. Typing 0.5
                // for a 0.01 symbol selects the third preset, and typing 0.55 clears all four.
                updateVolumeButtons();
            }
        });
        // Parses the advanced volume the same way as the normal one. Empty or unparsable text
        // keeps the previous advancedVolume, and only the margin total is redrawn here, not the
        // profit/loss estimates.
        advancedQuantityEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(advancedQuantityEdit.getText().toString())) {
                    try {
                        advancedVolume = Float.valueOf(advancedQuantityEdit.getText().toString());
                        updateAdvancedMargin();
                    } catch (NumberFormatException e) {
                    }
                }
            }
        });
        // Keeps pendingPrice in step with the field, including text written by the repeater and by
        // the touch handler. Typing redraws only the margin and leaves entryPrice as it was.
        dealPriceEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(dealPriceEdit.getText().toString())) {
                    try {
                        pendingPrice = Float.valueOf(dealPriceEdit.getText().toString());
                        updateAdvancedMargin();
                    } catch (NumberFormatException e) {
                    }
                } else {
                    // An empty field means no pending price.
                    pendingPrice = 0;
                }
            }
        });
        // Parses the typed stop loss and recomputes the selected side's estimate. An unparsable
        // string, such as a lone minus sign, leaves stopLossPrice unchanged.
        stopLossEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(stopLossEdit.getText().toString())) {
                    try {
                        stopLossPrice = Float.valueOf(stopLossEdit.getText().toString());
                        if (isBuy) {
                            updateBuyStopLoss();
                        } else {
                            updateSellStopLoss();
                        }
                    } catch (NumberFormatException e) {
                    }
                } else {
                    // An empty field removes the stop loss.
                    stopLossPrice = 0;
                }
            }
        });
        // Mirrors the stop-loss watcher for take profit. Emptying the field sets takeProfitPrice
        // to 0, and the estimate calculations skip a zero target.
        takeProfitEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(takeProfitEdit.getText().toString())) {
                    try {
                        takeProfitPrice = Float.valueOf(takeProfitEdit.getText().toString());
                        if (isBuy) {
                            updateBuyTakeProfit();
                        } else {
                            updateSellTakeProfit();
                        }
                    } catch (NumberFormatException e) {
                    }
                } else {
                    takeProfitPrice = 0;
                }
            }
        });
    }

    /**
     * Subscribed with the default thread mode, so this method runs on whichever thread posted the
     * quote. All view work is moved to the main thread through quoteHandler, and events that
     * arrive before quoteHandler exists are ignored.
     */
    @Subscribe public void onEvent(final QuoteRequestEvent quoteRequestEvent) {
        if (null != quoteHandler) {
            quoteHandler.post(new Runnable() {
                @Override public void run() {
                    if (null != quoteRequestEvent && null != quoteRequestEvent.getQuoteList()) {
                        int length = quoteRequestEvent.getQuoteList().size();
                        // Both tests run for every quote in the list: first against the symbol's
                        // conversion currencies, then against its own origin symbol.
                        for (int i = 0; i < length; i++) {
                            //刷单位价值
                            // The expected P/L converts by the profit currency's rate, the margin
                            // estimate by the margin currency's; a USD pair needs only one of them.
                            if (quoteRequestEvent.getQuoteList().get(i).getSymbol_en().equals(symbol.getProfit_calc_currency())
                                    || quoteRequestEvent.getQuoteList().get(i).getSymbol_en().equals(
                                    symbol.getMargin_calc_currency())) {
                                // Stores the conversion rate used by the profit/loss estimates.
                                // Through the symbolLast mid, the margin totals use it too.
                                symbol.setProfit_ask(quoteRequestEvent.getQuoteList().get(i).getAsk());
                                symbol.setProfit_bid(quoteRequestEvent.getQuoteList().get(i).getBid());
                            }
                            //刷其他
                            if (quoteRequestEvent.getQuoteList().get(i).getSymbol_en().equals(symbol.getOrigin_symbol())) {
                                //在历史数据中存在才请求刷新
                                if (!replaceData && null != kLineLayout.getKLineView().getRender().getEntrySet()) {
                                    // Updates the newest candle with the bid, the quote's ctm
                                    // time, and the selected interval value multiplied by 60.
                                    kLineLayout.getKLineView().getRender().getEntrySet().updateEntries(
                                            quoteRequestEvent.getQuoteList().get(i).getBid(),
                                            quoteRequestEvent.getQuoteList().get(i).getCtm(),
                                            timeValues[timeIndex] * 60);
                                    kLineLayout.getKLineView().notifyDataSetChanged();
                                }
                                // The live price and the sell captions show the bid, and the buy
                                // captions show the ask.
                                realTimePriceText.setText(formatDecimal(symbol.getDigits(), quoteRequestEvent.getQuoteList().get(
                                        i).getBid()));
                                buyText.setText(getResString(R.string.kline_buy) + formatDecimal(symbol.getDigits(),
                                        quoteRequestEvent.getQuoteList().get(i).getAsk()));
                                sellText.setText(getResString(R.string.kline_sell) + formatDecimal(symbol.getDigits(),
                                        quoteRequestEvent.getQuoteList().get(i).getBid()));
                                advancedBuyText.setText(getResString(R.string.kline_buy) + formatDecimal(symbol.getDigits(),
                                        quoteRequestEvent.getQuoteList().get(i).getAsk()));
                                advancedSellText.setText(getResString(R.string.kline_sell) + formatDecimal(symbol.getDigits(),
                                        quoteRequestEvent.getQuoteList().get(i).getBid()));
                                // Computes the day's change in percent. A bid of 105 against a
                                // previous close of 100 gives (105 - 100) / 100 * 100 = 5, shown
                                // with a leading plus sign; zero or a negative value shows without
                                // one. A previous close of 0 makes this float division give
                                // infinity or NaN rather than throwing.
                                float todayGains = (quoteRequestEvent.getQuoteList().get(i).getBid() - symbol.getYesterday_close_price()) / symbol.getYesterday_close_price() * 100;
                                if (todayGains > 0) {
                                    todayGainsText.setText("+" + formatDecimal(2, todayGains) + "%");
                                } else {
                                    todayGainsText.setText(formatDecimal(2, todayGains) + "%");
                                }
                                // The change from the previous close in price units. While the
                                // market is open, its sign also switches the theme: 1 when above
                                // the close, 2 when at or below it.
                                float priceFluctuation = quoteRequestEvent.getQuoteList().get(i).getBid() - symbol.getYesterday_close_price();
                                if (symbol.getIs_open() != 0) {
                                    if (priceFluctuation > 0) {
                                        applyTheme(1);
                                        priceFluctuationText.setText(
                                                "+" + formatDecimal(symbol.getDigits(), priceFluctuation));
                                    } else {
                                        applyTheme(2);
                                        priceFluctuationText.setText(
                                                formatDecimal(symbol.getDigits(), priceFluctuation));
                                    }
                                } else {
                                    if (priceFluctuation > 0) {
                                        priceFluctuationText.setText(
                                                "+" + formatDecimal(symbol.getDigits(), priceFluctuation));
                                    } else {
                                        priceFluctuationText.setText(formatDecimal(symbol.getDigits(), priceFluctuation));
                                    }
                                }
                                // The symbol's ask and bid are stored only after the labels are
                                // written, so the margin and estimate updates below read the new
                                // quote.
                                symbol.setAsk(quoteRequestEvent.getQuoteList().get(i).getAsk());
                                symbol.setBid(quoteRequestEvent.getQuoteList().get(i).getBid());
                                //CFD外币的相关计算
                                if (symbol.getSymbol_group().equals("cfd")) {
                                    updateTotalMargin();
                                    updateAdvancedMargin();
                                }
                                // In pending mode the estimates depend on the user's pending
                                // price, not on the quote, so only entryPrice is synced. In market
                                // mode the selected side is recomputed from the new quote.
                                if (isPending) {
                                    entryPrice = pendingPrice;
                                } else {
                                    if (isBuy) {
                                        updateBuyStopLoss();
                                        updateBuyTakeProfit();
                                    } else {
                                        updateSellStopLoss();
                                        updateSellTakeProfit();
                                    }
                                }
                                // The pending band follows the quote only while pending mode is
                                // on. In market mode it keeps the value from its last update.
                                if (isPending) {
                                    updateLimits(quoteRequestEvent.getQuoteList().get(i).getBid(),
                                            quoteRequestEvent.getQuoteList().get(i).getAsk());
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Delivered on the main thread. Writes the usable deposit, passed through formatDecimal with
     * 2, into the available-margin label of both tabs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(MarginsB marginsB) {
        availableMarginText.setText("可用保证金：" + "$" + formatDecimal(2,
                marginsB.getDepositusable()));
        advancedMarginText.setText("可用保证金：" + "$" + formatDecimal(2,
                marginsB.getDepositusable()));
    }

    /**
     * Builds the pending band from the stops distance stops_level / multiply. With a distance of
     * 0.005, an ask of 1.2000 and a bid of 1.1998, the buy band runs from 1.1950 to 1.2050 and the
     * sell band from 1.1948 to 1.2048. All four limits are stored, but only the selected side's
     * band is written to pendingPriceText.
     */
    public void updateLimits(float bid, float ask) {
        buyLowerLimit = ask - symbol.getStops_level() / symbol.getMultiply();
        sellUpperLimit = bid + symbol.getStops_level() / symbol.getMultiply();
        buyUpperLimit = ask + symbol.getStops_level() / symbol.getMultiply();
        sellLowerLimit = bid - symbol.getStops_level() / symbol.getMultiply();
        if (isBuy) {
            pendingPriceText.setText("价格 ( ≤ $" + formatDecimal(symbol.getDigits(), buyLowerLimit) + " 或 ≥ $" + formatDecimal(
                    symbol.getDigits(), buyUpperLimit) + ")");
        } else {
            pendingPriceText.setText("价格 ( ≤ $" + formatDecimal(symbol.getDigits(), sellLowerLimit) + " 或 ≥ $" + formatDecimal(
                    symbol.getDigits(), sellUpperLimit) + ")");
        }
    }

    /**
     * Computes the buy stop-loss limit, then the expected loss in USD, and writes both into
     * expectedLossText. The limit sits one stops distance below entryPrice in pending mode, or
     * below the bid in market mode.
     */
    public void updateBuyStopLoss() {
        if (isPending) {
            buyStopLossLimit = entryPrice - symbol.getStops_level() / symbol.getMultiply();
        } else {
            buyStopLossLimit = symbol.getBid() - symbol.getStops_level() / symbol.getMultiply();
        }
        //预计亏损按盈亏货币换算为USD
        if (isPending) {
            // The loss is measured from pendingPrice in pending mode and from the ask otherwise. A
            // USD profit currency needs no conversion, a currency starting with USD divides by
            // profit_ask, and one ending in USD multiplies by profit_bid. Example: a stop at
            // 1.1950, an ask of 1.2000, a contract of 100000 and a volume of 0.1 give (1.1950 -
            // 1.2000) * 100000 * 0.1 = -50, shown as -$50.
            if (stopLossPrice > 0) {
                if (symbol.getProfit_calc_currency().equals("USD")) {
                    buyLoss = (stopLossPrice - pendingPrice) * symbol.getContract_size() * advancedVolume;
                } else if (symbol.getProfit_calc_currency().startsWith("USD")) {
                    // A rate of zero skips the calculation and leaves buyLoss at its previous
                    // value. A currency that neither is, starts with nor ends with USD does the
                    // same.
                    if (symbol.getProfit_ask() > 0) {
                        buyLoss = (stopLossPrice - pendingPrice) * symbol.getContract_size() * advancedVolume / symbol.getProfit_ask();
                    }
                } else if (symbol.getProfit_calc_currency().endsWith("USD")) {
                    if (symbol.getProfit_bid() > 0) {
                        buyLoss = (stopLossPrice - pendingPrice) * symbol.getContract_size() * advancedVolume * symbol.getProfit_bid();
                    }
                }
            }
        } else {
            if (stopLossPrice > 0) {
                if (symbol.getProfit_calc_currency().equals("USD")) {
                    buyLoss = (stopLossPrice - symbol.getAsk()) * symbol.getContract_size() * advancedVolume;
                } else if (symbol.getProfit_calc_currency().startsWith("USD")) {
                    if (symbol.getProfit_ask() > 0) {
                        buyLoss = (stopLossPrice - symbol.getAsk()) * symbol.getContract_size() * advancedVolume / symbol.getProfit_ask();
                    }
                } else if (symbol.getProfit_calc_currency().endsWith("USD")) {
                    if (symbol.getProfit_bid() > 0) {
                        buyLoss = (stopLossPrice - symbol.getAsk()) * symbol.getContract_size() * advancedVolume * symbol.getProfit_bid();
                    }
                }
            }
        }
        // Pending mode without an entry price shows placeholders. Otherwise the sign of buyLoss
        // picks the label: 0 shows dashes, a positive value shows a plus sign and a negative value
        // a minus sign, each followed by the absolute value.
        if (entryPrice == 0 && isPending) {
            expectedLossText.setText("价格 ≤ $-- | 预计亏损: -$--");
        } else {
            if (buyLoss == 0) {
                expectedLossText.setText("价格 ≤ $" + formatDecimal(symbol.getDigits(),
                        buyStopLossLimit) + " | 预计亏损: -$--");
            } else if (buyLoss > 0) {
                expectedLossText.setText("价格 ≤ $" + formatDecimal(symbol.getDigits(),
                        buyStopLossLimit) + " | 预计亏损: +$" + formatDecimal(2, Math.abs(buyLoss)));
            } else {
                expectedLossText.setText("价格 ≤ $" + formatDecimal(symbol.getDigits(),
                        buyStopLossLimit) + " | 预计亏损: -$" + formatDecimal(2, Math.abs(buyLoss)));
            }
        }
    }

    /**
     * Follows the pattern of updateBuyStopLoss for take profit. The limit sits one stops distance
     * above entryPrice in pending mode or above the bid in market mode. buyProfit =
     * (takeProfitPrice - reference) * contract_size * advancedVolume, converted like the loss.
     * Example: a target of 1.2100 from an ask of 1.2000, with a contract of 100000 and a volume of
     * 0.1, gives +$100.
     */
    public void updateBuyTakeProfit() {
        if (isPending) {
            buyTakeProfitLimit = entryPrice + symbol.getStops_level() / symbol.getMultiply();
        } else {
            buyTakeProfitLimit = symbol.getBid() + symbol.getStops_level() / symbol.getMultiply();
        }
        //预计盈利按盈亏货币换算为USD
        if (isPending) {
            if (takeProfitPrice > 0) {
                if (symbol.getProfit_calc_currency().equals("USD")) {
                    buyProfit = (takeProfitPrice - pendingPrice) * symbol.getContract_size() * advancedVolume;
                } else if (symbol.getProfit_calc_currency().startsWith("USD")) {
                    if (symbol.getProfit_ask() > 0) {
                        buyProfit = (takeProfitPrice - pendingPrice) * symbol.getContract_size() * advancedVolume / symbol.getProfit_ask();
                    }
                } else if (symbol.getProfit_calc_currency().endsWith("USD")) {
                    if (symbol.getProfit_bid() > 0) {
                        buyProfit = (takeProfitPrice - pendingPrice) * symbol.getContract_size() * advancedVolume * symbol.getProfit_bid();
                    }
                }
            }
        } else {
            if (takeProfitPrice > 0) {
                if (symbol.getProfit_calc_currency().equals("USD")) {
                    buyProfit = (takeProfitPrice - symbol.getAsk()) * symbol.getContract_size() * advancedVolume;
                } else if (symbol.getProfit_calc_currency().startsWith("USD")) {
                    if (symbol.getProfit_ask() > 0) {
                        buyProfit = (takeProfitPrice - symbol.getAsk()) * symbol.getContract_size() * advancedVolume / symbol.getProfit_ask();
                    }
                } else if (symbol.getProfit_calc_currency().endsWith("USD")) {
                    if (symbol.getProfit_bid() > 0) {
                        buyProfit = (takeProfitPrice - symbol.getAsk()) * symbol.getContract_size() * advancedVolume * symbol.getProfit_bid();
                    }
                }
            }
        }
        // Shows placeholders while a pending order has no entry price. Otherwise the label's
        // prefix follows the sign of buyProfit, and a zero shows dashes.
        if (entryPrice == 0 && isPending) {
            expectedProfitText.setText("价格 ≤ $-- | 预计盈利: -$--");
        } else {
            if (buyProfit == 0) {
                expectedProfitText.setText("价格 ≥ $" + formatDecimal(symbol.getDigits(),
                        buyTakeProfitLimit) + " | 预计盈利: +$--");
            } else if (buyProfit > 0) {
                expectedProfitText.setText("价格 ≥ $" + formatDecimal(symbol.getDigits(),
                        buyTakeProfitLimit) + " | 预计盈利: +$" + formatDecimal(2, Math.abs(buyProfit)));
            } else {
                expectedProfitText.setText("价格 ≥ $" + formatDecimal(symbol.getDigits(),
                        buyTakeProfitLimit) + " | 预计盈利: -$" + formatDecimal(2, Math.abs(buyProfit)));
            }
        }
    }

    /**
     * The sell-side mirror of updateBuyStopLoss. The limit sits one stops distance above
     * entryPrice or above the ask, and sellLoss = (reference - stopLossPrice) * contract_size *
     * advancedVolume, with the bid as the reference in market mode. The conversion rates swap:
     * divide by profit_bid for currencies starting with USD, multiply by profit_ask for those
     * ending with USD. Example: a bid of 1.2000, a stop at 1.2060, a contract of 100000 and a
     * volume of 0.1 give -60.
     */
    public void updateSellStopLoss() {
        if (isPending) {
            sellStopLossLimit = entryPrice + symbol.getStops_level() / symbol.getMultiply();
        } else {
            sellStopLossLimit = symbol.getAsk() + symbol.getStops_level() / symbol.getMultiply();
        }
        //预计亏损按盈亏货币换算为USD
        if (isPending) {
            if (stopLossPrice > 0) {
                if (symbol.getProfit_calc_currency().equals("USD")) {
                    sellLoss = (pendingPrice - stopLossPrice) * symbol.getContract_size() * advancedVolume;
                } else if (symbol.getProfit_calc_currency().startsWith("USD")) {
                    if (symbol.getProfit_bid() > 0) {
                        sellLoss = (pendingPrice - stopLossPrice) * symbol.getContract_size() * advancedVolume / symbol.getProfit_bid();
                    }
                } else if (symbol.getProfit_calc_currency().endsWith("USD")) {
                    if (symbol.getProfit_ask() > 0) {
                        sellLoss = (pendingPrice - stopLossPrice) * symbol.getContract_size() * advancedVolume * symbol.getProfit_ask();
                    }
                }
            }
        } else {
            if (stopLossPrice > 0) {
                if (symbol.getProfit_calc_currency().equals("USD")) {
                    sellLoss = (symbol.getBid() - stopLossPrice) * symbol.getContract_size() * advancedVolume;
                } else if (symbol.getProfit_calc_currency().startsWith("USD")) {
                    if (symbol.getProfit_bid() > 0) {
                        sellLoss = (symbol.getBid() - stopLossPrice) * symbol.getContract_size() * advancedVolume / symbol.getProfit_bid();
                    }
                } else if (symbol.getProfit_calc_currency().endsWith("USD")) {
                    if (symbol.getProfit_ask() > 0) {
                        sellLoss = (symbol.getBid() - stopLossPrice) * symbol.getContract_size() * advancedVolume * symbol.getProfit_ask();
                    }
                }
            }
        }
        if (entryPrice == 0 && isPending) {
            expectedLossText.setText("价格 ≤ $-- | 预计亏损: -$--");
        } else {
            if (sellLoss == 0) {
                expectedLossText.setText("价格 ≥ $" + formatDecimal(symbol.getDigits(),
                        sellStopLossLimit) + " | 预计亏损: -$--");
            } else if (sellLoss > 0) {
                expectedLossText.setText("价格 ≥ $" + formatDecimal(symbol.getDigits(),
                        sellStopLossLimit) + " | 预计亏损: +$" + formatDecimal(2, Math.abs(sellLoss)));
            } else {
                expectedLossText.setText("价格 ≥ $" + formatDecimal(symbol.getDigits(),
                        sellStopLossLimit) + " | 预计亏损: -$" + formatDecimal(2, Math.abs(sellLoss)));
            }
        }
    }

    /**
     * Handles sell take profit. The limit sits one stops distance below entryPrice or below the
     * ask, and sellProfit = (reference - takeProfitPrice) * contract_size * advancedVolume, using
     * the same rates as updateSellStopLoss. Example: a bid of 1.2000, a target of 1.1900, a
     * contract of 100000 and a volume of 0.1 give +$100.
     */
    public void updateSellTakeProfit() {
        if (isPending) {
            sellTakeProfitLimit = entryPrice - symbol.getStops_level() / symbol.getMultiply();
        } else {
            sellTakeProfitLimit = symbol.getAsk() - symbol.getStops_level() / symbol.getMultiply();
        }
        //预计盈利按盈亏货币换算为USD
        if (isPending) {
            if (takeProfitPrice > 0) {
                if (symbol.getProfit_calc_currency().equals("USD")) {
                    sellProfit = (pendingPrice - takeProfitPrice) * symbol.getContract_size() * advancedVolume;
                } else if (symbol.getProfit_calc_currency().startsWith("USD")) {
                    if (symbol.getProfit_bid() > 0) {
                        sellProfit = (pendingPrice - takeProfitPrice) * symbol.getContract_size() * advancedVolume / symbol.getProfit_bid();
                    }
                } else if (symbol.getProfit_calc_currency().endsWith("USD")) {
                    if (symbol.getProfit_ask() > 0) {
                        sellProfit = (pendingPrice - takeProfitPrice) * symbol.getContract_size() * advancedVolume * symbol.getProfit_ask();
                    }
                }
            }
        } else {
            if (takeProfitPrice > 0) {
                if (symbol.getProfit_calc_currency().equals("USD")) {
                    sellProfit = (symbol.getBid() - takeProfitPrice) * symbol.getContract_size() * advancedVolume;
                } else if (symbol.getProfit_calc_currency().startsWith("USD")) {
                    if (symbol.getProfit_bid() > 0) {
                        sellProfit = (symbol.getBid() - takeProfitPrice) * symbol.getContract_size() * advancedVolume / symbol.getProfit_bid();
                    }
                } else if (symbol.getProfit_calc_currency().endsWith("USD")) {
                    if (symbol.getProfit_ask() > 0) {
                        sellProfit = (symbol.getBid() - takeProfitPrice) * symbol.getContract_size() * advancedVolume * symbol.getProfit_ask();
                    }
                }
            }
        }
        if (entryPrice == 0 && isPending) {
            expectedProfitText.setText("价格 ≤ $-- | 预计盈利: -$--");
        } else {
            if (sellProfit == 0) {
                expectedProfitText.setText("价格 ≤ $" + formatDecimal(symbol.getDigits(),
                        sellTakeProfitLimit) + " | 预计盈利: +$--");
            } else if (sellProfit > 0) {
                expectedProfitText.setText("价格 ≤ $" + formatDecimal(symbol.getDigits(),
                        sellTakeProfitLimit) + " | 预计盈利: +$" + formatDecimal(2, Math.abs(sellProfit)));
            } else {
                expectedProfitText.setText("价格 ≤ $" + formatDecimal(symbol.getDigits(),
                        sellTakeProfitLimit) + " | 预计盈利: -$" + formatDecimal(2, Math.abs(sellProfit)));
            }
        }
    }

    /**
     * 更新标准交易中手数button
     */
    public void updateVolumeButtons() {
        // Highlights the preset that matches the normal volume. The 0.01 and 0.1 cases first pass
        // volume through formatDecimal and parse it back, so the comparison uses the rounded text
        // value; the 1.0 case compares volume directly. A value with no matching preset clears all
        // four highlights, and any other min_volume leaves them as they were.
        if (symbol.getMin_volume() == 0.01f) {
            float temp = Float.valueOf(formatDecimal(2, volume));
            if (temp == 0.01f) {
                selectOneText.setSelected(true);
                selectTwoText.setSelected(false);
                selectThreeText.setSelected(false);
                selectFourText.setSelected(false);
            } else if (temp == 0.1f) {
                selectOneText.setSelected(false);
                selectTwoText.setSelected(true);
                selectThreeText.setSelected(false);
                selectFourText.setSelected(false);
            } else if (temp == 0.5f) {
                selectOneText.setSelected(false);
                selectTwoText.setSelected(false);
                selectThreeText.setSelected(true);
                selectFourText.setSelected(false);
            } else if (temp == 1.0f) {
                selectOneText.setSelected(false);
                selectTwoText.setSelected(false);
                selectThreeText.setSelected(false);
                selectFourText.setSelected(true);
            } else {
                selectOneText.setSelected(false);
                selectTwoText.setSelected(false);
                selectThreeText.setSelected(false);
                selectFourText.setSelected(false);
            }
        } else if (symbol.getMin_volume() == 0.1f) {
            float temp = Float.valueOf(formatDecimal(1, volume));
            if (temp == 0.1f) {
                selectOneText.setSelected(true);
                selectTwoText.setSelected(false);
                selectThreeText.setSelected(false);
                selectFourText.setSelected(false);
            } else if (temp == 0.2f) {
                selectOneText.setSelected(false);
                selectTwoText.setSelected(true);
                selectThreeText.setSelected(false);
                selectFourText.setSelected(false);
            } else if (temp == 0.3f) {
                selectOneText.setSelected(false);
                selectTwoText.setSelected(false);
                selectThreeText.setSelected(true);
                selectFourText.setSelected(false);
            } else if (temp == 0.4f) {
                selectOneText.setSelected(false);
                selectTwoText.setSelected(false);
                selectThreeText.setSelected(false);
                selectFourText.setSelected(true);
            } else {
                selectOneText.setSelected(false);
                selectTwoText.setSelected(false);
                selectThreeText.setSelected(false);
                selectFourText.setSelected(false);
            }
        } else if (symbol.getMin_volume() == 1.0f) {
            if (volume == 1.0f) {
                selectOneText.setSelected(true);
                selectTwoText.setSelected(false);
                selectThreeText.setSelected(false);
                selectFourText.setSelected(false);
            } else if (volume == 2.0f) {
                selectOneText.setSelected(false);
                selectTwoText.setSelected(true);
                selectThreeText.setSelected(false);
                selectFourText.setSelected(false);
            } else if (volume == 3.0f) {
                selectOneText.setSelected(false);
                selectTwoText.setSelected(false);
                selectThreeText.setSelected(true);
                selectFourText.setSelected(false);
            } else if (volume == 4.0f) {
                selectOneText.setSelected(false);
                selectTwoText.setSelected(false);
                selectThreeText.setSelected(false);
                selectFourText.setSelected(true);
            } else {
                selectOneText.setSelected(false);
                selectTwoText.setSelected(false);
                selectThreeText.setSelected(false);
                selectFourText.setSelected(false);
            }
        }
    }

    /**
     * Creates the presenter on the first call and returns the same instance on every later call.
     */
    @Override protected BasePresenter2 getPresenter() {
        if (null == presenter){
            presenter =new KLinePresenter(this);
        }
        return presenter;
    }

    /**
     * Receives one page of history. A non-empty page either replaces the chart's entries, after an
     * interval change, or is prepended as older data, and its first record's time is passed to
     * presenter.setTime. An empty page shows the no-more-data toast. In every case replaceData is
     * cleared, the chart redraws, takes the symbol's digits, and ends the left refresh, reporting
     * whether any records came back.
     */
    @Override public void showTrades(RecordsListP recordsListP) {
        if (recordsListP.getData().getRecords().size() > 0) {
            if (replaceData) {
                this.kLineLayout.getKLineView().getRender().getEntrySet().clearAndSetEntries(
                        recordsListP.getData().getRecords());
            } else {
                this.kLineLayout.getKLineView().getRender().getEntrySet().insertFirst(
                        recordsListP.getData().getRecords());
            }
            // The time string is parsed as a long, so a non-numeric time would throw
            // NumberFormatException here.
            presenter.setTime(Long.parseLong(recordsListP.getData().getRecords().get(0).getTime()));
        } else {
            showToast(getString(R.string.kline_no_more_data));
        }
        replaceData = false;
        this.kLineLayout.getKLineView().notifyDataSetChanged();
        this.kLineLayout.getKLineView().getRender().getEntrySet().setDigits(symbol.getDigits());
        this.kLineLayout.getKLineView().refreshComplete(
                recordsListP.getData().getRecords().size() > 0);
    }

    /**
     * Disables pulling from the right and hooks left refresh to loadHistory, which fetches older
     * candles for the current interval into showTrades. The highlight and single-tap callbacks do
     * nothing.
     */
    private void initKLineHandler() {
        kLineLayout.getKLineView().setEnableRightRefresh(false);
        kLineLayout.setKLineHandler(new KLineHandler() {
            @Override public void onHighlight(Entry entry, int position, float x, float y) {
            }

            @Override public void onCancelHighlight() {
            }

            @Override public void onSingleTap(MotionEvent event, float x, float y) {
            }

            @Override public void onDoubleTap(MotionEvent event, float x, float y) {
                // Forwards the touch point to the render only when it lies inside the render's K-line
                // area.
                KLineRender render = (KLineRender) kLineLayout.getKLineView().getRender();
                if (render.getKLineRect().contains(x, y)) {
                    render.zoomIn(x, y);
                }
            }

            @Override public void onLeftRefresh() {
                presenter.loadHistory(symbol.getOrigin_symbol(),
                        timeValues[timeIndex]);
            }

            @Override public void onRightRefresh() {
            }
        });
    }

    /**
     * Sets the runtime symbol list to this symbol and its profit currency, then starts the
     * configured service with the boolean extra "type" set to true. The current activity from
     * BaseRuntimeData serves as the Context.
     */
    public void startQuoteService() {
        BaseRuntimeData.getInstance().setSymbols(new String[]{
                symbol.getOrigin_symbol(),
                symbol.getProfit_calc_currency()});
        Intent intent = new Intent(BaseRuntimeData.getInstance().getCurrentActivity(),
                RuntimeData.getInstance().getAppConfig().service);
        intent.putExtra("type", true);
        BaseRuntimeData.getInstance().getCurrentActivity().startService(intent);
    }

    /**
     * Called by the presenter with an account-opening address after loadOpenAccountUrl. Shows that
     * address in WebViewActivity under a fixed title.
     */
    @Override public void openAccountPage(String url) {
        WebForm webForm = new WebForm();
        webForm.setUrl(url);
        webForm.setTitle("开通账户");
        goTo(WebViewActivity.class, webForm);
    }

    /**
     * Called once an order result comes back. Hides the progress indicator, flags the trade list
     * for refresh in BaseRuntimeData, and shows the order dialog, whose confirm button opens the
     * app's all-trades page.
     */
    @Override public void showTradeInfo(TradeInfoP tradeInfoP) {
        hideProgress();
        BaseRuntimeData.getInstance().setRefrehTrade(true);
        DialogManager.getInstance().showKlineOpenPositionDialog(this, tradeInfoP, new DialogManager.DialogCallback() {
            @Override public void onConfirm(Object target) {
                AppController.getInstance().openUrl("app://users/all_trades");
            }

            @Override public void onCancel(Object target) {
            }
        });
    }

    /**
     * Dispatches every click by view id: back, tab switch, normal presets, advanced side and mode,
     * the two normal order buttons, the introduction page, the deadline picker and the advanced
     * submit.
     */
    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_title_back) {
            finish();
        }
        //普通交易
        else if (id == R.id.tv_normal_title) {
            selectTab(id);
        }
        //高级交易
        else if (id == R.id.tv_advanced_title) {
            selectTab(id);
        }
        //点击交易手数
        else if (id == R.id.tv_select_one) {
            // Each preset sets volume for the three supported min_volume values and writes it into
            // quantityEdit, whose watcher parses it back. For any other min_volume, volume stays
            // as it was and only the total and the highlight are refreshed.
            if (symbol.getMin_volume() == 0.01f) {
                volume = 0.01f;
                quantityEdit.setText(formatDecimal(2, volume));
            } else if (symbol.getMin_volume() == 0.1f) {
                volume = 0.1f;
                quantityEdit.setText(formatDecimal(1, volume));
            } else if (symbol.getMin_volume() == 1.0f) {
                volume = 1.0f;
                quantityEdit.setText(String.valueOf(volume));
            }
            updateTotalMargin();
            updateVolumeButtons();
        } else if (id == R.id.tv_select_two) {
            if (symbol.getMin_volume() == 0.01f) {
                volume = 0.1f;
                quantityEdit.setText(formatDecimal(1, volume));
            } else if (symbol.getMin_volume() == 0.1f) {
                volume = 0.2f;
                quantityEdit.setText(formatDecimal(1, volume));
            } else if (symbol.getMin_volume() == 1.0f) {
                volume = 2.0f;
                quantityEdit.setText(String.valueOf(volume));
            }
            updateTotalMargin();
            updateVolumeButtons();
        } else if (id == R.id.tv_select_three) {
            if (symbol.getMin_volume() == 0.01f) {
                volume = 0.5f;
                quantityEdit.setText(formatDecimal(1, volume));
            } else if (symbol.getMin_volume() == 0.1f) {
                volume = 0.3f;
                quantityEdit.setText(formatDecimal(1, volume));
            } else if (symbol.getMin_volume() == 1.0f) {
                volume = 3.0f;
                quantityEdit.setText(String.valueOf(volume));
            }
            updateTotalMargin();
            updateVolumeButtons();
        } else if (id == R.id.tv_select_four) {
            if (symbol.getMin_volume() == 0.01f) {
                volume = 1.0f;
                quantityEdit.setText(formatDecimal(1, volume));
            } else if (symbol.getMin_volume() == 0.1f) {
                volume = 0.4f;
                quantityEdit.setText(formatDecimal(1, volume));
            } else if (symbol.getMin_volume() == 1.0f) {
                volume = 4.0f;
                quantityEdit.setText(String.valueOf(volume));
            }
            updateTotalMargin();
            updateVolumeButtons();
        }
        //买入
        else if (id == R.id.tv_advanced_buy) {
            // Recomputes the buy estimates, then selectTradeMode switches the side and, in pending
            // mode, rebuilds the band from the stored quote. After that, entryPrice follows
            // pendingPrice.
            updateBuyStopLoss();
            updateBuyTakeProfit();
            updateAdvancedMargin();
            selectTradeMode(id);
            if (isPending) {
                entryPrice = pendingPrice;
            }
        }
        //挂单
        else if (id == R.id.tv_pending_order) {
            // selectTradeMode zeroes prices and estimates first. Clearing the fields then fires
            // their watchers, which zero the price of an empty field, pendingPrice among them.
            selectTradeMode(id);
            dealPriceEdit.setText("");
            stopLossEdit.setText("");
            takeProfitEdit.setText("");
            // With the fields emptied and the prices zeroed, the selected side's labels show
            // placeholders until a pending price is entered.
            if (isBuy) {
                updateBuyStopLoss();
                updateBuyTakeProfit();
            } else {
                updateSellStopLoss();
                updateSellTakeProfit();
            }
        }
        //卖出
        else if (id == R.id.tv_advanced_sell) {
            updateSellStopLoss();
            updateSellTakeProfit();
            updateAdvancedMargin();
            selectTradeMode(id);
            if (isPending) {
                entryPrice = pendingPrice;
            }
        }
        //市价
        else if (id == R.id.tv_market_trading) {
            // Market mode also clears the three fields. Because entryPrice is 0 but isPending is
            // false, the labels show the limits computed from the quote, with dashes for the
            // estimates.
            selectTradeMode(id);
            dealPriceEdit.setText("");
            stopLossEdit.setText("");
            takeProfitEdit.setText("");
            if (isBuy) {
                updateBuyStopLoss();
                updateBuyTakeProfit();
            } else {
                updateSellStopLoss();
                updateSellTakeProfit();
            }
        }
        //买入开仓
        else if (id == R.id.tv_buy) {
            if (AppUtils.isRapidClick()) {
                return;
            }
            // The volume goes through formatDecimal and then Float.valueOf, so the confirmation
            // shows the float's own text form: two-decimal text such as 0.50 becomes 0.5.
            String msg = "确定买入" + Float.valueOf(formatDecimal(2, volume)) + "手?";
            placeOrder(msg, true);
        }
        //卖出开仓
        else if (id == R.id.tv_sell) {
            if (AppUtils.isRapidClick()) {
                return;
            }
            String msg = "确定卖出" + Float.valueOf(formatDecimal(2, volume)) + "手?";
            placeOrder(msg, false);
        } else if (id == R.id.layout_sub_title) {
            // Opens the symbol's introduction screen, passing the same symbol object.
            goTo(SimpleIntroduceActivity.class, symbol);
        }
        //选择挂单有效期
        else if (id == R.id.layout_deadline) {
            showDeadlinePicker();
        }
        //确定交易
        else if (id == R.id.layout_advanced_submit) {
            // A closed market shows the trading session and returns before any order is built.
            if (symbol.getIs_open() == 0) {
                DialogManager.getInstance().showRoomOutDialog(this, "闭市中", symbol.getInfo_trade_session(), null,
                        "确定", null);
                return;
            }
            // A pending order carries expirationTime, volume, stop loss, take profit and pending
            // price, each rounded through formatDecimal and parsed back. A value that was never
            // set goes out as 0.
            if (isPending) {
                OpenTradesB openTradesB = new OpenTradesB();
                openTradesB.setExpiration_time(expirationTime);
                openTradesB.setSymbol(symbol.getSymbol());
                openTradesB.setVolume(Float.valueOf(formatDecimal(2, advancedVolume)));
                openTradesB.setSl(Float.valueOf(formatDecimal(symbol.getDigits(), stopLossPrice)));
                openTradesB.setTp(Float.valueOf(formatDecimal(symbol.getDigits(), takeProfitPrice)));
                openTradesB.setPending_price(Float.valueOf(formatDecimal(symbol.getDigits(), pendingPrice)));
                String msg;
                if (isBuy) {
                    // For a pending buy, cmd is 4 when pendingPrice is strictly above
                    // buyUpperLimit and 2 otherwise, so a price exactly on the upper edge gets 2.
                    if (pendingPrice > buyUpperLimit) {
                        openTradesB.setCmd(4);
                    } else {
                        openTradesB.setCmd(2);
                    }
                    msg = "确定挂单买入" + Float.valueOf(formatDecimal(2, advancedVolume)) + "手?";
                } else {
                    // For a pending sell, cmd is 5 when pendingPrice is at or below sellLowerLimit
                    // and 3 otherwise.
                    if (pendingPrice <= sellLowerLimit) {
                        openTradesB.setCmd(5);
                    } else {
                        openTradesB.setCmd(3);
                    }
                    msg = "确定挂单卖出" + Float.valueOf(formatDecimal(2, advancedVolume)) + "手?";
                }
                // Orders go out only when getIsCheck() is 2. Any other value offers account
                // opening through loadOpenAccountUrl instead.
                if (BaseRuntimeData.getInstance().getIsCheck() == 2) {
                    // The per-user boolean stored under the uid decides whether a confirmation
                    // dialog comes first. When it is false, the order is sent at once.
                    boolean check =
                            SPManager.getInstance().getBoolean(String.valueOf(BaseRuntimeData.getInstance().getUid()));
                    if (check) {
                        DialogManager.getInstance().showKlineTipsDialog(this, msg, "取消", "确认",
                                new DialogManager.DialogCallback() {
                                    @Override public void onConfirm(Object target) {
                                        presenter.addPendingTrade(openTradesB);
                                    }

                                    @Override public void onCancel(Object target) {

                                    }
                                });
                    } else {
                        presenter.addPendingTrade(openTradesB);
                    }
                } else {
                    DialogManager.getInstance().showRoomOutDialog(this, "你还未开通账户", "点击开通交易账户",
                            "取消", "确认",
                            new DialogManager.DialogCallback() {
                                @Override public void onConfirm(Object target) {
                                    presenter.loadOpenAccountUrl();
                                }

                                @Override public void onCancel(Object target) {
                                }
                            });
                }
            } else {
                // A market order uses cmd 0 for buy and 1 for sell, with the same rounding of
                // volume, stop loss and take profit as a pending order, and no pending price or
                // expiry.
                OpenTradesB openTradesB = new OpenTradesB();
                openTradesB.setSymbol(symbol.getSymbol());
                openTradesB.setVolume(Float.valueOf(formatDecimal(2, advancedVolume)));
                openTradesB.setSl(Float.valueOf(formatDecimal(symbol.getDigits(), stopLossPrice)));
                openTradesB.setTp(Float.valueOf(formatDecimal(symbol.getDigits(), takeProfitPrice)));
                String msg;
                if (isBuy) {
                    openTradesB.setCmd(0);
                    msg = "确定买入" + Float.valueOf(formatDecimal(2, advancedVolume)) + "手?";
                } else {
                    openTradesB.setCmd(1);
                    msg = "确定卖出" + Float.valueOf(formatDecimal(2, advancedVolume)) + "手?";
                }
                if (BaseRuntimeData.getInstance().getIsCheck() == 2) {
                    boolean check =
                            SPManager.getInstance().getBoolean(String.valueOf(BaseRuntimeData.getInstance().getUid()));
                    if (check) {
                        DialogManager.getInstance().showKlineTipsDialog(this, msg, "取消", "确认",
                                new DialogManager.DialogCallback() {
                                    @Override public void onConfirm(Object target) {
                                        presenter.openTrade(openTradesB);
                                    }

                                    @Override public void onCancel(Object target) {
                                    }
                                });
                    } else {
                        presenter.openTrade(openTradesB);
                    }
                } else {
                    DialogManager.getInstance().showRoomOutDialog(this, "你还未开通账户", "点击开通交易账户",
                            "取消", "确认",
                            new DialogManager.DialogCallback() {
                                @Override public void onConfirm(Object target) {
                                    presenter.loadOpenAccountUrl();
                                }

                                @Override public void onCancel(Object target) {
                                }
                            });
                }
            }
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops quote and margin events from reaching this finished screen.
        EventBus.getDefault().unregister(this);
        // A button still held when the screen closes stops repeating.
        stopRepeating();
    }

    /**
     * Prevents a second executor from starting while one press is still repeating.
     */
    private boolean isPressing;

    /**
     * Returns true so these images consume the whole gesture. Their press-and-hold stepping comes
     * only from here, and ACTION_UP or ACTION_CANCEL stops the repeat.
     */
    @Override public synchronized boolean onTouch(View v, MotionEvent event) {
        // Extra ACTION_DOWN events that arrive while already pressing are ignored, so each press
        // has at most one executor.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!isPressing) {
                startRepeating(v.getId());
                isPressing = true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            stopRepeating();
            isPressing = false;
        }
        return true;
    }

    /**
     * Starts a single-thread scheduler that sends one message carrying the view id at once, then
     * again 150 ms after each previous send finishes. The handler applies one step per message on
     * the main thread. Holding for about half a second gives four steps, at 0, 150, 300 and 450
     * ms.
     */
    private void startRepeating(final int what) {
        repeatExecutor = Executors.newSingleThreadScheduledExecutor();
        repeatExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override public void run() {
                Message message = new Message();
                message.what = what;
                handler.sendMessage(message);
            }
        }, 0, 150, TimeUnit.MILLISECONDS);
    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so its messages
     * are handled on the main thread and may touch views. Each message applies one step for the
     * view id in msg.what.
     */
    @SuppressLint("HandlerLeak") private Handler handler = new Handler() {
        @Override public void handleMessage(Message msg) {
            int what = msg.what;
            // Rounded copies used only for the lower-bound tests of the decrement cases. They
            // compare the value as formatDecimal with 2 renders it, not the raw float.
            float tempNormal = Float.valueOf(AppUtils.formatDecimal(2, volume));
            float tempAdvanced = Float.valueOf(AppUtils.formatDecimal(2, advancedVolume));
            switch (what) {
                // Adds one step matching min_volume and clamps the result to lot_max. Writing the
                // text runs the quantity watcher, which parses it back into volume, so volume
                // takes the value shown in the field.
                case R.id.img_add:
                    if (symbol.getMin_volume() == 1.0f) {
                        volume +=1;
                        if (volume > symbol.getLot_max()) {
                            volume = symbol.getLot_max();
                        }
                        quantityEdit.setText(String.valueOf(volume));
                    } else if (symbol.getMin_volume() == 0.1f) {
                        volume += 0.1f;
                        if (volume > symbol.getLot_max()) {
                            volume = symbol.getLot_max();
                        }
                        quantityEdit.setText(formatDecimal(1, volume));
                    } else {
                        volume += 0.01f;
                        if (volume > symbol.getLot_max()) {
                            volume = symbol.getLot_max();
                        }
                        quantityEdit.setText(formatDecimal(2, volume));
                    }
                    updateTotalMargin();
                    updateVolumeButtons();
                    break;
                // Steps the pending price upward. For a buy: from 0 it starts one step above
                // buyUpperLimit; at or above the upper limit it adds a step; exactly on the lower
                // limit it jumps to the upper limit; below the lower limit it adds a step; inside
                // the band it jumps to the upper limit. With an upper limit of 1.2050 and a step
                // of 0.0001, the first press gives 1.2051. The sell side applies the same rules to
                // its own band.
                case R.id.img_advanced_deal_add:
                    if (isBuy) {
                        if (pendingPrice == 0) {
                            pendingPrice = buyUpperLimit + priceStep;
                        } else if (pendingPrice >= buyUpperLimit) {
                            pendingPrice += priceStep;
                        } else {
                            if (pendingPrice <= buyLowerLimit) {
                                if (pendingPrice == buyLowerLimit) {
                                    pendingPrice = buyUpperLimit;
                                } else {
                                    pendingPrice += priceStep;
                                }
                            } else {
                                pendingPrice = buyUpperLimit;
                            }
                        }
                        // entryPrice follows the stepped price, so the limits and estimates are
                        // recomputed around it.
                        entryPrice = pendingPrice;
                        updateBuyStopLoss();
                        updateBuyTakeProfit();
                    } else {
                        if (pendingPrice == 0) {
                            pendingPrice = sellUpperLimit + priceStep;
                        } else if (pendingPrice >= sellUpperLimit) {
                            pendingPrice += priceStep;
                        } else {
                            if (pendingPrice <= sellLowerLimit) {
                                if (pendingPrice == sellLowerLimit) {
                                    pendingPrice = sellUpperLimit;
                                } else {
                                    pendingPrice += priceStep;
                                }
                            } else {
                                pendingPrice = sellUpperLimit;
                            }
                        }
                        entryPrice = pendingPrice;
                        updateSellStopLoss();
                        updateSellTakeProfit();
                    }
                    // Writing the text runs the deal-price watcher, which sets pendingPrice to the
                    // parsed text and redraws the margin.
                    dealPriceEdit.setText(formatDecimal(symbol.getDigits(), pendingPrice));
                    break;
                // Steps the pending price downward. For a buy: from 0 it starts one step below
                // buyLowerLimit; at or below the lower limit it subtracts a step; exactly on the
                // upper limit it jumps to the lower limit; above the upper limit it subtracts a
                // step; inside the band it goes to buyUpperLimit. The sell side differs only in
                // the last case, which goes to sellLowerLimit.
                case R.id.img_advanced_deal_less:
                    if (isBuy) {
                        if (pendingPrice == 0) {
                            pendingPrice = buyLowerLimit - priceStep;
                        } else if (pendingPrice <= buyLowerLimit) {
                            pendingPrice -= priceStep;
                        } else {
                            if (pendingPrice >= buyUpperLimit) {
                                if (pendingPrice == buyUpperLimit) {
                                    pendingPrice = buyLowerLimit;
                                } else {
                                    pendingPrice -= priceStep;
                                }
                            } else {
                                pendingPrice = buyUpperLimit;
                            }
                        }
                        entryPrice = pendingPrice;
                        updateBuyStopLoss();
                        updateBuyTakeProfit();
                    } else {
                        if (pendingPrice == 0) {
                            pendingPrice = sellLowerLimit - priceStep;
                        } else if (pendingPrice <= sellLowerLimit) {
                            pendingPrice -= priceStep;
                        } else {
                            if (pendingPrice >= sellUpperLimit) {
                                if (pendingPrice == sellUpperLimit) {
                                    pendingPrice = sellLowerLimit;
                                } else {
                                    pendingPrice -= priceStep;
                                }
                            } else {
                                pendingPrice = sellLowerLimit;
                            }
                        }
                        entryPrice = pendingPrice;
                        updateSellStopLoss();
                        updateSellTakeProfit();
                    }
                    dealPriceEdit.setText(formatDecimal(symbol.getDigits(), pendingPrice));
                    break;
                // Subtracts one step only while the rounded volume is above the step size. For a
                // 0.01 symbol, 0.02 becomes 0.01, and a further press leaves 0.01 in place.
                case R.id.img_less:
                    if (symbol.getMin_volume() == 1.0f) {
                        if (tempNormal > 1.0f) {
                            volume -= 1;
                            quantityEdit.setText(String.valueOf(volume));
                        }
                    } else if (symbol.getMin_volume() == 0.1f) {
                        if (tempNormal > 0.1f) {
                            volume -= 0.1f;
                            quantityEdit.setText(formatDecimal(1, volume));
                        }
                    } else {
                        if (tempNormal > 0.01f) {
                            volume -= 0.01f;
                            quantityEdit.setText(formatDecimal(2, volume));
                        }
                    }
                    updateTotalMargin();
                    updateVolumeButtons();
                    break;
                // In pending mode nothing changes until entryPrice is set. For a buy, the first
                // press takes the stop-loss limit, a value above the limit is pulled back to it,
                // and otherwise a step is added. For a sell, a value below the limit is raised to
                // it, and otherwise a step is added.
                case R.id.img_advanced_stop_loss_add:
                    if (isPending) {
                        if (entryPrice != 0) {
                            if (isBuy) {
                                if (stopLossPrice == 0) {
                                    stopLossPrice = buyStopLossLimit;
                                } else {
                                    if (stopLossPrice > buyStopLossLimit) {
                                        stopLossPrice = buyStopLossLimit;
                                    } else {
                                        stopLossPrice += priceStep;
                                    }
                                }
                                updateBuyStopLoss();
                            } else {
                                if (stopLossPrice == 0) {
                                    stopLossPrice = sellStopLossLimit;
                                } else {
                                    if (stopLossPrice < sellStopLossLimit) {
                                        stopLossPrice = sellStopLossLimit;
                                    } else {
                                        stopLossPrice += priceStep;
                                    }
                                }
                                updateSellStopLoss();
                            }
                        }
                    } else {
                        if (isBuy) {
                            if (stopLossPrice == 0) {
                                stopLossPrice = buyStopLossLimit;
                            } else {
                                if (stopLossPrice > buyStopLossLimit) {
                                    stopLossPrice = buyStopLossLimit;
                                } else {
                                    stopLossPrice += priceStep;
                                }
                            }
                            updateBuyStopLoss();
                        } else {
                            if (stopLossPrice == 0) {
                                stopLossPrice = sellStopLossLimit;
                            } else {
                                if (stopLossPrice < sellStopLossLimit) {
                                    stopLossPrice = sellStopLossLimit;
                                } else {
                                    stopLossPrice += priceStep;
                                }
                            }
                            updateSellStopLoss();
                        }
                    }
                    // In pending mode without a pending price, the field is cleared and its
                    // watcher resets stopLossPrice to 0. Otherwise the stepped value is written
                    // back and parsed again by the watcher.
                    if (isPending) {
                        if (pendingPrice == 0) {
                            stopLossEdit.setText("");
                        } else {
                            stopLossEdit.setText(formatDecimal(symbol.getDigits(), stopLossPrice));
                        }
                    } else {
                        stopLossEdit.setText(formatDecimal(symbol.getDigits(), stopLossPrice));
                    }
                    break;
                // Uses the same start and clamping rules as the add case, except that the final
                // step subtracts. For a buy with a limit of 1.1950 and a step of 0.0001,
                // successive presses give 1.1950, 1.1949 and 1.1948.
                case R.id.img_advanced_stop_loss_less:
                    if (isPending) {
                        if (entryPrice != 0) {
                            if (isBuy) {
                                if (stopLossPrice == 0) {
                                    stopLossPrice = buyStopLossLimit;
                                } else {
                                    if (stopLossPrice > buyStopLossLimit) {
                                        stopLossPrice = buyStopLossLimit;
                                    } else {
                                        stopLossPrice -= priceStep;
                                    }
                                }
                                updateBuyStopLoss();
                            } else {
                                if (stopLossPrice == 0) {
                                    stopLossPrice = sellStopLossLimit;
                                } else {
                                    if (stopLossPrice < sellStopLossLimit) {
                                        stopLossPrice = sellStopLossLimit;
                                    } else {
                                        stopLossPrice -= priceStep;
                                    }
                                }
                                updateSellStopLoss();
                            }
                        }
                    } else {
                        if (isBuy) {
                            if (stopLossPrice == 0) {
                                stopLossPrice = buyStopLossLimit;
                            } else {
                                if (stopLossPrice > buyStopLossLimit) {
                                    stopLossPrice = buyStopLossLimit;
                                } else {
                                    stopLossPrice -= priceStep;
                                }
                            }
                            updateBuyStopLoss();
                        } else {
                            if (stopLossPrice == 0) {
                                stopLossPrice = sellStopLossLimit;
                            } else {
                                if (stopLossPrice < sellStopLossLimit) {
                                    stopLossPrice = sellStopLossLimit;
                                } else {
                                    stopLossPrice -= priceStep;
                                }
                            }
                            updateSellStopLoss();
                        }
                    }
                    if (isPending) {
                        if (pendingPrice == 0) {
                            stopLossEdit.setText("");
                        } else {
                            stopLossEdit.setText(formatDecimal(symbol.getDigits(), stopLossPrice));
                        }
                    } else {
                        stopLossEdit.setText(formatDecimal(symbol.getDigits(), stopLossPrice));
                    }
                    break;
                // Increases take profit. Pending mode waits for entryPrice. A buy starts at the
                // take-profit limit, is raised to the limit when below it, and otherwise gains a
                // step. A sell starts at its limit, is lowered to it when above it, and otherwise
                // gains a step.
                case R.id.img_advanced_take_profit_add:
                    if (isPending) {
                        if (entryPrice != 0) {
                            if (isBuy) {
                                if (takeProfitPrice == 0) {
                                    takeProfitPrice = buyTakeProfitLimit;
                                } else {
                                    if (takeProfitPrice < buyTakeProfitLimit) {
                                        takeProfitPrice = buyTakeProfitLimit;
                                    } else {
                                        takeProfitPrice += priceStep;
                                    }
                                }
                                updateBuyTakeProfit();
                            } else {
                                if (takeProfitPrice == 0) {
                                    takeProfitPrice = sellTakeProfitLimit;
                                } else {
                                    if (takeProfitPrice > sellTakeProfitLimit) {
                                        takeProfitPrice = sellTakeProfitLimit;
                                    } else {
                                        takeProfitPrice += priceStep;
                                    }
                                }
                                updateSellTakeProfit();
                            }
                        }
                    } else {
                        if (isBuy) {
                            if (takeProfitPrice == 0) {
                                takeProfitPrice = buyTakeProfitLimit;
                            } else {
                                if (takeProfitPrice < buyTakeProfitLimit) {
                                    takeProfitPrice = buyTakeProfitLimit;
                                } else {
                                    takeProfitPrice += priceStep;
                                }
                            }
                            updateBuyTakeProfit();
                        } else {
                            if (takeProfitPrice == 0) {
                                takeProfitPrice = sellTakeProfitLimit;
                            } else {
                                if (takeProfitPrice > sellTakeProfitLimit) {
                                    takeProfitPrice = sellTakeProfitLimit;
                                } else {
                                    takeProfitPrice += priceStep;
                                }
                            }
                            updateSellTakeProfit();
                        }
                    }
                    // Follows the stop-loss case: the field is emptied in pending mode without a
                    // pending price, and otherwise shows the stepped value.
                    if (isPending) {
                        if (pendingPrice == 0) {
                            takeProfitEdit.setText("");
                        } else {
                            takeProfitEdit.setText(formatDecimal(symbol.getDigits(), takeProfitPrice));
                        }
                    } else {
                        takeProfitEdit.setText(formatDecimal(symbol.getDigits(), takeProfitPrice));
                    }
                    break;
                // Decreases take profit, using the same start and clamping rules as the add case
                // with a step subtracted instead.
                case R.id.img_advanced_take_profit_less:
                    if (isPending) {
                        if (entryPrice != 0) {
                            if (isBuy) {
                                if (takeProfitPrice == 0) {
                                    takeProfitPrice = buyTakeProfitLimit;
                                } else {
                                    if (takeProfitPrice < buyTakeProfitLimit) {
                                        takeProfitPrice = buyTakeProfitLimit;
                                    } else {
                                        takeProfitPrice -= priceStep;
                                    }
                                }
                                updateBuyTakeProfit();
                            } else {
                                if (takeProfitPrice == 0) {
                                    takeProfitPrice = sellTakeProfitLimit;
                                } else {
                                    if (takeProfitPrice > sellTakeProfitLimit) {
                                        takeProfitPrice = sellTakeProfitLimit;
                                    } else {
                                        takeProfitPrice -= priceStep;
                                    }
                                }
                                updateSellTakeProfit();
                            }
                        }
                    } else {
                        if (isBuy) {
                            if (takeProfitPrice == 0) {
                                takeProfitPrice = buyTakeProfitLimit;
                            } else {
                                if (takeProfitPrice < buyTakeProfitLimit) {
                                    takeProfitPrice = buyTakeProfitLimit;
                                } else {
                                    takeProfitPrice -= priceStep;
                                }
                            }
                            updateBuyTakeProfit();
                        } else {
                            if (takeProfitPrice == 0) {
                                takeProfitPrice = sellTakeProfitLimit;
                            } else {
                                if (takeProfitPrice > sellTakeProfitLimit) {
                                    takeProfitPrice = sellTakeProfitLimit;
                                } else {
                                    takeProfitPrice -= priceStep;
                                }
                            }
                            updateSellTakeProfit();
                        }
                    }
                    if (isPending) {
                        if (pendingPrice == 0) {
                            takeProfitEdit.setText("");
                        } else {
                            takeProfitEdit.setText(formatDecimal(symbol.getDigits(), takeProfitPrice));
                        }
                    } else {
                        takeProfitEdit.setText(formatDecimal(symbol.getDigits(), takeProfitPrice));
                    }
                    break;
                // Steps the advanced volume, clamped to lot_max. The advanced quantity watcher
                // parses the text back and redraws the margin.
                case R.id.img_advanced_add:
                    if (symbol.getMin_volume() == 1.0f) {
                        advancedVolume +=1;
                        if (advancedVolume > symbol.getLot_max()) {
                            advancedVolume = symbol.getLot_max();
                        }
                        advancedQuantityEdit.setText(String.valueOf(advancedVolume));
                    } else if (symbol.getMin_volume() == 0.1f) {
                        advancedVolume += 0.1f;
                        if (advancedVolume > symbol.getLot_max()) {
                            advancedVolume = symbol.getLot_max();
                        }
                        advancedQuantityEdit.setText(formatDecimal(1, advancedVolume));
                    } else {
                        advancedVolume += 0.01f;
                        if (advancedVolume > symbol.getLot_max()) {
                            advancedVolume = symbol.getLot_max();
                        }
                        advancedQuantityEdit.setText(formatDecimal(2, advancedVolume));
                    }
                    updateAdvancedMargin();
                    break;
                // Decrements the advanced volume, bounded below by one step in the same way as the
                // normal tab.
                case R.id.img_advanced_less:
                    if (symbol.getMin_volume() == 1.0f) {
                        if (tempAdvanced > 1.0f) {
                            advancedVolume -= 1;
                            advancedQuantityEdit.setText(String.valueOf(advancedVolume));
                        }
                    } else if (symbol.getMin_volume() == 0.1f) {
                        if (tempAdvanced > 0.1f) {
                            advancedVolume -= 0.1f;
                            advancedQuantityEdit.setText(formatDecimal(1, advancedVolume));
                        }
                    } else {
                        if (tempAdvanced > 0.01f) {
                            advancedVolume -= 0.01f;
                            advancedQuantityEdit.setText(formatDecimal(2, advancedVolume));
                        }
                    }
                    updateAdvancedMargin();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Writes the normal tab's margin total. symbolLast is the mid of the stored profit_ask and
     * profit_bid and serves as the conversion rate: margin currencies starting with USD divide by
     * it, those ending with USD multiply by it, and a zero mid shows dashes. A margin currency
     * that is not USD and neither starts nor ends with USD leaves the label unchanged.
     */
    public void updateTotalMargin() {
        float symbolLast = (symbol.getProfit_ask() + symbol.getProfit_bid()) / 2;
        if (symbol.getSymbol_group().equals("forex")) {
            // Example: 0.01 lots of a 100000 contract at percentage 100 gives 0.01 * 100000 / 100
            // * 100 / 100 = 10. With a margin currency starting with USD and a mid of 1.25, the
            // label shows 8.
            float totalMargin = volume * symbol.getContract_size() / 100 * symbol.getPercentage() / 100;
            //如果不需要乘汇率(类似USDCAD),则margin_calc_currency=USD
            if (symbol.getMargin_calc_currency().equals("USD")) {
                totalAmountText.setText("合计：" + "$" + formatDecimal(2, totalMargin));
            } else {
                //如果需要乘汇率,则判断margin_calc_currency:为USDTRY，除以Symbol_last
                if (symbol.getMargin_calc_currency().startsWith("USD")) {
                    if (symbolLast == 0) {
                        totalAmountText.setText("合计：" + "$--");
                    } else {
                        totalAmountText.setText("合计：" + "$" + formatDecimal(2, totalMargin / symbolLast));
                    }
                    //为TRYUSD，乘以Symbol_last
                } else if (symbol.getMargin_calc_currency().endsWith("USD")) {
                    if (symbolLast == 0) {
                        totalAmountText.setText("合计：" + "$--");
                    } else {
                        totalAmountText.setText("合计：" + "$" + formatDecimal(2, totalMargin * symbolLast));
                    }
                }
            }
        } else if (symbol.getSymbol_group().equals("cfd")) {
            // Both ask and bid at 0 means no quote yet, so both figures show dashes. Example for
            // USD: 1 lot of a 100 contract at an ask of 50 and percentage 10 gives 1 * 100 * 50 /
            // 100 * 10 / 100 = 5. The cfd figures use the symbol's digits instead of two decimals.
            if (symbol.getAsk() == 0 && symbol.getBid() == 0) {
                totalAmountText.setText("合计：" + "买入：$-- / 卖出：$--");
            } else if (symbol.getMargin_calc_currency().equals("USD")) {
                totalAmountText.setText(
                        "合计：" + "买入：$" + formatDecimal(symbol.getDigits(),
                                volume * symbol.getContract_size() * symbol.getAsk()
                                        / 100 * symbol.getPercentage() / 100) + " / 卖出：$" + formatDecimal(
                                symbol.getDigits(),
                                volume * symbol.getContract_size() * symbol.getBid()
                                        / 100 * symbol.getPercentage() / 100));
            } else {
                //如果需要乘汇率,则判断margin_calc_currency:为USDTRY，除以Symbol_last
                if (symbol.getMargin_calc_currency().startsWith("USD")) {
                    if (symbolLast == 0) {
                        totalAmountText.setText("合计：" + "买入：$-- / 卖出：$--");
                    } else {
                        totalAmountText.setText("合计：买入：$" + formatDecimal(symbol.getDigits(),
                                volume * symbol.getContract_size() * symbol.getAsk() /
                                        100 * symbol.getPercentage() / 100 / symbolLast) + " / 卖出：$" + formatDecimal(
                                symbol.getDigits(),
                                volume * symbol.getContract_size() * symbol.getBid() /
                                        100 * symbol.getPercentage() / 100 / symbolLast));
                    }
                } else if (symbol.getMargin_calc_currency().endsWith("USD")) {
                    if (symbolLast == 0) {
                        totalAmountText.setText("合计：" + "买入：$-- / 卖出：$--");
                    } else {
                        totalAmountText.setText(
                                "合计：" + "买入：$" + formatDecimal(symbol.getDigits(),
                                        volume * symbol.getContract_size() * symbol.getAsk()
                                                / 100 * symbol.getPercentage()
                                                / 100 * symbolLast) + " / 卖出：$" +
                                        formatDecimal(symbol.getDigits(),
                                                symbolLast * (volume * symbol.getContract_size() * symbol.getBid()
                                                        / 100 * symbol.getPercentage()
                                                        / 100)));
                    }
                }
            }
        } else {
            // Example: 2 lots with margin_initial 500 at percentage 20 gives 2 * 500 * 20 / 100 =
            // 200. In this group, a zero mid shows the two-sided buy/sell placeholder text.
            float totalMargin = volume * symbol.getMargin_initial() * symbol.getPercentage() / 100;
            //如果不需要乘汇率(类似USDCAD),则margin_calc_currency=USD
            if (symbol.getMargin_calc_currency().equals("USD")) {
                totalAmountText.setText("合计：" + "$" + formatDecimal(2, totalMargin));
            } else {
                //如果需要乘汇率,则判断margin_calc_currency:为USDTRY，除以Symbol_last
                if (symbol.getMargin_calc_currency().startsWith("USD")) {
                    if (symbolLast == 0) {
                        totalAmountText.setText(
                                "合计：" + "买入：$-- / 卖出：$--");
                    } else {
                        totalAmountText.setText("合计：" + "$" + formatDecimal(2, totalMargin / symbolLast));
                    }
                    //为TRYUSD，乘以Symbol_last
                } else if (symbol.getMargin_calc_currency().endsWith("USD")) {
                    if (symbolLast == 0) {
                        totalAmountText.setText(
                                "合计：" + "买入：$-- / 卖出：$--");
                    } else {
                        totalAmountText.setText("合计：" + "$" + formatDecimal(2, totalMargin * symbolLast));
                    }
                }
            }
        }
    }

    /**
     * Applies the formulas of updateTotalMargin to advancedVolume and writes the result to
     * advancedTotalText. The cfd group shows one figure, priced at the ask when isBuy is true and
     * at the bid otherwise. Every placeholder here is the single-dash form.
     */
    public void updateAdvancedMargin() {
        float symbolLast = (symbol.getProfit_ask() + symbol.getProfit_bid()) / 2;
        if (symbol.getSymbol_group().equals("forex")) {
            float totalMargin = advancedVolume * symbol.getContract_size() / 100 * symbol.getPercentage() / 100;
            //如果不需要乘汇率(类似USDCAD),则margin_calc_currency=USD
            if (symbol.getMargin_calc_currency().equals("USD")) {
                advancedTotalText.setText("合计：" + "$" + formatDecimal(2, totalMargin));
            } else {
                //如果需要乘汇率,则判断margin_calc_currency:为USDTRY，除以Symbol_last
                if (symbol.getMargin_calc_currency().startsWith("USD")) {
                    if (symbolLast == 0) {
                        advancedTotalText.setText("合计：" + "$--");
                    } else {
                        advancedTotalText.setText(
                                "合计：" + "$" + formatDecimal(2, totalMargin / symbolLast));
                    }
                    //为TRYUSD，乘以Symbol_last
                } else if (symbol.getMargin_calc_currency().endsWith("USD")) {
                    if (symbolLast == 0) {
                        advancedTotalText.setText("合计：" + "$--");
                    } else {
                        advancedTotalText.setText(
                                "合计：" + "$" + formatDecimal(2, totalMargin * symbolLast));
                    }
                }
            }
        } else if (symbol.getSymbol_group().equals("cfd")) {
            if (symbol.getAsk() == 0 && symbol.getBid() == 0) {
                advancedTotalText.setText("合计：" + "$--");
            } else if (symbol.getMargin_calc_currency().equals("USD")) {
                if (isBuy) {
                    advancedTotalText.setText(
                            "合计：" + "$" + formatDecimal(symbol.getDigits(),
                                    advancedVolume * symbol.getContract_size() * symbol.getAsk()
                                            / 100 * symbol.getPercentage() / 100));
                } else {
                    advancedTotalText.setText(
                            "合计：" + "$" + formatDecimal(symbol.getDigits(),
                                    advancedVolume * symbol.getContract_size() * symbol.getBid()
                                            / 100 * symbol.getPercentage() / 100));
                }
            } else {
                //如果需要乘汇率,则判断margin_calc_currency:为USDTRY，除以Symbol_last
                if (symbol.getMargin_calc_currency().startsWith("USD")) {
                    if (isBuy) {
                        if (symbolLast == 0) {
                            advancedTotalText.setText("合计：" + "$--");
                        } else {
                            advancedTotalText.setText("合计：" + "$" + formatDecimal(symbol.getDigits(),
                                    advancedVolume * symbol.getContract_size() * symbol.getAsk() /
                                            100 * symbol.getPercentage() / 100 / symbolLast));
                        }
                    } else {
                        if (symbolLast == 0) {
                            advancedTotalText.setText("合计：" + "$--");
                        } else {
                            advancedTotalText.setText(
                                    "合计：" + "$" + formatDecimal(symbol.getDigits(),
                                            advancedVolume * symbol.getContract_size() * symbol.getBid() /
                                                    100 * symbol.getPercentage() / 100 / symbolLast));
                        }
                    }
                } else if (symbol.getMargin_calc_currency().endsWith("USD")) {
                    if (isBuy) {
                        if (symbolLast == 0) {
                            advancedTotalText.setText("合计：" + "$--");
                        } else {
                            advancedTotalText.setText(
                                    "合计：" + "$" + formatDecimal(symbol.getDigits(),
                                            symbolLast * (advancedVolume * symbol.getContract_size() * symbol.getAsk()
                                                    / 100 * symbol.getPercentage()
                                                    / 100)));
                        }
                    } else {
                        if (symbolLast == 0) {
                            advancedTotalText.setText("合计：" + "$--");
                        } else {
                            advancedTotalText.setText(
                                    "合计：" + "$" +
                                            formatDecimal(symbol.getDigits(),
                                                    symbolLast * (advancedVolume * symbol.getContract_size() * symbol.getBid()
                                                            / 100 * symbol.getPercentage()
                                                            / 100)));
                        }
                    }
                }
            }
        } else {
            float totalMargin = advancedVolume * symbol.getMargin_initial() * symbol.getPercentage() / 100;
            //如果不需要乘汇率(类似USDCAD),则margin_calc_currency=USD
            if (symbol.getMargin_calc_currency().equals("USD")) {
                advancedTotalText.setText("合计：" + "$" + formatDecimal(2, totalMargin));
            } else {
                //如果需要乘汇率,则判断margin_calc_currency:为USDTRY，除以Symbol_last
                if (symbol.getMargin_calc_currency().startsWith("USD")) {
                    if (symbolLast == 0) {
                        advancedTotalText.setText("合计：" + "$--");
                    } else {
                        advancedTotalText.setText(
                                "合计：" + "$" + formatDecimal(2, totalMargin / symbolLast));
                    }
                    //为TRYUSD，乘以Symbol_last
                } else if (symbol.getMargin_calc_currency().endsWith("USD")) {
                    if (symbolLast == 0) {
                        advancedTotalText.setText("合计：" + "$--");
                    } else {
                        advancedTotalText.setText(
                                "合计：" + "$" +
                                        formatDecimal(2, totalMargin * symbolLast));
                    }
                }
            }
        }
    }

    /**
     * Opens a market order from the normal tab. A closed market shows the session and returns.
     * Otherwise cmd 0 or 1 for the side, the symbol and the rounded volume go to
     * presenter.openTrade, behind the same account and confirmation checks as the advanced submit.
     * The isBuy parameter shadows the field, so the advanced tab's side is left untouched.
     */
    public void placeOrder(String msg, boolean isBuy) {
        OpenTradesB openTradesB = new OpenTradesB();
        if (symbol.getIs_open() == 0) {
            DialogManager.getInstance().showRoomOutDialog(this, "闭市中", symbol.getInfo_trade_session(), null,
                    "确定", null);
            return;
        }
        if (isBuy) {
            openTradesB.setCmd(0);
        } else {
            openTradesB.setCmd(1);
        }
        openTradesB.setSymbol(symbol.getSymbol());
        openTradesB.setVolume(Float.valueOf(formatDecimal(2, volume)));
        if (BaseRuntimeData.getInstance().getIsCheck() == 2) {
            boolean check =
                    SPManager.getInstance().getBoolean(String.valueOf(BaseRuntimeData.getInstance().getUid()));
            if (check) {
                DialogManager.getInstance().showKlineTipsDialog(this, msg, "取消", "确认",
                        new DialogManager.DialogCallback() {
                            @Override public void onConfirm(Object target) {
                                presenter.openTrade(openTradesB);
                            }

                            @Override public void onCancel(Object target) {
                            }
                        });
            } else {
                presenter.openTrade(openTradesB);
            }
        } else {
            DialogManager.getInstance().showRoomOutDialog(this, "你还未开通账户", "点击开通交易账户",
                    "取消", "确认",
                    new DialogManager.DialogCallback() {
                        @Override public void onConfirm(Object target) {
                            presenter.loadOpenAccountUrl();
                        }

                        @Override public void onCancel(Object target) {
                        }
                    });
        }
    }

    /**
     * Shows a date-time picker from now to an end date in 2099, with columns from year to minute
     * and no seconds. Picking a time writes it to deadlineText and sets expirationTime to the
     * seconds until then; a pick two hours ahead gives 7200.
     */
    public void showDeadlinePicker() {
        //时间选择器
        Calendar calendar = Calendar.getInstance();
        calendar.set(2099, Calendar.FEBRUARY, 30);
        Calendar startDate = Calendar.getInstance();
        new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override public void onTimeSelect(Date date, View v) {
                deadlineText.setText(AppUtils.formatDate(date, "yyyy-MM-dd HH:mm"));
                // The millisecond difference is divided by 1000 as a long, which truncates, and is
                // then cast to int.
                expirationTime = (int) ((date.getTime() - System.currentTimeMillis()) / 1000);
            }
        }).setType(new boolean[]{true, true, true, true, true, false}).setCancelText("取消").setSubmitText("确认")
                .setContentTextSize(18).setTitleSize(20).setOutSideCancelable(true)
                .isCyclic(false).setBgColor(0xFFFFFFFF)
                .setTitleBgColor(-592138)
                .setTitleColor(0xFF000000)
                .setSubmitColor(0xFF000000)
                .setCancelColor(0xFF000000).setBgColor(0xFFFFFFFF)
                .setDate(startDate)
                .setRangDate(Calendar.getInstance(), calendar)
                .setLabel("年", "月", "日", "时", "分", "秒").setGravity(Gravity.CENTER).build().show();
    }

    /**
     * shutdownNow cancels the scheduled task. A message already sent to the handler is still
     * delivered, so one more step can land after release. Clearing the field lets the next press
     * create a new executor.
     */
    private void stopRepeating() {
        if (repeatExecutor != null) {
            repeatExecutor.shutdownNow();
            repeatExecutor = null;
        }
    }

    /**
     * Restyles the order buttons, title bars, presets and tab text. Theme 1 uses the *_red title
     * resources, theme 2 the *_green ones, and theme 3 gray backgrounds for everything, including
     * the submit image. Any other value changes nothing.
     */
    @SuppressLint("ResourceType")
    public void applyTheme(int theme) {
        switch (theme) {
            case 1:
                buyText.setBackgroundResource(R.drawable.shape_kline_sell_red);
                sellText.setBackgroundResource(R.drawable.shape_kline_sell_green);
                submitLayout.setBackgroundResource(R.mipmap.img_kline_submit);
                selectOneText.setBackgroundResource(R.drawable.selector_kline_quantity_background);
                selectTwoText.setBackgroundResource(R.drawable.selector_kline_quantity_background);
                selectFourText.setBackgroundResource(R.drawable.selector_kline_quantity_background);
                selectThreeText.setBackgroundResource(R.drawable.selector_kline_quantity_background);
                titleLayout.setBackgroundColor(getResources().getColor(R.color.kline_red_color));
                subTitleLayout.setBackgroundColor(getResources().getColor(R.color.kline_red_color));
                normalTitleText.setBackgroundResource(R.drawable.selector_kline_title_background_red);
                advancedTitleText.setBackgroundResource(R.drawable.selector_kline_title_background_red);
                advancedBuyText.setBackgroundResource(R.drawable.selector_kline_advanced_background_buy);
                advancedSellText.setBackgroundResource(R.drawable.selector_kline_advanced_background_sell);
                normalTitleText.setTextColor(getResources().getColorStateList(R.drawable.selector_kline_title_text_color_red));
                advancedTitleText.setTextColor(getResources().getColorStateList(R.drawable.selector_kline_title_text_color_red));
                break;
            case 2:
                buyText.setBackgroundResource(R.drawable.shape_kline_sell_red);
                sellText.setBackgroundResource(R.drawable.shape_kline_sell_green);
                submitLayout.setBackgroundResource(R.mipmap.img_kline_submit);
                selectOneText.setBackgroundResource(R.drawable.selector_kline_quantity_background);
                selectTwoText.setBackgroundResource(R.drawable.selector_kline_quantity_background);
                selectFourText.setBackgroundResource(R.drawable.selector_kline_quantity_background);
                selectThreeText.setBackgroundResource(R.drawable.selector_kline_quantity_background);
                titleLayout.setBackgroundColor(getResources().getColor(R.color.kline_green_color));
                subTitleLayout.setBackgroundColor(getResources().getColor(R.color.kline_green_color));
                normalTitleText.setBackgroundResource(R.drawable.selector_kline_title_background_green);
                advancedTitleText.setBackgroundResource(R.drawable.selector_kline_title_background_green);
                advancedBuyText.setBackgroundResource(R.drawable.selector_kline_advanced_background_buy);
                advancedSellText.setBackgroundResource(R.drawable.selector_kline_advanced_background_sell);
                normalTitleText.setTextColor(getResources().getColorStateList(R.drawable.selector_kline_title_text_color_green));
                advancedTitleText.setTextColor(getResources().getColorStateList(R.drawable.selector_kline_title_text_color_green));
                break;
            case 3:
                buyText.setBackgroundResource(R.drawable.shape_kline_sell_gray);
                sellText.setBackgroundResource(R.drawable.shape_kline_sell_gray);
                submitLayout.setBackgroundResource(R.mipmap.img_kline_submit_gray);
                titleLayout.setBackgroundColor(getResources().getColor(R.color.kline_gray_color));
                subTitleLayout.setBackgroundColor(getResources().getColor(R.color.kline_gray_color));
                normalTitleText.setBackgroundResource(R.drawable.selector_kline_title_background_gray);
                advancedTitleText.setBackgroundResource(R.drawable.selector_kline_title_background_gray);
                selectOneText.setBackgroundResource(R.drawable.selector_kline_quantity_background_gray);
                selectTwoText.setBackgroundResource(R.drawable.selector_kline_quantity_background_gray);
                selectFourText.setBackgroundResource(R.drawable.selector_kline_quantity_background_gray);
                selectThreeText.setBackgroundResource(R.drawable.selector_kline_quantity_background_gray);
                advancedBuyText.setBackgroundResource(R.drawable.selector_kline_advanced_background_gray);
                advancedSellText.setBackgroundResource(R.drawable.selector_kline_advanced_background_gray);
                normalTitleText.setTextColor(getResources().getColorStateList(R.drawable.selector_kline_title_text_color_gray));
                advancedTitleText.setTextColor(getResources().getColorStateList(R.drawable.selector_kline_title_text_color_gray));
                break;
        }
    }

    /**
     * Shows one tab's form. The submit bar belongs to the advanced tab and is hidden on the normal
     * one.
     */
    public void selectTab(int id) {
        if (id == R.id.tv_normal_title) {
            normalTitleText.setSelected(true);
            advancedTitleText.setSelected(false);
            advancedLayout.setVisibility(View.GONE);
            normalLayout.setVisibility(View.VISIBLE);
            submitLayout.setVisibility(View.GONE);
        } else {
            normalTitleText.setSelected(false);
            advancedTitleText.setSelected(true);
            normalLayout.setVisibility(View.GONE);
            advancedLayout.setVisibility(View.VISIBLE);
            submitLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The side buttons set isBuy and, in pending mode, rebuild the band from the stored quote. The
     * mode buttons set isPending, zero every limit, estimate, stop-loss, take-profit and entry
     * price, and switch the submit text and the deadline and deal-price rows. pendingPrice is not
     * reset here; the callers clear the deal-price field, and its watcher resets pendingPrice.
     */
    public void selectTradeMode(int id) {
        if (id == R.id.tv_advanced_buy) {
            isBuy = true;
            advancedBuyText.setSelected(true);
            advancedSellText.setSelected(false);
            if (isPending) {
                updateLimits(symbol.getBid(), symbol.getAsk());
            }
        } else if (id == R.id.tv_advanced_sell) {
            isBuy = false;
            advancedBuyText.setSelected(false);
            advancedSellText.setSelected(true);
            if (isPending) {
                updateLimits(symbol.getBid(), symbol.getAsk());
            }
        } else if (id == R.id.tv_pending_order) {
            isPending = true;
            buyProfit = 0;
            sellLoss = 0;
            buyTakeProfitLimit = 0;
            sellProfit = 0;
            buyStopLossLimit = 0;
            sellStopLossLimit = 0;
            sellTakeProfitLimit = 0;
            buyLoss = 0;
            stopLossPrice = 0;
            takeProfitPrice = 0;
            entryPrice = 0;
            pendingOrderText.setSelected(true);
            marketTradingText.setSelected(false);
            submitText.setText("确认挂单");
            deadlineLayout.setVisibility(View.VISIBLE);
            dealPriceLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.tv_market_trading) {
            isPending = false;
            buyLoss = 0;
            sellLoss = 0;
            buyTakeProfitLimit = 0;
            sellProfit = 0;
            buyStopLossLimit = 0;
            sellStopLossLimit = 0;
            sellTakeProfitLimit = 0;
            buyProfit = 0;
            stopLossPrice = 0;
            takeProfitPrice = 0;
            entryPrice = 0;
            pendingOrderText.setSelected(false);
            marketTradingText.setSelected(true);
            submitText.setText("确认交易");
            deadlineLayout.setVisibility(View.GONE);
            dealPriceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Bound to the looper of the thread that creates it, which is the main thread here. It is used
     * only through post, so handleMessage simply defers to Handler.
     */
    static class PostHandler extends Handler {
        public PostHandler() {
        }

        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
