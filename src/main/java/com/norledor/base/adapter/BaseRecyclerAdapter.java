package com.norledor.base.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * Adapter over a list of items. onBindViewHolder hands each row's item to bindItem.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Activity activity;
    protected List<T> items;

    public BaseRecyclerAdapter(Activity activity, List<T> items) {
        this.activity = activity;
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Replaces the list and redraws every row.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int indexOf(T item) {
        return items.indexOf(item);
    }

    /**
     * Removes the item from the list only; the caller notifies the change.
     */
    public void removeItem(T item) {
        items.remove(item);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    public abstract void bindItem(VH holder, T item);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bindItem(holder, getItem(position));
    }
}
