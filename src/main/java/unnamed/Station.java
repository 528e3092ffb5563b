/*
 * Holds one station record in public fields, set once by the constructor. markS is stored as
 * selectable, pcar as parkAndRide and hbus as bus. aliasId is kept as its decimal text, so 42
 * becomes "42". fullNameId is kept alongside the resolved fullName.
 */
package unnamed;

/**
 * A station of stations.dat. rank and zone are its x and y on the map, nodes its search nodes
 * (one per route that serves it), fullName its display name from strings.dat.
 */
public class Station
{
	public short [] nodes;
	public String name;
	public String fullName;
	public String code;
	public String alias;
	public short rank;
	public short fullNameId;
	public boolean selectable;
	public int zone;
	public boolean wheelchair;
	public boolean parkAndRide;
	public boolean bus;
	public String address;
	public String note;
	public String latitude;
	public String longitude;
	
	public Station(short [] nodes, String name, String code, short aliasId, short rank,
			short fullNameId, boolean markC, boolean markS, int zone, boolean incStations,
			boolean wheelchair, boolean mcycle, boolean pcar, boolean dlivery, boolean hbus,
			String address, String note, String latitude, String longitude, String fullName)
	{
		this.nodes = nodes;
		this.name = name;
		this.fullName = fullName;
		this.code = code;
		this.alias = String.valueOf(aliasId);
		this.rank = rank;
		this.fullNameId = fullNameId;
		this.selectable = markS;
		this.zone = zone;
		this.wheelchair = wheelchair;
		this.parkAndRide = pcar;
		this.bus = hbus;
		this.address = address;
		this.note = note;
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
