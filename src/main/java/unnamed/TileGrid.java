/*
 * A mutable width and height pair. The empty constructor leaves both at zero, and set always
 * replaces both together.
 */
package unnamed;

/**
 * A width and height: of a tile in pixels, of a viewport in map units, or of a grid in tiles.
 */
public class TileGrid
{
    public int width;
    public int height;

    public TileGrid()
    {
    }

    public TileGrid(int width, int height)
    {
        set(width, height);
    }

    public void set(int width, int height)
    {
        this.width = width;
        this.height = height;
    }
}
