package com.app.kltz.view;

public interface TradeActionView extends com.app.view.ProgressView {
    /**
     * Called after a page of records has been added to the list.
     */
    void showRecords();

    void onVoucherUploaded(String msg);

    void onVoucherCancelled(String msg);

    void pickVoucherImage(int position);

    void openEvidencePage(String url);
}
