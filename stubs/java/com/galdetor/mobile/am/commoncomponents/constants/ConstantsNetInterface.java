// Stand-in for the maker's library com.galdetor.mobile.am: the server's URLs, all on one base address
// (System property "galdetor.server", default http://localhost:8080).
package com.galdetor.mobile.am.commoncomponents.constants;

public class ConstantsNetInterface {

    private static String base() {
        return System.getProperty("galdetor.server", "http://localhost:8080");
    }

    public static String getLOGIN() {
        return base() + "/app/login";
    }

    public static String getRegister() {
        return base() + "/app/register";
    }

    public static String getORDER() {
        return base() + "/app/order";
    }

    public static String getDictUrl() {
        return base() + "/app/dict";
    }

    public static String getBiddingUrl() {
        return base() + "/app/bidding";
    }

    public static String getWorkderList() {
        return base() + "/app/worker";
    }

    public static String getForcedUpdateUrl() {
        return base() + "/app/version";
    }

    public static String getFaceIconUrl() {
        return base() + "/app/upload/face";
    }

    public static String getValuatedUrl() {
        return base() + "/app/upload/valuation";
    }

    public static String getCreateOrder() {
        return base() + "/app/upload/order";
    }
}
