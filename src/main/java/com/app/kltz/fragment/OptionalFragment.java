/*
 * Shows the user's chosen trading symbols in a pull-down list and updates prices live from quote
 * events. HotSymbolsPresenter holds the symbol list and loads it; it calls showHotSymbols with
 * results and requestDataFinish when a request ends, which stops the spinner and the progress
 * dialog opened in initViews. Quote events from EventBus are posted to the main thread. There the
 * matching symbols get a new bid, ask and percentage change, and only their rows are redrawn.
 * Every display of symbols also saves them to BaseRuntimeData and notifies the host activity
 * through AccountDataListener.
 */
package com.app.kltz.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.base.BaseActivityFragment;
import com.app.listener.AccountDataListener;
import com.app.presenter.BasePresenter2;
import com.app.kltz.R;
import com.app.kltz.activity.AddVarietiesActivity;
import com.app.kltz.activity.EditVarietiesActivity;
import com.app.kltz.activity.KLineActivity;
import com.app.trade.adapter.OptionalSymbolsAdapter;
import com.app.kltz.presenter.HotSymbolsPresenter;
import com.app.kltz.view.PullRefreshView;
import com.app.model.BaseRuntimeData;
import com.app.socket.QuoteRequestEvent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Description : 自选
 */
public class OptionalFragment extends BaseActivityFragment implements PullRefreshView {
    private TextView addButton;
    private TextView editButton;
    private PullToRefreshListView pullRefreshList;
    private ListView listView;
    private OptionalSymbolsAdapter adapter;
    private HotSymbolsPresenter optionalPresenter;
    /**
     * Set in onAttach by casting the activity, so the host activity must implement
     * AccountDataListener.
     */
    private AccountDataListener hostListener;
    /**
     * Null until initViews runs; quote events arriving earlier are ignored.
     */
    private UiHandler uiHandler;
    /**
     * True until the first showHotSymbols call.
     */
    private boolean firstLoad = true;

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            optionalPresenter.loadHotSymbols();
        }

        // Never triggered, since initViews limits the list to PULL_FROM_START.
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_optional, null);
        // Registration lasts until onDestroy, so quote events keep arriving while the fragment
        // exists. A view recreated before onDestroy keeps the first registration; EventBus rejects
        // a second.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // setRootView runs before initViews, which opens a progress dialog through the base class.
        setRootView(rootView);
        initViews(rootView);
        return rootView;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        if (optionalPresenter == null)
            optionalPresenter = new HotSymbolsPresenter(this);
        return optionalPresenter;
    }

    private void initViews(View view) {
        uiHandler = new UiHandler();
        addButton = (TextView) view.findViewById(R.id.txt_optional_add);
        editButton = (TextView) view.findViewById(R.id.txt_optional_edit); // 编辑
        pullRefreshList = (PullToRefreshListView) view.findViewById(R.id.lv_optional);
        pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = pullRefreshList.getRefreshableView();
        // Stays open until requestDataFinish dismisses it.
        showProgressDialog("", R.layout.process_dialog_ios, true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostListener = (AccountDataListener) activity;
    }

    /**
     * 接收Quote行情消息 - 报价驱动
     *
     * @param event
     */
    @Subscribe
    public void onEvent(final QuoteRequestEvent event) {
        //  使用setPrices.增加bid 和 ask；
//setChanged
        //更新行情的百分比
        if (uiHandler != null) {
            // EventBus may deliver on a background thread; posting to uiHandler keeps changes to
            // the list and views on the thread that built it, the main thread.
            uiHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (event != null && event.getQuoteList() != null) {
                        int size = event.getQuoteList().size();
                        for (int i = 0; i < size; i++) {
                            // Every quote is checked against every symbol, so if several symbols
                            // share an origin_symbol, all of them are updated.
                            for (int j = 0; j < optionalPresenter.getHotSymbols().size(); j++) {
                                if (optionalPresenter.getHotSymbols().get(j).getOrigin_symbol().equals(event.getQuoteList().get(i).getSymbol_en())) {
                                    optionalPresenter.getHotSymbols().get(j).setPrices(event.getQuoteList().get(i).getBid());
                                    optionalPresenter.getHotSymbols().get(j).setBid(event.getQuoteList().get(i).getBid());
                                    optionalPresenter.getHotSymbols().get(j).setAsk(event.getQuoteList().get(i).getAsk());
                                    // This only raises the flag; nothing here clears it.
                                    if (!optionalPresenter.getHotSymbols().get(j).isChanged()) {
                                        optionalPresenter.getHotSymbols().get(j).setChanged(true);
                                    }
                                    updatePriceLimit(j, event.getQuoteList().get(i).getBid());
                                    // Adapter row positions run one ahead of presenter indices,
                                    // the same offset the item click handler undoes with position
                                    // - 1.
                                    adapter.updateRow(j+1,listView,optionalPresenter.getHotSymbols().get(j) );
                                }
                            }
                        }
                    }
                }
            });

        }
    }

    private void updatePriceLimit(int j, float bid) {
        // Percentage change from yesterday's close, e.g. close 100 and bid 102 give (102 - 100) /
        // 100 * 100 = 2.0. With a close of 0, float division yields Infinity or NaN instead of
        // throwing.
        float limit = ((bid - optionalPresenter.getHotSymbols().get(j).getYesterday_close_price()) / optionalPresenter.getHotSymbols().get(j).getYesterday_close_price()) * 100;
        optionalPresenter.getHotSymbols().get(j).setPrice_limit(limit);
    }

    @Override
    protected void afterInit() {
        super.afterInit();
        // Listeners are attached here rather than in initViews.
        pullRefreshList.setOnRefreshListener(refreshListener);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(AddVarietiesActivity.class);
            }
        });
        //编辑我的自选交易品种
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(EditVarietiesActivity.class);
            }
        });
        //跳转到K线图页面
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts 1 to turn the list position into a presenter index; the tapped symbol
                // is passed to the K-line screen.
                openActivityWithForm(KLineActivity.class, optionalPresenter.getHotSymbols().get(position - 1));
            }
        });
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        pullRefreshList.onRefreshComplete();
        // Closes the dialog opened in initViews, whether the request succeeded or failed.
        dismissProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume while the runtime flag is set; nothing here resets the flag.
        if (BaseRuntimeData.getInstance().isRefreshOptional()) {
            optionalPresenter.loadHotSymbols();
        }
    }

    @Override
    public void showHotSymbols() {
        // The adapter is created lazily on the first result, so the list has no adapter before
        // data arrives.
        if (adapter == null) {
            adapter = new OptionalSymbolsAdapter(getActivity(), optionalPresenter);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
        }
        // Runs on every display, so each reload republishes the symbol set to BaseRuntimeData and
        // the host.
        syncSymbols();
        firstLoad = false;
    }

    //自选的交易品种是否为第一次加载
    public boolean isFirstLoad() {
        return firstLoad;
    }

    //保存自选品种并通知宿主Activity
    public void syncSymbols() {
        // Takes the symbols from the presenter's last response, not from the hot-symbol list shown
        // in the rows.
        BaseRuntimeData.getInstance().setSymbols(optionalPresenter.getResponse().getOrigin_symbols());
        if (hostListener != null) {
            hostListener.onSymbolsChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Used only for post(Runnable); handleMessage adds nothing beyond the base class.
     */
    static class UiHandler extends Handler {

        public UiHandler() {

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }

    }
}
