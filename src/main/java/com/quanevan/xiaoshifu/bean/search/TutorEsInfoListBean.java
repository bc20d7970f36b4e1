/*
 * Holds only the tutorESInfos list of YSInfoItemBean, the same list SearchResultBean carries but
 * without any BaseQueryBean query state.
 */
package com.quanevan.xiaoshifu.bean.search;

import com.quanevan.xiaoshifu.bean.discover.YSInfoItemBean;

import java.util.List;

public class TutorEsInfoListBean {

    private List<YSInfoItemBean> tutorESInfos;

    public List<YSInfoItemBean> getTutorESInfos() {
        return tutorESInfos;
    }

    public void setTutorESInfos(List<YSInfoItemBean> tutorESInfos) {
        this.tutorESInfos = tutorESInfos;
    }

}
