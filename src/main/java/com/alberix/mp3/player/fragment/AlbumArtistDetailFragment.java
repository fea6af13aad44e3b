/*
 * Shows the tracks of one album, artist, folder or playlist under a parallax header. The source is
 * chosen by extras on the host activity's intent. bindListeners sets up the toolbar, the track
 * list and a delayed FAB animation. It creates a TrackLoader whose callback fills the adapter and
 * the song count, then calls loadIntentData, which reads the source type and id and starts the
 * matching load. Scrolling fades the toolbar in and shifts the header, and tapping a row or the
 * FAB sends the list to the player as a PlayQueue; a local scan-completed broadcast, received only
 * between onResume and onPause, reloads the list.
 */
package com.alberix.mp3.player.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norledor.base.adapter.ItemDividerDecoration;
import com.norledor.base.util.Logger;
import com.alberix.mp3.player.R;
import com.alberix.mp3.player.adapter.AllSongAdapter;
import com.alberix.mp3.player.entity.PlayQueue;
import com.alberix.mp3.player.entity.Track;
import com.alberix.mp3.player.loader.TrackLoader;
import com.alberix.mp3.player.media.DatabaseManager;
import com.alberix.mp3.player.media.MediaScanner;
import com.alberix.mp3.player.media.StoragePaths;
import com.alberix.mp3.player.mediacontroller.PlayerCommands;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.view.IconicsImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumArtistDetailFragment extends ButterKnifeFragment implements ObservableScrollViewCallbacks {
	@BindView(R.id.toolbar)
	Toolbar toolbar;
	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;
	@BindView(R.id.fab_button)
	FloatingActionButton fabButton;
	@BindView(R.id.albumDescription)
	TextView albumDescription;
	@BindView(R.id.songNumber)
	TextView songNumber;
	@BindView(R.id.empty_view)
	TextView emptyView;
	@BindView(R.id.observableScrollView)
	ObservableScrollView observableScrollView;
	@BindView(R.id.iconAlbumType)
	IconicsImageView iconAlbumType;
	@BindView(R.id.topParallaxLayout)
	LinearLayout topParallaxLayout;

	/**
	 * Scroll distance in pixels over which the toolbar goes from transparent to fully opaque; read
	 * from parallax_image_height in bindListeners.
	 */
	private int imageHeight;
	/**
	 * Placeholder until bindListeners replaces it with the theme's colorPrimary; onScrollChanged
	 * only varies the alpha applied to it.
	 */
	private int toolbarColor = 0xFFFFFF;
	private AllSongAdapter adapter;
	private TrackLoader songLoader;
	/**
	 * Ordinal of TrackLoader.TrackSource read from the intent, or -1 when the extra is absent; it
	 * picks the loader branch and decides whether a delete passes playlistId.
	 */
	private int songType;
	/**
	 * Set only for the PLAYLIST source; for every other source it stays 0.
	 */
	private long playlistId;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_album_artist_detail;
	}

	public static AlbumArtistDetailFragment newInstance() {
		return new AlbumArtistDetailFragment();
	}

	@Override
	protected void bindListeners(View view) {
		TypedValue typedValue = new TypedValue();
		// With resolveRefs true, a color reference is followed so typedValue.data holds the final
		// color value.
		activity.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
		toolbarColor = typedValue.data;
		((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Starts at alpha 0 so the header shows through until the user scrolls.
		toolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(0, toolbarColor));
		observableScrollView.setScrollViewCallbacks(this);

		imageHeight = getResources().getDimensionPixelSize(R.dimen.parallax_image_height);
		// The adapter starts empty; the loader callback below replaces its items on each load.
		adapter = new AllSongAdapter(activity, new ArrayList<>(), new AllSongAdapter.SongActionListener() {
			@Override
			public void onItemClick(int position, Track track) {
				// Queues the whole displayed list and starts playback at the tapped row, so
				// tapping the third row gives a queue starting at index 2.
				PlayerCommands.sendTrackList(activity, new PlayQueue(adapter.getItems(), position));
			}

			@Override
			public void onMenuClick(View v, final Track track) {
				PopupMenu popupMenu = new PopupMenu(activity, v);
				popupMenu.getMenuInflater().inflate(R.menu.item_detail_list_menu, popupMenu.getMenu());
				popupMenu.show();
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem menuItem) {
						boolean result;
						switch (menuItem.getItemId()) {
							case R.id.item_delete:
								// Only a playlist view passes its playlist id to the delete; all
								// other sources pass 0.
								if (songType == TrackLoader.TrackSource.PLAYLIST.ordinal()) {
									deleteSong(track, playlistId);
								} else {
									deleteSong(track, 0);
								}
								// Returning true marks the click as consumed; any other menu item
								// returns false.
								result = true;
								break;
							default:
								result = false;
								break;
						}
						return result;
					}
				});
			}
		});
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		// Nested scrolling is off so the outer ObservableScrollView does the scrolling and keeps
		// receiving the callbacks that drive the parallax.
		recyclerView.setNestedScrollingEnabled(false);
		recyclerView.addItemDecoration(new ItemDividerDecoration(activity, null, false, true));
		recyclerView.setAdapter(adapter);
		try {
			fabButton = view.findViewById(R.id.fab_button);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The Handler posts to the thread that runs bindListeners, and the FAB animates in 300 ms
		// after binding.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				animateFabIn();
			}
		}, 300);

		songLoader = new TrackLoader();
		songLoader.setListener(new TrackLoader.OnTracksLoadedListener() {
			@Override
			public void onTracksLoaded(List<Track> songs) {
				// Replaces the whole list on every load, including reloads after a delete or a
				// scan.
				adapter.setItems(songs);
				int songSize = adapter.getItemCount();
				// For example, 0 gives "0 song", 1 gives "1 song" and 2 gives "2 songs".
				songNumber.setText(songSize > 1 ? songSize + " songs" : songSize + " song");
				// The empty view is only ever made visible here; nothing in this class hides it
				// again after a later non-empty load.
				if (songSize == 0) {
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		});

		// The loader listener has to be set before this call, because loadIntentData starts the
		// load.
		loadIntentData();

	}

	// Fades the toolbar in and moves the header at half the scroll speed
	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
		int baseColor = toolbarColor;
		// With imageHeight 300, scrollY 150 gives alpha 0.5, and any scrollY of 300 or more is
		// capped at 1.
		float alpha = Math.min(1, (float) scrollY / imageHeight);
		toolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
		// scrollY / 2 is integer division, so a scroll of 151 moves the header 75 pixels.
		topParallaxLayout.setTranslationY(scrollY / 2);
	}

	/**
	 * Required by ObservableScrollViewCallbacks; touch events need no handling here.
	 */
	@Override
	public void onDownMotionEvent() {

	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {

	}

	/**
	 * When the type extra is missing or matches no known source, nothing loads, but the title and
	 * description are still applied. Both may be null if their extras are absent.
	 */
	private void loadIntentData() {
		Intent intent = getActivity().getIntent();
		String albumTitle = "";
		String description = "";
		if (intent != null) {
			// The default -1 matches no enum ordinal, so it falls through every branch.
			songType = intent.getIntExtra("KEY_SONG_TYPE", -1);
			albumTitle = intent.getStringExtra("KEY_ALBUM_NAME");
			description = intent.getStringExtra("KEY_ALBUM_DESCRIPTION");
			if (songType == TrackLoader.TrackSource.ALBUM.ordinal()) {
				// Album and artist share the ALBUM_ARTIST_ID extra; when it is missing, -1 is
				// passed as the id.
				loadAlbum(intent.getLongExtra("ALBUM_ARTIST_ID", -1));
			} else if (songType == TrackLoader.TrackSource.ARTIST.ordinal()) {
				loadArtist(intent.getLongExtra("ALBUM_ARTIST_ID", -1));
			} else if (songType == TrackLoader.TrackSource.FOLDER.ordinal()) {
				loadFolder(intent.getStringExtra("KEY_FOLDER_PATH"));
			} else if (songType == TrackLoader.TrackSource.PLAYLIST.ordinal()) {
				// Stored before loading so later deletes from this screen can remove the track
				// from this playlist.
				playlistId = intent.getLongExtra("KEY_PLAYLIST_ID", -1);
				loadPlaylist(playlistId);
			}
		}
		setActionBarTitle(albumTitle);
		albumDescription.setText(description);
		// A null or empty description hides the text view.
		albumDescription.setVisibility(!TextUtils.isEmpty(description) ? View.VISIBLE : View.GONE);

	}

	/**
	 * Each of the four load helpers hands its source to TrackLoader and sets the matching header
	 * icon; results arrive through the listener set in bindListeners.
	 */
	private void loadAlbum(long id) {
		songLoader.loadTracks(activity, id, TrackLoader.TrackSource.ALBUM, null);
		iconAlbumType.setIcon(GoogleMaterial.Icon.gmd_album);
	}

	private void loadArtist(long id) {
		songLoader.loadTracks(activity, id, TrackLoader.TrackSource.ARTIST, null);
		iconAlbumType.setIcon(GoogleMaterial.Icon.gmd_account_circle);
	}

	private void loadFolder(String path) {
		// A folder is looked up by path, so the id is -1.
		songLoader.loadTracks(activity, -1, TrackLoader.TrackSource.FOLDER, path);
		iconAlbumType.setIcon(GoogleMaterial.Icon.gmd_folder);
	}

	private void loadPlaylist(long id) {
		songLoader.loadTracks(activity, id, TrackLoader.TrackSource.PLAYLIST, null);
		iconAlbumType.setIcon(GoogleMaterial.Icon.gmd_playlist_play);
	}

	private void animateFabIn() {
		// Scale on both axes and alpha all run from 0 to 1 together over 500 ms.
		final ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(fabButton, "scaleX", new float[]{0.0f, 1.0f});
		final ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(fabButton, "scaleY", new float[]{0.0f, 1.0f});
		final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(fabButton, "alpha", new float[]{0.0f, 1.0f});

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
		animatorSet.setDuration(500L);
		animatorSet.start();
	}

	public void setActionBarTitle(String title) {
		getActivity().setTitle(title);
	}

	@OnClick(R.id.fab_button)
	public void onClickPlayAllBtn() {
		// Does nothing on an empty list; otherwise the queue starts at the first track.
		if (adapter.getItemCount() > 0) {
			PlayerCommands.sendTrackList(activity, new PlayQueue(adapter.getItems(), 0));
		}
	}

	// Asks for confirmation, then removes the track from the database and deletes its file
	private void deleteSong(final Track track, final long playlistId) {
		new MaterialDialog.Builder(activity).title(activity.getString(R.string.delete))
				.cancelable(true)
				.content(activity.getString(R.string.delete_song_confirm_message) + "\n" + track.getTitle())
				.positiveText(activity.getString(R.string.yes))
				.negativeText(activity.getString(R.string.no))
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						// The database and file work run off the UI thread. On any exception the
						// stack trace is printed and the list is not reloaded.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									// The database row is removed before the file is checked, with
									// playlistId 0 for non-playlist sources.
									DatabaseManager.getInstance(activity).getDaoSession().getTrackDao().removeTrack(track.getId(), playlistId);
									String fullPath = StoragePaths.getTrackLocation(activity, track);
									File file = new File(fullPath);
									// On this branch the list is not reloaded directly;
									// scanReceiver reloads it when an ACTION_FILE_SCAN_COMPLETED
									// broadcast arrives.
									if (file.exists()) {
										file.delete();
										Logger.info("delete track in sdcard: " + track.getTitle());
										MediaScanner.scanFile(activity, fullPath);
									} else {
										// With no file on disk, the list is reloaded right away.
										reloadSongs();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
				}).show();
	}

	/**
	 * Posts to the UI thread because one caller is the delete worker thread and loadIntentData
	 * touches views.
	 */
	private void reloadSongs() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadIntentData();
			}
		});

	}

	/**
	 * Reloads the current source on ACTION_FILE_SCAN_COMPLETED; any other action is ignored.
	 */
	private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			String action = intent.getAction();
			intent.setExtrasClassLoader(getClass().getClassLoader());
			if ("ACTION_FILE_SCAN_COMPLETED".equals(action)) {
				reloadSongs();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		final IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_FILE_SCAN_COMPLETED");
		// Local broadcasts reach only this process. onPause() unregisters the same receiver, so both
		// must change together.
		LocalBroadcastManager.getInstance(activity).registerReceiver(scanReceiver, filter);
	}

	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(scanReceiver);
	}


}
