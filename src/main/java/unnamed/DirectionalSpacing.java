package unnamed;

/**
 * Left and right external spacing.
 */
public class DirectionalSpacing {
    /**
     * These values can be changed by absolute calls, relative calls and direction changes.
     * Integer.MIN_VALUE means "not set" for every argument and for start and end.
     */
    public int left = 0;
    public int right = 0;

    /**
     * Stays at Integer.MIN_VALUE until setRelative gives a value.
     */
    public int start = Integer.MIN_VALUE;
    public int end= Integer.MIN_VALUE;

    public int defaultLeft = 0;
    public int defaultRight = 0;

    public boolean isRtl = false;
    public boolean hasRelative = false;

    /**
     * Returns the right spacing in RTL, otherwise the left spacing.
     */
    public int getLeft() {
        return isRtl ? right : left;
    }

    /**
     * Returns the current left value.
     *
     * @return The current left value.
     */
    public int getRawLeft() {
        return left;
    }

    /**
     * Returns the current right value.
     *
     * @return The current right value.
     */
    public int getRawRight() {
        return right;
    }

    /**
     * Returns the left spacing in RTL, otherwise the right spacing.
     */
    public int getRight() {
        return isRtl ? left : right;
    }

    /**
     * Sets absolute left and right spacing.
     */
    public void setAbsolute(int left, int right) {
        // Absolute values drop any relative start and end from later direction changes. An unset
        // side keeps its previous value.
        hasRelative = false;
        if (left != Integer.MIN_VALUE) {
            this.defaultLeft = left;
            this.left = left;
        }
        if (right != Integer.MIN_VALUE) {
            this.defaultRight = right;
            this.right = right;
        }
    }

    /**
     * Sets the direction of spacing.
     */
    public void setDirection(boolean isRtl) {
        // Returns early, so calling again with the same direction does not reset the values to the
        // defaults.
        if (isRtl == this.isRtl) {
            return;
        }
        this.isRtl = isRtl;
        if (hasRelative) {
            if (isRtl) {
                // In RTL, end maps to left and start maps to right. An unset side falls back to
                // the absolute default.
                this.left = end != Integer.MIN_VALUE ? end : defaultLeft;
                this.right = start != Integer.MIN_VALUE ? start : defaultRight;
            } else {
                this.left = start != Integer.MIN_VALUE ? start : defaultLeft;
                this.right = end != Integer.MIN_VALUE ? end : defaultRight;
            }
        } else {
            this.left = defaultLeft;
            this.right = defaultRight;
        }
    }

    /**
     * Sets relative left and right spacing.
     */
    public void setRelative(int start, int end) {
        this.start = start;
        this.end = end;
        hasRelative = true;
        // Unlike setDirection, an unset side here keeps its current value instead of reverting to
        // the default.
        if (isRtl) {
            if (end != Integer.MIN_VALUE) {
                left = end;
            }
            if (start != Integer.MIN_VALUE) {
                right = start;
            }
        } else {
            if (start != Integer.MIN_VALUE) {
                left = start;
            }
            if (end != Integer.MIN_VALUE) {
                right = end;
            }
        }
    }
}
