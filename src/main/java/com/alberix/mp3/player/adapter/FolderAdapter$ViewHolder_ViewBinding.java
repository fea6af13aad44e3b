/*
 * Binds the folder row holder's name, parent path and song count text from the row view, and
 * routes menu button clicks to the holder's onClick, which opens the folder options. unbind
 * reverses this once: it nulls the fields, detaches the listener and drops the target, and it
 * throws if called again.
 */
package com.alberix.mp3.player.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alberix.mp3.player.R;

public class FolderAdapter$ViewHolder_ViewBinding<T extends FolderAdapter.ViewHolder> implements Unbinder {
  protected T target;

  private View menuBtnView;

  public FolderAdapter$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.folderName = Utils.findRequiredViewAsType(source, R.id.folderName, "field 'folderName'", TextView.class);
    target.parentPath = Utils.findRequiredViewAsType(source, R.id.parentPath, "field 'parentPath'", TextView.class);
    target.songNumber = Utils.findRequiredViewAsType(source, R.id.songNumber, "field 'songNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.menuBtn, "method 'onClick'");
    menuBtnView = view;
    // The debouncing listener calls the holder's handler with the tapped button.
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
    // A repeat unbind ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.folderName = null;
    target.parentPath = null;
    target.songNumber = null;

    menuBtnView.setOnClickListener(null);
    menuBtnView = null;

    this.target = null;
  }
}
