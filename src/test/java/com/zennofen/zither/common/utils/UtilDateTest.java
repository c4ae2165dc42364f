/*
 * Tests UtilDate's conversions between epoch milliseconds and formatted strings, its past-day
 * labels and its weekday names. The default time zone is set to Asia/Shanghai before each test and
 * put back after. This matters because the expected strings pair with the millisecond values only
 * in UTC+8.
 */
package com.zennofen.zither.common.utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.text.ParseException;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class UtilDateTest {
    /**
     * Holds the JVM-wide default zone between the two hooks; without restoring it, later tests in
     * the same JVM would run in Shanghai time.
     */
    private TimeZone saved;

    @Before
    public void chinaTime() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void longAndStringConvertBothWays() throws Exception {
        UtilDate date = UtilDate.getInstance();
        // 1551647160000 ms is 21:06 UTC on 3 March 2019; eight hours on gives 05:06 on the 4th.
        assertEquals("2019-03-04 05:06", date.longToString(1551647160000L, "yyyy-MM-dd HH:mm"));
        // Seven seconds later: 1551647160000 + 7000.
        assertEquals(1551647167000L, date.stringToLong("2019-03-04 05:06:07", "yyyy-MM-dd HH:mm:ss"));
        // the score records' own pattern, with hyphens in the time
        long millis = date.stringToLong("2019-03-04 05-06-07", "yyyy-MM-dd HH-mm-ss");
        assertEquals("2019-03-04 05-06-07", date.longToString(millis, "yyyy-MM-dd HH-mm-ss"));
        try {
            // Colons where the pattern wants hyphens must throw ParseException, not return a
            // value.
            date.stringToLong("2019-03-04 05:06:07", "yyyy-MM-dd HH-mm-ss");
            fail("a time in another pattern must not parse");
        } catch (ParseException expected) {
        }
    }

    @Test
    public void pastDateCountsBackWholeDays() throws Exception {
        long now = System.currentTimeMillis();
        assertEquals(UtilDate.getInstance().longToString(now, "MM.dd"), UtilDate.getPastDate(0));
        // 6 × 86400000 ms is six days back, in the same MM.dd form.
        assertEquals(UtilDate.getInstance().longToString(now - 6 * 86400000L, "MM.dd"), UtilDate.getPastDate(6));
    }

    @Test
    public void dayOfWeekNamesTheWeekdayThirdCharacter() {
        // 1 January 2024 fell on a Monday.
        assertEquals("星期一", UtilDate.getDayOfWeek("2024-01-01"));
        assertEquals("星期三", UtilDate.getDayOfWeek("2024-01-03"));
        assertEquals("星期日", UtilDate.getDayOfWeek("2024-01-07"));
        // A string not in yyyy-MM-dd form yields an empty name.
        assertEquals("", UtilDate.getDayOfWeek("01.07"));
    }
}
