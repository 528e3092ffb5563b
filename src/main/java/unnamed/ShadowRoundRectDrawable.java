/*
 * Paints a card background in two passes on each draw: a shadow round rect grown outward by
 * shadowSize, then the card over it. Both sit inside an outer margin sized for the largest shadow
 * plus the compat inset, and getPadding reports that same margin. The setters keep shadowSize no
 * greater than maxShadowSize and only invalidate. draw reads the colour list, the current state
 * and the alpha afresh each time, so there is no derived state to refresh. All painting goes
 * through the shared static roundRectRenderer.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A card's background: a rounded rectangle in the colour its state list gives for the current
 * state, over a translucent shadow that spreads the shadow size around it. Room for the largest
 * shadow, plus the compat inset, is kept inside the bounds and given as padding.
 */
public class ShadowRoundRectDrawable extends Drawable {
    /**
     * A corner's arc lies (1 - cos 45°) × radius in from the corner along its diagonal.
     */
    public static final double COS_45 = Math.cos(Math.toRadians(45));
    public static final int SHADOW_COLOR = 0x37000000;

    /**
     * Draws the rounded rectangles of every such drawable.
     */
    public static RoundRectRenderer roundRectRenderer = new RoundRectRenderer() {
        @Override
        public void drawRoundRect(Canvas canvas, RectF bounds, float cornerRadius, Paint paint) {
            // Both radii are equal, so every corner is a circular arc.
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        }
    };

    /**
     * The renderer is handed cardBounds itself, and draw changes that rect again after each call,
     * so an implementation must use it during the call and not keep it.
     */
    public interface RoundRectRenderer {
        void drawRoundRect(Canvas canvas, RectF bounds, float cornerRadius, Paint paint);
    }

    /**
     * Paints the card. shadowPaint is kept separate so the two passes never overwrite each other's
     * colour.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    public final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw. After a draw it holds the card's inner rect.
     */
    public final RectF cardBounds = new RectF();
    /**
     * Read once at construction. Later resource changes don't reach it.
     */
    public final float insetShadow;
    public ColorStateList color;
    public float cornerRadius;
    public float shadowSize;
    public float maxShadowSize;
    public boolean padsCorners = true;
    /**
     * Scale of 0 to 255, applied on top of each colour's own alpha.
     */
    public int alpha = 255;

    public ShadowRoundRectDrawable(Resources resources, ColorStateList color, float radius, float shadowSize, float maxShadowSize) {
        insetShadow = resources.getDimension(CardViewDimens.cardview_compat_inset_shadow);
        this.color = color;
        this.cornerRadius = radius;
        this.maxShadowSize = maxShadowSize;
        // maxShadowSize is assigned first so that setShadowSize can raise it. In the other order,
        // a shadow larger than the max would be overwritten back down.
        setShadowSize(shadowSize);
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidateSelf();
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    /**
     * A shadow larger than the max raises the max with it.
     */
    public void setShadowSize(float size) {
        shadowSize = size;
        maxShadowSize = Math.max(maxShadowSize, size);
        invalidateSelf();
    }

    public float getShadowSize() {
        return shadowSize;
    }

    /**
     * A max below the shadow lowers the shadow with it.
     */
    public void setMaxShadowSize(float size) {
        maxShadowSize = size;
        shadowSize = Math.min(shadowSize, size);
        invalidateSelf();
    }

    public float getMaxShadowSize() {
        return maxShadowSize;
    }

    /**
     * When set, the padding also keeps content clear of the rounded corners.
     */
    public void setPadsCorners(boolean padsCorners) {
        this.padsCorners = padsCorners;
        invalidateSelf();
    }

    public void setColor(ColorStateList color) {
        this.color = color;
        invalidateSelf();
    }

    public ColorStateList getColor() {
        return color;
    }

    /**
     * Room for the max shadow and the inset on each side, then for the corners if padded.
     */
    @Override
    public boolean getPadding(Rect padding) {
        // With cornerRadius 8, maxShadowSize 4 and insetShadow 1, corner is about 2.34 and side is
        // ceil(7.34) = 8 on all four sides. Without corner padding it is ceil(5) = 5.
        float corner = padsCorners ? (float) ((1 - COS_45) * cornerRadius) : 0;
        int side = (int) Math.ceil(maxShadowSize + insetShadow + corner);
        padding.set(side, side, side, side);
        return true;
    }

    /**
     * Two corners and the room for the max shadow and the inset on both sides.
     */
    public float getMinWidth() {
        // With radius 8, max shadow 4 and inset 1, this is 2 × 13 = 26.
        return 2 * (cornerRadius + maxShadowSize + insetShadow);
    }

    public float getMinHeight() {
        return 2 * (cornerRadius + maxShadowSize + insetShadow);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float room = maxShadowSize + insetShadow;
        // With bounds 0..100 and room 5, the card spans 5..95 whatever the current shadowSize is,
        // so the card doesn't move as the shadow changes.
        cardBounds.set(bounds.left + room, bounds.top + room, bounds.right - room, bounds.bottom - room);
        if (shadowSize > 0) {
            // A negative inset grows the rect. A shadow of 2 turns 5..95 into 3..97.
            cardBounds.inset(-shadowSize, -shadowSize);
            shadowPaint.setColor(SHADOW_COLOR);
            // The multiplication comes first so integer division doesn't drop to zero early. A
            // colour alpha of 255 with a drawable alpha of 128 gives 255 × 128 / 255 = 128.
            shadowPaint.setAlpha(Color.alpha(SHADOW_COLOR) * alpha / 255);
            // Adding shadowSize to the radius keeps the shadow's corners parallel to the card's.
            roundRectRenderer.drawRoundRect(canvas, cardBounds, cornerRadius + shadowSize, shadowPaint);
            // Restores the card rect before the card pass. Without it the card would cover the
            // whole shadow.
            cardBounds.inset(shadowSize, shadowSize);
        }
        // Falls back to the default colour when no item matches the state. A null colour list
        // throws NullPointerException here and in isStateful.
        int cardColor = color.getColorForState(getState(), color.getDefaultColor());
        paint.setColor(cardColor);
        paint.setAlpha(Color.alpha(cardColor) * alpha / 255);
        roundRectRenderer.drawRoundRect(canvas, cardBounds, cornerRadius, paint);
    }

    @Override
    public boolean isStateful() {
        return color.isStateful();
    }

    /**
     * The colour is read for the state at each draw, so a stateful list asks for a redraw.
     */
    @Override
    protected boolean onStateChange(int[] state) {
        return color.isStateful();
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Both passes take the same filter, so the shadow is tinted with the card.
        paint.setColorFilter(colorFilter);
        shadowPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The shadow is translucent and the corners leave pixels uncovered, so this value never
        // depends on the colours.
        return PixelFormat.TRANSLUCENT;
    }
}
