/*
 * Dialog content for creating a campaign in the selected folder: a name and description form and a
 * checkable clone of the test tree, above a bar of buttons. On submit the name is checked for
 * emptiness and for uniqueness in the folder. The checked tests are then gathered with any missing
 * parent and child tests, the campaign is created and its tests inserted, and the main frame
 * reloads and selects the new campaign node. Cancel and a completed submit both clear the panels
 * and close the dialog through DialogActions. The remaining setters and getters hold filter and
 * selection state for the tree view interfaces.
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

public class CreateCampaignPanel2 extends BasePanel2 implements IConstantsResults,TreePanelView, ProjectContext {

    protected TestTreePanel contentTree;
    private final FormPanel detailsForm;
    private final ControlBar buttons;
    private final CampaignNodeData folder;

    public CreateCampaignPanel2(TreeFolderPanel folderPanel) {
        super(folderPanel.getSelectedTreeNode());
        // The selected node must hold a CampaignNodeData. It serves as the target folder, and its
        // id scopes both the duplicate-name check and the new campaign.
        this.folder = (CampaignNodeData) node.getUserObject();
        // flags of the buttons to show
        buttons = new ControlBar(0L + 1L + 2L, this);

        // Form item 0 is the mandatory name, at most 128 characters, and item 1 is the HTML
        // description; submit reads values by these ids.
        Node n = CXmlDocumentFactory.createXMLDoc("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "<form>" + "<formItem type=\"string\" id=\"0\" name=\"" + AppContext.translator.getTerm("label.Name") + "\" value=\"\" readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/>" + "<formItem type=\"html\"   id=\"1\" name=\"" + AppContext.translator.getTerm("label.Description") + "\" value=\"\" readOnly=\"false\" mode=\"edit\"/>" + "</form>").getFirstChild();
        detailsForm = new FormPanel(this, null, n);

        contentTree = new TestTreePanel(this);

        // The test tree is cloned from the shared root with type 7 and indexed into two fresh
        // tables, which setupTree receives together with the clone.
        FilterableTreeNode clonedTree = NodeTree.cloneTree((short) 7, AppContext.getTestTreeRoot());
        Hashtable hashtable = new Hashtable();
        Hashtable binder = new Hashtable();
        NodeTree.indexNodes(clonedTree, hashtable, binder);
        contentTree.setupTree((short) 3, (short) -1, (short) -1, clonedTree, hashtable, binder);

        JTabbedPane pane = new JTabbedPane();
        pane.setBorder(AppContext.tabsBorder);
        pane.addTab(AppContext.translator.getTerm("label.Details"), IconCache.getImageIcon("EXCLAMATION"), detailsForm.getRootPanel(), AppContext.translator.getTerm("tooltip.item._set", "label.some_details"));
        pane.addTab(AppContext.translator.getTerm("label.Content"), IconCache.getImageIcon("EXCLAMATION"), contentTree.getTreePanel(), AppContext.translator.getTerm("tooltip.item._set", "label.the_content"));

        super.panel = new JPanel(new BorderLayout());
        super.panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        super.panel.add(pane, BorderLayout.CENTER);
        super.panel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
    }

    @Override
    public void dispose() {

        CTraceUtils.trace((short) 3, true, "[panel crt camp]  ", "disposing all internal components of CPanel_CreateCampaign...");

        // Empties the form, tree and button panels; runs before the dialog is closed, both on
        // cancel and at the end of a completed submit.
        detailsForm.getRootPanel().removeAll();
        contentTree.getTreePanel().removeAll();
        buttons.getButtonPanel().removeAll();

    }

    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, true, "[panel crt camp]  ", "cancel pressed");
        dispose();
        DialogActions.disposeCreateCampaign();
    }

    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[panel crt camp]  ", "submit pressed");

        // Each validation step stops at its first failure, shows an error and returns with the
        // dialog still open.
        String name_value = detailsForm.getItemValue(0);
        String description_value = detailsForm.getItemValue(1);

        if (name_value.length() == 0) {
            CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Invalid_name"), AppContext.translator.getTerm("error.content.Empty_name"), AppContext.translator.getTerm("error.resolution.Set_valid_name"), 0);
            return;
        } else if (ServiceLocator.getDatabaseService().countRowsInFolder("table_camp", "campaign_name",
                name_value, "folder_id", "" + folder.getId()) > 0) {
            CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Invalid_name"), AppContext.translator.getTerm("error.content.Item_already_exists"), AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"), 0);
            return;
        }

        // Only checked nodes of type 6 count as selected tests; an empty selection is an error.
        Vector testIds = contentTree.getCheckedIds((short) 6);
        if (testIds.size() == 0) {
            CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Missing_selection"), AppContext.translator.getTerm("error.content._Missing_selection", "element.test"), AppContext.translator.getTerm("error.resolution._Select_item", "element.some_tests", "element.tests"), 0);
            return;
        }
        // Both helpers receive the dialog panel. A null result is ignored and a non-null one is
        // appended, so the inserted list is the selection plus whatever tests they return.
        Vector foundDependencies = Utilities.findMissingParentTests(panel, testIds);
        Vector children = Utilities.findMissingChildTests(panel, testIds);
        if (foundDependencies != null) {
            testIds.addAll(foundDependencies);
        }
        if (children != null) {
            testIds.addAll(children);
        }

        // A positive return is the new campaign id. Any other value shows an error and returns
        // with the dialog still open.
        int returnValue = ServiceLocator.getUserService().createCampaign(name_value, "" + folder.getId(), description_value, "1");
        if (returnValue <= 0) {
            CTraceUtils.trace((short) 1, true, "[panel crt camp]  ", "campaign creation returned " + returnValue);
            CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
            return;
        }

        if (returnValue > 0) {

            // Reached only with a positive campaign id. If the reported row count differs from the
            // number of ids sent, the mismatch is traced and the method returns without reloading
            // views or closing the dialog.
            int nbInserted = ServiceLocator.getUserService().insertCampaignTests(testIds, "" + returnValue);
            if (nbInserted != testIds.size()) {
                CTraceUtils.trace((short) 1, true, "[panel crt camp]  ", "number of inserted rows: " + nbInserted + " - should be " + testIds.size() + " !!!");
                return;
            }

            // The campaigns are reloaded and the view updated before selection, so the node built
            // from type 8 and the new id is selected in the refreshed tree.
            AppContext.mainFrame.reloadCampaigns();
            AppContext.mainFrame.updateCampaignView();
            ((CampaignTreePanel) AppContext.mainFrame.getCampaignTreeView().getModel()).selectNode(TestNode.uniqueIdOf((short) 8, returnValue));

        }

        dispose();

        DialogActions.disposeCreateCampaign();
    }

    @Override
    public NodeTree getModel() {
        return contentTree;
    }

    /**
     * Returns the flag stored by setSelectable; it starts false.
     */
    @Override
    public boolean isSingleSelection() {
        return showingOnlySelected;
    }

    private boolean showingOnlySelected = false;

    protected FilterableTreeNode rootFilterTreeNode;

    protected String filterId;
    protected String filterName;

    protected boolean filterModified;

    public ControlBar getButtons() {
        return buttons;
    }

    /**
     * Returns whatever setSelectedNode last stored, null until then.
     */
    @Override
    public FilterableTreeNode getSelectedNode() {
        return rootFilterTreeNode;
    }

    public String getFilterId() {
        return filterId;
    }

    public String getFilterName() {
        return filterName;
    }

    public boolean isFilterModified() {
        return filterModified;
    }

    /**
     * Held for getModel2 and set through setModel; nothing else in this class reads it.
     */
    private FilterableTreeNode filterNode;

    @Override
    public FilterableTreeNode getModel2() {
        return filterNode;
    }

    @Override
    public void setSelectable(boolean showingOnlySelected) {
        CTraceUtils.trace((short) 3, true, "[panel crt camp]  ", "setting showing only selected nodes...");
        this.showingOnlySelected = showingOnlySelected;
    }

    public FormPanel getDetailsForm() {
        return detailsForm;
    }

    /**
     * @param rootFilterTreeNode The rootFilterTreeNode to set.
     */
    @Override
    public void setSelectedNode(FilterableTreeNode rootFilterTreeNode) {
        CTraceUtils.trace((short) 3, true, "[panel crt camp]  ", "setting rootFilterTreeNode...");
        this.rootFilterTreeNode = rootFilterTreeNode;
    }

    /**
     * @param filterId The filterId to set.
     */
    @Override
    public void setStatus(String filterId) {
        CTraceUtils.trace((short) 3, true, "[panel crt camp]  ", "setting filterId to " + filterId);
        this.filterId = filterId;
    }

    /**
     * @param filterName The filterName to set.
     */
    @Override
    public void setTitle(String filterName) {
        CTraceUtils.trace((short) 3, true, "[panel crt camp]  ", "setting filterName to " + filterName);
        this.filterName = filterName;
    }

    /**
     * @param filterModified The filterModified to set.
     */
    @Override
    public void setEditable(boolean filterModified) {
        CTraceUtils.trace((short) 3, true, "[panel crt camp]  ", "setting isFilterModified to " + filterModified);
        this.filterModified = filterModified;
    }

    /**
     * @param tree The tree to set.
     */
    @Override
    public void setModel(FilterableTreeNode tree) {
        this.filterNode = tree;
    }

}
