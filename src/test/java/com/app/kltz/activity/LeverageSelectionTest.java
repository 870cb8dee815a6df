package com.app.kltz.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.app.kltz.R;
import com.app.kltz.fragment.LeverageFragment;
import com.app.model.protocol.bean.LeverageB;
import com.app.model.protocol.bean.VarietiesB;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

/**
 * A leverage tag tapped in a LeverageFragment (zhy TagFlowLayout in the base-adapter rows) reaches
 * AddVarietiesActivity.storeSelection, under its symbol's row and beside the tag already chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class LeverageSelectionTest {

    private static LeverageB leverage(String lever, int select) {
        LeverageB leverage = new LeverageB();
        leverage.setLever(lever);
        leverage.setSelect(select);
        return leverage;
    }

    @Test
    public void tappedLeverageTagIsStoredUnderItsRow() {
        // nothing listens there: the screen's own symbol request fails, the fragment below is fed directly
        System.setProperty("app.server", "http://127.0.0.1:9/");
        try {
            AddVarietiesActivity activity = Robolectric.buildActivity(AddVarietiesActivity.class).setup().get();
            VarietiesB first = new VarietiesB();
            first.setLeverage(Arrays.asList(leverage("100", 0)));
            VarietiesB second = new VarietiesB();
            second.setLeverage(Arrays.asList(leverage("100", 1), leverage("200", 0)));
            LeverageFragment fragment = new LeverageFragment(0, Arrays.asList(first, second), "外汇");
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            shadowOf(Looper.getMainLooper()).idle();

            ListView list = (ListView) fragment.getView().findViewById(R.id.lv_add_commonone);
            View row = list.getAdapter().getView(1, null, list);
            ((TagFlowLayout) row.findViewById(R.id.id_flowlayout)).getChildAt(1).performClick();

            assertEquals(new HashSet<>(Arrays.asList(0, 1)), activity.selectedMap.get("外汇").get(1));
        } finally {
            System.clearProperty("app.server");
        }
    }
}
