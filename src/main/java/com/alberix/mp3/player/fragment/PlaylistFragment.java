/*
 * Lists saved playlists with their track counts and lets the user open one or create a new one.
 * Each load queries on a worker thread and replaces the adapter's items on the UI thread. A load
 * runs on every resume, on a local ACTION_RELOAD_PLAYLIST broadcast while resumed, and when the
 * details screen opened with request code 1 returns RESULT_OK. Creating a playlist inserts a row
 * off the UI thread and appends it to the shown list without a full reload.
 */
package com.alberix.mp3.player.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norledor.base.adapter.ItemDividerDecoration;
import com.norledor.base.util.Logger;
import com.alberix.mp3.player.R;
import com.alberix.mp3.player.activity.AlbumAndArtistDetailsActivity;
import com.alberix.mp3.player.adapter.PlaylistAdapter;
import com.alberix.mp3.player.entity.Playlist;
import com.alberix.mp3.player.entity.PlaylistDao;
import com.alberix.mp3.player.loader.TrackLoader;
import com.alberix.mp3.player.media.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class PlaylistFragment extends ButterKnifeFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private PlaylistAdapter adapter;
    private PlaylistDao playlistDao;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_playlist;
    }

    public static PlaylistFragment newInstance() {
        PlaylistFragment fragment = new PlaylistFragment();
        return fragment;
    }

    @Override
    protected void bindListeners(View rootView) {
        // Fetched before anything else, because loadPlaylists in onResume reads it from a worker
        // thread.
        playlistDao = DatabaseManager.getInstance(activity).getDaoSession().getPlaylistDao();
        adapter = new PlaylistAdapter(activity, new ArrayList<Playlist>(), new PlaylistAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, Playlist item) {
                Intent intent = new Intent(activity, AlbumAndArtistDetailsActivity.class);
                intent.putExtra("KEY_PLAYLIST_ID", item.getId());
                intent.putExtra("KEY_SONG_TYPE", TrackLoader.TrackSource.PLAYLIST.ordinal());
                intent.putExtra("KEY_ALBUM_NAME", item.getName());
                // This is the fragment's own startActivityForResult, so the result comes back to
                // onActivityResult below with request code 1.
                startActivityForResult(intent, 1);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new ItemDividerDecoration(activity));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver registered here is unregistered in onPause().
        registerReceiver();
        loadPlaylists();
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_RELOAD_PLAYLIST");
        LocalBroadcastManager.getInstance(activity)
                .registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(activity)
                .unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "ACTION_RELOAD_PLAYLIST":
                    loadPlaylists();
                    break;
            }
        }
    };

    private void loadPlaylists() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs the count query off the UI thread. Each load replaces the adapter's whole
                // list.
                final List<Playlist> playlists = playlistDao.loadPlaylistsWithTrackCount();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setItems(playlists);
                    }
                });
            }
        }).start();
    }

    @OnClick(R.id.btnCreate)
    public void onClickCreatePlaylist() {
        showCreatePlaylistDialog();
    }

    private void showCreatePlaylistDialog() {
        new MaterialDialog.Builder(activity)
                .title(R.string.add_new_playlist)
                .inputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                .input(R.string.add_new_playlist_hint, 0, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
                        // Trimming rejects names made only of spaces. For example, "  " becomes ""
                        // and creates nothing, while " Rock " becomes "Rock".
                        String name = charSequence.toString().trim();
                        if (!TextUtils.isEmpty(name)) {
                            createPlaylist(name);
                        }
                    }
                })
                .positiveText(R.string.ok)
                .negativeText(android.R.string.cancel)
                .build()
                .show();
    }

    private void createPlaylist(final String name) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Playlist playlist = new Playlist();
                playlist.setName(name);
                // insert returns the new row id, which is stored on the object so a later tap can
                // pass it as KEY_PLAYLIST_ID.
                playlist.setId(playlistDao.insert(playlist));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Appended at the end on the UI thread instead of reloading. The next load
                        // puts the list back in query order.
                        adapter.getItems().add(playlist);
                        adapter.refresh();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK together with request code 1 triggers a reload. Any other combination is
        // ignored.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 1:
                        Logger.error("onActivityResult loadPlaylist");
                        loadPlaylists();
                        break;
                }
                break;
        }
    }
}
