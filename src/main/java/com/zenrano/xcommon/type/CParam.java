package com.zenrano.xcommon.type;

import java.io.Serializable;

/**
 * One launcher parameter: a typed form item of a configuration, or a name/value pair given to a
 * test case. Serializable, since the sub-agent receives parameters over XML-RPC.
 */
public class CParam implements Serializable
{
	private final String type;
	private final int id;
	private final String name;
	private final String value;
	private final boolean readOnly;

	public CParam(String type, int id, String name, String value, boolean readOnly)
	{
		this.type = type;
		this.id = id;
		this.name = name;
		this.value = value;
		this.readOnly = readOnly;
	}

	public CParam(String name, String value)
	{
		this("string", -1, name, value, false);
	}

	public String getType() {return type;}
	public String getName() {return name;}
	public String getValue() {return value;}

	public String toString()
	{
		return name + "=" + value;
	}
}
