/*
 * Lists pending orders from the presenter's all-trades object and refreshes the current price of
 * visible rows as quotes arrive. It shares the item_takeposition layout with the open-positions
 * list and relabels the columns, so handnum shows volume and hangPrice shows the order price. cmd
 * decides the side: 2 and 4 show the buy badge and read the ask, and 3 and 5 show the sell badge
 * and read the bid. getView binds the whole row through a holder kept in the view's tag, while
 * updateRow finds one row on screen by index and rewrites only its current price.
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
 * Function:挂单的适配器
 */
public class PendingTradesAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private AllTradesPresenter model;


    /**
     * Only the presenter is stored, so each call reads whatever trades object it currently holds.
     */
    public PendingTradesAdapter(Context context, AllTradesPresenter model) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.model = model;
    }

    @Override
    public int getCount() {
        // A null pending list is treated as empty, giving zero rows.
        return model.getAllTrades().getPending_trades() != null ? model.getAllTrades().getPending_trades().size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the trade object at the position from the presenter's pending list.
        return model.getAllTrades().getPending_trades().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating only when no recycled view is given keeps the findViewById lookups to one set
        // per inflated row.
        PendingTradesAdapter.PendingTradeHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_takeposition, parent, false);
            holder = new PendingTradesAdapter.PendingTradeHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PendingTradesAdapter.PendingTradeHolder) convertView.getTag();
        }
        holder.name.setText(model.getAllTrades().getPending_trades().get(position).getSymbol_cn());
        // The code line uses getOrigin_symbol, where the open-positions list shows getSymbol.
        holder.subname.setText(model.getAllTrades().getPending_trades().get(position).getOrigin_symbol());
        // The hang badge is shown for every cmd. Any value other than 2 to 5 falls to default and
        // is drawn like a sell.
        switch (model.getAllTrades().getPending_trades().get(position).getCmd()) {
            case 2://买
                holder.buy.setVisibility(View.VISIBLE);
                holder.sell.setVisibility(View.GONE);
                holder.hang.setVisibility(View.VISIBLE);
                break;
            case 3://卖
                holder.buy.setVisibility(View.GONE);
                holder.sell.setVisibility(View.VISIBLE);
                holder.hang.setVisibility(View.VISIBLE);
                break;
            case 4://买
                holder.buy.setVisibility(View.VISIBLE);
                holder.sell.setVisibility(View.GONE);
                holder.hang.setVisibility(View.VISIBLE);
                break;
            case 5://卖
                holder.buy.setVisibility(View.GONE);
                holder.sell.setVisibility(View.VISIBLE);
                holder.hang.setVisibility(View.VISIBLE);
                break;
            default:
                holder.buy.setVisibility(View.GONE);
                holder.sell.setVisibility(View.VISIBLE);
                holder.hang.setVisibility(View.VISIBLE);
        }
        // Volume goes into handnum and the order price into hangPrice. The labels set at the end
        // name these columns to match.
        holder.handnum.setText(String.valueOf(model.getAllTrades().getPending_trades().get(position).getVolume()));
        holder.hangPrice.setText(String.valueOf(model.getAllTrades().getPending_trades().get(position).getOpen_price()));
        // The current price follows the side: ask for cmd 2 and 4, bid for cmd 3 and 5. Colour
        // follows the sign of that price: positive is red, exactly 0 is gray, and anything else is
        // green. At exactly 0, or for a cmd outside 2 to 5, the price is left blank, also on a row
        // recycled from another trade.
        switch (model.getAllTrades().getPending_trades().get(position).getCmd()) {
            // For example, cmd 4 with an ask of 1.2 shows that ask with the trade's digits in red,
            // while an ask of 0 clears the text and sets gray.
            case 2:
            case 4:
                //买 现价使用 ask
                if (model.getAllTrades().getPending_trades().get(position).getAsk() >= 0.0000001) {
                    holder.nowPrice.setText(AppUtils.formatDecimal
                            (model.getAllTrades().getPending_trades().get(position).getDigits(), model.getAllTrades()
                                    .getPending_trades().get(position).getAsk()));
                    holder.nowPrice.setTextColor(Color.parseColor("#FF0000"));
                } else if (model.getAllTrades().getPending_trades().get(position).getAsk() == 0.0f) {
                    holder.nowPrice.setText("");
                    holder.nowPrice.setTextColor(Color.parseColor("#D8D8D8"));
                } else {
                    holder.nowPrice.setText(AppUtils.formatDecimal
                            (model.getAllTrades().getPending_trades().get(position).getDigits(), model.getAllTrades()
                                    .getPending_trades().get(position).getAsk()));
                    holder.nowPrice.setTextColor(Color.parseColor("#00C73B"));
                }
                break;
            case 3:
            case 5:
                //卖 现价使用 bid
                if (model.getAllTrades().getPending_trades().get(position).getBid() >= 0.0000001) {
                    holder.nowPrice.setText(AppUtils.formatDecimal
                            (model.getAllTrades().getPending_trades().get(position).getDigits(), model.getAllTrades()
                                    .getPending_trades().get(position).getBid()));
                    holder.nowPrice.setTextColor(Color.parseColor("#FF0000"));
                } else if (model.getAllTrades().getPending_trades().get(position).getBid() == 0.0f) {
                    holder.nowPrice.setText("");
                    holder.nowPrice.setTextColor(Color.parseColor("#D8D8D8"));
                } else {
                    holder.nowPrice.setText(AppUtils.formatDecimal
                            (model.getAllTrades().getPending_trades().get(position).getDigits(), model.getAllTrades()
                                    .getPending_trades().get(position).getBid()));
                    holder.nowPrice.setTextColor(Color.parseColor("#00C73B"));
                }

                break;
            default:
                // Only the text is cleared here, and the colour stays as the recycled row had it.
                holder.nowPrice.setText("");
        }

        // These three labels, "current price", "lots" and "pending price", are set on each bind so
        // the shared layout reads as a pending order rather than an open position.
        holder.nowPriceName.setText("现价");
        holder.openPrice.setText("手数");
        holder.currentPrice.setText("挂单价格");
        return convertView;
    }

    /**
     * Refreshes only the current price of one on-screen row. The child index is position - first
     * with no offset, unlike the open-positions list, so position 4 with first at 2 gives child 2.
     * Side, digits and prices all come from the passed trade, not from the presenter.
     */
    public void updateRow(int position, ListView listView, TradeB trade) {
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        // Rows scrolled off screen are skipped, and getView binds them fresh when they come back.
        if (position >= first && position <= last) {
            View itemView = listView.getChildAt(position - first);
            // getChildAt returns null for an index outside its children, and then the row is
            // skipped.
            if (itemView != null) {
                TextView nowPriceView = (TextView) itemView.findViewById(R.id.item_takeposition_nowprice);
                if (nowPriceView != null) {
                    // Unlike getView, a zero quote here only turns the text gray and keeps the
                    // last price shown. A cmd outside 2 to 5 changes nothing.
                    switch (trade.getCmd()) {
                        case 2:
                        case 4:
                            //买 现价使用 ask

                            if (trade.getAsk() >= 0.0000001) {
                                nowPriceView.setText(AppUtils.formatDecimal(trade.getDigits(), trade.getAsk()));
                                nowPriceView.setTextColor(Color.parseColor("#FF0000"));
                            } else if (trade.getAsk() == 0.0f) {
                                nowPriceView.setTextColor(Color.parseColor("#D8D8D8"));
                            } else {
                                nowPriceView.setText(AppUtils.formatDecimal(trade.getDigits(), trade.getAsk()));
                                nowPriceView.setTextColor(Color.parseColor("#00C73B"));
                            }
                            break;
                        case 3:
                        case 5:
                            //卖 现价使用 bid
                            if (trade.getBid() >= 0.0000001) {
                                nowPriceView.setText(AppUtils.formatDecimal(trade.getDigits(), trade.getBid()));
                                nowPriceView.setTextColor(Color.parseColor("#FF0000"));
                            } else if (trade.getBid() == 0.0f) {
                                nowPriceView.setTextColor(Color.parseColor("#D8D8D8"));
                            } else {
                                nowPriceView.setText(AppUtils.formatDecimal(trade.getDigits(), trade.getBid()));
                                nowPriceView.setTextColor(Color.parseColor("#00C73B"));
                            }
                            break;
                    }
                }

            }
        }
    }

    /**
     * Holds every view of the shared layout. buy, sell and hang are the badges that getView
     * toggles for each cmd.
     */
    class PendingTradeHolder {
        private TextView name, subname, buy, sell, hang, handnum, hangPrice, nowPrice,
                nowPriceName, openPrice, currentPrice;

        public PendingTradeHolder(View v) {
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
