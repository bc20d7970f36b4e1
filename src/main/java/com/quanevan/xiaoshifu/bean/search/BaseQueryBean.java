/*
 * Plain holder of the page counters returned with a list; nothing here computes or checks them.
 */
package com.quanevan.xiaoshifu.bean.search;

/**
 * The server's paging info of a list reply.
 */
public class BaseQueryBean {

    private int totalNum;
    /**
     * Primitive fields, so a reply without paging info reads as no next page, page 0, size 0 and
     * total 0.
     */
    private boolean hasNextPage;
    private int pageNum;
    private int pageSize;

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
