/*
 * Pairs a list of items with a numeric id; toString renders them as "id - items", for example "7 -
 * [a, b]".
 */
package unnamed;

import java.util.ArrayList;

public class IdentifiedList
{
	private final ArrayList items;
	private final long id;
	
	public IdentifiedList(ArrayList items, long id)
	{
		this.items = items;
		this.id = id;
	}
	
	public ArrayList getItems()
	{
		return items;
	}
	
	public long getId()
	{
		return id;
	}
	
	@Override
	public String toString()
	{
		return ""+id+" - " +items;
	}
}
