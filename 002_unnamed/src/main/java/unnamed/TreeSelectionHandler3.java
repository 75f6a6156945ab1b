/*
 * Reacts to selection and expand/collapse events of one tree on behalf of a TreeProvider
 * container. Expand and collapse events record the toggled path and time, which valueChanged
 * combines with the two preceding selection events to decide whether a selection change is acted
 * on. For a ProjectNode container an accepted selection replaces the main frame's detail panel
 * according to the node's type; otherwise, unless the excluded types contain -1, it makes the
 * selected node the chosen node of the container's tree model.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Manages tree selection.<br>
 * Implements:<br>
 * TreeExpansionListener - records the last expanded or collapsed path.<br>
 * TreeSelectionListener - listens for SELECTION events only.<br>
 *
 */
public class TreeSelectionHandler3
	implements OperatorCodes, AppConstants, TreeExpansionListener, TreeSelectionListener
{
	/**
	 * Current tree.
	 */
	private final JTree tree;


	/**
	 * Enclosing panel.
	 */
	private final TreeProvider container;



	/**
	 * Node types excluded from selection.
	 */
	private final Vector excludedTypes;



	/**
	 * Root of the tree.
	 */
	private final FilterableTreeNode rootNode;



	/**
	 * Path of the last expand/collapse event.
	 */
	private TreePath lastToggledPath;
	


	/**
	 * Time of the last expand/collapse event.
	 */
	private long lastToggleTime;
	


	/**
	 * Last requirement id whose panels have been built.
	 */
	public String lastRequirementId;
	

	
	/**
	 * Path of the previous selection event.
	 */
	private TreePath previousPath = null;
	


	/**
	 * Time of the previous selection event.
	 */
	private long previousTime;



	/**
	 * Path of the selection event before the previous one.
	 */
	private TreePath priorPath = null;
	


	/**
	 * Time of the selection event before the previous one.
	 */
	private long priorTime;



	/**
	 * Tree model of the container.
	 */
	NodeTree treeBuilder;




	/**
	 * Constructs the TreeSelectionHandler with a reference to the component
	 * it is nested in along with the tree.
	 */
	public TreeSelectionHandler3(JTree aTree, TreeProvider aContainer, Vector excludeThese, FilterableTreeNode iRootNode)
	{
		tree = aTree;
		container = aContainer;
		excludedTypes = excludeThese;
		rootNode = iRootNode;
		// The model is fetched once here, so later events use this instance even if the
		// container's model changes.
		treeBuilder = aContainer.getModel();
	}




	@Override
	public void treeExpanded(TreeExpansionEvent event)
	{
		// Expand and collapse both record the path and time that the second accepted case in
		// valueChanged compares against.
		lastToggledPath = event.getPath();
		lastToggleTime = CCalendarUtils.getCurrentTimeMillis();
	}




	@Override
	public void treeCollapsed(TreeExpansionEvent event)
	{
		lastToggledPath = event.getPath();
		lastToggleTime = CCalendarUtils.getCurrentTimeMillis();
	}




	////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////
	///		TreeSelectionHandler.valueChanged()
	///////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////
	/**
	 * Called after selection change.
	 */
	@Override
	public void valueChanged(TreeSelectionEvent event)
	{
		CTraceUtils.trace((short) 4, true, "[req tree      ]  ",
			"" + event.getOldLeadSelectionPath() + " --> " +
			event.getNewLeadSelectionPath() + "\t\t\tPath=" + event.getPath());

		// Stored in the shared context and also used as this event's time in the 200 ms
		// comparisons.
		AppContext.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();

		// only the selection changes matched below are handled
		if (
				(event.getOldLeadSelectionPath() != null &&
				event.getNewLeadSelectionPath() != null &&
				event.getNewLeadSelectionPath().getParentPath() != null)
				||

				(event.getOldLeadSelectionPath() == null &&
				event.getNewLeadSelectionPath() != null &&
				lastToggledPath != null &&
				event.getNewLeadSelectionPath().toString()
					.equals(lastToggledPath.toString()) &&
				AppContext.lastSelectionTime > (lastToggleTime + 200))
				||

				(event.getOldLeadSelectionPath() == null &&
				event.getNewLeadSelectionPath().getParentPath() == null)
				||

				(priorPath != null && 
				event.getPath().toString().equals(previousPath.toString()) &&
				event.getPath().toString().equals(priorPath.toString()) &&
				AppContext.lastSelectionTime < priorTime + 200)
			)
		{
			// Reached in four cases: a move to a new path that is not the root; a first selection
			// of the path last toggled, more than 200 ms after the toggle; a first selection of
			// the root; or the same path selected three times in a row, with this event under 200
			// ms after the earliest of the three. E.g. with a toggle at 1000, a selection at 1150
			// is not accepted by the second case, one at 1250 is.
			FilterableTreeNode fn = (FilterableTreeNode)(event.getPath().getLastPathComponent());
			if (container instanceof ProjectNode)
			{
				if (fn != null)
				{
					RequirementNodeData nd = (RequirementNodeData)
						(fn.getUserObject());
					// Selecting again the requirement whose panels were last built returns early,
					// which also skips the selection-history shift at the end.
					if (nd.getUniqueId().equals(lastRequirementId))
					{
						CTraceUtils.trace((short) 3, true, "[req tree      ]  ",
							"######## skipped valueChanged(" + fn + "): redundant");
						return;
					}
						
					CTraceUtils.trace((short) 3, true, "[req tree      ]  ",
						"######## valueChanged(" + fn + ")");
					
					// If the object no longer exists the whole tree is disabled and nothing else
					// changes.
					if (!ValidationUtils.checkObjectExists(container, nd))
					{
						AppContext.mainFrame.setTreeEnabled(false);
						return;
					}
				
					AppContext.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();
							
					if (AppContext.historyEnabled)
					{
						AppContext.history.addEntry(

							new PageEntry(
								(short) 4, nd));
					}
					// Set only once the checks pass, so a failed existence check leaves the last
					// id unchanged.
					lastRequirementId = nd.getUniqueId();

					refreshPanel(fn);
				}
			}
			else if (!excludedTypes.contains(new Short((short) -1)))
			{
				if (fn != null)
				{
					RequirementNodeData nd = (RequirementNodeData)
						(fn.getUserObject());
					CTraceUtils.trace((short) 4, true, "[req tree      ]  ",
						"valueChanged()");

					NodeTableModel ntm =
						treeBuilder.getTreeView();

					// If canMoveNode allows it, the node is marked chosen, the previously chosen
					// node is unmarked if it differs, and the view is repainted.
					if (RadioButtonCellRenderer.canMoveNode(fn,
						excludedTypes, treeBuilder, rootNode))
					{
						nd.setChoiceState(true);
						FilterableTreeNode chosenNode =
							treeBuilder.getChosenNode();
						if (chosenNode != null && chosenNode != fn)
						{
							((TestNode)(chosenNode.getUserObject())).setChoiceState(false);
						}
						treeBuilder.setChosenNode(fn);

						CTraceUtils.trace((short) 3, true, "[req tree      ]  ", "repainting...");
						ntm.revalidate();
						ntm.repaint();
					}
				}
			}
		}

		// Shifts the selection history for each event that reaches here, accepted or not, so the
		// third-in-a-row case compares against the two events before this one.
		priorPath = previousPath;
		priorTime = previousTime;
		previousPath = event.getPath();
		previousTime = AppContext.lastSelectionTime;
	}




	public void setLastToggledPath(TreePath tp)
	{
		// Sets the path the second case compares with, without updating the toggle time.
		lastToggledPath = tp;
	}




	/**
	 * Replaces the detail panel with the one matching the type of the supplied node.
	 */
	void refreshPanel(FilterableTreeNode treeNode)
	{
		// Each handled type disposes the current detail panel and clears its components before a
		// new one is built and installed; type 1 gets ObjectDetailsPanel, type 3 TreeFolderPanel,
		// and type 4 depends on the requirement mode. Any other type leaves the current panel in
		// place.
		TestNode node = (TestNode)(treeNode.getUserObject());
		switch (node.getType())
		{
		case 1:
			CTraceUtils.trace((short) 3, true, "[req tree      ]  ", "refreshing Panel for root: " + node.getName());
			AppContext.mainFrame.detailPanel.disposeComponents();
			AppContext.mainFrame.detailPanel.getPanel().removeAll();
			AppContext.mainFrame.detailPanel =
				new ObjectDetailsPanel(treeNode);
			AppContext.mainFrame.setDetailPanel(
				AppContext.mainFrame.getDetailArea(), AppContext.mainFrame.detailPanel);
			break;

		case 3:
			CTraceUtils.trace((short) 3, true, "[req tree      ]  ", "refreshing Panel for folder: " + node.getName());
			AppContext.mainFrame.detailPanel.disposeComponents();
			AppContext.mainFrame.detailPanel.getPanel().removeAll();
			AppContext.mainFrame.detailPanel =
				new TreeFolderPanel(treeNode);
			AppContext.mainFrame.setDetailPanel(AppContext.mainFrame.getDetailArea(), AppContext.mainFrame.detailPanel);
			break;

		case 4:
			CTraceUtils.trace((short) 3, true, "[req tree      ]  ", "refreshing Panel for requirement: " + node.getName());
			// Only modes 1, 2 and 6 replace the panel; any other mode keeps the current one.
			switch (AppContext.requirementMode)
			{
			case 1:
				AppContext.mainFrame.detailPanel.disposeComponents();
				AppContext.mainFrame.detailPanel.getPanel().removeAll();
				AppContext.mainFrame.detailPanel =
					new DetailsTabsPanel(treeNode);
				AppContext.mainFrame.setDetailPanel(AppContext.mainFrame.getDetailArea(), AppContext.mainFrame.detailPanel);
				break;
			case 2:
				AppContext.mainFrame.detailPanel.disposeComponents();
				AppContext.mainFrame.detailPanel.getPanel().removeAll();
				AppContext.mainFrame.detailPanel =
					new ItemTabbedPanel2(treeNode);
				AppContext.mainFrame.setDetailPanel(AppContext.mainFrame.getDetailArea(), AppContext.mainFrame.detailPanel);
				break;
			case 6:
				AppContext.mainFrame.detailPanel.disposeComponents();
				AppContext.mainFrame.detailPanel.getPanel().removeAll();
				AppContext.mainFrame.detailPanel =
					new ItemDetailsPanel(treeNode);
				AppContext.mainFrame.setDetailPanel(AppContext.mainFrame.getDetailArea(), AppContext.mainFrame.detailPanel);
				break;
			default:
				break;
			}
			break;
		}
	}
}
