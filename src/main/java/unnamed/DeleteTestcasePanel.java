/*
 * Confirmation dialog for deleting the test cases selected in the test-case tree. It follows the
 * same flow as sprint deletion: ids of type-7 nodes are gathered in the constructor and listed in
 * an HTML label, submit deletes them, records a change entry and closes the dialog, and cancel
 * just closes it. After a successful delete the test tree is reloaded and the folder that held the
 * first deleted test case is selected.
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

public class DeleteTestcasePanel extends BaseNodePanel implements AppConstants
{
	private final ControlBar buttons;
	private final TestNodeData testcase= (TestNodeData) treeNode.getUserObject();
	private final Vector testcaseIds;

	public DeleteTestcasePanel(EditorTabsPanel editorTabsPanel)
	{
		
		super(editorTabsPanel.getModel());
		
		this.buttons= new ControlBar(0L+1L+2L, this);

		// The test-case tree is reached by casting the main frame's test tree to TestTreeBuilder,
		// so that tree must be a TestTreeBuilder or the cast throws.
		Vector testcases= ((TestTreeBuilder) AppContext.mainFrame.getTestTree().getTree()).getTestCasePanel().getTree().getSelectedNodes();
		testcaseIds= new Vector();
		for(int i= 0; i<testcases.size(); i++)
		{
			TestNodeData testcaseNode= (TestNodeData) ((SearchTreeNode) testcases.get(i)).getUserObject();
			// Only type-7 nodes are kept; other nodes in the selection are skipped.
			if(testcaseNode.getType()==7)
				testcaseIds.add(""+testcaseNode.getId());
		}

		JLabel lblInfo= new JLabel(	"<html><body>"+
				AppContext.translator.getTerm("warning.question._Delete_confirmation", "element.the_testcases")+"<br><br/>"+
				AppContext.translator.getTerm("label._about_to_be_deleted", "element.Testcases")+":<br/>"+
				TreeNodeData.formatUniqueIds(testcaseIds, (short) 7)+
				"</body></html>");
		this.corePanel= new JPanel(new BorderLayout());
		corePanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		corePanel.add(lblInfo, BorderLayout.NORTH);
		corePanel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
	}

	@Override
	public void onOpen()
	{
		CTraceUtils.trace((short) 3, true, "[panel del case]  ", "disposing all internal components of CPanel_DeleteTestcase...");
		buttons.getButtonPanel().removeAll();
	}

	@Override
	public void onDeactivate()
	{
		CTraceUtils.trace((short) 3, true, "[panel del case]  ", "cancel pressed");
		onOpen();
		ActionHandler.disposeDeleteTestcase();
	}

	@Override
	public void onSubmit()
	{
		CTraceUtils.trace((short) 3, true, "[panel del case]  ", "submit pressed");

		// The folder id is read for the first selected test case before the delete runs; with no
		// type-7 node selected, get(0) throws ArrayIndexOutOfBoundsException.
		String pathId= ServiceRegistry.getUserDao().getTestcaseFolderId((String) testcaseIds.get(0));

		// if the deletion of the items in the DB is succeeded
		if(ServiceRegistry.getUserTableDao().deleteTestCases(testcaseIds)!=-1)
		{
			// refresh the tabs after deleting
			AppContext.mainFrame.reloadTestTree();
			// After reloading, the next line selects the folder node keyed by type code 6 and the
			// folder id read above, so the view lands where the deleted cases were.
			AppContext.mainFrame.reloadDashboardTree();
			((TestTreeBuilder) AppContext.mainFrame.getTestTree().getTree()).selectKey(TreeNodeData.uniqueIdOf((short) 6, Integer.parseInt(pathId)));

		}
		// set the last updated date
		Calendar cal= Calendar.getInstance();
		// The change entry is written even when the delete returned -1.
		ServiceRegistry.getUserGroupDao().insertChanges("7", testcaseIds, CCalendarUtils.calendarToString(cal), ""+AppContext.currentUserId, "110", "");

		onOpen();
		ActionHandler.disposeDeleteTestcase();
	}

	public ControlBar getButtons()
	{
		return buttons;
	}
}
