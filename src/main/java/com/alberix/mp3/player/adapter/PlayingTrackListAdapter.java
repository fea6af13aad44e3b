/*
 * Shows a list of tracks as rows with title, artwork and formatted duration, and highlights one
 * row in the player colour. The outer adapter holds the click callback and the selected position,
 * and its inner ViewHolder reads both when a row is tapped or bound. Calling setSelectedPosition
 * stores the index and redraws all rows so the highlight moves.
 */
package com.alberix.mp3.player.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norledor.base.adapter.BaseListAdapter;
import com.norledor.base.adapter.BaseViewHolder;
import com.norledor.base.adapter.ItemClickCallback;
import com.alberix.mp3.player.R;
import com.alberix.mp3.player.customview.CircleImageView;
import com.alberix.mp3.player.entity.Track;
import com.alberix.mp3.player.media.TimeFormatter;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.List;

public class PlayingTrackListAdapter extends BaseListAdapter<Track>
{

	private ItemClickCallback<Track> itemClickListener;
	/**
	 * Index of the highlighted row; it stays at -1 until setSelectedPosition is first called.
	 */
	private int selectedPosition = -1;

	public PlayingTrackListAdapter(Activity activity, List<Track> items, ItemClickCallback<Track> itemClickListener)
	{
		super(activity, items);
		this.itemClickListener = itemClickListener;
	}

	@Override
	public BaseViewHolder<Track> createViewHolder(View view)
	{
		return new ViewHolder(view);
	}

	@Override
	public int getLayoutRes()
	{
		return R.layout.item_playing_track;
	}

	public void setSelectedPosition(int position)
	{
		this.selectedPosition = position;
		// Every row is refreshed because both the previously highlighted row and the new one must
		// repaint their colours.
		notifyDataSetChanged();
	}

	public int getSelectedPosition()
	{
		return selectedPosition;
	}

	public class ViewHolder extends BaseViewHolder
	{

		@BindView(R.id.trackImage)
		CircleImageView trackImage;
		@BindView(R.id.songName)
		TextView songName;
		@BindView(R.id.durationTextView)
		TextView durationTextView;
		@BindView(R.id.durationIcon)
		IconicsImageView durationIcon;

		@Override
		public void bind(Object item)
		{
			bindTrack((Track) item);
		}

		public ViewHolder(View itemView)
		{
			super(itemView);
			itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// The position is read when the tap happens rather than captured at
					// construction, because a recycled holder shows different items over its life.
					itemClickListener.onItemClick(getAdapterPosition(),
							getItem(getAdapterPosition()));
				}
			});
		}

		public void bindTrack(Track track)
		{
			songName.setText(track.getTitle());
			ImageLoader.getInstance().displayImage(track.getArtworkUrl(), trackImage);
			durationTextView.setText(TimeFormatter.formatTimestamp(track.getDuration()));
			// The currently playing track is highlighted
			if (getAdapterPosition() == getSelectedPosition())
			{
				songName.setTextColor(ContextCompat.getColor(activity, R.color.player_control_color));
				durationTextView.setTextColor(ContextCompat.getColor(activity, R.color.player_control_color));
				durationIcon.setColorRes(R.color.player_control_color);
			}
			else
			{
				// All three colours are reset in this branch because rows are reused; without it,
				// a row that once showed the selected track would keep the highlight colours.
				songName.setTextColor(ContextCompat.getColor(activity, R.color.white));
				durationTextView.setTextColor(ContextCompat.getColor(activity, R.color.secondary_text_color));
				durationIcon.setColorRes(R.color.main_icon_color);
			}
		}
	}

}
