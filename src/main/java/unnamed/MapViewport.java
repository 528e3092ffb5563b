/*
 * Pairs a MapPosition origin with a TileGrid size. right and bottom add the size to the origin to
 * give the far edges.
 */
package unnamed;

/**
 * A rectangle on the map: its top-left origin and its size.
 */
public class MapViewport
{
    public MapPosition origin = new MapPosition();
    public TileGrid size = new TileGrid();

    public MapViewport()
    {
    }

    public MapViewport(int x, int y, int width, int height)
    {
        // The zoom is set to 0 here. centreOn later takes the zoom of the point it centres on.
        origin.set(x, y, 0);
        size.set(width, height);
    }

    /**
     * Places the origin so that the rectangle's middle is on the position.
     */
    public void centreOn(MapPosition centre)
    {
        // With width 4 and centre x 10, the origin x is 8 and right() is 12.
        origin.set(centre.x - size.width / 2, centre.y - size.height / 2, centre.zoom);
    }

    public void copyFrom(MapViewport other)
    {
        origin.set(other.origin);
        size.set(other.size.width, other.size.height);
    }

    public int right()
    {
        return origin.x + size.width;
    }

    public int bottom()
    {
        return origin.y + size.height;
    }
}
