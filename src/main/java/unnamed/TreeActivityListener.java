/*
 * Records the time of each tree selection change in AppContext.lastSelectionTime, which
 * StatisticsUpdater reads to hold back statistics updates during activity.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class TreeActivityListener implements AppConstants, TreeSelectionListener {
  public TreeActivityListener(JTree tree, TreeView parentPanel,
                              Vector samePanels, SearchTreeNode node) {
  }

  /**
   * Node selection
   *
   * @param source the event that characterizes the change.
   */
  @Override
  public void valueChanged(TreeSelectionEvent source) {
    CTraceUtils.trace((short) 4, true, "[right tree    ]  ", "valueChanged()");
    // Setting this timestamp keeps the statistics worker from updating until more than its
    // rangeEnd milliseconds have passed without another selection.
    AppContext.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();
  }
}
