package com.zenrano.xcommon.type.descriptor;

import java.io.Serializable;

/** Base of the small value holders passed between the database layer, the GUI and the launchers. */
public abstract class CDescriptor implements Serializable, Comparable
{
	/** Descriptors order by their text unless they define their own order (e.g. by time). */
	public int compareTo(Object other)
	{
		return toString().compareTo(other.toString());
	}
}
