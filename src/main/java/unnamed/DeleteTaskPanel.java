/*
 * Asks for confirmation before deleting the tasks selected in the project tree, then deletes them
 * or cancels. The task ids are collected once in the constructor and listed in the HTML warning
 * label. Submit deletes them through the DAO, reloads the project tree unless -1 comes back,
 * records a change entry and disposes the panel. Cancel skips the database and only clears the
 * buttons and disposes.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Confirmation panel before deleting the tasks selected in the project tree.
 */
public class DeleteTaskPanel extends BaseNodePanel implements AppConstants
{
	private final ControlBar buttons;
	private final Vector taskIds;

	public DeleteTaskPanel(TaskDetailsPanel panelTask)
	{
		super(panelTask.getModel());
		
		this.buttons= new ControlBar(0L+1L+2L, this);

		// Each selected node must be a SearchTreeNode holding a SpecNodeData, or the casts throw.
		// Only nodes of type 27 give an id, which is stored as a string.
		Vector tasks= AppContext.mainFrame.getProjectTree().getTree().getSelectedNodes();
		taskIds= new Vector();
		for(int i= 0; i<tasks.size(); i++)
		{
			SpecNodeData taskNode= (SpecNodeData) ((SearchTreeNode) tasks.get(i)).getUserObject();
			if(taskNode.getType()==27)
				taskIds.add(""+taskNode.getId());
		}

		JLabel lblInfo= new JLabel(	"<html><body>"+
				AppContext.translator.getTerm("warning.question._Delete_confirmation", "element.the_tasks")+"<br><br/>"+
				AppContext.translator.getTerm("label._about_to_be_deleted", "element.Tasks")+":<br/>"+
				TreeNodeData.formatUniqueIds(taskIds, (short) 27)+
				"</body></html>");
		this.corePanel= new JPanel(new BorderLayout());
		corePanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		corePanel.add(lblInfo, BorderLayout.NORTH);
		corePanel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
	}

	@Override
	public void onOpen()
	{
		CTraceUtils.trace((short) 3, true, "[panel del spec]  ", "disposing all internal components of CPanel_DeleteTask...");
		buttons.getButtonPanel().removeAll();
	}

	@Override
	public void onDeactivate()
	{
		CTraceUtils.trace((short) 3, true, "[panel del spec]  ", "cancel pressed");
		onOpen();
		ActionHandler.disposeDeleteTask();
	}

	@Override
	public void onSubmit()
	{
		CTraceUtils.trace((short) 3, true, "[panel del spec]  ", "submit pressed");

		// if the deletion of the items in the DB is succeeded
		if(ServiceRegistry.getUserTableDao().deleteTasks(taskIds)!=-1)
		{
			// rebuild the project tree after deleting
			AppContext.mainFrame.reloadProjectTree();
		}
		// set the last updated date
		Calendar cal= Calendar.getInstance();
		// The change entry is written with object type "27", the task ids, the current time, the
		// current user id and code "110", whether or not the delete call returned -1.
		ServiceRegistry.getUserGroupDao().insertChanges("27", taskIds, CCalendarUtils.calendarToString(cal), ""+AppContext.currentUserId, "110", "");

		onOpen();
		ActionHandler.disposeDeleteTask();
	}

	public ControlBar getButtons()
	{
		return buttons;
	}
}
