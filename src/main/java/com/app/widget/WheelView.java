/*
 * Builds one TextView per padded item inside a vertical LinearLayout and sizes itself to offset *
 * 2 + 1 rows of the first row's measured height. Scrolling maps the scroll offset to the row
 * nearest the middle, recolours that row and tells the listener. Lifting the finger starts a poll
 * that snaps to a whole row once scrolling stops. setOffset must come before setItems, which also
 * needs layout params already set.
 */
package com.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker showing offset * 2 + 1 rows, the middle one selected. The list is padded with
 * offset empty rows at each end, so the selected position reported to the listener is the item's
 * index plus offset.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private final LinearLayout rows;
    private final List<String> items = new ArrayList<>();
    private int offset = 1;
    /**
     * Stays -1 until setItems highlights its first real item.
     */
    private int selectedIndex = -1;
    private int itemHeight = 0;
    /**
     * This is the scroll position seen by the last settle poll; -1 makes the first poll after a
     * lift always wait another round.
     */
    private int lastScrollY = -1;
    private OnWheelViewListener listener = null;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    public void setItems(List<String> list) {
        items.clear();
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        rows.removeAllViews();
        for (String item : items) {
            TextView row = new TextView(getContext());
            row.setText(item);
            row.setGravity(Gravity.CENTER);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            rows.addView(row);
        }
        TextView first = (TextView) rows.getChildAt(0);
        first.measure(0, 0);
        // measure(0, 0) asks with unspecified size, so the row reports its natural height: text
        // size plus the padding on both sides.
        itemHeight = first.getMeasuredHeight();
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = itemHeight * (offset * 2 + 1);
        setLayoutParams(lp);
        // Marks the first real item without calling the listener.
        highlight(offset);
    }

    /**
     * Scrolls so that the item at this index (not counting the padding) is selected.
     */
    public void setSeletion(final int index) {
        // Posted because ScrollView.scrollTo clamps to the laid-out content. With 60 px rows,
        // index 2 scrolls to 120, which the scroll handler turns into position offset + 2.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, index * itemHeight);
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (itemHeight == 0) {
            return;
        }
        // Rounds to the nearest row. With 60 px rows and offset 1, t = 100 gives 1 + 130 / 60 = 3,
        // the third item of the list passed to setItems.
        int position = offset + (t + itemHeight / 2) / itemHeight;
        if (position != selectedIndex) {
            highlight(position);
            if (listener != null) {
                listener.onSelected(selectedIndex, items.get(selectedIndex));
            }
        }
    }

    private void highlight(int position) {
        selectedIndex = position;
        for (int i = 0; i < rows.getChildCount(); i++) {
            ((TextView) rows.getChildAt(i)).setTextColor(i == position ? 0xff333333 : 0xffbbbbbb);
        }
    }

    /**
     * When the finger lifts, the wheel settles on the nearest row once it has stopped moving.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            lastScrollY = -1;
            post(settle);
        }
        return super.onTouchEvent(ev);
    }

    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            int y = getScrollY();
            // Polls every 50 ms until two polls in a row see the same scrollY.
            if (y != lastScrollY) {
                lastScrollY = y;
                postDelayed(this, 50);
            } else if (itemHeight > 0 && y % itemHeight != 0) {
                int rest = y % itemHeight;
                // Snaps to the nearer row edge. With 60 px rows, y = 100 leaves 40, over half, so
                // it goes to 120; y = 80 leaves 20 and goes back to 60.
                smoothScrollTo(0, rest > itemHeight / 2 ? y - rest + itemHeight : y - rest);
            }
        }
    };
}
