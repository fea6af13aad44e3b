/*
 * Binds each subclass's annotated view fields and click handlers to its inflated view during
 * initViews.
 */
package com.alberix.mp3.player.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.norledor.base.fragment.BaseFragment;

public abstract class ButterKnifeFragment extends BaseFragment {

    @Override
    protected void initViews(View view) {
        ButterKnife.bind(this, view);
    }
}
