/*
 * Lists the user's chosen symbols from a SymbolPresenter, showing the Chinese name and the symbol
 * code. Rows the data marks as deletable get a delete icon. Tapping the icon asks the presenter to
 * remove that symbol by its code. The list is read from the presenter on every call, so the
 * removal must already be in that list when the view refreshes.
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
import com.app.kltz.presenter.SymbolPresenter;
import com.app.model.protocol.bean.HotSymbols;

public class EditVarietiesAdapter extends BaseAdapter {
    private Context context;
    private SymbolPresenter dataSource;
    private LayoutInflater inflater;

    public EditVarietiesAdapter(Context context, SymbolPresenter dataSource){
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.dataSource = dataSource;
    }

    @Override
    public int getCount() {
        return dataSource.getUserSymbols().size();
    }

    @Override
    public Object getItem(int position) {
        // The presenter's list is fetched anew each time, so positions index whatever list it
        // currently holds.
        return dataSource.getUserSymbols().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HotSymbols symbol;
        EditVarietiesViewHolder viewHolder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_editvarieties, parent, false);
            viewHolder = new EditVarietiesViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (EditVarietiesViewHolder) convertView.getTag();
        }
        symbol = dataSource.getUserSymbols().get(position);
        viewHolder.nameView.setText(symbol.getSymbol_cn());
        viewHolder.subnameView.setText(symbol.getSymbol());
        // A can_delete of 1 shows the icon. Any other value hides it with GONE, so it takes no
        // space in the row.
        if(symbol.getCan_delete() == 1){
            viewHolder.deleteView.setVisibility(View.VISIBLE);
        }else {
            viewHolder.deleteView.setVisibility(View.GONE);
        }
        // A new listener is set on every bind and captures this position's symbol through the
        // final local. A recycled row therefore deletes the symbol it now shows, not the one it
        // was first built for.
        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataSource.removeSymbol(symbol.getSymbol());
            }
        });
        return convertView;
    }

    class EditVarietiesViewHolder {
        private TextView nameView;
        private TextView subnameView;
        private ImageView deleteView;

        public EditVarietiesViewHolder(View convertView){
            nameView = (TextView) convertView.findViewById(R.id.txt_editvarieties_name);
            subnameView = (TextView) convertView.findViewById(R.id.txt_editvarieties_subname);
            deleteView = (ImageView) convertView.findViewById(R.id.imageView_editvarieties_del);
        }
    }
}
