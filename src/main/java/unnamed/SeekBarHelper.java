/*
 * Adds tick-mark drawing to a seek bar on top of the base progress bar helper. loadFromAttributes
 * reads the thumb, the tick mark drawable and an optional tint list and mode from styled
 * attributes, then tints the mark. setTickMark swaps the drawable, moves its callback to the seek
 * bar, and syncs its layout direction and state. applyTickMarkTint wraps and tints the mark only
 * when a tint or a mode was given. drawTickMarks paints one mark per step across the padded width,
 * and the state methods keep the mark's drawable state matched to the seek bar.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DrawableUtils;
import android.support.v7.widget.TintTypedArray;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class SeekBarHelper extends ProgressBarHelper {
    public final  SeekBar seekBar;
    public Drawable tickMark;
    public ColorStateList tickMarkTintList = null;
    public PorterDuff.Mode tickMarkTintMode = null;
    /**
     * These flags are set only when the attribute is present, so applyTickMarkTint leaves an
     * untinted drawable unwrapped.
     */
    public boolean hasTickMarkTint = false;
    public boolean hasTickMarkTintMode = false;

    public SeekBarHelper(SeekBar view) {
        super(view);
        seekBar = view;
    }

    @Override
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        super.loadFromAttributes(attrs, defStyleAttr);
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(seekBar.getContext(), attrs, AppCompatStyleable.AppCompatSeekBar, defStyleAttr, 0);
        // The thumb is replaced only when the attribute resolves to a drawable; otherwise the
        // existing thumb stays.
        Drawable drawableThumb = a.getDrawableIfKnown(AppCompatStyleable.AppCompatSeekBar_android_thumb);
        if (drawableThumb != null) {
            seekBar.setThumb(drawableThumb);
        }
        setTickMark(a.getDrawable(AppCompatStyleable.AppCompatSeekBar_tickMark));
        if (a.hasValue(AppCompatStyleable.AppCompatSeekBar_tickMarkTintMode)) {
            // If no value can be read, -1 is passed, and parseTintMode then returns the current
            // mode.
            tickMarkTintMode = DrawableUtils.parseTintMode(a.getInt(AppCompatStyleable.AppCompatSeekBar_tickMarkTintMode, -1), tickMarkTintMode);
            hasTickMarkTintMode = true;
        }
        if (a.hasValue(AppCompatStyleable.AppCompatSeekBar_tickMarkTint)) {
            tickMarkTintList = a.getColorStateList(AppCompatStyleable.AppCompatSeekBar_tickMarkTint);
            hasTickMarkTint = true;
        }
        a.recycle();
        // This call is repeated because setTickMark ran before the tint attributes were read, so
        // its earlier tint pass saw no tint.
        applyTickMarkTint();
    }

    public final void applyTickMarkTint() {
        if (tickMark != null && (hasTickMarkTint || hasTickMarkTintMode)) {
            // mutate stops the tint from reaching other drawables that share the same state, and
            // wrap lets DrawableCompat apply the tint.
            tickMark = DrawableCompat.wrap(tickMark.mutate());
            if (hasTickMarkTint) {
                DrawableCompat.setTintList(tickMark, tickMarkTintList);
            }
            if (hasTickMarkTintMode) {
                DrawableCompat.setTintMode(tickMark, tickMarkTintMode);
            }
            if (tickMark.isStateful()) {
                tickMark.setState(seekBar.getDrawableState());
            }
        }
    }

    public void drawTickMarks(Canvas c) {
        if (tickMark != null) {
            int max = seekBar.getMax();
            // When max is 0 or 1, no marks are drawn.
            if (max > 1) {
                int intrinsicWidth = tickMark.getIntrinsicWidth();
                int intrinsicHeight = tickMark.getIntrinsicHeight();
                // Unknown intrinsic sizes fall back to a half size of 1
                int halfW = intrinsicWidth >= 0 ? intrinsicWidth / 2 : 1;
                int halfH = intrinsicHeight >= 0 ? intrinsicHeight / 2 : 1;
                tickMark.setBounds(-halfW, -halfH, halfW, halfH);
                // Example: a width of 220 with 10 px padding on each side and max 4 gives a
                // spacing of 50, so marks sit at 0, 50, 100, 150 and 200 from the left padding.
                float spacing = ((float) ((seekBar.getWidth() - seekBar.getPaddingLeft()) - seekBar.getPaddingRight())) / ((float) max);
                int saveCount = c.save();
                c.translate((float) seekBar.getPaddingLeft(), (float) (seekBar.getHeight() / 2));
                // Draws max + 1 marks: one at each end and one at each step between them.
                for (int i = 0; i <= max; i++) {
                    tickMark.draw(c);
                    c.translate(spacing, 0.0f);
                }
                // Undoes the translations so later drawing on the canvas starts from the original
                // origin.
                c.restoreToCount(saveCount);
            }
        }
    }

    public void refreshDrawableState() {
        Drawable tickMark = this.tickMark;
        // The drawable is invalidated only when setState reports that its appearance changed.
        if (tickMark != null && tickMark.isStateful() && tickMark.setState(this.seekBar.getDrawableState())) {
            this.seekBar.invalidateDrawable(tickMark);
        }
    }

    public void jumpDrawableToCurrentState() {
        Drawable tickMark = this.tickMark;
        if (tickMark != null) {
            tickMark.jumpToCurrentState();
        }
    }

    public void setTickMark(Drawable tickMark) {
        Drawable drawable = this.tickMark;
        if (drawable != null) {
            // Detaching the old drawable stops it from invalidating the seek bar.
            drawable.setCallback(null);
        }
        this.tickMark = tickMark;
        if (tickMark != null) {
            tickMark.setCallback(seekBar);
            DrawableCompat.setLayoutDirection(tickMark, ViewCompat.getLayoutDirection(seekBar));
            if (tickMark.isStateful()) {
                tickMark.setState(seekBar.getDrawableState());
            }
            applyTickMarkTint();
        }
        // Redraws the seek bar, so a new or removed mark shows even when the new drawable is null.
        this.seekBar.invalidate();
    }
}
