package com.alberix.mp3.player.observablelib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports each scroll and each touch down, up and cancel to a PlaybackListener.
 */
public class ObservableScrollView extends ScrollView {

    private PlaybackListener callbacks;
    private boolean firstScroll;
    private boolean dragging;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewCallbacks(PlaybackListener listener) {
        this.callbacks = listener;
    }

    /**
     * Passes the new scrollY, whether this is the first scroll since the finger went down, and
     * whether the finger is still down.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callbacks != null) {
            callbacks.onPlaybackChanged(t, firstScroll, dragging);
            firstScroll = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (callbacks != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    firstScroll = true;
                    dragging = true;
                    callbacks.onControlEvent(ControlEvent.DOWN);
                    break;
                case MotionEvent.ACTION_UP:
                    dragging = false;
                    callbacks.onControlEvent(ControlEvent.UP);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    callbacks.onControlEvent(ControlEvent.STOP);
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
