/*
 * Maps each server operation in the ApiService interface onto an HTTP request through the shared
 * HTTPCaller. Most methods follow the same pattern: resolve the endpoint with
 * BaseRuntimeData.getURL, add parameters either to the query string or to a NameValuePair list,
 * then hand the response class and the caller's DataCallback to a GET, POST or multipart postFile
 * call. The response arrives through the DataCallback, not as a return value, and is typed by the
 * class passed in (GeneralResultP, RecordsListP, PaymentP and others). Paged list methods work out
 * the next page number from the previous response object the caller passes back in. No method here
 * keeps request state between calls; only the singleton field is shared.
 */
package com.app.controller.api;

import android.text.TextUtils;
import android.util.Base64;

import com.app.controller.ApiService;
import com.app.controller.DataCallback;
import com.app.model.APIDefineConst;
import com.app.model.BaseRuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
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
import com.app.util.MLog;
import com.app.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless facade over the HTTP layer: every public method builds one request (or none, in the
 * two cases noted below) and returns at once, leaving results to the callback.
 */
public class ApiClient implements ApiService {

    /**
     * Protected so callers go through getInstance, while a subclass in this package tree can still
     * be created.
     */
    protected ApiClient() {
    }

    /**
     * Lazily created single instance, shared by every caller of getInstance.
     */
    private static ApiClient instance = null;

    /**
     * Creates the instance on the first call when the field is still null; each later call returns
     * that same object.
     */
    public static ApiClient getInstance() {
        if (null == instance) {
            instance = new ApiClient();
        }
        return instance;
    }

    @Override
    public void bindPushToken(String push_token, String push_from) {
        // logs the bind result when debugging
        DataCallback data = new DataCallback() {
            @Override
            public void dataCallback(Object obj) {
                // The cast assumes HTTPCaller hands back the GeneralResultP class requested in the
                // post call below.
                handleBindResult((GeneralResultP) obj);
            }

            // Logs "finish" for every response when debugging, and also "success" only when a
            // result exists with error code 0; a null result or any non-zero error leaves only
            // "finish".
            public void handleBindResult(GeneralResultP result) {
                if (MLog.debug) {
                    MLog.e("bindPush", "finish");
                }
                if (result != null && result.getError() == 0) {
                    if (MLog.debug) {
                        MLog.e("bindPush", "success");
                    }
                }
            }
        };
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_USER_BIND_PUSH_CID);
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new NameValuePair("push_token", push_token));
        pairList.add(new NameValuePair("push_from", push_from));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairList, data);
    }

    @Override
    public void checkUpgrade(DataCallback<UpdateP> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_SOFT_VERSIONS);
        HTTPCaller.Instance().post(UpdateP.class, url, null, callback);
    }

    @Override
    public void activeDevice(DataCallback<GeneralResultP> dataCallback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_DEVICES_ACTIVE);
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        // The "ei" field is always sent: the IMEI string's bytes are Base64-encoded with the
        // DEFAULT flags, which on Android can append a line break to the encoded text.
        pairList.add(new NameValuePair("ei", Base64.encodeToString(Util.getIMEI(
                BaseRuntimeData.getInstance().getContext()).getBytes(),
                Base64.DEFAULT)));
        // The "si" field is sent only when the IMSI read for slot 0 is non-empty. The code reads
        // it twice, once for the check and once for the value.
        if (!TextUtils.isEmpty(Util.getIMSI(0,
                BaseRuntimeData.getInstance().getContext()))) {
            pairList.add(new NameValuePair("si", ""
                    + Util.getIMSI(0, BaseRuntimeData.getInstance()
                    .getContext())));
        }
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairList,
                dataCallback);
    }

    @Override
    public void pushStats(String user_id, String push_codes, String action, DataCallback<GeneralResultP> dataCallback) {
        String url = BaseRuntimeData.getInstance().getURL(
                APIDefineConst.API_PUSH_STATS) + "?id=" + user_id + "&push_codes=" + push_codes + "&action=" + action;
        // When push_codes is empty (or null), no request is made and a fresh GeneralResultP is
        // passed to the callback at once, on the calling thread. A null callback in that case
        // means nothing happens at all.
        if (!TextUtils.isEmpty(push_codes)) {
            HTTPCaller.Instance().get(GeneralResultP.class, url, dataCallback);
        } else if (dataCallback != null)
            dataCallback.dataCallback(new GeneralResultP());
    }


    @Override
    public void fetchProtocolUrls(DataCallback<ProtocolUrlListP> callback) {
        // no request is made
    }

    @Override
    public void updateClientStatus(String clientStatus, DataCallback<GeneralResultP> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_USER_CLIENT_STATUS) + "?client_status=" + clientStatus;
        HTTPCaller.Instance().get(GeneralResultP.class, url, callback);
    }

    @Override
    public void getAbout(DataCallback<AboutP> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_PRODUCT_CHANNELS_ABOUT);
        HTTPCaller.Instance().get(AboutP.class, url, callback);
    }

    @Override
    public void getCentreInfo(DataCallback<RecordsListP> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_TIGER_FOREX_USERS_CENTRE_INFO);
        HTTPCaller.Instance().get(RecordsListP.class, url, callback);
    }

    @Override
    public void getQuoteHistory(QuoteHistoryB quoteHistoryB, DataCallback<RecordsListP> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_PRODUCT_QUOTE_HISTORY);
        // The symbol is optional and, when present, opens the query string.
        if (!TextUtils.isEmpty(quoteHistoryB.getSymbol())) {
            url += "?symbol=" + quoteHistoryB.getSymbol();
        }
        // The separator depends on whether symbol was added. With symbol "X" and type 1, the URL
        // gains "?symbol=X&type=1"; with no symbol it gains "?type=1". Either way, type is the
        // first unconditional parameter.
        url += (TextUtils.isEmpty(quoteHistoryB.getSymbol()) ? "?" : "&") + "type=" + quoteHistoryB.getType();
        // limit and offset are always appended, whatever their values.
        url += "&limit=" + quoteHistoryB.getLimit();
        url += "&offset=" + quoteHistoryB.getOffset();
        // The start and stop times are each optional and are appended only when non-empty.
        if (!TextUtils.isEmpty(quoteHistoryB.getStart_time())) {
            url += "&start_time=" + quoteHistoryB.getStart_time();
        }
        if (!TextUtils.isEmpty(quoteHistoryB.getStop_time())) {
            url += "&stop_time=" + quoteHistoryB.getStop_time();
        }
        HTTPCaller.Instance().get(RecordsListP.class, url, callback);
    }

    @Override
    public void updateUserProfile(String avatarPath, String name, DataCallback<RecordsListP> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_USERS_UPDATE);
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (!TextUtils.isEmpty(avatarPath)) {
            // The third constructor argument marks this pair as a file path for postFile to upload
            // rather than a plain text field.
            pairs.add(new NameValuePair("avatar_file", avatarPath, true));
        }
        if (!TextUtils.isEmpty(name)) {
            pairs.add(new NameValuePair("nickname", name));
        }
        // If both inputs are empty, postFile still runs with an empty parameter list.
        HTTPCaller.Instance().postFile(RecordsListP.class, url, pairs, callback);
    }

    @Override
    public void login(String sms_token, String auth_code, String mobile, String password, DataCallback<GeneralResultP> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_USERS_LOGIN);
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (!TextUtils.isEmpty(sms_token)) {
            pairs.add(new NameValuePair("sms_token", sms_token));
        }
        if (!TextUtils.isEmpty(auth_code)) {
            pairs.add(new NameValuePair("auth_code", auth_code));
        }
        if (!TextUtils.isEmpty(password)) {
            pairs.add(new NameValuePair("password", password));
        }
        // mobile is always sent, even when it is null or empty.
        pairs.add(new NameValuePair("mobile", mobile));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }

    @Override
    public void getHotSymbols(DataCallback<RecordsListP> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_PRODUCT_HOT_SYMBOLS);
        HTTPCaller.Instance().get(RecordsListP.class, url, callback);
    }

    @Override
    public void getDepositLimits(DataCallback<PaymentP> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_TIGER_FOREX_PAYMENTS_PAYMENT_DEPOSIT_LIMITS);
        HTTPCaller.Instance().get(PaymentP.class, url, callback);
    }

    @Override
    public void getBanners(DataCallback<RecordsListP> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_PRODUCT_MARKET_BANNER);
        HTTPCaller.Instance().get(RecordsListP.class, url, callback);
    }

    @Override
    public void logout(DataCallback<GeneralResultP> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_USERS_LOGOUT);
        HTTPCaller.Instance().get(GeneralResultP.class, url, callback);
    }

    @Override
    public void sendAuthCode(String mobile, DataCallback<AuthB> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_USERS_SEND_AUTH);
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("mobile", mobile));
        HTTPCaller.Instance().post(AuthB.class, url, pairs, callback);
    }

    @Override
    public void getSymbolDetail(String symbol, DataCallback<SymbolDetailP> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_PRODUCT_SYMBOL_DETAIL);
        if (!TextUtils.isEmpty(symbol)) {
            url += "?symbol=" + symbol;
        }
        HTTPCaller.Instance().get(SymbolDetailP.class, url, callback);
    }

    @Override
    public void getUserSymbols(DataCallback<RecordsListP> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_PRODUCT_OPTIONAL_SYMBOLS);
        HTTPCaller.Instance().get(RecordsListP.class, url, callback);
    }

    @Override
    public void requestDeposit(String amount, DataCallback<PaymentP> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_TIGER_FOREX_PAYMENTS_PAYMENT_DEPOSIT_APP);
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (!TextUtils.isEmpty(amount)) {
            pairs.add(new NameValuePair("amount", amount));
        }
        HTTPCaller.Instance().post(PaymentP.class, url, pairs, callback);
    }

    @Override
    public void getWithdrawLimits(DataCallback<PaymentP> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_TIGER_FOREX_PAYMENTS_PAYMENT_WITHDRAW_LIMITS);
        HTTPCaller.Instance().get(PaymentP.class, url, callback);
    }

    @Override
    public void requestPayout(String user_bank_id, String amount, DataCallback<PaymentP> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_TIGER_FOREX_PAYMENTS_PAYMENT_PAYOUT);
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (!TextUtils.isEmpty(user_bank_id)) {
            pairs.add(new NameValuePair("user_bank_id", user_bank_id));
        }
        if (!TextUtils.isEmpty(amount)) {
            pairs.add(new NameValuePair("amount", amount));
        }
        HTTPCaller.Instance().post(PaymentP.class, url, pairs, callback);
    }

    @Override
    public void cancelWithdraw(String order_no, DataCallback<GeneralResultP> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_TIGER_FOREX_PAYMENTS_PAYMENT_WITHDRAW_CANCEL);
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("order_no", order_no));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }

    @Override
    public void uploadDepositTransfer(String filepath, String amount, DataCallback<PaymentP> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_TIGER_FOREX_PAYMENTS_PAYMENT_DEPOSIT_TRANSFER);
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("file", filepath, true));
        pairs.add(new NameValuePair("amount", amount));
        HTTPCaller.Instance().postFile(PaymentP.class, url, pairs, callback);
    }

    @Override
    public void getPaymentChannels(DataCallback<PaymentP> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_TIGER_FOREX_PAYMENTS_PAYMENT_CHANNELS);
        HTTPCaller.Instance().get(PaymentP.class, url, callback);
    }

    @Override
    public void register(DataCallback<GeneralResultP> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_PRODUCT_OPEN_ACCOUNT);
        HTTPCaller.Instance().get(GeneralResultP.class, url, callback);
    }

    @Override
    public void getGroupSymbols(DataCallback<OptionalP> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_PRODUCT_GROUP_SYMBOLS);
        HTTPCaller.Instance().get(OptionalP.class, url, callback);
    }

    @Override
    public void addUserSymbol(String symbol, DataCallback<GeneralResultP> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_PRODUCT_ADD_SYMBOLS);
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("symbol", symbol));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }

    @Override
    public void deleteUserSymbol(String symbol, DataCallback<GeneralResultP> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_PRODUCT_DELETE_SYMBOLS);
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("symbol", symbol));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }

    @Override
    public void getUserAsset(int type, DataCallback<UserAssetP> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_USER_CENTRE_ASSET) + "?type=" + type;
        HTTPCaller.Instance().get(UserAssetP.class, url, callback);
    }

    @Override
    public void getAllTrades(DataCallback<AllTradesP> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_USER_ALL_TRADES);
        // Uses the four-argument get overload with false, as the paged history calls below do; the
        // other GETs use the three-argument form.
        HTTPCaller.Instance().get(AllTradesP.class, url, callback, false);
    }

    @Override
    public void searchSymbols(String keyword, DataCallback<OptionalP> callback) {
        // The keyword is appended to the query string unaltered.
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_PRODUCT_SEARCH_SYMBOLS) + "?keyword=" + keyword;
        HTTPCaller.Instance().get(OptionalP.class, url, callback);
    }

    @Override
    public void getPaymentHistories(String direction, RecordsListP lastP, DataCallback<RecordsListP> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_TIGER_FOREX_USERS_PAYMENT_HISTORIES);
        // Page 1 is used when lastP is null, has no records list, or reports current page 0.
        int page = 1;
        if (lastP != null && lastP.getRecords() != null && lastP.getCurrent_page() != 0) {
            // Moves to the next page but never beyond total_page. With current 2 of total 5 the
            // request is page 3; with current 5 of 5, page 6 is capped to 5, so the last page is
            // fetched again. If total_page is 0, the cap yields page 0.
            page = lastP.getCurrent_page() + 1;
            if (page >= lastP.getTotal_page()) {
                page = lastP.getTotal_page();
            }
        }
        url += "?page=" + page;
        // direction goes into the query string unchanged, so a null argument is sent as the text
        // "null".
        url += "&direction=" + direction;
        HTTPCaller.Instance().get(RecordsListP.class, url, callback, false);
    }

    @Override
    public void getPastTrades(RecordsListP lastP, DataCallback<RecordsListP> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_TIGER_FOREX_USERS_PAST_TRADES);
        int page = 1;
        if (lastP != null && lastP.getRecords() != null && lastP.getCurrent_page() != 0) {
            page = lastP.getCurrent_page() + 1;
            if (page >= lastP.getTotal_page()) {
                page = lastP.getTotal_page();
            }
        }
        url += "?page=" + page;
        HTTPCaller.Instance().get(RecordsListP.class, url, callback, false);
    }

    @Override
    public void openTrade(OpenTradesB openTrades, DataCallback<TradeInfoP> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_PRODUCT_TRADE_OPEN);
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("cmd", String.valueOf(openTrades.getCmd())));
        pairs.add(new NameValuePair("symbol", openTrades.getSymbol()));
        pairs.add(new NameValuePair("volume", String.valueOf(openTrades.getVolume())));
        // tp, sl, price_record and price_time are treated as unset when they equal 0 and are left
        // out. As a result, a literal value of 0 can never be sent for any of them.
        if (openTrades.getTp() != 0) {
            pairs.add(new NameValuePair("tp", String.valueOf(openTrades.getTp())));
        }
        if (openTrades.getSl() != 0) {
            pairs.add(new NameValuePair("sl", String.valueOf(openTrades.getSl())));
        }
        if (openTrades.getPrice_record() != 0) {
            pairs.add(new NameValuePair("price_record", String.valueOf(openTrades.getPrice_record())));
        }
        if (openTrades.getPrice_time() != 0) {
            pairs.add(new NameValuePair("price_time", String.valueOf(openTrades.getPrice_time())));
        }
        HTTPCaller.Instance().post(TradeInfoP.class, url, pairs, callback);
    }

    @Override
    public void getUserBanks(DataCallback<RecordsListP> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_TIGER_FOREX_USERS_USER_BANKS);
        HTTPCaller.Instance().get(RecordsListP.class, url, callback);
    }

    @Override
    public void getMessages(String type, RecordsListP lastP, DataCallback<RecordsListP> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_TIGER_FOREX_USERS_MESSAGES);
        // Page rule: start at 1, else current_page + 1, capped at total_page. For example, current
        // 3 of 3 requests page 3 again.
        int page = 1;
        if (lastP != null && lastP.getMessages() != null && lastP.getCurrent_page() != 0) {
            page = lastP.getCurrent_page() + 1;
            if (page >= lastP.getTotal_page()) {
                page = lastP.getTotal_page();
            }
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("page", "" + page));
        // Prefixing with "" turns a null type into the text "null" rather than leaving a null
        // value.
        pairs.add(new NameValuePair("type", "" + type));
        HTTPCaller.Instance().post(RecordsListP.class, url, pairs, callback);
    }

    @Override
    public void bindBankCard(int bank_id, String bank_addr, String card_no, int province_id, int city_id, DataCallback<RecordsListP> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_TIGER_FOREX_USERS_USER_BANK_CARD);
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("bank_id", "" + bank_id));
        pairs.add(new NameValuePair("bank_addr", bank_addr));
        pairs.add(new NameValuePair("card_no", card_no));
        pairs.add(new NameValuePair("province_id", "" + province_id));
        pairs.add(new NameValuePair("city_id", "" + city_id));
        HTTPCaller.Instance().post(RecordsListP.class, url, pairs, callback);
    }

    @Override
    public void getBankNames(DataCallback<RecordsListP> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_TIGER_FOREX_USERS_BANK_NAMES);
        HTTPCaller.Instance().get(RecordsListP.class, url, callback);
    }

    @Override
    public void getProvinces(DataCallback<RecordsListP> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_PROVINCES);
        HTTPCaller.Instance().get(RecordsListP.class, url, callback);
    }

    @Override
    public void getCities(String province_id, DataCallback<RecordsListP> callback) {
        // The province ID is appended to the query as given.
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_CITIES) + "?province_id=" + province_id;
        HTTPCaller.Instance().get(RecordsListP.class, url, callback);
    }

    @Override
    public void getTradeInfo(String ticket, DataCallback<TradeInfoP> callback) {
        // Fetches one trade by its ticket, which goes into the query string.
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_PRODUCT_TRADE_INFO) + "?ticket=" + ticket;
        HTTPCaller.Instance().get(TradeInfoP.class, url, callback);
    }

    @Override
    public void getTradePage(DataCallback<TradeInfoP> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_PRODUCT_CATEGORY_LINKS);
        HTTPCaller.Instance().get(TradeInfoP.class, url, callback);
    }

    @Override
    public void closeTrade(String ticket, DataCallback<GeneralResultP> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_PRODUCT_TRADE_CLOSE);
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("ticket", ticket));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }

    @Override
    public void deletePendingTrade(String ticket, DataCallback<GeneralResultP> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_PRODUCT_PENDING_TRADE_DELETE);
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("ticket", ticket));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }

    @Override
    public void cancelEvidence(String id, DataCallback<GeneralResultP> callback) {
        // Uses a GET with the id in the query string, whereas uploadEvidence sends id as a form
        // field.
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_TIGER_FOREX_PAYMENTS_EVIDENCE_CANCEL) + "?id=" + id;
        HTTPCaller.Instance().get(GeneralResultP.class, url, callback);
    }

    @Override
    public void getEvidenceUrl(DataCallback<RecordsListP> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_TIGER_FOREX_PAYMENTS_EVIDENCE_URL);
        HTTPCaller.Instance().get(RecordsListP.class, url, callback);
    }

    @Override
    public void uploadEvidence(String id, String file1, String file2, String file3, DataCallback<RecordsListP> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_TIGER_FOREX_PAYMENTS_EVIDENCE);
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", id));
        // file1 is always attached as a file part, even when empty. file2 and file3 are attached
        // only when non-empty.
        pairs.add(new NameValuePair("file1", file1, true));
        if (!TextUtils.isEmpty(file2)) {
            pairs.add(new NameValuePair("file2", file2, true));
        }
        if (!TextUtils.isEmpty(file3)) {
            pairs.add(new NameValuePair("file3", file3, true));
        }
        HTTPCaller.Instance().postFile(RecordsListP.class, url, pairs, callback);
    }

    @Override
    public void getEvidenceList(String status, RecordsListP lastP, DataCallback<RecordsListP> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_TIGER_FOREX_PAYMENTS_EVIDENCE_LIST);
        // Same capped next-page rule as the other paged calls: null lastP gives page 1, and
        // current 1 of 4 gives page 2.
        int page = 1;
        if (lastP != null && lastP.getMessages() != null && lastP.getCurrent_page() != 0) {
            page = lastP.getCurrent_page() + 1;
            if (page >= lastP.getTotal_page()) {
                page = lastP.getTotal_page();
            }
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("page", "" + page));
        // status is sent as given, with no empty check.
        pairs.add(new NameValuePair("status", status));
        HTTPCaller.Instance().post(RecordsListP.class, url, pairs, callback);
    }

    @Override
    public void addPendingTrade(OpenTradesB openTrades, DataCallback<TradeInfoP> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_PRODUCT_PENDING_TRADE);
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("cmd", String.valueOf(openTrades.getCmd())));
        pairs.add(new NameValuePair("symbol", openTrades.getSymbol()));
        pairs.add(new NameValuePair("volume", String.valueOf(openTrades.getVolume())));
        pairs.add(new NameValuePair("pending_price", String.valueOf(openTrades.getPending_price())));
        // tp, sl and expiration_time are omitted when 0, so 0 stands for "not set" in OpenTradesB.
        if (openTrades.getTp() != 0) {
            pairs.add(new NameValuePair("tp", String.valueOf(openTrades.getTp())));
        }
        if (openTrades.getSl() != 0) {
            pairs.add(new NameValuePair("sl", String.valueOf(openTrades.getSl())));
        }
        if (openTrades.getExpiration_time() != 0) {
            pairs.add(new NameValuePair("expiration_time", String.valueOf(openTrades.getExpiration_time())));
        }
        HTTPCaller.Instance().post(TradeInfoP.class, url, pairs, callback);
    }

    @Override
    public void updateTrade(String ticket, String sl, String tp, DataCallback<GeneralResultP> callback) {
        String url = BaseRuntimeData.getInstance().getURL(APIDefineConst.API_PRODUCT_TRADE_UPDATE);
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("ticket", ticket));
        pairs.add(new NameValuePair("sl", sl));
        pairs.add(new NameValuePair("tp", tp));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }

}
