/*
 * Lists categories as artist rows, each with a name and a track count, and passes row taps to the
 * caller's callback. It reuses the album row layout and its ids, so its holder has the same three
 * fields as the album holder, filled by its own view binding.
 */
package com.alberix.mp3.player.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norledor.base.adapter.BaseRecyclerAdapter;
import com.norledor.base.adapter.BaseViewHolder;
import com.norledor.base.adapter.ItemClickCallback;
import com.alberix.mp3.player.R;
import com.alberix.mp3.player.customview.CircleImageView;
import com.alberix.mp3.player.entity.Category;

import java.util.List;

public class ArtistAdapter extends BaseRecyclerAdapter<Category, ArtistAdapter.ViewHolder> {

  private ItemClickCallback<Category> clickListener;

  public ArtistAdapter(Activity activity, List<Category> items, ItemClickCallback<Category> clickListener) {
    super(activity, items);
    this.clickListener = clickListener;
  }

  @Override
  public void bindItem(ViewHolder holder, Category item) {
    holder.bind(item);
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflated from the album row layout, so that layout must keep the icon and both line ids this
    // holder binds.
    return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_album, parent, false));
  }

  public class ViewHolder extends BaseViewHolder<Category> {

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
          // The callback gets both the adapter position and the category found there.
          clickListener.onItemClick(getAdapterPosition(), getItem(getAdapterPosition()));
        }
      });
    }

    protected void bind(Category item) {
      // Passes no address, so no artwork is fetched for an artist row.
      ImageLoader.getInstance().displayImage(null, icon);
      line1.setText(item.getName());
      // Only counts above 1 read "songs". So 5 gives "5 songs", 1 gives "1 song", and 0 gives "0
      // song".
      line2.setText(item.getTrackCount() + " " + (item.getTrackCount() > 1 ? "songs" : "song"));
    }
  }
}
