package com.zenrano.xcommon.thread;

public class CThreadUtils implements IConstantsThread
{
	private static final String[] STATES = {"initialized", "running", "paused", "terminated", "armed"};

	/** Names a thread state (see IConstantsThread); an unknown value is named by its number. */
	public static String stateToString(short state)
	{
		if (state >= 1 && state <= STATES.length)
			return STATES[state - 1];
		return "unknown (" + state + ")";
	}
}
