/*
 * Checks that DateTimeUtil.getTimeStr turns a past "yyyy-MM-dd HH:mm:ss" time into Chinese
 * relative words: just now, minutes ago, hours ago, or yesterday plus the clock time.
 */
package com.renbetix.education.util;

import static org.junit.Assert.assertEquals;

import com.renbetix.education.AppTest;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtilTest extends AppTest {

    private static String ago(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - seconds * 1000));
    }

    @Test
    public void aPastTimeReadsAsWordsNotResourceNumbers() {
        // 330 s is 5.5 minutes and 9000 s is 2.5 hours; the expected 5 and 2 show that the counts
        // round down.
        assertEquals("刚刚", DateTimeUtil.getTimeStr(ago(10)));
        assertEquals("5分钟前", DateTimeUtil.getTimeStr(ago(330)));
        assertEquals("2小时前", DateTimeUtil.getTimeStr(ago(9000)));
        String yesterday = ago(108000);
        // 108000 s is 30 hours back. substring(11, 16) takes the HH:mm part, so "… 09:15:00" gives
        // "09:15".
        assertEquals("昨天" + yesterday.substring(11, 16), DateTimeUtil.getTimeStr(yesterday));
    }
}
