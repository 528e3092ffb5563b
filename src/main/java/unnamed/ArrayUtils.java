/*
 * Both methods may return a new array, so callers must keep the returned reference and track the
 * filled size themselves.
 */
package unnamed;

import java.util.Arrays;

/**
 * Appends to arrays that are filled up to a given size, growing them when full.
 */
public final class ArrayUtils {
    /**
     * Sets the element at currentSize, first doubling the array if it has no room left.
     */
    public static int[] appendInt(int[] array, int currentSize, int element) {
        if (currentSize >= array.length) {
            // Grows to twice the filled size, or to 4 when that is larger. An empty array becomes
            // length 4, and a full array of 5 becomes length 10.
            array = Arrays.copyOf(array, Math.max(4, currentSize * 2));
        }
        array[currentSize] = element;
        return array;
    }

    /**
     * Sets the element at currentSize, first doubling the array if it has no room left.
     */
    public static <T> T[] appendArray(T[] array, int currentSize, T element) {
        if (currentSize >= array.length) {
            array = Arrays.copyOf(array, Math.max(4, currentSize * 2));
        }
        array[currentSize] = element;
        return array;
    }
}
