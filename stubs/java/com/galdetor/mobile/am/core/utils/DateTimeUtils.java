// Stand-in for the maker's library com.galdetor.mobile.am: date formatting.
package com.galdetor.mobile.am.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    /** Milliseconds since the epoch as "yyyy-MM-dd HH:mm" in the device's time zone. */
    public static String getCurrenFormatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
