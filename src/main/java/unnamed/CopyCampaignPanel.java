/*
 * Builds the dialog panel that copies a campaign into a chosen folder with a chosen set of tests.
 * It shows two tabs, each built on its own clone of a global tree with fresh lookup tables:
 * campaign tree type 8 for the destination folder, and test tree type 7 for the content. The ids
 * of the tests the campaign holds now are read from the XML that getCampaignTests returns. On
 * submit, both selections are checked, the test ids are ordered, and ProjectTreeImporter performs
 * the copy. After a successful copy the main campaign tree is reloaded and the new campaign is
 * selected. Both cancel and submit end by emptying the panels and disposing the dialog.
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

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CopyCampaignPanel extends BaseNodePanel implements AppConstants {
    private final CampaignCopyPanel destinationPanel;
    private final NodeSelectionPanel contentPanel;
    private final ControlBar controlBar;
    /**
     * Ids of the tests the campaign holds now, in document order; onSubmit uses them to keep that
     * order among the selected tests.
     */
    private final Vector contentIds;
    
    public CopyCampaignPanel(CampaignViewPanel itemPanel) {       
        super(itemPanel.getModel());
        TreeNodeData data = (TreeNodeData) treeNode.getUserObject();
        // Evaluates to 3, the sum of 1 and 2, and is handed to the control bar together with this
        // panel.
        long l = 0L + 1L + 2L;
        controlBar = new ControlBar(l, this);
        
        // creates campaign tree      
        SearchTreeNode root = BaseTreePanel.cloneTree((short) 8, AppContext.getCampaignRoot());      
        // Separate lookup tables are created for the cloned tree and filled by registerAll. They
        // are distinct objects from the global map that onSubmit reads after the import.
        Hashtable nodesByKey = new Hashtable();
        Hashtable searchNodes = new Hashtable();
        BaseTreePanel.registerAll(root, nodesByKey, searchNodes);     
        destinationPanel = new CampaignCopyPanel(this, root, nodesByKey, searchNodes);
                 
        // reads the ids of the objects the campaign contains
        String xquery = ServiceRegistry.getUserDao().getCampaignTests(data.getId() + "");
        // The query result is parsed as XML, and its first child becomes the node that the XPath
        // below searches and that the content panel later receives.
        Node contentEng = CXmlDocumentFactory
            .createXMLDoc(xquery).getFirstChild();
        xquery = "//object/@id";
        NodeList nids = CXmlDocumentFactory.getNodeObjListFromXPath(
            contentEng, xquery);
        contentIds = new Vector();
        for (int i = 0; i < nids.getLength(); i++) {
            // Each id attribute's text is parsed to an Integer; a non-numeric value throws
            // NumberFormatException and the panel is not built.
            contentIds.add(new Integer(nids.item(i).getNodeValue()));
        }

        // The content tab shows a clone of the whole test tree, type 7, with its own lookup
        // tables, and also receives the campaign XML.
        root = BaseTreePanel.cloneTree((short) 7,
            AppContext.getTestRoot());
        nodesByKey = new Hashtable();
        searchNodes = new Hashtable();
        BaseTreePanel.registerAll(root, nodesByKey, searchNodes);
        contentPanel = new NodeSelectionPanel(this, root, nodesByKey, searchNodes,
            contentEng);

        JTabbedPane tabs = new JTabbedPane();
        tabs.setBorder(AppContext.tabBorder);
        tabs.addTab(AppContext.translator.getTerm("label.Destination_folder"),
            null, destinationPanel.getPanel(),
            AppContext.translator.getTerm("tooltip.item._set",
                "label.the_destination_folder"));
        tabs.addTab(AppContext.translator.getTerm("label.Content"), null,
            contentPanel.getPanel(), AppContext.translator.getTerm("tooltip.item._get",
                "label.the_content"));
        corePanel = new JPanel(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        corePanel.add(tabs, BorderLayout.CENTER);
        corePanel.add(controlBar.getButtonPanel(), BorderLayout.SOUTH);
               
    }
    
    /**
     * Empties the destination, content and button panels of their child components; onDeactivate
     * and onSubmit both call it just before the dialog is disposed.
     */
    @Override
    public void onOpen() {
        CTraceUtils.trace((short) 3, true, "[panel cpy camp]  ",
            "disposing all internal components of CPanel_CopyCampaign...");
        destinationPanel.getPanel().removeAll();
        contentPanel.getPanel().removeAll();
        controlBar.getButtonPanel().removeAll();
    }

    @Override
    public void onDeactivate() {
        CTraceUtils.trace((short) 3, true, "[panel cpy camp]  ",
            "cancel pressed");
        onOpen();
        ActionHandler.disposeCopyCampaignDialog();
    }

    @Override
    public void onSubmit() {
        CTraceUtils.trace((short) 3, true, "[panel cpy camp]  ",
            "submit pressed");

        SearchTreeNode selectedFolder = destinationPanel.getTree().getChosenNode();
        // A missing folder shows an error and aborts; a chosen folder whose id is 0 aborts with no
        // message.
        if (selectedFolder == null) {
            CUtils
                .showErrorMessage(
                    corePanel,
                    AppContext.translator
                        .getTerm("error.title.Missing_selection"),
                    AppContext.translator.getTerm(
                        "error.content._Missing_selection", "element.folder"),
                    AppContext.translator.getTerm(
                        "error.resolution._Select_item", "element.a_folder",
                        "element.campaigns"),
                    0);
            return;
        } else {
            int selectedId = ((TreeNodeData) selectedFolder.getUserObject())
                .getId();
            if (selectedId == 0) {
                return;
            }

        }

        // An empty selection shows an error and aborts before any import or cursor change.
        Vector selIds = contentPanel.getTree().getSelectedIds((short) 6);
        if (selIds.size() == 0) {
            CUtils.showErrorMessage(
                corePanel,
                AppContext.translator.getTerm("error.title.Missing_selection"),
                AppContext.translator.getTerm(
                    "error.content._Missing_selection", "element.test"),
                AppContext.translator.getTerm(
                    "error.resolution._Select_item", "element.some_tests",
                    "element.tests"), 0);
            return;
        }

        // keeps the original order of the campaign content first
        Vector ids = new Vector();
        if (contentIds != null) {
            // Example: contentIds [5, 9, 2] and selection [2, 7, 5] give ids [5, 2] here and leave
            // [7] in selIds, so the final order is [5, 2, 7]. Matched ids are removed from selIds
            // so the loop below does not add them a second time.
            for (int i = 0; i < contentIds.size(); i++) {
                int id = ((Integer) contentIds.get(i)).intValue();
                if (selIds.contains(id)) {
                    ids.add(new Integer(id));
                    selIds.removeElement(id);
                }
            }
        }
        for (int i = 0; i < selIds.size(); i++) {
            ids.add(new Integer((((Integer) selIds.get(i)).intValue())));
        }

        // The wait cursor is switched on before the import call and off after it returns.
        DatabaseSetup.setWindowVisibleWithCursor(true, corePanel);
        int id = ProjectTreeImporter.importCampaign(this, treeNode,
            selectedFolder, ids, true);
        DatabaseSetup.setWindowVisibleWithCursor(false, corePanel);
        // A positive id means a campaign was created: the campaign tree is reloaded, then the node
        // is looked up by its type-8 unique key and selected if found. In every case the panels
        // are then emptied and the dialog closed.
        if (id > 0) {
            AppContext.mainFrame.reloadCampaignTree();
            String uniqueId = TreeNodeData.uniqueIdOf((short) 8, id);
            SearchTreeNode node = (SearchTreeNode) AppContext.getNodesByKey().get(
                uniqueId);
            if (node != null) {
                TreeSelectionUtils.selectNodeInTree(
                    AppContext.mainFrame.getCampaignTree().getTree(), node);
            }
        }
        onOpen();
        ActionHandler.disposeCopyCampaignDialog();
    }

    public ControlBar getToolbar() {
        return controlBar;
    }

}
