/*
 * Offers two static helpers: a timestamp string for the current moment, and a count of whole days
 * from today to a given date.
 */
package com.example.examda.module.newQuesBank.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具：文件名用的时间串，距某日的天数
 */
public class AddTime {

    /** 当前时间，如 20240102150405，用作录音等文件名 */
    public static String getStringTime() {
        // A new SimpleDateFormat per call avoids sharing one instance, which that class does not
        // support across threads.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    /**
     * 今天到 date（yyyy-MM-dd 开头）还有多少天；日期无效或已过返回 ""
     */
    public static String getDta(String date) {
        if (date == null || date.length() < 10) {
            return "";
        }
        try {
            // Only the first ten characters are parsed, so any time part is ignored. The parser is
            // lenient by default, so an out-of-range month or day rolls over instead of throwing.
            Date target = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date.substring(0, 10));
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            // Both ends sit at midnight, so the division counts whole days: a target three days
            // ahead gives 3, today gives 0, and yesterday gives -1, which becomes "".
            long days = (target.getTime() - today.getTimeInMillis()) / (24L * 60 * 60 * 1000);
            return days < 0 ? "" : String.valueOf(days);
        } catch (ParseException e) {
            return "";
        }
    }
}
