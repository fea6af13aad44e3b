/*
 * Draws an icon that morphs between two vertical bars and a rotated triangle as one progress value
 * moves between 0 and 1. onBoundsChange derives the bar sizes from the bounds. draw rebuilds both
 * paths from the current progress and the paused flag. createAnimator drives progress through a
 * Property, so each frame invalidates the drawable. setPaused has to be called before
 * createAnimator, since the flag picks both the animation's direction and the rotation range.
 */
package com.alberix.mp3.player.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Property;

public class PlayPauseDrawable  extends Drawable {

    private final Path leftBarPath = new Path();
    private final Path rightBarPath = new Path();
    private final Paint paint = new Paint();
    private final RectF bounds = new RectF();
    private float barOffset;
    private float barHeight;
    private float startOffset;
    private boolean paused;
    private float progress;
    private float width;
    private float height;

    public PlayPauseDrawable(Context context) {
        context.getResources();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Bar sizes scale with the bounds: for 80×80 bounds, each bar and the gap between them are 10
     * wide, and the bars are 32 tall.
     */
    @Override protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds.set(bounds);
        width = this.bounds.width();
        height = this.bounds.height();
        barOffset = width / 8;
        barHeight = height * .4f;
        startOffset = barOffset;
    }

    @Override public void draw(Canvas canvas) {
        // The paths are reused across frames, so they are cleared before being rebuilt.
        leftBarPath.rewind();
        rightBarPath.rewind();

        float scaledProgress;
        float currentRotation;

        // At progress 0 these give two bars barOffset wide, separated by barOffset. At progress 1
        // the gap is 0, each half is barHeight/2 wide, and the outer top corners meet the inner
        // edge. The two halves then form one triangle with base barHeight and its apex at the
        // middle; with barHeight 32 the triangle is 32 wide.
        float barDist = interpolate(startOffset, 0f, progress);
        float barWidth = interpolate(barOffset, barHeight / 2f, progress);
        float firstBarTopLeft = interpolate(0f, barWidth, progress);
        float secondBarTopRight = interpolate(barDist + barWidth * 2f, barDist + barWidth, progress);

        // The paths grow upward from y 0 to -barHeight; the later translation puts y 0 at the
        // bottom of the centered shape.
        leftBarPath.moveTo(0f, 0f);
        leftBarPath.lineTo(firstBarTopLeft, -barHeight);
        leftBarPath.lineTo(barWidth, -barHeight);
        leftBarPath.lineTo(barWidth, 0f);
        leftBarPath.close();

        rightBarPath.moveTo(barDist + barWidth, 0f);
        rightBarPath.lineTo(barDist + barWidth, -barHeight);
        rightBarPath.lineTo(secondBarTopRight, -barHeight);
        rightBarPath.lineTo(barDist + barWidth * 2f, 0f);
        rightBarPath.close();

        canvas.save();

        // Shifts the whole result right by up to barHeight/8 (4 pixels for a 32-pixel bar height)
        // as progress reaches 1.
        float translationMax = barHeight / 8;
        canvas.translate(interpolate(0f, translationMax, progress), 0f);

        // When not paused, rotation goes from 0 to 90 degrees as progress rises, turning the
        // upward triangle to point right. When paused, progress 1 gives 90 and progress 0 gives
        // 180, where the bars look the same as at 0 degrees.
        scaledProgress = paused ? 1f - progress : progress;
        currentRotation = paused ? 90f : 0f;
        float rotationMax = 90f;
        canvas.rotate(interpolate(currentRotation, currentRotation + rotationMax, scaledProgress), width / 2f, height / 2f);

        // Centers the shape horizontally by half its current total width, and vertically so its
        // barHeight span sits around the middle.
        canvas.translate((width / 2f) - (barDist + barWidth * 2f) / 2f, height / 2f + barHeight / 2f);

        canvas.drawPath(leftBarPath, paint);
        canvas.drawPath(rightBarPath, paint);
        canvas.restore();
    }

    private static final Property<PlayPauseDrawable, Float> PROGRESS_PROPERTY = new Property<PlayPauseDrawable, Float>(Float.class, "progress") {
        @Override
    public Float get(PlayPauseDrawable object) {
        return object.getProgress();
    }

    @Override
    public void set(PlayPauseDrawable object, Float value) {
            object.setProgress(value);
        }
    };


    /**
     * Runs progress from 1 to 0 when paused and from 0 to 1 otherwise, then flips paused at the
     * end so a later call runs the other way.
     */
    public Animator createAnimator() {
        Animator animator = ObjectAnimator.ofFloat(this, PROGRESS_PROPERTY, paused ? 1f : 0f, paused ? 0f : 1f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                paused = !paused;
            }
        });

        return animator;
    }

    /**
     * invalidateSelf reaches the host through the drawable callback, so each animated value
     * triggers a redraw.
     */
    private void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    private float getProgress() {
        return progress;
    }

    @Override public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Linear blend: fraction 0 yields from, 1 yields to, and 0.5 the midpoint.
     */
    private static float interpolate(float from, float to, float fraction) {
        return from + (to - from) * fraction;
    }
}
