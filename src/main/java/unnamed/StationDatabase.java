/*
 * Binds the shared database reading to this app. Files are opened from the APK assets, every
 * search node built is a RouteNode, and the map's highlighted route and selected station are kept
 * beside the data.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import uk.co.teldera.isubway.SubwayApplication;
import uk.co.teldera.isubway.model.datamanager.RouteNode;

/**
 * The network data read from the app's assets, with the route highlighted on the map and the
 * selected station (-1 for none).
 */
public class StationDatabase extends TransitDatabase
{
	public ArrayList<RouteNode> route;
	public int selectedStation = -1;
	
	public StationDatabase(String basePath)
	{
		super(basePath);
	}
	
	/**
	 * A missing file gives null, which its reader skips.
	 */
	@Override
	public InputStream openStream(String filename)
	{
		try {
			// The stream is returned open, so closing it falls to whoever reads it.
			return SubwayApplication.getAppContext().getAssets().open(filename);
		} catch (IOException e) {
			return null;
		}
	}
	
	@Override
	public SearchNode createNode(short station)
	{
		// Every node the base class creates is a RouteNode, which is the element type the
		// highlighted route list holds.
		return new RouteNode(station);
	}
	
	public void setHighlightedRoute(ArrayList<RouteNode> route)
	{
		this.route = route;
	}
	
	public ArrayList<RouteNode> getRoute()
	{
		return route;
	}
	
	public void setSelectedStation(int station)
	{
		selectedStation = station;
	}
	
	public int getSelectedStation()
	{
		return selectedStation;
	}
	
	public String getStationLatitude(int index)
	{
		// Coordinates stay as text and callers parse them. An index outside stations throws
		// ArrayIndexOutOfBoundsException.
		return stations[index].latitude;
	}
	
	public String getStationLongitude(int index)
	{
		return stations[index].longitude;
	}
}
