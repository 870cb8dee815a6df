/*
 * Callbacks for an asset screen: the user's asset totals, account info and all-trades data, each
 * passed as a bean.
 */
package com.app.kltz.view;

import com.app.model.protocol.bean.AllTradesB;
import com.app.model.protocol.bean.RecordsListB;
import com.app.model.protocol.bean.UserAssetB;

public interface AssetView extends com.app.view.ProgressView {
    void showUserAsset(UserAssetB b);

    void showAccountInfo(RecordsListB b);

    void showAllTrades(AllTradesB b);
}
