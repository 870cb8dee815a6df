/*
 * Declares the endpoints that AppController inherits through ApiClient, so
 * AppController.getApiService and AppController.getInstance hand back the same object. Each
 * endpoint answers with its own result type: GeneralResultP where only success or failure matters,
 * RecordsListP for lists, and dedicated types such as PaymentP, TradeInfoP or OptionalP elsewhere.
 * Requests that carry an sms_token depend on sendAuthCode running first, since its AuthB is where
 * that token comes from.
 */
package com.app.controller;

import com.app.model.protocol.AboutP;
import com.app.model.protocol.AllTradesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.OptionalP;
import com.app.model.protocol.PaymentP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.RecordsListP;
import com.app.model.protocol.SymbolDetailP;
import com.app.model.protocol.TradeInfoP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.UserAssetP;
import com.app.model.protocol.bean.AuthB;
import com.app.model.protocol.bean.OpenTradesB;
import com.app.model.protocol.bean.QuoteHistoryB;

/**
 * The app's HTTP API, one method per endpoint; ApiClient implements it. Every call is
 * asynchronous and answers through its DataCallback only.
 */
public interface ApiService {

    /**
     * Takes no callback, so the caller never learns whether the push token was bound.
     */
    void bindPushToken(String push_token, String push_from);

    void checkUpgrade(DataCallback<UpdateP> callback);

    /**
     * CoreActivity.appStart calls this right after the start command to the service and treats any
     * non-null reply as success, whatever its error code.
     */
    void activeDevice(DataCallback<GeneralResultP> dataCallback);

    void pushStats(String user_id, String push_codes, String action, DataCallback<GeneralResultP> dataCallback);

    void fetchProtocolUrls(DataCallback<ProtocolUrlListP> callback);

    /**
     * AppController.setBack passes "background" or "foreground" here with a null callback, so this
     * status report gets no reply handling.
     */
    void updateClientStatus(String clientStatus, DataCallback<GeneralResultP> callback);

    void getAbout(DataCallback<AboutP> callback);

    void getCentreInfo(DataCallback<RecordsListP> callback);

    void getQuoteHistory(QuoteHistoryB quoteHistoryB, DataCallback<RecordsListP> callback);

    /**
     * Carries only an avatar path and a name; the profile screen saves through
     * IUserController.updateUserInfo instead, which also sends sex and province.
     */
    void updateUserProfile(String avatarPath, String name, DataCallback<RecordsListP> callback);

    /**
     * Takes mobile before password, whereas IUserController.resetPassword takes password before
     * mobile, so arguments must be placed by position with care.
     */
    void login(String sms_token, String auth_code, String mobile, String password, DataCallback<GeneralResultP> callback);

    void getHotSymbols(DataCallback<RecordsListP> callback);

    void getDepositLimits(DataCallback<PaymentP> callback);

    void getBanners(DataCallback<RecordsListP> callback);

    void logout(DataCallback<GeneralResultP> callback);

    /**
     * The returned AuthB holds the sms_token, read with getSms_token, that login takes as its
     * first argument.
     */
    void sendAuthCode(String mobile, DataCallback<AuthB> callback);

    void getSymbolDetail(String symbol, DataCallback<SymbolDetailP> callback);

    void getUserSymbols(DataCallback<RecordsListP> callback);

    void requestDeposit(String amount, DataCallback<PaymentP> callback);

    void getWithdrawLimits(DataCallback<PaymentP> callback);

    void requestPayout(String user_bank_id, String amount, DataCallback<PaymentP> callback);

    void cancelWithdraw(String order_no, DataCallback<GeneralResultP> callback);

    void uploadDepositTransfer(String filepath, String amount, DataCallback<PaymentP> callback);

    void getPaymentChannels(DataCallback<PaymentP> callback);

    void register(DataCallback<GeneralResultP> callback);

    void getGroupSymbols(DataCallback<OptionalP> callback);

    void addUserSymbol(String symbol, DataCallback<GeneralResultP> callback);

    void deleteUserSymbol(String symbol, DataCallback<GeneralResultP> callback);

    void getUserAsset(int type, DataCallback<UserAssetP> callback);

    void getAllTrades(DataCallback<AllTradesP> callback);

    void searchSymbols(String keyword, DataCallback<OptionalP> callback);

    void getPaymentHistories(String direction, RecordsListP lastP, DataCallback<RecordsListP> callback);

    void getPastTrades(RecordsListP lastP, DataCallback<RecordsListP> callback);

    void openTrade(OpenTradesB openTrades, DataCallback<TradeInfoP> callback);

    void getUserBanks(DataCallback<RecordsListP> callback);

    void getMessages(String type, RecordsListP lastP, DataCallback<RecordsListP> callback);

    /**
     * Province and city ids are ints here, while getCities takes province_id as a String, so the
     * same id travels in two types.
     */
    void bindBankCard(int bank_id, String bank_addr, String card_no, int province_id, int city_id, DataCallback<RecordsListP> callback);

    void getBankNames(DataCallback<RecordsListP> callback);

    /**
     * Matches IUserController.getProvinces, which is the one ProfilePresenter calls.
     */
    void getProvinces(DataCallback<RecordsListP> callback);

    void getCities(String province_id, DataCallback<RecordsListP> callback);

    void getTradeInfo(String ticket, DataCallback<TradeInfoP> callback);

    void getTradePage(DataCallback<TradeInfoP> callback);

    void closeTrade(String ticket, DataCallback<GeneralResultP> callback);

    void deletePendingTrade(String ticket, DataCallback<GeneralResultP> callback);

    void cancelEvidence(String id, DataCallback<GeneralResultP> callback);

    void getEvidenceUrl(DataCallback<RecordsListP> callback);

    void uploadEvidence(String id, String file1, String file2, String file3, DataCallback<RecordsListP> callback);

    void getEvidenceList(String status, RecordsListP lastP, DataCallback<RecordsListP> callback);

    void addPendingTrade(OpenTradesB openTrades, DataCallback<TradeInfoP> callback);

    void updateTrade(String ticket, String sl, String tp, DataCallback<GeneralResultP> callback);
}
