/*
 * Lists common questions in a pull-to-refresh list backed by a ProblemAdapter. The back arrow
 * closes the screen.
 */
package com.app.kltz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.app.activity.BaseActivity;
import com.app.kltz.R;
import com.app.trade.adapter.ProblemAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ProblemActivity extends BaseActivity {

    private PullToRefreshListView refreshListView;
    private ListView listView;

    private ProblemAdapter adapter;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_problem);
        super.onCreateContent(savedInstanceState);

        refreshListView = (PullToRefreshListView) findViewById(R.id.ptr_problem_list);
        // The adapter goes on the inner ListView taken from the pull-to-refresh wrapper, not on
        // the wrapper itself. No refresh listener is set here.
        listView =  refreshListView.getRefreshableView();

        adapter = new ProblemAdapter(this);
        listView.setAdapter(adapter);
    }
    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("常见问题");
        setTitleTextSize(18,true);
        setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
