/*
 * loadFromAttributes reads the two attributes once. It replaces a drawable only when the attribute
 * names one the support library can load, and otherwise the bar keeps its own.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.TintTypedArray;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Loads a ProgressBar's indeterminate and progress drawables through the support library, so
 * the drawables it knows come tinted.
 */
public class ProgressBarHelper {
    /**
     * Sorted, as obtainStyledAttributes expects.
     */
    public static final int[] TINT_ATTRS = {
            android.R.attr.indeterminateDrawable, android.R.attr.progressDrawable
    };

    public final ProgressBar view;

    public ProgressBarHelper(ProgressBar view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(view.getContext(), attrs, TINT_ATTRS, defStyleAttr, 0);
        // Indexes 0 and 1 are positions in TINT_ATTRS, so its order and these indexes must change
        // together.
        Drawable drawable = a.getDrawableIfKnown(0);
        if (drawable != null) {
            view.setIndeterminateDrawable(drawable);
        }
        drawable = a.getDrawableIfKnown(1);
        if (drawable != null) {
            view.setProgressDrawable(drawable);
        }
        // The typed array must be recycled once read.
        a.recycle();
    }
}
