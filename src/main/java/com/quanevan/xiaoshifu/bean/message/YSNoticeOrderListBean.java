/*
 * Holds one page of YSTopNoticeItemBean notices together with BaseQueryBean paging state, kept in
 * a field named page, and a counts number.
 */
package com.quanevan.xiaoshifu.bean.message;

import com.quanevan.xiaoshifu.bean.search.BaseQueryBean;

import java.util.List;

public class YSNoticeOrderListBean {

    private BaseQueryBean page;
    /**
     * Stored as given and not derived from noticeList, so it can differ from noticeList.size().
     */
    private int counts;
    private List<YSTopNoticeItemBean> noticeList;

    public BaseQueryBean getPage() {
        return page;
    }

    public void setPage(BaseQueryBean page) {
        this.page = page;
    }

    public int getCounts() {
        return counts;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }

    public List<YSTopNoticeItemBean> getNoticeList() {
        return noticeList;
    }

    public void setNoticeList(List<YSTopNoticeItemBean> noticeList) {
        this.noticeList = noticeList;
    }
}
