package com.alberix.mp3.player.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alberix.mp3.player.R;
import com.alberix.mp3.player.customview.CircleImageView;

/**
 * Binds the four views and wires menuBtn to onClick. The layout must contain every id, or
 * construction throws.
 */
public class DownloadAdapter$ViewHolder_ViewBinding<T extends DownloadAdapter.ViewHolder> implements Unbinder {
  protected T target;

  private View menuBtnView;

  public DownloadAdapter$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.trackImage = Utils.findRequiredViewAsType(source, R.id.trackImage, "field 'trackImage'", CircleImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.percentText = Utils.findRequiredViewAsType(source, R.id.percentText, "field 'percentText'", TextView.class);
    target.percentProgressBar = Utils.findRequiredViewAsType(source, R.id.percentProgressBar, "field 'percentProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.menuBtn, "method 'onClick'");
    menuBtnView = view;
    // Debounced, so a rapid double tap on the menu button opens only one popup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.trackImage = null;
    target.title = null;
    target.percentText = null;
    target.percentProgressBar = null;

    // The listener is removed before the reference is dropped, so the button no longer calls into
    // a cleared holder.
    menuBtnView.setOnClickListener(null);
    menuBtnView = null;

    // A null target marks this binding as cleared. Another unbind then throws.
    this.target = null;
  }
}
