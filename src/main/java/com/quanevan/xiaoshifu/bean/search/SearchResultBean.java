/*
 * Pairs a list of YSInfoItemBean results, held under the field name tutorESInfos, with
 * BaseQueryBean query state; both are null until their setters run.
 */
package com.quanevan.xiaoshifu.bean.search;

import com.quanevan.xiaoshifu.bean.discover.YSInfoItemBean;

import java.util.List;

public class SearchResultBean {

    private BaseQueryBean baseQuery;
    /**
     * Same field as in TutorEsInfoListBean, which lacks baseQuery.
     */
    private List<YSInfoItemBean> tutorESInfos;

    public List<YSInfoItemBean> getTutorESInfos() {
        return tutorESInfos;
    }

    public void setTutorESInfos(List<YSInfoItemBean> tutorESInfos) {
        this.tutorESInfos = tutorESInfos;
    }

    public BaseQueryBean getBaseQuery() {
        return baseQuery;
    }

    public void setBaseQuery(BaseQueryBean baseQuery) {
        this.baseQuery = baseQuery;
    }
}
