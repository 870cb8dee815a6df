/*
 * Tests for the watch-list tab of MainActivity: adding symbols from the catalogue screen and its
 * search, following a live quote, opening the chart, and removing a symbol. Before each test,
 * openWatchListTab signs in, builds MainActivity, selects the tab and waits for the new user's
 * three symbols. Tests reach the catalogue or edit screen through next, save their changes, then
 * pause and resume the shared controller so that the tab reloads and symbols() can be polled for
 * the new count. closeMainScreen takes the activity down after each test.
 */
package com.app.kltz.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.kltz.Jobs;
import com.app.kltz.R;
import com.app.kltz.activity.AddVarietiesActivity;
import com.app.kltz.activity.EditVarietiesActivity;
import com.app.kltz.activity.KLineActivity;
import com.app.kltz.activity.MainActivity;
import com.app.model.protocol.bean.HotSymbols;
import com.app.model.protocol.bean.SymbolQuoteInfo;
import com.app.socket.QuoteRequestEvent;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/**
 * The watch-list tab of the main screen against the stand-in: the list with its symbols, adding
 * symbols from the catalogue and its search, and removing one.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionalJobsTest {
    /**
     * Kept so that tests can pause and resume the tab to reload it, and so that the After step can
     * destroy it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * The inner ListView of the tab's pull-to-refresh list; symbols() counts its rows.
     */
    private ListView list;

    @Before
    public void openWatchListTab() throws Exception {
        Jobs.signIn(false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.tv_optional).performClick();
        // The tab's list only exists once the click has taken effect, so the wait comes before the
        // cast below.
        Jobs.idleUntil(() -> main.findViewById(R.id.lv_optional) != null);
        list = ((PullToRefreshListView) main.findViewById(R.id.lv_optional)).getRefreshableView();
        // the stand-in's watch list of a new user
        Jobs.idleUntil(() -> symbols() == 3);
    }

    @After
    public void closeMainScreen() {
        controller.pause().stop().destroy();
    }

    private int symbols() {
        // A null adapter counts as 0, so waits can poll before the list is filled; header and
        // footer rows are subtracted, so 3 symbols plus one header and one footer gives 5 - 1 - 1
        // = 3.
        return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Clicks the button, consumes the screen it started, checks its class, and builds that screen
     * through setup with the same intent.
     */
    private <T extends android.app.Activity> T next(Class<T> type, int button) {
        main.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** OP1, OP2, OP3, OP5: symbols picked in the catalogue's tabs are saved and show on the tab, live. */
    @Test
    public void savedSymbolsShowOnTheWatchListAndOpenTheChart() throws Exception {
        AddVarietiesActivity add = next(AddVarietiesActivity.class, R.id.txt_optional_add);
        final ViewPager pager = (ViewPager) add.findViewById(R.id.mViewPager);
        // The catalogue's pages are set up asynchronously, so the adapter is awaited before
        // getItem is used.
        Jobs.idleUntil(() -> pager.getAdapter() != null);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        // 外汇: EURUSD's second leverage beside the watched first one; 能源: USOIL
        ListView forex = (ListView) pages.getItem(0).getView().findViewById(R.id.lv_add_commonone);
        View eurusd = forex.getAdapter().getView(0, null, forex);
        ((TagFlowLayout) eurusd.findViewById(R.id.id_flowlayout)).getChildAt(1).performClick();
        ListView energy = (ListView) pages.getItem(2).getView().findViewById(R.id.lv_add_commontwo);
        // row() scrolls to the position and returns the laid-out child, so the click lands on a
        // view the list is actually showing.
        TradingJobsTest.row(energy, 0).findViewById(R.id.imageView_add_commontwo_select).performClick();
        add.findViewById(R.id.txt_addvarieties_save).performClick();
        Jobs.idleUntil(add::isFinishing);

        // pause followed by resume makes the tab fetch its list again: 3 initial symbols plus 2
        // picks gives 5.
        controller.pause().resume();
        Jobs.idleUntil(() -> symbols() == 5);
        // Positions are those of getItemAtPosition, which count any header rows the list has.
        assertEquals("EURUSD.200", ((HotSymbols) list.getItemAtPosition(2)).getSymbol());
        assertEquals("USOIL", ((HotSymbols) list.getItemAtPosition(5)).getSymbol());
        ArrayList<SymbolQuoteInfo> quotes = new ArrayList<>();
        // A USOIL quote with bid 99.5; the row's price shows the bid with two decimals, "99.50".
        quotes.add(new SymbolQuoteInfo("", "USOIL", 99.5f, 99.55f, 99.52f, "0"));
        EventBus.getDefault().post(new QuoteRequestEvent(quotes));
        // getChildAt takes an index among the visible children, so the list position is reduced by
        // the first visible position.
        Jobs.idleUntil(() -> "99.50".equals(((TextView) list.getChildAt(5 - list.getFirstVisiblePosition())
                .findViewById(R.id.item_optional_price)).getText().toString()));

        // Clicking position 5 opens the chart screen with that row's HotSymbols, whose origin
        // symbol is USOIL.
        list.performItemClick(null, 5, 5);
        Intent chart = shadowOf(main).getNextStartedActivity();
        assertEquals(KLineActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals("USOIL", ((HotSymbols) chart.getSerializableExtra("param")).getOrigin_symbol());
    }

    /** OP4: results replace the tabs a second after typing; none bring the tabs back, to save from; × clears. */
    @Test
    public void searchShowsResultsAndNoneReturnsToTheTabs() throws Exception {
        AddVarietiesActivity add = next(AddVarietiesActivity.class, R.id.txt_optional_add);
        final ExpandableListView results = (ExpandableListView) add.findViewById(R.id.ptr_search_list);
        final View tabs = add.findViewById(R.id.mViewPager);
        EditText input = (EditText) add.findViewById(R.id.edt_searchroom_input);
        // Results replace the tabs only after a delay, so the test waits for their visibility to
        // change rather than checking at once.
        input.setText("XA");
        Jobs.idleUntil(() -> results.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tabs.getVisibility());
        // For "XA" the results hold one group with two symbols.
        assertEquals(1, results.getExpandableListAdapter().getGroupCount());
        assertEquals(2, results.getExpandableListAdapter().getChildrenCount(0));

        // A query with no matches hides the results and shows the tabs again.
        input.setText("ZZZ");
        Jobs.idleUntil(() -> tabs.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.getVisibility());
        add.findViewById(R.id.imageView_searchroom_del).performClick();
        assertEquals("", input.getText().toString());

        // back on the tabs, a symbol picked there is saved
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) tabs).getAdapter();
        ListView energy = (ListView) pages.getItem(2).getView().findViewById(R.id.lv_add_commontwo);
        TradingJobsTest.row(energy, 0).findViewById(R.id.imageView_add_commontwo_select).performClick();
        add.findViewById(R.id.txt_addvarieties_save).performClick();
        Jobs.idleUntil(add::isFinishing);
        controller.pause().resume();
        Jobs.idleUntil(() -> symbols() == 4);
    }

    /** OP4: the catalogue can land before its tabs are laid out; a tab pick made before a search is saved with its results. */
    @Test
    public void tabPickBeforeASearchIsSavedWithItsResults() throws Exception {
        // The screen is only created here, so the catalogue data can arrive and set the pager's
        // adapter before start, resume and layout run.
        main.findViewById(R.id.txt_optional_add).performClick();
        ActivityController<AddVarietiesActivity> screen = Robolectric.buildActivity(AddVarietiesActivity.class,
                shadowOf(main).getNextStartedActivity()).create();
        final ViewPager pager = (ViewPager) screen.get().findViewById(R.id.mViewPager);
        Jobs.idleUntil(() -> pager.getAdapter() != null);
        AddVarietiesActivity add = screen.start().postCreate(null).resume().visible().get();
        // Waits until the pager has laid out four page views, so page 2's list has rows.
        Jobs.idleUntil(() -> pager.getChildCount() == 4);

        ListView energy = (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.lv_add_commontwo);
        TradingJobsTest.row(energy, 0).findViewById(R.id.imageView_add_commontwo_select).performClick();
        ((EditText) add.findViewById(R.id.edt_searchroom_input)).setText("XA");
        Jobs.idleUntil(() -> add.findViewById(R.id.ptr_search_list).getVisibility() == View.VISIBLE);
        // Saving while search results are showing still keeps the energy pick made on the tabs,
        // giving 3 + 1 = 4.
        add.findViewById(R.id.txt_addvarieties_save).performClick();
        Jobs.idleUntil(add::isFinishing);
        controller.pause().resume();
        Jobs.idleUntil(() -> symbols() == 4);
    }

    /** OP6: the delete icon removes a symbol from the stand-in's list; it is hidden when can_delete is 0. */
    @Test
    public void removedSymbolLeavesTheListAndUndeletableHasNoIcon() throws Exception {
        EditVarietiesActivity edit = next(EditVarietiesActivity.class, R.id.txt_optional_edit);
        final ListView rows = (ListView) edit.findViewById(R.id.lv_edit);
        // The edit screen starts with the tab's 3 symbols; deleting row 1 asks the server to
        // remove it and waits for the list to shrink to 2.
        Jobs.idleUntil(() -> rows.getAdapter() != null && rows.getCount() == 3);
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.imageView_editvarieties_del).performClick();
        Jobs.idleUntil(() -> rows.getCount() == 2);
        // After the removal, the symbol that was at row 2 moves up to row 1.
        assertEquals("XAUUSD.50", ((HotSymbols) rows.getItemAtPosition(1)).getSymbol());

        ((HotSymbols) rows.getItemAtPosition(0)).setCan_delete(0);
        assertEquals(View.GONE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.imageView_editvarieties_del).getVisibility());
        assertEquals(View.VISIBLE, rows.getAdapter().getView(1, null, rows).findViewById(R.id.imageView_editvarieties_del).getVisibility());
    }
}
