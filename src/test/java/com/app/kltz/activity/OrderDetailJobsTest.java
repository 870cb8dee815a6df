/*
 * Tests OrderDetailActivity against orders placed at the server: a position's info, chart paging
 * and live profit ending in a close, a pending order's deletion, and profit conversion with a
 * closed market. openFirstRow taps a row of the trading tab and passes the started intent to
 * detail, which builds the screen and waits until the order number ends in the param's ticket.
 * Helpers for orders, quotes, text, toasts and the trading tab come from TradingJobsTest, and
 * finishAll runs after each test.
 */
package com.app.kltz.activity;

import static com.app.kltz.fragment.TradingJobsTest.list;
import static com.app.kltz.fragment.TradingJobsTest.order;
import static com.app.kltz.fragment.TradingJobsTest.quote;
import static com.app.kltz.fragment.TradingJobsTest.text;
import static com.app.kltz.fragment.TradingJobsTest.toast;
import static com.app.kltz.fragment.TradingJobsTest.tradingTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.app.kltz.Jobs;
import com.app.kltz.R;
import com.app.kltz.fragment.TradingJobsTest;
import com.app.model.protocol.bean.TradeB;
import com.app.protocol.AppUtils;
import com.wordplat.ikvstockchart.InteractiveKLineLayout;
import com.wordplat.ikvstockchart.entry.Entry;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * OrderDetailActivity opened from a row of the trading tab: the order's info, chart and live P/L,
 * closing a position and deleting a pending order at the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailJobsTest {

    /** Taps the first order row of the trading tab and builds the detail screen it starts, with trade_info landed. */
    static ActivityController<OrderDetailActivity> openFirstRow(MainActivity main) throws Exception {
        ListView list = list(main);
        Jobs.idleUntil(() -> list.getAdapter().getCount() > 3);
        list.performItemClick(TradingJobsTest.row(list, 2), 2, 2);
        return detail(shadowOf(main).getNextStartedActivity());
    }

    /**
     * The param must be a TradeB, since the wait compares the order number view with its ticket.
     */
    static ActivityController<OrderDetailActivity> detail(Intent intent) throws Exception {
        ActivityController<OrderDetailActivity> controller = TradingJobsTest.open(OrderDetailActivity.class, intent);
        final OrderDetailActivity detail = controller.get();
        Jobs.idleUntil(() -> text(detail, R.id.tv_order_number).endsWith(String.valueOf(((TradeB) detail.getParam()).getTicket())));
        return controller;
    }

    @After
    public void tearDown() {
        TradingJobsTest.finishAll();
    }

    @Test
    public void positionShowsInfoChartAndLiveProfitThenCloses() throws Exception {
        Jobs.signIn(true);
        TradeB trade = order("EURUSD.100", 1, 0.2f, 0);
        final OrderDetailActivity detail = openFirstRow(tradingTab()).get();
        assertEquals("未设置", text(detail, R.id.tv_stop_loss_price));
        assertEquals("$" + trade.getMargin(), text(detail, R.id.tv_order_price));
        final List<Entry> candles = ((InteractiveKLineLayout) detail.findViewById(R.id.kLineLayout)).getKLineView()
                .getRender().getEntrySet().getEntryList();
        // The chart first loads 100 candles; picking item 0 of the time grid reloads it with
        // candles 60000 ms apart.
        Jobs.idleUntil(() -> candles.size() == 100);
        ((GridView) detail.findViewById(R.id.gdv_select_time)).performItemClick(null, 0, 0);
        Jobs.idleUntil(() -> Long.parseLong(candles.get(1).getTime()) - Long.parseLong(candles.get(0).getTime()) == 60000);
        // a drag past the oldest candle asks for the ones before it
        View chart = ((InteractiveKLineLayout) detail.findViewById(R.id.kLineLayout)).getKLineView();
        // Presses at x 10, moves right in 50 px steps to twice the chart width and releases;
        // dragging past the oldest candle loads 100 more, giving 200.
        long now = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
        for (int x = 60; x <= 10 + chart.getWidth() * 2; x += 50) {
            chart.dispatchTouchEvent(MotionEvent.obtain(now, now + x, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 5000, MotionEvent.ACTION_UP, 10 + chart.getWidth() * 2, 100, 0));
        Jobs.idleUntil(() -> candles.size() == 200);

        // Bid 0.0022 and ask 0.002 below the open price: for this 0.2-lot order the expected
        // $40.00 equals 0.002 × 0.2 × 100000.
        quote("EURUSD", trade.getOpen_price() - 0.0022f, trade.getOpen_price() - 0.002f);
        assertEquals("$40.00", text(detail, R.id.tv_detail_price));

        // The close panel shows the ticket and the same float; unwinding closes at the server,
        // finishes the screen and toasts success.
        detail.findViewById(R.id.layout_close_position).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.linear_dialog_close).getVisibility());
        assertEquals(String.valueOf(trade.getTicket()), text(detail, R.id.tv_takeposition_info_ticket));
        assertEquals("$40.00", text(detail, R.id.tv_takeposition_info_float));
        detail.findViewById(R.id.tv_takeposition_info_unwind).performClick();
        Jobs.idleUntil(detail::isFinishing);
        assertEquals("交易成功！", toast());
    }

    @Test
    public void pendingOrderIsDeleted() throws Exception {
        Jobs.signIn(true);
        // Opens a position, then a pending order of type 4 priced 20 above the position's open
        // price; the pending list is reached through linear_trading_hangorder.
        TradeB open = order("XAUUSD.50", 0, 0.01f, 0);
        order("XAUUSD.50", 4, 0.01f, open.getOpen_price() + 20);
        ActivityController<MainActivity> main = tradingTab(Robolectric.buildActivity(MainActivity.class));
        main.get().findViewById(R.id.linear_trading_hangorder).performClick();
        TradingJobsTest.settle();
        final OrderDetailActivity detail = openFirstRow(main.get()).get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_delete_order).getVisibility());
        assertEquals("未设置", text(detail, R.id.tv_deadline));
        // The pending order's price is shown with 2 decimals.
        assertEquals(AppUtils.formatDecimal(2, open.getOpen_price() + 20), text(detail, R.id.tv_order_price));

        detail.findViewById(R.id.layout_delete_order).performClick();
        Jobs.idleUntil(detail::isFinishing);
        assertEquals("删除成功！", toast());
        // Pausing and resuming reloads the list, which has 3 rows once the deleted order is gone.
        main.pause().resume();
        Jobs.idleUntil(() -> list(main.get()).getAdapter().getCount() == 3);
    }

    @Test
    public void profitConvertsToUsdByProfitCurrencyAndClosedMarketStopsActions() throws Exception {
        Jobs.signIn(true);
        TradeB trade = order("USDJPY.100", 0, 0.1f, 0);
        OrderDetailActivity detail = detail(new Intent().putExtra("param", trade)).get();
        // A bid 0.3 above the open price, with the ask 0.015 higher.
        float bid = trade.getOpen_price() + 0.3f, ask = bid + 0.015f;
        // the profit currency is the symbol itself: the first tick brings the rate, the next one uses it
        quote("USDJPY", bid, ask);
        assertEquals("$0.00", text(detail, R.id.tv_detail_price));
        quote("USDJPY", bid, ask);
        // 0.1 lot × 100000 × (bid − open) gives the profit in the quote currency, divided by the
        // bid for dollars; e.g. bid 150 and a 0.3 gain give 3000 / 150 = $20.00.
        assertEquals("$" + AppUtils.formatDecimal(2, 0.1f * (100000 * (bid - trade.getOpen_price())) / bid),
                text(detail, R.id.tv_detail_price));

        // the market's state comes with the order; an unknown ticket keeps the one it was opened with
        trade.setTicket(1);
        trade.setIs_open(0);
        detail = TradingJobsTest.open(OrderDetailActivity.class, new Intent().putExtra("param", trade)).get();
        // Ticket 1 is unknown to the server, which toasts that the order does not exist; the
        // screen keeps is_open 0 from the param.
        Jobs.idleUntil(() -> toast() != null && toast().equals("订单不存在"));
        detail.findViewById(R.id.layout_close_position).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With the market closed, the close button shows a dialog titled with the closed-market
        // text instead of the close panel.
        assertEquals("闭市中", text(dialog.getWindow().getDecorView(), R.id.txt_title));
        assertEquals(View.GONE, detail.findViewById(R.id.linear_dialog_close).getVisibility());
        dialog.findViewById(R.id.txt_submit).performClick();
        detail.findViewById(R.id.layout_take_profit).performClick();
        // Take profit starts no screen while the market is closed.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
