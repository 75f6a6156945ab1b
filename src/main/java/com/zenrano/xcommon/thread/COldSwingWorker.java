package com.zenrano.xcommon.thread;

import javax.swing.SwingUtilities;

/**
 * Background task in the older style: construct() runs on a thread of its own once start() is
 * called, then finished() runs on the event dispatch thread.
 */
public abstract class COldSwingWorker
{
	public abstract Object construct();

	public void finished()
	{
	}

	public void start()
	{
		new Thread(() -> {
			construct();
			SwingUtilities.invokeLater(this::finished);
		}).start();
	}
}
