/*
 * Checks that MenuAdapter leaves out an item whose collapsible action view is expanded. A Toolbar
 * menu is used because it can expand such a view, and the remaining items must shift up to close
 * the gap in both count and position.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import com.teldera.tube.metrolink.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MenuAdapterTest {
    /** A Toolbar's menu expands an item's collapsible action view. */
    @Test
    public void expandedItemIsLeftOutOfCountAndPositions() {
        // The Toolbar needs a context themed with the app's theme to be built.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        MenuBuilder menu = (MenuBuilder) new Toolbar(context).getMenu();
        menu.add("a");
        MenuItem expanded = menu.add("b");
        menu.add("c");
        // A collapsible action view is needed for expandActionView to succeed; the assert checks
        // that it did.
        expanded.setActionView(new View(context)).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        assertTrue(expanded.expandActionView());
        MenuAdapter adapter = new MenuAdapter(menu, LayoutInflater.from(context), true, 0);
        // Three items less the expanded one give two, and "c" moves up to position 1.
        assertEquals(2, adapter.getCount());
        assertEquals("a", adapter.getItem(0).getTitle());
        assertEquals("c", adapter.getItem(1).getTitle());
    }
}
