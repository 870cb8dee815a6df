/*
 * Checks the plain rules of protocol classes and that fastjson fills the grouped-symbols reply,
 * including nested leverage lists.
 */
package com.app.model.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.app.model.protocol.bean.ClientUrl;
import com.app.model.protocol.bean.RecordsB;
import com.app.model.protocol.bean.VarietiesB;

import org.junit.Test;

public class ProtocolTest {

    @Test
    public void rulesOfRepliesRoutesAndVouchers() {
        BaseListProtocol page = new BaseListProtocol();
        // A fresh page has no error; setting -100 makes isErrorNone false.
        assertTrue(page.isErrorNone());
        page.setError(-100);
        assertFalse(page.isErrorNone());

        page.setCurrent_page(1);
        page.setTotal_page(2);
        // Page 1 of 2 is not the last page, and page 2 of 2 is.
        assertFalse(page.isLastPaged());
        page.setCurrent_page(2);
        assertTrue(page.isLastPaged());

        ClientUrl route = new ClientUrl("app://users/logout?id=3");
        assertEquals("users", route.getModule());
        assertEquals("logout", route.getModuleDetail());
        // With no path the detail is "", not null.
        assertEquals("", new ClientUrl("app://home").getModuleDetail());

        RecordsB voucher = new RecordsB();
        voucher.setAlbum("/a");
        // Two setAlbum calls fill album1 and then album2 in call order.
        voucher.setAlbum("/b");
        assertEquals("/a", voucher.getAlbum1());
        assertEquals("/b", voucher.getAlbum2());
    }

    @Test
    public void groupSymbolsReplyKeepsVarietiesAndLeverages() {
        String body = "{\"error\":0,\"error_reason\":\"\",\"sid\":\"7s1\",\"android_stable_version\":2,"
                + "\"data\":{\"forex\":[{\"symbol\":\"EURUSD\",\"symbol_cn\":\"欧元美元\",\"select\":1,\"leverage\":["
                + "{\"name\":\"EURUSD.100\",\"lever\":100,\"select\":1},{\"name\":\"EURUSD.200\",\"lever\":200,\"select\":0},"
                + "{\"name\":\"EURUSD.400\",\"lever\":400,\"select\":0}]}],\"metal\":[]}}";
        OptionalP p = JSON.parseObject(body, OptionalP.class);
        assertTrue(p.isErrorNone());
        assertEquals("7s1", p.getSid());
        assertEquals(2, p.getAndroid_stable_version());
        VarietiesB eurusd = p.getData().getForex().get(0);
        assertEquals("EURUSD", eurusd.getSymbol());
        assertEquals(1, eurusd.getSelect());
        assertEquals(3, eurusd.getLeverage().size());
        assertEquals("EURUSD.200", eurusd.getLeverage().get(1).getName());
        // lever arrives as the JSON number 200 but reads back as the string "200".
        assertEquals("200", eurusd.getLeverage().get(1).getLever());
        assertEquals(0, p.getData().getMetal().size());
    }
}
