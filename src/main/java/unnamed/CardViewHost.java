/*
 * The card's side of the backend contract: it reports whether corner overlap is prevented, and it
 * gets and sets the background, minimum size and shadow padding.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * What a card hands to its {@link CardViewBackend}.
 */
public interface CardViewHost {
    boolean getPreventCornerOverlap();

    void setCardBackground(Drawable drawable);

    Drawable getCardBackground();

    void setMinimumSize(int width, int height);

    void setShadowPadding(int left, int top, int right, int bottom);
}
