// Stand-in for the maker's library com.galdetor.mobile.am: callback of a request, called on the main thread.
package com.galdetor.mobile.am.core.netroid;

public abstract class Listener<T> {

    /** The request succeeded; onFinish follows. */
    public abstract void onSuccess(T response);

    /** The server answered another code, or the transport failed; onFinish follows. */
    public void onError(NetroidError error) {
    }

    /** Called last, after onSuccess or onError. */
    public void onFinish() {
    }

    /** Download progress; fileSize is -1 when the server does not tell it. */
    public void onProgressChange(long fileSize, long downloadedSize) {
    }
}
