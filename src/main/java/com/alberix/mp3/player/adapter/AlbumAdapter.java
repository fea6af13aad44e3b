/*
 * Shows albums as rows with name, artist and artwork, and reports row taps to the caller's
 * callback. The base adapter hands each item to bindItem, which forwards it to the holder's bind.
 */
package com.alberix.mp3.player.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norledor.base.adapter.BaseRecyclerAdapter;
import com.norledor.base.adapter.BaseViewHolder;
import com.norledor.base.adapter.ItemClickCallback;
import com.alberix.mp3.player.R;
import com.alberix.mp3.player.customview.CircleImageView;
import com.alberix.mp3.player.entity.Album;

import java.util.List;

public class AlbumAdapter extends BaseRecyclerAdapter<Album, AlbumAdapter.ViewHolder> {

  private ItemClickCallback<Album> clickListener;

  public AlbumAdapter(Activity activity, List<Album> items, ItemClickCallback<Album> clickListener) {
    super(activity, items);
    this.clickListener = clickListener;
  }

  @Override
  public void bindItem(ViewHolder holder, Album item) {
    holder.bind(item);
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The parent supplies only layout parameters here, and the row is not attached to it, since
    // the recycler view adds the row itself.
    return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_album, parent, false));
  }

  public class ViewHolder extends BaseViewHolder<Album> {

    @BindView(R.id.icon)
    CircleImageView icon;
    @BindView(R.id.line1)
    TextView line1;
    @BindView(R.id.line2)
    TextView line2;

    public ViewHolder(View itemView) {
      super(itemView);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The position is read at tap time, so a recycled holder reports the item it currently
          // shows.
          clickListener.onItemClick(getAdapterPosition(), getItem(getAdapterPosition()));
        }
      });
    }

    protected void bind(Album item) {
      line1.setText(item.getName());
      line2.setText(item.getArtist());
      // The artwork comes from the media store's album-art path keyed by album id, so id 12 gives
      // .../albumart/12.
      String value = "content://media/external/audio/albumart/" + item.getId();
      icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
      ImageLoader.getInstance().displayImage(value, icon);
    }
  }
}
