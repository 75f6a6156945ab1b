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
 * Displays the list of sessions that were executed (as part of campaigns) and allows to create a link between any of those and the currently
 * select defect.<br>
 * This allows to remember that this particular defect was detected or not when the session was executed.<br>
 */
public class DefectSessionPanel extends NodeSubPanel implements AppConstants, TreeView {

    protected CampaignTreePanel campaignTree;
    private boolean showOnlySelected = false;
    private final TreeView owner;

    /**
     * Constructor
     * @param initiallySelected node listing the campaign sessions to select initially (may be null)
     * @param owner view holding the test tree and the selected defect
     */
    public DefectSessionPanel(SearchTreeNode rootNode, Hashtable statusMap, Hashtable flagMap, Node initiallySelected, short treeType, TreeView owner) {
        // Passes no node to the base panel; this panel builds its own JPanel at the end of the
        // constructor.
        super(null);
        this.owner = owner;
        CTraceUtils.trace((short) 3, true, "[disp sub sess ]  ", "disp panel list constructed");

        //create button bar
        ControlBar buttonBar = new ControlBar(0L + 1L + 2L, this);

        //create tree panel
        campaignTree = new CampaignTreePanel(this);
        campaignTree.buildTree(treeType, rootNode, statusMap, flagMap);

        //initialize the selection
        Vector v = new Vector();
        // With no initial node nothing is selected, v stays empty and the tree may be fully
        // expanded below instead.
        if (initiallySelected != null) {
            NodeList nl = CXmlDocumentFactory.getNodeObjListFromXPath(initiallySelected, "campaign_session");
            for (int i = 0; i < nl.getLength(); i++) {
                // Each campaign_session element must carry a numeric id attribute: a missing one
                // makes getNamedItem return null, and a non-numeric one makes parseInt throw.
                String uniqueId = TreeNodeData.uniqueIdOf((short) 9, Integer.parseInt(nl.item(i).getAttributes().getNamedItem("id").getNodeValue()));
                SearchTreeNode newNode = (SearchTreeNode) this.campaignTree.getNodeTable().get(uniqueId);
                // Sessions that are not in this tree are skipped without notice.
                if (newNode != null) {
                    v.add(newNode);
                }
            }
            this.campaignTree.setNodesSelectState(v, (short) 2);
        }

        //update displays of the buttons of the tree
        if (v.size() > 0) {
            // With a selection, the tree starts in show-selected mode and the root is expanded
            // only below the auto-expand limit.
            this.campaignTree.getButtonPanel().getUnderlineToggle().setSelected(true);
            ActionHandler.applyNodeVisibility(this, true);
            if (v.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
                this.campaignTree.expandRoot();
            }
        } else if (statusMap.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
            this.campaignTree.expandAll();
        }

        //build panel structure
        this.panel = new JPanel(new BorderLayout());
        this.panel.setBorder(AppContext.panelBorder);
        this.panel.add(this.campaignTree.getPanel(), BorderLayout.CENTER);
        this.panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
    }

    @Override
    public boolean isEditable() {
        return this.showOnlySelected;
    }

    @Override
    public BaseTreePanel getTree() {
        return this.campaignTree;
    }

    @Override
    public void setEditable(boolean showOnlySelected) {
        CTraceUtils.trace((short) 3, true, "[disp sub sess ]  ", "setting showing only selected nodes to " + showOnlySelected + "...");
        this.showOnlySelected = showOnlySelected;
    }

    @Override
    public void dispose() {
        CTraceUtils.trace((short) 3, true, "[disp sub sess ]  ", "cancel pressed");
    }

    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[disp sub sess ]  ", "submit pressed");

        //get test selected in the upper tree and return if none
        int testId = ((TestTreeBuilder) ((TestDisplayPanel) owner).getTree()).getSelectedId();
        // A non-positive id means no test is selected; nothing is linked and the trees are not
        // refreshed.
        if (testId <= 0) {
            CTraceUtils.trace((short) 2, true, "[disp sub sess ]  ", "there is no test selected in the upper tree");
            return;
        }

        //get selected defect
        int defectId = ((DefectNodeData) ((TestDisplayPanel) owner).getNodePanel().getModel().getUserObject()).getId();

        //get selected campaign sessions
        Vector selectedIds = this.campaignTree.getSelectedIds((short) 9);

        //insert the link in the database and check the result
        int res = ServiceRegistry.getUserGroupDao().linkDefectToCampaignSessions(selectedIds, testId + "", defectId + "");
        // A negative result is an SQL error; otherwise it is the number of links made, so 3
        // sessions selected with a result of 2 means one was not linked.
        if (res < 0) //sql error
        {
            showSqlError();
        } else if (res != selectedIds.size()) //not executed error
        {
            showNotExecutedError();
        }

        // Runs after errors too.
        AppContext.mainFrame.reloadDefectTree();
    }

    private void showSqlError() {
        CUtils.showErrorMessage(this.panel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
    }

    private void showNotExecutedError() {
        CUtils.showErrorMessage(this.panel, "Cannot affect a defect to a not executed test", "some of the campaign sessions you selected have not been linked because the test had not been executed", 2);
    }
}
