package org.bririto.library.android.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date utilities.
 */
public abstract class DateUtil {
    /**
     * These formatters are shared statics and SimpleDateFormat is not thread-safe, so use them
     * from one thread at a time. The locale is fixed when the class loads. This pattern gives
     * eight digits, year first, so folder names sort by date.
     */
    public static final SimpleDateFormat sFormatterDayFolder = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    /**
     * LLL is the standalone abbreviated month name in the default locale.
     */
    public static final SimpleDateFormat sFormatter = new SimpleDateFormat("dd LLL", Locale.getDefault());
    public static final SimpleDateFormat sFormatterTime = new SimpleDateFormat("dd-LLL HH:mm", Locale.getDefault());

    /**
     * Format a date in the expected dd LLL pattern. LLL being month names
     *
     * @param timestamp a unix timestamp in ms
     * @return the formatted string
     */
    public static String dateFormatter(long timestamp) {
        return sFormatter.format(new Date(timestamp));
    }

    /**
     * Format a date in the expected dd-LLL HH:mm pattern. LLL being month names
     *
     * @param timestamp a unix timestamp in ms
     * @return the formatted string
     */
    public static String dateFormatterTime(long timestamp) {
        return sFormatterTime.format(new Date(timestamp));
    }

    public static String getDateStringDayFile() {
        // Uses the current time in the default time zone.
        Calendar cal = Calendar.getInstance();
        return sFormatterDayFolder.format(cal.getTime());
    }
}
