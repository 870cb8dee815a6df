/*
 * Covers deposit vouchers reached from the funds screen. A deposit made through the recharge
 * helpers shows up as one voucher row. The row needs a picture before it can be submitted, then
 * moves to the review tab, where it can be revoked, after which the upload tab lists one row
 * again. count and row read through the pull-to-refresh header wrapper to the app's own adapter,
 * so header views are not counted. row builds a fresh view of item 0 on each call, so every check
 * sees current data.
 */
package com.app.kltz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.WebViewActivity;
import com.app.kltz.Jobs;
import com.app.kltz.R;
import com.app.kltz.fragment.RechargeJobsTest;
import com.app.model.form.WebForm;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** FU6–FU8: deposit vouchers, from the deposit tab's link. */
@RunWith(RobolectricTestRunner.class)
public class DepositVoucherJobsTest {

    private static int count(ListView list) {
        // Only the wrapped adapter's items are counted, not the list's header views.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static View row(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
    }

    @Test
    public void voucherPictureGoesForReviewAndCanBeRevoked() throws Exception {
        Jobs.signIn(true);
        RechargeJobsTest.deposit("300");
        RechargeAndWithdrawalActivity funds = RechargeJobsTest.funds(1);
        funds.findViewById(R.id.txt_deposit_voucher).performClick();
        DepositVoucherActivity vouchers = Robolectric.buildActivity(DepositVoucherActivity.class,
                shadowOf(funds).getNextStartedActivity()).setup().get();
        final ListView list = ((PullToRefreshListView) vouchers.findViewById(R.id.ptr_deposit_voucher_list)).getRefreshableView();
        Jobs.idleUntil(() -> count(list) == 1);
        assertEquals(View.VISIBLE, vouchers.findViewById(R.id.ll_null).getVisibility());
        // The 300 deposit is shown as "+ $ 300.00".
        assertEquals("+ $ 300.00", ((TextView) row(list).findViewById(R.id.txt_money)).getText().toString());

        row(list).findViewById(R.id.txt_buttons).performClick();
        // Submitting a row with no picture is refused by a toast.
        assertEquals("至少选择一张入金凭证", ShadowToast.getTextOfLatestToast());
        row(list).findViewById(R.id.file1).performClick();
        RechargeJobsTest.pickPicture(vouchers);
        // Once a picture is picked for the first slot, the second slot becomes visible.
        assertEquals(View.VISIBLE, row(list).findViewById(R.id.file2).getVisibility());
        row(list).findViewById(R.id.txt_buttons).performClick();
        Jobs.idleUntil(() -> "凭证已提交，等待审核".equals(ShadowToast.getTextOfLatestToast()));

        vouchers.findViewById(R.id.ll_review).performClick();
        Jobs.idleUntil(() -> count(list) == 1);
        // On the review tab the submitted voucher offers its undo button.
        assertEquals(View.VISIBLE, row(list).findViewById(R.id.txt_buttons_undo).getVisibility());
        row(list).findViewById(R.id.txt_buttons_undo).performClick();
        Jobs.idleUntil(() -> "已撤销".equals(ShadowToast.getTextOfLatestToast()));
        vouchers.findViewById(R.id.ll_upload).performClick();
        Jobs.idleUntil(() -> count(list) == 1);
    }

    @Test
    public void voucherExampleOpensItsPage() throws Exception {
        Jobs.signIn(true);
        DepositVoucherActivity vouchers = Jobs.start(DepositVoucherActivity.class, null);
        vouchers.findViewById(R.id.txt_top_right).performClick();
        // The example page starts only after a reply, so peek is polled before the intent is
        // taken.
        Jobs.idleUntil(() -> shadowOf(vouchers).peekNextStartedActivity() != null);
        Intent page = shadowOf(vouchers).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(((WebForm) page.getSerializableExtra("param")).getUrl().endsWith("img/evidence.png"));
    }
}
