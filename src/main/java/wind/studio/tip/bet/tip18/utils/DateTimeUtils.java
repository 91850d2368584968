/*
 * Formats a date with a SimpleDateFormat pattern in the default locale and time zone.
 */
package wind.studio.tip.bet.tip18.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtils {
    public static String stringFromDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
