/*
 * Builds a company-creation dialog with two tabs: a one-field form for the company name, parsed
 * from an inline XML string, and a user-group tree view over a tree cloned from the data source. A
 * ControlBar sits below the tabs. submit validates the input, creates the company through the user
 * service, writes access rights for the selected groups, then reloads the application's data.
 * cancel and a completed submit both clear the internal panels and then call
 * DialogActions.disposeCreateCompany.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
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

public class CreateCompanyPanel extends BasePanel2 implements AppConstants {
  private final FormPanel      companyForm;
  private final SpecificationTreeView groupTree;
  private final ControlBar     buttonBar = new ControlBar(0L + 1L + 2L, this);

  public CreateCompanyPanel(ObjectDetailsPanel refPanel, short purpose) {
    super(refPanel.getParentComponent());

    // The form holds one mandatory string item with id 0 and a 128-character limit. submit reads
    // it back through getItemValue(0), so the id and that index must stay in step.
    String txt = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
                 "<form>"                                      +
                 "<formItem type=\"string\" id=\"0\" name=\"" + AppContext.translator.getTerm("label.Name") + "\" value=\"\" readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/>" +
                 "</form>";

    // The first child of the parsed document is the form element, because the XML declaration is
    // not a DOM node and nothing comes before the root. FormPanel is built from that element.
    Node rootNode = CXmlDocumentFactory.createXMLDoc(txt).getFirstChild();
    this.companyForm = new FormPanel(this, null, rootNode);

    FilterableTreeNode t = NodeTree.cloneTree((short) 1, AppContext.getDataSource() );

    Hashtable osName2token = new Hashtable();
    Hashtable type2token   = new Hashtable();
    // indexNodes fills both empty tables from the cloned tree. SpecificationTreeView then receives
    // the same tree and tables, so indexing must happen before the view is built.
    NodeTree.indexNodes(t, osName2token, type2token);

    this.groupTree = new SpecificationTreeView(this, t, osName2token, type2token);

    JLabel label = new JLabel(AppContext.translator.getTerm("warning.content.select_usergroup_you_belong_to", "element.the_company"));
    label.setBorder( BorderFactory.createEmptyBorder(10, 10, 10, 10) );

    JPanel userPanel = new JPanel(new BorderLayout() );
    userPanel.add(label, "North");
    userPanel.add(groupTree.getPanel(), "Center");

    JTabbedPane notebook = new JTabbedPane();
    notebook.setBorder(AppContext.tabbedPaneBorder);
    notebook.addTab( AppContext.translator.getTerm("label.Details"),
                          ImageLoader.getImageIcon("EXCLAMATION"),
                          companyForm.getRootPanel(),
                          AppContext.translator.getTerm("tooltip.item._set", "label.some_details") );
    notebook.addTab( AppContext.translator.getTerm("element.User_groups"),
                          null,
                          userPanel,
                          AppContext.translator.getTerm("tooltip.item._set", "element.the_user_groups") );

    this.panel = new JPanel(new BorderLayout() );
    panel.setBorder( BorderFactory.createEmptyBorder(2, 2, 2, 2) );
    panel.add(notebook, "Center");
    panel.add(buttonBar.getButtonPanel(), "South");
  }

  @Override
  public void disposeComponents() {
    CTraceUtils.trace((short) 3, true, "[panel crt comp]  ", "disposing all internal components of CPanel_CreateCompany...");
    // Clears the form, the group tree panel and the button panel. cancel and a completed submit
    // both call this before DialogActions.disposeCreateCompany.
    companyForm.getRootPanel().removeAll();
    groupTree.getModel().getPanel().removeAll();
    buttonBar.getButtonPanel().removeAll();
  }

  @Override
  public void cancel() {
    CTraceUtils.trace((short) 3, true, "[panel crt comp]  ", "cancel pressed");
    disposeComponents();
    DialogActions.disposeCreateCompany();
  }

  @Override
  public void submit() {
    CTraceUtils.trace((short) 3, true, "[panel crt comp]  ", "submit pressed");
    // Validation runs in a fixed order: empty name, then no group selected, then a name already in
    // table_company. Each failure shows an error and returns with the dialog still open. A name
    // made only of spaces has a length above zero and passes the first check.
    String companyName = this.companyForm.getItemValue(0);

    if (companyName.length() == 0) {
      CUtils.showErrorMessage(panel,
                              AppContext.translator.getTerm("error.title.Invalid_name"), AppContext.translator.getTerm("error.content.Empty_name")
                            , AppContext.translator.getTerm("error.resolution.Set_valid_name"), 0);
      return;
    }

    Vector userGroup = this.groupTree.getModel().getSelectedItems((short) 33);
    if (userGroup.size() == 0) {
      CUtils.showErrorMessage(panel,
                              AppContext.translator.getTerm("error.title.Missing_selection")
                            , AppContext.translator.getTerm("error.content._Missing_selection", "element.user_group")
                            , AppContext.translator.getTerm("error.resolution._Select_item", "element.a_user_group", "element.users")
                            , 0);
      return;
    } else {
      // The duplicate check counts rows whose company_name equals the entered name. It runs before
      // createCompany, so no company row is written for a duplicate.
      if (ServiceLocator.getDatabaseService().countRows("table_company", "company_name", companyName) > 0) {
        CUtils.showErrorMessage(panel,
                                AppContext.translator.getTerm("error.title.Invalid_name"), AppContext.translator.getTerm("error.content.Item_already_exists")
                              , AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"), 0);
      return;
      }

      // A positive return is the new company id. Zero or less shows an error and leaves the
      // dialog open.
      int retcode = ServiceLocator.getUserService().createCompany(companyName);

      if (retcode > 0) {
        int inserted;
        int newId = retcode;

        if (userGroup.size() > 0) {
          // Access rights for every selected group are written with the new company id as a
          // string. The returned count is then compared with the number of groups.
          inserted = ServiceLocator.getUserService().insertAccessRights(userGroup, "" + newId);
          // A count mismatch only shows an SQL error and traces both numbers. Execution still
          // reloads the data and closes the dialog.
          if (inserted != userGroup.size()) {
            // SQL error
            CUtils.showErrorMessage(panel,
                                    AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error")
                                  , AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
            CTraceUtils.trace((short) 1, true, "[panel crt sess]  ", "number of inserted access rights: " + inserted + " - should be " + userGroup.size() + " !!!");
          }

        }
        // reload and refresh run only after createCompany returned a positive id.
        AppContext.dataManager.reload();
        AppContext.dataManager.refresh();
      } else {
        CUtils.showErrorMessage(panel,
                                AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error")
                              , AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
        return;
      }
    }

    // Reached only after a successful create.
    disposeComponents();
    DialogActions.disposeCreateCompany();
  }

  public ControlBar getButtonBar() { return buttonBar; }
  public FormPanel getCompanyForm() { return companyForm; }

}
