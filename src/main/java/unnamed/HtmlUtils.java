/*
 * Below API 24 the flags are ignored and the one-argument Html.fromHtml is used.
 */
package unnamed;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/**
 * Html.fromHtml with the flags where the platform takes them.
 */
public class HtmlUtils
{
    public static Spanned fromHtml(String html, int flags)
    {
        if (Build.VERSION.SDK_INT >= 24)
        {
            return Html.fromHtml(html, flags);
        }
        return Html.fromHtml(html);
    }
}
