/*
 * Looks up SearchFragment's four views by id and stores them in its fields, failing through Utils
 * when a required view is missing. unbind later nulls those fields and may run once; a second call
 * throws.
 */
package com.alberix.mp3.player.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alberix.mp3.player.R;
import com.alberix.mp3.player.customview.searchview.SearchView;

public class SearchFragment_ViewBinding<T extends SearchFragment> implements Unbinder {

    protected T target;

    public SearchFragment_ViewBinding(T target, View view) {
        this.target = target;

        // Each lookup also checks the view's type, and the text names the field in the failure
        // message.
        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(view, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.noResultText = Utils.findRequiredViewAsType(view, R.id.no_result_text, "field 'noResultText'", TextView.class);
        target.searchView = Utils.findRequiredViewAsType(view, R.id.searchView, "field 'searchView'", SearchView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.progressBar = null;
        target.noResultText = null;
        target.searchView = null;
    }
}
