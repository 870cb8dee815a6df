/*
 * Runs the market home tab: a pull-to-refresh list of hot symbols under a header with an endless
 * banner carousel and three link buttons. onCreateView asks HomePresenter for hot symbols and
 * banners. The presenter answers through showHotSymbols, then through showBanners, which requests
 * urls and starts the carousel, and then through showUrls. Live quotes arrive as EventBus
 * QuoteRequestEvent objects; they are matched to hot symbols by symbol name, update price and
 * change, and redraw only the affected rows. A Timer posts to scrollHandler at a fixed interval to
 * advance the carousel unless the user is dragging it.
 */
package com.app.kltz.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.base.BaseActivityFragment;
import com.app.controller.AppController;
import com.app.image.RoundTransform;
import com.app.listener.AccountDataListener;
import com.app.presenter.BasePresenter2;
import com.app.presenter.ImageLoader;
import com.app.kltz.R;
import com.app.kltz.activity.CenterActivity;
import com.app.kltz.activity.KLineActivity;
import com.app.trade.adapter.MarketAdapter;
import com.app.kltz.presenter.HomePresenter;
import com.app.kltz.transform.ZoomOutPageTransformer;
import com.app.kltz.view.UrlsView;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.BannerB;
import com.app.model.protocol.bean.UrlsB;
import com.app.protocol.AppUtils;
import com.app.socket.QuoteRequestEvent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 行情
 */
public class MarketFragment extends BaseActivityFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, UrlsView {

    private HomePresenter presenter;            //首页p类

    private ViewPager bannerPager;
    // 滚动view
    private PullToRefreshListView listView;
    private ListView marketList;
    private View headerView;

    private TextView appNameText;

    private MarketAdapter marketAdapter;

    private TextView everydayText;
    private TextView calendarText;
    private TextView helpText;

    private BannerPagerAdapter bannerAdapter;


    private BannerTimerTask bannerTask;
    private Timer timer;            //定时器

    private UrlsB urls;

    private MarketHandler uiHandler;
    private AccountDataListener hostListener;

    /**
     * False while the user drags the banner and true once the pager is idle again; timer ticks do
     * not advance the pager while it is false.
     */
    private boolean autoScroll = true;

    /**
     * Mirrors the pager's selected page through onPageSelected, so the next timer tick moves on
     * from wherever the user left it.
     */
    private int currentPage = 0;

    /**
     * A no-argument Handler uses the Looper of the thread that constructs the fragment. Timer
     * ticks therefore reach the pager on that thread rather than on the Timer's own thread.
     */
    private Handler scrollHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 4444 is the only one handled; other messages are ignored.
                case 4444:
                    if (autoScroll) {
                        currentPage++;
                        bannerPager.setCurrentItem(currentPage);
                    }
                    break;
            }
        }
    };

    /**
     * Bound to the thread that runs onCreateView and adds no message handling of its own. It is
     * only used to post quote-update Runnables.
     */
    static class MarketHandler extends Handler {
        public MarketHandler() {
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
        }
    }

    /**
     * 定时器任务
     */
    class BannerTimerTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer thread, so it only sends a message instead of touching the pager
            // directly.
            scrollHandler.sendEmptyMessage(4444);
        }

    }

    // 首次数据加载完成后置为false
    private boolean firstLoad = true;

    /**
     * 广告栏
     */
    class BannerPagerAdapter extends PagerAdapter {
        private List<BannerB> banners = new ArrayList<BannerB>();    //广告栏

        private View.OnClickListener bannerClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag is the BannerB that instantiateItem attached to this ImageView.
                BannerB banner = (BannerB) v.getTag();
                if (!TextUtils.isEmpty(banner.getUrl())) {
                    AppController.getInstance().openUrl(banner.getUrl());
                }
            }
        };

        private ImageLoader imageLoader = new ImageLoader(R.mipmap.expert_default);

        @Override
        public int getCount() {
            // For a non-empty list, reports 2000 virtual pages so the carousel seems endless; an
            // empty list reports 0 pages.
            return banners == null || (banners.size() != 0) ? 2000 : 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = null;
            if (banners != null) {
                // Maps a virtual page onto a real banner. For example, with 5 banners, page 503
                // shows banner 503 % 5 = 3.
                position = position % banners.size();
                imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Loads the image with all four corners rounded to a 4dp radius.
                imageLoader.displayRoundImage(banners.get(position).getImage_url(), imageView, AppUtils.dipToPx(getActivity(), 4.0F), RoundTransform.CornerType.ALL, null);
                imageView.setTag(banners.get(position));
                imageView.setOnClickListener(bannerClickListener);
                container.addView(imageView);
            }
            // The ImageView itself is the page key, which is why isViewFromObject compares by
            // identity and destroyItem removes it directly.
            return imageView;
        }

        public void setBanners(List<BannerB> banners) {
            this.banners = banners;
            // Makes the pager re-read getCount, switching between 0 and 2000 pages as the list
            // empties or fills.
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_market, null);
        setRootView(view);
        EventBus.getDefault().register(this);

        appNameText = (TextView) view.findViewById(R.id.app_name);
        appNameText.setText(R.string.app_name);

        urls = new UrlsB();
        // Hot symbols and banners are requested side by side. The progress dialog stays up until
        // requestDataFinish dismisses it.
        presenter.loadHotSymbols();
        presenter.loadBanners();
        showProgressDialog("", R.layout.process_dialog_ios, true);

        listView = (PullToRefreshListView) view.findViewById(R.id.lv_market);
        marketList = listView.getRefreshableView();
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.head_market, null);
        uiHandler = new MarketHandler();
        marketList.addHeaderView(headerView);
        // Only pull-down is enabled, which is why onPullUpToRefresh below is left empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        everydayText = (TextView) headerView.findViewById(R.id.txt_head_market_everyday);
        calendarText = (TextView) headerView.findViewById(R.id.txt_head_market_calendar);
        helpText = (TextView) headerView.findViewById(R.id.txt_head_market_help);
        bannerPager = (ViewPager) headerView.findViewById(R.id.vp_main);
        bannerPager.setPageMargin(40);
        // Keeps three pages on each side attached, so neighbouring banners are on hand for
        // ZoomOutPageTransformer to scale.
        bannerPager.setOffscreenPageLimit(3);
        bannerPager.setCurrentItem(0);
        bannerAdapter = new BannerPagerAdapter();
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setPageTransformer(true, new ZoomOutPageTransformer());
        bannerPager.addOnPageChangeListener(this);

        marketAdapter = new MarketAdapter(getActivity(), presenter);
        marketList.setAdapter(marketAdapter);

        return view;
    }

    @Override
    protected void afterInit() {
        super.afterInit();
        listView.setOnRefreshListener(refreshListener);
        everydayText.setOnClickListener(this);
        calendarText.setOnClickListener(this);
        helpText.setOnClickListener(this);
        marketList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run two ahead of the hot-symbol index. Quote updates use j + 2
                // for the same rows, so the two offsets must change together. Positions 0 and 1
                // are the pull header and the banner header, which open nothing.
                if (position > 1)
                    openActivityWithForm(KLineActivity.class, presenter.getHotSymbols().get(position - 2));
            }
        });

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement AccountDataListener; any other activity makes this cast
        // throw ClassCastException.
        hostListener = (AccountDataListener) activity;
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down reloads only the hot symbols; banners and urls are not re-requested.
            presenter.loadHotSymbols();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        }

    };

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Ends both the pull animation and the dialog opened in onCreateView.
        listView.onRefreshComplete();
        dismissProgressDialog();
    }

    @Override
    protected BasePresenter2 createPresenter() {
        if (presenter == null) {
            presenter = new HomePresenter(this);
        }
        return presenter;
    }

    /**
     * 滑动banner
     */
    private void startBannerScroll() {
        // Cancels the previous task before scheduling a new one. Each call then creates a new
        // daemon Timer and stores it in timer, which onDestroy cancels.
        if (bannerTask != null) {
            bannerTask.cancel();
        }
        bannerTask = new BannerTimerTask();
        timer = new Timer(true);                     //创建一个新的计时器
        // The first tick comes 4444 ms after scheduling, and ticks then repeat every 4444 ms.
        timer.schedule(bannerTask, 4444, 4444);     //安排在一定的时间间隔内重复执行指定的任务。
        bannerAdapter.setBanners(presenter.getBanners());
        // Starts deep inside the 2000 virtual pages so the user can swipe both ways. With 4
        // banners it starts on page 400, which shows banner 400 % 4 = 0.
        currentPage = 100 * presenter.getBanners().size();
        bannerPager.setCurrentItem(currentPage);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        currentPage = arg0;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        // Dragging pauses auto-scroll and idle resumes it; the settling state leaves the flag as
        // it was.
        if (ViewPager.SCROLL_STATE_IDLE == arg0) {
            autoScroll = true;
        } else if (ViewPager.SCROLL_STATE_DRAGGING == arg0) {
            autoScroll = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_head_market_everyday:
                // urls stays the UrlsB created in onCreateView until showUrls replaces it, and an
                // empty link opens nothing.
                if (!TextUtils.isEmpty(urls.getComment())) {
                    AppController.getInstance().openUrl(urls.getComment());
                }
                break;
            case R.id.txt_head_market_calendar:
                openActivity(CenterActivity.class);
                break;
            case R.id.txt_head_market_help:
                if (!TextUtils.isEmpty(urls.getHelp())) {
                    AppController.getInstance().openUrl(urls.getHelp());
                }
                break;
        }
    }

    @Override
    public void showHotSymbols() {
        // 同步行情列表显示数据
        marketAdapter.notifyDataSetChanged();

        // Publishes the reloaded symbols to BaseRuntimeData and to the host activity after the
        // list is redrawn.
        syncSymbols();

        // 修改标志位
        firstLoad = false;
    }

    /**
     * True until the first hot-symbol list arrives, false afterwards.
     */
    public boolean isFirstLoad() {
        return firstLoad;
    }

    /**
     * 同步品种数据
     */
    public void syncSymbols() {
        // Stores the home data's origin symbols in the shared runtime data before telling the
        // host, so the host sees the new list when it handles onSymbolsChanged.
        BaseRuntimeData.getInstance().setSymbols(presenter.getHomeData().getOrigin_symbols());

        if (hostListener != null) {
            hostListener.onSymbolsChanged();
        }
    }


    @Override
    public void showBanners() {
        // Urls and banner scrolling start together once the banners load. The banner scroll reads the
        // presenter's banners at that moment.
        presenter.loadUrls();
        startBannerScroll();
    }

    @Override
    public void showUrls(UrlsB urls) {
        this.urls = urls;
    }

    @Subscribe
    public void onEvent(final QuoteRequestEvent event) {

        // uiHandler is null before onCreateView, so quotes arriving earlier are dropped.
        // Afterwards, updates run on uiHandler's thread rather than the poster's.
        if (uiHandler != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (event != null && event.getQuoteList() != null) {
                        int length = event.getQuoteList().size();
                        for (int i = 0; i < length; i++) {
                            // Each quote is compared with every hot symbol by getSymbol_en against
                            // getOrigin_symbol. Every match is updated, and only that match's row
                            // is redrawn.
                            for (int j = 0; j < presenter.getHotSymbols().size(); j++) {
                                if (event.getQuoteList().get(i).getSymbol_en().equals(presenter.getHotSymbols().get(j).getOrigin_symbol())) {
                                    // The bid is used both as the displayed price and as the price
                                    // from which the change is computed.
                                    presenter.getHotSymbols().get(j).setPrices(event.getQuoteList().get(i).getBid());
                                    presenter.getHotSymbols().get(j).setBid(event.getQuoteList().get(i).getBid());
                                    presenter.getHotSymbols().get(j).setAsk(event.getQuoteList().get(i).getAsk());
                                    updatePriceLimit(j, event.getQuoteList().get(i).getBid());
                                    if (!presenter.getHotSymbols().get(j).isChanged()) {
                                        presenter.getHotSymbols().get(j).setChanged(true);
                                    }
                                    marketAdapter.refreshItemView(j + 2, marketList, presenter.getHotSymbols().get(j));
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 重新计算涨跌幅
     */
    private void updatePriceLimit(int position, float currentPrice) {
        // Gives the percent change from yesterday's close. For example, a close of 2.00 and a bid
        // of 2.10 give (2.10 - 2.00) / 2.00 * 100 = 5.0.
        float limit = (currentPrice - presenter.getHotSymbols().get(position)
                .getYesterday_close_price())
                / presenter.getHotSymbols().get(position).getYesterday_close_price() * 100;

        presenter.getHotSymbols().get(position).setPrice_limit(limit);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // timer stays null if banners never loaded, because only startBannerScroll creates it.
        if (timer != null) {
            timer.cancel();
        }
        EventBus.getDefault().unregister(this);
    }
}
