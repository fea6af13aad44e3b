/*
 * Lazily builds one Retrofit service for track search, created on the first getService call. Its
 * base URL comes from the "soundcloud.api" system property, with a default. OkHttp logs full
 * request and response bodies, and Gson converts the JSON reply into a list of Track.
 */
package com.alberix.mp3.player.access;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.alberix.mp3.player.entity.Track;

import java.util.List;

public class SoundCloudClient {

  private static TrackSearchService service;

  private static void createService() {
    HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
    logging.setLevel(HttpLoggingInterceptor.Level.BODY);
    OkHttpClient httpClient = new OkHttpClient.Builder()
        .addInterceptor(logging)
        .build();
    service = new Retrofit.Builder()
        .baseUrl(getApiUrl())
        .client(httpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(TrackSearchService.class);
  }

  public static String getApiUrl() {
    // Retrofit requires the base URL to end in "/" so that the relative path "tracks" resolves
    // beneath it.
    return System.getProperty("soundcloud.api", "https://api.soundcloud.com/");
  }

  public static TrackSearchService getService() {
    if (service == null) {
      createService();
    }
    return service;
  }

  public interface TrackSearchService {
    /**
     * For example, searchTracks(id, "rain", 20, 40) requests
     * tracks?client_id=id&q=rain&limit=20&offset=40, which is the third page of 20 results.
     */
    @GET("tracks")
    Call<List<Track>> searchTracks(@Query("client_id") String cid,
        @Query("q") String query,
        @Query("limit") int limit,
        @Query("offset") int offset
    );
  }
}
