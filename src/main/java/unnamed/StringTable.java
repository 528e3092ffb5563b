/*
 * Sequential big-endian reader over a byte array. Each read advances the position that seek sets.
 */
package unnamed;

/**
 * The bytes of strings.dat with a read position; reads are big-endian.
 */
public class StringTable
{
	public byte [] data;
	public int position;
	
	public StringTable(byte [] data)
	{
		this.data = data;
	}
	
	public void seek(int position)
	{
		this.position = position;
	}
	
	public byte readByte()
	{
		return data[position++];
	}
	
	public short readShort()
	{
		// Masking with 0xFF stops a negative byte from sign-extending into the high bits.
		int hi = readByte() & 0xFF;
		int lo = readByte() & 0xFF;
		return (short)((hi << 8) | lo);
	}
	
	public void close()
	{
		data = null;
	}
}
