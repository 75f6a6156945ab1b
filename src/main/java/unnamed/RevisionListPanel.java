/*
 * Shows a node's revisions in a read-only list under a toolbar and opens each selected revision in
 * its own dialog. The constructor builds the UI once: the column layout comes from the static XML
 * string, and a selection listener bound to this panel is attached to the table.
 * openSelectedRevisions reads the id and revision columns of each selected row and picks the
 * dialog's content panel and title by the runtime type of parent.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This view allows users to handle revision
 */
public class RevisionListPanel extends NodeSubPanel implements AppConstants {
    /**
     * Built once when the class is initialised, so the translated headers are looked up only then.
     * Column order matters: openSelectedRevisions reads column 0 (the id, one pixel wide) and
     * column 1 (the revision).
     */
    static final String layoutXml =
            "<Presentation>" +
                    "<Type name=\"attachments\" nodeName=\"object\" detailsEnabled=\"false\">" +
                    "<Column name=\"\"                                                             preferedSize=\"1\"    minimumSize=\"1\"   maximumSize=\"1\"     readOnly=\"true\" sourceAttribute=\"id\"             type=\"integer\"></Column>" +
                    "<Column name=\"" + AppContext.translator.getTerm("label.Revision") + "\" preferedSize=\"50\"   minimumSize=\"20\"  maximumSize=\"1000\" readOnly=\"true\" sourceAttribute=\"revision\"       type=\"integer\"></Column>" +
                    "<Column name=\"" + AppContext.translator.getTerm("label.Date") + "\" preferedSize=\"110\"  minimumSize=\"20\"  maximumSize=\"2000\" readOnly=\"true\" sourceAttribute=\"dateSubmitted\"  type=\"string\"></Column>" +
                    "</Type>" +
                    "</Presentation>";

    ToolbarPanel toolbar;
    private ListPanel table;
    /**
     * Handed to ListPanel together with the layout node when the table is built.
     */
    private final Node configNode;

    public RevisionListPanel(BaseNodePanel object, Node config) {
        super(object);
        this.configNode = config;
        CTraceUtils.trace((short) 3, true, "[disp att rev  ]  ", "disp panel list constructed from CPanel");
        initUi();
    }

    private void initUi() {
        // Toolbar settings as 17 flag words, of which only word 13 gets a bit here.
        long[] aCheckSummary = new long[17];
        aCheckSummary[13] += 2048L;
        toolbar = new ToolbarPanel(this, aCheckSummary);

        Document layoutXmlDocument = CXmlDocumentFactory.createXMLDoc(layoutXml);
        // The XML string starts with the Presentation element, so the document's first child is
        // that element.
        Node xmlLayoutNode = layoutXmlDocument.getFirstChild();
        // parent is the node panel passed to the superclass constructor.
        table = new ListPanel(parent, null, xmlLayoutNode, configNode);
        table.getTable().getTable().getSelectionModel().addListSelectionListener(new RevisionSelectionListener(this));

        // panel is inherited; the toolbar sits on top and the list fills the rest.
        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.listPanelBorder);
        panel.add(toolbar.getToolBar(), BorderLayout.NORTH);
        panel.add(table.getPanel(), BorderLayout.CENTER);
    }

    /**
     * Does nothing on an empty selection, and opens one dialog per selected row; a row whose
     * parent matches none of the types below is skipped.
     */
    public void openSelectedRevisions() {
        int[] selectedRows = table.getTable().getTable().getSelectedRows();
        if (selectedRows.length > 0) {
            for (int i = 0; i < selectedRows.length; i++) {
                int selectedRow = selectedRows[i];
                String name = "" + table.getTable().getTableModel().getValueAt(selectedRow, 0);
                // Relies on the model holding an Integer in this column, matching the type the
                // layout declares for it.
                int revisionNumber = (Integer) table.getTable().getTableModel().getValueAt(selectedRow, 1);
                // Revision 7 becomes "r7", which is passed as the argument of the translated
                // window title.
                String revisionLabel = "r" + revisionNumber;
                // The first matching type wins, so the order of this chain decides the result for
                // a parent that is an instance of more than one of these types.
                if (parent instanceof ItemDetailsView) {
                    ItemTabsPanel itp = new ItemTabsPanel(parent.getModel(), revisionNumber);
                    String title = AppContext.translator.getTerm("window_title._Test_revision", revisionLabel);
                    ActionHandler.showDialog(new JDialog(), itp, title, false, false, null, null);
                } else if (parent instanceof EditorTabsPanel) {
                    // Editor and specification parents both open a SpecificationRevisionPanel, but
                    // with different titles.
                    SpecificationRevisionPanel specificationRevisionPanel = new SpecificationRevisionPanel(parent.getModel(), revisionNumber);
                    String title = AppContext.translator.getTerm("window_title._Testcase_revision", revisionLabel);
                    ActionHandler.showDialog(new JDialog(), specificationRevisionPanel, title, false, false, null, null);
                } else if (parent instanceof ItemDetailsTabs) {
                    ItemSubPanel isp = new ItemSubPanel(parent.getModel(), revisionNumber);
                    String title = AppContext.translator.getTerm("window_title._Requirement_revision", revisionLabel);
                    ActionHandler.showDialog(new JDialog(), isp, title, false, false, null, null);
                } else if (parent instanceof SpecificationTabsPanel) {
                    SpecificationRevisionPanel sdp = new SpecificationRevisionPanel(parent.getModel(), revisionNumber);
                    String title = AppContext.translator.getTerm("window_title._Specification_revision", revisionLabel);
                    ActionHandler.showDialog(new JDialog(), sdp, title, false, false, null, null);
                } else if (parent instanceof SutViewPanel) {
                    ItemDetailPanel idp = new ItemDetailPanel(parent.getModel(), revisionNumber);
                    String title = AppContext.translator.getTerm("window_title._Sut_revision", revisionLabel);
                    ActionHandler.showDialog(new JDialog(), idp, title, false, false, null, null);
                } else if (parent instanceof DefectViewPanel) {
                    NodePanel byp = new NodePanel(parent.getModel(), revisionNumber);
                    String title = AppContext.translator.getTerm("window_title._Defect_revision", revisionLabel);
                    ActionHandler.showDialog(new JDialog(), byp, title, false, false, null, null);
                } else if (parent instanceof ExploratorySessionTabsPanel) {
                    ItemPropertiesPanel ipp = new ItemPropertiesPanel(parent.getModel(), revisionNumber);
                    String title = AppContext.translator.getTerm("window_title._Exploratory_session_revision", revisionLabel);
                    ActionHandler.showDialog(new JDialog(), ipp, title, false, false, null, null);
                }
            }
        }
    }
}
