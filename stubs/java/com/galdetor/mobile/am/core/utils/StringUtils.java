// Stand-in for the maker's library com.galdetor.mobile.am: string checks.
package com.galdetor.mobile.am.core.utils;

public class StringUtils {

    /** True for null or "". */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
