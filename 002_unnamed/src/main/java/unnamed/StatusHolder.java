/*
 * Mutable short status, 0 by default. The two-argument constructor stores status and ignores id.
 */
package unnamed;

public class StatusHolder
{
	public short status;

	public StatusHolder()
	{
		this.status = 0;
		
	}

	public StatusHolder(short id, short status)
	{
		this.status=status;
		
	}

	@Override
	public String toString()
	{
		String result=" status="+status+" ### ";
		return result;
	}
}
