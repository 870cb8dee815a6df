/*
 * Drives KLineActivity end to end under Robolectric. Each test signs in through Jobs, opens
 * MainActivity and taps a market row, then builds the symbol screen from the intent that tap
 * started, keeping its HotSymbols extra in symbol. Quotes reach the screen as QuoteRequestEvent
 * posts on the default EventBus followed by a main-looper idle. Results are checked in the
 * screen's views and dialogs, and against the server through AppController's all-trades call.
 * Every controller built goes into screens so the @After hook can destroy it. symbol only holds
 * data once openHotRow has run.
 */
package com.app.kltz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.WebViewActivity;
import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.kltz.Jobs;
import com.app.kltz.R;
import com.app.model.BaseRuntimeData;
import com.app.model.form.WebForm;
import com.app.model.protocol.AllTradesP;
import com.app.model.protocol.bean.HotSymbols;
import com.app.model.protocol.bean.MarginsB;
import com.app.model.protocol.bean.SymbolQuoteInfo;
import com.app.model.protocol.bean.TradeB;
import com.app.protocol.AppUtils;
import com.app.socket.QuoteRequestEvent;
import com.app.util.SPManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wordplat.ikvstockchart.InteractiveKLineLayout;
import com.wordplat.ikvstockchart.entry.Entry;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The symbol screen, reached from the market tab's second hot row (GBPUSD.100 on the stand-in, whose
 * quotes no other test streams): its live header and chart, the specification screen, and orders placed
 * from it that the stand-in then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class KLineJobsTest {

    /**
     * Every controller a test builds, in build order. closeScreens destroys them all. The lot-hold
     * test removes the last one early to check that destroying the screen stops a running hold.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * The HotSymbols extra taken from the intent that the latest openHotRow captured. Tests build
     * their expected names, prices and sessions from it, and one test edits it to ask for an
     * unknown symbol.
     */
    private HotSymbols symbol;

    @After
    public void closeScreens() throws Exception {
        // MainActivity is destroyed here too, so no activity from this test stays alive into the
        // next.
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
        // Clears the refresh-trade flag that a successful order raises, so each test starts with
        // it false.
        BaseRuntimeData.getInstance().setRefrehTrade(false);
        // the next test's first order tap must not count as a rapid second click of this one's
        Field lastClick = AppUtils.class.getDeclaredField("lastClickTime");
        // lastClickTime is static, so it is written with a null instance. setAccessible lets the
        // reflective write go through whatever access the field declares.
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }

    /** Signs in, opens the main screen and taps the market tab's second hot row. */
    private KLineActivity openHotRow(boolean openAccount) throws Exception {
        // Defaults to row 3, one past the first hot row.
        return openHotRow(openAccount, 3);
    }

    /** Signs in, opens the main screen and taps that row of the market tab (2 is the first hot symbol). */
    private KLineActivity openHotRow(boolean openAccount, int row) throws Exception {
        // The flag decides whether the user gets a trading account; openHotRow(false) is how the
        // account-gate test reaches that dialog.
        Jobs.signIn(openAccount);
        // Zeroing the uid lets the wait below tell when MainActivity has set the signed-in user
        // again, instead of seeing the value signIn left.
        BaseRuntimeData.getInstance().setUid(0);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        screens.add(main);
        final ListView list = ((PullToRefreshListView) main.get().findViewById(R.id.lv_market)).getRefreshableView();
        // More than three rows means rows 3 and 4 both exist for the two callers.
        Jobs.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3
                && BaseRuntimeData.getInstance().getUid() != 0);
        // A null view still reaches the list's item-click listener, which starts the symbol screen
        // with the row's HotSymbols under "param".
        list.performItemClick(null, row, 0);
        // Robolectric records started activities without launching them, so the intent is taken
        // from the shadow and replayed into a new controller by start.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        symbol = (HotSymbols) next.getSerializableExtra("param");
        return start(next);
    }

    private KLineActivity start(Intent intent) {
        // setup() drives the activity through create, start and resume, so its views and first
        // loads are under way when it is returned.
        ActivityController<KLineActivity> screen = Robolectric.buildActivity(KLineActivity.class, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /**
     * Reaches the candle list through the layout's KLineView and its render's entry set. Callers
     * call this again on every poll rather than keeping the list.
     */
    private static List<Entry> candles(KLineActivity screen) {
        return ((InteractiveKLineLayout) screen.findViewById(R.id.kLineLayout)).getKLineView().getRender()
                .getEntrySet().getEntryList();
    }

    private static String text(KLineActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * setText goes through the view, so any TextWatcher the screen attached fires as if the user
     * had typed.
     */
    private static void type(KLineActivity screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }

    /**
     * Posts a single quote whose mid is (bid + ask) / 2 and whose time is the millisecond string.
     * It then idles the main looper so subscribers running there are done before the caller
     * asserts. For example, bid 1.27 and ask 1.2702 give a mid of 1.2701.
     */
    private static void tick(String origin, float bid, float ask, long millis) {
        ArrayList<SymbolQuoteInfo> quotes = new ArrayList<>();
        quotes.add(new SymbolQuoteInfo("", origin, bid, ask, (bid + ask) / 2, String.valueOf(millis)));
        EventBus.getDefault().post(new QuoteRequestEvent(quotes));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Holds a ± button until the condition holds, as a finger would, then lets go. */
    private static void hold(View button, Callable<Boolean> until) throws Exception {
        // Both events share one timestamp. How long the hold lasts is set by idleUntil, which runs
        // the looper, and with it any repeat callbacks, until the condition holds.
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Jobs.idleUntil(until);
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        // The trailing idle drains whatever the release posts, so the caller reads the field after
        // the last step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Several different dialogs use the same title id, so the title text is what tells them apart.
     * The wait ends only when the latest dialog is showing and carries exactly this title.
     */
    private static Dialog dialogTitled(int id, String title) throws Exception {
        Jobs.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString().equals(title));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Any showing dialog that has tv_open_trade_title counts as an order result, whether it
     * reports a market or a pending order.
     */
    private static Dialog resultDialog() throws Exception {
        Jobs.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_open_trade_title) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The signed-in user's open and pending trades, as the stand-in lists them. */
    private static AllTradesP allTrades() throws Exception {
        // The one-element array lets the anonymous callback store the reply where this method can
        // read it once the callback has run.
        final AllTradesP[] reply = new AllTradesP[1];
        AppController.getInstance().getAllTrades(new DataCallback<AllTradesP>() {
            @Override
            public void dataCallback(AllTradesP obj) {
                reply[0] = obj;
            }
        });
        Jobs.idleUntil(() -> reply[0] != null);
        return reply[0];
    }

    @Test
    public void liveHeaderFollowsQuotesAndMovesTheLastCandle() throws Exception {
        KLineActivity screen = openHotRow(true);
        assertEquals(symbol.getSymbol_cn(), text(screen, R.id.tv_symbol_cn));
        assertEquals(symbol.getSymbol(), text(screen, R.id.tv_symbol_en));
        boolean withTrades = false;
        // Drains every service start the screen asked for; at least one must carry type=true.
        for (Intent started; (started = shadowOf(screen.getApplication()).getNextStartedService()) != null; ) {
            withTrades |= started.getBooleanExtra("type", false);
        }
        assertTrue(withTrades);
        // The screen subscribes to exactly two symbols: its own origin symbol, then its
        // profit-calculation currency.
        assertEquals(Arrays.asList(symbol.getOrigin_symbol(), symbol.getProfit_calc_currency()),
                Arrays.asList(BaseRuntimeData.getInstance().getSymbols()));
        Jobs.idleUntil(() -> !candles(screen).isEmpty());
        Entry last = candles(screen).get(candles(screen).size() - 1);

        // The bid is yesterday's close plus 0.0015, so the change field must read +0.00150 and the
        // day's gain must be positive, which turns the title bar red.
        float bid = symbol.getYesterday_close_price() + 0.0015f;
        // Stamping the tick one second after the last candle's time keeps it inside that hour-long
        // candle, so no new candle is opened.
        tick(symbol.getOrigin_symbol(), bid, bid + 0.0002f, Long.parseLong(last.getTime()) + 1000);
        assertEquals(String.format("%.5f", bid), text(screen, R.id.tv_real_time_price));
        // The buy button shows the ask, which is bid + 0.0002, to five decimals.
        assertEquals("买入 " + String.format("%.5f", bid + 0.0002f), text(screen, R.id.tv_buy));
        assertEquals("+0.00150", text(screen, R.id.tv_price_fluctuation));
        assertTrue(text(screen, R.id.tv_today_gains).startsWith("+"));
        assertEquals(screen.getResources().getColor(R.color.kline_red_color),
                ((ColorDrawable) screen.findViewById(R.id.layout_title).getBackground()).getColor());
        // last was captured before the tick, so this passes only if the screen updates that same
        // Entry in place: its close becomes the bid and its high rises to at least the bid.
        assertEquals(bid, last.getClose(), 0);
        assertTrue(last.getHigh() >= bid);
    }

    @Test
    public void closedMarketShowsSessionAndRefusesOrders() throws Exception {
        // a Saturday noon, outside 周一至周五 06:00-次日05:00
        Jobs.server().setClock(Jobs.at(LocalDateTime.of(2026, 12, 19, 12, 0)));
        // The clock is put back in finally, so a failure while opening cannot leave later tests in
        // a closed market.
        KLineActivity screen;
        try {
            screen = openHotRow(true);
        } finally {
            Jobs.server().setClock(Jobs.OPEN);
        }
        // is_open 0 comes from the row's own data, showing the server judged the market closed at
        // that clock.
        assertEquals(0, symbol.getIs_open());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_real_time_price).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_close_time).getVisibility());
        assertEquals(symbol.getInfo_trade_session(), text(screen, R.id.tv_close_time));
        assertEquals(screen.getResources().getColor(R.color.kline_gray_color),
                ((ColorDrawable) screen.findViewById(R.id.layout_title).getBackground()).getColor());

        // The quick buy is refused with a dialog whose content is the symbol's trading session.
        screen.findViewById(R.id.tv_buy).performClick();
        Dialog closed = dialogTitled(R.id.txt_title, "闭市中");
        assertEquals(symbol.getInfo_trade_session(), dialogText(closed, R.id.txt_content));
        // Dismissing it first means the next dialogTitled must find the dialog raised by the
        // advanced submit, not this one still showing.
        closed.findViewById(R.id.txt_submit).performClick();
        screen.findViewById(R.id.tv_advanced_title).performClick();
        screen.findViewById(R.id.layout_advanced_submit).performClick();
        dialogTitled(R.id.txt_title, "闭市中");
        // Neither path reached the server: the account still has no open trades.
        assertTrue(allTrades().getData().getOpen_trades().isEmpty());
    }

    @Test
    public void periodGridReloadsTheChart() throws Exception {
        KLineActivity screen = openHotRow(true);
        // The default load is 100 candles one hour (3600000 ms) apart, and grid item 4 is the
        // hourly period.
        Jobs.idleUntil(() -> candles(screen).size() == 100);
        assertEquals(3600000, Long.parseLong(candles(screen).get(1).getTime()) - Long.parseLong(candles(screen).get(0).getTime()));
        GridView grid = (GridView) screen.findViewById(R.id.gdv_select_time);
        assertEquals("1小时", grid.getAdapter().getItem(4));

        // Item 0 switches to one-minute candles. The wait ends when the first two entries are
        // 60000 ms apart, and the count must stay at 100.
        grid.performItemClick(null, 0, 0);
        Jobs.idleUntil(() -> Long.parseLong(candles(screen).get(1).getTime()) - Long.parseLong(candles(screen).get(0).getTime()) == 60000);
        assertEquals(100, candles(screen).size());
    }

    @Test
    public void dragPastTheOldestCandleLoadsOlderOnes() throws Exception {
        KLineActivity screen = openHotRow(true);
        Jobs.idleUntil(() -> candles(screen).size() == 100);
        String oldest = candles(screen).get(0).getTime();
        View chart = ((InteractiveKLineLayout) screen.findViewById(R.id.kLineLayout)).getKLineView();
        // All events share downTime now, and eventTime grows with x, so the view sees one steady
        // rightward drag.
        long now = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
        // Moves right in 50-pixel steps from x=60 to twice the chart width plus 10, far enough to
        // pull past the oldest loaded candle.
        for (int x = 60; x <= 10 + chart.getWidth() * 2; x += 50) {
            chart.dispatchTouchEvent(MotionEvent.obtain(now, now + x, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 5000, MotionEvent.ACTION_UP, 10 + chart.getWidth() * 2, 100, 0));
        // Older candles are put in front. The previous oldest must sit at index 100, and the new
        // first entry must be exactly 100 hours earlier: oldest minus 360000000 ms.
        Jobs.idleUntil(() -> candles(screen).size() == 200);
        assertEquals(oldest, candles(screen).get(100).getTime());
        assertEquals(Long.parseLong(oldest) - 100 * 3600000L, Long.parseLong(candles(screen).get(0).getTime()));
    }

    @Test
    public void subTitleOpensTheSymbolSpecification() throws Exception {
        KLineActivity screen = openHotRow(true);
        screen.findViewById(R.id.layout_sub_title).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The specification screen fills its fields after a request, so the wait on the category
        // text comes before any field is read.
        SimpleIntroduceActivity spec = Robolectric.buildActivity(SimpleIntroduceActivity.class, next).setup().get();
        Jobs.idleUntil(() -> ((TextView) spec.findViewById(R.id.tv_trade_category)).getText().length() > 0);
        assertEquals("英镑美元/GBPUSD", ((TextView) spec.findViewById(R.id.tv_trade_category)).getText().toString());
        assertEquals("30", ((TextView) spec.findViewById(R.id.tv_lowest_loss_limit)).getText().toString());
        assertEquals("100000", ((TextView) spec.findViewById(R.id.tv_contract_count)).getText().toString());
        assertEquals("0.01", ((TextView) spec.findViewById(R.id.tv_minimum_volume_of_business)).getText().toString());
        assertEquals("50.0", ((TextView) spec.findViewById(R.id.tv_maximum_volume_of_business)).getText().toString());
        assertEquals(symbol.getInfo_trade_session(), ((TextView) spec.findViewById(R.id.tv_trade_time)).getText().toString());

        // Editing the shared HotSymbols and sending it in a fresh intent makes the specification
        // screen ask for a symbol that does not exist. The error text must arrive as a toast, and
        // the latest dialog must not be left showing.
        symbol.setOrigin_symbol("NOSUCH");
        Robolectric.buildActivity(SimpleIntroduceActivity.class,
                new Intent(spec, SimpleIntroduceActivity.class).putExtra("param", symbol)).setup();
        Jobs.idleUntil(() -> "品种不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void quickBuyOpensOneTradeAndTheResultLeadsToAllTrades() throws Exception {
        KLineActivity screen = openHotRow(true);
        // The tap is repeated at once. The rapid-click guard must drop the second tap, so exactly
        // one trade is opened, as the size check below confirms.
        screen.findViewById(R.id.tv_buy).performClick();
        screen.findViewById(R.id.tv_buy).performClick();
        Dialog result = resultDialog();
        assertEquals("开仓成功", dialogText(result, R.id.tv_open_trade_title));
        assertEquals("0.01", dialogText(result, R.id.tv_trades_number));
        assertEquals("买入", dialogText(result, R.id.tv_opening_direction));
        assertEquals(symbol.getSymbol(), dialogText(result, R.id.tv_transaction_variety));

        // A successful order raises the refresh-trade flag, which closeScreens clears again.
        assertTrue(BaseRuntimeData.getInstance().isRefrehTrade());
        // The see-record link returns to MainActivity with its trading tab selected.
        // screens.get(0) is the MainActivity that openHotRow built.
        result.findViewById(R.id.txt_see_record).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(((MainActivity) screens.get(0).get()).findViewById(R.id.tv_trading).isSelected());
        List<TradeB> open = allTrades().getData().getOpen_trades();
        assertEquals(1, open.size());
        // cmd 0 is a market buy, here at the default 0.01 lots.
        assertEquals(0, open.get(0).getCmd());
        assertEquals(0.01f, open.get(0).getVolume(), 0);
        assertEquals(symbol.getSymbol(), open.get(0).getSymbol());
    }

    @Test
    public void advancedSellCarriesStopLossAndTakeProfit() throws Exception {
        KLineActivity screen = openHotRow(true);
        screen.findViewById(R.id.tv_advanced_title).performClick();
        screen.findViewById(R.id.tv_advanced_sell).performClick();
        // For a sell, the stop loss goes above the bid and the take profit below it, each 0.01
        // away and formatted to five decimals.
        String sl = String.format("%.5f", symbol.getBid() + 0.01f);
        String tp = String.format("%.5f", symbol.getBid() - 0.01f);
        // Each field first gets a lone ".", so the screen must cope with text that is not a number
        // before the real values are typed.
        for (int field : new int[]{R.id.tv_advanced_trades_num, R.id.tv_advanced_stop_loss_price, R.id.tv_advanced_take_profit_price}) {
            type(screen, field, ".");
        }
        type(screen, R.id.tv_advanced_trades_num, "0.02");
        type(screen, R.id.tv_advanced_stop_loss_price, sl);
        type(screen, R.id.tv_advanced_take_profit_price, tp);
        screen.findViewById(R.id.layout_advanced_submit).performClick();
        Dialog result = resultDialog();
        assertEquals("卖出", dialogText(result, R.id.tv_opening_direction));
        // The dialog shows the stop loss as the parsed float's string, not the five-decimal text
        // that was typed.
        assertEquals(String.valueOf(Float.valueOf(sl)), dialogText(result, R.id.tv_stop_loss_price));

        TradeB trade = allTrades().getData().getOpen_trades().get(0);
        // cmd 1 is a market sell. sl and tp come back equal to the typed values parsed as floats.
        assertEquals(1, trade.getCmd());
        assertEquals(0.02f, trade.getVolume(), 0);
        assertEquals(Float.valueOf(sl), trade.getSl(), 0);
        assertEquals(Float.valueOf(tp), trade.getTp(), 0);

        // an emptied stop loss field sends none
        result.findViewById(R.id.img_close).performClick();
        // Only the stop loss is cleared; the take profit keeps its text. The second trade, at
        // index 1, must therefore have sl 0 and the same tp.
        type(screen, R.id.tv_advanced_stop_loss_price, "");
        screen.findViewById(R.id.layout_advanced_submit).performClick();
        resultDialog();
        trade = allTrades().getData().getOpen_trades().get(1);
        assertEquals(0, trade.getSl(), 0);
        assertEquals(Float.valueOf(tp), trade.getTp(), 0);
    }

    @Test
    public void pendingSellBelowTheBandWithAnExpirySendsCmd5() throws Exception {
        KLineActivity screen = openHotRow(true);
        screen.findViewById(R.id.tv_advanced_title).performClick();
        screen.findViewById(R.id.tv_advanced_sell).performClick();
        screen.findViewById(R.id.tv_pending_order).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_deadline).getVisibility());
        // The lone "." first, then a price 0.01 below the bid: below the sell band, which makes
        // this a cmd 5 pending order.
        type(screen, R.id.tv_advanced_deal_price, ".");
        type(screen, R.id.tv_advanced_deal_price, String.format("%.5f", symbol.getBid() - 0.01f));

        screen.findViewById(R.id.layout_deadline).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // This relies on the picker alert's view holding the DatePicker as the first child of its
        // first child; a change in that nesting breaks the casts.
        DatePicker date = (DatePicker) ((ViewGroup) ((ViewGroup) shadowOf(picker).getView()).getChildAt(0)).getChildAt(0);
        // Tomorrow by the device clock. After the positive button, the first ten characters of
        // tv_deadline must be that date as yyyy-MM-dd.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.text.format.DateFormat.format("yyyy-MM-dd", tomorrow).toString(),
                text(screen, R.id.tv_deadline).substring(0, 10));

        screen.findViewById(R.id.layout_advanced_submit).performClick();
        assertEquals("挂单成功", dialogText(resultDialog(), R.id.tv_open_trade_title));
        TradeB pending = allTrades().getData().getPending_trades().get(0);
        assertEquals(5, pending.getCmd());
        // Expiration is in epoch seconds. Tomorrow's deadline must fall within the last 120 s
        // before one day (86400 s) from now, which holds when the deadline keeps the current time
        // of day.
        long expiry = pending.getExpiration() - System.currentTimeMillis() / 1000;
        assertTrue(String.valueOf(expiry), expiry > 86400 - 120 && expiry <= 86400);
    }

    @Test
    public void withoutAnAccountOrdersOfferTheAccountPage() throws Exception {
        // Signed in without a trading account, so any order tap must open the account gate instead
        // of sending an order.
        KLineActivity screen = openHotRow(false);
        screen.findViewById(R.id.tv_buy).performClick();
        Dialog gate = dialogTitled(R.id.txt_title, "你还未开通账户");
        assertEquals("点击开通交易账户", dialogText(gate, R.id.txt_content));
        gate.findViewById(R.id.txt_sure_event).performClick();
        final Intent[] page = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the assignment inside the
        // condition keeps the first one found rather than polling it away.
        Jobs.idleUntil(() -> (page[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(WebViewActivity.class.getName(), page[0].getComponent().getClassName());
        WebForm form = (WebForm) page[0].getSerializableExtra("param");
        assertEquals("开通账户", form.getTitle());
        assertTrue(form.getUrl(), form.getUrl().contains("m/open_account"));
        // Going through the gate sent no trade.
        assertTrue(allTrades().getData().getOpen_trades().isEmpty());
    }

    @Test
    public void lotChipsAndPlusMinusStayBetweenOneStepAndLotMax() throws Exception {
        KLineActivity screen = openHotRow(true);
        // The default lot is 0.01. Chips three and four read 0.5 and 1.0, and picking a chip
        // selects it alone.
        assertEquals("0.01", text(screen, R.id.tv_quantity));
        assertEquals("0.5", text(screen, R.id.tv_select_three));
        assertEquals("1.0", text(screen, R.id.tv_select_four));
        screen.findViewById(R.id.tv_select_three).performClick();
        assertEquals("0.5", text(screen, R.id.tv_quantity));
        assertTrue(screen.findViewById(R.id.tv_select_three).isSelected());
        assertFalse(screen.findViewById(R.id.tv_select_one).isSelected());

        // Holding plus from 0.5 steps the lot up and clears the chip selection, since the value no
        // longer matches the chip.
        hold(screen.findViewById(R.id.img_add), () -> !"0.5".equals(text(screen, R.id.tv_quantity)));
        assertTrue(Float.valueOf(text(screen, R.id.tv_quantity)) > 0.5f);
        assertFalse(screen.findViewById(R.id.tv_select_three).isSelected());

        type(screen, R.id.tv_quantity, ".");
        type(screen, R.id.tv_quantity, "0.01");
        final int[] steps = {0};
        // The condition counts polls, so the hold lasts six polls; from 0.01 the minus button must
        // not go below that step.
        hold(screen.findViewById(R.id.img_less), () -> ++steps[0] > 5);
        assertEquals("0.01", text(screen, R.id.tv_quantity));

        type(screen, R.id.tv_quantity, "49.98");
        steps[0] = 0;
        // From 49.98 the hold must reach 50.00, the lot maximum, and stay there for six more
        // polls; the result is written with two decimals.
        hold(screen.findViewById(R.id.img_add), () -> "50.00".equals(text(screen, R.id.tv_quantity)) && ++steps[0] > 5);
        assertEquals("50.00", text(screen, R.id.tv_quantity));

        // a cancelled hold stops, the next hold still steps, and closing the screen stops that one
        for (boolean close : new boolean[]{false, true}) {
            type(screen, R.id.tv_quantity, "0.01");
            // touch comes from ChangeProfitOrLossJobsTest. A down with no up starts the repeating
            // step, which this loop ends either with a cancel or by destroying the screen.
            ChangeProfitOrLossJobsTest.touch(screen, R.id.img_add, MotionEvent.ACTION_DOWN);
            Jobs.idleUntil(() -> !"0.01".equals(text(screen, R.id.tv_quantity)));
            if (close) {
                // Removing the controller before destroying it keeps closeScreens from destroying
                // it a second time.
                screens.remove(screens.size() - 1).destroy();
            } else {
                ChangeProfitOrLossJobsTest.touch(screen, R.id.img_add, MotionEvent.ACTION_CANCEL);
            }
            ChangeProfitOrLossJobsTest.assertSteady(screen, R.id.tv_quantity);
        }
    }

    @Test
    public void usdFirstPairEstimatesItsLossInDollarsFromProfitCurrencyTicks() throws Exception {
        // Row 4 is a pair whose margin currency is USD and whose profit is worked out through
        // USDJPY, so its loss estimate needs the USDJPY tick sent below.
        KLineActivity screen = openHotRow(true, 4);
        assertEquals("USDJPY", symbol.getProfit_calc_currency());
        assertEquals("USD", symbol.getMargin_calc_currency());
        tick("USDJPY", 150f, 150.015f, System.currentTimeMillis());
        screen.findViewById(R.id.tv_advanced_title).performClick();
        // One step of the stop-loss minus button fills the empty field, which makes the screen
        // compute the expected loss.
        hold(screen.findViewById(R.id.img_advanced_stop_loss_less),
                () -> text(screen, R.id.tv_advanced_stop_loss_price).length() > 0);
        String loss = text(screen, R.id.tv_expected_loss);
        // The estimate must be in dollars with exactly two decimals.
        assertTrue(loss, loss.matches("价格 ≤ \\$[\\d.]+ \\| 预计亏损: -\\$\\d+\\.\\d\\d"));
    }

    @Test
    public void marginEstimateUsesTheMarginCurrencyRate() throws Exception {
        KLineActivity screen = openHotRow(true);
        // Until a margin-currency quote arrives, the total shows $--.
        assertEquals("合计：$--", text(screen, R.id.tv_total_amount));
        tick(symbol.getMargin_calc_currency(), 1.27f, 1.2702f, System.currentTimeMillis());
        screen.findViewById(R.id.tv_select_two).performClick();
        // With bid 1.27 and ask 1.2702 the total is $127.01, which follows the mid 1.2701 scaled
        // by 100. The bid would give 127.00 and the ask 127.02.
        assertEquals("合计：$127.01", text(screen, R.id.tv_total_amount));

        // A MarginsB posted on the bus updates the available margin to two decimals: 1234.5 shows
        // as 1234.50.
        MarginsB margins = new MarginsB();
        margins.setDepositusable(1234.5f);
        EventBus.getDefault().post(margins);
        assertEquals("可用保证金：$1234.50", text(screen, R.id.tv_available_margin));
    }

    @Test
    public void stopLossAndTakeProfitStartAtTheStopsLevel() throws Exception {
        KLineActivity screen = openHotRow(true);
        tick(symbol.getOrigin_symbol(), 1.27f, 1.2702f, System.currentTimeMillis());
        screen.findViewById(R.id.tv_advanced_title).performClick();
        // With the bid at 1.27, the stops level puts a buy's stop loss at or below 1.2697 and its
        // take profit at or above 1.2703, 0.0003 either side of the bid.
        hold(screen.findViewById(R.id.img_advanced_stop_loss_less),
                () -> text(screen, R.id.tv_advanced_stop_loss_price).length() > 0);
        assertTrue(Float.valueOf(text(screen, R.id.tv_advanced_stop_loss_price)) <= 1.2697f);
        assertTrue(text(screen, R.id.tv_expected_loss), text(screen, R.id.tv_expected_loss).startsWith("价格 ≤ $1.26970 | 预计亏损: -$"));
        hold(screen.findViewById(R.id.img_advanced_take_profit_add),
                () -> text(screen, R.id.tv_advanced_take_profit_price).length() > 0);
        assertTrue(Float.valueOf(text(screen, R.id.tv_advanced_take_profit_price)) >= 1.2703f);
        assertTrue(text(screen, R.id.tv_expected_profit).startsWith("价格 ≥ $1.27030 | 预计盈利: +$"));

        screen.findViewById(R.id.tv_pending_order).performClick();
        // Switching to a pending order resets the limits to $-- until the next tick arrives.
        assertEquals("价格 ≤ $-- | 预计亏损: -$--", text(screen, R.id.tv_expected_loss));
        tick(symbol.getOrigin_symbol(), 1.27f, 1.2702f, System.currentTimeMillis());
        // For a pending buy the band is centred on the ask: 1.2702 ± 0.0003 gives 1.26990 and
        // 1.27050.
        assertEquals("价格 ( ≤ $1.26990 或 ≥ $1.27050)", text(screen, R.id.tv_pending_order_price));
        screen.findViewById(R.id.tv_advanced_sell).performClick();
        // For a sell it is centred on the bid: 1.27 ± 0.0003 gives 1.26970 and 1.27030.
        assertEquals("价格 ( ≤ $1.26970 或 ≥ $1.27030)", text(screen, R.id.tv_pending_order_price));
        // One minus step from an empty price must land below the band's lower edge, at or under
        // 1.26969.
        hold(screen.findViewById(R.id.img_advanced_deal_less), () -> text(screen, R.id.tv_advanced_deal_price).length() > 0);
        assertTrue(Float.valueOf(text(screen, R.id.tv_advanced_deal_price)) <= 1.26969f);
    }

    @Test
    public void pendingPriceAboveOrBelowTheBandPicksStopOrLimit() throws Exception {
        KLineActivity screen = openHotRow(true);
        screen.findViewById(R.id.tv_advanced_title).performClick();
        screen.findViewById(R.id.tv_pending_order).performClick();
        String band = text(screen, R.id.tv_pending_order_price);
        hold(screen.findViewById(R.id.img_advanced_deal_add), () -> text(screen, R.id.tv_advanced_deal_price).length() > 0);
        // The upper edge is cut from the band text, between "≥ $" and the closing parenthesis.
        assertTrue(band, Float.valueOf(text(screen, R.id.tv_advanced_deal_price))
                > Float.valueOf(band.substring(band.indexOf("≥ $") + 3, band.length() - 1)));
        // Buy at ask + 0.01 is above the band and must give cmd 4. Buy at ask − 0.01 is below it
        // and gives 2. Sell at ask + 0.01 is above it and gives 3.
        float[] offsets = {0.01f, -0.01f, 0.01f};
        for (int i = 0; i < offsets.length; i++) {
            if (i == 2) {
                screen.findViewById(R.id.tv_advanced_sell).performClick();
            }
            type(screen, R.id.tv_advanced_deal_price, String.format("%.5f", symbol.getAsk() + offsets[i]));
            screen.findViewById(R.id.layout_advanced_submit).performClick();
            // Closing each result makes the next resultDialog wait for a new dialog instead of
            // returning this one still showing.
            resultDialog().findViewById(R.id.img_close).performClick();
        }
        List<TradeB> pending = allTrades().getData().getPending_trades();
        assertEquals(3, pending.size());
        assertEquals(4, pending.get(0).getCmd());
        assertEquals(2, pending.get(1).getCmd());
        assertEquals(3, pending.get(2).getCmd());
    }

    @Test
    public void confirmationSettingAsksBeforeSendingAndCanBeTurnedOff() throws Exception {
        KLineActivity screen = openHotRow(true);
        String uid = String.valueOf(BaseRuntimeData.getInstance().getUid());
        // A true preference stored under the uid string turns on the confirm-before-order dialog
        // for this user.
        SPManager.getInstance().putBoolean(uid, true);
        screen.findViewById(R.id.tv_buy).performClick();
        Dialog confirm = dialogTitled(R.id.txt_title, "确定买入0.01手?");
        // Nothing is sent while the confirmation is open.
        assertTrue(allTrades().getData().getOpen_trades().isEmpty());
        ((CheckBox) confirm.findViewById(R.id.chk_ignore)).setChecked(true);
        // Confirming with the ignore box ticked sends the order and stores false under the same
        // key, so later orders skip the dialog.
        confirm.findViewById(R.id.txt_sure_event).performClick();
        assertEquals("开仓成功", dialogText(resultDialog(), R.id.tv_open_trade_title));
        assertFalse(SPManager.getInstance().getBoolean(uid));
        assertEquals(1, allTrades().getData().getOpen_trades().size());
    }

    @Test
    public void refusedOrdersShowTheStandInsReason() throws Exception {
        KLineActivity screen = openHotRow(true);
        // 60 lots is above the symbol's 50-lot maximum, so the order is refused and the reason
        // arrives as a toast.
        type(screen, R.id.tv_quantity, "60");
        screen.findViewById(R.id.tv_buy).performClick();
        Jobs.idleUntil(() -> "交易手数超出范围".equals(ShadowToast.getTextOfLatestToast()));

        screen.findViewById(R.id.tv_advanced_title).performClick();
        screen.findViewById(R.id.tv_pending_order).performClick();
        // A pending order submitted with no price is refused as an invalid pending price.
        screen.findViewById(R.id.layout_advanced_submit).performClick();
        Jobs.idleUntil(() -> "挂单价格无效".equals(ShadowToast.getTextOfLatestToast()));
        // a price typed before a switch to market and back is not sent
        type(screen, R.id.tv_advanced_deal_price, String.format("%.5f", symbol.getAsk() + 0.01f));
        screen.findViewById(R.id.tv_market_trading).performClick();
        screen.findViewById(R.id.tv_pending_order).performClick();
        // Resetting the toasts makes the next wait need a fresh toast, not the identical earlier
        // one.
        ShadowToast.reset();
        screen.findViewById(R.id.layout_advanced_submit).performClick();
        Jobs.idleUntil(() -> "挂单价格无效".equals(ShadowToast.getTextOfLatestToast()));
        // None of the refused submissions created a pending trade.
        assertTrue(allTrades().getData().getPending_trades().isEmpty());
    }
}
