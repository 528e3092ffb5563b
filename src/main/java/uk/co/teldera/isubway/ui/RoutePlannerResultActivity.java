/*
 * Turns a planned route, passed in as a list of route nodes, into on-screen journey rows and a
 * summary line. onCreate fetches the data manager, then buildSegments walks the nodes and groups
 * neighbouring nodes that share a route index into one leg. Through addSegment it emits start,
 * direction, change and end rows, and meanwhile fills the travelTime, stationCount and lineCount
 * fields that the summary reads. adjustInterchangeSegment then rewrites one change row in place
 * before the list goes to RouteAdapter. Row taps and the map button open other screens whose class
 * names are read from jsonData.
 */
package uk.co.teldera.isubway.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldera.tube.metrolink.R;

import java.util.ArrayList;
import java.util.HashMap;

import uk.co.teldera.isubway.SubwayApplication;
import uk.co.teldera.isubway.model.datamanager.RouteNode;

import unnamed.StationDatabase;
import unnamed.Line;
import unnamed.RouteAdapter;
import unnamed.JourneySegment;
import unnamed.Analytics;
import unnamed.ConfigManager;
import unnamed.HtmlUtils;
import unnamed.ThemeManager;

public class RoutePlannerResultActivity extends MXBaseActivity {

    public RouteAdapter routeAdapter;

    /**
     * Rows in display order: the start row at index 0, then pairs of a direction row and a change
     * or end row. Direction rows therefore sit at odd indices, and the row click listener relies
     * on this.
     */
    public ArrayList<JourneySegment> segments;
    /**
     * Starts at 0 and is only ever added to by buildSegments, so it holds one route's total only
     * after a single build.
     */
    public int travelTime = 0;
    /**
     * Distinct station codes on the route minus one, so the origin station is not counted.
     */
    public int stationCount;
    /**
     * Distinct line codes minus the bus lines counted by buildSegments.
     */
    public int lineCount;

    public ArrayList<RouteNode> routeNodes;

    public ListView routeList;
    public TextView summaryView;

    public StationDatabase dataManager;

    /**
     * Adds a direction segment followed by a segment of the given type.
     * @param currentSegments list of existing segments
     * @param type segment type to bind to the row & image.
     * @param stationCode station code of the station to go in the text
     * @param lineCode line code to display in the text
     * @param direction direction name to display in the text
     */
    public final void addJourneySegments(ArrayList<JourneySegment> currentSegments, int type, int stationCode, int lineCode, String direction) {
        // The direction row always goes first, which keeps direction rows at odd list indices; the
        // second row is given no direction text.
        addSegment(currentSegments, 4, stationCode, lineCode, direction);
        addSegment(currentSegments, type, stationCode, lineCode, "");
    }

    /**
     * Adds a direction segment followed by an 'end of journey' segment.
     * @param currentSegments list of existing segments
     * @param type segment type (not used, the end segment type is always added).
     * @param stationCode station code of the station to go in the text
     * @param lineCode line code to display in the text
     * @param direction direction name to display in the text
     */
    public final void addEndSegments(ArrayList<JourneySegment> currentSegments, int type, int stationCode, int lineCode, String direction) {
        // The type argument is ignored and type 2 is hard-coded, so an end row always follows the
        // direction row.
        addSegment(currentSegments, 4, stationCode, lineCode, direction);
        addSegment(currentSegments, 2, stationCode, lineCode, "");
    }

    /**
     * Builds a new journey segment for the given information.
     * @param currentSegments list of existing journey segments
     * @param type journey segment type
     * @param stationCode station code for this type
     * @param lineCode line code relating to this station code
     * @param inDirection direction name to display in text view
     */
    public final void addSegment(ArrayList<JourneySegment> currentSegments, int type, int stationCode, int lineCode, String inDirection) {

        // New journey segment
        JourneySegment newSegment = new JourneySegment();

        // Get the line specific for this line code
        Line currentLine = dataManager.getLine(lineCode);

        // Get the line type.
        String lineType = currentLine.type;

        // The line is looked up for every type, but its type string is read only in case 4. A type
        // other than 0, 1, 2 or 4 still appends a segment, with none of its fields set here.
        switch (type){
            // Starting journey segment
            case 0:
                String stationName = dataManager.getStationFullName(stationCode);
                newSegment.station = stationCode;
                newSegment.type = 0;
                newSegment.text = getString(R.string.start_segment_string) + " " +
                        stationName + " " + inDirection;
                newSegment.image = getString(R.string.segment_images) + "end.png";
                break;
            // Change journey segment
            case 1:
                String changeStationName = dataManager.getStationFullName(stationCode);
                newSegment.station = stationCode;
                newSegment.type = 1;
                newSegment.text = getString(R.string.change_segment_string)
                        + " " + changeStationName + " " + inDirection;
                newSegment.image = getString(R.string.segment_images) + "change.png";
                break;
            // End of journey segment
            case 2:
                String endStationName = dataManager.getStationFullName(stationCode);
                newSegment.station = stationCode;
                newSegment.type = 2;
                newSegment.text = getString(R.string.stop_segment_string) + " " + endStationName;
                newSegment.image = getString(R.string.segment_images) + "end.png";
                break;
            // Direction journey segment
            case 4:
                dataManager.getStationRank(lineCode);
                // Direction rows keep the line code, not a station code, in the station field; the
                // row click handler reads it back as a line code.
                newSegment.station = lineCode;
                // Check this is not a bus line.
                if (!lineType.equalsIgnoreCase("busline")) {
                    newSegment.type = 4;
                    newSegment.text = getString(R.string.direction_segment_string) + " " + inDirection;
                    // Set the image path to the stations images + "line.png"
                    newSegment.image = getString(R.string.segment_images) + "line.png";
                    // Set the line icon path to the line icon + line type + ".png"
                    newSegment.lineIcon = getString(R.string.line_icons) + lineType + ".png";
                }
                // Bus line: show a notice instead.
                else {
                    // Bus lines get type 5 with only the notice text: no image and no line icon.
                    newSegment.type = 5;
                    newSegment.text = getString(R.string.notice_message_string);
                }
                break;
        }

        // Add the new segment to our currentSegments array list.
        currentSegments.add(newSegment);
    }

    /**
     * Returns 0 when either station is -1; otherwise it returns the link value the data manager
     * holds for that station pair and link id.
     */
    public final short getDirectionId(int fromStation, int toStation, short link) {

        short directionId = 0;

        if (fromStation != -1 && toStation != -1) {
            directionId = dataManager.getLinkValue(fromStation, toStation, link);
        }

        return directionId;
    }

    /**
     * Method to check if an array of short codes contains a short code.
     * @param codes array to check.
     * @param code short code to find.
     * @return true is found, else false.
     */
    public final boolean containsCode(short[] codes, short code){
        // Linear scan that stops at the first match; an empty array gives false.
        boolean contains = false;

        for (short s : codes) {
            if (s == code) {
                contains = true;
                break;
            }
        }

        return contains;
    }

    /**
     * Method to build journey segments from a list of route nodes.
     * @param routes array list of route nodes
     * @return an array list of journey segments
     */
    public final ArrayList<JourneySegment> buildSegments(ArrayList<RouteNode> routes) {

        // Maps used as sets: the code as text is both key and value, so duplicates collapse and
        // only size() is read at the end.
        HashMap<String, String> stationCount = new HashMap<String, String>();
        HashMap<String, String> lineCount = new HashMap<String, String>();

        short lineCode = -1;
        short lastLine = -1;
        int busLinks = 0;
        short stationCode;
        short rankNo = -1;
        short lastRank = -1;
        // lastCode is the index of the first node of the current leg and lastLine is that leg's
        // line; both change only for the first node and on a leg change.
        int lastCode = -1;

        ArrayList<JourneySegment> currentSegments = new ArrayList<JourneySegment>();

        for (int i = 0; i < routes.size(); i++) {

            lineCode = dataManager.getNodeRouteId(routes.get(i).node);
            stationCode = dataManager.getNodeStation(routes.get(i).node);

            // Rank is the node's route index; a different index between neighbouring nodes marks a
            // new leg.
            if (i != 0) {
                rankNo = dataManager.getNodeRouteIndex(routes.get(i).node);
                lastRank = dataManager.getNodeRouteIndex(routes.get(i - 1).node);
            }

            // Add the station code to a unique count hash array.
            stationCount.put(Integer.toString(stationCode), Integer.toString(stationCode));

            // Add the line code to a unique count hash array.
            lineCount.put(Integer.toString(lineCode), Integer.toString(lineCode));

            // A bus line is counted whenever the node's line differs from the current leg's line,
            // and these counts are subtracted from lineCount at the end.
            if (lineCode != lastLine){
                String lt = dataManager.getLine(lineCode).type;
                if (lt.equalsIgnoreCase("busline")) { busLinks++; }
            }

            if (i == 0) {
                // This is the start of our journey.
                addSegment(currentSegments, 0, stationCode, lineCode, "");
            } else {
                // Compare the current rank with the last visited.
                if (lastRank != rankNo) {
                    // Create a change journey segments
                    short lastStation = dataManager.getNodeStation(routes.get(lastCode).node);
                    // Direction of the leg just ended: from its first node toward the node after
                    // it, using that next node's link id.
                    short directionId = getDirectionId(lastStation,
                            dataManager.getNodeStation(routes.get(lastCode + 1).node),
                            routes.get(lastCode + 1).linkId);
                    String lineDirection = dataManager.getDirectionName(directionId);
                    // The direction row uses lastLine, the line of the finished leg, while the
                    // change row names the station where the new leg begins.
                    addJourneySegments(currentSegments, 1,
                            stationCode, lastLine, lineDirection);
                    // The link into the node where the change happens still counts toward travel
                    // time.
                    this.travelTime += dataManager.getLinkWeight(routes.get(i).linkId);
                } else {
                    // The last node ends the journey only if it is on the same leg as the node
                    // before it; if the final node starts a new leg, the list ends with a change
                    // row instead.
                    if (i == routes.size() - 1) {
                        // This is an end of journey segment
                        short lastStation = dataManager.getNodeStation(routes.get(lastCode).node);
                        short directionId = getDirectionId(lastStation,
                                dataManager.getNodeStation(routes.get(lastCode + 1).node),
                                routes.get(lastCode + 1).linkId);
                        String lineDirection = dataManager.getDirectionName(directionId);
                        this.travelTime += dataManager.getLinkWeight(routes.get(i).linkId);
                        addEndSegments(currentSegments, 2, stationCode, lineCode, lineDirection);
                    } else {
                        // Increment the journey time and continue
                        this.travelTime += dataManager.getLinkWeight(routes.get(i).linkId);
                    }
                    // Still on the same leg: keep the leg's first node and line.
                    continue;
                }
            }
            // Reached only for the first node and on a leg change, so the next leg measures its
            // direction from this node.
            lastLine = lineCode;
            lastCode = i;
        }

        // Example: distinct stations A, B, C and D give a size of 4, so stationCount is 3.
        this.stationCount = stationCount.size() - 1;
        this.lineCount = lineCount.size();
        this.lineCount = this.lineCount - busLinks;

        return currentSegments;

    }

    /**
     * Adjusts the text of a change segment at station 16 so that it names station 15 instead,
     * when the first or the last station of the journey is served by line 5.
     */
    public final void adjustInterchangeSegment() {

        // Get the station code for the first segments &
        // the station code that appeared in the last segment.
        int firstStationCode = segments.get(0).station;
        // Expects at least one segment; the last one is normally the end row, whose station field
        // is a station code.
        int lastStationCode = segments.get(segments.size() -1).station;

        // Get an array of lines visited at both stations.
        short[] firstSegmentStationLines = dataManager.getStationRoutes(firstStationCode);
        short[] lastSegmentStationLines = dataManager.getStationRoutes(lastStationCode);

        // Search for line code 5 in the arrays.
        boolean interchangeFoundInFirst = containsCode(firstSegmentStationLines, (short)5);
        boolean interchangeFoundInLast = containsCode(lastSegmentStationLines, (short)5);

        if (interchangeFoundInFirst || interchangeFoundInLast) {

            int changeSegmentIndex = -1;

            // Scan the segment array for the change segment
            // with a station code of 16.
            for (int i = 1; i < segments.size() - 1; i++) {
                // Only indices 1 to size-2 are scanned, so the first and last rows are never
                // changed, and only the first matching change row is rewritten.
                if (segments.get(i).type == 1) {
                    if (segments.get(i).station == 16) {
                        changeSegmentIndex = i;
                        break;
                    }
                }
            }

            if (changeSegmentIndex >= 0) {
                // Station 16 has been found. Get the segment
                // and adjust the text.
                JourneySegment changeSegment = segments.get(changeSegmentIndex);
                String stationName = dataManager.getStationFullName(15);
                // Both the station code and the text switch to 15, so tapping this even-index row
                // opens station 15.
                changeSegment.station = 15;
                changeSegment.text = getString(R.string.change_segment_string) + " " + stationName;
                // Put the updated segment back in place.
                segments.set(changeSegmentIndex, changeSegment);
            }
        }
    }

    public void mapBtnPressed(View view) {
        try {
            Analytics.logEvent("show_on_map_selected");
            // The route is stored as highlighted just before the map opens, because onCreate
            // cleared it. The target class name comes from the jsonData key onMapSelectedActivity,
            // and any failure is only printed.
            dataManager.setHighlightedRoute(routeNodes);
            ConfigManager.getInstance().startActivityByName(this, jsonData.getString("onMapSelectedActivity"));
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onHomeSelected() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super finishes the activity; the caller receives 193 with
        // an empty intent. onHomeSelected routes the up button here, so both ways out return the
        // same code.
        setResult(193, new Intent());
        super.onBackPressed();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.planner_result_activity_layout);

        Analytics.logEvent("route_plan_results_loaded");

        View rootView = findViewById(R.id.route_planner_result_view);
        rootView.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.bringToFront();

        setupToolbar(toolbar);

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setTitle(getString(R.string.route_planner_result_title));

        // Obtain the data manager.
        dataManager = SubwayApplication.getInstance().getDataManager();

        // dataManager must already be set, because buildSegments and addSegment query it; the
        // summary below reads the counts that buildSegments leaves in the fields.
        routeNodes = getIntent().getParcelableArrayListExtra("extras");
        segments = buildSegments(routeNodes);
        adjustInterchangeSegment();

        dataManager.setHighlightedRoute(null);

        routeList = (ListView)findViewById(R.id.routeList);
        summaryView = (TextView)findViewById(R.id.summary);

        // Format arguments are travel time, station count, line count and the singular or plural
        // word; the singular word is used only when lineCount is exactly 1.
        String summaryText = String.format(getString(R.string.route_planner_journey_time),
                travelTime,
                stationCount, lineCount, lineCount == 1 ? getString(R.string.line_string_singular) :
                getString(R.string.line_string_plural));

        summaryView.setText(summaryText);

        routeAdapter = new RouteAdapter(this, R.layout.route_item, segments);
        routeList.setAdapter(routeAdapter);

        routeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Odd rows are line segments.
                    if (i % 2 == 1){
                        // Odd indices hold direction or bus notice rows, whose station field is a
                        // line code; lines of kind 1 open nothing.
                        int lineCode = segments.get(i).station;
                        Line line = dataManager.getLine(lineCode);

                        if (line.kind != 1) {
                            String className = jsonData.getString("onLineSelectedActivity");
                            ConfigManager.getInstance().startActivityWithExtras(
                                    RoutePlannerResultActivity.this, className,
                                    line);
                        }
                    } else {
                        // Even indices hold start, change or end rows, which carry station codes.
                        int station = segments.get(i).station;
                        String className = jsonData.getString("onStationSelectedActivity");
                        ConfigManager.getInstance().startActivityWithExtras(
                                RoutePlannerResultActivity.this, className, station);
                    }
                } catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });

        TextView requirementsText = (TextView)findViewById(R.id.route_planner_requirements);
        // The view may be missing from the layout, so text and link handling are set only when it
        // exists.
        if (requirementsText != null){
            requirementsText.setText(HtmlUtils.fromHtml("<p>If you have specific journey requirements, please visit <a href=\"https://www.transit-operator.example/public-transport/tram/tram-times\">transit-operator.example</a> for further details.</p>", 0));
            // LinkMovementMethod makes the links inside the HTML text respond to taps.
            requirementsText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        TextView alertText = (TextView)findViewById(R.id.route_planner_alert);
        if (alertText != null){
            alertText.setText(HtmlUtils.fromHtml("<p>If you have any queries please contact us on Twitter <a href=\"https://twitter.com/TransitOperator?lang=en\">@TransitOperator</a> or by email <a href=\"mailto:customerservices@transit-operator.example\">customerservices@transit-operator.example</a>.</p>", 0));
            alertText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops references so the destroyed activity keeps no data manager, views or route lists;
        // onStart fetches the data manager again.
        routeNodes = null;
        segments = null;
        routeAdapter = null;
        dataManager = null;
        routeList = null;
        summaryView = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetched again on every start, after the reference set in onCreate.
        dataManager = SubwayApplication.getInstance().getDataManager();
    }
}
