/*
 * CardsPresenter calls notifyCardsChanged after refilling its card list from a reply.
 */
package com.app.kltz.view;

public interface CardsView extends com.app.view.ProgressView {
    void notifyCardsChanged();
}
