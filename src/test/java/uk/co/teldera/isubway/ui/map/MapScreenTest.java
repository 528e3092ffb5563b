/*
 * Robolectric tests that drive the map screen through taps, drags, pinch factors, bottom-bar
 * clicks and the search key, then check started intents, overlay markers, viewport position and
 * fragment swaps. openMap builds and fully sets up a fresh MXMapActivity and takes its tile view
 * before every test, and closeMap pauses, stops and destroys it afterwards. The station database
 * is the application's shared data manager, so a selection or highlighted route set by one step is
 * what the activity and the later assertions both read.
 */
package uk.co.teldera.isubway.ui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.teldera.tube.metrolink.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import uk.co.teldera.isubway.SubwayApplication;
import uk.co.teldera.isubway.model.datamanager.RouteNode;
import uk.co.teldera.isubway.ui.StationFinderActivity;
import uk.co.teldera.isubway.ui.StationInfoActivity;
import unnamed.AboutFragment;
import unnamed.IntTriple;
import unnamed.MapPosition;
import unnamed.RoutePlanner;
import unnamed.RoutePlannerFragment;
import unnamed.ServiceStatusFragment;
import unnamed.StationDatabase;
import unnamed.StationPickerFragment;
import unnamed.TileGrid;

@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

    /**
     * Shared with the activity: the tests read positions and routes from it and the activity
     * writes the selected and highlighted state into it.
     */
    StationDatabase db;
    ActivityController<MXMapActivity> controller;
    MXMapActivity map;
    TileView tiles;

    @Before
    public void openMap() {
        db = SubwayApplication.getInstance().getDataManager();
        // setup() runs create, start and resume, so the layout is inflated before findViewById
        // looks up the map view.
        controller = Robolectric.buildActivity(MXMapActivity.class).setup();
        map = controller.get();
        tiles = (TileView) map.findViewById(R.id.mapview);
    }

    @After
    public void closeMap() {
        controller.pause().stop().destroy();
    }

    /** A station's place on the map at the current zoom level. */
    MapPosition placeOf(int station) {
        // Built from the tile view's current zoom level, so a position taken before a zoom change
        // no longer matches the map.
        return new MapPosition(db.getStationRank(station), db.getStationZone(station), tiles.getZoomLevel());
    }

    @Test
    public void tapAtAStationSelectsItAndOpensItsDetails() {
        int station = 0;
        // Steps to the first station flagged selectable; the test needs the data to hold at least
        // one.
        while (!db.getStation(station).selectable) {
            station++;
        }
        MapPosition place = placeOf(station);
        tiles.setCentre(place);
        MapPosition origin = tiles.getOrigin();
        long now = SystemClock.uptimeMillis();
        // Touch coordinates are relative to the view, so the station's map position is offset by
        // the viewport origin after centring: a station at (520, 380) with origin (400, 300) is
        // tapped at (120, 80).
        tiles.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, place.x - origin.x, place.y - origin.y, 0));
        // The up event comes 50 ms later at the same point, so the gesture reads as a tap and not
        // as a drag.
        tiles.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, place.x - origin.x, place.y - origin.y, 0));

        Intent details = shadowOf(map).getNextStartedActivity();
        assertEquals(StationInfoActivity.class.getName(), details.getComponent().getClassName());
        // The first element of the serializable "extras" array carries the station id.
        assertEquals(station, ((Serializable[]) details.getSerializableExtra("extras"))[0]);
        assertEquals(station, db.getSelectedStation());
        // The selection mark holds x, y and a marker type, and type 4 is expected for a selected
        // station.
        IntTriple mark = map.overlayView.selection;
        assertEquals(4, mark.third);
        assertEquals(place.x, mark.first);
        assertEquals(place.y, mark.second);
    }

    /** A planned route that changes line before its last stop. */
    ArrayList<RouteNode> routeWithAChange() {
        // Tries destinations from station 0 in id order and returns the first route whose line id
        // differs between neighbouring nodes; i stops before the last index, so the change cannot
        // fall on the final stop.
        for (int to = 1; to < db.getStationCount(); to++) {
            ArrayList<RouteNode> route = new RoutePlanner(0, to, true, -1).getRoute();
            for (int i = 1; i < route.size() - 1; i++) {
                if (db.getNodeRouteId(route.get(i).node) != db.getNodeRouteId(route.get(i - 1).node)) {
                    return route;
                }
            }
        }
        // fail throws, so the return below is never reached; the compiler still needs it.
        fail("no route with a change in the network data");
        return null;
    }

    List<Integer> markerTypes() {
        List<Integer> types = new ArrayList<>();
        // The third value of each overlay item is its marker type.
        for (IntTriple item : map.overlayView.items) {
            types.add(item.third);
        }
        return types;
    }

    @Test
    public void shownRouteCarriesStartChangeAndEndMarkersRebuiltNotDoubledAndAnimatedUntilDestroyed() throws Exception {
        ArrayList<RouteNode> route = routeWithAChange();
        // The route must be highlighted before showMap, which builds the overlay markers from it.
        db.setHighlightedRoute(route);
        map.showMap();

        List<Integer> types = markerTypes();
        // Type 1 must open the list, type 3 must close it and type 2 must appear for the change
        // somewhere between.
        assertEquals(1, (int) types.get(0));
        assertTrue(types.contains(2));
        assertEquals(3, (int) types.get(types.size() - 1));
        MapPosition start = placeOf(db.getNodeStation(route.get(0).node));
        assertEquals(start.x, map.overlayView.items.get(0).first);
        assertEquals(start.y, map.overlayView.items.get(0).second);

        // Showing the map again must rebuild the markers, not append to them, so the type list
        // stays equal.
        map.showMap();
        assertEquals(types, markerTypes());

        // The frame timer moves the route's frames on every 150 ms.
        for (int wait = 0; wait < 200 && map.overlayView.greenIndex == 0; wait++) {
            Thread.sleep(10);
        }
        assertTrue(map.overlayView.greenIndex > 0);

        // Destroyed after its flag was cleared, the overlay still stops both timers.
        map.overlayView.setAnimating(false);
        map.overlayView.destroy();
        // A cancelled java.util.Timer throws IllegalStateException on schedule, so reaching fail
        // means the timer was never cancelled.
        for (Timer timer : new Timer[] {map.overlayView.animTimer, map.overlayView.repaintTimer}) {
            try {
                timer.schedule(new TimerTask() { public void run() {} }, 0);
                fail("timer still running");
            } catch (IllegalStateException cancelled) {
            }
        }
    }

    @Test
    public void aMapConfigWithoutItsTilesLoadsNoTilesInsteadOfCrashing() {
        TileView bare = new TileView(map);
        // An empty JSON object stands for a map config that carries no tile data.
        bare.setup(map, new JSONObject());
        // loadTiles must return an empty array, not throw, when the view has no tiles configured.
        assertEquals(0, map.loadTiles(bare, tiles.getCurrentViewport(), 1, new MapPosition(), new TileGrid()).length);
    }

    @Test
    public void dragPansByTheMoveAndStopsAtTheMapEdge() {
        // Starts from a known centre so the expected drag result can be worked out from x and y.
        tiles.setCentre(new MapPosition(1000, 750, tiles.getZoomLevel()));
        int x = tiles.centre.x, y = tiles.centre.y;
        long now = SystemClock.uptimeMillis();
        tiles.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        tiles.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 140, 120, 0));
        // The centre moves opposite to the finger: dragging from (100, 100) to (140, 120) takes a
        // centre of (1000, 750) to (960, 730).
        assertEquals(x - 40, tiles.centre.x);
        assertEquals(y - 20, tiles.centre.y);
        // Dragged far to the right, the map's left edge stops at the view's.
        tiles.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, 5100, 120, 0));
        // The viewport for the current zoom gives the limit the origin is clamped to.
        assertEquals(tiles.getViewportFor(tiles.getZoomLevel()).origin.x, tiles.getOrigin().x);
    }

    @Test
    public void spreadZoomsInToTheLargerMapPinchZoomsOutAndZoomStaysWithinOneToZoomLevels() throws Exception {
        // Zoom level count of the first map in the JSON config; level "levels" is the smallest
        // map, because a spread to levels - 1 doubles the coordinates.
        int levels = map.jsonData.getJSONArray("maps").getJSONObject(0).getInt("zoomLevels");
        tiles.setCentre(new MapPosition(1000, 750, levels));
        int x = tiles.centre.x, y = tiles.centre.y;
        // A factor above 1 zooms in one level: a centre of (1000, 750) becomes (2000, 1500).
        tiles.setPinchZoom(3f);
        tiles.updateZoom();
        assertEquals(levels - 1, tiles.getZoomLevel());
        assertEquals(2 * x, tiles.centre.x);
        assertEquals(2 * y, tiles.centre.y);
        tiles.setPinchZoom(0.1f);
        tiles.updateZoom();
        assertEquals(levels, tiles.getZoomLevel());
        Set<Integer> seen = new HashSet<>();
        // Three pinch-outs hold at "levels", then three spreads step down one level each; with
        // levels = 4 this visits 4, 3, 2 and 1, so "seen" covers every level only when there are
        // at most four.
        for (float pinch : new float[] {0.1f, 0.1f, 0.1f, 3f, 3f, 3f}) {
            tiles.setPinchZoom(pinch);
            tiles.updateZoom();
            assertTrue(tiles.getZoomLevel() >= 1 && tiles.getZoomLevel() <= levels);
            seen.add(tiles.getZoomLevel());
        }
        assertEquals(levels, seen.size());
    }

    @Test
    public void bottomButtonsSwapTheScreens() {
        // Buttons and fragment classes are paired by index.
        int[] buttons = {R.id.line_status_button, R.id.route_planner_button, R.id.find_stop_button, R.id.info_button};
        Class<?>[] screens = {ServiceStatusFragment.class, RoutePlannerFragment.class, StationPickerFragment.class, AboutFragment.class};
        View container = map.findViewById(R.id.fragment_container);
        for (int i = 0; i < buttons.length; i++) {
            map.findViewById(buttons[i]).performClick();
            // Runs queued main-looper work so the fragment transaction has committed before the
            // container is queried.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i], map.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());
            assertEquals(View.VISIBLE, container.getVisibility());
        }
        map.findViewById(R.id.map_button).performClick();
        assertEquals(View.GONE, container.getVisibility());
        // Going back to the map hides the container and restores the map title on the toolbar.
        assertEquals(map.getString(R.string.map_title), map.toolbar.getTitle());
    }

    @Test
    public void searchKeyOpensTheStopFinderWhosePickOpensTheStop() {
        // The search key must be handled and must start the stop finder.
        assertTrue(map.onSearchRequested());
        Intent search = shadowOf(map).getNextStartedActivity();
        assertEquals(StationFinderActivity.class.getName(), search.getComponent().getClassName());

        // The finder is built from the intent the map started, so it gets the same extras.
        StationFinderActivity finder = Robolectric.buildActivity(StationFinderActivity.class, search).setup().get();
        ((EditText) finder.findViewById(R.id.finder_search)).setText("bank");
        ((ListView) finder.findViewById(R.id.finder_list)).performItemClick(null, 0, 0);
        Intent details = shadowOf(finder).getNextStartedActivity();
        assertEquals(StationInfoActivity.class.getName(), details.getComponent().getClassName());
        // "bank" picks Southbank although the name does not start with it, so the finder matches
        // text anywhere in a name.
        assertEquals("Southbank", db.getStation((Integer) ((Serializable[]) details.getSerializableExtra("extras"))[0]).fullName);
    }
}
