/*
 * Connects a PlayingTrackListFragment to its layout by filling recyclerView from the source view.
 * unbind nulls the field and throws if called a second time.
 */
package com.alberix.mp3.player.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alberix.mp3.player.R;

public class PlayingTrackListFragment_ViewBinding<T extends PlayingTrackListFragment> implements Unbinder {
  protected T target;

  public PlayingTrackListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws, naming the field, if the layout has no such id or the view has the wrong type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
