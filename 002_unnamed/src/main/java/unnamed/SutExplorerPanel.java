/*
 * Lets the user pick a SUT item from a tree and link it to the card held by the parent panel's
 * tree node. The constructor builds the tree for category 11, preselects and expands the node with
 * the given id, and adds a button bar only under right 791. Submit links the chosen item, records
 * the change with the current time and user through UserService.update, and refreshes the main
 * frame. A failed link or a missing selection shows an error message instead.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

public class SutExplorerPanel extends BasePanel implements TreeProvider, AppConstants
{
	protected SutTreePanel tree;
	/**
	 * Set through setSelectable and reported by isSingleSelection; nothing else in this class
	 * reads it.
	 */
	private boolean showOnlySelected = false;

	public SutExplorerPanel
			(
					BasePanel2 parent, 
					String xsl, 
					FilterableTreeNode template,
					int id,
					Hashtable nodesByKey, 
					Hashtable subNodesByKey
			)
	{
		super(parent);
		CTraceUtils.trace((short) 3, true, "[disp expl sut ]  ", "disp panel list constructed");
		
		ControlBar buttonBar = new ControlBar ( (1L | 1L<<1), this);
		tree = new SutTreePanel(this);

		Vector categories = new Vector();
		// Only category 11 is requested for the tree.
		categories.add(new Short((short) 11));
		tree.buildTree((short) 4, categories, template,  nodesByKey, subNodesByKey);
		
		// Key of the node to preselect, built from code 11 and the given id.
		String sutKey = TestNode.uniqueIdOf((short) 11, id);
		// If the key is absent, get returns null and the dereference throws; the catch only traces
		// this, so the tree is shown with nothing preselected.
		try
		{
			FilterableTreeNode sut = (FilterableTreeNode) tree.getNodesByKey().get(sutKey);
			((TestNode)sut.getUserObject()).setChoiceState(true);
			tree.setSelectedNode(sut);
			tree.expandToNode(sut);
		}
		catch (Exception e)
		{
			CTraceUtils.trace((short) 2, true, "[disp expl sut ]  ", "object not visible with current access rights");
		}
		
		//buttons
		panel = new JPanel ( new BorderLayout());
		panel.setBorder (AppContext.innerPanelBorder);
		panel.add (tree.getTreeView(), BorderLayout.CENTER);
		// Without right 791 the button bar is never shown.
		if (AppContext.hasRight(791))
			panel.add (buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}
	
	/* (non-Javadoc)
	* @see unnamed.TreeProvider#isSingleSelection()
	*/
	@Override
	public boolean isSingleSelection()
	{
		return showOnlySelected;
	}
	
	/* (non-Javadoc)
	* @see unnamed.TreeProvider#getModel()
	*/
	@Override
	public NodeTree getModel()
	{
		return tree;
	}
	
	/* (non-Javadoc)
	* @see unnamed.TreeProvider#setSelectable(boolean)
	*/
	@Override
	public void setSelectable (boolean isSelectable)
	{
		CTraceUtils.trace((short) 3, true, "[disp expl sut ]  ", "setting showing only selected nodes to "  +isSelectable+ "...");
		showOnlySelected = isSelectable;
	}
	
	@Override
	public void close()
    {
		CTraceUtils.trace((short) 3, true, "[disp expl sut ]  ", "cancel pressed");		
		//nothing to refresh
    }

	@Override
	public void submit()
	{
		CTraceUtils.trace((short) 3, true, "[disp expl sut ]  ", "submit pressed");
		
		//get parent id
		TestNode parentNode = (TestNode) parent.getTreeNode().getUserObject();
		// The card id comes from the parent panel's tree node.
		String cardId = ""+parentNode.getId();
		SutNodeData sut = null;
		
		// Null when nothing is chosen, which leads to the missing-selection message.
		FilterableTreeNode fullNode = tree.getChosenNode();
		if (fullNode != null)
		{
			//found it
			SutNodeData sutToInstantiate = (SutNodeData) fullNode.getUserObject();
			String sutId = ""+sutToInstantiate.getId();
			
			//binds SUT
			int result = ServiceLocator.getReportService().linkSut (cardId, sutId);
			// A negative result is treated as a failure and shown as an SQL error.
			if (result >= 0)
			{
				//refresh parent if succeeded
				Calendar now = Calendar.getInstance();
				// Passes the codes "35" and "41", the card id, the current time formatted by
				// CCalendarUtils, the current user id and the SUT id to UserService.update, then
				// refreshes the main frame.
				ServiceLocator.getUserService().update("35", ""+cardId, CCalendarUtils.calendarToString(now), ""+AppContext.currentUserId, "41", sutId);
				AppContext.mainFrame.refresh();
			}
			else
			{
				CUtils.showErrorMessage
	    		(
	    				panel, 
	    				AppContext.terms.getTerm("error.title.Sql_error"), 
	    				AppContext.terms.getTerm("error.content.Sql_error"), 
	    				AppContext.terms.getTerm("error.resolution.Check_sql_access"),
	    				 0
	    		 );
			}
		}
		else
		{
			//missing selection
			CUtils.showErrorMessage
    		(
    				panel, 
    				AppContext.terms.getTerm("error.title.Missing_selection"), 
    				AppContext.terms.getTerm("error.content._Missing_selection", new String[]{"element.sut"}), 
    				AppContext.terms.getTerm("error.resolution._Select_item", new String[]{"element.a_sut", "element.suts"}),
    				0
    		 );
		}
	}
}
