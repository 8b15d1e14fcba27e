/*
 * Base for gallery fragments hosted by a BaseGalleryActivity. onCreateView inflates the layout
 * from getViewLayoutId, lets the subclass bind it, and keeps the fragment registered on the
 * default EventBus until onDestroyView. load runs the fragment itself on the shared thread pool,
 * where run calls loadInBackground and then posts its result to onLoadEnded on the UI thread
 * through the host activity.
 */
package com.prisario.camera.gallery.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.prisario.camera.gallery.util.thread.ThreadPools;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment implements Runnable {
    /**
     * Host activity, cast on attach or on the first create; the cast fails if the host is not a
     * BaseGalleryActivity.
     */
    protected BaseGalleryActivity mActivity;
    /**
     * True from onDestroyView until the next onCreateView; subclasses can check it in onLoadEnded
     * before touching views.
     */
    private boolean mDestroyed;
    private View mRootView;

    protected View createRootView(LayoutInflater inflater) {
        // Inflated without a parent, so the root's layout attributes are not resolved against a
        // container.
        return inflater.inflate(getViewLayoutId(), null);
    }

    protected FragmentManager getActivityFragmentManager() {
        return mActivity.getSupportFragmentManager();
    }

    public View getRootView() {
        return mRootView;
    }

    protected abstract int getViewLayoutId();

    public boolean isDestroyed() {
        return mDestroyed;
    }

    protected void load() {
        ThreadPools.getExecutor().execute(this);
    }

    protected Object loadInBackground() {
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        mActivity = (BaseGalleryActivity) activity;
        super.onAttach(activity);
    }

    public void onBackPressed() {
        mActivity.onBackPressed();
    }

    protected abstract void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mActivity == null) {
            mActivity = (BaseGalleryActivity) getActivity();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Filled here too in case onAttach and onCreate did not set it.
        if (mActivity == null) {
            mActivity = (BaseGalleryActivity) getActivity();
        }
        mRootView = createRootView(inflater);
        mDestroyed = false;
        onBindView(mRootView, inflater, savedInstanceState);
        // Registered only after onBindView, and unregistered in onDestroyView, so each created
        // view gets exactly one register and unregister.
        EventBus.getDefault().register(this);
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        mDestroyed = true;
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    protected void onLoadEnded(Object o) {
    }

    @Override
    public void run() {
        // Runs on the pool thread; the result is captured and then delivered on the UI thread.
        Object object = loadInBackground();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onLoadEnded(object);
            }
        });
    }
}
