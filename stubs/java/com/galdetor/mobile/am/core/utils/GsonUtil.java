// Stand-in for the maker's library com.galdetor.mobile.am: JSON to and from objects with Gson.
package com.galdetor.mobile.am.core.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class GsonUtil {

    private static final Gson GSON = new Gson();

    /** null for null or empty json. */
    public static <T> T jsonToBean(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /** type is the full list type, e.g. new TypeToken&lt;ArrayList&lt;X&gt;&gt;(){}.getType(). */
    public static <T> T jsonToList(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    /** A JSON object as a java.util.HashMap (nested values as Gson gives them). */
    public static HashMap<String, Object> jsonToMap(String json) {
        return GSON.fromJson(json, new TypeToken<HashMap<String, Object>>() {}.getType());
    }

    /** A JSON object as the map type given, e.g. a Hashtable type. */
    public static <T> T jsonToMap(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String objectToJson(Object object) {
        return GSON.toJson(object);
    }
}
