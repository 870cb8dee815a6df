/*
 * Checks NewsActivity's two tabs against server data: the news list, reached from the my tab's
 * news button, and the user's trade notices, opened directly. rows() unwraps the data adapter
 * behind a PullToRefreshListView and returns null until the list exists, so waits can poll before
 * a tab is built. title() inflates a row through that adapter and reads its title. The news test
 * also invokes the list's end-of-list refresh listener by reflection, and the trade test recreates
 * the screen to check the restored tab fragments.
 */
package com.app.kltz.activity;

import static com.app.kltz.fragment.MyJobsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.kltz.Jobs;
import com.app.kltz.R;
import com.app.kltz.fragment.MyJobsTest;
import com.app.kltz.fragment.TransactionFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** MY8, MY9: the news screen's two tabs. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    /**
     * The refreshable ListView wraps the adapter in a HeaderViewListAdapter, so the wrapped
     * adapter is taken; a missing list gives null instead of throwing.
     */
    private static ListAdapter rows(NewsActivity page, int id) {
        PullToRefreshListView list = (PullToRefreshListView) page.findViewById(id);
        return list == null ? null : ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    /**
     * Builds the row view with no recycled view, so the adapter binds it fresh for that position.
     */
    private static String title(NewsActivity page, int id, int row) {
        ListView list = ((PullToRefreshListView) page.findViewById(id)).getRefreshableView();
        return ((TextView) rows(page, id).getView(row, null, list).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void newsTabListsTheFlashNews() throws Exception {
        Jobs.signIn(false);
        MainActivity main = MyJobsTest.myTab();
        main.findViewById(R.id.img_my_news).performClick();
        final NewsActivity news = Robolectric.buildActivity(NewsActivity.class, next(main)).setup().get();
        // Waits until the news list exists and holds the three items the server returns.
        Jobs.idleUntil(() -> rows(news, R.id.ptr_news_list) != null && rows(news, R.id.ptr_news_list).getCount() == 3);
        assertEquals("黄金价格周评", title(news, R.id.ptr_news_list, 0));
        assertEquals(View.GONE, news.findViewById(R.id.news_null).getVisibility());

        // what a pull from the end hands the list's listener
        PullToRefreshListView list = (PullToRefreshListView) news.findViewById(R.id.ptr_news_list);
        // The refresh listener is a private field of PullToRefreshBase, read by reflection and
        // called as a pull from the end would call it.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2) listener.get(list)).onPullUpToRefresh(list);
        Jobs.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("已经是最后一页了", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_toast_message)).getText().toString());
        // On the last page the pull only toasts and the list keeps its three rows.
        assertEquals(3, rows(news, R.id.ptr_news_list).getCount());
    }

    @Test
    public void tradeTabListsTheUsersNotices() throws Exception {
        Jobs.signIn(true);
        ActivityController<NewsActivity> screen = Robolectric.buildActivity(NewsActivity.class).setup();
        final NewsActivity news = screen.get();
        news.findViewById(R.id.transaction).performClick();
        // Clicking transaction builds the trade tab, which loads one notice from the server.
        Jobs.idleUntil(() -> rows(news, R.id.ptr_transaction_list) != null && rows(news, R.id.ptr_transaction_list).getCount() == 1);
        assertEquals("开户成功", title(news, R.id.ptr_transaction_list, 0));
        assertTrue(news.findViewById(R.id.transaction).isSelected());
        assertEquals(View.VISIBLE, news.findViewById(R.id.transaction_line).getVisibility());

        // recreated, e.g. turned: the restored tabs are switched, none is added twice
        NewsActivity again = screen.recreate().get();
        again.findViewById(R.id.transaction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> tabs = again.getSupportFragmentManager().getFragments();
        // After recreation and another click the manager holds exactly two tab fragments, and only
        // the TransactionFragment is visible.
        assertEquals(2, tabs.size());
        for (Fragment tab : tabs) {
            assertEquals(tab instanceof TransactionFragment, tab.isVisible());
        }
    }
}
