/*
 * Re-exports the seek bar's styleable array and its attribute indexes from the app's R class. Each
 * index is a position within AppCompatSeekBar, used to read that attribute from a TypedArray
 * obtained with this array.
 */
package unnamed;

import com.teldera.tube.metrolink.R;

/**
 * Styleable of a seek bar and the indexes of its attributes.
 */
public final class AppCompatStyleable {
    public static final int[] AppCompatSeekBar = R.styleable.AppCompatSeekBar;
    public static final int AppCompatSeekBar_android_thumb = R.styleable.AppCompatSeekBar_android_thumb;
    public static final int AppCompatSeekBar_tickMark = R.styleable.AppCompatSeekBar_tickMark;
    public static final int AppCompatSeekBar_tickMarkTint = R.styleable.AppCompatSeekBar_tickMarkTint;
    public static final int AppCompatSeekBar_tickMarkTintMode = R.styleable.AppCompatSeekBar_tickMarkTintMode;
}
