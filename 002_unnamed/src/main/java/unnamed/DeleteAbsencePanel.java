/*
 * Confirmation panel for deleting absences. It shows a translated question above a ControlBar. On
 * submit it deletes the absence ids selected in the parent's test-details table through the user
 * group service. A -1 result shows an SQL error and keeps the dialog open. Otherwise the owning
 * ItemDetailsPanel7 reloads its calendar and absences and the dialog closes. Cancel only disposes
 * the components and the dialog.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DeleteAbsencePanel extends BasePanel2 implements IConstants, AppConstants {
	private final ControlBar buttonPanel;
	private final TestDetailPanel2 parent;
    
	public DeleteAbsencePanel(TestDetailPanel2 parent) {
		// parent.getParent2() must be an ItemDetailsPanel7, since both this super call and submit
		// cast it.
		super(((ItemDetailsPanel7) parent.getParent2()).getOwnerPanel());
		this.parent = parent;
	    buttonPanel = new ControlBar(0L + 1L + 2L, this);
		JLabel text = new JLabel("<html><body>" + AppContext.translator.getTerm("warning.question.Delete_confirmation") + "</body></html>");

		contentPanel = new JPanel(new BorderLayout());
		contentPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		contentPanel.add(text, BorderLayout.NORTH);
		contentPanel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
	}

	@Override
	public void disposeComponents() {
		CTraceUtils.trace(
				(short) 3,
				true,
				"[panel del abs ]  ",
				"disposing all internal components of CPanel_DeleteAbsence...");
		buttonPanel.getButtonPanel().removeAll();
	}

	@Override
	public void cancel() {
		CTraceUtils.trace((short) 3, true, "[panel del abs ]  ", "cancel pressed");
		disposeComponents();
		DialogActions.disposeDeleteAbsence();
	}

	@Override
	public void submit() {
		CTraceUtils.trace((short) 3, true, "[panel del abs ]  ", "submit pressed");
		Vector ids = parent.getTestDetails().getTable().getSelectedIds();
		// An empty selection skips the service call and goes straight to the refresh and close
		// steps.
		if (ids.size() > 0 && ServiceLocator.getUserGroupService()
				.deleteAbsences(ids) == -1) {
			showSqlError();
			return;
		}
		AppContext.mainFrame.disposeCreateCompany();
		// This local shadows the parent field and refers to the ItemDetailsPanel7 that owns that
		// parent.
		ItemDetailsPanel7 parent = (ItemDetailsPanel7) this.parent.getParent2();
		parent.refreshCalendar();
		parent.reloadAbsences();
		disposeComponents();
		DialogActions.disposeDeleteAbsence();
	}

	public ControlBar getButtonPanel() {
		return buttonPanel;
	}
	
	private void showSqlError() {
		CUtils.showErrorMessage(contentPanel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator
				.getTerm("error.content.Sql_error"), AppContext.translator
				.getTerm("error.resolution.Check_sql_access"),
				0);
	}
}
