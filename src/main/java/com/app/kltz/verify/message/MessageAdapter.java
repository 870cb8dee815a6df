/*
 * List adapter for message items that keeps no list of its own: every count, item and view call
 * reads the presenter's current message list, so changes to that list show once the adapter is
 * notified. Rows reuse a view holder, and each row's text is dark or grey according to its read
 * status.
 */
package com.app.kltz.verify.message;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.kltz.R;
import com.app.account.verify.sms.MessagePresenter;
import com.app.model.protocol.bean.Message;

public class MessageAdapter extends BaseAdapter{

    private Context context;
    private MessagePresenter dataProvider;

    public MessageAdapter(Context context, MessagePresenter dataProvider) {
        this.context = context;
        this.dataProvider = dataProvider;
    }

    @Override
    public int getCount() {
        return dataProvider.getMessages().size();
    }

    @Override
    public Object getItem(int i) {
        return dataProvider.getMessages().get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are the message's string id parsed as a long, so a non-numeric id throws
        // NumberFormatException.
        return Long.parseLong(dataProvider.getMessages().get(i).getId());
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        Message message = dataProvider.getMessages().get(i);
        MessageViewHolder holder = null;
        // A new row is inflated and its holder stored as the view's tag; a recycled row takes the
        // holder from its tag and skips the view lookups.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_center_list, null);
            holder = new MessageViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (MessageViewHolder) convertView.getTag();
        }
        holder.titleView.setText(message.getTitle());
        holder.dateView.setText(message.getCreated_at_text());
        // Read status 0 gets dark text and any other value gets grey. Both branches set the color,
        // so a recycled row never keeps the previous item's color.
        if(message.getRead_status() == 0){
            holder.titleView.setTextColor(Color.parseColor("#333333"));
            holder.dateView.setTextColor(Color.parseColor("#333333"));
        }else{
            holder.titleView.setTextColor(Color.parseColor("#999999"));
            holder.dateView.setTextColor(Color.parseColor("#999999"));
        }
        return convertView;
    }

    class MessageViewHolder{
        /**消息描述*/
        public TextView titleView;
        /**消息日期*/
        public TextView dateView;
        public MessageViewHolder(View itemView) {
            titleView = (TextView) itemView.findViewById(R.id.txt_item_message_title);
            dateView = (TextView) itemView.findViewById(R.id.txt_message_date_title);
        }
    }
}
