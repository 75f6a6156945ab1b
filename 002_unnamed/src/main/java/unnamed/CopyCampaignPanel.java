/*
 * Builds the dialog that copies the selected campaign into a chosen campaign folder, with a chosen
 * set of tests. The constructor clones the campaign-folder tree and the test tree into two
 * selection tabs. It also reads the ids of the campaign's current tests from the server XML into
 * testIds, in document order. submit checks the folder and test choices, orders the chosen ids,
 * runs the copy through TreeImporter and, when that succeeds, reloads the campaign tree and shows
 * the new campaign. cancel and submit both end with disposeComponents and then
 * DialogActions.disposeCopyCampaign.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CopyCampaignPanel extends BasePanel2
        implements AppConstants {

    // internal ivars
    // /////////////////////////////////////////////////////////////////////
    private final CampaignCopyPanel folderPanel;
    private final DefectTreeSelectionPanel contentPanel;
    private final ControlBar buttonBar;
    /**
     * Ids of the tests already in the source campaign, in the order the server XML lists them;
     * submit uses this order for the copy.
     */
    private final Vector testIds;

    // constructors
    // /////////////////////////////////////////////////////////////
    public CopyCampaignPanel(CampaignDetailsPanel source) {
        super(source.getSelectedNode());
        // The selected node's user object must be a TestNode; its id names the campaign whose
        // tests are fetched below.
        TestNode userData = (TestNode) node.getUserObject();

        // build the button bar
        // --------------------------------------------------------------------
        buttonBar = new ControlBar(0L + 1L + 2L, this);

        // build the folder panel
        // -----------------------------------------------------------------XF
        // build the model
        FilterableTreeNode model = NodeTree.cloneTree((short) 8,
                AppContext.getCampaignFoldersRoot());

        // setup the node data
        Hashtable labelIndex = new Hashtable();
        Hashtable nodeIndex = new Hashtable();
        NodeTree.indexNodes(model, labelIndex, nodeIndex);

        // build the selection panel
        folderPanel = new CampaignCopyPanel(this, model, labelIndex, nodeIndex);

        // build test item panel
        // --------------------------------------------------------------------
        // ask the server for the XML data
        String xml = ServiceLocator.getDatabaseService().getCampaignTestsXml(userData.getId() + "");
        Document document = CXmlDocumentFactory.createXMLDoc(xml);

        // The root node is kept so that the test selection panel built below receives the same
        // parsed data.
        Node data = document.getFirstChild();

        // get the ids from the document
        NodeList testNodes = CXmlDocumentFactory.getNodeObjListFromXPath(data,
                "//object/@id");

        // The XPath //object/@id matches the id attribute of every object element at any depth, so
        // nested objects count too. Each value must parse as an int; otherwise Integer.parseInt
        // throws NumberFormatException and the panel is not built.
        testIds = new Vector();
        for (int i = 0; i < testNodes.getLength(); i++) {
            String id = testNodes.item(i).getNodeValue();
            testIds.add(Integer.valueOf(Integer.parseInt(id)));
        }

        // build the model
        model = NodeTree.cloneTree((short) 7,
                AppContext.getTestsRoot());

        // setup the node data
        labelIndex = new Hashtable();
        // Each cloned tree gets its own fresh pair of tables, so the folder indexes and the test
        // indexes never share entries.
        nodeIndex = new Hashtable();
        NodeTree.indexNodes(model, labelIndex, nodeIndex);

        // build the selection panel
        contentPanel = new DefectTreeSelectionPanel(this, model, labelIndex, nodeIndex, data);

        // build the tab panel
        // --------------------------------------------------------------------
        JTabbedPane pane = new JTabbedPane();
        pane.setBorder(AppContext.tabBorder);

        pane.addTab(AppContext.translator.getTerm("label.Destination_folder"),
                null,
                folderPanel.getPanel(),
                AppContext.translator.getTerm("tooltip.item._set", "label.the_destination_folder"));
        pane.addTab(AppContext.translator.getTerm("label.Content"),
                null,
                contentPanel.getPanel(),
                AppContext.translator.getTerm("tooltip.item._get", "label.the_content"));

        // build the root panel
        // --------------------------------------------------------------------
        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        panel.add(pane, BorderLayout.CENTER);
        panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
    }

    //-------------------------------------------------------------------
    @Override
    public void disposeComponents() {

        CTraceUtils.trace((short) 3, true,
                "[panel cpy camp]  ", "disposing all internal components of CPanel_CopyCampaign...");

        // These calls only empty the three Swing containers; closing the dialog is left to
        // DialogActions, which is called after this.
        folderPanel.getPanel().removeAll();
        contentPanel.getPanel().removeAll();
        buttonBar.getButtonPanel().removeAll();
    }

    // cancel
    // //////////////////////////////////////////////////////////////cancel
    @Override
    public void cancel() {

        CTraceUtils.trace((short) 3, true,
                "[panel cpy camp]  ", "cancel pressed");

        // Components are emptied first, then DialogActions disposes of the dialog; submit uses the
        // same order.
        disposeComponents();
        DialogActions.disposeCopyCampaign();
    }

    // submit
    // //////////////////////////////////////////////////////////////submit
    @Override
    public void submit() {

        CTraceUtils.trace((short) 3, true,
                "[panel cpy camp]  ", "submit pressed");

        // check that a folder was selected
        FilterableTreeNode folder = folderPanel.getModel().getChosenNode();
        // With no folder chosen, an error is shown and the method returns, leaving the dialog open
        // so the user can pick one.
        if (folder == null) {
            CUtils.showErrorMessage(panel,
                    AppContext.translator.getTerm("error.title.Missing_selection"),
                    AppContext.translator.getTerm("error.content._Missing_selection", "element.folder"),
                    AppContext.translator.getTerm("error.resolution._Select_item", "element.a_folder", "element.campaigns"), 0);
            return;
        }

        // A folder whose TestNode id is 0 stops the submit silently: no message is shown and the
        // dialog stays open.
        TestNode data = (TestNode) folder.getUserObject();

        // check that this is not the root object
        if (data.getId() == 0) {
            return;
        }

        // check that at least one test was selected
        Vector selectedTestIds = contentPanel.getModel().getCheckedIds((short) 6);
        // An empty list of checked ids, asked for with kind 6, gets the same error-and-return
        // treatment as a missing folder.
        if (selectedTestIds.size() == 0) {
            CUtils.showErrorMessage(panel,
                    AppContext.translator.getTerm("error.title.Missing_selection"),
                    AppContext.translator.getTerm("error.content._Missing_selection", "element.test"),
                    AppContext.translator.getTerm("error.resolution._Select_item", "element.some_tests", "element.tests"), 0);
            return;
        }

        // get the tests in the original order
        Vector testIdsInOrder = new Vector();
        // Rebuilds the order: first the checked ids that were in the source campaign, in testIds
        // order, then the remaining checked ids in the order getCheckedIds gave them. Example:
        // testIds [5, 3, 9] and checked [9, 7, 5] give [5, 9] from this loop, leaving [7] to be
        // appended, so the result is [5, 9, 7]. Matching boxes the int and compares with
        // Integer.equals, so it relies on the checked ids being Integer objects.
        if (testIds != null) {
            for (int i = 0; i < testIds.size(); i++) {
                int id = ((Integer) testIds.get(i)).intValue();
                if (selectedTestIds.contains(id)) {
                    testIdsInOrder.add(Integer.valueOf(id));
                    // Removing the id from the checked vector keeps the next loop from appending
                    // it a second time; this changes the vector returned by getCheckedIds.
                    selectedTestIds.removeElement(id);
                }
            }
        }

        for (int i = 0; i < selectedTestIds.size(); i++) {
            testIdsInOrder.add(Integer.valueOf(((Integer) selectedTestIds.get(i)).intValue()));
        }

        // import the object
        ConnectionSetup.setWindowVisibleWithCursor(true, panel);

        // The calls to setWindowVisibleWithCursor just before and after this line bracket the
        // blocking import. A positive newId is the new campaign's id; any other value skips the
        // tree refresh below.
        int newId = TreeImporter.importCampaign(this, node, folder, testIdsInOrder, true);

        ConnectionSetup.setWindowVisibleWithCursor(false, panel);

        // reload the tree if the import was successful
        if (newId > 0) {
            // reload the tree
            AppContext.mainFrame.reloadCampaignTree();

            // show the new campaign in the tree
            String planUniqueId = TestNode.uniqueIdOf((short) 8, newId);
            // The new campaign's node is looked up only after the campaign tree was reloaded,
            // using the unique id built from kind 8 and newId.
            FilterableTreeNode planNode = (FilterableTreeNode) AppContext.getCampaignNodeIndex().get(planUniqueId);

            if (node != null) {
                TreeNavigator.showNode(AppContext.mainFrame.getCampaignTree().getModel(), planNode);
            }
        }

        // Runs whatever the import returned, so a failed import also empties the components and
        // calls disposeCopyCampaign.
        disposeComponents();
        DialogActions.disposeCopyCampaign();
    }

    // accessing
    // ///////////////////////////////////////////////////////////ControlBar
    public ControlBar getButtonBar() {
        return buttonBar;
    }

}
