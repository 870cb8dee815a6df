/*
 * Shows one list row per variety, each row a tag flow of that variety's leverage options, and
 * tracks which tags are selected. On every onResume, loadGroups rebuilds the rows and the
 * selection map from the varieties' select flags and binds a fresh adapter. setupAdapter hands the
 * map, with the category, to AddVarietiesActivity.storeSelection, and does so again after each
 * selection change in a row. Row indices tie leverageGroups, varieties and selectedLeverages
 * together.
 */
package com.app.kltz.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.adapter.ListItemAdapter;
import com.app.base.BaseActivityFragment;
import com.app.presenter.BasePresenter2;
import com.app.kltz.R;
import com.app.kltz.activity.AddVarietiesActivity;
import com.app.model.protocol.bean.LeverageB;
import com.app.model.protocol.bean.VarietiesB;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("ValidFragment")
public class LeverageFragment extends BaseActivityFragment {

    /**
     * One entry per variety, in the same order as varieties, holding that variety's leverage
     * options.
     */
    private List<List<LeverageB>> leverageGroups;
    private String category;
    private ListView leverageList;
    private List<VarietiesB> varieties;
    private AddVarietiesActivity addActivity;

    /**
     * Row index to the set of selected tag positions in that row; a row with nothing selected has
     * no key. The same map object is passed to storeSelection each time.
     */
    Map<Integer, Set<Integer>> selectedLeverages = new HashMap<>();
    private int tabIndex = 0;

    /**
     * The system restores a fragment through this constructor; the page starts empty.
     */
    public LeverageFragment() {
        this(0, new ArrayList<VarietiesB>(), "");
    }

    @SuppressLint("ValidFragment")
    public LeverageFragment(int index, List<VarietiesB> varieties, String category) {
        this.leverageGroups = new ArrayList<>();
        this.tabIndex = index;
        this.varieties = varieties;
        this.category = category;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_add_commonone, null);
        setRootView(v);
        leverageList = (ListView) v.findViewById(R.id.lv_add_commonone);
        // Stored here so setupAdapter can push selections, which is why onCreateView has to run
        // before onResume calls loadGroups.
        addActivity = (AddVarietiesActivity) getActivity();
        return v;
    }

    /**
     * Only swaps the fields; nothing is redrawn until the next onResume rebuilds the groups from
     * them.
     */
    public void updateData(List<VarietiesB> varieties, String category) {
        this.varieties = varieties;
        this.category = category;
    }

    @Override
    protected void afterInit() {
        super.afterInit();
    }


    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    /**
     * Example: a variety whose leverages have select flags 0, 1, 1 gives that row the set {1, 2}.
     */
    private void loadGroups() {
        // 重新加载前清空已有分组和选中项，避免重复添加
        leverageGroups.clear();
        selectedLeverages.clear();
        for (int i = 0; i < varieties.size(); i++) {
            List<LeverageB> leverages = new ArrayList();
            VarietiesB v = varieties.get(i);
            Set<Integer> integers = new HashSet<>();
            for (int j = 0; j < v.getLeverage().size(); j++) {
                LeverageB leverageB = v.getLeverage().get(j);
                if (leverageB.getSelect() == 1) {
                    integers.add(j);
                    // The put repeats for every selected option but stores the same set, so the
                    // key appears once the first selected option is seen.
                    selectedLeverages.put(i, integers);
                }
                leverages.add(leverageB);
            }
            leverageGroups.add(leverages);
            setupAdapter();
        }

    }

    private void setupAdapter() {
        leverageList.setAdapter(new ListItemAdapter<List<LeverageB>>(getActivity(), R.layout.item_add_commonone, leverageGroups) {
            @Override
            public void convert(final ViewHolder holder, final List<LeverageB> leverages, int i) {
                TagFlowLayout tagFlowLayout = (TagFlowLayout) holder.getView(R.id.id_flowlayout);
                TextView name = (TextView) holder.getView(R.id.item_addone_name);
                TextView subname = (TextView) holder.getView(R.id.item_addone_subname);
                // Title and subtitle are read from varieties at the row index, so varieties and
                // leverageGroups must stay aligned.
                name.setText(varieties.get(i).getSymbol_cn());
                subname.setText(varieties.get(i).getSymbol());

                final TagAdapter<LeverageB> tagAdapter = new TagAdapter<LeverageB>(leverages) {
                    @Override
                    public View getView(FlowLayout parent, int position, LeverageB leverageB) {
                        TextView tv = (TextView) LayoutInflater.from(LeverageFragment.this.getActivity())
                                .inflate(R.layout.item_addcommonone_child, parent, false);
                        tv.setText(leverageB.getLever() + "");
                        return tv;
                    }
                };
                tagFlowLayout.setAdapter(tagAdapter);
                // Applied after setAdapter so the freshly built tags show the row's saved
                // positions as selected.
                tagAdapter.setSelectedList(selectedLeverages.get(i));
                tagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                    @Override
                    public void onSelected(Set<Integer> selectPosSet) {
                        // The listener's set replaces the row's entry outright, and the whole map
                        // is pushed again with the current category.
                        selectedLeverages.put(i, selectPosSet);
                        addActivity.storeSelection(category, selectedLeverages);

                    }
                });
            }

            @Override
            public void convert(ViewHolder holder, List<LeverageB> item) {
            }
        });
        // Pushes the initial selection so the activity holds it even if the user never taps a tag.
        addActivity.storeSelection(category, selectedLeverages);
    }

    // 每次显示都去重新加载数据和刷新
    @Override
    public void onResume() {
        super.onResume();
        loadGroups();
    }

}
