/*
 * Robolectric tests for the route planner tab opened inside the map activity. openPlanner finds
 * the planner fragment by its tag after the tab switch has run, and each test either picks stops
 * through the real finder or sets the fragment's station ids directly. calculate clicks the button
 * and rebuilds the result screen from the started intent after it has been through a Parcel, and
 * texts reduces that screen to trimmed segment texts for comparison.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.ListView;

import com.teldera.tube.metrolink.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import uk.co.teldera.isubway.SubwayApplication;
import uk.co.teldera.isubway.model.datamanager.RouteNode;
import uk.co.teldera.isubway.ui.RoutePlannerResultActivity;
import uk.co.teldera.isubway.ui.StationFinderActivity;
import uk.co.teldera.isubway.ui.map.MXMapActivity;

/**
 * The route planner tab: stops picked through the finder, the route type, and the result screen
 * built from route nodes that crossed a real Parcel. Journeys below are worked out by hand from
 * the data in assets/data/network.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutePlannerTest
{
	MXMapActivity map;
	RoutePlannerFragment planner;

	@Before
	public void openPlanner()
	{
		map = Robolectric.buildActivity(MXMapActivity.class).setup().get();
		map.findViewById(R.id.route_planner_button).performClick();
		shadowOf(map.getMainLooper()).idle();
		// The fragment is looked up by its tag "RoutePlannerActivity", and the looper idle above
		// makes sure the transaction has committed.
		planner = (RoutePlannerFragment) map.getSupportFragmentManager().findFragmentByTag("RoutePlannerActivity");
	}

	/** Picks a stop through the finder as the user does, and hands its result back. */
	void pick(int viewId, String typed)
	{
		map.findViewById(viewId).performClick();
		// The started-for-result record keeps the request, which receiveResult below needs to
		// route the reply.
		Intent request = shadowOf(map).getNextStartedActivityForResult().intent;
		assertEquals(StationFinderActivity.class.getName(), request.getComponent().getClassName());
		StationFinderActivity finder = Robolectric.buildActivity(StationFinderActivity.class, request).setup().get();
		((EditText) finder.findViewById(R.id.finder_search)).setText(typed);
		ListView list = (ListView) finder.findViewById(R.id.finder_list);
		list.performItemClick(null, 0, 0);
		// Delivers the finder's result code and intent to the map, which passes them on to the
		// planner fragment.
		shadowOf(map).receiveResult(request, shadowOf(finder).getResultCode(), shadowOf(finder).getResultIntent());
	}

	/** Clicks calculate and opens the result screen from the started Intent after a Parcel trip. */
	RoutePlannerResultActivity calculate()
	{
		map.findViewById(R.id.calculateRouteButton).performClick();
		Intent started = shadowOf(map).getNextStartedActivity();
		// Writing and re-reading the intent makes the RouteNode extras go through their Parcel
		// code rather than being passed as objects.
		Parcel parcel = Parcel.obtain();
		started.writeToParcel(parcel, 0);
		// Rewinds to the start, or createFromParcel would read from the end of the data.
		parcel.setDataPosition(0);
		Intent crossed = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		// The extras need a class loader that can find RouteNode to unmarshal it.
		crossed.setExtrasClassLoader(RouteNode.class.getClassLoader());
		return Robolectric.buildActivity(RoutePlannerResultActivity.class, crossed).setup().get();
	}

	static List<String> texts(RoutePlannerResultActivity result)
	{
		List<String> texts = new ArrayList<String>();
		for (JourneySegment segment : result.segments)
			texts.add(segment.text.trim());
		return texts;
	}

	@Test
	public void stopsPickedThroughTheFinderGiveTheResultScreen()
	{
		pick(R.id.fromStation, "northg");
		pick(R.id.toStation, "eastg");
		assertEquals("Northgate", planner.fromStationView.getText().toString());
		assertEquals("Eastgate", planner.toStationView.getText().toString());
		// A finder that returns no reply keeps both choices.
		for (int viewId : new int[] {R.id.fromStation, R.id.toStation})
		{
			map.findViewById(viewId).performClick();
			// RESULT_CANCELED with null data stands for a finder closed without a reply.
			shadowOf(map).receiveResult(shadowOf(map).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		}
		assertEquals("Northgate", planner.fromStationView.getText().toString());
		assertEquals("Eastgate", planner.toStationView.getText().toString());

		RoutePlannerResultActivity result = calculate();

		// Blue 6-7 (3) and 7-3 (3), change at Central Square (6), Green 3-4 (4) and 4-5 (3).
		assertEquals(Arrays.asList("Start at Northgate", "Travel towards Southbank",
				"Change at Central Square", "Travel towards Eastgate", "Get off at Eastgate"), texts(result));
		// 3 + 3 + 6 + 4 + 3 gives 19 minutes; stops 7, 3, 4 and 5 give 4 stops; Blue and Green
		// give 2 lines.
		assertEquals("19 minutes, 4 stops, 2 lines", result.summaryView.getText().toString());
		// One list row per segment.
		assertEquals(5, result.routeList.getAdapter().getCount());
		assertEquals("images/line_icons/tramline.png", result.segments.get(1).lineIcon);
	}

	@Test
	public void fewestChangesTakesTheBusThatFastestAvoids()
	{
		// Sets the ids directly, skipping the finder.
		planner.fromStationId = 9;
		planner.toStationId = 10;
		// Fastest: Blue to Victoria Park (3), change (6), Purple on to Riverside (3 + 3).
		assertEquals(Arrays.asList("Start at Southbank", "Travel towards Northgate", "Change at Victoria Park",
				"Travel towards Riverside", "Get off at Riverside"), texts(calculate()));

		map.findViewById(R.id.routeSelector).performClick();
		// Item 1 of the route-type dialog is "Fewest changes".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("Fewest changes", planner.routeTypeView.getText().toString());

		// Fewest changes: the Harbour Bus straight through (9 + 8); bus lines are not counted.
		RoutePlannerResultActivity result = calculate();
		assertEquals(Arrays.asList("Start at Southbank", "Take the bus for this part of the journey.",
				"Get off at Riverside"), texts(result));
		// A bus segment has no line icon.
		assertNull(result.segments.get(1).lineIcon);
		// 9 + 8 gives 17 minutes; the bus is not counted as a line, so 0 lines.
		assertEquals("17 minutes, 2 stops, 0 lines", result.summaryView.getText().toString());
	}

	@Test
	public void sameStopTwiceDoesNothing()
	{
		planner.fromStationId = 3;
		planner.toStationId = 3;
		map.findViewById(R.id.calculateRouteButton).performClick();
		// The same start and end give neither a result screen nor a toast.
		assertNull(shadowOf(map).getNextStartedActivity());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void unconnectedStopsShowTheNoPathMessage()
	{
		// Exhibition Centre (18) has no service yet.
		planner.fromStationId = 0;
		planner.toStationId = 18;
		map.findViewById(R.id.calculateRouteButton).performClick();
		assertNull(shadowOf(map).getNextStartedActivity());
		// With no path the result screen is not started and the no-path message is shown as a
		// toast.
		assertEquals(map.getString(R.string.route_result_no_path_found), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aChangeAtParkwayInterchangeNamesParkwayOnAirportJourneys()
	{
		planner.fromStationId = 17;
		planner.toStationId = 13;
		// Airport line 17-16 (5), change (6), Red 16-15 (2) and 15-13 (3).
		RoutePlannerResultActivity result = calculate();
		assertEquals(Arrays.asList("Start at Airport", "Travel towards Parkway Interchange", "Change at Parkway",
				"Travel towards Eastgate", "Get off at Hospital"), texts(result));
		assertEquals(15, result.segments.get(2).station);
		assertEquals("16 minutes, 3 stops, 2 lines", result.summaryView.getText().toString());
	}

	@Test
	public void theFinderReturnsTheGivenStopWhenLeft()
	{
		// Starts the finder directly with a preselected station 4 as an end station.
		Intent request = new Intent(map, StationFinderActivity.class).putExtra("station_id", 4).putExtra("end_station", true);
		StationFinderActivity finder = Robolectric.buildActivity(StationFinderActivity.class, request).setup().get();
		finder.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(finder).getResultCode());
		// Even when cancelled by back, the finder returns the station it was given, unlike the
		// null reply used above.
		assertEquals(4, shadowOf(finder).getResultIntent().getIntExtra("station_id", -1));
	}
}
