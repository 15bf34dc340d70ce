package com.torbelio.heartsound.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date Utils
 */
public class DateUtils {
    /**
     * Returns date1 minus date2 in whole days, both in yyyyMMdd. Null, empty or unparseable input
     * returns 0.
     */
    public static long daysBetween(String date1, String date2) {
        if(date1 == null || date1.equals("")) {
            return 0;
        }

        if(date2 == null || date2.equals("")) {
            return 0;
        }
        // 转换为标准时间
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyyMMdd");
        // Parsed in UTC, so every day is 24 hours long, even across a daylight-saving change.
        myFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        Date mydate = null;
        try {
            date = myFormatter.parse(date1);
            mydate = myFormatter.parse(date2);

        } catch (Exception e) {
            return 0;
        }
        // 86,400,000 ms per day. Division truncates toward zero.
        long day = (date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000);
        return day;
    }
}
