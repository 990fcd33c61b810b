// Stand-in for the maker's library com.galdetor.mobile.am: callback of SuperRecyclerView asking for more rows.
package com.galdetor.mobile.am.commoncomponents.customview.superrecyclerview;

public interface OnMoreListener {

    /**
     * Called once the list is scrolled to within numberBeforeMore rows of its end. It is not
     * called again until SuperRecyclerView.hideMoreProgress().
     */
    void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos);
}
