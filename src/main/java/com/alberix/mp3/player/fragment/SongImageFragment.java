/*
 * Shows the current track's artwork as a rotating image, with buttons to open the playing list,
 * add the track to a playlist or download it. It learns of new tracks and of rotation start or
 * stop through EventBus events, received only while resumed, and keeps the latest track in
 * currentSong for the button handlers. The two event types are nested classes here.
 */
package com.alberix.mp3.player.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norledor.base.util.PermissionUtils;
import com.alberix.mp3.player.R;
import com.alberix.mp3.player.customview.CircleRotationImageView;
import com.alberix.mp3.player.entity.Track;
import com.alberix.mp3.player.loader.PlaylistDialogs;
import com.alberix.mp3.player.loader.TrackActions;
import com.alberix.mp3.player.media.ImageOptions;
import com.alberix.mp3.player.media.StoragePaths;
import com.alberix.mp3.player.mediacontroller.MusicPlayerFragment;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SongImageFragment extends ButterKnifeFragment {

    @BindView(R.id.largeSongImage)
    CircleRotationImageView largeSongImage;
    @BindView(R.id.downloadSongBtn)
    FrameLayout downloadSongBtn;

    private DisplayImageOptions imageOptions;

    private Track currentSong;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_song_image;
    }

    @Override
    protected void bindListeners(View view) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance and reused for every artwork load.
        imageOptions = ImageOptions.createDefaultOptions();
    }

    public static Fragment newInstance() {
        return new SongImageFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here is matched by unregistration in onPause(). Keep the two paired, since
        // EventBus throws when the same subscriber registers twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    public void startRotation() {
        largeSongImage.startRotation();
    }

    public void stopRotation() {
        largeSongImage.stopRotation();
    }

    /**
     * Loading new artwork also restarts rotation, whatever the last ImageRotationEvent said.
     */
    public void showSongImage(Track track) {
        ImageLoader.getInstance().displayImage(track.getLargeArtworkUrl(), largeSongImage, imageOptions);
        largeSongImage.startRotation();
    }

    @Subscribe
    public void onLoadNewSongDataEvent(SongLoadEvent event) {
        currentSong = event.getSong();
        if (currentSong != null) {
            showSongImage(currentSong);
        }

        // With no track there is no local path to look up.
        String localPath = currentSong != null ? StoragePaths.getTrackLocation(activity, currentSong) : "";
        File localFile = new File(localPath);
        // The download button shows only for a known track with no file at its local path and with
        // read-storage permission granted; every other case hides it.
        if (currentSong != null && !localFile.exists() && PermissionUtils.hasPermissions(activity, PermissionUtils.readStoragePermission)) {
            downloadSongBtn.setVisibility(View.VISIBLE);
        }
        else {
            downloadSongBtn.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onLoadImageRotationEvent(ImageRotationEvent event) {
        if (event.getRotating()) {
            startRotation();
        } else {
            stopRotation();
        }
    }

    public static class SongLoadEvent {
        private Track song;

        public SongLoadEvent(Track song) {
            this.song = song;
        }

        public Track getSong() {
            return song;
        }
    }

    public static class ImageRotationEvent {
        private boolean rotating;

        public ImageRotationEvent(boolean rotating) {
            this.rotating = rotating;
        }

        public boolean getRotating() {
            return rotating;
        }
    }

    @OnClick(R.id.openPlayingListBtn)
    public void onClickOpenPlayingList() {
        ((MusicPlayerFragment)getParentFragment()).showTrackList();
    }

    @OnClick(R.id.addToPlaylist)
    public void onClickAddToPlaylist() {
        // Acts on the track from the latest SongLoadEvent.
        PlaylistDialogs.showAddToPlaylistDialog(activity, currentSong);
    }

    @OnClick(R.id.downloadSongBtn)
    public void onClickDownloadBtn() {
        // Downloads the track from the latest SongLoadEvent, using the application context.
        TrackActions.downloadTrack(activity.getApplicationContext(), currentSong);
    }
}
