/*
 * A Parcelable record of one line's status, with name, status text, reason and last-updated
 * strings, an integer severity and a nested list of further LineStatus entries. CREATOR rebuilds
 * nested entries through the same Parcel constructor, so the whole tree round-trips.
 */
package uk.co.teldera.isubway.model.datamanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LineStatus implements Parcelable{
    public List<LineStatus> statuses;

    public String lineName;

    public String statusText;

    public String reason;

    public String lastUpdated;

    /**
     * Exposed both as a public field and through the getter and setter; the setter stores any int
     * without checking it.
     */
    public int severity;


    public int getSeverity() {
        return severity;
    }


    public void setSeverity(int sev) {
        severity = sev;
    }


    /**
     * Starts with an empty list, so callers can add nested statuses without a null check.
     */
    public LineStatus() {
        statuses = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Read back in this order by the Parcel constructor.
        parcel.writeTypedList(statuses);
        parcel.writeString(lineName);
        parcel.writeString(statusText);
        parcel.writeString(reason);
        parcel.writeString(lastUpdated);
        parcel.writeInt(severity);
    }

    public LineStatus(Parcel parcel) {
        // Read order must mirror writeToParcel: nested list first, the four strings, then severity.
        statuses = parcel.createTypedArrayList(CREATOR);
        lineName = parcel.readString();
        statusText = parcel.readString();
        reason = parcel.readString();
        lastUpdated = parcel.readString();
        severity = parcel.readInt();
    }

    public static final Parcelable.Creator<LineStatus> CREATOR = new Parcelable.Creator<LineStatus>() {
        @Override
        public LineStatus createFromParcel(Parcel in) {
            return new LineStatus(in);
        }

        @Override
        public LineStatus[] newArray(int size) {
            return new LineStatus[size];
        }
    };
}
