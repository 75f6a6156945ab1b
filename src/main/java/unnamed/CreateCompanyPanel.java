/*
 * Builds the create-company dialog panel: one tab holds a one-field name form, another a
 * user-group tree built by cloneTree from the user root, with a control bar below both. onSubmit
 * checks three things in order: the name is non-empty, at least one user group is selected, and no
 * table_company row has that name. It then inserts the company, links the selected groups, reloads
 * the SUT and user trees and closes. Both successful submit and cancel first call onOpen to empty
 * the form, tree and button panels, then dispose the dialog through ActionHandler.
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

public class CreateCompanyPanel extends BaseNodePanel implements AppConstants {

	private final Form form;
	private final CompanyUserGroupTreePanel groupTree;
	/**
	 * The control bar flags are the sum 0 + 1 + 2, that is 3, and the panel itself is passed to
	 * the bar as well.
	 */
	private final ControlBar buttonBar = new ControlBar(0L + 1L + 2L, this);

	
	public CreateCompanyPanel(TabbedItemPanel model, short treeType) {
		
		super(model.getModel());

		// There is a single form item with id 0, which is mandatory and at most 128 characters.
		// onSubmit reads it back through getItemValue(0).
		Node xmlForm = CXmlDocumentFactory.createXMLDoc("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
		    													+"<form>"
		    														+"<formItem type=\"string\" id=\"0\" name=\"" + AppContext.translator.getTerm("label.Name") + "\" value=\"\" readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/>"
		    													+"</form>"
		    											).getFirstChild();
		form = new Form(this, null, xmlForm);

		// The group tree is built from the node returned by cloneTree. registerAll then indexes
		// that node's tree into the two tables.
		SearchTreeNode userTreeNode = BaseTreePanel.cloneTree((short)1, AppContext.getUserRoot());
		Hashtable nodesByKey = new Hashtable();
		Hashtable searchNodes = new Hashtable();
		// Both tables must be filled before CompanyUserGroupTreePanel is built from them.
		BaseTreePanel.registerAll(userTreeNode, nodesByKey, searchNodes);

		groupTree = new CompanyUserGroupTreePanel(this, userTreeNode, nodesByKey, searchNodes);
				
		JLabel legend = new JLabel(AppContext.translator.getTerm("warning.content.select_usergroup_you_belong_to","element.the_company"));
		legend.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JPanel groupPanel = new JPanel(new BorderLayout());
		groupPanel.add(legend, BorderLayout.NORTH);
		groupPanel.add(groupTree.getPanel(), BorderLayout.CENTER);
		
		JTabbedPane tabs = new JTabbedPane();
		tabs.setBorder(AppContext.tabBorder);
		tabs.addTab(AppContext.translator.getTerm("label.Details"), IconLoader.getPreloadedIcon("EXCLAMATION"), form.getMainPanel(), AppContext.translator.getTerm("tooltip.item._set", "label.some_details"));
		tabs.addTab(AppContext.translator.getTerm("element.User_groups"),                     null, groupPanel, AppContext.translator.getTerm("tooltip.item._set", "element.the_user_groups"));
		
		corePanel = new JPanel(new BorderLayout());
		corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		corePanel.add(tabs, BorderLayout.CENTER);
		corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}


	@Override
	public void onOpen() {
		// Empties the form, group tree and button panels. Both closing paths call this just before
		// the dialog is disposed.
		CTraceUtils.trace((short)3, true, "[panel crt comp]  ", "disposing all internal components of CPanel_CreateCompany...");
		form.getMainPanel().removeAll();
		groupTree.getTree().getPanel().removeAll();
		buttonBar.getButtonPanel().removeAll();	
	}

	
	@Override
	public void onDeactivate() {
		CTraceUtils.trace((short)3, true, "[panel crt comp]  ", "cancel pressed");
		// Cancel tears down the same way as a successful submit: empty the panels, then dispose
		// the dialog.
		onOpen();
		ActionHandler.disposeCreateCompanyDialog();
	}


	@Override
	public void onSubmit() {
		CTraceUtils.trace((short)3, true, "[panel crt comp]  ", "submit pressed");
		String name = form.getItemValue(0);
    	
    	// Only a zero-length name is rejected here; a name made only of spaces passes this check.
    	if (name.length() == 0) {
    		CUtils.showErrorMessage(corePanel,
    				AppContext.translator.getTerm("error.title.Invalid_name"),
    				AppContext.translator.getTerm("error.content.Empty_name"),
    				AppContext.translator.getTerm("error.resolution.Set_valid_name"),
    				0);

    		return;
    	}

    	// The ids come from getSelectedIds called with 33. With none selected the user sees an
    	// error and the panel stays open.
    	Vector userGroups = groupTree.getTree().getSelectedIds((short)33);
    	
    	if (userGroups.size() == 0) {
    		CUtils.showErrorMessage(corePanel,
    				AppContext.translator.getTerm("error.title.Missing_selection"),
    				AppContext.translator.getTerm("error.content._Missing_selection","element.user_group"),
    				AppContext.translator.getTerm("error.resolution._Select_item","element.a_user_group","element.users"),
    				0);

    		return;
    	}

		// check the name does not already exist
		if (ServiceRegistry.getUserDao().countRows("table_company", "company_name", name) > 0) {
			// A count above zero stops the submit before anything is inserted.
			CUtils.showErrorMessage(corePanel,
									AppContext.translator.getTerm("error.title.Invalid_name"),
									AppContext.translator.getTerm("error.content.Item_already_exists"),
									AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"),
									0);

			return;    			
		}

    	// Only a positive id counts as success. Otherwise an error is shown and the panel stays
    	// open.
    	int companyId = ServiceRegistry.getUserGroupDao().insertCompany(name);
    	
    	if (companyId > 0) {
    		// This is always true here, since an empty selection has already returned above.
    		if (userGroups.size() > 0) {
    			// The new id is passed as a string. count is how many group links the DAO reports
    			// as inserted.
    			int count = ServiceRegistry.getUserGroupDao().addUserGroupsToCompany(userGroups, "" + companyId);

    			// A short count is shown and traced, but the method carries on: the trees are
    			// still reloaded and the dialog still closes. For example, with three groups
    			// selected and two inserted, the company stays created with two links.
    			if (count != userGroups.size()) {
    				CUtils.showErrorMessage(corePanel,
    						AppContext.translator.getTerm("error.title.Sql_error"),
    						AppContext.translator.getTerm("error.content.Sql_error"),
    						AppContext.translator.getTerm("error.resolution.Check_sql_access"),
    						0);
    				CTraceUtils.trace((short)1, true, "[panel crt sess]  ", "number of inserted access rights: " + count + " - should be " + userGroups.size() + " !!!");
    			}
    		}
    		
    		// Both main-frame trees are reloaded once the company row exists, including when some
    		// group links failed.
    		AppContext.mainFrame.reloadSutTree();
    		AppContext.mainFrame.reloadUserTree();
    	} else {
    		CUtils.showErrorMessage(corePanel,
    				AppContext.translator.getTerm("error.title.Sql_error"),
    				AppContext.translator.getTerm("error.content.Sql_error"),
    				AppContext.translator.getTerm("error.resolution.Check_sql_access"),
    				0);
    		return;
    	}

		onOpen();
		ActionHandler.disposeCreateCompanyDialog();
	}


	public ControlBar getButtonBar() { return buttonBar; }
	public Form getForm() { return form; }
}
