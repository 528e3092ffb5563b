/*
 * Plain data read from lines.dat. It is Serializable so a Line can travel inside an intent's
 * "extras" array, which is how LineStatusActivity receives it.
 */
package unnamed;

import java.io.Serializable;

/**
 * A line of lines.dat. type is the line's kind of service ("tramline", "busline") and names its
 * icon; kind 1 marks a line that has no status page.
 */
public class Line implements Serializable
{
	public short id;
	public String name;
	public int foreground;
	public int background;
	public short order;
	public boolean visible;
	public byte kind;
	/**
	 * May be null; LineStatusActivity then shows and matches by name instead.
	 */
	public String displayName;
	public String type;
	
	public Line(String name, int foreground, int background, short order, boolean visible,
			boolean xp, boolean anno, byte kind, String displayName, short id, String type)
	{
		this.name = name;
		this.foreground = foreground;
		this.background = background;
		this.order = order;
		this.visible = visible;
		this.kind = kind;
		this.displayName = displayName;
		this.id = id;
		this.type = type;
	}
}
