/*
 * Connects the row views of a PlayingTrackListAdapter.ViewHolder to that holder's fields and later
 * clears them. The constructor looks up each view in the row by id and assigns it to the holder;
 * unbind releases those references exactly once.
 */
package com.alberix.mp3.player.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alberix.mp3.player.R;
import com.alberix.mp3.player.customview.CircleImageView;
import com.mikepenz.iconics.view.IconicsImageView;

public class PlayingTrackListAdapter$ViewHolder_ViewBinding<T extends PlayingTrackListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public PlayingTrackListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row or the view is not of the named class,
    // so after construction none of the four fields is left null.
    target.trackImage = Utils.findRequiredViewAsType(source, R.id.trackImage, "field 'trackImage'", CircleImageView.class);
    target.songName = Utils.findRequiredViewAsType(source, R.id.songName, "field 'songName'", TextView.class);
    target.durationTextView = Utils.findRequiredViewAsType(source, R.id.durationTextView, "field 'durationTextView'", TextView.class);
    target.durationIcon = Utils.findRequiredViewAsType(source, R.id.durationIcon, "field 'durationIcon'", IconicsImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws, because the first call has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.trackImage = null;
    target.songName = null;
    target.durationTextView = null;
    target.durationIcon = null;
  }
}
