/*
 * Binds each JourneySegment to a row of the given layout, which must contain the segment_text,
 * segment_image and line_icon views. Images are decoded from the assets with AssetLoader on every
 * call, not taken from BitmapCache.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldera.tube.metrolink.R;

import java.util.List;

/**
 * Shows journey segments as rows: the segment text, its image and, on line rows, the line icon.
 */
public class RouteAdapter extends ArrayAdapter<JourneySegment>
{
	public int resource;
	
	public RouteAdapter(Context context, int resource, List<JourneySegment> segments)
	{
		super(context, resource, segments);
		this.resource = resource;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = convertView;
		if (row == null)
			row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		JourneySegment segment = getItem(position);
		((TextView) row.findViewById(R.id.segment_text)).setText(segment.text);
		((ImageView) row.findViewById(R.id.segment_image)).setImageBitmap(
				segment.image == null ? null : AssetLoader.loadBitmap(segment.image));
		ImageView icon = (ImageView) row.findViewById(R.id.line_icon);
		icon.setImageBitmap(segment.lineIcon == null ? null : AssetLoader.loadBitmap(segment.lineIcon));
		// GONE rather than INVISIBLE, so a row without a line icon gives that space to its other
		// views.
		icon.setVisibility(segment.lineIcon == null ? View.GONE : View.VISIBLE);
		return row;
	}
}
