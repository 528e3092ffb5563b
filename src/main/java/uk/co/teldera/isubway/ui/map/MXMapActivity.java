/*
 * Shows a tiled transit map, hands tiles, zoom rules and viewports to the map view through
 * TileProvider callbacks, and switches between the map and fragment screens from a row of buttons.
 * onCreate reads the display density and "touchDistance", finds the overlay, then loadMaps sets up
 * a view for each entry of "maps" and centres the one marked primary. onStart and showMap call
 * createRouteCentre, which redraws the stored route as overlay markers and returns the selected
 * station's position for centring. Taps are scaled to level-1 map units, matched to the nearest
 * selectable station within touchDistance, and open the activity named in the config. tileViews
 * and primaryMapIndex must be filled by loadMaps before any method that indexes the primary view
 * runs.
 */
package uk.co.teldera.isubway.ui.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.teldera.tube.metrolink.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.teldera.isubway.SubwayApplication;
import uk.co.teldera.isubway.model.datamanager.RouteNode;
import uk.co.teldera.isubway.ui.MXBaseActivity;

import unnamed.BitmapCache;
import unnamed.AppLogger;
import unnamed.StationDatabase;
import android.support.v4.app.FragmentTransaction;
import unnamed.TransitDatabase;
import unnamed.AboutFragment;
import unnamed.Analytics;
import unnamed.RoutePlannerFragment;
import unnamed.ServiceStatusFragment;
import unnamed.ConfigManager;
import unnamed.StationPickerFragment;
import unnamed.MapPosition;
import unnamed.ResourceManager;
import unnamed.MapViewport;
import unnamed.TileGrid;

public class MXMapActivity extends MXBaseActivity implements TileView.TileProvider, View.OnClickListener {
    /**
     * Set once in onCreate from the display metrics; every comparison with DENSITY_LOW selects the
     * "lowRes" config and halves station coordinates (or doubles taps) to match it.
     */
    public int screenDensityDpi;
    /**
     * Reused output list of the JSON loadTiles; created by initLists.
     */
    public ArrayList<Bitmap> tileBitmaps;
    /**
     * Largest Manhattan distance, in level-1 map units, at which a tap still selects a station.
     * Stays 0 if "touchDistance" can't be read, so then only a tap at a station's exact
     * coordinates selects it.
     */
    public int touchDistance;
    public MapOverlayView overlayView;
    public Toolbar toolbar;
    public RoutePlannerFragment routePlannerFragment;
    public StationPickerFragment stationFinderFragment;
    public ServiceStatusFragment serviceStatusFragment;
    public AboutFragment aboutFragment;
    /**
     * Filled by loadMaps in the order of the "maps" array; each view is destroyed and the list
     * nulled in onDestroy.
     */
    public ArrayList<TileView> tileViews;
    /**
     * Index in tileViews of the entry whose "primaryMap" is true; stays 0 if none is, and the last
     * one wins if several are.
     */
    public int primaryMapIndex;

    /**
     * Returns null when no station is selected (-1); otherwise the selected station's map position
     * at the primary view's current zoom.
     */
    public final MapPosition createRouteCentre() {
        StationDatabase stationDatabase = SubwayApplication.getInstance().getDataManager();
        overlayView.refresh();
        ArrayList<RouteNode> route = stationDatabase.getRoute();
        boolean wrappedAround = false;
        if (route != null) {
            // Both start at -1 but are only compared for i > 0, where both have just been read
            // from consecutive nodes.
            short endColour = -1,
                  startColour = -1;
            for (int i=0; i<route.size(); i++) {
                short station = stationDatabase.getNodeStation(route.get(i).node);
                // Marker types: 1 for the first node, 2 where the route id changes from the
                // previous node, 3 for the last node when the id does not change there, 0 for any
                // other node.
                if (i != 0) {
                    endColour = stationDatabase.getNodeRouteId(route.get(i).node);
                    startColour = stationDatabase.getNodeRouteId(route.get(i - 1).node);
                }
                if (i == 0) {
                    addRouteMarker(station, 1);
                } else {
                    if (endColour != startColour) {
                        // Example: a change between route ids 3 and 5 arriving at station 16 adds
                        // a type 2 marker at station 15 and a type 0 at 16, and sets wrappedAround
                        // so a later plain marker at 15 is skipped.
                        if ((endColour == 5 || startColour == 5) && station == 16) {
                            addRouteMarker(15, 2);
                            addRouteMarker(16, 0);
                            wrappedAround = true;
                        } else {
                            addRouteMarker(station, 2);
                        }
                    } else if (i == route.size() - 1) {
                        addRouteMarker(station, 3);
                    } else {
                        if (!(station == 15 && wrappedAround)) {
                            addRouteMarker(station, 0);
                        }
                    }
                }
            }
            // Called once, after every marker of the route has been added.
            overlayView.completeRoute();
        }
        int last = stationDatabase.getSelectedStation();
        MapPosition position = null;
        if (last != -1) {
            // Rank is used as x and zone as y, the same pair addRouteMarker and findNearestStop
            // use.
            int x = stationDatabase.getStationRank(last);
            int y = stationDatabase.getStationZone(last);
            // Station coordinates are halved on low-density screens. onTap doubles touches
            // by the same factor before lookup.
            if (screenDensityDpi == DisplayMetrics.DENSITY_LOW) { x /=2; y /=2; }
            position = new MapPosition(x, y, tileViews.get(primaryMapIndex).getZoomLevel());
            overlayView.refresh();
            overlayView.updateSelection();
        }
        return position;
    }

    /**
     * Places one route marker of the given type at a station, with the same low-density halving as
     * the selected-station position so both line up on the overlay.
     */
    public final void addRouteMarker(int station, int type) {
        TransitDatabase db = SubwayApplication.getInstance().getDataManager();
        int x = db.getStationRank(station);
        int y = db.getStationZone(station);
        if (screenDensityDpi == DisplayMetrics.DENSITY_LOW) { x /=2; y /=2; }
        MapPosition position = new MapPosition(x, y, tileViews.get(primaryMapIndex).getZoomLevel());
        overlayView.addItem(0, position.x, position.y, type);
    }

    public final Bitmap loadTile(String filename) {
        return BitmapCache.getInstance().getBitmap(filename);
    }

    /**
     * Linear scan over every station using Manhattan distance; the strict < keeps the lowest index
     * on ties. Example: a tap at (100, 50) and a station at (104, 47) give 4 + 3 = 7, kept if
     * touchDistance is at least 7.
     */
    public final int findNearestStop(int x, int y) {
        TransitDatabase database = SubwayApplication.getInstance().getDataManager();
        int num = database.getStationCount();

        int index = -1;
        float bestDistance = Float.MAX_VALUE;

        for (int i=0; i<num; i++) {
            float dist = Math.abs((float) x - database.getStationRank(i)) + Math.abs((float) y - database.getStationZone(i));
            if (dist < bestDistance) {
                bestDistance = dist;
                index = i;
            }
        }

        // With no stations bestDistance stays at Float.MAX_VALUE, so the first test is true and
        // getStation is never called with -1.
        if (bestDistance > touchDistance || !database.getStation(index).selectable) {
            index = -1;
        }

        return index;
    }

    /**
     * Returns the shared tileBitmaps list, which is cleared on every call, so a caller must copy
     * it before the next call; the provider's loadTiles does this with toArray. Entries are
     * row-major over the grid written to outTileSize.
     */
    public final ArrayList<Bitmap> loadTiles(JSONObject mapData, MapViewport viewport, MapPosition scroll, TileGrid outTileSize, int zoom) throws JSONException {
        // Cleared so the list holds only this call's tiles in grid order.
        tileBitmaps.clear();
        String filenamePrefix = mapData.getString("tileNamePrefix");
        final TileGrid size = new TileGrid(mapData.getInt("tileWidth"), mapData.getInt("tileHeight"));
        // 1 at zoom 1, 2 at zoom 2, 4 at zoom 3: the map is this many times smaller at the given
        // level.
        int scaleFactor = (int) Math.pow(2, zoom-1);

        // Tile range covering the viewport, widened by two rows above and four below.
        int pageX1 = (int)Math.floor((double)viewport.origin.x / (double)size.width);
        int pageX2 = (int)Math.ceil((double)(viewport.origin.x+viewport.size.width) / (double)size.width);
        int pageY1 = (int)Math.floor((double)viewport.origin.y / (double)size.height)-2;
        int pageY2 = (int)Math.ceil((double)(viewport.origin.y+viewport.size.height) / (double)size.height)+4;

        // Tiles per row at this zoom: mapWidth 4096, tileWidth 256 and zoom 2 give 4096 / 512 = 8,
        // plus 1 = 9.
        int numPerRow = (int)Math.floor(mapData.getInt("mapWidth") / (size.width * scaleFactor))+1;
        int numPerColumn = (int)Math.floor(mapData.getInt("mapHeight") / (size.height * scaleFactor))+1;

        // One further tile of margin on each side where the range allows it.
        if (pageX1 > 0) { pageX1 --; }
        if (pageY1 > 0) { pageY1 --; }
        if (pageX2 < numPerRow) { pageX2 ++; }
        if (pageY2 < numPerColumn) { pageY2 ++; }

        // Only the low ends are clamped; positions past the high end are filled with null in the
        // loop below.
        if (pageX1 < 0) { pageX1 = 0; }
        if (pageY1 < 0) { pageY1 = 0; }

        // Grid size is inclusive of both ends, in rows and columns of tiles.
        outTileSize.height = pageY2 - pageY1 + 1;
        outTileSize.width = pageX2 - pageX1 + 1;

        // Offset of the viewport origin inside the first loaded tile, in pixels. Example: origin.x
        // 600, tileWidth 256 gives pageX1 floor(2.34) = 2, then 1 after the margin, so scroll.x =
        // (2.34375 - 1) * 256 = 344.
        scroll.x = (int)(((double)viewport.origin.x/(double)size.width - pageX1) * size.width);
        scroll.y = (int)(((double)viewport.origin.y/(double)size.height - pageY1) * size.height);

        int row;
        // Middle filename field: 500 at zoom 1, 250 at zoom 2, 125 at zoom 3, so each zoom level
        // reads its own files.
        int filenameNumber = 500 / scaleFactor;
        int numTiles = numPerRow * numPerColumn;
        for (row=pageY1; row<=pageY2; row++) {
            int col;
            for (col=pageX1; col<=pageX2; col++) {
                // Row-major tile number across the whole map at this zoom.
                int num = col + (row*numPerRow);
                // Past the last tile or the row's last column a null is added instead of skipped,
                // so list position stays (row - pageY1) * width + (col - pageX1).
                if (col >= numPerRow || num >= numTiles) {
                    tileBitmaps.add(null);
                } else {
                    // Fixed locale keeps the number formatting independent of the device; prefix
                    // "map", 250 and tile 7 give "map_250_007.png".
                    String filename = String.format(Locale.UK, "%s_%d_%03d.png", filenamePrefix, filenameNumber, num);
                    Log.d("TF", filename);
                    tileBitmaps.add(loadTile(filename));
                }
            }
        }
        return tileBitmaps;
    }

    /**
     * Picks the density-specific block; a missing block throws JSONException, which every caller
     * catches.
     */
    public final JSONObject getMapConfig(TileView tileView) throws JSONException {
        if (screenDensityDpi == DisplayMetrics.DENSITY_LOW) {
            return tileView.getConfig().getJSONObject("lowRes");
        } else {
            return tileView.getConfig().getJSONObject("highRes");
        }
    }

    /**
     * Hides the soft keyboard only when it is accepting text and a focused view has a window token
     * to hide it from.
     */
    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isAcceptingText()) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * Must run before loadMaps and any tile loading, which add to these lists.
     */
    public final void initLists() {
        tileViews = new ArrayList<>();
        tileBitmaps = new ArrayList<>();
    }

    /**
     * Any exception ends the loop and goes to logError, leaving tileViews with the maps added so
     * far.
     */
    public final void loadMaps() {
        try {
            JSONArray mapData = jsonData.getJSONArray("maps");
            int num = mapData.length();
            for (int i=0; i<num; i++) {
                JSONObject map = mapData.getJSONObject(i);
                TileView tileView = (TileView)findViewById(R.id.mapview);
                tileView.setup(this, map);
                tileViews.add(tileView);
                if (map.getBoolean("primaryMap")) {
                    primaryMapIndex = i;
                    ConfigManager.getInstance().onConfigError(map.getString("mapId"));
                    JSONObject config = getMapConfig(tileView);
                    int zoom = map.getInt("zoomLevels");
                    // Centre of the map at the starting zoom. MapPosition takes level-1 units, so
                    // mapWidth 4096 with zoomLevels 3 gives 2048 / 4 = 512, which is half of the
                    // 1024-wide bounds from getViewport.
                    tileView.setCentre(new MapPosition(config.getInt("mapWidth")/2, config.getInt("mapHeight")/2, zoom));
                    // Only the primary map gets the overlay.
                    tileView.setOverlay(overlayView);
                }
            }

        } catch (final Exception e) {
            logError(e);
        }
    }

    /**
     * GONE rather than INVISIBLE, so the layout reclaims the toolbar's space.
     */
    public void setToolbarHidden(boolean hidden) {
        toolbar.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns from a fragment screen to the map and recentres on the selected station if there is
     * one.
     */
    public void showMap() {
        hideKeyboard();
        overlayView.setVisibility(View.VISIBLE);
        findViewById(R.id.fragment_container).setVisibility(View.GONE);
        toolbar.setVisibility(View.GONE);
        MapPosition position = createRouteCentre();
        if (position != null) {
            tileViews.get(primaryMapIndex).invalidate();
            tileViews.get(primaryMapIndex).setCentre(position);
        }
    }

    // --------------------------------------------------------------------------------------------
    // Public Functions
    // --------------------------------------------------------------------------------------------

    public void logError(final Throwable e) {
    }

    // --------------------------------------------------------------------------------------------
    // TileProvider Implementation
    // --------------------------------------------------------------------------------------------

    @Override
    public TileGrid tileSize(TileView tileView) {
        // On any failure returns a default-constructed TileGrid.
        try {
            JSONObject config = getMapConfig(tileView);
            return new TileGrid(config.getInt("tileWidth"), config.getInt("tileHeight"));
        } catch (final Exception e) {
            logError(e);
        }
        return new TileGrid();
    }

    @Override
    public MapPosition zoomOut(TileView tileView, MapPosition position) {
        // A larger zoom number is further out. Example: (301, 200) at zoom 1 becomes (150, 100) at
        // zoom 2; integer division drops the odd pixel, so zooming back in gives (300, 200).
        MapPosition result = new MapPosition();
        result.set(position);
        if (canZoomOut(tileView, result.zoom)) {
            result.zoom++;
            // Each zoom level halves the map size, as in getViewport, so coordinates halve going
            // out and double going in. At a limit the position comes back unchanged.
            result.x = position.x / 2;
            result.y = position.y / 2;
        }
        return result;
    }

    @Override
    public MapPosition zoomIn(TileView tileView, MapPosition position) {
        // Inverse of zoomOut: one level in doubles both coordinates.
        MapPosition result = new MapPosition();
        result.set(position);
        if (canZoomIn(tileView, result.zoom)) {
            result.zoom--;
            result.x = position.x * 2;
            result.y = position.y * 2;
        }
        return result;
    }

    /**
     * Valid zoom runs from 1 to the top-level "zoomLevels". A config error disallows zooming out.
     */
    @Override
    public boolean canZoomOut(TileView tileView, int zoom) {
        try {
            JSONObject config = tileView.getConfig();
            return (zoom < config.getInt("zoomLevels"));

        } catch (Exception e) {
            logError(e);
        }
        return false;
    }

    @Override
    public boolean canZoomIn(TileView tileView, int zoom) {
        // Level 1 is the most detailed level, so zooming in stops there.
        return (zoom > 1);
    }

    @Override
    public MapViewport getViewport(TileView tileView, int zoom) {
        // Example: mapHeight 3000 at zoom 2 gives a height of 1500. On failure an empty viewport
        // is returned.
        try {
            JSONObject config = getMapConfig(tileView);
            int scaleFactor = (int) Math.pow(2, zoom-1);
            return new MapViewport(0, 0, config.getInt("mapWidth")/scaleFactor, config.getInt("mapHeight")/scaleFactor);

        } catch (final Exception e) {
            logError(e);
        }
        return new MapViewport(0, 0, 0, 0);
    }

    @Override
    public void refreshCentre() {
        // The position is discarded; only the route markers and the selection are refreshed.
        createRouteCentre();
    }

    @Override
    public Bitmap[] loadTiles(TileView tileView, MapViewport viewport, int zoom, MapPosition scroll, TileGrid outTileSize) {
        // tiles is reassigned only after the inner call returns, so any exception yields an empty
        // array; toArray copies the shared list so the next call can clear it.
        ArrayList<Bitmap> tiles = new ArrayList<Bitmap>();
        try {
            JSONObject config = getMapConfig(tileView);
            tiles = loadTiles(config, viewport, scroll, outTileSize, zoom);
        } catch (final Exception e) {
            logError(e);
        }
        return tiles.toArray(new Bitmap[tiles.size()]);
    }

    @Override
    public void onOverlayChanged() {
        // Overlay changes, pinch start and gesture end all just ask the overlay to redraw.
        overlayView.refresh();
    }

    @Override
    public void onPinchStart() {
        overlayView.refresh();
    }

    @Override
    public void onGestureEnd() {
        overlayView.refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.info("ROUTE", "mxmapactivity");
        // Result code 193 shows the route planner whatever the requestCode; the fragment instance
        // is kept and reused.
        if (resultCode == 193) {
            if (routePlannerFragment == null) {
                routePlannerFragment = new RoutePlannerFragment();
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, routePlannerFragment, "RoutePlannerActivity");
            transaction.commit();
        } else {
            // Every other result goes to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {

        //Close the keyboard
        hideKeyboard();
        // These steps run for every button before the screen switch.
        overlayView.setInfoVisible(false);

        overlayView.updateSelection();
        overlayView.refresh();

        // The map button hides the container and overlay but leaves the toolbar's visibility as it
        // was.
        if (v.getId() == R.id.map_button) {
            findViewById(R.id.fragment_container).setVisibility(View.GONE);
            toolbar.setTitle(R.string.map_title);
            overlayView.setVisibility(View.GONE);
        } else {
            // Each following id test is separate; each fragment is created on first use and kept
            // in its field for later clicks. An id matching none leaves the container showing its
            // previous content.
            findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            if (v.getId() == R.id.line_status_button) {
                if (serviceStatusFragment == null) {
                    serviceStatusFragment = new ServiceStatusFragment();
                }
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, serviceStatusFragment, "ServiceStatusActivity");
                transaction.commit();
                toolbar.setTitle(getString(R.string.line_status_title));
            }
            if (v.getId() == R.id.route_planner_button) {

                if (routePlannerFragment == null) {
                    routePlannerFragment = new RoutePlannerFragment();
                }
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, routePlannerFragment, "RoutePlannerActivity");
                transaction.commit();

                toolbar.setTitle(getString(R.string.route_planner_title));
            }
            if (v.getId() == R.id.find_stop_button) {

                if (stationFinderFragment == null) {
                    stationFinderFragment = new StationPickerFragment();
                }
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, stationFinderFragment, "StationFinderFragment");
                transaction.commit();

                toolbar.setTitle(getString(R.string.departures_title));
            }

            if (v.getId() == R.id.info_button) {

                if (aboutFragment == null) {
                    aboutFragment = new AboutFragment();
                }
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, aboutFragment, "AboutActivity");
                transaction.commit();

                toolbar.setTitle(getString(R.string.info_title));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        // The layout must be set before any findViewById below.
        setContentView(R.layout.mxmap_activity_layout);

        Analytics.logEvent("map_loaded");

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.map_title);
        setSupportActionBar(toolbar);

        RelativeLayout layout = (RelativeLayout)findViewById(R.id.mapBannerHolder);
        layout.setVisibility(View.VISIBLE);

        // Lists must exist before loadMaps adds to tileViews.
        initLists();

        ((LinearLayout)findViewById(R.id.line_status_button)).setOnClickListener(this);
        ((LinearLayout)findViewById(R.id.route_planner_button)).setOnClickListener(this);
        ((LinearLayout)findViewById(R.id.find_stop_button)).setOnClickListener(this);
        ((LinearLayout)findViewById(R.id.info_button)).setOnClickListener(this);
        ((LinearLayout)findViewById(R.id.map_button)).setOnClickListener(this);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Read before loadMaps, because getMapConfig depends on it.
        screenDensityDpi = metrics.densityDpi;

        try {
            touchDistance = this.jsonData.getInt("touchDistance");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Found before loadMaps, which attaches it to the primary map.
        overlayView = (MapOverlayView)findViewById(R.id.overlay_view);
        overlayView.refresh();

        loadMaps();

        ResourceManager.initialise();
        AppLogger.debug("MAP", "Created");
    }

    @Override
    public void onDestroy() {
        // After this nothing in the activity may use tileViews or overlayView, both of which
        // become null.
        super.onDestroy();
        AppLogger.debug("MAP", "Destroying map");
        for (TileView tileView : tileViews) {
            tileView.destroy();
        }
        tileViews.clear();
        tileViews = null;

        overlayView.destroy();
        overlayView = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity but is still passed on to the base class.
        switch (item.getItemId()) {
            //Back Button
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // The second setSoftInputMode below replaces the first, so the window ends as hidden plus
        // adjust-pan.
        super.onResume();

        //Dismiss the keyboard
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        //Prevent the keyboard from rearranging the screen, keeping it hidden
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onStart() {
        AppLogger.debug("MAP", "Starting...");
        super.onStart();

        // Low-density screens reset the primary view to pinch zoom 1.0. get(primaryMapIndex) needs
        // loadMaps to have added at least one view.
        if (screenDensityDpi == DisplayMetrics.DENSITY_LOW) {
            tileViews.get(primaryMapIndex).setPinchZoom(1.0f);
            tileViews.get(primaryMapIndex).invalidate();
        }

        // Recentres on the selected station, if any, each time the activity becomes visible.
        MapPosition position = createRouteCentre();
        if (position != null) {
            tileViews.get(primaryMapIndex).setCentre(position);
            tileViews.get(primaryMapIndex).invalidate();
        }
        AppLogger.debug("MAP", "Started.");
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLogger.debug("MAP", "Stopping...");
        // Updates the overlay selection each time the activity stops.
        overlayView.updateSelection();
        AppLogger.debug("MAP", "Stopped.");
    }

    @Override
    public void onTap(TileView tileView, int x, int y, int zoom) {
        // Tap coordinates are in units of the current zoom level; they are scaled to level 1 for
        // the lookup. Example: zoom 3 on a low-density screen turns (50, 40) into (100, 80), then
        // (400, 320).
        int zoomMultiplier = (int)Math.pow(2, zoom-1);
        if (screenDensityDpi == DisplayMetrics.DENSITY_LOW) { x *= 2; y *= 2; }
        int stopId = findNearestStop(x * zoomMultiplier, y * zoomMultiplier);
        if (stopId != -1) {
            try {
                Map<String, Object> parameters = new HashMap<>();
                parameters.put("stop", SubwayApplication.getInstance().getDataManager().getStationName(stopId));
                // Opens the activity named by "onMapTouchedActivity" and passes it the stop id.
                ConfigManager.getInstance().startActivityWithExtras(MXMapActivity.this,
                    jsonData.getString("onMapTouchedActivity"), stopId);

                // Selection, overlay update and analytics run only if startActivityWithExtras did not
                // throw.
                SubwayApplication.getInstance().getDataManager().setSelectedStation(stopId);

                overlayView.updateSelection();
                overlayView.refresh();

                Analytics.logEvent("stop_selected");

            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }
}
