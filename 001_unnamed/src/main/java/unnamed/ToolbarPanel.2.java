package unnamed;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;

/**
 * Builds one JToolBar whose content is chosen by the bit masks in ids. Each long in ids is a group
 * of switches, and each set bit adds one control. A control whose bit is clear is never created,
 * and its field keeps whatever it held before, which is null until a build sets that bit. Most
 * controls report to this object through actionPerformed. The exceptions are the history selector,
 * the file and clipboard buttons when actionListener is set, and the Delete-key shortcuts.
 */
public class ToolbarPanel implements PanelActions, IConstantsStyle, ActionListener
{
    /**
     * Each control field is assigned only inside buildToolbar, and only when its bit is set. Code
     * that reads these fields must expect null for any control this toolbar was not configured
     * with.
     */
    protected JButton                  refreshButton;
    protected JButton                  expandAllButton;
    protected JButton                  expandToTestButton;
    protected JButton                  collapseAllButton;
    protected JToggleButton            selectFilterToggle;
    protected JButton                  filterSettingsButton;
    protected JToggleButton            filterToggle;
    protected JButton                  inheritanceSettingsButton;
    protected JToggleButton            inheritanceToggle;
    protected JButton                  fullDependenciesButton;
    protected JButton                  globalRefreshButton;
    protected JButton                  globalExpandAllButton;
    protected JButton                  globalCollapseAllButton;
    protected JButton                  globalHistoryPreviousButton;
    protected JButton                  globalHistoryNextButton;
    protected JButton                  globalHistorySelectorButton;
    protected JButton                  createBugsButton;
    protected JButton                  linkToBugsButton;
    protected JToggleButton            monthToggle;
    protected JToggleButton            halfYearToggle;
    protected JButton                  previousCalendarButton;
    protected JButton                  nextCalendarButton;
    protected JTextField               searchField;
    protected Document                 searchDocument;
    protected ToolbarModel             searchListener;
    protected JTextField               searchIdField;
    protected ToolbarSelection         historySelectorListener;
    protected JToggleButton            showClosedSprintsToggle;
    protected JToggleButton            showClosedTasksToggle;
    protected JToggleButton            showClosedDefectsToggle;
    protected JComboBox                coverageCombo;
    protected JComboBox                complianceCombo;
    protected JComboBox                progressCombo;
    protected JButton                  startButton;
    protected JButton                  stopButton;
    protected JButton                  pauseButton;
    protected JToggleButton            detailsToggle;
    protected JButton                  logicalAndNewButton;
    protected JButton                  logicalOrNewButton;
    protected JButton                  logicalNotNewButton;
    protected JButton                  expressionNewButton;
    protected JButton                  stepNewButton;
    protected JButton                  stepMoveUpButton;
    protected JButton                  stepMoveDownButton;
    protected JButton                  stepDeleteButton;
    protected JButton                  stepInsertBeforeButton;
    protected JButton                  stepInsertAfterButton;
    protected JButton                  parameterNewButton;
    protected JButton                  checkNewButton;
    protected JButton                  nodeEditButton;
    protected JButton                  nodeDeleteButton;
    protected JButton                  testPlanExportButton;
    protected JButton                  testPlanImportButton;
    protected JButton                  moveToBeginButton;
    protected JButton                  moveUpButton;
    protected JButton                  moveDownButton;
    protected JButton                  moveToEndButton;
    protected JButton                  newButton;
    protected JButton                  openButton;
    protected JButton                  saveButton;
    protected JButton                  saveAsButton;
    protected JButton                  renameButton;
    protected JButton                  deleteButton;
    protected JButton                  cutButton;
    protected JButton                  copyButton;
    protected JButton                  pasteButton;
    protected JToggleButton            viewSourceToggle;
    protected JButton                  boldButton;
    protected JButton                  italicButton;
    protected JButton                  underlineButton;
    protected JButton                  presentationButton;
    protected JButton                  anchorButton;
    protected JButton                  imageButton;
    protected JButton                  insertUnorderedListButton;
    protected JButton                  insertOrderedListButton;
    protected JButton                  toBeDefinedButton;
    protected JButton                  abbreviationButton;
    protected JButton                  insertTableButton;
    protected JButton                  createAttachmentButton;
    protected JButton                  deleteAttachmentButton;
    protected JButton                  downloadAttachmentButton;
    protected JButton                  downloadAndLockAttachmentButton;
    protected JButton                  openAttachmentButton;
    protected JButton                  openAndLockAttachmentButton;
    protected JButton                  commitAttachmentButton;
    protected JButton                  unlockAttachmentButton;
    protected JButton                  showRevisionsButton;
    protected JButton                  downloadRevisionButton;
    protected JButton                  openRevisionButton;
    protected JButton                  createCategoryButton;
    protected JButton                  createCompanyButton;
    protected JButton                  createFolderButton;
    protected JButton                  createUserButton;
    protected JButton                  createSutButton;
    protected JButton                  createAgentButton;
    protected JButton                  createRequirementButton;
    protected JButton                  createSpecificationButton;
    protected JButton                  createTestButton;
    protected JButton                  createTestCaseButton;
    protected JButton                  createAttributeButton;
    protected JButton                  createCampaignButton;
    protected JButton                  createCampaignSessionButton;
    protected JButton                  createDefectButton;
    protected JButton                  createScheduleButton;
    protected JButton                  createConfigurationButton;
    protected JButton                  createProjectButton;
    protected JButton                  createTaskButton;
    protected JButton                  createSprintButton;
    protected JButton                  createAbsenceButton;
    protected JButton                  createHolidayButton;
    protected JButton                  createParamButton;
    protected JButton                  createCustomFieldButton;
    protected JButton                  createUserGroupButton;
    protected JButton                  createUserProfileButton;
    protected JButton                  createKalistickCampaignButton;
    protected JButton                  createSqlReportButton;
    protected JButton                  createExploratorySessionButton;
    protected JButton                  generateSpecificationsButton;
    protected JButton                  generateTestsButton;
    protected JButton                  generateTestCasesButton;
    protected JButton                  createConfFormButton;
    protected JButton                  sessionExportScriptingButton;
    protected JButton                  registerUserLdapButton;
    protected JButton                  deleteCategoryButton;
    protected JButton                  deleteCompanyButton;
    protected JButton                  deleteFolderButton;
    protected JButton                  deleteUserButton;
    protected JButton                  deleteSutButton;
    protected JButton                  deleteAgentButton;
    protected JButton                  deleteRequirementButton;
    protected JButton                  deleteSpecificationButton;
    protected JButton                  deleteTestButton;
    protected JButton                  deleteTestCaseButton;
    protected JButton                  deleteAttributeButton;
    protected JButton                  deleteCampaignButton;
    protected JButton                  deleteCampaignSessionButton;
    protected JButton                  deleteDefectButton;
    protected JButton                  deleteScheduleButton;
    protected JButton                  deleteConfigurationButton;
    protected JButton                  deleteProjectButton;
    protected JButton                  deleteTaskButton;
    protected JButton                  deleteSprintButton;
    protected JButton                  deleteAbsenceButton;
    protected JButton                  deleteHolidayButton;
    protected JButton                  deleteConfFormButton;
    protected JButton                  deleteParamButton;
    protected JButton                  deleteCustomFieldButton;
    protected JButton                  deleteUserGroupButton;
    protected JButton                  deleteUserProfileButton;
    protected JButton                  deleteSqlReportButton;
    protected JButton                  deleteExploratorySessionButton;
    protected JButton                  moveFolderButton;
    protected JButton                  moveUserButton;
    protected JButton                  moveSutButton;
    protected JButton                  moveAgentButton;
    protected JButton                  moveRequirementButton;
    protected JButton                  moveSpecificationButton;
    protected JButton                  moveTestButton;
    protected JButton                  moveTestCaseButton;
    protected JButton                  moveCampaignButton;
    protected JButton                  moveDefectButton;
    protected JButton                  moveProjectButton;
    protected JButton                  moveTaskButton;
    protected JButton                  moveUserGroupButton;
    protected JButton                  moveSqlReportButton;
    protected JButton                  moveExploratorySessionButton;
    protected JButton                  copyRequirementButton;
    protected JButton                  copySpecificationButton;
    protected JButton                  copyTestButton;
    protected JButton                  copyTestCaseButton;
    protected JButton                  copyFolderButton;
    protected JButton                  copyCampaignButton;
    protected JButton                  copyCampaignSessionButton;
    protected JButton                  copyConfigurationButton;
    protected JButton                  copyConfFormButton;
    protected JButton                  copyUserProfileButton;
    protected JButton                  copySutButton;
    protected JButton                  emptyFolderButton;
    protected JButton                  emptyProjectFolderButton;
    protected JButton                  mergeCampaignSessionsButton;
    protected JButton                  generateResidualTestsCampaignButton;
    protected JButton                  editAttributeButton;
    protected JButton                  editAbsenceButton;
    protected JButton                  editHolidayButton;
    protected JButton                  editParamButton;
    protected JButton                  editCustomFieldButton;
    protected JButton                  editUserProfileButton;
    protected JButton                  createMonitoringConfigButton;
    protected JButton                  deleteMonitoringConfigButton;
    protected JButton                  copyMonitoringConfigButton;
    protected JButton                  createMonitoringCpuButton;
    protected JButton                  createMonitoringMemoryButton;
    protected JButton                  createMonitoringStorageButton;
    protected JButton                  createMonitoringCustomButton;
    protected JButton                  deleteMonitoringFeatureButton;
    protected JButton                  createMonitoringProcessButton;
    protected JButton                  deleteMonitoringProcessButton;
    protected JButton                  createMonitoringHardDiskButton;
    protected JButton                  deleteMonitoringHardDiskButton;
    protected JButton                  createMonitoringOidButton;

	/**
	 * Creates a new toolBar and fills it from the bit words in ids. Controls appear in code order,
	 * which is not bit order: history and tree buttons first, then filters, the dependency graph,
	 * bug buttons, calendar, searches and ids[1] view options. After that come ids[2] editing
	 * buttons, ids[3] to ids[5] file and formatting buttons, the per-entity groups from ids[6] to
	 * ids[11], attachments, monitoring, ids[16] extras, generation and run controls. Indexes up to
	 * 16 are read, so a non-null ids needs at least 17 elements. Otherwise
	 * ArrayIndexOutOfBoundsException is thrown partway through and the field holds a half-built
	 * toolbar. With ids null, only the optional label is added.
	 */
	public void buildToolbar()
	{
		// Each call assigns a brand-new toolbar. The previous JToolBar is only dropped from this
		// field; this method does not take it out of any container that shows it.
		toolBar = new JToolBar();
		// A non-floatable toolbar cannot be dragged out into its own window. Rollover mode lets
		// the look and feel draw a button's border only while the pointer is over it.
		toolBar.setFloatable(false);
		toolBar.setRollover(true);

		// Bindings put in the toolbar's own WHEN_ANCESTOR_OF_FOCUSED_COMPONENT map shadow the ones
		// the look and feel supplies for the same keys. Up and Down are mapped to "none", and no
		// action of that name is registered here. So while one of the toolbar's children has
		// focus, the toolbar no longer uses these two keys to move focus between its buttons. Left
		// and Right keep their default bindings.
		InputMap toolbarInputMap = toolBar.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		toolbarInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "none");
		toolbarInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "none");
		// The label appears only for non-null, non-empty text. Text made of spaces still produces
		// one.
		if (text != null && text.length() > 0)
		{
			JLabel label = new JLabel(text);
			// If this font family is not installed, Java substitutes a default family at the same
			// 10-point plain size.
			label.setFont(new Font("Century Gothic", Font.PLAIN, 10));
			toolBar.add(label);
		}

		// With ids null nothing below runs: no orientation, no controls, and no trailing-separator
		// cleanup.
		if (ids != null)
		{
			// Orientation comes from position and is applied before the first control is added.
			setToolBarOrientation(position);

            // global history selector buttons
        	if ((ids[0] & 0x2000L) == 8192L)
        	{
        		// Bit 13 of ids[0] (0x2000 = 8192). The history buttons have no border and no
        		// filled content area, so only the icon is painted. They are not focusable, so
        		// clicking one leaves keyboard focus where it was. They start disabled, and
        		// nothing in this method enables them.
        		globalHistoryPreviousButton = new JButton(IconFactory.getPreloadedIcon("GLOBALHISTORYPREVIOUS_NOFOCUS"));
        		globalHistoryPreviousButton.addMouseListener(new ToolbarIconHoverListener(globalHistoryPreviousButton, IconFactory.getPreloadedIcon("GLOBALHISTORYPREVIOUS_NOFOCUS"), IconFactory.getPreloadedIcon("GLOBALHISTORYPREVIOUS_FOCUS"), IconFactory.getPreloadedIcon("GLOBALHISTORYPREVIOUS_DISABLED")));
        		globalHistoryPreviousButton.setBorder(null);
                globalHistoryPreviousButton.addActionListener(this);
        		globalHistoryPreviousButton.setVisible(true);
        		globalHistoryPreviousButton.setEnabled(false);
                globalHistoryPreviousButton.setFocusable(false);
                globalHistoryPreviousButton.setContentAreaFilled(false);
        		globalHistoryPreviousButton.setToolTipText(AppContext.translator.getTerm("tooltip.global_history_previous"));
        		toolBar.add(globalHistoryPreviousButton);
        	}

            if ((ids[0] & 0x4000L) == 16384L)
        	{
        		// Bit 14 of ids[0] (0x4000 = 16384). This button is set up like the
        		// previous-button above.
        		globalHistoryNextButton = new JButton(IconFactory.getPreloadedIcon("GLOBALHISTORYNEXT_NOFOCUS"));
        		globalHistoryNextButton.addMouseListener(new ToolbarIconHoverListener(globalHistoryNextButton, IconFactory.getPreloadedIcon("GLOBALHISTORYNEXT_NOFOCUS"), IconFactory.getPreloadedIcon("GLOBALHISTORYNEXT_FOCUS"), IconFactory.getPreloadedIcon("GLOBALHISTORYNEXT_DISABLED")));
        		globalHistoryNextButton.setBorder(null);
                globalHistoryNextButton.addActionListener(this);
        		globalHistoryNextButton.setVisible(true);
        		globalHistoryNextButton.setEnabled(false);
                globalHistoryNextButton.setFocusable(false);
                globalHistoryNextButton.setContentAreaFilled(false);
        		globalHistoryNextButton.setToolTipText(AppContext.translator.getTerm("tooltip.global_history_next"));
        		toolBar.add(globalHistoryNextButton);
        	}

            if ((ids[0] & 0x8000L) == 32768L)
        	{
        		// Bit 15 of ids[0] (0x8000 = 32768). Clicks on this button go to a
        		// ToolbarSelection built around it, not to this object. That listener is kept in
        		// historySelectorListener.
        		globalHistorySelectorButton = new JButton(IconFactory.getPreloadedIcon("GLOBALHISTORYSELECTOR_NOFOCUS"));
        		globalHistorySelectorButton.addMouseListener(new ToolbarIconHoverListener(globalHistorySelectorButton, IconFactory.getPreloadedIcon("GLOBALHISTORYSELECTOR_NOFOCUS"), IconFactory.getPreloadedIcon("GLOBALHISTORYSELECTOR_FOCUS"), IconFactory.getPreloadedIcon("GLOBALHISTORYSELECTOR_DISABLED")));
        		globalHistorySelectorButton.setBorder(null);
        		historySelectorListener = new ToolbarSelection(globalHistorySelectorButton);
                globalHistorySelectorButton.addActionListener(historySelectorListener);
        		globalHistorySelectorButton.setVisible(true);
        		globalHistorySelectorButton.setEnabled(false);
                globalHistorySelectorButton.setFocusable(false);
                globalHistorySelectorButton.setContentAreaFilled(false);
        		globalHistorySelectorButton.setToolTipText(AppContext.translator.getTerm("tooltip.global_history_selector"));
        		toolBar.add(globalHistorySelectorButton);
        		// The 4-pixel strut and the separator that close the history group belong to the
        		// selector block only. Previous and next without the selector run straight into
        		// the next group. This separator is also the only one without a strut after it, so
        		// the cleanup at the end does not remove it.
        		toolBar.add(Box.createHorizontalStrut(4));
        		toolBar.addSeparator();
        	}

            if ((ids[0] & 0x400L) == 1024L)
        	{
        		// Bit 10 of ids[0] (0x400 = 1024). Bits 10 to 12 add the global refresh, expand
        		// and collapse buttons. They add no separator of their own and share the one after
        		// the tree buttons. All three are not focusable, so clicking them does not take
        		// focus.
        		globalRefreshButton = new JButton(IconFactory.getPreloadedIcon("GLOBALREFRESH_NOFOCUS"));
        		globalRefreshButton.addMouseListener(new ToolbarIconHoverListener(globalRefreshButton, IconFactory.getPreloadedIcon("GLOBALREFRESH_NOFOCUS"), IconFactory.getPreloadedIcon("GLOBALREFRESH_FOCUS")));
                globalRefreshButton.addActionListener(this);
        		globalRefreshButton.setVisible(true);
                globalRefreshButton.setFocusable(false);
        		globalRefreshButton.setToolTipText(AppContext.translator.getTerm("tooltip.global_refresh"));
        		toolBar.add(globalRefreshButton);
        		// A zero-width strut adds no visible gap between controls.
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            if ((ids[0] & 0x800L) == 2048L)
        	{
        		// Bit 11 of ids[0] (0x800 = 2048).
        		globalExpandAllButton = new JButton(IconFactory.getPreloadedIcon("GLOBALEXPANDALL_NOFOCUS"));
        		globalExpandAllButton.addMouseListener(new ToolbarIconHoverListener(globalExpandAllButton, IconFactory.getPreloadedIcon("GLOBALEXPANDALL_NOFOCUS"), IconFactory.getPreloadedIcon("GLOBALEXPANDALL_FOCUS")));
                globalExpandAllButton.addActionListener(this);
        		globalExpandAllButton.setVisible(true);
                globalExpandAllButton.setFocusable(false);
        		globalExpandAllButton.setToolTipText(AppContext.translator.getTerm("tooltip.global_expand_all"));
        		toolBar.add(globalExpandAllButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            if ((ids[0] & 0x1000L) == 4096L)
        	{
        		// Bit 12 of ids[0] (0x1000 = 4096).
        		globalCollapseAllButton = new JButton(IconFactory.getPreloadedIcon("GLOBALCOLLAPSEALL_NOFOCUS"));
        		globalCollapseAllButton.addMouseListener(new ToolbarIconHoverListener(globalCollapseAllButton, IconFactory.getPreloadedIcon("GLOBALCOLLAPSEALL_NOFOCUS"), IconFactory.getPreloadedIcon("GLOBALCOLLAPSEALL_FOCUS")));
                globalCollapseAllButton.addActionListener(this);
        		globalCollapseAllButton.setVisible(true);
                globalCollapseAllButton.setFocusable(false);
        		globalCollapseAllButton.setToolTipText(AppContext.translator.getTerm("tooltip.global_collapse_all"));
        		toolBar.add(globalCollapseAllButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            if ((ids[0] & 1L) == 1L)
        	{
        		// Bit 0 of ids[0] (0x1). Refresh, expand and collapse are not focusable, so
        		// whatever held focus keeps it when they are clicked.
        		refreshButton = new JButton(IconFactory.getPreloadedIcon("REFRESH_NOFOCUS"));
        		refreshButton.addMouseListener(new ToolbarIconHoverListener(refreshButton, IconFactory.getPreloadedIcon("REFRESH_NOFOCUS"), IconFactory.getPreloadedIcon("REFRESH_FOCUS")));
                refreshButton.addActionListener(this);
        		refreshButton.setVisible(true);
                refreshButton.setFocusable(false);
        		refreshButton.setToolTipText(AppContext.translator.getTerm("tooltip.refresh"));
        		toolBar.add(refreshButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            if ((ids[0] & 2L) == 2L)
        	{
        		// Bit 1 of ids[0] (0x2).
        		expandAllButton = new JButton(IconFactory.getPreloadedIcon("EXPANDALL_NOFOCUS"));
        		expandAllButton.addMouseListener(new ToolbarIconHoverListener(expandAllButton, IconFactory.getPreloadedIcon("EXPANDALL_NOFOCUS"), IconFactory.getPreloadedIcon("EXPANDALL_FOCUS")));
                expandAllButton.addActionListener(this);
        		expandAllButton.setVisible(true);
                expandAllButton.setFocusable(false);
                expandAllButton.setToolTipText(AppContext.translator.getTerm("tooltip.expand_all"));
        		toolBar.add(expandAllButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            if ((ids[0] & 4L) == 4L)
        	{
        		// Bit 2 of ids[0] (0x4). Its tooltip key names expanding everything except leaves.
        		expandToTestButton = new JButton(IconFactory.getPreloadedIcon("EXPANDTOTEST_NOFOCUS"));
        		expandToTestButton.addMouseListener(new ToolbarIconHoverListener(expandToTestButton, IconFactory.getPreloadedIcon("EXPANDTOTEST_NOFOCUS"), IconFactory.getPreloadedIcon("EXPANDTOTEST_FOCUS")));
                expandToTestButton.addActionListener(this);
        		expandToTestButton.setVisible(true);
                expandToTestButton.setFocusable(false);
                expandToTestButton.setToolTipText(AppContext.translator.getTerm("tooltip.expand_all_except_for_leaves"));
        		toolBar.add(expandToTestButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            if ((ids[0] & 8L) == 8L)
        	{
        		// Bit 3 of ids[0] (0x8).
        		collapseAllButton = new JButton(IconFactory.getPreloadedIcon("COLLAPSEALL_NOFOCUS"));
        		collapseAllButton.addMouseListener(new ToolbarIconHoverListener(collapseAllButton, IconFactory.getPreloadedIcon("COLLAPSEALL_NOFOCUS"), IconFactory.getPreloadedIcon("COLLAPSEALL_FOCUS")));
                collapseAllButton.addActionListener(this);
        		collapseAllButton.setVisible(true);
                collapseAllButton.setFocusable(false);
        		collapseAllButton.setToolTipText(AppContext.translator.getTerm("tooltip.collapse_all"));
        		toolBar.add(collapseAllButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            if (((ids[0] & 1L) == 1L) || ((ids[0] & 2L) == 2L) || ((ids[0] & 8L) == 8L))
        	{
        		// Only bits 0, 1 and 3 bring this separator. Expand-to-test (bit 2) and the global
        		// buttons (bits 10 to 12) do not bring it on their own. Example: ids[0] = 0x404
        		// gives global refresh and expand-to-test with no separator before the filter
        		// buttons.
        		toolBar.addSeparator();
        		// Each separator is followed by a zero-width strut. If the separator ends the
        		// toolbar, the cleanup at the end then finds the Separator, Filler pair it
        		// removes.
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // filters buttons
            if ((ids[0] & 0x20L) == 32L)
        	{
        		// Bit 5 of ids[0] (0x20 = 32). The settings buttons start enabled while their
        		// toggles start disabled. The four-argument hover listener is also given the
        		// _DISABLED icon.
        		filterSettingsButton = new JButton(IconFactory.getPreloadedIcon("FILTERSETTINGS_NOFOCUS"));
        		filterSettingsButton.addMouseListener(new ToolbarIconHoverListener(filterSettingsButton, IconFactory.getPreloadedIcon("FILTERSETTINGS_NOFOCUS"), IconFactory.getPreloadedIcon("FILTERSETTINGS_FOCUS"), IconFactory.getPreloadedIcon("FILTERSETTINGS_DISABLED")));
        		filterSettingsButton.addActionListener(this);
        		filterSettingsButton.setVisible(true);
        		filterSettingsButton.setToolTipText(AppContext.translator.getTerm("tooltip.preset_filter_settings"));
        		toolBar.add(filterSettingsButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            if ((ids[0] & 0x40L) == 64L)
        	{
        		// Bit 6 of ids[0] (0x40 = 64). The toggle starts disabled, and nothing in this
        		// method enables it.
        		filterToggle = new JToggleButton(IconFactory.getPreloadedIcon("FILTER_NOFOCUS"));
        		filterToggle.addMouseListener(new ToolbarIconHoverListener(filterToggle, IconFactory.getPreloadedIcon("FILTER_NOFOCUS"), IconFactory.getPreloadedIcon("FILTER_FOCUS"), IconFactory.getPreloadedIcon("FILTER_DISABLED")));
        		filterToggle.addActionListener(this);
        		filterToggle.setVisible(true);
        		filterToggle.setEnabled(false);
        		filterToggle.setToolTipText(AppContext.translator.getTerm("tooltip.preset_filter"));
        		toolBar.add(filterToggle);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // inheritance buttons
            if ((ids[0] & 0x80L) == 128L)
        	{
        		// Bit 7 of ids[0] (0x80 = 128).
        		inheritanceSettingsButton = new JButton(IconFactory.getPreloadedIcon("INHERITANCESETTINGS_NOFOCUS"));
        		inheritanceSettingsButton.addMouseListener(new ToolbarIconHoverListener(inheritanceSettingsButton, IconFactory.getPreloadedIcon("INHERITANCESETTINGS_NOFOCUS"), IconFactory.getPreloadedIcon("INHERITANCESETTINGS_FOCUS"), IconFactory.getPreloadedIcon("INHERITANCESETTINGS_DISABLED")));
        		inheritanceSettingsButton.addActionListener(this);
        		inheritanceSettingsButton.setVisible(true);
        		inheritanceSettingsButton.setToolTipText(AppContext.translator.getTerm("tooltip.preset_inheritance_settings"));
        		toolBar.add(inheritanceSettingsButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            if ((ids[0] & 0x100L) == 256L)
        	{
        		// Bit 8 of ids[0] (0x100 = 256). The toggle starts disabled.
        		inheritanceToggle = new JToggleButton(IconFactory.getPreloadedIcon("INHERITANCE_NOFOCUS"));
        		inheritanceToggle.addMouseListener(new ToolbarIconHoverListener(inheritanceToggle, IconFactory.getPreloadedIcon("INHERITANCE_NOFOCUS"), IconFactory.getPreloadedIcon("INHERITANCE_FOCUS"), IconFactory.getPreloadedIcon("INHERITANCE_DISABLED")));
        		inheritanceToggle.addActionListener(this);
        		inheritanceToggle.setVisible(true);
        		inheritanceToggle.setEnabled(false);
        		inheritanceToggle.setToolTipText(AppContext.translator.getTerm("tooltip.preset_inheritance"));
        		toolBar.add(inheritanceToggle);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // select filter button
            if ((ids[0] & 0x10L) == 16L)
        	{
        		// Bit 4 of ids[0] (0x10 = 16) is tested after bits 5 to 8. So this toggle sits to
        		// the right of the filter and inheritance controls despite its lower bit.
        		selectFilterToggle = new JToggleButton(IconFactory.getPreloadedIcon("SELECT_NOFOCUS"));
        		selectFilterToggle.addMouseListener(new ToolbarIconHoverListener(selectFilterToggle, IconFactory.getPreloadedIcon("SELECT_NOFOCUS"), IconFactory.getPreloadedIcon("SELECT_FOCUS")));
        		selectFilterToggle.addActionListener(this);
        		selectFilterToggle.setVisible(true);
        		selectFilterToggle.setToolTipText(AppContext.translator.getTerm("tooltip.select_filter"));
        		toolBar.add(selectFilterToggle);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if (((ids[0] & 0x10L) == 16L) || ((ids[0] & 0x20L) == 32L) || ((ids[0] & 0x40L) == 64L) || ((ids[0] & 0x80L) == 128L) || ((ids[0] & 0x100L) == 256L))
        	{
        		// Any of bits 4 to 8 adds a single separator after the whole filter, inheritance
        		// and select run.
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // dependency graph button
            if ((ids[0] & 0x200L) == 512L)
        	{
        		// Bit 9 of ids[0] (0x200 = 512). The button forms a group of its own, so the
        		// separator block below tests the same bit.
        		fullDependenciesButton = new JButton(IconFactory.getPreloadedIcon("DEPENDGRAPHFULL_NOFOCUS"));
        		fullDependenciesButton.addMouseListener(new ToolbarIconHoverListener(fullDependenciesButton, IconFactory.getPreloadedIcon("DEPENDGRAPHFULL_NOFOCUS"), IconFactory.getPreloadedIcon("DEPENDGRAPHFULL_FOCUS")));
        		fullDependenciesButton.addActionListener(this);
        		fullDependenciesButton.setVisible(true);
        		fullDependenciesButton.setToolTipText(AppContext.translator.getTerm("tooltip.full_dependencies"));
        		toolBar.add(fullDependenciesButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            if ((ids[0] & 0x200L) == 512L)
        	{
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // bugs buttons
        	if ((ids[0] & 0x10000L) == 65536L)
        	{
        		// Bit 16 of ids[0] (0x10000 = 65536).
        		createBugsButton = new JButton(IconFactory.getPreloadedIcon("CREATEBUGS_NOFOCUS"));
        		createBugsButton.addMouseListener(new ToolbarIconHoverListener(createBugsButton, IconFactory.getPreloadedIcon("CREATEBUGS_NOFOCUS"), IconFactory.getPreloadedIcon("CREATEBUGS_FOCUS")));
        		createBugsButton.addActionListener(this);
        		createBugsButton.setVisible(true);
        		createBugsButton.setToolTipText(AppContext.translator.getTerm("tooltip.create_bugs"));
                toolBar.add(createBugsButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            if ((ids[0] & 0x20000L) == 131072L)
        	{
        		// Bit 17 of ids[0] (0x20000 = 131072).
        		linkToBugsButton = new JButton(IconFactory.getPreloadedIcon("LINKTOBUGS_NOFOCUS"));
        		linkToBugsButton.addMouseListener(new ToolbarIconHoverListener(linkToBugsButton, IconFactory.getPreloadedIcon("LINKTOBUGS_NOFOCUS"), IconFactory.getPreloadedIcon("LINKTOBUGS_FOCUS")));
        		linkToBugsButton.addActionListener(this);
        		linkToBugsButton.setVisible(true);
        		linkToBugsButton.setToolTipText(AppContext.translator.getTerm("tooltip.link_to_bugs"));
                toolBar.add(linkToBugsButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            if (((ids[0] & 0x20000L) == 131072L) || ((ids[0] & 0x10000L) == 65536L))
        	{
        		// The separator comes after either bug button, whichever of bits 16 and 17 is set.
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // bugs buttons with big icons
			if ((ids[15] & 1L) == 1L)
        	{
            	// Bit 0 of ids[15]. This is the first read of ids[15], so ids needs at least 16
            	// elements by this point. The tooltip is the same as the small create-bugs button;
            	// only the icon set differs.
            	createBugsBigIconButton = new JButton(IconFactory.getPreloadedIcon("CREATEBUGSBIGICON_NOFOCUS"));
        		createBugsBigIconButton.addMouseListener(new ToolbarIconHoverListener(createBugsBigIconButton, IconFactory.getPreloadedIcon("CREATEBUGSBIGICON_NOFOCUS"), IconFactory.getPreloadedIcon("CREATEBUGSBIGICON_FOCUS")));
        		createBugsBigIconButton.addActionListener(this);
        		createBugsBigIconButton.setVisible(true);
        		createBugsBigIconButton.setToolTipText(AppContext.translator.getTerm("tooltip.create_bugs"));
                toolBar.add(createBugsBigIconButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            if ((ids[15] & 2L) == 2L)
        	{
        		// Bit 1 of ids[15]. The tooltip matches the small link-to-bugs button.
        		linkToBugsBigIconButton = new JButton(IconFactory.getPreloadedIcon("LINKTOBUGSBIGICON_NOFOCUS"));
	            linkToBugsBigIconButton.addMouseListener(new ToolbarIconHoverListener(linkToBugsBigIconButton, IconFactory.getPreloadedIcon("LINKTOBUGSBIGICON_NOFOCUS"), IconFactory.getPreloadedIcon("LINKTOBUGSBIGICON_FOCUS")));
	            linkToBugsBigIconButton.addActionListener(this);
	            linkToBugsBigIconButton.setVisible(true);
	            linkToBugsBigIconButton.setToolTipText(AppContext.translator.getTerm("tooltip.link_to_bugs"));
	            toolBar.add(linkToBugsBigIconButton);
	    		toolBar.add(Box.createHorizontalStrut(0));
        	}

            if (((ids[15] & 1L) == 1L) || ((ids[15] & 2L) == 2L))
        	{
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // 1 month
        	if ((ids[0] & 0x40000L) == 262144L)
        	{
        		// Bit 18 of ids[0] (0x40000 = 262144). The two view toggles and the calendar
        		// arrows start with their _FOCUS icon instead of _NOFOCUS. Nothing here groups the
        		// month and half-year toggles, so selecting one does not clear the other.
        		monthToggle = new JToggleButton(IconFactory.getPreloadedIcon("MONTH_FOCUS"));
        		monthToggle.addMouseListener(new ToolbarIconHoverListener(monthToggle, IconFactory.getPreloadedIcon("MONTH_NOFOCUS"), IconFactory.getPreloadedIcon("MONTH_FOCUS")));
        		monthToggle.addActionListener(this);
        		monthToggle.setVisible(true);
        		monthToggle.setToolTipText(AppContext.translator.getTerm("tooltip.month_view"));
        		toolBar.add(monthToggle);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

        	// 6 months
            if ((ids[0] & 0x80000L) == 524288L)
        	{
        		// Bit 19 of ids[0] (0x80000 = 524288).
        		halfYearToggle = new JToggleButton(IconFactory.getPreloadedIcon("HALFYEAR_FOCUS"));
        		halfYearToggle.addMouseListener(new ToolbarIconHoverListener(halfYearToggle, IconFactory.getPreloadedIcon("HALFYEAR_NOFOCUS"), IconFactory.getPreloadedIcon("HALFYEAR_FOCUS")));
        		halfYearToggle.addActionListener(this);
        		halfYearToggle.setVisible(true);
        		halfYearToggle.setToolTipText(AppContext.translator.getTerm("tooltip.6month_view"));
                toolBar.add(halfYearToggle);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

        	// previous calendar
            if ((ids[0] & 0x100000L) == 1048576L)
        	{
        		// Bit 20 of ids[0] (0x100000 = 1048576).
        		previousCalendarButton = new JButton(IconFactory.getPreloadedIcon("PREVIOUSCALENDAR_FOCUS"));
        		previousCalendarButton.addMouseListener(new ToolbarIconHoverListener(previousCalendarButton, IconFactory.getPreloadedIcon("PREVIOUSCALENDAR_NOFOCUS"), IconFactory.getPreloadedIcon("PREVIOUSCALENDAR_FOCUS")));
        		previousCalendarButton.addActionListener(this);
        		previousCalendarButton.setVisible(true);
        		previousCalendarButton.setToolTipText(AppContext.translator.getTerm("tooltip.previous_calendar"));
                toolBar.add(previousCalendarButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

        	// next calendar
            if ((ids[0] & 0x200000L) == 2097152L)
        	{
        		// Bit 21 of ids[0] (0x200000 = 2097152).
        		nextCalendarButton = new JButton(IconFactory.getPreloadedIcon("NEXTCALENDAR_FOCUS"));
        		nextCalendarButton.addMouseListener(new ToolbarIconHoverListener(nextCalendarButton, IconFactory.getPreloadedIcon("NEXTCALENDAR_NOFOCUS"), IconFactory.getPreloadedIcon("NEXTCALENDAR_FOCUS")));
        		nextCalendarButton.addActionListener(this);
        		nextCalendarButton.setVisible(true);
        		nextCalendarButton.setToolTipText(AppContext.translator.getTerm("tooltip.next_calendar"));
                toolBar.add(nextCalendarButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

        	// separator
            if (((ids[0] & 0x100000L) == 1048576L) || ((ids[0] & 0x200000L) == 2097152L) || ((ids[0] & 0x40000L) == 262144L) || ((ids[0] & 0x80000L) == 524288L))
        	{
        		// Any of bits 18 to 21 closes the calendar group with one separator.
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // search literal
            if ((ids[0] & 0x400000L) == 4194304L)
        	{
        		// Bit 22 of ids[0] (0x400000 = 4194304). Precondition: currentSelection must be a
        		// ConfigPanel here. Any other type makes the cast below throw ClassCastException,
        		// and a null currentSelection fails on getTree() with NullPointerException.
        		searchField = new JTextField();
                searchField.setForeground(COLOR_USER_INPUT_READWRITE_FG);
        		// Minimum, preferred and maximum sizes all pin the height at 17. The 1500 maximum
        		// width lets the layout stretch the field into spare toolbar width, and it can
        		// shrink to 16 when space is short.
        		searchField.setMinimumSize(new Dimension(16, 17));
        		searchField.setPreferredSize(new Dimension(30, 17));
        		searchField.setMaximumSize(new Dimension(1500, 17));
        		// A fresh DefaultCaret replaces the caret installed with the field.
        		searchField.setCaret(new DefaultCaret());
        		// Enter in the field sends an action event to this object. Typing reaches the
        		// search through the document listener instead.
        		searchField.addActionListener(this);
        		searchListener = new ToolbarModel(((ConfigPanel) currentSelection).getTree(), options, searchField);
        		// The listener goes on the document the field holds right now. If the field is
        		// later given another document, the listener stays on this one. Keeping the
        		// reference in searchDocument lets the listener be removed from the same document
        		// it was added to.
        		searchDocument = searchField.getDocument();
        		searchDocument.addDocumentListener(searchListener);
        		searchField.setVisible(true);
        		searchField.setToolTipText(AppContext.translator.getTerm("tooltip.search_for_a_node"));
        		// The search icon is a plain label and takes no clicks.
        		toolBar.add(new JLabel(IconFactory.getPreloadedIcon("SEARCH_TREE")));
        		toolBar.add(searchField);
        		// A 3-pixel gap is used here instead of the usual zero-width strut. No separator
        		// follows the search fields.
        		toolBar.add(Box.createHorizontalStrut(3));
        	}

            // search numerical id
            if ((ids[0] & 0x800000L) == 8388608L)
        	{
                // Bit 23 of ids[0] (0x800000 = 8388608).
                JLabel searchIdLabel = new JLabel(AppContext.translator.getTerm("label.Search_Id") + ": ");
                searchIdLabel.setFont(IConstantsStyle.FONT_NORMAL_PLAIN);
        		searchIdField = new JTextField();
                searchIdField.setForeground(COLOR_USER_INPUT_READWRITE_FG);
        		// Preferred and maximum size both cap the width at 60, so unlike the literal
        		// search field this one never stretches. The height is fixed at 18.
        		searchIdField.setMinimumSize(new Dimension(10, 18));
        		searchIdField.setPreferredSize(new Dimension(60, 18));
        		searchIdField.setMaximumSize(new Dimension(60, 18));
        		searchIdField.setVisible(true);
        		searchIdField.setToolTipText(AppContext.translator.getTerm("tooltip.search_for_a_node"));
        		// Enter in the id field sends an action event to this object. No document listener
        		// is attached, so typing alone triggers nothing here.
        		searchIdField.addActionListener(this);

        		// Glue absorbs spare width in a horizontal toolbar and pushes the id label and
        		// field toward the far end. When the literal search field is also present, that
        		// field and this glue compete for the same spare width.
        		toolBar.add(Box.createHorizontalGlue());
        		toolBar.add(searchIdLabel);
        		toolBar.add(searchIdField);
        		// A 6-pixel gap keeps the id field off the toolbar's edge.
        		toolBar.add(Box.createHorizontalStrut(6));
        	}

            // show closed sprints
            if ((ids[1] & 1L) == 1L)
        	{
        		// Bit 0 of ids[1] (0x1). The selected state is copied from
        		// AppContext.showClosedSprints before the listener is added. setSelected fires no
        		// action event anyway, so building the toolbar does not run actionPerformed.
        		showClosedSprintsToggle = new JToggleButton(IconFactory.getPreloadedIcon("SHOWCLOSEDSPRINTS_NOFOCUS"));
                showClosedSprintsToggle.setSelected(AppContext.showClosedSprints);
        		showClosedSprintsToggle.addMouseListener(new ToolbarIconHoverListener(showClosedSprintsToggle, IconFactory.getPreloadedIcon("SHOWCLOSEDSPRINTS_NOFOCUS"), IconFactory.getPreloadedIcon("SHOWCLOSEDSPRINTS_FOCUS")));
        		showClosedSprintsToggle.addActionListener(this);
        		showClosedSprintsToggle.setVisible(true);
        		showClosedSprintsToggle.setToolTipText(AppContext.translator.getTerm("tooltip.show_closed_sprints"));
                toolBar.add(showClosedSprintsToggle);
        		toolBar.add(Box.createHorizontalStrut(1));
        	}

            // show closed tasks
            if ((ids[1] & 2L) == 2L)
        	{
        		// Bit 1 of ids[1] (0x2). The initial state comes from AppContext.showClosedTasks.
        		showClosedTasksToggle = new JToggleButton(IconFactory.getPreloadedIcon("SHOWCLOSEDTASKS_NOFOCUS"));
                showClosedTasksToggle.setSelected(AppContext.showClosedTasks);
        		showClosedTasksToggle.addMouseListener(new ToolbarIconHoverListener(showClosedTasksToggle, IconFactory.getPreloadedIcon("SHOWCLOSEDTASKS_NOFOCUS"), IconFactory.getPreloadedIcon("SHOWCLOSEDTASKS_FOCUS")));
        		showClosedTasksToggle.addActionListener(this);
        		showClosedTasksToggle.setVisible(true);
        		showClosedTasksToggle.setToolTipText(AppContext.translator.getTerm("tooltip.show_closed_tasks"));
                toolBar.add(showClosedTasksToggle);
        		toolBar.add(Box.createHorizontalStrut(1));
        	}

            // show closed defects
            if ((ids[1] & 4L) == 4L)
        	{
        		// Bit 2 of ids[1] (0x4). The initial state comes from
        		// AppContext.showClosedDefects.
        		showClosedDefectsToggle = new JToggleButton(IconFactory.getPreloadedIcon("SHOWCLOSEDDEFECTS_NOFOCUS"));
                showClosedDefectsToggle.setSelected(AppContext.showClosedDefects);
        		showClosedDefectsToggle.addMouseListener(new ToolbarIconHoverListener(showClosedDefectsToggle, IconFactory.getPreloadedIcon("SHOWCLOSEDDEFECTS_NOFOCUS"), IconFactory.getPreloadedIcon("SHOWCLOSEDDEFECTS_FOCUS")));
        		showClosedDefectsToggle.addActionListener(this);
        		showClosedDefectsToggle.setVisible(true);
        		showClosedDefectsToggle.setToolTipText(AppContext.translator.getTerm("tooltip.show_closed_defects"));
                toolBar.add(showClosedDefectsToggle);
        		toolBar.add(Box.createHorizontalStrut(1));
        	}

            // coverage
            if ((ids[1] & 8L) == 8L)
        	{
                // Bit 3 of ids[1] (0x8 = 8). With specifications outside the lifecycle the list
                // has two entries, requirements then tests. With them inside it has three, and
                // specifications sits in the middle.
                if (AppContext.settings.isSpecificationInLifecycleEnabled() == false)
                    coverageCombo = new JComboBox<String>(new String[]{AppContext.translator.getTerm("label.Coverage_reqs"), AppContext.translator.getTerm("label.Coverage_tests")});
                else
                    coverageCombo = new JComboBox<String>(new String[]{AppContext.translator.getTerm("label.Coverage_reqs"), AppContext.translator.getTerm("label.Coverage_specs"), AppContext.translator.getTerm("label.Coverage_tests")});

                // The selection is made by translated label, so it relies on getTerm returning
                // equal strings for the same key. coverageType 2 with the two-entry list names an
                // entry that is not there. A non-editable JComboBox then keeps its current
                // selection, which is the first entry. Any value other than 1, 2 or 3 also leaves
                // the first entry selected. This runs before addActionListener, so the initial
                // selection sends no action event to this object.
                switch (AppContext.coverageType)
        		{
                    case 1 :    coverageCombo.setSelectedItem(AppContext.translator.getTerm("label.Coverage_reqs")); break;
                    case 2 :    coverageCombo.setSelectedItem(AppContext.translator.getTerm("label.Coverage_specs")); break;
                    case 3 :    coverageCombo.setSelectedItem(AppContext.translator.getTerm("label.Coverage_tests")); break;
        		}

        		// Height is pinned at 17 by the maximum size, and the width stays between 30 and
        		// 150.
        		coverageCombo.setMinimumSize(new Dimension(30, 17));
        		coverageCombo.setMaximumSize(new Dimension(150, 17));
        		// Removing the border keeps the combo as flat as the icon buttons around it.
        		coverageCombo.setBorder(null);
        		coverageCombo.addActionListener(this);
        		coverageCombo.setVisible(true);
        		coverageCombo.setToolTipText(AppContext.translator.getTerm("label.Coverage_type"));
                coverageCombo.setFont(IConstantsStyle.FONT_NORMAL_PLAIN);

                // The two leading spaces separate the label from the control before it.
                JLabel label = new JLabel("  " + AppContext.translator.getTerm("label.Coverage") + ": ");
                label.setFont(IConstantsStyle.FONT_NORMAL_PLAIN);
        		toolBar.add(label);
        		toolBar.add(coverageCombo);
        		toolBar.add(Box.createHorizontalStrut(1));
        	}

            // compliance
            if (((ids[1] & 0x10L) == 16L) && AppContext.settings.isSpecificationInLifecycleEnabled())
        	{
        		// Bit 4 of ids[1] counts only when specifications are part of the lifecycle.
        		// Otherwise no combo, label or field value is created even with the bit set. The
        		// separator test below repeats the same combined condition so that the two agree.
        		complianceCombo = new JComboBox<String>(new String[]{AppContext.translator.getTerm("label.Coverage_specs"), AppContext.translator.getTerm("label.Coverage_tests")});
        		// complianceType 2 selects specifications and 3 selects tests. Any other value
        		// keeps the first entry, specifications. The selection is made before the listener
        		// is attached, so it fires nothing here.
        		switch (AppContext.complianceType)
        		{
                    case 2 :    complianceCombo.setSelectedItem(AppContext.translator.getTerm("label.Coverage_specs")); break;
                    case 3 :    complianceCombo.setSelectedItem(AppContext.translator.getTerm("label.Coverage_tests")); break;
        		}
        		complianceCombo.setMinimumSize(new Dimension(30, 17));
        		complianceCombo.setMaximumSize(new Dimension(150, 17));
        		complianceCombo.setBorder(null);
        		complianceCombo.addActionListener(this);
        		complianceCombo.setVisible(true);
        		complianceCombo.setToolTipText(AppContext.translator.getTerm("label.Coverage_type"));
                complianceCombo.setFont(IConstantsStyle.FONT_NORMAL_PLAIN);

                // This label uses the same coverage text as the coverage combo's label.
                JLabel label = new JLabel("  " + AppContext.translator.getTerm("label.Coverage") + ": ");
                label.setFont(IConstantsStyle.FONT_NORMAL_PLAIN);
        		toolBar.add(label);
        		toolBar.add(complianceCombo);
        		toolBar.add(Box.createHorizontalStrut(1));
        	}

            // progression
            if ((ids[1] & 0x20L) == 32L)
        	{
        		// Bit 5 of ids[1] (0x20 = 32). progressType 1 selects executed test cases and 2
        		// selects time spent. Any other value keeps the first entry. The selection is made
        		// before the listener is attached.
        		progressCombo = new JComboBox<String>(new String[]{AppContext.translator.getTerm("label.Progress_testcase_executed"), AppContext.translator.getTerm("label.Progress_time_spent")});
        		switch (AppContext.progressType)
        		{
                    case 1 :    progressCombo.setSelectedItem(AppContext.translator.getTerm("label.Progress_testcase_executed")); break;
                    case 2 :    progressCombo.setSelectedItem(AppContext.translator.getTerm("label.Progress_time_spent")); break;
        		}
        		progressCombo.setMinimumSize(new Dimension(30, 17));
        		progressCombo.setMaximumSize(new Dimension(150, 17));
        		progressCombo.setBorder(null);
        		progressCombo.addActionListener(this);
        		progressCombo.setVisible(true);
        		progressCombo.setToolTipText(AppContext.translator.getTerm("label.Progress_type"));
                progressCombo.setFont(IConstantsStyle.FONT_NORMAL_PLAIN);

                JLabel label = new JLabel("  " + AppContext.translator.getTerm("label.Progress") + ": ");
                label.setFont(IConstantsStyle.FONT_NORMAL_PLAIN);
        		toolBar.add(label);
        		toolBar.add(progressCombo);
        		toolBar.add(Box.createHorizontalStrut(1));
        	}

            // separator
            if (((ids[1] & 1L) == 1L) || ((ids[1] & 2L) == 2L) || ((ids[1] & 4L) == 4L) || ((ids[1] & 8L) == 8L) || (((ids[1] & 0x10L) == 16L) && AppContext.settings.isSpecificationInLifecycleEnabled()) || ((ids[1] & 0x20L) == 32L))
        	{
        		// The separator follows bits 0 to 5 of ids[1]. Bit 4 counts only under the same
        		// lifecycle setting that decides whether the compliance combo exists.
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // export test plan
            if ((ids[2] & 0x4000L) == 16384L)
            {
            	// Bit 14 of ids[2] (0x4000 = 16384). The export and import buttons start disabled.
            	// They sit before the expression buttons and are not part of the separator test
            	// that ends this ids[2] run.
            	testPlanExportButton = new JButton(IconFactory.getPreloadedIcon("TESTPLANEXPORT_NOFOCUS"));
            	testPlanExportButton.addMouseListener(new ToolbarIconHoverListener(testPlanExportButton, IconFactory.getPreloadedIcon("TESTPLANEXPORT_NOFOCUS"), IconFactory.getPreloadedIcon("TESTPLANEXPORT_FOCUS"), IconFactory.getPreloadedIcon("TESTPLANEXPORT_DISABLED")));
            	testPlanExportButton.addActionListener(this);
            	testPlanExportButton.setVisible(true);
            	testPlanExportButton.setEnabled(false);
            	testPlanExportButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._export", "element.a_testplan"));
            	toolBar.add(testPlanExportButton);
            	toolBar.add(Box.createHorizontalStrut(0));
            }

            // import test plan
            if ((ids[2] & 0x8000L) == 32768L)
            {
                // Bit 15 of ids[2] (0x8000 = 32768). The button starts disabled.
                testPlanImportButton = new JButton(IconFactory.getPreloadedIcon("TESTPLANIMPORT_NOFOCUS"));
                testPlanImportButton.addMouseListener(new ToolbarIconHoverListener(testPlanImportButton, IconFactory.getPreloadedIcon("TESTPLANIMPORT_NOFOCUS"), IconFactory.getPreloadedIcon("TESTPLANIMPORT_FOCUS"), IconFactory.getPreloadedIcon("TESTPLANIMPORT_DISABLED")));
                testPlanImportButton.addActionListener(this);
                testPlanImportButton.setVisible(true);
                testPlanImportButton.setEnabled(false);
                testPlanImportButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._import", "element.a_testplan"));
                toolBar.add(testPlanImportButton);
                toolBar.add(Box.createHorizontalStrut(0));
            }

            // add expression - logical and
            if ((ids[2] & 1L) == 1L)
        	{
        		// Bit 0 of ids[2] (0x1). The logical and, or, not and expression buttons (bits 0
        		// to 3) all start disabled, and nothing in this method enables them.
        		logicalAndNewButton = new JButton(IconFactory.getPreloadedIcon("LOGICALANDNEW_NOFOCUS"));
        		logicalAndNewButton.addMouseListener(new ToolbarIconHoverListener(logicalAndNewButton, IconFactory.getPreloadedIcon("LOGICALANDNEW_NOFOCUS"), IconFactory.getPreloadedIcon("LOGICALANDNEW_FOCUS"), IconFactory.getPreloadedIcon("LOGICALANDNEW_DISABLED")));
        		logicalAndNewButton.addActionListener(this);
        		logicalAndNewButton.setVisible(true);
        		logicalAndNewButton.setEnabled(false);
        		logicalAndNewButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._add", "element.a_logical_and"));
        		toolBar.add(logicalAndNewButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // add expression - logical or
            if ((ids[2] & 2L) == 2L)
        	{
        		// Bit 1 of ids[2] (0x2).
        		logicalOrNewButton = new JButton(IconFactory.getPreloadedIcon("LOGICALORNEW_NOFOCUS"));
        		logicalOrNewButton.addMouseListener(new ToolbarIconHoverListener(logicalOrNewButton, IconFactory.getPreloadedIcon("LOGICALORNEW_NOFOCUS"), IconFactory.getPreloadedIcon("LOGICALORNEW_FOCUS"), IconFactory.getPreloadedIcon("LOGICALORNEW_DISABLED")));
        		logicalOrNewButton.addActionListener(this);
        		logicalOrNewButton.setVisible(true);
        		logicalOrNewButton.setEnabled(false);
        		logicalOrNewButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._add", "element.a_logical_or"));
        		toolBar.add(logicalOrNewButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // add expression - logical not
            if ((ids[2] & 4L) == 4L)
        	{
        		// Bit 2 of ids[2] (0x4).
        		logicalNotNewButton = new JButton(IconFactory.getPreloadedIcon("LOGICALNOTNEW_NOFOCUS"));
        		logicalNotNewButton.addMouseListener(new ToolbarIconHoverListener(logicalNotNewButton, IconFactory.getPreloadedIcon("LOGICALNOTNEW_NOFOCUS"), IconFactory.getPreloadedIcon("LOGICALNOTNEW_FOCUS"), IconFactory.getPreloadedIcon("LOGICALNOTNEW_DISABLED")));
        		logicalNotNewButton.addActionListener(this);
        		logicalNotNewButton.setVisible(true);
        		logicalNotNewButton.setEnabled(false);
        		logicalNotNewButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._add", "element.a_logical_not"));
        		toolBar.add(logicalNotNewButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // add expression - expression
            if ((ids[2] & 8L) == 8L)
        	{
        		// Bit 3 of ids[2] (0x8).
        		expressionNewButton = new JButton(IconFactory.getPreloadedIcon("EXPRESSIONNEW_NOFOCUS"));
        		expressionNewButton.addMouseListener(new ToolbarIconHoverListener(expressionNewButton, IconFactory.getPreloadedIcon("EXPRESSIONNEW_NOFOCUS"), IconFactory.getPreloadedIcon("EXPRESSIONNEW_FOCUS"), IconFactory.getPreloadedIcon("EXPRESSIONNEW_DISABLED")));
        		expressionNewButton.addActionListener(this);
        		expressionNewButton.setVisible(true);
        		expressionNewButton.setEnabled(false);
        		expressionNewButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._add", "element.an_expression"));
        		toolBar.add(expressionNewButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // add action - step
            if ((ids[2] & 0x10L) == 16L)
        	{
        		// Bit 4 of ids[2] (0x10 = 16). Adding a step is enabled from the start, unlike the
        		// other step buttons, which start disabled.
        		stepNewButton = new JButton(IconFactory.getPreloadedIcon("STEPNEW_NOFOCUS"));
        		stepNewButton.addMouseListener(new ToolbarIconHoverListener(stepNewButton, IconFactory.getPreloadedIcon("STEPNEW_NOFOCUS"), IconFactory.getPreloadedIcon("STEPNEW_FOCUS"), IconFactory.getPreloadedIcon("STEPNEW_DISABLED")));
        		stepNewButton.addActionListener(this);
        		stepNewButton.setVisible(true);
        		stepNewButton.setEnabled(true);
        		stepNewButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._add", "element.a_step"));
        		toolBar.add(stepNewButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // move up action - step
            if ((ids[2] & 0x20L) == 32L)
        	{
        		// Bit 5 of ids[2] (0x20 = 32). The button starts disabled.
        		stepMoveUpButton = new JButton(IconFactory.getPreloadedIcon("STEPMOVEUP_NOFOCUS"));
        		stepMoveUpButton.addMouseListener(new ToolbarIconHoverListener(stepMoveUpButton, IconFactory.getPreloadedIcon("STEPMOVEUP_NOFOCUS"), IconFactory.getPreloadedIcon("STEPMOVEUP_FOCUS"), IconFactory.getPreloadedIcon("STEPMOVEUP_DISABLED")));
        		stepMoveUpButton.addActionListener(this);
        		stepMoveUpButton.setVisible(true);
        		stepMoveUpButton.setEnabled(false);
        		stepMoveUpButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._moveup", "element.a_step"));
        		toolBar.add(stepMoveUpButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // move down action - step
            if ((ids[2] & 0x40L) == 64L)
        	{
        		// Bit 6 of ids[2] (0x40 = 64). The button starts disabled.
        		stepMoveDownButton = new JButton(IconFactory.getPreloadedIcon("STEPMOVEDOWN_NOFOCUS"));
        		stepMoveDownButton.addMouseListener(new ToolbarIconHoverListener(stepMoveDownButton, IconFactory.getPreloadedIcon("STEPMOVEDOWN_NOFOCUS"), IconFactory.getPreloadedIcon("STEPMOVEDOWN_FOCUS"), IconFactory.getPreloadedIcon("STEPMOVEDOWN_DISABLED")));
        		stepMoveDownButton.addActionListener(this);
        		stepMoveDownButton.setVisible(true);
        		stepMoveDownButton.setEnabled(false);
        		stepMoveDownButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._movedown", "element.a_step"));
        		toolBar.add(stepMoveDownButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // remove action - step
            if ((ids[2] & 0x80L) == 128L)
        	{
        		// Bit 7 of ids[2] (0x80 = 128). The button starts disabled.
        		stepDeleteButton = new JButton(IconFactory.getPreloadedIcon("STEPDELETE_NOFOCUS"));
        		stepDeleteButton.addMouseListener(new ToolbarIconHoverListener(stepDeleteButton, IconFactory.getPreloadedIcon("STEPDELETE_NOFOCUS"), IconFactory.getPreloadedIcon("STEPDELETE_FOCUS"), IconFactory.getPreloadedIcon("STEPDELETE_DISABLED")));
        		stepDeleteButton.addActionListener(this);
        		stepDeleteButton.setVisible(true);
        		stepDeleteButton.setEnabled(false);
        		stepDeleteButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.a_step"));
        		toolBar.add(stepDeleteButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // add action - step insert before other
            if ((ids[2] & 0x100L) == 256L)
        	{
        		// Bit 8 of ids[2] (0x100 = 256). The button starts disabled.
        		stepInsertBeforeButton = new JButton(IconFactory.getPreloadedIcon("STEPINSERTBEFORE_NOFOCUS"));
        		stepInsertBeforeButton.addMouseListener(new ToolbarIconHoverListener(stepInsertBeforeButton, IconFactory.getPreloadedIcon("STEPINSERTBEFORE_NOFOCUS"), IconFactory.getPreloadedIcon("STEPINSERTBEFORE_FOCUS"), IconFactory.getPreloadedIcon("STEPINSERTBEFORE_DISABLED")));
        		stepInsertBeforeButton.addActionListener(this);
        		stepInsertBeforeButton.setVisible(true);
        		stepInsertBeforeButton.setEnabled(false);
        		stepInsertBeforeButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._insert_before", "element.a_step"));
        		toolBar.add(stepInsertBeforeButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // add action - step insert after other
            if ((ids[2] & 0x200L) == 512L)
        	{
        		// Bit 9 of ids[2] (0x200 = 512). The button starts disabled.
        		stepInsertAfterButton = new JButton(IconFactory.getPreloadedIcon("STEPINSERTAFTER_NOFOCUS"));
        		stepInsertAfterButton.addMouseListener(new ToolbarIconHoverListener(stepInsertAfterButton, IconFactory.getPreloadedIcon("STEPINSERTAFTER_NOFOCUS"), IconFactory.getPreloadedIcon("STEPINSERTAFTER_FOCUS"), IconFactory.getPreloadedIcon("STEPINSERTAFTER_DISABLED")));
        		stepInsertAfterButton.addActionListener(this);
        		stepInsertAfterButton.setVisible(true);
        		stepInsertAfterButton.setEnabled(false);
        		stepInsertAfterButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._insert_after", "element.a_step"));
        		toolBar.add(stepInsertAfterButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            //  add action - parameter
            if ((ids[2] & 0x400L) == 1024L)
        	{
        		// Bit 10 of ids[2] (0x400 = 1024). The button starts disabled.
        		parameterNewButton = new JButton(IconFactory.getPreloadedIcon("PARAMETERNEW_NOFOCUS"));
        		parameterNewButton.addMouseListener(new ToolbarIconHoverListener(parameterNewButton, IconFactory.getPreloadedIcon("PARAMETERNEW_NOFOCUS"), IconFactory.getPreloadedIcon("PARAMETERNEW_FOCUS"), IconFactory.getPreloadedIcon("PARAMETERNEW_DISABLED")));
        		parameterNewButton.addActionListener(this);
        		parameterNewButton.setVisible(true);
        		parameterNewButton.setEnabled(false);
        		parameterNewButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._add", "element.a_parameter"));
        		toolBar.add(parameterNewButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            //  add action - check
            if ((ids[2] & 0x800L) == 2048L)
        	{
        		// Bit 11 of ids[2] (0x800 = 2048). The button starts disabled.
        		checkNewButton = new JButton(IconFactory.getPreloadedIcon("CHECKNEW_NOFOCUS"));
        		checkNewButton.addMouseListener(new ToolbarIconHoverListener(checkNewButton, IconFactory.getPreloadedIcon("CHECKNEW_NOFOCUS"), IconFactory.getPreloadedIcon("CHECKNEW_FOCUS"), IconFactory.getPreloadedIcon("CHECKNEW_DISABLED")));
        		checkNewButton.addActionListener(this);
        		checkNewButton.setVisible(true);
        		checkNewButton.setEnabled(false);
        		checkNewButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._add", "element.a_check"));
        		toolBar.add(checkNewButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // edit
            if ((ids[2] & 0x1000L) == 4096L)
        	{
        		// Bit 12 of ids[2] (0x1000 = 4096). The button starts disabled; its tooltip speaks
        		// of a node.
        		nodeEditButton = new JButton(IconFactory.getPreloadedIcon("NODEEDIT_NOFOCUS"));
        		nodeEditButton.addMouseListener(new ToolbarIconHoverListener(nodeEditButton, IconFactory.getPreloadedIcon("NODEEDIT_NOFOCUS"), IconFactory.getPreloadedIcon("NODEEDIT_FOCUS"), IconFactory.getPreloadedIcon("NODEEDIT_DISABLED")));
        		nodeEditButton.addActionListener(this);
        		nodeEditButton.setVisible(true);
        		nodeEditButton.setEnabled(false);
        		nodeEditButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._edit", "element.a_node"));
        		toolBar.add(nodeEditButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete
            if ((ids[2] & 0x2000L) == 8192L)
        	{
        		// Bit 13 of ids[2] (0x2000 = 8192). The button starts disabled.
        		nodeDeleteButton = new JButton(IconFactory.getPreloadedIcon("NODEDELETE_NOFOCUS"));
        		nodeDeleteButton.addMouseListener(new ToolbarIconHoverListener(nodeDeleteButton, IconFactory.getPreloadedIcon("NODEDELETE_NOFOCUS"), IconFactory.getPreloadedIcon("NODEDELETE_FOCUS"), IconFactory.getPreloadedIcon("NODEDELETE_DISABLED")));
        		nodeDeleteButton.addActionListener(this);
        		nodeDeleteButton.setVisible(true);
        		nodeDeleteButton.setEnabled(false);
        		nodeDeleteButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.a_node"));
        		toolBar.add(nodeDeleteButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // move to begin
            if ((ids[2] & 0x10000L) == 65536L)
        	{
        		// Bit 16 of ids[2] (0x10000 = 65536). The four move buttons start enabled, and
        		// their tooltips name a test.
        		moveToBeginButton = new JButton(IconFactory.getPreloadedIcon("MOVETOBEGIN_NOFOCUS"));
        		moveToBeginButton.addMouseListener(new ToolbarIconHoverListener(moveToBeginButton, IconFactory.getPreloadedIcon("MOVETOBEGIN_NOFOCUS"), IconFactory.getPreloadedIcon("MOVETOBEGIN_FOCUS"), IconFactory.getPreloadedIcon("MOVETOBEGIN_DISABLED")));
        		moveToBeginButton.addActionListener(this);
        		moveToBeginButton.setVisible(true);
        		moveToBeginButton.setEnabled(true);
        		moveToBeginButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._movetobegin", "element.a_test"));
        		toolBar.add(moveToBeginButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // move up
            if ((ids[2] & 0x20000L) == 131072L)
        	{
        		// Bit 17 of ids[2] (0x20000 = 131072).
        		moveUpButton = new JButton(IconFactory.getPreloadedIcon("MOVEUP_NOFOCUS"));
        		moveUpButton.addMouseListener(new ToolbarIconHoverListener(moveUpButton, IconFactory.getPreloadedIcon("MOVEUP_NOFOCUS"), IconFactory.getPreloadedIcon("MOVEUP_FOCUS"), IconFactory.getPreloadedIcon("MOVEUP_DISABLED")));
        		moveUpButton.addActionListener(this);
        		moveUpButton.setVisible(true);
        		moveUpButton.setEnabled(true);
        		moveUpButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._moveup", "element.a_test"));
        		toolBar.add(moveUpButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // move down
            if ((ids[2] & 0x40000L) == 262144L)
        	{
        		// Bit 18 of ids[2] (0x40000 = 262144).
        		moveDownButton = new JButton(IconFactory.getPreloadedIcon("MOVEDOWN_NOFOCUS"));
        		moveDownButton.addMouseListener(new ToolbarIconHoverListener(moveDownButton, IconFactory.getPreloadedIcon("MOVEDOWN_NOFOCUS"), IconFactory.getPreloadedIcon("MOVEDOWN_FOCUS"), IconFactory.getPreloadedIcon("MOVEDOWN_DISABLED")));
        		moveDownButton.addActionListener(this);
        		moveDownButton.setVisible(true);
        		moveDownButton.setEnabled(true);
        		moveDownButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._movedown", "element.a_test"));
        		toolBar.add(moveDownButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // move to end
            if ((ids[2] & 0x80000L) == 524288L)
        	{
        		// Bit 19 of ids[2] (0x80000 = 524288).
        		moveToEndButton = new JButton(IconFactory.getPreloadedIcon("MOVETOEND_NOFOCUS"));
        		moveToEndButton.addMouseListener(new ToolbarIconHoverListener(moveToEndButton, IconFactory.getPreloadedIcon("MOVETOEND_NOFOCUS"), IconFactory.getPreloadedIcon("MOVETOEND_FOCUS"), IconFactory.getPreloadedIcon("MOVETOEND_DISABLED")));
        		moveToEndButton.addActionListener(this);
        		moveToEndButton.setVisible(true);
        		moveToEndButton.setEnabled(true);
        		moveToEndButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._movetoend", "element.a_test"));
        		toolBar.add(moveToEndButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if (((ids[2] & 1L) == 1L) || ((ids[2] & 2L) == 2L) || ((ids[2] & 4L) == 4L) || ((ids[2] & 8L) == 8L)
                    || ((ids[2] & 0x2000L) == 8192L) || ((ids[2] & 0x10000L) == 65536L) || ((ids[2] & 0x20000L) == 131072L)
                    || ((ids[2] & 0x40000L) == 262144L) || ((ids[2] & 0x80000L) == 524288L))
        	{
        		// This separator follows only bits 0 to 3, 13 and 16 to 19. The step, parameter,
        		// check, edit and test plan buttons (bits 4 to 12, 14 and 15) do not bring it on
        		// their own. Example: ids[2] = 0x10 gives the add-step button with no separator
        		// after it.
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // new
            if ((ids[3] & 1L) == 1L)
        	{
        		// Bit 0 of ids[3] (0x1). The file and clipboard buttons report to actionListener
        		// when one is set and to this object otherwise, never to both. The action command
        		// string is how a shared listener tells these buttons apart.
        		newButton = new JButton(IconFactory.getPreloadedIcon("NEW_NOFOCUS"));
        		newButton.addMouseListener(new ToolbarIconHoverListener(newButton, IconFactory.getPreloadedIcon("NEW_NOFOCUS"), IconFactory.getPreloadedIcon("NEW_FOCUS")));
        		newButton.setActionCommand("newdoc");
        		if (actionListener == null) newButton.addActionListener(this);
        		else
        		newButton.addActionListener(actionListener);
        		newButton.setVisible(true);
        		newButton.setToolTipText(AppContext.translator.getTerm("tooltip.new"));
        		toolBar.add(newButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // open
            if ((ids[3] & 2L) == 2L)
        	{
        		// Bit 1 of ids[3] (0x2). The command is "openhtml".
        		openButton = new JButton(IconFactory.getPreloadedIcon("OPEN_NOFOCUS"));
        		openButton.addMouseListener(new ToolbarIconHoverListener(openButton, IconFactory.getPreloadedIcon("OPEN_NOFOCUS"), IconFactory.getPreloadedIcon("OPEN_FOCUS")));
        		openButton.setActionCommand("openhtml");
        		if (actionListener == null) openButton.addActionListener(this);
        		else
        		openButton.addActionListener(actionListener);
        		openButton.setVisible(true);
        		openButton.setToolTipText(AppContext.translator.getTerm("tooltip.open"));
        		toolBar.add(openButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // save
            if ((ids[3] & 4L) == 4L)
        	{
        		// Bit 2 of ids[3] (0x4).
        		saveButton = new JButton(IconFactory.getPreloadedIcon("SAVE_NOFOCUS"));
        		saveButton.addMouseListener(new ToolbarIconHoverListener(saveButton, IconFactory.getPreloadedIcon("SAVE_NOFOCUS"), IconFactory.getPreloadedIcon("SAVE_FOCUS")));
        		saveButton.setActionCommand("saveas");
        		if (actionListener == null) saveButton.addActionListener(this);
        		else
        		saveButton.addActionListener(actionListener);
        		saveButton.setVisible(true);
        		saveButton.setToolTipText(AppContext.translator.getTerm("tooltip.save"));
        		toolBar.add(saveButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // save as
            if ((ids[3] & 8L) == 8L)
        	{
        		// Bit 3 of ids[3] (0x8). No action command is set here, so the event's command
        		// falls back to the button text. That text is empty for a button built from an
        		// icon alone, so a shared listener has to compare the event source instead. Rename
        		// and delete below work the same way.
        		saveAsButton = new JButton(IconFactory.getPreloadedIcon("SAVEAS_NOFOCUS"));
        		saveAsButton.addMouseListener(new ToolbarIconHoverListener(saveAsButton, IconFactory.getPreloadedIcon("SAVEAS_NOFOCUS"), IconFactory.getPreloadedIcon("SAVEAS_FOCUS")));
        		if (actionListener == null) saveAsButton.addActionListener(this);
        		else
        		saveAsButton.addActionListener(actionListener);
        		saveAsButton.setVisible(true);
        		saveAsButton.setToolTipText(AppContext.translator.getTerm("tooltip.saveas"));
        		toolBar.add(saveAsButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // rename
            if ((ids[3] & 0x10L) == 16L)
        	{
        		// Bit 4 of ids[3] (0x10 = 16). No action command is set.
        		renameButton = new JButton(IconFactory.getPreloadedIcon("RENAME_NOFOCUS"));
        		renameButton.addMouseListener(new ToolbarIconHoverListener(renameButton, IconFactory.getPreloadedIcon("RENAME_NOFOCUS"), IconFactory.getPreloadedIcon("RENAME_FOCUS")));
        		if (actionListener == null) renameButton.addActionListener(this);
        		else
        		renameButton.addActionListener(actionListener);
        		renameButton.setVisible(true);
                renameButton.setToolTipText(AppContext.translator.getTerm("tooltip.rename"));
        		toolBar.add(renameButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete
            if ((ids[3] & 0x20L) == 32L)
        	{
        		// Bit 5 of ids[3] (0x20 = 32). No action command is set.
        		deleteButton = new JButton(IconFactory.getPreloadedIcon("DELETE_NOFOCUS"));
        		deleteButton.addMouseListener(new ToolbarIconHoverListener(deleteButton, IconFactory.getPreloadedIcon("DELETE_NOFOCUS"), IconFactory.getPreloadedIcon("DELETE_FOCUS")));
        		if (actionListener == null) deleteButton.addActionListener(this);
        		else
        		deleteButton.addActionListener(actionListener);
        		deleteButton.setVisible(true);
                deleteButton.setToolTipText(AppContext.translator.getTerm("tooltip.delete"));
        		toolBar.add(deleteButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if (((ids[3] & 1L) == 1L) || ((ids[3] & 2L) == 2L) || ((ids[3] & 4L) == 4L) || ((ids[3] & 8L) == 8L) || ((ids[3] & 0x10L) == 16L) || ((ids[3] & 0x20L) == 32L))
        	{
        		// Any of bits 0 to 5 of ids[3] closes the file group.
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // cut
            if ((ids[3] & 0x1000L) == 4096L)
        	{
        		// Bit 12 of ids[3] (0x1000 = 4096). Bits 6 to 11 of ids[3] add nothing in this
        		// method.
        		cutButton = new JButton(IconFactory.getPreloadedIcon("CUT_NOFOCUS"));
        		cutButton.addMouseListener(new ToolbarIconHoverListener(cutButton, IconFactory.getPreloadedIcon("CUT_NOFOCUS"), IconFactory.getPreloadedIcon("CUT_FOCUS")));
        		cutButton.setActionCommand("textcut");
        		if (actionListener == null) cutButton.addActionListener(this);
        		else
        		cutButton.addActionListener(actionListener);
        		cutButton.setVisible(true);
        		cutButton.setToolTipText(AppContext.translator.getTerm("tooltip.cut"));
        		toolBar.add(cutButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // copy
            if ((ids[3] & 0x2000L) == 8192L)
        	{
        		// Bit 13 of ids[3] (0x2000 = 8192). The command is "textcopy".
        		copyButton = new JButton(IconFactory.getPreloadedIcon("COPY_NOFOCUS"));
        		copyButton.addMouseListener(new ToolbarIconHoverListener(copyButton, IconFactory.getPreloadedIcon("COPY_NOFOCUS"), IconFactory.getPreloadedIcon("COPY_FOCUS")));
        		copyButton.setActionCommand("textcopy");
        		if (actionListener == null) copyButton.addActionListener(this);
        		else
        		copyButton.addActionListener(actionListener);
        		copyButton.setVisible(true);
        		copyButton.setToolTipText(AppContext.translator.getTerm("tooltip.copy"));
        		toolBar.add(copyButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // paste
            if ((ids[3] & 0x4000L) == 16384L)
        	{
        		// Bit 14 of ids[3] (0x4000 = 16384). The command is "textpaste".
        		pasteButton = new JButton(IconFactory.getPreloadedIcon("PASTE_NOFOCUS"));
        		pasteButton.addMouseListener(new ToolbarIconHoverListener(pasteButton, IconFactory.getPreloadedIcon("PASTE_NOFOCUS"), IconFactory.getPreloadedIcon("PASTE_FOCUS")));
        		pasteButton.setActionCommand("textpaste");
        		if (actionListener == null) pasteButton.addActionListener(this);
        		else
        		pasteButton.addActionListener(actionListener);
        		pasteButton.setVisible(true);
        		pasteButton.setToolTipText(AppContext.translator.getTerm("tooltip.paste"));
        		toolBar.add(pasteButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if (((ids[3] & 0x1000L) == 4096L) || ((ids[3] & 0x2000L) == 8192L) || ((ids[3] & 0x4000L) == 16384L))
        	{
        		// Any of bits 12 to 14 closes the clipboard group.
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // view source
            if ((ids[3] & 0x8000L) == 32768L)
        	{
        		// Bit 15 of ids[3] (0x8000 = 32768). This toggle carries the command "viewsource"
        		// and has no separator of its own.
        		viewSourceToggle = new JToggleButton(IconFactory.getPreloadedIcon("VIEWSOURCE_NOFOCUS"));
        		viewSourceToggle.addMouseListener(new ToolbarIconHoverListener(viewSourceToggle, IconFactory.getPreloadedIcon("VIEWSOURCE_NOFOCUS"), IconFactory.getPreloadedIcon("VIEWSOURCE_FOCUS")));
        		viewSourceToggle.setActionCommand("viewsource");
        		if (actionListener == null) viewSourceToggle.addActionListener(this);
        		else
        		viewSourceToggle.addActionListener(actionListener);
        		viewSourceToggle.setVisible(true);
        		viewSourceToggle.setToolTipText(AppContext.translator.getTerm("tooltip.view_source"));
        		toolBar.add(viewSourceToggle);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // bold
            if ((ids[4] & 1L) == 1L)
        	{
        		// Bit 0 of ids[4] (0x1). The formatting buttons always report to this object, even
        		// when actionListener is set, and they start enabled.
        		boldButton = new JButton(IconFactory.getPreloadedIcon("BOLD_NOFOCUS"));
        		boldButton.addMouseListener(new ToolbarIconHoverListener(boldButton, IconFactory.getPreloadedIcon("BOLD_NOFOCUS"), IconFactory.getPreloadedIcon("BOLD_FOCUS")));
        		boldButton.addActionListener(this);
        		boldButton.setVisible(true);
        		boldButton.setEnabled(true);
        		boldButton.setToolTipText(AppContext.translator.getTerm("tooltip.bold"));
        		toolBar.add(boldButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // italic
            if ((ids[4] & 2L) == 2L)
        	{
        		// Bit 1 of ids[4] (0x2).
        		italicButton = new JButton(IconFactory.getPreloadedIcon("ITALIC_NOFOCUS"));
        		italicButton.addMouseListener(new ToolbarIconHoverListener(italicButton, IconFactory.getPreloadedIcon("ITALIC_NOFOCUS"), IconFactory.getPreloadedIcon("ITALIC_FOCUS")));
        		italicButton.addActionListener(this);
        		italicButton.setVisible(true);
        		italicButton.setEnabled(true);
        		italicButton.setToolTipText(AppContext.translator.getTerm("tooltip.italic"));
        		toolBar.add(italicButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // underline
            if ((ids[4] & 4L) == 4L)
        	{
        		// Bit 2 of ids[4] (0x4).
        		underlineButton = new JButton(IconFactory.getPreloadedIcon("UNDERLINE_NOFOCUS"));
        		underlineButton.addMouseListener(new ToolbarIconHoverListener(underlineButton, IconFactory.getPreloadedIcon("UNDERLINE_NOFOCUS"), IconFactory.getPreloadedIcon("UNDERLINE_FOCUS")));
        		underlineButton.addActionListener(this);
        		underlineButton.setVisible(true);
        		underlineButton.setEnabled(true);
        		underlineButton.setToolTipText(AppContext.translator.getTerm("tooltip.underline"));
        		toolBar.add(underlineButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // presentation
            if ((ids[4] & 8L) == 8L)
        	{
        		// Bit 3 of ids[4] (0x8).
        		presentationButton = new JButton(IconFactory.getPreloadedIcon("PRESENTATION_NOFOCUS"));
        		presentationButton.addMouseListener(new ToolbarIconHoverListener(presentationButton, IconFactory.getPreloadedIcon("PRESENTATION_NOFOCUS"), IconFactory.getPreloadedIcon("PRESENTATION_FOCUS")));
        		presentationButton.addActionListener(this);
        		presentationButton.setVisible(true);
        		presentationButton.setEnabled(true);
        		presentationButton.setToolTipText(AppContext.translator.getTerm("tooltip.presentation"));
        		toolBar.add(presentationButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // anchor
            if ((ids[4] & 0x10L) == 16L)
        	{
        		// Bit 4 of ids[4] (0x10 = 16). The anchor button uses the URL icons and tooltip.
        		anchorButton = new JButton(IconFactory.getPreloadedIcon("URL_NOFOCUS"));
        		anchorButton.addMouseListener(new ToolbarIconHoverListener(anchorButton, IconFactory.getPreloadedIcon("URL_NOFOCUS"), IconFactory.getPreloadedIcon("URL_FOCUS")));
        		anchorButton.addActionListener(this);
        		anchorButton.setVisible(true);
        		anchorButton.setEnabled(true);
        		anchorButton.setToolTipText(AppContext.translator.getTerm("tooltip.url"));
        		toolBar.add(anchorButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // image
            if ((ids[4] & 0x20L) == 32L)
        	{
        		// Bit 5 of ids[4] (0x20 = 32).
        		imageButton = new JButton(IconFactory.getPreloadedIcon("IMAGE_NOFOCUS"));
        		imageButton.addMouseListener(new ToolbarIconHoverListener(imageButton, IconFactory.getPreloadedIcon("IMAGE_NOFOCUS"), IconFactory.getPreloadedIcon("IMAGE_FOCUS")));
        		imageButton.addActionListener(this);
        		imageButton.setVisible(true);
        		imageButton.setEnabled(true);
        		imageButton.setToolTipText(AppContext.translator.getTerm("tooltip.image"));
        		toolBar.add(imageButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if (((ids[4] & 1L) == 1L) || ((ids[4] & 2L) == 2L) || ((ids[4] & 4L) == 4L) || ((ids[4] & 8L) == 8L) || ((ids[4] & 0x10L) == 16L) || ((ids[4] & 0x20L) == 32L))
        	{
        		// Any of bits 0 to 5 of ids[4] closes the inline formatting group.
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // to be defined
            if ((ids[4] & 0x100L) == 256L)
        	{
        		// Bit 8 of ids[4] (0x100 = 256) is tested before bits 6 and 7. So this button and
        		// the abbreviation button sit to the left of the list buttons.
        		toBeDefinedButton = new JButton(IconFactory.getPreloadedIcon("TOBEDEFINED_NOFOCUS"));
        		toBeDefinedButton.addMouseListener(new ToolbarIconHoverListener(toBeDefinedButton, IconFactory.getPreloadedIcon("TOBEDEFINED_NOFOCUS"), IconFactory.getPreloadedIcon("TOBEDEFINED_FOCUS")));
        		toBeDefinedButton.addActionListener(this);
        		toBeDefinedButton.setVisible(true);
        		toBeDefinedButton.setEnabled(true);
        		toBeDefinedButton.setToolTipText(AppContext.translator.getTerm("tooltip.to_be_defined"));
        		toolBar.add(toBeDefinedButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // abbreviation
            if ((ids[4] & 0x200L) == 512L)
        	{
        		// Bit 9 of ids[4] (0x200 = 512).
        		abbreviationButton = new JButton(IconFactory.getPreloadedIcon("ABBREVIATION_NOFOCUS"));
        		abbreviationButton.addMouseListener(new ToolbarIconHoverListener(abbreviationButton, IconFactory.getPreloadedIcon("ABBREVIATION_NOFOCUS"), IconFactory.getPreloadedIcon("ABBREVIATION_FOCUS")));
        		abbreviationButton.addActionListener(this);
        		abbreviationButton.setVisible(true);
        		abbreviationButton.setEnabled(true);
        		abbreviationButton.setToolTipText(AppContext.translator.getTerm("tooltip.abbreviation"));
        		toolBar.add(abbreviationButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if (((ids[4] & 0x100L) == 256L) || ((ids[4] & 0x200L) == 512L))
        	{
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // unordered  list
            if ((ids[4] & 0x40L) == 64L)
        	{
        		// Bit 6 of ids[4] (0x40 = 64).
        		insertUnorderedListButton = new JButton(IconFactory.getPreloadedIcon("LISTUNORDERED_NOFOCUS"));
        		insertUnorderedListButton.addMouseListener(new ToolbarIconHoverListener(insertUnorderedListButton, IconFactory.getPreloadedIcon("LISTUNORDERED_NOFOCUS"), IconFactory.getPreloadedIcon("LISTUNORDERED_FOCUS")));
        		insertUnorderedListButton.addActionListener(this);
        		insertUnorderedListButton.setVisible(true);
        		insertUnorderedListButton.setEnabled(true);
        		insertUnorderedListButton.setToolTipText(AppContext.translator.getTerm("tooltip.unordered_list"));
        		toolBar.add(insertUnorderedListButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // ordered  list
            if ((ids[4] & 0x80L) == 128L)
        	{
        		// Bit 7 of ids[4] (0x80 = 128).
        		insertOrderedListButton = new JButton(IconFactory.getPreloadedIcon("LISTORDERED_NOFOCUS"));
        		insertOrderedListButton.addMouseListener(new ToolbarIconHoverListener(insertOrderedListButton, IconFactory.getPreloadedIcon("LISTORDERED_NOFOCUS"), IconFactory.getPreloadedIcon("LISTORDERED_FOCUS")));
        		insertOrderedListButton.addActionListener(this);
        		insertOrderedListButton.setVisible(true);
        		insertOrderedListButton.setEnabled(true);
        		insertOrderedListButton.setToolTipText(AppContext.translator.getTerm("tooltip.ordered_list"));
        		toolBar.add(insertOrderedListButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if (((ids[4] & 0x40L) == 64L) || ((ids[4] & 0x80L) == 128L))
        	{
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // table
            if ((ids[5] & 1L) == 1L)
        	{
        		// Bit 0 of ids[5] (0x1). This is the only control read from ids[5].
        		insertTableButton = new JButton(IconFactory.getPreloadedIcon("TABLEINSERT_NOFOCUS"));
        		insertTableButton.addMouseListener(new ToolbarIconHoverListener(insertTableButton, IconFactory.getPreloadedIcon("TABLEINSERT_NOFOCUS"), IconFactory.getPreloadedIcon("TABLEINSERT_FOCUS")));
        		insertTableButton.addActionListener(this);
        		insertTableButton.setVisible(true);
        		insertTableButton.setEnabled(true);
        		insertTableButton.setToolTipText(AppContext.translator.getTerm("tooltip.insert_table"));
        		toolBar.add(insertTableButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if ((ids[5] & 1L) == 1L)
        	{
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // create category
            if ((ids[6] & 1L) == 1L)
        	{
        		// Bit 0 of ids[6] (0x1). From here on most entity groups share one layout. Create
        		// comes from ids[6], delete from ids[8], move from ids[9], copy and empty from
        		// ids[10], and edit from ids[11], with a few extras in ids[7]. Each group ends in
        		// a separator whose test lists the bits of its own buttons.
        		createCategoryButton = new JButton(IconFactory.getPreloadedIcon("CREATECATEGORY_NOFOCUS"));
        		createCategoryButton.addMouseListener(new ToolbarIconHoverListener(createCategoryButton, IconFactory.getPreloadedIcon("CREATECATEGORY_NOFOCUS"), IconFactory.getPreloadedIcon("CREATECATEGORY_FOCUS")));
        		createCategoryButton.addActionListener(this);
        		createCategoryButton.setVisible(true);
        		createCategoryButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.category"));
        		toolBar.add(createCategoryButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete category
            if ((ids[8] & 1L) == 1L)
        	{
        		// Bit 0 of ids[8] (0x1).
        		deleteCategoryButton = new JButton(IconFactory.getPreloadedIcon("DELETECATEGORY_NOFOCUS"));
                deleteCategoryButton.addMouseListener(new ToolbarIconHoverListener(deleteCategoryButton, IconFactory.getPreloadedIcon("DELETECATEGORY_NOFOCUS"), IconFactory.getPreloadedIcon("DELETECATEGORY_FOCUS")));
                deleteCategoryButton.addActionListener(this);
                deleteCategoryButton.setVisible(true);
                deleteCategoryButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.category"));
                toolBar.add(deleteCategoryButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if (((ids[6] & 1L) == 1L) || ((ids[8] & 1L) == 1L))
        	{
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // create company
            if ((ids[6] & 2L) == 2L)
        	{
        		// Bit 1 of ids[6] (0x2).
        		createCompanyButton = new JButton(IconFactory.getPreloadedIcon("CREATECOMPANY_NOFOCUS"));
        		createCompanyButton.addMouseListener(new ToolbarIconHoverListener(createCompanyButton, IconFactory.getPreloadedIcon("CREATECOMPANY_NOFOCUS"), IconFactory.getPreloadedIcon("CREATECOMPANY_FOCUS")));
        		createCompanyButton.addActionListener(this);
        		createCompanyButton.setVisible(true);
        		createCompanyButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.company"));
        		toolBar.add(createCompanyButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete company
            if ((ids[8] & 2L) == 2L)
        	{
            	// Bit 1 of ids[8] (0x2).
            	deleteCompanyButton = new JButton(IconFactory.getPreloadedIcon("DELETECOMPANY_NOFOCUS"));
        		deleteCompanyButton.addMouseListener(new ToolbarIconHoverListener(deleteCompanyButton, IconFactory.getPreloadedIcon("DELETECOMPANY_NOFOCUS"), IconFactory.getPreloadedIcon("DELETECOMPANY_FOCUS")));
        		deleteCompanyButton.addActionListener(this);
        		deleteCompanyButton.setVisible(true);
                deleteCompanyButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.company"));
        		toolBar.add(deleteCompanyButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if (((ids[6] & 2L) == 2L) || ((ids[8] & 2L) == 2L))
        	{
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // create folder
            if ((ids[6] & 4L) == 4L)
        	{
        		// Bit 2 of ids[6] (0x4).
        		createFolderButton = new JButton(IconFactory.getPreloadedIcon("CREATEFOLDER_NOFOCUS"));
        		createFolderButton.addMouseListener(new ToolbarIconHoverListener(createFolderButton, IconFactory.getPreloadedIcon("CREATEFOLDER_NOFOCUS"), IconFactory.getPreloadedIcon("CREATEFOLDER_FOCUS")));
        		createFolderButton.addActionListener(this);
        		createFolderButton.setVisible(true);
        		createFolderButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.folder"));
        		toolBar.add(createFolderButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete folder
            if ((ids[8] & 4L) == 4L)
        	{
            	// Bit 2 of ids[8] (0x4).
            	deleteFolderButton = new JButton(IconFactory.getPreloadedIcon("DELETEFOLDER_NOFOCUS"));
	    		deleteFolderButton.addMouseListener(new ToolbarIconHoverListener(deleteFolderButton, IconFactory.getPreloadedIcon("DELETEFOLDER_NOFOCUS"), IconFactory.getPreloadedIcon("DELETEFOLDER_FOCUS")));
	    		deleteFolderButton.addActionListener(this);
	    		deleteFolderButton.setVisible(true);
                deleteFolderButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.folder"));
	    		toolBar.add(deleteFolderButton);
	    		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // empty folder
            if ((ids[10] & 0x800L) == 2048L)
        	{
        		// Bit 11 of ids[10] (0x800 = 2048).
        		emptyFolderButton = new JButton(IconFactory.getPreloadedIcon("EMPTYFOLDER_NOFOCUS"));
        		emptyFolderButton.addMouseListener(new ToolbarIconHoverListener(emptyFolderButton, IconFactory.getPreloadedIcon("EMPTYFOLDER_NOFOCUS"), IconFactory.getPreloadedIcon("EMPTYFOLDER_FOCUS")));
        		emptyFolderButton.addActionListener(this);
        		emptyFolderButton.setVisible(true);
        		emptyFolderButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._empty", "element.folder"));
        		toolBar.add(emptyFolderButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // copy folder
            if ((ids[10] & 0x10L) == 16L)
        	{
        		// Bit 4 of ids[10] (0x10 = 16).
        		copyFolderButton = new JButton(IconFactory.getPreloadedIcon("COPYFOLDER_NOFOCUS"));
        		copyFolderButton.addMouseListener(new ToolbarIconHoverListener(copyFolderButton, IconFactory.getPreloadedIcon("COPYFOLDER_NOFOCUS"), IconFactory.getPreloadedIcon("COPYFOLDER_FOCUS")));
        		copyFolderButton.addActionListener(this);
        		copyFolderButton.setVisible(true);
        		copyFolderButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._copy", "element.folder"));
        		toolBar.add(copyFolderButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // move folder
            if ((ids[9] & 1L) == 1L)
        	{
            	// Bit 0 of ids[9] (0x1).
            	moveFolderButton = new JButton(IconFactory.getPreloadedIcon("MOVEFOLDER_NOFOCUS"));
        		moveFolderButton.addMouseListener(new ToolbarIconHoverListener(moveFolderButton, IconFactory.getPreloadedIcon("MOVEFOLDER_NOFOCUS"), IconFactory.getPreloadedIcon("MOVEFOLDER_FOCUS")));
        		moveFolderButton.addActionListener(this);
        		moveFolderButton.setVisible(true);
        		moveFolderButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._move", "element.folder"));
        		toolBar.add(moveFolderButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if (((ids[6] & 4L) == 4L) || ((ids[8] & 4L) == 4L) || ((ids[10] & 0x800L) == 2048L) || ((ids[10] & 0x10L) == 16L) || ((ids[9] & 1L) == 1L))
        	{
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // create user group
            if ((ids[6] & 0x800000L) == 8388608L)
        	{
        		// Bit 23 of ids[6] (0x800000 = 8388608).
        		createUserGroupButton = new JButton(IconFactory.getPreloadedIcon("CREATEUSERGROUP_NOFOCUS"));
        		createUserGroupButton.addMouseListener(new ToolbarIconHoverListener(createUserGroupButton, IconFactory.getPreloadedIcon("CREATEUSERGROUP_NOFOCUS"), IconFactory.getPreloadedIcon("CREATEUSERGROUP_FOCUS")));
        		createUserGroupButton.addActionListener(this);
        		createUserGroupButton.setVisible(true);
        		createUserGroupButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.user_group"));
        		toolBar.add(createUserGroupButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete user group
            if ((ids[8] & 0x2000000L) == 33554432L)
        	{
            	// Bit 25 of ids[8] (0x2000000 = 33554432).
            	deleteUserGroupButton = new JButton(IconFactory.getPreloadedIcon("DELETEUSERGROUP_NOFOCUS"));
	    		deleteUserGroupButton.addMouseListener(new ToolbarIconHoverListener(deleteUserGroupButton, IconFactory.getPreloadedIcon("DELETEUSERGROUP_NOFOCUS"), IconFactory.getPreloadedIcon("DELETEUSERGROUP_FOCUS")));

                // WHEN_IN_FOCUSED_WINDOW lets the Delete key reach this binding wherever focus is
                // in the window, not only on the button. Swing dispatches it only while the button
                // is showing and enabled. Every delete button bound this way uses the same key and
                // the same action name. If one window holds several of them, the key goes to one
                // of them, and which one is not controlled here. Each delete button in this method
                // passes its own distinct number to ActionDispatcher.
                deleteUserGroupButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete_something");
                deleteUserGroupButton.getActionMap().put("delete_something", new ActionDispatcher(this, (short) 33));
                deleteUserGroupButton.addActionListener(this);
	    		deleteUserGroupButton.setVisible(true);
                deleteUserGroupButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.user_group"));
	    		toolBar.add(deleteUserGroupButton);
	    		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // move user group
            if ((ids[9] & 0x2000L) == 8192L)
        	{
        		// Bit 13 of ids[9] (0x2000 = 8192).
        		moveUserGroupButton = new JButton(IconFactory.getPreloadedIcon("MOVEUSERGROUP_NOFOCUS"));
        		moveUserGroupButton.addMouseListener(new ToolbarIconHoverListener(moveUserGroupButton, IconFactory.getPreloadedIcon("MOVEUSERGROUP_NOFOCUS"), IconFactory.getPreloadedIcon("MOVEUSERGROUP_FOCUS")));
        		moveUserGroupButton.addActionListener(this);
        		moveUserGroupButton.setVisible(true);
        		moveUserGroupButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._move", "element.user_group"));
        		toolBar.add(moveUserGroupButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if (((ids[6] & 0x800000L) == 8388608L) || ((ids[8] & 0x2000000L) == 33554432L) || ((ids[9] & 0x2000L) == 8192L))
        	{
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // create user profile
            if ((ids[6] & 0x1000000L) == 16777216L)
        	{
        		// Bit 24 of ids[6] (0x1000000 = 16777216).
        		createUserProfileButton = new JButton(IconFactory.getPreloadedIcon("CREATEUSERPROFILE_NOFOCUS"));
        		createUserProfileButton.addMouseListener(new ToolbarIconHoverListener(createUserProfileButton, IconFactory.getPreloadedIcon("CREATEUSERPROFILE_NOFOCUS"), IconFactory.getPreloadedIcon("CREATEUSERPROFILE_FOCUS")));
        		createUserProfileButton.addActionListener(this);
        		createUserProfileButton.setVisible(true);
        		createUserProfileButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.user_profile"));
        		toolBar.add(createUserProfileButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete user profile
            if ((ids[8] & 0x4000000L) == 67108864L)
        	{
            	// Bit 26 of ids[8] (0x4000000 = 67108864). This delete button has no Delete-key
            	// binding.
            	deleteUserProfileButton = new JButton(IconFactory.getPreloadedIcon("DELETEUSERPROFILE_NOFOCUS"));
            	deleteUserProfileButton.addMouseListener(new ToolbarIconHoverListener(deleteUserProfileButton, IconFactory.getPreloadedIcon("DELETEUSERPROFILE_NOFOCUS"), IconFactory.getPreloadedIcon("DELETEUSERPROFILE_FOCUS")));
            	deleteUserProfileButton.addActionListener(this);
            	deleteUserProfileButton.setVisible(true);
                deleteUserProfileButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.user_profile"));
            	toolBar.add(deleteUserProfileButton);
	    		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // copy user profile
            if ((ids[10] & 0x200L) == 512L)
        	{
        		// Bit 9 of ids[10] (0x200 = 512).
        		copyUserProfileButton = new JButton(IconFactory.getPreloadedIcon("COPYUSERPROFILE_NOFOCUS"));
        		copyUserProfileButton.addMouseListener(new ToolbarIconHoverListener(copyUserProfileButton, IconFactory.getPreloadedIcon("COPYUSERPROFILE_NOFOCUS"), IconFactory.getPreloadedIcon("COPYUSERPROFILE_FOCUS")));
        		copyUserProfileButton.addActionListener(this);
        		copyUserProfileButton.setVisible(true);
        		copyUserProfileButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._copy", "element.user_profile"));
        		toolBar.add(copyUserProfileButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // edit user profile
            if ((ids[11] & 0x20L) == 32L)
        	{
            	// Bit 5 of ids[11] (0x20 = 32).
            	editUserProfileButton = new JButton(IconFactory.getPreloadedIcon("EDITUSERPROFILE_NOFOCUS"));
            	editUserProfileButton.addMouseListener(new ToolbarIconHoverListener(editUserProfileButton, IconFactory.getPreloadedIcon("EDITUSERPROFILE_NOFOCUS"), IconFactory.getPreloadedIcon("EDITUSERPROFILE_FOCUS")));
            	editUserProfileButton.addActionListener(this);
            	editUserProfileButton.setVisible(true);
                editUserProfileButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._edit", "element.user_profile"));
            	toolBar.add(editUserProfileButton);
	    		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if (((ids[6] & 0x1000000L) == 16777216L) || ((ids[8] & 0x4000000L) == 67108864L) || ((ids[10] & 0x200L) == 512L) || ((ids[11] & 0x20L) == 32L))
        	{
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // create user
            if ((ids[6] & 8L) == 8L)
        	{
        		// Bit 3 of ids[6] (0x8).
        		createUserButton = new JButton(IconFactory.getPreloadedIcon("CREATEUSER_NOFOCUS"));
        		createUserButton.addMouseListener(new ToolbarIconHoverListener(createUserButton, IconFactory.getPreloadedIcon("CREATEUSER_NOFOCUS"), IconFactory.getPreloadedIcon("CREATEUSER_FOCUS")));
        		createUserButton.addActionListener(this);
        		createUserButton.setVisible(true);
        		createUserButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.user"));
        		toolBar.add(createUserButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // register ldap user
            if ((ids[7] & 0x20L) == 32L)
        	{
            	// Bit 5 of ids[7] (0x20 = 32).
            	registerUserLdapButton = new JButton(IconFactory.getPreloadedIcon("REGISTERUSERLDAP_NOFOCUS"));
            	registerUserLdapButton.addMouseListener(new ToolbarIconHoverListener(registerUserLdapButton, IconFactory.getPreloadedIcon("REGISTERUSERLDAP_NOFOCUS"), IconFactory.getPreloadedIcon("REGISTERUSERLDAP_FOCUS")));
            	registerUserLdapButton.addActionListener(this);
            	registerUserLdapButton.setVisible(true);
                registerUserLdapButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._register", "element.ldap_users"));
            	toolBar.add(registerUserLdapButton);
	    		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete user
            if ((ids[8] & 0x10L) == 16L)
        	{
            	// Bit 4 of ids[8] (0x10 = 16).
            	deleteUserButton = new JButton(IconFactory.getPreloadedIcon("DELETEUSER_NOFOCUS"));
	    		deleteUserButton.addMouseListener(new ToolbarIconHoverListener(deleteUserButton, IconFactory.getPreloadedIcon("DELETEUSER_NOFOCUS"), IconFactory.getPreloadedIcon("DELETEUSER_FOCUS")));
	    		// This is the same window-wide Delete binding as the other delete buttons, with
	    		// this button's own dispatcher number.
	    		deleteUserButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete_something");
                deleteUserButton.getActionMap().put("delete_something", new ActionDispatcher(this, (short) 12));
                deleteUserButton.addActionListener(this);
	    		deleteUserButton.setVisible(true);
                deleteUserButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.user"));
	    		toolBar.add(deleteUserButton);
	    		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // move user
            if ((ids[9] & 4L) == 4L)
        	{
        		// Bit 2 of ids[9] (0x4).
        		moveUserButton = new JButton(IconFactory.getPreloadedIcon("MOVEUSER_NOFOCUS"));
        		moveUserButton.addMouseListener(new ToolbarIconHoverListener(moveUserButton, IconFactory.getPreloadedIcon("MOVEUSER_NOFOCUS"), IconFactory.getPreloadedIcon("MOVEUSER_FOCUS")));
        		moveUserButton.addActionListener(this);
        		moveUserButton.setVisible(true);
        		moveUserButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._move", "element.user"));
        		toolBar.add(moveUserButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if (((ids[6] & 8L) == 8L) || ((ids[7] & 0x20L) == 32L) || ((ids[8] & 0x10L) == 16L) || ((ids[9] & 4L) == 4L))
        	{
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // create absence
            if ((ids[6] & 0x80000L) == 524288L)
        	{
        		// Bit 19 of ids[6] (0x80000 = 524288).
        		createAbsenceButton = new JButton(IconFactory.getPreloadedIcon("CREATEABSENCE_NOFOCUS"));
        		createAbsenceButton.addMouseListener(new ToolbarIconHoverListener(createAbsenceButton, IconFactory.getPreloadedIcon("CREATEABSENCE_NOFOCUS"), IconFactory.getPreloadedIcon("CREATEABSENCE_FOCUS")));
        		createAbsenceButton.addActionListener(this);
        		createAbsenceButton.setVisible(true);
        		createAbsenceButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.absence"));
        		toolBar.add(createAbsenceButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete absence
            if ((ids[8] & 0x100000L) == 1048576L)
        	{
            	// Bit 20 of ids[8] (0x100000 = 1048576).
            	deleteAbsenceButton = new JButton(IconFactory.getPreloadedIcon("DELETEABSENCE_NOFOCUS"));
        		deleteAbsenceButton.addMouseListener(new ToolbarIconHoverListener(deleteAbsenceButton, IconFactory.getPreloadedIcon("DELETEABSENCE_NOFOCUS"), IconFactory.getPreloadedIcon("DELETEABSENCE_FOCUS")));
        		deleteAbsenceButton.addActionListener(this);
        		deleteAbsenceButton.setVisible(true);
        		deleteAbsenceButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.absence"));
                toolBar.add(deleteAbsenceButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // edit absence
            if ((ids[11] & 2L) == 2L)
        	{
        		// Bit 1 of ids[11] (0x2).
        		editAbsenceButton = new JButton(IconFactory.getPreloadedIcon("EDITABSENCE_NOFOCUS"));
        		editAbsenceButton.addMouseListener(new ToolbarIconHoverListener(editAbsenceButton, IconFactory.getPreloadedIcon("EDITABSENCE_NOFOCUS"), IconFactory.getPreloadedIcon("EDITABSENCE_FOCUS")));
        		editAbsenceButton.addActionListener(this);
        		editAbsenceButton.setVisible(true);
        		editAbsenceButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._edit", "element.absence"));
        		toolBar.add(editAbsenceButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if (((ids[6] & 0x80000L) == 524288L) || ((ids[8] & 0x100000L) == 1048576L) || ((ids[11] & 2L) == 2L))
        	{
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // create holiday
            if ((ids[6] & 0x100000L) == 1048576L)
        	{
        		// Bit 20 of ids[6] (0x100000 = 1048576).
        		createHolidayButton = new JButton(IconFactory.getPreloadedIcon("CREATEHOLIDAY_NOFOCUS"));
        		createHolidayButton.addMouseListener(new ToolbarIconHoverListener(createHolidayButton, IconFactory.getPreloadedIcon("CREATEHOLIDAY_NOFOCUS"), IconFactory.getPreloadedIcon("CREATEHOLIDAY_FOCUS")));
        		createHolidayButton.addActionListener(this);
        		createHolidayButton.setVisible(true);
        		createHolidayButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "label.holiday"));
        		toolBar.add(createHolidayButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete holiday
            if ((ids[8] & 0x200000L) == 2097152L)
        	{
            	// Bit 21 of ids[8] (0x200000 = 2097152).
            	deleteHolidayButton = new JButton(IconFactory.getPreloadedIcon("DELETEHOLIDAY_NOFOCUS"));
        		deleteHolidayButton.addMouseListener(new ToolbarIconHoverListener(deleteHolidayButton, IconFactory.getPreloadedIcon("DELETEHOLIDAY_NOFOCUS"), IconFactory.getPreloadedIcon("DELETEHOLIDAY_FOCUS")));
        		deleteHolidayButton.addActionListener(this);
        		deleteHolidayButton.setVisible(true);
                deleteHolidayButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "label.holiday"));
        		toolBar.add(deleteHolidayButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // edit holiday
            if ((ids[11] & 4L) == 4L)
        	{
        		// Bit 2 of ids[11] (0x4).
        		editHolidayButton = new JButton(IconFactory.getPreloadedIcon("EDITHOLIDAY_NOFOCUS"));
        		editHolidayButton.addMouseListener(new ToolbarIconHoverListener(editHolidayButton, IconFactory.getPreloadedIcon("EDITHOLIDAY_NOFOCUS"), IconFactory.getPreloadedIcon("EDITHOLIDAY_FOCUS")));
        		editHolidayButton.addActionListener(this);
        		editHolidayButton.setVisible(true);
        		editHolidayButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._edit", "label.holiday"));
        		toolBar.add(editHolidayButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if (((ids[6] & 0x100000L) == 1048576L) || ((ids[8] & 0x200000L) == 2097152L) || ((ids[11] & 4L) == 4L))
        	{
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // configurations form - add
            if ((ids[7] & 8L) == 8L)
        	{
            	// Bit 3 of ids[7] (0x8).
            	createConfFormButton = new JButton(IconFactory.getPreloadedIcon("CREATECONFFORM_NOFOCUS"));
        		createConfFormButton.addMouseListener(new ToolbarIconHoverListener(createConfFormButton, IconFactory.getPreloadedIcon("CREATECONFFORM_NOFOCUS"), IconFactory.getPreloadedIcon("CREATECONFFORM_FOCUS")));
        		createConfFormButton.addActionListener(this);
        		createConfFormButton.setVisible(true);
        		createConfFormButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._add", "label.configuration_form"));
        		toolBar.add(createConfFormButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // configurations form - remove
            if ((ids[8] & 0x400000L) == 4194304L)
        	{
            	// Bit 22 of ids[8] (0x400000 = 4194304).
            	deleteConfFormButton = new JButton(IconFactory.getPreloadedIcon("DELETECONFFORM_NOFOCUS"));
        		deleteConfFormButton.addMouseListener(new ToolbarIconHoverListener(deleteConfFormButton, IconFactory.getPreloadedIcon("DELETECONFFORM_NOFOCUS"), IconFactory.getPreloadedIcon("DELETECONFFORM_FOCUS")));
        		deleteConfFormButton.addActionListener(this);
        		deleteConfFormButton.setVisible(true);
        		deleteConfFormButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._remove", "label.configuration_form"));
        		toolBar.add(deleteConfFormButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // configurations form - copy
            if ((ids[10] & 0x100L) == 256L)
        	{
        		// Bit 8 of ids[10] (0x100 = 256).
        		copyConfFormButton = new JButton(IconFactory.getPreloadedIcon("COPYCONFFORM_NOFOCUS"));
        		copyConfFormButton.addMouseListener(new ToolbarIconHoverListener(copyConfFormButton, IconFactory.getPreloadedIcon("COPYCONFFORM_NOFOCUS"), IconFactory.getPreloadedIcon("COPYCONFFORM_FOCUS")));
        		copyConfFormButton.addActionListener(this);
        		copyConfFormButton.setVisible(true);
        		copyConfFormButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._copy", "label.configuration_form"));
        		toolBar.add(copyConfFormButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if (((ids[7] & 8L) == 8L) || ((ids[8] & 0x400000L) == 4194304L) || ((ids[10] & 0x100L) == 256L))
        	{
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // create sut
            if ((ids[6] & 0x10L) == 16L)
        	{
        		// Bit 4 of ids[6] (0x10 = 16).
        		createSutButton = new JButton(IconFactory.getPreloadedIcon("CREATESUT_NOFOCUS"));
        		createSutButton.addMouseListener(new ToolbarIconHoverListener(createSutButton, IconFactory.getPreloadedIcon("CREATESUT_NOFOCUS"), IconFactory.getPreloadedIcon("CREATESUT_FOCUS")));
        		createSutButton.addActionListener(this);
        		createSutButton.setVisible(true);
        		createSutButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.sut"));
        		toolBar.add(createSutButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete sut
            if ((ids[8] & 0x20L) == 32L)
        	{
            	// Bit 5 of ids[8] (0x20 = 32).
            	deleteSutButton = new JButton(IconFactory.getPreloadedIcon("DELETESUT_NOFOCUS"));
        		deleteSutButton.addMouseListener(new ToolbarIconHoverListener(deleteSutButton, IconFactory.getPreloadedIcon("DELETESUT_NOFOCUS"), IconFactory.getPreloadedIcon("DELETESUT_FOCUS")));

        		// This is the window-wide Delete binding; it works only while this button is
        		// showing and enabled.
        		deleteSutButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete_something");
                deleteSutButton.getActionMap().put("delete_something", new ActionDispatcher(this, (short) 11));
                deleteSutButton.addActionListener(this);
        		deleteSutButton.setVisible(true);
                deleteSutButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.sut"));
        		toolBar.add(deleteSutButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // copy sut
            if ((ids[10] & 0x400L) == 1024L)
        	{
        		// Bit 10 of ids[10] (0x400 = 1024).
        		copySutButton = new JButton(IconFactory.getPreloadedIcon("COPYSUT_NOFOCUS"));
        		copySutButton.addMouseListener(new ToolbarIconHoverListener(copySutButton, IconFactory.getPreloadedIcon("COPYSUT_NOFOCUS"), IconFactory.getPreloadedIcon("COPYSUT_FOCUS")));
        		copySutButton.addActionListener(this);
        		copySutButton.setVisible(true);
        		copySutButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._copy", "element.sut"));
        		toolBar.add(copySutButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // move sut
            if ((ids[9] & 8L) == 8L)
        	{
        		// Bit 3 of ids[9] (0x8).
        		moveSutButton = new JButton(IconFactory.getPreloadedIcon("MOVESUT_NOFOCUS"));
        		moveSutButton.addMouseListener(new ToolbarIconHoverListener(moveSutButton, IconFactory.getPreloadedIcon("MOVESUT_NOFOCUS"), IconFactory.getPreloadedIcon("MOVESUT_FOCUS")));
        		moveSutButton.addActionListener(this);
        		moveSutButton.setVisible(true);
        		moveSutButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._move", "element.sut"));
        		toolBar.add(moveSutButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if (((ids[6] & 0x10L) == 16L) || ((ids[8] & 0x20L) == 32L) || ((ids[10] & 0x400L) == 1024L) || ((ids[9] & 8L) == 8L))
        	{
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // create agent
            if ((ids[6] & 0x20L) == 32L)
        	{
        		// Bit 5 of ids[6] (0x20 = 32).
        		createAgentButton = new JButton(IconFactory.getPreloadedIcon("CREATEAGENT_NOFOCUS"));
        		createAgentButton.addMouseListener(new ToolbarIconHoverListener(createAgentButton, IconFactory.getPreloadedIcon("CREATEAGENT_NOFOCUS"), IconFactory.getPreloadedIcon("CREATEAGENT_FOCUS")));
        		createAgentButton.addActionListener(this);
        		createAgentButton.setVisible(true);
        		createAgentButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.agent"));
        		toolBar.add(createAgentButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete agent
            if ((ids[8] & 0x40L) == 64L)
        	{
            	// Bit 6 of ids[8] (0x40 = 64).
            	deleteAgentButton = new JButton(IconFactory.getPreloadedIcon("DELETEAGENT_NOFOCUS"));
        		deleteAgentButton.addMouseListener(new ToolbarIconHoverListener(deleteAgentButton, IconFactory.getPreloadedIcon("DELETEAGENT_NOFOCUS"), IconFactory.getPreloadedIcon("DELETEAGENT_FOCUS")));

                deleteAgentButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete_something");
                deleteAgentButton.getActionMap().put("delete_something", new ActionDispatcher(this, (short) 24));
                deleteAgentButton.addActionListener(this);
                deleteAgentButton.setVisible(true);
                deleteAgentButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.agent"));
                toolBar.add(deleteAgentButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // move agent
            if ((ids[9] & 0x10L) == 16L)
        	{
        		// Bit 4 of ids[9] (0x10 = 16).
        		moveAgentButton = new JButton(IconFactory.getPreloadedIcon("MOVEAGENT_NOFOCUS"));
        		moveAgentButton.addMouseListener(new ToolbarIconHoverListener(moveAgentButton, IconFactory.getPreloadedIcon("MOVEAGENT_NOFOCUS"), IconFactory.getPreloadedIcon("MOVEAGENT_FOCUS")));
        		moveAgentButton.addActionListener(this);
        		moveAgentButton.setVisible(true);
        		moveAgentButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._move", "element.agent"));
        		toolBar.add(moveAgentButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if (((ids[6] & 0x20L) == 32L) || ((ids[8] & 0x40L) == 64L) || ((ids[9] & 0x10L) == 16L))
        	{
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // create sql report
            if ((ids[6] & 0x4000000L) == 67108864L)
        	{
        		// Bit 26 of ids[6] (0x4000000 = 67108864).
        		createSqlReportButton = new JButton(IconFactory.getPreloadedIcon("CREATESQLREPORT_NOFOCUS"));
        		createSqlReportButton.addMouseListener(new ToolbarIconHoverListener(createSqlReportButton, IconFactory.getPreloadedIcon("CREATESQLREPORT_NOFOCUS"), IconFactory.getPreloadedIcon("CREATESQLREPORT_FOCUS")));
        		createSqlReportButton.addActionListener(this);
        		createSqlReportButton.setVisible(true);
        		createSqlReportButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.sql_report"));
        		toolBar.add(createSqlReportButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete sql report
            if ((ids[8] & 0x8000000L) == 134217728L)
        	{
            	// Bit 27 of ids[8] (0x8000000 = 134217728).
            	deleteSqlReportButton = new JButton(IconFactory.getPreloadedIcon("DELETESQLREPORT_NOFOCUS"));
        		deleteSqlReportButton.addMouseListener(new ToolbarIconHoverListener(deleteSqlReportButton, IconFactory.getPreloadedIcon("DELETESQLREPORT_NOFOCUS"), IconFactory.getPreloadedIcon("DELETESQLREPORT_FOCUS")));

        		deleteSqlReportButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete_something");
                deleteSqlReportButton.getActionMap().put("delete_something", new ActionDispatcher(this, (short) 34));
                deleteSqlReportButton.addActionListener(this);
                deleteSqlReportButton.setVisible(true);
                deleteSqlReportButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.sql_report"));
                toolBar.add(deleteSqlReportButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // move sql report
            if ((ids[9] & 0x4000L) == 16384L)
        	{
            	// Bit 14 of ids[9] (0x4000 = 16384).
            	moveSqlReportButton = new JButton(IconFactory.getPreloadedIcon("MOVESQLREPORT_NOFOCUS"));
        		moveSqlReportButton.addMouseListener(new ToolbarIconHoverListener(moveSqlReportButton, IconFactory.getPreloadedIcon("MOVESQLREPORT_NOFOCUS"), IconFactory.getPreloadedIcon("MOVESQLREPORT_FOCUS")));
        		moveSqlReportButton.addActionListener(this);
        		moveSqlReportButton.setVisible(true);
        		moveSqlReportButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._move", "element.sql_report"));
        		toolBar.add(moveSqlReportButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if (((ids[6] & 0x4000000L) == 67108864L) || ((ids[8] & 0x8000000L) == 134217728L) || ((ids[9] & 0x4000L) == 16384L))
        	{
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // create requirement
            if ((ids[6] & 0x40L) == 64L)
        	{
        		// Bit 6 of ids[6] (0x40 = 64).
        		createRequirementButton = new JButton(IconFactory.getPreloadedIcon("CREATEREQUIREMENT_NOFOCUS"));
        		createRequirementButton.addMouseListener(new ToolbarIconHoverListener(createRequirementButton, IconFactory.getPreloadedIcon("CREATEREQUIREMENT_NOFOCUS"), IconFactory.getPreloadedIcon("CREATEREQUIREMENT_FOCUS")));
        		createRequirementButton.addActionListener(this);
        		createRequirementButton.setVisible(true);
        		createRequirementButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.requirement"));
        		toolBar.add(createRequirementButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete requirement
            if ((ids[8] & 0x80L) == 128L)
        	{
            	// Bit 7 of ids[8] (0x80 = 128).
            	deleteRequirementButton = new JButton(IconFactory.getPreloadedIcon("DELETEREQUIREMENT_NOFOCUS"));
        		deleteRequirementButton.addMouseListener(new ToolbarIconHoverListener(deleteRequirementButton, IconFactory.getPreloadedIcon("DELETEREQUIREMENT_NOFOCUS"), IconFactory.getPreloadedIcon("DELETEREQUIREMENT_FOCUS")));

        		deleteRequirementButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete_something");
                deleteRequirementButton.getActionMap().put("delete_something", new ActionDispatcher(this, (short) 4));
                deleteRequirementButton.addActionListener(this);
	    		deleteRequirementButton.setVisible(true);
                deleteRequirementButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.requirement"));
	    		toolBar.add(deleteRequirementButton);
	    		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // copy requirement
            if ((ids[10] & 1L) == 1L)
        	{
        		// Bit 0 of ids[10] (0x1).
        		copyRequirementButton = new JButton(IconFactory.getPreloadedIcon("COPYREQUIREMENT_NOFOCUS"));
        		copyRequirementButton.addMouseListener(new ToolbarIconHoverListener(copyRequirementButton, IconFactory.getPreloadedIcon("COPYREQUIREMENT_NOFOCUS"), IconFactory.getPreloadedIcon("COPYREQUIREMENT_FOCUS")));
        		copyRequirementButton.addActionListener(this);
        		copyRequirementButton.setVisible(true);
        		copyRequirementButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._copy", "element.requirement"));
        		toolBar.add(copyRequirementButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // move requirement
            if ((ids[9] & 0x20L) == 32L)
        	{
        		// Bit 5 of ids[9] (0x20 = 32).
        		moveRequirementButton = new JButton(IconFactory.getPreloadedIcon("MOVEREQUIREMENT_NOFOCUS"));
        		moveRequirementButton.addMouseListener(new ToolbarIconHoverListener(moveRequirementButton, IconFactory.getPreloadedIcon("MOVEREQUIREMENT_NOFOCUS"), IconFactory.getPreloadedIcon("MOVEREQUIREMENT_FOCUS")));
        		moveRequirementButton.addActionListener(this);
        		moveRequirementButton.setVisible(true);
        		moveRequirementButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._move", "element.requirement"));
        		toolBar.add(moveRequirementButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if (((ids[6] & 0x40L) == 64L) || ((ids[8] & 0x80L) == 128L) || ((ids[10] & 1L) == 1L) || ((ids[9] & 0x20L) == 32L))
        	{
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // create specification
            if ((ids[6] & 0x80L) == 128L)
        	{
        		// Bit 7 of ids[6] (0x80 = 128).
        		createSpecificationButton = new JButton(IconFactory.getPreloadedIcon("CREATESPECIFICATION_NOFOCUS"));
        		createSpecificationButton.addMouseListener(new ToolbarIconHoverListener(createSpecificationButton, IconFactory.getPreloadedIcon("CREATESPECIFICATION_NOFOCUS"), IconFactory.getPreloadedIcon("CREATESPECIFICATION_FOCUS")));
        		createSpecificationButton.addActionListener(this);
        		createSpecificationButton.setVisible(true);
        		createSpecificationButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.specification"));
        		toolBar.add(createSpecificationButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete specification
            if ((ids[8] & 0x100L) == 256L)
        	{
            	// Bit 8 of ids[8] (0x100 = 256).
            	deleteSpecificationButton = new JButton(IconFactory.getPreloadedIcon("DELETESPECIFICATION_NOFOCUS"));
        		deleteSpecificationButton.addMouseListener(new ToolbarIconHoverListener(deleteSpecificationButton, IconFactory.getPreloadedIcon("DELETESPECIFICATION_NOFOCUS"), IconFactory.getPreloadedIcon("DELETESPECIFICATION_FOCUS")));

        		deleteSpecificationButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete_something");
                deleteSpecificationButton.getActionMap().put("delete_something", new ActionDispatcher(this, (short) 5));
                deleteSpecificationButton.addActionListener(this);
	    		deleteSpecificationButton.setVisible(true);
                deleteSpecificationButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.specification"));
	    		toolBar.add(deleteSpecificationButton);
	    		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // copy specification
            if ((ids[10] & 2L) == 2L)
        	{
        		// Bit 1 of ids[10] (0x2).
        		copySpecificationButton = new JButton(IconFactory.getPreloadedIcon("COPYSPECIFICATION_NOFOCUS"));
        		copySpecificationButton.addMouseListener(new ToolbarIconHoverListener(copySpecificationButton, IconFactory.getPreloadedIcon("COPYSPECIFICATION_NOFOCUS"), IconFactory.getPreloadedIcon("COPYSPECIFICATION_FOCUS")));
        		copySpecificationButton.addActionListener(this);
        		copySpecificationButton.setVisible(true);
        		copySpecificationButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._copy", "element.specification"));
        		toolBar.add(copySpecificationButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // move specification
            if ((ids[9] & 0x40L) == 64L)
        	{
        		// Bit 6 of ids[9] (0x40 = 64).
        		moveSpecificationButton = new JButton(IconFactory.getPreloadedIcon("MOVESPECIFICATION_NOFOCUS"));
        		moveSpecificationButton.addMouseListener(new ToolbarIconHoverListener(moveSpecificationButton, IconFactory.getPreloadedIcon("MOVESPECIFICATION_NOFOCUS"), IconFactory.getPreloadedIcon("MOVESPECIFICATION_FOCUS")));
        		moveSpecificationButton.addActionListener(this);
        		moveSpecificationButton.setVisible(true);
        		moveSpecificationButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._move", "element.specification"));
        		toolBar.add(moveSpecificationButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if (((ids[6] & 0x80L) == 128L) || ((ids[8] & 0x100L) == 256L) || ((ids[10] & 2L) == 2L) || ((ids[9] & 0x40L) == 64L))
        	{
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // create test
            if ((ids[6] & 0x100L) == 256L)
        	{
        		// Bit 8 of ids[6] (0x100 = 256).
        		createTestButton = new JButton(IconFactory.getPreloadedIcon("CREATETEST_NOFOCUS"));
        		createTestButton.addMouseListener(new ToolbarIconHoverListener(createTestButton, IconFactory.getPreloadedIcon("CREATETEST_NOFOCUS"), IconFactory.getPreloadedIcon("CREATETEST_FOCUS")));
        		createTestButton.addActionListener(this);
        		createTestButton.setVisible(true);
        		createTestButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.test"));
        		toolBar.add(createTestButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete test
            if ((ids[8] & 0x200L) == 512L)
        	{
            	// Bit 9 of ids[8] (0x200 = 512).
            	deleteTestButton = new JButton(IconFactory.getPreloadedIcon("DELETETEST_NOFOCUS"));
        		deleteTestButton.addMouseListener(new ToolbarIconHoverListener(deleteTestButton, IconFactory.getPreloadedIcon("DELETETEST_NOFOCUS"), IconFactory.getPreloadedIcon("DELETETEST_FOCUS")));

        		deleteTestButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete_something");
                deleteTestButton.getActionMap().put("delete_something", new ActionDispatcher(this, (short) 6));
                deleteTestButton.addActionListener(this);
	    		deleteTestButton.setVisible(true);
                deleteTestButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.test"));
	    		toolBar.add(deleteTestButton);
	    		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // copy test
            if ((ids[10] & 4L) == 4L)
        	{
        		// Bit 2 of ids[10] (0x4).
        		copyTestButton = new JButton(IconFactory.getPreloadedIcon("COPYTEST_NOFOCUS"));
        		copyTestButton.addMouseListener(new ToolbarIconHoverListener(copyTestButton, IconFactory.getPreloadedIcon("COPYTEST_NOFOCUS"), IconFactory.getPreloadedIcon("COPYTEST_FOCUS")));
        		copyTestButton.addActionListener(this);
        		copyTestButton.setVisible(true);
        		copyTestButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._copy", "element.test"));
        		toolBar.add(copyTestButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // move test
            if ((ids[9] & 0x80L) == 128L)
        	{
        		// Bit 7 of ids[9] (0x80 = 128).
        		moveTestButton = new JButton(IconFactory.getPreloadedIcon("MOVETEST_NOFOCUS"));
        		moveTestButton.addMouseListener(new ToolbarIconHoverListener(moveTestButton, IconFactory.getPreloadedIcon("MOVETEST_NOFOCUS"), IconFactory.getPreloadedIcon("MOVETEST_FOCUS")));
        		moveTestButton.addActionListener(this);
        		moveTestButton.setVisible(true);
        		moveTestButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._move", "element.test"));
        		toolBar.add(moveTestButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if (((ids[6] & 0x100L) == 256L) || ((ids[8] & 0x200L) == 512L) || ((ids[10] & 4L) == 4L) || ((ids[9] & 0x80L) == 128L))
        	{
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // debug dump of the toolbar components
            if ((ids[8] & 0x400L) == 1024L)
        	{
              // This dump shares bit 10 of ids[8] (0x400 = 1024) with the delete-test-case button
              // below, so it runs whenever that button is configured. It prints every component
              // added so far to standard error, plus the icon of each JButton, before the test
              // case group is built.
              for (int i = 0; i < toolBar.getComponentCount(); i++)
              {
                 Component component = toolBar.getComponentAtIndex(i);
                 System.err.println("- - - - -before>>>>> " + component);
                 if (component instanceof JButton) System.err.println("- - - - -   button: " + ((JButton) component).getIcon());
              }
        	}

            // create test case
            if ((ids[6] & 0x200L) == 512L)
        	{
        		// Bit 9 of ids[6] (0x200 = 512).
        		createTestCaseButton = new JButton(IconFactory.getPreloadedIcon("CREATETESTCASE_NOFOCUS"));
        		createTestCaseButton.addMouseListener(new ToolbarIconHoverListener(createTestCaseButton, IconFactory.getPreloadedIcon("CREATETESTCASE_NOFOCUS"), IconFactory.getPreloadedIcon("CREATETESTCASE_FOCUS")));
        		createTestCaseButton.addActionListener(this);
        		createTestCaseButton.setVisible(true);
        		createTestCaseButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.testcase"));
        		toolBar.add(createTestCaseButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete test case
            if ((ids[8] & 0x400L) == 1024L)
        	{
            	// Bit 10 of ids[8] (0x400 = 1024), the same bit that triggers the component dump
            	// above.
            	deleteTestCaseButton = new JButton(IconFactory.getPreloadedIcon("DELETETESTCASE_NOFOCUS"));
        		deleteTestCaseButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete_something");
                deleteTestCaseButton.getActionMap().put("delete_something", new ActionDispatcher(this, (short) 7));
        		deleteTestCaseButton.addMouseListener(new ToolbarIconHoverListener(deleteTestCaseButton, IconFactory.getPreloadedIcon("DELETETESTCASE_NOFOCUS"), IconFactory.getPreloadedIcon("DELETETESTCASE_FOCUS")));
                deleteTestCaseButton.addActionListener(this);
	    		deleteTestCaseButton.setVisible(true);
                deleteTestCaseButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.testcase"));
	    		toolBar.add(deleteTestCaseButton);
	    		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // copy test case
            if ((ids[10] & 8L) == 8L)
        	{
        		// Bit 3 of ids[10] (0x8).
        		copyTestCaseButton = new JButton(IconFactory.getPreloadedIcon("COPYTESTCASE_NOFOCUS"));
        		copyTestCaseButton.addMouseListener(new ToolbarIconHoverListener(copyTestCaseButton, IconFactory.getPreloadedIcon("COPYTESTCASE_NOFOCUS"), IconFactory.getPreloadedIcon("COPYTESTCASE_FOCUS")));
        		copyTestCaseButton.addActionListener(this);
        		copyTestCaseButton.setVisible(true);
        		copyTestCaseButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._copy", "element.testcase"));
        		toolBar.add(copyTestCaseButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // move test case
            if ((ids[9] & 0x100L) == 256L)
        	{
        		// Bit 8 of ids[9] (0x100 = 256).
        		moveTestCaseButton = new JButton(IconFactory.getPreloadedIcon("MOVETESTCASE_NOFOCUS"));
        		moveTestCaseButton.addMouseListener(new ToolbarIconHoverListener(moveTestCaseButton, IconFactory.getPreloadedIcon("MOVETESTCASE_NOFOCUS"), IconFactory.getPreloadedIcon("MOVETESTCASE_FOCUS")));
        		moveTestCaseButton.addActionListener(this);
        		moveTestCaseButton.setVisible(true);
        		moveTestCaseButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._move", "element.testcase"));
        		toolBar.add(moveTestCaseButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if (((ids[6] & 0x200L) == 512L) || ((ids[8] & 0x400L) == 1024L) || ((ids[10] & 8L) == 8L) || ((ids[9] & 0x100L) == 256L))
        	{
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // create attribute
            if ((ids[6] & 0x400L) == 1024L)
        	{
        		// Bit 10 of ids[6] (0x400 = 1024).
        		createAttributeButton = new JButton(IconFactory.getPreloadedIcon("CREATEATTRIBUTE_NOFOCUS"));
        		createAttributeButton.addMouseListener(new ToolbarIconHoverListener(createAttributeButton, IconFactory.getPreloadedIcon("CREATEATTRIBUTE_NOFOCUS"), IconFactory.getPreloadedIcon("CREATEATTRIBUTE_FOCUS")));
        		createAttributeButton.addActionListener(this);
        		createAttributeButton.setVisible(true);
        		createAttributeButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.attribute"));
        		toolBar.add(createAttributeButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete attribute
            if ((ids[8] & 0x800L) == 2048L)
        	{
            	// Bit 11 of ids[8] (0x800 = 2048). This delete button has no Delete-key binding,
            	// and neither do the parameter, custom field, configuration, project, absence and
            	// holiday delete buttons.
            	deleteAttributeButton = new JButton(IconFactory.getPreloadedIcon("DELETEATTRIBUTE_NOFOCUS"));
        		deleteAttributeButton.addMouseListener(new ToolbarIconHoverListener(deleteAttributeButton, IconFactory.getPreloadedIcon("DELETEATTRIBUTE_NOFOCUS"), IconFactory.getPreloadedIcon("DELETEATTRIBUTE_FOCUS")));
        		deleteAttributeButton.addActionListener(this);
        		deleteAttributeButton.setVisible(true);
        		deleteAttributeButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.attribute"));
        		toolBar.add(deleteAttributeButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // edit attribute
            if ((ids[11] & 1L) == 1L)
        	{
        		// Bit 0 of ids[11] (0x1).
        		editAttributeButton = new JButton(IconFactory.getPreloadedIcon("EDITATTRIBUTE_NOFOCUS"));
        		editAttributeButton.addMouseListener(new ToolbarIconHoverListener(editAttributeButton, IconFactory.getPreloadedIcon("EDITATTRIBUTE_NOFOCUS"), IconFactory.getPreloadedIcon("EDITATTRIBUTE_FOCUS")));
        		editAttributeButton.addActionListener(this);
        		editAttributeButton.setVisible(true);
        		editAttributeButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._edit", "element.attribute"));
        		toolBar.add(editAttributeButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if (((ids[6] & 0x400L) == 1024L) || ((ids[8] & 0x800L) == 2048L) || ((ids[11] & 1L) == 1L))
        	{
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // create parameter
            if ((ids[6] & 0x200000L) == 2097152L)
        	{
        		// Bit 21 of ids[6] (0x200000 = 2097152).
        		createParamButton = new JButton(IconFactory.getPreloadedIcon("CREATEPARAM_NOFOCUS"));
        		createParamButton.addMouseListener(new ToolbarIconHoverListener(createParamButton, IconFactory.getPreloadedIcon("CREATEPARAM_NOFOCUS"), IconFactory.getPreloadedIcon("CREATEPARAM_FOCUS")));
        		createParamButton.addActionListener(this);
        		createParamButton.setVisible(true);
        		createParamButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "label.param"));
        		toolBar.add(createParamButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete parameter
            if ((ids[8] & 0x800000L) == 8388608L)
        	{
            	// Bit 23 of ids[8] (0x800000 = 8388608).
            	deleteParamButton = new JButton(IconFactory.getPreloadedIcon("DELETEPARAM_NOFOCUS"));
        		deleteParamButton.addMouseListener(new ToolbarIconHoverListener(deleteParamButton, IconFactory.getPreloadedIcon("DELETEPARAM_NOFOCUS"), IconFactory.getPreloadedIcon("DELETEPARAM_FOCUS")));
        		deleteParamButton.addActionListener(this);
        		deleteParamButton.setVisible(true);
        		deleteParamButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "label.param"));
        		toolBar.add(deleteParamButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // edit parameter
            if ((ids[11] & 8L) == 8L)
        	{
        		// Bit 3 of ids[11] (0x8).
        		editParamButton = new JButton(IconFactory.getPreloadedIcon("EDITPARAM_NOFOCUS"));
        		editParamButton.addMouseListener(new ToolbarIconHoverListener(editParamButton, IconFactory.getPreloadedIcon("EDITPARAM_NOFOCUS"), IconFactory.getPreloadedIcon("EDITPARAM_FOCUS")));
        		editParamButton.addActionListener(this);
        		editParamButton.setVisible(true);
        		editParamButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._edit", "label.param"));
        		toolBar.add(editParamButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if (((ids[6] & 0x200000L) == 2097152L) || ((ids[8] & 0x800000L) == 8388608L) || ((ids[11] & 8L) == 8L))
        	{
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // create custom field
            if ((ids[6] & 0x400000L) == 4194304L)
        	{
        		// Bit 22 of ids[6] (0x400000 = 4194304).
        		createCustomFieldButton = new JButton(IconFactory.getPreloadedIcon("CREATECUSTOMFIELD_NOFOCUS"));
        		createCustomFieldButton.addMouseListener(new ToolbarIconHoverListener(createCustomFieldButton, IconFactory.getPreloadedIcon("CREATECUSTOMFIELD_NOFOCUS"), IconFactory.getPreloadedIcon("CREATECUSTOMFIELD_FOCUS")));
                createCustomFieldButton.addActionListener(this);
        		createCustomFieldButton.setVisible(true);
        		createCustomFieldButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "label.custom_field"));
        		toolBar.add(createCustomFieldButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete custom field
            if ((ids[8] & 0x1000000L) == 16777216L)
        	{
                // Bit 24 of ids[8] (0x1000000 = 16777216).
                deleteCustomFieldButton = new JButton(IconFactory.getPreloadedIcon("DELETECUSTOMFIELD_NOFOCUS"));
                deleteCustomFieldButton.addMouseListener(new ToolbarIconHoverListener(deleteCustomFieldButton, IconFactory.getPreloadedIcon("DELETECUSTOMFIELD_NOFOCUS"), IconFactory.getPreloadedIcon("DELETECUSTOMFIELD_FOCUS")));
                deleteCustomFieldButton.addActionListener(this);
                deleteCustomFieldButton.setVisible(true);
                deleteCustomFieldButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "label.custom_field"));
                toolBar.add(deleteCustomFieldButton);
                toolBar.add(Box.createHorizontalStrut(0));
        	}

            // edit custom field
            if ((ids[11] & 0x10L) == 16L)
        	{
                // Bit 4 of ids[11] (0x10 = 16).
                editCustomFieldButton = new JButton(IconFactory.getPreloadedIcon("EDITCUSTOMFIELD_NOFOCUS"));
                editCustomFieldButton.addMouseListener(new ToolbarIconHoverListener(editCustomFieldButton, IconFactory.getPreloadedIcon("EDITCUSTOMFIELD_NOFOCUS"), IconFactory.getPreloadedIcon("EDITCUSTOMFIELD_FOCUS")));
                editCustomFieldButton.addActionListener(this);
                editCustomFieldButton.setVisible(true);
                editCustomFieldButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._edit", "label.custom_field"));
                toolBar.add(editCustomFieldButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if (((ids[6] & 0x400000L) == 4194304L) || ((ids[8] & 0x1000000L) == 16777216L) || ((ids[11] & 0x10L) == 16L))
        	{
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // create configuration
            if ((ids[6] & 0x8000L) == 32768L)
        	{
        		// Bit 15 of ids[6] (0x8000 = 32768).
        		createConfigurationButton = new JButton(IconFactory.getPreloadedIcon("CREATECONFIGURATION_NOFOCUS"));
        		createConfigurationButton.addMouseListener(new ToolbarIconHoverListener(createConfigurationButton, IconFactory.getPreloadedIcon("CREATECONFIGURATION_NOFOCUS"), IconFactory.getPreloadedIcon("CREATECONFIGURATION_FOCUS")));
        		createConfigurationButton.addActionListener(this);
        		createConfigurationButton.setVisible(true);
        		createConfigurationButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.configuration"));
        		toolBar.add(createConfigurationButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete configuration
            if ((ids[8] & 0x10000L) == 65536L)
        	{
            	// Bit 16 of ids[8] (0x10000 = 65536).
            	deleteConfigurationButton = new JButton(IconFactory.getPreloadedIcon("DELETECONFIGURATION_NOFOCUS"));
        		deleteConfigurationButton.addMouseListener(new ToolbarIconHoverListener(deleteConfigurationButton, IconFactory.getPreloadedIcon("DELETECONFIGURATION_NOFOCUS"), IconFactory.getPreloadedIcon("DELETECONFIGURATION_FOCUS")));
        		deleteConfigurationButton.addActionListener(this);
        		deleteConfigurationButton.setVisible(true);
                deleteConfigurationButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.configuration"));
        		toolBar.add(deleteConfigurationButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // copy configuration
            if ((ids[10] & 0x80L) == 128L)
        	{
        		// Bit 7 of ids[10] (0x80 = 128).
        		copyConfigurationButton = new JButton(IconFactory.getPreloadedIcon("COPYCONFIGURATION_NOFOCUS"));
        		copyConfigurationButton.addMouseListener(new ToolbarIconHoverListener(copyConfigurationButton, IconFactory.getPreloadedIcon("COPYCONFIGURATION_NOFOCUS"), IconFactory.getPreloadedIcon("COPYCONFIGURATION_FOCUS")));
        		copyConfigurationButton.addActionListener(this);
        		copyConfigurationButton.setVisible(true);
        		copyConfigurationButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._copy", "element.configuration"));
        		toolBar.add(copyConfigurationButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if (((ids[6] & 0x8000L) == 32768L) || ((ids[8] & 0x10000L) == 65536L) || ((ids[10] & 0x80L) == 128L))
        	{
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // create project
            if ((ids[6] & 0x10000L) == 65536L)
        	{
        		// Bit 16 of ids[6] (0x10000 = 65536).
        		createProjectButton = new JButton(IconFactory.getPreloadedIcon("CREATEPROJECT_NOFOCUS"));
        		createProjectButton.addMouseListener(new ToolbarIconHoverListener(createProjectButton, IconFactory.getPreloadedIcon("CREATEPROJECT_NOFOCUS"), IconFactory.getPreloadedIcon("CREATEPROJECT_FOCUS")));
        		createProjectButton.addActionListener(this);
        		createProjectButton.setVisible(true);
        		createProjectButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.project"));
        		toolBar.add(createProjectButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete project
            if ((ids[8] & 0x20000L) == 131072L)
        	{
            	// Bit 17 of ids[8] (0x20000 = 131072).
            	deleteProjectButton = new JButton(IconFactory.getPreloadedIcon("DELETEPROJECT_NOFOCUS"));
        		deleteProjectButton.addMouseListener(new ToolbarIconHoverListener(deleteProjectButton, IconFactory.getPreloadedIcon("DELETEPROJECT_NOFOCUS"), IconFactory.getPreloadedIcon("DELETEPROJECT_FOCUS")));
        		deleteProjectButton.addActionListener(this);
        		deleteProjectButton.setVisible(true);
                deleteProjectButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.project"));
        		toolBar.add(deleteProjectButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // move project
            if ((ids[9] & 0x800L) == 2048L)
        	{
        		// Bit 11 of ids[9] (0x800 = 2048).
        		moveProjectButton = new JButton(IconFactory.getPreloadedIcon("MOVEPROJECT_NOFOCUS"));
        		moveProjectButton.addMouseListener(new ToolbarIconHoverListener(moveProjectButton, IconFactory.getPreloadedIcon("MOVEPROJECT_NOFOCUS"), IconFactory.getPreloadedIcon("MOVEPROJECT_FOCUS")));
        		moveProjectButton.addActionListener(this);
        		moveProjectButton.setVisible(true);
                moveProjectButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._move", "element.project"));
        		toolBar.add(moveProjectButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if (((ids[6] & 0x10000L) == 65536L) || ((ids[8] & 0x20000L) == 131072L) || ((ids[9] & 0x800L) == 2048L))
        	{
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // create task
            if ((ids[6] & 0x20000L) == 131072L)
        	{
        		// Bit 17 of ids[6] (0x20000 = 131072).
        		createTaskButton = new JButton(IconFactory.getPreloadedIcon("CREATETASK_NOFOCUS"));
        		createTaskButton.addMouseListener(new ToolbarIconHoverListener(createTaskButton, IconFactory.getPreloadedIcon("CREATETASK_NOFOCUS"), IconFactory.getPreloadedIcon("CREATETASK_FOCUS")));
        		createTaskButton.addActionListener(this);
        		createTaskButton.setVisible(true);
        		createTaskButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.task"));
        		toolBar.add(createTaskButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete task
            if ((ids[8] & 0x40000L) == 262144L)
        	{
            	// Bit 18 of ids[8] (0x40000 = 262144).
            	deleteTaskButton = new JButton(IconFactory.getPreloadedIcon("DELETETASK_NOFOCUS"));
        		deleteTaskButton.addMouseListener(new ToolbarIconHoverListener(deleteTaskButton, IconFactory.getPreloadedIcon("DELETETASK_NOFOCUS"), IconFactory.getPreloadedIcon("DELETETASK_FOCUS")));
        		deleteTaskButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete_something");
                deleteTaskButton.getActionMap().put("delete_something", new ActionDispatcher(this, (short) 27));
        		deleteTaskButton.addActionListener(this);
                deleteTaskButton.setVisible(true);
                deleteTaskButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.task"));
        		toolBar.add(deleteTaskButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // move task
            if ((ids[9] & 0x1000L) == 4096L)
        	{
        		// Bit 12 of ids[9] (0x1000 = 4096).
        		moveTaskButton = new JButton(IconFactory.getPreloadedIcon("MOVETASK_NOFOCUS"));
        		moveTaskButton.addMouseListener(new ToolbarIconHoverListener(moveTaskButton, IconFactory.getPreloadedIcon("MOVETASK_NOFOCUS"), IconFactory.getPreloadedIcon("MOVETASK_FOCUS")));
        		moveTaskButton.addActionListener(this);
        		moveTaskButton.setVisible(true);
                moveTaskButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._move", "element.task"));
        		toolBar.add(moveTaskButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if (((ids[6] & 0x20000L) == 131072L) || ((ids[8] & 0x40000L) == 262144L) || ((ids[9] & 0x1000L) == 4096L))
        	{
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // create sprint
            if ((ids[6] & 0x40000L) == 262144L)
        	{
        		// Bit 18 of ids[6] (0x40000 = 262144).
        		createSprintButton = new JButton(IconFactory.getPreloadedIcon("CREATESPRINT_NOFOCUS"));
        		createSprintButton.addMouseListener(new ToolbarIconHoverListener(createSprintButton, IconFactory.getPreloadedIcon("CREATESPRINT_NOFOCUS"), IconFactory.getPreloadedIcon("CREATESPRINT_FOCUS")));
        		createSprintButton.addActionListener(this);
        		createSprintButton.setVisible(true);
        		createSprintButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.sprint"));
        		toolBar.add(createSprintButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete sprint
            if ((ids[8] & 0x80000L) == 524288L)
        	{
            	// Bit 19 of ids[8] (0x80000 = 524288).
            	deleteSprintButton = new JButton(IconFactory.getPreloadedIcon("DELETESPRINT_NOFOCUS"));
        		deleteSprintButton.addMouseListener(new ToolbarIconHoverListener(deleteSprintButton, IconFactory.getPreloadedIcon("DELETESPRINT_NOFOCUS"), IconFactory.getPreloadedIcon("DELETESPRINT_FOCUS")));
        		deleteSprintButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete_something");
                deleteSprintButton.getActionMap().put("delete_something", new ActionDispatcher(this, (short) 28));
        		deleteSprintButton.addActionListener(this);
                deleteSprintButton.setVisible(true);
                deleteSprintButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.sprint"));
        		toolBar.add(deleteSprintButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if (((ids[6] & 0x40000L) == 262144L) || ((ids[8] & 0x80000L) == 524288L))
        	{
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // create attachment
            if ((ids[13] & 1L) == 1L)
        	{
        		// Bit 0 of ids[13] (0x1). Every attachment and revision button except create
        		// starts disabled, and nothing in this method enables them.
        		createAttachmentButton = new JButton(IconFactory.getPreloadedIcon("CREATEATTACHMENT_NOFOCUS"));
        		createAttachmentButton.addMouseListener(new ToolbarIconHoverListener(createAttachmentButton, IconFactory.getPreloadedIcon("CREATEATTACHMENT_NOFOCUS"), IconFactory.getPreloadedIcon("CREATEATTACHMENT_FOCUS")));
        		createAttachmentButton.addActionListener(this);
        		createAttachmentButton.setVisible(true);
        		createAttachmentButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.attachment"));
        		toolBar.add(createAttachmentButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete attachment
            if ((ids[13] & 2L) == 2L)
        	{
            	// Bit 1 of ids[13] (0x2).
            	deleteAttachmentButton = new JButton(IconFactory.getPreloadedIcon("DELETEATTACHMENT_NOFOCUS"));
                deleteAttachmentButton.addMouseListener(new ToolbarIconHoverListener(deleteAttachmentButton, IconFactory.getPreloadedIcon("DELETEATTACHMENT_NOFOCUS"), IconFactory.getPreloadedIcon("DELETEATTACHMENT_FOCUS")));
                deleteAttachmentButton.addActionListener(this);
                deleteAttachmentButton.setVisible(true);
                deleteAttachmentButton.setEnabled(false);
                deleteAttachmentButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.attachment"));
                toolBar.add(deleteAttachmentButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // download attachment
            if ((ids[13] & 4L) == 4L)
        	{
        		// Bit 2 of ids[13] (0x4).
        		downloadAttachmentButton = new JButton(IconFactory.getPreloadedIcon("DOWNLOADATTACHMENT_NOFOCUS"));
        		downloadAttachmentButton.addMouseListener(new ToolbarIconHoverListener(downloadAttachmentButton, IconFactory.getPreloadedIcon("DOWNLOADATTACHMENT_NOFOCUS"), IconFactory.getPreloadedIcon("DOWNLOADATTACHMENT_FOCUS")));
        		downloadAttachmentButton.addActionListener(this);
        		downloadAttachmentButton.setVisible(true);
        		downloadAttachmentButton.setEnabled(false);
        		downloadAttachmentButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._download", "element.attachment"));
        		toolBar.add(downloadAttachmentButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // open attachment
            if ((ids[13] & 0x10L) == 16L)
        	{
        		// Bit 4 of ids[13] (0x10 = 16) is tested before bit 3. So open joins create,
        		// delete and download, and the lock variants form the next group.
        		openAttachmentButton = new JButton(IconFactory.getPreloadedIcon("OPENATTACHMENT_NOFOCUS"));
        		openAttachmentButton.addMouseListener(new ToolbarIconHoverListener(openAttachmentButton, IconFactory.getPreloadedIcon("OPENATTACHMENT_NOFOCUS"), IconFactory.getPreloadedIcon("OPENATTACHMENT_FOCUS")));
        		openAttachmentButton.addActionListener(this);
        		openAttachmentButton.setVisible(true);
        		openAttachmentButton.setEnabled(false);
        		openAttachmentButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._open", "element.attachment"));
        		toolBar.add(openAttachmentButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if (((ids[13] & 1L) == 1L) || ((ids[13] & 2L) == 2L) || ((ids[13] & 4L) == 4L) || ((ids[13] & 0x10L) == 16L))
        	{
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // download and lock attachment
            if ((ids[13] & 8L) == 8L)
        	{
        		// Bit 3 of ids[13] (0x8).
        		downloadAndLockAttachmentButton = new JButton(IconFactory.getPreloadedIcon("DOWNLOADANDLOCKATTACHMENT_NOFOCUS"));
        		downloadAndLockAttachmentButton.addMouseListener(new ToolbarIconHoverListener(downloadAndLockAttachmentButton, IconFactory.getPreloadedIcon("DOWNLOADANDLOCKATTACHMENT_NOFOCUS"), IconFactory.getPreloadedIcon("DOWNLOADANDLOCKATTACHMENT_FOCUS")));
        		downloadAndLockAttachmentButton.addActionListener(this);
        		downloadAndLockAttachmentButton.setVisible(true);
        		downloadAndLockAttachmentButton.setEnabled(false);
        		downloadAndLockAttachmentButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._download_and_lock", "element.attachment"));
        		toolBar.add(downloadAndLockAttachmentButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // open and lock attachment
            if ((ids[13] & 0x20L) == 32L)
        	{
        		// Bit 5 of ids[13] (0x20 = 32).
        		openAndLockAttachmentButton = new JButton(IconFactory.getPreloadedIcon("OPENANDLOCKATTACHMENT_NOFOCUS"));
        		openAndLockAttachmentButton.addMouseListener(new ToolbarIconHoverListener(openAndLockAttachmentButton, IconFactory.getPreloadedIcon("OPENANDLOCKATTACHMENT_NOFOCUS"), IconFactory.getPreloadedIcon("OPENANDLOCKATTACHMENT_FOCUS")));
        		openAndLockAttachmentButton.addActionListener(this);
        		openAndLockAttachmentButton.setVisible(true);
        		openAndLockAttachmentButton.setEnabled(false);
        		openAndLockAttachmentButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._open_and_lock", "element.attachment"));
        		toolBar.add(openAndLockAttachmentButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // commit attachment
            if ((ids[13] & 0x40L) == 64L)
        	{
               	// Bit 6 of ids[13] (0x40 = 64).
               	commitAttachmentButton = new JButton(IconFactory.getPreloadedIcon("COMMITATTACHMENT_NOFOCUS"));
        		commitAttachmentButton.addMouseListener(new ToolbarIconHoverListener(commitAttachmentButton, IconFactory.getPreloadedIcon("COMMITATTACHMENT_NOFOCUS"), IconFactory.getPreloadedIcon("COMMITATTACHMENT_FOCUS")));
        		commitAttachmentButton.addActionListener(this);
        		commitAttachmentButton.setVisible(true);
        		commitAttachmentButton.setEnabled(false);
        		commitAttachmentButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._commit_and_unlock", "element.attachment"));
        		toolBar.add(commitAttachmentButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if (((ids[13] & 8L) == 8L) || ((ids[13] & 0x20L) == 32L) || ((ids[13] & 0x40L) == 64L))
            {
                toolBar.addSeparator();
                toolBar.add(Box.createHorizontalStrut(0));
            }

            // unlock attachment
            if ((ids[13] & 0x80L) == 128L)
        	{
        		// Bit 7 of ids[13] (0x80 = 128). The button forms its own group with its own
        		// separator.
        		unlockAttachmentButton = new JButton(IconFactory.getPreloadedIcon("UNLOCKATTACHMENT_NOFOCUS"));
        		unlockAttachmentButton.addMouseListener(new ToolbarIconHoverListener(unlockAttachmentButton, IconFactory.getPreloadedIcon("UNLOCKATTACHMENT_NOFOCUS"), IconFactory.getPreloadedIcon("UNLOCKATTACHMENT_FOCUS")));
        		unlockAttachmentButton.addActionListener(this);
        		unlockAttachmentButton.setVisible(true);
        		unlockAttachmentButton.setEnabled(false);
        		unlockAttachmentButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._unlock", "element.attachment"));
        		toolBar.add(unlockAttachmentButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if ((ids[13] & 0x80L) == 128L)
        	{
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // show revisions
            if ((ids[13] & 0x100L) == 256L)
        	{
        		// Bit 8 of ids[13] (0x100 = 256). The revision buttons add no separator, so
        		// whatever comes next follows them directly.
        		showRevisionsButton = new JButton(IconFactory.getPreloadedIcon("SHOWREVISIONS_NOFOCUS"));
        		showRevisionsButton.addMouseListener(new ToolbarIconHoverListener(showRevisionsButton, IconFactory.getPreloadedIcon("SHOWREVISIONS_NOFOCUS"), IconFactory.getPreloadedIcon("SHOWREVISIONS_FOCUS")));
        		showRevisionsButton.addActionListener(this);
        		showRevisionsButton.setVisible(true);
        		showRevisionsButton.setEnabled(false);
        		showRevisionsButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._show", "element.revisions"));
        		toolBar.add(showRevisionsButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // download revision
            if ((ids[13] & 0x400L) == 1024L)
        	{
        		// Bit 10 of ids[13] (0x400 = 1024).
        		downloadRevisionButton = new JButton(IconFactory.getPreloadedIcon("DOWNLOADREVISION_NOFOCUS"));
        		downloadRevisionButton.addMouseListener(new ToolbarIconHoverListener(downloadRevisionButton, IconFactory.getPreloadedIcon("DOWNLOADREVISION_NOFOCUS"), IconFactory.getPreloadedIcon("DOWNLOADREVISION_FOCUS")));
        		downloadRevisionButton.addActionListener(this);
        		downloadRevisionButton.setVisible(true);
        		downloadRevisionButton.setEnabled(false);
        		downloadRevisionButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._download", "element.revision"));
        		toolBar.add(downloadRevisionButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // open revision
            if ((ids[13] & 0x800L) == 2048L)
        	{
        		// Bit 11 of ids[13] (0x800 = 2048).
        		openRevisionButton = new JButton(IconFactory.getPreloadedIcon("OPENREVISION_NOFOCUS"));
        		openRevisionButton.addMouseListener(new ToolbarIconHoverListener(openRevisionButton, IconFactory.getPreloadedIcon("OPENREVISION_NOFOCUS"), IconFactory.getPreloadedIcon("OPENREVISION_FOCUS")));
        		openRevisionButton.addActionListener(this);
        		openRevisionButton.setVisible(true);
        		openRevisionButton.setEnabled(false);
        		openRevisionButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._open", "element.revision"));
        		toolBar.add(openRevisionButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // create campaign
            if ((ids[6] & 0x800L) == 2048L)
        	{
                // Bit 11 of ids[6] (0x800 = 2048).
                createCampaignButton = new JButton(IconFactory.getPreloadedIcon("CREATECAMPAIGN_NOFOCUS"));
        		createCampaignButton.addMouseListener(new ToolbarIconHoverListener(createCampaignButton, IconFactory.getPreloadedIcon("CREATECAMPAIGN_NOFOCUS"), IconFactory.getPreloadedIcon("CREATECAMPAIGN_FOCUS")));
        		createCampaignButton.addActionListener(this);
        		createCampaignButton.setVisible(true);
        		createCampaignButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.campaign"));
        		toolBar.add(createCampaignButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // create kalistick campaign
            if ((ids[6] & 0x2000000L) == 33554432L)
        	{
                // Bit 25 of ids[6] (0x2000000 = 33554432).
                createKalistickCampaignButton = new JButton(IconFactory.getPreloadedIcon("CREATEKALISTICKCAMPAIGN_NOFOCUS"));
        		createKalistickCampaignButton.addMouseListener(new ToolbarIconHoverListener(createKalistickCampaignButton, IconFactory.getPreloadedIcon("CREATEKALISTICKCAMPAIGN_NOFOCUS"), IconFactory.getPreloadedIcon("CREATEKALISTICKCAMPAIGN_FOCUS")));
        		createKalistickCampaignButton.addActionListener(this);
        		createKalistickCampaignButton.setVisible(true);
        		createKalistickCampaignButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.campaign_kalistick"));
        		toolBar.add(createKalistickCampaignButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // create exploratory session
            if ((ids[6] & 0x8000000L) == 134217728L)
        	{
                // Bit 27 of ids[6] (0x8000000 = 134217728).
                createExploratorySessionButton = new JButton(IconFactory.getPreloadedIcon("CREATEEXPLORATORYSESSION_NOFOCUS"));
        		createExploratorySessionButton.addMouseListener(new ToolbarIconHoverListener(createExploratorySessionButton, IconFactory.getPreloadedIcon("CREATEEXPLORATORYSESSION_NOFOCUS"), IconFactory.getPreloadedIcon("CREATEEXPLORATORYSESSION_FOCUS")));
        		createExploratorySessionButton.addActionListener(this);
        		createExploratorySessionButton.setVisible(true);
        		createExploratorySessionButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.exploratory_session"));
        		toolBar.add(createExploratorySessionButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete campaign
            if ((ids[8] & 0x1000L) == 4096L)
        	{
            	// Bit 12 of ids[8] (0x1000 = 4096).
            	deleteCampaignButton = new JButton(IconFactory.getPreloadedIcon("DELETECAMPAIGN_NOFOCUS"));
        		deleteCampaignButton.addMouseListener(new ToolbarIconHoverListener(deleteCampaignButton, IconFactory.getPreloadedIcon("DELETECAMPAIGN_NOFOCUS"), IconFactory.getPreloadedIcon("DELETECAMPAIGN_FOCUS")));
        		deleteCampaignButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete_something");
                deleteCampaignButton.getActionMap().put("delete_something", new ActionDispatcher(this, (short) 8));
        		deleteCampaignButton.addActionListener(this);
                deleteCampaignButton.setVisible(true);
                deleteCampaignButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.campaign"));
        		toolBar.add(deleteCampaignButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete exploratory session
            if ((ids[8] & 0x10000000L) == 268435456L)
        	{
            	// Bit 28 of ids[8] (0x10000000 = 268435456).
            	deleteExploratorySessionButton = new JButton(IconFactory.getPreloadedIcon("DELETEEXPLORATORYSESSION_NOFOCUS"));
        		deleteExploratorySessionButton.addMouseListener(new ToolbarIconHoverListener(deleteExploratorySessionButton, IconFactory.getPreloadedIcon("DELETEEXPLORATORYSESSION_NOFOCUS"), IconFactory.getPreloadedIcon("DELETEEXPLORATORYSESSION_FOCUS")));
        		deleteExploratorySessionButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete_something");
                deleteExploratorySessionButton.getActionMap().put("delete_something", new ActionDispatcher(this, (short) 35));
        		deleteExploratorySessionButton.addActionListener(this);
                deleteExploratorySessionButton.setVisible(true);
                deleteExploratorySessionButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.exploratory_session"));
        		toolBar.add(deleteExploratorySessionButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // copy campaign
            if ((ids[10] & 0x20L) == 32L)
        	{
        		// Bit 5 of ids[10] (0x20 = 32).
        		copyCampaignButton = new JButton(IconFactory.getPreloadedIcon("COPYCAMPAIGN_NOFOCUS"));
        		copyCampaignButton.addMouseListener(new ToolbarIconHoverListener(copyCampaignButton, IconFactory.getPreloadedIcon("COPYCAMPAIGN_NOFOCUS"), IconFactory.getPreloadedIcon("COPYCAMPAIGN_FOCUS")));
        		copyCampaignButton.addActionListener(this);
        		copyCampaignButton.setVisible(true);
        		copyCampaignButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._copy", "element.campaign"));
        		toolBar.add(copyCampaignButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // move campaign
            if ((ids[9] & 0x200L) == 512L)
        	{
        		// Bit 9 of ids[9] (0x200 = 512).
        		moveCampaignButton = new JButton(IconFactory.getPreloadedIcon("MOVECAMPAIGN_NOFOCUS"));
        		moveCampaignButton.addMouseListener(new ToolbarIconHoverListener(moveCampaignButton, IconFactory.getPreloadedIcon("MOVECAMPAIGN_NOFOCUS"), IconFactory.getPreloadedIcon("MOVECAMPAIGN_FOCUS")));
        		moveCampaignButton.addActionListener(this);
        		moveCampaignButton.setVisible(true);
        		moveCampaignButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._move", "element.campaign"));
        		toolBar.add(moveCampaignButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // move exploratory session
            if ((ids[9] & 0x8000L) == 32768L)
        	{
            	// Bit 15 of ids[9] (0x8000 = 32768).
            	moveExploratorySessionButton = new JButton(IconFactory.getPreloadedIcon("MOVEEXPLORATORYSESSION_NOFOCUS"));
        		moveExploratorySessionButton.addMouseListener(new ToolbarIconHoverListener(moveExploratorySessionButton, IconFactory.getPreloadedIcon("MOVEEXPLORATORYSESSION_NOFOCUS"), IconFactory.getPreloadedIcon("MOVEEXPLORATORYSESSION_FOCUS")));
        		moveExploratorySessionButton.addActionListener(this);
        		moveExploratorySessionButton.setVisible(true);
                moveExploratorySessionButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._move", "element.exploratory_session"));
        		toolBar.add(moveExploratorySessionButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if (((ids[6] & 0x800L) == 2048L) || ((ids[6] & 0x2000000L) == 33554432L) || ((ids[6] & 0x8000000L) == 134217728L)
                    || ((ids[8] & 0x1000L) == 4096L) || ((ids[8] & 0x10000000L) == 268435456L) || ((ids[10] & 0x20L) == 32L)
                    || ((ids[9] & 0x200L) == 512L) || ((ids[9] & 0x8000L) == 32768L))
        	{
        		// One separator closes the whole campaign and exploratory session group, whichever
        		// of its eight bits are set.
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // create campaign session
            if ((ids[6] & 0x1000L) == 4096L)
        	{
        		// Bit 12 of ids[6] (0x1000 = 4096).
        		createCampaignSessionButton = new JButton(IconFactory.getPreloadedIcon("CREATECAMPAIGNSESSION_NOFOCUS"));
        		createCampaignSessionButton.addMouseListener(new ToolbarIconHoverListener(createCampaignSessionButton, IconFactory.getPreloadedIcon("CREATECAMPAIGNSESSION_NOFOCUS"), IconFactory.getPreloadedIcon("CREATECAMPAIGNSESSION_FOCUS")));
        		createCampaignSessionButton.addActionListener(this);
        		createCampaignSessionButton.setVisible(true);
        		createCampaignSessionButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.campaign_session"));
        		toolBar.add(createCampaignSessionButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete campaign session
            if ((ids[8] & 0x2000L) == 8192L)
        	{
            	// Bit 13 of ids[8] (0x2000 = 8192).
            	deleteCampaignSessionButton = new JButton(IconFactory.getPreloadedIcon("DELETECAMPAIGNSESSION_NOFOCUS"));
        		deleteCampaignSessionButton.addMouseListener(new ToolbarIconHoverListener(deleteCampaignSessionButton, IconFactory.getPreloadedIcon("DELETECAMPAIGNSESSION_NOFOCUS"), IconFactory.getPreloadedIcon("DELETECAMPAIGNSESSION_FOCUS")));

        		deleteCampaignSessionButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete_something");
                deleteCampaignSessionButton.getActionMap().put("delete_something", new ActionDispatcher(this, (short) 9));
                deleteCampaignSessionButton.addActionListener(this);
        		deleteCampaignSessionButton.setVisible(true);
        		deleteCampaignSessionButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.campaign_session"));
        		toolBar.add(deleteCampaignSessionButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // copy campaign session
            if ((ids[10] & 0x40L) == 64L)
        	{
        		// Bit 6 of ids[10] (0x40 = 64).
        		copyCampaignSessionButton = new JButton(IconFactory.getPreloadedIcon("COPYCAMPAIGNSESSION_NOFOCUS"));
        		copyCampaignSessionButton.addMouseListener(new ToolbarIconHoverListener(copyCampaignSessionButton, IconFactory.getPreloadedIcon("COPYCAMPAIGNSESSION_NOFOCUS"), IconFactory.getPreloadedIcon("COPYCAMPAIGNSESSION_FOCUS")));
        		copyCampaignSessionButton.addActionListener(this);
        		copyCampaignSessionButton.setVisible(true);
        		copyCampaignSessionButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._copy", "element.campaign_session"));
        		toolBar.add(copyCampaignSessionButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // merge campaign sessions
            if ((ids[10] & 0x2000L) == 8192L)
        	{
        		// Bit 13 of ids[10] (0x2000 = 8192).
        		mergeCampaignSessionsButton = new JButton(IconFactory.getPreloadedIcon("MERGECAMPAIGNSESSIONS_NOFOCUS"));
        		mergeCampaignSessionsButton.addMouseListener(new ToolbarIconHoverListener(mergeCampaignSessionsButton, IconFactory.getPreloadedIcon("MERGECAMPAIGNSESSIONS_NOFOCUS"), IconFactory.getPreloadedIcon("MERGECAMPAIGNSESSIONS_FOCUS")));
        		mergeCampaignSessionsButton.addActionListener(this);
        		mergeCampaignSessionsButton.setVisible(true);
        		mergeCampaignSessionsButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._merge", "element.campaign_sessions"));
        		toolBar.add(mergeCampaignSessionsButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // generate residual tests campaign
            if ((ids[10] & 0x4000L) == 16384L)
        	{
        		// Bit 14 of ids[10] (0x4000 = 16384).
        		generateResidualTestsCampaignButton = new JButton(IconFactory.getPreloadedIcon("GENERATERESIDUALTESTSCAMPAIGN_NOFOCUS"));
        		generateResidualTestsCampaignButton.addMouseListener(new ToolbarIconHoverListener(generateResidualTestsCampaignButton, IconFactory.getPreloadedIcon("GENERATERESIDUALTESTSCAMPAIGN_NOFOCUS"), IconFactory.getPreloadedIcon("GENERATERESIDUALTESTSCAMPAIGN_FOCUS")));
        		generateResidualTestsCampaignButton.addActionListener(this);
        		generateResidualTestsCampaignButton.setVisible(true);
        		generateResidualTestsCampaignButton.setToolTipText(AppContext.translator.getTerm("tooltip.item.generate_residual_tests_campaign"));
        		toolBar.add(generateResidualTestsCampaignButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // export session for scripting
            if ((ids[7] & 0x10L) == 16L)
        	{
            	// Bit 4 of ids[7] (0x10 = 16). The button is given a disabled icon but starts
            	// enabled.
            	sessionExportScriptingButton = new JButton(IconFactory.getPreloadedIcon("SESSIONEXPORTSCRIPTING_NOFOCUS"));
            	sessionExportScriptingButton.addMouseListener(new ToolbarIconHoverListener(sessionExportScriptingButton, IconFactory.getPreloadedIcon("SESSIONEXPORTSCRIPTING_NOFOCUS"), IconFactory.getPreloadedIcon("SESSIONEXPORTSCRIPTING_FOCUS"), IconFactory.getPreloadedIcon("SESSIONEXPORTSCRIPTING_DISABLED")));
            	sessionExportScriptingButton.addActionListener(this);
            	sessionExportScriptingButton.setVisible(true);
            	sessionExportScriptingButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._export", "label.the_session_for_scripting"));
            	toolBar.add(sessionExportScriptingButton);
            	toolBar.add(Box.createHorizontalStrut(0));
            }

            // separator
            if (((ids[6] & 0x1000L) == 4096L) || ((ids[8] & 0x2000L) == 8192L) || ((ids[10] & 0x40L) == 64L) || ((ids[10] & 0x2000L) == 8192L) || ((ids[10] & 0x4000L) == 16384L) || ((ids[7] & 0x10L) == 16L))
        	{
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // create defect
            if ((ids[6] & 0x2000L) == 8192L)
        	{
        		// Bit 13 of ids[6] (0x2000 = 8192).
        		createDefectButton = new JButton(IconFactory.getPreloadedIcon("CREATEDEFECT_NOFOCUS"));
        		createDefectButton.addMouseListener(new ToolbarIconHoverListener(createDefectButton, IconFactory.getPreloadedIcon("CREATEDEFECT_NOFOCUS"), IconFactory.getPreloadedIcon("CREATEDEFECT_FOCUS")));
        		createDefectButton.addActionListener(this);
        		createDefectButton.setVisible(true);
        		createDefectButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.defect"));
        		toolBar.add(createDefectButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete defect
            if ((ids[8] & 0x4000L) == 16384L)
        	{
            	// Bit 14 of ids[8] (0x4000 = 16384).
            	deleteDefectButton = new JButton(IconFactory.getPreloadedIcon("DELETEDEFECT_NOFOCUS"));
        		deleteDefectButton.addMouseListener(new ToolbarIconHoverListener(deleteDefectButton, IconFactory.getPreloadedIcon("DELETEDEFECT_NOFOCUS"), IconFactory.getPreloadedIcon("DELETEDEFECT_FOCUS")));

                // Right 803 controls both the Delete-key binding and the enabled state. Without
                // it, no binding is registered and the button is disabled. With it, the button
                // stays enabled and Delete anywhere in the window reaches the binding.
                if (AppContext.hasRight(803))
                {
                	deleteDefectButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete_something");
                    deleteDefectButton.getActionMap().put("delete_something", new ActionDispatcher(this, (short) 10));
                }
        		deleteDefectButton.addActionListener(this);
                deleteDefectButton.setVisible(true);
                if (!AppContext.hasRight(803))
                    deleteDefectButton.setEnabled(false);
                deleteDefectButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.defect"));
        		toolBar.add(deleteDefectButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // move defect
            if ((ids[9] & 0x400L) == 1024L)
        	{
        		// Bit 10 of ids[9] (0x400 = 1024).
        		moveDefectButton = new JButton(IconFactory.getPreloadedIcon("MOVEDEFECT_NOFOCUS"));
        		moveDefectButton.addMouseListener(new ToolbarIconHoverListener(moveDefectButton, IconFactory.getPreloadedIcon("MOVEDEFECT_NOFOCUS"), IconFactory.getPreloadedIcon("MOVEDEFECT_FOCUS")));
        		moveDefectButton.addActionListener(this);
        		moveDefectButton.setVisible(true);
                moveDefectButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._move", "element.defect"));
        		toolBar.add(moveDefectButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if (((ids[6] & 0x2000L) == 8192L) || ((ids[8] & 0x4000L) == 16384L) || ((ids[9] & 0x400L) == 1024L))
        	{
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // schedule - create
            if ((ids[6] & 0x4000L) == 16384L)
        	{
        		// Bit 14 of ids[6] (0x4000 = 16384).
        		createScheduleButton = new JButton(IconFactory.getPreloadedIcon("CREATESCHEDULE_NOFOCUS"));
        		createScheduleButton.addMouseListener(new ToolbarIconHoverListener(createScheduleButton, IconFactory.getPreloadedIcon("CREATESCHEDULE_NOFOCUS"), IconFactory.getPreloadedIcon("CREATESCHEDULE_FOCUS")));
        		createScheduleButton.addActionListener(this);
        		createScheduleButton.setVisible(true);
        		createScheduleButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.schedule"));
        		toolBar.add(createScheduleButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // schedule - delete
            if ((ids[8] & 0x8000L) == 32768L)
        	{
            	// Bit 15 of ids[8] (0x8000 = 32768).
            	deleteScheduleButton = new JButton(IconFactory.getPreloadedIcon("DELETESCHEDULE_NOFOCUS"));
            	deleteScheduleButton.addMouseListener(new ToolbarIconHoverListener(deleteScheduleButton, IconFactory.getPreloadedIcon("DELETESCHEDULE_NOFOCUS"), IconFactory.getPreloadedIcon("DELETESCHEDULE_FOCUS")));
            	deleteScheduleButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete_something");
                deleteScheduleButton.getActionMap().put("delete_something", new ActionDispatcher(this, (short) 25));
            	deleteScheduleButton.addActionListener(this);
            	deleteScheduleButton.setVisible(true);
                deleteScheduleButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.schedule"));
            	toolBar.add(deleteScheduleButton);
	    		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if (((ids[6] & 0x4000L) == 16384L) || ((ids[8] & 0x8000L) == 32768L))
        	{
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // empty project folder
            if ((ids[10] & 0x1000L) == 4096L)
        	{
        		// Bit 12 of ids[10] (0x1000 = 4096). The button reuses the empty-folder icons, so
        		// only its field and tooltip set it apart from the empty-folder button.
        		emptyProjectFolderButton = new JButton(IconFactory.getPreloadedIcon("EMPTYFOLDER_NOFOCUS"));
        		emptyProjectFolderButton.addMouseListener(new ToolbarIconHoverListener(emptyProjectFolderButton, IconFactory.getPreloadedIcon("EMPTYFOLDER_NOFOCUS"), IconFactory.getPreloadedIcon("EMPTYFOLDER_FOCUS")));
        		emptyProjectFolderButton.addActionListener(this);
        		emptyProjectFolderButton.setVisible(true);
        		emptyProjectFolderButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._empty", "element.project_folder"));
        		toolBar.add(emptyProjectFolderButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if (((ids[9] & 2L) == 2L) || ((ids[10] & 0x1000L) == 4096L))
        	{
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            //create_monitoring_configuration
            if ((ids[14] & 1L) == 1L)
        	{
                // Bit 0 of ids[14] (0x1). The monitoring buttons add no separator. The
                // configuration create, delete and copy tooltips use the same element key as the
                // ordinary configuration buttons.
                createMonitoringConfigButton = new JButton(IconFactory.getPreloadedIcon("CREATEMONITORINGCONFIGURATION_NOFOCUS"));
                createMonitoringConfigButton.addMouseListener(new ToolbarIconHoverListener(createMonitoringConfigButton, IconFactory.getPreloadedIcon("CREATEMONITORINGCONFIGURATION_NOFOCUS"), IconFactory.getPreloadedIcon("CREATEMONITORINGCONFIGURATION_FOCUS")));
                createMonitoringConfigButton.addActionListener(this);
        		createMonitoringConfigButton.setVisible(true);
                createMonitoringConfigButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.configuration"));
        		toolBar.add(createMonitoringConfigButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            //delete_monitoring_configuration
            if ((ids[14] & 2L) == 2L)
        	{
                // Bit 1 of ids[14] (0x2).
                deleteMonitoringConfigButton = new JButton(IconFactory.getPreloadedIcon("DELETEMONITORINGCONFIGURATION_NOFOCUS"));
                deleteMonitoringConfigButton.addMouseListener(new ToolbarIconHoverListener(deleteMonitoringConfigButton, IconFactory.getPreloadedIcon("DELETEMONITORINGCONFIGURATION_NOFOCUS"), IconFactory.getPreloadedIcon("DELETEMONITORINGCONFIGURATION_FOCUS")));
                deleteMonitoringConfigButton.addActionListener(this);
        		deleteMonitoringConfigButton.setVisible(true);
                deleteMonitoringConfigButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.configuration"));
        		toolBar.add(deleteMonitoringConfigButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            //copy_monitoring_configuration
            if ((ids[14] & 4L) == 4L)
        	{
                // Bit 2 of ids[14] (0x4).
                copyMonitoringConfigButton = new JButton(IconFactory.getPreloadedIcon("COPYMONITORINGCONFIGURATION_NOFOCUS"));
                copyMonitoringConfigButton.addMouseListener(new ToolbarIconHoverListener(copyMonitoringConfigButton, IconFactory.getPreloadedIcon("COPYMONITORINGCONFIGURATION_NOFOCUS"), IconFactory.getPreloadedIcon("COPYMONITORINGCONFIGURATION_FOCUS")));
        		copyMonitoringConfigButton.addActionListener(this);
        		copyMonitoringConfigButton.setVisible(true);
                copyMonitoringConfigButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._copy", "element.configuration"));
        		toolBar.add(copyMonitoringConfigButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            //create_monitoring_cpu
            if ((ids[14] & 8L) == 8L)
        	{
            	// Bit 3 of ids[14] (0x8).
            	createMonitoringCpuButton = new JButton(IconFactory.getPreloadedIcon("CREATEMONITORINGCPU_NOFOCUS"));
        		createMonitoringCpuButton.addMouseListener(new ToolbarIconHoverListener(createMonitoringCpuButton, IconFactory.getPreloadedIcon("CREATEMONITORINGCPU_NOFOCUS"), IconFactory.getPreloadedIcon("CREATEMONITORINGCPU_FOCUS")));
        		createMonitoringCpuButton.addActionListener(this);
        		createMonitoringCpuButton.setVisible(true);
                createMonitoringCpuButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "label.monitoring_cpu"));
        		toolBar.add(createMonitoringCpuButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            //create_monitoring_memory
            if ((ids[14] & 0x10L) == 16L)
        	{
            	// Bit 4 of ids[14] (0x10 = 16).
            	createMonitoringMemoryButton = new JButton(IconFactory.getPreloadedIcon("CREATEMONITORINGMEMORY_NOFOCUS"));
        		createMonitoringMemoryButton.addMouseListener(new ToolbarIconHoverListener(createMonitoringMemoryButton, IconFactory.getPreloadedIcon("CREATEMONITORINGMEMORY_NOFOCUS"), IconFactory.getPreloadedIcon("CREATEMONITORINGMEMORY_FOCUS")));
        		createMonitoringMemoryButton.addActionListener(this);
        		createMonitoringMemoryButton.setVisible(true);
                createMonitoringMemoryButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "label.monitoring_memory"));
        		toolBar.add(createMonitoringMemoryButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            //create_monitoring_storage
            if ((ids[14] & 0x20L) == 32L)
        	{
                // Bit 5 of ids[14] (0x20 = 32).
                createMonitoringStorageButton = new JButton(IconFactory.getPreloadedIcon("CREATEMONITORINGSTORAGE_NOFOCUS"));
        		createMonitoringStorageButton.addMouseListener(new ToolbarIconHoverListener(createMonitoringStorageButton, IconFactory.getPreloadedIcon("CREATEMONITORINGSTORAGE_NOFOCUS"), IconFactory.getPreloadedIcon("CREATEMONITORINGSTORAGE_FOCUS")));
        		createMonitoringStorageButton.addActionListener(this);
        		createMonitoringStorageButton.setVisible(true);
                createMonitoringStorageButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "label.monitoring_storage"));
        		toolBar.add(createMonitoringStorageButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            //create_monitoring_custom
            if ((ids[14] & 0x40L) == 64L)
        	{
            	// Bit 6 of ids[14] (0x40 = 64).
            	createMonitoringCustomButton = new JButton(IconFactory.getPreloadedIcon("CREATEMONITORINGCUSTOM_NOFOCUS"));
        		createMonitoringCustomButton.addMouseListener(new ToolbarIconHoverListener(createMonitoringCustomButton, IconFactory.getPreloadedIcon("CREATEMONITORINGCUSTOM_NOFOCUS"), IconFactory.getPreloadedIcon("CREATEMONITORINGCUSTOM_FOCUS")));
        		createMonitoringCustomButton.addActionListener(this);
        		createMonitoringCustomButton.setVisible(true);
                createMonitoringCustomButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "label.monitoring_custom"));
        		toolBar.add(createMonitoringCustomButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            //delete_monitoring_feature
            if ((ids[14] & 0x80L) == 128L)
        	{
            	// Bit 7 of ids[14] (0x80 = 128).
            	deleteMonitoringFeatureButton = new JButton(IconFactory.getPreloadedIcon("DELETEMONITORINGFEATURE_NOFOCUS"));
        		deleteMonitoringFeatureButton.addMouseListener(new ToolbarIconHoverListener(deleteMonitoringFeatureButton, IconFactory.getPreloadedIcon("DELETEMONITORINGFEATURE_NOFOCUS"), IconFactory.getPreloadedIcon("DELETEMONITORINGFEATURE_FOCUS")));
        		deleteMonitoringFeatureButton.addActionListener(this);
        		deleteMonitoringFeatureButton.setVisible(true);
                deleteMonitoringFeatureButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "label.the_selected_feature"));
        		toolBar.add(deleteMonitoringFeatureButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            //create_monitoring_process
            if ((ids[14] & 0x100L) == 256L)
        	{
                // Bit 8 of ids[14] (0x100 = 256).
                createMonitoringProcessButton = new JButton(IconFactory.getPreloadedIcon("CREATEMONITORINGPROCESS_NOFOCUS"));
                createMonitoringProcessButton.addMouseListener(new ToolbarIconHoverListener(createMonitoringProcessButton, IconFactory.getPreloadedIcon("CREATEMONITORINGPROCESS_NOFOCUS"), IconFactory.getPreloadedIcon("CREATEMONITORINGPROCESS_FOCUS")));
                createMonitoringProcessButton.addActionListener(this);
        		createMonitoringProcessButton.setVisible(true);
                createMonitoringProcessButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "label.monitoring_process"));
        		toolBar.add(createMonitoringProcessButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            //delete_monitoring_process
            if ((ids[14] & 0x200L) == 512L)
        	{
                // Bit 9 of ids[14] (0x200 = 512). The button starts disabled, and nothing in this
                // method enables it.
                deleteMonitoringProcessButton = new JButton(IconFactory.getPreloadedIcon("DELETEMONITORINGPROCESS_NOFOCUS"));
        		deleteMonitoringProcessButton.addMouseListener(new ToolbarIconHoverListener(deleteMonitoringProcessButton, IconFactory.getPreloadedIcon("DELETEMONITORINGPROCESS_NOFOCUS"), IconFactory.getPreloadedIcon("DELETEMONITORINGPROCESS_FOCUS")));
        		deleteMonitoringProcessButton.addActionListener(this);
        		deleteMonitoringProcessButton.setVisible(true);
        		deleteMonitoringProcessButton.setEnabled(false);
                deleteMonitoringProcessButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "label.monitoring_process"));
        		toolBar.add(deleteMonitoringProcessButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            //create_monitoring_hard_disk
            if ((ids[14] & 0x400L) == 1024L)
        	{
                // Bit 10 of ids[14] (0x400 = 1024).
                createMonitoringHardDiskButton = new JButton(IconFactory.getPreloadedIcon("CREATEMONITORINGHARDDISK_NOFOCUS"));
                createMonitoringHardDiskButton.addMouseListener(new ToolbarIconHoverListener(createMonitoringHardDiskButton, IconFactory.getPreloadedIcon("CREATEMONITORINGHARDDISK_NOFOCUS"), IconFactory.getPreloadedIcon("CREATEMONITORINGHARDDISK_FOCUS")));
                createMonitoringHardDiskButton.addActionListener(this);
        		createMonitoringHardDiskButton.setVisible(true);
                createMonitoringHardDiskButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "label.monitoring_hard_disk"));
        		toolBar.add(createMonitoringHardDiskButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            //delete_monitoring_hard_disk
            if ((ids[14] & 0x800L) == 2048L)
        	{
                // Bit 11 of ids[14] (0x800 = 2048). The button starts disabled.
                deleteMonitoringHardDiskButton = new JButton(IconFactory.getPreloadedIcon("DELETEMONITORINGHARDDISK_NOFOCUS"));
        		deleteMonitoringHardDiskButton.addMouseListener(new ToolbarIconHoverListener(deleteMonitoringHardDiskButton, IconFactory.getPreloadedIcon("DELETEMONITORINGHARDDISK_NOFOCUS"), IconFactory.getPreloadedIcon("DELETEMONITORINGHARDDISK_FOCUS")));
        		deleteMonitoringHardDiskButton.addActionListener(this);
        		deleteMonitoringHardDiskButton.setVisible(true);
        		deleteMonitoringHardDiskButton.setEnabled(false);
                deleteMonitoringHardDiskButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "label.monitoring_hard_disk"));
        		toolBar.add(deleteMonitoringHardDiskButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            //create_monitoring_oid
            if ((ids[14] & 0x1000L) == 4096L)
        	{
                // Bit 12 of ids[14] (0x1000 = 4096).
                createMonitoringOidButton = new JButton(IconFactory.getPreloadedIcon("CREATEMONITORINGOID_NOFOCUS"));
                createMonitoringOidButton.addMouseListener(new ToolbarIconHoverListener(createMonitoringOidButton, IconFactory.getPreloadedIcon("CREATEMONITORINGOID_NOFOCUS"), IconFactory.getPreloadedIcon("CREATEMONITORINGOID_FOCUS")));
                createMonitoringOidButton.addActionListener(this);
        		createMonitoringOidButton.setVisible(true);
                createMonitoringOidButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "label.monitoring_oid"));
        		toolBar.add(createMonitoringOidButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            //delete_monitoring_oid
            if ((ids[14] & 0x2000L) == 8192L)
        	{
                // Bit 13 of ids[14] (0x2000 = 8192). The button starts disabled.
                deleteMonitoringOidButton = new JButton(IconFactory.getPreloadedIcon("DELETEMONITORINGOID_NOFOCUS"));
        		deleteMonitoringOidButton.addMouseListener(new ToolbarIconHoverListener(deleteMonitoringOidButton, IconFactory.getPreloadedIcon("DELETEMONITORINGOID_NOFOCUS"), IconFactory.getPreloadedIcon("DELETEMONITORINGOID_FOCUS")));
        		deleteMonitoringOidButton.addActionListener(this);
        		deleteMonitoringOidButton.setVisible(true);
        		deleteMonitoringOidButton.setEnabled(false);
                deleteMonitoringOidButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "label.monitoring_oid"));
        		toolBar.add(deleteMonitoringOidButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // create report
            if ((ids[16] & 1L) == 1L)
        	{
        		// Bit 0 of ids[16] (0x1). The ids[16] controls add no separator.
        		createReportButton = new JButton(IconFactory.getPreloadedIcon("CREATEREPORT_NOFOCUS"));
                createReportButton.addMouseListener(new ToolbarIconHoverListener(createReportButton, IconFactory.getPreloadedIcon("CREATEREPORT_NOFOCUS"), IconFactory.getPreloadedIcon("CREATEREPORT_FOCUS")));
                createReportButton.addActionListener(this);
        		createReportButton.setVisible(true);
                createReportButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.report"));
        		toolBar.add(createReportButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // create test plan
            if ((ids[16] & 2L) == 2L)
        	{
        		// Bit 1 of ids[16] (0x2).
        		createTestPlanButton = new JButton(IconFactory.getPreloadedIcon("CREATETESTPLAN_NOFOCUS"));
                createTestPlanButton.addMouseListener(new ToolbarIconHoverListener(createTestPlanButton, IconFactory.getPreloadedIcon("CREATETESTPLAN_NOFOCUS"), IconFactory.getPreloadedIcon("CREATETESTPLAN_FOCUS")));
                createTestPlanButton.addActionListener(this);
                createTestPlanButton.setVisible(true);
                createTestPlanButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.testplan"));
        		toolBar.add(createTestPlanButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}
            if ((ids[16] & 4L) == 4L)
        	{
        		// Bit 2 of ids[16] (0x4). Bits 2 to 6 add report buttons with the same icons and
        		// tooltip as the plain create-report button and no action command. Only the field
        		// holding each one differs, so a handler can tell them apart only by event source.
        		createCoverageReportButton = new JButton(IconFactory.getPreloadedIcon("CREATEREPORT_NOFOCUS"));
                createCoverageReportButton.addMouseListener(new ToolbarIconHoverListener(createCoverageReportButton, IconFactory.getPreloadedIcon("CREATEREPORT_NOFOCUS"), IconFactory.getPreloadedIcon("CREATEREPORT_FOCUS")));
                createCoverageReportButton.addActionListener(this);
                createCoverageReportButton.setVisible(true);
                createCoverageReportButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.report"));
        		toolBar.add(createCoverageReportButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}
            if ((ids[16] & 8L) == 8L)
        	{
        		// Bit 3 of ids[16] (0x8).
        		createComplianceReportButton = new JButton(IconFactory.getPreloadedIcon("CREATEREPORT_NOFOCUS"));
                createComplianceReportButton.addMouseListener(new ToolbarIconHoverListener(createComplianceReportButton, IconFactory.getPreloadedIcon("CREATEREPORT_NOFOCUS"), IconFactory.getPreloadedIcon("CREATEREPORT_FOCUS")));
                createComplianceReportButton.addActionListener(this);
                createComplianceReportButton.setVisible(true);
                createComplianceReportButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.report"));
        		toolBar.add(createComplianceReportButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}
            if ((ids[16] & 0x10L) == 16L)
        	{
        		// Bit 4 of ids[16] (0x10 = 16).
        		createProgressReportButton = new JButton(IconFactory.getPreloadedIcon("CREATEREPORT_NOFOCUS"));
                createProgressReportButton.addMouseListener(new ToolbarIconHoverListener(createProgressReportButton, IconFactory.getPreloadedIcon("CREATEREPORT_NOFOCUS"), IconFactory.getPreloadedIcon("CREATEREPORT_FOCUS")));
                createProgressReportButton.addActionListener(this);
                createProgressReportButton.setVisible(true);
                createProgressReportButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.report"));
        		toolBar.add(createProgressReportButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}
            if ((ids[16] & 0x20L) == 32L)
        	{
        		// Bit 5 of ids[16] (0x20 = 32).
        		createSummaryReportButton = new JButton(IconFactory.getPreloadedIcon("CREATEREPORT_NOFOCUS"));
                createSummaryReportButton.addMouseListener(new ToolbarIconHoverListener(createSummaryReportButton, IconFactory.getPreloadedIcon("CREATEREPORT_NOFOCUS"), IconFactory.getPreloadedIcon("CREATEREPORT_FOCUS")));
                createSummaryReportButton.addActionListener(this);
                createSummaryReportButton.setVisible(true);
                createSummaryReportButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.report"));
        		toolBar.add(createSummaryReportButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}
            if ((ids[16] & 0x40L) == 64L)
        	{
        		// Bit 6 of ids[16] (0x40 = 64).
        		createExecutionReportButton = new JButton(IconFactory.getPreloadedIcon("CREATEREPORT_NOFOCUS"));
                createExecutionReportButton.addMouseListener(new ToolbarIconHoverListener(createExecutionReportButton, IconFactory.getPreloadedIcon("CREATEREPORT_NOFOCUS"), IconFactory.getPreloadedIcon("CREATEREPORT_FOCUS")));
                createExecutionReportButton.addActionListener(this);
                createExecutionReportButton.setVisible(true);
                createExecutionReportButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.report"));
        		toolBar.add(createExecutionReportButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // help
            if ((ids[16] & 0x100L) == 256L)
        	{
        		// Bit 8 of ids[16] (0x100 = 256).
        		helpButton = new JButton(IconFactory.getPreloadedIcon("HELP_NOFOCUS"));
                helpButton.addMouseListener(new ToolbarIconHoverListener(helpButton, IconFactory.getPreloadedIcon("HELP_NOFOCUS"), IconFactory.getPreloadedIcon("HELP_FOCUS")));
                helpButton.addActionListener(this);
                helpButton.setVisible(true);
                helpButton.setToolTipText(AppContext.translator.getTerm("tooltip.help"));
        		toolBar.add(helpButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // help with big icon
            if ((ids[16] & 0x200L) == 512L)
        	{
        		// Bit 9 of ids[16] (0x200 = 512). The tooltip is the same as the small help
        		// button; only the icon differs.
        		helpBigIconButton = new JButton(IconFactory.getPreloadedIcon("HELPBIGICON_NOFOCUS"));
                helpBigIconButton.addMouseListener(new ToolbarIconHoverListener(helpBigIconButton, IconFactory.getPreloadedIcon("HELPBIGICON_NOFOCUS"), IconFactory.getPreloadedIcon("HELPBIGICON_FOCUS")));
                helpBigIconButton.addActionListener(this);
                helpBigIconButton.setVisible(true);
                helpBigIconButton.setToolTipText(AppContext.translator.getTerm("tooltip.help"));
        		toolBar.add(helpBigIconButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // search requirements
            if ((ids[16] & 0x400L) == 1024L)
        	{
        		// Bit 10 of ids[16] (0x400 = 1024).
        		searchRequirementsButton = new JButton(IconFactory.getPreloadedIcon("SEARCHREQUIREMENT_NOFOCUS"));
                searchRequirementsButton.addMouseListener(new ToolbarIconHoverListener(searchRequirementsButton, IconFactory.getPreloadedIcon("SEARCHREQUIREMENT_NOFOCUS"), IconFactory.getPreloadedIcon("SEARCHREQUIREMENT_FOCUS")));
                searchRequirementsButton.addActionListener(this);
                searchRequirementsButton.setVisible(true);
                searchRequirementsButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._search", "element.requirements"));
        		toolBar.add(searchRequirementsButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // search specifications
            if ((ids[16] & 0x800L) == 2048L)
        	{
        		// Bit 11 of ids[16] (0x800 = 2048).
        		searchSpecificationsButton = new JButton(IconFactory.getPreloadedIcon("SEARCHSPECIFICATION_NOFOCUS"));
                searchSpecificationsButton.addMouseListener(new ToolbarIconHoverListener(searchSpecificationsButton, IconFactory.getPreloadedIcon("SEARCHSPECIFICATION_NOFOCUS"), IconFactory.getPreloadedIcon("SEARCHSPECIFICATION_FOCUS")));
                searchSpecificationsButton.addActionListener(this);
                searchSpecificationsButton.setVisible(true);
                searchSpecificationsButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._search", "element.specifications"));
        		toolBar.add(searchSpecificationsButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // search tasks
            if ((ids[16] & 0x1000L) == 4096L)
        	{
        		// Bit 12 of ids[16] (0x1000 = 4096).
        		searchTasksButton = new JButton(IconFactory.getPreloadedIcon("SEARCHTASK_NOFOCUS"));
                searchTasksButton.addMouseListener(new ToolbarIconHoverListener(searchTasksButton, IconFactory.getPreloadedIcon("SEARCHTASK_NOFOCUS"), IconFactory.getPreloadedIcon("SEARCHTASK_FOCUS")));
                searchTasksButton.addActionListener(this);
                searchTasksButton.setVisible(true);
                searchTasksButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._search", "element.tasks"));
        		toolBar.add(searchTasksButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // search tests
            if ((ids[16] & 0x2000L) == 8192L)
        	{
        		// Bit 13 of ids[16] (0x2000 = 8192).
        		searchTestsButton = new JButton(IconFactory.getPreloadedIcon("SEARCHTEST_NOFOCUS"));
                searchTestsButton.addMouseListener(new ToolbarIconHoverListener(searchTestsButton, IconFactory.getPreloadedIcon("SEARCHTEST_NOFOCUS"), IconFactory.getPreloadedIcon("SEARCHTEST_FOCUS")));
                searchTestsButton.addActionListener(this);
                searchTestsButton.setVisible(true);
                searchTestsButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._search", "element.tests"));
        		toolBar.add(searchTestsButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // search defects
            if ((ids[16] & 0x4000L) == 16384L)
        	{
        		// Bit 14 of ids[16] (0x4000 = 16384).
        		searchDefectsButton = new JButton(IconFactory.getPreloadedIcon("SEARCHDEFECT_NOFOCUS"));
                searchDefectsButton.addMouseListener(new ToolbarIconHoverListener(searchDefectsButton, IconFactory.getPreloadedIcon("SEARCHDEFECT_NOFOCUS"), IconFactory.getPreloadedIcon("SEARCHDEFECT_FOCUS")));
                searchDefectsButton.addActionListener(this);
                searchDefectsButton.setVisible(true);
                searchDefectsButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._search", "element.defects"));
        		toolBar.add(searchDefectsButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // send reminder email
            if ((ids[16] & 0x8000L) == 32768L)
        	{
            	// Bit 15 of ids[16] (0x8000 = 32768).
            	sendEmailButton = new JButton(IconFactory.getPreloadedIcon("SENDEMAIL_NOFOCUS"));
            	sendEmailButton.addMouseListener(new ToolbarIconHoverListener(sendEmailButton, IconFactory.getPreloadedIcon("SENDEMAIL_NOFOCUS"), IconFactory.getPreloadedIcon("SENDEMAIL_FOCUS")));
            	sendEmailButton.addActionListener(this);
            	sendEmailButton.setVisible(true);
                sendEmailButton.setToolTipText(AppContext.translator.getTerm("label.Send_reminder"));
            	toolBar.add(sendEmailButton);
	    		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // export to excel
            if ((ids[16] & 0x10000L) == 65536L)
            {
            	// Bit 16 of ids[16] (0x10000 = 65536).
            	exportExcelButton = new JButton(IconFactory.getPreloadedIcon("EXPORTEXCEL_NOFOCUS"));
            	exportExcelButton.addMouseListener(new ToolbarIconHoverListener(exportExcelButton, IconFactory.getPreloadedIcon("EXPORTEXCEL_NOFOCUS"), IconFactory.getPreloadedIcon("EXPORTEXCEL_FOCUS")));
            	exportExcelButton.addActionListener(this);
            	exportExcelButton.setVisible(true);
            	exportExcelButton.setToolTipText(AppContext.translator.getTerm("label.Export_to_Excel"));
                toolBar.add(exportExcelButton);
                toolBar.add(Box.createHorizontalStrut(0));
            }

            // generate specifications
            if ((ids[7] & 1L) == 1L)
            {
            	// Bit 0 of ids[7] (0x1). The generation buttons come after the ids[16] controls
            	// even though ids[7] is read earlier for other buttons.
            	generateSpecificationsButton = new JButton(IconFactory.getPreloadedIcon("GENERATESPECIFICATIONS_NOFOCUS"));
            	generateSpecificationsButton.addMouseListener(new ToolbarIconHoverListener(generateSpecificationsButton, IconFactory.getPreloadedIcon("GENERATESPECIFICATIONS_NOFOCUS"), IconFactory.getPreloadedIcon("GENERATESPECIFICATIONS_FOCUS")));
            	generateSpecificationsButton.addActionListener(this);
            	generateSpecificationsButton.setVisible(true);
            	generateSpecificationsButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._generate", "element.specifications"));
                toolBar.add(generateSpecificationsButton);
                toolBar.add(Box.createHorizontalStrut(0));
            }

            // generate tests
            if ((ids[7] & 2L) == 2L)
            {
            	// Bit 1 of ids[7] (0x2).
            	generateTestsButton = new JButton(IconFactory.getPreloadedIcon("GENERATETESTS_NOFOCUS"));
            	generateTestsButton.addMouseListener(new ToolbarIconHoverListener(generateTestsButton, IconFactory.getPreloadedIcon("GENERATETESTS_NOFOCUS"), IconFactory.getPreloadedIcon("GENERATETESTS_FOCUS")));
            	generateTestsButton.addActionListener(this);
            	generateTestsButton.setVisible(true);
            	generateTestsButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._generate", "element.tests"));
                toolBar.add(generateTestsButton);
                toolBar.add(Box.createHorizontalStrut(0));
            }

            // generate test cases
            if ((ids[7] & 4L) == 4L)
            {
            	// Bit 2 of ids[7] (0x4).
            	generateTestCasesButton = new JButton(IconFactory.getPreloadedIcon("GENERATETESTCASES_NOFOCUS"));
            	generateTestCasesButton.addMouseListener(new ToolbarIconHoverListener(generateTestCasesButton, IconFactory.getPreloadedIcon("GENERATETESTCASES_NOFOCUS"), IconFactory.getPreloadedIcon("GENERATETESTCASES_FOCUS")));
            	generateTestCasesButton.addActionListener(this);
            	generateTestCasesButton.setVisible(true);
            	generateTestCasesButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._generate", "element.testcases"));
                toolBar.add(generateTestCasesButton);
                toolBar.add(Box.createHorizontalStrut(0));
            }

            // separator
            if (((ids[7] & 1L) == 1L) || ((ids[7] & 2L) == 2L) || ((ids[7] & 4L) == 4L))
            {
            	toolBar.addSeparator();
            	toolBar.add(Box.createHorizontalStrut(0));
            }

            // start
            if ((ids[12] & 1L) == 1L)
        	{
        		// Bit 0 of ids[12] (0x1). Start, pause and stop all start disabled, and nothing in
        		// this method enables them.
        		startButton = new JButton(IconFactory.getPreloadedIcon("START_NOFOCUS"));
        		startButton.addMouseListener(new ToolbarIconHoverListener(startButton, IconFactory.getPreloadedIcon("START_NOFOCUS"), IconFactory.getPreloadedIcon("START_FOCUS"), IconFactory.getPreloadedIcon("START_DISABLED")));
        		startButton.addActionListener(this);
        		startButton.setVisible(true);
        		startButton.setEnabled(false);
        		startButton.setToolTipText(AppContext.translator.getTerm("tooltip.start"));
        		toolBar.add(startButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // pause
            if ((ids[12] & 4L) == 4L)
        	{
        		// Bit 2 of ids[12] (0x4) is tested before bit 1 (0x2), so pause sits between start
        		// and stop.
        		pauseButton = new JButton(IconFactory.getPreloadedIcon("PAUSE_NOFOCUS"));
        		pauseButton.addMouseListener(new ToolbarIconHoverListener(pauseButton, IconFactory.getPreloadedIcon("PAUSE_NOFOCUS"), IconFactory.getPreloadedIcon("PAUSE_FOCUS"), IconFactory.getPreloadedIcon("PAUSE_DISABLED")));
        		pauseButton.addActionListener(this);
        		pauseButton.setVisible(true);
        		pauseButton.setEnabled(false);
        		pauseButton.setToolTipText(AppContext.translator.getTerm("tooltip.pause"));
        		toolBar.add(pauseButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // stop
            if ((ids[12] & 2L) == 2L)
        	{
        		// Bit 1 of ids[12] (0x2).
        		stopButton = new JButton(IconFactory.getPreloadedIcon("STOP_NOFOCUS"));
        		stopButton.addMouseListener(new ToolbarIconHoverListener(stopButton, IconFactory.getPreloadedIcon("STOP_NOFOCUS"), IconFactory.getPreloadedIcon("STOP_FOCUS"), IconFactory.getPreloadedIcon("STOP_DISABLED")));
        		stopButton.addActionListener(this);
        		stopButton.setVisible(true);
        		stopButton.setEnabled(false);
        		stopButton.setToolTipText(AppContext.translator.getTerm("tooltip.stop"));
        		toolBar.add(stopButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // details
            if ((ids[12] & 8L) == 8L)
        	{
        		// Bit 3 of ids[12] (0x8). This toggle starts enabled and is not part of the
        		// separator test below.
        		detailsToggle = new JToggleButton(IconFactory.getPreloadedIcon("DETAILS_NOFOCUS"));
        		detailsToggle.addMouseListener(new ToolbarIconHoverListener(detailsToggle, IconFactory.getPreloadedIcon("DETAILS_NOFOCUS"), IconFactory.getPreloadedIcon("DETAILS_FOCUS"), IconFactory.getPreloadedIcon("DETAILS_DISABLED")));
        		detailsToggle.addActionListener(this);
        		detailsToggle.setVisible(true);
        		detailsToggle.setToolTipText(AppContext.translator.getTerm("tooltip.details"));
        		toolBar.add(detailsToggle);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if (((ids[12] & 1L) == 1L) || ((ids[12] & 2L) == 2L) || ((ids[12] & 4L) == 4L))
        	{
        		// The separator follows only bits 0 to 2 of ids[12]. The details toggle alone does
        		// not bring it.
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

			// remove last separator
			if ((toolBar.getComponentAtIndex(toolBar.getComponentCount() - 1) instanceof Box.Filler) && (toolBar.getComponentAtIndex(toolBar.getComponentCount() - 2) instanceof JToolBar.Separator))
			{
				// The test just above strips a trailing separator. Every separator in this method
				// except the history one is followed by a zero-width strut, and
				// Box.createHorizontalStrut returns a Box.Filler. So when the last group ends in a
				// separator, the toolbar ends with the pair Separator, Filler. Both are removed
				// here, strut first, and only one such pair is stripped. A toolbar with fewer than
				// two components is harmless: JToolBar.getComponentAtIndex returns null for an
				// index out of range, and a null never passes instanceof. Example: if the last
				// control added is a monitoring button, the last two components are that button
				// and its strut, and nothing is removed.
				CTraceUtils.trace((short) 4, true, "[toolbar       ]  ", "removing extra ending separator...");
				// The first remove takes the trailing strut. The count is read again for each
				// call, so it always names the component that is last at that moment.
				toolBar.remove(toolBar.getComponentCount() - 1);
				// After the strut is gone the separator is the last component, so the same
				// expression now removes it.
				toolBar.remove(toolBar.getComponentCount() - 1);
			}
		}
	}

}
