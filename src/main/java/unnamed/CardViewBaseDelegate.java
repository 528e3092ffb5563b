/*
 * Implements the card backend by keeping every card property in a ShadowRoundRectDrawable
 * installed as the host's background, which getDrawable casts back for each getter and setter.
 * initialize must run first, because later calls read that background. Setters for radius,
 * elevation, maximum elevation and corner padding then call applyPaddingToView, which pushes the
 * drawable's padding and rounded-up minimum size onto the host. installRenderer sets a static
 * renderer shared by all ShadowRoundRectDrawable instances; it draws rounded rects from quarter
 * arcs and filled strips, using this delegate's tempRect as scratch.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class CardViewBaseDelegate implements CardViewBackend {
    /**
     * Scratch rectangle reused by the installed renderer for every corner arc, so no RectF is
     * allocated per draw.
     */
    public final RectF tempRect = new RectF();

    public CardViewBaseDelegate() {
    }

    @Override
    public void setRadius(CardViewHost cardView, float radius) {
        this.getDrawable(cardView).setCornerRadius(radius);
        this.applyPaddingToView(cardView);
    }

    @Override
    public float getMinHeight(CardViewHost cardView) {
        return this.getDrawable(cardView).getMinHeight();
    }

    @Override
    public float getMinWidth(CardViewHost cardView) {
        return this.getDrawable(cardView).getMinWidth();
    }

    @Override
    public void initialize(CardViewHost cardView, Context context, ColorStateList backgroundColor, float radius, float elevation, float maxElevation) {
        ShadowRoundRectDrawable background = this.createDrawable(context, backgroundColor, radius, elevation, maxElevation);
        background.setPadsCorners(cardView.getPreventCornerOverlap());
        // The background must be installed before applyPaddingToView, which reads the drawable
        // back from the host.
        cardView.setCardBackground(background);
        this.applyPaddingToView(cardView);
    }

    /**
     * Does nothing here; the corner-overlap flag reaches the drawable through initialize and
     * updateShadowPadding.
     */
    @Override
    public void onPreventCornerOverlap(CardViewHost cardView) {
    }

    @Override
    public void setColor(CardViewHost cardView, ColorStateList color) {
        this.getDrawable(cardView).setColor(color);
    }

    @Override
    public float getElevation(CardViewHost cardView) {
        // Elevation is stored as the drawable's shadow size.
        return this.getDrawable(cardView).getShadowSize();
    }

    @Override
    public void setMaxElevation(CardViewHost cardView, float maxElevation) {
        this.getDrawable(cardView).setMaxShadowSize(maxElevation);
        this.applyPaddingToView(cardView);
    }

    @Override
    public ColorStateList getBackgroundColor(CardViewHost cardView) {
        return this.getDrawable(cardView).getColor();
    }

    @Override
    public void updateShadowPadding(CardViewHost cardView) {
        this.getDrawable(cardView).setPadsCorners(cardView.getPreventCornerOverlap());
        this.applyPaddingToView(cardView);
    }

    @Override
    public float getMaxElevation(CardViewHost cardView) {
        return this.getDrawable(cardView).getMaxShadowSize();
    }

    @Override
    public void installRenderer() {
        // Static assignment, so it affects every ShadowRoundRectDrawable, and the most recent call
        // replaces any earlier renderer.
        ShadowRoundRectDrawable.roundRectRenderer = new ShadowRoundRectDrawable.RoundRectRenderer() {
            @Override
            public void drawRoundRect(Canvas canvas, RectF bounds, float cornerRadius, Paint paint) {
                // Distances between adjacent corner centres, used as translations after each
                // rotation; for bounds 100 by 60 with radius 8, offset is 16, horizontalSize 83
                // and verticalSize 43.
                float offset = 2.0F * cornerRadius;
                float horizontalSize = bounds.width() - offset - 1.0F;
                float verticalSize = bounds.height() - offset - 1.0F;
                // Below a radius of one only the middle rect is drawn; with radius 0 it covers the
                // whole bounds.
                if (cornerRadius >= 1.0F) {
                    // Draw the four corner arcs by rotating around the rect, then fill the top and bottom strips between them
                    float cornerBounds = cornerRadius + 0.5F;
                    // Centred on the origin, so a 180-to-270 degree sweep is a top-left quarter;
                    // each 90 degree rotation then places the same arc at the next corner
                    // clockwise.
                    CardViewBaseDelegate.this.tempRect.set(-cornerBounds, -cornerBounds, cornerBounds, cornerBounds);
                    // Saved so the translations and rotations do not apply to the strip rects
                    // drawn after restore.
                    int saved = canvas.save();
                    canvas.translate(bounds.left + cornerBounds, bounds.top + cornerBounds);
                    canvas.drawArc(CardViewBaseDelegate.this.tempRect, 180.0F, 90.0F, true, paint);
                    canvas.translate(horizontalSize, 0.0F);
                    canvas.rotate(90.0F);
                    canvas.drawArc(CardViewBaseDelegate.this.tempRect, 180.0F, 90.0F, true, paint);
                    canvas.translate(verticalSize, 0.0F);
                    canvas.rotate(90.0F);
                    canvas.drawArc(CardViewBaseDelegate.this.tempRect, 180.0F, 90.0F, true, paint);
                    canvas.translate(horizontalSize, 0.0F);
                    canvas.rotate(90.0F);
                    canvas.drawArc(CardViewBaseDelegate.this.tempRect, 180.0F, 90.0F, true, paint);
                    canvas.restoreToCount(saved);
                    // The strip extends one pixel past each arc centre horizontally, so strip and
                    // arcs overlap.
                    canvas.drawRect(bounds.left + cornerBounds - 1.0F, bounds.top, bounds.right - cornerBounds + 1.0F, bounds.top + cornerBounds, paint);
                    canvas.drawRect(bounds.left + cornerBounds - 1.0F, bounds.bottom - cornerBounds, bounds.right - cornerBounds + 1.0F, bounds.bottom, paint);
                }

                // Begins at top plus cornerRadius while the top strip ends at top plus
                // cornerBounds, so the two overlap by half a pixel.
                canvas.drawRect(bounds.left, bounds.top + cornerRadius, bounds.right, bounds.bottom - cornerRadius, paint);
            }
        };
    }

    @Override
    public float getRadius(CardViewHost cardView) {
        return this.getDrawable(cardView).getCornerRadius();
    }

    @Override
    public void setElevation(CardViewHost cardView, float elevation) {
        this.getDrawable(cardView).setShadowSize(elevation);
        this.applyPaddingToView(cardView);
    }

    @Override
    public void applyPaddingToView(CardViewHost cardView) {
        Rect contentPadding = new Rect();
        this.getDrawable(cardView).getPadding(contentPadding);
        // Rounded up, so a minimum width of 20.2 becomes 21.
        cardView.setMinimumSize((int) Math.ceil(this.getMinWidth(cardView)), (int) Math.ceil(this.getMinHeight(cardView)));
        cardView.setShadowPadding(contentPadding.left, contentPadding.top, contentPadding.right, contentPadding.bottom);
    }

    public final ShadowRoundRectDrawable createDrawable(Context context, ColorStateList backgroundColor, float radius, float elevation, float maxElevation) {
        return new ShadowRoundRectDrawable(context.getResources(), backgroundColor, radius, elevation, maxElevation);
    }

    public final ShadowRoundRectDrawable getDrawable(CardViewHost cardView) {
        // Throws ClassCastException if the background is not the ShadowRoundRectDrawable set by
        // initialize.
        return (ShadowRoundRectDrawable) cardView.getCardBackground();
    }
}
