/*
 * Drives CardViewBaseDelegate through a recording host that stores the background, minimum size
 * and shadow padding the delegate pushes into it. Each step changes radius, elevation, maximum
 * elevation or the corner-overlap flag and then checks the recomputed padding and size. A second
 * test installs the delegate's renderer into ShadowRoundRectDrawable's static slot and counts the
 * arcs it draws.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardViewBaseDelegateTest {
    /**
     * Holds whatever the delegate sets, so the assertions can read back padding and minimum size.
     */
    static class Host implements CardViewHost {
        boolean preventCornerOverlap = true;
        Drawable background;
        int minWidth;
        int minHeight;
        final Rect padding = new Rect();

        public boolean getPreventCornerOverlap() { return preventCornerOverlap; }
        public void setCardBackground(Drawable drawable) { background = drawable; }
        public Drawable getCardBackground() { return background; }
        public void setMinimumSize(int width, int height) { minWidth = width; minHeight = height; }
        public void setShadowPadding(int left, int top, int right, int bottom) { padding.set(left, top, right, bottom); }
    }

    static void assertHost(Host host, int padding, int minSize) {
        assertEquals(new Rect(padding, padding, padding, padding), host.padding);
        assertEquals(minSize, host.minWidth);
        assertEquals(minSize, host.minHeight);
    }

    /** Inset 1px at mdpi; padding is max shadow + inset + 0.29 × radius, the minimum 2 × (radius + max shadow + inset). */
    @Test
    public void initializeSetRadiusSetElevationAndSetMaxElevationUpdateHostPaddingAndMinimumSize() {
        CardViewBaseDelegate delegate = new CardViewBaseDelegate();
        Host host = new Host();
        // Radius 4 with elevation and max elevation 2: padding is 2 + 1 + 0.29 × 4 = 4.16, rounded
        // up to 5, and the minimum is 2 × (4 + 2 + 1) = 14.
        delegate.initialize(host, RuntimeEnvironment.getApplication(), ColorStateList.valueOf(Color.WHITE), 4f, 2f, 2f);
        assertHost(host, 5, 14);
        delegate.setRadius(host, 10f);
        // Radius 10: 2 + 1 + 2.9 = 5.9 gives 6, and 2 × (10 + 2 + 1) = 26.
        assertHost(host, 6, 26);
        delegate.setElevation(host, 6f);
        // Raising the elevation above the max elevation lifts the max elevation with it.
        assertEquals(6f, delegate.getMaxElevation(host), 0f);
        // Max elevation 6: 6 + 1 + 2.9 = 9.9 gives 10, and 2 × (10 + 6 + 1) = 34.
        assertHost(host, 10, 34);
        host.preventCornerOverlap = false;
        delegate.updateShadowPadding(host);
        // Without corner-overlap prevention the radius term drops out of the padding, 6 + 1 = 7,
        // while the minimum size stays at 34.
        assertHost(host, 7, 34);
        delegate.setMaxElevation(host, 8f);
        // Max elevation 8: padding 8 + 1 = 9 and minimum 2 × (10 + 8 + 1) = 38.
        assertHost(host, 9, 38);
    }

    @Test
    public void installedRendererDrawsArcsOnlyForRadiusOfOneOrMore() {
        // installRenderer sets the static ShadowRoundRectDrawable.roundRectRenderer, which the
        // calls below use directly.
        new CardViewBaseDelegate().installRenderer();
        final int[] arcs = {0};
        // Overrides drawArc only to count calls; nothing is asserted about the pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                arcs[0]++;
            }
        };
        RectF bounds = new RectF(0, 0, 100, 60);
        ShadowRoundRectDrawable.roundRectRenderer.drawRoundRect(canvas, bounds, 1f, new Paint());
        // Radius 1 draws four arcs, one per corner.
        assertEquals(4, arcs[0]);
        ShadowRoundRectDrawable.roundRectRenderer.drawRoundRect(canvas, bounds, 0.9f, new Paint());
        // Radius 0.9 adds no arcs.
        assertEquals(4, arcs[0]);
    }
}
