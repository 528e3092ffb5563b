/*
 * Re-exports the app's generated styleable array for colour state list items, along with the
 * attribute indexes used to read a TypedArray obtained with that array.
 */
package unnamed;

import com.teldera.tube.metrolink.R;

/**
 * Styleable of a color state list item and the indexes of its attributes.
 */
public final class StyleableIds {
    public static final int[] ColorStateListItem = R.styleable.ColorStateListItem;
    public static final int ColorStateListItem_android_color = R.styleable.ColorStateListItem_android_color;
    public static final int ColorStateListItem_android_alpha = R.styleable.ColorStateListItem_android_alpha;
    public static final int ColorStateListItem_alpha = R.styleable.ColorStateListItem_alpha;
}
