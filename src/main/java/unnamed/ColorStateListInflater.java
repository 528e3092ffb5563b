/*
 * Builds a ColorStateList from a selector XML resource. createFromXml moves the parser to the
 * first start tag, parseSelectorTag checks that this tag is "selector", and parseItems turns each
 * direct "item" child into one state spec and one color, in document order. Color and alpha are
 * read through obtainAttributes, which is themed when a theme is given. Every other attribute on
 * an item becomes a state. applyAlpha scales a color's existing alpha channel by the item's alpha
 * factor.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Inflates a color state list from XML.
 */
public final class ColorStateListInflater {
    public static ColorStateList createFromXml(Resources r, XmlPullParser parser,
            Resources.Theme theme) throws IOException, XmlPullParserException {

        final AttributeSet attrs = Xml.asAttributeSet(parser);

        int type;
        // Seek parser to start tag.
        while ((type = parser.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT) {
            // Empty loop
        }

        // Reached when the document ends before any start tag, for example an empty file.
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        return parseSelectorTag(r, parser, attrs, theme);
    }

    public static ColorStateList parseSelectorTag(Resources r,
            XmlPullParser parser, AttributeSet attrs,
            Resources.Theme theme) throws IOException, XmlPullParserException {

        final String name = parser.getName();
        if (!name.equals("selector")) {
            throw new XmlPullParserException(
                    parser.getPositionDescription() + ": invalid color state list tag " + name);
        }

        return parseItems(r, parser, attrs, theme);
    }

    public static ColorStateList parseItems(Resources r,
            XmlPullParser parser, AttributeSet attrs,
            Resources.Theme theme) throws IOException, XmlPullParserException {

        int[][] stateSpecList = new int[20][];
        int[] colorList = new int[stateSpecList.length];
        int listSize = 0;

        int type;
        // Items are only the direct children of the selector, one level below it. The loop stops
        // at the selector's own end tag, where depth drops below innerDepth, or at the end of the
        // document.
        final int innerDepth = parser.getDepth() + 1;
        int depth;
        while (((type = parser.next()) != XmlPullParser.END_DOCUMENT)
                && ((depth = parser.getDepth()) >= innerDepth
                || type != XmlPullParser.END_TAG)) {
            // Text, end tags, deeper nested elements and children with other names are skipped, so
            // only item elements add entries.
            if (type != XmlPullParser.START_TAG || depth > innerDepth || !parser.getName().equals(
                    "item")) {
                continue;
            }

            final TypedArray a = obtainAttributes(r, theme, attrs,
                    StyleableIds.ColorStateListItem);

            // Retrieve the color from the android:color attribute, if
            // available, otherwise, use the default color.
            int baseColor = a.getColor(StyleableIds.ColorStateListItem_android_color,
                    0xffff00ff);

            // Retrieve the alpha modulation value, if available,
            // otherwise, use the default value.
            float alphaMod = 1.0f;
            // The platform android:alpha takes precedence, and the app-level alpha is read only
            // when it is absent. A factor of 1.0 keeps the base alpha unchanged.
            if (a.hasValue(StyleableIds.ColorStateListItem_android_alpha)) {
                alphaMod = a.getFloat(StyleableIds.ColorStateListItem_android_alpha,
                        alphaMod);

            } else if (a.hasValue(StyleableIds.ColorStateListItem_alpha)) {
                alphaMod = a.getFloat(StyleableIds.ColorStateListItem_alpha,
                        alphaMod);
            }

            // We no longer need our attributes.
            a.recycle();

            // Parse all unrecognized attributes as state specifiers.
            int j = 0;
            final int numAttrs = attrs.getAttributeCount();
            int[] stateSpec = new int[numAttrs];
            for (int i = 0; i < numAttrs; i++) {
                final int stateResId = attrs.getAttributeNameResource(i);
                switch (stateResId) {
                    case android.R.attr.color:
                    case android.R.attr.alpha:
                    case FontAttributeIds.alpha:
                        // Recognized attribute, ignore.
                        break;
                    default:
                        // Each attribute not matched above becomes a state. It is stored as its
                        // resource id when its boolean value is true and as the negated id
                        // otherwise, so a state set to "false" matches only when that state is
                        // off.
                        stateSpec[j++] = attrs.getAttributeBooleanValue(i, false)
                                ? stateResId : -stateResId;
                }
            }
            // The array was sized for all attributes, and trimming to j drops the slots left
            // unused by the skipped color and alpha attributes.
            stateSpec = StateSet.trimStateSet(stateSpec, j);

            // Apply alpha modulation. If we couldn't resolve the color
            // or alpha yet, the default values leave us with an
            // unmodulated, opaque color which we can resolve later.
            final int color = applyAlpha(baseColor, alphaMod);

            // Add the state spec and base color to their respective lists.
            colorList = ArrayUtils.appendInt(colorList, listSize, color);
            // Colors and specs are appended at the same index listSize, so position k of each list
            // describes the same item. The returned arrays are kept because later appends write
            // into them.
            stateSpecList = ArrayUtils
                    .appendArray(stateSpecList, listSize, stateSpec);
            listSize++;
        }

        // Copy the lists into compact arrays.
        final int[] colors = new int[listSize];
        // These are exact-size copies, so a selector with no items yields a list with zero
        // entries.
        final int[][] stateSpecs = new int[listSize][];
        System.arraycopy(colorList, 0, colors, 0, listSize);
        System.arraycopy(stateSpecList, 0, stateSpecs, 0, listSize);

        return new ColorStateList(stateSpecs, colors);
    }

    public static int applyAlpha(int color, float alpha) {
        final int baseAlpha = Color.alpha(color);
        // Example: color 0x80FF0000 with alpha 0.5 gives base alpha 128 and a rounded product of
        // 64, so the result is 0x40FF0000. The 0xFFFFFF mask keeps the RGB bits.
        final int alphaMod = Math.round(baseAlpha * alpha);
        final int newColor = (color & 0xFFFFFF) | (alphaMod << 24);
        return newColor;
    }

    public static TypedArray obtainAttributes(Resources res, Resources.Theme theme,
            AttributeSet set, int[] attrs) {
        // Without a theme, attributes are read with no theme resolution. With a theme, no default
        // style attribute or style resource is applied.
        if (theme == null) {
            return res.obtainAttributes(set, attrs);
        }
        return theme.obtainStyledAttributes(set, attrs, 0, 0);
    }

}
