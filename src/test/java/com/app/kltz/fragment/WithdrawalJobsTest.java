/*
 * Walks a withdrawal end to end under Robolectric. Each screen is built from the intent the screen
 * before it started, so the test passes through the my tab, the funds screen, card entry, bank
 * selection, the bank list and the applied screen in the order the app launches them. State is
 * shared through the BaseRuntimeData and AppController singletons and the server behind them, so
 * the first test resets the card count first and finishes by reading the payment histories back.
 * The second test checks the rules that decide whether the withdrawal tab shows its confirm row.
 */
package com.app.kltz.fragment;

import static com.app.kltz.fragment.RechargeJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.kltz.Jobs;
import com.app.kltz.R;
import com.app.kltz.activity.AddBankInfoActivity;
import com.app.kltz.activity.BankListActivity;
import com.app.kltz.activity.CashApplyActivity;
import com.app.kltz.activity.MainActivity;
import com.app.kltz.activity.RechargeAndWithdrawalActivity;
import com.app.kltz.activity.SelectBankActivity;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.RecordsListP;
import com.app.model.protocol.bean.RecordsB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** FU9–FU11 and FU13: a withdrawal from the my tab, through a card added on the way. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawalJobsTest {

    /** Opens the field's wheel picker and confirms its first entry. */
    static void pickFirst(View field) throws Exception {
        // Keeps the current latest dialog so the wait can tell when the click has shown a new one;
        // comparing identity rather than showing state keeps it from confirming a picker left open
        // by an earlier field.
        final Dialog before = ShadowDialog.getLatestDialog();
        field.performClick();
        Jobs.idleUntil(() -> ShadowDialog.getLatestDialog() != before);
        // Confirms without scrolling, so the field takes the wheel's first entry; the joined-text
        // assertion after the three picks relies on this.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_ok).performClick();
    }

    @Test
    public void withdrawalThroughAnAddedCardIsPending() throws Exception {
        Jobs.signIn(true);
        // MainActivity's own user reply sets it
        BaseRuntimeData.getInstance().setBank_card_num(-1);
        MainActivity main = Jobs.start(MainActivity.class, null);
        main.findViewById(R.id.tv_my).performClick();
        // The null check comes first because the assets view may not be inflated yet; the currency
        // sign shows the reply has been rendered, not just received.
        Jobs.idleUntil(() -> BaseRuntimeData.getInstance().getBank_card_num() == 0 && main.findViewById(R.id.txt_total_assets) != null
                && text(main, R.id.txt_total_assets).contains("$"));
        main.findViewById(R.id.button_withdraw).performClick();
        // Robolectric does not launch activities, so each screen is built by hand from the intent
        // the previous one recorded; getNextStartedActivity also consumes that intent, so later
        // reads see only newer starts.
        final RechargeAndWithdrawalActivity funds = Robolectric.buildActivity(RechargeAndWithdrawalActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(funds.findViewById(R.id.withdrawal).isSelected());
        Jobs.idleUntil(() -> funds.findViewById(R.id.ll_null).getVisibility() == View.VISIBLE);
        assertEquals("当前交易账户余额：$10000.00", text(funds, R.id.txt_content));
        ((EditText) funds.findViewById(R.id.edit_money)).setText("50");
        funds.findViewById(R.id.txt_confirm).performClick();

        // no card yet: add one
        final AddBankInfoActivity add = Robolectric.buildActivity(AddBankInfoActivity.class,
                shadowOf(funds).getNextStartedActivity()).setup().get();
        // The three pickers are each confirmed at their first entry, which gives the texts joined
        // in the assertion below.
        pickFirst(add.findViewById(R.id.bank_id));
        pickFirst(add.findViewById(R.id.province_id));
        pickFirst(add.findViewById(R.id.city_id));
        assertEquals("中国工商银行 北京 北京市", text(add, R.id.bank_id) + " " + text(add, R.id.province_id) + " " + text(add, R.id.city_id));
        ((EditText) add.findViewById(R.id.bank_addr)).setText("朝阳支行");
        ((EditText) add.findViewById(R.id.card_no)).setText("6222020200112233445");
        add.findViewById(R.id.add).performClick();
        // Waiting for card entry to finish makes the second confirm below see the added card and
        // open bank selection instead of card entry again.
        Jobs.idleUntil(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // The same confirm as before, now with a card on file, so it starts bank selection.
        funds.findViewById(R.id.txt_confirm).performClick();
        final SelectBankActivity select = Robolectric.buildActivity(SelectBankActivity.class,
                shadowOf(funds).getNextStartedActivity()).setup().get();
        Jobs.idleUntil(() -> text(select, R.id.txt_selectbank_name).equals("中国工商银行"));
        // Only the first and last four digits are shown: 6222020200112233445 becomes 6222 and 3445
        // around masked groups.
        assertEquals("6222 **** **** 3445", text(select, R.id.txt_selectbank_number));
        select.findViewById(R.id.txt_selectbank_change).performClick();
        // The change link starts the bank list for a result, so that result has to be handed back
        // by hand with receiveResult.
        ShadowActivity.IntentForResult change = shadowOf(select).getNextStartedActivityForResult();
        BankListActivity banks = Robolectric.buildActivity(BankListActivity.class, change.intent).setup().get();
        final ListView list = (ListView) banks.findViewById(R.id.lv_banklist);
        Jobs.idleUntil(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Passes the list screen's result code and intent to selection, as the system would when
        // the list finishes.
        shadowOf(select).receiveResult(change.intent, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        select.findViewById(R.id.txt_selectbank_confirm).performClick();
        Jobs.idleUntil(select::isFinishing);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        // No dialog may still be showing once the request has finished.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        CashApplyActivity applied = Robolectric.buildActivity(CashApplyActivity.class,
                shadowOf(select).getNextStartedActivity()).setup().get();
        applied.findViewById(R.id.determine).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(applied).getNextStartedActivity().getComponent().getClassName());

        // A one-element array lets the anonymous callback hand out its result, since a captured
        // local must be effectively final.
        final RecordsListP[] records = new RecordsListP[1];
        AppController.getInstance().getPaymentHistories("0", null, new DataCallback<RecordsListP>() {
            @Override
            public void dataCallback(RecordsListP obj) {
                records[0] = obj;
            }
        });
        Jobs.idleUntil(() -> records[0] != null);
        // The test relies on the newest record coming first, so index 0 is the withdrawal just
        // made, still under review, with its amount to two decimals.
        RecordsB pending = records[0].getRecords().get(0);
        assertEquals("出金 审核中 50.00", pending.getStatus_type() + " " + pending.getStatus_explain() + " " + pending.getAmount());
    }

    @Test
    public void confirmNeedsPayoutOnAndAnAmountFromTwentyToBelowTheBalance() throws Exception {
        // Signed in without a trading account, the tab shows the open-an-account hint and keeps
        // the confirm row hidden whatever amount is typed.
        Jobs.signIn(false);
        final RechargeAndWithdrawalActivity closed = RechargeJobsTest.funds(2);
        Jobs.idleUntil(() -> closed.findViewById(R.id.ll_null).getVisibility() == View.VISIBLE);
        assertEquals("请先开通交易账户", text(closed, R.id.txt_exchange_rate));
        ((EditText) closed.findViewById(R.id.edit_money)).setText("50");
        assertEquals(View.GONE, closed.findViewById(R.id.ll_login).getVisibility());

        Jobs.signIn(true);
        // A balance of 100 is the upper bound for the amount checks below.
        BaseRuntimeData.getInstance().setBalance("100");
        final RechargeAndWithdrawalActivity funds = RechargeJobsTest.funds(2);
        Jobs.idleUntil(() -> funds.findViewById(R.id.ll_null).getVisibility() == View.VISIBLE);
        EditText money = (EditText) funds.findViewById(R.id.edit_money);
        View confirm = funds.findViewById(R.id.ll_login);
        // The row shows only for amounts from 20 up to the balance: 19.99 is under the minimum, 20
        // passes, a lone dot is not a number, and 100.01 is over 100.
        money.setText("19.99");
        assertEquals(View.GONE, confirm.getVisibility());
        money.setText("20");
        assertEquals(View.VISIBLE, confirm.getVisibility());
        money.setText(".");
        assertEquals(View.GONE, confirm.getVisibility());
        money.setText("100.01");
        assertEquals(View.GONE, confirm.getVisibility());
        // With an empty amount, confirm starts no screen.
        money.setText("");
        funds.findViewById(R.id.txt_confirm).performClick();
        assertNull(shadowOf(funds).getNextStartedActivity());
        funds.findViewById(R.id.txt_withdrawal).performClick();
        // The withdrawal link opens the server's payout page under the configured base address.
        assertEquals(System.getProperty("app.server") + "m/product_channels/payout", Jobs.openedPage(funds));
        // the payout notice is each screen's last reply
        Jobs.idleUntil(() -> text(closed, R.id.ll_recharge_txt).length() > 0 && text(funds, R.id.ll_recharge_txt).length() > 0);
    }
}
