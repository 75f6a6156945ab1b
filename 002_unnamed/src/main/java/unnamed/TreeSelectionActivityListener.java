/*
 * Records user activity: every tree selection change stamps AppContext.lastActivityTime with the
 * current time, which StatsUpdateWorker reads to hold back statistics updates. The constructor
 * ignores all its arguments.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Class TreeSelectionActivityListener.
 */
public class TreeSelectionActivityListener implements AppConstants, TreeSelectionListener {
	public TreeSelectionActivityListener(JTree tree, TreeProvider dialog, Vector tableModel, FilterableTreeNode node) {

	}

	@Override
	public void valueChanged(TreeSelectionEvent event) {
		CTraceUtils.trace((short) 4, true, "[right tree    ]  ", "valueChanged()");
		
		AppContext.lastActivityTime = CCalendarUtils.getCurrentTimeMillis();
	}
}
