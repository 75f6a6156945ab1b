/*
 * Asks for confirmation before deleting the SQL reports selected in the report tree, then deletes
 * them or cancels. The constructor takes the ids of the selected report nodes once and lists them
 * in an HTML warning label above the buttons. onSubmit deletes those ids, reloads the tree unless
 * the DAO returns -1, writes a change entry and disposes the panel. Cancel only clears the buttons
 * and disposes.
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
 * Confirmation panel before deleting the SQL reports selected in the SQL report tree.
 */
public class DeleteSqlReportPanel extends BaseNodePanel implements AppConstants
{
	private final ControlBar buttons;
	private final Vector reportIds;

	public DeleteSqlReportPanel(ItemDetailsPanel panelReport)
	{
		super(panelReport.getModel());
		
		this.buttons= new ControlBar(0L+1L+2L, this);

		// Each selected node must be a SearchTreeNode holding a TreeNodeData, or the casts below
		// throw. Nodes whose type is not 34 are skipped, so the id list can be empty.
		Vector reports= AppContext.mainFrame.getSqlReportTree().getTree().getSelectedNodes();
		reportIds= new Vector();
		for(int i= 0; i<reports.size(); i++)
		{
			TreeNodeData reportNode= (TreeNodeData) ((SearchTreeNode) reports.get(i)).getUserObject();
			if(reportNode.getType()==34)
				reportIds.add(""+reportNode.getId());
		}

		JLabel lblInfo= new JLabel(	"<html><body>"+
				AppContext.translator.getTerm("warning.question._Delete_confirmation", "element.the_sql_reports")+"<br><br/>"+
				AppContext.translator.getTerm("label._about_to_be_deleted", "element.Sql_reports")+":<br/>"+
				TreeNodeData.formatUniqueIds(reportIds, (short) 34)+
				"</body></html>");
		this.corePanel= new JPanel(new BorderLayout());
		corePanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		corePanel.add(lblInfo, BorderLayout.NORTH);
		corePanel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
	}

	@Override
	public void onOpen()
	{
		CTraceUtils.trace((short) 3, true, "[panel del rep ]  ", "disposing all internal components of CPanel_DeleteSqlReport...");
		buttons.getButtonPanel().removeAll();
	}

	@Override
	public void onDeactivate()
	{
		CTraceUtils.trace((short) 3, true, "[panel del rep ]  ", "cancel pressed");
		onOpen();
		ActionHandler.disposeDeleteSqlReport();
	}

	@Override
	public void onSubmit()
	{
		CTraceUtils.trace((short) 3, true, "[panel del rep ]  ", "submit pressed");

		// if the deletion of the items in the DB is succeeded
		if(ServiceRegistry.getUserTableDao().deleteSqlReports(reportIds)!=-1)
		{
			// rebuild the SQL report tree after deleting
			AppContext.mainFrame.reloadSqlReportTree();
		}
		// set the last updated date
		Calendar cal= Calendar.getInstance();
		// The change entry gets object type "34", the same id list, the current time formatted by
		// calendarToString, the current user id and code "110". It is written after the delete
		// call, regardless of what that call returned.
		ServiceRegistry.getUserGroupDao().insertChanges("34", reportIds, CCalendarUtils.calendarToString(cal), ""+AppContext.currentUserId, "110", "");

		onOpen();
		ActionHandler.disposeDeleteSqlReport();
	}

	public ControlBar getButtons()
	{
		return buttons;
	}
}
