/*
 * Assigns the suggestion row's single text view to a SuggestionAdapter.ViewHolder and clears that
 * field again on unbind.
 */
package com.alberix.mp3.player.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alberix.mp3.player.R;

public class SuggestionAdapter$ViewHolder_ViewBinding<T extends SuggestionAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public SuggestionAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind can run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
