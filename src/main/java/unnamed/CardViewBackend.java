/*
 * Each method takes the card it acts on as a CardViewHost, so one backend can serve many cards.
 * The host exposes the background drawable, minimum size and shadow padding setters, and the
 * corner-overlap flag the backend works with.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;

/**
 * Draws a card's background and shadow, and sets the card's padding and minimum size to fit them.
 */
public interface CardViewBackend {
    void initialize(CardViewHost cardView, Context context, ColorStateList backgroundColor, float radius, float elevation, float maxElevation);

    void setRadius(CardViewHost cardView, float radius);

    float getRadius(CardViewHost cardView);

    void setElevation(CardViewHost cardView, float elevation);

    float getElevation(CardViewHost cardView);

    void installRenderer();

    void setMaxElevation(CardViewHost cardView, float maxElevation);

    float getMaxElevation(CardViewHost cardView);

    float getMinWidth(CardViewHost cardView);

    float getMinHeight(CardViewHost cardView);

    void updateShadowPadding(CardViewHost cardView);

    void applyPaddingToView(CardViewHost cardView);

    void onPreventCornerOverlap(CardViewHost cardView);

    void setColor(CardViewHost cardView, ColorStateList color);

    ColorStateList getBackgroundColor(CardViewHost cardView);
}
