package com.zenrano.xagent.launcher.runner;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps track of the runners started by the launchers: CRunner reports each output line of a
 * test, its end and its removal through the events manager.
 */
public class CTestManager
{
	public static final short EV_SUT = 1;

	private static final CTestManager instance = new CTestManager();

	private final EventsManager eventsManager = new EventsManager();

	public static CTestManager getInstance()
	{
		return instance;
	}

	public EventsManager getEventsManager()
	{
		return eventsManager;
	}

	public static class EventsManager
	{
		private final Map<String, String> lastEvents = new ConcurrentHashMap<String, String>();

		/** Records the latest line a running test printed. */
		public void notifyNewEvent(String testRef, String line, short eventType)
		{
			if (testRef != null)
				lastEvents.put(testRef, line);
		}

		/** A test ended: its runner holds the exit value; the test is no longer followed. */
		public void notifyResult(String testRef, CRunner runner)
		{
			removeRunnerReferences(testRef);
		}

		public void removeRunnerReferences(String testRef)
		{
			if (testRef != null)
				lastEvents.remove(testRef);
		}
	}
}
