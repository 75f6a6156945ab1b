/*
 * Builds the dialog panel for creating a category: a form for name, description and launcher, and
 * a tree for choosing user groups, shown as two tabs above a button bar. The constructor writes
 * the form as an XML string, parses it and passes the root element to FormPanel. submit reads the
 * form items back by the ids given in that XML. It validates the input, writes the category and
 * its access rights through the services, refreshes the shared data manager and closes the dialog.
 * cancel only clears the panels and closes the dialog.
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

public class CategoryPanel extends BasePanel2 implements AppConstants {

	private final FormPanel form;
	private final SelectedItemsPanel folderTree;
	/**
	 * 0L + 1L + 2L sums to 3, which is the flag value the bar receives.
	 */
	private final ControlBar buttonPanel = new ControlBar(0L + 1L + 2L, this);

	public CategoryPanel(ObjectDetailsPanel parent, short type) {
		super(parent.getParentFrame());

		// -
		// populate form panel
		// -
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sb.append("<form>");
		// The id attributes 0, 1 and 2 are the indices submit passes to getItemValue, so
		// renumbering or reordering items here must be matched there.
		sb.append("<formItem type=\"string\" id=\"0\"" + " name=\"" + Globals.dictionary.getTerm("label.Name") + "\"" + " value=\"\"" + " readOnly=\"false\"" + " mandatory=\"true\"" + " maxLength=\"128\"/>");
		sb.append("<formItem type=\"html\"   id=\"1\"" + " name=\"" + Globals.dictionary.getTerm("label.Description") + "\"" + " value=\"\"" + " readOnly=\"false\"" + " mode=\"edit\"/>");

		// - get launcher list
		Vector launcherList = Utilities.listLaunchers();
		// Choices are read from listLaunchers once, at construction. Each name is escaped so that
		// quotes, ampersands or angle brackets in it keep the XML well formed. An empty list gives
		// a choice item with no choices.
		sb.append("<formItem type=\"string_choice\"  id=\"2\"" + " name=\"" + Globals.dictionary.getTerm("label.Launcher") + "\"" + " value=\"\"" + " readOnly=\"false\">");
		for (int i = 0; i < launcherList.size(); i++)
			sb.append("<choice value=\"" + escapeXmlAttribute((String) launcherList.get(i)) + "\"/>");
		sb.append("</formItem>");

		sb.append("</form>");

		// The XML declaration is not a DOM node, so the document's first child is the form
		// element.
		Node thisNode = CXmlDocumentFactory.createXMLDoc(sb.toString()).getFirstChild();
		form = new FormPanel(this, null, thisNode);

		// -
		// assign users
		// -
		FilterableTreeNode tmpRoot = NodeTree.cloneTree((short) 1, Globals.getTreeRoot());
		Hashtable tmpAllNodes = new Hashtable();
		Hashtable tmpAllNodeSections = new Hashtable();
		NodeTree.indexNodes(tmpRoot, tmpAllNodes, tmpAllNodeSections);
		folderTree = new SelectedItemsPanel(this, tmpRoot, tmpAllNodes, tmpAllNodeSections);

		// -
		// tabcontainer
		// -
		JLabel feedbackLabel = new JLabel(Globals.dictionary.getTerm("warning.content.select_usergroup_you_belong_to", "element.the_category"));
		feedbackLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JPanel tmpUserGroupPanel = new JPanel(new BorderLayout());
		tmpUserGroupPanel.add(feedbackLabel, BorderLayout.NORTH);
		tmpUserGroupPanel.add(folderTree.getPanel(), BorderLayout.CENTER);
		JTabbedPane tmpTabbedPane = new JTabbedPane();
		tmpTabbedPane.setBorder(Globals.tabBorder);
		tmpTabbedPane.addTab(Globals.dictionary.getTerm("label.Details"), ImageLoader.getImageIcon("EXCLAMATION"), form.getRootPanel(), Globals.dictionary.getTerm("tooltip.item._set", "label.some_details"));
		tmpTabbedPane.addTab(Globals.dictionary.getTerm("element.User_groups"), null, tmpUserGroupPanel, Globals.dictionary.getTerm("tooltip.item._set", "element.the_user_groups"));

		// -
		// main panel
		// -
		panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		panel.add(tmpTabbedPane, BorderLayout.CENTER);
		panel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
	}

	@Override
	public void disposeComponents() {
		CTraceUtils.trace((short) 3, true, "[panel crt cat ]  ", "disposing all internal components of " + "CPanel_CreateCategory...");
		// Empties the form, tree and button containers before every
		// DialogActions.disposeCreateCategory call in this class.
		form.getRootPanel().removeAll();
		folderTree.getModel().getTreePanel().removeAll();
		buttonPanel.getButtonPanel().removeAll();
	}

	@Override
	public void cancel() {
		CTraceUtils.trace((short) 3, true, "[panel crt cat ]  ", "cancel pressed");
		disposeComponents();
		DialogActions.disposeCreateCategory();
	}

	@Override
	public void submit() {
		CTraceUtils.trace((short) 3, true, "[panel crt cat ]  ", "submit pressed");

		String tmpName = form.getItemValue(0);

		// -
		// validate data
		// -
		// name is empty
		if (tmpName.length() == 0) {
			CUtils.showErrorMessage(panel, Globals.dictionary.getTerm("error.title.Invalid_name"), Globals.dictionary.getTerm("error.content.Empty_name"), Globals.dictionary.getTerm("error.resolution.Set_valid_name"), 0);
			return;
		}
		// Only items at selection level 33 count as chosen user groups; an empty vector stops the
		// submit.
		Vector tmpVect = folderTree.getModel().getSelectedItems((short) 33);
		// no access rights selected
		if (tmpVect.size() == 0) {
			CUtils.showErrorMessage(panel, Globals.dictionary.getTerm("error.title.Missing_selection"), Globals.dictionary.getTerm("error.content._Missing_selection", "element.user_group"), Globals.dictionary.getTerm("error.resolution._Select_item", "element.a_user_group", "element.users"), 0);
			return;
		}
		// duplicate item
		if (ServiceLocator.getDatabaseService().countRecords("table_category", "category_name", tmpName) > 0) {
			CUtils.showErrorMessage(panel, Globals.dictionary.getTerm("error.title.Invalid_name"), Globals.dictionary.getTerm("error.content.Item_already_exists"), Globals.dictionary.getTerm("error.resolution.Set_name_not_already_in_use"), 0);
			return;
		}

		// ok, go ahead
		String tmpDescription = form.getItemValue(1);
		String tmpLauncherName = form.getItemValue(2);
		int tmpCategoryId = ServiceLocator.getUserService().createCategory(tmpName, tmpDescription, tmpLauncherName);
		// Access rights and the four data-manager reloads run only for a positive id. Otherwise
		// the dialog still closes below, with no message.
		if (tmpCategoryId > 0) {

			if (tmpVect.size() > 0) {
				int result = ServiceLocator.getUserService().insertAccessRights(tmpVect, "" + tmpCategoryId);
				// The count of inserted rights is compared with the selection size. A mismatch is
				// shown and traced, but the category stays created and the flow goes on.
				if (result != tmpVect.size()) {
					CUtils.showErrorMessage(panel, Globals.dictionary.getTerm("error.title.Sql_error"), Globals.dictionary.getTerm("error.content.Sql_error"), Globals.dictionary.getTerm("error.resolution.Check_sql_access"), 0);
					CTraceUtils.trace((short) 1, true, "[panel crt sess]  ", "number of inserted access rights: " + result + " - should be " + tmpVect.size() + " !!!");
				}
			}

			// - reload categories
			Globals.dataManager.reloadCategories();
			// - reload (pseudo) users
			Globals.dataManager.reloadPseudoUsers();
			// - force reload for allnodes
			Globals.dataManager.forceReloadAllNodes();
			// - reload (real) users
			Globals.dataManager.reloadRealUsers();
		}
		disposeComponents();
		DialogActions.disposeCreateCategory();
	}

	/**
	 * Ampersands are replaced first so that the entities added by the later replacements are not
	 * escaped again; for example a"b&c becomes a&quot;b&amp;c. A null value is returned as null.
	 */
	private static String escapeXmlAttribute(String value) {
		if (value == null)
			return null;
		return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public ControlBar getButtonPanel() {
		return buttonPanel;
	}

	public FormPanel getForm() {
		return form;
	}
}
