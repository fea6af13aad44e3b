/*
 * Shows artists in a two-column grid and opens the shared detail activity with the ARTIST source
 * for the tapped one. Artists are loaded on a new thread through ArtistLoader and posted to the
 * adapter on the UI thread. Loading happens when storage permissions are held at bind time, or
 * after request code 1 grants them.
 */
package com.alberix.mp3.player.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.norledor.base.adapter.ItemClickCallback;
import com.norledor.base.util.PermissionUtils;
import com.alberix.mp3.player.R;
import com.alberix.mp3.player.activity.AlbumAndArtistDetailsActivity;
import com.alberix.mp3.player.adapter.ArtistAdapter;
import com.alberix.mp3.player.entity.Category;
import com.alberix.mp3.player.loader.ArtistLoader;
import com.alberix.mp3.player.loader.TrackLoader;

import java.util.ArrayList;
import java.util.List;

public class ArtistFragment extends ButterKnifeFragment {

	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;
	private ArtistAdapter adapter;
	private ArtistLoader artistLoader;

	@Override
	protected int getLayoutId() {
		// Reuses the album fragment's layout, which supplies the same recyclerView id.
		return R.layout.fragment_album;
	}

	@Override
	protected void bindListeners(View view) {
		recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
		adapter = new ArtistAdapter(activity, new ArrayList<Category>(), new ItemClickCallback<Category>() {
			@Override
			public void onItemClick(int position, Category item) {
				Intent intent = new Intent(activity, AlbumAndArtistDetailsActivity.class);
				intent.putExtra("ALBUM_ARTIST_ID", item.getId());
				intent.putExtra("KEY_SONG_TYPE", TrackLoader.TrackSource.ARTIST.ordinal());
				// No description extra is sent, so the detail screen gets null and hides its
				// description view.
				intent.putExtra("KEY_ALBUM_NAME", item.getName());
				activity.startActivityForResult(intent, 2);
			}
		});
		recyclerView.setAdapter(adapter);
		artistLoader = new ArtistLoader(activity);
		if (PermissionUtils.hasPermissions(activity, PermissionUtils.storagePermissions)) {
			loadArtists();
		}
	}

	public static ArtistFragment newInstance() {
		Bundle arguments = new Bundle();
		ArtistFragment fragment = new ArtistFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	private void loadArtists() {
		// Each call starts its own thread, and the adapter is only touched once the result is
		// posted back to the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<Category> artistList = artistLoader.loadArtists();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.setItems(artistList);
					}
				});
			}
		}).start();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 1:
				// The list loads only if every requested permission was granted.
				if (PermissionUtils.allGranted(grantResults)) {
					loadArtists();
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}
}
