/*
 * Groups a ranked list of YsIntegralRankItemBean entries with a separate YsMyRankIntegral entry,
 * an integral amount and BaseQueryBean query state; every field is set and read independently of
 * the others.
 */
package com.quanevan.xiaoshifu.bean.integral;

import com.quanevan.xiaoshifu.bean.search.BaseQueryBean;

import java.util.List;

public class YsIntegralRankListBean {

    /**
     * Stored apart from the integral field inside myRanking; nothing here keeps the two equal.
     */
    private int integral;
    private YsMyRankIntegral myRanking;
    private BaseQueryBean baseQuery;
    private List<YsIntegralRankItemBean> ranking;

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public YsMyRankIntegral getMyRanking() {
        return myRanking;
    }

    public void setMyRanking(YsMyRankIntegral myRanking) {
        this.myRanking = myRanking;
    }


    public List<YsIntegralRankItemBean> getRanking() {
        return ranking;
    }

    public void setRanking(List<YsIntegralRankItemBean> ranking) {
        this.ranking = ranking;
    }

    public BaseQueryBean getBaseQuery() {
        return baseQuery;
    }

    public void setBaseQuery(BaseQueryBean baseQuery) {
        this.baseQuery = baseQuery;
    }
}
