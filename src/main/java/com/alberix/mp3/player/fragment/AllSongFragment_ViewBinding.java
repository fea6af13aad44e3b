/*
 * Binds AllSongFragment's recyclerView by id on construction, failing if the view is missing or of
 * another type, and nulls it again in unbind, which throws if called twice.
 */
package com.alberix.mp3.player.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alberix.mp3.player.R;

public class AllSongFragment_ViewBinding<T extends AllSongFragment> implements Unbinder {
	protected T target;

	public AllSongFragment_ViewBinding(T target, View view) {
		this.target = target;

		target.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.recyclerView = null;
	}
}
