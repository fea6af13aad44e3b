/*
 * Lists top hit songs, with each row showing artwork, title and artist, and reports the tapped
 * song to a callback. getLayoutRes names the hit-song row layout, and createViewHolder wraps each
 * row view in a holder. That holder binds a HitSong and forwards taps with the current position
 * and item.
 */
package com.alberix.mp3.player.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norledor.base.adapter.BaseListAdapter;
import com.norledor.base.adapter.BaseViewHolder;
import com.norledor.base.adapter.ItemClickCallback;
import com.alberix.mp3.player.R;
import com.alberix.mp3.player.customview.CircleImageView;
import com.alberix.mp3.player.entity.HitSong;

import java.util.List;

public class TopHitAdapter extends BaseListAdapter<HitSong> {

	private ItemClickCallback<HitSong> listener;

	public TopHitAdapter(Activity activity, List<HitSong> items, ItemClickCallback<HitSong> listener) {
		super(activity, items);
		this.listener = listener;
	}

	@Override
	public BaseViewHolder<HitSong> createViewHolder(View view) {
		return new ViewHolder(view);
	}

	@Override
	public int getLayoutRes() {
		return R.layout.item_hit_song;
	}

	public class ViewHolder extends BaseViewHolder {

		@BindView(R.id.trackImage)
		CircleImageView trackImage;
		@BindView(R.id.songName)
		TextView songName;
		@BindView(R.id.artistName)
		TextView artistName;

		@Override
		protected void bind(Object item) {
			bindHit((HitSong) item);
		}

		public ViewHolder(View itemView) {
			super(itemView);
			this.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is read when the tap happens, so the reported item matches what
					// the recycled row currently shows.
					listener.onItemClick(getAdapterPosition(), getItem(getAdapterPosition()));
				}
			});
		}

		protected void bindHit(HitSong hit) {
			// Artwork is loaded through the shared ImageLoader instance into the circular image
			// view.
			ImageLoader.getInstance().displayImage(hit.getArtworkUrl(), trackImage);
			songName.setText(hit.getTitle());
			artistName.setText(hit.getArtist());
		}
	}
}
