/*
 * Checks DateUtil.formatUnixTime with the default time zone pinned to UTC, and restores the saved
 * zone afterwards.
 */
package com.app.protocol;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DateUtilTest {
    private TimeZone saved;

    @Before
    public void setUp() {
        saved = TimeZone.getDefault();
        // Without a fixed zone the expected text would change with the machine running the test.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void formatUnixTimeTakesSecondsAndShowsMinutes() {
        // 1614834367 seconds is 2021-03-04 05:06:07 UTC; the input is read as seconds and the 07
        // seconds are dropped.
        assertEquals("2021.03.04 05:06", DateUtil.formatUnixTime(1614834367L));
    }
}
