/*
 * Wraps another adapter and appends one loading row just past the wrapped rows while loading is
 * true. When that row is bound, or is scrolled into view as the last visible item, checkLoadMore
 * posts one onLoadMore call if load-more is enabled. loadMoreCalled then blocks further calls.
 */
package com.norledor.base.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Wraps an adapter and adds one loading row after its rows. The row shows after showLoading or
 * while load-more is enabled. While enabled, the listener's onLoadMore is called once when the row
 * comes into view, and not again until the next reset.
 */
public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned for the loading row and compared in onCreateViewHolder and onBindViewHolder; a
     * wrapped view type equal to this value would be treated as the loading row.
     */
    private static final int TYPE_LOADING = Integer.MAX_VALUE;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final RecyclerView recyclerView;
    private final RecyclerView.Adapter adapter;
    private final int loadingLayout;
    private final OnLoadMoreListener listener;
    private boolean loading;
    private boolean loadMoreEnabled;
    private boolean loadMoreCalled;

    public LoadMoreAdapter(RecyclerView recyclerView, RecyclerView.Adapter adapter, int loadingLayout, OnLoadMoreListener listener) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.loadingLayout = loadingLayout;
        this.listener = listener;
        // The wrapped rows keep their positions, so its changes pass on unchanged.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition, toPosition);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
                // Checks only while the loading row is shown and the last visible position is that
                // row; other layout managers rely on the bind call alone.
                if (loading && layoutManager instanceof LinearLayoutManager
                        && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() == getItemCount() - 1) {
                    checkLoadMore();
                }
            }
        });
    }

    public void showLoading() {
        // Shows the row without enabling load-more, so the row appears but checkLoadMore calls no
        // listener.
        setLoading(true);
    }

    /**
     * Removes the loading row and allows the next onLoadMore.
     */
    public void reset() {
        loadMoreCalled = false;
        // Hides the row even while load-more stays enabled; showLoading or enableLoadMore brings
        // it back.
        setLoading(false);
    }

    public void enableLoadMore() {
        loadMoreEnabled = true;
        setLoading(true);
    }

    public void disableLoadMore() {
        loadMoreEnabled = false;
        setLoading(false);
    }

    private void setLoading(boolean show) {
        // A repeated call with the same value returns here, so the row is never inserted or
        // removed twice.
        if (loading == show) {
            return;
        }
        // Set before notifying so getItemCount already gives the new count. With 20 wrapped rows,
        // showing inserts position 20 and the count goes from 20 to 21.
        loading = show;
        if (show) {
            notifyItemInserted(adapter.getItemCount());
        } else {
            notifyItemRemoved(adapter.getItemCount());
        }
    }

    private void checkLoadMore() {
        // The bind path and the scroll path can both call this for the same appearance of the row;
        // the flag keeps it to one listener call.
        if (!loadMoreEnabled || loadMoreCalled) {
            return;
        }
        loadMoreCalled = true;
        // Posted, because the listener changes the adapter, which is not allowed during a layout.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoadMore();
            }
        });
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount() + (loading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The wrapped count is the loading row's position, for example 20 for 20 wrapped rows;
        // every lower position keeps the wrapped adapter's own type.
        return position == adapter.getItemCount() ? TYPE_LOADING : adapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOADING) {
            // An anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(loadingLayout, parent, false)) {
            };
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_LOADING) {
            // Binding the row also starts a load when the row is laid out with no scroll at all,
            // as with a short first page.
            checkLoadMore();
        } else {
            adapter.onBindViewHolder(holder, position);
        }
    }
}
