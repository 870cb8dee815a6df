/*
 * Shows a wire transfer screen from its layout, and its confirm view closes the activity when
 * tapped. Nothing is added beyond the base class's view actions.
 */
package com.app.kltz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.kltz.R;

public class WireTransferActivity extends BaseActivity {
    private TextView confirmButton;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wire_transfer);
        super.onCreateContent(savedInstanceState);
        // The view with id determine is cast to TextView and acts as the confirm button. Its click
        // only finishes this activity.
        confirmButton = (TextView) findViewById(R.id.determine);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 监听
     */
    @Override
    protected void addViewAction() {
        super.addViewAction();
    }
}
