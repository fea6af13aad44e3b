/*
 * Shows search results as recycler rows with title, artwork, duration and play count, and forwards
 * user actions on a result to a SongActionListener. Rows are created by inflating the search-song
 * layout into a ViewHolder, and bindItem casts each item to Track and fills that holder. A tap on
 * a row reports the item click, while the row's popup menu reports download or add-to-playlist.
 * addSongs appends further results to the current list.
 */
package com.alberix.mp3.player.adapter;

import android.app.Activity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norledor.base.adapter.BaseRecyclerAdapter;
import com.norledor.base.adapter.BaseViewHolder;
import com.norledor.base.adapter.ItemClickCallback;
import com.alberix.mp3.player.R;
import com.alberix.mp3.player.customview.CircleImageView;
import com.alberix.mp3.player.media.TimeFormatter;
import com.alberix.mp3.player.entity.Track;

import java.util.List;
import java.util.Locale;

public class SearchAdapter extends BaseRecyclerAdapter
{

	/**
	 * One listener receives all three row actions: onItemClick for a row tap, and onDownload and
	 * onAddToPlaylist from the popup menu.
	 */
	public interface SongActionListener extends ItemClickCallback<Track>
	{
		void onDownload(Track track);

		void onAddToPlaylist(Track track);
	}

	private SongActionListener listener;

	public SearchAdapter(Activity activity, List<Track> listItems, SongActionListener listener)
	{
		super(activity, listItems);
		this.listener = listener;
	}

	public void addSongs(List<Track> tracks)
	{
		// New results are appended to the list the base adapter holds rather than replacing it, so
		// earlier results stay in place; an empty list only triggers a redraw.
		getItems().addAll(tracks);
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return inflateViewHolder(parent, viewType);
	}

	@Override
	public void bindItem(RecyclerView.ViewHolder holder, Object value)
	{
		// These casts require every holder to come from inflateViewHolder and every list item to
		// be a Track.
		bindHolder((ViewHolder) holder, (Track) value);
	}

	public void bindHolder(ViewHolder holder, Track track)
	{
		holder.bindSong(track);
	}

	public ViewHolder inflateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(activity).inflate(R.layout.item_search_song, parent, false);
		return new ViewHolder(view);
	}

	public class ViewHolder extends BaseViewHolder
	{

		@BindView(R.id.trackImage)
		CircleImageView trackImage;
		@BindView(R.id.durationTextView)
		TextView durationTextView;
		@BindView(R.id.songName)
		TextView songName;
		@BindView(R.id.playCountText)
		TextView playCountText;

		@Override
		protected void bind(Object item)
		{
			bindSong((Track) item);
		}

		public ViewHolder(View itemView)
		{
			super(itemView);
			itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					listener.onItemClick(getAdapterPosition(), (Track) getItem(getAdapterPosition()));
				}
			});
		}

		protected void bindSong(Track track)
		{
			songName.setText(track.getTitle());
			ImageLoader.getInstance().displayImage(track.getArtworkUrl(), trackImage);
			durationTextView.setText(TimeFormatter.formatTimestamp(track.getDuration()));
			// Thousands are grouped with commas in US style, so 1234567 becomes 1,234,567.
			playCountText.setText(String.format(Locale.US, "%,d", track.getPlaybackCount()));
		}

		@OnClick(R.id.menuBtn)
		public void onClick(View view)
		{
			PopupMenu popupMenu = new PopupMenu(activity, view);
			popupMenu.inflate(R.menu.item_search_option);
			popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
			{
				@Override
				public boolean onMenuItemClick(MenuItem item)
				{
					switch (item.getItemId())
					{
						case R.id.item_download:
							// The item is looked up when the menu entry is chosen, using the
							// holder's position at that moment.
							listener.onDownload((Track) getItem(getAdapterPosition()));
							return true;
						case R.id.item_add_playlist:
							listener.onAddToPlaylist((Track) getItem(getAdapterPosition()));
							return true;
						default:
							return false;
					}
				}
			});
			popupMenu.show();
		}
	}

}
