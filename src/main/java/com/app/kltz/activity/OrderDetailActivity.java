/*
 * Shows one trade order, passed in as the activity parameter, with its details, a live floating
 * profit and a K-line chart of its symbol. onCreateContent binds views, picks the pending or
 * non-pending layout from the order's cmd, registers with EventBus and asks the presenter for
 * chart history. onResume starts the quote service for the order symbol and its profit currency,
 * then reloads the order, which comes back through showTrade. Quote events are posted to the main
 * thread, where they update the last candle, recompute profit and cache profit-currency prices on
 * the order. Chart pages come back through showRecordsP, and clicks route through onClick.
 */
package com.app.kltz.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.dialog.DialogManager;
import com.app.presenter.BasePresenter2;
import com.app.kltz.R;
import com.app.trade.adapter.KlineTimeAdapter;
import com.app.kltz.view.TradeView;
import com.app.kltz.presenter.OrderDetailPresenter;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.RecordsListP;
import com.app.model.protocol.bean.TradeB;
import com.app.protocol.AppUtils;
import com.app.protocol.DateUtil;
import com.app.socket.QuoteRequestEvent;
import com.wordplat.ikvstockchart.InteractiveKLineLayout;
import com.wordplat.ikvstockchart.SimpleKLineHandler;
import com.wordplat.ikvstockchart.entry.Entry;
import com.wordplat.ikvstockchart.render.KLineRender;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the TradeView for OrderDetailPresenter: the presenter's results come back through
 * showRecordsP, showTrade, onTradeClosed, onPendingTradeDeleted and requestDataFinish.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, TradeView {

    /**
     * Set from the activity parameter in onCreateContent and replaced by the server copy in
     * showTrade. onEvent writes profit_ask and profit_bid into whichever object is current, and
     * updateProfitDisplay reads them back.
     */
    private TradeB trade;

    private LinearLayout pendingOrdersLayout;//挂单 layout
    private LinearLayout priceLayout;//“现在价格”（浮动盈亏、订单金额） layout
    private LinearLayout notOrderLayout;//非挂单 layout
    private LinearLayout closePositionLayout;// 结算 Layout
    private LinearLayout deleteOrderLayout;// 删除订单

    private TextView orderNumber;//订单号
    private TextView nowPrice;// 现在价格
    private TextView openPrice;//开仓价格
    private TextView tradesNumber;//交易数量
    private TextView orderPrice;// 订单金额
    private TextView stopLossPrice;// 预能止损价格
    private TextView detailPrice;//浮动盈亏
    private TextView openingTime;//开仓时间
    private TextView deadline;// 挂单期限
    private TextView currentPriceLabel;
    private TextView orderPriceLabel;

    private LinearLayout deadlineLayout;// 期限时间Layout
    private LinearLayout takeProfitLayout; // 调整盈利

    // 平仓弹出框开始
    private LinearLayout closeDialogLayout;

    TextView takePositionTicket;
    TextView takePositionOpenPrice;
    TextView takePositionNowPrice;
    TextView takePositionFloat;
    TextView takePositionCancel;
    TextView takePositionUnwind;
    // 平仓弹出框结束

    private TextView takeProfitPrice; // 预设止盈价格
    /**
     * True from a time-grid tap until the next showRecordsP. While it is true, quote ticks for the
     * order symbol neither touch the chart nor recompute profit, and the next history page
     * replaces the chart entries instead of being prepended.
     */
    private boolean timeSelected = false;
    /**
     * Index into both requestTimes and showTimes. The default of 4 needs at least five entries in
     * each array.
     */
    private int selectedTimeIndex = 4;

    //Presenter层
    private OrderDetailPresenter presenter;
    /**
     * Interval values sent to the presenter for history. The value at selectedTimeIndex is also
     * multiplied by 60 before being handed to updateEntries for live candles.
     */
    private int[] requestTimes;
    private String[] showTimes;
    /**
     * Created in onCreateContent, so it posts to the main thread's looper. onEvent does nothing
     * while this is still null.
     */
    private UiHandler handler;

    private KlineTimeAdapter timeAdapter;
    private TextView maText;//MA线
    private RadioButton rsiButton;
    private RadioButton kdjButton;
    private TextView volumeText;
    private RadioGroup buttonGroup;
    private RadioButton macdButton;
    private RadioButton bollButton;
    private TextView stockIndexText;
    private GridView timeGrid;//展示时间选择栏
    private ImageView leftLoadingImage;
    private ImageView rightLoadingImage;
    private InteractiveKLineLayout kLineLayout;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_detail);
        super.onCreateContent(savedInstanceState);
        // The parameter must be a TradeB. The next steps call trade.getCmd(), so a null parameter
        // fails here.
        trade = (TradeB) getParam();
        maText = (TextView) findViewById(R.id.MA_Text);
        kdjButton = (RadioButton) findViewById(R.id.KDJ_But);
        rsiButton = (RadioButton) findViewById(R.id.RSI_But);
        macdButton = (RadioButton) findViewById(R.id.MACD_But);
        bollButton = (RadioButton) findViewById(R.id.BOLL_But);
        buttonGroup = (RadioGroup) findViewById(R.id.But_Group);
        volumeText = (TextView) findViewById(R.id.Volume_Text);
        timeGrid = (GridView) findViewById(R.id.gdv_select_time);
        stockIndexText = (TextView) findViewById(R.id.StockIndex_Text);
        leftLoadingImage = (ImageView) findViewById(R.id.Left_Loading_Image);
        kLineLayout = (InteractiveKLineLayout) findViewById(R.id.kLineLayout);
        rightLoadingImage = (ImageView) findViewById(R.id.Right_Loading_Image);
        // All four init methods must run before updateModeView, because it writes to label, price
        // and take-position views that these methods look up.
        initOrderViews();
        initPriceViews();
        initActionViews();
        initTakePositionViews();

        // A cmd of 0 or 1 gets the non-pending layout with floating profit. Any other cmd,
        // including the pending types 2 to 5, gets the pending layout.
        if (trade.getCmd() == 0) {
            //买入
            updateModeView(false);
        } else if (trade.getCmd() == 1) {
            //卖出
            updateModeView(false);
        } else {
            updateModeView(true);
        }


        //初始化
        Resources res = getResources();

        // Both arrays are indexed by the same grid position, so they must have the same length and
        // order.
        requestTimes = res.getIntArray(R.array.kline_request_time);//请求数据所需参数在kline_request_time声明。
        showTimes = res.getStringArray(R.array.kline_show_time);//展示时间所需参数在kline_show_time声明。
        handler = new UiHandler();
        // The handler is created first so that the first delivered event can be posted.
        // Registration is undone in onDestroy.
        EventBus.getDefault().register(this);

        timeAdapter = new KlineTimeAdapter(OrderDetailActivity.this, showTimes);
        timeGrid.setAdapter(timeAdapter);
        setupKLineHandler();
        // The first load runs with timeSelected false, so its page is prepended into the empty
        // chart by showRecordsP.
        presenter.reloadQuoteHistory(trade.getOrigin_symbol(), requestTimes[selectedTimeIndex]);
        // The progress dialog stays until requestDataFinish hides it.
        showProcess("", R.layout.process_dialog_ios, true);
    }

    private void initOrderViews() {
        pendingOrdersLayout = (LinearLayout) findViewById(R.id.layout_detail_pending_orders);//挂单布局以下内容
        deleteOrderLayout = (LinearLayout) findViewById(R.id.layout_delete_order);//挂单布局以下内容
        deadlineLayout = (LinearLayout) findViewById(R.id.layout_deadline);//挂单布局以下内容
        deadline = (TextView) findViewById(R.id.tv_deadline);
    }

    private void initTakePositionViews() {
        //平仓弹出框开始
        closeDialogLayout = (LinearLayout) findViewById(R.id.linear_dialog_close);
        takePositionTicket = (TextView) findViewById(R.id.tv_takeposition_info_ticket);
        takePositionOpenPrice = (TextView) findViewById(R.id.tv_takeposition_info_openprice);
        takePositionNowPrice = (TextView) findViewById(R.id.tv_takeposition_info_nowprice);
        takePositionFloat = (TextView) findViewById(R.id.tv_takeposition_info_float);
        takePositionCancel = (TextView) findViewById(R.id.tv_takeposition_info_cancel);
        takePositionUnwind = (TextView) findViewById(R.id.tv_takeposition_info_unwind);
        //平仓弹出框结束
    }

    private void initPriceViews() {
        currentPriceLabel = (TextView) findViewById(R.id.tv_current_price);// 现在价格//浮动盈亏
        detailPrice = (TextView) findViewById(R.id.tv_detail_price); //浮动盈亏
        orderNumber = (TextView) findViewById(R.id.tv_order_number); //订单号
        tradesNumber = (TextView) findViewById(R.id.tv_trades_number); //交易数量
        orderPriceLabel = (TextView) findViewById(R.id.tv_order_price_txt); //订单价格(动态)
        orderPrice = (TextView) findViewById(R.id.tv_order_price); //订单金额
        stopLossPrice = (TextView) findViewById(R.id.tv_stop_loss_price);
        takeProfitPrice = (TextView) findViewById(R.id.tv_take_profit_price);
        openingTime = (TextView) findViewById(R.id.tv_opening_time);

    }

    private void initActionViews() {
        // 操作按钮
        closePositionLayout = (LinearLayout) findViewById(R.id.layout_close_position);// 结算
        takeProfitLayout = (LinearLayout) findViewById(R.id.layout_take_profit);// 止盈布局
        notOrderLayout = (LinearLayout) findViewById(R.id.layout_not_order);
        priceLayout = (LinearLayout) findViewById(R.id.layout_price);

        nowPrice = (TextView) findViewById(R.id.tv_now_price); //现在价格
        openPrice = (TextView) findViewById(R.id.tv_open_price); // 开仓价格

    }

    /**
     * In pending mode only the labels and visibility change. Otherwise the floating profit comes
     * from the order's stored cys value, and the same text and color go to detailPrice and to the
     * close overlay's takePositionFloat.
     */
    public void updateModeView(boolean isPendingMode) {
        if (isPendingMode) {
            //挂单
            currentPriceLabel.setText("现在价格");
            orderPriceLabel.setText("挂单价格");

            priceLayout.setVisibility(View.GONE);
            notOrderLayout.setVisibility(View.GONE);

            deadlineLayout.setVisibility(View.VISIBLE);
            deleteOrderLayout.setVisibility(View.VISIBLE);
            pendingOrdersLayout.setVisibility(View.VISIBLE);
        } else {
            //非挂单
            currentPriceLabel.setText("浮动盈亏");
            orderPriceLabel.setText("交易金额");

            deadlineLayout.setVisibility(View.GONE);
            priceLayout.setVisibility(View.VISIBLE);

            notOrderLayout.setVisibility(View.VISIBLE);
            deleteOrderLayout.setVisibility(View.GONE);
            pendingOrdersLayout.setVisibility(View.GONE);
            if (trade != null) {
                //浮动盈亏
                if (trade.getCys() > 0.0000001) {
                    detailPrice.setText("$" + AppUtils.formatDecimal(2, trade.getCys()));
                    detailPrice.setTextColor(Color.parseColor("#FF0000"));

                    takePositionFloat.setText("$" + AppUtils.formatDecimal(2, trade.getCys()));
                    takePositionFloat.setTextColor(Color.parseColor("#FF0000"));

                } else if (trade.getCys() == 0) {
                    detailPrice.setText("$0.00");
                    detailPrice.setTextColor(Color.parseColor("#FF0000"));

                    takePositionFloat.setText("$0.00");
                    takePositionFloat.setTextColor(Color.parseColor("#FF0000"));

                } else {
                    detailPrice.setText("-$" + AppUtils.formatDecimal(2, Math.abs(trade.getCys())));
                    detailPrice.setTextColor(Color.parseColor("#00C73B"));

                    takePositionFloat.setText("-$" + AppUtils.formatDecimal(2, Math.abs(trade.getCys())));
                    takePositionFloat.setTextColor(Color.parseColor("#00C73B"));

                }
            }
        }
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        /**
         * 订单类型：0、2、4 为买入；1、3、5 为卖出
         */
        if (trade.getCmd() == 0 || trade.getCmd() == 2 || trade.getCmd() == 4) {
            setTitle("买入" + trade.getSymbol_cn() + "(" + trade.getSymbol() + ")");
        } else if (trade.getCmd() == 1 || trade.getCmd() == 3 || trade.getCmd() == 5) {
            setTitle("卖出" + trade.getSymbol_cn() + "(" + trade.getSymbol() + ")");
        }

        setTitleTextSize(18, true);
        setLeftPic(R.mipmap.icon_back, this);
        takeProfitLayout.setOnClickListener(this);
        deleteOrderLayout.setOnClickListener(this);
        closePositionLayout.setOnClickListener(this);
        takePositionCancel.setOnClickListener(this);
        takePositionUnwind.setOnClickListener(this);
        stopLossPrice.setOnClickListener(this);
        takeProfitPrice.setOnClickListener(this);
        // The flag and index are set before the reload, so the page that comes back in
        // showRecordsP replaces the chart instead of being prepended.
        timeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                timeSelected = true;
                selectedTimeIndex = position;
                timeAdapter.setSelectedIndex(position);
                presenter.reloadQuoteHistory(trade.getOrigin_symbol(), requestTimes[position]);
            }
        });

    }

    /**
     * 初始化K线图回调
     */
    private void setupKLineHandler() {
        // Only left (older) refreshes load data. No right-side loading is wired.
        kLineLayout.getKLineView().setEnableRightRefresh(false);
        kLineLayout.setKLineHandler(new SimpleKLineHandler() {
            @Override
            public void onCancelHighlight() {

            }

            @Override
            public void onLeftRefresh() {
                // Loads an older page for the current interval. timeSelected is false here, so
                // showRecordsP prepends the result.
                presenter.loadQuoteHistory(trade.getOrigin_symbol(),
                        requestTimes[selectedTimeIndex]);
            }

            @Override
            public void onRightRefresh() {

            }

            @Override
            public void onHighlight(Entry entry, int index, float x, float y) {

            }

            @Override
            public void onSingleTap(MotionEvent e1, float distanceX, float distanceY) {
            }

            // The offsets are forwarded to the render only when its K-line rect contains them.
            @Override
            public void onDoubleTap(MotionEvent e, float offsetX, float offsetY) {
                // The cast assumes the chart's render is a KLineRender.
                KLineRender render = (KLineRender) kLineLayout.getKLineView().getRender();
                if (render.getKLineRect().contains(offsetX, offsetY)) {
                    render.zoomIn(offsetX, offsetY);
                }
            }
        });
    }


    /**
     * Subscribed with EventBus's default posting mode, so this runs on whatever thread posted the
     * event. The work is therefore re-posted to the main-thread handler before any view is
     * touched.
     */
    @Subscribe
    public void onEvent(final QuoteRequestEvent event) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (event != null && event.getQuoteList() != null) {
                        int size = event.getQuoteList().size();
                        for (int i = 0; i < size; i++) {
                            // Only quotes for the order's own symbol drive the chart and profit,
                            // and only when no interval switch is waiting for its page.
                            if (event.getQuoteList().get(i).getSymbol_en().equals(trade.getOrigin_symbol()) && !timeSelected) {
                                if (kLineLayout.getKLineView().getRender().getEntrySet() != null) {
                                    // The tick's bid and ctm are merged into the entries, with the
                                    // interval times 60. For example, a requestTimes value of 5 is
                                    // passed as 300.
                                    kLineLayout.getKLineView().getRender().getEntrySet().updateEntries(event.getQuoteList().get(i).getBid(), event.getQuoteList().get(i).getCtm(), requestTimes[selectedTimeIndex] * 60);
                                }
                                if (kLineLayout.getKLineView().getRender().getEntrySet() != null) {
                                    kLineLayout.getKLineView().notifyDataSetChanged();
                                }
                                float nowBid = event.getQuoteList().get(i).getBid();
                                float nowAsk = event.getQuoteList().get(i).getAsk();
                                // The arguments go in (ask, bid) order, matching
                                // updateProfitDisplay's parameters.
                                updateProfitDisplay(nowAsk, nowBid);
                            }
                            // This runs even while timeSelected is true, so the conversion prices
                            // stay current. When the order symbol is its own profit currency, one
                            // quote feeds both branches.
                            if (trade != null && event.getQuoteList().get(i).getSymbol_en().equals(trade.getProfit_calc_currency())) {

                                trade.setProfit_ask(event.getQuoteList().get(i).getAsk());
                                trade.setProfit_bid(event.getQuoteList().get(i).getBid());
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public BasePresenter2 getPresenter() {
        // Created lazily on first request and reused afterwards.
        if (presenter == null) {
            presenter = new OrderDetailPresenter(this);
        }
        return presenter;
    }

    /**
     * A non-empty page either replaces all chart entries, after an interval switch, or is
     * prepended as older history. An empty page only shows the "no more data" toast. In both cases
     * the chart is redrawn, and refreshComplete(...) is told whether any records came.
     */
    @Override
    public void showRecordsP(RecordsListP records) {
        if (records.getData().getRecords().size() > 0) {
            // timeSelected marks a page that answers an interval switch.
            if (timeSelected) {
                //切换时间刷新数据，重置
                if (kLineLayout.getKLineView().getRender().getEntrySet() != null) {
                    kLineLayout.getKLineView().getRender().getEntrySet().clearAndSetEntries(records.getData().getRecords());
                }
            } else {
                if (kLineLayout.getKLineView().getRender().getEntrySet() != null) {
                    kLineLayout.getKLineView().getRender().getEntrySet().insertFirst(records.getData().getRecords());
                }
            }
            // The first record's time is parsed as a long and handed to the presenter. A
            // non-numeric time throws NumberFormatException here.
            presenter.setTimestamp(Long.parseLong(records.getData().getRecords().get(0).getTime()));

        } else {
            //没有更多数据了
            showToast(getString(R.string.kline_no_more_data));
        }
        // Cleared whether or not records came, so quote ticks resume updating the chart after any
        // page.
        timeSelected = false;
        kLineLayout.getKLineView().notifyDataSetChanged();
        // Price precision on the chart follows the current order's digits.
        kLineLayout.getKLineView().getRender().getEntrySet().setDigits(trade.getDigits());
        kLineLayout.getKLineView().refreshComplete(records.getData().getRecords().size() > 0);


    }

    public void startQuoteService() {
        // Publishes the order symbol and its profit currency, so quotes arrive for both the chart
        // and the conversion price used in profit.
        BaseRuntimeData.getInstance().setSymbols(new String[]{trade.getOrigin_symbol(), trade.getProfit_calc_currency()});
        // The service class comes from the app config, and the intent is built and started on the
        // activity that BaseRuntimeData holds as current.
        Intent socketIntent = new Intent(BaseRuntimeData.getInstance().getCurrentActivity(), RuntimeData.getInstance().getAppConfig().service);

        socketIntent.putExtra("type", false);
        BaseRuntimeData.getInstance().getCurrentActivity().startService(socketIntent);
    }

    /**
     * Replaces the cached order with the server copy, and later profit calculations read from it.
     * Prices are formatted with the order's own digits. A stop loss or take profit of 0 or less
     * shows "未设置" in red, a set one its price in the layout's #333333.
     */
    @Override
    public void showTrade(TradeB tradeInfo) {
        this.trade = tradeInfo;
        orderNumber.setText("订单号    " + tradeInfo.getTicket());
        openPrice.setText(AppUtils.formatDecimal(trade.getDigits(), tradeInfo.getOpen_price()));
        tradesNumber.setText(String.valueOf(tradeInfo.getVolume()));
        openingTime.setText(DateUtil.formatUnixTime(tradeInfo.getOpen_time()));
        if (tradeInfo.getSl() > 0) {
            stopLossPrice.setText(AppUtils.formatDecimal(trade.getDigits(), tradeInfo.getSl()));
            stopLossPrice.setTextColor(Color.parseColor("#333333"));
        } else {
            stopLossPrice.setText("未设置");
            stopLossPrice.setTextColor(Color.parseColor("#FF0000"));
        }
        if (tradeInfo.getTp() > 0) {
            takeProfitPrice.setText(AppUtils.formatDecimal(trade.getDigits(), tradeInfo.getTp()));
            takeProfitPrice.setTextColor(Color.parseColor("#333333"));
        } else {
            takeProfitPrice.setText("未设置");
            takeProfitPrice.setTextColor(Color.parseColor("#FF0000"));
        }
        // A cmd of 0 or 1 is a market order. Its amount shows the margin with a "$" prefix, and
        // with is_open 0 the close and take-profit buttons get the gray background.
        if (tradeInfo.getCmd() == 0 || tradeInfo.getCmd() == 1) {
            orderPrice.setText("$" + tradeInfo.getMargin());
            //市价单
            if (tradeInfo.getIs_open() == 0) {

                closePositionLayout.setBackgroundResource(R.mipmap.img_order_detail_bg_gray);
                takeProfitLayout.setBackgroundResource(R.mipmap.img_order_detail_bg_gray);
            } else {
                closePositionLayout.setBackgroundResource(R.mipmap.img_order_detail_bg);
                takeProfitLayout.setBackgroundResource(R.mipmap.img_order_detail_bg);
            }
        } else {
            // For pending orders the price field shows the open price, and an expiration of 0
            // shows "未设置".
            orderPrice.setText(AppUtils.formatDecimal(trade.getDigits(), tradeInfo.getOpen_price()));

            if (tradeInfo.getExpiration() == 0) {
                deadline.setText("未设置");
            } else {
                deadline.setText(DateUtil.formatUnixTime(tradeInfo.getExpiration()));
            }
            // Only the delete button reflects the market-open state for pending orders.
            if (tradeInfo.getIs_open() == 0) {
                deleteOrderLayout.setBackgroundResource(R.mipmap.img_kline_submit_gray);

            } else {
                deleteOrderLayout.setBackgroundResource(R.mipmap.img_kline_submit);
            }
        }
    }

    @Override
    public void onTradeClosed() {
        // Raises the trade-refresh flag in the shared runtime data before the page finishes.
        BaseRuntimeData.getInstance().setRefrehTrade(true);
        showToast("交易成功！");
        finish();
    }

    @Override
    public void onPendingTradeDeleted() {
        // Same flag as after a close, set before finishing.
        BaseRuntimeData.getInstance().setRefrehTrade(true);
        showToast("删除成功！");
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_top_left:
                finish();
                break;
            case R.id.layout_close_position: {
                // With is_open 0, a market-closed dialog shows the trade session info instead of
                // the close overlay. Otherwise the overlay opens and is filled with the ticket and
                // the raw open price.
                if (trade.getIs_open() == 0) {
                    DialogManager.getInstance().showRoomOutDialog(this, "闭市中", trade.getInfo_trade_session(), null, "确定", null);
                } else {
                    closeDialogLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(String.valueOf(trade.getTicket()))) {
                        takePositionTicket.setText(String.valueOf(trade.getTicket()));
                    }
                    if (trade != null && !TextUtils.isEmpty(String.valueOf(trade.getOpen_price()))) {
                        takePositionOpenPrice.setText(String.valueOf(trade.getOpen_price()));
                    }
                }
            }
            break;
            // The cancel request is sent only while the market is open. Success arrives in
            // onPendingTradeDeleted.
            case R.id.layout_delete_order:
                if (trade.getIs_open() == 0) {
                    DialogManager.getInstance().showRoomOutDialog(this, "闭市中", trade.getInfo_trade_session(), null, "确定", null);
                    break;
                }
                presenter.cancelTrade(String.valueOf(trade.getTicket()));
                break;
            // The take-profit button and both price fields share one path: the market-closed
            // dialog, or ChangeProfitOrLossActivity opened with the current order.
            case R.id.layout_take_profit:
            case R.id.tv_stop_loss_price:
            case R.id.tv_take_profit_price:
                if (trade.getIs_open() == 0) {
                    DialogManager.getInstance().showRoomOutDialog(this, "闭市中", trade.getInfo_trade_session(), null, "确定", null);
                    break;
                }
                goTo(ChangeProfitOrLossActivity.class, trade);
                break;
            // Hides the overlay without sending any request.
            case R.id.tv_takeposition_info_cancel:
                closeDialogLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_takeposition_info_unwind:
                // The is_open check happened when the overlay was opened. Success arrives in
                // onTradeClosed.
                presenter.closeTrade(String.valueOf(trade.getTicket()));
                break;
            default:
                break;
        }
    }

    /**
     * Called with the live ask and bid of the order symbol. Market orders (cmd 0 or 1) get a
     * recomputed profit, while pending orders just show a quote price in detailPrice.
     */
    private void updateProfitDisplay(float ask, float bid) {

        if (trade != null) {
            // The current price shows bid for cmd 0 and ask for every other cmd, including the
            // pending types.
            if (trade.getCmd() == 0) {
                nowPrice.setText(AppUtils.formatDecimal(trade.getDigits(), bid));
            } else {
                nowPrice.setText(AppUtils.formatDecimal(trade.getDigits(), ask));
            }

            // cmd为0时为买入，取bid；为1时是卖出，取ask。
            if (trade.getCmd() == 0 || trade.getCmd() == 1) {
                if (trade.getCmd() == 0) {//买入
                    takePositionNowPrice.setText(AppUtils.formatDecimal(trade.getDigits(), bid));
                } else {//卖出
                    takePositionNowPrice.setText(AppUtils.formatDecimal(trade.getDigits(), ask));

                }
                // Raw profit is volume times contract size times the price move: bid minus open
                // for a buy, open minus ask for a sell. For example, a buy with volume 0.1,
                // contract 100000, open 1.1000 and bid 1.1050 gives 0.1 * (100000 * 0.005) = 50.
                float profit = 0;
                // 盈亏 = 交易量 * (交易商品标准合约 (现价 - 交易价)) + (掉期+手续费) 某种货币
                float t = trade.getVolume();
                float s = trade.getContract_size();
                float o = trade.getOpen_price(); //开仓价格
                if (trade.getCmd() == 0) { //买
                    float c = bid;// 现价 =bid
                    profit = t * (s * (c - o));
                    // "USD" exactly is tested first, so it never reaches the startsWith branch. A
                    // currency that neither equals, starts with nor ends with "USD" keeps the raw
                    // profit, with no swaps or commission added.
                    if (trade.getProfit_calc_currency().equals("USD")) {//对USD的计算盈亏
                        profit = profit + Float.valueOf(trade.getSwaps()) + Float.valueOf(trade.getCommission());
                    } else if (trade.getProfit_calc_currency().startsWith("USD")) {
                        // A profit currency such as USDJPY divides by its cached bid, so 5000 at
                        // 100 becomes 50 before swaps and commission. A bid still 0, meaning no
                        // conversion quote yet, gives a profit of 0 instead of dividing.
                        if (trade.getProfit_bid() != 0) {
                            profit = (profit / trade.getProfit_bid()) + Float.valueOf(trade.getSwaps()) + Float.valueOf(trade.getCommission());
                        } else {
                            profit = 0;
                        }

                    } else if (trade.getProfit_calc_currency().endsWith("USD")) {
                        // A profit currency ending in USD multiplies by its cached bid instead.
                        if (trade.getProfit_bid() != 0) {
                            profit = (profit * trade.getProfit_bid()) + Float.valueOf(trade.getSwaps()) + Float.valueOf(trade.getCommission());
                        } else {
                            profit = 0;
                        }
                    }

                } else { //卖
                    float c = ask;// 现价 =ask
                    // Sells use ask both for the price move and for the conversion, mirroring the
                    // buy branch.
                    profit = t * (s * (o - c));

                    if (trade.getProfit_calc_currency().equals("USD")) {//对USD的计算盈亏
                        profit = profit + Float.valueOf(trade.getSwaps()) + Float.valueOf(trade.getCommission());
                    } else if (trade.getProfit_calc_currency().startsWith("USD")) {
                        if (trade.getProfit_ask() != 0) {
                            profit = (profit / trade.getProfit_ask()) + Float.valueOf(trade.getSwaps()) + Float.valueOf(trade.getCommission());
                        } else {
                            profit = 0;
                        }

                    } else if (trade.getProfit_calc_currency().endsWith("USD")) {
                        if (trade.getProfit_ask() != 0) {
                            profit = (profit * trade.getProfit_ask()) + Float.valueOf(trade.getSwaps()) + Float.valueOf(trade.getCommission());
                        } else {
                            profit = 0;
                        }
                    }
                }
                // 最终盈亏
                if (profit > 0.0000001) {
                    detailPrice.setText("$" + AppUtils.formatDecimal(2, profit));
                    detailPrice.setTextColor(Color.parseColor("#FF0000"));

                    takePositionFloat.setText("$" + AppUtils.formatDecimal(2, profit));
                    takePositionFloat.setTextColor(Color.parseColor("#FF0000"));

                } else if (profit == 0) {
                    detailPrice.setText("$0.00");
                    detailPrice.setTextColor(Color.parseColor("#FF0000"));

                    takePositionFloat.setText("$0.00");
                    takePositionFloat.setTextColor(Color.parseColor("#FF0000"));
                } else {
                    detailPrice.setText("-$" + AppUtils.formatDecimal(2, Math.abs(profit)));
                    detailPrice.setTextColor(Color.parseColor("#00C73B"));

                    takePositionFloat.setText("-$" + AppUtils.formatDecimal(2, Math.abs(profit)));
                    takePositionFloat.setTextColor(Color.parseColor("#00C73B"));
                }

            } else if (trade.getCmd() == 2 || trade.getCmd() == 4) {//买入挂单
                // For cmd 2 or 4 the field shows the live ask formatted with the order's digits,
                // not a profit.
                if (ask >= 0.0000001) {
                    detailPrice.setText("$" + AppUtils.formatDecimal(trade.getDigits(), ask));
                    detailPrice.setTextColor(Color.parseColor("#FF0000"));
                } else {
                    detailPrice.setText("-$" + AppUtils.formatDecimal(trade.getDigits(), Math.abs(ask)));
                    detailPrice.setTextColor(Color.parseColor("#00C73B"));
                }
            } else {
                // Every other pending cmd shows the live bid the same way.
                if (bid >= 0.0000001) {
                    detailPrice.setText("$" + AppUtils.formatDecimal(trade.getDigits(), bid));
                    detailPrice.setTextColor(Color.parseColor("#FF0000"));
                } else {
                    detailPrice.setText("-$" + AppUtils.formatDecimal(trade.getDigits(), Math.abs(bid)));
                    detailPrice.setTextColor(Color.parseColor("#00C73B"));
                }
            }
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the subscription is restored and the order is fetched again and
        // shown through showTrade, including after returning from ChangeProfitOrLossActivity.
        startQuoteService();
        presenter.loadTradeInfo(String.valueOf(trade.getTicket()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreateContent.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Hides the progress dialog opened at the end of onCreateContent.
        hideProgress();
    }

    /**
     * Used only to post Runnables to the main thread, since handleMessage adds nothing. Being a
     * static nested class, it holds no reference to the activity.
     */
    static class UiHandler extends Handler {

        public UiHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }

    }
}
