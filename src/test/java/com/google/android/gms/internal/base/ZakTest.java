/*
 * Checks zak's limit of ten Drawables under Robolectric, using plain ColorDrawables as entries.
 */
package com.google.android.gms.internal.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZakTest {
    @Test
    public void keepsTheTenMostRecentlyUsedDrawables() {
        zak cache = new zak();
        Drawable first = new ColorDrawable();
        cache.put("first", first);
        cache.put("second", new ColorDrawable());
        for (int i = 0; i < 8; i++) {
            // The keys here are Integers 0 to 7, mixed with String keys, making ten entries in
            // all.
            cache.put(i, new ColorDrawable());
        }
        // Reading "first" makes it the most recently used entry. The eleventh put then evicts
        // "second", the oldest entry left untouched, and the size stays at 10.
        assertSame(first, cache.get("first"));
        cache.put("eleventh", new ColorDrawable());
        assertEquals(10, cache.size());
        assertNull(cache.get("second"));
        assertSame(first, cache.get("first"));
    }
}
