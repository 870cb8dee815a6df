/*
 * Tests the trading tab's history page under Robolectric: the asset header, the closed trades list
 * with paging and its detail screen, and the fund records with cancelling a pending withdrawal.
 * Server state is set up first through AppController calls made by the close helper and inline
 * callbacks, each polled with Jobs.idleUntil until its reply arrives. historyPage() switches to
 * the tab and waits for the expected count, and pull() drives the PullToRefresh listener directly
 * in place of a gesture. Screens left open are finished after each test.
 */
package com.app.kltz.fragment;

import static com.app.kltz.fragment.TradingJobsTest.order;
import static com.app.kltz.fragment.TradingJobsTest.text;
import static com.app.kltz.fragment.TradingJobsTest.toast;
import static com.app.kltz.fragment.TradingJobsTest.tradingTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.kltz.Jobs;
import com.app.kltz.R;
import com.app.kltz.activity.CloseDetailsActivity;
import com.app.kltz.activity.MainActivity;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.RecordsListP;
import com.app.model.protocol.bean.RecordsB;
import com.app.model.protocol.bean.TradeB;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The history page of the trading tab: the asset header, closed trades with paging and their
 * detail, fund records and cancelling a pending withdrawal, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {

    /**
     * Closes a trade through AppController and blocks by polling until the callback fills the
     * array slot, which serves as a holder because the anonymous class cannot assign a local.
     */
    static GeneralResultP close(TradeB trade) throws Exception {
        final GeneralResultP[] reply = new GeneralResultP[1];
        AppController.getInstance().closeTrade(String.valueOf(trade.getTicket()), new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP obj) {
                reply[0] = obj;
            }
        });
        Jobs.idleUntil(() -> reply[0] != null);
        return reply[0];
    }

    /** The trading tab's 历史 page, once it lists the closed trades expected. */
    static ListView historyPage(MainActivity main, int closed) throws Exception {
        ((RadioGroup) main.findViewById(R.id.rg_nav_content)).getChildAt(1).performClick();
        TradingJobsTest.settle();
        final ListView list = refresh(main).getRefreshableView();
        // The adapter always holds three rows beyond the closed trades, so waiting for closed + 3
        // waits for the list to be filled.
        Jobs.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == closed + 3);
        return list;
    }

    static PullToRefreshListView refresh(MainActivity main) {
        return (PullToRefreshListView) main.findViewById(R.id.lv_history);
    }

    /** Pulls the list up, or down with its header refreshing, as the user's gesture would, through the fragment's listener. */
    @SuppressWarnings("unchecked")
    static void pull(PullToRefreshListView view, boolean down) throws Exception {
        // The listener is private inside PullToRefreshBase, so it is read through reflection and
        // its callbacks are called as a pull gesture would call them.
        Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        field.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> listener = (PullToRefreshBase.OnRefreshListener2<ListView>) field.get(view);
        if (down) {
            // The view is put into its refreshing state first, so the test can later wait for the
            // refresh to end.
            view.setRefreshing(false);
            listener.onPullDownToRefresh(view);
        } else {
            listener.onPullUpToRefresh(view);
        }
    }

    @After
    public void tearDown() {
        // Finishes the activities left open, so they do not carry over into the next test.
        TradingJobsTest.finishAll();
    }

    @Test
    public void closedTradesPageToTheEndAndOpenTheirDetail() throws Exception {
        Jobs.signIn(true);
        // This 0.02-lot XAUUSD trade is closed first, so it is the oldest close, and its detail is
        // opened at the end.
        TradeB first = order("XAUUSD.50", 1, 0.02f, 0);
        assertTrue(close(first).isErrorNone());
        for (int i = 0; i < 10; i++) {
            close(order("EURUSD.100", 0, 0.01f, 0));
        }
        MainActivity main = tradingTab();
        // Eleven trades are closed, but the first page lists only ten of them, so the wait is for
        // 10 + 3 rows.
        final ListView list = historyPage(main, 10);
        // a look at the fund records on the way leaves the closed trades' paging as it was
        main.findViewById(R.id.txt_history_moneyrecord).performClick();
        main.findViewById(R.id.txt_history_platrecord).performClick();
        pull(refresh(main), false);
        // Pulling up loads the second page, which adds the eleventh trade for 11 + 3 rows, so the
        // tab switches above did not reset the paging.
        Jobs.idleUntil(() -> list.getAdapter().getCount() == 11 + 3);
        pull(refresh(main), false);
        // With nothing left, the next pull shows a toast, and 300 ms of looper time lets it
        // appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("已经是最后一页了", toast());

        // Position 12 holds the oldest close, the XAUUSD trade, once both pages are loaded.
        View row = TradingJobsTest.row(list, 12);
        assertEquals("黄金  XAUUSD.50", text(row, R.id.item_takeposition_name));
        row.findViewById(R.id.ll_all).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        CloseDetailsActivity detail = TradingJobsTest.open(CloseDetailsActivity.class, next).get();
        assertEquals(String.valueOf(first.getTicket()), text(detail, R.id.txt_closedetails_ticket));
        // The detail shows the same profit as the row, only without the row's leading "+".
        assertEquals(text(row, R.id.item_takeposition_nowprice).replace("+", ""), text(detail, R.id.txt_closedetails_float));
        assertEquals("未设置", text(detail, R.id.txt_closedetails_sl));
        assertEquals("0.02 手", text(detail, R.id.txt_closedetails_volume));
    }

    @Test
    public void pendingWithdrawalListsUnderFundsAndCancels() throws Exception {
        Jobs.signIn(true);
        final Object[] reply = new Object[1];
        AppController.getInstance().bindBankCard(1, "北京分行", "6222020200112233445", 1, 101, new DataCallback<RecordsListP>() {
            @Override
            public void dataCallback(RecordsListP obj) {
                reply[0] = obj;
            }
        });
        Jobs.idleUntil(() -> reply[0] != null);
        // The slot is cleared before each request, because the wait only checks that it is
        // non-null.
        reply[0] = null;
        AppController.getInstance().getUserBanks(new DataCallback<RecordsListP>() {
            @Override
            public void dataCallback(RecordsListP obj) {
                reply[0] = obj;
            }
        });
        Jobs.idleUntil(() -> reply[0] != null);
        String card = String.valueOf(((RecordsListP) reply[0]).getCards().get(0).getId());
        // One raw callback is shared by the payout, cancel and logout calls, since those replies
        // are only waited on and not read.
        DataCallback keep = new DataCallback() {
            @Override
            public void dataCallback(Object obj) {
                reply[0] = obj;
            }
        };
        // Two payouts of 100 each leave two pending withdrawals and take the account from 10000 to
        // 9800.
        for (int i = 0; i < 2; i++) {
            reply[0] = null;
            AppController.getInstance().requestPayout(card, "100", keep);
            Jobs.idleUntil(() -> reply[0] != null);
        }

        // The controller is kept so the screen can be paused and resumed later.
        ActivityController<MainActivity> controller = TradingJobsTest.tradingTab(Robolectric.buildActivity(MainActivity.class));
        MainActivity main = controller.get();
        final ListView list = historyPage(main, 0);
        assertEquals("$ 9800.00", text(main, R.id.txt_transaction_account));
        main.findViewById(R.id.txt_history_moneyrecord).performClick();
        Jobs.idleUntil(() -> list.getAdapter().getCount() == 2 + 3);
        // one is cancelled elsewhere while its confirm is open: the refusal ends the 撤销中 dialog
        TradingJobsTest.row(list, 3).findViewById(R.id.item_moneyrecord_cardno).performClick();
        reply[0] = null;
        AppController.getInstance().cancelWithdraw(((RecordsB) list.getAdapter().getItem(3)).getOrder_no() + "", keep);
        Jobs.idleUntil(() -> reply[0] != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_sure_event).performClick();
        Jobs.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("没有可撤销的提现", toast());
        // The other withdrawal, at position 2, is still pending for 100 after the refusal.
        View row = TradingJobsTest.row(list, 2);
        assertEquals("出金-审核中", text(row, R.id.item_moneyrecord_name));
        assertEquals("$ 100.00", text(row, R.id.item_moneyrecord_date));

        row.findViewById(R.id.item_moneyrecord_cardno).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否撤销当前提现申请！", text(dialog.getWindow().getDecorView(), R.id.txt_content));
        dialog.findViewById(R.id.txt_sure_event).performClick();
        Jobs.idleUntil(() -> "出金-已撤销".equals(text(TradingJobsTest.row(list, 2), R.id.item_moneyrecord_name)));
        assertEquals("撤销成功", toast());
        // A cancelled record hides its cancel button.
        assertEquals(View.GONE, TradingJobsTest.row(list, 2).findViewById(R.id.item_moneyrecord_cardno).getVisibility());

        // back on the screen, the assets are asked again and the header follows the 999 event
        controller.pause().resume();
        Jobs.idleUntil(() -> "$ 10000.00".equals(text(main, R.id.txt_transaction_account)));

        // signed out meanwhile: pulling the fund records down ends, with the reason
        reply[0] = null;
        AppController.getInstance().logout(keep);
        Jobs.idleUntil(() -> reply[0] != null);
        // After the logout, the pull down gets a refusal, which must still end the refresh and
        // show its reason.
        pull(refresh(main), true);
        Jobs.idleUntil(() -> !refresh(main).isRefreshing());
        assertEquals("请先登录", toast());
    }
}
