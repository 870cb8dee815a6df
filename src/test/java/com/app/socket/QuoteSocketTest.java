package com.app.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.SymbolQuoteInfo;
import com.app.service.YYServiceMain;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * The quote socket against the stand-in server: SocketThreadManager connects TCPClient, which logs
 * in; the login ack posts SocketLoginEvent; a subscription from the quote service brings ticks.
 * TCPClient is one per process, so the server and the connection are shared by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteSocketTest {
    private static StandInServer server;
    private static final CountDownLatch loggedIn = new CountDownLatch(1);
    private static final BlockingQueue<QuoteRequestEvent> quotes = new LinkedBlockingQueue<>();

    public static class Listener {
        @Subscribe
        public void onEvent(SocketLoginEvent event) {
            loggedIn.countDown();
        }

        @Subscribe
        public void onEvent(QuoteRequestEvent event) {
            quotes.add(event);
        }
    }

    @Before
    public void connect() throws Exception {
        if (server == null) {
            server = StandInServer.start(0, 0, 2);
            System.setProperty("app.quote", "127.0.0.1:" + server.quotePort());
            EventBus.getDefault().register(new Listener());
        }
        // the socket is read only while a screen is alive
        BaseRuntimeData.getInstance().setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        SocketThreadManager.getInstance();
    }

    @Test
    public void loginIsAckedWithSocketLoginEvent() throws Exception {
        assertTrue(loggedIn.await(10, TimeUnit.SECONDS));
        assertTrue(TCPClient.getInstance().isLogin());
    }

    @Test
    public void subscribedSymbolsTickWithTheBidAndAskSent() throws Exception {
        assertTrue(loggedIn.await(10, TimeUnit.SECONDS));
        BaseRuntimeData.getInstance().setSymbols(new String[]{"EURUSD", "USDJPY"});
        YYServiceMain.instance().onStartCommand(new Intent());
        QuoteRequestEvent event = quotes.poll(10, TimeUnit.SECONDS);
        assertNotNull(event);
        assertEquals(2, event.getQuoteList().size());
        for (SymbolQuoteInfo quote : event.getQuoteList()) {
            String[] sent = server.quote(quote.getSymbol_en(), Long.parseLong(quote.getCtm()));
            assertEquals(Float.parseFloat(sent[0]), quote.getBid(), 0);
            assertEquals(Float.parseFloat(sent[1]), quote.getAsk(), 0);
        }
    }
}
