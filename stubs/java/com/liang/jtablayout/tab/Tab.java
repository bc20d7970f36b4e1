// Stand-in for JTabLayout (com.liang.widget.JTabLayout, com.liang.jtablayout.tab.Tab), written from this app's calls.
package com.liang.jtablayout.tab;

/** One tab of a JTabLayout; its position is its index in add order. */
public interface Tab {
    Tab setTitle(CharSequence title);

    int getPosition();
}
