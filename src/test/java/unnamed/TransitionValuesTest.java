/*
 * Checks that TransitionValues equality and hashCode depend on both the view and the contents of
 * the values map.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransitionValuesTest {
    /**
     * Each call builds a new TransitionValues with its own map, so equal results show that the
     * contents are compared, not the instances.
     */
    static TransitionValues values(View view, int alpha) {
        TransitionValues values = new TransitionValues();
        values.view = view;
        values.values.put("alpha", alpha);
        return values;
    }

    @Test
    public void equalOnlyForTheSameViewAndEqualValues() {
        View view = new View(RuntimeEnvironment.getApplication());
        TransitionValues values = values(view, 1);
        assertEquals(values, values(view, 1));
        assertEquals(values.hashCode(), values(view, 1).hashCode());
        assertNotEquals(values, values(view, 2));
        // Equal values on a different View are still unequal, since View keeps Object's identity
        // equals.
        assertNotEquals(values, values(new View(RuntimeEnvironment.getApplication()), 1));
    }
}
