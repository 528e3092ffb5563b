/*
 * Shows a tiled map that the user can drag and pinch to zoom, with the tiles and zoom rules
 * supplied by a TileProvider. Touch events update centre, which is in map units at the zoom level
 * centre.zoom, and scale, the pinch factor. Each onDraw runs updateZoom, scales the canvas about
 * the view centre, reads the visible offset from the clip bounds, draws the tiles and then passes
 * origin, scale and offset to the MapOverlayView. setup must run before any drawing happens, and
 * setOverlay must be called before drawing or a touch-up.
 */
package uk.co.teldera.isubway.ui.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONObject;

import unnamed.MapPosition;
import unnamed.MapViewport;
import unnamed.TileGrid;

public class TileView extends View implements View.OnTouchListener {

    /**
     * Callbacks that supply tiles, viewports and zoom steps and that hear taps and gestures;
     * zoomIn and zoomOut are called only after canZoomIn or canZoomOut returns true.
     */
    public interface TileProvider {

        MapPosition zoomIn(TileView view, MapPosition position);
        boolean canZoomIn(TileView view, int zoomLevel);
        MapPosition zoomOut(TileView view, MapPosition position);
        boolean canZoomOut(TileView view, int zoomLevel);
        TileGrid tileSize(TileView view);
        Bitmap[] loadTiles(TileView view, MapViewport viewport, int zoomLevel, MapPosition currentOffset, TileGrid grid);
        MapViewport getViewport(TileView view, int zoomLevel);
        void onTap(TileView view, int x, int y, int zoomLevel);
        void onPinchStart();
        void onGestureEnd();
        void refreshCentre();
        void onOverlayChanged();
    }

    public TileProvider provider;

    public MapPosition touchDown;
    /**
     * A copy of centre taken at touch down; a drag moves centre relative to this copy.
     */
    public MapPosition drag;
    public MapPosition delta;
    public MapPosition centre;
    /**
     * Canvas-space top-left corner of the visible area after scaling, taken from the clip bounds
     * in onDraw.
     */
    public MapPosition offset;

    public MapViewport viewport;

    public Bitmap[] tiles;
    public Bitmap currentTile;
    public TileGrid tileSize;

    public boolean dragging;
    public boolean pinching;
    public boolean pinched;
    public boolean ready;
    public boolean destroyed;

    public MapOverlayView overlay;

    public Paint tilePaint;
    public Paint dragPaint;
    public JSONObject config;

    public MapPosition pinchCentre;
    public float lastSpan;

    /**
     * Pinch factor within the current zoom level; updateZoom keeps it between 0.5 and 2.3 and
     * switches levels beyond those limits.
     */
    public float scale;

    public MapPosition tileOffset;
    public TileGrid tileCount;

    public int touchSlop;

    public TileView(Context context) {
        super(context);
        init();
    }

    public TileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {
        touchDown = new MapPosition();
        drag = new MapPosition();
        delta = new MapPosition();
        centre = new MapPosition(0, 0, 1);
        offset = new MapPosition(0, 0, 0);
        viewport = new MapViewport();

        tilePaint = new Paint();
        tilePaint.setAntiAlias(true);
        tilePaint.setFilterBitmap(true);

        dragPaint = new Paint();

        pinchCentre = new MapPosition();
        lastSpan = 1.0f;
        scale = 1.0f;

        tileOffset = new MapPosition();

        tileCount = new TileGrid();
    }

    public void destroy() {
        destroyed = true;
        if (currentTile != null) {
            currentTile.recycle();
        }
        currentTile = null;

        if (tiles != null) {
            // Only the array reference is dropped; currentTile, the last tile drawn, is the only
            // bitmap recycled here.
            tiles = null;
        }
    }

    public void setup(TileProvider provider, JSONObject config) {
        this.provider = provider;
        this.config = config;

        setOnTouchListener(this);

        setClickable(true);
        setFocusableInTouchMode(true);

        float density = getContext().getResources().getDisplayMetrics().density;
        // Five density-independent pixels; at density 2.0 that is 10 pixels.
        touchSlop = (int) (density * 5.0F);

        setDrawingCacheEnabled(false);
        setWillNotCacheDrawing(false);
        setWillNotDraw(false);

        ready = true;
    }

    public final MapViewport getViewportFor(int zoomLevel) {
        return provider.getViewport(this, zoomLevel);
    }

    public JSONObject getConfig() {
        return config;
    }

    public final void setPinchCentre(MapPosition centre, MotionEvent event) {
        // The midpoint of the first two pointers, divided by scale to give unscaled view units.
        centre.set((int) ((event.getX(0) + event.getX(1)) / scale / 2),  (int) ((event.getY(0) + event.getY(1)) / scale / 2), this.centre.zoom);
    }

    public final float pinchSpan(MotionEvent event) {
        // The distance between the first two pointers in unscaled units. Example: pointers at
        // (100,0) and (400,400) at scale 1 give 500.
        float span =
                ((event.getX(0) - event.getX(1)) / scale) * ((event.getX(0) - event.getX(1)) / scale) +
                        ((event.getY(0) - event.getY(1)) / scale) * ((event.getY(0) - event.getY(1)) / scale);

        return (float)Math.sqrt(span);
    }

    // Switches zoom level when the pinch scale leaves the allowed range; returns true when the scale was reset to fit
    public final boolean updateZoom() {
        boolean doReZoom = false;
        if (this.scale > 1) {
            if (this.scale > 2.3F) {
                if (provider.canZoomIn(this, this.centre.zoom)) {
                    // zoomIn resets scale to 0.5, and drag takes the new level so that a drag in
                    // progress keeps working in the right units.
                    this.zoomIn();
                    this.drag.zoom = this.centre.zoom;
                } else {
                    this.scale = 2.3F;
                }
            }
        } else if (this.scale < 1) {
            if (this.scale < 0.5F) {
                if (provider.canZoomOut(this, this.centre.zoom)) {
                    this.zoomOut();
                    this.drag.zoom = this.centre.zoom;
                } else {
                    this.scale = 0.5F;
                }
            } else {
                // Between 0.5 and 1, the scale is raised when the scaled viewport would be larger
                // than the whole map. Example: a view height of 800, a map height of 1000 and a
                // scale of 0.7 give a scaled height of 1142, so heightScale is 0.8 and the scale
                // becomes min(0.8, 1), which is 0.8.
                MapViewport parentViewport = getViewportFor(this.centre.zoom);
                MapViewport viewport = getCurrentViewport();
                MapPosition currentOrigin = viewport.origin;
                currentOrigin.x += this.offset.x;
                currentOrigin.y += this.offset.y;

                float heightScale = 1;
                float widthScale = 1;
                boolean shouldScale = false;
                if (viewport.size.height > parentViewport.size.height) {
                    heightScale = (float) this.viewport.size.height / parentViewport.size.height;
                    shouldScale = true;
                }

                if (viewport.size.width > parentViewport.size.width) {
                    widthScale = (float) this.viewport.size.width / parentViewport.size.width;
                    shouldScale = true;
                }

                if (shouldScale) {
                    this.scale = Math.min(heightScale, widthScale);
                    doReZoom = true;
                }
            }
        }

        // Runs on every call, so any change of scale or level is followed by bringing the centre
        // back inside the map.
        this.clampCentre();
        return doReZoom;
    }

    public final void zoomIn() {
        if (provider.canZoomIn(this, centre.zoom)) {
            centre = provider.zoomIn(this, centre);
            scale = 0.5F;
            this.clampCentre();
            provider.refreshCentre();
        }
    }

    public final void zoomOut() {
        if (provider.canZoomOut(this, centre.zoom)) {
            centre = provider.zoomOut(this, centre);
            scale = 2.3F;
            this.clampCentre();
            provider.refreshCentre();
        }
    }

    public final MapPosition getOrigin() {
        MapViewport viewport = getCurrentViewport();
        return viewport.origin;
    }

    public final MapViewport getCurrentViewport() {
        // Recentres the stored viewport on centre and returns a copy whose size is divided by
        // scale; at scale 2 an 800-pixel width covers 400 map units.
        viewport.centreOn(centre);
        MapViewport scaledViewport = new MapViewport();
        scaledViewport.copyFrom(viewport);
        TileGrid size = scaledViewport.size;
        size.width = (int) (size.width / this.scale);
        size.height = (int) (size.height / this.scale);

        return scaledViewport;
    }

    // Keeps the visible area inside the map, centring it when the map is smaller than the view
    public final void clampCentre() {
        MapViewport parentViewport = getViewportFor(centre.zoom);
        MapViewport viewport = getCurrentViewport();
        MapPosition currentOrigin = viewport.origin;
        currentOrigin.x += this.offset.x;
        currentOrigin.y += this.offset.y;

        int mX = 0;
        int mY = 0;

        if (parentViewport.size.width < viewport.size.width) {
            // When the map is narrower than the visible area, it is centred. Otherwise an edge
            // that lies past the map is pushed back. Example: a map at origin 0 and a visible
            // origin of -50 give mX = 50.
            mX = (parentViewport.origin.x - currentOrigin.x) +
                ((parentViewport.size.width - viewport.size.width) / 2);
        } else {
            if (currentOrigin.x < parentViewport.origin.x) {
                mX = parentViewport.origin.x - currentOrigin.x;
            } else if (viewport.right() > parentViewport.right()) {
                mX = parentViewport.right() - viewport.right();
            }
        }
        if (parentViewport.size.height < viewport.size.height) {
            mY = (parentViewport.origin.y - viewport.origin.y) + ((parentViewport.size.height - viewport.size.height) / 2);
        } else {
            if (currentOrigin.y < parentViewport.origin.y) {
                mY = parentViewport.origin.y - currentOrigin.y;
            } else if (viewport.bottom() > parentViewport.bottom()) {
                mY = parentViewport.bottom() - viewport.bottom();
            }
        }

        centre.x += mX;
        centre.y += mY;
    }

    public int getZoomLevel() {
        return centre.zoom;
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        if (!destroyed && ready) {
            // updateZoom runs before the canvas is scaled, so a level switch caused by the last
            // pinch takes effect in this frame.
            updateZoom();
            canvas.scale(this.scale, this.scale, viewport.size.width / 2, viewport.size.height / 2);
            Rect clipBounds = canvas.getClipBounds();
            // Scaling about the view centre moves the visible region. Example: a width of 800 at
            // scale 2 about x = 400 gives a clip left of 200.
            offset.x = clipBounds.left;
            offset.y = clipBounds.top;
            drawTiles(getCurrentViewport(), canvas);
            // The overlay gets the same origin, scale and offset that were used for the tiles,
            // which keeps the markers aligned with the map.
            overlay.setViewPortOffset(getOrigin(), scale, viewport, offset);
            provider.onOverlayChanged();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != 0 && h != 0) {
            // A zero width or height is ignored so that the viewport never has an empty size.
            this.viewport.size.set(w, h);
        }
    }

    public final void drawTiles(MapViewport currentViewport, Canvas canvas) {
        if (tileSize == null) {
            tileSize = provider.tileSize(this);
        }

        // tileOffset and tileCount are passed to the provider and then read to lay out the grid of
        // tiles it returns.
        tiles = provider.loadTiles(this, currentViewport, centre.zoom, tileOffset, tileCount);

        MapPosition position = currentViewport.origin;
        position.x += this.offset.x;
        position.y += this.offset.y;

        for (int y = 0; y < tileCount.height; ++y) {
            for (int x = 0; x < tileCount.width; ++x) {
                int left = (x * tileSize.width) - tileOffset.x;
                int top = (y * tileSize.height) - tileOffset.y;
                int right = left + tileSize.width;
                int bottom = top + tileSize.height;

                // Tiles are stored row by row; with 3 tiles per row, row 1 and column 2 is index
                // 5.
                currentTile = tiles[(y * tileCount.width) + x];

                if (currentTile != null && !currentTile.isRecycled()) {
                    if (!canvas.quickReject(left, top, right, bottom, Canvas.EdgeType.BW)) {
                        try {
                            // During a drag the plain dragPaint is used, without the filtering and
                            // anti-aliasing set on tilePaint.
                            if (!dragging) {
                                canvas.drawBitmap(currentTile, left, top, tilePaint);
                            } else {
                                canvas.drawBitmap(currentTile, left, top, dragPaint);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Touch points are divided by scale so that they are in the same units as the viewport.
        int tX = (int) (event.getX() / scale);
        int tY = (int) (event.getY() / scale);
        int pointerCount = event.getPointerCount();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = pinchSpan(event);
                // A second pointer starts a pinch only when the two pointers are more than 10
                // units apart; pinched stays set until the finger lifts, which stops the release
                // from counting as a tap.
                if (lastSpan > 10) {
                    pinching = true;
                    pinched = true;
                    setPinchCentre(pinchCentre, event);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release counts as a tap only if the gesture neither dragged nor pinched.
                if (!dragging && !pinched) {
                    onTouchUp(tX, tY);
                }

                dragging = false;
                pinched = false;
                pinching = false;
                if (overlay.getAnimating()) {
                    provider.onGestureEnd();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                onTouchDown(tX, tY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (pointerCount > 1) {
                    provider.onPinchStart();
                    onPinch(event);
                } else if (!pinching) {
                    onTouchMove(tX, tY);
                }
                break;
        }

        postInvalidate();
        // Returning false lets the view's own click handling still receive the event.
        return false;
    }

    public final void onTouchUp(int x, int y) {
        MapViewport viewport = getCurrentViewport();
        // Turns view coordinates into map coordinates at the current zoom level before passing the
        // tap to the provider.
        x += viewport.origin.x + this.offset.x;
        y += viewport.origin.y + this.offset.y;

        provider.onTap(this, x, y, centre.zoom);
    }

    public final void onTouchDown(int x, int y) {
        touchDown.set(x, y, 0);
        drag.copyFrom(centre);
    }

    public final void onTouchMove(int x, int y) {
        delta.set(x, y, centre.zoom);
        delta.subtract(touchDown);

        // Movement within touchSlop is ignored, so small jitter in a tap does not drag the map.
        if (Math.abs(delta.x) > touchSlop ||
                Math.abs(delta.y) > touchSlop) {
            dragging = true;
            // The centre moves opposite to the finger: a move of +30 in x sets centre x to the
            // drag x minus 30.
            centre.copyFrom(drag);
            centre.subtract(delta);
            this.clampCentre();
        }
    }

    public final void onPinch(MotionEvent event) {
        float span = pinchSpan(event);
        // When the span changes by more than a factor of 2, the baseline is doubled or halved.
        // Example: with lastSpan 200 and span 300, scale is multiplied by the square root of 1.5,
        // about 1.22.
        if (span / 2 > lastSpan) {
            lastSpan *= 2;
        } else if (span * 2 < lastSpan) {
            lastSpan /= 2;
        }
        if (span > 10) {
            scale *= Math.sqrt(span / lastSpan);
            // When updateZoom resets the scale to fit the map, the current span becomes the new
            // baseline.
            if (updateZoom()) {
                lastSpan = span;
            }
        }
    }

    public void setPinchZoom(float scale) {
        // No limits are applied here; the next draw's updateZoom clamps the value or switches the
        // zoom level.
        this.scale = scale;
    }

    public void setCentre(MapPosition position) {
        centre.x = position.x;
        centre.y = position.y;
        centre.zoom = position.zoom;
        // The new centre is clamped at once, so a position outside the map is pulled back inside
        // it.
        this.clampCentre();
    }

    public void setOverlay(MapOverlayView overlay) {
        this.overlay = overlay;
    }
}
