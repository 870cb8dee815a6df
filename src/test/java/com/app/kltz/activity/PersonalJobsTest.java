/*
 * Drives the personal info screen under Robolectric against the server that Jobs sets up, and
 * checks what the user sees and what the server keeps. Each test signs in through Jobs, then opens
 * PersonalActivity with loaded(), which waits for the screen's data to arrive. The first test
 * saves a nickname and an avatar, reopens the screen with the same intent and reads the values
 * back. The others cover the unsaved-edit dialog on back and the verified row, which changes once
 * the account is signed in as checked.
 */
package com.app.kltz.activity;

import static com.app.kltz.fragment.MyJobsTest.next;
import static com.app.kltz.fragment.MyJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.WebViewActivity;
import com.app.kltz.Jobs;
import com.app.kltz.R;
import com.app.kltz.fragment.MyJobsTest;
import com.app.kltz.fragment.RechargeJobsTest;
import com.app.model.form.WebForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** MY4, MY5: the personal info screen. */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest {

    /**
     * Builds and runs the activity through setup(), then polls until the ll_null view turns
     * visible, which this helper takes as the sign that the screen's data has loaded.
     */
    private static PersonalActivity loaded(Intent intent) throws Exception {
        final PersonalActivity page = Robolectric.buildActivity(PersonalActivity.class, intent).setup().get();
        Jobs.idleUntil(() -> page.findViewById(R.id.ll_null).getVisibility() == View.VISIBLE);
        return page;
    }

    @Test
    public void newNicknameAndCroppedAvatarAreSavedAndComeBack() throws Exception {
        // substring(7) keeps the mobile from its eighth character on, so the default nickname "用户"
        // and the masked phone "****" both end with that same tail.
        String mobile = Jobs.signIn(false);
        MainActivity main = MyJobsTest.myTab();
        main.findViewById(R.id.ll_my_information).performClick();
        // The intent is kept so the same screen can be opened again after saving, to read back
        // what the server kept.
        Intent intent = next(main);
        final PersonalActivity page = loaded(intent);
        assertEquals("用户" + mobile.substring(7), text(page, R.id.txt_personal_name));
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), text(page, R.id.personal_phone));

        ((EditText) page.findViewById(R.id.txt_personal_name)).setText("新昵称");
        page.findViewById(R.id.txt_top_right).performClick();
        // Saving is asynchronous: the screen finishes only after the save has returned, so the
        // toast is checked after that.
        Jobs.idleUntil(page::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // A fresh activity must load the nickname from the server, which shows the save reached it
        // and did not only change the old view.
        final PersonalActivity again = loaded(intent);
        assertEquals("新昵称", text(again, R.id.txt_personal_name));
        again.findViewById(R.id.ll_avatar).performClick();
        RechargeJobsTest.pickPicture(again);
        again.findViewById(R.id.txt_top_right).performClick();
        Jobs.idleUntil(again::isFinishing);
        // The centre info is fetched anew, and an avatar URL containing "/uploads/" shows the
        // cropped picture was uploaded, not only shown.
        assertTrue(MyJobsTest.centreInfo().getData().getAvatar_url().contains("/uploads/"));
    }

    /** A blank nickname is not saved; leaving with edits asks first, and saving from there needs a nickname. */
    @Test
    public void unsavedEditsAskBeforeLeaving() throws Exception {
        Jobs.signIn(false);
        PersonalActivity page = loaded(null);
        EditText name = (EditText) page.findViewById(R.id.txt_personal_name);
        String saved = name.getText().toString();
        name.setText("");
        page.findViewById(R.id.txt_top_right).performClick();
        // A blank nickname is refused before any request and without a toast, so the latest toast
        // stays null.
        assertNull(ShadowToast.getTextOfLatestToast());

        page.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("你有编辑信息未保存", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        dialog.findViewById(R.id.txt_sure_event).performClick();
        // Choosing to save from the dialog goes through the same nickname check, which shows its
        // toast here.
        assertEquals("请填写昵称！", ShadowToast.getTextOfLatestToast());
        page.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_cancle_event).performClick();
        // Cancelling the dialog keeps the screen open with the edits still in place.
        assertFalse(page.isFinishing());

        // With the field back to its loaded text, back counts as having no edits and finishes at
        // once, without a dialog.
        name.setText(saved);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    /** MY5 and its is_check branch: the row opens the opening page until the account is checked. */
    @Test
    public void verifiedRowOpensTheOpeningPageUntilChecked() throws Exception {
        Jobs.signIn(false);
        PersonalActivity page = loaded(null);
        assertEquals("去认证", text(page, R.id.txt_go_to_web));
        page.findViewById(R.id.ll_verified).performClick();
        Intent web = next(page);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("开通账户", ((WebForm) web.getSerializableExtra("param")).getTitle());
        assertTrue(((WebForm) web.getSerializableExtra("param")).getUrl().contains("m/open_account"));

        // Signing in again as a checked account and reopening the screen shows the other branch:
        // the row reads "已认证", takes no clicks and hides its arrow.
        Jobs.signIn(true);
        page = loaded(null);
        assertEquals("已认证", text(page, R.id.txt_go_to_web));
        assertFalse(page.findViewById(R.id.ll_verified).isClickable());
        assertEquals(View.GONE, page.findViewById(R.id.img_null).getVisibility());
    }
}
