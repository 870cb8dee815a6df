/*
 * Shows a two-tab history screen, with closed-position records and money records, in a
 * pull-to-refresh list whose header holds the tab buttons, the asset figures and two empty-state
 * views. Tab clicks and the initial bind go through switchTab. It builds a fresh adapter for the
 * chosen tab and swaps in that tab's refresh listener. HistoryPresenter answers through the
 * RecordsListView callbacks, which toggle the empty-state views and end the refresh animation.
 * Asset figures are read from the shared UserAssetB in BaseRuntimeData, both when the page becomes
 * visible and when EventBus posts the Integer 999.
 */
package com.app.kltz.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.base.BaseActivityFragment;
import com.app.controller.AppController;
import com.app.presenter.BasePresenter2;
import com.app.kltz.R;
import com.app.trade.adapter.ClosedRecordsAdapter;
import com.app.trade.adapter.MoneyRecordAdapter;
import com.app.kltz.presenter.HistoryPresenter;
import com.app.kltz.view.RecordsListView;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.RecordsListP;
import com.app.model.protocol.bean.RecordsB;
import com.app.model.protocol.bean.UserAssetB;
import com.app.protocol.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 历史记录
 */
public class HistoryFragment extends BaseActivityFragment implements RecordsListView {
    private View viewNoData;
    private View noRecordsView;
    private TextView platRecordTab;
    private TextView takePositionNoDataText;
    private TextView moneyRecordTab;
    private TextView accountText;
    private TextView marginText;
    private TextView marginRatioText;
    private TextView usedMarginText;
    private TextView creditText;
    private ListView listView;
    private View headerView;
    private PullToRefreshListView refreshListView;
    private ClosedRecordsAdapter recordsAdapter;
    private MoneyRecordAdapter moneyAdapter;
    private HistoryPresenter presenter;           //历史记录p类

    /**
     * Starts on the closed-records tab. The click listener compares taps against it, so tapping
     * the current tab does nothing.
     */
    private int selectedTabId = R.id.txt_history_platrecord;
    // 是否已经加载了
    private boolean platRecordsLoaded = false;
    /**
     * Set true on the first visit to the money tab and never cleared here. Later visits reuse the
     * list, and only pull-to-refresh, reload or a cancelled withdrawal reload it.
     */
    private boolean moneyRecordsLoaded = false;

    // 如果仓单 资金记录 为空 显示无数据
    private List<RecordsB> platRecords = new ArrayList<RecordsB>();
    /**
     * Only the sizes of these two lists are read here, to choose an empty-state view; the adapters
     * are built from presenter, not from these lists.
     */
    private List<RecordsB> moneyRecords = new ArrayList<RecordsB>();


    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Skipping the current tab avoids rebuilding its adapter and replacing its refresh
            // listener for no change.
            if (v.getId() != selectedTabId) {
                updateTabBackground(v.getId());
                switchTab(v.getId());
                selectedTabId = v.getId();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_history, null);
        setRootView(view);
        // A view recreated before onDestroy keeps the first registration; EventBus rejects a second.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        refreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_history);
        // The header goes into the inner ListView that PullToRefreshListView wraps, not into the
        // wrapper itself.
        listView = refreshListView.getRefreshableView();
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.head_history, null);

        // The header is added before bindViews calls switchTab, which sets the first adapter;
        // older Android releases reject addHeaderView after setAdapter.
        listView.addHeaderView(headerView);

        // The tabs, asset texts and empty-state views all live in the header layout, so they are
        // looked up there rather than in the root view.
        bindViews(headerView);

        return view;
    }

    @Subscribe
    public void onEvent(Integer id) {
        // Any other Integer posted on the bus is ignored by this subscriber.
        if (id == 999) {
            refreshAssets();
        }
    }

    @Override
    protected void afterInit() {
        super.afterInit();
        platRecordTab.setOnClickListener(tabClickListener);
        moneyRecordTab.setOnClickListener(tabClickListener);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        if (presenter == null) {
            presenter = new HistoryPresenter(this);
        }
        return presenter;
    }

    private void bindViews(View v) {
        platRecordTab = (TextView) v.findViewById(R.id.txt_history_platrecord);
        moneyRecordTab = (TextView) v.findViewById(R.id.txt_history_moneyrecord);
        accountText = (TextView) v.findViewById(R.id.txt_transaction_account);
        marginText = (TextView) v.findViewById(R.id.margin);
        creditText = (TextView) v.findViewById(R.id.credit);
        viewNoData = v.findViewById(R.id.linear_takeposition_nodata);
        takePositionNoDataText = (TextView) v.findViewById(R.id.txt_takeposition_nodata);
        noRecordsView = v.findViewById(R.id.linear_no_records);
        marginRatioText = (TextView) v.findViewById(R.id.txt_margin_ratio);
        usedMarginText = (TextView) v.findViewById(R.id.txt_used_margin);

        // Builds the first adapter and refresh listener and colours the tabs for the initial
        // selection, before any click can happen.
        switchTab(selectedTabId);
        updateTabBackground(selectedTabId);

        takePositionNoDataText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The closed-records empty view is tappable and opens this app URL through
                // AppController.
                AppController.getInstance().openUrl("app://users/optional");
            }
        });
    }

    /**
     * The selected tab gets white and the other gets grey; an id that matches neither tab leaves
     * both colours unchanged.
     */
    private void updateTabBackground(int id) {
        if (R.id.txt_history_platrecord == id) {
            platRecordTab.setBackgroundColor(Color.parseColor("#FFFFFF"));
            moneyRecordTab.setBackgroundColor(Color.parseColor("#F6F6F6"));
        } else if (R.id.txt_history_moneyrecord == id) {
            platRecordTab.setBackgroundColor(Color.parseColor("#F6F6F6"));
            moneyRecordTab.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
    }

    public void switchTab(int id) {
        switch (id) {
            case R.id.txt_history_platrecord://平仓记录
                // The two tabs use different empty views: the closed tab shows viewNoData and the
                // money tab shows noRecordsView, and each branch hides the other view.
                if (platRecords.size() <= 0) {
                    platRecordsLoaded = false;
                    noRecordsView.setVisibility(View.GONE);
                    viewNoData.setVisibility(View.VISIBLE);
                } else {
                    noRecordsView.setVisibility(View.GONE);
                    viewNoData.setVisibility(View.GONE);
                }

                // A new adapter is created on every switch, and the refresh listener is replaced,
                // so pull gestures act only on the tab now shown.
                recordsAdapter = new ClosedRecordsAdapter(getActivity(), presenter, this);
                listView.setAdapter(recordsAdapter);
                refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // On this tab, pull-down and pull-up call presenter.refreshCompleted and
                        // presenter.loadMoreCompleted rather than refresh or loadMore.
                        presenter.refreshCompleted();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        presenter.loadMoreCompleted();
                    }
                });
                break;
            case R.id.txt_history_moneyrecord://资金记录
                // 加载全部的资金记录, 请求一次就可以
                if (!moneyRecordsLoaded) {
                    // The request is only sent here. The size check below runs at once, so on the
                    // first visit the list is still empty and noRecordsView shows until
                    // showMoneyRecords hides it.
                    presenter.refresh("0");
                    moneyRecordsLoaded = true;
                }
                if (moneyRecords.size() <= 0) {
                    moneyRecordsLoaded = true;
                    viewNoData.setVisibility(View.GONE);
                    noRecordsView.setVisibility(View.VISIBLE);
                } else {
                    noRecordsView.setVisibility(View.GONE);
                    viewNoData.setVisibility(View.GONE);
                }


                moneyAdapter = new MoneyRecordAdapter(getActivity(), presenter);
                listView.setAdapter(moneyAdapter);
                refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                        // The money tab pages through presenter.refresh and loadMore, both with
                        // the argument "0", the same value used by reload and onRecordCancelled.
                        presenter.refresh("0");
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                        presenter.loadMore("0");
                    }
                });
                break;
        }
    }

    /**
     * Called from setUserVisibleHint when the page is shown. It may run before createPresenter, in
     * which case only the asset header is refreshed.
     */
    public void reload() {
        if (presenter != null) {
            // Re-entry reloads whichever tab is current. The asset header refreshes afterwards
            // whether or not presenter exists.
            if (selectedTabId == R.id.txt_history_platrecord) {
                presenter.refreshCompleted();
            } else {
                presenter.refresh("0");
            }
        }
        refreshAssets();
    }

    /**
     * 刷新资产
     */
    public void refreshAssets() {
        // Nothing changes when no UserAssetB is stored yet. Each view is null-checked because
        // setUserVisibleHint can reach here before bindViews has found them.
        if (BaseRuntimeData.getInstance().getUserAssetB() != null) {
            UserAssetB userAsset = BaseRuntimeData.getInstance().getUserAssetB();

            if (marginText != null)
                marginText.setText(AppUtils.formatDecimal(2, userAsset.getProfit()));      //持仓盈亏
            if (creditText != null)
                creditText.setText(AppUtils.formatDecimal(2, userAsset.getCredit()));
            if (marginRatioText != null)
                marginRatioText.setText(AppUtils.formatDecimal(2, userAsset.getVolume()));  //保证金比例
            if (accountText != null)
                accountText.setText("$ " + AppUtils.formatDecimal(2, userAsset.getBalance()));  //账户资金
            if (usedMarginText != null)
                usedMarginText.setText(AppUtils.formatDecimal(2, userAsset.getProfit_rate()) + "%");    //已使用保证金比例
        }
    }

    @Override
    public void showMoneyRecords(RecordsListP recordsListP) {
        // The list is stored even when empty; the empty-state views are then left as switchTab set
        // them. dismissProgressDialog and onRefreshComplete() run on every answer, empty or not.
        moneyRecords = recordsListP.getRecords();
        if (recordsListP.getRecords().size() > 0) {
            viewNoData.setVisibility(View.GONE);
            noRecordsView.setVisibility(View.GONE);

            if (moneyAdapter != null) {
                moneyAdapter.notifyDataSetChanged();
            }
        }
        dismissProgressDialog();
        refreshListView.onRefreshComplete();
    }

    @Override
    public void showClosedRecords(RecordsListP recordsListP) {
        // A null list keeps the previous platRecords. recordsAdapter is used without a check
        // because bindViews has already created it through switchTab.
        if (recordsListP.getRecords() != null) {
            platRecords = recordsListP.getRecords();
            if (recordsListP.getRecords().size() > 0) {
                viewNoData.setVisibility(View.GONE);
                noRecordsView.setVisibility(View.GONE);
                recordsAdapter.notifyDataSetChanged();
            }
        }
        // The pull animation ends whether or not any records came back.
        refreshListView.onRefreshComplete();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Ends the pull animation once any request finishes, in addition to the base class
        // handling.
        refreshListView.onRefreshComplete();
    }

    @Override
    public void onRecordCancelled(String msg) {
        // Called by HistoryPresenter.cancelRecord once a withdrawal is cancelled: shows the reply's
        // message and reloads the money list, which then shows the record as cancelled. A failed
        // money-list request ends in requestDataFail, not here, so nothing repeats.
        showToast(msg);
        presenter.refresh("0");
    }

    @Override
    public void showCancelling() {
        // Shown when a withdrawal cancel starts; onRecordCancelled follows once it succeeds.
        showProgress("撤销中", false);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // ViewPager-style hosts call this each time the page becomes visible, so every visit
        // re-requests the current tab and the assets.
        if (isVisibleToUser) {
            reload();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here, not in onDestroyView, matches the isRegistered guard in
        // onCreateView, which covers a view rebuilt while the fragment lives on.
        EventBus.getDefault().unregister(this);
    }
}
