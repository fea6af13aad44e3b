/*
 * Shows a round button whose fill color and PlayPauseDrawable icon animate together between a
 * playing look and a paused look. The constructor reads the theme accent and the styled PlayPause
 * attributes. onSizeChanged sizes the icon to the view and clips the view to an oval, and onDraw
 * paints the circle and then the icon. playAnimation and pauseAnimation each cancel any running
 * set and start a 200 ms decelerating set that blends the color and morphs the icon at the same
 * time.
 */
package com.alberix.mp3.player.customview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Property;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.alberix.mp3.player.R;

public class PlayPauseView extends FrameLayout {

    private final Paint circlePaint = new Paint();
    private final PlayPauseDrawable icon;
    /**
     * When false, onDraw skips the circle and paints only the icon.
     */
    public boolean showBackground = true;
    private int width;
    private int height;
    /**
     * The current fill color; the color animator reads it as its start value and writes it on each
     * frame.
     */
    private int color;
    private final int playColor;
    private final int pauseColor;
    private boolean playing;
    private AnimatorSet animatorSet;

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout otherwise skips onDraw, so neither the circle nor the icon would appear.
        setWillNotDraw(false);
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.colorAccent, typedValue, true);
        color = typedValue.data;

        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);

        icon = new PlayPauseDrawable(context);
        // Together with verifyDrawable, this lets the icon's invalidateSelf calls redraw this view
        // during its animation.
        icon.setCallback(this);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PlayPause);
        showBackground = a.getBoolean(R.styleable.PlayPause_pp_background, showBackground);
        // Both colors fall back to the theme accent when the attribute is absent.
        playColor = a.getColor(R.styleable.PlayPause_pp_color, typedValue.data);
        pauseColor = a.getColor(R.styleable.PlayPause_pp_pause_color, typedValue.data);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The icon bounds match the view, so the icon's sizes are fractions of the view size.
        icon.setBounds(0, 0, w, h);
        this.width = w;
        this.height = h;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, the view and its content are clipped to an ellipse that fills
            // the view.
            setOutlineProvider(new ViewOutlineProvider() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                }
            });
            setClipToOutline(true);
        }
    }

    /**
     * Wraps the private color accessors so ObjectAnimator can animate the fill.
     */
    private static final Property<PlayPauseView, Integer> COLOR_PROPERTY = new Property<PlayPauseView, Integer>(Integer.class, "color") {
        @Override
    public Integer get(PlayPauseView object) {
        return object.getColor();
    }

    @Override
    public void set(PlayPauseView object, Integer value) {
            object.setColor(value);
        }
    };

    private void setColor(int color) {
        this.color = color;
        invalidate();
    }

    private int getColor() {
        return color;
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == icon || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        circlePaint.setColor(color);
        // The radius is half the shorter side, so a non-square view still gets a full circle
        // centered in it.
        float radius = Math.min(width, height) / 2f;
        if (showBackground) {
            canvas.drawCircle(width / 2f, height / 2f, radius, circlePaint);
        }
        icon.draw(canvas);
    }

    /**
     * With one target value, the color animator starts from the current color, and ArgbEvaluator
     * blends each channel rather than the packed integer. Marking the icon paused makes its shape
     * go from the triangle at progress 1 to the bars at progress 0.
     */
    public void playAnimation() {
        if (animatorSet != null) animatorSet.cancel();
        animatorSet = new AnimatorSet();
        ObjectAnimator toPlay = ObjectAnimator.ofInt(this, COLOR_PROPERTY, playColor);
        playing = true;
        toPlay.setEvaluator(new ArgbEvaluator());
        icon.setPaused(playing);
        Animator shapeAnim = icon.createAnimator();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(200);
        animatorSet.playTogether(toPlay, shapeAnim);
        animatorSet.start();
    }

    /**
     * Mirrors playAnimation: the color moves toward pauseColor, and the icon goes from the bars at
     * progress 0 to the right-pointing triangle at 1.
     */
    public void pauseAnimation() {
        if (animatorSet != null) animatorSet.cancel();
        animatorSet = new AnimatorSet();
        ObjectAnimator toPause = ObjectAnimator.ofInt(this, COLOR_PROPERTY, pauseColor);
        playing = false;
        toPause.setEvaluator(new ArgbEvaluator());
        icon.setPaused(playing);
        Animator shapeAnim = icon.createAnimator();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(200);
        animatorSet.playTogether(toPause, shapeAnim);
        animatorSet.start();
    }
}
