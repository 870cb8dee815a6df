/*
 * Lets the user pick one of their bank cards and returns it to the screen that opened this one.
 * onCreateContent binds the list to an adapter that shares the CardsPresenter, then asks the
 * presenter to load the cards. notifyCardsChanged redraws the list when the cards arrive. A tap
 * packs the chosen card into an Intent, sets RESULT_OK and finishes.
 */
package com.app.kltz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.app.activity.BaseActivity;
import com.app.presenter.BasePresenter2;
import com.app.kltz.R;
import com.app.trade.adapter.BankCardSingleAdapter;
import com.app.kltz.presenter.CardsPresenter;
import com.app.kltz.view.CardsView;

public class BankListActivity extends BaseActivity implements CardsView {

    private CardsPresenter presenter;
    private ListView listView;
    private ImageView backButton;
    private BankCardSingleAdapter adapter;

    @Override
    public BasePresenter2 getPresenter() {
        return ensurePresenter();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bank_list);
        super.onCreateContent(savedInstanceState);
        listView = (ListView) findViewById(R.id.lv_banklist);
        backButton = (ImageView) findViewById(R.id.img_title_back);
        adapter = new BankCardSingleAdapter(this, presenter);
        listView.setAdapter(adapter);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Loading starts after the adapter is set, so notifyCardsChanged always has an adapter to
        // redraw.
        presenter.loadCards();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The list has no header rows here, so position is used directly as the index into the
            // presenter's cards. The caller reads the result under the keys "cardnum", "id",
            // "name", "bgUrl" and "iconUrl".
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("cardnum", presenter.getCard(position).getCard_no());
                intent.putExtra("id", presenter.getCard(position).getId());
                intent.putExtra("name", presenter.getCard(position).getBank_name());
                intent.putExtra("bgUrl", presenter.getCard(position).getBank_background_url());
                intent.putExtra("iconUrl", presenter.getCard(position).getBank_icon_url());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Creates the CardsPresenter on the first call. onCreateContent relies on it already existing.
     */
    public CardsPresenter ensurePresenter() {
        if (presenter == null) {
            presenter = new CardsPresenter(this);
        }
        return presenter;
    }

    @Override
    public void notifyCardsChanged() {
        adapter.notifyDataSetChanged();
    }

}
