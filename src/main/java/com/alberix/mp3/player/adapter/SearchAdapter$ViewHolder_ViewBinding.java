/*
 * Binds a SearchAdapter.ViewHolder to its search-result row. The title, artwork, duration and
 * play-count views are assigned to the holder's fields, and the menu button's clicks are forwarded
 * to the holder's onClick. unbind reverses both steps and can run only once.
 */
package com.alberix.mp3.player.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alberix.mp3.player.R;
import com.alberix.mp3.player.customview.CircleImageView;

public class SearchAdapter$ViewHolder_ViewBinding<T extends SearchAdapter.ViewHolder> implements Unbinder {
  protected T target;

  private View menuButton;

  public SearchAdapter$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    target.songName = Utils.findRequiredViewAsType(source, R.id.songName, "field 'songName'", TextView.class);
    target.trackImage = Utils.findRequiredViewAsType(source, R.id.trackImage, "field 'trackImage'", CircleImageView.class);
    target.durationTextView = Utils.findRequiredViewAsType(source, R.id.durationTextView, "field 'durationTextView'", TextView.class);
    target.playCountText = Utils.findRequiredViewAsType(source, R.id.playCountText, "field 'playCountText'", TextView.class);
    // The menu button is kept in this class rather than on the holder, because it is needed here
    // only so unbind can detach its listener.
    menuButton = Utils.findRequiredView(source, R.id.menuBtn, "method 'onClick'");
    menuButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Nulling target before clearing the fields makes any later unbind call fail at once with an
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.songName = null;
    target.trackImage = null;
    target.durationTextView = null;
    target.playCountText = null;

    menuButton.setOnClickListener(null);
    menuButton = null;
  }
}
