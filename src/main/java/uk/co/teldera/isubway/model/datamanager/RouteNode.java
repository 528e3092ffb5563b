package uk.co.teldera.isubway.model.datamanager;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.SearchNode;

public class RouteNode extends SearchNode implements Parcelable
{
    public RouteNode(short id)
    {
        super(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Short node, depth and link are widened to int. The parent is written recursively, so the
        // whole chain up to the root goes into the parcel. The parent must be a RouteNode.
        parcel.writeInt(this.node);
        parcel.writeInt(this.cost);
        parcel.writeParcelable((RouteNode) this.parent, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        parcel.writeInt(this.depth);
        parcel.writeInt(this.linkId);
    }

    public RouteNode(Parcel parcel) {
        // Reads back in write order: node, cost, parent chain, depth, link.
        super((short)parcel.readInt());
        this.cost = parcel.readInt();
        this.parent = parcel.readParcelable(RouteNode.class.getClassLoader());
        this.depth = (short)parcel.readInt();
        this.linkId = (short)parcel.readInt();
    }

    public static final Parcelable.Creator<RouteNode> CREATOR = new Parcelable.Creator<RouteNode>() {
        @Override
        public RouteNode createFromParcel(Parcel in) {
            return new RouteNode(in);
        }

        @Override
        public RouteNode[] newArray(int size) {
            return new RouteNode[size];
        }
    };
}
