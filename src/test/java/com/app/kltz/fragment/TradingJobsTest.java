/*
 * Tests the trading tab of MainActivity: its order list under the all, open and pending sub-tabs,
 * live prices and account figures, and the state without an account. Static helpers are shared
 * with other tests. order places trades through AppController, quote posts prices on EventBus and
 * then settle advances the main looper, and row scrolls a list to a laid-out child. tradingTab and
 * open add their controllers to the static started list, and finishAll dismisses every dialog and
 * destroys those screens; the After step runs it, so each test starts clear.
 */
package com.app.kltz.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.kltz.Jobs;
import com.app.kltz.R;
import com.app.kltz.activity.MainActivity;
import com.app.kltz.activity.RechargeAndWithdrawalActivity;
import com.app.model.BaseRuntimeData;
import com.app.model.form.WebForm;
import com.app.model.protocol.TradeInfoP;
import com.app.model.protocol.bean.OpenTradesB;
import com.app.model.protocol.bean.SymbolQuoteInfo;
import com.app.model.protocol.bean.TradeB;
import com.app.model.protocol.bean.UserAssetB;
import com.app.param.ActivityParams;
import com.app.protocol.AppUtils;
import com.app.socket.QuoteRequestEvent;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The trading tab of MainActivity: orders opened at the stand-in listed under the three sub-tabs
 * with live prices, the account header, recharge and the empty state.
 */
@RunWith(RobolectricTestRunner.class)
public class TradingJobsTest {

    /** Opens (cmd 0/1) or places (cmd 2-5, at pendingPrice) an order through the app's own client, as KLinePresenter does. */
    public static TradeB order(String symbol, int cmd, float volume, float pendingPrice) throws Exception {
        // The form carries symbol, cmd, volume and pending price; cmd below 2 opens at market, and
        // anything else is sent as a pending order at pendingPrice.
        OpenTradesB form = new OpenTradesB();
        form.setSymbol(symbol);
        form.setCmd(cmd);
        form.setVolume(volume);
        form.setPending_price(pendingPrice);
        final TradeInfoP[] reply = new TradeInfoP[1];
        DataCallback<TradeInfoP> callback = new DataCallback<TradeInfoP>() {
            @Override
            public void dataCallback(TradeInfoP obj) {
                reply[0] = obj;
            }
        };
        if (cmd < 2) {
            AppController.getInstance().openTrade(form, callback);
        } else {
            AppController.getInstance().addPendingTrade(form, callback);
        }
        Jobs.idleUntil(() -> reply[0] != null);
        // Fails with the server's error reason unless the reply reports no error, then returns the
        // trade data.
        assertTrue(reply[0].getError_reason(), reply[0].isErrorNone());
        return reply[0].getData();
    }

    /** Posts a quote as the quote socket does. */
    public static void quote(String symbol, float bid, float ask) {
        ArrayList<SymbolQuoteInfo> quotes = new ArrayList<>();
        // The symbol fills both name fields and the bid is repeated as the third price; the
        // current time in milliseconds is the quote's timestamp.
        quotes.add(new SymbolQuoteInfo(symbol, symbol, bid, ask, bid, String.valueOf(System.currentTimeMillis())));
        EventBus.getDefault().post(new QuoteRequestEvent(quotes));
        settle();
    }

    /** Runs the main looper through the next frames, so that lists are laid out again. */
    public static void settle() {
        // Advances the main looper's clock by 100 ms and runs what falls due, letting queued
        // layout passes happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Static, so it outlives one test; finishAll empties it after destroying each controller.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** Builds a screen from the intent another one started, and keeps it for {@link #finishAll}. */
    public static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller;
    }

    /** Closes the dialogs and screens a test left, so that none of them hears the next test's events. */
    public static void finishAll() {
        // Every shown dialog is dismissed, including ones not opened through these helpers.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        started.clear();
    }

    /** MainActivity with its trading tab selected, once its account figures have landed. */
    public static MainActivity tradingTab() throws Exception {
        return tradingTab(Robolectric.buildActivity(MainActivity.class)).get();
    }

    public static ActivityController<MainActivity> tradingTab(ActivityController<MainActivity> controller) throws Exception {
        // Keeps the current asset object so the wait below passes only once a different object has
        // been stored, a reference check that shows fresh figures have arrived.
        final UserAssetB before = BaseRuntimeData.getInstance().getUserAssetB();
        final MainActivity main = controller.setup().get();
        started.add(controller);
        Jobs.idleUntil(() -> BaseRuntimeData.getInstance().getUserAssetB() != before);
        main.findViewById(R.id.tv_trading).performClick();
        settle();
        // The tab's list gets its adapter only after the click, so the adapter is awaited.
        Jobs.idleUntil(() -> list(main).getAdapter() != null);
        return controller;
    }

    /** Scrolls the list to a row, as the user would, and returns its view. */
    public static View row(ListView list, int position) {
        // Child index is position minus the first visible position, for example position 3 with
        // row 1 first visible gives child 2.
        list.setSelection(position);
        settle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    public static ListView list(MainActivity main) {
        return ((PullToRefreshListView) main.findViewById(R.id.lv_takeposition)).getRefreshableView();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The latest toast's text, plain or in the framework's custom toast view. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null without a toast; a toast with a custom view is read from its message view,
        // otherwise from its plain text.
        return toast == null ? null : toast.getView() != null ? text(toast.getView(), R.id.txt_toast_message)
                : ShadowToast.getTextOfLatestToast();
    }

    public static String text(Activity activity, int id) {
        // Searches the window's decor view, so views outside the content area are found as well.
        return text(activity.getWindow().getDecorView(), id);
    }

    @After
    public void tearDown() {
        finishAll();
    }

    @Test
    public void ordersListUnderTheirTabsWithLiveProfitAndMargins() throws Exception {
        Jobs.signIn(true);
        // One open trade and two pending orders below its open price; the list shows the 3 orders
        // plus 3 extra rows, which matches the 1 + 3 and 2 + 3 counts later.
        TradeB trade = order("EURUSD.100", 0, 0.1f, 0);
        TradeB pending = order("EURUSD.100", 2, 0.1f, trade.getOpen_price() - 0.01f);
        order("EURUSD.100", 2, 0.1f, trade.getOpen_price() - 0.02f);
        MainActivity main = tradingTab();
        final ListView list = list(main);
        Jobs.idleUntil(() -> list.getAdapter().getCount() == 3 + 3);

        // The open sub-tab lists only the open trade.
        main.findViewById(R.id.linear_trading_takeposition).performClick();
        settle();
        assertEquals(1 + 3, list.getAdapter().getCount());
        View row = row(list, 2);
        // A bid 0.005 above the open price shows +$50.00 on the row and $50.00 as floating profit
        // in the header.
        quote("EURUSD", trade.getOpen_price() + 0.005f, trade.getOpen_price() + 0.0052f);
        assertEquals("+$50.00", text(row, R.id.item_takeposition_nowprice));
        // Equity is balance plus the 50 profit; usable margin is equity minus the trade's margin;
        // margin ratio is equity divided by margin, times 100.
        float equity = BaseRuntimeData.getInstance().getUserAssetB().getBalance() + 50;
        assertEquals("$50.00", text(main, R.id.tv_float_profit_and_loss));
        assertEquals("$" + AppUtils.formatDecimal(2, equity), text(main, R.id.tv_net_worth));
        assertEquals("$" + AppUtils.formatDecimal(2, equity - Float.valueOf(trade.getMargin())), text(main, R.id.tv_deposit_usable));
        assertEquals(AppUtils.formatDecimal(2, equity / Float.valueOf(trade.getMargin()) * 100) + "%", text(main, R.id.tv_deposit_proportion));

        main.findViewById(R.id.linear_trading_hangorder).performClick();
        settle();
        assertEquals(2 + 3, list.getAdapter().getCount());
        row = row(list, 2);
        // A pending row shows its own order price, and its current price follows the quote's ask.
        assertEquals(String.valueOf(pending.getOpen_price()), text(row, R.id.item_takeposition_hangprice));
        quote("EURUSD", 1.2f, 1.20015f);
        assertEquals("1.20015", text(row, R.id.item_takeposition_nowprice));
        // the second pending order's row keeps its own order price
        row = row(list, 3);
        quote("EURUSD", 1.2f, 1.20025f);
        assertEquals(String.valueOf(BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().get(1).getOpen_price()),
                text(row, R.id.item_takeposition_hangprice));
        assertEquals("1.20025", text(row, R.id.item_takeposition_nowprice));

        main.findViewById(R.id.tv_recharge_or_withdraw).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RechargeAndWithdrawalActivity.class.getName(), next.getComponent().getClassName());
        // The header's recharge button opens the funds screen on type 1, the deposit tab.
        assertEquals(1, ((ActivityParams) next.getSerializableExtra("param")).getType());
    }

    /** Whether an event handler threw (the bus catches and logs it). */
    static boolean handlerFailed() {
        // EventBus logs a handler's exception under its tag instead of throwing, so the log is
        // searched for its dispatch-failure message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventBus")) {
            if (item.msg.startsWith("Could not dispatch")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aPendingOrderAloneTakesQuotesOnTheAllAndOpenTabs() throws Exception {
        Jobs.signIn(true);
        // A single pending order and no open one; quotes go out on the all tab and again after
        // switching to the open tab, and no handler may fail.
        order("EURUSD.100", 2, 0.1f, 0.5f);
        MainActivity main = tradingTab();
        final ListView list = list(main);
        Jobs.idleUntil(() -> list.getAdapter().getCount() == 1 + 3);
        row(list, 2);
        quote("EURUSD", 1.2f, 1.20015f);
        main.findViewById(R.id.linear_trading_takeposition).performClick();
        settle();
        quote("EURUSD", 1.2f, 1.20015f);
        assertFalse(handlerFailed());
    }

    @Test
    public void withoutAccountHeaderIsZeroRechargeOpensAccountAndEmptyListLeadsToWatchList() throws Exception {
        Jobs.signIn(false);
        MainActivity main = tradingTab();
        // Waits for the header to be filled in; without an account it shows zero figures and the
        // empty state.
        Jobs.idleUntil(() -> !text(main, R.id.tv_net_worth).isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.linear_takeposition_nodata).getVisibility());
        assertEquals("$0.00", text(main, R.id.tv_net_worth));
        assertEquals("0.00%", text(main, R.id.tv_deposit_proportion));

        main.findViewById(R.id.tv_recharge_or_withdraw).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("你还未开通账户", text(dialog.getWindow().getDecorView(), R.id.txt_title));
        // Recharge without an account asks first, and confirming opens the account-opening web
        // page.
        dialog.findViewById(R.id.txt_sure_event).performClick();
        Jobs.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        WebForm form = (WebForm) shadowOf(main).getNextStartedActivity().getSerializableExtra("param");
        assertEquals("开通账户", form.getTitle());

        // The empty-state link switches MainActivity to the watch-list tab.
        main.findViewById(R.id.txt_takeposition_nodata).performClick();
        settle();
        assertTrue(main.findViewById(R.id.tv_optional).isSelected());
    }
}
