/*
 * Shows the trading account screen: a header with five margin figures and three tab switches sits
 * above a pull-to-refresh list whose adapter changes with the selected tab (all orders, open
 * positions, pending orders). Trade lists and margins live in the BaseRuntimeData singleton.
 * showAllTradesList, part of the AllTradesView contract, redraws the current tab, while EventBus
 * events redraw the header and single rows in place. currentTabId decides which adapter each
 * callback, event or row click touches, and the three adapters are created on first need and then
 * kept. Views are built in onCreateView, listeners are wired in afterInit, and the EventBus
 * registration lasts until onDestroy.
 */
package com.app.kltz.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.WebViewActivity;
import com.app.base.BaseActivityFragment;
import com.app.controller.AppController;
import com.app.dialog.DialogManager;
import com.app.listener.AccountDataListener;
import com.app.event.PendingTradeEvent;
import com.app.param.ActivityParams;
import com.app.presenter.BasePresenter2;
import com.app.kltz.R;
import com.app.kltz.activity.OrderDetailActivity;
import com.app.kltz.activity.RechargeAndWithdrawalActivity;
import com.app.kltz.presenter.AllTradesPresenter;
import com.app.kltz.view.AllTradesView;
import com.app.model.BaseRuntimeData;
import com.app.model.form.WebForm;
import com.app.model.protocol.bean.AllTradesB;
import com.app.model.protocol.bean.MarginsB;
import com.app.protocol.AppUtils;
import com.app.socket.QuoteRequestEvent;
import com.app.trade.adapter.OpenTradesAdapter;
import com.app.trade.adapter.PendingTradesAdapter;
import com.app.trade.adapter.TakePositionAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 交易
 */
public class TradeFragment extends BaseActivityFragment implements AllTradesView {

	private TextView hangOrderTabText;
	private TextView takePositionTabText;
	private TextView allOrderTabText;
	/**
	 * floatProfitText and the deposit and net-worth views after it (not rechargeText) are written
	 * only by onEvent(MarginsB). floatProfitText also serves as the sign that the header views
	 * have been bound.
	 */
	private TextView floatProfitText;
	private TextView rechargeText;
	private TextView depositUsableText;
	private TextView depositUsedText;
	private TextView depositProportionText;
	private TextView netWorthText;
	private LinearLayout hangOrderLayout;
	private LinearLayout takePositionLayout;
	private LinearLayout allOrderLayout;
	private LinearLayout noDataLayout;
	/**
	 * There is one adapter per tab, each created on first need and then reused, so switching tabs
	 * reattaches the same instance. allOrderAdapter serves the all-orders tab, takePositionAdapter
	 * the positions tab and hangOrderAdapter the pending tab.
	 */
	private TakePositionAdapter allOrderAdapter;
	private OpenTradesAdapter takePositionAdapter;
	private PendingTradesAdapter hangOrderAdapter;
	private AllTradesPresenter tradePresenter;
	/**
	 * Starts on the all-orders tab, so initViews opens that tab first. It changes only in
	 * tabClickListener, and it steers every event handler and the row clicks.
	 */
	private int currentTabId = R.id.linear_trading_allorder;
	private ListView listView;
	private TextView noDataText;
	private PullToRefreshListView pullRefreshList;
	/**
	 * The host activity, cast in onAttach; refreshSymbols tells it when the symbol set changes.
	 */
	private AccountDataListener tradeCallback;

	/**
	 * Pull-down reloads all trades through the presenter; requestDataFinish ends the spinner
	 * through onRefreshComplete.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			tradePresenter.loadAllTrades();
		}

		// Left empty: onCreateView sets PULL_FROM_START, so only the pull-down gesture is enabled.
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}
	};

	/**
	 * Builds the list and its header, binds the header views, then loads trades. tradePresenter
	 * must already be set by createPresenter, because it is used here without a null check.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_takeposition, null);
		setRootView(rootView);
		pullRefreshList = (PullToRefreshListView) rootView.findViewById(R.id.lv_takeposition);
		listView = pullRefreshList.getRefreshableView();
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		final View headerView = layoutInflater.inflate(R.layout.layout_takeposition_header, null);
		// noDataLayout and listView must be bound before initViews, because its showTab call
		// toggles the first and sets an adapter on the second.
		noDataLayout = (LinearLayout) headerView.findViewById(R.id.linear_takeposition_nodata);
		noDataText = (TextView) headerView.findViewById(R.id.txt_takeposition_nodata);
		pullRefreshList.setMode(Mode.PULL_FROM_START);
		listView.addHeaderView(headerView);
		initViews(headerView);
		// Created on the UI thread, so the no-argument Handler binds to that thread's looper and
		// the runnables posted to it run there.
		uiHandler = new MessageHandler();
		// Issued after the header views are bound, because showAllTradesList and the margin
		// handler write to them.
		tradePresenter.loadAllTrades();
		// This registration is paired with the unregister in onDestroy. EventBus rejects
		// registering the same subscriber twice, so a view recreated before onDestroy keeps the
		// first registration.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The refresh flag is consumed once and cleared right after the reload. The stored
		// MarginsB is replayed so the header figures redraw without waiting for the next margin
		// event. The pager can show this page before its views exist; the flag then waits.
		if (isVisibleToUser && floatProfitText != null && BaseRuntimeData.getInstance().isRefrehTrade()) {
			reload();
			BaseRuntimeData.getInstance().setRefrehTrade(false);
			onEvent(BaseRuntimeData.getInstance().getMarginsB());
		}
	}

	/**
	 * Null-safe reload that can be called before the presenter exists.
	 */
	public void reload() {
		if (tradePresenter != null)
			tradePresenter.loadAllTrades();
	}

	/**
	 * Creates the presenter once and returns the same instance on later calls, so the adapters
	 * that are handed tradePresenter all share one object.
	 */
	@Override
	protected BasePresenter2 createPresenter() {
		if (tradePresenter == null)
			tradePresenter = new AllTradesPresenter(this);
		return tradePresenter;
	}

	/**
	 * The host activity must implement AccountDataListener; otherwise this cast throws
	 * ClassCastException and the attach fails.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		tradeCallback = (AccountDataListener) activity;
	}

	/**
	 * Redraws the header from a margin snapshot and, with ischeck 2, refreshes the trade row at
	 * mf.getPosition(). EventBus delivers it on the main thread, and setUserVisibleHint and
	 * showAllTradesList also call it directly. It needs the header views bound, because they are
	 * used without null checks.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(MarginsB mf) {
		// Any ischeck other than 2 takes the else branch below and zeroes all five figures,
		// whatever the snapshot holds.
		if (mf.getIscheck() == 2) {
			// Each dollar figure follows the same rule. From 0.0000001 upward it prints a dollar
			// sign and AppUtils.formatDecimal with 2; exactly zero prints $0.0. A negative value
			// moves its sign in front of the dollar sign, so -5 prints -$ followed by 5 formatted
			// the same way.
			if (mf.getFloatprofitorloss() >= 0.0000001) {
				floatProfitText.setText("$" + AppUtils.formatDecimal(2, mf.getFloatprofitorloss()));
			} else if (mf.getFloatprofitorloss() == 0) {
				floatProfitText.setText("$" + "0.0");
			} else {
				floatProfitText.setText("-$" + AppUtils.formatDecimal(2, Math.abs(mf.getFloatprofitorloss())));
			}

			if (mf.getDepositusable() >= 0.0000001) {
				depositUsableText.setText("$" + AppUtils.formatDecimal(2, mf.getDepositusable()));
			} else if (mf.getDepositusable() == 0) {
				depositUsableText.setText("$" + "0.0");
			} else {
				depositUsableText.setText("-$" + AppUtils.formatDecimal(2, Math.abs(mf.getDepositusable())));
			}

			if (mf.getDeposithaveused() >= 0.0000001) {
				depositUsedText.setText("$" + AppUtils.formatDecimal(2, mf.getDeposithaveused()));
			} else if (mf.getDeposithaveused() == 0) {
				depositUsedText.setText("$" + "0.0");
			} else {
				depositUsedText.setText("-$" + AppUtils.formatDecimal(2, Math.abs(mf.getDeposithaveused())));
			}
			// The proportion uses the same thresholds but puts a percent sign after the number and
			// no dollar sign; zero prints 0.00%.
			if (mf.getDepositproportion() >= 0.0000001) {
				depositProportionText.setText(AppUtils.formatDecimal(2, mf.getDepositproportion()) + "%");
			} else if (mf.getDepositproportion() == 0) {
				depositProportionText.setText("0.00%");
			} else {
				depositProportionText.setText("-" + AppUtils.formatDecimal(2, Math.abs(mf.getDepositproportion())) + "%");
			}
			if (mf.getNetworth() >= 0.0000001) {
				netWorthText.setText("$" + AppUtils.formatDecimal(2, mf.getNetworth()));
			} else if (mf.getNetworth() == 0) {
				netWorthText.setText("$" + "0.0");
			} else {
				netWorthText.setText("-$" + AppUtils.formatDecimal(2, Math.abs(mf.getNetworth())));
			}
			//刷新持仓数据
			if ((BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades() != null && BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().size() > 0)
					|| (BaseRuntimeData.getInstance().getAllTradesB().getPending_trades() != null && BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().size() > 0)) {
				// Rows are touched only when at least one open or pending trade exists. On the
				// all-orders tab the first snapshot creates and attaches the adapter, and later
				// snapshots redraw one row.
				if (currentTabId == R.id.linear_trading_allorder) {
					if (allOrderAdapter == null) {
						allOrderAdapter = new TakePositionAdapter(getActivity(), tradePresenter);
						listView.setAdapter(allOrderAdapter);
						allOrderAdapter.notifyDataSetChanged();
					} else if (BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades() != null && mf.getPosition() < BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().size()) {
						// The last argument is 0 for margin updates and 1 for PendingTradeEvent
						// updates. mf.getPosition() indexes open_trades, so with no open trade
						// at that index (only pending ones) there is no row to redraw.
						allOrderAdapter.updatePrices(mf.getPosition(), listView, BaseRuntimeData.getInstance().getAllTradesB(), 0);
					}
				} else if (currentTabId == R.id.linear_trading_takeposition) {
					// The positions tab follows the same pattern, but updateRow receives the open
					// trade itself rather than the whole AllTradesB.
					if (takePositionAdapter == null) {
						takePositionAdapter = new OpenTradesAdapter(getActivity(), tradePresenter);
						listView.setAdapter(takePositionAdapter);
						takePositionAdapter.notifyDataSetChanged();
					} else if (BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades() != null && mf.getPosition() < BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().size()) {
						takePositionAdapter.updateRow(mf.getPosition(), listView, BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(mf.getPosition()));
					}
				}
			}
		} else {
			// This branch runs when ischeck is not 2: every figure shows zero with two decimals,
			// and no list row is touched.
			floatProfitText.setText("$" + "0.00");
			depositUsableText.setText("$" + "0.00");
			depositUsedText.setText("$" + "0.00");
			depositProportionText.setText("" + "0.00%");
			netWorthText.setText("$" + "0.00");
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(PendingTradeEvent mf) {
		// allOrderAdapter must already exist. showTab creates it from initViews because
		// currentTabId starts on the all-orders tab, and nothing sets it back to null. Its row
		// numbers hold only while the list shows it; the pending tab's rows follow QuoteRequestEvent.
		if (currentTabId == R.id.linear_trading_allorder)
			allOrderAdapter.updatePrices(mf.getPosition(), listView, BaseRuntimeData.getInstance().getAllTradesB(), 1);
	}

	/**
	 * Stays null until onCreateView; while it is null, quote events are dropped.
	 */
	private MessageHandler uiHandler;

	/**
	 * Handles no messages of its own and serves only as a target for post. Because it is a static
	 * class, it holds no reference to the fragment.
	 */
	static class MessageHandler extends Handler {
		public MessageHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}

	/**
	 * Subscribed without a thread mode, so EventBus delivers it on the posting thread. The work is
	 * posted to uiHandler so that views and the shared pending list are changed on the UI thread.
	 */
	@Subscribe
	public void onEvent(final QuoteRequestEvent event) {
		if (uiHandler != null) {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					if (event != null && event.getQuoteList() != null) {
						// For each quote, every pending trade with the same symbol takes that
						// quote's price, so two pending trades on one symbol are both updated. A
						// quote that matches no pending trade changes nothing.
						int m = event.getQuoteList().size();
						for (int k = 0; k < m; k++) {
							if (BaseRuntimeData.getInstance().getAllTradesB().getPending_trades() != null && BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().size() > 0) {
								for (int i = 0; i < BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().size(); i++) {
									// 匹配symbol
									if (event.getQuoteList().get(k).getSymbol_en().equals(BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().get(i).getOrigin_symbol())) {
										// cmd 2 and 4 take the quote's ask, and cmd 3 and 5 take
										// its bid; any other cmd keeps its prices. showTab fills
										// the opposite side of each from close_price.
										if (BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().get(i).getCmd() == 2) {
											BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().get(i).setAsk(event.getQuoteList().get(k).getAsk());
										} else if (BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().get(i).getCmd() == 3) {
											BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().get(i).setBid(event.getQuoteList().get(k).getBid());
										} else if (BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().get(i).getCmd() == 4) {
											BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().get(i).setAsk(event.getQuoteList().get(k).getAsk());
										} else if (BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().get(i).getCmd() == 5) {
											BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().get(i).setBid(event.getQuoteList().get(k).getBid());
										}

										// Rows are redrawn only while the pending tab is shown; on
										// the other tabs the new price is still stored on the
										// trade.
										if (currentTabId == R.id.linear_trading_hangorder) {
											if (hangOrderAdapter == null) {
												hangOrderAdapter = new PendingTradesAdapter(getActivity(), tradePresenter);
												listView.setAdapter(hangOrderAdapter);
												hangOrderAdapter.notifyDataSetChanged();
											} else {
												// The list counts two rows before the first trade,
												// so pending trade i sits at position i + 2, which
												// matches the position - 2 used by the row click
												// listener.
												hangOrderAdapter.updateRow(i + 2, listView, BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().get(i));
											}
										}
									}
								}
							}

						}
					}
				}
			});

		}
	}

	/**
	 * Wires the tab, refresh, recharge, empty-state and row listeners. It reads views bound in
	 * initViews, so it must run after onCreateView.
	 */
	@Override
	protected void afterInit() {
		super.afterInit();
		allOrderLayout.setOnClickListener(tabClickListener);
		takePositionLayout.setOnClickListener(tabClickListener);
		hangOrderLayout.setOnClickListener(tabClickListener);
		pullRefreshList.setOnRefreshListener(refreshListener);

		// The empty-state text opens an app route through AppController instead of starting an
		// activity from this fragment.
		noDataText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppController.getInstance().openUrl("app://users/optional");
			}
		});
		rechargeText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only ischeck 2 opens the recharge page. Otherwise a dialog appears, and its
				// confirm button calls loadOpenAccountUrl on the presenter.
				if (BaseRuntimeData.getInstance().getIsCheck() == 2) {
					ActivityParams param = new ActivityParams();
					param.setType(1);
					openActivityWithForm(RechargeAndWithdrawalActivity.class, param);
				} else {
					DialogManager.getInstance().showRoomOutDialog(getContext(), "你还未开通账户", "点击开通交易账户！", "取消", "确定", dialogCallback);
				}
			}
		});
		// List positions 0 and 1 are not trades. Each branch maps position - 2 into the list
		// behind the current tab and opens OrderDetailActivity with that trade.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (currentTabId == R.id.linear_trading_allorder) {
					// All-orders rows list the open trades first and the pending trades after
					// them; pendingIndex is used only when the row lies past the open trades.
					int pendingIndex = position - 2;
					// Position 2 with 3 open trades gives index 0, the first open trade. Position
					// 5 gives 3, which is not below 3, so the else branch treats it as pending
					// index 0.
					if (tradePresenter.getAllTrades().getOpen_trades() != null && position - 2 < tradePresenter.getAllTrades().getOpen_trades().size()) {
						if (BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().size() > 0 && position > 1) {
							openActivityWithForm(OrderDetailActivity.class, BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(position-2));
						}
					} else {
						if (tradePresenter.getAllTrades().getOpen_trades() != null) {
							// The pending index skips the open rows. Position 6 with 3 open trades
							// gives (6 - 2) - 3 = 1, the second pending trade. With no open list
							// it stays position - 2.
							pendingIndex = (position - 2) - BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().size();
						}
						if (BaseRuntimeData.getInstance().getAllTradesB().getPending_trades() != null && BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().size() > 0 && position > 1) {
							openActivityWithForm(OrderDetailActivity.class, BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().get(pendingIndex));
						}
					}

				} else if (currentTabId == R.id.linear_trading_takeposition) {
					// On the positions tab, position 3 opens the second open trade.
					if (tradePresenter.getAllTrades().getOpen_trades() != null) {
						if (BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().size() > 0 && position > 1) {
							openActivityWithForm(OrderDetailActivity.class, BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().get(position - 2));
						}
					}
				} else if (currentTabId == R.id.linear_trading_hangorder) {
					// On the pending tab, position 2 opens the first pending trade.
					if (tradePresenter.getAllTrades().getPending_trades() != null) {
						if (BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().size() > 0 && position > 1) {
							openActivityWithForm(OrderDetailActivity.class, BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().get(position - 2));
						}
					}
				}
			}
		});
	}

	/**
	 * Shows a progress dialog with the process_dialog_ios layout while a request runs;
	 * requestDataFinish dismisses it.
	 */
	@Override
	public void startRequestData() {
		super.startRequestData();
		showProgressDialog("", R.layout.process_dialog_ios, false);
	}

	/**
	 * Hides the dialog and also ends the pull-to-refresh spinner, so a pull-down refresh and a
	 * plain load finish the same way.
	 */
	@Override
	public void requestDataFinish() {
		super.requestDataFinish();
		dismissProgressDialog();
		pullRefreshList.onRefreshComplete();
	}

	/**
	 * Binds the header views and opens the tab held in currentTabId. The tab switches and
	 * indicator texts come from the header layout, not from the fragment root.
	 */
	private void initViews(View v) {
		allOrderLayout = (LinearLayout) v.findViewById(R.id.linear_trading_allorder);
		takePositionLayout = (LinearLayout) v.findViewById(R.id.linear_trading_takeposition);
		hangOrderLayout = (LinearLayout) v.findViewById(R.id.linear_trading_hangorder);
		allOrderTabText = (TextView) v.findViewById(R.id.txt_takeposition_all);
		takePositionTabText = (TextView) v.findViewById(R.id.txt_takeposition_self);
		hangOrderTabText = (TextView) v.findViewById(R.id.txt_takeposition_handorder);
		depositUsedText = (TextView) v.findViewById(R.id.tv_deposit_have_used);
		depositUsableText = (TextView) v.findViewById(R.id.tv_deposit_usable);
		depositProportionText = (TextView) v.findViewById(R.id.tv_deposit_proportion);
		floatProfitText = (TextView) v.findViewById(R.id.tv_float_profit_and_loss);
		netWorthText = (TextView) v.findViewById(R.id.tv_net_worth);
		rechargeText = (TextView) v.findViewById(R.id.tv_recharge_or_withdraw);
		// Sets the indicator first and then the list, the same order tabClickListener uses.
		updateTabVisibility(currentTabId);
		showTab(currentTabId);

	}

	/**
	 * Clicking the tab already shown does nothing. currentTabId is updated only after showTab,
	 * which works from the clicked id.
	 */
	private OnClickListener tabClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() != currentTabId) {
				updateTabVisibility(v.getId());
				showTab(v.getId());
				currentTabId = v.getId();
			}
		}
	};

	// 加载交易列表
	public void showTab(int id) {
		// Each case sets the empty-state view from the tab's data, then attaches that tab's
		// adapter, creating it on first use. Unlike showAllTradesList, it calls setAdapter even
		// for an existing adapter, because the list may still hold another tab's adapter.
		switch (id) {
		case R.id.linear_trading_allorder:
			// The all-orders tab hides the empty view if either open or pending trades exist.
			if ((BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades() != null && BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().size() > 0)) {
				noDataLayout.setVisibility(View.GONE);
			} else if ((BaseRuntimeData.getInstance().getAllTradesB().getPending_trades() != null && BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().size() > 0)) {
				noDataLayout.setVisibility(View.GONE);
			} else {
				noDataLayout.setVisibility(View.VISIBLE);
			}
			if (allOrderAdapter == null) {
				allOrderAdapter = new TakePositionAdapter(this.getActivity(), tradePresenter);
				listView.setAdapter(allOrderAdapter);
				allOrderAdapter.notifyDataSetChanged();
			} else {
				listView.setAdapter(allOrderAdapter);
				allOrderAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.linear_trading_hangorder:
			if ((BaseRuntimeData.getInstance().getAllTradesB().getPending_trades() != null && BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().size() > 0)) {
				noDataLayout.setVisibility(View.GONE);
				// Before the pending list is shown, each pending trade's second price is seeded
				// from its close_price: cmd 2 and 4 set bid, and cmd 3 and 5 set ask. Live quotes
				// then fill the other side.
				if (BaseRuntimeData.getInstance().getAllTradesB().getPending_trades() != null && BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().size() > 0) {
					for (int i = 0; i < BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().size(); i++) {
						if (BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().get(i).getCmd() == 2) {
							BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().get(i).setBid(Float.valueOf(BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().get(i).getClose_price()));
						} else if (BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().get(i).getCmd() == 3) {
							BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().get(i).setAsk(Float.valueOf(BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().get(i).getClose_price()));
						} else if (BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().get(i).getCmd() == 4) {
							BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().get(i).setBid(Float.valueOf(BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().get(i).getClose_price()));
						} else if (BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().get(i).getCmd() == 5) {
							BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().get(i).setAsk(Float.valueOf(BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().get(i).getClose_price()));
						}
					}
				}
			} else {
				noDataLayout.setVisibility(View.VISIBLE);
			}
			if (hangOrderAdapter == null) {
				hangOrderAdapter = new PendingTradesAdapter(getActivity(), tradePresenter);
				listView.setAdapter(hangOrderAdapter);
				hangOrderAdapter.notifyDataSetChanged();
			} else {
				listView.setAdapter(hangOrderAdapter);
				hangOrderAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.linear_trading_takeposition:
			if ((BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades() != null && BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().size() > 0)) {
				noDataLayout.setVisibility(View.GONE);
			} else {
				noDataLayout.setVisibility(View.VISIBLE);
			}
			if (takePositionAdapter == null) {
				takePositionAdapter = new OpenTradesAdapter(getActivity(), tradePresenter);
				listView.setAdapter(takePositionAdapter);
				takePositionAdapter.notifyDataSetChanged();
			} else {
				listView.setAdapter(takePositionAdapter);
				takePositionAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	/**
	 * Redraws the current tab after trades load. An existing adapter for that tab is already
	 * attached, so notifyDataSetChanged is enough; otherwise the adapter is created and attached.
	 * Then the symbol set is refreshed, and when no trades exist at all the header is redrawn from
	 * the stored margin snapshot.
	 */
	@Override
	public void showAllTradesList(AllTradesB allTradesBs) {
		switch (currentTabId) {
		case R.id.linear_trading_allorder:
			if ((BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades() != null && BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().size() > 0)) {
				noDataLayout.setVisibility(View.GONE);
			} else if ((BaseRuntimeData.getInstance().getAllTradesB().getPending_trades() != null && BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().size() > 0)) {
				noDataLayout.setVisibility(View.GONE);
			} else {
				noDataLayout.setVisibility(View.VISIBLE);
			}
			if (allOrderAdapter == null) {
				allOrderAdapter = new TakePositionAdapter(this.getActivity(), tradePresenter);
				listView.setAdapter(allOrderAdapter);
				allOrderAdapter.notifyDataSetChanged();
			} else {
				allOrderAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.linear_trading_hangorder:
			if ((BaseRuntimeData.getInstance().getAllTradesB().getPending_trades() != null && BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().size() > 0)) {
				noDataLayout.setVisibility(View.GONE);
				// This is the same close_price seeding as in showTab, applied to the pending list
				// as it stands after the load while the pending tab is shown.
				if (BaseRuntimeData.getInstance().getAllTradesB().getPending_trades() != null && BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().size() > 0) {
					for (int i = 0; i < BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().size(); i++) {
						if (BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().get(i).getCmd() == 2) {
							BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().get(i).setBid(Float.valueOf(BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().get(i).getClose_price()));
						} else if (BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().get(i).getCmd() == 3) {
							BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().get(i).setAsk(Float.valueOf(BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().get(i).getClose_price()));
						} else if (BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().get(i).getCmd() == 4) {
							BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().get(i).setBid(Float.valueOf(BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().get(i).getClose_price()));
						} else if (BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().get(i).getCmd() == 5) {
							BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().get(i).setAsk(Float.valueOf(BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().get(i).getClose_price()));
						}
					}
				}
			} else {
				noDataLayout.setVisibility(View.VISIBLE);
			}
			if (hangOrderAdapter == null) {
				hangOrderAdapter = new PendingTradesAdapter(getActivity(), tradePresenter);
				listView.setAdapter(hangOrderAdapter);
				hangOrderAdapter.notifyDataSetChanged();
			} else {
				hangOrderAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.linear_trading_takeposition:
			if ((BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades() != null && BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().size() > 0)) {
				noDataLayout.setVisibility(View.GONE);
			} else {
				noDataLayout.setVisibility(View.VISIBLE);
			}
			if (takePositionAdapter == null) {
				takePositionAdapter = new OpenTradesAdapter(getActivity(), tradePresenter);
				listView.setAdapter(takePositionAdapter);
				takePositionAdapter.notifyDataSetChanged();
			} else {
				takePositionAdapter.notifyDataSetChanged();
			}
			break;
		}
		refreshSymbols();//刷新行情列表
		// 交易列表为0时保证数值一定要刷新
		if ((BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades() == null || BaseRuntimeData.getInstance().getAllTradesB().getOpen_trades().size() == 0)
				&& (BaseRuntimeData.getInstance().getAllTradesB().getPending_trades() == null || BaseRuntimeData.getInstance().getAllTradesB().getPending_trades().size() == 0)) {
			// This path redraws only the header, because the row refresh inside onEvent needs at
			// least one trade.
			onEvent(BaseRuntimeData.getInstance().getMarginsB());
		}
	}

	/**
	 * Copies the PlSymbols list into the symbols slot of BaseRuntimeData and, if the host activity
	 * is attached, tells it the symbols changed.
	 */
	public void refreshSymbols() {
		BaseRuntimeData.getInstance().setSymbols(BaseRuntimeData.getInstance().getPlSymbols());
		if (tradeCallback != null) {
			tradeCallback.onSymbolsChanged();
		}
	}

	/**
	 * Opens WebViewActivity titled 开通账户 on the given url.
	 */
	@Override
	public void openAccountPage(String url) {
		WebForm webForm = new WebForm();
		// The url comes from the reply's error_url.
		webForm.setUrl(url);
		webForm.setTitle("开通账户");
		openActivityWithForm(WebViewActivity.class, webForm);
	}

	/**
	 * Shows only the indicator text of the given tab and hides the other two; an id that matches
	 * no tab leaves all three unchanged.
	 */
	private void updateTabVisibility(int v) {
		if (R.id.linear_trading_allorder == v) {
			allOrderTabText.setVisibility(View.VISIBLE);
			takePositionTabText.setVisibility(View.GONE);
			hangOrderTabText.setVisibility(View.GONE);
		} else if (R.id.linear_trading_takeposition == v) {
			allOrderTabText.setVisibility(View.GONE);
			takePositionTabText.setVisibility(View.VISIBLE);
			hangOrderTabText.setVisibility(View.GONE);
		} else if (R.id.linear_trading_hangorder == v) {
			allOrderTabText.setVisibility(View.GONE);
			takePositionTabText.setVisibility(View.GONE);
			hangOrderTabText.setVisibility(View.VISIBLE);
		}
	}

	// 开通交易账号

	private DialogManager.DialogCallback dialogCallback = new DialogManager.DialogCallback() {

		// Confirming the account dialog asks the presenter for the account-opening url; cancelling
		// does nothing.
		@Override
		public void onConfirm(Object param) {
			tradePresenter.loadOpenAccountUrl();
		}

		@Override
		public void onCancel(Object param) {
		}
	};

	/**
	 * Ends the EventBus subscription so events stop reaching this fragment after it is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

}
