package com.app.kltz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.app.kltz.R;
import com.app.model.protocol.bean.HotSymbols;
import com.app.model.protocol.bean.SymbolQuoteInfo;
import com.app.socket.QuoteRequestEvent;
import com.wordplat.ikvstockchart.InteractiveKLineLayout;
import com.wordplat.ikvstockchart.entry.Entry;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The chart screen loads its candles from the stand-in server; a quote event posted on EventBus, as
 * the quote socket posts it, then moves the shown price and the last candle.
 */
@RunWith(RobolectricTestRunner.class)
public class KLineQuoteTest {

    @Test
    public void quoteEventMovesPriceAndLastCandle() throws Exception {
        StandInServer server = StandInServer.start(0, 0, 2);
        try {
            System.setProperty("app.server", "http://127.0.0.1:" + server.httpPort() + "/");
            HotSymbols symbol = new HotSymbols();
            symbol.setOrigin_symbol("EURUSD");
            symbol.setSymbol("EURUSD");
            symbol.setSymbol_cn("欧元美元");
            symbol.setSymbol_group("forex");
            symbol.setProfit_calc_currency("USD");
            symbol.setMargin_calc_currency("EURUSD");
            symbol.setContract_size(100000);
            symbol.setPercentage(1);
            symbol.setDigits(5);
            symbol.setIs_open(1);
            symbol.setMin_volume(0.01f);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), KLineActivity.class).putExtra("param", symbol);
            KLineActivity activity = Robolectric.buildActivity(KLineActivity.class, intent).setup().get();
            List<Entry> candles = ((InteractiveKLineLayout) activity.findViewById(R.id.kLineLayout))
                    .getKLineView().getRender().getEntrySet().getEntryList();
            for (int i = 0; i < 250 && candles.isEmpty(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertFalse(candles.isEmpty());
            Entry last = candles.get(candles.size() - 1);

            ArrayList<SymbolQuoteInfo> quotes = new ArrayList<>();
            quotes.add(new SymbolQuoteInfo("欧元美元", "EURUSD", 1.5f, 1.5002f, 1.5001f,
                    String.valueOf(Long.parseLong(last.getTime()) + 1000)));
            EventBus.getDefault().post(new QuoteRequestEvent(quotes));
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("1.50000", ((TextView) activity.findViewById(R.id.tv_real_time_price)).getText().toString());
            assertEquals(1.5f, last.getClose(), 0);
            assertEquals(1.5f, last.getHigh(), 0);
        } finally {
            System.clearProperty("app.server");
            server.stop();
        }
    }
}
