/*
 * A mutable point that set, copyFrom and subtract change in place.
 */
package unnamed;

/**
 * A point on the map in the units of a zoom level.
 */
public class MapPosition
{
    public int x;
    public int y;
    public int zoom;

    public MapPosition()
    {
    }

    /**
     * Takes x and y in the units of zoom level 1 (the station coordinates) and keeps them in the
     * units of the zoom level given, where each level above 1 halves them.
     */
    public MapPosition(int x, int y, int zoom)
    {
        // Zoom 3 gives scale 4, so (1000, 600) is kept as (250, 150). Zoom 1 and below keep the
        // values unchanged, and integer division drops any remainder.
        int scale = zoom > 1 ? 1 << (zoom - 1) : 1;
        set(x / scale, y / scale, zoom);
    }

    public void set(int x, int y, int zoom)
    {
        this.x = x;
        this.y = y;
        this.zoom = zoom;
    }

    public void set(MapPosition other)
    {
        set(other.x, other.y, other.zoom);
    }

    public void copyFrom(MapPosition other)
    {
        set(other);
    }

    /**
     * Moves this point back by the other's x and y; the zoom stays.
     */
    public void subtract(MapPosition other)
    {
        x -= other.x;
        y -= other.y;
    }
}
