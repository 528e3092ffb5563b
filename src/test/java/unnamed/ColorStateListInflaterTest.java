/*
 * Checks ColorStateListInflater in two ways: it reads an app colour resource into a ColorStateList
 * whose colour per state set is then checked, and it throws XmlPullParserException with a telling
 * message for input that is empty or has the wrong root tag.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.Xml;

import com.teldera.tube.metrolink.R;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ColorStateListInflaterTest {
    final Resources res = RuntimeEnvironment.getApplication().getResources();

    /** res/color/sample_states.xml: alphas scale the colour, android:alpha wins, false states negate. */
    @Test
    public void createFromXmlGivesEachStateItsColour() throws Exception {
        // The inflater reads alpha through FontAttributeIds.alpha, which must be the app's own
        // R.attr.alpha id.
        assertEquals(R.attr.alpha, FontAttributeIds.alpha);
        ColorStateList colors = ColorStateListInflater.createFromXml(res, res.getXml(R.color.sample_states), null);
        int enabled = android.R.attr.state_enabled;
        // ColorStateList returns the colour of the first item whose states all match, so the item
        // order in the XML decides when several items fit a state set.
        assertEquals(0x800000FF, colors.getColorForState(new int[] {enabled, android.R.attr.state_pressed}, 0));
        assertEquals(0x40FF0000, colors.getColorForState(new int[0], 0));
        assertEquals(0xFF00FF00, colors.getColorForState(new int[] {enabled}, 0));
        assertEquals(0xFFFFFFFF, colors.getColorForState(new int[] {enabled, android.R.attr.state_checked}, 0));
    }

    @Test
    public void createFromXmlRejectsNoStartTagAndOtherRoots() throws Exception {
        // Each case pairs an input with a fragment its error message must contain; the empty
        // string ends before any tag is read.
        String[][] cases = {{"", "No start tag"}, {"<shape/>", "invalid color state list tag shape"}};
        for (String[] c : cases) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(c[0]));
            try {
                ColorStateListInflater.createFromXml(res, parser, null);
                // Reaching fail means the input was accepted; the input itself is the failure
                // message.
                fail(c[0]);
            } catch (XmlPullParserException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(c[1]));
            }
        }
    }
}
