/*
 * Wires a PlaylistAdapter.ViewHolder to its row. The name and song-count text views go into the
 * holder's fields, and taps on the menu button are routed to the holder's onClickPopupMenu. unbind
 * drops those field references and detaches the click listener.
 */
package com.alberix.mp3.player.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alberix.mp3.player.R;

public class PlaylistAdapter$ViewHolder_ViewBinding<T extends PlaylistAdapter.ViewHolder> implements Unbinder {
  protected T target;

  private View menuButton;

  public PlaylistAdapter$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    target.playlistName = Utils.findRequiredViewAsType(source, R.id.playlistName, "field 'playlistName'", TextView.class);
    target.songNumber = Utils.findRequiredViewAsType(source, R.id.songNumber, "field 'songNumber'", TextView.class);
    menuButton = Utils.findRequiredView(source, R.id.menuBtn, "method 'onClickPopupMenu'");
    // Menu button clicks go through a debouncing listener to onClickPopupMenu, which receives the
    // clicked view to anchor its popup.
    menuButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickPopupMenu(view);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playlistName = null;
    target.songNumber = null;

    // The listener captures target, so detaching it stops the button from calling into a holder
    // that has been unbound.
    menuButton.setOnClickListener(null);
    menuButton = null;
  }
}
