/*
 * Drives the app's dialog managers inside Robolectric and checks what each dialog reports through
 * its callbacks. One shared callback records every confirm payload in a list, so the test clears
 * that list between sections. The single-button prompt, the wheel picker and the exit prompt run
 * in turn on one activity. DialogManager and ExitDialogManager are singletons, so the picker and
 * exit sections detach their callbacks when they finish.
 */
package com.app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.kltz.R;
import com.app.kltz.verify.activity.FeedbackActivity;
import com.app.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogJobsTest {
    /**
     * Confirm payloads in arrival order; onCancel records nothing, so a cancel leaves this list as
     * it was.
     */
    private final List<Object> confirmed = new ArrayList<>();

    private final DialogManager.DialogCallback callback = new DialogManager.DialogCallback() {
        @Override
        public void onConfirm(Object data) {
            confirmed.add(data);
        }

        @Override
        public void onCancel(Object data) {
        }
    };

    /**
     * A prompt replaces the one still open; with no close label it shows the single button, whose
     * tap confirms once and closes it. The picker confirms the index of the item scrolled to the
     * middle row (its position less the offset). The exit prompt's cancel closes without exiting.
     */
    @Test
    public void promptsPickerAndExitReportTheChoice() {
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        DialogManager dialogs = DialogManager.getInstance();
        dialogs.showRoomOutDialog(screen, "提示", "确定退出账号吗？", "取消", "确定", callback);
        // Kept so the next show can be checked to have closed it.
        Dialog first = ShadowDialog.getLatestDialog();
        // A null close label selects the one-button layout checked below.
        dialogs.showRoomOutDialog(screen, "闭市中", "周一至周五 06:00-次日05:00", null, "确定", callback);
        assertFalse(first.isShowing());
        Dialog closed = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, closed.findViewById(R.id.layout_double_button).getVisibility());
        assertEquals("确定", ((TextView) closed.findViewById(R.id.txt_submit)).getText().toString());
        closed.findViewById(R.id.txt_submit).performClick();
        // The single button confirms with null data, exactly once: the list holds one null entry
        // and nothing else.
        assertEquals(Arrays.asList((Object) null), confirmed);
        assertFalse(closed.isShowing());

        confirmed.clear();
        dialogs.setDialogCallback(callback);
        dialogs.showWheelPickDialog(Arrays.asList("北京", "上海", "广东", "江苏"), 1, "请选择");
        // Runs the work the picker posted to the main looper, so its rows are measured and
        // scrolled before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelView wheel = (WheelView) picker.findViewById(R.id.wxpick_wheelview);
        int rowHeight = ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight();
        // Starting at index 1 leaves the wheel scrolled by exactly one row height.
        assertEquals(rowHeight, wheel.getScrollY());
        // Scrolled three rows down, the confirm below must report index 3.
        wheel.scrollTo(0, 3 * rowHeight);
        picker.findViewById(R.id.txt_dialog_ok).performClick();
        assertEquals(Arrays.asList((Object) 3), confirmed);
        dialogs.setDialogCallback(null);

        final Object[] exited = {null};
        ExitDialogManager.getInstance().setExitCallback(new ExitDialogManager.ExitCallback() {
            @Override
            public void onExitConfirm(Object data) {
                exited[0] = "exit";
            }
        });
        ExitDialogManager.getInstance().showExitDialog();
        Dialog exit = ShadowDialog.getLatestDialog();
        // Cancel path: the dialog closes and the exit callback never fires, so exited stays null.
        exit.findViewById(R.id.txt_logout_cancel).performClick();
        assertFalse(exit.isShowing());
        assertNull(exited[0]);
        ExitDialogManager.getInstance().setExitCallback(null);
    }
}
