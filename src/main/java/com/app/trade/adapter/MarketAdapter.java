/*
 * Shows market quotes for a HomePresenter's hot symbols, each row with name, code, price and
 * percentage change coloured by direction. getView binds whole rows from the presenter's list.
 * refreshItemView rewrites only the price and change views of one visible row, so a single quote
 * update does not rebind the whole list. Both paths use the same colour rules: gray for a closed
 * market, red for a change of zero or more, and green for a negative change.
 */
package com.app.trade.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.kltz.R;
import com.app.kltz.presenter.HomePresenter;
import com.app.model.protocol.bean.HotSymbols;
import com.app.protocol.AppUtils;

public class MarketAdapter extends BaseAdapter {
    private Context context;
    private HomePresenter dataSource;
    private LayoutInflater inflater;
    /**
     * Holds the symbol of the latest getView call. It is overwritten at the start of every bind
     * and read only within that same call.
     */
    private HotSymbols currentSymbol;

    public MarketAdapter(Context context, HomePresenter dataSource){
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.dataSource = dataSource;
    }

    @Override
    public int getCount() {
        return dataSource.getHotSymbols().size();
    }

    @Override
    public Object getItem(int position) {
        return dataSource.getHotSymbols().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        currentSymbol = dataSource.getHotSymbols().get(position);
        MarketViewHolder viewHolder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_market, parent, false);
            viewHolder = new MarketViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (MarketViewHolder) convertView.getTag();
        }
        // An is_open of 0 takes the gray styling. Price and change are always written here, unlike
        // the open branch, which waits for isChanged.
        if(currentSymbol.getIs_open() == 0){
            viewHolder.upDownView.setBackgroundResource(R.drawable.shape_market_gray_item);
            viewHolder.priceView.setTextColor(Color.parseColor("#BEBEBE"));
            viewHolder.priceView.setText(AppUtils.formatDecimal(currentSymbol.getDigits(), currentSymbol.getPrices()));
            // Price uses the symbol's own digits for its decimal places. The change always passes
            // 2 and gets a percent sign appended.
            viewHolder.upDownView.setText(AppUtils.formatDecimal(2, currentSymbol.getPrice_limit()) + "%");
        }
        else {
            // A change of exactly 0 takes the red branch because the test is >= 0. Only values
            // below zero go green.
            if(currentSymbol.getPrice_limit() >= 0){
                viewHolder.upDownView.setBackgroundResource(R.drawable.shape_market_red_item);
                viewHolder.priceView.setTextColor(Color.parseColor("#FF0000"));
            }
            else {
                viewHolder.upDownView.setBackgroundResource(R.drawable.shape_market_green_item);
                viewHolder.priceView.setTextColor(Color.parseColor("#00C73B"));
            }
            // Price and percentage show only once the symbol reports a change (a quote has come).
            // Until then they are blank, also on a row recycled from another symbol.
            if(currentSymbol.isChanged()){
                viewHolder.upDownView.setText(AppUtils.formatDecimal(2, currentSymbol.getPrice_limit()) + "%");
                viewHolder.priceView.setText(AppUtils.formatDecimal(currentSymbol.getDigits(), currentSymbol.getPrices()));
            }
            else {
                viewHolder.upDownView.setText("");
                viewHolder.priceView.setText("");
            }
        }
        viewHolder.nameView.setText(currentSymbol.getSymbol_cn());
        viewHolder.subnameView.setText(currentSymbol.getSymbol());
        return convertView;
    }

    /**
     * Callers pass the adapter position and the updated symbol. Rows outside the first to last
     * visible positions are skipped: they have no child view now, and getView binds them when they
     * scroll in.
     */
    public void refreshItemView(int index, ListView listView, HotSymbols symbol) {
        int visibleFirstPosi = listView.getFirstVisiblePosition();
        int visibleLastPosi = listView.getLastVisiblePosition();
        if(index >= visibleFirstPosi && index <= visibleLastPosi){
            // ListView children are counted from the first visible row, so the child index is
            // index minus the first visible position. For example, index 7 with first visible 5
            // gives child 2.
            View itemView = listView.getChildAt(index - visibleFirstPosi);
            TextView priceView = (TextView) itemView.findViewById(R.id.item_market_price);
            TextView upDownView = (TextView) itemView.findViewById(R.id.item_market_upanddown);
            // Here price and change are written without the isChanged check that getView applies
            // to open markets.
            if(upDownView != null){
                if(symbol.getIs_open() == 0){
                    upDownView.setBackgroundResource(R.drawable.shape_market_gray_item);
                    priceView.setTextColor(Color.parseColor("#BEBEBE"));
                }else {
                    if(symbol.getPrice_limit() >= 0){
                        upDownView.setBackgroundResource(R.drawable.shape_market_red_item);
                        priceView.setTextColor(Color.parseColor("#FF0000"));
                    }
                    else {
                        upDownView.setBackgroundResource(R.drawable.shape_market_green_item);
                        priceView.setTextColor(Color.parseColor("#00C73B"));
                    }
                }
                priceView.setText(AppUtils.formatDecimal(symbol.getDigits(), symbol.getPrices()));
                upDownView.setText(AppUtils.formatDecimal(2, symbol.getPrice_limit()) + "%");
            }
        }
    }

    class MarketViewHolder {
        private TextView nameView;
        private TextView subnameView;
        private TextView priceView;
        private TextView upDownView;

        public MarketViewHolder(View convertView){
            nameView = (TextView) convertView.findViewById(R.id.item_market_name);
            subnameView = (TextView) convertView.findViewById(R.id.item_market_subname);
            priceView = (TextView) convertView.findViewById(R.id.item_market_price);
            upDownView = (TextView) convertView.findViewById(R.id.item_market_upanddown);
        }
    }
}
