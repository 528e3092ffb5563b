/*
 * Opens the map screen, taps the info button and runs the main looper so the about fragment is
 * shown, then reads its text. The text must start with the app name and version and include the
 * address of the status feed.
 */
package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.teldera.tube.metrolink.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uk.co.teldera.isubway.ui.map.MXMapActivity;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    @Test
    public void infoPageShowsNameVersionAndDataSource() {
        MXMapActivity map = Robolectric.setupActivity(MXMapActivity.class);
        map.findViewById(R.id.info_button).performClick();
        shadowOf(map.getMainLooper()).idle();
        String text = ((TextView) map.findViewById(R.id.about_text)).getText().toString();
        // The full text is passed as the failure message, so a mismatch shows what was actually
        // rendered.
        assertTrue(text, text.startsWith("Tram Network, version 1.0."));
        assertTrue(text, text.contains("http://localhost:8089/status.json"));
    }
}
