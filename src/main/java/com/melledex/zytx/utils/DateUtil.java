/*
 * Formats, parses and shifts dates and timestamps using two lazily built caches of
 * SimpleDateFormat keyed by pattern string: one created with the device's default locale at first
 * use, and one with Locale.CHINESE. getDate, getDate2, convertStringToDate and toMMDDHHSS go
 * through the Chinese cache. The other methods use the default cache, apart from
 * getCurrentDay24HourTime, which calls getDate, so the same pattern can exist as two separate
 * instances. Each cached formatter is handed to every caller of that pattern. Most string-input
 * methods swallow parse failures and return null, 0, "", "00:00" or the unchanged input, so
 * callers must check for those values.
 */
package com.melledex.zytx.utils;

import android.text.TextUtils;

import com.qiniu.android.utils.StringUtils;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 时间日期工具类
 */
public class DateUtil {

    public static final String YMSPOINT = "yyyy.MM.dd";
    public static final String yyyyMMdd = "yyyyMMdd";
    public static final String hhmm = "HH:mm";
    public static final String hhmm2 = "HHmm";
    public static final String hhmm3 = "HH:mm:ss";
    /**
     * A single H prints the hour without zero padding, so 9:05 formats as "905" and 21:05 as
     * "2105".
     */
    public static final String hhmm4 = "Hmm";
    public static final String YMD = "yyyy-MM-dd";
    public static final String YMD_HM = "yyyy-MM-dd HH:mm";
    public static final String YMD_HMS = "yyyy-MM-dd HH:mm:ss";
    public static final String HmmssSSS = "HHmmssSSS";
    public static final String HHmmssSSS = "HHmmssSSS";
    public static final String MMdd = "MM-dd";
    public static final String YMS_T_MHS = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String MMDDhhmm = "MM-dd HH:mm";
    public static final String MMDDhhmm2 = "MM/dd HH:mm";
    //缓存format类，减少new时间
    private static HashMap<String, SimpleDateFormat> simpleDateFormatMap = null;
    /**
     * Holds Locale.CHINESE formatters apart from simpleDateFormatMap, so output through this cache
     * does not follow the device locale.
     */
    private static HashMap<String, SimpleDateFormat> simpleDateFormatMapChinese = null;
    //时间格式
    private static String defaultDatePattern = YMD;
    private static String MD = "";

    /**
     * Builds the map on the first call and one formatter per new pattern. The locale is captured
     * when a pattern is first seen, so a later change of the default locale does not affect
     * patterns already cached.
     */
    public static SimpleDateFormat getSimpleDateFormat(String pattern) {
        if (simpleDateFormatMap == null) {
            simpleDateFormatMap = new HashMap<>();
        }
        SimpleDateFormat simpleDateFormat = simpleDateFormatMap.get(pattern);
        if (simpleDateFormat == null) {
            simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
            simpleDateFormatMap.put(pattern, simpleDateFormat);
        }
        return simpleDateFormat;
    }

    /**
     * Uses the same lazy caching as getSimpleDateFormat, but the locale is fixed to
     * Locale.CHINESE.
     */
    public static SimpleDateFormat getSimpleDateFormatChinese(String pattern) {
        if (simpleDateFormatMapChinese == null) {
            simpleDateFormatMapChinese = new HashMap<>();
        }
        SimpleDateFormat simpleDateFormat = simpleDateFormatMapChinese.get(pattern);
        if (simpleDateFormat == null) {
            simpleDateFormat = new SimpleDateFormat(pattern, Locale.CHINESE);
            simpleDateFormatMapChinese.put(pattern, simpleDateFormat);
        }
        return simpleDateFormat;
    }

    /**
     * Goes through convertStringToDate, so text that does not fit the compact yyyyMMddHHmmss form
     * returns null instead of throwing.
     */
    public static Date convertYYYYMMDDHHMMSSToDate(String dateString) {
        return convertStringToDate("yyyyMMddHHmmss", dateString);
    }

    /**
     * Parse errors are printed and turned into null. The formatter comes from the Chinese cache,
     * so getDate shares it when the mask is the same.
     */
    public static final Date convertStringToDate(String aMask, String dateString) {
        SimpleDateFormat df;
        Date date;
        df = getSimpleDateFormatChinese(aMask);
        try {
            date = df.parse(dateString);
        } catch (ParseException pe) {
            pe.printStackTrace();
            return null;
        }
        return date;
    }

    public static final String getDate(Date aDate) {
        SimpleDateFormat df;
        df = getSimpleDateFormatChinese("yyyy-MM-dd HH:mm:ss");
        return (df.format(aDate));
    }

    /**
     * An empty or null pattern falls back to yyyy-MM-dd HH:mm:ss.
     */
    public static final String getDate(Date aDate, String pattern) {
        SimpleDateFormat df;
        if (TextUtils.isEmpty(pattern)) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        df = getSimpleDateFormatChinese(pattern);
        return (df.format(aDate));
    }

    public static final String getDate2(Date aDate) {
        SimpleDateFormat df;
        df = getSimpleDateFormatChinese("MM-dd HH:mm:ss");
        return (df.format(aDate));
    }

    /**
     * Each timestamp is formatted to yyyy-MM-dd HH:mm:ss and then parsed back by compareTime, so
     * milliseconds are dropped: 1500 and 3999 become 1000 and 3000, and the result is 2000 (date2
     * minus date1). Any failure returns 0.
     */
    public static final long compareWithTimestamp(long aate1, long date2) {
        String date1 = aate1 + "";
        String date2String = date2 + "";
        try {
            String date11 = DateUtil.stampToDate(date1);
            String date22 = DateUtil.stampToDate(date2String);
            long result = compareTime(date11, date22, "");
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 分钟
     *
     * @param date1
     * @param date2
     * @param pattern
     * @return
     */
    public static int compareMinuteTime(String date1, String date2, String pattern) {
        try {
            SimpleDateFormat dateformat = getSimpleDateFormat(pattern);

            Date date11 = dateformat.parse(date1);
            Date date22 = dateformat.parse(date2);

            // Integer division truncates toward zero, so a 90-second gap gives 1 and a -90-second
            // gap gives -1.
            long diff = (date22.getTime() - date11.getTime()) / (1000 * 60);


            return (int) diff;
        } catch (Exception e) {

        }
        // This is reached only when parsing fails, so a failure and an equal pair both return 0.
        return 0;
    }

    /**
     * 毫秒
     *
     * @param date1
     * @param date2
     * @param pattern YMD_HMS
     * @return
     */
    public static long compareTime(String date1, String date2, String pattern) throws Exception {
        // A positive result means date2 is later than date1. Unlike compareMinuteTime, parse
        // errors are thrown to the caller.
        if (TextUtils.isEmpty(pattern)) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        Date d1 = getSimpleDateFormat(pattern).parse(date1);
        Date d2 = getSimpleDateFormat(pattern).parse(date2);
        return (d2.getTime() - d1.getTime());
    }

    public static final int compareTime(String date1, String date2) {
        return 0;
    }

    /**
     * 将Date转换为字符串格式，默认格式 yyyy-MM-dd
     *
     * @param aDate
     * @return
     */
    public static String format(Date aDate) {

        // A null date yields a single space rather than an empty string.
        return (aDate == null) ? " " : format(aDate, getDatePattern());
    }

    public static String format(Date date, String pattern) {
        try {
            SimpleDateFormat df = getSimpleDateFormat(pattern);
            return df.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 将String转换为date,格式:yyyy-MM-dd
     *
     * @param strDate
     * @return
     * @throws ParseException
     */
    public static Date parse(String strDate) throws ParseException {
        // Blank input returns null here and in parse(String, String) rather than raising
        // ParseException.
        if (StringUtils.isBlank(strDate)) {
            return null;
        }
        return parse(strDate, getDatePattern());
    }

    /**
     * 将String转换为date
     *
     * @param strDate
     * @param pattern
     * @return
     * @throws ParseException
     */
    public static Date parse(String strDate, String pattern) throws ParseException {
        if (StringUtils.isBlank(strDate)) {
            return null;
        }
        SimpleDateFormat df = getSimpleDateFormat(pattern);
        // Non-blank text that does not fit the pattern throws ParseException to the caller.
        return df.parse(strDate);
    }

    /**
     * 获取当前日期 格式(yyyy-MM-dd)
     *
     * @return
     */
    public static String getDateTime() {
        final Calendar c = Calendar.getInstance();
        SimpleDateFormat format = getSimpleDateFormat(YMD);
        String date = format.format(c.getTime());
        return date;
    }

    /**
     * 获取当前日期时间 格式(yyyy-MM-dd HH:mm:ss)
     *
     * @return
     */
    public static String getDateAndTime() {
        final Calendar c = Calendar.getInstance();
        SimpleDateFormat format = getSimpleDateFormat(YMD_HMS);
        String dateTime = format.format(c.getTime());
        return dateTime;
    }


    public static String getDatePattern() {
        return defaultDatePattern;
    }

    /**
     * Empty time returns "", and empty patterns default to yyyy-MM-dd HH:mm:ss. On any failure the
     * original text comes back unchanged, so the caller cannot tell a converted value from one
     * that could not be converted.
     */
    public static String formatTime(String time, String oldPattern, String newPattern) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        if (TextUtils.isEmpty(oldPattern)) {
            oldPattern = "yyyy-MM-dd HH:mm:ss";
        }
        if (TextUtils.isEmpty(newPattern)) {
            newPattern = "yyyy-MM-dd HH:mm:ss";
        }
        try {
            SimpleDateFormat format = getSimpleDateFormat(oldPattern);
            Date date;
            date = format.parse(time);
            SimpleDateFormat format2 = getSimpleDateFormat(newPattern);
            return format2.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return time;
        }

    }

    public static String getDesFormatTime(String time, String oldPattern, String newPattern) {
        if (TextUtils.isEmpty(oldPattern)) {
            oldPattern = "HH:mm";
        }
        Date date = null;
        try {
            date = getSimpleDateFormat(oldPattern).parse(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (date == null) {
            // Unparseable or null time collapses to "00:00" whatever newPattern is.
            return "00:00";
        }
        return getSimpleDateFormat(newPattern).format(date);
    }


    /**
     * Month and day are zero-padded to two digits, so "3" and "7" become "-03-07" after the year.
     * The result is then parsed with the default yyyy-MM-dd pattern.
     */
    public static Date getDate(String yy, String mm, String dd) throws ParseException {
        yy = yy + "-";
        if (mm.length() == 1) {
            mm = "0" + mm;
        }
        mm = mm + "-";
        if (dd.length() == 1) {
            dd = "0" + dd;
        }
        String dateString = yy + mm + dd;
        Date date = null;
        date = parse(dateString);
        return date;
    }

    /**
     * 增加或者减去天
     *
     * @param starttime
     * @param days
     */
    public static Date addDay(Date starttime, int days) {
        // Calendar.add rolls across month and year boundaries, and a negative count moves
        // backward. A new Date is returned and the argument is left unchanged.
        Calendar c = Calendar.getInstance();
        c.setTime(starttime);
        c.add(Calendar.DAY_OF_MONTH, days);
        starttime = c.getTime();
        return starttime;

    }

    /**
     * 增加或者减去月
     *
     * @param starttime
     * @param months
     */
    public static Date addMonth(Date starttime, int months) {
        Calendar c = Calendar.getInstance();
        c.setTime(starttime);
        // Calendar.add clamps the day when the target month is shorter, so adding one month to the
        // 31st lands on that month's last day.
        c.add(Calendar.MONTH, months);
        starttime = c.getTime();
        return starttime;

    }


    //获取指定月份的最后一天
    public static String getLastDayOfMonth(String year, String month) {
        // Trace for month "4": it becomes index 3 and the day is set to 1. Adding a month gives
        // the first of the next month, and stepping back a day gives 30. Setting day 1 first keeps
        // the current day of month from pushing the result into a later month. Non-numeric input
        // throws NumberFormatException.
        Calendar cal = Calendar.getInstance();
        //年
        cal.set(Calendar.YEAR, Integer.parseInt(year));
        //月
        cal.set(Calendar.MONTH, Integer.parseInt(month) - 1);
        //日，设为一号
        cal.set(Calendar.DATE, 1);
        //月份加一，得到下个月的一号
        cal.add(Calendar.MONTH, 1);
        //下一个月减一为本月最后一天
        cal.add(Calendar.DATE, -1);
        return String.valueOf(cal.get(Calendar.DAY_OF_MONTH));//获得月末是几号
    }


    public static long getTimeMillisByStringTime(String stringTime, String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        Date date = null;
        try {
            date = getSimpleDateFormat(pattern).parse(stringTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (date == null) {
            // A parse failure returns 0, the same value as the epoch itself.
            return 0;
        }
        return date.getTime();
    }

    /**
     * 当天23:59:59时间
     *
     * @param time
     * @return
     */
    public static String getCurrentDay24HourTime(long time) {
        // Only the calendar day is formatted, with the Chinese-cache yyyy-MM-dd formatter, and a
        // fixed end-of-day clock string is appended; the result is text, not a timestamp.
        Date date = new Date(time);
        String day = getDate(date, YMD);
        return day + " 23:59:59";
    }

    /**
     * 将时间戳转为指定格式
     *
     * @param time
     * @return
     */
    public static String millis2Time(long time, String pattern) {
        DateFormat dateFormat = getSimpleDateFormat(pattern);
        // The digit count decides the unit. Ten digits or fewer count as seconds, so 1234567890
        // becomes 1234567890000 ms, while a 13-digit value is used as milliseconds.
        if (String.valueOf(time).length() > 10) {//13位时间戳，毫秒级
            return dateFormat.format(new Date(time));
        } else {//10位，秒级
            return dateFormat.format(new Date(time * 1000));
        }


    }


    /**
     * 获取以天为单位的字符串
     *
     * @param time 单位毫秒
     * @return
     */
    public static String getTimeDayAndHour(long time) {
        // For example, 90,000,000 ms gives day 1 and 25 total hours, so hour is 25 - 24 = 1 and
        // the text is "1天1小时". Leftover minutes are dropped.
        long dayMS = 1000 * 60 * 60 * 24;
        long hourMS = 1000 * 60 * 60;
        long day = time / dayMS;
        long hour = time / hourMS - day * 24;
        return day + "天" + hour + "小时";
    }

    public static String getToday() {
        return format(new Date());
    }

    public static String subMinute(String oldTime, int substraction) {

        DateFormat dateFormat = getSimpleDateFormat(DateUtil.YMD_HMS);

        Date time = null;
        try {
            time = dateFormat.parse(oldTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Unparseable input leaves time null, so the original string is returned as is. Otherwise
        // the shift is done in milliseconds and formatted back with the same yyyy-MM-dd HH:mm:ss
        // pattern.
        if (time != null) {
            //减
            time.setTime(time.getTime() - substraction * 60 * 1000);


            oldTime = dateFormat.format(time);
        }

        return oldTime;
    }

    public static String subHour(String oldTime, int substraction) {

        DateFormat dateFormat = getSimpleDateFormat(DateUtil.YMD_HMS);

        Date time = null;
        try {
            time = dateFormat.parse(oldTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Follows the same flow as subMinute, with the shift counted in hours.
        if (time != null) {
            //减
            time.setTime(time.getTime() - substraction * 60 * 60 * 1000);


            oldTime = dateFormat.format(time);
        }

        return oldTime;
    }

    public static String addMinute(String oldTime, int addition) {

        DateFormat dateFormat = getSimpleDateFormat(DateUtil.YMD_HMS);

        Date time = null;
        try {
            time = dateFormat.parse(oldTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Follows the same flow as subMinute, with minutes added instead of subtracted.
        if (time != null) {
            //加
            time.setTime(time.getTime() + addition * 60 * 1000);


            oldTime = dateFormat.format(time);
        }

        return oldTime;
    }

    /**
     * The caller's pattern is used both to parse and to format, so the output keeps the input's
     * layout.
     */
    public static String addMinute(String oldTime, int addition, String timeformat) {

        DateFormat dateFormat = null;
        dateFormat = getSimpleDateFormat(timeformat);

        Date time = null;
        try {
            time = dateFormat.parse(oldTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (time != null) {
            //加
            time.setTime(time.getTime() + addition * 60 * 1000);


            oldTime = dateFormat.format(time);
        }

        return oldTime;
    }

    /**
     * Only the clock part survives: "23:50" plus 20 minutes moves into the next day, and
     * formatting with HH:mm yields "00:10".
     */
    public static String addFomatHHmmMinute(String oldTime, int addition) {

        DateFormat dateFormat = getSimpleDateFormat(DateUtil.hhmm);

        Date time = null;
        try {
            time = dateFormat.parse(oldTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (time != null) {
            //加
            time.setTime(time.getTime() + addition * 60 * 1000);


            oldTime = dateFormat.format(time);
        }

        return oldTime;
    }

    /**
     * Returns epoch milliseconds as a decimal string. Text not matching yyyy-MM-dd HH:mm:ss throws
     * ParseException.
     */
    public static String dateToStamp(String s) throws ParseException {
        String res;
        SimpleDateFormat simpleDateFormat = getSimpleDateFormat(DateUtil.YMD_HMS);
        Date date = simpleDateFormat.parse(s);
        long ts = date.getTime();
        res = String.valueOf(ts);
        return res;
    }

    /**
     * 毫秒数 转 日期(yyyy-MM-dd HH:mm:ss)
     *
     * @return
     */
    public static String stampToDate(String s) {
        DateFormat dateFormat = getSimpleDateFormat(YMD_HMS);
        String res;
        // Long.valueOf throws NumberFormatException for non-numeric text, and nothing here catches
        // it; compareWithTimestamp relies on its own catch for that.
        long lt = Long.valueOf(s);
        Date date = new Date(lt);
        res = dateFormat.format(date);
        return res;
    }

    /**
     * 时间戳 转 MM月dd日
     */
    public static String stampToDateDH(String time) {

        // The 月 and 日 characters pass through the pattern as literal text, so month 3, day 7 gives
        // "03月07日".
        DateFormat dateFormat = getSimpleDateFormat("MM月dd日");
        String res;
        long lt = Long.valueOf(time);
        Date date = new Date(lt);
        res = dateFormat.format(date);
        return res;

    }

    /**
     * Formats as yyyy-MM-dd. Any failure, such as non-numeric input, returns "".
     */
    public static String stampToDateMDH(String time) {
        DateFormat dateFormat = null;
        String res;
        try {
            dateFormat = getSimpleDateFormat("yyyy-MM-dd");
            long lt = Long.valueOf(time);
            Date date = new Date(lt);
            res = dateFormat.format(date);
            return res;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }

    public static String stampToDateMDHhms(String time) {
        DateFormat dateFormat = null;
        String res;
        // Scientific notation such as "1.5E12" is expanded by BigDecimal to "1500000000000",
        // because Long.valueOf cannot read an exponent.
        if (time.contains("E")) {
            time = new BigDecimal(time).toPlainString();
        }
        // The output is hour and minute with no separator; 09:05 local time gives "0905".
        dateFormat = getSimpleDateFormat("HHmm");
        long lt = Long.valueOf(time);
        Date date = new Date(lt);
        res = dateFormat.format(date);
        return res;


    }


    /**
     * 时间戳转成小时分钟
     *
     * @param time
     * @return
     */
    public static String stampTom(String time) {
        // Gives the same HHmm output as stampToDateMDHhms, but without the exponent handling.
        DateFormat dateFormat = getSimpleDateFormat("HHmm");
        String res;
        long lt = Long.valueOf(time);
        Date date = new Date(lt);
        res = dateFormat.format(date);
        return res;

    }

    public static final String toMMDDHHSS(Date aDate) {
        // Uses the Chinese-cache MM/dd HH:mm formatter.
        SimpleDateFormat df = getSimpleDateFormatChinese(MMDDhhmm2);
        return df.format(aDate);
    }
}
