// Stand-in for the maker's library com.galdetor.mobile.am: list checks.
package com.galdetor.mobile.am.core.utils;

import java.util.List;

public class ListUtils {

    /** True for null or an empty list. */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
