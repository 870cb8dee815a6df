/*
 * Checks that SmsCountDownTimer turns a label into a per-second countdown that ignores taps, and
 * then back into a clickable label that offers a new code, stepping the main looper's clock by
 * hand.
 */
package com.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SmsCountDownTimerTest {

    /**
     * The label counts the seconds down without taking taps, then offers a new code with the text
     * LoginActivity checks before sending one.
     */
    @Test
    public void labelCountsDownThenOffersNewCode() {
        TextView label = new TextView(RuntimeEnvironment.getApplication());
        label.setText("获取验证码");
        // Runs for 60000 ms and ticks every 1000 ms.
        new SmsCountDownTimer(label, 60000L, 1000L).start();
        // The first tick shows the full 60 seconds and makes the label unclickable.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("60秒后重新获取", label.getText().toString());
        assertFalse(label.isClickable());

        // One second later the label shows 59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重新获取", label.getText().toString());

        // Sixty more seconds runs past the end, so the finish text is shown and the label takes
        // taps again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取验证码", label.getText().toString());
        assertTrue(label.isClickable());
    }
}
