/*
 * Fragment for choosing a start station, an end station and a route type, then computing and
 * showing a route. Station ids live in fromStationId and toStationId, with -1 meaning none.
 * Changes made through picker results or a swap are written to ResourceManager under from_station
 * and to_station, and onCreateView reads them back. Clicks open station pickers with request codes
 * 0 and 1, and onActivityResult applies their replies. calculateRoute runs RoutePlanner and opens
 * the result screen with code 2, and when that screen returns the host activity shows the map.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldera.tube.metrolink.R;

import java.util.ArrayList;
import java.util.HashMap;

import uk.co.teldera.isubway.SubwayApplication;
import uk.co.teldera.isubway.model.datamanager.RouteNode;
import uk.co.teldera.isubway.ui.RoutePlannerResultActivity;
import uk.co.teldera.isubway.ui.StationFinderActivity;
import uk.co.teldera.isubway.ui.map.MXMapActivity;

@SuppressWarnings("deprecation")
public class RoutePlannerFragment extends Fragment implements View.OnClickListener
{
	/**
	 * View references are set in onCreateView and cleared in onDestroyView, so they are null
	 * outside that span.
	 */
	public TextView fromStationView, toStationView, routeTypeView;
	public LinearLayout routeSelectorLayout;
	public Button calculateRouteButton;
	public ImageButton switchButton;
	public ArrayList<RouteNode> routeNodes;
	public RoutePlanner routePlanner;

	// Determines which method we'll use to calculate route
	public Boolean fastestRoute = true;

	/**
	 * -1 marks an unset station, and calculateRoute does nothing while either id is -1.
	 */
	public int fromStationId = -1, toStationId = -1;

	public AlertDialog.Builder routeTypeDialogBuilder;

	/**
	 * Returns without feedback when a station is unset, when both ids are the same station or when
	 * the planner returns null; an empty route shows a toast instead of opening the result screen.
	 */
	public final void calculateRoute()
	{
		if (fromStationId == -1 || toStationId == -1)
			return;

		if (fromStationId == toStationId)
			return;

		Analytics.logEvent("calculate_route_selected");
		// fastestRoute, set from the route type dialog, picks the planning method.
		routePlanner = new RoutePlanner(fromStationId, toStationId, fastestRoute, -1);
		routeNodes = routePlanner.getRoute();

		if (null == routeNodes)
			return;

		if (routeNodes.isEmpty())
		{
			Toast.makeText(getActivity(),
					getString(R.string.route_result_no_path_found),
					Toast.LENGTH_LONG).show();
		} else
		{
			HashMap<String, String> params = new HashMap<String, String>();

			String startStation = SubwayApplication.getInstance().getDataManager()
					.getStationName(fromStationId);
			String endStation = SubwayApplication.getInstance().getDataManager()
					.getStationName(toStationId);

			params.put("from", startStation);
			params.put("to", endStation);

			Intent i = new Intent(getActivity(), RoutePlannerResultActivity.class);
			// The result screen receives the nodes under the extras key, and request code 2 makes
			// onActivityResult show the map when it returns.
			i.putParcelableArrayListExtra("extras", routeNodes);
			startActivityForResult(i, 2);
		}


	}

	public final void showRouteTypeDialog()
	{
		routeTypeDialogBuilder = new AlertDialog.Builder(getActivity());
		routeTypeDialogBuilder.setTitle(R.string.route_types_dialog_title);
		routeTypeDialogBuilder.setItems(R.array.route_types, new DialogInterface.OnClickListener()
		{

			public void onClick(DialogInterface dialog, int which)
			{
				// Item 0 picks the fastest route and any other item picks fewest changes; the
				// label is updated to match.
				fastestRoute = (which == 0) ? true : false;
				routeTypeView
						.setText(fastestRoute ? getString(R.string.fastest_route)
								: getString(R.string.fewest_changes));
			}
		});

		AlertDialog dialog = routeTypeDialogBuilder.create();
		dialog.show();
	}

	/**
	 * Names are looked up before the ids are swapped so each view receives the other station's
	 * name; both ids are then saved so onCreateView restores the swapped pair.
	 */
	public final void swapStations()
	{
		// Save names of current stations
		String startStation = SubwayApplication.getInstance().getDataManager()
				.getStationName(fromStationId);
		String endStation = SubwayApplication.getInstance().getDataManager()
				.getStationName(toStationId);

		int temp = toStationId;

		toStationId = fromStationId;
		fromStationId = temp;

		fromStationView.setText(endStation);
		toStationView.setText(startStation);
		ResourceManager.getInstance().putInt("from_station", fromStationId);
		ResourceManager.getInstance().putInt("to_station", toStationId);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("ROUTE", "onActivityRoutePlanner");
		// Request codes: 0 is the start picker, 1 the end picker, 2 the result screen. A reply
		// without "station_id" stores -1; a picker that returns no reply keeps the choice.
		if (data == null && requestCode != 2)
			return;
		// Code 0 is handled in the else branch, and codes other than 0, 1 and 2 change nothing.
		if (requestCode != 0)
		{
			// Code 2 casts the host to MXMapActivity, so this fragment must be hosted by that
			// activity or the cast throws.
			if (requestCode == 1)
			{
				toStationId = data.getIntExtra("station_id", -1);
				toStationView.setText(SubwayApplication.getInstance()
						.getDataManager().getStationName(toStationId));
				ResourceManager.getInstance().putInt("to_station", toStationId);
			} else if (requestCode == 2)
			{
				((MXMapActivity) getActivity()).showMap();
			}
		} else
		{
			fromStationId = data.getIntExtra("station_id", -1);
			fromStationView.setText(SubwayApplication.getInstance()
					.getDataManager().getStationName(fromStationId));
			ResourceManager.getInstance().putInt("from_station", fromStationId);
		}

	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case (R.id.fromStation):

			// The Intent declared here is reused by the toStation case because both cases share
			// the switch scope; the current id goes along, and the start_station flag tells this
			// picker apart from the end picker.
			Intent i = new Intent(getActivity(), StationFinderActivity.class);
			i.putExtra("station_id", fromStationId);
			i.putExtra("start_station", true);
			startActivityForResult(i, 0);

			break;
		case (R.id.toStation):

			i = new Intent(getActivity(), StationFinderActivity.class);
			i.putExtra("station_id", toStationId);
			i.putExtra("end_station", true);
			startActivityForResult(i, 1);

			break;
		case (R.id.routeSelector):

			showRouteTypeDialog();

			break;
		case (R.id.calculateRouteButton):

			calculateRoute();

			break;
		case (R.id.switch_button):

			swapStations();

			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.planner_activity_layout, container, false);

		Analytics.logEvent("route_plan_loaded");
		
		// Set theme background colour
		rootView.setBackgroundColor(ThemeManager.getInstance().getThemeColor());

		fromStationView = (TextView) rootView.findViewById(R.id.fromStation);
		toStationView = (TextView) rootView.findViewById(R.id.toStation);
		routeTypeView = (TextView) rootView.findViewById(R.id.routeType);
		calculateRouteButton = (Button) rootView.findViewById(R.id.calculateRouteButton);
		switchButton = (ImageButton) rootView.findViewById(R.id.switch_button);
		
		fromStationView.setOnClickListener(this);
		toStationView.setOnClickListener(this);
		calculateRouteButton.setOnClickListener(this);
		switchButton.setOnClickListener(this);

		routeSelectorLayout = (LinearLayout) rootView.findViewById(R.id.routeSelector);
		routeSelectorLayout.setOnClickListener(this);


		// Saved ids replace the field values each time the view is created, and a saved -1 leaves
		// that station's text as inflated.
		fromStationId = ResourceManager.getInstance().getInt("from_station");
		toStationId = ResourceManager.getInstance().getInt("to_station");

		if (fromStationId != -1)
			fromStationView.setText(SubwayApplication.getInstance().getDataManager()
					.getStationName(fromStationId));

		if (toStationId != -1)
			toStationView.setText(SubwayApplication.getInstance().getDataManager()
					.getStationName(toStationId));

		return rootView;
	}

		@Override
public void onDestroyView()
{
	// Drops the view and route references so the fragment keeps none of the destroyed views; the
	// station ids and fastestRoute stay for the next onCreateView.
	super.onDestroyView();
	
	fromStationView = null;
	toStationView = null;
	routeTypeView = null;
	routeSelectorLayout= null;
	calculateRouteButton = null;
	switchButton = null;
	routeNodes = null;
	routePlanner = null;
	routeTypeDialogBuilder = null;
}
}
