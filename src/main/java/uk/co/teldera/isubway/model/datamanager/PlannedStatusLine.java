/*
 * A Parcelable description of a planned work, with title, description, start and end date strings,
 * and a list of child entries. It also has a helper that reformats a date string for display. In
 * the parcel layout the child list comes first, then the four strings in declaration order.
 * writeToParcel writes them in that order and the Parcel constructor reads them back the same way.
 */
package uk.co.teldera.isubway.model.datamanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class PlannedStatusLine implements Parcelable{
    public List<PlannedStatusLine> children;

    public String title;

    public String description;

    public String startDate;

    public String endDate;


    public String formatDate(String date) throws ParseException {
        // Input needs a numeric zone offset after the seconds, such as +0000, to match the Z
        // pattern letter.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.UK);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        // A string that does not match the pattern makes parse throw ParseException, which goes to
        // the caller.
        Date convertedDate = df.parse(date);

        // No zone is set on this formatter, so output uses the device's default zone: 09:30 at
        // +0000 prints as 10:30 in a zone one hour ahead.
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.UK);
        String formattedDate = sdf2.format(convertedDate);
        return formattedDate;
    }

    public PlannedStatusLine() {
        children = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(children);
        parcel.writeString(title);
        parcel.writeString(description);
        parcel.writeString(startDate);
        parcel.writeString(endDate);
    }

    public PlannedStatusLine(Parcel parcel) {
        children = parcel.createTypedArrayList(CREATOR);
        title = parcel.readString();
        description = parcel.readString();
        startDate = parcel.readString();
        endDate = parcel.readString();
    }

    public static final Parcelable.Creator<PlannedStatusLine> CREATOR = new Parcelable.Creator<PlannedStatusLine>() {
        @Override
        public PlannedStatusLine createFromParcel(Parcel in) {
            return new PlannedStatusLine(in);
        }

        @Override
        public PlannedStatusLine[] newArray(int size) {
            return new PlannedStatusLine[size];
        }
    };
}
