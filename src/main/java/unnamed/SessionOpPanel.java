/*
 * Lets a user pick a session operator from a tree of users and saves that choice for the node
 * shown in the parent panel. The constructor builds the tree in one of two modes depending on
 * right 742 and preselects and expands to the node of the given origin. It adds the button bar
 * only when that right is held. submit reads the chosen tree node, updates the operator through
 * the role DAO, records the change through the user group DAO and reloads the campaign tree in the
 * main frame. The TreeView editable flag is the showOnlySelected field.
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

public class SessionOpPanel extends NodeSubPanel implements AppConstants,TreeView{
    private final ControlBar buttons;
    protected NodeTreePanel treePanel;
    private boolean showOnlySelected = false;

    public SessionOpPanel(BaseNodePanel parentPanel, String title, 
                          SearchTreeNode rootNode,
			  int originId, Hashtable hash,Hashtable superiorNodesTable) {
	super(parentPanel);
	CTraceUtils.trace((short)3, true, "[disp sess op  ]  ", "disp panel list constructed");

	// create dialog box buttons
	buttons = new ControlBar(0L + 1L + 2L,
				this);

	treePanel = new NodeTreePanel(this);
	Vector elements = new Vector();

	// Only object type 12 is passed to buildTree.
	elements.add(Short.valueOf((short)12)); // objectType

	if (AppContext.hasRight(742)) {
	    // view a single session
	    treePanel.buildTree((short)6,
				elements,
				rootNode,
				hash,
				superiorNodesTable);
	} else {
	    // view a complete session folder in manage users tab
	    treePanel.buildTree((short)7,
				elements,
				rootNode,
				hash,
				superiorNodesTable);
	}

	// The key is built from type 12 and originId. If the tree holds no such node, selectedNode is
	// null and the calls below throw; the catch traces this as a node hidden by the current access
	// rights.
	String nodeKey = TreeNodeData.uniqueIdOf((short)12,
						 originId);
        
	// select the node of the given origin
	SearchTreeNode selectedNode = (SearchTreeNode)(treePanel
				      .getNodeTable()
				      .get(nodeKey));
        try{
            ((TreeNodeData)selectedNode.getUserObject())
                 .setChoiceState(true);

            treePanel.setChosenNode(selectedNode);
            treePanel.expandToNode(selectedNode);
        }catch(Exception e)
        {
            CTraceUtils.trace((short)2, true, "[disp sess op  ]  ", "object not visible with current access rights");
        }

	// create whole panel
	panel = new JPanel(new BorderLayout());
	panel.setBorder(AppContext.panelBorder);
	panel.add(treePanel.getPanel(), BorderLayout.CENTER);
	// Without right 742 no button bar is added to the panel.
	if (AppContext.hasRight(742))
	    panel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
    }

    /**
     * Called when cancel is pressed.
     */
    @Override
    public void dispose(){
	CTraceUtils.trace((short)3, true, "[disp sess op  ]  ", "cancel pressed");
    }

    /**
     * Called when the panel is submitted.
     */
    @Override
    public void submit(){
	CTraceUtils.trace((short)3, true, "[disp sess op  ]  ", "submit pressed");

	// The user being edited comes from the parent node panel's model, while the operator comes
	// from the chosen tree node, whose user object must be a UserNodeData.
	TreeNodeData localCategoryItem=(TreeNodeData)parent.getModel().getUserObject();
	//get selected user's Id           
	String userId = ""+ localCategoryItem.getId();
	String recordId=null;
	String usersOfTeamId=null;

	//get selected user name
	String userName = null;


	SearchTreeNode node=treePanel.getChosenNode();

	if(node!=null)
	{      	
	    UserNodeData loItem = (UserNodeData) node.getUserObject();
	    usersOfTeamId=""+ loItem.getId();

	    // A result of 0 or more counts as success. Only then is the operator's name looked up, the
	    // change logged with the current time and current user id, and the campaign tree reloaded.
	    if(ServiceRegistry
	       .getRoleDao()
	       .updateCampaignSessionOperator(userId,usersOfTeamId)>=0)
	    {
		userName= ServiceRegistry
		    .getUserDao()
		    .getUserNameById(usersOfTeamId);

		Calendar dateSubscribed = Calendar.getInstance();
		ServiceRegistry
		    .getUserGroupDao()
		    .insertChange("9",""+ userId,
				  CCalendarUtils.calendarToString(dateSubscribed),""+AppContext.currentUserId,
				  "59",userName);
		AppContext.mainFrame.reloadCampaignTree(true);
	    }
	    else
	    {
		CUtils.showErrorMessage(panel,
					AppContext.translator.getTerm("error.title.Sql_error"),
					AppContext.translator.getTerm("error.content.Sql_error"),
					AppContext.translator.getTerm("error.resolution.Check_sql_access"),
					0);
	    }	
	}
	else
	{
	    // no entry was selected
	    CUtils.showErrorMessage(panel, 
				    AppContext.translator.getTerm("error.title.Missing_selection"),
				    AppContext.translator.getTerm("error.content._Missing_selection",
								  "element.user"),
				    AppContext.translator.getTerm("error.resolution._Select_item",
								  "element.a_user",
								  "element.users"),
				    0);
	}
    }

    @Override
    public boolean isEditable(){
	// Returns the showOnlySelected flag; setEditable is the only method here that changes it.
	return showOnlySelected;
    }

    @Override
    public BaseTreePanel getTree(){
	return treePanel;
    }

    @Override
    public void setEditable(boolean oneOrZero){
	CTraceUtils.trace((short)3, true, "[disp sess op  ]  ", "setting showing only selected nodes to "
			  + oneOrZero + "...");
	showOnlySelected = oneOrZero;
    }

}
