/*
 * Manages deposit voucher records for a TradeActionView. It loads a paged record list by filter,
 * uploads up to three voucher images for one record, cancels a record and fetches an evidence page
 * link. The list keeps HistoryPresenter's pattern: records holds the last reply and goes back with
 * the next request, recordList accumulates rows, and a reply that arrives while records has null
 * rows restarts the list. The positions given to uploadVoucher and cancelVoucher index recordList,
 * so they must match the rows the view shows.
 */
package com.app.kltz.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.app.controller.ApiService;
import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.presenter.BasePresenter;
import com.app.kltz.view.TradeActionView;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.RecordsListP;
import com.app.model.protocol.bean.RecordsB;

import java.util.ArrayList;
import java.util.List;

/*
 *描述：入金凭证记录控制器
 */
public class VerificationPresenter extends BasePresenter {
    private TradeActionView view;
    private ApiService controller;

    /**
     * The last list reply; it is the paging argument of getEvidenceList, and loadMore tests its
     * isLastPaged.
     */
    private RecordsListP records;
    //记录列表
    private List<RecordsB> recordList;
    /**
     * Set by setFilter and returned by getFilter; loadRecords and loadMore use the filter argument
     * they are given rather than this field.
     */
    private String filter = "1";


    public VerificationPresenter(TradeActionView view) {
        super(view);
        this.view = view;
        this.records = new RecordsListP();
        this.recordList = new ArrayList<>();
        controller = AppController.getApiService();
    }

    /**
     * 获取凭证链接
     */
    public void loadEvidence() {
        view.startRequestData();
        controller.getEvidenceUrl(new DataCallback() {
            @Override
            public void dataCallback(Object obj) {
                super.dataCallback(obj);
                handleEvidence((RecordsListP) obj);
            }

            private void handleEvidence(RecordsListP obj) {
                view.requestDataFinish();
                if (checkCallbackData(obj, true)) {
                    if (obj.getError() == 0) {
                        view.openEvidencePage(obj.getEvidence_url());
                    }
                }

            }

        });
    }

    /**
     * 提交入金凭证
     */
    public void uploadVoucher(int position) {
        String album1 = "";
        String album2 = "";
        String album3 = "";
        // The upload proceeds only if album1 is set; album2 and album3 are optional and are sent
        // as empty strings when unset. Example: a record with album1 and album3 sends (id, album1,
        // "", album3).
        if (!TextUtils.isEmpty(recordList.get(position).getAlbum1())) {
            album1 = recordList.get(position).getAlbum1();
            if (!TextUtils.isEmpty(recordList.get(position).getAlbum2())) {
                album2 = recordList.get(position).getAlbum2();
            }
            if (!TextUtils.isEmpty(recordList.get(position).getAlbum3())) {
                album3 = recordList.get(position).getAlbum3();
            }
            // The loading state starts only after the album1 check, so the toast path leaves it
            // untouched.
            view.startRequestData();
            // position must be a valid index into recordList, or get throws before any request is
            // sent.
            controller.uploadEvidence(String.valueOf(recordList.get(position).getId()), album1, album2, album3, new DataCallback() {
                @Override
                public void dataCallback(Object obj) {
                    super.dataCallback(obj);
                    handleSubmit((RecordsListP) obj);
                }

                private void handleSubmit(RecordsListP obj) {
                    view.requestDataFinish();
                    if (checkCallbackData(obj, true)) {
                        if (obj.getError() == 0) {
                            // On success, the reply's error_reason text is passed to
                            // onVoucherUploaded as the message.
                            view.onVoucherUploaded(obj.getError_reason());
                        } else {
                            view.showToast(obj.getError_reason());
                        }
                    }

                }

            });
        } else {
            view.showToast("至少选择一张入金凭证");
        }

    }

    /**
     * 删除记录
     */
    public void cancelVoucher(int poi){
        view.startRequestData();
        // The same indexing rule applies: poi must be valid in recordList. A failed cancel only
        // ends loading and sends no message to the view.
        controller.cancelEvidence(String.valueOf(recordList.get(poi).getId()), new DataCallback() {
            @Override
            public void dataCallback(Object obj) {
                super.dataCallback(obj);
                handleDelete((GeneralResultP) obj);
            }

            private void handleDelete(GeneralResultP obj) {
                view.requestDataFinish();
                if (checkCallbackData(obj, true)) {
                    if (obj.getError() == 0) {
                        view.onVoucherCancelled(obj.getError_reason());
                    }
                }

            }

        });
    }

    /**
     * 加载记录列表
     */
    public void loadRecords(String filter) {
        view.startRequestData();
        controller.getEvidenceList(filter, records, new DataCallback() {
            @Override
            public void dataCallback(Object obj) {
                super.dataCallback(obj);
                handleRecords((RecordsListP) obj);
            }

            private void handleRecords(RecordsListP obj) {
                view.requestDataFinish();
                if (checkCallbackData(obj, true)) {
                    if (obj.getError() == 0) {
                        // Null rows on the held reply mark a fresh load, so the accumulated list
                        // is cleared before appending; otherwise rows add up, for example 15 shown
                        // plus a loadMore reply of 15 gives 30.
                        if (VerificationPresenter.this.records.getRecords() == null) {
                            recordList.clear();
                        }
                        // The reply becomes the paging state for the next getEvidenceList request.
                        VerificationPresenter.this.records = obj;
                        if (obj.getRecords() != null) {
                            recordList.addAll(obj.getRecords());
                            // showRecords runs only when the reply has records; an error reply shows
                            // a toast instead.
                            view.showRecords();
                        }
                    } else {
                        view.showToast(obj.getError_reason());
                    }
                }
            }

        });
    }

    /**
     * 选择凭证图片
     */
    public void pickVoucherImage(int position) {
        // Passes the position through, so the view knows which record the chosen image belongs to.
        view.pickVoucherImage(position);
    }

    public List<RecordsB> getRecords() {
        return recordList;
    }

    public RecordsB getRecord(int poi) {
        // Returns null only for an empty list; on a non-empty list, an index outside 0..size-1
        // throws from List.get.
        return recordList.size() > 0 ? recordList.get(poi) : null;
    }

    /**
     * 设置列表style
     */
    public void setFilter(String filter) {
        this.filter = filter;
        view.startRequestData();
        records.setMessages(null);
        // recordList is cleared here, so the previous filter's rows are dropped before the new
        // filter's first reply arrives.
        recordList.clear();
        loadRecords(filter);
    }

    /**
     * 获取当前风格列表
     */
    public String getFilter() {
        return filter;
    }

    /**
     * 加载更多订单列表
     */
    public void loadMore(String filter) {
        if (records != null) {
            // On the last page no request is sent; the toast and requestDataFinish are posted 222
            // ms later on the calling thread's Looper, as in HistoryPresenter.loadMore.
            if (records.isLastPaged()) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        view.showToast("已经是最后一页了");
                        view.requestDataFinish();
                    }
                }, 222);
                return;
            } else {
                loadRecords(filter);
            }
        }
    }

}
