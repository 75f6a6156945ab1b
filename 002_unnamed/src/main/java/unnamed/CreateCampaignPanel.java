package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.w3c.dom.Node;

/** This panel enables the creation of a campaign from a selection of tests.
 */
public class CreateCampaignPanel extends BasePanel2 implements IConstantsResults, TreePanelView, ProjectContext {
    /** The tree panel containing the test nodes. */
    protected TestTreePanel treeView;
    /** The button bar panel. */
    private final ControlBar buttonBar;
    /** The panel containing "details" fields. */
    private final FormPanel detailsForm;
    /** Whether only the selected nodes will be displayed or not. */
    private boolean showingOnlySelectedNodes = false;



    //------------------------- Fields required by tree filters ------------------------

    /** The data representing the parent folder. */
    private final CampaignNodeData folderNode;
    /** The root node corresponding to the tree filter window. */
    protected FilterableTreeNode   rootFilterTreeNode;
    /** The filter identifier. */
    protected String filterId;
    /** The filter name. */
    protected String filterName;
    /** Whether the current filter is being modified. */
    protected boolean filterModified;
    /** The tree node currently selected in the filter view.*/
    private FilterableTreeNode filterTreeNode;


    //------------------------- Constructor ------------------------

    /**
     * Initializes the Create Campaign Panel.
     * @param folderView  The folder view providing the node that will be the parent of the campaign created here.
     * @param retestedTestCases  The "to be retested" flags, by test identifier.
     * @param weight  The weights, by test identifier.
     */
    public CreateCampaignPanel(TreeFolderPanel folderView, Hashtable retestedTestCases , Hashtable weight) {
        // The cast two lines down requires this folder node's user object to be a
        // CampaignNodeData; any other type throws ClassCastException.
        super(folderView.getNode());

        folderNode = (CampaignNodeData) node.getUserObject();
        buttonBar = new ControlBar(1L + 2L, this);

        // initialize the 'details' form with the default values
        Calendar cal = Calendar.getInstance();
        // The default name and description are both this prefix followed by today's date, and the
        // user can edit either before submitting.
        String sToday = "Kalistick_"+CCalendarUtils.calendarToString(cal);
        // parse the XML descriptor of the form to display
        Node descriptorRootNode = CXmlDocumentFactory.createXMLDoc(
                "<?" + "xml version=\"1.0\" encoding=\"UTF-8\" ?>"
                        + "<form>"
                        + "<formItem type=\"string\" id=\"0\" name=\"" + AppContext.dictionary.getTerm("label.Name") + "\" value=\"" + sToday
                        + "\" readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/>"
                        + "<formItem type=\"html\"   id=\"1\" name=\"" + AppContext.dictionary.getTerm("label.Description") + "\" value=\"" + sToday
                        + "\" readOnly=\"false\" mode=\"edit\"/>"
                        + "</form>"
        ).getFirstChild();
        // create the form panel from the descriptor
        detailsForm = new FormPanel(this,null,descriptorRootNode);

        // create the tree panel by cloning the test tree root node
        treeView = new TestTreePanel(this);
        // The flags, weights and selections set below apply to the tree built here from the
        // application's test tree root, not to that root itself.
        FilterableTreeNode rootTreeNode = NodeTree.cloneTree((short) 7, AppContext.getTestTreeRoot());
        java.util.Hashtable fNameToNode = new java.util.Hashtable();
        java.util.Hashtable idToSubNode = new java.util.Hashtable();
        // Both tables are filled before setupTree, and the lookup by node id further down goes
        // through getNodesByKey, so a test missing from this tree is skipped.
        NodeTree.indexNodes(rootTreeNode, fNameToNode, idToSubNode);
        treeView.setupTree((short) 4, (short)-1, (short)-1, rootTreeNode, fNameToNode, idToSubNode);

        // convert all test identifiers (integers) into string nodeIds (API), and populate corresponding hash tables
        java.util.Hashtable htRetestedFlags = new java.util.Hashtable();
        java.util.Hashtable htWeights = new java.util.Hashtable();
        // Only the keys of retestedTestCases drive both tables, so a test that has a weight but no
        // retest entry gets no weight here. Keys must be Integer and values Boolean, or the casts
        // here and in the selection loop fail.
        Enumeration fIdEnum = retestedTestCases.keys();
        while (fIdEnum.hasMoreElements()){
            int fId = ((Integer)fIdEnum.nextElement()).intValue();
            String nodeId = TestNode.uniqueIdOf((short) 6, fId);
            // From here on, both tables are keyed by tree node rather than by test id.
            FilterableTreeNode fNode = (FilterableTreeNode)treeView.getNodesByKey().get(nodeId);
            if (fNode != null) {
                htRetestedFlags.put(fNode, retestedTestCases.get(new Integer(fId)));
                // Each retested id needs a matching weight entry, because Hashtable rejects a null
                // value with NullPointerException.
                htWeights.put(fNode, weight.get(new Integer(fId)));
            } // if fNode!=null
        } // while
        // update the status of the tree panel
        treeView.setToBeRetestedOnNodes(htRetestedFlags);
        treeView.setWeightOnNodes(htWeights);
        // select the nodes to be retested
        java.util.Vector selectedNodes = new java.util.Vector();
        // Every node in the table keeps its flag, but only nodes whose flag is true are selected.
        Enumeration myNodesEnum = htRetestedFlags.keys();
        while (myNodesEnum.hasMoreElements()) {
            FilterableTreeNode nextNode = (FilterableTreeNode)myNodesEnum.nextElement();
            if (((Boolean)htRetestedFlags.get(nextNode)).booleanValue()) selectedNodes.add(nextNode);
        }
        treeView.selectNodes(selectedNodes, (short) 2);

        // The selection toggle is switched on and the selection filter is applied at creation, so
        // the content tab opens with this selection in effect.
        treeView.buttonPanel().getSelectionToggle().setSelected(true);

        PanelActions.applySelectionFilter((TreeProvider) this, true);

        // if the number of selected nodes is below a reasonable value, then expand the tree
        if (selectedNodes.size() < AppContext.preferences.getMaxNumberSelectedNodesAutoExpanded()) {
            treeView.expandAllFromRoot();
        }

        JTabbedPane tabPanel = new JTabbedPane();
        tabPanel.setBorder(AppContext.tabbedPaneBorder);
        // Both tabs use the same icon.
        tabPanel.addTab(AppContext.dictionary.getTerm("label.Details"),
                ImageLoader.getImageIcon("EXCLAMATION"),
                detailsForm.getRootPanel(),
                AppContext.dictionary.getTerm("tooltip.item._set","label.some_details"));
        // add a tab for displaying the content
        tabPanel.addTab(AppContext.dictionary.getTerm("label.Content"),
                ImageLoader.getImageIcon("EXCLAMATION"),
                treeView.getTreePanel(),
                AppContext.dictionary.getTerm("tooltip.item._set", "label.the_content"));

        // assemble the central panel, the button panel and the global panel
        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        panel.add(tabPanel, BorderLayout.CENTER);
        panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
    }


    //-------------------- Panel actions ---------------------------

    /**
     * Removes all components from the panel.
     * This method should be called to free memory.
     */
    @Override
    public void disposeComponents() {
        CTraceUtils.trace((short) 3, true, "[panel crt camp]  ",
                "disposing all internal components of CPanel_CreateCampaign...");
        detailsForm.getRootPanel().removeAll();
        treeView.getTreePanel().removeAll();
        buttonBar.getButtonPanel().removeAll();
    }

    /** Cancels and remove the panel, to switch to node panel. */
    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, true, "[panel crt camp]  ", "cancel pressed");
        disposeComponents();
        PanelActions.closeCreateCampaignPanel();
    }

    /** Performs the actions required to process the content of the panel and remove the panel. */
    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[panel crt camp]  ", "submit pressed");
        // check and retrieve the form values
        String name = detailsForm.getItemValue(0);
        // Indexes 0 and 1 match the formItem ids in the descriptor built in the constructor.
        String details = detailsForm.getItemValue(1);
        // if the name is empty, display an error message and quit
        if (name.length()==0) {
            CUtils.showErrorMessage(panel,
                    AppContext.dictionary.getTerm("error.title.Invalid_name"),
                    AppContext.dictionary.getTerm("error.content.Empty_name"),
                    AppContext.dictionary.getTerm("error.resolution.Set_valid_name"),
                    0);
            return;
        }
        // check that the name is not already in use
        if (ServiceLocator.getDatabaseService().countRows("table_camp", "campaign_name", name, "folder_id", "" + folderNode.getFolderId()) > 0) {
            CUtils.showErrorMessage(panel,
                    AppContext.dictionary.getTerm("error.title.Invalid_name"),
                    AppContext.dictionary.getTerm("error.content.Item_already_exists"),
                    AppContext.dictionary.getTerm("error.resolution.Set_name_not_already_in_use"),
                    0);
            return;
        }
        // check that at least one test has been selected
        java.util.Vector selectedTests = treeView.getSelectedIds((short) 6);
        if (selectedTests.size()==0) {
            CUtils.showErrorMessage(panel,
                    AppContext.dictionary.getTerm("error.title.Missing_selection"),
                    AppContext.dictionary.getTerm("error.content._Missing_selection", "element.test"),
                    AppContext.dictionary.getTerm("error.resolution._Select_item", "element.some_tests","element.tests"),
                    0);
            return;
        }
        // insert the new campaign into the database
        int campaignId = ServiceLocator.getUserService().insertCampaign(name, "" + folderNode.getFolderId(), details, "1");
        // A campaign id of 0 or less means no campaign was created. In that case no links are
        // inserted and the panel still closes without a message.
        if (campaignId > 0) {
            // insert links between the new campaign and selected nodes into the database
            int nRows = ServiceLocator.getUserService().insertCampaignTests(selectedTests, ""+campaignId);
            // On a count mismatch the method returns before disposing, so the campaign row stays
            // inserted and the panel stays open.
            if (nRows != selectedTests.size()) {
                CTraceUtils.trace((short) 1, true, "[panel crt camp]  ", "number of inserted rows: "+nRows+" - should be "+selectedTests.size()+" !!!");
                return;
            }
            AppContext.mainFrame.disposeCreateCategory();
            AppContext.mainFrame.showSupportInvite();
            // select the newly created node in the campaign  tree
            CampaignTreePanel campaignView = (CampaignTreePanel)AppContext.mainFrame.changeSettings().getModel();
            // The campaign's node id is built from the new database id, so selecting it depends on
            // the campaign tree containing that node.
            String newCampaignNodeId = TestNode.uniqueIdOf((short) 8, campaignId);
            campaignView.selectNode(newCampaignNodeId);
        }
        // remove all components and return to navigation panel
        disposeComponents();
        PanelActions.closeCreateCampaignPanel();
    }



    /** Returns the instance of TreePanelView associated with this panel */
    @Override
    public NodeTree getModel() {
        return treeView;
    }

     /** Whether only the selected nodes are displayed or not. */
    @Override
    public boolean isSingleSelection() {
        // This returns the flag set by setSelectable, not a selection-mode setting of the tree.
        return showingOnlySelectedNodes;
    }

     /**
      * Returns the component containing the button bar.
      * @return  The component containing the button bar.
      */
     public ControlBar getButtonBar() {
         return buttonBar;
     }

    /**
     * Returns the root tree node being displayed in the filter window.
     * @return The root tree node.
     */
    @Override
    public FilterableTreeNode getSelectedNode() {
        // This returns the root node of the filter window, not the node the user selected in the
        // tree.
        return rootFilterTreeNode;
    }

    @Override
    public FilterableTreeNode getModel2() {
        // This returns the node stored by setModel.
        return filterTreeNode;
    }

    @Override
    public void setSelectable(boolean on) {
        CTraceUtils.trace((short) 3, true, "[panel crt camp]  ", "setting showing only selected nodes...");
        showingOnlySelectedNodes = on;
    }

    public FormPanel getDetailsForm(){
        return detailsForm;

    }

    /**
     * Sets the root tree node to be displayed in the filter window.
     * @param node     The root tree node.
     */
    @Override
    public void setSelectedNode(FilterableTreeNode node) {
        CTraceUtils.trace((short) 3, true, "[panel crt camp]  ", "setting rootFilterTreeNode...");
        rootFilterTreeNode = node;
    }

    /**
     * Sets the filter identifier.
     * @param id The filter identifier
     */
    @Override
    public void setStatus(String id) {
        CTraceUtils.trace((short) 3, true, "[panel crt camp]  ", "setting filterId to "+id);
        filterId = id;
    }

    /**
     * Sets the filter name.
     * @param name The filter name.
     */
    @Override
    public void setTitle(String name) {
        CTraceUtils.trace((short) 3, true, "[panel crt camp]  ", "setting filterName to "+name);
        filterName = name;
    }

    /**
     * Specifies whether the current filter is being modified.
     * @param on       <code>true</code> if the filter is being edited, <code>false</code> if the filter not being edited.
     */
    @Override
    public void setEditable(boolean on) {
        CTraceUtils.trace((short) 3, true, "[panel crt camp]  ", "setting isFilterModified to "+on);
        filterModified = on;
    }

    @Override
    public void setModel(FilterableTreeNode model) {
        filterTreeNode = model;
    }
}
