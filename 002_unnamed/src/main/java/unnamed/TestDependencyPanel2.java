/*
 * Shows and edits the dependencies of one test node in a From tab and a To tab. Each tab is a
 * TestDependencyPanel over its own clone of the application tree, seeded with XML the database
 * service returns for the node's id. On submit it gathers the filtered nodes of both tabs, inserts
 * them and compares the inserted counts with the selection sizes. On a match it records a history
 * entry and rebuilds both tabs, keeping each tab's global toggle. It then reloads all dependencies
 * and reports when a cycle is found.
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

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.w3c.dom.Node;

public class TestDependencyPanel2 extends BasePanel implements AppConstants

{
	/**
	 * The parent tree node's user object; its id keys every dependency query and insert.
	 */
	private final TestNodeData2 dataNode;
	final JTabbedPane tabbedPane;
	TestDependencyPanel fromPanel;
	TestDependencyPanel toPanel;
	private int projectId;
	/**
	 * Set by submit just before it calls verifyCounts, which reads both vectors and projectId.
	 */
	private Vector fromSelection;
	private Vector toSelection;

	public TestDependencyPanel2(final BasePanel2 parent)
	{
        super(parent);
		CTraceUtils.trace((short) 3, true, "[disp test dep ]  ", "disp panel list constructed");

// build panel
		dataNode = (TestNodeData2)parent.getTreeNode().getUserObject();
        // The control bar flags are summed: 0 + 1 + 2 gives 3.
        long ctrlBarConfig = 0L + 1L + 2L;
		final ControlBar controlBar = new ControlBar(ctrlBarConfig, this);

		// Both sub-panels must exist before buildTabs, which takes their panels for the two tabs.
		fromPanel = buildFromPanel();
		toPanel = buildToPanel();
		tabbedPane = buildTabs();
		tabbedPane.setBorder(AppContext.tabBorder);

		panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.tabBorder);
		panel.add(tabbedPane, BorderLayout.CENTER);
		// The control bar is built in every case but only shown when AppContext.isEnabled(611) is
		// true.
		if (AppContext.isEnabled(611))
		{
			panel.add(controlBar.getButtonPanel(), BorderLayout.SOUTH);
		}
	}

	private JTabbedPane buildTabs()
	{
	   	final JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.setBorder(AppContext.tabBorder);
	   	tabbedPane.addTab(AppContext.terms.getTerm("titled_border.From"), null, fromPanel.getPanel(), AppContext.terms.getTerm("tooltip.item._get", "label.from_tests"));
	   	tabbedPane.addTab(AppContext.terms.getTerm("titled_border.To"), null, toPanel.getPanel(), AppContext.terms.getTerm("tooltip.item._get", "label.to_tests"));
	   	return tabbedPane;
	}

	private TestDependencyPanel buildFromPanel()
	{
		final Vector names = new Vector();
		names.add(dataNode.getId());

		final String xml = ServiceLocator.getDatabaseService().getFromDependencies(names);
		final Node results = CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();

		// Each build clones the root and indexes it into fresh tables, so the two tabs and every
		// rebuild work on separate trees.
		final FilterableTreeNode rootNode = NodeTree.cloneTree((short) 7, AppContext.getRootNode());
		final Hashtable nodesByKey = new Hashtable();
		final Hashtable searchNodes = new Hashtable();
		NodeTree.indexNodes(rootNode, nodesByKey, searchNodes);
		// The field is assigned here as well as returned, so a refresh replaces the old panel;
		// this panel gets mode 1 where buildToPanel passes 2.
		fromPanel = new TestDependencyPanel(this, null, rootNode, results, (short) 1, nodesByKey, searchNodes);
		return fromPanel;
	}

	private TestDependencyPanel buildToPanel()
	{
		final Vector names = new Vector();
		names.add(dataNode.getId());

		final String xml = ServiceLocator.getDatabaseService().getToDependencies(names);
		final Node results = CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();

		final FilterableTreeNode rootNode = NodeTree.cloneTree((short) 7, AppContext.getRootNode());

		final Hashtable nodesByKey = new Hashtable();
		final Hashtable searchNodes = new Hashtable();
		NodeTree.indexNodes(rootNode, nodesByKey, searchNodes);

		toPanel = new TestDependencyPanel(this, null, rootNode, results, (short) 2, nodesByKey, searchNodes);
		return toPanel;
	}

	public void refreshFromPanel()
	{
		// The global toggle is read from the old panel before the rebuild and set on the new one,
		// so a refresh keeps the user's choice.
		final boolean isGlobal = ((TestTreePanel)fromPanel.getModel()).getButtonPanel().getGlobalButton().isSelected();
		fromPanel = buildFromPanel();
		((TestTreePanel)fromPanel.getModel()).getButtonPanel().getGlobalButton().setSelected(isGlobal);
		DialogActions.updateTree((TreeProvider)fromPanel, isGlobal);

		// invokeLater queues the tab switch on the Swing event thread, so it runs after the
		// current event finishes.
		SwingUtilities.invokeLater(new FirstTabSwitchTask(this)); // It will execute later
	}

	public void refreshToPanel()
	{
		final boolean isGlobal = ((TestTreePanel)toPanel.getModel()).getButtonPanel().getGlobalButton().isSelected();
		toPanel = buildToPanel();
		((TestTreePanel)toPanel.getModel()).getButtonPanel().getGlobalButton().setSelected(isGlobal);
		DialogActions.updateTree((TreeProvider)toPanel, isGlobal);
		SwingUtilities.invokeLater(new SecondTabSwitchTask(this)); // It will execute later
	}

// ****************************************** default button actions ********************************************
	@Override
	public void close()
	{
		CTraceUtils.trace((short) 3, true, "[disp test dep ]  ", "cancel pressed");
	}

	@Override
	public void submit()
	{
		CTraceUtils.trace((short) 3, true, "[disp test dep ]  ", "submit pressed");
		projectId = dataNode.getId();
		fromSelection = fromPanel.getModel().getFilteredNodes((short) 6);
		toSelection = toPanel.getModel().getFilteredNodes((short) 6);
		verifyCounts();

		// All dependencies are reloaded after verifyCounts has inserted the new ones, so the cycle
		// search sees them; a found cycle only triggers a notification here.
		Node from = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getAllFromDependencies()).getFirstChild();
		final Node to = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getAllToDependencies()).getFirstChild();
		final CyclicDependencyFinder depFinder = new CyclicDependencyFinder(from, to);
		if (depFinder.findCycleIds().size() > 0)
		{
			DialogActions.notifyCycleFound(true);
		}
	}

	public void verifyCounts()
	{
		// Inserted rows from both calls are summed and compared with both selection sizes: with 2
		// From and 3 To nodes selected, returns of 2 and 2 give 4 against 5, so the SQL error is
		// shown and nothing is refreshed.
		if (ServiceLocator.getUserService().insertFromDependencies(fromSelection, "" + projectId) + ServiceLocator.getUserService().insertToDependencies(toSelection, "" + projectId) != fromSelection.size() + toSelection.size())
		{
			showSqlError();
		}
		else
		{
			// local update
			final Calendar current = Calendar.getInstance();
			ServiceLocator.getUserService().insertHistoryEntry("6", "" + projectId, CCalendarUtils.calendarToString(current), "" + AppContext.userId, "60", "");

			// Trees are updated with each panel's current global toggle, then both tabs are
			// rebuilt, each refresh queuing its own tab switch in this order.
			DialogActions.updateTree((TreeProvider)fromPanel, ((TestTreePanel)fromPanel.getModel()).getButtonPanel().getGlobalButton().isSelected());
			DialogActions.updateTree((TreeProvider)toPanel, ((TestTreePanel)toPanel.getModel()).getButtonPanel().getGlobalButton().isSelected());

			refreshFromPanel();
			refreshToPanel();
		}
	}

	private void showSqlError()
	{
		CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Sql_error"), AppContext.terms.getTerm("error.content.Sql_error"),
								AppContext.terms.getTerm("error.resolution.Check_sql_access"), 0);
	}
}
