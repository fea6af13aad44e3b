/*
 * Callbacks that SearchPresenter invokes to hand tracks, suggestions and errors to the screen.
 */
package com.alberix.mp3.player.presenter;

import com.alberix.mp3.player.entity.Track;

import java.util.List;

public interface SearchMvpView extends MvpView {
    void showTracks(List<Track> tracks);

    void showSuggestions(List<String> suggestions);

    void showError();

    void showLoadMoreError();
}
