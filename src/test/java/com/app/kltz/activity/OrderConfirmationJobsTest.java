/*
 * Opens OrderConfirmationActivity with no extras, checks its bank button's toast, and follows its
 * confirm button into RechargeSuccessActivity, built from the started intent, whose confirm button
 * toasts and finishes the screen.
 */
package com.app.kltz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.app.kltz.Jobs;
import com.app.kltz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** FU14: the order confirmation and recharge success screens, opened by intent. */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmationJobsTest {

    @Test
    public void confirmOpensRechargeSuccessWhoseConfirmCloses() {
        OrderConfirmationActivity order = Jobs.start(OrderConfirmationActivity.class, null);
        order.findViewById(R.id.txt_select_bank).performClick();
        assertEquals("点击了银行卡", ShadowToast.getTextOfLatestToast());
        order.findViewById(R.id.txt_login).performClick();
        RechargeSuccessActivity success = Robolectric.buildActivity(RechargeSuccessActivity.class,
                shadowOf(order).getNextStartedActivity()).setup().get();
        // Cleared so the last toast check cannot pass on a toast left by the first screen.
        ShadowToast.reset();
        success.findViewById(R.id.ll_confirm).performClick();
        assertEquals("点击了确认", ShadowToast.getTextOfLatestToast());
        assertTrue(success.isFinishing());
    }
}
