package com.app.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.app.dialog.DialogManager;
import com.app.kltz.R;
import com.app.kltz.verify.activity.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {
    private Object confirmed;

    /**
     * The picker opens on the given item; scrolled to the fourth item it hands the index of the item
     * now in the middle row (the wheel's position less its offset) to the confirm callback.
     */
    @Test
    public void confirmGetsTheIndexOfTheItemScrolledTo() {
        Robolectric.buildActivity(FeedbackActivity.class).setup();
        DialogManager.getInstance().setDialogCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm(Object data) {
                confirmed = data;
            }

            @Override
            public void onCancel(Object data) {
            }
        });
        DialogManager.getInstance().showWheelPickDialog(Arrays.asList("北京", "上海", "广东", "江苏"), 1, "请选择");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView wheel = (WheelView) dialog.findViewById(R.id.wxpick_wheelview);
        int rowHeight = ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight();

        assertEquals(rowHeight, wheel.getScrollY());

        wheel.scrollTo(0, 3 * rowHeight);
        dialog.findViewById(R.id.txt_dialog_ok).performClick();
        assertEquals(3, confirmed);
    }
}
