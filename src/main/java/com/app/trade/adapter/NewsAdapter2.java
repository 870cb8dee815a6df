/*
 * Shows one row per message held by a presenter, with title, time text and content. Every count
 * and item lookup goes back to the presenter, so the list reflects whatever it holds at that
 * moment, but the screen only redraws when notifyDataSetChanged is called. Each inflated row keeps
 * a holder in its tag, so later binds skip the view lookups.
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

public class NewsAdapter2 extends BaseAdapter {


    private Context context;
    private MessagesPresenter newsSource;
    private LayoutInflater inflater;



    public NewsAdapter2(Context context, MessagesPresenter newsSource) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.newsSource = newsSource;

    }

    @Override
    public int getCount() {
        // The size is read on every call rather than cached, so it matches getMessage for the same
        // data.
        return newsSource.getMessages().size();
    }

    @Override
    public Object getItem(int i) {
        return newsSource.getMessage(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it does not stay with a message when the list shifts.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        NewsHolder holder;
        // The message is fetched before the row is prepared, so every reused row is overwritten
        // with all three fields.
        MessagesB messagesB = newsSource.getMessage(i);
        if(convertView == null){
            convertView = inflater.inflate(R.layout.adapter_news, viewGroup, false);
            holder = new NewsHolder(convertView);
            convertView.setTag(holder);

        }else{
            holder = (NewsHolder)convertView.getTag();
        }

        holder.titleView.setText(messagesB.getTitle());
        holder.timeView.setText(messagesB.getCreated_at_text());
        holder.contentView.setText(messagesB.getContent());

        return convertView;
    }

    class NewsHolder {
     private TextView titleView;
     private TextView timeView;
     private TextView contentView;

        public NewsHolder(View view) {
            timeView = (TextView)view.findViewById(R.id.time);
            titleView = (TextView)view.findViewById(R.id.title);
            contentView = (TextView)view.findViewById(R.id.content);
        }
    }
}
