package com.quanevan.xiaoshifu.bean.user;

import com.quanevan.xiaoshifu.bean.search.BaseQueryBean;

import java.util.List;

/**
 * One page of browse records (/user/tutorBrowseRecord), grouped by day; the paging info is under
 * the key query.
 */
public class YsTrackListBean {

    private List<YsTrackItemBean> browseRecordByTimes;
    private BaseQueryBean query;

    public List<YsTrackItemBean> getBrowseRecordByTimes() {
        return browseRecordByTimes;
    }

    public void setBrowseRecordByTimes(List<YsTrackItemBean> browseRecordByTimes) {
        this.browseRecordByTimes = browseRecordByTimes;
    }

    public BaseQueryBean getQuery() {
        return query;
    }

    public void setQuery(BaseQueryBean query) {
        this.query = query;
    }
}
