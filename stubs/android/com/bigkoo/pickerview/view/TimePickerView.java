// Stand-in for Android-PickerView's TimePickerView (not served by a registry): a dialog with the platform's
// date and time pickers, for the fields the builder's type shows. It starts at the builder's date, keeps the
// choice inside its range, and hands the confirmed Date to the OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {
    private final TimePickerBuilder options;

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
    }

    public void show() {
        // This stub reads the start date and both range ends with no fallback, so all three must
        // be set on the builder; the library falls back to the current time and a default year
        // range.
        Calendar start = options.date;
        final LinearLayout content = new LinearLayout(options.context);
        content.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(options.context);
        datePicker.setMinDate(options.startDate.getTimeInMillis());
        datePicker.setMaxDate(options.endDate.getTimeInMillis());
        datePicker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        final TimePicker timePicker = new TimePicker(options.context);
        timePicker.setIs24HourView(true);
        timePicker.setHour(start.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(start.get(Calendar.MINUTE));
        if (options.type[0] || options.type[1] || options.type[2]) {
            content.addView(datePicker);
        }
        if (options.type[3] || options.type[4]) {
            content.addView(timePicker);
        }
        ScrollView scroll = new ScrollView(options.context);
        scroll.addView(content);
        AlertDialog dialog = new AlertDialog.Builder(options.context)
                .setView(scroll)
                .setNegativeButton(options.textCancel, null)
                .setPositiveButton(options.textSubmit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar picked = Calendar.getInstance();
                        picked.clear();
                        // Seconds are always zero here and type[5] is never read, while the
                        // library offers a seconds wheel.
                        picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                options.type[3] ? timePicker.getHour() : 0, options.type[4] ? timePicker.getMinute() : 0);
                        if (picked.before(options.startDate)) {
                            picked = options.startDate;
                        } else if (picked.after(options.endDate)) {
                            picked = options.endDate;
                        }
                        options.listener.onTimeSelect(picked.getTime(), content);
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(options.outSideCancelable);
        dialog.show();
    }
}
