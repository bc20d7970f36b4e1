/*
 * Pairs a list of YsIntegralDetailItemBean entries with a BaseQueryBean carrying query state; both
 * fields start null and are only read and written through the plain accessors below.
 */
package com.quanevan.xiaoshifu.bean.integral;

import com.quanevan.xiaoshifu.bean.search.BaseQueryBean;

import java.util.List;

public class YsIntegralDetailListBean {

    private BaseQueryBean baseQuery;
    private List<YsIntegralDetailItemBean> detaileds;

    public List<YsIntegralDetailItemBean> getDetaileds() {
        return detaileds;
    }

    public void setDetaileds(List<YsIntegralDetailItemBean> detaileds) {
        this.detaileds = detaileds;
    }

    public BaseQueryBean getBaseQuery() {
        return baseQuery;
    }

    public void setBaseQuery(BaseQueryBean baseQuery) {
        this.baseQuery = baseQuery;
    }

}
