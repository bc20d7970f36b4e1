/*
 * Describes one job entry by its jobName plus the numeric fields letfNode, parentId, lv, cateId
 * and childCount. Each can be read as a public field or through a getter and setter.
 */
package com.quanevan.xiaoshifu.bean.user;

public class YSHotJobBean {
    public String jobName;
    /**
     * All the numeric fields are boxed Integer, so each is null until set. Unboxing an unset one
     * into an int throws NullPointerException.
     */
    public Integer letfNode;
    public Integer parentId;
    public Integer lv;
    public Integer cateId;
    public Integer childCount;

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public Integer getLetfNode() {
        return letfNode;
    }

    public void setLetfNode(Integer letfNode) {
        this.letfNode = letfNode;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public Integer getLv() {
        return lv;
    }

    public void setLv(Integer lv) {
        this.lv = lv;
    }

    public Integer getCateId() {
        return cateId;
    }

    public void setCateId(Integer cateId) {
        this.cateId = cateId;
    }

    public Integer getChildCount() {
        return childCount;
    }

    public void setChildCount(Integer childCount) {
        this.childCount = childCount;
    }
}
