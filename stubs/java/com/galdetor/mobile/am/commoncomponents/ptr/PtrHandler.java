// Stand-in for the maker's library com.galdetor.mobile.am: what a PtrFrameLayout asks when it is pulled.
package com.galdetor.mobile.am.commoncomponents.ptr;

import android.view.View;

public interface PtrHandler {

    /** Whether a downward pull may start a refresh now. */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /** The pull was released far enough: load the data, then call frame.refreshComplete(). */
    void onRefreshBegin(PtrFrameLayout frame);
}
