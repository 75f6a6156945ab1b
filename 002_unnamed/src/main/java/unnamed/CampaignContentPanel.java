package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Panel containing a tree from where you select the tests of a campaign.
 */

public class CampaignContentPanel extends BasePanel implements TreeProvider, AppConstants {

    /**
     * Panel containing the tree with the nodes
     */
    protected TestTreePanel nodeTree;

    /**
     * Boolean value telling whether or not only the selected nodes are shown
     */
    private boolean showOnlySelected = false;

    /**
     * The nodes selected for the campaign
     */
    private final Vector selectedIds;

    /**
     * Builds the panel and selects the nodes listed in the given XML node.
     * @param parent Parent panel
     * @param title Title of the panel
     * @param root Root of tree
     * @param nodesByUid Tree nodes indexed by unique id
     * @param subNodesByParentUid Sub nodes indexed by the unique id of their parent
     * @param userObjects XML node listing the selected objects
     */
    public CampaignContentPanel(BasePanel2 parent, String title, FilterableTreeNode root, Hashtable nodesByUid, Hashtable subNodesByParentUid, Node userObjects) {
        super(parent);

        CTraceUtils.trace((short) 3, true, "[disp camp cont]  ", "disp panel list constructed");
        ControlBar buttonPanel = new ControlBar(0L + 1L + 2L, this);

        // read the ids of the selected nodes
        NodeList nodes  = CXmlDocumentFactory.getNodeObjListFromXPath(userObjects, "//object/@id");
        selectedIds = new Vector();
        for (int i=0; i<nodes.getLength(); i++)
            selectedIds.add(Integer.parseInt(nodes.item(i).getNodeValue()));

        // create the fact panel and build it
        nodeTree = new TestTreePanel(this);
        // Feature 706 picks the tree mode (8 or 2) and also decides whether the button bar is
        // shown.
        if (AppContext.isFeatureEnabled(706))
            nodeTree.setupTree((short) 8, (short) 7, (short) 7, root, nodesByUid, subNodesByParentUid);
        else
            nodeTree.setupTree((short) 2, (short) 7, (short) 7, root, nodesByUid, subNodesByParentUid);

        // AUTOSELECT and AUTOEXPAND relevant nodes. However, don't autoexpand if
        // the number of nodes is higher than the configured maximum
        Vector selectedNodes = new Vector();
        NodeList list  = CXmlDocumentFactory.getNodeObjListFromXPath(userObjects, "object");

        for (int i=0; i<list.getLength(); i++) {
            int     id    = Integer.parseInt(list.item(i).getAttributes().getNamedItem("id").getNodeValue());
            FilterableTreeNode node  = (FilterableTreeNode)nodeTree.getNodesByKey().get(TestNode.uniqueIdOf((short) 6, id));
            if (node != null)
                selectedNodes.add(node);
        }

        // deselects all previously marked facts and selects all the given facts
        nodeTree.selectNodes(selectedNodes, (short) 2);
        // Only a CampaignDetailsPanel parent receives the files of the selected tests.
        if (parent instanceof CampaignDetailsPanel)
            ((CampaignDetailsPanel)parent).setFiles(nodeTree.getFiles(true));

        nodeTree.getButtonPanel().getDefaultRadioButton().setSelected(true);

        // expand the relevant parts of the tree
        DialogActions.updateTreeView(this, true);
        if (selectedNodes.size() < AppContext.preferences.getMaxNumberSelectedNodesAutoExpanded())
            nodeTree.expandSelectedNodes();

        // build the panel
        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        panel.add(nodeTree.getTreePanel() , BorderLayout.CENTER);
        if (AppContext.isFeatureEnabled(706))
            panel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
    }

    /**
     * Closes the panel
     */
    @Override
    public void close() {
        CTraceUtils.trace((short) 3, true, "[disp camp cont]  ", "cancel pressed");
    }

    /**
     * Action for the submit button. Saves the selected tests in the campaign.
     */
    @Override
    public void submit() {

        CTraceUtils.trace((short) 3, true, "[disp camp cont]  ", "submit pressed");

        TestNode myObject  = (TestNode)getParent2().getTreeNode().getUserObject();

        // get the selected tests and insert them in the campaign
        Vector tempVector = nodeTree.getSelectedIds((short) 6);
        // An empty selection is refused before looking for missing parent and child tests.
        if (tempVector.size() == 0) {
            CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Missing_selection"),  AppContext.translator.getTerm("error.content._Missing_selection", "element.test"), AppContext.translator.getTerm("error.resolution._Select_item", "element.some_tests", "element.tests"), 0);
            return;
        }

        // add the missing parent and child tests
        Vector missingParents = Utilities.findMissingParentTests(panel, tempVector);
        Vector missingChildren = Utilities.findMissingChildTests(panel, tempVector);

        // A null result means none were found. The additions may repeat ids, which are removed
        // below.
        if (missingParents != null)
            tempVector.addAll(missingParents);
        if (missingChildren != null)
            tempVector.addAll(missingChildren);

        // keep the previously selected tests first, then add the new ones
        Vector finalTests = new Vector();

        // Previously stored tests keep their stored order and come first; deselected ones are
        // dropped. Example: stored [5, 3], selected [3, 7, 5] gives [5, 3, 7].
        if (selectedIds != null)
            for (int i=0; i<selectedIds.size(); i++) {
                int id = ((Integer)selectedIds.get(i)).intValue();
                if (tempVector.contains(id)) {
                    if (!finalTests.contains(id))
                        finalTests.add(id);
                    // removeElement takes an Object, so the int is boxed and the value, not an
                    // index, is removed.
                    tempVector.removeElement(id);
                }
            }

        for (int i=0; i<tempVector.size(); i++) {
            int id = ((Integer)tempVector.get(i)).intValue();
            if (!finalTests.contains(id))
                finalTests.add(id);
        }

        // system ok; perform update
        int ok = ServiceLocator.getUserService().setCampaignTests(finalTests, "" + myObject.getId());

        // Every test must be written; a shorter count is only traced and the node is not revealed.
        if (ok != finalTests.size()) {
            CTraceUtils.trace((short) 1, true, "[panel crt camp]  ", "number of inserted rows: " + ok + " - should be " + finalTests.size() + " !!!");
            return;
        }

        AppContext.mainFrame.showSupportInvite();

        String         aux1   = myObject.getUniqueId();
        // The campaign node is looked up by unique id so it can be revealed in the main tree.
        FilterableTreeNode aux2   = (FilterableTreeNode)AppContext.getCampaignNodesByUid().get(aux1);
        AppContext.mainFrame.changeSettings().getModel().revealNode(aux2);
    }

    /**
     * Tells whether only the selected nodes are shown
     * @return The value of showOnlySelected
     */
    @Override
    public boolean isSingleSelection() {
        return showOnlySelected;
    }

    /**
     * Gets the panel containing the tree
     * @return The model
     */
    @Override
    public NodeTree getModel() {
        return nodeTree;
    }

    /**
     * Sets the value of the showOnlySelected variable
     * @param showOnlySelected new value to set
     */
    @Override
    public void setSelectable(boolean showOnlySelected) {
        CTraceUtils.trace((short) 3, true, "[disp camp cont]  ", "setting showing only selected nodes to " + showOnlySelected + "...");
        this.showOnlySelected = showOnlySelected;
    }

}
