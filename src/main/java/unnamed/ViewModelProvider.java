package unnamed;

import android.arch.lifecycle.ViewModel;

/**
 * Gets ViewModels from a {@link ViewModelStore}, creating them with a {@link Factory}
 * when the store holds none of the requested type under the key.
 */
public class ViewModelProvider
{
    /**
     * Prefix for keys made by get(), e.g.
     * "android.arch.lifecycle.ViewModelProvider.DefaultKey:com.example.MyModel".
     */
    private static final String DEFAULT_KEY = "android.arch.lifecycle.ViewModelProvider.DefaultKey";

    public final Factory factory;//creates ViewModels
    public final ViewModelStore store;//holds the ViewModels by key

    /**
     * Creates ViewModels.
     */
    public interface Factory
    {

        /**
         * Creates a new instance of the given {@code Class}.
         *
         * @param modelClass a {@code Class} whose instance is requested
         * @param <T>        The type parameter for the ViewModel.
         * @return a newly created ViewModel
         */
        <T extends ViewModel> T create(Class<T> modelClass);
    }

    /**
     * @param store   where ViewModels are kept
     * @param factory a factory, which will be used to instantiate new ViewModels
     */
    public ViewModelProvider(ViewModelStore store, Factory factory)
    {
        this.factory = factory;
        this.store = store;
    }

    /**
     * Returns the stored ViewModel for the class's default key, or creates and stores a new one.
     *
     * @param modelClass The class of the ViewModel to create an instance of it if it is not
     *                   present.
     * @param <T>        The type parameter for the ViewModel.
     * @return A ViewModel that is an instance of the given type {@code T}.
     */
    public <T extends ViewModel> T get(Class<T> modelClass)
    {
        // Local and anonymous classes have no canonical name
        String canonicalName = modelClass.getCanonicalName();
        // Rejected here, before the store or the factory is touched.
        if (canonicalName == null)
        {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        return getByKey(DEFAULT_KEY + ":" + canonicalName, modelClass);
    }

    /**
     * Returns the ViewModel stored under the key if it is of the given type, else creates
     * a new one and stores it under the key.
     *
     * @param key        The key to use to identify the ViewModel.
     * @param modelClass The class of the ViewModel to create an instance of it if it is not
     *                   present.
     * @param <T>        The type parameter for the ViewModel.
     * @return A ViewModel that is an instance of the given type {@code T}.
     */
    public <T extends ViewModel> T getByKey(String key, Class<T> modelClass)
    {
        ViewModel viewModel = store.get(key);


        // isInstance is false for null, so both a missing key and a model of another type fall
        // through to creation. The old entry under that key is then replaced.
        if (modelClass.isInstance(viewModel))
        {
            //noinspection unchecked
            return (T) viewModel;
        }

        // The factory's result is stored and returned without a type check; the casts are
        // unchecked.
        viewModel = factory.create(modelClass);
        store.put(key, viewModel);
        // noinspection unchecked
        return (T) viewModel;
    }
}
