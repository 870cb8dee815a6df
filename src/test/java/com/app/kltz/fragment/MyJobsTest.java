/*
 * Robolectric tests that drive the my tab of MainActivity against the app's server and the screens
 * its rows open. Each test signs in through Jobs.signIn, calls myTab to land on a loaded profile
 * summary, clicks a row or button, and checks the dialog it shows or the intent it starts, which
 * next consumes one at a time. myTab and the tests share the BaseRuntimeData singleton, whose uid,
 * balance and is_check values are set by the tab's load, so Jobs.signIn has to run before myTab.
 */
package com.app.kltz.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.WebViewActivity;
import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.kltz.Jobs;
import com.app.kltz.R;
import com.app.kltz.activity.CustomerServiceActivity;
import com.app.kltz.activity.MainActivity;
import com.app.kltz.activity.OpenAccountActivity;
import com.app.kltz.activity.ProblemActivity;
import com.app.kltz.activity.RechargeAndWithdrawalActivity;
import com.app.model.BaseRuntimeData;
import com.app.model.form.WebForm;
import com.app.model.protocol.RecordsListP;
import com.app.model.protocol.bean.RecordsListB;
import com.app.param.ActivityParams;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** MY1–MY3, MY6, MY7: the my tab of MainActivity and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class MyJobsTest {

    /** MainActivity on the my tab of the signed-in user, once the profile summary has loaded. */
    public static MainActivity myTab() throws Exception {
        // Resetting uid to 0 makes the wait below pass only after the tab's load sets a non-zero
        // uid again, so figures left by an earlier sign-in cannot satisfy it.
        BaseRuntimeData.getInstance().setUid(0);
        final MainActivity main = Jobs.start(MainActivity.class, null);
        main.findViewById(R.id.tv_my).performClick();
        // The null check must come first: before the tab's view exists, text() would throw. The
        // "$" only appears once the summary has been written into the assets line.
        Jobs.idleUntil(() -> main.findViewById(R.id.txt_total_assets) != null && text(main, R.id.txt_total_assets).contains("$")
                && BaseRuntimeData.getInstance().getUid() != 0);
        return main;
    }

    public static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The next screen the page started, once it has. */
    public static Intent next(final Activity page) throws Exception {
        // peek leaves the intent in place while polling, and get then removes it, so a later call
        // to next sees the screen started after this one.
        Jobs.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        return shadowOf(page).getNextStartedActivity();
    }

    public static RecordsListP centreInfo() throws Exception {
        // A one-slot array lets the anonymous callback hand the reply back; idleUntil keeps
        // running until the callback has stored a non-null reply.
        final RecordsListP[] reply = new RecordsListP[1];
        AppController.getInstance().getCentreInfo(new DataCallback<RecordsListP>() {
            @Override
            public void dataCallback(RecordsListP obj) {
                reply[0] = obj;
            }
        });
        Jobs.idleUntil(() -> reply[0] != null);
        return reply[0];
    }

    private static String openingPage(Intent intent) {
        // Checks that the intent is the web screen carrying a WebForm with the account-opening
        // title, and returns the URL so a test can request that page itself.
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebForm form = (WebForm) intent.getSerializableExtra("param");
        assertEquals("开通账户", form.getTitle());
        return form.getUrl();
    }

    @Test
    public void profileSummaryShowsNicknameAndTotalAssets() throws Exception {
        String mobile = Jobs.signIn(false);
        MainActivity main = myTab();
        // The default nickname is the prefix followed by the phone number from index 7 on, so an
        // 11-digit number contributes its last four digits.
        assertEquals("用户" + mobile.substring(7), text(main, R.id.txt_name));
        assertEquals("资产总额：$ 10000.00", text(main, R.id.txt_total_assets));
        assertEquals("10000.00", BaseRuntimeData.getInstance().getBalance());
        // is_check 0 is how a freshly signed-in user without an opened account is recorded.
        assertEquals(0, BaseRuntimeData.getInstance().getIsCheck());
    }

    /** The account row opens the opening page; once the page has opened the account, it opens the account screen. */
    @Test
    public void accountRowOpensTheOpeningPageThenTheOpenedAccount() throws Exception {
        Jobs.signIn(false);
        MainActivity main = myTab();
        main.findViewById(R.id.ll_my_account).performClick();
        // The test posts the opening form to the page's URL directly, as the web page would, so
        // that the server records the account as opened; 200 shows it was accepted.
        HttpURLConnection page = (HttpURLConnection) new URL(openingPage(next(main))).openConnection();
        page.setDoOutput(true);
        try (OutputStream out = page.getOutputStream()) {
            out.write("name=Test&id_no=110101199001011234".getBytes("UTF-8"));
        }
        assertEquals(200, page.getResponseCode());

        // Leaving the tab and coming back makes it reload the summary, which is how is_check
        // reaches 2 and the row starts pointing at the opened-account screen.
        main.findViewById(R.id.tv_market).performClick();
        main.findViewById(R.id.tv_my).performClick();
        Jobs.idleUntil(() -> BaseRuntimeData.getInstance().getIsCheck() == 2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_my_account).getVisibility());
        main.findViewById(R.id.ll_my_account).performClick();
        assertEquals(OpenAccountActivity.class.getName(), next(main).getComponent().getClassName());
    }

    /** is_check/is_true: recharge and withdraw ask first until the account is open; is_true 1 hides the row. */
    @Test
    public void unopenedAccountAsksBeforeFundsAndIsTrueHidesTheRow() throws Exception {
        Jobs.signIn(false);
        MainActivity main = myTab();
        main.findViewById(R.id.button_withdraw).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("你还未开通账户", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("点击开通交易账户", ((TextView) dialog.findViewById(R.id.txt_content)).getText().toString());
        dialog.findViewById(R.id.txt_cancle_event).performClick();
        // Cancel has to both close the dialog and start nothing.
        assertTrue(!dialog.isShowing() && shadowOf(main).peekNextStartedActivity() == null);
        main.findViewById(R.id.button_recharge).performClick();
        // On the recharge button's dialog, confirm leads instead to the opening page, and
        // openingPage verifies it.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_sure_event).performClick();
        openingPage(next(main));

        // Keeps the last MyFragment attached to the activity, so that showAccountInfo can be fed
        // hand-made account values without another server round trip.
        MyFragment my = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            my = fragment instanceof MyFragment ? (MyFragment) fragment : my;
        }
        RecordsListB info = new RecordsListB();
        info.setIs_check(2);
        info.setIs_true(1);
        my.showAccountInfo(info);
        // With is_check 2 and is_true 1, the row is hidden and recharge skips the dialog, going
        // straight to the funds screen on type 1, the deposit tab.
        assertEquals(View.GONE, main.findViewById(R.id.ll_my_account).getVisibility());
        main.findViewById(R.id.button_recharge).performClick();
        Intent funds = next(main);
        assertEquals(RechargeAndWithdrawalActivity.class.getName(), funds.getComponent().getClassName());
        assertEquals(1, ((ActivityParams) funds.getSerializableExtra("param")).getType());
        // Setting is_true back to 0 brings the row back, and clicking it opens the opening page
        // again even though is_check is still 2.
        info.setIs_true(0);
        my.showAccountInfo(info);
        main.findViewById(R.id.ll_my_account).performClick();
        openingPage(next(main));
    }

    @Test
    public void openedAccountScreenLeadsToRechargeOrTrading() throws Exception {
        // With signIn(true), the account row goes straight to the opened-account screen instead of
        // the opening page.
        Jobs.signIn(true);
        MainActivity main = myTab();
        main.findViewById(R.id.ll_my_account).performClick();
        OpenAccountActivity opened = Robolectric.buildActivity(OpenAccountActivity.class, next(main)).setup().get();
        assertEquals("恭喜您已开通  KLTZ交易账户", text(opened, R.id.tv_account_title));
        opened.findViewById(R.id.txt_transaction).performClick();
        // The trading button's start is read from the application's shadow rather than from the
        // opened screen's.
        Intent trading = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), trading.getComponent().getClassName());
        opened.findViewById(R.id.txt_activation).performClick();
        Intent funds = next(opened);
        assertEquals(RechargeAndWithdrawalActivity.class.getName(), funds.getComponent().getClassName());
        assertEquals(1, ((ActivityParams) funds.getSerializableExtra("param")).getType());
        // Taking the recharge route also finishes the opened-account screen.
        assertTrue(opened.isFinishing());
    }

    /** MY6 and MY7: customer service, and the FAQ behind the hidden problem row. */
    @Test
    public void customerServiceAndProblemRowsOpenTheirScreens() throws Exception {
        Jobs.signIn(false);
        MainActivity main = myTab();
        main.findViewById(R.id.ll_my_customer_service).performClick();
        CustomerServiceActivity service = Robolectric.buildActivity(CustomerServiceActivity.class, next(main)).setup().get();
        assertEquals("客服", text(service, R.id.txt_top_title));

        // The problem row is hidden, but performClick still runs its listener, which is how this
        // test reaches the FAQ.
        assertEquals(View.GONE, main.findViewById(R.id.ll_my_problem).getVisibility());
        main.findViewById(R.id.ll_my_problem).performClick();
        ProblemActivity problems = Robolectric.buildActivity(ProblemActivity.class, next(main)).setup().get();
        ListView list = ((PullToRefreshListView) problems.findViewById(R.id.ptr_problem_list)).getRefreshableView();
        // Header and footer rows from the pull-to-refresh list are subtracted, so only the 10 FAQ
        // entries are counted, and the first entry sits at index getHeaderViewsCount().
        assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("这是标题0", ((TextView) row.findViewById(R.id.title)).getText().toString());
    }
}
