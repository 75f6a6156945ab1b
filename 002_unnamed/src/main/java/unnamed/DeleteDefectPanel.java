/*
 * Confirmation dialog panel for deleting every defect currently selected in the main frame's
 * defect tree, not only the node it was opened from. The constructor collects the ids of selected
 * nodes whose type is 10 and lists them in the label. submit deletes or purges that id list,
 * depending on AppContext.deleteMode. It refreshes the defect views when the service does not
 * return -1, journals each id, and closes the dialog the same way cancel does.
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

public class DeleteDefectPanel extends DialogPanel implements AppConstants, SelectionLevels {

	private final ControlBar buttonBar;
	private final DefectNodeData defect;
	/**
	 * String ids of the selected type-10 nodes, built once in the constructor. The label and
	 * submit both read this list.
	 */
	private final Vector defectIds;

	public DeleteDefectPanel(NodeSource nodesource) {
		super(nodesource.getTreeNode());
		defect = (DefectNodeData) node.getUserObject();
		buttonBar = new ControlBar(0L + 1L + 2L, this);
		// determine valid defect nodes to be deleted
		Vector selectednodes = AppContext.mainFrame.getDefectTree().getModel().getSelectedNodes();
		defectIds = new Vector();
		// Selected nodes of any other type are skipped, so a mixed selection deletes only the
		// type-10 entries. An empty selection gives an empty list.
		for (int i = 0; i < selectednodes.size(); i++) {
			DefectNodeData nodedata = (DefectNodeData) ((FilterableTreeNode) selectednodes.get(i)).getUserObject();
			if (nodedata.getType() == 10)
				defectIds.add("" + nodedata.getId());
		}
		JLabel jlabel = new JLabel("<html><body>"
				+ AppContext.translator.getTerm("warning.question._Delete_confirmation", "element.the_defects") + "<br><br/>"
				+ AppContext.translator.getTerm("label._about_to_be_deleted", "element.Defects") + ":<br/>"
				+ TestNode.joinUniqueIds(defectIds, (short) 10) + "</body></html>");
		panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		panel.add(jlabel, BorderLayout.NORTH);
		panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	@Override
	public void disposeComponents() {
		CTraceUtils.trace((short) 3, true, "[panel del dfct]  ",
				"disposing all internal components of CPanel_DeleteDefect...");
		buttonBar.getButtonPanel().removeAll();
	}

	@Override
	public void cancel() {
		CTraceUtils.trace((short) 3, true, "[panel del dfct]  ", "cancel pressed");
		disposeComponents();
		DialogActions.disposeDeleteDefect();
	}

	@Override
	public void submit() {
		CTraceUtils.trace((short) 3, true, "[panel del dfct]  ", "submit pressed");
		int i = -1;
		// Mode 1 calls deleteDefects and mode 2 calls purgeDefects. Any other mode makes no
		// service call and leaves i at -1, so the views are not refreshed.
		switch (AppContext.deleteMode) {
		case 1:
			i = ServiceLocator.getUserGroupService().deleteDefects(defectIds);
			break;
		case 2:
			i = ServiceLocator.getUserGroupService().purgeDefects(defectIds);
			break;
		}
		if (i != -1) {
			AppContext.mainFrame.clearDetails();
			AppContext.mainFrame.refreshDefectView();
			((ProjectNodeList) AppContext.mainFrame.getDefectTree().getModel()).refresh(true);
		}
		Calendar localtime=Calendar.getInstance();
		// Writes one journal entry per id in defectIds, all stamped with the same local time
		// string.
		ServiceLocator.getUserService().addJournalEntries("10",defectIds,CCalendarUtils.calendarToString(localtime),AppContext.currentUserId+"","110","");
		disposeComponents();
		DialogActions.disposeDeleteDefect();
	}

	public ControlBar getButtonBar() {
		return buttonBar;
	}
}
