/*
 * Shows tracks as rows with artwork, title, formatted duration and an optional artist line. Taps
 * on a row go to the listener's onItemClick, and taps on the row's menu button go to onMenuClick
 * together with the button view. Both handlers look up the track by the holder's current adapter
 * position. The base adapter calls bindItem, which defers to the holder's bind.
 */
package com.alberix.mp3.player.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public class AllSongAdapter extends BaseRecyclerAdapter<Track, AllSongAdapter.MyViewHolder> {

  private SongActionListener listener;

  public AllSongAdapter(Activity activity, List<Track> items, SongActionListener listener) {
    super(activity, items);
    this.listener = listener;
  }

  @Override
  public void bindItem(MyViewHolder holder, Track item) {
    holder.bind(item);
  }

  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(activity).inflate(R.layout.item_all_song, parent, false);
    return new MyViewHolder(itemView);
  }

  /**
   * A single listener covers both row taps, through the inherited item-click method, and menu
   * taps.
   */
  public interface SongActionListener extends ItemClickCallback<Track> {
    void onMenuClick(View view, Track item);
  }

  public class MyViewHolder extends BaseViewHolder<Track> {

    @BindView(R.id.songName)
    TextView songName;
    @BindView(R.id.durationTextView)
    TextView durationTextView;
    @BindView(R.id.trackImage)
    CircleImageView trackImage;
    @BindView(R.id.artistName)
    TextView artistName;
    @BindView(R.id.artistLayout)
    LinearLayout artistLayout;

    public MyViewHolder(View itemView) {
      super(itemView);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.onItemClick(getAdapterPosition(), getItem(getAdapterPosition()));
        }
      });
    }

    @OnClick(R.id.menuBtn)
    public void onClickMenuButton(View v) {
      // Called by the view binding, which registers it on the menu button with a debouncing
      // listener.
      listener.onMenuClick(v, getItem(getAdapterPosition()));
    }

    protected void bind(Track item) {
      String formattedDuration = TimeFormatter.formatTimestamp(item.getDuration());
      durationTextView.setText(formattedDuration);
      artistName.setText(item.getUserName());
      // An empty or null artist name hides the whole artist container. Visibility is set both ways
      // because recycled rows keep the state of their previous track.
      if (TextUtils.isEmpty(item.getUserName())) {
        artistLayout.setVisibility(View.GONE);
      } else {
        artistLayout.setVisibility(View.VISIBLE);

      }
      songName.setText(item.getTitle());
      // The artwork string is given to the shared image loader as is.
      ImageLoader.getInstance().displayImage(item.getArtwork(), trackImage);
    }
  }
}
