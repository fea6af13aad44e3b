/*
 * Looks up the album row's two text lines and round icon in the given row view and stores them on
 * the holder. unbind clears them and the holder reference, and a second call throws.
 */
package com.alberix.mp3.player.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alberix.mp3.player.R;
import com.alberix.mp3.player.customview.CircleImageView;

public class AlbumAdapter$ViewHolder_ViewBinding<T extends AlbumAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public AlbumAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails if the id is absent or the view has another type, and the quoted name
    // identifies the field in that error.
    target.line1 = Utils.findRequiredViewAsType(source, R.id.line1, "field 'line1'", TextView.class);
    target.line2 = Utils.findRequiredViewAsType(source, R.id.line2, "field 'line2'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", CircleImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.line1 = null;
    target.line2 = null;
    target.icon = null;

    this.target = null;
  }
}
