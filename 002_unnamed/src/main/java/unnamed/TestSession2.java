/*
 * Holds the settings for running one category of a campaign session. The constructor copies
 * campaign, session and category values reached through the context chain and builds keyValues by
 * pairing each entry of keys with the value at the same index. start launches a DataLoadWorker and
 * returns at once. isFinished reports the finished flag, which this class only initializes to
 * false.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A thread running the test campaign of one category of a session.
 * 
 */
public class TestSession2 extends CThread implements IConstantsResults, IConstantsThread, JobRunnable
{
	final CategorySessionInstance context;
	final InstanceSessionData config;
	final CampaignSession source;
	
	// Specific campaign configuration settings
	final boolean dryRun;
	final URL url;
	final int timeout;
	final int retries;
	final int sessionCount;
	
	private final Vector values;
	final Vector keys;
	final Hashtable keyValues;
	final Hashtable results;
	
	
	// Specific category configuration settings
	final int categoryCount;
	final int priority;
	final int maxDuration;
	final int maxThreads;
	final short mode;
	
	HashMap categoryMap;
	HashMap sessionMap;

	// Global members
	// --------------
	private final String label;
	
	// Cycle management
	// ----------------
	boolean finished = false;
	boolean stopRequested = false;
	CampaignWorker worker;

	// ----------------------------------------------------
	// Public interface
	// ----------------------------------------------------
	/**
	 * The default constructor for this class. It reads the campaign and category configuration settings.
	 * 
	 * @param context
	 *            The category session instance to run.
	 */
	public TestSession2(CategorySessionInstance context)
	{
		this.context = context;
		// The label is used only to name this thread in trace output.
		label = "[all categories] -> " + context.getContext().getParent().getName() + " -> " + context.getCategory().getLowerBound();

		CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", ">>> Instanciating a new thread for " + label);

		source = context.getContext().getContext().getCampaign();
		
		dryRun = context.getContext().getContext().getCampaign().isIgnoreErrors();
		stopRequested = context.getContext().getContext().getCampaign().isForceRestart();
		url = context.getContext().getContext().getCampaign().getResultUrl();
		timeout = context.getContext().getContext().getCampaign().getOnParentFailed();
		retries = context.getContext().getContext().getCampaign().getOnParentUnknown();
		
		sessionCount = context.getContext().getContext().getSession().getSessionCount();
		values = context.getContext().getContext().getSession().getValues();
		keys = context.getContext().getContext().getSession().getKeys();
		// categoryCount is the number of category instances held by the parent context.
		categoryCount = context.getContext().getCategoryInstances().size();
		config = context.getCategory();
		
		// The priority is read from the category data, while maxDuration, maxThreads and mode come
		// from the category itself.
		priority = config.getData().getUpperBound();
		maxDuration = config.getUpperBound();
		maxThreads = config.getLowerBound();
		mode = config.getInstanceType();

		keyValues = new Hashtable();
		results = new Hashtable();
		
		// values must be at least as long as keys, or get throws. Hashtable rejects null keys and
		// values with NullPointerException, and for a duplicate key the later value wins.
		for (int i = 0; i < keys.size(); i++)
		{
			keyValues.put(keys.get(i), values.get(i));
		}


	}

	@Override
	public void stop()
	{
	}

	/**
	 * This method starts the data loading worker.
	 */
	@Override
	public void start()
	{
		CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "starting test campaign thread...");
		// The worker receives this object, so it reads the copied settings from these fields.
		new DataLoadWorker(this).start();
	}

	public boolean isFinished()
	{
		return finished;
	}

}
