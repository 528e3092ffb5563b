/*
 * Groups three static integer constants naming card view dimension resources.
 */
package unnamed;

public final class CardViewDimens
{
    public static final int cardview_compat_inset_shadow = 2131165259;
    public static final int cardview_default_elevation = 2131165260;
    public static final int cardview_default_radius = 2131165261;
}
