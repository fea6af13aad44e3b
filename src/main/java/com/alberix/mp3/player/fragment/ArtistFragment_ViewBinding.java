/*
 * Connects an ArtistFragment to its inflated layout: the constructor fills the fragment's
 * recyclerView from the source view, and unbind clears it again and may be called only once.
 */
package com.alberix.mp3.player.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alberix.mp3.player.R;

public class ArtistFragment_ViewBinding<T extends ArtistFragment> implements Unbinder {
  protected T target;

  public ArtistFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws, naming the field, if the layout has no view with this id or that view is not a
    // RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target is cleared before the field is nulled, so a second unbind fails at the
    // check above.
    this.target = null;

    target.recyclerView = null;
  }
}
