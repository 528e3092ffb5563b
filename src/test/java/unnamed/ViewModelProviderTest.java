/*
 * Runs ViewModelProvider against a fresh ViewModelStore and a factory that builds models by
 * reflection. The tests show that get returns the same model each time for a class. They also show
 * that a key holds one model at a time, so asking for a different type under that key builds a new
 * model that replaces the stored one. Anonymous classes are refused.
 */
package unnamed;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.arch.lifecycle.ViewModel;

import org.junit.Test;

public class ViewModelProviderTest {
    public static class First extends ViewModel {
    }

    public static class Second extends ViewModel {
    }

    /**
     * newInstance needs an accessible no-argument constructor, which the public static First and
     * Second have; any reflective failure is rethrown unchecked.
     */
    final ViewModelProvider provider = new ViewModelProvider(new ViewModelStore(), new ViewModelProvider.Factory() {
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            try {
                return modelClass.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
    });

    @Test
    public void getKeepsOneModelPerKeyAndReplacesOneOfAnotherType() {
        First first = provider.get(First.class);
        assertSame(first, provider.get(First.class));
        Second second = provider.getByKey("key", Second.class);
        First replacing = provider.getByKey("key", First.class);
        assertNotSame(first, replacing);
        assertSame(replacing, provider.store.get("key"));
        // Once First has replaced it, asking for Second under the same key builds a new Second
        // instead of returning the old one.
        assertNotSame(second, provider.getByKey("key", Second.class));
    }

    @Test(expected = IllegalArgumentException.class)
    public void getRefusesAnonymousClasses() {
        provider.get(new ViewModel() { }.getClass());
    }
}
