/*
 * Fixes the order of a page's setup. mActivity is set on attach, bus registration happens in
 * onCreate before any view exists, and the view is inflated and bound in onCreateView. This means
 * onBindView can already use mActivity, and a registered page receives events from the start.
 */
package com.prisario.photoeditor.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the resource pages: inflates getViewLayoutId, hands the view to onBindView, and keeps the
 * page on the event bus while it lives when isRegisterAppBus says so.
 */
public abstract class BaseFragment extends Fragment {
    protected AppCompatActivity mActivity;

    protected abstract int getViewLayoutId();

    protected abstract void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState);

    protected boolean isRegisterAppBus() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity; any other host throws ClassCastException here.
        mActivity = (AppCompatActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isRegisterAppBus must return the same value here and in onDestroy, or register and
        // unregister fall out of step.
        if (isRegisterAppBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(getViewLayoutId(), container, false);
        onBindView(view, inflater, savedInstanceState);
        return view;
    }

    @Override
    public void onDestroy() {
        if (isRegisterAppBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
