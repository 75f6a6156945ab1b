package com.zenrano.xagent.launcher.runner;

/** Actions and options of CRunner.requestAction, as the launchers pass them. */
public interface IRunner
{
	short ACT_START = 0;
	short ACT_STOP = 1;
	short ACT_OPTION_DO_NOT_WAIT_END_OF_EXECUTION = -1;
	short ACT_OPTION_WAIT_END_OF_EXECUTION = -2;
}
