/*
 * Mutable holder grouping three int values in public fields.
 */
package unnamed;

public class IntTriple {
    public int first;
    public int second;
    public int third;

    public IntTriple() {
    }
}
