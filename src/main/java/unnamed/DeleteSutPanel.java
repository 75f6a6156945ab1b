/*
 * Builds a confirmation panel for deleting the SUT nodes selected in the main SUT tree. The
 * constructor captures the selected ids once and lists them in an HTML message above the button
 * bar. On submit, onSubmit deletes them through the user table DAO, reloads the SUT tree when the
 * call does not return -1, and records a change entry. Both onSubmit and onDeactivate clear the
 * button panel through onOpen and then dispose the dialog through ActionHandler.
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

public class DeleteSutPanel extends BaseNodePanel implements AppConstants
	{
	private final ControlBar buttonBar;
	private final SutNodeData nodeData = (SutNodeData)this.treeNode.getUserObject();
	/**
	 * String ids of the selected nodes of type 11, captured once in the constructor, so later
	 * changes to the tree selection do not affect what gets deleted.
	 */
	private final Vector sutIds;

	public DeleteSutPanel(SutViewPanel parentPanel)
		{
		super(parentPanel.getModel());
		this.buttonBar = new ControlBar(0L + 1L + 2L, this);
		Vector paths = AppContext.mainFrame.getSutTree().getTree().getSelectedNodes();
		this.sutIds = new Vector();
		for (int i = 0; i < paths.size(); i++)
			{
			SutNodeData nodeData = (SutNodeData)((SearchTreeNode)paths.get(i)).getUserObject();
			// Only selected nodes of type 11 are kept and the others are skipped, so the list can
			// be empty if none match.
			if (nodeData.getType() == 11)
				{
				this.sutIds.add("" + nodeData.getId());
				}
			}
		// The text is wrapped in html tags so the JLabel renders the line breaks. The ids are
		// listed through formatUniqueIds with the same type code used as the filter above.
		JLabel message = new JLabel ("<html><body>" + AppContext.translator.getTerm( "warning.question._Delete_confirmation", "element.the_suts" )+ "<br><br/>" + AppContext.translator.getTerm( "label._about_to_be_deleted", "element.Suts" ) + ":<br/>" + TreeNodeData.formatUniqueIds(sutIds, (short) 11)+ "</body></html>");
		JPanel main = new JPanel(new BorderLayout());
		main.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		main.add(message, BorderLayout.NORTH);
		main.add(this.buttonBar.getButtonPanel(), BorderLayout.SOUTH);
		this.corePanel = main;
		}

	@Override
	public void onOpen()
		{
		// Despite its name, this only traces and empties the button panel; both exit paths below
		// call it before disposing.
		CTraceUtils.trace((short) 3, true, "[panel del sut ]  ", "disposing all internal components of CPanel_DeleteSut...");
		this.buttonBar.getButtonPanel().removeAll();
		}

	@Override
	public void onDeactivate()
		{
		CTraceUtils.trace((short) 3, true, "[panel del sut ]  ", "cancel pressed");
		this.onOpen();
		ActionHandler.disposeDeleteSut();
		}

	@Override
	public void onSubmit()
		{
		CTraceUtils.trace((short) 3, true, "[panel del sut ]  ", "submit pressed");

		// A result of -1 skips the tree refresh. The tree is reloaded from the main frame first,
		// and then the table tree model is refreshed.
		int result = ServiceRegistry.getUserTableDao().deleteSuts(sutIds);
		if (result != -1) {
				AppContext.mainFrame.reloadSutTree();
				AppContext.mainFrame.getSutTree().getTree().refreshModel();
				}

		// The current time, formatted by CCalendarUtils, is stored with the change entry together
		// with the same id list and the current user id as a string.
		String date = CCalendarUtils.calendarToString(Calendar.getInstance());
		ServiceRegistry.getUserGroupDao().insertChanges("11",
				sutIds,
				date,
				AppContext.currentUserId + "",
				"110",
				"");

		this.onOpen();
		ActionHandler.disposeDeleteSut();
		}

	public ControlBar getButtonBar()
		{
		return this.buttonBar;
		}

	}
