/*
 * Contract for a source of tree nodes that can be refreshed, saved and reset, tracks nodes,
 * selected nodes and availabilities, and reports readiness and a thread state.
 */
package unnamed;

import com.zenrano.xcommon.thread.CThreadState;

import java.util.Vector;

public interface TreeDataSource {

    void refresh();

    void save();

    void reset();

    void setItemsWithAvailability(Vector nodes, Vector availabilities);

    GlobalSessionData getTree();

    Vector getNodes();

    Vector getSelectedNodes();

    short getDefaultAvailability();

    CThreadState getThreadState();

    int getCount();

    Vector getChildren();

    boolean isReady();
}
