package com.zenrano.xagent.launcher;

/** Thrown when a test attribute given to a launcher is missing or cannot be cast. */
public class CAttributeParsingException extends Exception
{
	public CAttributeParsingException(String message)
	{
		super(message);
	}
}
