/*
 * Fills the list of closed trades from the history presenter, one row per completed record, and
 * opens a detail screen when a row is tapped. getCount, getItem, getView and onClick all read the
 * presenter's list on each call, so the adapter keeps no copy of its own. getView binds each
 * record through a holder cached in the row's tag and stores the row's position on its clickable
 * layout. onClick reads that position back to fetch the same record and hands it to the navigator.
 */
package com.app.trade.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.base.BaseActivityFragment;
import com.app.kltz.R;
import com.app.kltz.activity.CloseDetailsActivity;
import com.app.kltz.presenter.HistoryPresenter;
import com.app.model.protocol.bean.HotSymbols;
import com.app.model.protocol.bean.RecordsB;
import com.app.protocol.AppUtils;

/**
 * Function:平仓历史的适配器
 */
public class ClosedRecordsAdapter extends BaseAdapter implements View.OnClickListener {

    private BaseActivityFragment navigator;

    private Context context;
    private LayoutInflater inflater;

    private HotSymbols symbols;
    private HistoryPresenter model;


    /**
     * The presenter owns the records, so new data shows only once the list is redrawn, for example
     * after notifyDataSetChanged.
     */
    public ClosedRecordsAdapter(Context context, HistoryPresenter model, BaseActivityFragment navigator) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.model = model;
        this.navigator = navigator;
        symbols = new HotSymbols();
    }

    @Override
    public int getCount() {
        return model.getCompletedRecords().size();
    }

    @Override
    public Object getItem(int position) {
        return model.getCompletedRecord(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than any field of the
        // record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordsB records = model.getCompletedRecord(position);
        RecordHolder holder;
        // A recycled row brings its holder in its tag, so child views are looked up only once per
        // inflated row.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.adapter_platrecord, parent, false);
            holder = new RecordHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RecordHolder) convertView.getTag();
        }

        // Profit arrives as a string and is parsed with Float.valueOf at each test, and a
        // non-numeric string makes it throw NumberFormatException. For example, "12.5" passes the
        // first test and shows "+$" plus its two-decimal form in red, "0" shows +$0.00 in gray,
        // and "-3.2" shows "-$" plus 3.2 at two decimals in green.
        if (Float.valueOf(records.getProfit()) >= 0.0000001) {
            holder.nowPrice.setText("+$" + AppUtils.formatDecimal(2, Float.valueOf(records.getProfit())));
            holder.nowPrice.setTextColor(Color.parseColor("#FF0000"));
        } else if (Float.valueOf(records.getProfit()) == 0.0f) {
            holder.nowPrice.setText("+$0.00");
            holder.nowPrice.setTextColor(Color.parseColor("#D8D8D8"));
        } else {
            holder.nowPrice.setText("-$" + AppUtils.formatDecimal(2, Math.abs(Float.valueOf(records.getProfit()))));
            holder.nowPrice.setTextColor(Color.parseColor("#00C73B"));
        }
        holder.nowPriceName.setText("收益");
        holder.name.setText(records.getSymbol_cn() + "  " + records.getSymbol());

        holder.handnum.setText(String.valueOf(records.getOpen_price()));
        holder.hangPrice.setText(String.valueOf(records.getClose_price()));

        // Only cmd 0 and 1 set the badges, so any other value keeps whatever visibility the
        // recycled row already had.
        switch (records.getCmd()) {
            case 0://交易下单指令 buy
                holder.buy.setVisibility(View.VISIBLE);
                holder.sell.setVisibility(View.GONE);
                break;
            case 1://交易下单指令 sell
                holder.buy.setVisibility(View.GONE);
                holder.sell.setVisibility(View.VISIBLE);
                break;
        }
        // The ll_null view is made visible on every row bound here.
        holder.nullLayout.setVisibility(View.VISIBLE);
        // The position is stored as the tag so that onClick can find the record later. The adapter
        // itself is the one listener shared by all rows.
        holder.allLayout.setTag(position);
        holder.allLayout.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only clicks on ll_all act. The tag is the position boxed in getView, and the cast
        // unboxes it back to an int.
        switch (v.getId()) {
            case R.id.ll_all:
                RecordsB records = model.getCompletedRecord((int) v.getTag());
                // 跳转到详情
                navigator.openActivityWithForm(CloseDetailsActivity.class, records);
                break;
        }

    }

    // 设置ViewHolder
    class RecordHolder {
        /**
         * Holds the row's child views, so getView does not have to search the hierarchy again on
         * each bind.
         */
        private TextView name, subname, buy, sell, hang, handnum, hangPrice, nowPrice,
                nowPriceName;
        private View nullLayout, allLayout;

        public RecordHolder(View v) {
            name = (TextView) v.findViewById(R.id.item_takeposition_name);
            subname = (TextView) v.findViewById(R.id.item_takeposition_subname);
            buy = (TextView) v.findViewById(R.id.item_takeposition_buy);
            sell = (TextView) v.findViewById(R.id.item_takeposition_sell);
            hang = (TextView) v.findViewById(R.id.item_takeposition_hang);
            handnum = (TextView) v.findViewById(R.id.item_takeposition_handnum);
            hangPrice = (TextView) v.findViewById(R.id.item_takeposition_hangprice);
            nowPrice = (TextView) v.findViewById(R.id.item_takeposition_nowprice);
            nowPriceName = (TextView) v.findViewById(R.id.item_takeposition_nowpricename);
            nullLayout = v.findViewById(R.id.ll_null);
            allLayout = v.findViewById(R.id.ll_all);
        }
    }
}
