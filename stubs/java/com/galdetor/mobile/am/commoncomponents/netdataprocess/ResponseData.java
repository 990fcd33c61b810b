// Stand-in for the maker's library com.galdetor.mobile.am: reads the server's reply envelope
// {"returnCode","returnMsg","data","curPage","totalPageCount"}.
package com.galdetor.mobile.am.commoncomponents.netdataprocess;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class ResponseData {

    private String returnCode;
    private String returnMsg;
    private String data;
    /** Paging beside data; GaldetorBasePostRequest copies it into BaseResponseBean. */
    int curPage;
    int totalPageCount;

    /** The envelope in json, or null when json is not a JSON object. */
    public static ResponseData create(String json) {
        try {
            JsonElement root = JsonParser.parseString(json);
            if (!root.isJsonObject()) {
                return null;
            }
            JsonObject object = root.getAsJsonObject();
            ResponseData response = new ResponseData();
            response.returnCode = text(object.get("returnCode"));
            response.returnMsg = text(object.get("returnMsg"));
            response.data = text(object.get("data"));
            response.curPage = number(object.get("curPage"));
            response.totalPageCount = number(object.get("totalPageCount"));
            return response;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** null for a missing or null value, a string's own text, else the JSON text. */
    private static String text(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    private static int number(JsonElement element) {
        return element != null && element.isJsonPrimitive() ? element.getAsInt() : 0;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    /** The data part: a JSON string's own text, other values as JSON text, null when absent. */
    public String getData() {
        return data;
    }
}
