/*
 * Builds every row from the single layout that getLayoutRes names, wraps it in the subclass's
 * holder and hands each item to that holder's bind.
 */
package com.norledor.base.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter whose rows all come from one layout and bind through BaseViewHolder.bind.
 */
public abstract class BaseListAdapter<T> extends BaseRecyclerAdapter<T, BaseViewHolder<T>> {

    public BaseListAdapter(Activity activity, List<T> items) {
        super(activity, items);
    }

    public abstract int getLayoutRes();

    public abstract BaseViewHolder<T> createViewHolder(View view);

    @Override
    public BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored. Inflating without attaching lets RecyclerView add the view itself
        // while it still takes the parent's layout params.
        return createViewHolder(LayoutInflater.from(activity).inflate(getLayoutRes(), parent, false));
    }

    @Override
    public void bindItem(BaseViewHolder<T> holder, T item) {
        holder.bind(item);
    }
}
