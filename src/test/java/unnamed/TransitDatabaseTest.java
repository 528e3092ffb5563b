/*
 * Each test reads the StationDatabase that SubwayApplication holds. Paths from findRoute are
 * converted to station indices, so whole routes can be compared as int arrays. A path's last node
 * carries the total cost of the route.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.teldera.isubway.SubwayApplication;

/**
 * The readers over the network data in assets, and the costs findRoute gives.
 */
@RunWith(RobolectricTestRunner.class)
public class TransitDatabaseTest
{
	StationDatabase db;

	@Before
	public void load()
	{
		// Comes from the application Robolectric creates for each test.
		db = SubwayApplication.getInstance().getDataManager();
	}

	/**
	 * A station can appear twice in a row where the path changes line there, as 8, 8 does in the
	 * fastest route below.
	 */
	int[] stationsOf(SearchNode[] path)
	{
		int[] stations = new int[path.length];
		for (int i = 0; i < path.length; i++)
			stations[i] = db.getNodeStation(path[i].node);
		return stations;
	}

	@Test
	public void readersFillStationsLinesAndDirections()
	{
		assertEquals(19, db.getStationCount());
		// The name comes from stations.dat, the display name from strings.dat.
		assertEquals("Victoria Pk", db.getStationName(8));
		assertEquals("Victoria Park", db.getStationFullName(8));
		assertEquals(950, db.getStationRank(8));
		assertEquals(1050, db.getStationZone(8));
		assertEquals("52.44750", db.getStationLatitude(8));
		assertEquals("-1.52400", db.getStationLongitude(8));
		// An index out of range gives the flagged default station.
		assertEquals("Central Sq", db.getStationName(-1));
		assertArrayEquals(new short[] {3, 5}, db.getStationRoutes(16));

		Line bus = db.getLine(4);
		assertEquals("busline", bus.type);
		assertEquals(0xFFE07B00, bus.background);

		// A link's direction name follows the way it is travelled.
		SearchNode[] path = db.findRoute(0, 1, true, -1, null, null);
		// path[1] is the first step after the start, so its linkId is the link between stations 0
		// and 1.
		short link = path[1].linkId;
		assertEquals("Eastgate", db.getDirectionName(db.getLinkValue(0, 1, link)));
		assertEquals("Westfield", db.getDirectionName(db.getLinkValue(1, 0, link)));
		assertEquals(3, db.getLinkWeight(link));
	}

	@Test
	public void findRouteCostsAChangeSixWhenFastestAndAvoidsItOtherwise()
	{
		SearchNode[] fastest = db.findRoute(9, 10, true, -1, null, null);
		assertArrayEquals(new int[] {9, 8, 8, 11, 10}, stationsOf(fastest));
		// Total 15: three link weights of 3 plus 6 for the change at station 8, which the path
		// lists twice.
		assertEquals(3 + 6 + 3 + 3, fastest[fastest.length - 1].cost);

		SearchNode[] fewest = db.findRoute(9, 10, false, -1, null, null);
		assertArrayEquals(new int[] {9, 14, 10}, stationsOf(fewest));
		// The fewest-change search takes the direct route through 14 at a cost of 17, although
		// that is slower than the fastest route's 15.
		assertEquals(9 + 8, fewest[fewest.length - 1].cost);

		// Where a change can't be avoided it costs 9999.
		SearchNode[] forced = db.findRoute(6, 5, false, -1, null, null);
		// Total 10012: four link weights adding up to 13, plus 9999 for the one change that cannot
		// be avoided.
		assertEquals(3 + 3 + 9999 + 4 + 3, forced[forced.length - 1].cost);

		// Without the bus's type (bit 2) only the trams are left.
		assertArrayEquals(new int[] {9, 8, 8, 11, 10}, stationsOf(db.findRoute(9, 10, false, 1, null, null)));
	}
}
