/*
 * Shows bank cards from a CardsPresenter using the same row layout as the payment card list. Each
 * row has the bank name, the card number passed through AppUtils.maskNumber, and bank icon and
 * background images loaded through an ImageLoader. Count and row data are read from the presenter
 * on each call, so its card list must change before the list view is refreshed. Rows are recycled
 * through a holder kept in each row's tag.
 */
package com.app.trade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.presenter.ImageLoader;
import com.app.kltz.R;
import com.app.kltz.presenter.CardsPresenter;
import com.app.model.protocol.bean.CardsB;
import com.app.protocol.AppUtils;

public class BankCardSingleAdapter extends BaseAdapter {
    private Context context;
    private CardsPresenter dataSource;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    public BankCardSingleAdapter(Context context, CardsPresenter dataSource){
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.dataSource = dataSource;
        this.imageLoader = new ImageLoader(R.mipmap.icon_about_us_logo);
    }

    @Override
    public int getCount() {
        // An empty card list gives a count of zero, so the ListView asks for no rows and no card
        // is read.
        return dataSource.getCards().size();
    }

    @Override
    public Object getItem(int position) {
        return dataSource.getCard(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankCardSingleViewHolder viewHolder;
        CardsB card = dataSource.getCard(position);
        // New rows are inflated with attachToRoot false because the ListView adds them itself.
        // Recycled rows reuse the holder found in their tag.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_add_bankcard, parent, false);
            viewHolder = new BankCardSingleViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (BankCardSingleViewHolder) convertView.getTag();
        }

        // Number and name are set on every bind, so a recycled row shows this position's card
        // rather than the one it showed before.
        viewHolder.numberView.setText(AppUtils.maskNumber(card.getCard_no()));

        viewHolder.nameView.setText(card.getBank_name());
        if(!TextUtils.isEmpty(dataSource.getCard(0).getBank_background_url())){
            imageLoader.display(dataSource.getCard(0).getBank_background_url(), viewHolder.backgroundView);
        }
        if(!TextUtils.isEmpty(dataSource.getCard(0).getBank_icon_url())){
            imageLoader.display(dataSource.getCard(0).getBank_icon_url(), viewHolder.iconView);
        }
        return convertView;
    }

    class BankCardSingleViewHolder {
        private TextView nameView;
        private TextView numberView;
        private ImageView backgroundView;
        private ImageView iconView;

        public BankCardSingleViewHolder(View convertView){
            nameView = (TextView) convertView.findViewById(R.id.txt_addbank_name);
            numberView = (TextView) convertView.findViewById(R.id.txt_addbank_number);
            backgroundView = (ImageView) convertView.findViewById(R.id.imageView_addbank_bg);
            iconView = (ImageView) convertView.findViewById(R.id.imageView_addbank_icon);
        }
    }
}
