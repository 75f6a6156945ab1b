/*
 * Shows the revisions of one XML node in a table and opens a detail dialog for each selected
 * revision. The constructor stores the node before calling buildLayout, because buildLayout hands
 * it to the ChartSection that fills the table according to layoutXml. A SelectionButtonListener
 * bound to this panel is notified when rows are selected. openRevisionDialogs then reads the
 * revision number of each selected row and picks the detail panel from the runtime type of the
 * parent panel.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * layoutXml is static, so its column titles are looked up through AppContext.terms once, when the
 * class is initialised. The first column maps the id attribute at width 1 so it barely shows, the
 * second holds the integer revision and the third holds the submission date as a string.
 */
public class RevisionListPanel extends BasePanel implements AppConstants {
    /** Layout Definition */
	static final String layoutXml = 
		"<Presentation>" +
			"<Type name=\"attachments\" nodeName=\"object\" detailsEnabled=\"false\">" +
		    "<Column name=\"\"" +
			"                                                             preferedSize=\"1\"    minimumSize=\"1\"   maximumSize=\"1\"     readOnly=\"true\" sourceAttribute=\"id\"             type=\"integer\"></Column>" +
			"<Column name=\"" + AppContext.terms.getTerm("label.Revision") + "\"" +
			" preferedSize=\"50\"   minimumSize=\"20\"  maximumSize=\"1000\" readOnly=\"true\" sourceAttribute=\"revision\"       type=\"integer\"></Column>" +
			"<Column name=\"" + AppContext.terms.getTerm("label.Date") + "\"" +
			" preferedSize=\"110\"  minimumSize=\"20\"  maximumSize=\"2000\" readOnly=\"true\" sourceAttribute=\"dateSubmitted\"  type=\"string\"></Column>" +
			"</Type>" +
		"</Presentation>";

    /** Header with navigation buttons. */
    ToolBarPanel header;
  
    /** table showing all results */
    private ChartSection resultTable;

    /** node to display revisions for */
    private final Node sourceNode;

  
    /**
     * Constructor.
     */
    public RevisionListPanel(BasePanel2 parent, Node n) {
        super(parent);

        // save source node
        this.sourceNode = n;
        
        CTraceUtils.trace((short) 3, true, "[disp att rev  ]  ", "disp panel list constructed from CPanel");
        
        /* build panel */
        this.buildLayout();
    }
  

    /**
     * Initialise Layout with Buttons and result Table.
     */
    private void buildLayout() {
        Node docNode;

        // create header for panel
        long[] toolBarFlags = new long[17];
        // Every flag word except index 13 stays 0, and index 13 goes from 0 to 2048.
        toolBarFlags[13] += 2048L;
        this.header = new ToolBarPanel(this, toolBarFlags);
        
        // create attachment xml node with revisions
        docNode = CXmlDocumentFactory.createXMLDoc(RevisionListPanel.layoutXml).getFirstChild();
        
        // create panel list where revisions are diplayed in
        this.resultTable = new ChartSection(this.parent, null, docNode, this.sourceNode);
        
        // add listener to be notified when revision is selected
        this.resultTable.getPanelList().getTable().getSelectionModel().addListSelectionListener(new SelectionButtonListener(this));
        
        // create panel 
        this.panel = new JPanel(new BorderLayout());
        // The header goes on top and the revision table fills the centre; the border comes from
        // the shared AppContext setting.
        this.panel.setBorder(AppContext.panelBorder);
        this.panel.add(this.header.getToolBar(), BorderLayout.NORTH);
        this.panel.add(this.resultTable.getPanel(), BorderLayout.CENTER);
    }
    
    
    /**
     * Opens a dialog for each selected revision.
     */
    public void openRevisionDialogs() {
        // One local per detail panel type; each row fills at most one of them, chosen by the
        // parent's type.
        String id = null;
        int revisionIndex;
        String revNumber = null;
        ItemDetailsPanel8 testPanel;
        ElementDetailPanel specPanel;
        NodePanel defectPanel;
        ItemTabsPanel2 testcasePanel;
        ItemDetailPanel2 sutPanel;
        NodeDetailsPanel requirementPanel;
        ItemDetailsPanel3 sessionPanel;

        // get selected rows
        int[] rows = resultTable.getPanelList().getTable().getSelectedRows();
        
        // With no selected rows the method returns without opening anything.
        if (rows.length > 0) {
            // Rows are handled in selection order and each gets its own dialog, so selecting three
            // rows under a matching parent opens three dialogs.
            for (int i = 0; i < rows.length; i++) {
                // id of attachment trace object
                id = resultTable.getPanelList().getTableModel().getValueAt(rows[i], 0) + "";

                // revision number
                revisionIndex = (Integer)resultTable.getPanelList().getTableModel().getValueAt(rows[i], 1);
                // Revision 12 becomes r12, which is passed to the title term as its argument.
                revNumber = "r" + revisionIndex;

                // The instanceof checks run top to bottom and the first match decides; a parent of
                // none of these types opens no dialog for that row.
                if (this.parent instanceof StatisticsPanel2) {
                    // Every branch builds its panel from the parent's tree node plus the selected
                    // revision index, then shows it in a fresh JDialog.
                    testPanel = new ItemDetailsPanel8(this.parent.getTreeNode(), revisionIndex);    
                	// A new JDialog is created for every revision, so each selected row ends up in
                	// a window of its own.
                	DialogActions.showDialog(
                			new JDialog(),
                			testPanel,
                			AppContext.terms.getTerm("window_title._Test_revision", revNumber),
                			false,
                			false,
                			null,
                			null);
                }
                // if test case was selected
                else if (this.parent instanceof TestCaseDetailsPanel) {
                    // Test case parents get an ItemTabsPanel2 titled with the test case revision
                    // term.
                    testcasePanel = new ItemTabsPanel2(this.parent.getTreeNode(), revisionIndex);
                	DialogActions.showDialog(
                			new JDialog(),
                			testcasePanel,
                			AppContext.terms.getTerm("window_title._Testcase_revision", revNumber),
                			false,
                			false,
                			null,
                			null);
                }
                else if (this.parent instanceof DetailsTabsPanel) {
                    // DetailsTabsPanel parents get a NodeDetailsPanel under the requirement
                    // revision title.
                    requirementPanel = new NodeDetailsPanel(this.parent.getTreeNode(), revisionIndex);
                    DialogActions.showDialog(
                    		new JDialog(),
                    		requirementPanel, 
                            AppContext.terms.getTerm("window_title._Requirement_revision", revNumber), 
                            false, 
                            false, 
                            null, 
                            null);
                }
                
                // if spec element was selected
                else if (this.parent instanceof ItemDetailsPanel2) {
                    // ItemDetailsPanel2 parents get an ElementDetailPanel titled as a
                    // specification revision.
                    specPanel = new ElementDetailPanel(this.parent.getTreeNode(), revisionIndex);
                	DialogActions.showDialog(
                			new JDialog(),
                			specPanel, 
                			AppContext.terms.getTerm("window_title._Specification_revision", revNumber), 
                			false, 
                			false, 
                			null, 
                			null);
                }
                // if sut component was selected
                else if (this.parent instanceof ItemDetailsPanel6) {
                    // ItemDetailsPanel6 parents get an ItemDetailPanel2 titled as a SUT revision.
                    sutPanel = new ItemDetailPanel2(this.parent.getTreeNode(), revisionIndex);
                	DialogActions.showDialog(
                			new JDialog(),
                			sutPanel,
                			AppContext.terms.getTerm("window_title._Sut_revision", revNumber),
                			false,
                			false,
                			null,
                			null);
                }
                // if defect was selected
                else if (this.parent instanceof ItemDetailsPanel12) {
                    // ItemDetailsPanel12 parents get a NodePanel titled as a defect revision.
                    defectPanel = new NodePanel(this.parent.getTreeNode(), revisionIndex);
                	DialogActions.showDialog(
                			new JDialog(),
                			defectPanel,
                			AppContext.terms.getTerm("window_title._Defect_revision", revNumber),
                			false,
                			false,
                			null,
                			null);
                }
                else if (this.parent instanceof ItemDetailsPanel11) {
                    // ItemDetailsPanel11 parents get an ItemDetailsPanel3 titled as an exploratory
                    // session revision.
                    sessionPanel = new ItemDetailsPanel3(this.parent.getTreeNode(), revisionIndex);
                	DialogActions.showDialog(
                			new JDialog(),
                			sessionPanel,
                			AppContext.terms.getTerm("window_title._Exploratory_session_revision", revNumber),
                			false,
                			false,
                			null,
                			null);
                }
            }
        }
    }
}
