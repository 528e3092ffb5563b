/*
 * Checks that ButtonColorUtils.createColorStateList builds a new list from a source list: the
 * selected state takes the selected-pressed colour and the default takes the pressed colour, each
 * with its alpha doubled and the RGB kept. The source's own default colour is not carried over.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.ColorStateList;
import android.util.StateSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ButtonColorUtilsTest {
    @Test
    public void createColorStateListTakesSelectedPressedAndPressedWithAlphaDoubled() {
        int[][] states = {ButtonColorUtils.STATE_SELECTED_PRESSED, ButtonColorUtils.STATE_PRESSED, StateSet.NOTHING};
        ColorStateList source = new ColorStateList(states, new int[] {0x40FF0000, 0x900000FF, 0xFF00FF00});
        ColorStateList colors = ButtonColorUtils.createColorStateList(source);
        // Alpha 0x40 doubled gives 0x80 on the same red.
        assertEquals(0x80FF0000, colors.getColorForState(ButtonColorUtils.STATE_SELECTED, 0));
        // 0x90 doubled is 288, capped at 255.
        assertEquals(0xFF0000FF, colors.getColorForState(new int[0], 0));
    }
}
