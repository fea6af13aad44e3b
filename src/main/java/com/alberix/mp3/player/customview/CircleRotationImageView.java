package com.alberix.mp3.player.customview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

/**
 * Circle image that turns endlessly at a steady speed between startRotation and stopRotation.
 */
public class CircleRotationImageView extends CircleImageView {

    private static final long TURN_DURATION = 20000L;

    private ObjectAnimator rotation;

    public CircleRotationImageView(Context context) {
        super(context);
    }

    public CircleRotationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Turns on from the current angle. A call while it is turning changes nothing.
     */
    public void startRotation() {
        if (rotation != null && rotation.isRunning()) {
            return;
        }
        rotation = ObjectAnimator.ofFloat(this, "rotation", getRotation(), getRotation() + 360f);
        rotation.setDuration(TURN_DURATION);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        rotation.start();
    }

    /**
     * Stops the turn where it is.
     */
    public void stopRotation() {
        if (rotation != null) {
            rotation.cancel();
        }
    }
}
