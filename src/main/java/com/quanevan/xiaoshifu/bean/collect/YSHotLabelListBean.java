/*
 * Holds two public string lists, hotJobAreas and hotPostions, both null until assigned.
 */
package com.quanevan.xiaoshifu.bean.collect;

import java.util.List;

public class YSHotLabelListBean {
    public List<String> hotJobAreas;  
    public List<String> hotPostions ;  
}
