/*
 * Checks DirectionalSpacing, which resolves left and right from absolute sides and relative start
 * and end, swapping the relative ones when the direction is right-to-left and falling back to the
 * absolute values where a relative side is unset.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DirectionalSpacingTest {
    static void assertSides(DirectionalSpacing spacing, int left, int right) {
        assertEquals(left, spacing.getRawLeft());
        assertEquals(right, spacing.getRawRight());
    }

    @Test
    public void relativeSidesSwapInRtlAndUnsetSidesFallBackToDefaults() {
        DirectionalSpacing spacing = new DirectionalSpacing();
        spacing.setAbsolute(1, 2);
        // Integer.MIN_VALUE marks a side as unset.
        spacing.setRelative(10, Integer.MIN_VALUE);
        // Left-to-right: start 10 overrides left, and the unset end leaves the absolute right of
        // 2.
        assertSides(spacing, 10, 2);
        assertEquals(10, spacing.getLeft());
        assertEquals(2, spacing.getRight());
        spacing.setDirection(true);
        // Right-to-left: start 10 moves to the right, and the left falls back to the absolute 1.
        assertSides(spacing, 1, 10);
        spacing.setDirection(false);
        assertSides(spacing, 10, 2);
        spacing.setAbsolute(3, Integer.MIN_VALUE);
        spacing.setDirection(true);
        assertSides(spacing, 3, 2);
    }
}
