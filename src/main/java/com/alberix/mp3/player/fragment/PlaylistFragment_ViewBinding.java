package com.alberix.mp3.player.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alberix.mp3.player.R;

public class PlaylistFragment_ViewBinding<T extends PlaylistFragment> implements Unbinder {
  protected T target;

  private View createBtnView;

  /**
   * Connects a PlaylistFragment to its layout: it fills recyclerView and routes clicks on the
   * create button to onClickCreatePlaylist. unbind undoes both steps and may run only once.
   */
  public PlaylistFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // The description string names the handler method in the error thrown when btnCreate is
    // missing from the layout.
    createBtnView = Utils.findRequiredView(source, R.id.btnCreate, "method 'onClickCreatePlaylist'");
    // The debouncing listener ignores rapid repeat taps, so one burst does not open several create
    // dialogs.
    createBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickCreatePlaylist();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    // The listener is cleared before the view reference is dropped, so the button stops holding
    // the fragment.
    createBtnView.setOnClickListener(null);
    createBtnView = null;
  }
}
