// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout), written from this app's calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Wraps one content view (usually a RecyclerView). Pulling down at the top past the header height
 * refreshes; scrolling the list to its end, or pulling up there, loads more. The content stays
 * shifted over the header/footer text until finishRefresh/finishLoadMore.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final TextView mHeader;
    private final TextView mFooter;
    private final int mHeaderHeight;
    private final int mFooterHeight;
    private final int mTouchSlop;
    private View mContent;
    private RecyclerView mList;
    private RefreshState mState = RefreshState.None;
    private boolean mEnableLoadMore;
    private boolean mManualLoadMore;
    private boolean mNoMoreData;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private float mDownY;
    private int mDrag; // 1 pulling down, -1 pulling up, 0 not dragging

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mHeaderHeight = (int) (60 * density);
        mFooterHeight = (int) (50 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = newIndicator(context);
        mFooter = newIndicator(context);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight, Gravity.TOP));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight, Gravity.BOTTOM));
    }

    private static TextView newIndicator(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFF666666);
        view.setTextSize(14);
        view.setVisibility(INVISIBLE);
        return view;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (mContent != null || child == mHeader || child == mFooter) {
            return;
        }
        mContent = child;
        mList = findList(child);
        if (mList != null) {
            mList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        autoLoadMore();
                    }
                }
            });
        }
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || (!mManualLoadMore && listener != null);
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshState getState() {
        return mState;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (mState == RefreshState.Refreshing) {
            mState = RefreshState.None;
            mNoMoreData = false;
            moveContent(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (mState == RefreshState.Loading) {
            mState = RefreshState.None;
            moveContent(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        mNoMoreData = true;
        return finishLoadMore();
    }

    @Override
    public boolean autoRefresh() {
        if (mState != RefreshState.None) {
            return false;
        }
        mState = RefreshState.Refreshing;
        mHeader.setText("正在刷新...");
        mHeader.setVisibility(VISIBLE);
        moveContent(mHeaderHeight);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (mState != RefreshState.None || !mEnableLoadMore || mNoMoreData) {
            return false;
        }
        mState = RefreshState.Loading;
        mFooter.setText("正在加载...");
        mFooter.setVisibility(VISIBLE);
        moveContent(-mFooterHeight);
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
        return true;
    }

    private void moveContent(float y) {
        if (mContent == null) {
            return;
        }
        // Every slide here lasts 200 ms, while the real layout's default rebound duration is 300
        // ms.
        mContent.animate().translationY(y).setDuration(200).withEndAction(() -> {
            if (mState == RefreshState.None) {
                mHeader.setVisibility(INVISIBLE);
                mFooter.setVisibility(INVISIBLE);
            }
        });
    }

    /** 1 for a pull-down that may refresh, -1 for a pull-up that may load, 0 otherwise. */
    private int dragDirection(float dy) {
        if (mState != RefreshState.None || mContent == null) {
            return 0;
        }
        View target = mList != null ? mList : mContent;
        if (dy > mTouchSlop && !target.canScrollVertically(-1)) {
            return 1;
        }
        if (dy < -mTouchSlop && mEnableLoadMore && !mNoMoreData && !target.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDrag = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mDrag == 0) {
            mDrag = dragDirection(ev.getY() - mDownY);
        }
        return mDrag != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDrag = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDrag == 0) {
                    mDrag = dragDirection(dy);
                }
                if (mDrag != 0) {
                    drag(dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDrag != 0) {
                    release();
                }
                mDrag = 0;
                break;
        }
        return true;
    }

    private void drag(float dy) {
        // The content moves by half the finger travel past the slop, with no upper limit, whereas
        // the real layout damps the pull more the further it goes and caps it at a multiple of the
        // header height.
        float offset = (dy - mDrag * mTouchSlop) / 2f;
        offset = mDrag > 0 ? Math.max(0, offset) : Math.min(0, offset);
        mContent.animate().cancel();
        mContent.setTranslationY(offset);
        if (mDrag > 0) {
            mState = RefreshState.PullDownToRefresh;
            mHeader.setText(offset >= mHeaderHeight ? "释放立即刷新" : "下拉可以刷新");
            mHeader.setVisibility(VISIBLE);
        } else {
            mState = RefreshState.PullUpToLoad;
            mFooter.setText(-offset >= mFooterHeight ? "释放立即加载" : "上拉加载更多");
            mFooter.setVisibility(VISIBLE);
        }
    }

    private void release() {
        float offset = mContent.getTranslationY();
        mState = RefreshState.None;
        if (mDrag > 0 && offset >= mHeaderHeight) {
            autoRefresh();
        } else if (mDrag < 0 && -offset >= mFooterHeight) {
            autoLoadMore();
        } else {
            moveContent(0);
        }
    }
}
