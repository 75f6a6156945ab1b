/*
 * Copies a category session's settings into fields at construction, then start() hands this object
 * to a new ConstructWorker and returns. From the agent category it reads the report flag,
 * parallel-run flag, server URL, both on-parent settings and the node count. It also reads the
 * category id list and session list, and from the project the data id, offset, size and instance
 * type. hashMap pairs each session-list entry with the category id at the same index.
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

public class TestCampaignThread extends CThread implements IConstantsResults, IConstantsThread, GenerateTestPanelContract {
	
	final CategorySession campaign;
	
	final InstanceSessionData context;
	
	final GlobalSession session;
	final boolean flag;
	final URL url;
	final int count;
	final int index;
	final int total;
	private final Vector labels;
	final Vector values;
	final Hashtable hashMap;
	final Hashtable hashTable;
	final int size;
	final int first;
	final int second;
	final int third;
	final short mode;
	HashMap lookupA;
	HashMap lookupB;
	
	private final String description;
	
	boolean stopped = false;
	boolean running = false;
	NamePair worker;
	
	public TestCampaignThread(CategorySession caller) {
		
		this.campaign = caller;
		
		this.description = "[all categories] -> " + caller.getContext().getCategory().getName() + " -> " + caller.getProject().getSize();
		
		CTraceUtils.trace((short) 3, 
				true, 
				"#cat ses thread#  ",
				">>> Instanciating a new thread for " + description);
	
		this.session = caller.getContext().getAgent().getCategory();
		this.flag = caller.getContext().getAgent().getCategory().isReportEnabled();
		// Replaces the false initializer with the category's parallel-run setting.
		this.running = caller.getContext().getAgent().getCategory().isParallelRun();
		this.url = caller.getContext().getAgent().getCategory().getServerUrl();
		this.count = caller.getContext().getAgent().getCategory().getOnParentFailed();
		this.index = caller.getContext().getAgent().getCategory().getOnParentUnknown();
		this.total = caller.getContext().getAgent().getCategory().getNodeCount();
		this.labels = caller.getContext().getAgent().getParentSet().getCategoryIdsList();
		this.values = caller.getContext().getAgent().getSessionList();
		this.size = caller.getContext().getColumns().size();
		
		// Accessors
		this.context = caller.getProject();
		this.first = context.getData().getId();
		this.second = context.getOffset();
		this.third = context.getSize();
		this.mode = context.getInstanceType();
		
		this.hashMap = new Hashtable();
		// Created empty; nothing in this class fills it.
		this.hashTable = new Hashtable();
		
		// labels needs at least as many entries as values, or Vector.get throws. With values [a,
		// b] and labels [x, y], the map becomes {a=x, b=y}; a duplicate value keeps the later
		// label.
		for (int i = 0; i < values.size(); i++) hashMap.put(values.get(i), labels.get(i));
		
	}
	
	@Override
	public void stop() {
		
	}
	
	@Override
	public void start() {
		
		CTraceUtils.trace((short) 3, 
				true, 
				"#cat ses thread#  ",
				"starting test campaign thread...");
		
		// The worker receives this object and can read its fields. start() itself does no work
		// beyond the trace.
		new ConstructWorker(this).start();
		
	}
	
	public boolean isStopRequested() {

		return this.stopped;
	}

}
