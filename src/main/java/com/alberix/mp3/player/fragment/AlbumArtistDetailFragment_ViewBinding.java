/*
 * Binds the detail fragment's view fields by id on construction and clears them again in unbind.
 * Each lookup uses ButterKnife's findRequired helpers, which fail if the id is missing or the view
 * has a different type. The FAB view is kept in fabView so its click listener, which forwards to
 * onClickPlayAllBtn, can be detached on unbind.
 */
package com.alberix.mp3.player.fragment;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alberix.mp3.player.R;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.mikepenz.iconics.view.IconicsImageView;

public class AlbumArtistDetailFragment_ViewBinding<T extends AlbumArtistDetailFragment> implements Unbinder {
	/**
	 * Becomes null after unbind, which is how a second unbind is detected.
	 */
	protected T target;

	private View fabView;

	public AlbumArtistDetailFragment_ViewBinding(final T target, View source) {
		this.target = target;

		target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
		target.albumDescription = Utils.findRequiredViewAsType(source, R.id.albumDescription, "field 'albumDescription'", TextView.class);
		target.songNumber = Utils.findRequiredViewAsType(source, R.id.songNumber, "field 'songNumber'", TextView.class);
		target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
		// The view is looked up once as a plain View, so the same reference serves the cast field
		// and the click listener.
		fabView = Utils.findRequiredView(source, R.id.fab_button, "field 'fabButton' and method 'onClickPlayAllBtn'");
		target.fabButton = Utils.castView(fabView, R.id.fab_button, "field 'fabButton'", FloatingActionButton.class);
		// ButterKnife's debouncing listener filters out rapid repeat taps before onClickPlayAllBtn
		// runs.
		fabView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClickPlayAllBtn();
			}
		});
		target.observableScrollView = Utils.findRequiredViewAsType(source, R.id.observableScrollView, "field 'observableScrollView'", ObservableScrollView.class);
		target.iconAlbumType = Utils.findRequiredViewAsType(source, R.id.iconAlbumType, "field 'iconAlbumType'", IconicsImageView.class);
		target.topParallaxLayout = Utils.findRequiredViewAsType(source, R.id.topParallaxLayout, "field 'topParallaxLayout'", LinearLayout.class);
		target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", TextView.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		// Calling unbind a second time throws instead of silently doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.toolbar = null;
		target.albumDescription = null;
		target.songNumber = null;
		target.recyclerView = null;
		target.fabButton = null;
		target.observableScrollView = null;
		target.iconAlbumType = null;
		target.topParallaxLayout = null;
		target.emptyView = null;

		// Detaching the listener drops the view's reference back to the fragment.
		fabView.setOnClickListener(null);
		fabView = null;
	}
}
