/*
 * Lists messages from a MessagesPresenter, each row showing title, creation time text and content.
 * Count and rows are read from the presenter on every call, so the presenter's list must change
 * before the list is refreshed. Rows are recycled through a view holder kept in each row's tag.
 */
package com.app.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.kltz.R;
import com.app.kltz.presenter.MessagesPresenter;
import com.app.model.protocol.bean.MessagesB;

public class NewsAdapter extends BaseAdapter {
    private Context context;
    private MessagesPresenter dataSource;
    private LayoutInflater inflater;

    public NewsAdapter(Context context, MessagesPresenter dataSource){
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.dataSource = dataSource;
    }

    @Override
    public int getCount() {
        return dataSource.getMessages().size();
    }

    @Override
    public Object getItem(int position) {
        return dataSource.getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsViewHolder viewHolder;
        MessagesB message = dataSource.getMessage(position);
        // The row is inflated with attachToRoot false because the ListView attaches it. A recycled
        // row reuses its cached holder instead of looking up its views again.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.adapter_news, parent, false);
            viewHolder = new NewsViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (NewsViewHolder) convertView.getTag();
        }
        // All three texts are set on every bind, so no text from a previous message stays on a
        // recycled row.
        viewHolder.titleView.setText(message.getTitle());
        viewHolder.timeView.setText(message.getCreated_at_text());
        viewHolder.contentView.setText(message.getContent());
        return convertView;
    }

    class NewsViewHolder{
        private TextView timeView;
        private TextView titleView;
        private TextView contentView;

        public NewsViewHolder(View view){
            this.timeView = (TextView) view.findViewById(R.id.time);
            this.titleView = (TextView) view.findViewById(R.id.title);
            this.contentView = (TextView) view.findViewById(R.id.content);
        }
    }
}
