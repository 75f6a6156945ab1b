/*
 * Builds a dialog panel for creating a new SUT under the folder held by the given folder panel's
 * tree node. It has a Details tab with a form assembled from XML (name, version and custom fields)
 * and a Requirements tab for picking requirements from an indexed tree. On submit, the name is
 * checked for being empty and for a clash with an existing name/version pair. Then the SUT, its
 * version, the requirement links and the custom field values are written in that order, and each
 * step runs only if the one before it succeeded. Full success records history, clears the main
 * window's filters, refreshes and selects the new SUT and disposes the dialog; any failed step
 * shows a SQL error and leaves the dialog open.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.w3c.dom.Node;

/**
 * Panel to create a new SUT
 */
public class CreateSutPanel extends BasePanel2 implements AppConstants {
    /**
     * Form with general properties of a SUT
     */
    private final FormPanel formPanel;
    /**
     * Tree with the requirements
     */
    private final PanelHolder requirementsPanel;
    /**
     * Panel with OK/Cancel buttons
     */
    private final ControlBar buttonPanel;
    /**
     * Node of the parent folder
     */
    private final SutNodeData folderObject;

    /**
     * Constructor
     *
     * @param folderPanel panel where we are adding a SUT
     */
    public CreateSutPanel(final TreeFolderPanel folderPanel) {
        super(folderPanel.getTreeNode());
        // node is set by the base constructor from the folder panel's tree node, and its user
        // object must be a SutNodeData; its id becomes the parent folder of the new SUT in submit.
        folderObject = (SutNodeData) node.getUserObject();

        buttonPanel = new ControlBar(0L + 1L + 2L,
            this);
        // The two fixed items get ids 0 and 1, which submit reads back as name and version; both
        // are mandatory, the version starts as 1.0, and lengths are capped at 128 and 64
        // characters.
        final StringBuffer xmlBuff = new StringBuffer(
            "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form><formItem type=\"string\""
            + " id=\"0\" name=\"" + AppContext.terms.getTerm("label.Name")
            + "\" value=\"\" readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/>"
            + "<formItem type=\"string\" id=\"1\" name=\"" + AppContext.terms
                .getTerm("label.Version") + "\""
            + " value=\"" + "1.0" + "\""
            + " readOnly=\"false\" mandatory=\"true\" maxLength=\"64\"/>");
        // Custom field items are appended before the closing tag so they belong to the same form
        // element as name and version.
        xmlBuff.append(ServiceLocator.getDatabaseService().getCustomFieldsXml((short) 11,
            true));
        xmlBuff.append("</form>");
        // getFirstChild of the parsed document is the form element that FormPanel is built from.
        final Node xml = CXmlDocumentFactory.createXMLDoc(
            xmlBuff.toString()).getFirstChild();

        // Sorting runs before FormPanel reads the node, so the panel is built from the reordered
        // items.
        Utilities.sortFormItems(xml);
        formPanel = new FormPanel(this, null, xml);

        // indexNodes fills both empty hashtables from the root returned by cloneTree, and
        // PanelHolder then receives all three.
        final FilterableTreeNode root = NodeTree
            .cloneTree((short) 4,
                AppContext.getTreeRoot());
        final Hashtable nodeHash = new Hashtable();
        final Hashtable treeNodeHash = new Hashtable();
        NodeTree.indexNodes(root, nodeHash, treeNodeHash);
        requirementsPanel = new PanelHolder(this, root, nodeHash, treeNodeHash);

        final JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.setBorder(AppContext.tabbedPaneBorder);
        tabbedPane
            .addTab(
                AppContext.terms.getTerm("label.Details"),
                ImageLoader.getImageIcon("EXCLAMATION"),
                formPanel.getRootPanel(),
                AppContext.terms.getTerm("tooltip.item._set",
                    "label.some_details"));
        tabbedPane
            .addTab(
                AppContext.terms.getTerm("element.Requirements"),
                null,
                requirementsPanel.getPanel(),
                AppContext.terms
                    .getTerm("tooltip.item._set",
                        "element.the_requirements"));

        // The tabs fill the centre and the button bar sits below them; panel is the inherited
        // field that callers display.
        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        panel.add(tabbedPane, "Center");
        panel.add(buttonPanel.getButtonPanel(), "South");
    }

    /**
     * Empties the form and button containers; cancel and a fully successful submit both call it
     * before DialogActions disposes the dialog.
     */
    @Override
    public void disposeComponents() {
        CTraceUtils
            .trace((short) 3, true,
                "[panel crt sut ]  ",
                "disposing all internal components of CPanel_CreateSut...");
        formPanel.getRootPanel().removeAll();
        buttonPanel.getButtonPanel().removeAll();
    }

    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, true,
            "[panel crt sut ]  ", "cancel pressed");
        // Cancel saves nothing; it clears the components and then closes the create dialog.
        disposeComponents();
        DialogActions.disposeCreateSut();
    }

    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true,
            "[panel crt sut ]  ", "submit pressed");
        final String value = formPanel.getItemValue(0);
        final String version = formPanel.getItemValue(1);

        // An empty name is rejected before any database call.
        if (value.length() == 0) {
            CUtils.showErrorMessage(panel,
                AppContext.terms.getTerm("error.title.Invalid_name"),
                AppContext.terms.getTerm("error.content.Empty_name"),
                AppContext.terms.getTerm("error.resolution.Set_valid_name"),
                0);
        } else if (ServiceLocator.getDatabaseService().countSuts(value, version)
            > 0) {
            // Reached when countSuts finds at least one SUT with this name and version, so an
            // existing name with a different version is still accepted.
            CUtils
                .showErrorMessage(
                    panel,
                    AppContext.terms.getTerm("error.title.Invalid_name"),
                    AppContext.terms.getTerm("error.content.Item_already_exists"),
                    AppContext.terms.getTerm("error.resolution.Set_name_not_already_in_use"),
                    0);
        } else {
            // The folder id and the new SUT's name go in as strings; a returned id of zero or less
            // counts as failure.
            final int sutId = ServiceLocator.getUserService()
                .createSut(folderObject.getId() + "", value);

            if (sutId > 0) {
                // The version is attached to the SUT id just returned; the version id it yields is
                // used later for the custom field values.
                final int versionId = ServiceLocator.getUserService()
                    .createSutVersion(sutId + "", version, "1", "0");

                if (versionId > 0) {
                    // The ids selected in the requirements tree must all be linked: for example, 3
                    // selected ids need a result of 3, or a SQL error is shown. With nothing
                    // selected, both counts are 0 and the check passes.
                    final Vector vv = ((CoverageTreePanel) requirementsPanel
                        .getModel())
                        .getSelectedIds((short) 4);
                    final int result = ServiceLocator.getUserService()
                        .linkRequirements(vv, sutId + "");

                    if (result != vv.size()) {
                        showSqlError();
                    } else {
                        // Custom field values are stored against the version id, not the SUT id,
                        // and a count of zero goes to the error branch.
                        final int fieldsSaved = Utilities.saveCustomFieldValues(formPanel,
                            versionId + "");

                        if (fieldsSaved > 0) {
                            // fill action history
                            final Calendar calendar = Calendar.getInstance();
                            // The history entry is stamped with the current time and the current
                            // user's id.
                            ServiceLocator.getUserService().addHistory("11",
                                sutId + "", CCalendarUtils.calendarToString(calendar)
                                , AppContext.currentUserId + "", "1", "");

                            // result > 0 tells the status toggle whether any requirement was
                            // linked.
                            ItemStatusToggle.toggleStatus(this, panel, sutId,
                                result > 0);
                            // The filters and the search are switched off before the tree is
                            // refreshed, and the new SUT is then selected by the unique id built
                            // from its type code and id.
                            AppContext.mainWindow
                                .setSutFilterActive(false);
                            AppContext.mainWindow
                                .setVersionFilterActive(false);
                            AppContext.mainWindow.setStatusFilterActive(false);
                            AppContext.mainWindow.setSearchActive(false);
                            AppContext.mainWindow.refreshSutTree();
                            ((SutTreePanel) AppContext.mainWindow
                                .getSutPanel().getModel()).selectNode(TestNode
                                .uniqueIdOf((short) 11,
                                    sutId));

                            // The dialog closes only on this success path; every failure branch
                            // leaves it open for correction.
                            disposeComponents();
                            DialogActions.disposeCreateSut();
                        } else {
                            showSqlError();
                        }
                    }
                } else {
                    showSqlError();
                }
            } else {
                showSqlError();
            }
        }
    }

    /**
     * Shared error dialog shown by each failed database step of submit.
     */
    private void showSqlError() {
        CUtils.showErrorMessage(panel,
            AppContext.terms.getTerm("error.title.Sql_error"),
            AppContext.terms.getTerm("error.content.Sql_error"),
            AppContext.terms.getTerm("error.resolution.Check_sql_access"),
            0);
    }

    public ControlBar getButtonPanel() {
        return buttonPanel;
    }

    /**
     * @return form panel with the SUT's properties
     */
    public FormPanel getFormPanel() {
        return formPanel;
    }
}
