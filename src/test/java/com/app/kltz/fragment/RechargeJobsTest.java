/*
 * Robolectric tests for the deposit tab of the funds screen, RechargeAndWithdrawalActivity. Static
 * helpers start the screen on a given tab, make a deposit through AppController, and answer the
 * picture menu with an album image taken through the crop screen. The tests cover tab switching
 * and recreation, the allowed amount range and the payment pages it leads to, the warning after
 * exceeding the daily limit, and a wire transfer with a voucher picture. Most tests need
 * Jobs.signIn to run first, because the tab loads its channels and rates for that user.
 */
package com.app.kltz.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.CropActivity;
import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.kltz.Jobs;
import com.app.kltz.R;
import com.app.kltz.activity.MainActivity;
import com.app.kltz.activity.RechargeAndWithdrawalActivity;
import com.app.kltz.activity.WireTransferActivity;
import com.app.model.protocol.PaymentP;
import com.app.param.ActivityParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** FU1–FU5: the funds screen's deposit tab, online and by wire. */
@RunWith(RobolectricTestRunner.class)
public class RechargeJobsTest {

    /**
     * Reads a TextView's text; it throws if the id is missing from the page.
     */
    public static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    public static String text(Dialog dialog, int id) {
        // Returns "" when there is no dialog yet or the dialog lacks the view, so idleUntil
        // conditions can poll before a dialog has appeared.
        TextView view = dialog == null ? null : (TextView) dialog.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** The funds screen on its tab (1 deposit, 2 withdrawal), as the trading header and the routes open it. */
    public static RechargeAndWithdrawalActivity funds(int type) {
        ActivityParams params = new ActivityParams();
        params.setType(type);
        // The type is carried in the ActivityParams extra "param"; started without params, the
        // screen finishes at once, as the first test checks.
        return Jobs.start(RechargeAndWithdrawalActivity.class, params);
    }

    /** The user's own online deposit, made through the app's client as the deposit tab makes it. */
    public static void deposit(String amount) throws Exception {
        // The one-slot array carries the reply out of the callback; the helper waits for any reply
        // without checking it for an error.
        final PaymentP[] reply = new PaymentP[1];
        AppController.getInstance().requestDeposit(amount, new DataCallback<PaymentP>() {
            @Override
            public void dataCallback(PaymentP obj) {
                reply[0] = obj;
            }
        });
        Jobs.idleUntil(() -> reply[0] != null);
    }

    /** Answers the picture menu that the page has just opened with an album picture, cropped. */
    public static void pickPicture(Activity page) throws Exception {
        // The storage permission is granted before the album button is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_camera_pop_album).performClick();
        // The album request is answered with a 40×30 PNG written to the page's cache directory and
        // returned as a file Uri; the page then starts the crop screen for a result.
        Intent album = shadowOf(page).getNextStartedActivityForResult().intent;
        File photo = new File(page.getCacheDir(), "voucher.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(page).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(page).getNextStartedActivityForResult().intent;
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        // Real time passes first and the main looper is then run, so work the crop screen started
        // can finish before its confirm button is clicked.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        cropper.findViewById(R.id.txt_top_right).performClick();
        // The crop screen's own result intent is passed back to the page as the answer to its crop
        // request.
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
    }

    @Test
    public void tabsSwapTheFragmentsAndNoParamsClose() {
        RechargeAndWithdrawalActivity funds = funds(1);
        funds.findViewById(R.id.withdrawal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the switch, the withdrawal tab is selected and only WithdrawalFragment is shown
        // and added.
        assertTrue(funds.findViewById(R.id.withdrawal).isSelected() && !funds.findViewById(R.id.recharge).isSelected());
        for (Fragment tab : funds.getSupportFragmentManager().getFragments()) {
            assertEquals(tab instanceof WithdrawalFragment, !tab.isHidden() && tab.isAdded());
        }
        // recreated, e.g. turned, before the payment data has come: the restored deposit tab,
        // whose restored amount text runs its watcher, is switched, none is added twice
        ActivityParams params = new ActivityParams();
        params.setType(1);
        // recreate() destroys the screen and builds it again with restored fragments, before any
        // payment data has arrived.
        funds = Robolectric.buildActivity(RechargeAndWithdrawalActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                RechargeAndWithdrawalActivity.class).putExtra("param", params)).setup().recreate().get();
        funds.findViewById(R.id.withdrawal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly 2 fragments after switching tabs means the restored deposit tab was reused and
        // not added a second time.
        assertEquals(2, funds.getSupportFragmentManager().getFragments().size());
        for (Fragment tab : funds.getSupportFragmentManager().getFragments()) {
            assertEquals(tab instanceof WithdrawalFragment, !tab.isHidden());
        }
        // With null params the screen has nothing to show and finishes.
        assertTrue(Jobs.start(RechargeAndWithdrawalActivity.class, null).isFinishing());
    }

    @Test
    public void onlineDepositInRangeOpensThePaymentPageAndStaysUnpaid() throws Exception {
        Jobs.signIn(true);
        MainActivity main = Jobs.start(MainActivity.class, null);
        main.findViewById(R.id.tv_my).performClick();
        // Same wait as myTab, without the uid reset.
        Jobs.idleUntil(() -> main.findViewById(R.id.txt_total_assets) != null && text(main, R.id.txt_total_assets).contains("$"));
        main.findViewById(R.id.button_recharge).performClick();
        final RechargeAndWithdrawalActivity funds = Robolectric.buildActivity(RechargeAndWithdrawalActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(funds.findViewById(R.id.recharge).isSelected());
        // The channel label changes once the payment data has arrived, so the amount checks below
        // run against loaded limits.
        Jobs.idleUntil(() -> text(funds, R.id.text_amount).equals("网银支付"));
        EditText money = (EditText) funds.findViewById(R.id.edit_money);
        assertEquals("最低$ 100", money.getHint().toString());
        assertEquals("当前汇率：1美元=7.10人民币", text(funds, R.id.txt_exchange_rate));

        // The submit row shows only for a parsable amount in range: 99.5 is under the 100 minimum,
        // 50000.01 is over the limit, 100 is accepted, and "." is not a number.
        money.setText("99.5");
        assertEquals(View.GONE, funds.findViewById(R.id.ll_login).getVisibility());
        money.setText("50000.01");
        assertEquals(View.GONE, funds.findViewById(R.id.ll_login).getVisibility());
        money.setText("100");
        assertEquals(View.VISIBLE, funds.findViewById(R.id.ll_login).getVisibility());
        money.setText(".");
        assertEquals(View.GONE, funds.findViewById(R.id.ll_login).getVisibility());
        money.setText("100");
        funds.findViewById(R.id.txt_open_web_payment).performClick();
        // The rule page's address is the server base from the app.server system property plus a
        // fixed path.
        assertEquals(System.getProperty("app.server") + "m/product_channels/rule", Jobs.openedPage(funds));

        // Submitting 100 from a demo account first shows a confirmation dialog; confirming opens
        // the bank page and finishes the funds screen.
        funds.findViewById(R.id.txt_login).performClick();
        // a demo account's first deposit warns that the demo account ends
        Jobs.idleUntil(() -> text(ShadowDialog.getLatestDialog(), R.id.txt_content).startsWith("充值成功后"));
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_sure_event).performClick();
        String url = Jobs.openedPage(funds);
        assertTrue(funds.isFinishing());
        // the bank page is not run: the deposit stays unpaid until the billing host pays it
        assertTrue(Jobs.server().payDeposit(url.substring(url.lastIndexOf('/') + 1)));
    }

    @Test
    public void overTheDailyLimitAVoucherWarningContinuesTheDeposit() throws Exception {
        Jobs.signIn(true);
        // A prior deposit of 3500 pushes the user over the daily limit, so the tab opens with the
        // 3000-dollar voucher warning.
        deposit("3500");
        RechargeAndWithdrawalActivity funds = funds(1);
        Jobs.idleUntil(() -> text(ShadowDialog.getLatestDialog(), R.id.txt_content).contains("3000美金"));
        Dialog warning = ShadowDialog.getLatestDialog();
        ((EditText) funds.findViewById(R.id.edit_money)).setText("200");
        // After an amount is typed, confirming the warning continues into the normal deposit
        // confirmation.
        warning.findViewById(R.id.txt_sure_event).performClick();
        Jobs.idleUntil(() -> text(ShadowDialog.getLatestDialog(), R.id.txt_content).startsWith("充值成功后"));
    }

    @Test
    public void wireTransferSendsTheVoucherPictureAndOpensWireTransfer() throws Exception {
        Jobs.signIn(true);
        final RechargeAndWithdrawalActivity funds = funds(1);
        Jobs.idleUntil(() -> text(funds, R.id.text_amount).equals("网银支付"));
        // The channel button opens a popup list with two channels; the second one switches the tab
        // to wire transfer and shows its section.
        funds.findViewById(R.id.selected).performClick();
        ListView channels = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.list_pop);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, channels.getChildCount());
        channels.getChildAt(1).findViewById(R.id.online_banking).performClick();
        assertEquals("电汇", text(funds, R.id.text_amount));
        assertEquals(View.VISIBLE, funds.findViewById(R.id.ll_wire_transfer).getVisibility());
        funds.findViewById(R.id.txt_open_web).performClick();
        // The wire section links to the remit page under the same server base.
        assertEquals(System.getProperty("app.server") + "m/product_channels/remit", Jobs.openedPage(funds));

        ((EditText) funds.findViewById(R.id.edit_money)).setText("800");
        funds.findViewById(R.id.img_icon).performClick();
        pickPicture(funds);
        assertEquals(View.VISIBLE, funds.findViewById(R.id.ll_login).getVisibility());
        funds.findViewById(R.id.txt_login).performClick();
        // Submitting sends the voucher, finishes the funds screen and starts WireTransferActivity,
        // whose confirm button finishes it in turn.
        Jobs.idleUntil(funds::isFinishing);
        Intent next = shadowOf(funds).getNextStartedActivity();
        assertEquals(WireTransferActivity.class.getName(), next.getComponent().getClassName());
        WireTransferActivity wire = Robolectric.buildActivity(WireTransferActivity.class, next).setup().get();
        wire.findViewById(R.id.determine).performClick();
        assertTrue(wire.isFinishing());
    }
}
