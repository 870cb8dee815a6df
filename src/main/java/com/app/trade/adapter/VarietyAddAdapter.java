/*
 * Shows a list of varieties passed in at construction, each with Chinese name, code and a select
 * icon that reflects its select flag. The adapter is the icon's click listener. A tap reads the
 * row position from the icon's tag and asks the TabPresenter to toggle selection at that position.
 * Positions given to toggleSelection are indices into the list handed to the constructor.
 */
package com.app.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.kltz.R;
import com.app.kltz.presenter.TabPresenter;
import com.app.model.protocol.bean.VarietiesB;

import java.util.List;

public class VarietyAddAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private TabPresenter dataSource;
    private LayoutInflater inflater;
    /**
     * The list reference is stored as passed, not copied. Changes made to it elsewhere show up
     * after the list view is refreshed.
     */
    private List<VarietiesB> varieties;

    public VarietyAddAdapter(Context context, TabPresenter dataSource, List<VarietiesB> varieties){
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.dataSource = dataSource;
        this.varieties = varieties;
    }

    @Override
    public int getCount() {
        return varieties.size();
    }

    @Override
    public Object getItem(int position) {
        return varieties.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VarietyAddViewHolder viewHolder;
        VarietiesB variety = varieties.get(position);
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_add_commontwo, parent, false);
            viewHolder = new VarietyAddViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (VarietyAddViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(variety.getSymbol_cn());
        viewHolder.subnameView.setText(variety.getSymbol());
        // A select of 1 shows the selected image, and any other value shows the unselected one.
        if(variety.getSelect() == 1){
            viewHolder.selectView.setImageResource(R.mipmap.img_add_selected);
        }
        else {
            viewHolder.selectView.setImageResource(R.mipmap.img_add_unselect);
        }
        // The tag is rewritten on every bind, so a recycled icon reports its current position
        // rather than the one it had when first inflated.
        viewHolder.selectView.setTag(position);
        viewHolder.selectView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only the select icon is wired to this listener, and the id check keeps any other view
        // from reaching toggleSelection.
        if(v.getId() == R.id.imageView_add_commontwo_select){
            int position = (Integer) v.getTag();
            dataSource.toggleSelection(position);
        }
    }

    class VarietyAddViewHolder {
        private TextView nameView;
        private TextView subnameView;
        private ImageView selectView;

        public VarietyAddViewHolder(View convertView){
            // findViewById needs no cast here, as its generic return type is inferred from the
            // field.
            nameView = convertView.findViewById(R.id.txt_add_commontwo_name);
            subnameView = convertView.findViewById(R.id.txt_add_commontwo_subname);
            selectView = convertView.findViewById(R.id.imageView_add_commontwo_select);
        }
    }
}
