package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * A host supplies onFindViewById and onHasView. instantiate can be overridden to control how fragments are created by
 * class name and defaults to Fragment.instantiate.
 */
public abstract class FragmentContainer {

    public abstract boolean onHasView();

    /**
     * @param id View ID to find
     */
    public abstract View onFindViewById(int id);

    /**
     * Creates a new Fragment instance through {@link Fragment#instantiate}.
     *
     * @param context Context object used for
     * {@link Fragment#instantiate(android.content.Context, String, android.os.Bundle)}
     * @param className The Fragment's class name
     * @param arguments Arguments used for initializing the Fragment
     * @return The new Fragment
     */
    public Fragment instantiate(Context context, String className,
                                Bundle arguments) {
        return Fragment.instantiate(context, className, arguments);
    }
}
