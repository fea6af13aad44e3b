/*
 * Binds SongImageFragment's image and download views into its fields and routes clicks on the
 * download, open-playing-list and add-to-playlist views to the matching fragment methods. It keeps
 * its own references to the three clicked views so unbind can detach their listeners as well as
 * null the fragment's fields. unbind may run once; the cleared target makes a second call throw.
 */
package com.alberix.mp3.player.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alberix.mp3.player.R;
import com.alberix.mp3.player.customview.CircleRotationImageView;

public class SongImageFragment_ViewBinding<T extends SongImageFragment> implements Unbinder {
    protected T target;

    private View downloadView;
    private View openPlayingListView;
    private View addToPlaylistView;

    public SongImageFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.largeSongImage = Utils.findRequiredViewAsType(source, R.id.largeSongImage, "field 'largeSongImage'", CircleRotationImageView.class);
        // The download view is looked up once and serves both as the field and as a click source;
        // castView checks that it is a FrameLayout.
        downloadView = Utils.findRequiredView(source, R.id.downloadSongBtn, "field 'downloadSongBtn' and method 'onClickDownloadBtn'");
        target.downloadSongBtn = Utils.castView(downloadView, R.id.downloadSongBtn, "field 'downloadSongBtn'", FrameLayout.class);
        // DebouncingOnClickListener ignores a click that follows another too closely, so a quick
        // double tap calls the handler once.
        downloadView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onClickDownloadBtn();
            }
        });

        // These two views have no field in the fragment; they are kept only for their click
        // listeners and for unbind.
        openPlayingListView = Utils.findRequiredView(source, R.id.openPlayingListBtn,"method 'onClickOpenPlayingList'");
        openPlayingListView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onClickOpenPlayingList();
            }
        });

        addToPlaylistView = Utils.findRequiredView(source, R.id.addToPlaylist,"method 'onClickAddToPlaylist'");
        addToPlaylistView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onClickAddToPlaylist();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.largeSongImage = null;
        target.downloadSongBtn = null;

        // Clearing the listeners drops the views' references to the fragment.
        downloadView.setOnClickListener(null);
        downloadView = null;
        openPlayingListView.setOnClickListener(null);
        openPlayingListView = null;
        addToPlaylistView.setOnClickListener(null);
        addToPlaylistView = null;
    }
}
