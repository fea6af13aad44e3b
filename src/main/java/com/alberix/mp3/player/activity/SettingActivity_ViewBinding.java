/*
 * Connects the settings screen's fields to views found in a layout and routes browse-button clicks
 * to the screen's folder-change handler. unbind later releases what the constructor attached, and
 * it may run only once.
 */
package com.alberix.mp3.player.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alberix.mp3.player.R;

public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener from the same button.
   */
  private View browseBtnView;

  public SettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.downloadPathTextView = Utils.findRequiredViewAsType(source, R.id.downloadPathTextView, "field 'downloadPathTextView'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.browseBtn, "method 'onClickChangeDownloadFolder'");
    browseBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickChangeDownloadFolder();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call lands here, because the first one clears the target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.downloadPathTextView = null;
    target.toolbar = null;

    browseBtnView.setOnClickListener(null);
    browseBtnView = null;

    this.target = null;
  }
}
