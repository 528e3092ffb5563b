/*
 * Round-trips Departure, LineStatus and PlannedStatusLine through a Parcel. It checks that
 * top-level fields and nested children come back with the same values.
 */
package uk.co.teldera.isubway.model.datamanager;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelableModelsTest {

    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Rewinding to 0 makes createFromParcel start reading where writeToParcel began writing.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        // Equal size and position means the creator consumed exactly the bytes written. A reader
        // that stops short, or one that reads past the end, fails here.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
        return copy;
    }

    @Test
    public void modelsSurviveAParcelWithNestedChildren() {
        Departure departure = new Departure();
        departure.destination = "Airport";
        departure.children.add(new Departure());
        departure.children.get(0).time = "12:05";
        // A grandchild checks nesting two levels deep, through its count of 1.
        departure.children.get(0).children.add(new Departure());
        Departure departureCopy = roundTrip(departure, Departure.CREATOR);
        assertEquals("Airport", departureCopy.destination);
        assertEquals("12:05", departureCopy.children.get(0).time);
        assertEquals(1, departureCopy.children.get(0).children.size());

        LineStatus status = new LineStatus();
        status.lineName = "Blue line";
        status.severity = 2;
        LineStatus part = new LineStatus();
        part.reason = "Signal fault";
        part.severity = 1;
        status.statuses.add(part);
        // The nested part carries its own severity and reason, so the check shows that children
        // are written in full, not only the parent.
        LineStatus statusCopy = roundTrip(status, LineStatus.CREATOR);
        assertEquals("Blue line", statusCopy.lineName);
        assertEquals(2, statusCopy.getSeverity());
        assertEquals("Signal fault", statusCopy.statuses.get(0).reason);
        assertEquals(1, statusCopy.statuses.get(0).severity);

        PlannedStatusLine work = new PlannedStatusLine();
        work.title = "Bridge works";
        // Dates travel as plain strings and must come back character for character.
        work.endDate = "2024-07-20T12:00:00+0000";
        PlannedStatusLine affected = new PlannedStatusLine();
        affected.title = "Red line";
        affected.startDate = "2024-07-10T12:00:00+0000";
        work.children.add(affected);
        PlannedStatusLine workCopy = roundTrip(work, PlannedStatusLine.CREATOR);
        assertEquals("Bridge works", workCopy.title);
        assertEquals("2024-07-20T12:00:00+0000", workCopy.endDate);
        assertEquals("Red line", workCopy.children.get(0).title);
        assertEquals("2024-07-10T12:00:00+0000", workCopy.children.get(0).startDate);
    }
}
