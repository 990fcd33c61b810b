// Stand-in for the maker's library com.galdetor.mobile.am: a successful reply: the parsed data and the paging beside it.
package com.galdetor.mobile.am.commoncomponents.bean;

public class BaseResponseBean<T> {

    private T data;
    private int curPage;
    private int totalPageCount;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public void setTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount;
    }
}
