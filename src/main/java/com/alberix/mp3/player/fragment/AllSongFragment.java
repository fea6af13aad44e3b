/*
 * Lists all tracks in one column and lets the user play from any row, delete a track or add it to
 * a playlist. A TrackLoader given the ALL source delivers tracks to a listener that replaces the
 * adapter's items. Loading starts in bindListeners when storage permissions are held, after
 * request code 1 grants them, and on each local scan-completed broadcast. The receiver is
 * registered in onCreate and removed in onDestroy.
 */
package com.alberix.mp3.player.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.norledor.base.adapter.ItemDividerDecoration;
import com.norledor.base.util.PermissionUtils;
import com.alberix.mp3.player.R;
import com.alberix.mp3.player.adapter.AllSongAdapter;
import com.alberix.mp3.player.entity.PlayQueue;
import com.alberix.mp3.player.entity.Track;
import com.alberix.mp3.player.loader.PlaylistDialogs;
import com.alberix.mp3.player.loader.TrackActions;
import com.alberix.mp3.player.loader.TrackLoader;
import com.alberix.mp3.player.mediacontroller.PlayerCommands;

import java.util.ArrayList;
import java.util.List;

public class AllSongFragment extends ButterKnifeFragment {
	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;

	private AllSongAdapter adapter;
	private TrackLoader songLoader;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_all_song;
	}

	@Override
	protected void bindListeners(View view) {
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));

		adapter = new AllSongAdapter(activity, new ArrayList<Track>(), new AllSongAdapter.SongActionListener() {
			@Override
			public void onItemClick(int position, Track track) {
				// Queues the whole list and starts at the tapped position.
				PlayerCommands.sendTrackList(activity, new PlayQueue(adapter.getItems(), position));
			}

			@Override
			public void onMenuClick(View v, final Track track) {
				// If building or showing the popup throws, the stack trace is printed and the tap
				// is ignored.
				try {
					PopupMenu popupMenu = new PopupMenu(activity, v);
					popupMenu.getMenuInflater().inflate(R.menu.item_all_song_option, popupMenu.getMenu());
					popupMenu.show();
					popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem menuItem) {
							// Starts true so both handled items report the click as consumed; only
							// an unknown id returns false.
							boolean result = true;
							switch (menuItem.getItemId()) {
								case R.id.item_delete:
									// Deleting and adding to a playlist are both handed off to
									// TrackActions and PlaylistDialogs; this fragment does not
									// reload the list itself.
									TrackActions.deleteTrack(activity, track);
									break;
								case R.id.item_add_playlist:
									PlaylistDialogs.showAddToPlaylistDialog(activity, track);
									break;
								default:
									result = false;
									break;
							}
							return result;
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new ItemDividerDecoration(activity, null, false, true));
		songLoader = new TrackLoader();
		// The listener is set before any loadSongs call, so the first result already has somewhere
		// to go.
		songLoader.setListener(new TrackLoader.OnTracksLoadedListener() {
			@Override
			public void onTracksLoaded(List<Track> songs) {
				adapter.setItems(songs);
			}
		});
		if (PermissionUtils.hasPermissions(activity, PermissionUtils.storagePermissions)) {
			loadSongs();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy(); the two must stay paired.
		final IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_FILE_SCAN_COMPLETED");
		LocalBroadcastManager.getInstance(activity).registerReceiver(scanReceiver, filter);
	}

	public static AllSongFragment newInstance() {
		Bundle arguments = new Bundle();
		AllSongFragment fragment = new AllSongFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	private void loadSongs() {
		// The ALL source takes the -1 id and a null path, since it needs neither an id nor a
		// folder path.
		songLoader.loadTracks(getActivity(), -1, TrackLoader.TrackSource.ALL, null);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// Request code 1 loads the songs only if every permission was granted; any other code
			// goes to the superclass.
			case 1:
				if (PermissionUtils.allGranted(grantResults)) {
					loadSongs();
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			intent.setExtrasClassLoader(getClass().getClassLoader());
			// A completed scan reloads the full list so added or deleted files appear or
			// disappear.
			if ("ACTION_FILE_SCAN_COMPLETED".equals(action)) {
				loadSongs();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(scanReceiver);
	}
}
