package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teldera.tube.metrolink.R;

import java.text.ParseException;
import java.util.List;

import uk.co.teldera.isubway.model.datamanager.PlannedStatusLine;

public class AffectedLinesAdapter extends ArrayAdapter {

    public class ViewHolder {
        public TextView stationNameView;
        public TextView startView;
        public TextView endView;
    }

    public final List<PlannedStatusLine> lines;

    public AffectedLinesAdapter(PlannedStatusLine status, Context context) {
        // The superclass and lines hold the same list, and getCount and getItem read it through
        // lines.
        super(context, R.layout.affected_lines_row, status.children);
        lines = status.children;
    }

    @Override
    public int getCount() {
        return lines.size();
    }

    @Override
    public Object getItem(int position) {
        return lines.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // View lookup cache
        ViewHolder viewHolder;
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {

            // The holder keeps the looked-up views so findViewById runs only when a row is
            // inflated.
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // The parent is passed only for layout parameters, because the list attaches the row
            // itself.
            convertView = inflater.inflate(R.layout.affected_lines_row, parent, false);


            viewHolder.stationNameView = (TextView) convertView.findViewById(R.id.affected_station_name);
            viewHolder.startView = (TextView) convertView.findViewById(R.id.affected_start);
            viewHolder.endView = (TextView) convertView.findViewById(R.id.affected_end);


            convertView.setTag(viewHolder);
        } else {
            // A reused view must come from this adapter, or the tag is not a ViewHolder.
            viewHolder = (ViewHolder) convertView.getTag();

        }
        // Populate the data from the data object via the viewHolder object
        // into the template view.

        PlannedStatusLine tempStatus = lines.get(position);
        viewHolder.stationNameView.setText(tempStatus.title);
        // On ParseException the remaining setText calls are skipped; the dates are cleared first,
        // so a recycled row keeps no earlier text.
        viewHolder.startView.setText("");
        viewHolder.endView.setText("");
        try {
            viewHolder.startView.setText("Start: " + tempStatus.formatDate(tempStatus.startDate));
            viewHolder.endView.setText("End: " + tempStatus.formatDate(tempStatus.endDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Return the completed view to render on screen
        return convertView;
    }
}
