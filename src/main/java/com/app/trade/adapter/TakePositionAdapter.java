/*
 * Lists a trader's positions in one list, with open trades first and pending trades after them.
 * Counts, items and rows are all worked out from the presenter's current data on each call. Null
 * lists count as empty. getView fills every field of a row, including captions and buy, sell and
 * pending tags, because one layout serves both kinds of trade. updatePrices is called with a fresh
 * data set and a position within the open or pending list. It rewrites only the two price views of
 * a row that is on screen, and leaves all other rows to getView.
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
import com.app.model.protocol.bean.AllTradesB;
import com.app.protocol.AppUtils;

public class TakePositionAdapter extends BaseAdapter {


    private Context context;
    /**
     * Nothing is copied from the presenter, so each method sees the trades it holds at the moment
     * of the call.
     */
    private AllTradesPresenter tradeSource;
    private LayoutInflater inflater;


    public TakePositionAdapter(Context context, AllTradesPresenter tradeSource) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.tradeSource = tradeSource;

    }

    @Override
    public int getCount() {
        // Each list adds its size only when it is non-null. For example, 3 open and 2 pending
        // trades give 5 rows: positions 0 to 2 are open and 3 to 4 are pending.
        int count = 0;
        if (tradeSource.getAllTrades().getOpen_trades() != null) {
            count = count + tradeSource.getAllTrades().getOpen_trades().size();

        }
        if (tradeSource.getAllTrades().getPending_trades() != null) {
            count = count + tradeSource.getAllTrades().getPending_trades().size();
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        // A position below the open count returns an open trade. Otherwise it is shifted down by
        // the open count into the pending list. Null is returned only when the pending list is
        // null or empty.
        if (tradeSource.getAllTrades().getOpen_trades() != null && i < tradeSource.getAllTrades().getOpen_trades().size()) {
            return tradeSource.getAllTrades().getOpen_trades().get(i);
        } else {
            if (tradeSource.getAllTrades().getPending_trades() != null && tradeSource.getAllTrades().getPending_trades().size() > 0) {
                int pendingIndex = i;
                if (tradeSource.getAllTrades().getOpen_trades() != null) {
                    pendingIndex = i - tradeSource.getAllTrades().getOpen_trades().size();
                }
                return tradeSource.getAllTrades().getPending_trades().get(pendingIndex);
            }
        }
        return null;

    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so it does not follow a trade when the lists change.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        TakePositionHolder holder;
        // A new row is inflated only when there is nothing to recycle. Its holder is kept in the
        // tag so later binds reuse the cached views.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_takeposition, viewGroup, false);
            holder = new TakePositionHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TakePositionHolder) convertView.getTag();
        }

        // This test matches getItem, so the row drawn here is the same trade that getItem returns
        // for this position.
        if (tradeSource.getAllTrades().getOpen_trades() != null && i < tradeSource.getAllTrades().getOpen_trades().size()) {
            // Open rows use getSymbol as the subname, while pending rows use getOrigin_symbol.
            holder.nameView.setText(tradeSource.getAllTrades().getOpen_trades().get(i).getSymbol_cn());
            holder.subnameView.setText(tradeSource.getAllTrades().getOpen_trades().get(i).getSymbol());
            //看多
            if (tradeSource.getAllTrades().getOpen_trades().get(i).getCmd() == 0) {
                // cmd 0 shows only the buy tag, and every other cmd shows only the sell tag. The
                // pending tag is hidden in both cases, because a recycled row may have shown a
                // pending trade.
                holder.buyView.setVisibility(View.VISIBLE);
                holder.sellView.setVisibility(View.GONE);
                holder.hangView.setVisibility(View.GONE);
            } else {
                //看空
                holder.buyView.setVisibility(View.GONE); //buy
                holder.sellView.setVisibility(View.VISIBLE); //sell
                holder.hangView.setVisibility(View.GONE);
            }

            // In open rows this view holds the open price, and in pending rows it holds the
            // volume. The captions set at the end of each branch name the column.
            holder.handNumView.setText(String.valueOf(tradeSource.getAllTrades().getOpen_trades().get(i).getOpen_price()));

            // The current price is the bid for cmd 0 and the ask otherwise, formatted with the
            // trade's own digit count.
            if (tradeSource.getAllTrades().getOpen_trades().get(i).getCmd() == 0) {
                holder.hangPriceView.setText(AppUtils.formatDecimal(tradeSource.getAllTrades().getOpen_trades().get(i).getDigits(), tradeSource.getAllTrades().getOpen_trades().get(i).getBid()));
            } else {
                holder.hangPriceView.setText(AppUtils.formatDecimal(tradeSource.getAllTrades().getOpen_trades().get(i).getDigits(), tradeSource.getAllTrades().getOpen_trades().get(i).getAsk()));
            }

            //变化的值
            if(tradeSource.getAllTrades().getOpen_trades().get(i).getCys()>=0.0000001){
                // A cys of at least 0.0000001 counts as a gain. For example, 12.5 shows "+$" then
                // formatDecimal(2, 12.5) in red. A value above 0 but below 0.0000001 fails both
                // this test and the zero test, so it falls to the last branch and shows "-$" in
                // green.
                holder.nowPriceView.setText("+$"+ AppUtils.formatDecimal(2,tradeSource.getAllTrades().getOpen_trades().get(i).getCys()));
                holder.nowPriceView.setTextColor(Color.parseColor("#FF0000"));
            }else if(tradeSource.getAllTrades().getOpen_trades().get(i).getCys() == 0f){
                // An exact zero uses fixed text in grey, with no call to formatDecimal.
                holder.nowPriceView.setTextColor(Color.parseColor("#D8D8D8"));
                holder.nowPriceView.setText("+$0.00");

            }else{
                // The sign is written by hand and the amount goes through Math.abs. For example,
                // -3.2 shows "-$" then formatDecimal(2, 3.2) in green.
                holder.nowPriceView.setText("-$"+AppUtils.formatDecimal(2,Math.abs(tradeSource.getAllTrades().getOpen_trades().get(i).getCys())));
                holder.nowPriceView.setTextColor(Color.parseColor("#00C73B"));
            }

            // The three captions are set on every bind, since the pending branch writes different
            // captions into the same views.
            holder.nowPriceNameView.setText("浮动盈亏");
            holder.openPriceView.setText("开仓价");
            holder.currentPriceView.setText("现价");

        } else {
            // pendingIndex indexes the pending list. Reaching here means i is at least the open
            // count, and getCount only counted pending rows if that list is non-null. With a null
            // open list pendingIndex equals i.
            int pendingIndex = 0;
            // With 3 open trades, position 4 maps to pending index 1.
            if (tradeSource.getAllTrades().getOpen_trades() != null) {
                pendingIndex =  i - tradeSource.getAllTrades().getOpen_trades().size();
            }
            holder.nameView.setText(tradeSource.getAllTrades().getPending_trades().get(pendingIndex).getSymbol_cn());
            holder.subnameView.setText(tradeSource.getAllTrades().getPending_trades().get(pendingIndex).getOrigin_symbol());
            //看多
            if(tradeSource.getAllTrades().getPending_trades().get(pendingIndex).getCmd()== 2 ||tradeSource.getAllTrades().getPending_trades().get(pendingIndex).getCmd()== 4){
                // For pending trades, cmd 2 or 4 shows the buy tag and any other value shows the
                // sell tag. The pending tag is shown in both cases.
                holder.buyView.setVisibility(View.VISIBLE);
                holder.sellView.setVisibility(View.GONE);
                holder.hangView.setVisibility(View.VISIBLE);
            }else{
                //看空
                holder.buyView.setVisibility(View.GONE); //buy
                holder.sellView.setVisibility(View.VISIBLE); //sell
                holder.hangView.setVisibility(View.VISIBLE);
            }

            // Volume and open price are printed with String.valueOf, not formatDecimal, so their
            // digits follow the number's own string form.
            holder.handNumView.setText(String.valueOf(tradeSource.getAllTrades().getPending_trades().get(pendingIndex).getVolume()));
            holder.hangPriceView.setText(String.valueOf(tradeSource.getAllTrades().getPending_trades().get(pendingIndex).getOpen_price()));

            // cmd 2 or 4 is judged by the ask and 3 or 5 by the bid, using the same red, grey and
            // green thresholds as open trades. A price of exactly 0, or another cmd value, leaves
            // nowPriceView blank, also on a row recycled from another trade.
            if(tradeSource.getAllTrades().getPending_trades().get(pendingIndex).getCmd()== 2 ||tradeSource.getAllTrades().getPending_trades().get(pendingIndex).getCmd()== 4){

                // The number shown is the ask itself, not a profit, with no sign prefix. Only the
                // colour depends on the sign.
                if(tradeSource.getAllTrades().getPending_trades().get(pendingIndex).getAsk() >= 0.0000001){
                    holder.nowPriceView.setText(AppUtils.formatDecimal(tradeSource.getAllTrades().getPending_trades().get(pendingIndex).getDigits(),tradeSource.getAllTrades().getPending_trades().get(pendingIndex).getAsk()));
                    holder.nowPriceView.setTextColor(Color.parseColor("#FF0000"));
                }else if(tradeSource.getAllTrades().getPending_trades().get(pendingIndex).getAsk() == 0f){
                    holder.nowPriceView.setText("");
                    holder.nowPriceView.setTextColor(Color.parseColor("#D8D8D8"));

                }else{
                    holder.nowPriceView.setText(AppUtils.formatDecimal(tradeSource.getAllTrades().getPending_trades().get(pendingIndex).getDigits(),tradeSource.getAllTrades().getPending_trades().get(pendingIndex).getAsk()));
                    holder.nowPriceView.setTextColor(Color.parseColor("#00C73B"));
                }


            }else if(tradeSource.getAllTrades().getPending_trades().get(pendingIndex).getCmd()== 3 ||tradeSource.getAllTrades().getPending_trades().get(pendingIndex).getCmd()== 5){
                if(tradeSource.getAllTrades().getPending_trades().get(pendingIndex).getBid() >= 0.0000001){
                    holder.nowPriceView.setText(AppUtils.formatDecimal(tradeSource.getAllTrades().getPending_trades().get(pendingIndex).getDigits(),tradeSource.getAllTrades().getPending_trades().get(pendingIndex).getBid()));
                    holder.nowPriceView.setTextColor(Color.parseColor("#FF0000"));
                }else if( tradeSource.getAllTrades().getPending_trades().get(pendingIndex).getBid() == 0f){
                    holder.nowPriceView.setText("");
                    holder.nowPriceView.setTextColor(Color.parseColor("#D8D8D8"));
                }else{
                    holder.nowPriceView.setText(AppUtils.formatDecimal(tradeSource.getAllTrades().getPending_trades().get(pendingIndex).getDigits(),tradeSource.getAllTrades().getPending_trades().get(pendingIndex).getBid()));
                    holder.nowPriceView.setTextColor(Color.parseColor("#00C73B"));
                }
            }else{
                holder.nowPriceView.setText("");
            }

            // These captions replace the open-trade ones on a recycled row.
            holder.nowPriceNameView.setText("现价");
            holder.openPriceView.setText("手数");
            holder.currentPriceView.setText("挂单价格");

        }

        return convertView;
    }

    /**
     * Caches the row's text views, found once when the row is inflated.
     */
    class TakePositionHolder {

        private TextView nameView;
        private TextView subnameView;
        private TextView buyView;
        private TextView sellView;
        private TextView hangView;
        private TextView handNumView;
        private TextView hangPriceView;
        private TextView nowPriceView;
        private TextView nowPriceNameView;
        private TextView openPriceView;
        private TextView currentPriceView;


        public TakePositionHolder(View view) {


            nameView = (TextView) view.findViewById(R.id.item_takeposition_name);
            subnameView = (TextView) view.findViewById(R.id.item_takeposition_subname);
            buyView = (TextView) view.findViewById(R.id.item_takeposition_buy);
            sellView = (TextView) view.findViewById(R.id.item_takeposition_sell);
            hangView = (TextView) view.findViewById(R.id.item_takeposition_hang);
            handNumView = (TextView) view.findViewById(R.id.item_takeposition_handnum);
            hangPriceView = (TextView) view.findViewById(R.id.item_takeposition_hangprice);
            nowPriceView = (TextView) view.findViewById(R.id.item_takeposition_nowprice);

            nowPriceNameView = (TextView) view.findViewById(R.id.item_takeposition_nowpricename);
            openPriceView = (TextView) view.findViewById(R.id.item_takeposition_openprice);
            currentPriceView = (TextView) view.findViewById(R.id.item_takeposition_currentprice);


        }
    }


    /****
     * 实时更新价格
     *
     * @param i          位置
     * @param tradesList
     */
    public void updatePrices(int i, ListView listView, AllTradesB tradesList, int result) {
        // A result of 0 means i indexes open trades. Any other value means i indexes pending
        // trades, which sit after all open trades; a null open list counts as none, as in
        // getView. Example: 3 open trades, result 1 and i 1 give adapter position 4.
        int adapterPosition = 0;
        if (result == 0) {
            adapterPosition = i;
        } else {
            adapterPosition = (tradesList.getOpen_trades() != null ? tradesList.getOpen_trades().size() : 0) + i;
        }
        // Only rows on screen have child views. A trade outside the first to last visible range is
        // left alone here and is drawn again by getView when it scrolls into view.
        int visiblePos = listView.getFirstVisiblePosition();
        int lastPos = listView.getLastVisiblePosition();

        // the list rows are offset by 2 from the trade positions
        if ((adapterPosition + 2) >= visiblePos && (adapterPosition + 2) <= lastPos) {
            // getChildAt counts only the attached rows, so the child index is the list position
            // minus the first visible position. For example, adapter position 4 becomes list
            // position 6, and with first visible 3 it is child 3.
            View view = listView.getChildAt((adapterPosition + 2) - visiblePos);

            if (view != null) {


                // The views are looked up by id instead of through the holder. Only these two are
                // changed, so the name, tags and captions keep what getView set.
                TextView hangPriceView = (TextView) view.findViewById(R.id.item_takeposition_hangprice);
                TextView nowPriceView = (TextView) view.findViewById(R.id.item_takeposition_nowprice);

                if (hangPriceView != null && nowPriceView != null) {

                    // This branch formats open trades the same way getView does, and updates the
                    // row in place without calling notifyDataSetChanged.
                    if (result == 0) {

                        // Here i indexes the open list of tradesList, the data passed in, not the
                        // presenter's data.
                        if (tradesList.getOpen_trades().get(i).getCmd() == 0) {
                            hangPriceView.setText(AppUtils.formatDecimal(tradesList.getOpen_trades().get(i).getDigits(), tradesList.getOpen_trades().get(i).getBid()));
                        } else {
                            hangPriceView.setText(AppUtils.formatDecimal(tradesList.getOpen_trades().get(i).getDigits(), tradesList.getOpen_trades().get(i).getAsk()));
                        }


                        if(tradesList.getOpen_trades().get(i).getCys()>=0.0000001){
                            nowPriceView.setText("+$"+AppUtils.formatDecimal(2,tradesList.getOpen_trades().get(i).getCys()));
                            nowPriceView.setTextColor(Color.parseColor("#FF0000"));
                        }else if(tradesList.getOpen_trades().get(i).getCys() == 0f){
                            nowPriceView.setTextColor(Color.parseColor("#D8D8D8"));
                            nowPriceView.setText("+$0.00");

                        }else{
                            nowPriceView.setText("-$"+AppUtils.formatDecimal(2,Math.abs(tradesList.getOpen_trades().get(i).getCys())));
                            nowPriceView.setTextColor(Color.parseColor("#00C73B"));
                        }

                    } else {
                        // Pending rows show the open price here, as getView does, before the
                        // current price below.
                        hangPriceView.setText(String.valueOf(tradesList.getPending_trades().get(i).getOpen_price()));

                        if(tradesList.getPending_trades().get(i).getCmd() == 2 || tradesList.getPending_trades().get(i).getCmd()== 4){
                            if(tradesList.getPending_trades().get(i).getAsk() >= 0.0000001){
                                nowPriceView.setText(AppUtils.formatDecimal(tradesList.getPending_trades().get(i).getDigits(),tradesList.getPending_trades().get(i).getAsk()));
                                nowPriceView.setTextColor(Color.parseColor("#FF0000"));
                            }else if(tradesList.getPending_trades().get(i).getAsk() == 0f){
                                // When the ask is exactly 0, only the colour changes here; the
                                // text stays as it was.
                                nowPriceView.setTextColor(Color.parseColor("#D8D8D8"));
                            }else{
                                nowPriceView.setText(AppUtils.formatDecimal(tradesList.getPending_trades().get(i).getDigits(),tradesList.getPending_trades().get(i).getAsk()));
                                nowPriceView.setTextColor(Color.parseColor("#00C73B"));
                            }


                        }else if(tradesList.getPending_trades().get(i).getCmd()== 3 ||tradesList.getPending_trades().get(i).getCmd()== 5){
                            // For cmd 3 or 5 the bid is shown with the same thresholds. Any other
                            // cmd leaves nowPriceView unchanged.
                            if(tradesList.getPending_trades().get(i).getBid() >= 0.0000001){
                                nowPriceView.setText(AppUtils.formatDecimal(tradesList.getPending_trades().get(i).getDigits(),tradesList.getPending_trades().get(i).getBid()));
                                nowPriceView.setTextColor(Color.parseColor("#FF0000"));
                            }else if( tradesList.getPending_trades().get(i).getBid() == 0f){
                                nowPriceView.setTextColor(Color.parseColor("#D8D8D8"));
                            }else{
                                nowPriceView.setText(AppUtils.formatDecimal(tradesList.getPending_trades().get(i).getDigits(),tradesList.getPending_trades().get(i).getBid()));
                                nowPriceView.setTextColor(Color.parseColor("#00C73B"));
                            }
                        }
                    }


                }
            }
        }
    }
}
