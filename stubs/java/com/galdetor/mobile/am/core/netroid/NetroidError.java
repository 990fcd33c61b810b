// Stand-in for the maker's library com.galdetor.mobile.am: a failed request, either a server code or a transport failure.
package com.galdetor.mobile.am.core.netroid;

public class NetroidError extends Exception {

    private String returnCode;
    private String returnMsg;

    /** The server answered with a code other than success. */
    public NetroidError(String returnCode, String returnMsg) {
        super(returnCode + " " + returnMsg);
        this.returnCode = returnCode;
        this.returnMsg = returnMsg;
    }

    /** The request did not get a usable answer; the reason is the exception. */
    public NetroidError(Throwable reason) {
        super(reason);
    }

    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public Throwable getReason() {
        return getCause();
    }
}
