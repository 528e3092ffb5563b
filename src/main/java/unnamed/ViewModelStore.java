/*
 * Wraps a HashMap from key to ViewModel. get returns the last model put under a key.
 */
package unnamed;

import android.arch.lifecycle.ViewModel;

import java.util.HashMap;

/**
 * Holds ViewModels by key for a {@link ViewModelProvider}.
 */
public class ViewModelStore {
    /**
     * Public and final, so the map itself can't be swapped, but its entries can be changed
     * directly.
     */
    public final HashMap<String, ViewModel> map = new HashMap<>();

    /**
     * Stores the model under the key, replacing any model already there.
     */
    public final void put(String key, ViewModel viewModel) {
        map.put(key, viewModel);
    }

    /**
     * Returns the model stored under the key, or null.
     */
    public final ViewModel get(String key) {
        return map.get(key);
    }
}
