/*
 * Plain data read from routes.dat. The route search checks typeMask against the planner's allowed
 * route types.
 */
package unnamed;

/**
 * A route of routes.dat: the line it runs on, the route-type bits the search filters on, and
 * whether its links may only be followed from linkFrom to linkTo.
 */
public class Route
{
	public short id;
	public short lineId;
	public boolean oneWay;
	public short typeMask;
	
	public Route(short id, short lineId, boolean oneWay, short typeMask, short dc)
	{
		this.id = id;
		this.lineId = lineId;
		this.oneWay = oneWay;
		this.typeMask = typeMask;
	}
}
