/*
 * Lists folders, each row showing the folder's last path segment, its parent path and a song
 * count. Row taps go to the listener's onItemClick. The row's menu offers play-all and delete,
 * which call onPlayAll and onDelete with the folder at the holder's position.
 */
package com.alberix.mp3.player.adapter;

import android.app.Activity;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norledor.base.adapter.BaseRecyclerAdapter;
import com.norledor.base.adapter.BaseViewHolder;
import com.norledor.base.adapter.ItemClickCallback;
import com.alberix.mp3.player.R;
import com.alberix.mp3.player.entity.Folder;

import org.apache.commons.io.FilenameUtils;

import java.util.List;

public class FolderAdapter extends BaseRecyclerAdapter<Folder, FolderAdapter.ViewHolder> {

  private FolderActionListener listener;

  public FolderAdapter(Activity activity, List<Folder> items,
      FolderAdapter.FolderActionListener listener) {
    super(activity, items);
    this.listener = listener;
  }

  @Override
  public void bindItem(FolderAdapter.ViewHolder holder, Folder item) {
    holder.bind(item);
  }

  @Override
  public FolderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(activity).inflate(R.layout.item_folder, parent, false);
    return new ViewHolder(itemView);
  }

  /**
   * One listener handles row taps, through the inherited item-click method, and both menu choices.
   */
  public interface FolderActionListener extends ItemClickCallback<Folder> {
    void onPlayAll(Folder folder);

    void onDelete(Folder folder);
  }

  public class ViewHolder extends BaseViewHolder<Folder> {

    @BindView(R.id.folderName)
    TextView folderName;
    @BindView(R.id.parentPath) TextView parentPath;
    @BindView(R.id.songNumber) TextView songNumber;

    public ViewHolder(View itemView) {
      super(itemView);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.onItemClick(getAdapterPosition(), getItem(getAdapterPosition()));
        }
      });
    }

    protected void bind(Folder item) {
      // For a path such as /storage/music/rock, the name line shows rock and the parent line shows
      // /storage/music. A path ending in a separator gives an empty name.
      folderName.setText(FilenameUtils.getName(item.getPath()));
      parentPath.setText(FilenameUtils.getFullPathNoEndSeparator(item.getPath()));
      // Counts of 0 and 1 read "song", so 0 gives "0 song" and 2 gives "2 songs".
      songNumber.setText(item.getSongCount() + " " + (item.getSongCount() <= 1 ? "song" : "songs"));
    }

    @OnClick(R.id.menuBtn)
    public void onClick(final View v) {
      PopupMenu popup = new PopupMenu(activity, v);
      popup.inflate(R.menu.item_folder_option);
      popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
          switch (item.getItemId()) {
            case R.id.item_play_all:
              // The folder is looked up when the choice is made, at the holder's position at that
              // moment.
              listener.onPlayAll(getItem(getAdapterPosition()));
              break;
            case R.id.item_delete:
              listener.onDelete(getItem(getAdapterPosition()));
              break;
          }
          // True is returned for every menu item, including ids that neither case handles.
          return true;
        }
      });
      popup.show();
    }
  }
}
