package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;

import javax.swing.JPanel;

/** 
 * cette classe instancie le tree spec node
 * et met en place le panel principal 
 *
 */
public class SpecTestListPanel extends NodeSubPanel implements AppConstants, TreeView {

	/**
	 * specification tree node
	 * structure et gestion du tree node
	 */
    protected SpecTreePanel specTree;

    /** create a new instance of SpecTestListPanel
     * 
     * @param parentListener parent node
     * @param panelName panel name
     * @param rootNode root tree node
     * @param nodeTable node tree table
     * @param subnodeTable sub tree table
     */
    public SpecTestListPanel(BaseNodePanel parentListener, String panelName, SearchTreeNode rootNode, Hashtable nodeTable, Hashtable subnodeTable) {
        super(parentListener);
        CTraceUtils.trace((short) 3, true, "[disp spec test]  ", "disp panel list constructed");

        //process spec tree
        specTree = new SpecTreePanel(this);
        // The tree is built from both tables before the size check below reads nodeTable.
        specTree.buildTree((short) 7, rootNode, nodeTable, subnodeTable);

        // The whole tree is expanded only when the node table is strictly smaller than the
        // configured auto-expand maximum. Larger trees stay collapsed.
        if (nodeTable.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
            specTree.expandAll();
        }

        //build user panel for spec tree
        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        panel.add(specTree.getPanel(), BorderLayout.CENTER);
    }

    @Override
    public boolean isEditable() {
        // This view is always read-only. setEditable below only writes a trace and stores nothing.
        return false;
    }

    @Override
    public BaseTreePanel getTree() {
        return specTree;
    }

    @Override
    public void setEditable(boolean newState) {
        CTraceUtils.trace((short) 3, true, "[disp spec test]  ", "setting showing only selected nodes to " + newState + "...");
    }
}
