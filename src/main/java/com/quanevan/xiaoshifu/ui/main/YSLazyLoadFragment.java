package com.quanevan.xiaoshifu.ui.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the tab and list fragments. It inflates the subclass's layout and calls lazyLoad() once,
 * the first time the fragment is both built and visible. Subclasses build their views in
 * onActivityCreated after calling super, so the load waits until onResume, or until a ViewPager
 * marks an already resumed page as visible.
 */
public abstract class YSLazyLoadFragment extends Fragment {

    private View mRootView;
    private boolean mViewReady;
    private boolean mLoaded;

    protected abstract int setContentView();

    protected abstract void lazyLoad();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(setContentView(), container, false);
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mViewReady = true;
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mViewReady && !mLoaded) {
            // Posted, so that a subclass override finishes its own work before the first load.
            new Handler(Looper.getMainLooper()).post(this::tryLazyLoad);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        tryLazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A rebuilt view starts empty, so it loads again when next visible.
        mViewReady = false;
        mLoaded = false;
    }

    private void tryLazyLoad() {
        if (mViewReady && !mLoaded && getUserVisibleHint() && !isHidden()) {
            mLoaded = true;
            lazyLoad();
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(@IdRes int id) {
        return mRootView == null ? null : (T) mRootView.findViewById(id);
    }

    public void showLoading() {
        FragmentActivity activity = getActivity();
        if (activity instanceof YSBaseActivity) {
            ((YSBaseActivity) activity).showLoading();
        }
    }

    public void hideLoading() {
        FragmentActivity activity = getActivity();
        if (activity instanceof YSBaseActivity) {
            ((YSBaseActivity) activity).hideLoading();
        }
    }

    public void showToast(String message) {
        FragmentActivity activity = getActivity();
        if (activity instanceof YSBaseActivity) {
            ((YSBaseActivity) activity).toastMessage(message);
        }
    }
}
