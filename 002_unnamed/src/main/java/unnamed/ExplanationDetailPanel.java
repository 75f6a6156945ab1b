/*
 * Edits one explanation record through a FormPanel built from a panel node. The constructor
 * snapshots the original field values, and submit compares the current form values against that
 * snapshot to decide which writes to issue. A changed name is first checked for duplicates in the
 * parent folder and then renamed. The remaining fields are written together with an incremented
 * sequence. If either write succeeds, one log entry is added per changed field group and the
 * explanation tree is refreshed.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;

import javax.swing.JPanel;

import org.w3c.dom.Node;

public class ExplanationDetailPanel extends BasePanel implements AppConstants {
	private final FormPanel m_formPanel;
	/**
	 * These snapshot fields are filled once in the constructor and are never updated by submit, so
	 * every submit compares against the values the panel was opened with.
	 */
	private String m_strExplOldName = "";
	private String m_strExplOldType = "";
	private String m_strExplOldCategory = "";
	private String m_strExplOldPrio = "";
	private String m_strExplOldCustomA = "";
	private String m_strExplOldCustomB = "";
	private String m_strExplOldCustomC = "";
	private String m_strExplOldCustomD = "";
	/**
	 * Holds the runtime as a seconds count in string form, so it can be compared by string
	 * equality with the value submit computes.
	 */
	private String m_strCumulatedRuntime = "0";

	public ExplanationDetailPanel(BasePanel2 ownerPanel, String panelName, Node panelNode) {
		this(ownerPanel, panelName, panelNode, true);
	}

	public ExplanationDetailPanel(BasePanel2 ownerPanel, String panelName, Node panelNode, boolean isRendered) {
		super(ownerPanel);

		CTraceUtils.trace((short) 3, true, "[disp expl det ]  ", "disp panel list constructed");

		// create components
		ControlBar cb = new ControlBar(0L + 1L + 2L, this);

		// create data panel
		this.m_formPanel = new FormPanel(ownerPanel, panelName, panelNode);

		// layout components
		m_panel = new JPanel(new BorderLayout());
		m_panel.setBorder(AppContext.panelBorder);
		m_panel.add(m_formPanel.getRootPanel(), BorderLayout.CENTER);
		// The control bar is always built but only added when the user has right 604 and
		// isRendered is true; without it there is no button on this panel to trigger submit.
		if (AppContext.hasRight(604)  && isRendered) {
			m_panel.add(cb.getButtonPanel(), BorderLayout.SOUTH);
		}

		// initialize global variables
		this.m_strExplOldName = this.m_formPanel.getItemValue(1);
		this.m_strExplOldType = this.m_formPanel.getItemValue(3);
		this.m_strExplOldCategory = this.m_formPanel.getItemValue(4);
		this.m_strExplOldPrio = this.m_formPanel.getItemValue(5);
		// Item 14 is an indexed item; indexes 0 to 3 hold the four custom values that are compared
		// and logged as one group.
		this.m_strExplOldCustomA = this.m_formPanel.getIndexedValue(14, 0);
		this.m_strExplOldCustomB = this.m_formPanel.getIndexedValue(14, 1);
		this.m_strExplOldCustomC = this.m_formPanel.getIndexedValue(14, 2);
		this.m_strExplOldCustomD = this.m_formPanel.getIndexedValue(14, 3);
		// Converts the duration text of item 16 to seconds so that submit can compare the same
		// quantity rather than differently formatted text.
		this.m_strCumulatedRuntime = "" + CCalendarUtils.durationStringToSecondTime(this.m_formPanel.getItemValue(16));
	}

	public String getExplanationName() {
		// Reads the live form value, so it reflects unsaved edits rather than the snapshot.
		return this.m_formPanel.getItemValue(1);
	}

	@Override
	public void close() {
		// Cancel only traces; the form values and the snapshot are left as they are.
		CTraceUtils.trace((short) 3, true, "[disp expl det ]  ", "cancel pressed");
	}

	@Override
	public void submit() {
		// Set by either successful write, and it alone gates the logging and the tree refresh at
		// the end.
		boolean bUpdated = false;

		CTraceUtils.trace((short) 3, true, "[disp expl det ]  ", "submit pressed");

		// get panel values
		String strId = this.m_formPanel.getItemValue(0);
		String strNewName = this.m_formPanel.getItemValue(1);
		String strNewType = this.m_formPanel.getItemValue(3);
		String strNewCategory = this.m_formPanel.getItemValue(4);
		String strNewPrio = this.m_formPanel.getItemValue(5);
		String strNewCustomA = this.m_formPanel.getIndexedValue(14, 0);
		String strNewCustomB = this.m_formPanel.getIndexedValue(14, 1);
		String strNewCustomC = this.m_formPanel.getIndexedValue(14, 2);
		String strNewCustomD = this.m_formPanel.getIndexedValue(14, 3);
		// Uses the same seconds conversion as the constructor so that an unchanged duration
		// compares equal to m_strCumulatedRuntime.
		String strNewDuration = "" + CCalendarUtils.durationStringToSecondTime(this.m_formPanel.getItemValue(16) + " ");

		System.err.println("- - - - cumulRuntime = " + strNewDuration);

		// get parent folder
		FilterableTreeNode folderNode = (FilterableTreeNode) getParent2().getTreeNode().getParent();
		// The parent tree node's TestNode supplies the folder id that scopes the duplicate-name
		// check.
		TestNode tn = (TestNode) folderNode.getUserObject();

		// update explanation
		if (!strNewName.equals(this.m_strExplOldName)) {
			// Any count above zero returns from submit before any write, so the other edited
			// fields are not saved either.
			if (ServiceLocator.getDatabaseService().countMatchingRows("table_expl", "expl_name", strNewName, "folder_id", "" + tn.getId(), "expl_id", strId) > 0) {
				CUtils.showErrorMessage(m_panel,
						AppContext.translator.getTerm("error.title.Invalid_name"),
						AppContext.translator.getTerm("error.content.Item_already_exists"),
						AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"),
						0);
				return;
			} else {
				// A negative result shows an SQL error, but submit still goes on to the field
				// update below.
				if (ServiceLocator.getReportService().renameExplanation(strId, strNewName) < 0) {
					CUtils.showErrorMessage(m_panel,
							AppContext.translator.getTerm("error.title.Sql_error"),
							AppContext.translator.getTerm("error.content.Sql_error"),
							AppContext.translator.getTerm("error.resolution.Check_sql_access"),
							0);
				} else {
					bUpdated = true;
				}
			}
		}

		// update explanation
		if (!this.m_strExplOldType.equals(strNewType) ||
				!this.m_strExplOldCategory.equals(strNewCategory) || !this.m_strExplOldPrio.equals(strNewPrio) ||
				!this.m_strExplOldCustomA.equals(strNewCustomA) || !this.m_strExplOldCustomB.equals(strNewCustomB) ||
				!this.m_strExplOldCustomC.equals(strNewCustomC) || !this.m_strExplOldCustomD.equals(strNewCustomD) ||
				!this.m_strCumulatedRuntime.equals(strNewDuration)) {
			int result = -1;
			// Defaults to 1 when the stored sequence is not a number, so "2" is written; a stored
			// "4" writes "5".
			int sequence = 1;
			try {
				sequence = Integer.parseInt(ServiceLocator.getDatabaseService().getExplanationSequence(strId));
			} catch (NumberFormatException nfe) {}
			// Here a result of zero also counts as failure, while the rename above fails only on a
			// negative result.
			if (ServiceLocator.getUserService().updateExplanation(strId, strNewType, strNewCategory, strNewPrio, strNewCustomA, strNewCustomB, strNewCustomC, strNewCustomD, "" + strNewDuration, "" + (sequence + 1)) <= 0) {
				CUtils.showErrorMessage(m_panel,
						AppContext.translator.getTerm("error.title.Sql_error"),
						AppContext.translator.getTerm("error.content.Sql_error"),
						AppContext.translator.getTerm("error.resolution.Check_sql_access"),
						0);
			} else {
				bUpdated = true;
			}
		}

		// if update requested, log changes
		if (bUpdated) {
			// One timestamp is shared by every log entry written in this submit.
			Calendar tsCal = Calendar.getInstance();

			// log updates
			if (!strNewName.equals(this.m_strExplOldName)) {
				ServiceLocator.getUserService().addLogEntry("35", "" + strId, CCalendarUtils.calendarToString(tsCal), "" + AppContext.userId, "15", m_strExplOldName + " --> " + strNewName);
			}
			if (!strNewType.equals(this.m_strExplOldType)) {
				ServiceLocator.getUserService().addLogEntry("35", "" + strId, CCalendarUtils.calendarToString(tsCal), "" + AppContext.userId, "85", m_strExplOldType + " --> " + strNewType);
			}
			if (!strNewCategory.equals(this.m_strExplOldCategory)) {
				// Category and priority changes are logged without the old and new values.
				ServiceLocator.getUserService().addLogEntry("35", "" + strId, CCalendarUtils.calendarToString(tsCal), "" + AppContext.userId, "12", "");
			}
			if (!strNewPrio.equals(this.m_strExplOldPrio)) {
				ServiceLocator.getUserService().addLogEntry("35", "" + strId, CCalendarUtils.calendarToString(tsCal), "" + AppContext.userId, "13", "");
			}
			if (!strNewCustomA.equals(this.m_strExplOldCustomA) || !strNewCustomB.equals(this.m_strExplOldCustomB) || !strNewCustomC.equals(this.m_strExplOldCustomC) || !strNewCustomD.equals(this.m_strExplOldCustomD)) {
				// The four custom values are logged as one entry, joined with "/", e.g. "a/b/c/d
				// --> a/x/c/d".
				ServiceLocator.getUserService().addLogEntry("35", "" + strId, CCalendarUtils.calendarToString(tsCal), "" + AppContext.userId, "23", this.m_strExplOldCustomA + "/" + this.m_strExplOldCustomB + "/" + this.m_strExplOldCustomC + "/" + this.m_strExplOldCustomD + " --> " + strNewCustomA + "/" + strNewCustomB + "/" + strNewCustomC + "/" + strNewCustomD);
			}

			// refresh tree
			AppContext.mainWindow.refreshExplanationTree();
		}
	}

	@Override
	public void init() {
		// Only the form's date choosers are cleaned up; the snapshot fields are not reset.
		if (this.m_formPanel != null) {
			this.m_formPanel.cleanupDateChoosers();
		}
	}
}
