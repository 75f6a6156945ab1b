package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Wraps a SutTreePanel so the exploratory-session panel can use it as a TreeView. The view is
 * always read-only.
 */
class TestSpecPanelHolder implements TreeView {
	
	/**
	 * spec panel
	 */
    private final SutTreePanel instance;
    
    /**
     * create exploratory session
     */
    final CreateExploratorySessionPanel owner;

    /**
     * create test specification panel
     * @param owner owning panel
     * @param rootTreeNode root tree node
     * @param passedNodeMap node table
     * @param unusedNodeMap sub node table
     */
    public TestSpecPanelHolder(CreateExploratorySessionPanel owner, SearchTreeNode rootTreeNode, Hashtable passedNodeMap, Hashtable unusedNodeMap) {
        this.owner = owner;        
        this.instance = new SutTreePanel(this);
        Vector levels = new Vector();
        // Levels are held in a raw Vector as boxed Short values. Only this one level is passed to
        // initTree.
        levels.add(Short.valueOf((short) 11));
        instance.initTree((short) 4, levels, rootTreeNode, passedNodeMap, unusedNodeMap);

        // The tree is expanded only when the passed node map is smaller than the configured
        // auto-expand maximum.
        if (passedNodeMap.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
            instance.expandAll();
        }
    }

    /**
     * get the tree panel
     * @return Hold the Panel to be returned
     */
    public JPanel getPanel() {
        return instance.getPanel();
    }

    @Override
    public BaseTreePanel getTree() {
        return instance;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    /**
     * The requested state is ignored, so isEditable keeps returning false.
     */
    @Override
    public void setEditable(boolean newState) {
    }

}
