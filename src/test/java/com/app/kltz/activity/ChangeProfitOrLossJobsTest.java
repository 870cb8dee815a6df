/*
 * Exercises the take-profit and stop-loss editor: the ± steppers under held and cancelled touches,
 * the limit hints computed from the quote, the confirm dialog, and the update checked on the order
 * detail screen. press holds a button only until the first step is queued on the main looper, so
 * one press yields one step. touch sends a single raw event, and assertSteady checks that a field
 * has stopped changing. Orders and quotes are placed through the TradingJobsTest helpers.
 */
package com.app.kltz.activity;

import static com.app.kltz.fragment.TradingJobsTest.order;
import static com.app.kltz.fragment.TradingJobsTest.quote;
import static com.app.kltz.fragment.TradingJobsTest.text;
import static com.app.kltz.fragment.TradingJobsTest.toast;
import static com.app.kltz.fragment.TradingJobsTest.tradingTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.app.kltz.Jobs;
import com.app.kltz.R;
import com.app.kltz.fragment.TradingJobsTest;
import com.app.model.protocol.bean.TradeB;
import com.app.protocol.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * ChangeProfitOrLossActivity opened from an order's detail: stepping to the limits, the expected
 * P/L in dollars, the confirm dialog and the update at the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeProfitOrLossJobsTest {

    /** Taps a ± button: held until its first step is queued, then let go. */
    static void press(ChangeProfitOrLossActivity screen, int button) throws Exception {
        // The busy-wait below needs an idle looper to start from, so pending work is run first.
        TradingJobsTest.settle();
        long now = SystemClock.uptimeMillis();
        screen.findViewById(button).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Spins until the main looper has something queued (the held button's first step), then
        // releases.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            Thread.sleep(1);
        }
        // Same timestamps as the down event, so the release ends that same gesture.
        screen.findViewById(button).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        TradingJobsTest.settle();
    }

    static void touch(Activity screen, int button, int action) {
        long now = SystemClock.uptimeMillis();
        screen.findViewById(button).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
    }

    /** The field no longer steps once what the repeat had already sent has run. */
    static void assertSteady(Activity screen, int field) throws Exception {
        TradingJobsTest.settle();
        String held = text(screen, field);
        // Half a second of real time lets any still-running repeat show itself; after settling
        // again the text must be unchanged.
        Thread.sleep(500);
        TradingJobsTest.settle();
        assertEquals(held, text(screen, field));
    }

    static Dialog confirm(ChangeProfitOrLossActivity screen) {
        screen.findViewById(R.id.tv_confirm).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @After
    public void tearDown() {
        TradingJobsTest.finishAll();
    }

    @Test
    public void takeProfitIsSteppedTypedConfirmedAndSaved() throws Exception {
        Jobs.signIn(true);
        TradeB trade = order("EURUSD.100", 0, 0.1f, 0);
        ActivityController<OrderDetailActivity> detail = OrderDetailJobsTest.openFirstRow(tradingTab());
        detail.get().findViewById(R.id.tv_take_profit_price).performClick();
        ChangeProfitOrLossActivity screen = TradingJobsTest.open(ChangeProfitOrLossActivity.class,
                shadowOf(detail.get()).getNextStartedActivity()).get();
        // Confirming with both fields empty is refused by a toast.
        screen.findViewById(R.id.tv_confirm).performClick();
        assertEquals("止盈止损不能为空", toast());

        float bid = trade.getOpen_price() + 0.001f;
        quote("EURUSD", bid, bid + 0.00015f);
        press(screen, R.id.iv_add_profit);
        // From an empty field one step lands on the limit, the bid plus 30 steps of 0.00001
        // rounded to 5 places. For example, a bid of 1.10100 gives 1.10130.
        String limit = AppUtils.formatDecimal(5, bid + 30 / 100000f);
        assertEquals(limit, text(screen, R.id.tv_profit_txt));
        assertTrue(text(screen, R.id.tv_profit_price_hint).startsWith("价格 ≥ $" + limit + " | 预计盈利: +$"));
        // a hold whose gesture is cancelled stops stepping
        String above = AppUtils.formatDecimal(5, bid + 0.005f);
        ((EditText) screen.findViewById(R.id.tv_profit_txt)).setText(above);
        // Held without release from a typed price; the wait proves that stepping started.
        touch(screen, R.id.iv_add_profit, MotionEvent.ACTION_DOWN);
        Jobs.idleUntil(() -> !above.equals(text(screen, R.id.tv_profit_txt)));
        // ACTION_CANCEL instead of ACTION_UP must also stop the repeats.
        touch(screen, R.id.iv_add_profit, MotionEvent.ACTION_CANCEL);
        assertSteady(screen, R.id.tv_profit_txt);

        String tp = AppUtils.formatDecimal(5, trade.getOpen_price() + 0.01f);
        ((EditText) screen.findViewById(R.id.tv_profit_txt)).setText(tp);
        // A take profit 0.01 above open with 0.1 lots shows +$100.00: 0.01 × 0.1 × 100000 = 100.
        assertEquals("价格 ≥ $" + limit + " | 预计盈利: +$100.00", text(screen, R.id.tv_profit_price_hint));
        Dialog dialog = confirm(screen);
        // The untouched stop loss shows the not-set text in the dialog.
        assertEquals("未设置", text(dialog.getWindow().getDecorView(), R.id.tv_change_sl));
        assertEquals(tp, text(dialog.getWindow().getDecorView(), R.id.tv_change_tp));
        dialog.findViewById(R.id.txt_sure_event).performClick();
        Jobs.idleUntil(screen::isFinishing);
        assertEquals("修改成功", toast());

        // Pausing and resuming the detail screen makes it show the saved take profit again; the
        // wait ends once it matches.
        detail.pause().resume();
        Jobs.idleUntil(() -> tp.equals(text(detail.get(), R.id.tv_take_profit_price)));

        // taken off again: a lone "." is no price yet, an emptied field is none
        detail.get().findViewById(R.id.tv_take_profit_price).performClick();
        ChangeProfitOrLossActivity again = TradingJobsTest.open(ChangeProfitOrLossActivity.class,
                shadowOf(detail.get()).getNextStartedActivity()).get();
        EditText profit = again.findViewById(R.id.tv_profit_txt);
        assertEquals(tp, profit.getText().toString());
        // A lone "." must not break the stepper; emptying the field afterwards removes the take
        // profit.
        profit.setText(".");
        press(again, R.id.iv_add_profit);
        profit.setText("");
        String sl = AppUtils.formatDecimal(5, trade.getOpen_price() - 0.01f);
        ((EditText) again.findViewById(R.id.tv_loss_text)).setText(sl);
        dialog = confirm(again);
        assertEquals(sl, text(dialog.getWindow().getDecorView(), R.id.tv_change_sl));
        assertEquals("未设置", text(dialog.getWindow().getDecorView(), R.id.tv_change_tp));
        dialog.findViewById(R.id.txt_sure_event).performClick();
        Jobs.idleUntil(again::isFinishing);
        detail.pause().resume();
        Jobs.idleUntil(() -> "未设置".equals(text(detail.get(), R.id.tv_take_profit_price)));
        assertEquals(sl, text(detail.get(), R.id.tv_stop_loss_price));
    }

    @Test
    public void sellLimitsComeFromTheAskLossConvertsToUsdAndTheServerRefusesAWrongSide() throws Exception {
        Jobs.signIn(true);
        TradeB trade = order("USDJPY.100", 1, 0.1f, 0);
        ChangeProfitOrLossActivity screen = TradingJobsTest.open(ChangeProfitOrLossActivity.class,
                new Intent().putExtra("param", trade)).get();
        // Prices here have 3 decimals, so one step is 0.001; the bid is set to the open price.
        float open = trade.getOpen_price(), ask = open + 0.015f;
        quote("USDJPY", open, ask);
        // The loss limit is the ask plus 30 steps: an ask of 150.015 gives 150.045. The hints show
        // "--" until a price is entered.
        String lossLimit = AppUtils.formatDecimal(3, ask + 30 / 1000f);
        assertEquals("价格 ≥ $" + lossLimit + " | 预计亏损: -$--", text(screen, R.id.tv_loss_price_hint));
        assertEquals("价格 ≤ $" + AppUtils.formatDecimal(3, ask - 30 / 1000f) + " | 预计盈利: +$--", text(screen, R.id.tv_profit_price_hint));

        press(screen, R.id.iv_add_loss);
        assertEquals(lossLimit, text(screen, R.id.tv_loss_text));
        String hint = text(screen, R.id.tv_loss_price_hint);
        // (open - stop loss) × contract × lots, in yen, divided by the USDJPY bid
        assertEquals(0.1f * 100000 * (Float.valueOf(lossLimit) - open) / open, Float.valueOf(hint.substring(hint.indexOf("-$") + 2)), 0.011f);

        ((EditText) screen.findViewById(R.id.tv_loss_text)).setText(AppUtils.formatDecimal(3, open - 1));
        confirm(screen).findViewById(R.id.txt_sure_event).performClick();
        Jobs.idleUntil(() -> "止损止盈价格无效".equals(toast()));
        assertFalse(screen.isFinishing());

        // closing the screen while a button is held stops the stepping
        String typed = AppUtils.formatDecimal(3, ask + 0.5f);
        ((EditText) screen.findViewById(R.id.tv_loss_text)).setText(typed);
        // Held subtract from a typed value; the wait proves stepping started before the screens
        // are finished.
        touch(screen, R.id.iv_subtract_loss, MotionEvent.ACTION_DOWN);
        Jobs.idleUntil(() -> !typed.equals(text(screen, R.id.tv_loss_text)));
        TradingJobsTest.finishAll();
        assertSteady(screen, R.id.tv_loss_text);
    }
}
