/*
 * Keeps the filter tree's add, remove, move and edit buttons in step with the tree selection. On
 * each selection change it reads the last selected node and switches on its FilterTreeNodeData
 * type, and for type 14 also on the model's node type. It then enables or disables buttons through
 * FilterTreeFactory on that factory's button panel. Codes that match no case leave the buttons as
 * they were.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class FilterTreeSelectionHandler implements AppConstants, TreeSelectionListener {

	private final JTree tree;

    private final FilterTreeFactory buttonStates;

    public FilterTreeSelectionHandler(
        JTree tree, FilterTreeFactory buttonStates, 
        Vector items,
        FilterableTreeNode rootNode) {
        this.tree = tree;
        this.buttonStates = buttonStates;
    }
    
    @Override
    public void valueChanged(TreeSelectionEvent e) 
    {
        FilterableTreeNode node = (FilterableTreeNode) tree.getLastSelectedPathComponent();
        ToolBarPanel buttonPanel = buttonStates.getButtonPanel();
        // With no selection every button is disabled and nothing else runs.
        if (node == null) 
        {
        	buttonStates.setAddEnabled(buttonPanel, false);
        	buttonStates.setRemoveEnabled(buttonPanel, false);
        	buttonStates.setMoveEnabled(buttonPanel, false);
        	buttonStates.setEditEnabled(buttonPanel, false);
            return;
        }
        
        // The user object must be a FilterTreeNodeData; a null one throws at the switch below.
        FilterTreeNodeData nodeData = (FilterTreeNodeData) node.getUserObject();

       	CTraceUtils.trace((short) 4, true, "[filter tree   ]  ", "valueChanged()");

       	switch (nodeData.getType())
       	{
       		case 1:
            {
	           	// A type 1 node with exactly one child allows neither add nor remove, while zero
	           	// or several children turn both on; move and edit are always off for this type.
	           	if (node.getChildCount() == 1)
	            {
	           		buttonStates.setAddEnabled(buttonPanel, false);
	           		buttonStates.setRemoveEnabled(buttonPanel, false);
	            }
	           	else
	           	{
	           		buttonStates.setAddEnabled(buttonPanel, true);
	           		buttonStates.setRemoveEnabled(buttonPanel, true);
	           	}
       			buttonStates.setMoveEnabled(buttonPanel, false);
   				buttonStates.setEditEnabled(buttonPanel, false);
            	break;
            }
           	case 14:
           	{
           		switch (nodeData.getModel().getNodeType())
           		{
           			case 0:
            		case 1:
            		{
	               		buttonStates.setAddEnabled(buttonPanel, true);
	               		buttonStates.setRemoveEnabled(buttonPanel, true);
	               		buttonStates.setMoveEnabled(buttonPanel, true);
	               		// The root can never be edited, while any other node of model type 0 or 1
	               		// can.
	               		if (node.isRoot())
	              			buttonStates.setEditEnabled(buttonPanel, false);
	               		else	               		
	               			buttonStates.setEditEnabled(buttonPanel, true);
	               		break;
            		}
	           		case 2:
	               	{
	            		// A model type 2 node that already has children keeps add and remove off,
	            		// and the break skips the enabling steps below.
	            		if (node.getChildCount() > 0)
	               		{
	        	           	buttonStates.setAddEnabled(buttonPanel, false);
	        	           	buttonStates.setRemoveEnabled(buttonPanel, false);
	               			buttonStates.setMoveEnabled(buttonPanel, true);
	               			if (node.isRoot())
	               				buttonStates.setEditEnabled(buttonPanel, false);
	               			else	               		
	               				buttonStates.setEditEnabled(buttonPanel, true);
	        	           	break;
	               		}
	            		buttonStates.setAddEnabled(buttonPanel, true);
	               		buttonStates.setRemoveEnabled(buttonPanel, true);
	               		buttonStates.setMoveEnabled(buttonPanel, true);
	               		if (node.isRoot())
		        	        buttonStates.setEditEnabled(buttonPanel, false);
	               		else	               		
	               			buttonStates.setEditEnabled(buttonPanel, true);	
	               	}
	            	// Case 2 falls through to here and simply leaves the switch.
	            	default:
	            		break;
           		}
               	break;
           	}
           	case 15:
           	{
	           	// Type 15 nodes can be moved and edited but take no add or remove.
	           	buttonStates.setAddEnabled(buttonPanel, false);
	           	buttonStates.setRemoveEnabled(buttonPanel, false);
           		buttonStates.setMoveEnabled(buttonPanel, true);
       			buttonStates.setEditEnabled(buttonPanel, true);
               	break;
           	}
	        default:
	        	break;
       	}
    }
}
