/*
 * Declares what a node exploration view offers: refresh, clear and reload, setting nodes together
 * with their availability values, and reads of the tree, all, selected and available nodes, node
 * count, status code, thread state and read-only flag.
 */
package unnamed;

import com.zenrano.xcommon.thread.CThreadState;

import java.util.Vector;

/**
 * Interface to handle the view of node exploration.
 *
 */

public interface NodeViewController
{
    public void refresh();
    public void clearNodes();
    public void reload();
    public void setNodesWithAvailability(Vector nodes, Vector values);
    public GlobalSessionData getTree();
    public Vector getNodes();
    public Vector getSelectedNodes();
    public short getStatusCode();
    public CThreadState getThreadState();
    public int getNodeCount();
    public Vector getAvailableNodes();
    public boolean isReadOnly();
}
