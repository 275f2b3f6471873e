/*
 * Turns a millisecond count into zero-padded hours, minutes and seconds, and turns a yyyy/MM/dd
 * HH:mm date into a Chinese year-month-day form.
 */
package com.velnemex.dandan.lfapp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatUtils {
    public static String formatTime(Long ms) {
        Integer ss = 1000;
        Integer mi = ss * 60;
        Integer hh = mi * 60;

        // For 3723000 ms this gives hour 1, minute 2 and second 3, so the text is 01:02:03. Hours
        // do not wrap at 24, and leftover milliseconds are dropped.
        Long hour = ms / hh;
        Long minute = (ms - hour * hh) / mi;
        Long second = (ms - hour * hh - minute * mi) / ss;
        StringBuffer sb = new StringBuffer();
        sb.append(hour < 10 ? "0" + hour : hour).append(":")
                .append(minute < 10 ? "0" + minute : minute).append(":")
                .append(second < 10 ? "0" + second : second);
        return sb.toString();
    }

    /**
     * @describle 将时间转换为中文形式
     */
    public static String timeFormatToString(String formatDate) {
        // Stays empty when the input does not match yyyy/MM/dd HH:mm.
        String stringDate = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        try {
            Date date = format.parse(formatDate);
            stringDate = format1.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return stringDate;
    }
}
