/*
 * Confirmation dialog for deleting the sprints currently selected in the project tree. The
 * constructor collects their ids and lists them in an HTML label above the button bar. Submit
 * deletes them, reloads the project and dashboard trees when the delete does not return -1,
 * records a change entry and disposes the dialog, while cancel only clears the buttons and
 * disposes it.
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

public class DeleteSprintPanel extends BaseNodePanel implements AppConstants
{
	private final ControlBar buttons;
	private final SpecNodeData sprint= (SpecNodeData) treeNode.getUserObject();
	private final Vector sprintIds;

	public DeleteSprintPanel(SprintPanel panelSprint)
	{
		super(panelSprint.getModel());
		
		this.buttons= new ControlBar(0L+1L+2L, this);

		// The selection is read once here, so later changes to the tree selection do not alter
		// which sprints submit deletes.
		Vector sprints= AppContext.mainFrame.getProjectTree().getTree().getSelectedNodes();
		sprintIds= new Vector();
		for(int i= 0; i<sprints.size(); i++)
		{
			SpecNodeData sprintNode= (SpecNodeData) ((SearchTreeNode) sprints.get(i)).getUserObject();
			// Only nodes of type 28 are kept, so other selected nodes are skipped; ids are stored
			// as strings because the DAO calls take them that way.
			if(sprintNode.getType()==28)
				sprintIds.add(""+sprintNode.getId());
		}

		JLabel lblInfo= new JLabel(	"<html><body>"+
				AppContext.translator.getTerm("warning.question._Delete_confirmation", "element.the_sprints")+"<br><br/>"+
				AppContext.translator.getTerm("label._about_to_be_deleted", "element.Sprints")+":<br/>"+
				TreeNodeData.formatUniqueIds(sprintIds, (short) 28)+
				"</body></html>");
		this.corePanel= new JPanel(new BorderLayout());
		corePanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		corePanel.add(lblInfo, BorderLayout.NORTH);
		corePanel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
	}

	@Override
	public void onOpen()
	{
		CTraceUtils.trace((short) 3, true, "[panel del spec]  ", "disposing all internal components of CPanel_DeleteSprint...");
		// Emptying the button panel is the cleanup step that both cancel and submit run before
		// disposing the dialog.
		buttons.getButtonPanel().removeAll();
	}

	@Override
	public void onDeactivate()
	{
		CTraceUtils.trace((short) 3, true, "[panel del spec]  ", "cancel pressed");
		onOpen();
		ActionHandler.disposeDeleteSprint();
	}

	@Override
	public void onSubmit()
	{
		CTraceUtils.trace((short) 3, true, "[panel del spec]  ", "submit pressed");

		// if the deletion of the items in the DB is succeeded
		if(ServiceRegistry.getUserTableDao().deleteSprints(sprintIds)!=-1)
		{
			// refresh the tabs after deleting
			AppContext.mainFrame.reloadProjectTree();
			AppContext.mainFrame.reloadDashboardTree();
			((ProjectTreePanel) AppContext.mainFrame.getProjectTree().getTree()).refreshModel();
		}
		// set the last updated date
		Calendar cal= Calendar.getInstance();
		// The change entry is written whether or not the delete returned -1, stamped with the
		// current time and the current user id.
		ServiceRegistry.getUserGroupDao().insertChanges("28", sprintIds, CCalendarUtils.calendarToString(cal), ""+AppContext.currentUserId, "110", "");

		onOpen();
		ActionHandler.disposeDeleteSprint();
	}

	public ControlBar getButtons()
	{
		return buttons;
	}
}
