package com.norledor.base.adapter;

/**
 * Receives a row click with the row's adapter position and its item.
 */
public interface ItemClickCallback<T> {
    void onItemClick(int position, T item);
}
