/*
 * Shows as name=value, and the inherited comparison orders by that whole text.
 */
package com.zenrano.xcommon.type.descriptor;

public class CNameAndValueDescriptor extends CDescriptor
{
	public String name;
	public String value;

	public CNameAndValueDescriptor(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String toString()
	{
		return name + "=" + value;
	}
}
