package com.zenrano.xcommon.thread;

import javax.swing.SwingWorker;

/**
 * Background task of the GUI: subclasses override doInBackground() and done(); callers use
 * execute(), cancel(boolean) and isCancelled().
 */
public abstract class CSwingWorker extends SwingWorker<Object, Object>
{
}
