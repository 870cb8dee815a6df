/*
 * Checks the bank-card screens against the test server through the app's real client. It covers
 * the list of bound cards, the add-card form's field checks, a refused payout, and a picked card
 * that must survive a reload. bindCard is the shared setup: it binds one card and blocks until the
 * reply lands. The tests that bind cards sign in first with Jobs.signIn(true). Each next screen is
 * built from the intent the previous one started, as navigation does.
 */
package com.app.kltz.activity;

import static com.app.kltz.fragment.RechargeJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.kltz.Jobs;
import com.app.kltz.R;
import com.app.kltz.fragment.RechargeJobsTest;
import com.app.model.protocol.RecordsListP;
import com.app.model.protocol.bean.CardsB;
import com.app.param.ActivityParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** FU12 bound cards, FU13's checks and FU10's refused payout. */
@RunWith(RobolectricTestRunner.class)
public class BankCardJobsTest {

    /** Binds a card to the signed-in user through the app's client, as the add-card screen does. */
    private static void bindCard(String cardNo) throws Exception {
        // One-slot holder that the callback fills. Non-null only means the reply arrived; its
        // content is not checked.
        final RecordsListP[] reply = new RecordsListP[1];
        AppController.getInstance().bindBankCard(2, "浦东支行", cardNo, 2, 201, new DataCallback<RecordsListP>() {
            @Override
            public void dataCallback(RecordsListP obj) {
                reply[0] = obj;
            }
        });
        Jobs.idleUntil(() -> reply[0] != null);
    }

    @Test
    public void boundCardsAreListedAboveTheAddRow() throws Exception {
        Jobs.signIn(true);
        bindCard("6227003320240001234");
        // The funds screen from the recharge tests is the way into the card list.
        RechargeAndWithdrawalActivity funds = RechargeJobsTest.funds(2);
        funds.findViewById(R.id.bank_card).performClick();
        AddBankCardActivity cards = Robolectric.buildActivity(AddBankCardActivity.class,
                shadowOf(funds).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) cards.findViewById(R.id.lv_bankcard);
        final View addRow = cards.findViewById(R.id.re_add_bank);
        // The add row becomes visible once the list reply has been applied, so waiting on it waits
        // for the load.
        Jobs.idleUntil(() -> addRow.getVisibility() == View.VISIBLE);
        // Two adapter items after one card was bound in this test.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // Row 0 joins the bank name and the masked number; of the bound number only the last four
        // digits, 1234, remain.
        assertEquals("中国建设银行 6227 **** **** 1234", ((TextView) row.findViewById(R.id.txt_addbank_name)).getText()
                + " " + ((TextView) row.findViewById(R.id.txt_addbank_number)).getText());
        // the row reused for a card whose bank has no background picture shows none
        ((CardsB) list.getItemAtPosition(0)).setBank_background_url("");
        // Passing row back as the convert view takes the reuse path: an empty background url must
        // clear the picture the earlier bind left in it.
        assertNull(((ImageView) list.getAdapter().getView(0, row, list).findViewById(R.id.imageView_addbank_bg)).getDrawable());
        addRow.performClick();
        // The add row leads to the add-info form.
        assertEquals(AddBankInfoActivity.class.getName(), shadowOf(cards).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachAddCardCheckStopsTheSubmitInTurn() {
        // The fields are filled one at a time in form order, and each submit must stop at the
        // toast for the next unfilled field.
        AddBankInfoActivity add = Jobs.start(AddBankInfoActivity.class, null);
        View submit = add.findViewById(R.id.add);
        submit.performClick();
        assertEquals("请填写银行名称！", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.bank_id)).setText("中国银行");
        submit.performClick();
        assertEquals("请填写支行名称！", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.bank_addr)).setText("天河支行");
        submit.performClick();
        assertEquals("请选择省份！", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.province_id)).setText("广东");
        submit.performClick();
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.city_id)).setText(" ");
        ShadowToast.reset();
        submit.performClick();
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.city_id)).setText("广州市");
        ((EditText) add.findViewById(R.id.card_no)).setText("62170000123456");
        // With a 14-digit number typed, the submit is still stopped by the card-number toast, and
        // the screen stays open.
        submit.performClick();
        assertEquals("请填写银行卡号！", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void payoutWithoutCardOrOverTheBalanceIsRefused() throws Exception {
        Jobs.signIn(true);
        ActivityParams params = new ActivityParams();
        params.setAmount("20000");
        final SelectBankActivity none = Jobs.start(SelectBankActivity.class, params);
        // With no card bound, the change control offers to bind one.
        Jobs.idleUntil(() -> text(none, R.id.txt_selectbank_change).equals("绑定银行卡"));

        bindCard("6227003320240005678");
        final SelectBankActivity select = Jobs.start(SelectBankActivity.class, params);
        // Waits for the load after the bind to finish before confirming.
        Jobs.idleUntil(() -> select.findViewById(R.id.view_bank_null).getVisibility() == View.VISIBLE);
        select.findViewById(R.id.txt_selectbank_confirm).performClick();
        // A payout of 20000 for a newly signed-in user is refused by a toast. The screen stays
        // open, starts nothing and keeps its confirm button clickable.
        Jobs.idleUntil(() -> "提现金额或银行卡有误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(select.isFinishing());
        assertNull(shadowOf(select).getNextStartedActivity());
        assertTrue(select.findViewById(R.id.txt_selectbank_confirm).isClickable());
    }

    @Test
    public void aCardPickedInTheListStaysPickedAfterTheReload() throws Exception {
        Jobs.signIn(true);
        bindCard("6227003320240001111");
        bindCard("6227003320240002222");
        ActivityParams params = new ActivityParams();
        params.setAmount("100");
        ActivityController<SelectBankActivity> screen = Robolectric.buildActivity(SelectBankActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectBankActivity.class).putExtra("param", params)).setup();
        final SelectBankActivity select = screen.get();
        // The first card bound, ending 1111, is the one shown first.
        Jobs.idleUntil(() -> text(select, R.id.txt_selectbank_number).endsWith("1111"));
        select.findViewById(R.id.txt_selectbank_change).performClick();
        Intent pick = shadowOf(select).getNextStartedActivityForResult().intent;
        BankListActivity cards = Robolectric.buildActivity(BankListActivity.class, pick).setup().get();
        final ListView rows = (ListView) cards.findViewById(R.id.lv_banklist);
        Jobs.idleUntil(() -> rows.getCount() == 2);
        // Picks the second row, the card ending 2222.
        rows.performItemClick(null, 1, 1);
        // back on the screen: it reloads the cards on start, and the pick arrives before the reply
        final Object loaded = ReflectionHelpers.getField(select, "bankList");
        // Replays the return trip: restart sets off the reload, the pick result arrives before
        // resume, and the reload reply lands later. The picked card must survive that reply.
        screen.pause().stop().restart();
        shadowOf(select).receiveResult(pick, Activity.RESULT_OK, shadowOf(cards).getResultIntent());
        screen.resume();
        Jobs.idleUntil(() -> ReflectionHelpers.getField(select, "bankList") != loaded);
        assertEquals("6227 **** **** 2222", text(select, R.id.txt_selectbank_number));
    }
}
