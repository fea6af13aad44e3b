/*
 * Looks up TopHitFragment's list, progress bar and refresh layout by id, checking each view's
 * type, and stores them in its fields; unbind nulls them again.
 */
package com.alberix.mp3.player.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alberix.mp3.player.R;

public class TopHitFragment_ViewBinding<T extends TopHitFragment> implements Unbinder {
    protected T target;

    public TopHitFragment_ViewBinding(T target, View view) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(view, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is cleared before the fields, so a second unbind throws instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.progressBar = null;
        target.swipeRefreshLayout = null;
    }
}
