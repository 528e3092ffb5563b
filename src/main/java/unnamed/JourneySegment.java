/*
 * Plain data with no behaviour. RouteAdapter draws its text, image and lineIcon, and hides the
 * icon when lineIcon is null.
 */
package unnamed;

/**
 * A row of the route result: type 0 start, 1 change, 2 end, 4 direction, 5 bus notice. station is
 * the station id, or the line id on direction rows; image and lineIcon are asset paths.
 */
public class JourneySegment
{
	public int type;
	public int station;
	public String text;
	public String image;
	public String lineIcon;
}
