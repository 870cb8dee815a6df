/*
 * Lets the user pick trading instruments, either on four tab pages or in a search result list, and
 * sends the picks to the presenter. onCreateContent asks the presenter to load data and looks up
 * the views, and addViewAction wires the buttons, a delayed search and pull-to-refresh. The
 * presenter answers through the OptionalView callbacks: showOptional builds or refreshes the tab
 * pages, showSearchResults switches to the expandable list, scrollToTab toggles a pick made there,
 * and onSymbolsAdded closes the screen. isDefaultMode chooses between tab mode and search mode,
 * and selectedState carries the tab picks into search mode so that submitSelection can merge both
 * into one comma-separated string.
 */
package com.app.kltz.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.presenter.BasePresenter2;
import com.app.kltz.R;
import com.app.kltz.fragment.LeverageFragment;
import com.app.kltz.fragment.VarietiesFragment;
import com.app.kltz.view.OptionalView;
import com.app.model.protocol.bean.LeverageB;
import com.app.model.protocol.bean.VarietiesB;
import com.app.util.MLog;
import com.app.widget.SyncHorizontalScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements OptionalView so the presenter created in getPresenter can call back into the screen.
 * It also hosts the search list adapter and the tab pager adapter as inner classes that read the
 * presenter's lists directly.
 */
public class AddVarietiesActivity extends BaseActivity implements OptionalView{
    private PullToRefreshLinearLayout refreshLayout;
    private com.app.kltz.presenter.OptionalPresenter presenter;
    private LayoutInflater inflater;
    private ViewPager viewPager;
    private ImageView indicator, rightArrow, leftArrow;
    /**
     * indicatorX is the pixel x the tab indicator was last animated to and is the start of its
     * next animation. itemWidth is a quarter of the screen width and is the width of each tab
     * button.
     */
    private int indicatorX=0,itemWidth;
    private SyncHorizontalScrollView scrollView;
    private RadioGroup navGroup;
    private RelativeLayout navLayout,tabLayout;
    private TabPagerAdapter pagerAdapter;
    private EditText searchInput;
    private VarietiesAdapter varietiesAdapter;
    private ExpandableListView searchList;
    private LinearLayout refreshableView;
    private TextView saveText;
    private View dividerLine;
    private ImageView backButton,clearButton;


    /**
     * Page cache filled by TabPagerAdapter.getItem, indexed by page: 0 and 1 are LeverageFragment,
     * 2 and 3 are VarietiesFragment. showOptional, submitSelection and rebuildSelectedMap cast by
     * these indices, so the order must match getItem.
     */
    private List<Fragment> fragments   = new ArrayList<>();
    /**
     * Picks from the leverage tabs, keyed by tab label: the inner map goes from a row index in the
     * presenter's forex or metal list to the set of selected leverage indices in that row.
     */
    Map<String, Map<Integer, Set<Integer>>> selectedMap = new HashMap<>();

    /**
     * Picks from the two symbol tabs, keyed by tab label and holding symbol strings; putAll
     * replaces each label's list with the fragment's current one.
     */
    Map<String,List<String>> groupMap = new HashMap<>();
    /**
     * Group headers of the search list, "1" for forex/metal results and "2" for energy/CFD
     * results. The adapter holds this same list object, so it is cleared and refilled in place,
     * never replaced.
     */
    private List<String> groupNames;
    private List<String> selectedNames = new ArrayList<>();
    /**
     * Baseline of names picked in the tabs, each mapped to 1 when built; toggles in search mode
     * only change names already present, setting them to 0 or 1.
     */
    private Map<String,Integer> selectedState = new HashMap<>();
    /**
     * True while the tab pages are shown; the delayed search sets it false and an empty search
     * result sets it back to true.
     */
    private boolean isDefaultMode = true;
    /**
     * Picks read from the current search results by collectSelected, under "one" for leverage
     * names and "two" for energy/CFD symbols.
     */
    private Map<String,List<String>> selectedGroups = new HashMap<>();
    /**
     * Lets showOptional build the pager on the first load and only push new data into the cached
     * fragments on later loads.
     */
    private boolean firstLoad = true;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_varieties);
        super.onCreateContent(savedInstanceState);
        // The result arrives through showOptional, which needs the views that findViews looks up
        // at the end of this method.
        presenter.loadOptional();
        refreshLayout= (PullToRefreshLinearLayout)findViewById(R.id.lv_add);
        refreshableView = refreshLayout.getRefreshableView();
        searchList = (ExpandableListView)findViewById(R.id.ptr_search_list);
        saveText = (TextView)findViewById(R.id.txt_addvarieties_save);
        backButton = (ImageView)findViewById(R.id.imageView_addvarieties_back);
        clearButton = (ImageView)findViewById(R.id.imageView_searchroom_del);

        // Only pulling down refreshes; the pull-up handler below is empty.
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        findViews();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();

        presenter.reload();
        // Created before any search can run, because showSearchResults clears this list.
        groupNames = new ArrayList<>();
        // Back and save both submit the picks; the screen is closed only by onSymbolsAdded after
        // the presenter reports success.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSelection();
            }
        });
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSelection();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty text makes onTextChanged schedule nothing, so the search list stays
                // shown until a new search returns no results.
                searchInput.setText("");
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The keyword is captured now, so each delayed run searches the text as it was at
                // this edit, and only if the field still holds it. Clearing the field schedules
                // nothing and leaves the current mode unchanged.
                final String keyword = searchInput.getText().toString().trim();
                if(!TextUtils.isEmpty(keyword)){
                    // search one second after the input changed
                    Handler handler = new Handler();
                    Runnable searchTask = new Runnable(){

                        public void run()
                        {
                            if(!keyword.equals(searchInput.getText().toString().trim())){
                                return;
                            }
                            // Leaving the tabs, the baseline is taken from them as they are now,
                            // with the picks made there since the load.
                            if(isDefaultMode){
                                rebuildSelectedMap();
                            }
                            isDefaultMode= false;
                            presenter.searchSymbols(keyword);
                        }
                    };
                    // 1000 ms is the delay between the edit and the search.
                    handler.postDelayed(searchTask, 1000);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    /**
     * Reloads whatever is shown: the tab data in tab mode, or the same search again, using the
     * current field text, in search mode.
     */
    private PullToRefreshBase.OnRefreshListener2<LinearLayout> refreshListener = new PullToRefreshBase.OnRefreshListener2<LinearLayout>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<LinearLayout> refreshView) {
            if(isDefaultMode){
                presenter.loadOptional();
            }else{
                presenter.searchSymbols(searchInput.getText().toString().trim());
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<LinearLayout> refreshView) {

        }
    };

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Ends the pull-to-refresh animation whichever request has just finished.
        refreshLayout.onRefreshComplete();
    }

    /**
     * Links pager and tabs both ways: swiping to a page clicks the radio button with the same
     * index, and checking a button animates the indicator, shows that page and scrolls the tab
     * strip.
     */
    private void bindPageListeners(){
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                MLog.d("xxxxxx PageChang"+position);
                // Guards against a page index with no matching tab button.
                if(navGroup!=null&&navGroup.getChildCount()>position){
                    navGroup.getChildAt(position).performClick();
                }
            }
            @Override
            public void onPageScrolled(int position,float positionOffset,int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        navGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // tab ids are their indices
                if(AddVarietiesActivity.this.navGroup.getChildAt(checkedId)!=null){
                    // Moves the indicator from its last x to the checked tab's left edge.
                    // fillAfter keeps it there, so indicatorX is updated below to start the next
                    // move from that point.
                    TranslateAnimation animation = new TranslateAnimation(
                            indicatorX, AddVarietiesActivity.this.navGroup.getChildAt(checkedId).getLeft(),
                            0f, 0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    animation.setFillAfter(true);
                    indicator.startAnimation(animation);
                    viewPager.setCurrentItem(checkedId);

                    indicatorX = AddVarietiesActivity.this.navGroup.getChildAt(checkedId).getLeft();
                    int offsetX = 0;
                    // The scroll target is the checked tab's left minus the third tab's left, and
                    // minus that left for the first two tabs as well. With 270 px tabs, checking
                    // tab 3 scrolls to 810 − 540 = 270, and checking tab 0 or 1 gives −540.
                    if(AddVarietiesActivity.this.navGroup.getChildAt(2)!=null){
                        offsetX = AddVarietiesActivity.this.navGroup.getChildAt(2).getLeft();
                    }
                    scrollView.smoothScrollTo((checkedId>1?AddVarietiesActivity.this.navGroup.getChildAt(checkedId).getLeft():0)-offsetX,0);
                }
            }
        });
    }

    private void setupPager() {
        DisplayMetrics outMetrics =new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // For a 1080 px wide screen: itemWidth is 270, the indicator is 54 wide, and each side
        // margin is 108, so 108 + 54 + 108 fills one tab and centres the indicator.
        itemWidth = outMetrics.widthPixels/4;
        RelativeLayout.LayoutParams lparams=(RelativeLayout.LayoutParams)indicator.getLayoutParams();
        lparams.width=(int) (itemWidth /5f);
        lparams.setMargins((int)(itemWidth /5f*2), 0, (int)(itemWidth /5f*2), 0);
        indicator.setLayoutParams(lparams);

        scrollView.setNavViews(navLayout,leftArrow,rightArrow,this);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Needs the inflater and itemWidth set above, so it must stay after them.
        buildTabs();
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With a limit of 4 and the empty destroyItem methods, the pages stay alive and fragments
        // keeps the same instances.
        viewPager.setOffscreenPageLimit(4);
    }

    private void buildTabs() {
        navGroup.removeAllViews();
        // Each tab's id is set to its index, which onCheckedChanged relies on when it calls
        // getChildAt(checkedId).
        for (int i = 0; i < presenter.getTabTitles().size(); i++) {
            RadioButton tab = (RadioButton) inflater.inflate(R.layout.item_home_radiogroup, null);
            // The first tab is checked before bindPageListeners adds the change listener, so no
            // indicator animation or page change runs for it.
            if (i==0) {
                tab.setChecked(true);
            }
            tab.setId(i);
            tab.setText(presenter.getTabTitles().get(i));
            tab.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            navGroup.addView(tab);
        }
    }
    private void findViews(){
        indicator=(ImageView)findViewById(R.id.iv_nav_indicator);
        navGroup=(RadioGroup)findViewById(R.id.rg_nav_content);
        rightArrow=(ImageView)findViewById(R.id.iv_nav_right);
        scrollView=(SyncHorizontalScrollView)findViewById(R.id.mHsv);
        leftArrow=(ImageView)findViewById(R.id.iv_nav_left);
        viewPager=(ViewPager)findViewById(R.id.mViewPager);
        navLayout=(RelativeLayout)findViewById(R.id.rl_nav);
        tabLayout = (RelativeLayout)findViewById(R.id.rl_tab);
        searchInput = (EditText)findViewById(R.id.edt_searchroom_input);
        dividerLine = findViewById(R.id.view_addsymbol_line);
    }

    @Override
    public void showRefreshing(){

    }
    /**
     * Replaces the whole stored map for that key and keeps the given map itself.
     * rebuildSelectedMap and submitSelection read the entries for the forex and metal labels used
     * in getItem.
     */
    public void storeSelection(String fragmentKey, Map<Integer, Set<Integer>> selectedKeys) {
        selectedMap.put(fragmentKey, selectedKeys);
    }
    @Override
    public void showOptional() {
        // The later branch casts by page index, so it depends on getItem having created all four
        // fragments in that order.
        if(firstLoad){
            setupPager();
            bindPageListeners();
            firstLoad = false;
        }else{
            ((LeverageFragment)fragments.get(0)).updateData(presenter.getForex(),"外汇");
            ((LeverageFragment)fragments.get(1)).updateData(presenter.getMetal(),"贵金属");
            ((VarietiesFragment)fragments.get(2)).updateData(presenter.getEnergy(),"能源");
            ((VarietiesFragment)fragments.get(3)).updateData(presenter.getCfd(),"差价合同");
        }

        // Refreshes the baseline after every load; it does nothing while fewer than four pages
        // exist, and the first search builds it instead.
        rebuildSelectedMap();
    }

    @Override
    public void onSymbolsAdded() {
        finish();
    }

    @Override
    public void showSearchResults() {
        // With no results in either list, the tab view comes back, and with it the tab mode that
        // pull-to-refresh and submitSelection read.
        if(presenter.getForexMetal().size()==0&&presenter.getEnergyCfd().size()==0){
            isDefaultMode = true;
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
            searchList.setVisibility(View.GONE);
        }else{

            searchList.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);

            groupNames.clear();
            if(presenter.getForexMetal().size()>0){
                // Group 0 is the forex/metal list only when it has results; otherwise group 0 is
                // energy/CFD. The adapter's getChildrenCount, getChild and getChildType apply the
                // same test.
                groupNames.add("1");
            }
            if(presenter.getEnergyCfd().size()>0){
                groupNames.add("2");
            }
            if(varietiesAdapter==null){
                varietiesAdapter = new VarietiesAdapter(AddVarietiesActivity.this,groupNames);
                searchList.setAdapter(varietiesAdapter);
            }else{
                varietiesAdapter.refresh();
            }
            // Expands every group so all results show without a tap.
            for(int i=0; i < groupNames.size(); i++){
                searchList.expandGroup(i);
            }
        }
    }

    @Override
    public void scrollToTab(int dataFrom, int selectedPosition) {
        if(selectedPosition==0){
            if(presenter.getForexMetal().get(dataFrom).getLeverage().get(selectedPosition).getSelect()==1){
                presenter.getForexMetal().get(dataFrom).getLeverage().get(selectedPosition).setSelect(0);
                varietiesAdapter.notifyDataSetChanged();
                updateSelectState(dataFrom,selectedPosition,0);
            }else{
                presenter.getForexMetal().get(dataFrom).getLeverage().get(selectedPosition).setSelect(1);
                varietiesAdapter.notifyDataSetChanged();
                updateSelectState(dataFrom,selectedPosition,1);
            }
        }
        if(selectedPosition==1){
            if(presenter.getForexMetal().get(dataFrom).getLeverage().get(selectedPosition).getSelect()==1){
                presenter.getForexMetal().get(dataFrom).getLeverage().get(selectedPosition).setSelect(0);
                varietiesAdapter.notifyDataSetChanged();
                updateSelectState(dataFrom,selectedPosition,0);
            }else{
                presenter.getForexMetal().get(dataFrom).getLeverage().get(selectedPosition).setSelect(1);
                varietiesAdapter.notifyDataSetChanged();
                updateSelectState(dataFrom,selectedPosition,1);
            }
        }
        if(selectedPosition==2){
            if(presenter.getForexMetal().get(dataFrom).getLeverage().get(selectedPosition).getSelect()==1){
                presenter.getForexMetal().get(dataFrom).getLeverage().get(selectedPosition).setSelect(0);
                varietiesAdapter.notifyDataSetChanged();
                updateSelectState(dataFrom,selectedPosition,0);
            }else{
                presenter.getForexMetal().get(dataFrom).getLeverage().get(selectedPosition).setSelect(1);
                varietiesAdapter.notifyDataSetChanged();
                updateSelectState(dataFrom,selectedPosition,1);
            }
        }
        // Energy/CFD rows have one flag each, and their baseline key is the symbol, not a leverage
        // name.
        if(selectedPosition==3){
            if(presenter.getEnergyCfd().get(dataFrom).getSelect()==1){
                presenter.getEnergyCfd().get(dataFrom).setSelect(0);
                varietiesAdapter.notifyDataSetChanged();
                updateSymbolState(dataFrom,selectedPosition,0);
            }else{
                presenter.getEnergyCfd().get(dataFrom).setSelect(1);
                varietiesAdapter.notifyDataSetChanged();
                updateSymbolState(dataFrom,selectedPosition,1);
            }
        }
    }

    @Override
    protected BasePresenter2 getPresenter() {
        // Created once and reused; the presenter field used throughout is the same object.
        if(null==presenter){
            presenter = new com.app.kltz.presenter.OptionalPresenter(this);
        }
        return presenter;
    }

    /**
     * Reads picks from the current search results: every leverage with flag 1 gives its name under
     * "one", and every energy/CFD row with flag 1 gives its symbol under "two". Both keys are
     * rewritten on each call.
     */
    private void collectSelected(){
        List<String> commons = new ArrayList<>();
        List<String> symbols = new ArrayList<>();
        for(int i=0;i<presenter.getForexMetal().size();i++){
            for (int j=0;j<presenter.getForexMetal().get(i).getLeverage().size();j++){
                if(presenter.getForexMetal().get(i).getLeverage().get(j).getSelect()==1){
                    commons.add(presenter.getForexMetal().get(i).getLeverage().get(j).getName());
                }
            }
        }
        selectedGroups.put("one",commons);
        for(int i=0;i<presenter.getEnergyCfd().size();i++){
            if(presenter.getEnergyCfd().get(i).getSelect()==1){
                symbols.add(presenter.getEnergyCfd().get(i).getSymbol());
            }
        }
        selectedGroups.put("two",symbols);
    }
    private void submitSelection() {
        if(isDefaultMode){
            // With fewer than four pages, selectedNames is not rebuilt and whatever it held before
            // is sent.
            if (fragments.size()>3){
                VarietiesFragment fragmentThree = (VarietiesFragment) fragments.get(2);
                VarietiesFragment fragmentFour = (VarietiesFragment) fragments.get(3);
                groupMap.putAll(fragmentThree.collectSelectedSymbols());
                groupMap.putAll(fragmentFour.collectSelectedSymbols());
                selectedNames.clear();
                // Turns each stored index pair back into a leverage name through the presenter's
                // forex list; the metal loop below does the same through the metal list.
                for (Integer tabKey : selectedMap.get("外汇").keySet()) {
                    for(int selectedKey: selectedMap.get("外汇").get(tabKey)){
                        selectedNames.add(presenter.getForex().get(tabKey).getLeverage().get(selectedKey).getName());
                    }
                }
                for (Integer tabKey : selectedMap.get("贵金属").keySet()) {
                    for(int selectedKey: selectedMap.get("贵金属").get(tabKey)){
                        selectedNames.add(presenter.getMetal().get(tabKey).getLeverage().get(selectedKey).getName());
                    }
                }

                for(int i=0;i<groupMap.get("能源").size();i++){
                    selectedNames.add(groupMap.get("能源").get(i));
                }

                for(int i=0;i<groupMap.get("差价合同").size();i++){
                    selectedNames.add(groupMap.get("差价合同").get(i));
                }
            }
        }else{
            // Search-result picks are added first, and each is removed from the baseline so it is
            // not added twice. Then the baseline names still at 1 are added. With baseline {A:1,
            // B:1, C:1}, B toggled to 0 in search, and D picked there, "one" is [D] and the names
            // are D plus A and C, in HashMap order. These removals shrink selectedState itself.
            collectSelected();

            selectedNames.clear();

            for(int i=0;i<selectedGroups.get("one").size();i++){
                if(selectedState.containsKey(selectedGroups.get("one").get(i))){
                    selectedState.remove(selectedGroups.get("one").get(i));
                }
                selectedNames.add(selectedGroups.get("one").get(i));
            }
            for(int x=0;x<selectedGroups.get("two").size();x++){
                if(selectedState.containsKey(selectedGroups.get("two").get(x))){
                    selectedState.remove(selectedGroups.get("two").get(x));
                }
                selectedNames.add(selectedGroups.get("two").get(x));
            }

            for (String key : selectedState.keySet()){
                if(selectedState.get(key)==1){
                    selectedNames.add(key);
                }
            }
        }
        // ArrayList.toString gives "[A, B]", so stripping the brackets sends "A, B"; an empty list
        // sends an empty string.
        String opTionalStr = selectedNames.toString().replace("[","").replace("]", "");
        presenter.addSymbols(opTionalStr);
    }
    /**
     * Builds the baseline of names selected in the tab pages (name -> 1) that search mode starts
     * from. Until the pager has made its four fragments it builds nothing; a search started later
     * builds it. It needs selectedMap entries for the two leverage tabs and groupMap entries for
     * the two symbol tabs; a missing key gives null here. The string keys must match the labels
     * passed to the fragments in getItem.
     */
    private void rebuildSelectedMap(){
        if(fragments.size()<4){
            return;
        }
        VarietiesFragment fragmentThree = (VarietiesFragment) fragments.get(2);
        VarietiesFragment fragmentFour = (VarietiesFragment) fragments.get(3);
        groupMap.putAll(fragmentThree.collectSelectedSymbols());
        groupMap.putAll(fragmentFour.collectSelectedSymbols());

        // Cleared first so names no longer picked in the tabs drop out; any toggles made in an
        // earlier search are lost.
        selectedState.clear();
        for (Integer tabKey : selectedMap.get("外汇").keySet()) {
            for(int selectedKey: selectedMap.get("外汇").get(tabKey)){
                selectedState.put(presenter.getForex().get(tabKey).getLeverage().get(selectedKey).getName(),1);
            }
        }
        for (Integer tabKey : selectedMap.get("贵金属").keySet()) {
            for(int selectedKey: selectedMap.get("贵金属").get(tabKey)){
                selectedState.put(presenter.getMetal().get(tabKey).getLeverage().get(selectedKey).getName(),1);
            }
        }

        for(int i=0;i<groupMap.get("能源").size();i++){
            selectedState.put(groupMap.get("能源").get(i),1);
        }

        for(int i=0;i<groupMap.get("差价合同").size();i++){
            selectedState.put(groupMap.get("差价合同").get(i),1);
        }
    }
    /**
     * Changes only names already in the baseline. Search picks of other names reach
     * submitSelection through collectSelected instead.
     */
    private void updateSelectState(int dataFrom,int selectedPosition,int select){
        if(selectedState.containsKey(presenter.getForexMetal().get(dataFrom).getLeverage().get(selectedPosition).getName())){
            selectedState.put(presenter.getForexMetal().get(dataFrom).getLeverage().get(selectedPosition).getName(), select);
        }
    }
    /**
     * Same as updateSelectState, but for energy/CFD rows, whose baseline key is the symbol.
     */
    private void updateSymbolState(int dataFrom,int selectedPosition,int select){
        if(selectedState.containsKey(presenter.getEnergyCfd().get(dataFrom).getSymbol())){
            selectedState.put(presenter.getEnergyCfd().get(dataFrom).getSymbol(), select);
        }
    }

    /**
     * Expandable list for search results with at most two groups. Child data is read live from the
     * presenter's forex/metal and energy/CFD lists, so refresh or notifyDataSetChanged must follow
     * any change to them. Taps are passed on to the presenter.
     */
    class VarietiesAdapter extends BaseExpandableListAdapter implements View.OnClickListener{

        private Context context;
        private List<String> items;
        private LayoutInflater inflater;
        private final int TYPE_ONE = 0;
        private final int TYPE_TWO = 1;

        public VarietiesAdapter(Context context,List<String> items) {
            this.context = context;
            this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.items = items;

        }
        @Override
        public int getGroupCount() {
            return items.size();
        }

        @Override
        public int getChildrenCount(int i) {
            // If forex/metal is empty and energy/CFD has 5 results, the only group is "2" and
            // getChildrenCount(0) returns 5.
            return i==0&&presenter.getForexMetal().size()>0?presenter.getForexMetal().size():presenter.getEnergyCfd().size();
        }

        @Override
        public Object getGroup(int i) {
            return items.size()>0?items.get(i):null;
        }

        @Override
        public Object getChild(int i, int i1) {
            return i==0&&presenter.getForexMetal().size()>0?presenter.getForexMetal().get(i1):presenter.getEnergyCfd().get(i1);
        }

        @Override
        public long getGroupId(int i) {
            return i;
        }

        @Override
        public long getChildId(int i, int i1) {
            return i1;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
            // The header layout has no bound data, so the holder is empty and both groups look the
            // same.
            GroupHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.item_add_parent, null);
                holder = new GroupHolder();
                view.setTag(holder);
            } else {
                holder = (GroupHolder) view.getTag();

            }
            return view;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            return true;
        }

        @Override
        public int getChildTypeCount() {
            // Two types keep a recycled row of one layout from being handed to the other kind of
            // child.
            return 2;
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            if (groupPosition ==0&&presenter.getForexMetal().size()>0) {
                return TYPE_ONE;
            } else {
                return TYPE_TWO;
            }
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            switch (getChildType(groupPosition, childPosition)) {
                case TYPE_ONE:
                    ItemOneHolder itemOne;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_add_searchone, null);
                        itemOne = new ItemOneHolder();
                        itemOne.name = (TextView) convertView.findViewById(R.id.item_addone_name);
                        itemOne.subname = (TextView) convertView.findViewById(R.id.item_addone_subname);
                        itemOne.symbolOne = (TextView) convertView.findViewById(R.id.item_addone_symbolone);
                        itemOne.symbolTwo = (TextView) convertView.findViewById(R.id.item_addone_symboltwo);
                        itemOne.symbolThree = (TextView) convertView.findViewById(R.id.item_addone_symbolthree);
                        convertView.setTag(itemOne);
                    } else {
                        itemOne = (ItemOneHolder) convertView.getTag();
                    }
                    itemOne.name.setText(presenter.getForexMetal().get(childPosition).getSymbol_cn());
                    itemOne.subname.setText(presenter.getForexMetal().get(childPosition).getSymbol());
                    // Reads leverages 0, 1 and 2, so each forex/metal result needs at least three
                    // entries.
                    itemOne.symbolOne.setText(presenter.getForexMetal().get(childPosition).getLeverage().get(0).getLever()+"倍\n杠杆");
                    itemOne.symbolTwo.setText(presenter.getForexMetal().get(childPosition).getLeverage().get(1).getLever()+"倍\n杠杆");
                    itemOne.symbolThree.setText(presenter.getForexMetal().get(childPosition).getLeverage().get(2).getLever()+"倍\n杠杆");
                    if(presenter.getForexMetal().get(childPosition).getLeverage().get(0).getSelect()==1){
                        itemOne.symbolOne.setBackgroundResource(R.drawable.checked_commonone_bg);
                    }else{
                        itemOne.symbolOne.setBackgroundResource(R.drawable.normal_commonone_bg);
                    }
                    if(presenter.getForexMetal().get(childPosition).getLeverage().get(1).getSelect()==1){
                        itemOne.symbolTwo.setBackgroundResource(R.drawable.checked_commonone_bg);
                    }else{
                        itemOne.symbolTwo.setBackgroundResource(R.drawable.normal_commonone_bg);
                    }
                    if(presenter.getForexMetal().get(childPosition).getLeverage().get(2).getSelect()==1){
                        itemOne.symbolThree.setBackgroundResource(R.drawable.checked_commonone_bg);
                    }else{
                        itemOne.symbolThree.setBackgroundResource(R.drawable.normal_commonone_bg);
                    }
                    // The tag carries the child position that onClick reads back when passing the
                    // tap on.
                    itemOne.symbolOne.setTag(childPosition);
                    itemOne.symbolOne.setOnClickListener(this);
                    itemOne.symbolTwo.setTag(childPosition);
                    itemOne.symbolTwo.setOnClickListener(this);
                    itemOne.symbolThree.setTag(childPosition);
                    itemOne.symbolThree.setOnClickListener(this);
                    break;
                case TYPE_TWO:
                    ItemTwoHolder itemTwo;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_add_searchtwo, null);
                        itemTwo = new ItemTwoHolder();
                        itemTwo.name = (TextView) convertView.findViewById(R.id.txt_add_commontwo_name);
                        itemTwo.subname = (TextView) convertView.findViewById(R.id.txt_add_commontwo_subname);
                        itemTwo.selectIcon = (ImageView) convertView.findViewById(R.id.imageView_add_commontwo_select);
                        convertView.setTag(itemTwo);
                    } else {
                        itemTwo = (ItemTwoHolder) convertView.getTag();
                    }
                    itemTwo.name.setText(presenter.getEnergyCfd().get(childPosition).getSymbol_cn());
                    itemTwo.subname.setText(presenter.getEnergyCfd().get(childPosition).getSymbol());
                    if(presenter.getEnergyCfd().get(childPosition).getSelect()==1){
                        itemTwo.selectIcon.setImageResource(R.mipmap.img_add_selected);
                    }else{
                        itemTwo.selectIcon.setImageResource(R.mipmap.img_add_unselect);
                    }

                    itemTwo.selectIcon.setTag(childPosition);
                    itemTwo.selectIcon.setOnClickListener(this);
                    break;
            }


            return convertView;
        }

        @Override
        public void onClick(View view) {
            if(view.getId()==R.id.item_addone_symbolone){
                presenter.onTabChanged((int)view.getTag(),0);
            }
            if(view.getId()==R.id.item_addone_symboltwo){
                presenter.onTabChanged((int)view.getTag(),1);
            }
            if(view.getId()==R.id.item_addone_symbolthree){
                presenter.onTabChanged((int)view.getTag(),2);
            }
            if(view.getId()==R.id.imageView_add_commontwo_select){
                presenter.onTabChanged((int)view.getTag(),3);
            }
        }

        class GroupHolder {

        }
        class ItemOneHolder {
            TextView name,subname,symbolOne,symbolTwo,symbolThree;
        }
        class ItemTwoHolder {
            TextView name,subname;
            ImageView selectIcon;
        }
        /**
         * Redraws every row from the presenter's lists; groupNames has already been refilled in
         * place.
         */
        public void refresh() {
            notifyDataSetChanged();
        }
    }

    /**
     * Serves the four tab pages from the fragments cache, so the activity can reach each fragment
     * by page index.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {


        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            // Fragments are created once and cached by page index. add(i, fragment) only succeeds when i
            // equals the list size, so pages must first be requested in order from 0. Any index
            // above 3 caches null.
            if (fragments.size() < (i+1)) {
                if (i == 0) {
                    fragment = new LeverageFragment(i,presenter.getForex(),"外汇");

                } else if (i == 1) {
                    fragment = new LeverageFragment(i,presenter.getMetal(),"贵金属");

                } else if (i == 2) {
                    fragment = new VarietiesFragment(i,presenter.getEnergy(),"能源");

                } else if (i == 3) {
                    fragment = new VarietiesFragment(i,presenter.getCfd(),"差价合同");

                }
                fragments.add(i, fragment);
            } else {
                fragment = fragments.get(i);
            }

            return fragment;
        }

        /**
         * Both destroyItem overrides do nothing, so the pager never removes a page and the cached
         * fragments stay valid.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object){

        }

        @Override
        public void destroyItem(View container, int position, Object object) {

        }

        @Override
        public int getCount() {
            // The page count follows the titles, but getItem creates fragments only for indices 0
            // to 3.
            return presenter.getTabTitles().size();
        }
    }
}
