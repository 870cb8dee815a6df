/*
 * Fills a list with a fixed number of rows from the adapter_problem layout. Each row shows title
 * and content text built from its position, and no data source is used.
 */
package com.app.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.kltz.R;

public class ProblemAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    public ProblemAdapter(Context context){
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // The row count is fixed at 10, so positions run from 0 to 9.
        return 10;
    }

    @Override
    public Object getItem(int position) {
        return 10;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProblemViewHolder viewHolder;
        // New rows are inflated and given a holder tag, and recycled rows reuse it.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.adapter_problem, parent, false);
            viewHolder = new ProblemViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ProblemViewHolder) convertView.getTag();
        }
        // Each string gets the position appended, so row 3 ends in 3 in both its title and its
        // content.
        viewHolder.contentView.setText("这是内容" + position);
        viewHolder.titleView.setText("这是标题" + position);
        return convertView;
    }

    class ProblemViewHolder{
        private TextView titleView;
        private TextView contentView;

        public ProblemViewHolder(View view){
            this.titleView = (TextView) view.findViewById(R.id.title);
            this.contentView = (TextView) view.findViewById(R.id.content);
        }
    }
}
