/*
 * Holds a status code, zero by default, and prints it as " status=<n> ### ".
 */
package unnamed;

public class StatusEntry
{
	public short	status;

	public StatusEntry()
	{
		status = 0;
	}

	public StatusEntry(short kind, short status)
	{
		this.status = status;
	}

	@Override
	public String toString()
	{
		return " status=" + status + " ### ";
	}
}
