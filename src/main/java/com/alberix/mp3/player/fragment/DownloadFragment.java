/*
 * Shows the tracks whose download status is not 0, newest timestamp first, and keeps that list
 * current while the fragment is resumed. Each load runs a database query on a worker thread. Rows
 * with status 2 whose file is missing on disk are deleted from the database, and the rest are
 * handed to the adapter on the UI thread. Between loads, local ACTION_DOWNLOAD_UPDATE_STATUS
 * broadcasts patch the adapter's list in place: they update, insert or remove single tracks by id.
 * Row actions delete or re-download a track, and a tap queues the whole shown list for playback.
 */
package com.alberix.mp3.player.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.norledor.base.adapter.ItemDividerDecoration;
import com.norledor.base.util.ListUtils;
import com.alberix.mp3.player.R;
import com.alberix.mp3.player.activity.SettingActivity;
import com.alberix.mp3.player.adapter.DownloadAdapter;
import com.alberix.mp3.player.entity.PlayQueue;
import com.alberix.mp3.player.entity.Track;
import com.alberix.mp3.player.entity.TrackDao;
import com.alberix.mp3.player.loader.TrackActions;
import com.alberix.mp3.player.media.DatabaseManager;
import com.alberix.mp3.player.media.StoragePaths;
import com.alberix.mp3.player.mediacontroller.PlayerCommands;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadFragment extends ButterKnifeFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private DownloadAdapter adapter;
    private TrackDao trackDao;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download;
    }

    @Override
    protected void bindListeners(View rootView) {
        // The list starts empty and is filled by loadDownloadedTracks once the fragment resumes.
        adapter = new DownloadAdapter(activity, new ArrayList<Track>(), new DownloadAdapter.DownloadActionListener() {
            @Override
            public void onDelete(Track track) {
                TrackActions.deleteTrack(activity, track);
            }

            @Override
            public void onRedownload(Track track) {
                TrackActions.downloadTrack(
                        activity.getApplicationContext(),
                        track
                );
            }

            @Override
            public void onItemClick(int position, Track item) {
                // Queues every track currently shown and starts at the tapped one. For example,
                // tapping the third row sends the full list with position 2.
                PlayerCommands.sendTrackList(activity, new PlayQueue(adapter.getItems(), position));
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new ItemDividerDecoration(activity));
        recyclerView.setAdapter(adapter);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // Turns off the change cross-fade, so the frequent per-row refreshItem calls from status
        // broadcasts redraw a row in place.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        // loadDownloadedTracks reads this field on its worker thread, so it has to be set before
        // the first load in onResume.
        trackDao = DatabaseManager.getInstance(activity).getDaoSession().getTrackDao();
    }

    public static DownloadFragment newInstance() {
        Bundle bundle = new Bundle();
        DownloadFragment fragment = new DownloadFragment();
        // Attaches an empty Bundle as the arguments, and nothing is read from it here.
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadDownloadedTracks() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Status 0 rows are left out. Ordering by descending Timestamp puts the newest
                // download at index 0, the same slot the receiver uses for new tracks.
                final List<Track> downloadedTracks = trackDao.queryBuilder()
                        .where(TrackDao.Properties.DownloadStatus.notEq(0))
                        .orderDesc(TrackDao.Properties.Timestamp).list();
                final List<Track> unavailableTracks = new ArrayList<>();

                for (Track track : downloadedTracks) {
                    String trackPath = StoragePaths.getTrackLocation(activity, track);
                    File trackFile = new File(trackPath);
                    // Only status 2 tracks with a missing file are dropped, so a row with any
                    // other nonzero status stays even when no file exists yet. For example, status
                    // 3 with no file is kept, and status 2 with no file is removed.
                    if (!trackFile.exists() && track.getStatus() == 2) {
                        unavailableTracks.add(track);
                    }
                }

                //Delete Track from database
                if (!unavailableTracks.isEmpty()) {
                    // Removes the stale rows from the list about to be shown and deletes them from
                    // the database in one transaction, so neither keeps them.
                    downloadedTracks.removeAll(unavailableTracks);
                    trackDao.deleteInTx(unavailableTracks);
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Gives the adapter a list of its own, which the receiver later changes
                        // with add and remove.
                        adapter.setItems(new ArrayList<>(downloadedTracks));
                    }
                });
            }
        }).start();
    }

    @Override
    public void onResume() {
        // The receiver registered here is unregistered in onPause(), so the two must stay paired.
        super.onResume();
        // The receiver is registered before loading, so broadcasts that arrive during the
        // background query are still handled. They act on whatever list the adapter holds at that
        // moment.
        registerReceiver();
        loadDownloadedTracks();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_DOWNLOAD_UPDATE_STATUS");
        LocalBroadcastManager.getInstance(activity)
                .registerReceiver(downloadReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(activity)
                .unregisterReceiver(downloadReceiver);
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            // Makes the Serializable Track extra below resolve through this app's class loader.
            intent.setExtrasClassLoader(getClass().getClassLoader());
            switch (intentAction) {
                case "ACTION_DOWNLOAD_UPDATE_STATUS":
                    // A broadcast without a KEY_TRACK extra is ignored.
                    Track track = (Track) intent.getSerializableExtra("KEY_TRACK");
                    if (track != null) {
                        Track curTrack = findTrackById(track.getId());
                        if (curTrack == null) {
                            // An unknown track is added only when its status is 3. Updates for
                            // unknown tracks with any other status are dropped.
                            if (track.getStatus() == 3) {
                                // Added at index 0 to match the newest-first order of the query.
                                adapter.getItems().add(0, track);
                                adapter.refresh();
                            }
                        } else {
                            // Status and progress are copied onto the existing list object, so the
                            // adapter's row keeps its identity and only its state changes.
                            curTrack.setStatus(track.getStatus());
                            curTrack.setProgress(track.getProgress());
                            // Status 0 means the track no longer meets the query's notEq(0)
                            // condition, so it leaves the list just as a reload would drop it.
                            if (track.getStatus() == 0) {
                                adapter.getItems().remove(curTrack);
                                adapter.refresh();
                            } else {
                                adapter.refreshItem(adapter.indexOf(curTrack));
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Linear scan by id over the adapter's current items. It returns the first match, or null when
     * the list is empty or no id matches.
     */
    private Track findTrackById(long id) {
        if (ListUtils.isNotEmpty(adapter.getItems())) {
            for (Track it : adapter.getItems()) {
                if (it.getId() == id) {
                    return it;
                }
            }
        }
        return null;
    }

    @OnClick(R.id.settingBtn)
    public void onClickSettingBtn() {
        Intent intent = new Intent(activity, SettingActivity.class);
        startActivity(intent);
    }

}
