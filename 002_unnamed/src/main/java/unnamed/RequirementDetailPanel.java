/*
 * Edits one requirement through a FormPanel, snapshotting the original name, type, level,
 * severity, priority, coverage and custom-field vectors at construction. submit reads the current
 * values and forces the coverage to fit the minimum coverage stored in the database. A changed
 * name is checked for duplicates in the parent folder and then renamed. Other changes are written
 * with an incremented sequence, and custom fields are saved under the id that update returns. If
 * any write succeeds, each changed field is logged, custom-field changes are logged separately,
 * and the requirement tree is refreshed in every case that gets past the name check.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Node;

public class RequirementDetailPanel extends BasePanel implements OperatorCodes, AppConstants {
	private final FormPanel m_formPanel;
	private String m_strRequirementOldName = "";
	private String m_strRequirementOldType = "";
	private String m_strRequirementOldLevel = "";
	private String m_strRequirementOldSeverity = "";
	private String m_strRequirementOldPriority = "";
	private String m_strRequirementOldCoverage = "";
	/**
	 * The links hold the item labels and the tags hold the item values of the custom fields; only
	 * the tags take part in change detection.
	 */
	private final Vector m_requirementOldLinks;
	private final Vector m_requirementOldTags;

	public RequirementDetailPanel(BasePanel2 ownerPanel, String panelName, Node panelNode) {
		this(ownerPanel, panelName, panelNode, true);
	}

	public RequirementDetailPanel(BasePanel2 ownerPanel, String panelName, Node panelNode, boolean isRendered) {
		super(ownerPanel);

		CTraceUtils.trace((short) 3, true, "[disp req det  ]  ", "disp panel list constructed");

		// create ad info label
		AdLabel adInfo = new AdLabel( AppContext.licenseModules.get("CUSTOM_FIELDS") == null, AppContext.translator.getTerm("ads.info.custom_fields" ,AppContext.adsParameter));

		// create components
		ControlBar cb = new ControlBar(0L + 1L + 2L, this);

		// create data panel
		this.m_formPanel = new FormPanel(ownerPanel, panelName, panelNode);

		// layout components
		m_panel = new JPanel(new BorderLayout());
		m_panel.setBorder(AppContext.panelBorder);
		// The label's flag is true when the CUSTOM_FIELDS license module is absent, and the label
		// goes above the form only when isShown reports it.
		if(adInfo.isShown()){
		    this.m_panel.add(adInfo.getLabel(), BorderLayout.NORTH);
	        }
		m_panel.add(m_formPanel.getRootPanel(), BorderLayout.CENTER);
		// Buttons appear only with right 404 and isRendered; without them submit cannot be
		// triggered from this panel.
		if (AppContext.hasRight(404) && isRendered) {
			m_panel.add(cb.getButtonPanel(), BorderLayout.SOUTH);
		}

		// initialize global variables
		this.m_strRequirementOldName = this.m_formPanel.getItemValue(2);
		this.m_strRequirementOldPriority = this.m_formPanel.getItemValue(5);
		this.m_strRequirementOldSeverity = this.m_formPanel.getItemValue(4);
		this.m_strRequirementOldLevel = this.m_formPanel.getItemValue(3);
		this.m_strRequirementOldType = this.m_formPanel.getItemValue(6);
		// Item 6 keeps the type only when it equals the global type name for code 1; otherwise
		// item 1 supplies the type, and submit applies the same rule so the two values are
		// comparable.
		if (!this.m_strRequirementOldType.equalsIgnoreCase(RequirementUtils.getGlobalTypeName((short) 1))) {
			this.m_strRequirementOldType = this.m_formPanel.getItemValue(1);
		}
		this.m_strRequirementOldCoverage = this.m_formPanel.getItemValue(7);
		this.m_requirementOldLinks = m_formPanel.getItemLabels();
		this.m_requirementOldTags = m_formPanel.getItemValues();
	}

	@Override
	public void close() {
		CTraceUtils.trace((short) 3, true, "[disp req det  ]  ", "cancel pressed");
	}

	@Override
	public void submit() {
		boolean bUpdated = false;

		CTraceUtils.trace((short) 3, true, "[disp req det  ]  ", "submit pressed");

		// get panel values
		String strNewName = this.m_formPanel.getItemValue(2);
		String strId = this.m_formPanel.getItemValue(0);
		String strNewLevel = this.m_formPanel.getItemValue(3);
		String strNewSeverity = this.m_formPanel.getItemValue(4);
		String strNewPriority = this.m_formPanel.getItemValue(5);
		String strNewType = this.m_formPanel.getItemValue(6);
		String strNewCoverage = this.m_formPanel.getItemValue(7);
		// The global type is sent as code 10, and any other type is parsed from the item 1 text.
		short nNewType = -1;
		if (strNewType.equalsIgnoreCase(RequirementUtils.getGlobalTypeName((short) 1))) {
			nNewType = 10;
		} else {
			strNewType = this.m_formPanel.getItemValue(1);
			nNewType = RequirementUtils.parseType(strNewType);
		}

		// get custom fields values
		Vector requirementNewLinks = m_formPanel.getItemLabels();
		Vector requirementNewTags = m_formPanel.getItemValues();

		// check coverage
		String strMinCoverage = null;
		// Chooses the lifecycle-aware minimum coverage query when the specification lifecycle
		// setting is enabled.
		if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
			strMinCoverage = ServiceLocator.getDatabaseService().getMinCoverageInLifecycle(strId);
		} else {
			strMinCoverage = ServiceLocator.getDatabaseService().getMinCoverage(strId);
		}
		// Coverage is clamped against the stored minimum. With minimum "0", an entry of "50"
		// becomes "0"; with minimum "30", an entry of "0" becomes "100". Each correction shows a
		// warning and submit continues.
		if (strMinCoverage.equals("0") && !strNewCoverage.equals("0")) {
			CUtils.showErrorMessage(m_panel,
					AppContext.translator.getTerm("warning.title.Incorrect_coverage"),
					AppContext.translator.getTerm("warning.content.Coverage_can_only_be_null"),
					AppContext.translator.getTerm("warning.resolution.Coverage_set_to_0"),
					0);
			strNewCoverage = "0";
		}
		if (!strMinCoverage.equals("0") && strNewCoverage.equals("0")) {
			CUtils.showErrorMessage(m_panel,
					AppContext.translator.getTerm("warning.title.Incorrect_coverage"),
					AppContext.translator.getTerm("warning.content.Coverage_cannot_be_null", strMinCoverage),
					AppContext.translator.getTerm("warning.resolution.Coverage_set_to_100"),
					2);
			strNewCoverage = "100";
		}

		// get parent folder
		FilterableTreeNode folderNode = (FilterableTreeNode) getParent2().getTreeNode().getParent();
		// The parent tree node's TestNode gives the folder id that scopes the duplicate-name
		// check.
		TestNode tn = (TestNode) folderNode.getUserObject();

		// update requirement
		if (!strNewName.equals(this.m_strRequirementOldName)) {
			// A duplicate name returns immediately, so no field, custom-field or log write happens
			// and the tree is not refreshed.
			if (ServiceLocator.getDatabaseService().countMatchingRows("table_req_int", "requirement_name", strNewName, "folder_id", "" + tn.getId(), "requirement_id", strId) > 0) {
				CUtils.showErrorMessage(m_panel,
						AppContext.translator.getTerm("error.title.Invalid_name"),
						AppContext.translator.getTerm("error.content.Item_already_exists"),
						AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"),
						0);
				return;
			} else {
				// A negative rename result shows an SQL error, but the other field updates still
				// run.
				if (ServiceLocator.getReportService().renameRequirement(strId, strNewName) < 0) {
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

		// update requirement
		if (!this.m_strRequirementOldLevel.equals(strNewLevel) ||
				!this.m_strRequirementOldSeverity.equals(strNewSeverity) || !this.m_strRequirementOldPriority.equals(strNewPriority) ||
				!this.m_strRequirementOldType.equals(strNewType) ||
				!this.m_strRequirementOldCoverage.equals(strNewCoverage) ||  !this.m_requirementOldTags.equals(requirementNewTags)) {
			// Defaults to 1 when the stored sequence is not numeric, so "2" is written; a stored
			// "7" writes "8".
			int sequence = 1;
			int idGen=-1;
			try {
				sequence = Integer.parseInt(ServiceLocator.getDatabaseService().getRequirementSequence(strId));
			} catch (NumberFormatException nfe) {}
			// The numeric type code is sent, not the type text, and the returned value is the id
			// that the custom fields are saved under.
			idGen = ServiceLocator.getUserService().updateRequirement(strId, strNewLevel, "" + nNewType, strNewSeverity, strNewPriority, "" + (sequence + 1), strNewCoverage);
			if (idGen <= 0) {
				CUtils.showErrorMessage(m_panel,
						AppContext.translator.getTerm("error.title.Sql_error"),
						AppContext.translator.getTerm("error.content.Sql_error"),
						AppContext.translator.getTerm("error.resolution.Check_sql_access"),
						0);
			} else {
				bUpdated = true;
				// save custom fields
				int updatedRequirementId= idGen;
				// Custom fields are stored against the id returned by updateRequirement rather
				// than strId; a failure only shows an error, and bUpdated stays true.
				if (Utilities.saveCustomFieldValues(this.m_formPanel, "" + updatedRequirementId) < 0) {
					CUtils.showErrorMessage(m_panel,
							AppContext.translator.getTerm("error.title.Sql_error"),
							AppContext.translator.getTerm("error.content.Sql_error"),
							AppContext.translator.getTerm("error.resolution.Check_sql_access"),
							0);
				}

				// refresh tree
				AppContext.mainWindow.refreshRequirementTree();			}
		}

		// if update requested, log changes
		if (bUpdated) {
			// All entries share this timestamp; the tree refresh after this block runs whether or
			// not anything was updated.
			Calendar tsCal = Calendar.getInstance();

			// log updates
			if (!strNewName.equals(this.m_strRequirementOldName)) {
				ServiceLocator.getUserService().addLogEntry("4", "" + strId, CCalendarUtils.calendarToString(tsCal), "" + AppContext.userId, "15", m_strRequirementOldName + " --> " + strNewName);
			}
			if (!strNewLevel.equals(this.m_strRequirementOldLevel)) {
				ServiceLocator.getUserService().addLogEntry("4", "" + strId, CCalendarUtils.calendarToString(tsCal), "" + AppContext.userId, "16", "");
			}
			if (!strNewSeverity.equals(this.m_strRequirementOldSeverity)) {
				// Severity and priority are stored as numeric strings that are parsed to short and
				// rendered through RequirementUtils names for the log text.
				ServiceLocator.getUserService().addLogEntry("4", "" + strId, CCalendarUtils.calendarToString(tsCal), "" + AppContext.userId, "85", RequirementUtils.getPriorityName(Short.parseShort(m_strRequirementOldSeverity)) + " --> " + RequirementUtils.getPriorityName(Short.parseShort(strNewSeverity)));
			}
			if (!strNewPriority.equals(this.m_strRequirementOldPriority)) {
				ServiceLocator.getUserService().addLogEntry("4", "" + strId, CCalendarUtils.calendarToString(tsCal), "" + AppContext.userId, "83", RequirementUtils.getStatusName(Short.parseShort(m_strRequirementOldPriority)) + " --> " + RequirementUtils.getStatusName(Short.parseShort(strNewPriority)));
			}
			if (!strNewType.equals(this.m_strRequirementOldType)) {
				ServiceLocator.getUserService().addLogEntry("4", "" + strId, CCalendarUtils.calendarToString(tsCal), "" + AppContext.userId, "89", this.m_strRequirementOldType + " --> " + strNewType);
			}
			if (!strNewCoverage.equals(this.m_strRequirementOldCoverage)) {
				ServiceLocator.getUserService().addLogEntry("4", "" + strId, CCalendarUtils.calendarToString(tsCal), "" + AppContext.userId, "28", this.m_strRequirementOldCoverage + " --> " + strNewCoverage);
			}

			// log custom field changes
			Utilities.logCustomFieldChanges(m_requirementOldTags, requirementNewTags, requirementNewLinks, tsCal, (short) 4, strId);
		}

		// refresh tree
		AppContext.mainWindow.refreshRequirementTree();
	}

	@Override
	public void init() {
		// Only the date choosers are cleaned up; the snapshot fields keep their construction-time
		// values.
		if (this.m_formPanel != null) {
			this.m_formPanel.cleanupDateChoosers();
		}
	}
}
