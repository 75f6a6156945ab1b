package com.zenrano.xcommon.type;

/** Thrown when a launcher parameter is missing or its type or value does not fit. */
public class CParamParsingException extends Exception
{
	public CParamParsingException(String message)
	{
		super(message);
	}
}
