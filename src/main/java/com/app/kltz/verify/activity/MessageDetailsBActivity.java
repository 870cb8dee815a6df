/*
 * Shows one message's title, time and content, taken from the Message object passed as the screen
 * parameter (the message centre sends the tapped message), and offers a back arrow that finishes
 * the screen.
 */
package com.app.kltz.verify.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseSimpleCoreActivity;
import com.app.kltz.R;
import com.app.model.protocol.bean.Message;

public class MessageDetailsBActivity extends BaseSimpleCoreActivity {
    private TextView titleView;
    private TextView timeView;
    private TextView contentView;
    Message message = null;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_details_b);
        super.onCreateContent(savedInstanceState);
        // The parameter must be a Message; addViewAction reads it without a null check, so a
        // message has to be passed when this screen is opened.
        message = (Message) getParam();
        titleView = (TextView) this.findViewById(R.id.txt_message_title);
        timeView = (TextView) this.findViewById(R.id.txt_message_time);
        contentView = (TextView) this.findViewById(R.id.txt_message_context);

    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("消息详情");
        titleView.setText(message.getTitle());
        timeView.setText(message.getCreated_at_text());
        contentView.setText(message.getContent());

        setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
