/*
 * Pairs an id with a name; text and inherited sort order come from the name alone.
 */
package com.zenrano.xcommon.type.descriptor;

public class CIdAndNameDescriptor extends CDescriptor
{
	public int id;
	public String name;

	public CIdAndNameDescriptor(int id, String name)
	{
		this.id = id;
		this.name = name;
	}

	public String toString()
	{
		return name;
	}
}
