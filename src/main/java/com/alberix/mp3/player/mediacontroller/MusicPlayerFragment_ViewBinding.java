/*
 * Binds every view field of a MusicPlayerFragment to its view in the given layout, and routes
 * clicks on the button views to the fragment's handler methods. Each lookup goes through
 * findRequiredView, which fails with the quoted description when an id is missing, so the layout
 * must contain every id used here. Click listeners are DebouncingOnClickListener instances, which
 * merge rapid repeated taps into one handler call. The views that got a listener are also kept in
 * this object's own fields.
 */
package com.alberix.mp3.player.mediacontroller;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alberix.mp3.player.R;
import com.alberix.mp3.player.customview.CircleImageView;
import com.alberix.mp3.player.customview.PlayPauseView;
import com.mikepenz.iconics.view.IconicsImageView;

/**
 * The type bound lets the binding serve MusicPlayerFragment or a subclass; target keeps the
 * instance whose fields were filled.
 */
public class MusicPlayerFragment_ViewBinding<T extends MusicPlayerFragment> implements Unbinder {
    protected T target;

    /**
     * Each of these fields holds a view that received a click listener here, including backBtn,
     * closeBtn, quickNextBtn and quickBackBtn, which have no matching field on the fragment.
     */
    private View quickPlayPauseBtnView;
    private View shuffleBtnView;
    private View backwardBtnView;
    private View playPauseBtnView;
    private View forwardBtnView;
    private View repeatModeBtnView;
    private View quickControllerLayoutView;
    private View backBtnView;
    private View closeBtnView;
    private View quickNextBtnView;
    private View quickBackBtnView;

    /**
     * Writes straight into target's fields, which works because the fragment's bound fields are
     * package-private and both classes share a package; making them private would break this.
     * source is the root searched for every id.
     */
    public MusicPlayerFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.songThumbImage = Utils.findRequiredViewAsType(source, R.id.songThumbImage, "field 'songThumbImage'", CircleImageView.class);
        target.songName = Utils.findRequiredViewAsType(source, R.id.songName, "field 'songName'", TextView.class);
        View view;
        // For a view that is both a field and a click target, it is fetched once untyped and then
        // cast for the field, so the description names both the field and the method.
        view = Utils.findRequiredView(source, R.id.quickPlayPauseBtn, "field 'quickPlayPauseBtn' and method 'onClickQuickPlayPause'");
        target.quickPlayPauseBtn = Utils.castView(view, R.id.quickPlayPauseBtn, "field 'quickPlayPauseBtn'", IconicsImageView.class);
        quickPlayPauseBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // quickPlayPauseBtn routes to onClickQuickPlayPause, which forwards to
                // onClickPlayPause, so both buttons share one play/pause path.
                target.onClickQuickPlayPause();
            }
        });
        target.currentTime = Utils.findRequiredViewAsType(source, R.id.currentTime, "field 'currentTime'", TextView.class);
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", AppCompatSeekBar.class);
        target.totalTime = Utils.findRequiredViewAsType(source, R.id.totalTime, "field 'totalTime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.shuffleBtn, "field 'shuffleBtn' and method 'onClickShuffle'");
        target.shuffleBtn = Utils.castView(view, R.id.shuffleBtn, "field 'shuffleBtn'", ImageView.class);
        shuffleBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickShuffle();
            }
        });
        view = Utils.findRequiredView(source, R.id.backwardBtn, "field 'backwardBtn' and method 'onClickPreviousTrack'");
        target.backwardBtn = Utils.castView(view, R.id.backwardBtn, "field 'backwardBtn'", ImageView.class);
        backwardBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickPreviousTrack();
            }
        });
        view = Utils.findRequiredView(source, R.id.playPauseBtn, "field 'playPauseBtn' and method 'onClickPlayPause'");
        target.playPauseBtn = Utils.castView(view, R.id.playPauseBtn, "field 'playPauseBtn'", PlayPauseView.class);
        playPauseBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickPlayPause();
            }
        });
        view = Utils.findRequiredView(source, R.id.forwardBtn, "field 'forwardBtn' and method 'onClickNextTrack'");
        target.forwardBtn = Utils.castView(view, R.id.forwardBtn, "field 'forwardBtn'", ImageView.class);
        forwardBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickNextTrack();
            }
        });
        view = Utils.findRequiredView(source, R.id.repeatModeBtn, "field 'repeatModeBtn' and method 'onClickRepeatMode'");
        target.repeatModeBtn = Utils.castView(view, R.id.repeatModeBtn, "field 'repeatModeBtn'", ImageView.class);
        repeatModeBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickRepeatMode();
            }
        });
        // topTrackDescriptionLayout and quickControllerLayout are plain View fields, so they need
        // no castView step.
        target.topTrackDescriptionLayout = Utils.findRequiredView(source, R.id.topTrackDescriptionLayout, "field 'topTrackDescriptionLayout'");
        view = Utils.findRequiredView(source, R.id.quickControllerLayout, "field 'quickControllerLayout' and method 'onClickQuickControllerLayout'");
        // The whole quick controller strip is clickable and expands the panel through
        // onClickQuickControllerLayout.
        target.quickControllerLayout = view;
        quickControllerLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickQuickControllerLayout();
            }
        });
        target.trackNameDescription = Utils.findRequiredViewAsType(source, R.id.trackNameDescription, "field 'trackNameDescription'", TextView.class);
        target.artistNameDescription = Utils.findRequiredViewAsType(source, R.id.artistNameDescription, "field 'artistNameDescription'", TextView.class);
        target.quickControllerDurationText = Utils.findRequiredViewAsType(source, R.id.quickControllerDurationText, "field 'quickControllerDurationText'", TextView.class);
        target.timeProgressBar = Utils.findRequiredViewAsType(source, R.id.timeProgressBar, "field 'timeProgressBar'", ProgressBar.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
        target.dragView = Utils.findRequiredViewAsType(source, R.id.dragView, "field 'dragView'", RelativeLayout.class);
        // From here on the views are only click targets, so each description names just the method
        // and no target field is set.
        view = Utils.findRequiredView(source, R.id.backBtn, "method 'onClickBackBtn'");
        backBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBackBtn();
            }
        });
        view = Utils.findRequiredView(source, R.id.closeBtn, "method 'onClickClose'");
        closeBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickClose();
            }
        });
        view = Utils.findRequiredView(source, R.id.quickNextBtn, "method 'onClickQuickNextBtn'");
        quickNextBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickQuickNextBtn();
            }
        });
        view = Utils.findRequiredView(source, R.id.quickBackBtn, "method 'onClickQuickBackBtn'");
        quickBackBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickQuickBackBtn();
            }
        });
    }

    @Override
    public void unbind() {

    }
}
