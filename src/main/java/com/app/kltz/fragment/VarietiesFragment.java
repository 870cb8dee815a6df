/*
 * Lists varieties through VarietyAddAdapter and lets the user mark them. toggleSelection flips a
 * variety's select flag and redraws the list, and collectSelectedSymbols turns the flags into
 * symbol lists keyed by groupKey. The adapter is created in afterInit, so until then adapter is
 * null, which onResume checks for.
 */
package com.app.kltz.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.app.base.BaseActivityFragment;
import com.app.presenter.BasePresenter2;
import com.app.kltz.R;
import com.app.kltz.activity.AddVarietiesActivity;
import com.app.trade.adapter.VarietyAddAdapter;
import com.app.kltz.presenter.TabPresenter;
import com.app.kltz.view.TabView;
import com.app.model.protocol.bean.VarietiesB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class VarietiesFragment extends BaseActivityFragment implements TabView {

    private TabPresenter presenter;
    private List<VarietiesB> varieties;
    private VarietyAddAdapter adapter;
    // 存储选中的品种代码
    private Map<String, List<String>> selectedSymbols = new HashMap<>();
    private String groupKey;
    private int fragmentType = 0;
    private ListView listView;
    private AddVarietiesActivity addActivity;

    /**
     * The system restores a fragment through this constructor; the page starts empty.
     */
    public VarietiesFragment() {
        this(0, new ArrayList<VarietiesB>(), "");
    }

    @SuppressLint("ValidFragment")
    public VarietiesFragment(int type, List<VarietiesB> varieties, String groupKey) {
        this.fragmentType = type;
        this.varieties = varieties;
        this.groupKey = groupKey;
        this.addActivity = (AddVarietiesActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_add_commontwo, null);
        setRootView(v);
        listView = (ListView) v.findViewById(R.id.lv_add_commontwo);
        return v;
    }

    public void updateData(List<VarietiesB> varieties, String groupKey) {
        this.varieties = varieties;
        this.groupKey = groupKey;
    }


    @Override
    protected void afterInit() {
        super.afterInit();
        adapter = new VarietyAddAdapter(getActivity(), presenter, varieties);
        listView.setAdapter(adapter);
    }

    /**
     * 将选中的品种代码按分组存入Map
     */
    public Map<String, List<String>> collectSelectedSymbols() {
        // Example: select flags 1, 0, 1 on symbols A, B, C store [A, C] under groupKey. The same
        // map instance is returned on every call.
        List<String> symbols = new ArrayList<>();
        for (int i = 0; i < varieties.size(); i++) {
            if (varieties.get(i).getSelect() == 1) {
                symbols.add(varieties.get(i).getSymbol());
            }
        }
        this.selectedSymbols.put(groupKey, symbols);
        return selectedSymbols;
    }


    @Override
    protected BasePresenter2 createPresenter() {

        // Created once and reused on later calls.
        if (presenter == null) {
            this.presenter = new TabPresenter(this);
        }
        return presenter;
    }

    @Override
    public void toggleSelection(int position) {
        // Flips the flag: 1 becomes 0 and any other value becomes 1; notifyDataSetChanged then
        // redraws the rows with the new state.
        if (varieties.get(position).getSelect() == 1) {
            varieties.get(position).setSelect(0);
            adapter.notifyDataSetChanged();
        } else {
            varieties.get(position).setSelect(1);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) adapter.notifyDataSetChanged();
    }

}
