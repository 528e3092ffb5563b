/*
 * Builds the about text from a string resource with three arguments: the app name, the installed
 * version name, and the status feed's address, which is the configuration's base URL joined with
 * StatusRepository.FEED_NAME.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldera.tube.metrolink.R;

/**
 * The info page: the app's name and version, and where its data comes from.
 */
public class AboutFragment extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.about_fragment_layout, container, false);
        // Stays empty when the package lookup fails, so the page still shows, only without a
        // version.
        String version = "";
        try
        {
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        ((TextView) rootView.findViewById(R.id.about_text)).setText(getString(R.string.about_text,
                getString(R.string.app_name), version,
                ConfigManager.getInstance().getBaseUrl() + StatusRepository.FEED_NAME));
        return rootView;
    }
}
