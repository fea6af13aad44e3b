/*
 * Shows device albums in a two-column grid and opens the shared detail activity for the tapped
 * album. Albums are loaded on a new thread through AlbumLoader and posted to the adapter on the UI
 * thread. Loading starts in bindListeners when storage permissions are already held, after request
 * code 1 grants them, and on each local scan-completed broadcast. The scan receiver stays
 * registered from onCreate to onDestroy.
 */
package com.alberix.mp3.player.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.norledor.base.adapter.ItemClickCallback;
import com.norledor.base.util.PermissionUtils;
import com.alberix.mp3.player.R;
import com.alberix.mp3.player.activity.AlbumAndArtistDetailsActivity;
import com.alberix.mp3.player.adapter.AlbumAdapter;
import com.alberix.mp3.player.entity.Album;
import com.alberix.mp3.player.loader.AlbumLoader;
import com.alberix.mp3.player.loader.TrackLoader;

import java.util.ArrayList;
import java.util.List;

public class AlbumFragment extends ButterKnifeFragment {
	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;

	private AlbumAdapter adapter;
	private AlbumLoader albumLoader;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_album;
	}

	public static AlbumFragment newInstance() {
		Bundle arguments = new Bundle();
		AlbumFragment fragment = new AlbumFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy(); the two must stay paired.
		final IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_FILE_SCAN_COMPLETED");
		LocalBroadcastManager.getInstance(activity).registerReceiver(scanReceiver, filter);
	}

	@Override
	protected void bindListeners(View view) {
		recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
		adapter = new AlbumAdapter(activity, new ArrayList<Album>(), new ItemClickCallback<Album>() {
			@Override
			public void onItemClick(int position, Album item) {
				// These extras use the keys the detail fragment reads, and the album's artist
				// becomes the description line under the title.
				Intent intent = new Intent(activity, AlbumAndArtistDetailsActivity.class);
				intent.putExtra("ALBUM_ARTIST_ID", item.getId());
				// The ALBUM ordinal selects the album branch in the detail fragment's
				// loadIntentData.
				intent.putExtra("KEY_SONG_TYPE", TrackLoader.TrackSource.ALBUM.ordinal());
				intent.putExtra("KEY_ALBUM_NAME", item.getName());
				intent.putExtra("KEY_ALBUM_DESCRIPTION", item.getArtist());
				// Started for result with request code 2.
				activity.startActivityForResult(intent, 2);
			}
		});
		recyclerView.setAdapter(adapter);
		albumLoader = new AlbumLoader(activity);
		// Without storage permissions nothing loads until onRequestPermissionsResult reports a
		// grant.
		if (PermissionUtils.hasPermissions(activity, PermissionUtils.storagePermissions)) {
			loadAlbums();
		}
	}

	public void loadAlbums() {
		// Each call starts its own thread. Overlapping calls each post their result, and whichever
		// finishes last sets the list.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<Album> albums = albumLoader.loadAlbums();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.setItems(albums);
					}
				});
			}
		}).start();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// Only request code 1 is handled here; every other code goes to the superclass.
			case 1:
				if (PermissionUtils.allGranted(grantResults)) {
					loadAlbums();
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
			// Reloads on each completed scan so the grid picks up added or removed files.
			if ("ACTION_FILE_SCAN_COMPLETED".equals(action)) {
				loadAlbums();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(scanReceiver);
	}
}
