package com.app.kltz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.kltz.Jobs;
import com.app.kltz.R;
import com.app.kltz.app.KLPushService;
import com.app.kltz.app.KLService;
import com.app.kltz.fragment.MarketFragment;
import com.app.kltz.fragment.MyFragment;
import com.app.kltz.fragment.OptionalFragment;
import com.app.kltz.fragment.TradingFragment;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.TradeInfoP;
import com.app.model.protocol.bean.MarginsB;
import com.app.model.protocol.bean.OpenTradesB;
import com.app.model.protocol.bean.TradeB;
import com.app.model.protocol.bean.UserAssetB;
import com.app.param.ActivityParams;
import com.app.socket.SocketThreadManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * MA1–MA4, R1–R8, L5, L8: the main screen of a signed-in user, its tabs, its account figures moved
 * by live quotes, the in-app routes, a forced logout push, and a screen opened without network.
 */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    /**
     * Held in a field so close() can tear the activity down even when a test fails midway; set to
     * null there so a test may close early and open again.
     */
    private ActivityController<MainActivity> main;

    /**
     * setup() runs the activity through create, start and resume, so the screen and its first tab
     * exist when this returns.
     */
    private MainActivity open() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    @After
    public void close() {
        // Guards against a test that never opened the screen or already closed it, so the
        // controller is never torn down twice.
        if (main != null) {
            main.pause().stop().destroy();
            main = null;
        }
    }

    /** The fragment of that type on show in the main container, or null. */
    private static <T extends Fragment> T shown(MainActivity activity, Class<T> type) {
        // Commits pending fragment transactions, such as those from a tab click, before the
        // manager's list is read.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Other tabs stay in the manager hidden, so only a visible one counts; the first
            // visible match is returned.
            if (type.isInstance(fragment) && !fragment.isHidden()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /**
     * Throws NullPointerException if no toast has been shown or its view lacks txt_toast_message.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_toast_message)).getText().toString();
    }

    @Test
    public void tabsNeedLoginThenSwitchFragmentsAndBackTwiceExits() throws Exception {
        Jobs.server();
        MainActivity activity = open();
        // Signed out, the trading tab starts LoginActivity with an ActivityParams whose
        // isOpenNewTask is set instead of switching tabs.
        activity.findViewById(R.id.tv_trading).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(((ActivityParams) login.getSerializableExtra("param")).isOpenNewTask);
        AppController.getInstance().openUrl("app://users/all_trades");
        // The all_trades route acts only after a delay, so the clock is advanced 300 ms before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Closed before signing in so the next open() builds a fresh screen that sees the
        // signed-in state.
        close();

        Jobs.signIn(false);
        activity = open();
        activity.findViewById(R.id.tv_optional).performClick();
        assertNotNull(shown(activity, OptionalFragment.class));
        activity.findViewById(R.id.tv_trading).performClick();
        assertNotNull(shown(activity, TradingFragment.class));
        activity.findViewById(R.id.tv_my).performClick();
        assertNotNull(shown(activity, MyFragment.class));
        activity.findViewById(R.id.tv_market).performClick();
        assertNotNull(shown(activity, MarketFragment.class));
        // Selecting market hides MyFragment and moves the selected state between the tab views.
        assertNull(shown(activity, MyFragment.class));
        assertTrue(activity.findViewById(R.id.tv_market).isSelected());
        assertFalse(activity.findViewById(R.id.tv_my).isSelected());
        // Tab switching by a signed-in user starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // recreated, e.g. on a settings change: the restored tabs are switched, none is added twice
        activity.findViewById(R.id.tv_my).performClick();
        // After recreation the market tab is shown, not My, which was selected beforehand;
        // clicking My then shows it and hides market, so the restored fragments are reused.
        activity = main.recreate().get();
        assertNotNull(shown(activity, MarketFragment.class));
        assertNull(shown(activity, MyFragment.class));
        activity.findViewById(R.id.tv_my).performClick();
        assertNotNull(shown(activity, MyFragment.class));
        assertNull(shown(activity, MarketFragment.class));

        // No clock time passes between the two presses, so they count as one double press: the
        // first only toasts, the second finishes the activity.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void quotesMoveTheOpenTradesProfitAndTheMargins() throws Exception {
        // Opens one order with cmd 0 for 0.1 of EURUSD.100 at the server, then reloads the trades
        // so that order is in the list the quote stream updates.
        Jobs.signIn(true);
        OpenTradesB order = new OpenTradesB();
        order.setCmd(0);
        order.setSymbol("EURUSD.100");
        order.setVolume(0.1f);
        // A one-element array lets the anonymous callback hand its result back; the test waits
        // until it is set.
        final Object[] opened = new Object[1];
        AppController.getInstance().openTrade(order, new DataCallback<TradeInfoP>() {
            @Override
            public void dataCallback(TradeInfoP obj) {
                opened[0] = obj;
            }
        });
        Jobs.idleUntil(() -> opened[0] != null);
        // The server's error reason is used as the assertion message when the order fails.
        assertTrue(((TradeInfoP) opened[0]).getError_reason(), ((TradeInfoP) opened[0]).isErrorNone());

        // Releasing the socket manager and clearing the trades makes the new screen start from no
        // trades list, so the wait below sees a list loaded after the order.
        SocketThreadManager.releaseInstance();
        BaseRuntimeData.getInstance().setAllTradesB(null);
        MainActivity activity = open();
        Jobs.idleUntil(() -> BaseRuntimeData.getInstance().getAllTradesB() != null);
        final TradeB trade = BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(0);
        // The bid at load time; the loop runs until a quote changes it or 15 seconds of real time
        // pass.
        float closePrice = trade.getBid();
        // the socket's login ack and the hot symbols restart the quote service, as Android would start it
        ServiceController<KLService> service = null;
        // A real-time deadline, since each pass sleeps 50 ms of wall time as well as advancing the
        // looper clock 50 ms.
        long deadline = System.currentTimeMillis() + 15000;
        while (trade.getBid() == closePrice && System.currentTimeMillis() < deadline) {
            Intent start = shadowOf(activity).getNextStartedService();
            // Only start intents whose "type" extra is a Boolean are handed to KLService; the
            // first creates the service, later ones reuse it with the new intent.
            if (start != null && start.getExtras() != null && start.getExtras().get("type") instanceof Boolean) {
                service = service == null ? Robolectric.buildService(KLService.class, start).create() : service.withIntent(start);
                service.startCommand(0, 0);
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // A null service means no qualifying start intent arrived before the deadline.
        assertNotNull(service);
        service.destroy();
        // Expected floating profit: (bid − open price) × contract size × volume, plus swaps and
        // commission, which arrive as strings; e.g. open 1.1000, bid 1.1010, contract 100000,
        // volume 0.1 gives 10 before swaps and commission.
        float profit = (trade.getBid() - trade.getOpen_price()) * trade.getContract_size() * trade.getVolume()
                + Float.parseFloat(trade.getSwaps()) + Float.parseFloat(trade.getCommission());
        // A delta of 0 means any change in the bid passes.
        assertNotEquals(closePrice, trade.getBid(), 0);
        assertEquals(profit, trade.getCys(), 0.001);
        UserAssetB asset = BaseRuntimeData.getInstance().getUserAssetB();
        MarginsB margins = BaseRuntimeData.getInstance().getMarginsB();
        // Net worth is balance + credit + profit, usable deposit is net worth − margin, and the
        // proportion is net worth / margin × 100; e.g. net worth 1000 with margin 200 gives usable
        // 800 and proportion 500.
        assertEquals(asset.getBalance() + asset.getCredit() + profit, margins.getNetworth(), 0.01);
        assertEquals(margins.getNetworth() - asset.getMargin(), margins.getDepositusable(), 0.01);
        assertEquals(margins.getNetworth() / asset.getMargin() * 100, margins.getDepositproportion(), 0.01);
    }

    @Test
    public void inAppRoutesSelectTabsAndOpenScreens() throws Exception {
        // Signed in, the tab routes switch fragments in place and start no activity until the
        // recharge route.
        Jobs.signIn(true);
        MainActivity activity = open();
        AppController.getInstance().openUrl("app://users/optional");
        assertNotNull(shown(activity, OptionalFragment.class));
        AppController.getInstance().openUrl("app://users/profile");
        assertNotNull(shown(activity, MyFragment.class));
        AppController.getInstance().openUrl("app://users/payment_histories");
        // The routes that pick a trading page act after a delay, so the clock is advanced 300 ms
        // before reading the pager: payment_histories and past_trades pick page 1, all_trades page
        // 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TradingFragment trading = shown(activity, TradingFragment.class);
        ViewPager pages = trading.getView().findViewById(R.id.information_viewpager);
        assertEquals(1, pages.getCurrentItem());
        AppController.getInstance().openUrl("app://home");
        assertNotNull(shown(activity, MarketFragment.class));
        AppController.getInstance().openUrl("app://users/all_trades");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The same TradingFragment instance is reused across routes, not added again.
        assertEquals(trading, shown(activity, TradingFragment.class));
        assertEquals(0, pages.getCurrentItem());
        AppController.getInstance().openUrl("app://users/past_trades");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(trading, shown(activity, TradingFragment.class));
        assertEquals(1, pages.getCurrentItem());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // recharge starts RechargeAndWithdrawalActivity with type 1 and finishes the main screen;
        // logout then starts LoginActivity with FLAG_ACTIVITY_CLEAR_TASK.
        AppController.getInstance().openUrl("app://users/recharge");
        Intent recharge = shadowOf(activity).getNextStartedActivity();
        assertEquals(RechargeAndWithdrawalActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals(1, ((ActivityParams) recharge.getSerializableExtra("param")).getType());
        assertTrue(activity.isFinishing());
        AppController.getInstance().openUrl("app://users/logout");
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void aForcedLogoutPushAsksToSignInAgain() throws Exception {
        Jobs.signIn(false);
        AppController.getInstance().getFunctionRouter().onVersionChanged(2);
        MainActivity activity = open();
        // KLService is created alongside the screen and destroyed at the end of the test.
        ServiceController<KLService> service = Robolectric.buildService(KLService.class).create();
        // The push arrives as UTF-8 JSON bytes under "payload", carrying a logout client_url, a
        // transmission push type and a new sid.
        String push = "{\"client_url\":\"app://users/logout\",\"push_type\":\"transmission\",\"sid\":\"0sfresh\"}";
        Robolectric.buildIntentService(KLPushService.class, new Intent().putExtra("payload", push.getBytes("UTF-8")))
                .create().handleIntent();
        // Idles the main looper so the dialog posted by the push is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.txt_force_logout_true).performClick();
        assertFalse(dialog.isShowing());
        // Confirming signs the user out, stores the push's sid and starts LoginActivity with the
        // task cleared.
        assertFalse(AppController.getInstance().isLogin());
        assertEquals("0sfresh", RuntimeData.getInstance().getSid());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        service.destroy();
    }

    @Test
    public void aScreenOpenedWithoutNetworkOffersToOpenItThenItsSettings() throws Exception {
        Jobs.signIn(false);
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored later in the test.
        NetworkInfo on = connectivity.getActiveNetworkInfo();
        // With no active network, opening the screen shows the net_unable dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = open();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.net_unable), shadowOf(ask).getMessage().toString());
        // Accepting shows the opening-network toast and starts waiting for a connection.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.net_unable_opening_net), toast());
        // Advances the clock 1200 × 10 ms with the network still absent, after which the settings
        // prompt replaces the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200 * 10));
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.net_unable_prompt), shadowOf(settings).getMessage().toString());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the settings prompt starts the wireless settings screen.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Pausing and resuming checks the network again, so the first dialog returns.
        main.pause().resume();
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Restoring the network lets the next 1200 ms step end the wait with the success toast.
        shadowOf(connectivity).setActiveNetworkInfo(on);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(app.getString(R.string.net_unable_open_net_success), toast());

        // leaving the screen while it waits for the network ends the waiting
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.pause().resume();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        close();
        int toasts = ShadowToast.shownToastCount();
        Dialog last = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200 * 10));
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(last, ShadowDialog.getLatestDialog());
    }
}
