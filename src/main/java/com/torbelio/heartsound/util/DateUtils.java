package com.torbelio.heartsound.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date Utils
 */
public class DateUtils {
    /**
     * Returns date1 minus date2 in whole days, both in yyyyMMdd. Null or empty input returns 0.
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
        Date date = null;
        Date mydate = null;
        try {
            date = myFormatter.parse(date1);
            mydate = myFormatter.parse(date2);

        } catch (Exception e) {
        }
        // 86,400,000 ms per day. Division truncates toward zero.
        long day = (date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000);
        return day;
    }
}
