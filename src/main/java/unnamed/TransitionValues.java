/*
 * Holds a view together with the property values captured for it and the transitions aimed at it.
 * Two instances are equal when they refer to the same view object and hold equal value maps.
 * hashCode and toString are built from those same two fields.
 */
package unnamed;

import android.support.transition.Transition;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TransitionValues {
    /**
     * The captured values, keyed by property name.
     */
    public final Map<String, Object> values = new HashMap<>();

    /**
     * The View with these values
     */
    public View view;

    /**
     * The Transitions targeted at this TransitionValues object.
     */
    public final ArrayList<Transition> transitions = new ArrayList<Transition>();

    @Override
    public boolean equals(Object other) {
        if (other instanceof TransitionValues) {
            TransitionValues otherValues = (TransitionValues)other;
            return (view == otherValues.view && values.equals(otherValues.values));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // view must be set before this is called, because view.hashCode() is called on it
        // directly, and toString hashes as well.
        int result = view.hashCode() * 31;
        result = result + values.hashCode();
        return result;
    }

    @Override
    public String toString() {
        String returnValue = "TransitionValues@" + Integer.toHexString(hashCode()) + ":\n";
        returnValue += "    view = " + view + "\n";
        returnValue += "    values:";
        for (String s : values.keySet()) {
            returnValue += "    " + s + ": " + values.get(s) + "\n";
        }
        return returnValue;
    }
}
