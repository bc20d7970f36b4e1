/*
 * Name paired with a selected flag; the no-argument constructor leaves name null and selected
 * false.
 */
package com.quanevan.xiaoshifu.bean.collect;

public class LabelBean {
    public String  name;
    public boolean selected;
    
    public LabelBean() {

    }

    public LabelBean(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }
}
