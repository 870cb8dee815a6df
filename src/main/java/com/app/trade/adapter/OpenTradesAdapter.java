/*
 * Shows the account's open positions as list rows, reading them on each call from the presenter's
 * all-trades object, and refreshes single visible rows in place as quotes come in. getView binds a
 * whole row through a holder cached in the view's tag. updateRow rewrites only the current-price
 * and floating-profit views of one row, found on screen by index, without going through getView.
 * In both paths, cmd 0 counts as buy and any other value as sell, which decides the badge shown
 * and whether the bid or the ask is the current price.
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
import com.app.kltz.presenter.AllTradesPresenter;
import com.app.model.protocol.bean.TradeB;
import com.app.protocol.AppUtils;

/**
 * Function:持仓的适配器
 */
public class OpenTradesAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private AllTradesPresenter model;

    /**
     * Only the presenter is kept, not a list, so every call sees whatever trades object it holds
     * at that moment.
     */
    public OpenTradesAdapter(Context context, AllTradesPresenter model) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.model = model;
    }

    @Override
    public int getCount() {
        // A null open-trades list counts as empty, giving zero rows instead of an exception.
        return model.getAllTrades().getOpen_trades() != null ? model.getAllTrades().getOpen_trades().size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return model.getAllTrades().getOpen_trades().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OpenTradesAdapter.OpenTradeHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_takeposition, parent, false);
            holder = new OpenTradesAdapter.OpenTradeHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OpenTradeHolder) convertView.getTag();
        }

        // Each field fetches the trade by position from the presenter again, rather than holding
        // it in a local.
        holder.name.setText(model.getAllTrades().getOpen_trades().get(position).getSymbol_cn());
        holder.subname.setText(model.getAllTrades().getOpen_trades().get(position).getSymbol());
        //cmd 0-BUY 1-SELL
        if (model.getAllTrades().getOpen_trades().get(position).getCmd() == 0) {//buy 平仓使用卖价
            holder.buy.setVisibility(View.VISIBLE);
            holder.sell.setVisibility(View.GONE);
            holder.hang.setVisibility(View.GONE);
        } else {// sell 平仓使用买价
            holder.buy.setVisibility(View.GONE);
            holder.sell.setVisibility(View.VISIBLE);
            holder.hang.setVisibility(View.GONE);
        }
        holder.handnum.setText(String.valueOf(model.getAllTrades().getOpen_trades().get(position).getOpen_price()));
        // A buy shows the bid and a sell shows the ask, each formatted with the trade's own digits
        // count.
        if (model.getAllTrades().getOpen_trades().get(position).getCmd() == 0) {
            holder.hangPrice.setText(AppUtils.formatDecimal
                    (model.getAllTrades().getOpen_trades().get(position).getDigits(), model.getAllTrades()
                            .getOpen_trades().get(position).getBid()));
        } else {
            holder.hangPrice.setText(AppUtils.formatDecimal
                    (model.getAllTrades().getOpen_trades().get(position).getDigits(), model.getAllTrades()
                            .getOpen_trades().get(position).getAsk()));
        }
        // Floating profit (cys) uses the same three-way split as closed records. A value of at
        // least 0.0000001 shows "+$" in red, exactly 0 shows "+$0.00" in gray, and any other value
        // shows "-$" with its absolute value in green. For example, -4.5 becomes "-$" plus 4.5 at
        // two decimals.
        if (model.getAllTrades().getOpen_trades().get(position).getCys() >= 0.0000001) {
            holder.nowPrice.setText("+$" + AppUtils.formatDecimal(2, model.getAllTrades().getOpen_trades().get(position).getCys()));
            holder.nowPrice.setTextColor(Color.parseColor("#FF0000"));
        } else if (model.getAllTrades().getOpen_trades().get(position).getCys() == 0) {
            holder.nowPrice.setTextColor(Color.parseColor("#D8D8D8"));
            holder.nowPrice.setText("+$" + "0.00");
        } else {
            holder.nowPrice.setText("-$" + AppUtils.formatDecimal(2, Math.abs(model.getAllTrades().getOpen_trades().get(position).getCys())));
            holder.nowPrice.setTextColor(Color.parseColor("#00C73B"));
        }
        // The labels are set on every bind because item_takeposition is also used by the pending
        // list, which labels the same views differently.
        holder.nowPriceName.setText("浮动盈亏");
        holder.openPrice.setText("开仓价");
        holder.currentPrice.setText("现价");
        return convertView;
    }

    /**
     * Updates one row without a full redraw. position is a data index, and the matching on-screen
     * child is position + 2 - first. For example, position 3 with the first visible position at 1
     * gives child 4. Rows off screen are skipped and get bound by getView when they scroll in.
     */
    public void updateRow(int position, ListView listView, TradeB trade) {
        int first = listView.getFirstVisiblePosition() ;
        int last = listView.getLastVisiblePosition();
        // The +2 shift is applied both in this visibility check and in the child index, so the two
        // must change together.
        if (position + 2 >= first && position + 2 <= last) {
            View itemView = listView.getChildAt(position + 2 - first);
            if (itemView != null) {
                TextView hangPriceView = (TextView) itemView.findViewById(R.id.item_takeposition_hangprice);
                TextView nowPriceView = (TextView) itemView.findViewById(R.id.item_takeposition_nowprice);
                if (hangPriceView != null) {
                    // The side comes from the presenter's trade at this position, while the price
                    // and digits come from the passed trade, so both must describe the same
                    // position.
                    if (model.getAllTrades().getOpen_trades().get(position).getCmd() == 0) {//buy 平仓使用卖价
                        hangPriceView.setText(AppUtils.formatDecimal(trade.getDigits(), trade.getBid()));
                    } else {// sell 平仓使用买价
                        hangPriceView.setText(AppUtils.formatDecimal(trade.getDigits(), trade.getAsk()));
                    }
                }
                if (nowPriceView != null) {
                    // The profit's sign, like its value, comes from the passed trade.
                    if (trade.getCys() >= 0.0000001) {
                        nowPriceView.setText("+$" + AppUtils.formatDecimal(2, trade.getCys()));
                        nowPriceView.setTextColor(Color.parseColor("#FF0000"));
                    } else if (trade.getCys() == 0.0f) {
                        nowPriceView.setTextColor(Color.parseColor("#D8D8D8"));
                        nowPriceView.setText("+$" + "0.00");
                    } else {
                        nowPriceView.setText("-$" + AppUtils.formatDecimal(2, Math.abs(trade.getCys())));
                        nowPriceView.setTextColor(Color.parseColor("#00C73B"));
                    }
                }

            }
        }
    }

    /**
     * Caches the row's views. openPrice and currentPrice are label views whose text getView sets
     * for this list.
     */
    class OpenTradeHolder {
        private TextView name, subname, buy, sell, hang, handnum, hangPrice, nowPrice,
                nowPriceName, openPrice, currentPrice;

        public OpenTradeHolder(View v) {
            name = (TextView) v.findViewById(R.id.item_takeposition_name);
            subname = (TextView) v.findViewById(R.id.item_takeposition_subname);
            buy = (TextView) v.findViewById(R.id.item_takeposition_buy);
            sell = (TextView) v.findViewById(R.id.item_takeposition_sell);
            hang = (TextView) v.findViewById(R.id.item_takeposition_hang);
            handnum = (TextView) v.findViewById(R.id.item_takeposition_handnum);
            hangPrice = (TextView) v.findViewById(R.id.item_takeposition_hangprice);
            nowPrice = (TextView) v.findViewById(R.id.item_takeposition_nowprice);
            nowPriceName = (TextView) v.findViewById(R.id.item_takeposition_nowpricename);
            openPrice = (TextView) v.findViewById(R.id.item_takeposition_openprice);
            currentPrice = (TextView) v.findViewById(R.id.item_takeposition_currentprice);
        }
    }
}
