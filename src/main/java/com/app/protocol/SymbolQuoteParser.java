/*
 * Turns a JSON quote response into SymbolQuoteInfo objects. It reads the Result array as
 * consecutive groups of five values: a string, three numbers parsed as floats, then a string. The
 * symbol argument is always empty.
 */
package com.app.protocol;

import android.util.Log;

import com.app.model.protocol.bean.SymbolQuoteInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SymbolQuoteParser {
    private static final String logTag = SymbolQuoteParser.class.getSimpleName();

    public static ArrayList<SymbolQuoteInfo> parseSymbolQuotes(String quoteResponse) {
        ArrayList<SymbolQuoteInfo> quoteList = new ArrayList<>();
        try {
            try {
                JSONObject jsonObject = new JSONObject(quoteResponse);
                JSONArray jsonArray = jsonObject.getJSONArray("Result");
                // Fewer than five entries yields an empty list.
                if (jsonArray != null && jsonArray.length() >= 5) {
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        String symbol = "";
                        // Stops at the first incomplete group: with 12 entries, groups 0 and 1 use
                        // indices 0 to 9, and at i = 2, 15 > 12 ends the loop, ignoring the last
                        // two.
                        if ((i + 1) * 5 <= len) {
                            SymbolQuoteInfo quote = new SymbolQuoteInfo(symbol,
                                    jsonArray.getString(i * 5),
                                    Float.parseFloat(jsonArray.getString(i * 5 + 1)),
                                    Float.parseFloat(jsonArray.getString(i * 5 + 2)),
                                    Float.parseFloat(jsonArray.getString(i * 5 + 3)),
                                    jsonArray.getString(i * 5 + 4));
                            quoteList.add(quote);
                        } else {
                            break;
                        }
                    }
                }
            }
            catch (Exception e) {
                // A parse error ends the loop, but quotes added before it stay in the returned
                // list.
                Log.e(logTag, "parseSymbolQuoteInfo: " + e);
                e.printStackTrace();
            }
        }
        catch (Throwable e) {
        }
        return quoteList;
    }
}
