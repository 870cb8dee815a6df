/*
 * Lists money records from a HistoryPresenter with type and explanation, amount and formatted
 * order date. A cancel view appears on records whose status and direction are both -1. The adapter
 * is that view's click listener. A tap stores the row position in a shared field and opens a
 * confirm dialog. The dialog's confirm callback later reads that field and asks the presenter to
 * cancel the record by order number.
 */
package com.app.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.dialog.DialogManager;
import com.app.kltz.R;
import com.app.kltz.presenter.HistoryPresenter;
import com.app.model.protocol.bean.RecordsB;
import com.app.protocol.DateUtil;

public class MoneyRecordAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private HistoryPresenter dataSource;
    private LayoutInflater inflater;
    /**
     * Position of the row whose cancel view was last tapped. onClick writes it, and
     * cancelListener.onConfirm reads it.
     */
    private int position;
    private DialogManager.DialogCallback cancelListener = new DialogManager.DialogCallback() {
        @Override
        public void onConfirm(Object o) {
            // The order number is joined with an empty string so that it is passed as a String.
            dataSource.cancelRecord(dataSource.getRecord(position).getOrder_no() + "");
        }

        @Override
        public void onCancel(Object o) {

        }
    };

    public MoneyRecordAdapter(Context context, HistoryPresenter dataSource){
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.dataSource = dataSource;
    }

    @Override
    public int getCount() {
        return dataSource.getRecords().size();
    }

    @Override
    public Object getItem(int position) {
        return dataSource.getRecord(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MoneyRecordViewHolder viewHolder;
        RecordsB record = dataSource.getRecord(position);
        if(convertView == null){
            convertView = inflater.inflate(R.layout.adapter_money, parent, false);
            viewHolder = new MoneyRecordViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (MoneyRecordViewHolder) convertView.getTag();
        }

        viewHolder.nameView.setText(record.getStatus_type() + "-" + record.getStatus_explain());
        viewHolder.amountView.setText("$ " + record.getAmount());
        String date = DateUtil.formatUnixTime(record.getOrder_date());
        viewHolder.timeView.setText(date);
        // The position is stored in the cancel view's tag so onClick can tell which record the tap
        // belongs to. The tag is rewritten each bind, so this still holds after the row is
        // recycled for another position.
        viewHolder.cancelView.setTag(position);
        // Only pending withdrawals can be cancelled
        if(record.getStatus() == -1 && record.getDirection() == -1){
            viewHolder.cancelView.setVisibility(View.VISIBLE);
            viewHolder.cancelView.setOnClickListener(this);
        }else {
            viewHolder.cancelView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag is read before the id check, so any view this listener is set on must carry an
        // Integer tag.
        position = (Integer) v.getTag();
        if(v.getId() == R.id.item_moneyrecord_cardno){
            DialogManager.getInstance().showRoomOutDialog(context, "提示", "是否撤销当前提现申请！", "取消", "确定", cancelListener);
        }
    }

    class MoneyRecordViewHolder{
        private TextView nameView;
        private TextView amountView;
        private TextView timeView;
        private TextView cancelView;

        public MoneyRecordViewHolder(View convertView){
            nameView = (TextView) convertView.findViewById(R.id.item_moneyrecord_name);
            amountView = (TextView) convertView.findViewById(R.id.item_moneyrecord_date);
            timeView = (TextView) convertView.findViewById(R.id.item_moneyrecord_time);
            cancelView = (TextView) convertView.findViewById(R.id.item_moneyrecord_cardno);
        }
    }
}
