/*
 * Hosts a trading screen with a tab strip of radio buttons above a ViewPager, whose pages are a
 * TradeFragment and a HistoryFragment. onCreateView asks TradeTabPresenter for the tab titles. Its
 * showTabs callback sizes the indicator, builds one radio button per title, attaches the pager
 * adapter, and then links tab checks and page swipes both ways. Every resume after the first
 * reloads the visible page. The adapter keeps the two fragment fields pointing at the pages the
 * fragment manager actually holds.
 */
package com.app.kltz.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.app.base.BaseActivityFragment;
import com.app.presenter.BasePresenter2;
import com.app.kltz.R;
import com.app.kltz.presenter.TradeTabPresenter;
import com.app.kltz.view.RefreshView;
import com.app.widget.SyncHorizontalScrollView;

/**
 * 交易
 */
public class TradingFragment extends BaseActivityFragment implements RefreshView {

    private ViewPager viewPager;
    private TradingPagerAdapter pagerAdapter;
    private RadioGroup tabGroup;
    private ImageView indicatorImage;
    private RelativeLayout navLayout;
    private SyncHorizontalScrollView tabScrollView;
    private ImageView navLeftImage;
    /**
     * Half the screen width, used both for each tab button's width and for the indicator size.
     */
    private int tabWidth;
    private LayoutInflater inflater;
    private ImageView navRightImage;
    private TradeTabPresenter tabPresenter;
    /**
     * True until the first onResume, so that first resume skips a reload that would repeat the
     * initial load.
     */
    private boolean firstResume = true;
    /**
     * The left edge of the last checked tab, used as the start point of the next indicator
     * animation.
     */
    private int indicatorOffset = 0;
    private TradeFragment tradingFragment;
    private HistoryFragment historyFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_trading, null);
        setRootView(view);
        tradingFragment = new TradeFragment();
        historyFragment = new HistoryFragment();
        bindViews();
        // setupPager and bindListeners run from showTabs once the tabs are loaded, because the
        // pager and tab count depend on them.
        tabPresenter.refresh();
        return view;
    }

    private void bindListeners() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Clicking the tab checks it, which runs onCheckedChanged. Its setCurrentItem call
                // targets the page already shown.
                if (tabGroup != null && tabGroup.getChildCount() > arg0)
                    tabGroup.getChildAt(arg0).performClick();
            }
        });
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is also the child index, because buildTabs gives each button its
                // position as its id.
                if (tabGroup.getChildAt(checkedId) != null) {
                    TranslateAnimation animation = new TranslateAnimation(
                            indicatorOffset,
                            tabGroup.getChildAt(checkedId).getLeft(), 0f, 0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    animation.setFillAfter(true);
                    indicatorImage.startAnimation(animation);
                    viewPager.setCurrentItem(checkedId);
                    indicatorOffset = tabGroup.getChildAt(checkedId).getLeft();
                    // The scroll target is the checked tab's left edge minus the third tab's left
                    // edge, and 0 for the first two tabs. With 540-pixel tabs, choosing tab 3
                    // (left 1620) scrolls to 1620 - 1080 = 540.
                    int scrollX = (tabGroup.getChildAt(2) != null ? tabGroup
                            .getChildAt(2).getLeft() : 0);
                    int x = (checkedId > 1 ? tabGroup.getChildAt(checkedId)
                            .getLeft() : 0);
                    tabScrollView.smoothScrollTo(x - scrollX, 0);
                }
            }
        });
    }

    private void setupPager() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example on a 1080-pixel screen: each tab is 540 wide, and the indicator is 108 wide with
        // 216 margins on each side, which centers it under the tab.
        tabWidth = dm.widthPixels / 2;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) indicatorImage.getLayoutParams();
        layoutParams.width = (int) (tabWidth / 5f);
        layoutParams.setMargins((int) (tabWidth / 5f * 2), 0, (int) (tabWidth / 5f * 2), 0);
        indicatorImage.setLayoutParams(layoutParams);
        tabScrollView.bindNavViews(navLayout, navLeftImage, navRightImage, getActivity());
        // Must be assigned before buildTabs, which inflates each tab button with it.
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        buildTabs();
        pagerAdapter = new TradingPagerAdapter(getActivity()
                .getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps every page except the shown one alive offscreen, so switching tabs does not
        // recreate them. Two tabs give a limit of 1.
        viewPager.setOffscreenPageLimit(tabPresenter.getTabs().size() - 1);
    }

    private void buildTabs() {
        tabGroup.removeAllViews();
        for (int i = 0; i < tabPresenter.getTabs().size(); i++) {
            RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.item_home_radiogroup, null);
            if (i == 0) {
                // The first tab starts checked. Because this happens before the checked listener
                // is attached, no animation or page change runs.
                radioButton.setChecked(true);
            }
            radioButton.setId(i);
            radioButton.setText(tabPresenter.getTabs().get(i));
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(tabWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            radioButton.setLayoutParams(layoutParams);
            tabGroup.addView(radioButton);
        }
    }

    private void bindViews() {
        indicatorImage = (ImageView) findView(R.id.iv_nav_indicator);
        tabGroup = (RadioGroup) findView(R.id.rg_nav_content);
        navRightImage = (ImageView) findView(R.id.iv_nav_right);
        tabScrollView = (SyncHorizontalScrollView) findView(R.id.mHsv);
        navLeftImage = (ImageView) findView(R.id.iv_nav_left);
        viewPager = (ViewPager) findView(R.id.information_viewpager);
        navLayout = (RelativeLayout) findView(R.id.rl_nav);
    }

    @Override
    public void showTabs() {
        // Tabs must exist before the listeners are attached, since both listeners index into
        // tabGroup's children.
        setupPager();
        bindListeners();
    }

    @Override
    protected BasePresenter2 createPresenter() {
        if (tabPresenter == null) {
            tabPresenter = new TradeTabPresenter(this);
        }
        return tabPresenter;
    }

    public void showPage1() {
        if (viewPager != null) {
            viewPager.setCurrentItem(1);
        }
    }

    public void showPage0() {
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes reload whichever page is shown, so returning to this screen refreshes its
        // data.
        if (!firstResume)
            refreshCurrentPage();
        firstResume = false;
    }

    public void refreshCurrentPage() {
        if (viewPager != null) {
            // Page 1 is the history page. Every other page reloads the trade page.
            if (viewPager.getCurrentItem() == 1) {
                historyFragment.reload();
            } else {
                tradingFragment.reload();
            }
        }
    }

    public boolean isFirstResume() {
        return firstResume;
    }

    public void refreshTrading() {
        tradingFragment.refreshSymbols();
    }

    public class TradingPagerAdapter extends FragmentPagerAdapter {

        public TradingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Left empty, so the adapter never removes pages and the held fragments keep their views
         * and state.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {

        }

        @Override
        public Fragment getItem(int position) {
            BaseActivityFragment fragment = null;
            if (position == 0) {
                fragment = tradingFragment;
            } else if (position == 1) {
                fragment = historyFragment;
            }
            return fragment;
        }

        /**
         * The manager hands back the page it already holds under the pager's tag, which after a
         * recreated view is not the one getItem made, so the fields follow the page shown.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object page = super.instantiateItem(container, position);
            if (position == 0) {
                tradingFragment = (TradeFragment) page;
            } else if (position == 1) {
                historyFragment = (HistoryFragment) page;
            }
            return page;
        }

        @Override
        public int getCount() {
            return tabPresenter.getTabs().size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

}
