package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * Contains the essential informations used to display a document tree node.
 */

public class DocumentNodeData extends TestNode implements AppConstants {

    // properties
    private final boolean folder;       // true if the node is a folder
    public int nbDocuments;
    private final int index;

    /**
     * creates a copy of the preset instance
     */
    public DocumentNodeData(DocumentNodeData preset) {
        this(preset.getType(), preset.getId(), preset.getName(), preset.isFolder(), preset.getIndex(), preset.getNbDocuments());
    }

    /**
     * Initializes the value of type, node_id and name with the value from the parameter list.
     * The node is not a folder, its index is -1 and nbDocuments is set to 0.
     */
    public DocumentNodeData(short type, int node_id, String name) {
        this(type, node_id, name, false, -1, 0);
    }

    /**
     * Initializes the value of type, node_id, name, folder and index with the value from the parameter list.
     * The nbDocuments will be set to 0.
     */
    public DocumentNodeData(short type, int node_id, String name, boolean folder, int index) {
        this(type, node_id, name, folder, index, 0);
    }

    /**
     * Initializes the value of type, node_id and name with the value from the parameter list.
     * Add also information about the number of documents in repository and index of the node in a
     * parent list of folders.
     */
    public DocumentNodeData(short type, int node_id, String name, boolean isFolder, int index, int nbDocuments) {
        super(type, node_id, name);
        this.folder = isFolder;
        this.index = index;
        this.nbDocuments = nbDocuments;
    }

    /**
     * returns a string that characterizes the node in the tree
     */
    @Override
    public String getUniqueId() {
        CTraceUtils.trace((short) 4, true, "[doc node data ]  ", "getting unique Id...");

        return (typeName(type) + nodeId);
    }

    /**
     * get nbDocuments
     */
    public int getNbDocuments() {
        CTraceUtils.trace((short) 4, true, "[doc node data ]  ", "getting nbDocuments...");
        return nbDocuments;
    }

    /**
     * get folder status
     */
    public boolean isFolder() {
        return folder;
    }

    /**
     * get index
     */
    public int getIndex() {
        return index;
    }

    /**
     * set nbDocuments
     */
    public void setNbDocuments(int nb) {
        CTraceUtils.trace((short) 4, true, "[doc node data ]  ", "setting nbDocuments...");
        nbDocuments = nb;
    }

    /**
     * returns a string that will be used to describe the node in a tool tip text
     */
    @Override
    public String describe() {
        return typeName(type) + " " + name;
    }

    /**
     * returns a new instance created from the current object's values
     */
    @Override
    public DocumentNodeData clone() {
        return new DocumentNodeData(this);
    }
}
