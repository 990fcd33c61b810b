// Stand-in for the maker's library com.galdetor.mobile.am: a PtrHandler that refreshes only at the content's top.
package com.galdetor.mobile.am.commoncomponents.ptr;

import android.view.View;

public abstract class PtrDefaultHandler implements PtrHandler {

    /** True when the content cannot scroll further up. */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return content == null || !content.canScrollVertically(-1);
    }
}
