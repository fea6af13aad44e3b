package com.alberix.mp3.player.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import com.alberix.mp3.player.R;
import com.alberix.mp3.player.customview.CircleImageView;

/**
 * Binds the four row views and sends menu button clicks to the holder's onClick.
 */
public class SearchAdapter$ViewHolder_ViewBinding<T extends SearchAdapter.ViewHolder> implements Unbinder {
  protected T target;

  private View menuButton;

  public SearchAdapter$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    target.songName = b_2.a(source, R.id.songName, "field 'songName'", TextView.class);
    target.trackImage = b_2.a(source, R.id.trackImage, "field 'trackImage'", CircleImageView.class);
    target.durationTextView = b_2.a(source, R.id.durationTextView, "field 'durationTextView'", TextView.class);
    target.playCountText = b_2.a(source, R.id.playCountText, "field 'playCountText'", TextView.class);
    menuButton = b_2.a(source, R.id.menuBtn, "method 'onClick'");
    menuButton.setOnClickListener(new a_2() {
      @Override
      public void a(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws. After the first unbind, the holder's views are null and the menu
    // button has no listener.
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
