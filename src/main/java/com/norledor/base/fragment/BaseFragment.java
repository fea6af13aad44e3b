/*
 * Base class for fragments built from a layout resource. onCreateView inflates getLayoutId()
 * without attaching it to the container, then calls initViews and bindListeners on the root view,
 * in that order. Listeners can therefore use the views found in initViews. The activity field is
 * set in onAttach and stays null until the fragment is attached to an Activity.
 */
package com.norledor.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    protected Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);

        initViews(rootView);

        bindListeners(rootView);

        return rootView;
    }

    /**
     * Init views at RootView
     */
    protected abstract void initViews(View rootView);

    /**
     * Bind listener value at rootView
     */
    protected abstract void bindListeners(View rootView);

    /**
     * Get LayoutID of this view that will be create
     */
    protected abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Contexts that are not Activities leave the field unchanged.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }
}
