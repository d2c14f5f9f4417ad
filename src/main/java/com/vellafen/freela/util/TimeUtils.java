/*
 * Parses date-time text in three accepted layouts and formats dates back to text. It also produces
 * current and future timestamps and compares or subtracts two date strings. Every parse goes
 * through the private parse, which gives null for unreadable text; callers turn that null into
 * null, an empty string, false, zero or "0". Each call builds a new SimpleDateFormat, so no
 * formatter state is shared between threads.
 */
package com.vellafen.freela.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具类。服务器和本地的时间字符串为 "yyyy-MM-dd HH:mm:ss"，也接受 "yyyy-MM-dd HH:mm" 和
 * "yyyy-MM-dd"。
 */
public class TimeUtils {
    private static final String LONG = "yyyy-MM-dd HH:mm:ss";
    private static final String MINUTE = "yyyy-MM-dd HH:mm";
    private static final String DAY = "yyyy-MM-dd";
    /**
     * Order matters: a parse accepts a matching prefix, so a shorter layout tried first would read
     * a full seconds string and silently drop its seconds.
     */
    private static final String[] PATTERNS = {LONG, MINUTE, DAY};

    private static final long MINUTE_MILLIS = 60 * 1000L;
    private static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final long DAY_MILLIS = 24 * HOUR_MILLIS;

    /** Parses the longest of the accepted patterns that matches; null when none does. */
    private static Date parse(String strDate) {
        if (strDate == null) {
            return null;
        }
        // Trimming lets text with leading or trailing spaces still parse.
        String text = strDate.trim();
        for (String pattern : PATTERNS) {
            ParsePosition pos = new ParsePosition(0);
            // Parsing with a ParsePosition returns null on failure instead of throwing, and
            // ignores any text after the matched part. Default lenient parsing rolls out-of-range
            // fields over, so month 13 becomes the next year's first month.
            Date date = new SimpleDateFormat(pattern).parse(text, pos);
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    private static String format(Date date, String pattern) {
        // Uses the default time zone and locale.
        return new SimpleDateFormat(pattern).format(date);
    }

    /** 当前时间 yyyy-MM-dd HH:mm:ss */
    public static String getStringDate() {
        return format(new Date(), LONG);
    }

    /** 当前日期 yyyy-MM-dd */
    public static String getStringDateShort() {
        return format(new Date(), DAY);
    }

    /** 当前时间 yyyyMMddHHmmss，用作文件名 */
    public static String getStringToday() {
        return format(new Date(), "yyyyMMddHHmmss");
    }

    /** 当前时间 days 天之后，yyyy-MM-dd HH:mm:ss */
    public static String getAfterNowDate(int days) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add carries over month and year ends, and a negative days value gives a time in
        // the past.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format(calendar.getTime(), LONG);
    }

    /** yyyy-MM-dd HH:mm:ss 转 Date，无法解析时返回 null */
    public static Date strToDate(String strDate) {
        return parse(strDate);
    }

    /** yyyy-MM-dd HH:mm 转 Date，无法解析时返回 null */
    public static Date strToDateLong1(String strDate) {
        return parse(strDate);
    }

    /** Date 转 yyyy-MM-dd HH:mm */
    public static String dateToStr(Date date) {
        // dateToStr and dateToStrShort both drop the seconds; a null date gives null.
        return date == null ? null : format(date, MINUTE);
    }

    /** Date 转 yyyy-MM-dd HH:mm:ss */
    public static String dateToStrLong(Date date) {
        return date == null ? null : format(date, LONG);
    }

    /** Date 转 yyyy-MM-dd HH:mm */
    public static String dateToStrShort(Date date) {
        return date == null ? null : format(date, MINUTE);
    }

    /** 时间字符串按 pattern 重新格式化，无法解析时返回空串 */
    public static String getWantDate(String strDate, String pattern) {
        Date date = parse(strDate);
        // Any pattern SimpleDateFormat accepts works here; an invalid pattern throws
        // IllegalArgumentException.
        return date == null ? "" : format(date, pattern);
    }

    /** 时间字符串按 pattern 重新格式化，无法解析时返回空串 */
    public static String getSepreatString(String strDate, String pattern) {
        return getWantDate(strDate, pattern);
    }

    /** 日（1-31），无法解析时返回空串 */
    public static String getDay(String strDate) {
        // Pattern d has no leading zero, so the fifth day gives "5"; likewise M gives "3" for
        // March.
        return getWantDate(strDate, "d");
    }

    /** 月（1-12），无法解析时返回空串 */
    public static String getMonth1(String strDate) {
        return getWantDate(strDate, "M");
    }

    /** 第一个日期早于第二个日期（yyyy-MM-dd） */
    public static boolean After1(String first, String second) {
        Date a = parse(first);
        Date b = parse(second);
        // Returns false when either side cannot be parsed and when both times are equal.
        return a != null && b != null && a.before(b);
    }

    /** 第一个时间早于第二个时间 */
    public static boolean After2(String first, String second) {
        Date a = parse(first);
        Date b = parse(second);
        return a != null && b != null && a.before(b);
    }

    /** first - second 的毫秒数；任一无法解析时为 0 */
    private static long cha(String first, String second) {
        Date a = parse(first);
        Date b = parse(second);
        if (a == null || b == null) {
            return 0;
        }
        // Milliseconds, negative when first is earlier than second.
        return a.getTime() - b.getTime();
    }

    /**
     * 剩余时间 endTime - nowTime，如 "2天3小时5分钟"；已过去或无法解析时返回 "0"
     */
    public static String getCha2(String endTime, String nowTime) {
        long diff = cha(endTime, nowTime);
        if (diff <= 0) {
            return "0";
        }
        // Example: 183,900,000 ms is 2 days (172,800,000 ms). The remaining 11,100,000 ms gives 3
        // hours, and the last 300,000 ms gives 5 minutes, so the result is "2天3小时5分钟". Seconds are
        // discarded.
        long days = diff / DAY_MILLIS;
        long hours = diff % DAY_MILLIS / HOUR_MILLIS;
        long minutes = diff % HOUR_MILLIS / MINUTE_MILLIS;
        return days + "天" + hours + "小时" + minutes + "分钟";
    }

    /** first - second 的整天数 */
    public static String getCha3(String first, String second) {
        // Integer division truncates toward zero, so 36 hours gives 1 and -36 hours gives -1.
        // Unparsable input gives 0.
        return String.valueOf(cha(first, second) / DAY_MILLIS);
    }

    /** first - second 的整小时数 */
    public static String getCha4(String first, String second) {
        return String.valueOf(cha(first, second) / HOUR_MILLIS);
    }

    /** first - second 的整分钟数 */
    public static String getCha5(String first, String second) {
        return String.valueOf(cha(first, second) / MINUTE_MILLIS);
    }
}
