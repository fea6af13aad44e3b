package com.alberix.mp3.player.access;

import a.w;

import c.b.f;
import c.b.t;
import c.m;

import com.alberix.mp3.player.entity.Track;

import java.util.List;

public class SoundCloudClient {

  private static TrackSearchService service;

  private static void createService() {
    a.b.a_2 logging = new a.b.a_2();
    logging.a(a.b.a_2.a_3.BODY);
    w httpClient = new w.a_2()
        .a(logging)
        .a();
    service = new m.a_2()
        .a("https://api.soundcloud.com/")
        .a(httpClient)
        .a(c.a.a.a_2.a())
        .a()
        .a(TrackSearchService.class);
  }

  public static TrackSearchService getService() {
    if (service == null) {
      createService();
    }
    return service;
  }

  public interface TrackSearchService {
    @f(a = "tracks")
    c.b_2<List<Track>> searchTracks(@t(a = "client_id") String cid,
        @t(a = "q") String query,
        @t(a = "limit") int limit,
        @t(a = "offset") int offset
    );
  }
}
