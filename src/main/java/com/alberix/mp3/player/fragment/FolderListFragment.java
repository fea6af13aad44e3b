/*
 * Lists folders found by FolderScanner and lets the user play, open or delete each one. Folders
 * load on a worker thread and reach the adapter on the UI thread. A load happens at setup when
 * storage permission is already held, after permission request 1 is fully granted, and whenever a
 * local ACTION_FILE_SCAN_COMPLETED broadcast arrives. That receiver lives from onCreate to
 * onDestroy, so it also reloads while the fragment is paused. Play-all scans one folder for tracks
 * off the UI thread and starts playback at its first track. Delete asks for confirmation, then
 * removes the folder tree on a worker thread and passes each removed path to MediaScanner.
 */
package com.alberix.mp3.player.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norledor.base.adapter.ItemDividerDecoration;
import com.norledor.base.util.ListUtils;
import com.norledor.base.util.Logger;
import com.norledor.base.util.PermissionUtils;
import com.alberix.mp3.player.R;
import com.alberix.mp3.player.activity.AlbumAndArtistDetailsActivity;
import com.alberix.mp3.player.adapter.FolderAdapter;
import com.alberix.mp3.player.entity.Folder;
import com.alberix.mp3.player.entity.PlayQueue;
import com.alberix.mp3.player.entity.Track;
import com.alberix.mp3.player.loader.FolderScanner;
import com.alberix.mp3.player.loader.TrackLoader;
import com.alberix.mp3.player.media.MediaScanner;
import com.alberix.mp3.player.mediacontroller.PlayerCommands;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderListFragment extends ButterKnifeFragment {
    @BindView(R.id.folderList)
    RecyclerView folderList;

    private FolderAdapter adapter;
    private FolderScanner folderScanner;

    public static Fragment newInstance() {
        return new FolderListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_folder;
    }

    @Override
    protected void bindListeners(View rootView) {
        adapter = new FolderAdapter(activity, new ArrayList<Folder>(), new FolderAdapter.FolderActionListener() {
            @Override
            public void onPlayAll(Folder item) {
                playFolder(item.getPath());
            }

            @Override
            public void onDelete(final Folder item) {
                // Nothing is deleted until the positive button is pressed. Cancelling or
                // dismissing the dialog leaves the folder alone.
                new MaterialDialog.Builder(activity)
                        .title(activity.getString(R.string.delete))
                        .cancelable(true)
                        .content(activity.getString(R.string.delete_folder_confirm_message) + "\n" + item.getName() + " ?")
                        .positiveText(activity.getString(R.string.yes))
                        .negativeText(activity.getString(R.string.no))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                deleteFolder(item);
                            }
                        })
                        .show();
            }

            @Override
            public void onItemClick(int position, Folder item) {
                Intent intent = new Intent(activity, AlbumAndArtistDetailsActivity.class);
                // Sends the source as an ordinal, so the receiving screen has to map it back with
                // the same TrackSource enum order.
                intent.putExtra("KEY_SONG_TYPE", TrackLoader.TrackSource.FOLDER.ordinal());
                intent.putExtra("KEY_FOLDER_PATH", item.getPath());
                intent.putExtra("KEY_ALBUM_NAME", item.getName());
                // This is the activity's startActivityForResult, so result code 2 goes to the host
                // activity's onActivityResult and not to this fragment.
                activity.startActivityForResult(intent, 2);
            }
        });
        folderList.setLayoutManager(new LinearLayoutManager(activity));
        folderList.addItemDecoration(new ItemDividerDecoration(activity));
        folderList.setAdapter(adapter);
        folderScanner = new FolderScanner(activity);
        // Without the permission the list stays empty until onRequestPermissionsResult sees a full
        // grant.
        if (PermissionUtils.hasPermissions(activity, PermissionUtils.storagePermissions)) {
            loadFolders();
        }
    }

    /**
     * The receiver registered here is unregistered in onDestroy().
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        // Registered from onCreate to onDestroy rather than from resume to pause, so scans
        // finishing while the fragment is hidden still refresh the list.
        intentFilter.addAction("ACTION_FILE_SCAN_COMPLETED");
        LocalBroadcastManager.getInstance(activity)
                .registerReceiver(receiver, intentFilter);
    }

    public void loadFolders() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Folder> folders = folderScanner.loadFolders();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Hands the scanner's list straight to the adapter. Each load replaces the
                        // whole list.
                        adapter.setItems(folders);
                    }
                });
            }
        }).start();
    }

    public void playFolder(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Track> tracks = folderScanner.scanFolder(path);
                // An empty or missing result only logs an error, and no playback command is sent.
                if (ListUtils.isNotEmpty(tracks)) {
                    PlayerCommands.sendTrackList(activity, new PlayQueue(tracks, 0));
                } else {
                    Logger.error("Empty folder");
                }
            }
        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Request code 1 is fully handled here and returns without calling super. It
                // reloads only if every permission was granted. Other codes fall through to super.
                if (PermissionUtils.allGranted(grantResults)) {
                    loadFolders();
                }
                return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(activity)
                .unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            final String intentAction = intent.getAction();
            intent.setExtrasClassLoader(getClass().getClassLoader());
            // Any other action is ignored. The filter only registers this one.
            if ("ACTION_FILE_SCAN_COMPLETED".equals(intentAction)) {
                loadFolders();
            }
        }
    };

    private void deleteFolder(final Folder folder) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir;
                // Any exception from the walk is caught and printed, which stops deletion partway
                // and leaves the rest of the tree in place.
                try {
                    dir = new File(folder.getPath());
                    deleteRecursively(dir);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Depth-first deletion: children are removed before their directory, because File.delete fails
     * on a directory that is not empty. For example, for A containing x.mp3 and B/y.mp3, both
     * files and B go before A.
     */
    public void deleteRecursively(File dir) {
        if (dir.isDirectory()) {
            // list() returns null if the directory cannot be read. When called from deleteFolder,
            // the resulting exception is caught there.
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                deleteRecursively(new File(dir, children[i]));
            }
        }
        // Only paths that were actually deleted are passed to the media scanner. A failed delete
        // is skipped silently and also keeps its parent directory in place.
        if (dir.delete()) {
            MediaScanner.scanFile(activity, dir.getAbsolutePath());
        }
    }
}
