/*
 * Loads a transit network from binary .dat files opened through the subclass's openStream, and
 * finds cheapest routes across it. The constructor calls readDatabase, which fills public parallel
 * arrays for lines, timezones, routes, jumps, stations, nodes, links and directions. Each reader
 * skips its file if openStream returns null, and prints the stack trace and keeps any partial data
 * on a read error. A node is one station on one route, links join pairs of nodes, and linkList
 * holds each node's links as a contiguous slice. findRoute does a best-first search using
 * insertSorted, expandSearchNode and reconstructPath; station full names are read by offset from a
 * lazily loaded strings.dat table.
 */
package unnamed;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class TransitDatabase
{
	/**
	 * Number of line records in lines.dat, which is also the size of the lines array.
	 */
	public int lineCount;
	public Station [] stations = null;
	public Line [] lines = null;
	public Route [] routes = null;
	/**
	 * Indexed by node, gives the station id the node belongs to.
	 */
	public short [] nodeStations = null;
	/**
	 * Indexed by node, gives the index into routes; it is narrowed to a byte when read, so only
	 * route indexes 0 to 127 pass through unchanged.
	 */
	public byte [] nodeRouteIds = null;
	/**
	 * Indexed by node, gives the offset of that node's first entry in linkList; nodeLinkCount
	 * gives how many entries follow.
	 */
	public short [] nodeLinkStart = null;
	public byte [] nodeLinkCount = null;
	/**
	 * Link ids grouped by node in node order, so each node's links sit together in one slice.
	 */
	public short [] linkList = null;
	/**
	 * linkFrom through linkValue are parallel arrays indexed by link id, and each link is stored
	 * once for both ends.
	 */
	public short [] linkFrom = null;
	public short [] linkTo = null;
	public short [] linkRoute = null;
	public short [] linkWeight = null;
	public short [] linkValue = null;
	/**
	 * Exactly 36 values from jump.dat, or null when that file is absent.
	 */
	public short [] jumps; 
	/**
	 * Filled on the first getStringTable call, and set back to null after a read error in
	 * readString so that the next call loads it again.
	 */
	public StringTable strings;
	/**
	 * Parallel to directionNames; getDirectionName searches it linearly.
	 */
	public short [] directionIds = null;
	public String [] directionNames = null;
	/**
	 * Id of the last station flagged as default in stations.dat, or 0 if none is flagged; name
	 * lookups fall back to it for out-of-range indexes.
	 */
	public int defaultStation;
	public int stationCount;
	/**
	 * Prefixed directly to each file name, so a directory path must end with its separator.
	 */
	public final String basePath;
	public Timezone[] timezones = null;
	
	/**
	 * Called from this class's constructor, before any subclass constructor body has run.
	 */
	public abstract InputStream openStream(String filename);
	
	/**
	 * Builds the search node for a node index; findRoute and expandSearchNode call it for start
	 * nodes and for each newly reached node.
	 */
	public abstract SearchNode createNode(short station);
	
	public TransitDatabase(String basePath)
	{
		this.basePath = basePath;
		readDatabase();
	}
	
	/**
	 * If strings.dat cannot be opened, this returns null and tries to open it again on the next
	 * call.
	 */
	public final StringTable getStringTable() {
		if (strings == null) {
			strings = loadStringTable();
		}
		return strings;
	}
	
	/**
	 * An out-of-range index falls back to the default station, and any exception, such as a null
	 * station entry, yields an empty string.
	 */
	public String getStationName(int index) {
		try {
			if (index >= 0 && index < stations.length) {
				return stations[index].name;
			} else {
				return stations[defaultStation].name;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public final void readDatabase()
	{
		// Each reader handles only its own file; readStations also pulls in strings.dat through
		// readString to resolve full names.
		readLines();
		readTimezones();
		readRoutes();
		readJumps(); 
		readStations();
		readNodes();
		readLinks();
		readDirections();
	}
	
	// binary insertion that keeps the open list ordered by cost
	public final void insertSorted(Vector<SearchNode> t, SearchNode sn) {
		// The list stays in ascending cost order. Example with costs [2,5,9] and a new node of
		// cost 7: down=0 and up=2 give mid=1 (cost 5), so down becomes 1; up-down is then 1, so
		// the node goes in at index 2, giving [2,5,7,9]. A node whose cost equals the mid entry
		// goes in front of it.
		final int size = t.size();

		if (size == 0) {
			t.addElement(sn);
		} else if (size == 1) {
			// With one element, an equal cost goes after the existing entry.
			if (sn.cost >= t.firstElement().cost)
				t.insertElementAt(sn, 1);
			else
				t.insertElementAt(sn, 0);
		} else {
			int down = 0;
			int up = size - 1;
			int lastDown = t.elementAt(down).cost;
			int lastUp = t.elementAt(up).cost;
			
			// Both end checks use strict comparisons, so a cost equal to either end falls through
			// to the bisection.
			if (sn.cost < lastDown) {
				t.insertElementAt(sn, down);
				return;
			}
			
			if (sn.cost > lastUp) {
				t.insertElementAt(sn, size);
				return;
			}
			
			for (;;) {
				if (up - down == 1) {
					t.insertElementAt(sn, up);
					return;
				}
				
				int mid = (up + down) / 2;
				int wtSn = sn.cost;
				int wtMid = t.elementAt(mid).cost; 

				if (wtSn == wtMid) {
					t.insertElementAt(sn, mid);
					return;
				}

				if (wtSn > wtMid) {
					down = mid;
				} else {
					up = mid;
				}
			}
		}									
	}			

	public final void readDirections() {
		InputStream is = openStream(basePath + "direction.dat");
		if (is == null) 
			return;
		DataInputStream dis = new DataInputStream(is);
		try {
			// Layout is a count, then that many pairs of a short id and a UTF name.
			short count = dis.readShort();
			directionIds = new short[count];
			directionNames = new String[count];
			for (int i = 0 ; i < count ; i++ ) {
				directionIds[i] = dis.readShort();
				directionNames[i] = dis.readUTF();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				dis.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	public final void readJumps() {
		InputStream is = openStream(basePath + "jump.dat");
		if (is == null) 
			return;
		DataInputStream dis = new DataInputStream(is);
		try {
			// The array is allocated before reading, so a short file ends in an EOFException and
			// the unread entries stay 0.
			jumps = new short[36];
			for (int i = 0; i < 36; i++)
				jumps[i] = dis.readShort();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				dis.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	public final void readLines() {
		InputStream is = openStream(basePath + "lines.dat");
		if (is == null) 
			return;
		DataInputStream dis = new DataInputStream(is);
		try {
			// Records are placed at lines[id], so ids must lie in 0..lineCount-1; any id missing
			// from the file leaves a null slot.
			lineCount = dis.readShort();
			lines = new Line[lineCount];
			for (int i = 0; i < lineCount; i++) {
				short id = dis.readShort();
				String name = dis.readUTF();
				
				// the colors are stored as RGB values; set the alpha portion to 255
				int fg = dis.readInt(); 
				// Example: 0x3366CC becomes 0xFF3366CC, an opaque ARGB color.
				fg = fg | 0xFF000000;
				int bg = dis.readInt();
				bg = bg | 0xFF000000;
				
				// This UTF field is read only to advance past it.
				dis.readUTF();
				short order = dis.readShort();
				boolean visible = dis.readBoolean();
				boolean xp = dis.readBoolean();
				boolean anno = dis.readBoolean();
				byte kind = dis.readByte();
				String displayName = dis.readUTF();
				String type = dis.readUTF();
				lines[id] = new Line(name, fg, bg, order, visible, xp, anno, kind, displayName, id, type);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				dis.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	public final void readLinks() {
		InputStream is = openStream(basePath + "link.dat");
		if (is == null) 
			return;
		DataInputStream dis = new DataInputStream(is);
		try {
			// Records are placed by their stored id, not by file order, so ids must be below
			// linkCount.
			final short linkCount = dis.readShort();
			System.out.println("reading "+linkCount+" links");
			linkFrom = new short[linkCount];
			linkTo = new short[linkCount];
			linkRoute = new short[linkCount];
			linkWeight = new short[linkCount];
			linkValue = new short[linkCount];
			for (short i = 0; i < linkCount; i++) {
				short id = dis.readShort();
				linkFrom[id] = dis.readShort();
				linkTo[id] = dis.readShort();
				linkRoute[id] = dis.readShort();
				linkWeight[id] = dis.readShort();
				linkValue[id] = dis.readShort();
			}
			dis.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				dis.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	public final void readNodes() {
		InputStream is = openStream(basePath + "node.dat");
		if (is == null) 
			return;
		DataInputStream dis = new DataInputStream(is);
		try {
			// Layout is the node count and the linkList length, then one index, station and route
			// triple per node, then for each node in index order a byte count followed by that
			// many link ids.
			short nodeCount = dis.readShort();
			final short linkListCount = dis.readShort();
			System.out.println("reading "+nodeCount+" nodes");
			nodeStations = new short[nodeCount];
			nodeRouteIds = new byte[nodeCount];
			nodeLinkStart = new short[nodeCount];
			nodeLinkCount = new byte[nodeCount];
			linkList = new short[linkListCount];
			
			for (short i = 0; i < nodeCount; i++) {
				short index = dis.readShort();
				nodeStations[index] = dis.readShort();
				nodeRouteIds[index] = (byte) dis.readShort();
			}
			
			// Running offset into linkList. Example: if node 0 has 2 links and node 1 has 3, their
			// starts are 0 and 2, and count ends at 5.
			short count = 0;
			for (short i = 0; i < nodeCount; i++) {
				nodeLinkStart[i] = count;
				nodeLinkCount[i] = dis.readByte();
				// A negative byte count makes the loop run zero times, so that node gets no links.
				for (byte j = 0; j < nodeLinkCount[i]; j++, count++) {
					linkList[count] = dis.readShort();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				dis.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	public final void readRoutes() {
		InputStream is = openStream(basePath + "routes.dat");
		if (is == null) 
			return;
		DataInputStream dis = new DataInputStream(is);
		try {
			short count = dis.readShort();
			routes = new Route[count];
			for (int i = 0; i < count; i++) {
				short id = dis.readShort();
				short lineId = dis.readShort();
				boolean oneWay = dis.readBoolean();
				short dc = dis.readShort();
				short typeMask = dis.readShort();
				// Routes are placed at routes[id]; dc is read before typeMask but passed after it.
				routes[id] = new Route(id, lineId, oneWay, typeMask, dc);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				dis.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	public final void readStations() { 
		InputStream is = openStream(basePath + "stations.dat");
		if (is == null) 
			return;
		DataInputStream dis = new DataInputStream(is);
		// Counts only fully read records, so after an error the printed total shows how far
		// reading got.
		int count = 0; 
		try {
			stationCount = dis.readShort();
			stations = new Station[stationCount];
			for (int i = 0; i < stationCount; i++, count++) {
				short id = dis.readShort();
				String nm = dis.readUTF();
				String code = dis.readUTF();
				// These two shorts, and the UTF field skipped below, are read only to advance past
				// them.
				dis.readShort();
				dis.readShort();
				short aliasId = dis.readShort();
				short rank = dis.readShort();
				boolean dflt = dis.readBoolean(); 
				boolean markC = dis.readBoolean();
				boolean markS = dis.readBoolean();
				int zone = dis.readInt(); 
				boolean incStations = dis.readBoolean();
				boolean wheelchair = dis.readBoolean();
				boolean mcycle = dis.readBoolean();
				boolean pcar = dis.readBoolean();
				boolean dlivery = dis.readBoolean();
				boolean hbus = dis.readBoolean(); 
				short fullNameId = dis.readShort();
				String add = dis.readUTF();
				String desc = dis.readUTF();
				dis.readUTF();
				String lat = dis.readUTF();
				String lon = dis.readUTF();
				// An empty coordinate string is replaced with "0.0".
				if (lat.length() == 0)
					lat = "0.0";
				if (lon.length() == 0)
					lon = "0.0";
				byte nodeCount = dis.readByte();
				short[] nodes = new short[nodeCount];
				for (int j = 0 ; j < nodeCount ; j++)
					nodes[j] = dis.readShort();

				// If several stations are flagged, the last one read wins.
				if (dflt)
					defaultStation = id;
				
				Log.i("lat", lat);
				Log.i("lon", lon);
				// fullNameId is an offset into strings.dat, resolved through the lazily loaded string
				// table.
				String fullName = readString(fullNameId);
				// fullName is null when strings.dat is missing or the stored string has zero
				// length.
				stations[id] = new Station(nodes, 
						nm, code, aliasId, rank, fullNameId, markC, markS, 
						zone, incStations, wheelchair, mcycle, pcar, 
						dlivery, hbus, add, desc, lat, lon, fullName);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				dis.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		System.out.println("reading "+count+" stations");
	}
	
	public final void readTimezones() {
		InputStream is = openStream(basePath + "timezones.dat");
		if (is == null) 
			return;
		DataInputStream dis = new DataInputStream(is);
		try {
			short count = dis.readShort();
			timezones = new Timezone[count];
			for (int i = 0; i < count; i++) {
				String name = dis.readUTF();
				short offset = dis.readShort();
				boolean dst = dis.readBoolean();
				boolean enabled = dis.readBoolean();
				Timezone timezone = new Timezone(name, offset, dst, enabled);
				// Timezones are kept in file order, with no id field.
				timezones[i] = timezone;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				dis.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
		
	public SearchNode [] findRoute(int sStation, int eStation, boolean fastest, 
	int allowedRouteTypes, boolean [] noEntrance, boolean [] noStop) {
		// best ends as the last node taken from the open list; bestValid records whether it
		// reached the end station.
		SearchNode best = null;
		boolean bestValid = false;
		Vector<SearchNode> open = new Vector<>();
		// Maps node index to the one SearchNode made for it, including nodes already expanded, so
		// each node is created only once.
		Hashtable<Integer, SearchNode> closed = new Hashtable<>();
		SearchNode startNode = null;

		if (sStation < 0 || sStation >= stations.length)
			throw new IllegalStateException("Unable to find start station '");
	
		Station ss = stations[sStation];
		// Every node of the start station that is not blocked by noStop is seeded. If all of them
		// are blocked, the open list stays empty and the method returns null.
		for (int i = 0; i < ss.nodes.length; i++) {
			final short idx = ss.nodes[i];
			if (noStop == null || !noStop[idx]) {
				startNode = createNode(idx);
		
				startNode.setStart();
		
				insertSorted(open, startNode);
				closed.put(Integer.valueOf(startNode.node), startNode);
			}
		}
		
		try {
			// This check is inside the try block, so its exception is caught below and replaced
			// with the generic message.
			if (eStation < 0 || eStation >= stations.length)
				throw new IllegalStateException("Unable to find end station '");		
			
			while (open.size() != 0) {
				// Takes the lowest-cost node, since insertSorted keeps the list in ascending cost
				// order.
				best = open.firstElement();
				open.removeElementAt(0);
				
				// The goal test happens when a node is taken from the list rather than when it is
				// added, so the first end-station node taken is the cheapest one found, as long as
				// link costs are not negative.
				if (nodeStations[best.node] == eStation) {
					bestValid = true;
					break;	
				}
				
				expandSearchNode(closed, open, best, fastest, 
						allowedRouteTypes, noEntrance, noStop);					
			}
		
			if (bestValid) {
				return reconstructPath(best);
			}
		
			// The open list ran empty without reaching any node of the end station.
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException("Unable to find a route");
		}
	}
	
	/**
	 * Matches a case-insensitive substring of each station's full name. Once the output arrays are
	 * full it keeps scanning without storing, so the result never exceeds their length.
	 */
	public final int searchStations(String needle, String[] matchNames,
	short[] matchIds) {
		if (needle == null || needle.length() == 0 || matchNames == null || 
			matchNames.length == 0 || matchIds == null || matchIds.length == 0 || 
			matchNames.length != matchIds.length)
			return 0;
		
		int count = 0;
		needle = needle.toLowerCase();
		for (int i = 0; i < stations.length; i++) {
			Station s = stations[i];
			if (s.fullName.toLowerCase().contains(needle)) {
				if (count < matchNames.length) {
					matchNames[count] = s.fullName;	
					matchIds[count] = (short)i;
					count++;
				}
			}
		}
		return count;
	}
	
	public final int searchByName(String needle, String[] matchNames,
	short[] matchIds) {
		int count = searchStations(needle, matchNames, matchIds);
		return count;
	}
	
	/**
	 * Copies the whole file into memory in 8 KB chunks. A read error returns null, and the stream
	 * is closed in every case.
	 */
	public final StringTable loadStringTable()
	{
		InputStream is = openStream(basePath + "strings.dat");
		
		if (is == null) 
			return null;
		
		StringTable sb = null;
				
		DataInputStream dis = new DataInputStream(is);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		try {
			while (-1 != (count = dis.read(buffer))) {
				baos.write(buffer, 0, count);
			}
		} catch (Exception e) {
			return sb;
		} finally {
			try {
				dis.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		sb = new StringTable(baos.toByteArray());
		
		return sb;
	}
	
	/**
	 * Links are stored once per pair, so the far end is whichever of linkFrom/linkTo is not the
	 * current node. A route of -1 marks a link with no route: it costs 6 when fastest is set and 9999
	 * otherwise, and noEntrance blocks it only when leaving a flagged node.
	 */
	public final void expandSearchNode(Hashtable<Integer, SearchNode> nodes, Vector<SearchNode> nextNodes, SearchNode currentNode, 
			boolean fastest, int allowedRouteTypes, boolean [] noEntrance, boolean [] noStop) {
		final short nodeIndex = currentNode.node;	
		SearchNode next;	
		
		// Walks this node's slice of linkList, from nodeLinkStart for nodeLinkCount entries.
		for (short i = 0; i < nodeLinkCount[nodeIndex]; i++) {
			final short linkIndex = linkList[nodeLinkStart[nodeIndex]+i];			
			final short nextIdx = 
				linkFrom[linkIndex] == currentNode.node ? 
						linkTo[linkIndex] : linkFrom[linkIndex];
			if (noStop != null && noStop[nextIdx]) {
				continue;				
			}
			
			final short routeIndex = linkRoute[linkIndex];
			
			if (noEntrance != null && routeIndex == -1 && noEntrance[nodeIndex]) {
				continue;
			}
			
			Route tmpRoute = null;
			if (routeIndex != -1)
				tmpRoute = routes[routeIndex];
			
			// A link is forward only when this node is its linkFrom end; one-way routes reject the
			// reverse direction.
			boolean forward = 
				linkFrom[linkIndex] == currentNode.node;
			
			boolean accept = true;
			// The route's typeMask must share a bit with allowedRouteTypes. Example: allowed
			// 0b0101 and mask 0b0010 give 0, so the link is rejected; links with no route skip
			// this test.
			if (tmpRoute != null && (allowedRouteTypes & tmpRoute.typeMask) == 0) 
				accept = false;
			if (accept && !forward && tmpRoute != null && tmpRoute.oneWay) 
				accept = false;
			
			if (accept) {
				// Example: a node at cost 40 crossing a link of weight 12 gives 52, and a link
				// with no route adds 6 or 9999.
				final int cost = 
					currentNode.cost +
					(routeIndex == -1 ?
						(fastest ? (short)6 : (short)9999) : 
						linkWeight[linkIndex]);
				final Integer key = Integer.valueOf(nextIdx);
				SearchNode match = nodes.get(key);
				
				if (match == null) {
					next = createNode(nextIdx);
					next.setPredecessor(currentNode, linkIndex, cost);
					insertSorted(nextNodes, next);			
					nodes.put(key, next);
				} else if (cost < match.cost) {
					nextNodes.removeElement(match);
					match.setPredecessor(currentNode, linkIndex, cost);
					insertSorted(nextNodes, match);
				}
			}							
		}						
	}
	
	public short getNodeStation(short node) {
		return nodeStations[node];
	}
	
	public short getNodeRouteIndex(short node) {
		return nodeRouteIds[node];
	}

	public short getNodeRouteId(short node) {
		// Gives the line id of the node's route, not the route index.
		return routes[nodeRouteIds[node]].lineId;
	}
	
	/**
	 * At the offset, the table holds a short that is skipped, then a short byte length, then the
	 * bytes, which are decoded with the platform default charset. A zero length returns null.
	 */
	public final String readString(int index) {
		StringTable sb = getStringTable();
		
		if (sb == null)
			return null;
		
		try {
			sb.seek(index);
			
			sb.readShort();
			
			final short count = sb.readShort();
			if (count == 0)
				return null;
			byte[] buf = new byte[count];
			for (int i = 0; i < count; i++)
				buf[i] = sb.readByte();
			String s = new String(buf);
			return s;
		} catch (Exception e) {
			e.printStackTrace();
			// Closes and discards the cached table after an error, so that the next lookup reopens
			// strings.dat.
			if (strings != null) {
				try {
					strings.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				} finally {
					strings = null;
				}
			}
		}
		return null;
	}
	
	public String getLineName(int index) {
		return lines[index].name;
	}
	
	/**
	 * The stored value is signed by direction. Example: if a link runs from station A to station B
	 * with value 3, A to B returns 3, B to A returns -3, and any other pair of stations returns 0.
	 */
	public short getLinkValue(int fromStation, int toStation, short link) {
		final short n1 = nodeStations[linkFrom[link]];
		final short n2 = nodeStations[linkTo[link]];
		
		if (fromStation == n1 && toStation == n2)
			return linkValue[link];
		
		if (toStation == n1 && fromStation == n2)
			return (short)-linkValue[link];
		
		return 0;
	}
	
	public int getStationCount() {
		return stationCount;
	}

	public int findStations(String name, String[] outStationNames, short[] outStationIndices)
	{
		int itemsFound = 0;
		if (name != null &&
				name.length() != 0 &&
				outStationNames != null &&
				outStationIndices != null &&
				outStationNames.length != 0 &&
				outStationIndices.length != 0 &&
				outStationNames.length == outStationIndices.length)
		{
			itemsFound = searchByName(name, outStationNames, outStationIndices);
		}
		return itemsFound;
	}
	
	public Station getStation(int index)
	{
		return stations[index];
	}
	 
	public String getStationAlias(int index) {
		return stations[index].alias;
	}

	public int getStationRank(int index) {
		return stations[index].rank;
	}
	public int getStationZone(int index) {
		return stations[index].zone;
	}
	
	public String getStationAddress(int index)
	{
		return getStation(index).address;
	}
	
	public String getStationNote(int index)
	{
		return getStation(index).note;
	}

	public String getStationCode(int index) {
		return stations[index].code;
	}

	/**
	 * Reads the name from the string table on every call rather than using the cached
	 * Station.fullName, falling back to the default station for out-of-range indexes.
	 */
	public String getStationFullName(int index) {
		try {
			if (index >= 0 && index < stations.length) {
				return readString(stations[index].fullNameId);
			} else {
				return readString(stations[defaultStation].fullNameId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public short [] getStationRoutes(int index) {
		final short[] nodes = stations[index].nodes;
		Hashtable t = new Hashtable();
		for (int i = 0; i < nodes.length; i++) {
			Short key = new Short(routes[nodeRouteIds[nodes[i]]].lineId);
			if (getLine(key.shortValue()).visible)
				t.put(key, key);
		}
		short [] rlb = new short[t.size()];
		Enumeration keys = t.keys();
		int idx = 0;
		while (keys.hasMoreElements()) 
			rlb[idx++] = ((Short)keys.nextElement()).shortValue();
		Arrays.sort(rlb);
		return rlb;
	}
	
	public Line getLine(int index) {
		return lines[index];
	}
	
	/**
	 * Returns an empty string when the id is unknown or direction.dat was not loaded.
	 */
	public String getDirectionName(short id) {
		if (directionIds != null) {
			for (int i = 0 ; i < directionIds.length ; i++ ) {
				if (directionIds[i] == id)
					return directionNames[i];
			}
		}
		return "";
	}

	public int getLinkWeight(short index) {
		return linkWeight[index];
	}

	/**
	 * The first pass counts the chain of parents and the second fills the array from the end, so
	 * index 0 holds the start. Example: goal to B to start gives count 3 and [start, B, goal].
	 */
	public final SearchNode [] reconstructPath(SearchNode sn) {
		int count = 0;
		SearchNode snl = sn;
		
		while (snl != null) {
			snl = snl.parent;
			count++;
		}

		final SearchNode [] path = new SearchNode[count];
		count--;
		while (sn != null) {
			path[count--] = sn;
			sn = sn.parent;
		}
		
		return path;
	}
}
