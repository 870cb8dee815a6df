/*
 * Keeps the user's bank cards for a CardsView. loadCards asks ApiService for them, and the
 * callback copies an accepted reply's list into the presenter's own list. The callback then tells
 * the view to refresh, and the view reads the cards through getCards or getCard.
 */
package com.app.kltz.presenter;

import com.app.controller.ApiService;
import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.kltz.view.CardsView;
import com.app.model.protocol.RecordsListP;
import com.app.model.protocol.bean.CardsB;
import com.app.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class CardsPresenter extends BasePresenter {
    private CardsView view;
    private ApiService controller;
    private RecordsListP records;
    private List<CardsB> cards;

    public CardsPresenter(CardsView view) {
        super(view);
        this.view = view;
        records = new RecordsListP();
        cards = new ArrayList<CardsB>();
        controller = AppController.getApiService();
    }

    public List<CardsB> getCards() {
        return cards;
    }

    /**
     * Returns null only for an empty list; otherwise position must be from 0 to size minus 1.
     */
    public CardsB getCard(int position) {
        return cards.size() > 0 ? cards.get(position) : null;
    }

    public void loadCards() {
        controller.getUserBanks(new DataCallback<RecordsListP>() {
            @Override
            public void dataCallback(RecordsListP o) {
                super.dataCallback(o);
                // This ends the view's progress even though loadCards never starts it.
                view.requestDataFinish();
                if (checkCallbackData(o, true)) {
                    if (o.getError() == 0) {
                        // A reply's card list is the whole list, so it replaces the old cards
                        // rather than adding to them.
                        if (o.getCards() != null) {
                            cards.clear();
                        }
                        records = o;
                        // A reply with a null list keeps the old cards and sends no change notice,
                        // though records is still replaced.
                        if (o.getCards() != null) {
                            cards.addAll(o.getCards());
                            view.notifyCardsChanged();
                        }
                    } else {
                        view.showToast(o.getError_reason());
                    }
                }
            }
        });
    }
}
