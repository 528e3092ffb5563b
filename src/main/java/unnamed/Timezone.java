/*
 * Holds one time zone record's fields exactly as the constructor receives them.
 */
package unnamed;

/**
 * A time zone record of timezones.dat.
 */
public class Timezone
{
	public String name;
	public short offset;
	public boolean dst;
	public boolean enabled;
	
	public Timezone(String name, short offset, boolean dst, boolean enabled)
	{
		this.name = name;
		this.offset = offset;
		this.dst = dst;
		this.enabled = enabled;
	}
}
