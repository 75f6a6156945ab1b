/*
 * Lets the user pick which defects to link to the owner's session. The constructor loads the
 * session's current defect links as XML, builds the defect tree and preselects every linked defect
 * found in it. It then places the tree in a single tab above a control bar. On submit, the ids of
 * selected type-10 nodes are linked to the session id captured at construction. Success refreshes
 * the owner's defects tab, reloads the defect tree and disposes the chooser; a result of -1 shows
 * an SQL error and keeps the chooser open.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DefectChooserPanel extends BaseNodePanel implements IConstantsResults, TreeView {

    protected TreeTablePanel treePanel;
    private final ControlBar buttonPanel;
    private boolean showOnlySelected = false;

    private final int nodeId;
    private final RunExploratorySessionPanel owner;

    public DefectChooserPanel(RunExploratorySessionPanel owner) {
        super();
        this.owner = owner;
        // Captured once as an int, so onSubmit always links to the session id the owner had when
        // this panel was built.
        nodeId = owner.getSessionId();
        String respXml = ServiceRegistry.getUserDao().getSessionDefectsXml("" + nodeId);
        // The response's first child is the element whose "object" children carry the ids of the
        // already linked defects.
        Node sessionDescNode = CXmlDocumentFactory.createXMLDoc(respXml).getFirstChild();
        buttonPanel = new ControlBar(0L + 1L + 2L, this);
        treePanel = new TreeTablePanel(this);
        SearchTreeNode rootNode = ServiceRegistry.getSessionManager().buildDefectTree(true);
        Hashtable nodeMap = new Hashtable();
        Hashtable subNodeMap = new Hashtable();
        BaseTreePanel.registerAll(rootNode, nodeMap, subNodeMap);
        treePanel.build((short) 1, rootNode, nodeMap, subNodeMap);
        Vector preselectedNodes = new Vector();
        NodeList defectLinks = CXmlDocumentFactory.getNodeObjListFromXPath(sessionDescNode, "object");
        int defectCount = defectLinks.getLength();
        for (int i = 0; i < defectCount; i++) {
            Node defectNode = defectLinks.item(i);
            // Each object element needs an integer id attribute; a missing or non-numeric one
            // throws out of the constructor.
            int defectId = Integer.parseInt(defectNode.getAttributes().getNamedItem("id").getNodeValue());
            String defectKey = TreeNodeData.uniqueIdOf((short) 10, defectId);
            SearchTreeNode defectTreeNode = (SearchTreeNode) treePanel.getNodeTable().get(defectKey);
            // Linked defects that are not in the built tree are skipped instead of causing a
            // failure.
            if (defectTreeNode != null) {
                preselectedNodes.add(defectTreeNode);
            }
        }
        treePanel.setNodesSelectState(preselectedNodes, (short) 2);
        treePanel.getButtonPanel().selectFilterToggle.setSelected(true);
        ActionHandler.applyNodeVisibility(this, true);
        // The comparison is strict: with a limit of 20, 19 preselected defects are expanded but 20
        // are not.
        if (preselectedNodes.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
            treePanel.expandSelectedNodes();
        }
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        tabbedPane.addTab(
            AppContext.translator.getTerm("label.Linked_defects"), 
            null, 
            (treePanel.getPanel()), 
            AppContext.translator.getTerm("tooltip.item._link_to", "element.some_defects"));
        this.corePanel = new JPanel(new BorderLayout());
        this.corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        this.corePanel.add(tabbedPane, BorderLayout.CENTER);
        this.corePanel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
    }

    @Override
    public void onDeactivate() {
        CTraceUtils.trace((short) 3, true, "[panel dfct ch ]  ", "cancel pressed");
        ActionHandler.disposeDefectChooser();
    }

    @Override
    public void onSubmit() {
        CTraceUtils.trace((short) 3, true, "[panel dfct ch ]  ", "submit pressed");
        Vector defectIds = treePanel.getSelectedIds((short) 10);
        Vector requirementIds = new Vector();
        // The second list holds only this session's id, so every selected defect is linked to that
        // one id.
        requirementIds.add(Integer.valueOf(nodeId));
        int result = ServiceRegistry.getUserGroupDao().linkDefects(defectIds, requirementIds);
        if (result != -1) {
            this.owner.refreshDefectsTab();
            AppContext.mainFrame.reloadDefectTree();
            ActionHandler.disposeDefectChooser();
        } else {
            showSqlError();
        }
    }

    private void showSqlError() {
        CUtils.showErrorMessage(this.corePanel, 
        AppContext.translator.getTerm("error.title.Sql_error"), 
        AppContext.translator.getTerm("error.content.Sql_error"), 
        AppContext.translator.getTerm("error.resolution.Check_sql_access"), 
        0);
    }

    @Override
    public BaseTreePanel getTree() {
        return treePanel;
    }

    @Override
    public boolean isEditable() {
        // Returns the flag stored by setEditable, which is false until setEditable is first
        // called.
        return showOnlySelected;
    }

    public ControlBar getButtonPanel() {
        return buttonPanel;
    }

    @Override
    public void setEditable(boolean editable) {
        CTraceUtils.trace((short) 3, true, "[panel crt camp]  ", "setting showing only selected nodes...");
        showOnlySelected = editable;
    }

}
