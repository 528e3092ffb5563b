/*
 * Holds the four search settings and hands them to the data manager's findRoute when getRoute is
 * called. The search runs anew on every call, and its result is copied into a new list.
 */
package unnamed;

import java.util.ArrayList;

import uk.co.teldera.isubway.SubwayApplication;
import uk.co.teldera.isubway.model.datamanager.RouteNode;

/**
 * Plans a route between two stations over the app's network data: the fastest one, or the one with
 * the fewest changes.
 */
public class RoutePlanner
{
	public int fromStation;
	public int toStation;
	public boolean fastest;
	public int allowedRouteTypes;
	
	/**
	 * @param allowedRouteTypes bits of the route types that may be used; -1 allows all
	 */
	public RoutePlanner(int fromStation, int toStation, boolean fastest, int allowedRouteTypes)
	{
		this.fromStation = fromStation;
		this.toStation = toStation;
		this.fastest = fastest;
		this.allowedRouteTypes = allowedRouteTypes;
	}
	
	/**
	 * The path from the start node to the end node; empty when the stations are not connected.
	 */
	public ArrayList<RouteNode> getRoute()
	{
		SearchNode [] path = SubwayApplication.getInstance().getDataManager()
				.findRoute(fromStation, toStation, fastest, allowedRouteTypes, null, null);
		ArrayList<RouteNode> nodes = new ArrayList<RouteNode>();
		if (path != null) {
			// Each entry is cast to RouteNode, so findRoute must return RouteNode objects. The
			// list keeps the order findRoute gives.
			for (SearchNode node : path)
				nodes.add((RouteNode) node);
		}
		return nodes;
	}
}
