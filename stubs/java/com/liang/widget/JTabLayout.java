// Stand-in for JTabLayout (com.liang.widget.JTabLayout, com.liang.jtablayout.tab.Tab), written from this app's calls.
package com.liang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.liang.jtablayout.tab.Tab;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equal-width text tabs; the selected one is dark with a gold bar under it. The first tab
 * added starts selected (without a callback); tapping a tab or selectTab selects it and informs the
 * listeners (onTabReselected when it was already selected).
 */
public class JTabLayout extends HorizontalScrollView {
    private final LinearLayout mStrip;
    private final List<TabView> mTabs = new ArrayList<>();
    private final List<OnTabSelectedListener> mListeners = new ArrayList<>();
    private TabView mSelected;

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public JTabLayout(Context context) {
        this(context, null);
    }

    public JTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        mStrip = new LinearLayout(context);
        addView(mStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Tab newTab() {
        return new TabView(getContext());
    }

    public void addTab(Tab tab) {
        TabView view = (TabView) tab;
        view.mPosition = mTabs.size();
        mTabs.add(view);
        mStrip.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        view.setOnClickListener(v -> selectTab(view.mPosition));
        if (mSelected == null) {
            mSelected = view;
            view.setChosen(true);
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        mListeners.add(listener);
    }

    public void selectTab(int position) {
        if (position < 0 || position >= mTabs.size()) {
            return;
        }
        TabView tab = mTabs.get(position);
        if (tab == mSelected) {
            for (OnTabSelectedListener listener : new ArrayList<>(mListeners)) {
                listener.onTabReselected(tab);
            }
            return;
        }
        TabView old = mSelected;
        mSelected = tab;
        if (old != null) {
            old.setChosen(false);
            for (OnTabSelectedListener listener : new ArrayList<>(mListeners)) {
                listener.onTabUnselected(old);
            }
        }
        tab.setChosen(true);
        for (OnTabSelectedListener listener : new ArrayList<>(mListeners)) {
            listener.onTabSelected(tab);
        }
    }

    private static class TabView extends TextView implements Tab {
        private final Paint mBarPaint = new Paint();
        private int mPosition = -1;
        private boolean mChosen;

        TabView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setTextSize(15);
            setTextColor(0xFF999999);
            mBarPaint.setColor(0xFFDAB077);
        }

        @Override
        public Tab setTitle(CharSequence title) {
            setText(title);
            return this;
        }

        @Override
        public int getPosition() {
            return mPosition;
        }

        void setChosen(boolean chosen) {
            mChosen = chosen;
            setTextColor(chosen ? 0xFF333333 : 0xFF999999);
            setTypeface(null, chosen ? Typeface.BOLD : Typeface.NORMAL);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (mChosen) {
                float bar = 2 * getResources().getDisplayMetrics().density;
                float inset = getWidth() / 4f;
                canvas.drawRect(inset, getHeight() - bar, getWidth() - inset, getHeight(), mBarPaint);
            }
        }
    }
}
