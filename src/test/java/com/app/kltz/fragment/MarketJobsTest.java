/*
 * Tests the main screen's market tab under Robolectric, sharing one MainActivity per test, set up
 * in openMarketTab and torn down in closeMainScreen, which also waits for the quote socket to
 * close. The quote test follows the TCPClient login, a dropped connection, the started KLService
 * command and a live tick reaching a row, then opens a symbol's chart. Other tests follow the
 * banner and header links to their pages, and post a quote on the EventBus to check the change
 * column, the kept price after a pull to refresh and a reused row. Rows are read from the visible
 * children through row().
 */
package com.app.kltz.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.WebViewActivity;
import com.app.kltz.Jobs;
import com.app.kltz.R;
import com.app.kltz.activity.CenterActivity;
import com.app.kltz.activity.KLineActivity;
import com.app.kltz.activity.MainActivity;
import com.app.kltz.app.KLService;
import com.app.model.form.WebForm;
import com.app.model.protocol.bean.HotSymbols;
import com.app.model.protocol.bean.SymbolQuoteInfo;
import com.app.socket.QuoteRequestEvent;
import com.app.socket.TCPClient;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/**
 * The market tab of the main screen against the stand-in: hot symbols with live quotes from the
 * quote socket, opening a symbol, the banners and the header links.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketJobsTest {
    /**
     * Set before each test and read by the tests and the helpers.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ListView list;

    @Before
    public void openMarketTab() throws Exception {
        Jobs.signIn(false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        list = ((PullToRefreshListView) main.findViewById(R.id.lv_market)).getRefreshableView();
        // the stand-in's five hot symbols, below the list's two headers
        Jobs.idleUntil(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 5);
    }

    @After
    public void closeMainScreen() throws Exception {
        // Destroying the main screen must also close the quote socket, so the test waits for that
        // before the next test.
        controller.pause().stop().destroy();
        // released with the main screen
        Jobs.idleUntil(() -> !TCPClient.getInstance().isConnect());
    }

    /**
     * Adapter positions are mapped to visible children by subtracting the first visible position,
     * and an off-screen row reads as an empty string.
     */
    private String row(int position, int id) {
        View view = list.getChildAt(position - list.getFirstVisiblePosition());
        return view == null ? "" : ((TextView) view.findViewById(id)).getText().toString();
    }

    /** MK2, MK3, L9, L10: the socket logs in, the quote service subscribes, a tick moves a row. */
    @Test
    public void hotSymbolsTickLiveAndOpenTheChart() throws Exception {
        assertEquals("欧元美元", row(2, R.id.item_market_name));
        Jobs.idleUntil(() -> TCPClient.getInstance().isConnect() && TCPClient.getInstance().isLogin());
        // a dropped connection: the subscription reconnects before it is sent
        TCPClient.getInstance().closeTCPSocket();
        Intent service;
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!(service.getExtras().get("type") instanceof Boolean));
        assertEquals(KLService.class.getName(), service.getComponent().getClassName());
        assertEquals(false, service.getBooleanExtra("type", true));
        // Robolectric does not run started services by itself, so the command is handed to a built
        // KLService here.
        Robolectric.buildService(KLService.class, service).create().startCommand(0, 1);
        final HotSymbols eurusd = (HotSymbols) list.getItemAtPosition(2);
        final String before = row(2, R.id.item_market_price);
        // The item object itself is updated in place, so the test waits for its changed flag and
        // for the shown price to differ from before.
        Jobs.idleUntil(() -> eurusd.isChanged() && !before.equals(row(2, R.id.item_market_price)));
        assertTrue(eurusd.getBid() < eurusd.getAsk());

        // the banner header's row opens nothing
        list.performItemClick(list.getChildAt(1), 1, 1);
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent chart = shadowOf(main).getNextStartedActivity();
        assertEquals(KLineActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals("EURUSD", ((HotSymbols) chart.getSerializableExtra("param")).getOrigin_symbol());
    }

    /**
     * The click is repeated on each poll until some start is recorded, then that intent is taken
     * and checked to be a WebViewActivity.
     */
    private String openedUrl(final int id) throws Exception {
        Jobs.idleUntil(() -> {
            main.findViewById(id).performClick();
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        return ((WebForm) page.getSerializableExtra("param")).getUrl();
    }

    /** MK1, MK4, MK5, MK6: a banner, the daily commentary, the activity centre and help. */
    @Test
    public void bannerAndHeaderLinksOpenTheirPages() throws Exception {
        final ViewPager banners = (ViewPager) main.findViewById(R.id.vp_main);
        Jobs.idleUntil(() -> banners.getChildCount() > 0);
        View shown = banners.getChildAt(0);
        shown.performClick();
        // The banner's URL points at the local server on any port, at either the help or the
        // comment page.
        assertTrue(((WebForm) shadowOf(main).getNextStartedActivity().getSerializableExtra("param")).getUrl()
                .matches("http://127\\.0\\.0\\.1:\\d+/m/(help|comment)"));

        assertTrue(openedUrl(R.id.txt_head_market_everyday).endsWith("/m/comment"));
        assertTrue(openedUrl(R.id.txt_head_market_help).endsWith("/m/help"));
        main.findViewById(R.id.txt_head_market_calendar).performClick();
        Intent centre = shadowOf(main).getNextStartedActivity();
        assertEquals(CenterActivity.class.getName(), centre.getComponent().getClassName());
        CenterActivity page = Robolectric.buildActivity(CenterActivity.class, centre).setup().get();
        assertEquals("活动中心", ((TextView) page.findViewById(R.id.txt_top_title)).getText().toString());
    }

    /** A quote's bid sets the row's change against yesterday's close; a refresh keeps the live price, a reused row drops it. */
    @Test
    public void quoteSetsChangeAndRefreshKeepsIt() throws Exception {
        HotSymbols gbpusd = (HotSymbols) list.getItemAtPosition(3);
        // A bid 1.02 times yesterday's close is a 2% rise, which the row shows as "2.00%".
        float bid = gbpusd.getYesterday_close_price() * 1.02f;
        ArrayList<SymbolQuoteInfo> quotes = new ArrayList<>();
        quotes.add(new SymbolQuoteInfo("", "GBPUSD", bid, bid + 0.0002f, bid + 0.0001f, "0"));
        EventBus.getDefault().post(new QuoteRequestEvent(quotes));
        Jobs.idleUntil(() -> "2.00%".equals(row(3, R.id.item_market_upanddown)));
        final String price = row(3, R.id.item_market_price);

        View pull = main.findViewById(R.id.lv_market);
        // down, a move that starts the pull, a short pull, a long one, release
        int[] ys = {10, 40, 50, 800, 800};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, actions[i], 100, ys[i], 0));
        }
        // A refresh puts new item objects in the adapter, so the wait is for position 3 to hold a
        // different object.
        Jobs.idleUntil(() -> list.getItemAtPosition(3) != gbpusd);
        HotSymbols reloaded = (HotSymbols) list.getItemAtPosition(3);
        // The reloaded item keeps the live bid as its price, and its limit matches the item it
        // replaced.
        assertEquals(bid, reloaded.getPrices(), 0);
        assertEquals(gbpusd.getPrice_limit(), reloaded.getPrice_limit(), 0);
        Jobs.idleUntil(() -> "2.00%".equals(row(3, R.id.item_market_upanddown)) && price.equals(row(3, R.id.item_market_price)));
        // scrolled, the row is reused for EURUSD, which has had no quote yet
        View reused = list.getAdapter().getView(2, list.getChildAt(3 - list.getFirstVisiblePosition()), list);
        assertEquals("", ((TextView) reused.findViewById(R.id.item_market_price)).getText().toString());
    }
}
