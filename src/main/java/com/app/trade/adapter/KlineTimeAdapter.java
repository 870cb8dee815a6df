/*
 * Binds each string of a fixed array to one recycled row and marks exactly one position as
 * selected. setSelectedIndex stores the new position and redraws the list, and getView compares
 * each row against it.
 */
package com.app.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.kltz.R;

public class KlineTimeAdapter extends BaseAdapter {

    private Context context;
    private String[] times;
    /**
     * The position shown as selected until setSelectedIndex is called; with fewer than 5 strings
     * no row is selected at first.
     */
    private int selectedIndex = 4;
    private LayoutInflater inflater;

    public KlineTimeAdapter(Context context,String[] times){
        this.context = context;
        this.times = times;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return times.length;
    }

    @Override
    public Object getItem(int i) {
        return times[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        TimeHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.itme_kline_time, viewGroup, false);
            holder = new TimeHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TimeHolder) convertView.getTag();
        }

        // Both states are set on every bind, because a recycled view may still be selected from
        // the row it showed before.
        if(selectedIndex == i){
            holder.timeView.setSelected(true);
        }else{
            holder.timeView.setSelected(false);
        }
        holder.timeView.setText(times[i]);
        return convertView;
    }

    public void setSelectedIndex(int selectedIndex){

        this.selectedIndex = selectedIndex;
        // Redraws every visible row, so the old selection is cleared and the new one is marked in
        // a single pass.
        notifyDataSetChanged();
    }

    class TimeHolder {
        private TextView timeView;


        public TimeHolder(View view) {

            timeView = (TextView) view.findViewById(R.id.tv_time_line);
        }
    }
}
