/*
 * Shows the current play queue inside the host's sliding panel. While resumed, it subscribes to
 * EventBus and asks the player for its data. Each PlayQueueHolder event then replaces the list in
 * place, marks the playing position and scrolls to it. The host activity must implement
 * SlidingLayoutScrollViewInterface, which is checked in onAttach, and the list is set as the
 * panel's scrollable view. A tap re-sends the shown queue starting at that row.
 */
package com.alberix.mp3.player.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.norledor.base.adapter.ItemClickCallback;
import com.alberix.mp3.player.R;
import com.alberix.mp3.player.adapter.PlayingTrackListAdapter;
import com.alberix.mp3.player.entity.PlayQueue;
import com.alberix.mp3.player.entity.Track;
import com.alberix.mp3.player.mediacontroller.PlayerCommands;
import com.alberix.mp3.player.mediacontroller.holder.PlayQueueHolder;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PlayingTrackListFragment extends ButterKnifeFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private PlayingTrackListAdapter adapter;
    private SlidingLayoutScrollViewInterface slidingPanelHost;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_playing_list;
    }

    @Override
    protected void bindListeners(View rootView) {
        adapter = new PlayingTrackListAdapter(activity, new ArrayList<Track>(), new ItemClickCallback<Track>() {
            @Override
            public void onItemClick(int position, Track item) {
                PlayerCommands.sendTrackList(activity,
                        new PlayQueue(adapter.getItems(), position)
                );
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        // Needs slidingPanelHost, which onAttach sets earlier in the fragment lifecycle than view
        // setup.
        getSlidingPanel().setScrollableView(recyclerView);
    }

    public static Fragment newInstance() {
        return new PlayingTrackListFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers before the request below, so a PlayQueueHolder event sent in reply can reach
        // this subscriber.
        EventBus.getDefault().register(this);
        PlayerCommands.requestAllData(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unsubscribes to pair with the subscription in onResume().
        EventBus.getDefault().unregister(this);
    }

    public interface SlidingLayoutScrollViewInterface {
        SlidingUpPanelLayout getSlidingPanel();
    }

    @Subscribe
    public void onEventGetPlayingTrackList(PlayQueueHolder holder) {
        PlayQueue playQueue = holder.getQueue();
        adapter.getItems().clear();
        adapter.getItems().addAll(playQueue.getTracks());
        adapter.setSelectedPosition(playQueue.getPosition());
        recyclerView.scrollToPosition(playQueue.getPosition());
    }

    public SlidingUpPanelLayout getSlidingPanel() {
        return slidingPanelHost.getSlidingPanel();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails right away at attach, with a
            // message naming what is required.
            slidingPanelHost = (PlayingTrackListFragment.SlidingLayoutScrollViewInterface) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Parent Activity must implement SlidingLayoutScrollViewInterface");
        }
    }

}
