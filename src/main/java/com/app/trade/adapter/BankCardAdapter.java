/*
 * Lists bank cards from a PaymentPresenter in a ListView, one row per card. Each row shows the
 * bank name, the card number passed through AppUtils.maskNumber, an icon and a background image.
 * The adapter keeps no list of its own, and count, items and row data are read from the presenter
 * on each call. So the presenter's cards must be updated before the list is refreshed. Rows are
 * recycled through a view holder kept in each row's tag, and remote images go through one shared
 * ImageLoader.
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
import com.app.kltz.presenter.PaymentPresenter;
import com.app.model.protocol.bean.CardsB;
import com.app.protocol.AppUtils;

public class BankCardAdapter extends BaseAdapter {
    private Context context;
    private PaymentPresenter dataSource;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    public BankCardAdapter(Context context, PaymentPresenter dataSource){
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.dataSource = dataSource;
        // One loader serves every row and is given R.mipmap.icon_about_us_logo when it is built.
        this.imageLoader = new ImageLoader(R.mipmap.icon_about_us_logo);
    }

    @Override
    public int getCount() {
        // Positions run from 0 to the size of the presenter's card list minus one. getItem and
        // getView pass positions in that range straight to getCard.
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
        BankCardViewHolder viewHolder;
        CardsB card = dataSource.getCard(position);
        // A null convertView means a fresh row. It is inflated without attaching to parent, since
        // the ListView adds it itself, and its child views are cached in a holder set as the tag.
        // Otherwise the holder from an earlier inflation is reused, so no views are looked up
        // again on each bind.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_add_bankcard, parent, false);
            viewHolder = new BankCardViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (BankCardViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(card.getBank_name());
        viewHolder.numberView.setText(AppUtils.maskNumber(card.getCard_no()));
        // The icon and background are reset first so a recycled row does not keep the previous
        // card's bank images when this card has no URL for them.
        viewHolder.iconView.setImageResource(R.mipmap.ic_launcher_round);
        viewHolder.backgroundView.setImageDrawable(null);
        // Remote images load only for non-empty URLs. A null or empty URL leaves the view as reset
        // above.
        if(!TextUtils.isEmpty(card.getBank_background_url())){
            imageLoader.display(card.getBank_background_url(), viewHolder.backgroundView);
        }
        if(!TextUtils.isEmpty(card.getBank_icon_url())){
            imageLoader.display(card.getBank_icon_url(), viewHolder.iconView);
        }
        return convertView;
    }

    class BankCardViewHolder {
        private TextView nameView;
        private TextView numberView;
        private ImageView backgroundView;
        private ImageView iconView;

        public BankCardViewHolder(View convertView){
            nameView = (TextView) convertView.findViewById(R.id.txt_addbank_name);
            numberView = (TextView) convertView.findViewById(R.id.txt_addbank_number);
            backgroundView = (ImageView) convertView.findViewById(R.id.imageView_addbank_bg);
            iconView = (ImageView) convertView.findViewById(R.id.imageView_addbank_icon);
        }
    }
}
