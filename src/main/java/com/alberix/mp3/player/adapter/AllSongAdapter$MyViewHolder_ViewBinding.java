/*
 * Fills the song row holder's image, title, duration, artist text and artist container from the
 * row view, and sends menu button clicks to the holder's menu handler. unbind undoes this once: it
 * nulls those fields, detaches the menu listener and clears the target, and a repeat call throws.
 */
package com.alberix.mp3.player.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alberix.mp3.player.R;
import com.alberix.mp3.player.customview.CircleImageView;

public class AllSongAdapter$MyViewHolder_ViewBinding<T extends AllSongAdapter.MyViewHolder> implements Unbinder {
  protected T target;

  private View menuBtnView;

  public AllSongAdapter$MyViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.trackImage = Utils.findRequiredViewAsType(source, R.id.trackImage, "field 'trackImage'", CircleImageView.class);
    target.songName = Utils.findRequiredViewAsType(source, R.id.songName, "field 'songName'", TextView.class);
    target.durationTextView = Utils.findRequiredViewAsType(source, R.id.durationTextView, "field 'durationTextView'", TextView.class);
    target.artistName = Utils.findRequiredViewAsType(source, R.id.artistName, "field 'artistName'", TextView.class);
    target.artistLayout = Utils.findRequiredViewAsType(source, R.id.artistLayout, "field 'artistLayout'", LinearLayout.class);
    // The button itself is not kept on the holder, so only this binding holds it and can later
    // remove its listener.
    view = Utils.findRequiredView(source, R.id.menuBtn, "method 'onClickMenuButton'");
    menuBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed through so the holder can hand it on to the listener.
        target.onClickMenuButton(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.trackImage = null;
    target.songName = null;
    target.durationTextView = null;
    target.artistName = null;
    target.artistLayout = null;

    menuBtnView.setOnClickListener(null);
    menuBtnView = null;

    this.target = null;
  }
}
