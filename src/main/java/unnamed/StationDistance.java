/*
 * Plain result holder, filled field by field by its users.
 */
package unnamed;

/**
 * A station and its distance in kilometres from a location fix.
 */
public class StationDistance {

    public int index;
    public String name;
    public double distance;
}
