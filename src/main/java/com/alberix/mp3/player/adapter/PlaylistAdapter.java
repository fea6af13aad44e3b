/*
 * Lists saved playlists with their song counts and gives each row a popup menu for deleting or
 * renaming the playlist. The constructor obtains both DAOs from the database session. Row taps go
 * to the supplied listener, while menu actions are handled inside the adapter. Delete asks for
 * confirmation first, then removes the playlist and its track links on a worker thread before
 * dropping the row on the UI thread. Rename shows an input dialog and writes the new name through
 * the playlist DAO.
 */
package com.alberix.mp3.player.adapter;

import android.app.Activity;
import android.support.v7.widget.PopupMenu;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norledor.base.adapter.BaseListAdapter;
import com.norledor.base.adapter.BaseViewHolder;
import com.norledor.base.adapter.ItemClickCallback;
import com.alberix.mp3.player.R;
import com.alberix.mp3.player.media.DatabaseManager;
import com.alberix.mp3.player.entity.Playlist;
import com.alberix.mp3.player.entity.PlaylistDao;
import com.alberix.mp3.player.entity.TrackPlaylistDao;

import java.util.List;

public class PlaylistAdapter extends BaseListAdapter<Playlist>
{

	private ItemClickListener listener;

	private PlaylistDao playlistDao;
	private TrackPlaylistDao trackPlaylistDao;

	public interface ItemClickListener extends ItemClickCallback<Playlist>
	{
	}

	public PlaylistAdapter(Activity activity, List<Playlist> items, ItemClickListener listener)
	{
		super(activity, items);
		this.listener = listener;
		// Both DAOs come from the same session and serve the delete and rename paths below.
		playlistDao = DatabaseManager.getInstance(activity).getDaoSession().getPlaylistDao();
		trackPlaylistDao = DatabaseManager.getInstance(activity).getDaoSession().getTrackPlaylistDao();
	}

	@Override
	public BaseViewHolder<Playlist> createViewHolder(View view)
	{
		return new ViewHolder(view);
	}

	@Override
	public int getLayoutRes()
	{
		return R.layout.item_playlist;
	}

	protected class ViewHolder extends BaseViewHolder
	{

		@BindView(R.id.playlistName)
		TextView playlistName;
		@BindView(R.id.songNumber)
		TextView songNumber;

		@Override
		protected void bind(Object o)
		{
			bindPlaylist((Playlist) o);
		}

		public ViewHolder(View itemView)
		{
			super(itemView);
			itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					listener.onItemClick(getAdapterPosition(), getItem(getAdapterPosition()));
				}
			});
		}

		protected void bindPlaylist(Playlist playlist)
		{
			playlistName.setText(playlist.getName());
			// Counts of 0 or 1 use the singular: 1 gives "1 song" and 3 gives "3 songs".
			songNumber.setText(playlist.getTrackCount() + " " + (playlist.getTrackCount() <= 1 ? "song" : "songs"));
		}

		@OnClick(R.id.menuBtn)
		public void onClickPopupMenu(View view)
		{
			// The playlist is captured when the menu opens, so the chosen action applies to this
			// item even if positions shift before a menu entry is picked.
			final Playlist playlist = getItem(getAdapterPosition());
			PopupMenu popupMenu = new PopupMenu(activity, view);
			popupMenu.inflate(R.menu.item_playlist_fragment_menu);
			popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
			{
				@Override
				public boolean onMenuItemClick(MenuItem item)
				{
					switch (item.getItemId())
					{
						case R.id.item_delete:
							confirmDelete(playlist);
							return true;
						case R.id.item_add_playlist:
							return true;
						case R.id.item_rename:
							showRenameDialogAsync(playlist);
							return true;
						default:
							return false;
					}
				}
			});
			popupMenu.show();
		}

	}

	/**
	 * Shows a yes/no dialog naming the playlist. Only the positive button leads to removePlaylist,
	 * so choosing no or dismissing the dialog leaves the data untouched.
	 */
	private void confirmDelete(final Playlist playlist)
	{
		new MaterialDialog.Builder(activity)
				.title(activity.getString(R.string.delete))
				.content(activity.getString(R.string.delete_playlist_text) + ": " + playlist.getName())
				.positiveText(activity.getString(R.string.yes))
				.negativeText(activity.getString(R.string.no))
				.onPositive(new MaterialDialog.SingleButtonCallback()
				{
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which)
					{
						removePlaylist(playlist);
					}
				})
				.show();
	}

	// Deletes the playlist and its track links off the UI thread, then updates the list
	private void removePlaylist(final Playlist playlist)
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				playlistDao.delete(playlist);
				// Track links are removed by playlist id after the playlist record itself, so both
				// deletes have finished before the list is updated.
				trackPlaylistDao.deleteByPlaylistId(playlist.getId());
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The in-memory list changes only on the UI thread, and only after both
						// deletes return, because rows read the adapter's data while they draw.
						removeItem(playlist);
						notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	/**
	 * Starts a thread whose only work is to post showRenameDialog back to the UI thread, where the
	 * dialog is then built and shown.
	 */
	private void showRenameDialogAsync(final Playlist playlist)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						showRenameDialog(playlist);
					}
				});
			}
		}).start();
	}

	private void showRenameDialog(final Playlist playlist)
	{
		new MaterialDialog.Builder(activity)
				.title(R.string.rename)
				.inputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS)
				.input(activity.getString(R.string.add_new_playlist_hint), playlist.getName(), false,
						new MaterialDialog.InputCallback() {
							@Override
							public void onInput(MaterialDialog dialog, CharSequence input) {
								// Surrounding spaces are trimmed first, so a name made only of
								// spaces counts as blank.
								String newPlaylistName = input.toString().trim();
								// A blank name keeps the old one.
								if (TextUtils.isEmpty(newPlaylistName)) {
									return;
								}
								// The entity is changed in place, so the row shows the new name
								// once notifyDataSetChanged redraws it.
								playlist.setName(newPlaylistName);
								playlistDao.update(playlist);
								notifyDataSetChanged();
							}
						})
				.positiveText(R.string.ok)
				.negativeText(android.R.string.cancel)
				.build()
				.show();
	}

}
