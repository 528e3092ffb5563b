/*
 * A Parcelable tree node for one departure, with destination, platform and time strings plus a
 * list of child departures. writeToParcel writes the children first and then the three strings.
 * The Parcel constructor reads them back in that same order and uses CREATOR to rebuild each
 * child.
 */
package uk.co.teldera.isubway.model.datamanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple class to hold tree node information of a single Departure.
 */
public class Departure implements Parcelable {
    public List<Departure> children;

    public String destination;
    public String platform;
    public String time;


    public Departure() {
        children = new ArrayList<>();
    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order must match the Parcel constructor; any mismatch shifts every later read.
        parcel.writeTypedList(children);
        parcel.writeString(destination);
        parcel.writeString(platform);
        parcel.writeString(time);
    }


    public Departure(Parcel parcel) {
        children = parcel.createTypedArrayList(CREATOR);
        destination = parcel.readString();
        platform = parcel.readString();
        time = parcel.readString();
    }

    public static final Parcelable.Creator<Departure> CREATOR = new Parcelable.Creator<Departure>() {
        @Override
        public Departure createFromParcel(Parcel in) {
            return new Departure(in);
        }

        @Override
        public Departure[] newArray(int size) {
            return new Departure[size];
        }
    };
}
