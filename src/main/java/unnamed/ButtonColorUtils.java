/*
 * Builds text ColorStateLists for selectable buttons from a source ColorStateList, with a layout
 * that depends on the platform level. createColorStateList reads one color per state combination
 * through getStateColor. getStateColor falls back to the source's default color and, on Lollipop
 * and newer, doubles the alpha with doubleAlpha. Newer platforms get a two-entry list and older
 * ones a ten-entry list.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.graphics.ColorUtils;
import android.util.StateSet;

public class ButtonColorUtils {
    /**
     * Evaluated once when the class loads; it picks the layout built by createColorStateList and
     * decides whether getStateColor doubles alpha.
     */
    public static final boolean lollipopOrLater = Build.VERSION.SDK_INT >=
            Build.VERSION_CODES.LOLLIPOP;

    /**
     * Each state set is used both as a lookup key into the source list and as a spec of the built
     * list; a spec matches when the view holds every state it lists.
     */
    public static final int[] STATE_PRESSED = new int[] {
            android.R.attr.state_pressed
    };
    public static final int[] STATE_HOVERED_FOCUSED = new int[] {
            android.R.attr.state_hovered, android.R.attr.state_focused
    };
    public static final int[] STATE_FOCUSED = new int[] {
            android.R.attr.state_focused
    };
    public static final int[] STATE_HOVERED = new int[] {
            android.R.attr.state_hovered
    };
    public static final int[] STATE_SELECTED_PRESSED = new int[] {
            android.R.attr.state_selected, android.R.attr.state_pressed
    };
    public static final int[] STATE_SELECTED_HOVERED_FOCUSED = new int[] {
            android.R.attr.state_selected, android.R.attr.state_hovered,
            android.R.attr.state_focused
    };
    public static final int[] STATE_SELECTED_FOCUSED = new int[] {
            android.R.attr.state_selected, android.R.attr.state_focused
    };
    public static final int[] STATE_SELECTED_HOVERED = new int[] {
            android.R.attr.state_selected, android.R.attr.state_hovered
    };
    public static final int[] STATE_SELECTED = new int[] {
            android.R.attr.state_selected
    };

    public static ColorStateList createColorStateList(ColorStateList colors) {

        // Lollipop and newer only need a selected and a default state
        if (lollipopOrLater) {
            // The source's selected+pressed color becomes the selected color and its pressed color
            // becomes the default, so only selection changes the color on this path.
            int pressedTextColor = getStateColor(colors, STATE_SELECTED_PRESSED);
            int normalTextColor = getStateColor(colors, STATE_PRESSED);
            // StateSet.NOTHING matches any state, so it must stay last as the fallback or it would
            // hide the selected entry.
            int[][] states = new int[][] {
                    STATE_SELECTED, StateSet.NOTHING
            };
            int[] stateColors = new int[] {
                    pressedTextColor, normalTextColor
            };

            return new ColorStateList(states, stateColors);
        } else {
            int selectedTextColor = getStateColor(colors, STATE_SELECTED_PRESSED);
            int selectedHoveredTextColor = getStateColor(colors, STATE_SELECTED_HOVERED_FOCUSED);
            int selectedFocusedTextColor = getStateColor(colors, STATE_SELECTED_FOCUSED);
            int selectedHoveredTextColor2 = getStateColor(colors, STATE_SELECTED_HOVERED);
            // Zero is a fully transparent color; it is used for the plain selected spec and for
            // the final catch-all spec.
            int unselectedTextColor = 0;
            int unselectedTextColor2 =  getStateColor(colors, STATE_PRESSED);
            int unselectedHoveredTextColor = getStateColor(colors, STATE_HOVERED_FOCUSED);
            int unselectedFocusedTextColor = getStateColor(colors, STATE_FOCUSED);
            int unselectedHoveredTextColor2 = getStateColor(colors, STATE_HOVERED);
            // ColorStateList uses the first spec whose states all match, so the selected
            // combinations come before plain selected, and each spec must line up by index with
            // stateColors.
            int[][] states = new int[][] {
                    STATE_SELECTED_PRESSED,
                    STATE_SELECTED_HOVERED_FOCUSED,
                    STATE_SELECTED_FOCUSED,
                    STATE_SELECTED_HOVERED, STATE_SELECTED,
                    STATE_PRESSED,
                    STATE_HOVERED_FOCUSED,
                    STATE_FOCUSED,
                    STATE_HOVERED, StateSet.NOTHING
            };
            int[] stateColors = new int[] {
                    selectedTextColor,
                    selectedHoveredTextColor,
                    selectedFocusedTextColor,
                    selectedHoveredTextColor2, unselectedTextColor,
                    unselectedTextColor2,
                    unselectedHoveredTextColor,
                    unselectedFocusedTextColor,
                    unselectedHoveredTextColor2, unselectedTextColor
            };
            return new ColorStateList(states, stateColors);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int doubleAlpha(int color) {
        // Only the alpha changes, doubled and capped at 255: alpha 96 becomes 192, and alpha 144
        // gives 288, which is clamped to 255.
        return ColorUtils.setAlphaComponent(color, Math.min(Color.alpha(color) * 2, 255));
    }

    public static int getStateColor(ColorStateList stateList, int[] states) {
        // A null list yields 0, which is transparent and stays 0 after doubling.
        int color = 0;
        if (stateList != null) {
            // States not matched by any spec in the list take its default color.
            color = stateList.getColorForState(states, stateList.getDefaultColor());
        }
        // On Lollipop and newer the alpha is doubled
        if (lollipopOrLater) {
            color = doubleAlpha(color);
        }
        return color;
    }
}
