package com.zenrano.xcommon.type.descriptor;

import java.io.Serializable;

/** Base of the small value holders passed between the database layer, the GUI and the launchers. */
public abstract class CDescriptor implements Serializable
{
}
