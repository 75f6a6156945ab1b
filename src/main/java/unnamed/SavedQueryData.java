package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * test node data
 *
 */
public class SavedQueryData implements AppConstants {
    private int id;
    private String description;
    private String content;

    /** Creates a new instance of SavedQueryData
     *
     * @param id node id
     * @param description node description
     * @param content node content
     */
    public SavedQueryData(int id, String description, String content) {
        this.id = id;
        this.description = description;
        this.content = content;
    }

    @Override
    public String toString() {
        // toString returns the description, so that is the text Swing trees and lists display for
        // this node.
        return description;
    }

    public int getId() {
        // Each getter writes a level-4 trace on every call, so getters called often produce a lot
        // of trace output.
        CTraceUtils.trace((short) 4, true, "[test node data]  ", "getting id...");
        return id;
    }

    public String getDescription() {
        CTraceUtils.trace((short) 4, true, "[test node data]  ", "getting description...");
        return description;
    }

    public String getContent() {
        CTraceUtils.trace((short) 4, true, "[test node data]  ", "getting content...");
        return content;
    }
}
