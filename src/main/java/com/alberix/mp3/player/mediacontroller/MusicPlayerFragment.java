/*
 * Renders the player screen in two forms: a quick controller strip, and a full view with seek bar,
 * time labels, transport, repeat and shuffle buttons, plus a two-page pager for artwork and queue.
 * User input leaves as PlayerCommands calls on the activity. State comes back through EventBus
 * subscriptions (queue, progress, playback state, buffering) and through two local broadcast
 * actions. A queue event feeds updateTrackInfo, which resets bars and labels; progress events then
 * move them. Both channels are live only between onResume and onPause, and play mode is read from
 * and written back to Preferences before being sent to the player.
 */
package com.alberix.mp3.player.mediacontroller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alberix.mp3.player.R;
import com.alberix.mp3.player.adapter.TabPagerAdapter;
import com.alberix.mp3.player.playback.PlayerEnums.PlayMode;
import com.alberix.mp3.player.playback.PlayerEnums.PlaybackState;
import com.alberix.mp3.player.customview.CircleImageView;
import com.alberix.mp3.player.customview.PlayPauseView;
import com.alberix.mp3.player.entity.PlayQueue;
import com.alberix.mp3.player.entity.Track;
import com.alberix.mp3.player.fragment.ButterKnifeFragment;
import com.alberix.mp3.player.fragment.PlayingTrackListFragment;
import com.alberix.mp3.player.fragment.SongImageFragment;
import com.alberix.mp3.player.media.Preferences;
import com.alberix.mp3.player.media.StoragePaths;
import com.alberix.mp3.player.media.TimeFormatter;
import com.alberix.mp3.player.mediacontroller.holder.BufferingHolder;
import com.alberix.mp3.player.mediacontroller.holder.PlayQueueHolder;
import com.alberix.mp3.player.mediacontroller.holder.PlaybackStateHolder;
import com.alberix.mp3.player.mediacontroller.holder.ProgressHolder;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.view.IconicsImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MusicPlayerFragment extends ButterKnifeFragment {

    @BindView(R.id.dragView)
    RelativeLayout dragView;

    @BindView(R.id.quickControllerLayout)
    View quickControllerLayout;

    @BindView(R.id.songThumbImage)
    CircleImageView songThumbImage;

    @BindView(R.id.trackNameDescription)
    TextView trackNameDescription;

    @BindView(R.id.artistNameDescription)
    TextView artistNameDescription;

    @BindView(R.id.quickControllerDurationText)
    TextView quickControllerDurationText;

    @BindView(R.id.timeProgressBar)
    ProgressBar timeProgressBar;

    @BindView(R.id.songName)
    TextView songName;

    @BindView(R.id.quickPlayPauseBtn)
    IconicsImageView quickPlayPauseBtn;

    @BindView(R.id.currentTime)
    TextView currentTime;

    @BindView(R.id.seekBar)
    AppCompatSeekBar seekBar;

    @BindView(R.id.totalTime)
    TextView totalTime;

    @BindView(R.id.shuffleBtn)
    ImageView shuffleBtn;

    @BindView(R.id.backwardBtn)
    ImageView backwardBtn;

    @BindView(R.id.playPauseBtn)
    PlayPauseView playPauseBtn;

    @BindView(R.id.forwardBtn)
    ImageView forwardBtn;

    @BindView(R.id.repeatModeBtn)
    ImageView repeatModeBtn;

    @BindView(R.id.topTrackDescriptionLayout)
    View topTrackDescriptionLayout;

    @BindView(R.id.pager)
    ViewPager pager;

    /**
     * True only while a finger is on the seek bar. It keeps progress events from moving the bar
     * under the user, and it is cleared on release just before the seek command is sent.
     */
    private boolean userSeeking;

    /**
     * The last queue taken from a PlayQueueHolder event; it stays null until such an event
     * arrives. updatePlayPauseUi and the buffering handler read its current track.
     */
    private PlayQueue playingTrackList;

    /**
     * Local copy of the player state, written by button presses, the close broadcast and
     * PlaybackStateHolder events. With no state set yet, a play/pause press takes the pause
     * branch, because only PAUSED leads to play.
     */
    private PlaybackState playbackState;

    /**
     * Handles the two actions added in registerPlayerReceiver; the action strings there and in
     * these cases must match exactly, or the broadcast is never delivered or falls through the
     * switch.
     */
    private BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "ACTION_CLOSE_PLAYER":
                    // On close, the state drops to PAUSED so the next play/pause press sends play;
                    // both bars go back to zero and the panel is hidden.
                    playbackState = PlaybackState.PAUSED;
                    seekBar.setProgress(0);
                    timeProgressBar.setProgress(0);
                    PlayerCommands.setPanelState(context, SlidingUpPanelLayout.PanelState.HIDDEN);
                    break;
                case "ACTION_SHOW_ERROR_FOLDER_NOT_FOUND":
                    // The folder_not_found string is used as a format pattern, with its
                    // placeholder filled by the base storage directory.
                    String exceptionMessage = String.format(context.getString(R.string.folder_not_found), StoragePaths.getBaseDir(context));
                    // The dialog is built from getActivity(), as a dialog needs an Activity
                    // context; the receiver is registered only while the fragment is resumed, when
                    // the activity is attached.
                    MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity());
                    dialogBuilder.title(context.getString(R.string.md_error_label))
                            .content(exceptionMessage)
                            .positiveText(context.getString(R.string.ok)).show();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_music_player;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The top description starts fully transparent; onPanelSlide later sets its alpha to 1
        // minus the slide offset.
        topTrackDescriptionLayout.setAlpha(0f);
        setupPager(pager);
    }

    @Override
    protected void bindListeners(View view) {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Both time labels follow every progress change, whether it comes from a drag or
                // from setProgress calls made by progress events and resets, so they always match
                // the bar.
                currentTime.setText(TimeFormatter.formatTimestamp(progress));
                quickControllerDurationText.setText(TimeFormatter.formatTimestamp(progress));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Raising the flag here makes onEventGetProgressUpdated drop updates for the whole
                // drag.
                userSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                userSeeking = false;
                // The seek is sent once, on release, with the bar's final progress, which is in
                // the same units as the track duration used as the bar's max.
                PlayerCommands.seekTo(activity, seekBar.getProgress());
            }
        });
    }

    /**
     * Builds a two-page pager: artwork at index 0 and the queue at index 1. Because the offscreen
     * limit equals the page count (2), neither page is torn down when swiped away. The page
     * listener moves the queue's sliding panel drag handle and locks panel touches during a
     * horizontal drag.
     */
    public void setupPager(ViewPager pager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        adapter.addFragment(SongImageFragment.newInstance(), null);
        adapter.addFragment(PlayingTrackListFragment.newInstance(), null);
        pager.setAdapter(adapter);
        pager.setOffscreenPageLimit(adapter.getCount());
        // The cast depends on the queue fragment being the second fragment added above; reordering
        // the addFragment calls would make it fail at runtime.
        final PlayingTrackListFragment trackList = (PlayingTrackListFragment) adapter.getItem(1);
        this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Previous scroll state, kept so onPageScrollStateChanged can tell the start of a drag
            // from the other transitions.
            private int scrollState = ViewPager.SCROLL_STATE_IDLE;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }


            @Override
            public void onPageSelected(int position) {
                // On the artwork page the whole fragment view becomes the panel's drag handle; on
                // the queue page only dragView does.
                switch (position) {
                    case 0:
                        trackList.getSlidingPanel().setDragView(getView());
                        break;
                    case 1:
                        trackList.getSlidingPanel().setDragView(dragView);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Propagate tab lock to SlidingUpPanel
                if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                    // This is the only spot where idle->{settling,dragging} can take place.
                    // It is from touch event
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        // User is now dragging tab content
                        trackList.getSlidingPanel().setTouchEnabled(false);
                    }
                } else {
                    // Here, scroll state is not idle
                    // It is either {settle, dragging} -> idle, OR {settling, dragging} -> opposite
                    if (state == ViewPager.SCROLL_STATE_IDLE || state == ViewPager.SCROLL_STATE_SETTLING) {
                        // User has finished dragging.
                        trackList.getSlidingPanel().setTouchEnabled(true);
                    }
                }
                // Saved last so the next call compares against this state; without it every later
                // change would be judged as if it came from idle.
                scrollState = state;
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registration here is undone in onPause(); the two stay paired, as EventBus rejects a
        // second register of the same subscriber.
        registerPlayerReceiver();
        EventBus.getDefault().register(this);

        // Registration above comes first, so any event posted in reply to requestAllData can reach
        // this fragment. With no service running, the panel is hidden instead.
        if (MusicPlayerService.isRunning()) {
            PlayerCommands.showPlayer(activity);
            PlayerCommands.requestAllData(activity);
        } else {
            PlayerCommands.setPanelState(activity, SlidingUpPanelLayout.PanelState.HIDDEN);
        }
        // The saved play mode is sent to the player on every resume and mirrored on the buttons,
        // so player and UI both start from the preference value.
        PlayMode playMode = Preferences.getMediaMode();
        PlayerCommands.setPlayMode(activity, playMode);
        updateModeButtons(playMode);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This undoes registerPlayerReceiver; while the fragment is paused, no broadcast or event
        // reaches its views.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(playerReceiver);
        EventBus.getDefault().unregister(this);
    }


    private void registerPlayerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_CLOSE_PLAYER");
        intentFilter.addAction("ACTION_SHOW_ERROR_FOLDER_NOT_FOUND");
        LocalBroadcastManager.getInstance(activity).registerReceiver(playerReceiver, intentFilter);
    }

    /**
     * Draws both play/pause controls from playbackState and tells the artwork page whether to
     * rotate. Any state other than PAUSED is drawn as playing. Rotation starts only when the
     * current track has a non-empty artwork URL, while a pause always posts a stop.
     */
    private void updatePlayPauseUi() {
        switch (playbackState) {
            case PAUSED:
                playPauseBtn.pauseAnimation();
                quickPlayPauseBtn.setIcon(GoogleMaterial.Icon.gmd_play_circle_filled);
                EventBus.getDefault().post(new SongImageFragment.ImageRotationEvent(false));
                break;
            case STARTED:
            default:
                playPauseBtn.playAnimation();
                quickPlayPauseBtn.setIcon(GoogleMaterial.Icon.gmd_pause_circle_filled);
                if (!TextUtils.isEmpty(playingTrackList.getCurrentTrack().getArtworkUrl()))
                    EventBus.getDefault().post(new SongImageFragment.ImageRotationEvent(true));
                break;
        }
    }

    @OnClick(R.id.playPauseBtn)
    public void onClickPlayPause() {
        // The state flips locally at once instead of waiting for the service. A later
        // PlaybackStateHolder event overwrites it with the service's state.
        if (playbackState == PlaybackState.PAUSED) {
            PlayerCommands.play(activity);
            playbackState = PlaybackState.STARTED;
        } else {
            PlayerCommands.pause(activity);
            playbackState = PlaybackState.PAUSED;
        }
        updatePlayPauseUi();
    }

    @OnClick(R.id.quickPlayPauseBtn)
    public void onClickQuickPlayPause() {
        onClickPlayPause();
    }

    @OnClick(R.id.forwardBtn)
    public void onClickNextTrack() {
        PlayerCommands.next(activity);
    }

    @OnClick(R.id.backwardBtn)
    public void onClickPreviousTrack() {
        PlayerCommands.previous(activity);
    }

    @OnClick(R.id.repeatModeBtn)
    public void onClickRepeatMode() {
        PlayMode current = Preferences.getMediaMode();
        // Cycles REPEAT_ALL to REPEAT_ONE, REPEAT_ONE to NORMAL, and NORMAL to REPEAT_ALL; any
        // other mode, such as SHUFFLE, also goes to REPEAT_ALL.
        PlayMode target = current == PlayMode.REPEAT_ALL ? PlayMode.REPEAT_ONE : (current == PlayMode.REPEAT_ONE ? PlayMode.NORMAL : PlayMode.REPEAT_ALL); // get next mode
        setPlaybackMode(target);
    }

    @OnClick(R.id.shuffleBtn)
    public void onClickShuffle() {
        // Toggles shuffle: SHUFFLE goes to REPEAT_ALL and every other mode goes to SHUFFLE, so
        // leaving shuffle never restores the repeat mode that was set before it.
        setPlaybackMode(Preferences.getMediaMode() == PlayMode.SHUFFLE ? PlayMode.REPEAT_ALL : PlayMode.SHUFFLE);
    }

    public void showTrackList() {
        // Index 1 is the queue page added in setupPager; true animates the scroll.
        pager.setCurrentItem(1, true);
    }

    /**
     * Saves the mode first, so the next repeat or shuffle click reads the new value from
     * Preferences, then redraws the buttons and sends the mode to the player.
     */
    private void setPlaybackMode(PlayMode target) {
        Preferences.setMediaMode(target);
        updateModeButtons(target);
        PlayerCommands.setPlayMode(activity, target);
    }

    @OnClick(R.id.backBtn)
    public void onClickBackBtn() {
        PlayerCommands.setPanelState(activity, SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    @OnClick(R.id.closeBtn)
    public void onClickClose() {
        PlayerCommands.close(activity);
    }

    @OnClick(R.id.quickNextBtn)
    public void onClickQuickNextBtn() {
        PlayerCommands.next(activity);
    }

    @OnClick(R.id.quickBackBtn)
    public void onClickQuickBackBtn() {
        PlayerCommands.previous(activity);
    }

    /**
     * Cross-fades the two layouts from the panel's slide offset. For example, at 0.25 the quick
     * controller has alpha 0.25 and the top description 0.75. The quick controller is null-checked
     * before use, while the top description is used directly.
     */
    public void onPanelSlide(float slideOffset) {
        if (quickControllerLayout != null) {
            quickControllerLayout.setAlpha(slideOffset);
            // Only an offset of exactly 0 removes the strip from layout (GONE); any other offset
            // shows it.
            quickControllerLayout.setVisibility(slideOffset == 0f ? View.GONE : View.VISIBLE);
        }
        topTrackDescriptionLayout.setAlpha(1f - slideOffset);
    }

    @OnClick(R.id.quickControllerLayout)
    public void onClickQuickControllerLayout() {
        PlayerCommands.setPanelState(activity, SlidingUpPanelLayout.PanelState.EXPANDED);
    }


    /**
     * Each listed mode sets both icons and both tints, with the active control in
     * player_control_color and the other in white. NORMAL leaves both white, only REPEAT_ONE uses
     * the ic_repeat_one icon, and a mode not listed leaves the buttons as they were.
     */
    public void updateModeButtons(PlayMode mode) {
        switch (mode) {
            case NORMAL:
                repeatModeBtn.setImageResource(R.drawable.ic_repeat_all);
                shuffleBtn.setImageResource(R.drawable.ic_shuffle_dark);
                repeatModeBtn.setColorFilter(Color.WHITE);
                shuffleBtn.setColorFilter(Color.WHITE);
                break;
            case REPEAT_ALL:
                repeatModeBtn.setImageResource(R.drawable.ic_repeat_all);
                shuffleBtn.setImageResource(R.drawable.ic_shuffle_dark);
                repeatModeBtn.setColorFilter(ContextCompat.getColor(activity, R.color.player_control_color));
                shuffleBtn.setColorFilter(Color.WHITE);
                break;
            case REPEAT_ONE:
                repeatModeBtn.setImageResource(R.drawable.ic_repeat_one);
                shuffleBtn.setImageResource(R.drawable.ic_shuffle_dark);
                repeatModeBtn.setColorFilter(ContextCompat.getColor(activity, R.color.player_control_color));
                shuffleBtn.setColorFilter(Color.WHITE);
                break;
            case SHUFFLE:
                repeatModeBtn.setImageResource(R.drawable.ic_repeat_all);
                shuffleBtn.setImageResource(R.drawable.ic_shuffle_dark);
                repeatModeBtn.setColorFilter(Color.WHITE);
                shuffleBtn.setColorFilter(ContextCompat.getColor(activity, R.color.player_control_color));
                break;
        }
    }

    /**
     * Fills titles, artist, total time and artwork from the queue's current track, and resets both
     * bars and both time labels to zero so progress events start from a clean position. A null
     * queue is ignored and nothing changes.
     */
    public void updateTrackInfo(PlayQueue tracks) {
        if (tracks == null) {
            return;
        }

        Track currentTrack = tracks.getCurrentTrack();
        songName.setText(currentTrack.getTitle());
        trackNameDescription.setText(currentTrack.getTitle());
        artistNameDescription.setText(currentTrack.getUserName());
        // The artist line is hidden when the user name is empty, so the title has the row to
        // itself.
        artistNameDescription.setVisibility(TextUtils.isEmpty(currentTrack.getUserName()) ? View.GONE : View.VISIBLE);
        totalTime.setText(TimeFormatter.formatTimestamp(currentTrack.getDuration()));
        // The bar max is the duration narrowed to int, so progress values from ProgressHolder must
        // use the same units as getDuration.
        seekBar.setMax((int) currentTrack.getDuration());
        // Primary and buffered progress both reset, so the previous track's positions never show
        // against the new max.
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        timeProgressBar.setMax((int) currentTrack.getDuration());
        timeProgressBar.setProgress(0);
        currentTime.setText(TimeFormatter.formatTimestamp(0L));
        quickControllerDurationText.setText(TimeFormatter.formatTimestamp(0L));
        // The thumbnail loads through the shared ImageLoader, and the whole track goes to the
        // artwork page as a SongLoadEvent.
        ImageLoader.getInstance().displayImage(currentTrack.getArtwork(), songThumbImage);
        EventBus.getDefault().post(new SongImageFragment.SongLoadEvent(currentTrack));
    }


    @Subscribe
    public void onEventGetPlayingTrackList(PlayQueueHolder holder) {
        // The stored queue is what later play/pause redraws and buffering updates read their
        // current track from.
        this.playingTrackList = holder.getQueue();
        updateTrackInfo(playingTrackList);
    }

    @Subscribe
    public void onEventGetProgressUpdated(ProgressHolder holder) {
        int progress = holder.getProgress();
        // During a drag these events are dropped, not queued; after release the bar jumps to the
        // next progress value that arrives.
        if (!userSeeking) {
            seekBar.setProgress(progress);
            timeProgressBar.setProgress(progress);
        }
    }

    @Subscribe
    public void onEventGetMediaState(PlaybackStateHolder holder) {
        playbackState = holder.getState();
        updatePlayPauseUi();
    }

    @Subscribe
    public void onEventGetBufferingPercentUpdated(BufferingHolder holder) {
        int percent = holder.getPercent();
        // Buffering arrives as a percent and is scaled into duration units for the secondary bar:
        // for example, 40 percent of a 200000 duration gives 40 * 200000 / 100 = 80000.
        seekBar.setSecondaryProgress((int) (percent * playingTrackList.getCurrentTrack().getDuration() / 100L));
    }
}
