package com.zenrano.xcommon.thread;

/**
 * Thread states, as stored for sessions and agents: 1 initialized, 2 running, 3 paused,
 * 4 terminated, 5 armed. The classes implementing it use the values inline.
 */
public interface IConstantsThread
{
}
