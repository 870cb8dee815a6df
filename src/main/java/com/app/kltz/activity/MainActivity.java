/*
 * Hosts four bottom tabs (market, optional, trading, my) as fragments in one container and keeps
 * one margin summary current from account, asset and live quote data. The presenter first loads
 * account info. showAccountInfo stores the user's data in runtime data and asks for assets;
 * showUserAsset fills margins from balance, credit and used margin and, on its first call only,
 * asks for all trades. showAllTrades and the quote handler then price each open trade through
 * updateTradeProfit and post the margins on the EventBus. Tab changes go through onClick, which
 * needs a logged-in user, and string events from the bus map app links to tabs.
 */
package com.app.kltz.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.event.PendingTradeEvent;
import com.app.param.ActivityParams;
import com.app.controller.AppController;
import com.app.controller.ActivityStackController;
import com.app.thread.MainThreadPoster;
import com.app.listener.AccountDataListener;
import com.app.presenter.BasePresenter;
import com.app.kltz.R;
import com.app.kltz.fragment.MarketFragment;
import com.app.kltz.fragment.MyFragment;
import com.app.kltz.fragment.OptionalFragment;
import com.app.kltz.fragment.TradingFragment;
import com.app.kltz.presenter.TradesPresenter;
import com.app.kltz.view.AssetView;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.AllTradesB;
import com.app.model.protocol.bean.MarginsB;
import com.app.model.protocol.bean.RecordsListB;
import com.app.model.protocol.bean.TradeB;
import com.app.model.protocol.bean.UserAssetB;
import com.app.socket.QuoteRequestEvent;
import com.app.socket.SocketLoginEvent;
import com.app.socket.SocketThreadManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity implements View.OnClickListener, AccountDataListener, AssetView {
    private TextView marketTab;
    private TextView optionalTab;
    private TextView tradingTab;
    private TextView myTab;

    private OptionalFragment optionalFragment;
    private TradingFragment tradingFragment;
    private MarketFragment marketFragment;
    private MyFragment myFragment;
    private TradesPresenter presenter;
    private SocketThreadManager socketManager;
    /**
     * Time in ms of the back press that last showed the exit toast; a second press within 2222 ms
     * of it exits.
     */
    private long lastBackPressTime = 0;//上一次点击的时间;
    /**
     * View id of the selected tab. onClick compares against it to ignore repeat taps, and onResume
     * and the socket login handler branch on it.
     */
    private int currentTabId = R.id.tv_market;
    /**
     * is_check from the latest account info, sent again with every asset reload in onResume.
     */
    private int checkState;
    /**
     * A single instance that is updated in place and posted again and again, so bus subscribers
     * always receive this same object.
     */
    private MarginsB margins;
    /**
     * balance, credit and margin are copied from the latest asset response; the quote handler adds
     * the floating profit sum to them.
     */
    private float balance = 0.f;//账户余额
    private float credit = 0.f;
    private float margin = 0.f;//已用保证金
    /**
     * Stays true until the first showUserAsset call, which then loads all trades once; onResume
     * reloads assets only after that.
     */
    private boolean firstLoad = true;

    /**
     * The presenter field is assigned only in getPresenter, so that method must have run before
     * loadAccountInfo here. Registering on the bus before the request means the handlers below can
     * receive events from the start.
     */
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        socketManager = SocketThreadManager.getInstance();
        // 开始加载账户数据
        presenter.loadAccountInfo();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        // margins is created here, so addViewAction must run before showUserAsset, showAccountInfo or
        // the quote handler touch it.
        margins=new MarginsB();
        marketTab.setOnClickListener(this);
        optionalTab.setOnClickListener(this);
        tradingTab.setOnClickListener(this);
        myTab.setOnClickListener(this);
    }

    /**
     * 界面初始化
     */
    private void initViews() {
        marketTab = (TextView) findViewById(R.id.tv_market);
        optionalTab = (TextView) findViewById(R.id.tv_optional);
        tradingTab = (TextView) findViewById(R.id.tv_trading);
        myTab = (TextView) findViewById(R.id.tv_my);
        // The market fragment is added directly and currentTabId starts at tv_market. So onClick
        // ignores the first tap on the market tab, and switchFragment never adds it a second time.
        // A recreated screen takes back the fragments the manager restored and shows the market
        // tab's again instead of adding a second one.
        marketTab.setSelected(true);
        marketFragment = (MarketFragment) getSupportFragmentManager().findFragmentByTag("market");
        optionalFragment = (OptionalFragment) getSupportFragmentManager().findFragmentByTag("optional");
        tradingFragment = (TradingFragment) getSupportFragmentManager().findFragmentByTag("trading");
        myFragment = (MyFragment) getSupportFragmentManager().findFragmentByTag("my");
        if (marketFragment == null) {
            marketFragment=new MarketFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.main_container,marketFragment,"market").commit();
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            hideFragments(transaction);
            transaction.show(marketFragment).commit();
        }
        setFragment(marketFragment);
    }

    /**
     * Clears all four tabs, then selects only the one whose id matches viewID; an id that matches
     * none leaves every tab unselected.
     */
    private void updateTabSelection(int viewID) {
        marketTab.setSelected(false);
        optionalTab.setSelected(false);
        tradingTab.setSelected(false);
        myTab.setSelected(false);
        if (R.id.tv_market ==viewID) {
            marketTab.setSelected(true);
        } else if (R.id.tv_optional == viewID) {
            optionalTab.setSelected(true);
        } else if (R.id.tv_trading == viewID) {
            tradingTab.setSelected(true);
        } else if (R.id.tv_my == viewID) {
            myTab.setSelected(true);
        }
    }

    /**
     * Hides each fragment that exists; tabs not yet visited have a null fragment and are skipped.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (marketFragment != null) {
            transaction.hide(marketFragment);
        }
        if (optionalFragment != null) {
            transaction.hide(optionalFragment);
        }
        if (tradingFragment != null) {
            transaction.hide(tradingFragment);
        }
        if (myFragment != null) {
            transaction.hide(myFragment);
        }
    }

    /**
     * 选中市场Tab
     */
    public void selectMarketTab() {
        marketTab.performClick();
    }

    /**
     * 选中自选Tab
     */
    public void selectOptionalTab() {
        optionalTab.performClick();
    }

    /**
     * 选中交易Tab
     */
    public void selectTradingTab(boolean isCurrent) {
        // performClick goes through onClick, so a logged-out user only gets the login screen and
        // tradingFragment can still be null below.
        tradingTab.performClick();
        // 未登录时点击只打开登录页，交易页没有建立
        if (tradingFragment == null) {
            return;
        }
        // switchFragment commits with commitAllowingStateLoss, which runs asynchronously, so the
        // page choice is posted 200 ms later on this thread's looper. isCurrent true shows page 1;
        // false shows page 0.
        if (isCurrent) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tradingFragment.showPage1();
                }
            }, 200);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tradingFragment.showPage0();
                }
            }, 200);
        }
    }

    /**
     * 选中我的菜单
     */
    public void selectMyTab() {
        myTab.performClick();
    }

    /**
     * Builds one transaction that hides every existing fragment, then adds the target tab's
     * fragment on its first visit or shows it on later ones. A fragment that is past its first
     * load is refreshed as it becomes visible. refreshOptional is set to true only for the
     * optional tab and to false for the other three.
     */
    private void switchFragment(int viewID) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        if (viewID ==R.id.tv_market) {
            if (marketFragment == null) {
                marketFragment = new MarketFragment();
                transaction.add(R.id.main_container, marketFragment, "market");
            } else {
                transaction.show(marketFragment);
            }
            // A fragment still on its first load is not synced here.
            if (!marketFragment.isFirstLoad()) {
                marketFragment.syncSymbols();
            }
            BaseRuntimeData.getInstance().setRefreshOptional(false);
        } else if (viewID ==R.id.tv_optional) {
            if (optionalFragment == null) {
                optionalFragment = new OptionalFragment();
                transaction.add(R.id.main_container, optionalFragment, "optional");
            } else {
                transaction.show(optionalFragment);
            }
            if (!optionalFragment.isFirstLoad()) {
                optionalFragment.syncSymbols();
            }
            BaseRuntimeData.getInstance().setRefreshOptional(true);
        } else if (viewID ==R.id.tv_trading) {
            if (tradingFragment == null) {
                tradingFragment = new TradingFragment();
                transaction.add(R.id.main_container, tradingFragment, "trading");
            } else {
                transaction.show(tradingFragment);
            }
            if (!tradingFragment.isFirstResume()) {
                tradingFragment.refreshTrading();
            }
            BaseRuntimeData.getInstance().setRefreshOptional(false);
        } else if (viewID == R.id.tv_my) {
            if (myFragment == null) {
                myFragment = new MyFragment();
                transaction.add(R.id.main_container, myFragment, "my");
            } else {
                transaction.show(myFragment);
            }
            // The my tab reloads its info only when isInfoPending reports no load in progress.
            if (!myFragment.isInfoPending()) {
                myFragment.reloadInfo();
            }
            BaseRuntimeData.getInstance().setRefreshOptional(false);
        }
        // Unlike commit, this does not throw after the state has been saved; a switch committed
        // then can be lost when the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Creates the TradesPresenter the first time it is asked for, with this activity as its view,
     * and returns that same instance afterwards.
     */
    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new TradesPresenter(this);
        }
        return presenter;
    }

    /**
     * A logged-out tap opens LoginActivity in a new task and leaves currentTabId unchanged, so the
     * tab shown does not move.
     */
    @Override
    public void onClick(View v) {
        if (AppController.getInstance().isLogin()) {
            if (v.getId() != currentTabId) {
                switchFragment(v.getId());
                updateTabSelection(v.getId());
                currentTabId = v.getId();
            }
        } else {
            ActivityParams params = new ActivityParams();
            params.isOpenNewTask = true;
            goTo(LoginActivity.class, params);
        }
    }

    /**
     * Exit needs two back presses. Presses at t=0 and t=1500 ms exit; presses at t=0 and t=3000 ms
     * only show the toast again and restart the window. Back is always consumed, and other keys go
     * to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - lastBackPressTime > 2222L) {
                showToast(R.string.press_again_to_exit_the_program);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                ActivityStackController.getInstance().exitApp();
                finish();
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Worked example: balance 1000, credit 200, margin 300 give usable 900, used 300, net worth
     * 1200 and proportion 1200/300*100 = 400. Floating profit is taken as 0 here; the quote
     * handler adds it later. A margin of 0 gives proportion 0 instead of a division by zero.
     */
    @Override
    public void showUserAsset(UserAssetB userAsset) {
        if (userAsset != null) {
            BaseRuntimeData.getInstance().setUserAssetB(userAsset);
            // Posts the Integer 999 after the asset is stored but before margins is recomputed.
            EventBus.getDefault().post(999);
            balance = userAsset.getBalance();//账户余额
            credit = userAsset.getCredit();
            margin = userAsset.getMargin();
            margins.setDepositusable(balance + credit + 0 - margin);//==可用保证金=balance + credit + 浮动盈亏 - margin
            margins.setDeposithaveused(margin);//已用保证金=margin
            margins.setNetworth(balance + credit + 0);//净值= balance + credit + 浮动盈亏
            //余额+信用+浮动盈亏
            margins.setFloatprofitorloss(0);//开仓浮动盈亏
            if (margin == 0) {
                margins.setDepositproportion(0);//保证金比例（%）= （净值/ margin） * 100%
            } else {
                margins.setDepositproportion((balance + credit + 0) / margin * 100);//保证金比例（%）= （净值/ margin） * 100%
            }
            BaseRuntimeData.getInstance().setMarginsB(margins);
        }
        // Runs even when userAsset is null, so the check state always reaches margins.
        margins.setIscheck(BaseRuntimeData.getInstance().getIsCheck());//是否开户认证
        // Only the first response triggers loadAllTrades; later responses from onResume only
        // refresh the figures.
        if (firstLoad) {
            presenter.loadAllTrades();
        }
        firstLoad = false;
    }

    /**
     * Sets ask and bid of each open trade in runtime data to its close_price, parsed from the
     * presenter's copy, then prices it. The index runs over the presenter's list but is used on
     * the runtime-data list, so the positions in both lists must match. A close_price that is not
     * a number makes Float.valueOf throw.
     */
    @Override
    public void showAllTrades(AllTradesB allTrades) {
        for (int i = 0; i < presenter.getAllTrades().getOpen_trades().size(); i++) {
            BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(i).setAsk(Float.valueOf(presenter.getAllTrades().getOpen_trades().get(i).getClose_price()));
            BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(i).setBid(Float.valueOf(presenter.getAllTrades().getOpen_trades().get(i).getClose_price()));
            updateTradeProfit(i, BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(i).getAsk(), BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(i).getBid());
        }
    }

    /**
     * The preferences file and its key are both named by the user id. A non-empty stored value is
     * overwritten with "true"; a value that is missing or empty is left alone. The loadAssets call
     * at the end leads to showUserAsset.
     */
    @Override
    public void showAccountInfo(RecordsListB records) {
        SharedPreferences pref = getSharedPreferences(String.valueOf(records.getId()), MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        String deposittype = pref.getString(String.valueOf(records.getId()), null);
        if (!TextUtils.isEmpty(deposittype)) {
            editor.putString(String.valueOf(records.getId()), "true");
            editor.apply();
        }
        BaseRuntimeData.getInstance().setUid(records.getId());
        BaseRuntimeData.getInstance().setIsCheck(records.getIs_check());
        BaseRuntimeData.getInstance().setBank_card_num(records.getBank_card_num());
        checkState = records.getIs_check();
        margins.setIscheck(checkState);
        presenter.loadAssets(checkState);
    }

    /**
     * Starts the configured service with "type" false on the market or optional tab and true on
     * the trading tab; on the my tab no extra is put.
     */
    @Subscribe
    public void onEvent(SocketLoginEvent event) {
        Intent intent = new Intent(this, RuntimeData.getInstance().getAppConfig().service);
        if (currentTabId == R.id.tv_market|| currentTabId == R.id.tv_optional) {
            intent.putExtra("type", false);
        }else if(currentTabId == R.id.tv_trading){
            intent.putExtra("type", true);
        }
        startService(intent);
    }

    /**
     * Maps app link strings to tabs. past_trades and payment_histories both open the trading tab
     * with page 1, and all_trades opens it with page 0. Any other string is ignored.
     */
    @Subscribe
    public void onEvent(String from) {
        if (from.equals("app://home")) {
            selectMarketTab();
        } else if (from.equals("app://users/optional")) {
            selectOptionalTab();
        } else if (from.equals("app://users/all_trades")) {
            selectTradingTab(false);
        } else if (from.equals("app://users/past_trades")) {
            selectTradingTab(true);
        } else if (from.equals("app://users/payment_histories")) {
            selectTradingTab(true);
        } else if (from.equals("app://users/profile")) {
            selectMyTab();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The socket singleton is released only if onCreateContent fetched it.
        if (socketManager != null) {
            SocketThreadManager.releaseInstance();
        }
    }

    @Override
    public void requestDataFinish() {
        // Hides the progress indicator once a request has finished.
        super.requestDataFinish();
        hideProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Until the first asset response has arrived, assets are requested only through
        // showAccountInfo.
        if (!firstLoad) {
            presenter.loadAssets(checkState);
        }
        if (currentTabId == R.id.tv_market) {
            marketFragment.syncSymbols();
        } else if (currentTabId == R.id.tv_optional) {
            optionalFragment.syncSymbols();
        } else if (currentTabId == R.id.tv_trading) {
            tradingFragment.refreshTrading();
        }
    }

    /**
     * Starts the service with "type" false, as the socket login handler does on the market tabs.
     */
    @Override
    public void onSymbolsChanged() {
        Intent it = new Intent(this, RuntimeData.getInstance().getAppConfig().service);
        it.putExtra("type", false);
        startService(it);
    }

    /**
     * All the work runs in one Runnable handed to MainThreadPoster. For each quote, every open
     * trade on that symbol gets the new bid and ask and is priced again. A trade whose profit
     * currency matches the quote stores the rate for conversion and is priced again with its
     * stored ask and bid. Pending trades on the symbol each get a PendingTradeEvent with their
     * index.
     */
    @Subscribe
    public void onEvent(final QuoteRequestEvent event) {
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                //报价数据
                if (event != null && event.getQuoteList() != null) {
                    for (int i = 0; i < event.getQuoteList().size(); i++) {
                        //获取盈亏
                        if (presenter.getAllTrades().getOpen_trades() != null && presenter.getAllTrades().getOpen_trades().size() > 0) {
                            // sumcys restarts for each quote and adds up cys over the open trades
                            // in order. The margins posted inside the loop therefore carry the sum
                            // for trades 0..j only, and after the last j it covers every open
                            // trade.
                            float sumcys = 0;
                            for (int j = 0; j < presenter.getAllTrades().getOpen_trades().size(); j++) {
                                if (event.getQuoteList().get(i).getSymbol_en().equals(presenter.getAllTrades().getOpen_trades().get(j).getOrigin_symbol())) {
                                    float bid = event.getQuoteList().get(i).getBid();
                                    presenter.getAllTrades().getOpen_trades().get(j).setBid(bid);
                                    float ask = event.getQuoteList().get(i).getAsk();
                                    presenter.getAllTrades().getOpen_trades().get(j).setAsk(ask);
                                    updateTradeProfit(j, ask, bid);
                                }
                                if (event.getQuoteList().get(i).getSymbol_en().equals(presenter.getAllTrades().getOpen_trades().get(j).getProfit_calc_currency())) {
                                    presenter.getAllTrades().getOpen_trades().get(j).setProfit_ask(event.getQuoteList().get(i).getAsk());
                                    presenter.getAllTrades().getOpen_trades().get(j).setProfit_bid(event.getQuoteList().get(i).getBid());
                                    updateTradeProfit(j, BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(j).getAsk(), BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(j).getBid());
                                }
                                sumcys += presenter.getAllTrades().getOpen_trades().get(j).getCys();
                                margins.setFloatprofitorloss(sumcys);//开仓浮动盈亏
                                margins.setDepositusable(balance + credit + sumcys - margin);//==可用保证金=balance + credit + 浮动盈亏 - margin
                                margins.setDeposithaveused(margin);//已用保证金=margin
                                // Worked example: balance 1000, credit 200, sumcys -50, margin 300
                                // give net worth 1150, usable 850 and proportion 1150/300*100 ≈
                                // 383.3.
                                margins.setDepositproportion((balance + credit + sumcys) / margin * 100);//保证金比例（%）= （净值/ margin） * 100%
                                margins.setNetworth(balance + credit + sumcys);//净值= balance + credit + 浮动盈亏
                                // Records the index of the trade just summed, so subscribers can
                                // tell which trade this post follows.
                                margins.setPosition(j);
                                EventBus.getDefault().post(margins);
                            }
                            for (int k = 0; k < presenter.getAllTrades().getPending_trades().size(); k++) {
                                if (event.getQuoteList().get(i).getSymbol_en().equals(presenter.getAllTrades().getPending_trades().get(k).getOrigin_symbol())) {
                                    PendingTradeEvent tradeEvent = new PendingTradeEvent(k);//挂单的价格-自动更新
                                    EventBus.getDefault().post(tradeEvent);
                                }
                            }
                        } else {
                            // With no open trades the figures fall back to a floating profit of 0,
                            // as in showUserAsset.
                            margins.setFloatprofitorloss(0);//开仓浮动盈亏
                            margins.setDepositusable(balance + credit + 0 - margin);//==可用保证金=balance + credit + 浮动盈亏 - margin
                            margins.setDeposithaveused(margin);//已用保证金=margin
                            if (margin == 0) {
                                margins.setDepositproportion(0);//保证金比例（%）= （净值/ margin） * 100%
                            } else {
                                margins.setDepositproportion((balance + credit + 0) / margin * 100);//保证金比例（%）= （净值/ margin） * 100%
                            }
                            margins.setNetworth(balance + credit + 0);//净值= balance + credit + 浮动盈亏
                        }
                    }
                    // Posted once more after every quote in the event is processed, and also when
                    // there are no open trades.
                    EventBus.getDefault().post(margins);
                }
            }
        });

    }

    /**
     * 根据报价计算持仓盈亏（换算为美元）并写入 cys
     */
    private void updateTradeProfit(int mPosition, float ask, float bid) {
        // Result is written into the trade's cys field in runtime data, and the quote handler adds
        // those values up.
        float netprofit = 0;
        float volume = BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(mPosition).getVolume();
        float contract_size = BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(mPosition).getContract_size();
        float open_price = BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(mPosition).getOpen_price();
        // cmd 0 is priced at bid as (bid - open_price) * contract_size * volume. Example: open
        // 1.1000, bid 1.1050, contract 100000, volume 0.1 give 50.
        if (BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(mPosition).getCmd() == 0) {//买入方向，按 bid 计算
            netprofit = (bid - open_price) * contract_size * volume;
            // A profit currency of exactly "USD" needs no conversion; swaps and commission are
            // parsed from strings and added, e.g. 50 + (-2) + (-3) = 45.
            if (BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(mPosition).getProfit_calc_currency().equals("USD")) {
                netprofit = netprofit + Float.valueOf(BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(mPosition).getSwaps()) + Float.valueOf(BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(mPosition).getCommission());
            } else if (BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(mPosition).getProfit_calc_currency().startsWith("USD")) {
                if (BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(mPosition).getProfit_bid() != 0) {
                    netprofit = netprofit / BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(mPosition).getProfit_bid() + Float.valueOf(BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(mPosition).getSwaps()) + Float.valueOf(BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(mPosition).getCommission());
                } else {
                    netprofit = 0;
                }
            } else if (BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(mPosition).getProfit_calc_currency().endsWith("USD")) {
                if (BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(mPosition).getProfit_bid() != 0) {
                    netprofit = netprofit * BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(mPosition).getProfit_bid() + Float.valueOf(BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(mPosition).getSwaps()) + Float.valueOf(BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(mPosition).getCommission());
                } else {
                    netprofit = 0;
                }
            }
        } else {//卖出方向，按 ask 计算
            // Any cmd other than 0 is priced at ask as (open_price - ask) * contract_size *
            // volume, and the conversion uses profit_ask in place of profit_bid.
            netprofit = (open_price - ask) * contract_size * volume;
            if (BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(mPosition).getProfit_calc_currency().equals("USD")) {
                netprofit = netprofit + Float.valueOf(BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(mPosition).getSwaps()) + Float.valueOf(BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(mPosition).getCommission());
            } else if (BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(mPosition).getProfit_calc_currency().startsWith("USD")) {
                if (BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(mPosition).getProfit_ask() != 0) {
                    netprofit = netprofit / BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(mPosition).getProfit_ask() + Float.valueOf(BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(mPosition).getSwaps()) + Float.valueOf(BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(mPosition).getCommission());
                } else {
                    netprofit = 0;
                }
            } else if (BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(mPosition).getProfit_calc_currency().endsWith("USD")) {
                if (BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(mPosition).getProfit_ask() != 0) {
                    netprofit = netprofit * BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(mPosition).getProfit_ask() + Float.valueOf(BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(mPosition).getSwaps()) + Float.valueOf(BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(mPosition).getCommission());
                } else {
                    netprofit = 0;
                }
            }
        }
        BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(mPosition).setCys(netprofit);
    }
}
