/*
 * Draws animated station markers over the map: a list of IntTriple items (map x, map y, marker
 * type 0 to 4), each drawn with the current frame of one of five bitmap animations. Two timers
 * drive it: one steps every frame index every 150 ms, the other calls postInvalidate about 30
 * times a second, and onDraw then paints each marker. Marker positions become screen positions
 * through the origin, offset and scale that TileView pushes in through setViewPortOffset on each
 * of its draws. destroy sets the released flag first, so that no later draw touches the bitmaps it
 * then recycles.
 */
package uk.co.teldera.isubway.ui.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.teldera.tube.metrolink.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import uk.co.teldera.isubway.SubwayApplication;

import unnamed.AssetLoader;
import unnamed.IntTriple;
import unnamed.MapPosition;
import unnamed.MapViewport;
import unnamed.StationDatabase;

/**
 * A view laid over the TileView; updateSelection finds that map view through the root view by the
 * mapview id.
 */
public class MapOverlayView extends View {

    public Paint paint;

    public MapPosition origin;
    public MapPosition offset;
    /**
     * Zoom factor of the map canvas: map units times mapScale give screen pixels.
     */
    public float mapScale;
    /**
     * Display density divided by 1.5, so it is 1.0 on a 1.5-density screen and about 1.33 on a 2.0
     * one.
     */
    public float iconScale;

    public Timer animTimer;
    public TimerTask animTask;
    public Timer repaintTimer;
    public TimerTask repaintTask;
    /**
     * Only reflects the last call to startAnimation, stopAnimation or setAnimating; setAnimating
     * changes it without touching the timers.
     */
    public boolean animating;
    public boolean released;

    /**
     * Current frame of each animation; the animation task advances them, and drawItems reads them
     * to pick the frame to paint.
     */
    public int greenIndex = 0;
    public int orangeIndex = 0;
    public int redIndex = 0;
    public int radarIndex = 0;
    public int blueIndex = 0;

    /**
     * Each entry holds the map x in first, the map y in second and the marker type in third.
     */
    public ArrayList<IntTriple> items;
    // The markers of the last completed route, and the marker on the selected station
    public ArrayList<IntTriple> route = new ArrayList<IntTriple>();
    /**
     * The radar marker added by updateSelection, or null when no station is selected.
     */
    public IntTriple selection;
    public boolean infoVisible;

    public ArrayList<Bitmap> greenFrames;
    public ArrayList<Bitmap> orangeFrames;
    public ArrayList<Bitmap> redFrames;
    public ArrayList<Bitmap> radarFrames;
    public ArrayList<Bitmap> blueFrames;

    private float getDensityScale() {
        float density = getResources().getDisplayMetrics().density;
        // Frames are marked as high-density bitmaps, so 1.5 is the density they were made for;
        // drawItems divides by this value and multiplies by it again.
        return density / 1.5F;
    }

    public MapOverlayView(Context context) {
        super(context);
        init();
    }

    public MapOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {
        iconScale = getDensityScale();

        paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);

        items = new ArrayList<IntTriple>();

        // startAnimation, called below, replaces this timer when it schedules the animation task.
        animTimer = new Timer();

        // The frames have to be loaded before the animation task starts, because that task reads
        // the size of each frame list.
        loadFrames();

        startAnimation();
    }

    // Route animations play forward and then backward
    public final void loadFrames() {
        blueFrames = new ArrayList<Bitmap>();
        greenFrames = new ArrayList<Bitmap>();
        orangeFrames = new ArrayList<Bitmap>();
        redFrames = new ArrayList<Bitmap>();
        radarFrames = new ArrayList<Bitmap>();

        // Up to 21 radar frames, Station0000 to Station0020; any file that fails to load is
        // skipped, which shortens the list.
        for (int n = 0; n < 21; ++n) {
            String frame = "Station00" + String.format("%02d", n);
            Bitmap bitmap = AssetLoader.loadBitmap("images/station_animations/radar/" + frame + ".png");
            if (bitmap != null) {
                bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
                radarFrames.add(bitmap);
            }
        }

        // Frames 1 to 4 and then 4 to 1 give eight frames, playing 1,2,3,4,4,3,2,1 before the loop
        // repeats.
        for (int n = 1; n < 5; ++n) {
            String frame = "route-green_0" + n;
            Bitmap bitmap = AssetLoader.loadBitmap("images/station_animations/start/" + frame + ".png");
            if (bitmap != null) {
                bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
                greenFrames.add(bitmap);
            }
        }

        for (int n = 4; n > 0; --n) {
            String frame = "route-green_0" + n;
            Bitmap bitmap = AssetLoader.loadBitmap("images/station_animations/start/" + frame + ".png");
            if (bitmap != null) {
                bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
                greenFrames.add(bitmap);
            }
        }

        for (int n = 1; n < 5; ++n) {
            String frame = "route-orange_0" + n;
            Bitmap bitmap = AssetLoader.loadBitmap("images/station_animations/change/" + frame + ".png");
            if (bitmap != null) {
                bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
                orangeFrames.add(bitmap);
            }
        }

        for (int n = 4; n > 0; --n) {
            String frame = "route-orange_0" + n;
            Bitmap bitmap = AssetLoader.loadBitmap("images/station_animations/change/" + frame + ".png");
            if (bitmap != null) {
                bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
                orangeFrames.add(bitmap);
            }
        }

        for (int n = 1; n < 5; ++n) {
            String frame = "route-red_0" + n;
            Bitmap bitmap = AssetLoader.loadBitmap("images/station_animations/stop/" + frame + ".png");
            if (bitmap != null) {
                bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
                redFrames.add(bitmap);
            }
        }

        for (int n = 4; n > 0; --n) {
            String frame = "route-red_0" + n;
            Bitmap bitmap = AssetLoader.loadBitmap("images/station_animations/stop/" + frame + ".png");
            if (bitmap != null) {
                bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
                redFrames.add(bitmap);
            }
        }

        for (int n = 1; n < 5; ++n) {
            String frame = "route-blue_0" + n;
            Bitmap bitmap = AssetLoader.loadBitmap("images/station_animations/normal/" + frame + ".png");
            if (bitmap != null) {
                bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
                blueFrames.add(bitmap);
            }
        }

        for (int n = 4; n > 0; --n) {
            String frame = "route-blue_0" + n;
            Bitmap bitmap = AssetLoader.loadBitmap("images/station_animations/normal/" + frame + ".png");
            if (bitmap != null) {
                bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
                blueFrames.add(bitmap);
            }
        }
    }

    public void startAnimation() {
        // Each task is created only when none exists, so repeated calls leave one repaint task and
        // one animation task running.
        if (this.repaintTask == null) {
            this.repaintTask = new TimerTask() {
                public void run() {
                    postInvalidate();
                }
            };

            // A new Timer is made each time because a cancelled Timer cannot schedule tasks again;
            // 1000 / 30 is 33 ms in integer division.
            repaintTimer = new Timer();
            repaintTimer.schedule(repaintTask, 100, 1000 / 30);
        }

        if (this.animTask == null) {
            this.animTask = this.getTimerTask();
            animTimer = new Timer();
            animTimer.schedule(animTask, 100, 150);
        }

        animating = true;
    }

    public void stopAnimation() {
        // Both tasks are cancelled and nulled together, so a later startAnimation makes fresh
        // ones.
        if (this.repaintTask != null) {
            this.repaintTask.cancel();
            this.animTask.cancel();

            this.repaintTask = null;
            this.animTask = null;
            animating = false;

            this.repaintTimer.cancel();
            this.animTimer.cancel();
        }
    }

    public boolean getAnimating() {
        return animating;
    }

    public boolean setAnimating(boolean animating) {
        this.animating = animating;
        return animating;
    }

    private TimerTask getTimerTask() {
        return new TimerTask() {
            public void run() {
                // Each index wraps to 0 after the last frame; with eight frames the green index
                // runs 0 to 7 and then returns to 0.
                if (greenIndex == greenFrames.size() - 1) {
                    greenIndex = 0;
                } else {
                    ++greenIndex;
                }

                if (orangeIndex == orangeFrames.size() - 1) {
                    orangeIndex = 0;
                } else {
                    ++orangeIndex;
                }

                if (redIndex == redFrames.size() - 1) {
                    redIndex = 0;
                } else {
                    ++redIndex;
                }

                if (radarIndex == radarFrames.size() - 1) {
                    radarIndex = 0;
                } else {
                    ++radarIndex;
                }

                if (blueIndex == blueFrames.size() - 1) {
                    blueIndex = 0;
                } else {
                    ++blueIndex;
                }
            }
        };
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // After destroy the frame lists are null, so drawing is skipped.
        if (!released) {
            drawItems(canvas);
        }
    }

    /**
     * Only origin, scale and offset are kept; drawItems needs origin and offset to be set before
     * any item exists at draw time.
     */
    public void setViewPortOffset(MapPosition origin, float mapScale, MapViewport viewport, MapPosition offset) {
        this.origin = origin;
        this.mapScale = mapScale;
        this.offset = offset;
    }

    /**
     * The id argument is not stored; a marker is identified by its IntTriple object.
     */
    public void addItem(int id, int x, int y, int type) {
        IntTriple triple = new IntTriple();
        triple.first = x;
        triple.second = y;
        triple.third = type;

        items.add(triple);
    }

    /**
     * Each list is nulled after its bitmaps are recycled, so a second call does nothing.
     */
    public final void recycleFrames() {
        if (greenFrames != null) {
            for (Bitmap bitmap : greenFrames) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            greenFrames = null;
        }
        if (redFrames != null) {
            for (Bitmap bitmap : redFrames) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            redFrames = null;
        }
        if (orangeFrames != null) {
            for (Bitmap bitmap : orangeFrames) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            orangeFrames = null;
        }
        if (radarFrames != null) {
            for (Bitmap bitmap : radarFrames) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            radarFrames = null;
        }
        if (blueFrames != null) {
            for (Bitmap bitmap : blueFrames) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            blueFrames = null;
        }
    }

    /**
     * Redraws the markers.
     */
    public void refresh() {
        postInvalidate();
    }

    /**
     * The markers added since the last completed route replace that route's markers.
     */
    public void completeRoute() {
        // Removal matches by IntTriple equality. Example: with route [A,B] and items [A,B,S,C,D],
        // where S is the selection, items becomes [S,C,D] and route becomes [C,D].
        items.removeAll(route);
        route = new ArrayList<IntTriple>(items);
        route.remove(selection);
    }

    /**
     * Moves the radar marker (type 4) to the station selected in the data manager, or removes it
     * when none is selected.
     */
    public void updateSelection() {
        // The old selection marker is removed before a new one is added, so there is at most one
        // radar marker from this method.
        items.remove(selection);
        selection = null;
        // A selected station of -1 means none is selected; the station's rank and zone give the
        // marker's x and y.
        StationDatabase database = SubwayApplication.getInstance().getDataManager();
        int station = database.getSelectedStation();
        if (station != -1) {
            int x = database.getStationRank(station);
            int y = database.getStationZone(station);
            // Halved on low-density screens, as the route markers are.
            if (getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_LOW) { x /= 2; y /= 2; }
            // The zoom level is read from the TileView found through the root view, so that view
            // must be in the same hierarchy.
            int zoom = ((TileView) getRootView().findViewById(R.id.mapview)).getZoomLevel();
            MapPosition position = new MapPosition(x, y, zoom);
            addItem(0, position.x, position.y, 4);
            // The marker just added is the last item, and keeping a reference lets the next call
            // and completeRoute remove it.
            selection = items.get(items.size() - 1);
        }
    }

    public void setInfoVisible(boolean visible) {
        infoVisible = visible;
        refresh();
    }

    public void clearItems() {
        items.clear();
    }

    public final void drawItems(Canvas canvas) {
        for (int n = 0; n < items.size(); ++n) {
            IntTriple item = items.get(n);

            int drawableWidth = 0;
            // Types 0 to 4 map to the blue, green, orange, red and radar frames; any other type
            // gets a size of 0 and is not drawn.
            switch (items.get(n).third) {
                case 0:
                    // Dividing by the density scale and later multiplying by iconScale, which has
                    // the same value, gives about the frame height. Example: a 60-pixel frame at
                    // density 2.0 gives 45, halved to 22, times 1.33 gives a half-size of about
                    // 29.3.
                    drawableWidth = (int) (blueFrames.get(0).getHeight() / getDensityScale());
                    break;
                case 1:
                    drawableWidth = (int) (greenFrames.get(0).getHeight() / getDensityScale());
                    break;
                case 2:
                    drawableWidth = (int) (orangeFrames.get(0).getHeight() / getDensityScale());
                    break;
                case 3:
                    drawableWidth = (int) (redFrames.get(0).getHeight() / getDensityScale());
                    break;
                case 4:
                    drawableWidth = (int) (radarFrames.get(0).getHeight() / getDensityScale());
                    break;
                default:
                    break;
            }
            // Converts map coordinates to positions relative to the visible area. Example: item x
            // 500, origin x 400 and offset x 20 give 80, which becomes 160 at a mapScale of 2.
            int left = (item.first - (origin.x + offset.x));
            int top = (item.second - (origin.y + offset.y));

            float dLeft = left * mapScale - (drawableWidth / 2) * iconScale;
            float dTop = top * mapScale - (drawableWidth / 2) * iconScale;
            float dRight = left * mapScale + (drawableWidth / 2) * iconScale;
            float dBottom = top * mapScale + (drawableWidth / 2) * iconScale;

            // The box is centred on the marker point; markers wholly outside the clip are skipped,
            // and the bitmap is drawn with its top-left corner at dLeft, dTop.
            if (!canvas.quickReject(dLeft, dTop, dRight, dBottom, Canvas.EdgeType.AA)) {
                switch (items.get(n).third) {
                    case 0:
                        canvas.drawBitmap(blueFrames.get(blueIndex), dLeft, dTop, paint);
                        break;
                    case 1:
                        canvas.drawBitmap(greenFrames.get(greenIndex), dLeft, dTop, paint);
                        break;
                    case 2:
                        canvas.drawBitmap(orangeFrames.get(orangeIndex), dLeft, dTop, paint);
                        break;
                    case 3:
                        canvas.drawBitmap(redFrames.get(redIndex), dLeft, dTop, paint);
                        break;
                    case 4:
                        canvas.drawBitmap(radarFrames.get(radarIndex), dLeft, dTop, paint);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void destroy() {
        // released is set before the bitmaps are recycled, so that a repaint already posted skips
        // drawing.
        released = true;
        if (animating) {
            stopAnimation();
        }
        // This covers the tasks and timers left running after the flag was cleared by
        // setAnimating(false).
        if (this.repaintTask != null) {
            stopAnimation();
        }

        recycleFrames();
    }
}
