/*
 * Lists the watched symbols from the presenter with name, code, latest price and percentage
 * change, and updates single visible rows in place when a quote arrives. getView keeps a closed
 * market's numbers on screen, while an open market's numbers appear only after a quote; updateRow
 * writes the numbers every time. Both paths share one colour rule: closed is gray, a positive
 * change is red, and zero or a negative change is green. The symbols field holds the item last
 * bound by getView and is overwritten on every call.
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
import com.app.kltz.presenter.HotSymbolsPresenter;
import com.app.model.protocol.bean.HotSymbols;
import com.app.protocol.AppUtils;

/**
 * Function:自选列表适配器
 */
public class OptionalSymbolsAdapter extends BaseAdapter {

    private HotSymbols symbols;
    private Context context;
    private LayoutInflater inflater;

    private HotSymbolsPresenter model;

    /**
     * The presenter owns the list, and getCount and getItem read it afresh on each call.
     */
    public OptionalSymbolsAdapter(Context context, HotSymbolsPresenter model) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.model = model;
    }

    @Override
    public int getCount() {
        return model.getHotSymbols().size();
    }

    @Override
    public Object getItem(int position) {
        return model.getHotSymbols().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Stored in a field rather than a local, so after each call it holds the symbol at the
        // last position bound.
        symbols = model.getHotSymbols().get(position);
        OptionalSymbolHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_optional, parent, false);
            holder = new OptionalSymbolHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OptionalSymbolHolder) convertView.getTag();
        }
        // An is_open value of 0 means the market is closed. The closed branch still shows price
        // and percentage, in gray, whether or not a quote has come.
        if (symbols.getIs_open() == 0) {// 休市
            holder.upAndDown.setBackgroundResource(R.drawable.shape_market_gray_item);
            holder.price.setTextColor(Color.parseColor("#BEBEBE"));
            holder.price.setText(AppUtils.formatDecimal(symbols.getDigits(), symbols.getPrices()));
            // The change is shown with two decimals followed by a percent sign.
            holder.upAndDown.setText(AppUtils.formatDecimal(2, symbols.getPrice_limit()) + "%");
        } else {// 开市
            if (symbols.getIs_open() == 0) {// 休市
                holder.upAndDown.setBackgroundResource(R.drawable.shape_market_gray_item);
                holder.price.setTextColor(Color.parseColor("#BEBEBE"));

            } else if (symbols.getPrice_limit() > 0) {// 上涨
                holder.upAndDown.setBackgroundResource(R.drawable.shape_market_red_item);
                holder.price.setTextColor(Color.parseColor("#FF0000"));
            } else {// 下跌
                holder.upAndDown.setBackgroundResource(R.drawable.shape_market_green_item);
                holder.price.setTextColor(Color.parseColor("#00C73B"));
            }
            // When open, price and percentage show only once isChanged() is true (a quote has
            // come). Until then they are blank, also on a row recycled from another symbol.
            if (symbols.isChanged()) {
                holder.price.setText(AppUtils.formatDecimal(symbols.getDigits(), symbols.getPrices()));
                holder.upAndDown.setText(AppUtils.formatDecimal(2, symbols.getPrice_limit()) + "%");
            } else {
                holder.price.setText("");
                holder.upAndDown.setText("");
            }
        }
        holder.name.setText(symbols.getSymbol_cn());
        holder.subname.setText(symbols.getSymbol());
        return convertView;
    }

    /**
     * Here position maps to a child with no offset: the child index is position - first, so
     * position 7 with first at 5 gives child 2. Unlike getView, it writes the numbers even before
     * isChanged is set, and the passed symbol supplies everything shown.
     */
    public void updateRow(int position, ListView listView, HotSymbols symbol) {
        int first = listView.getFirstVisiblePosition() ;
        int last = listView.getLastVisiblePosition();
        if (position >= first && position <= last) {
            View itemView = listView.getChildAt(position - first);
            if (itemView != null) {
                TextView priceView = (TextView) itemView.findViewById(R.id.item_optional_price);
                TextView upDownView = (TextView) itemView.findViewById(R.id.item_optional_upanddown);
                // Both views must be found, or nothing in the row is touched.
                if (priceView != null && upDownView != null) {
                    if (symbol.getIs_open() == 0) {// 休市
                        upDownView.setBackgroundResource(R.drawable.shape_market_gray_item);
                        priceView.setTextColor(Color.parseColor("#BEBEBE"));
                    } else {
                        if (symbol.getPrice_limit() > 0) {// 上涨
                            upDownView.setBackgroundResource(R.drawable.shape_market_red_item);
                            priceView.setTextColor(Color.parseColor("#FF0000"));
                        } else {// 下跌
                            upDownView.setBackgroundResource(R.drawable.shape_market_green_item);
                            priceView.setTextColor(Color.parseColor("#00C73B"));
                        }
                    }
                    priceView.setText(AppUtils.formatDecimal(symbol.getDigits(), symbol.getPrices()));
                    upDownView.setText(AppUtils.formatDecimal(2, symbol.getPrice_limit()) + "%");
                }
            }
        }
    }

    class OptionalSymbolHolder {
        private TextView name;// 品种名称
        private TextView subname;// 交易品种 eg -- EURUSD
        private TextView price;// 实时价格
        private TextView upAndDown;// 涨跌百分比

        public OptionalSymbolHolder(View v) {
            name = (TextView) v.findViewById(R.id.item_optional_name);
            subname = (TextView) v.findViewById(R.id.item_optional_subname);
            price = (TextView) v.findViewById(R.id.item_optional_price);
            upAndDown = (TextView) v.findViewById(R.id.item_optional_upanddown);
        }
    }
}
