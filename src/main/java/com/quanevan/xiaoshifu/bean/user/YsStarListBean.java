package com.quanevan.xiaoshifu.bean.user;

import com.quanevan.xiaoshifu.bean.search.BaseQueryBean;

import java.util.List;

/**
 * One page of starred tutors (/user/getStarTutor); the paging info is under the key query.
 */
public class YsStarListBean {

    private List<YSSimpleInfoItemBean> infoList;
    private BaseQueryBean query;

    public List<YSSimpleInfoItemBean> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<YSSimpleInfoItemBean> infoList) {
        this.infoList = infoList;
    }

    public BaseQueryBean getQuery() {
        return query;
    }

    public void setQuery(BaseQueryBean query) {
        this.query = query;
    }
}
