/*
 * Shows two tabs, news and transaction, by swapping two fragments in one container, marking the
 * selected tab and showing only its underline; the top-left view finishes the screen. Fragments
 * are created on a tab's first visit and only hidden or shown after that.
 */
package com.app.kltz.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.kltz.R;
import com.app.kltz.fragment.NewsFragment;
import com.app.kltz.fragment.TransactionFragment;

/**
 * Describe:快讯
 */

public class NewsActivity extends BaseActivity implements View.OnClickListener {


    private View transactionTab;
    private View newsTab;
    private View newsLine;
    private View transactionLine;
    private NewsFragment newsFragment;
    private View backView;
    private TransactionFragment transactionFragment;
    /**
     * Starts at the news tab's id, so a first tap on news does nothing.
     */
    private int currentTabId = R.id.nesw;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_news);
        super.onCreateContent(savedInstanceState);
        initViews();

    }

    private void initViews() {
        transactionTab = findViewById(R.id.transaction);
        newsTab = findViewById(R.id.nesw);
        newsLine = findViewById(R.id.news_line);
        transactionLine = findViewById(R.id.transaction_line);
        backView = findViewById(R.id.view_top_left);
        transactionTab.setOnClickListener(this);
        newsTab.setOnClickListener(this);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        newsTab.setSelected(true);
        // A recreated screen takes back the fragments the manager restored, so switchFragment
        // shows the news tab again instead of adding a second one; a new screen adds it here.
        newsFragment = (NewsFragment) getSupportFragmentManager().findFragmentByTag("news");
        transactionFragment = (TransactionFragment) getSupportFragmentManager().findFragmentByTag("transaction");
        // Shows or adds the news fragment and hides a restored transaction fragment. currentTabId
        // already equals the news id, so no tab update is needed.
        switchFragment(R.id.nesw);
        setFragment(newsFragment);
    }

    @Override
    public void onClick(View v) {
        // Unlike the main screen, no login check is made before switching tabs.
        if (v.getId() != currentTabId) {
            switchFragment(v.getId());
            updateTabs(v.getId());
            currentTabId = v.getId();
        }
    }

    /**
     * Clears both tabs and hides both underlines, then marks only the one matching viewID.
     */
    private void updateTabs(int viewID) {
        transactionTab.setSelected(false);
        newsTab.setSelected(false);
        newsLine.setVisibility(View.INVISIBLE);
        transactionLine.setVisibility(View.INVISIBLE);
        if (R.id.transaction == viewID) {
            transactionTab.setSelected(true);
            transactionLine.setVisibility(View.VISIBLE);
        } else if (R.id.nesw == viewID) {
            newsTab.setSelected(true);
            newsLine.setVisibility(View.VISIBLE);
        }
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (newsFragment != null) {
            transaction.hide(newsFragment);
        }
        if (transactionFragment != null) {
            transaction.hide(transactionFragment);
        }
    }

    /**
     * One transaction hides every existing fragment, then adds the target fragment on its first
     * visit or shows it again; an unknown id leaves both hidden.
     */
    private void switchFragment(int viewID) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        if (viewID == R.id.nesw) {
            if (newsFragment == null) {
                newsFragment = new NewsFragment();
                transaction.add(R.id.news_container, newsFragment, "news");
            } else {
                transaction.show(newsFragment);
            }
        } else if (viewID == R.id.transaction) {
            if (transactionFragment == null) {
                transactionFragment = new TransactionFragment();
                transaction.add(R.id.news_container, transactionFragment, "transaction");
            } else {
                transaction.show(transactionFragment);
            }
        }
        // Does not throw if the state was already saved, but such a switch can be lost when the
        // screen is restored.
        transaction.commitAllowingStateLoss();
    }
}
