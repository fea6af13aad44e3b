package com.alberix.mp3.player.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alberix.mp3.player.R;

public class FolderListFragment_ViewBinding<T extends FolderListFragment> implements Unbinder {
  protected T target;

  /**
   * Connects a FolderListFragment to its layout by filling folderList from the source view. unbind
   * nulls the field and throws if called again.
   */
  public FolderListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws, naming the field, if the id is absent or the view is not a RecyclerView.
    target.folderList = Utils.findRequiredViewAsType(source, R.id.folderList, "field 'folderList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.folderList = null;
  }
}
