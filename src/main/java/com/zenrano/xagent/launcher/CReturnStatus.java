package com.zenrano.xagent.launcher;

import java.io.Serializable;
import java.util.Vector;

/**
 * What a launcher call returns: a result (IConstantsResults.RESULT_*) and, where the launcher
 * gives them, the execution steps (CExecutionStep) recorded while running.
 */
public class CReturnStatus implements Serializable
{
	private short result;
	private final Vector executionSteps;

	public CReturnStatus(short result)
	{
		this(result, null);
	}

	public CReturnStatus(short result, Vector executionSteps)
	{
		this.result = result;
		this.executionSteps = executionSteps;
	}

	public short getResult()
	{
		return result;
	}

	public void setResult(short result)
	{
		this.result = result;
	}

	public Vector getExecutionSteps()
	{
		return executionSteps;
	}
}
