/*
 * Holds one test's completion data: its id, name, index, and developer and authorization
 * completion flags. The data comes either from explicit values or from the attributes of an XML
 * node. A status text starts out empty until loadStatus looks it up by id.
 */
package unnamed;

import java.util.Hashtable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Data class for test completion
 * ------------------------------
 */
public class CompletionRecord {

    private final int id;
    private final String name;
    private final int index;
    private final boolean devCompleted;
    private final boolean authCompleted;
    private String statusText;
    
    public CompletionRecord(int id, String name, int index, boolean devCompleted, boolean authCompleted) {
        this.id = id;
        this.name = name;
        this.index = index;
        this.devCompleted = devCompleted;
        this.authCompleted = authCompleted;
        this.statusText = "";
    }

    /**
     * Needs the attributes id, name, index, devCompleted and authCompleted. A missing one makes
     * getNamedItem return null, which throws, and a non-numeric id or index throws
     * NumberFormatException. The flags are true only for a case-insensitive "true", and any other
     * text gives false.
     */
    public CompletionRecord(Node data) {
        NamedNodeMap attrs = data.getAttributes();
        this.id = Integer.parseInt(attrs.getNamedItem("id").getNodeValue());
        this.name = attrs.getNamedItem("name").getNodeValue();
        this.index = Integer.parseInt(attrs.getNamedItem("index").getNodeValue());
        this.devCompleted = Boolean.parseBoolean(attrs.getNamedItem("devCompleted").getNodeValue());
        this.authCompleted = Boolean.parseBoolean(attrs.getNamedItem("authCompleted").getNodeValue());
        this.statusText = "";
    }

    public void loadStatus(Hashtable devCompletionStates2) {
        // The table is keyed by the boxed id. If the id is missing, Hashtable.get returns null, so
        // the status text becomes null rather than staying empty. A null table throws.
        this.statusText = (String)devCompletionStates2.get(id);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public String getStatusText() {
        return statusText;
    }

    @Override
    public String toString() {
        // Example output for index 2, name "Login", id 15, dev true, auth false and status "done":
        // "   > 2 - Login (15) dev=true auth=false {done}".
        return "   > " + index + " - " + name + " (" + id + ") dev=" + devCompleted + " auth=" + authCompleted + " {" + statusText + "}";
    }
    
}
