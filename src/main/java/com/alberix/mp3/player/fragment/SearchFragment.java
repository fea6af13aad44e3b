/*
 * Shows a search box with suggestions and a paged list of track results, and plays, downloads or
 * adds a tapped result to a playlist. The fragment sends queries, suggestion requests and
 * load-more requests to a SearchPresenter and receives results back through the SearchMvpView
 * callbacks. The result list starts from the tracks saved in Preferences when the previous view
 * was destroyed, and onDestroyView writes up to 60 of them back. The search view's listeners reach
 * the presenter and adapters created in bindListeners, so they rely on that method having run.
 */
package com.alberix.mp3.player.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.norledor.base.adapter.ItemClickCallback;
import com.norledor.base.adapter.ItemDividerDecoration;
import com.norledor.base.adapter.LoadMoreAdapter;
import com.norledor.base.util.KeyboardUtils;
import com.norledor.base.util.ListUtils;
import com.norledor.base.util.Logger;
import com.alberix.mp3.player.R;
import com.alberix.mp3.player.activity.MainActivity;
import com.alberix.mp3.player.adapter.SearchAdapter;
import com.alberix.mp3.player.adapter.SuggestionAdapter;
import com.alberix.mp3.player.presenter.SearchPresenter;
import com.alberix.mp3.player.presenter.SearchMvpView;
import com.alberix.mp3.player.customview.searchview.SearchView;
import com.alberix.mp3.player.loader.PlaylistDialogs;
import com.alberix.mp3.player.loader.TrackActions;
import com.alberix.mp3.player.media.Preferences;
import com.alberix.mp3.player.entity.Track;
import com.alberix.mp3.player.entity.PlayQueue;
import com.alberix.mp3.player.mediacontroller.PlayerCommands;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends ButterKnifeFragment implements SearchMvpView {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.no_result_text)
    TextView noResultText;
    @BindView(R.id.searchView)
    SearchView searchView;

    private SuggestionAdapter suggestionAdapter;

    private SearchAdapter searchAdapter;
    private LoadMoreAdapter loadMoreAdapter;

    private SearchPresenter searchPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void initViews(View view) {
        // Calls super first so the ButterKnife fields, including searchView, are bound before
        // initSearchView uses them.
        super.initViews(view);
        initSearchView();
    }

    @Override
    protected void bindListeners(View view) {
        // Any touch on the result list hides the keyboard; returning false lets the list still
        // scroll and handle taps.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtils.hideKeyboard(activity);
                return false;
            }
        });

        // Restores the previous result list; when nothing was saved, or the saved list is empty,
        // the list starts empty.
        final List<Track> savedSongs = ListUtils.isNotEmpty(Preferences.getLastTrackList()) ? Preferences.getLastTrackList() : new ArrayList<Track>();
        searchAdapter = new SearchAdapter(activity, savedSongs, new SearchAdapter.SongActionListener() {
            @Override
            public void onItemClick(int position, Track track) {
                // Queues every item now in the list and starts at the tapped position, so playback
                // continues through the rest of the results.
                PlayerCommands.sendTrackList(activity, new PlayQueue(searchAdapter.getItems(), position));
            }

            @Override
            public void onDownload(Track track) {
                TrackActions.downloadTrack(activity.getApplicationContext(), track);
            }

            @Override
            public void onAddToPlaylist(Track track) {
                PlaylistDialogs.showAddToPlaylistDialog(activity, track);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ItemDividerDecoration(activity, null, false, true));
        recyclerView.setHasFixedSize(true);

        // Wraps the result adapter so reaching the end of the list asks the presenter for the next
        // page; the answer arrives in showTracks.
        loadMoreAdapter = new LoadMoreAdapter(recyclerView, searchAdapter, R.layout.rv_item_loading, new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                searchPresenter.loadTracks();
            }
        });
        recyclerView.setAdapter(loadMoreAdapter);
        // Paging stays off until a search returns exactly 20 tracks, so the restored results never
        // trigger a load.
        loadMoreAdapter.disableLoadMore();
        searchPresenter = new SearchPresenter(this);
    }

    /**
     * Runs for both the search button and a keyboard submit. With an empty query it only collapses
     * the search view and closes the main search; otherwise it resets the list, shows progress and
     * starts the request, whose result comes back in showTracks or showError.
     */
    private void performSearch() {
       if (!TextUtils.isEmpty(searchView.getQuery())) {
           // A new query's first page stands alone, and the old query's paging stops until it comes;
           // only its load-more pages append.
           searchAdapter.clear();
           loadMoreAdapter.disableLoadMore();
           noResultText.setVisibility(View.GONE);
           progressBar.setVisibility(View.VISIBLE);
           loadMoreAdapter.showLoading();

           searchPresenter.search(searchView.getQuery());
       }

        searchView.collapse();
        closeMainSearch();
    }

    public static SearchFragment newInstance() {
        Bundle args = new Bundle();
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Wires the search view to the suggestion list: each text change asks the presenter for
     * suggestions, which arrive in showSuggestions, picking a suggestion copies it into the query,
     * and clearing the text empties the list.
     */
    public void initSearchView() {
        suggestionAdapter = new SuggestionAdapter(activity, new ArrayList<String>());
        suggestionAdapter.setListener(new ItemClickCallback<String>() {
            @Override
            public void onItemClick(int position, String data) {
                searchView.setQuery(data);
            }
        });
        searchView.setHint(getString(R.string.search_hint));
        searchView.setAdapter(suggestionAdapter);

        searchView.setOnSearchClickListener(new SearchView.OnSearchClickListener() {
            @Override
            public void onSearchClick() {
                performSearch();
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                performSearch();
                return true;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                if (TextUtils.isEmpty(newText)) {
                    // Empty text clears the suggestions locally instead of requesting any.
                    suggestionAdapter.clear();

                } else {
                    searchPresenter.fetchSuggestions(activity, newText);
                }

                return true;
            }
        });



        searchView.setOnClearClickListener(new SearchView.OnClearClickListener() {
            @Override
            public void onClearClick() {
                suggestionAdapter.clear();
            }
        });
    }

    @Override
    public void showTracks(List<Track> tracks) {
        // Removes the loading row before the new items are added.
        loadMoreAdapter.reset();

        Logger.error("size: " + tracks.size());
        searchAdapter.addSongs(tracks);
        progressBar.setVisibility(View.GONE);

        if (tracks.size() == 20) {
            loadMoreAdapter.enableLoadMore();
        } else {
            loadMoreAdapter.disableLoadMore();
            if (searchAdapter.getItemCount() == 0) {
                noResultText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showLoadMoreError() {
        loadMoreAdapter.reset();
        loadMoreAdapter.disableLoadMore();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        loadMoreAdapter.reset();
        progressBar.setVisibility(View.GONE);
        noResultText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSuggestions(List<String> suggestions) {
        suggestionAdapter.setItems(suggestions);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        final int limit = 60;
        Preferences.setLastTrackList(searchAdapter.getItems().subList(0, searchAdapter.getItemCount() < limit ? searchAdapter.getItemCount() : limit));
    }

    public void setQuery(String query) {
        searchView.setQuery(query);
    }

    /**
     * Casts the host to MainActivity, so this fragment must be hosted by that activity.
     */
    private void closeMainSearch() {
        ((MainActivity)getActivity()).closeSearch();
    }
}
