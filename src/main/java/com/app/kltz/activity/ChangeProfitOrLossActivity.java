/*
 * Lets the user change the stop-loss and take-profit prices of an open trade, which arrives as the
 * screen's parameter, and shows a price bound and an estimated dollar result for each. Prices come
 * in two ways: typed into the two edit fields, whose text watchers parse them into lossPrice and
 * profitPrice, or set by holding one of four step buttons. Holding a step button starts a
 * background executor that sends a message every 150 ms to a main-thread Handler, and that Handler
 * moves the price by one step. Quote events from EventBus update the trade's prices and rerun the
 * refresh methods, which recompute bounds and amounts from the shared fields. Confirm sends the
 * ticket and both formatted prices to the presenter, and a submit result closes the screen.
 */
package com.app.kltz.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.dialog.DialogManager;
import com.app.presenter.BasePresenter2;
import com.app.kltz.R;
import com.app.kltz.presenter.GeneralPresenter;
import com.app.kltz.view.GeneralView;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.TradeB;
import com.app.protocol.AppUtils;
import com.app.socket.QuoteRequestEvent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 修改止盈止损界面
 */
public class ChangeProfitOrLossActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener, GeneralView {

    // 买入交易最大止损
    private float maxBuyLoss;
    // 卖出交易最小止损
    private float minSellLoss;
    // 买入交易最小止盈
    private float minBuyProfit;
    // 卖出交易最大止盈
    private float maxSellProfit;
    // 止盈价格
    private float profitPrice;
    // 止损价格
    private float lossPrice;
    // 交易量
    private float volume;
    // 步长
    private float step;
    // 买入交易预计止损
    private float buyLossAmount;
    // 卖出交易预计止损
    private float sellLossAmount;
    // 买入交易预计止盈
    private float buyProfitAmount;
    // 卖出交易预计止盈
    private float sellProfitAmount;
    // UI Handler
    private MessageHandler uiHandler;
    // 交易相关信息
    private TradeB trade;
    // 是否是买入
    private boolean isBuy;
    // 开盘价
    private TextView openingPriceText;
    // 当前价
    private TextView currentPriceText;
    // 减损失
    private ImageView subtractLossButton;
    // 加损失
    private ImageView addLossButton;
    // 减止盈
    private ImageView subtractProfitButton;
    // 加止盈
    private ImageView addProfitButton;
    // 损失hint
    private TextView lossPriceHint;
    // 止盈hint
    private TextView profitPriceHint;
    // 注意 hint
    private TextView attentionNeedText;
    // 确认
    private TextView confirmButton;
    // 止损
    private EditText lossEditText;
    // 止盈
    private EditText profitEditText;
    // 限制长按事件
    private boolean repeating;
    // 重复执行器
    private ScheduledExecutorService repeatExecutor;
    /**
     * Created lazily by getPresenter and used by the confirm dialog's callback to send the update;
     * the answer comes back through onSubmitResult.
     */
    private GeneralPresenter presenter;

    /**
     * Handler
     * <p/>
     * 处理重复执行器发来的长按消息
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Runs on the thread that constructed the activity, because this Handler is built without
        // an explicit Looper, so the step logic may write to views even though the messages are
        // sent from the repeat executor's thread. msg.what carries the id of the button being
        // held.
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // 损失试加1
                case R.id.iv_add_loss:
                    // Reads the field first so that a value typed by hand is the one stepped from;
                    // passing it through formatDecimal and back rounds it to the trade's digits.
                    if (!TextUtils.isEmpty(lossEditText.getText().toString())) {
                        try {
                            lossPrice = Float.valueOf(AppUtils.formatDecimal(trade.getDigits(), Float.valueOf(lossEditText.getText
                                    ().toString())));
                        } catch (NumberFormatException e) {
                            // A partial number such as "." steps from the last price.
                        }
                    }
                    // For a buy, an unset price (0) starts at maxBuyLoss, a price above that bound
                    // is pulled back to it, and only otherwise is one step added.
                    if (isBuy) {
                        if (lossPrice == 0) {
                            lossPrice = maxBuyLoss;
                        } else if (lossPrice > maxBuyLoss) {
                            lossPrice = maxBuyLoss;
                        } else {
                            lossPrice += step;
                        }
                        refreshBuyLoss();
                    } else {
                        // For a sell the bound is the floor minSellLoss, so a price below it is
                        // raised to it before any step is taken.
                        if (lossPrice == 0) {
                            lossPrice = minSellLoss;
                        } else if (lossPrice < minSellLoss) {
                            lossPrice = minSellLoss;
                        } else {
                            lossPrice += step;
                        }
                        refreshSellLoss();
                    }
                    // Only positive results are written back; setting the text triggers the loss
                    // watcher, which parses it again and refreshes the hint a second time.
                    if (lossPrice > 0) {
                        lossEditText.setText(AppUtils.formatDecimal(trade.getDigits(), lossPrice));
                    }
                    break;
                // 盈利试加1
                case R.id.iv_add_profit:
                    if (!TextUtils.isEmpty(profitEditText.getText().toString())) {
                        try {
                            profitPrice = Float.valueOf(AppUtils.formatDecimal(trade.getDigits(), Float.valueOf(profitEditText.getText
                                    ().toString())));
                        } catch (NumberFormatException e) {
                        }
                    }
                    // Take profit uses the other bound for each side: a buy starts at, or is
                    // raised to, minBuyProfit; a sell starts at, or is lowered to, maxSellProfit.
                    if (isBuy) {
                        if (profitPrice == 0) {
                            profitPrice = minBuyProfit;
                        } else if (profitPrice < minBuyProfit) {
                            profitPrice = minBuyProfit;
                        } else {
                            profitPrice += step;
                        }
                        refreshBuyProfit();
                    } else {
                        if (profitPrice == 0) {
                            profitPrice = maxSellProfit;
                        } else if (profitPrice > maxSellProfit) {
                            profitPrice = maxSellProfit;
                        } else {
                            profitPrice += step;
                        }
                        refreshSellProfit();
                    }
                    if (profitPrice > 0) {
                        profitEditText.setText(AppUtils.formatDecimal(trade.getDigits(), profitPrice));
                    }
                    break;
                // 止损减一
                case R.id.iv_subtract_loss:
                    // Unlike the other three cases, this one does not reread the field; it steps
                    // from lossPrice as the loss watcher last set it, with the same clamping as
                    // adding.
                    if (isBuy) {
                        if (lossPrice == 0) {
                            lossPrice = maxBuyLoss;
                        } else if (lossPrice > maxBuyLoss) {
                            lossPrice = maxBuyLoss;
                        } else {
                            lossPrice -= step;
                        }
                        refreshBuyLoss();
                    } else {
                        if (lossPrice == 0) {
                            lossPrice = minSellLoss;
                        } else if (lossPrice < minSellLoss) {
                            lossPrice = minSellLoss;
                        } else {
                            lossPrice -= step;
                        }
                        refreshSellLoss();
                    }
                    if (lossPrice > 0) {
                        lossEditText.setText(AppUtils.formatDecimal(trade.getDigits(), lossPrice));
                    }
                    break;
                // 盈利减一
                case R.id.iv_subtract_profit:
                    // Uses the same starting and clamping rules as adding profit, then moves one
                    // step down.
                    if (!TextUtils.isEmpty(profitEditText.getText().toString())) {
                        try {
                            profitPrice = Float.valueOf(AppUtils.formatDecimal(trade.getDigits(), Float.valueOf(profitEditText.getText
                                    ().toString())));
                        } catch (NumberFormatException e) {
                        }
                    }
                    if (isBuy) {
                        if (profitPrice == 0) {
                            profitPrice = minBuyProfit;
                        } else if (profitPrice < minBuyProfit) {
                            profitPrice = minBuyProfit;
                        } else {
                            profitPrice -= step;
                        }
                        refreshBuyProfit();
                    } else {
                        if (profitPrice == 0) {
                            profitPrice = maxSellProfit;
                        } else if (profitPrice > maxSellProfit) {
                            profitPrice = maxSellProfit;
                        } else {
                            profitPrice -= step;
                        }
                        refreshSellProfit();
                    }
                    if (profitPrice > 0) {
                        profitEditText.setText(AppUtils.formatDecimal(trade.getDigits(), profitPrice));
                    }
                    break;
                // Ids other than the four step buttons are ignored.
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout must exist before bindViews looks up its views, and initData needs both those
        // views and the trade read from getParam.
        setContentView(R.layout.activity_change_profit_or_loss);
        super.onCreateContent(savedInstanceState);
        // Registered before the quote service starts, so quote events for the two symbols already
        // have a subscriber; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Built here on the main thread, so runnables posted to it from onEvent run where views
        // may be touched.
        uiHandler = new MessageHandler();
        trade = (TradeB) this.getParam();
        bindViews();
        initData();
        startQuoteService();
    }

    /**
     * 绑定View
     */
    public void bindViews() {
        openingPriceText = (TextView) findViewById(R.id.tv_opening_price);
        currentPriceText = (TextView) findViewById(R.id.tv_current_price);
        subtractLossButton = (ImageView) findViewById(R.id.iv_subtract_loss);
        addLossButton = (ImageView) findViewById(R.id.iv_add_loss);
        subtractProfitButton = (ImageView) findViewById(R.id.iv_subtract_profit);
        addProfitButton = (ImageView) findViewById(R.id.iv_add_profit);
        lossPriceHint = (TextView) findViewById(R.id.tv_loss_price_hint);
        profitPriceHint = (TextView) findViewById(R.id.tv_profit_price_hint);
        attentionNeedText = (TextView) findViewById(R.id.tv_attention_need);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        lossEditText = (EditText) findViewById(R.id.tv_loss_text);
        profitEditText = (EditText) findViewById(R.id.tv_profit_txt);
    }


    /**
     * 初始化数据
     */
    public void initData() {

        // cmd 为 0、2、4 时视为买入
        if (trade.getCmd() == 0 || trade.getCmd() == 2 || trade.getCmd() == 4) {
            isBuy = true;
        } else {
            isBuy = false;
        }
        // volume and step stay fixed for the screen's life; step is derived from the trade's
        // digits and is the amount each tick of a step button moves a price.
        volume = trade.getVolume();
        step = AppUtils.getDecimalScale(trade.getDigits());
        // An existing stop loss or take profit is loaded only when positive; 0 leaves the field
        // empty and the price at 0, which the rest of the code treats as not set.
        if (trade.getSl() > 0) {
            lossPrice = trade.getSl();
            lossEditText.setText(AppUtils.formatDecimal(trade.getDigits(), trade.getSl()));
        }
        if (trade.getTp() > 0) {
            profitPrice = trade.getTp();
            profitEditText.setText(AppUtils.formatDecimal(trade.getDigits(), trade.getTp()));
        }
        // Shows the bid for both sides at first; after the first quote, onEvent shows the bid for
        // a buy and the ask for a sell.
        currentPriceText.setText(String.valueOf(trade.getBid()));
        openingPriceText.setText(String.valueOf(trade.getOpen_price()));
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(getString(R.string.title_change_loss_or_profit));
        setTitleTextSize(18f, true);
        // Passes this activity as the listener for the left icon; onClick closes the screen for
        // view_top_left.
        setLeftPic(R.mipmap.icon_title_back, this);
        confirmButton.setOnClickListener(this);
        // Touching an empty loss field fills it with the trade's existing stop loss if it has one,
        // otherwise with the side's current bound, skipped while that bound is not positive.
        lossEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lossEditText.setFocusableInTouchMode(true);
                if (TextUtils.isEmpty(lossEditText.getText().toString())) {
                    if (trade.getSl() == 0) {
                        if (isBuy) {
                            if (maxBuyLoss > 0)
                            lossEditText.setText(AppUtils.formatDecimal(trade.getDigits(), maxBuyLoss));
                        } else {
                            if (minSellLoss > 0)
                            lossEditText.setText(AppUtils.formatDecimal(trade.getDigits(), minSellLoss));
                        }
                    } else {
                        lossEditText.setText(AppUtils.formatDecimal(trade.getDigits(), trade.getSl()));
                    }
                }
                // Returning false lets the EditText handle the touch as usual, so focus, cursor
                // and keyboard still work.
                return false;
            }
        });
        // Same prefill for the profit field, using the existing take profit or the side's profit
        // bound.
        profitEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                profitEditText.setFocusableInTouchMode(true);
                if (TextUtils.isEmpty(profitEditText.getText().toString())) {
                    if (trade.getTp() == 0) {
                        if (isBuy) {
                            if (minBuyProfit > 0)
                                profitEditText.setText(AppUtils.formatDecimal(trade.getDigits(), minBuyProfit));
                        } else {
                            if (maxSellProfit > 0)
                                profitEditText.setText(AppUtils.formatDecimal(trade.getDigits(), maxSellProfit));
                        }
                    } else {
                        profitEditText.setText(AppUtils.formatDecimal(trade.getDigits(), trade.getTp()));
                    }
                }
                return false;
            }
        });
        lossEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field removes the stop loss; a partial number such as "." leaves
                // lossPrice at its last value.
                if (!TextUtils.isEmpty(lossEditText.getText().toString())) {
                    try {
                        lossPrice = Float.valueOf(AppUtils.formatDecimal(trade.getDigits(), Float.valueOf(lossEditText.getText()
                                .toString())));
                    } catch (NumberFormatException e) {
                    }
                } else {
                    lossPrice = 0;
                }
                // Every edit refreshes the hint for the trade's side, so the bound and the
                // estimate follow the typing.
                if (isBuy) {
                    refreshBuyLoss();
                } else {
                    refreshSellLoss();
                }
            }
        });
        profitEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same parsing as the loss field: empty text clears profitPrice to 0, and a
                // partial number keeps the last value.
                if (!TextUtils.isEmpty(profitEditText.getText().toString())) {
                    try {
                        profitPrice = Float.valueOf(AppUtils.formatDecimal(trade.getDigits(), Float.valueOf(profitEditText.getText
                                ().toString())));
                    } catch (NumberFormatException e) {
                    }
                } else {
                    profitPrice = 0;
                }
                if (isBuy) {
                    refreshBuyProfit();
                } else {
                    refreshSellProfit();
                }
            }
        });
        // The four step buttons share the activity's onTouch, which tells them apart by view id.
        addLossButton.setOnTouchListener(this);
        addProfitButton.setOnTouchListener(this);
        subtractLossButton.setOnTouchListener(this);
        subtractProfitButton.setOnTouchListener(this);
    }

    /**
     * Touch 事件
     *
     * @param v     Triggered View
     * @param event Trigger Event
     * @return boolean
     */
    @Override
    public synchronized boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN starts one repeat executor for the touched button; the repeating flag stops
        // a further down event from starting a second executor while one runs.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!repeating) {
                startRepeat(v.getId());
                repeating = true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Up or cancel stops the stepping, so the price keeps changing only while the button
            // is held.
            stopRepeat();
            repeating = false;
        }
        // Returning true consumes the whole gesture, so this listener also receives the up event;
        // the view's own touch handling, and with it any click, does not run for these buttons.
        return true;
    }

    /**
     * 开始重复执行器
     *
     * @param viewId View.id
     */
    private void startRepeat(final int viewId) {
        // A new single-thread scheduler is made for each press. The first message goes out at once
        // (initial delay 0), then one 150 ms after each previous run, so a tap moves the price one
        // step and a one-second hold moves it about seven.
        repeatExecutor = Executors.newSingleThreadScheduledExecutor();
        repeatExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // Only the button id crosses to the main thread; the price changes happen in the
                // Handler, not on this executor thread.
                Message message = new Message();
                message.what = viewId;
                handler.sendMessage(message);
            }
        }, 0, 150, TimeUnit.MILLISECONDS);
    }

    /**
     * 停止重复执行器
     */
    private void stopRepeat() {
        if (repeatExecutor != null) {
            // shutdownNow cancels the scheduled task; clearing the field means a second call, such
            // as from onDestroy after a release, does nothing.
            repeatExecutor.shutdownNow();
            repeatExecutor = null;
        }
    }

    /**
     * 请求报价回调
     *
     * @param event 回调事件
     */
    @Subscribe
    public void onEvent(final QuoteRequestEvent event) {
        // A @Subscribe method with no thread mode is called by EventBus on the posting thread, so
        // the update is handed to the main-thread handler before it touches the trade or any view;
        // uiHandler is null until onCreateContent runs.
        if (uiHandler != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Each quote is checked against both symbols requested in startQuoteService,
                    // so one list can update both.
                    if (event != null && event.getQuoteList() != null) {
                        for (int i = 0, length = event.getQuoteList().size(); i < length; i++) {
                            // 更新盈利计算货币的报价
                            if (event.getQuoteList().get(i).getSymbol_en().equals(trade.getProfit_calc_currency())) {
                                // The profit-currency quote supplies the conversion rates used for
                                // amounts not in USD; bounds and hints are recomputed at once.
                                trade.setProfit_ask(event.getQuoteList().get(i).getAsk());
                                trade.setProfit_bid(event.getQuoteList().get(i).getBid());
                                if (isBuy) {
                                    refreshBuyLoss();
                                    refreshBuyProfit();
                                } else {
                                    refreshSellLoss();
                                    refreshSellProfit();
                                }
                            }
                            if (event.getQuoteList().get(i).getSymbol_en().equals(trade.getOrigin_symbol())) {
                                // The trade symbol's quote moves the bid and ask that the four
                                // bounds are derived from, so the hints shift with the market.
                                trade.setAsk(event.getQuoteList().get(i).getAsk());
                                trade.setBid(event.getQuoteList().get(i).getBid());
                                if (isBuy) {
                                    refreshBuyLoss();
                                    refreshBuyProfit();
                                    // A buy shows the new bid and a sell the new ask, formatted to
                                    // the trade's digits.
                                    currentPriceText.setText(AppUtils.formatDecimal(trade.getDigits(), event.getQuoteList().get(i).getBid
                                            ()));
                                } else {
                                    refreshSellLoss();
                                    refreshSellProfit();
                                    currentPriceText.setText(AppUtils.formatDecimal(trade.getDigits(), event.getQuoteList().get(i).getAsk
                                            ()));
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 启动请求报价
     */
    public void startQuoteService() {
        // Both the traded symbol and the profit-calculation currency are requested, because the
        // estimates need the latter's quotes for conversion.
        BaseRuntimeData.getInstance().setSymbols(new String[]{trade.getOrigin_symbol(), trade.getProfit_calc_currency()});
        // 启动获取报价服务
        Intent intent = new Intent(BaseRuntimeData.getInstance().getCurrentActivity(), RuntimeData.getInstance().getAppConfig().service);
        // The service class comes from the app config and is started from the current activity
        // with a type extra of false; quotes come back as QuoteRequestEvent.
        intent.putExtra("type", false);
        BaseRuntimeData.getInstance().getCurrentActivity().startService(intent);
    }

    /**
     * 刷新买入亏损
     */
    public void refreshBuyLoss() {
        // The buy stop-loss bound lies stops_level divided by multiply below the bid, and it is
        // recomputed on every refresh so it tracks new quotes.
        maxBuyLoss = trade.getBid() - trade.getStops_level() / trade.getMultiply();
        if (lossPrice > 0) {
            // Amount is the price difference times contract size times volume, then converted for
            // the dollar hint. It is kept as is for USD, divided by the profit ask when the
            // currency starts with USD, and multiplied by the profit bid when it ends with USD.
            // Any other currency leaves the last amount. For example, open 1.2000, stop 1.1950,
            // contract size 100000 and volume 0.1 give -0.005 × 100000 × 0.1 = -50.
            if (trade.getProfit_calc_currency().equals("USD")) {
                buyLossAmount = (lossPrice - trade.getOpen_price()) * trade.getContract_size() * volume;
            } else if (trade.getProfit_calc_currency().startsWith("USD")) {
                buyLossAmount = (lossPrice - trade.getOpen_price()) * trade.getContract_size() * volume / trade.getProfit_ask();
            } else if (trade.getProfit_calc_currency().endsWith("USD")) {
                buyLossAmount = (lossPrice - trade.getOpen_price()) * trade.getContract_size() * volume *
                        trade.getProfit_bid();
            }
        }
        // An unset stop loss shows the bound with dashes instead of an amount.
        if (lossPrice == 0) {
            lossPriceHint.setText("价格 ≤ $" + AppUtils.formatDecimal(trade.getDigits(), maxBuyLoss) + " | 预计亏损: -$--");
        } else {
            // The sign is written out separately and the amount as its absolute value with 2 as
            // the digits argument, so the -50 above is shown as -$ followed by the formatted 50.
            if (buyLossAmount > 0) {
                lossPriceHint.setText("价格 ≤ $" + AppUtils.formatDecimal(trade.getDigits(), maxBuyLoss) + " | 预计亏损: +$" +
                        AppUtils.formatDecimal(2, Math.abs(buyLossAmount)));
            } else {
                lossPriceHint.setText("价格 ≤ $" + AppUtils.formatDecimal(trade.getDigits(), maxBuyLoss) + " | 预计亏损: -$" +
                        AppUtils.formatDecimal(2, Math.abs(buyLossAmount)));
            }
        }
    }

    /**
     * 刷新买入盈利
     */
    public void refreshBuyProfit() {
        // The buy take-profit bound lies the same distance above the bid; amounts follow the same
        // conversion rules as the buy loss.
        minBuyProfit = trade.getBid() + trade.getStops_level() / trade.getMultiply();
        if (profitPrice > 0) {
            if (trade.getProfit_calc_currency().equals("USD")) {
                buyProfitAmount = (profitPrice - trade.getOpen_price()) * trade.getContract_size() * volume;
            } else if (trade.getProfit_calc_currency().startsWith("USD")) {
                buyProfitAmount = (profitPrice - trade.getOpen_price()) * trade.getContract_size() * volume / trade
                        .getProfit_ask();
            } else if (trade.getProfit_calc_currency().endsWith("USD")) {
                buyProfitAmount = (profitPrice - trade.getOpen_price()) * trade.getContract_size() * volume * trade
                        .getProfit_bid();
            }
        }
        if (profitPrice == 0) {
            profitPriceHint.setText("价格 ≥ $" + AppUtils.formatDecimal(trade.getDigits(), minBuyProfit) + " | 预计盈利: +$--");
        } else {
            // A positive amount is a gain at that price; a take profit below the open price gives
            // a negative amount, shown with -$.
            if (buyProfitAmount > 0) {
                profitPriceHint.setText("价格 ≥ $" + AppUtils.formatDecimal(trade.getDigits(), minBuyProfit) + " | 预计盈利: +$" +
                        AppUtils.formatDecimal(2, Math.abs(buyProfitAmount)));
            } else {
                profitPriceHint.setText("价格 ≥ $" + AppUtils.formatDecimal(trade.getDigits(), minBuyProfit) + " | 预计盈利: -$" +
                        AppUtils.formatDecimal(2, Math.abs(buyProfitAmount)));
            }
        }
    }

    /**
     * 刷新卖出亏损
     */
    public void refreshSellLoss() {
        // For a sell, the loss bound is measured from the ask, above it, and the difference is
        // open minus price, so a stop above the open gives a negative amount. Conversion divides
        // by the profit bid and multiplies by the profit ask, the opposite sides from the buy
        // case.
        minSellLoss = trade.getAsk() + trade.getStops_level() / trade.getMultiply();
        if (lossPrice > 0) {
            if (trade.getProfit_calc_currency().equals("USD")) {
                sellLossAmount = (trade.getOpen_price() - lossPrice) * trade.getContract_size() * volume;
            } else if (trade.getProfit_calc_currency().startsWith("USD")) {
                sellLossAmount = (trade.getOpen_price() - lossPrice) * trade.getContract_size() * volume / trade.getProfit_bid();
            } else if (trade.getProfit_calc_currency().endsWith("USD")) {
                sellLossAmount = (trade.getOpen_price() - lossPrice) * trade.getContract_size() * volume *
                        trade.getProfit_ask();
            }
        }
        if (lossPrice == 0) {
            lossPriceHint.setText("价格 ≥ $" + AppUtils.formatDecimal(trade.getDigits(), minSellLoss) + " | 预计亏损: -$--");
        } else {
            if (sellLossAmount > 0) {
                lossPriceHint.setText("价格 ≥ $" + AppUtils.formatDecimal(trade.getDigits(), minSellLoss) + " | 预计亏损: +$" +
                        AppUtils.formatDecimal(2, Math.abs(sellLossAmount)));
            } else {
                lossPriceHint.setText("价格 ≥ $" + AppUtils.formatDecimal(trade.getDigits(), minSellLoss) + " | 预计亏损: -$" +
                        AppUtils.formatDecimal(2, Math.abs(sellLossAmount)));
            }
        }
    }

    /**
     * 刷新卖出盈利
     */
    public void refreshSellProfit() {
        // The sell take-profit bound lies stops_level divided by multiply below the ask; the
        // estimate uses open minus price with the sell-side conversion rates.
        maxSellProfit = trade.getAsk() - trade.getStops_level() / trade.getMultiply();
        if (profitPrice > 0) {
            if (trade.getProfit_calc_currency().equals("USD")) {
                sellProfitAmount = (trade.getOpen_price() - profitPrice) * trade.getContract_size() * volume;
            } else if (trade.getProfit_calc_currency().startsWith("USD")) {
                sellProfitAmount = (trade.getOpen_price() - profitPrice) * trade.getContract_size() * volume / trade.getProfit_bid
                        ();
            } else if (trade.getProfit_calc_currency().endsWith("USD")) {
                sellProfitAmount = (trade.getOpen_price() - profitPrice) * trade.getContract_size() * volume * trade.getProfit_ask
                        ();
            }
        }
        if (profitPrice == 0) {
            profitPriceHint.setText("价格 ≤ $" + AppUtils.formatDecimal(trade.getDigits(), maxSellProfit) + " | 预计盈利: +$--");
        } else {
            if (sellProfitAmount > 0) {
                profitPriceHint.setText("价格 ≤ $" + AppUtils.formatDecimal(trade.getDigits(), maxSellProfit) + " | 预计盈利: +$" +
                        AppUtils.formatDecimal(2, Math.abs(sellProfitAmount)));
            } else {
                profitPriceHint.setText("价格 ≤ $" + AppUtils.formatDecimal(trade.getDigits(), maxSellProfit) + " | 预计盈利: -$" +
                        AppUtils.formatDecimal(2, Math.abs(sellProfitAmount)));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                // Confirm needs at least one of the two fields to hold text; the other may stay
                // empty, and its price is then sent formatted from 0.
                if (TextUtils.isEmpty(lossEditText.getText().toString()) && TextUtils.isEmpty(profitEditText.getText().toString
                        ())) {
                    showToast("止盈止损不能为空");
                    return;
                }
                // The dialog shows 未设置 for a price of 0, while the request in onConfirm still
                // sends the number formatted from 0.
                String sloss = lossPrice == 0 ? "未设置" : AppUtils.formatDecimal(trade.getDigits(),lossPrice);
                String stp = profitPrice == 0 ? "未设置" : AppUtils.formatDecimal(trade.getDigits(),profitPrice);
                DialogManager.getInstance().showChangeTpSlDialog(this, sloss, stp,
                        new DialogManager.DialogCallback() {
                            @Override
                            public void onConfirm(Object o) {
                                // Runs only if the user confirms the dialog; lossPrice and
                                // profitPrice are read at that moment, not when the dialog opened.
                                presenter.updateTrade(String.valueOf(trade.getTicket()), AppUtils.formatDecimal(trade.getDigits(), lossPrice), AppUtils.formatDecimal(trade.getDigits(), profitPrice));
                            }

                            @Override
                            public void onCancel(Object o) {

                            }
                        });
                break;
            case R.id.view_top_left:
                // The back icon closes the screen without sending anything.
                finish();
                break;
        }
    }

    @Override
    protected BasePresenter2 getPresenter() {
        // Created on the first call and reused, so later calls return the same instance that
        // onConfirm uses.
        if (presenter == null) {
            presenter = new GeneralPresenter(this);
        }
        return presenter;
    }


    @Override
    public void onSubmitResult(GeneralResultP result) {
        // The result object is not inspected; reaching this callback shows the success toast and
        // closes the screen.
        showToast("修改成功");
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A button still held when the screen closes stops repeating.
        stopRepeat();
        // Pairs with the register call in onCreateContent; without it, EventBus keeps holding the
        // finished activity as a subscriber.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Adds nothing to Handler and is used only for post from onEvent; because it is created in
     * onCreateContent, it runs those runnables on the main thread, and because it is static it
     * holds no reference to the activity.
     */
    static class MessageHandler extends Handler {

        public MessageHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
