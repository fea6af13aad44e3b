/*
 * Downloads a top-songs chart for the user's country, shows it in a list with pull-to-refresh, and
 * opens a search for a song when it is tapped. loadTopHits runs the request and the JSON parsing
 * on an IO thread and hands the parsed list to the main thread, where it replaces the list and
 * resets the progress indicators. The latest subscription is kept in a field so the view's
 * teardown can cancel it.
 */
package com.alberix.mp3.player.fragment;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.norledor.base.adapter.ItemClickCallback;
import com.norledor.base.adapter.ItemDividerDecoration;
import com.norledor.base.util.CountryUtils;
import com.norledor.base.util.Logger;
import com.alberix.mp3.player.R;
import com.alberix.mp3.player.activity.MainActivity;
import com.alberix.mp3.player.adapter.TopHitAdapter;
import com.alberix.mp3.player.entity.HitSong;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopHitFragment extends ButterKnifeFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    private TopHitAdapter adapter;
    private Subscription subscription;

    public static TopHitFragment newInstance() {
        TopHitFragment fragment = new TopHitFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hot_song;
    }

    @Override
    protected void bindListeners(View view) {
        adapter = new TopHitAdapter(activity, new ArrayList<HitSong>(), new ItemClickCallback<HitSong>() {
            @Override
            public void onItemClick(int position, HitSong data) {
                ((MainActivity) getActivity()).openSearch(data.getSearchQuery());
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new ItemDividerDecoration(activity));
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setColorSchemeResources(R.color.main_color, R.color.accent_color);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTopHits();
            }
        });

        // The first load starts as soon as the list is set up.
        loadTopHits();
    }

    public void loadTopHits() {
        // A pull-to-refresh already shows its own spinner, so the progress bar appears only for
        // other loads, and swiping stays disabled until the result arrives.
        if (!swipeRefreshLayout.isRefreshing()) {
            progressBar.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setEnabled(false);
        }

        // Fetch the chart in the background and show it on the main thread
        subscription = Observable.defer(new Func0<Observable<List<HitSong>>>() {
            @Override
            public Observable<List<HitSong>> call() {
                return fetchTopHits();
            }

            public Observable<List<HitSong>> fetchTopHits() {
                OkHttpClient httpClient = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(System.getProperty("tophits.api", "https://itunes.apple.com/") + getCountryCode() + "/rss/topsongs/limit=100/json")
                        .build();

                List<HitSong> hitSongs = new ArrayList<>();
                // Any network or parse failure is printed and yields an empty list, so onNext
                // still runs and the screen leaves its loading state with no rows.
                try {
                    // execute() blocks the calling thread, which is why the work runs on
                    // Schedulers.io().
                    String jsonResult = httpClient.newCall(request).execute().body().string();
                    hitSongs.addAll(parseTopHits(jsonResult));
                }
                catch(Exception e) {
                    e.printStackTrace();
                }

                return Observable.just(hitSongs);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<HitSong>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(List<HitSong> hitSongs) {
                adapter.setItems(hitSongs);
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(true);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A chart still loading is dropped with the view; the next view loads it again.
        subscription.unsubscribe();
    }

    /**
     * Reads feed.entry and builds a HitSong from each entry's title label, artist label and the
     * label of its third image. A JSONException stops the loop, so entries parsed before the bad
     * one are still returned; a missing feed gives an empty list.
     */
    private List<HitSong> parseTopHits(String content) {
        List<HitSong> hitSongs = new ArrayList<>();

        try {
            JSONObject rootObj = new JSONObject(content);
            JSONArray itemArr = rootObj.getJSONObject("feed").getJSONArray("entry");
            for (int i = 0; i < itemArr.length(); i++) {
                JSONObject itemObj = itemArr.getJSONObject(i);

                String title = itemObj.getJSONObject("title").getString("label");
                String artist = itemObj.getJSONObject("im:artist").getString("label");
                String artworkUrl = itemObj.getJSONArray("im:image").getJSONObject(2).getString("label");

                hitSongs.add(new HitSong(title, artist, artworkUrl));
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return hitSongs;
    }

    /**
     * Prefers the code from CountryUtils and falls back to the device locale's country in lower
     * case, so a default locale of en_US gives us.
     */
    private String getCountryCode() {
        String code = CountryUtils.getCountryCode(activity);
        if (TextUtils.isEmpty(code)) {
            code = Locale.getDefault().getCountry().toLowerCase(Locale.US);
        }

        Logger.error(code);
        return code;
    }
}
