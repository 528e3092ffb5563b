/*
 * Checks that SeekBarHelper keeps the tick-mark tint and tint mode it reads from attributes and
 * applies them to a drawable set afterwards. It then checks how many times that drawable is drawn
 * for two different max values.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.view.ContextThemeWrapper;
import android.widget.SeekBar;

import com.teldera.tube.metrolink.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SeekBarHelperTest {
    /**
     * Counts its draws and records the tint list and mode it is handed, so the test can read what
     * the helper applied without rendering anything.
     */
    static class TickMark extends ColorDrawable {
        int draws;
        ColorStateList tint;
        PorterDuff.Mode tintMode;

        @Override public void draw(Canvas canvas) { draws++; }
        @Override public void setTintList(ColorStateList tint) { this.tint = tint; }
        @Override public void setTintMode(PorterDuff.Mode tintMode) { this.tintMode = tintMode; }
    }

    @Test
    public void tickMarkTakesTintFromAttributesAndIsDrawnMaxPlusOneTimes() {
        SeekBar seekBar = new SeekBar(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        SeekBarHelper helper = new SeekBarHelper(seekBar);
        // The attributes are read before any drawable exists, so the helper has to hold the tint
        // and mode and apply them when setTickMark is called below.
        helper.loadFromAttributes(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tickMarkTint, "#FF00FF00")
                .addAttribute(R.attr.tickMarkTintMode, "multiply").build(), 0);
        TickMark tickMark = new TickMark();
        helper.setTickMark(tickMark);
        assertSame(tickMark, helper.tickMark);
        assertEquals(0xFF00FF00, tickMark.tint.getDefaultColor());
        assertEquals(PorterDuff.Mode.MULTIPLY, tickMark.tintMode);

        // With max 4 there are five marks, one for each position from 0 to 4.
        seekBar.setMax(4);
        helper.drawTickMarks(new Canvas());
        assertEquals(5, tickMark.draws);
        // The count stays at 5, so with max 1 no marks are drawn at all.
        seekBar.setMax(1);
        helper.drawTickMarks(new Canvas());
        assertEquals(5, tickMark.draws);
    }
}
