/*
 * Shows tracks being downloaded, each row with artwork, title and a state chosen by the track's
 * numeric status: a progress bar with percent text, a loading text, a red failure text or nothing.
 * A row tap goes to the listener's onItemClick. The row's menu button opens a popup whose delete
 * and redownload choices call onDelete and onRedownload with the row's track. Each status branch
 * in bind sets the visibility of both progress views, because holders are reused across tracks.
 */
package com.alberix.mp3.player.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norledor.base.adapter.BaseRecyclerAdapter;
import com.norledor.base.adapter.BaseViewHolder;
import com.norledor.base.adapter.ItemClickCallback;
import com.alberix.mp3.player.R;
import com.alberix.mp3.player.customview.CircleImageView;
import com.alberix.mp3.player.entity.Track;

import java.util.List;

public class DownloadAdapter extends BaseRecyclerAdapter<Track, DownloadAdapter.ViewHolder> {

  private DownloadActionListener listener;

  public DownloadAdapter(Activity activity, List<Track> items, DownloadActionListener listener) {
    super(activity, items);
    this.listener = listener;
  }

  @Override
  public void bindItem(ViewHolder holder, Track item) {
    holder.bind(item);
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(activity).inflate(R.layout.item_download, parent, false);
    return new ViewHolder(itemView);
  }

  /**
   * Extends the item-click callback, so one listener handles row taps and both menu choices.
   */
  public interface DownloadActionListener extends ItemClickCallback<Track> {
    void onDelete(Track track);

    void onRedownload(Track track);
  }

  public class ViewHolder extends BaseViewHolder<Track> {

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.percentText)
    TextView percentText;

    @BindView(R.id.percentProgressBar)
    ProgressBar percentProgressBar;

    @BindView(R.id.trackImage)
    CircleImageView trackImage;

    public ViewHolder(View itemView) {
      super(itemView);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.onItemClick(getAdapterPosition(), getItem(getAdapterPosition()));
        }
      });
    }

    @OnClick(R.id.menuBtn)
    public void onClick(final View v) {
      PopupMenu popup = new PopupMenu(activity, v);
      popup.inflate(R.menu.item_download_option);
      // The track is fetched when the menu opens and is kept for the choice made later.
      final Track track = getItem(getAdapterPosition());
      popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
          switch (item.getItemId()) {
            case R.id.item_delete:
              listener.onDelete(track);
              return true;
            case R.id.item_redownload:
              listener.onRedownload(track);
              return true;
            // Returning false for any other menu item leaves it unhandled by this listener.
            default:
              return false;
          }
        }
      });
      popup.show();
    }

    /**
     * Sets artwork and title, then picks the row's state from the status. A status outside 0 to 5
     * matches no case and leaves the progress views as a recycled row last showed them.
     */
    protected void bind(Track item) {
      ImageLoader.getInstance().displayImage(item.getArtworkUrl(), trackImage);
      title.setText(item.getTitle());

      // 1 shows the download percent, 3 a loading text, 4 and 5 a failure text
      switch (item.getStatus()) {
        case 0:
          percentProgressBar.setVisibility(View.GONE);
          percentText.setVisibility(View.GONE);
          break;
        case 1:
          // While downloading, the progress is the percent. For example, 37 sets the bar to 37 and
          // the label to "37%".
          percentProgressBar.setProgress(item.getProgress());
          percentProgressBar.setVisibility(View.VISIBLE);
          percentText.setText(item.getProgress() + "%");
          // The colour is reset to white because a recycled row may still carry the red of a
          // failure.
          percentText.setTextColor(Color.WHITE);
          percentText.setVisibility(View.VISIBLE);
          break;
        // Handled like status 0, so nothing is shown.
        case 2:
          percentProgressBar.setVisibility(View.GONE);
          percentText.setVisibility(View.GONE);
          break;
        case 4:
        case 5:
          // A failure clears the progress and hides the bar, leaving only the red text.
          percentProgressBar.setProgress(0);
          percentProgressBar.setVisibility(View.GONE);
          percentText.setTextColor(Color.RED);
          percentText.setText(activity.getString(R.string.failed));
          percentText.setVisibility(View.VISIBLE);
          break;
        case 3:
          // The bar is shown empty, at 0, next to the loading text.
          percentProgressBar.setProgress(0);
          percentProgressBar.setVisibility(View.VISIBLE);
          percentText.setText(activity.getString(R.string.loading));
          percentText.setTextColor(Color.WHITE);
          percentText.setVisibility(View.VISIBLE);
          break;

      }
    }

  }
}
