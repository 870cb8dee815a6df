/*
 * Keeps two paged order lists for a RecordsListView: current orders, loaded by type through
 * getPaymentHistories, and closed orders, loaded through getPastTrades. Each list pairs an
 * accumulating List<RecordsB> with the last RecordsListP reply. That reply goes back as the paging
 * argument of the next request, and its isLastPaged flag stops loadMore. refresh and
 * refreshCompleted null the records of that page object, so the reply handler starts the list over
 * instead of appending. cancelRecord sends a cancel request for one order id and reports the
 * outcome.
 */
package com.app.kltz.presenter;

import android.os.Handler;

import com.app.controller.ApiService;
import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.presenter.BasePresenter;
import com.app.kltz.view.RecordsListView;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.RecordsListP;
import com.app.model.protocol.bean.RecordsB;

import java.util.ArrayList;
import java.util.List;

/*
 *描述：当前订单界面控制器
 */
public class HistoryPresenter extends BasePresenter {
    private RecordsListView view;
    private ApiService controller;
    private List<RecordsB> records;//当前订单
    /**
     * The current orders' last page, which loadMore tests.
     */
    private RecordsListP page;
    /**
     * The closed-order counterpart of page: each successful getPastTrades reply replaces it, and
     * loadMoreCompleted reads it.
     */
    private RecordsListP completedPage;//平仓分页
    private List<RecordsB> completedRecords;//平仓
    /**
     * Both page holders start as empty RecordsListP objects, so the first request carries an empty
     * paging state and both load-more methods have an object to test before any reply arrives.
     */
    public HistoryPresenter(RecordsListView view) {
        super(view);
        this.view = view;
        this.page = new RecordsListP();
        this.completedPage = new RecordsListP();
        this.records = new ArrayList<>();
        this.completedRecords=new ArrayList<>();
        controller = AppController.getApiService();
    }
    /**
     * 撤单
     */
    public void cancelRecord(String orderId) {
        // The 撤销中 dialog shows before the cancel request is sent; every reply ends it.
        view.showCancelling();
        controller.cancelWithdraw(orderId, new DataCallback() {
            @Override
            public void dataCallback(Object obj) {
                super.dataCallback(obj);
                handleCancel((GeneralResultP) obj);
            }

            private void handleCancel(GeneralResultP obj) {
                view.requestDataFinish();
                // Only a reply that checkCallbackData accepts is acted on. On error code 0, the
                // reply's error_reason is passed to onRecordCancelled as the message text;
                // otherwise it goes to requestDataFail.
                if (checkCallbackData(obj, true)) {
                    if (obj.getError() == 0) {
                        view.onRecordCancelled(obj.getError_reason());
                    } else {
                        view.requestDataFail(obj.getError_reason());
                    }
                }

            }

        });
    }
    /**
     * 获取当前订单列表
     */
    public void loadRecords(String type) {
        // The current page object travels with the request so the service can continue from the
        // last reply; after refresh its records are null.
        controller.getPaymentHistories(type, page, new DataCallback() {
            @Override
            public void dataCallback(Object obj) {
                super.dataCallback(obj);
                handleRecords((RecordsListP) obj);
            }

            private void handleRecords(RecordsListP obj) {
                view.requestDataFinish();
                if (checkCallbackData(obj, true)) {
                    if (obj.getError() == 0) {
                        // Null records on the held page mark a fresh load set up by refresh, so
                        // the accumulated list is dropped before the new rows are added; otherwise
                        // rows are appended. Example: a refresh that returns 20 rows, then two
                        // loadMore replies of 20 rows each, leaves 60 rows.
                        if (page.getRecords() == null) {
                            records.clear();
                        }
                        // Storing the reply makes its paging data the argument of the next
                        // loadRecords call and the source of isLastPaged for loadMore.
                        page = obj;
                        if (obj.getRecords() != null) {
                            records.addAll(obj.getRecords());
                            // The view is updated only when the reply has records.
                            view.showMoneyRecords(obj);
                        }
                    } else {
                        view.requestDataFail(obj.getError_reason());
                    }
                }
            }
        });
    }
    public void refresh(String  type){
        // refresh clears both the page's records and the list itself, so the visible rows are
        // dropped at once rather than when the reply arrives.
        view.startRequestData();
        page.setRecords(null);
        records.clear();
        loadRecords(type);
    }
    /**
     * 加载更多订单
     */
    public void loadMore(String type) {
        if (page != null) {
            if (page.isLastPaged()) {
                // On the last page no request is sent. Instead, the toast and requestDataFinish
                // are posted 222 ms later on a Handler bound to the calling thread's Looper, so
                // the caller must be on a thread that has one, such as the main thread.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        view.showToast("已经是最后一页了");
                        view.requestDataFinish();
                    }
                }, 222);
                return;
            } else {
                loadRecords(type);
            }
        }
    }
    /**
     * 获取当前订单列表
     */
    public List<RecordsB> getRecords() {
        return records;
    }
    public RecordsB getRecord(int poi) {
        // Returns null only for an empty list; on a non-empty list, any poi outside 0..size-1
        // throws from List.get.
        return records.size() > 0 ? records.get(poi) : null;
    }

    /**
     * 平仓订单
     */
    public void loadCompleted() {
        controller.getPastTrades(completedPage, new DataCallback() {
            @Override
            public void dataCallback(Object obj) {
                super.dataCallback(obj);
                handleCompleted((RecordsListP) obj);
            }

            private void handleCompleted(RecordsListP obj) {
                view.requestDataFinish();
                // Unlike handleRecords, this clears the list before checkCallbackData, so a fresh
                // load empties the closed list even when the reply is rejected.
                if (completedPage.getRecords() == null) {
                    completedRecords.clear();
                 }
                 if (checkCallbackData(obj, true)) {
                     if (obj.getError() == 0) {
                         completedPage=obj;
                         if (obj.getRecords() != null) {
                            completedRecords.addAll(obj.getRecords());
                         }
                           // showClosedRecords runs for every successful reply, including one with
                           // null records, whereas showMoneyRecords needs records.
                           view.showClosedRecords(obj);

                     } else {
                         view.requestDataFail(obj.getError_reason());
                     }
                 }
            }

        });
    }
    public void refreshCompleted(){
        view.startRequestData();
        completedPage.setRecords(null);
        completedRecords.clear();

        loadCompleted();
    }
    /**
     * 加载更多平仓订单列表
     */
    public void loadMoreCompleted() {
        if (completedPage != null) {
            if (completedPage.isLastPaged()) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        view.showToast("已经是最后一页了");
                        view.requestDataFinish();
                    }
                }, 222);
                return;
            } else {
                // This path calls startRequestData itself, while loadMore for current orders
                // leaves that to the caller.
                view.startRequestData();
                loadCompleted();

            }
        }
    }

    /**
     *已经平仓的订单
     */
    public List<RecordsB> getCompletedRecords() {
        return completedRecords;
    }

    public RecordsB getCompletedRecord(int poi) {
        return completedRecords.size() > 0 ? completedRecords.get(poi) : null;
    }
}
