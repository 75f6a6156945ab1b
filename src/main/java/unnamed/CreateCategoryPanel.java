/*
 * Builds a two-tab dialog that creates a category: a details form (name, description and launcher
 * choice) and a user-group tree built on a clone of the application user tree. The constructor
 * assembles both tabs and the button bar into corePanel. onSubmit reads the form items by id and
 * checks three things: the name is non-empty, at least one group is picked, and the name is not
 * already in table_category. It then inserts the category, links the chosen groups and reloads the
 * main frame's trees. onSubmit and onDeactivate both end by emptying the panels through onOpen and
 * disposing the dialog.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.w3c.dom.Node;

//*****************************************************************************************
//                                      CLASS DEFINITION
//*****************************************************************************************

/**
 * This class creates a new category object and assigns the new category to some groups by:<br>
 * <ul>
 * <li>Setting the category properties using a form panel </li>
 * <li>Selecting the correspondent user groups from a tree panel </li>
 * </ul>
 */

public class CreateCategoryPanel extends BaseNodePanel implements AppConstants {


    //*****************************************************************************************
    //                                      MEMBER VARIABLES
    //*****************************************************************************************

    // GUI objects

    private final Form form;                             // popup form part of panel displaying the input information
    /**
     * Built on the cloned user tree; onSubmit reads the picked group ids from its tree, and onOpen
     * empties that tree's panel.
     */
    private final UserSelectionPanel groupSelector;      // user group specialised dispatcher panel
    /**
     * Initialised with the field declarations, before the constructor body runs, so the
     * constructor can add its button panel to corePanel at the end.
     */
    private final ControlBar buttonBar = new ControlBar(0L + 1L + 2L, this);


    //*****************************************************************************************
    //                                         CONSTRUCTOR
    //*****************************************************************************************

    /**
     * This constructor builds the panel.
     * @param parent the parent panel
     * @param output not used by this panel
     */

    public CreateCategoryPanel(TabbedItemPanel parent, short output) {

        // Only the parent's model is used; the parent itself is not stored, and output is ignored.
        super(parent.getModel());

        // Build form

        StringBuffer sb = new StringBuffer();
        // The form is described as XML text, then parsed and handed to Form, so every appended
        // fragment must keep the markup well formed.
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        sb.append("<form>");
        // Item ids 0, 1 and 2 are the indexes onSubmit reads with getItemValue, so renumbering an
        // item means updating those reads too. The name is mandatory and limited to 128
        // characters.
        sb.append("<formItem type=\"string\" id=\"0\" name=\"" + AppContext.translator.getTerm("label.Name") + "\" value=\"\" readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/>");
        // The description is an html item in edit mode; onSubmit stores whatever text
        // getItemValue(1) returns for it, with no check.
        sb.append("<formItem type=\"html\"   id=\"1\" name=\"" + AppContext.translator.getTerm("label.Description") + "\" value=\"\" readOnly=\"false\" mode=\"edit\"/>");
        // Each launcher becomes one choice element; entries are cast to String, so the vector must
        // hold only strings. An empty list leaves the launcher item with no choices.
        Vector launchers = AppUtilities.listLaunchers();
        sb.append("<formItem type=\"string_choice\"  id=\"2\" name=\"" + AppContext.translator.getTerm("label.Launcher") + "\" value=\"\" readOnly=\"false\">");
        for (int i=0; i<launchers.size(); i++) {
            // Launcher names are escaped for attribute context, so a character such as a double
            // quote in a name does not end the value attribute early.
            sb.append("<choice value=\"" + CTextUtils.escapeAttributeString((String)launchers.get(i)) + "\"/>");
        }
        sb.append("</formItem>");
        sb.append("</form>");
        // In DOM the XML declaration is not a child node, so the document's first child is the
        // form element that Form takes as its root.
        Node root = CXmlDocumentFactory.createXMLDoc(sb.toString()).getFirstChild();
        form = new Form(this, null, root);

        // Build user group selector structure

        SearchTreeNode departmentSelector = BaseTreePanel.cloneTree((short) 1, AppContext.getUserRoot());
        Hashtable nodeHash = new Hashtable();
        Hashtable parameterBag = new Hashtable();
        // registerAll fills the two empty tables from the cloned tree; both tables are then passed
        // to the selector along with the clone.
        BaseTreePanel.registerAll(departmentSelector, nodeHash, parameterBag);
        groupSelector = new UserSelectionPanel(this, departmentSelector, nodeHash, parameterBag);

        // Build subpanels

        JLabel warning = new JLabel(AppContext.translator.getTerm("warning.content.select_usergroup_you_belong_to", "element.the_category"));
        warning.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        JPanel groupSelectorPanel = new JPanel(new BorderLayout());
        groupSelectorPanel.add(warning, BorderLayout.NORTH);
        groupSelectorPanel.add(groupSelector.getPanel(), BorderLayout.CENTER);

        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.setBorder(AppContext.tabBorder);
        tabbedPane.addTab(AppContext.translator.getTerm("label.Details"), IconLoader.getPreloadedIcon("EXCLAMATION"), form.getMainPanel(), AppContext.translator.getTerm("tooltip.item._set", "label.some_details"));
        tabbedPane.addTab(AppContext.translator.getTerm("element.User_groups"), null, groupSelectorPanel, AppContext.translator.getTerm("tooltip.item._set", "element.the_user_groups"));

        // Assemble super-panel

        corePanel = new JPanel(new BorderLayout());
        // corePanel is the field inherited from BaseNodePanel; the tabs fill the centre and the
        // button bar sits at the bottom.
        corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        corePanel.add(tabbedPane, BorderLayout.CENTER);
        corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
    }


    //*****************************************************************************************
    //                             IMPLEMENTED INTERFACE METHODS
    //*****************************************************************************************

    @Override
    public void onOpen() {
        // Clears the children of the form, tree and button panels. Both onDeactivate and onSubmit
        // call this before the popup is closed.
        CTraceUtils.trace((short) 3, true, "[panel crt cat ]  ", "disposing all internal components of CPanel_CreateCategory...");
        // After these three calls the containers are empty, and nothing in this class fills them
        // again.
        form.getMainPanel().removeAll();
        groupSelector.getTree().getPanel().removeAll();
        buttonBar.getButtonPanel().removeAll();
    }

    @Override
    public void onDeactivate() {
        CTraceUtils.trace((short) 3, true, "[panel crt cat ]  ", "cancel pressed");
        // Cancel clears the components and then closes the dialog, making no database change.
        onOpen();
        ActionHandler.disposeCreateCategoryDialog();
    }

    @Override
    public void onSubmit() {

        CTraceUtils.trace((short) 3, true, "[panel crt cat ]  ", "submit pressed");

        // Item 0 is the mandatory name. An empty name shows an error and returns, leaving the
        // dialog open for correction.
        String categoryName = form.getItemValue(0);  // get form item values
        if (categoryName.length() == 0) {
            CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_name"),
                                               AppContext.translator.getTerm("error.content.Empty_name"),
                                               AppContext.translator.getTerm("error.resolution.Set_valid_name"),
                                               0);
            return;
        }

        // Ids of the groups chosen in the cloned tree; an empty result rejects the submit and
        // keeps the dialog open.
        Vector selectedUserGroups = groupSelector.getTree().getSelectedIds((short) 33);
        if (selectedUserGroups.size() == 0) {
            CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Missing_selection"),
                                               AppContext.translator.getTerm("error.content._Missing_selection", "element.user_group"),
                                               AppContext.translator.getTerm("error.resolution._Select_item", "element.a_user_group", "element.users"),
                                               0);
            return;
        }
        // Runs after the two local checks and counts existing rows whose category_name matches the
        // entered name; any count above zero rejects the name.
        if (ServiceRegistry.getUserDao().countRows("table_category", "category_name", categoryName) > 0) {
            CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_name"),
                                               AppContext.translator.getTerm("error.content.Item_already_exists"),
                                               AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"),
                                               0);
            return;
        }

        String categoryDescription = form.getItemValue(1);
        String categoryLauncher = form.getItemValue(2);
        // The return value is treated as the new category id. Zero or below skips the group links
        // and the tree reloads, but the dialog is still closed further down.
        int categoryId = ServiceRegistry.getUserGroupDao().insertCategory(categoryName, categoryDescription, categoryLauncher);

        // add the access rights

        if (categoryId > 0) {  // if insert was OK for category, insert all access rights

            if (selectedUserGroups.size() > 0) {
                // The number of inserted rows is compared with the number of selected groups. For
                // example, three groups selected but two rows inserted shows an SQL error and
                // traces 2 against 3. The new category is kept either way.
                int insertedProjects = ServiceRegistry.getUserGroupDao().addUserGroupsToCategory(selectedUserGroups, "" + categoryId);
                if (insertedProjects != selectedUserGroups.size()) {
                    CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Sql_error"),
                                                       AppContext.translator.getTerm("error.content.Sql_error"),
                                                       AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                                                       0);
                    CTraceUtils.trace((short) 1, true, "[panel crt sess]  ", "number of inserted access rights: " + insertedProjects + " - should be " + selectedUserGroups.size() + " !!!");
                }
            }

            // Reloads the main frame's trees so that they show the new category.
            AppContext.mainFrame.reloadTestTree();
            AppContext.mainFrame.reloadDashboardTree();
            AppContext.mainFrame.reloadTestTree();
            AppContext.mainFrame.reloadDefectTree();
        }

        // Reached whether or not the insert succeeded, so a failed insert also closes the dialog.
        onOpen();
        ActionHandler.disposeCreateCategoryDialog();
    }


    //*****************************************************************************************
    //                                         ACCESSOR METHODS
    //*****************************************************************************************

    /**
     * This method returns the button bar.
     * @return the button bar
     */

    public ControlBar getButtonBar() {
        return buttonBar;
    }

    /**
     * This method returns the form.
     * @return the form
     */

    public Form getForm() {
        return form;
    }

}
