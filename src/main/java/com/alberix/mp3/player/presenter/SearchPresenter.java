/*
 * Drives a search screen: it pages through track results from SoundCloudClient and fetches query
 * suggestions from a remote suggestion endpoint. search resets the offset and calls loadTracks.
 * Each successful page advances startIndex, so the next loadTracks call fetches the page after it.
 * fetchSuggestions runs querySuggestions on a SuggestionThread and posts the list to the view
 * unless a newer request has cancelled it.
 */
package com.alberix.mp3.player.presenter;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.norledor.base.util.Logger;
import com.alberix.mp3.player.access.KeyManager;
import com.alberix.mp3.player.access.SoundCloudClient;
import com.alberix.mp3.player.entity.Track;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.apache.commons.lang3.StringEscapeUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchPresenter extends BasePresenter<SearchMvpView> {
    /**
     * The offset of the next page; after two full pages of 20 it is 40.
     */
    private String query;
    private int startIndex;

    private SuggestionThread suggestionThread;

    public SearchPresenter(SearchMvpView view) {
        super(view);
    }

    public void search(String query) {
        this.query = query;
        setStartIndex(0);
        loadTracks();
    }

    public void loadTracks() {
        Logger.error("startTrackIndex: " + startIndex);

        // Requests 20 tracks starting at startIndex; the results are delivered asynchronously to
        // the callback.
        SoundCloudClient.getService().searchTracks(KeyManager.getInstance().getDecodedKey(), query, 20, startIndex).enqueue(new Callback<List<Track>>() {
            @Override
            public void onResponse(Call<List<Track>> call, Response<List<Track>> response) {
                if (response.body() != null) {
                    // An empty page leaves the offset as it was.
                    startIndex += response.body().size();
                    getView().showTracks(response.body());
                } else {
                    // A missing body is handled the same way as a network failure.
                    onFailure(call, new Throwable("onFailure"));
                }
            }

            @Override
            public void onFailure(Call<List<Track>> call, Throwable t) {
                // A nonzero offset means earlier pages loaded, so only the load-more error is
                // shown and the existing results can stay.
                if (startIndex != 0) {
                    getView().showLoadMoreError();
                } else {
                    getView().showError();
                }
                t.printStackTrace();
            }
        });
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void fetchSuggestions(Activity activity, String query) {
        // The old thread is not stopped; the flag only keeps its result from reaching the view.
        if (suggestionThread != null) {
            suggestionThread.setCancelled(true);
        }

        suggestionThread = new SuggestionThread(activity, query);
        suggestionThread.start();
    }

    /**
     * Makes a blocking HTTP call, so it must be called off the main thread, as SuggestionThread
     * does.
     */
    public List<String> querySuggestions(String query) {
        final int MAX_SUGGEST = 6;
        List<String> result = new ArrayList<>();

        // The endpoint can be overridden through the "suggest.api" system property.
        String strGoogleSuggest = System.getProperty("suggest.api", "http://suggestqueries.google.com/complete/search");

        String url = Uri.parse(strGoogleSuggest).buildUpon()
                .appendQueryParameter("client", "youtube")
                .appendQueryParameter("ds", "yt")
                .appendQueryParameter("q", query)
                .build().toString();

        try {
            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder().url(url).build();

            okhttp3.Response response = client.newCall(request).execute();

            String body = response.body().string();

            // Strip the wrapper around the JSON payload
            String json = body.substring(19, body.length() - 1);
            Logger.debug(json);

            // Takes the array's second element and, from each entry in it, the first string,
            // unescaping HTML entities.
            JsonArray array = new JsonParser().parse(json).getAsJsonArray().get(1).getAsJsonArray();

            for (int i = 0; i < array.size(); i++) {
                result.add(StringEscapeUtils.unescapeHtml4(array.get(i).getAsJsonArray().get(0).getAsString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Caps the list at 6: ten suggestions give the first six, and three stay three.
        result = result.subList(0, (result.size() < MAX_SUGGEST) ? result.size() : MAX_SUGGEST);

        return result;
    }

    private class SuggestionThread extends Thread {
        private Activity activity;
        private String query = "";
        /**
         * Volatile because setCancelled is called from a different thread than run.
         */
        private volatile boolean cancelled = false;

        public SuggestionThread(Activity activity, String query) {
            this.activity = activity;
            this.query = query;
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        @Override
        public void run() {
            super.run();
            // An empty query sends nothing to the view, not even an empty list.
            if (!TextUtils.isEmpty(query)) {
                final List<String> suggestions = querySuggestions(query);
                // Cancellation is checked only after the request returns, so a cancel that arrives
                // after this check still lets the result through.
                if (!cancelled) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getView().showSuggestions(suggestions);
                        }
                    });
                }
            }
        }
    }
}
