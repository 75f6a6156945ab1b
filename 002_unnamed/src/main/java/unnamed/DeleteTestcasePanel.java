/*
 * Builds a confirmation dialog that lists the ids of the selected tree nodes of type 7. On submit
 * it deletes exactly those ids through the user group service, reloads the test tree and selects
 * the parent of the first id, writes history entries, then disposes the dialog. Cancel only
 * disposes. The id list is fixed in the constructor, so later changes to the tree selection do not
 * change what submit deletes.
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
 * Confirmation panel for deleting the selected testcases.
 */
public class DeleteTestcasePanel extends BasePanel2 implements AppConstants {

	private final TestNodeData2 config;
	/**
	 * String ids of the selected type 7 nodes, filled once in the constructor and passed unchanged
	 * to the delete call and the history call.
	 */
	private final Vector selectedIds;

	private final ControlBar footer;
	
	/**
	 * Constructor
	 * @param parent	testcase details panel
	 */
	public DeleteTestcasePanel(TestCaseDetailsPanel parent) {
		
		// The superclass receives the tree node first; the next line reads the inherited node
		// field without assigning it here.
		super(parent.getTreeNode());
		config = (TestNodeData2) node.getUserObject();
		// STEP 1: setup footer
		footer = new ControlBar
		(
			0l + 1l 
			+ 2l, this
			);
		
		/* 1. collect all SELECTED testcases */
		Vector vecNodesSelected = ((TestTreePanel) AppContext.testTree.getTreeProvider().getModel()).getSelectionProvider().getModel().getSelectedNodes();
		selectedIds = new Vector();
		// Only nodes of type 7 are kept and others are skipped silently; for selected nodes of
		// types 6, 7, 7 with ids 4, 10, 11 the list becomes "10", "11".
		for(int i=0; i<vecNodesSelected.size(); i++){
			TestNodeData2 caseData = (TestNodeData2) ((FilterableTreeNode) 
					vecNodesSelected.get(i)).getUserObject();
			if(caseData.getType() == 7)				
				selectedIds.add("" + caseData.getId());
		}
		
		/* 2. display dialog for "testcase delete" confirmation */
		JLabel lblDeleteTestcase = new JLabel
		(
			"<html><body>" 
			+ AppContext.localization.getTerm("warning.question._Delete_confirmation", "element.the_testcases") 
			+ "<br><br/>" 
			+ AppContext.localization.getTerm("label._about_to_be_deleted", "element.Testcases") 
			+ ":<br/>" 
			+ TestNode.joinUniqueIds(selectedIds, (short) 7) 
			+ "</body></html>"
		);
		
		/* 3. setup GUI */
		panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		panel.add(lblDeleteTestcase, BorderLayout.NORTH);
		panel.add(footer.getButtonPanel(), BorderLayout.SOUTH);
		
	}
		
	/**
	 * dispose all GUI components
	 * 
	 */
	@Override
	public void disposeComponents() {
		
		CTraceUtils.trace( (short) 3, true, "[panel del case]  ", "disposing all internal components of CPanel_DeleteTestcase...");
		
		// Empties the footer button panel; both cancel and submit call this before the dialog
		// itself is disposed.
		footer.getButtonPanel().removeAll();
	}
	
	/* ############ */
	/* # Handlers # */
	/* ############ */
	
	/**
	 * Cancel button call
	 */
	@Override
	public void cancel() {
		CTraceUtils.trace( (short) 3, true, "[panel del case]  ", "cancel pressed");
		disposeComponents();
		DialogActions.disposeDeleteTestcase();
		
	}
	
	/**
	 * Submit button call
	 */
	@Override
	public void submit() {
		CTraceUtils.trace( (short) 3, true, "[panel del case]  ", "submit pressed");
		
		// The parent is looked up before the delete, while the first selected testcase still
		// exists; it is needed below to select a node in the reloaded tree.
		String original = ServiceLocator.getDatabaseService().getParentId((String)selectedIds.get(0));
		int result = ServiceLocator.getUserGroupService().deleteTestcases(selectedIds);
		// A result of -1 leaves the tree untouched; any other result reloads and refreshes it,
		// then selects the parent as a type 6 node id.
		if(result != -1) {	
			AppContext.testTree.reload();
			AppContext.testTree.refresh();
			((TestTreePanel) AppContext.testTree.getTreeProvider().getModel()).selectNode
			(
					TestNode.uniqueIdOf((short)6, Integer.parseInt(original))
			);
		}	
		
		// The history entries are written whatever the delete result was, with the current time
		// and user id.
		Calendar time = Calendar.getInstance();
		ServiceLocator.getUserService().addHistoryEntries
		(
			"7",
			selectedIds,
			CCalendarUtils.calendarToString(time),
			AppContext.currentUserId + "",
			"110",
			""
		);
		
		disposeComponents();
		DialogActions.disposeDeleteTestcase();	
	}

	public ControlBar getFooter() {
		return footer;
	}
}
