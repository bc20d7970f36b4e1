// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout), written from this app's calls.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/** What the screens call on a pull-to-refresh / load-more container. */
public interface RefreshLayout {
    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshState getState();

    /** Ends a running refresh; also clears "no more data". */
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    /** Ends a running load and blocks further loads until the next refresh. */
    RefreshLayout finishLoadMoreWithNoMoreData();

    /** Starts a refresh as if the user had pulled down; false when one cannot start now. */
    boolean autoRefresh();

    /** Starts a load as if the list had been scrolled to its end; false when one cannot start now. */
    boolean autoLoadMore();
}
