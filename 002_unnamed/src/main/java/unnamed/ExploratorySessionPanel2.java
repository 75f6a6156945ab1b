/*
 * Builds the dialog panel for creating an exploratory session in the folder of the tree node it is
 * opened from, with tabs for a details form, a tester chooser and a SUT chooser above a button
 * bar. Submit checks the form and both choices in a fixed order, stores the session and then its
 * details through the user service, adds a history entry, selects the new node in the campaign
 * tree and closes the dialog. Cancel and a successful submit both empty the nested panels through
 * disposeComponents before closing.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.w3c.dom.Node;

public class ExploratorySessionPanel2 extends BasePanel2
	implements AppConstants
{
	private final FormPanel form;
	private final ExplorerPanel testerPanel;
	private final SpecificationListPanel sutPanel;
	private final ControlBar buttonBar;
	/**
	 * Reads the inherited node field, which field initialisers see only after the superclass
	 * constructor has run with the folder's tree node; its id is the folder id used for the
	 * duplicate-name check and as the parent of the new session.
	 */
	private final TestNode rootNodeData = (TestNode)node.getUserObject();


	public ExploratorySessionPanel2(TreeFolderPanel treePanel)
	{
		super(treePanel.getTreeNode());

		// Combines the bit values 1 and 2, so the mask handed to ControlBar is 3; this panel is
		// passed along to receive the bar's callbacks.
		long cmdMask = 0L + 1L + 2L;
		buttonBar = new ControlBar(cmdMask, this);

		// The item ids 0 to 3 declared here are the indexes submit reads back: 0 the name
		// (mandatory, at most 128 characters), 1 the priority slider starting at 20, 2 the charter
		// in HTML, and 3 four percentages starting at 100, 0, 0 and 0 within 0 to 100.
		Node xml = CXmlDocumentFactory.createXMLDoc(
			"<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
			+"<form>"
			+"<formItem type=\"string\"              id=\"0\" name=\""+ AppContext.dictionary.getTerm("label.Name") +"\" value=\"\"   readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/>"
			+"<formItem type=\"slider_string\"       id=\"1\" name=\""+ AppContext.dictionary.getTerm("label.Priority") +"\" value=\"20\" readOnly=\"false\" direction=\""+ 1 +"\" parameters=\""+ RequirementUtils.getPriorityLegend() +"\" />"
			+"<formItem type=\"html\"                id=\"2\" name=\""+ AppContext.dictionary.getTerm("label.Charter") +"\"              readOnly=\"false\" mode=\"edit\"/>"
			+"<formItem type=\"percentage_multiple\" id=\"3\" name=\""+ AppContext.dictionary.getTerm("label.Percent_time_spent") +"\" "
			+"   title1=\""+ AppContext.dictionary.getTerm("label.Percent_setup") +"\" value1=\"100\" "
			+"   title2=\""+ AppContext.dictionary.getTerm("label.Percent_exec") +"\" value2=\"0\" "
			+"   title3=\""+ AppContext.dictionary.getTerm("label.Percent_report") +"\" value3=\"0\" "
			+"   title4=\""+ AppContext.dictionary.getTerm("label.Percent_other") +"\" value4=\"0\" "
			+"   readOnly=\"false\" min=\"0\" max=\"100\"/>"
			+"</form>");
		// The document's first child is the form element, which is what FormPanel receives.
		Node formNode = xml.getFirstChild();

		form = new FormPanel(this, null, formNode);

		// Each chooser gets its own clone of the matching tree from the application context, plus
		// two fresh tables that indexNodes fills before the chooser panel is built; the tables are
		// not shared between the two choosers.
		FilterableTreeNode testerRootNode = NodeTree.cloneTree(
			(short) 1,
			AppContext.getUserTree());
		Hashtable testerFilteredIdList = new Hashtable();
		Hashtable testerToggledIdList = new Hashtable();
		NodeTree.indexNodes(testerRootNode, testerFilteredIdList, testerToggledIdList);
		testerPanel = new ExplorerPanel(this, testerRootNode, testerFilteredIdList, testerToggledIdList);

		FilterableTreeNode sutRootNode = NodeTree.cloneTree(
			(short) 2,
			AppContext.getSutTree());
		Hashtable sutFilteredIdList = new Hashtable();
		Hashtable sutToggledIdList = new Hashtable();
		NodeTree.indexNodes(sutRootNode, sutFilteredIdList, sutToggledIdList);
		sutPanel = new SpecificationListPanel(this, sutRootNode, sutFilteredIdList, sutToggledIdList);

		JTabbedPane tabbedPanel = new JTabbedPane();
		tabbedPanel.setBorder(AppContext.tabBorder);
		tabbedPanel.addTab(AppContext.dictionary.getTerm("label.Details"), ImageLoader.getImageIcon("EXCLAMATION"), form.getRootPanel(), AppContext.dictionary.getTerm("tooltip.item._set", "label.some_details"));
		tabbedPanel.addTab(AppContext.dictionary.getTerm("label.Tester"), null, testerPanel.getPanel(), AppContext.dictionary.getTerm("tooltip.item._set", "label.the_tester"));
		tabbedPanel.addTab(AppContext.dictionary.getTerm("element.Sut"), ImageLoader.getImageIcon("EXCLAMATION"), sutPanel.getPanel(), AppContext.dictionary.getTerm("tooltip.item._set", "element.the_sut"));

		// panel is the inherited field callers display: the tabs fill the centre and the button
		// bar sits at the bottom.
		panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		panel.add(tabbedPanel, BorderLayout.CENTER);
		panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}




	////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////
	//////////	MEMBERS
	////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////
	/**
	 * Disposes of nested components and resources.
	 */
	@Override
	public void disposeComponents()
	{
		CTraceUtils.trace((short) 3, true, "[panel crt expl]  ", "disposing all internal components of CPanel_CreateExploratorySession...");

		// Clears the child components of each nested panel; the nested panel objects stay
		// referenced by the final fields.
		form.getRootPanel().removeAll();
		testerPanel.getModel().getPanel().removeAll();
		sutPanel.getModel().getPanel().removeAll();
		buttonBar.getButtonPanel().removeAll();
	}




	/**
	 * Cancel button handler
	 */
	@Override
	public void cancel()
	{
		CTraceUtils.trace((short) 3, true, "[panel crt expl]  ", "cancel pressed");

		// Components are cleared before the dialog is disposed, the same order submit follows on
		// success.
		disposeComponents();

		DialogActions.disposeCreateExploratorySession();
	}



	/**
	 * Ok/Submit button handler
	 */
	@Override
	public void submit()
	{
		CTraceUtils.trace((short) 3, true, "[panel crt expl]  ", "submit pressed");

		//////////////////////////////////////////////////////////////////////
		//////////////////////////////////////////////////////////////////////
		//////////	Check uniqueness of name
		//////////////////////////////////////////////////////////////////////
		//////////////////////////////////////////////////////////////////////
		String name = form.getItemValue(0);
		// Checks run in this order: empty name, name already used in this folder, tester chosen,
		// SUT chosen; the first failing check shows an error and returns, leaving the dialog open
		// with its input.
		if (name.length() == 0)
		{
			CUtils.showErrorMessage(panel,
				AppContext.dictionary.getTerm("error.title.Invalid_name"),
				AppContext.dictionary.getTerm("error.content.Empty_name"),
				AppContext.dictionary.getTerm("error.resolution.Set_valid_name"), 0);
			return;
		}
		// Counts rows of table_expl with the same expl_name and the same folder_id, so a name can
		// be reused in another folder; any count above zero rejects it.
		int moreRecords = ServiceLocator.getDatabaseService().countRecords(
			"table_expl", "expl_name", name, "folder_id", ""+rootNodeData.getId());
		if (moreRecords > 0)
		{
			CUtils.showErrorMessage(panel,
				AppContext.dictionary.getTerm("error.title.Invalid_name"),
				AppContext.dictionary.getTerm("error.content.Item_already_exists"),
				AppContext.dictionary.getTerm("error.resolution.Set_name_not_already_in_use"), 0);
			return;
		}


		//////////////////////////////////////////////////////////////////////
		//////////////////////////////////////////////////////////////////////
		//////////	Check that all fields have valid values
		//////////////////////////////////////////////////////////////////////
		//////////////////////////////////////////////////////////////////////
		String priority = form.getItemValue(1);
		String charter = form.getItemValue(2);
		// Always stored empty, since the form has no item for a description.
		String description = "";


		// The tester comes from the chooser model's chosen node; its user object is cast to
		// UserNodeData and its id becomes the tester id string.
		FilterableTreeNode testerNode = testerPanel.getModel().getChosenNode();
		String testerId = "";
		if (testerNode != null)
		{
			UserNodeData td = ((UserNodeData)(testerNode.getUserObject()));
			testerId = ""+td.getId();
		}
		else
		{
			CUtils.showErrorMessage(panel,
				AppContext.dictionary.getTerm("error.title.Missing_selection"),
				AppContext.dictionary.getTerm("error.content._Missing_selection", "element.user"),
				AppContext.dictionary.getTerm("error.resolution._Select_item", "element.a_user", "element.users"), 0);
			return;
		}
		
		FilterableTreeNode sutNode = sutPanel.getModel().getChosenNode();
		if (sutNode != null)
		{
			SutNodeData sd = ((SutNodeData)(sutNode.getUserObject()));
			String sutId = ""+sd.getId();

			// Returns the new session id; zero or a negative value is treated as a database
			// failure and stops before any details are written.
			int int_id = ServiceLocator.getUserService().createExploratorySession(
				name,
				sutId,
				testerId,
				""+rootNodeData.getId());

			if (int_id <= 0)
			{
				CUtils.showErrorMessage(panel, AppContext.dictionary.getTerm("error.title.Sql_error"), AppContext.dictionary.getTerm("error.content.Sql_error"), AppContext.dictionary.getTerm("error.resolution.Check_sql_access"), 0);
				return;
			}

			// Reads the four sub-values of item 3 in the order the XML declares them, index 0 to
			// 3.
			String percent1 = form.getIndexedValue(3, 0);
			String percent2 = form.getIndexedValue(3, 1);
			String percent3 = form.getIndexedValue(3, 2);
			String percent4 = form.getIndexedValue(3, 3);

			int insertStatus = ServiceLocator.getUserService().createExploratorySessionDetails(
				""+int_id,
				priority,
				charter,
				description,
				percent1,
				percent2,
				percent3,
				percent4,
				"0",
				"1");

			// Same rule as the session insert: any result of zero or less shows the SQL error and
			// returns.
			if (insertStatus <= 0)
			{
				CUtils.showErrorMessage(panel, AppContext.dictionary.getTerm("error.title.Sql_error"), AppContext.dictionary.getTerm("error.content.Sql_error"), AppContext.dictionary.getTerm("error.resolution.Check_sql_access"), 0);
				return;
			}
			else
			{
				// Views are refreshed first; the new node is then selected by the unique id built
				// from type code 35 and the new session id, the same code passed to the history
				// entry.
				AppContext.mainFrame.refreshViews();
				AppContext.mainFrame.refreshStatusBar();
				// The history entry is stamped with the current time as formatted by
				// CCalendarUtils and the current user's id.
				Calendar cal = Calendar.getInstance();
				ServiceLocator.getUserService().addHistoryEntry(
					"35",
					""+int_id,
					CCalendarUtils.calendarToString(cal),
					""+AppContext.currentUserId,
					"1",
					"");

				// The campaign tree's model is cast to CampaignTreePanel so that its selectNode
				// can be used.
				CampaignTreePanel ctp = (CampaignTreePanel)(AppContext.mainFrame.getCampaignTree().getModel());
				ctp.selectNode(
					TestNode.uniqueIdOf((short) 35, int_id));

				disposeComponents();

				DialogActions.disposeCreateExploratorySession();
			}
		}
		else
		{
			CUtils.showErrorMessage(panel,
				AppContext.dictionary.getTerm("error.title.Missing_selection"),
				AppContext.dictionary.getTerm("error.content._Missing_selection", "element.sut"),
				AppContext.dictionary.getTerm("error.resolution._Select_item", "element.a_sut", "element.suts"), 0);
			return;
		}
	}




	////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////
	//////////	GETTERS
	////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////
	public ControlBar getButtonBar()
	{
		// Exposes the button bar created in the constructor.
		return buttonBar;
	}

	public FormPanel getForm()
	{
		return form;
	}
}
