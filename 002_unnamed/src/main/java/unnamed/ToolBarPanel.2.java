/*
 * Builds a Swing JToolBar whose contents are chosen by bit masks: each element of accessFlags is a
 * group of bits, and most tested bits, when set, create one button, toggle, text field or combo
 * box, give it icons, a translated tooltip and listeners, and store it in a protected field.
 * Controls are appended in the fixed order of the if blocks, grouped by family. After a family, a
 * separator plus a zero-width strut is added when certain bits of that family are set. Most
 * controls report to this object as ActionListener; a last step strips a trailing separator pair.
 */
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
 * One protected field exists per possible control so that other members and subclasses can enable,
 * disable or read them after building. A field keeps its default null unless buildToolBar ran with
 * that control's bit set. Implementing ActionListener lets the builder pass this object to
 * addActionListener on almost every control; the history selector and the search field's document
 * are the exceptions that get dedicated listeners.
 */
public class ToolBarPanel implements IConstantsStyle, AppConstants, ActionListener {
	
	/**
	 * Holds the control built for accessFlags[0] bit 0x01, which shows the REFRESH icons and the
	 * plain refresh tooltip.
	 */
	protected JButton newButton;
	/**
	 * Built for accessFlags[0] bit 0x02 with the EXPANDALL icons; the global expand-all button is
	 * a different field.
	 */
	protected JButton expandAllButton;
	/**
	 * Built for accessFlags[0] bit 0x04; its tooltip key describes expanding everything except
	 * leaves.
	 */
	protected JButton expandToTestButton;
	protected JButton collapseAllButton;
	/**
	 * Holds the JToggleButton for accessFlags[0] bit 0x10, which carries the SELECT icons and the
	 * select-filter tooltip.
	 */
	protected JToggleButton boldToggle;
	protected JButton filterSettingsButton;
	/**
	 * Toggle for accessFlags[0] bit 0x40; it is created disabled, so it cannot be pressed until
	 * something enables it.
	 */
	protected JToggleButton filterToggle;
	protected JButton inheritanceSettingsButton;
	/**
	 * Toggle for accessFlags[0] bit 0x100; like the filter toggle it is created disabled.
	 */
	protected JToggleButton inheritanceToggle;
	/**
	 * Holds the button for accessFlags[0] bit 0x200, which uses the DEPENDGRAPHFULL icons and the
	 * full-dependencies tooltip.
	 */
	protected JButton findButton;
	/**
	 * Built for accessFlags[0] bit 0x0400 (1024). This refresh button has only two hover icons and
	 * stays enabled and unfocusable.
	 */
	protected JButton globalRefreshButton;
	/**
	 * Holds the button for accessFlags[0] bit 0x0800, which shows the GLOBALEXPANDALL icons and
	 * the global expand-all tooltip.
	 */
	protected JButton alignLeftButton;
	/**
	 * Holds the button for accessFlags[0] bit 0x1000, which shows the GLOBALCOLLAPSEALL icons and
	 * the global collapse-all tooltip.
	 */
	protected JButton alignRightButton;
	/**
	 * Built for accessFlags[0] bit 0x2000. It starts disabled, takes no focus and draws only its
	 * icon.
	 */
	protected JButton globalHistoryPreviousButton;
	/**
	 * Holds the button for accessFlags[0] bit 0x4000, which uses the GLOBALHISTORYNEXT icons and
	 * the global-history-next tooltip and starts disabled.
	 */
	protected JButton copyButton2;
	/**
	 * Built for accessFlags[0] bit 0x8000. Its clicks go to globalHistorySelectorListener instead
	 * of this object.
	 */
	protected JButton globalHistorySelectorButton;
	/**
	 * Small-icon bug creation button for accessFlags[0] bit 0x10000; the large-icon variant lives
	 * in createBugsBigIconButton.
	 */
	protected JButton createBugsButton;
	/**
	 * Holds the button for accessFlags[0] bit 0x20000, which uses the LINKTOBUGS icons and the
	 * link-to-bugs tooltip.
	 */
	protected JButton lastPageButton;
	/**
	 * Holds the toggle for accessFlags[0] bit 0x40000, the month view, whose first icon is the
	 * MONTH_FOCUS variant.
	 */
	protected JToggleButton gridToggle;
	/**
	 * Toggle for accessFlags[0] bit 0x80000, the six-month view; it starts unselected like the
	 * month toggle.
	 */
	protected JToggleButton halfYearViewToggle;
	protected JButton previousCalendarButton;
	protected JButton nextCalendarButton;
	/**
	 * Text field for accessFlags[0] bit 0x400000. Enter fires an ActionEvent to this object, and
	 * every edit reaches documentController through document.
	 */
	protected JTextField searchField;
	/**
	 * The Document of searchField, kept so that the listener registered on it can be reached or
	 * removed later; it stays null when searchField is not built.
	 */
	protected Document document;
	/**
	 * Listener built over the tree model, nodeTable and searchField. It receives each insert and
	 * remove in searchField's document.
	 */
	protected SearchPopupListener documentController;
	/**
	 * Holds the small fixed-width text field for accessFlags[0] bit 0x800000, labelled with the
	 * Search_Id term; Enter fires an ActionEvent to this object.
	 */
	protected JTextField pathField;
	/**
	 * Listener that receives all action events of globalHistorySelectorButton. It is stored so
	 * other code can reach the popup logic bound to that button.
	 */
	protected ItemPopupListener globalHistorySelectorListener;
	/**
	 * Holds the toggle for accessFlags[1] bit 0x01, whose icons, tooltip and initial selection
	 * concern closed sprints (AppContext.showClosedSprints).
	 */
	protected JToggleButton previewToggle;
	/**
	 * Holds the toggle for accessFlags[1] bit 0x02, whose icons, tooltip and initial selection
	 * concern closed tasks (AppContext.showClosedTasks).
	 */
	protected JToggleButton fullScreenToggle;
	/**
	 * Toggle for accessFlags[1] bit 0x04; its selection is copied from
	 * AppContext.showClosedDefects when it is built.
	 */
	protected JToggleButton showClosedDefectsToggle;
	/**
	 * Combo for accessFlags[1] bit 0x08. It holds two or three translated coverage labels
	 * depending on the specification-in-lifecycle setting.
	 */
	protected JComboBox coverageTypeCombo;
	/**
	 * Combo for accessFlags[1] bit 0x10. It is built only when the specification-in-lifecycle
	 * setting is on, so it can stay null even with its bit set.
	 */
	protected JComboBox coverageSpecsCombo;
	/**
	 * Combo for accessFlags[1] bit 0x20 with two translated progress labels; the initial choice
	 * follows AppContext.progressType.
	 */
	protected JComboBox progressTypeCombo;
	/**
	 * Holds the button for accessFlags[12] bit 0x01; it starts disabled and has START icons in
	 * three states.
	 */
	protected JButton startButton;
	/**
	 * Holds the button for accessFlags[12] bit 0x02, which shows the STOP icons and the stop
	 * tooltip and starts disabled.
	 */
	protected JButton exportButton;
	/**
	 * Holds the button for accessFlags[12] bit 0x04; it starts disabled and is placed before the
	 * stop control even though its bit is higher.
	 */
	protected JButton pauseButton;
	/**
	 * Toggle for accessFlags[12] bit 0x08; unlike start, pause and stop it starts enabled.
	 */
	protected JToggleButton detailsToggle;
	protected JButton newLogicalAndButton;
	protected JButton newLogicalOrButton;
	protected JButton newLogicalNotButton;
	/**
	 * Holds the button for accessFlags[2] bit 0x08, which adds an expression according to its
	 * EXPRESSIONNEW icons and tooltip.
	 */
	protected JButton closeButton;
	protected JButton newStepButton;
	/**
	 * Holds the button for accessFlags[2] bit 0x20, which uses the STEPMOVEUP icons and the
	 * move-step-up tooltip.
	 */
	protected JButton homeButton;
	/**
	 * Holds the button for accessFlags[2] bit 0x40, which uses the STEPMOVEDOWN icons and the
	 * move-step-down tooltip.
	 */
	protected JButton backButton;
	protected JButton deleteStepButton;
	protected JButton insertStepBeforeButton;
	protected JButton insertStepAfterButton;
	/**
	 * Holds the button for accessFlags[2] bit 0x400, which uses the PARAMETERNEW icons and the
	 * add-parameter tooltip.
	 */
	protected JButton mailButton;
	protected JButton newCheckButton;
	/**
	 * Holds the button for accessFlags[2] bit 0x1000, which uses the NODEEDIT icons and the
	 * edit-node tooltip.
	 */
	protected JButton deleteButton;
	protected JButton deleteNodeButton;
	/**
	 * Holds the button for accessFlags[2] bit 0x4000, which uses the TESTPLANEXPORT icons and the
	 * export-test-plan tooltip.
	 */
	protected JButton duplicateButton;
	protected JButton importTestPlanButton;
	protected JButton moveToBeginButton;
	protected JButton moveUpButton;
	protected JButton moveDownButton;
	protected JButton moveToEndButton;
	protected JButton newDocButton;
	protected JButton openHtmlButton;
	/**
	 * Holds the button for accessFlags[3] bit 0x04, which shows the SAVE icons and save tooltip
	 * but sends the action command "saveas".
	 */
	protected JButton lockButton;
	/**
	 * Button for accessFlags[3] bit 0x08 with the SAVEAS icons. No action command is set on it.
	 */
	protected JButton saveAsButton2;
	protected JButton renameButton;
	/**
	 * Button for accessFlags[3] bit 0x20 with the DELETE icons. It follows the
	 * customActionListener routing of the document group.
	 */
	protected JButton deleteButton2;
	protected JButton cutButton;
	protected JButton copyButton;
	protected JButton pasteButton;
	protected JToggleButton viewSourceToggle;
	protected JButton boldButton;
	protected JButton italicButton;
	protected JButton underlineButton;
	protected JButton presentationButton;
	protected JButton urlButton;
	protected JButton imageButton;
	protected JButton unorderedListButton;
	protected JButton orderedListButton;
	protected JButton toBeDefinedButton;
	protected JButton abbreviationButton;
	protected JButton insertTableButton;
	protected JButton createAttachmentButton;
	protected JButton deleteAttachmentButton;
	protected JButton downloadAttachmentButton;
	protected JButton downloadAndLockAttachmentButton;
	/**
	 * Holds the button for accessFlags[13] bit 0x10, which uses the OPENATTACHMENT icons and the
	 * open-attachment tooltip and starts disabled.
	 */
	protected JButton bookmarkButton;
	protected JButton openAndLockAttachmentButton;
	protected JButton commitAttachmentButton;
	/**
	 * Holds the button for accessFlags[13] bit 0x80, which uses the UNLOCKATTACHMENT icons and the
	 * unlock-attachment tooltip and starts disabled.
	 */
	protected JButton groupButton;
	/**
	 * Holds the button for accessFlags[13] bit 0x100, which uses the SHOWREVISIONS icons and the
	 * show-revisions tooltip and starts disabled.
	 */
	protected JButton layoutButton;
	protected JButton downloadRevisionButton;
	protected JButton openRevisionButton;
	protected JButton createCategoryButton;
	protected JButton createCompanyButton;
	protected JButton createFolderButton;
	protected JButton createUserButton;
	protected JButton createSutButton;
	protected JButton createAgentButton;
	protected JButton createRequirementButton;
	protected JButton createSpecificationButton;
	protected JButton createTestButton;
	protected JButton createTestCaseButton;
	protected JButton createAttributeButton;
	protected JButton createCampaignButton;
	protected JButton createCampaignSessionButton;
	protected JButton createDefectButton;
	protected JButton createScheduleButton;
	protected JButton createConfigurationButton;
	protected JButton createProjectButton;
	protected JButton createTaskButton;
	protected JButton createSprintButton;
	protected JButton createAbsenceButton;
	protected JButton createHolidayButton;
	protected JButton createParamButton;
	protected JButton createCustomFieldButton;
	protected JButton createUserGroupButton;
	protected JButton createUserProfileButton;
	protected JButton createKalistickCampaignButton;
	protected JButton createSqlReportButton;
	protected JButton createExploratorySessionButton;
	protected JButton generateSpecificationsButton;
	protected JButton generateTestsButton;
	protected JButton generateTestCasesButton;
	protected JButton createConfFormButton;
	protected JButton exportSessionScriptingButton;
	protected JButton registerLdapUserButton;
	protected JButton deleteCategoryButton;
	protected JButton deleteCompanyButton;
	protected JButton deleteFolderButton;
	protected JButton deleteUserButton;
	protected JButton deleteSutButton;
	protected JButton deleteAgentButton;
	protected JButton deleteRequirementButton;
	protected JButton deleteSpecificationButton;
	protected JButton deleteTestButton;
	protected JButton deleteTestCaseButton;
	protected JButton deleteAttributeButton;
	protected JButton deleteCampaignButton;
	protected JButton deleteCampaignSessionButton;
	protected JButton deleteDefectButton;
	protected JButton deleteScheduleButton;
	protected JButton deleteConfigurationButton;
	protected JButton deleteProjectButton;
	protected JButton deleteTaskButton;
	protected JButton deleteSprintButton;
	protected JButton deleteAbsenceButton;
	protected JButton deleteHolidayButton;
	protected JButton deleteConfFormButton;
	protected JButton deleteParamButton;
	protected JButton deleteCustomFieldButton;
	protected JButton deleteUserGroupButton;
	protected JButton deleteUserProfileButton;
	protected JButton deleteSqlReportButton;
	protected JButton deleteExploratorySessionButton;
	protected JButton moveFolderButton;
	protected JButton moveUserButton;
	protected JButton moveSutButton;
	protected JButton moveAgentButton;
	protected JButton moveRequirementButton;
	protected JButton moveSpecificationButton;
	protected JButton moveTestButton;
	protected JButton moveTestCaseButton;
	protected JButton moveCampaignButton;
	protected JButton moveDefectButton;
	protected JButton moveProjectButton;
	protected JButton moveTaskButton;
	protected JButton moveUserGroupButton;
	protected JButton moveSqlReportButton;
	protected JButton moveExploratorySessionButton;
	protected JButton copyRequirementButton;
	protected JButton copySpecificationButton;
	protected JButton copyTestButton;
	protected JButton copyTestCaseButton;
	protected JButton copyFolderButton;
	protected JButton copyCampaignButton;
	protected JButton copyCampaignSessionButton;
	protected JButton copyConfigurationButton;
	protected JButton copyConfFormButton;
	protected JButton copyUserProfileButton;
	protected JButton copySutButton;
	protected JButton emptyFolderButton;
	protected JButton emptyProjectFolderButton;
	protected JButton mergeCampaignSessionsButton;
	protected JButton generateResidualTestsCampaignButton;
	protected JButton editAttributeButton;
	protected JButton editAbsenceButton;
	protected JButton editHolidayButton;
	protected JButton editParamButton;
	protected JButton editCustomFieldButton;
	protected JButton editUserProfileButton;
	protected JButton createMonitoringConfigurationButton;
	protected JButton deleteMonitoringConfigurationButton;
	protected JButton copyMonitoringConfigurationButton;
	protected JButton createMonitoringCpuButton;
	protected JButton createMonitoringMemoryButton;
	protected JButton createMonitoringStorageButton;
	protected JButton createMonitoringCustomButton;
	protected JButton deleteMonitoringFeatureButton;
	protected JButton createMonitoringProcessButton;
	protected JButton deleteMonitoringProcessButton;
	protected JButton createMonitoringHardDiskButton;
	protected JButton deleteMonitoringHardDiskButton;
	protected JButton createMonitoringOidButton;
	protected JButton deleteMonitoringOidButton;
	/**
	 * Large-icon bug creation button read from accessFlags[15] bit 0x01; it shares its tooltip key
	 * with createBugsButton.
	 */
	protected JButton createBugsBigIconButton;
	protected JButton linkToBugsBigIconButton;
	protected JButton createReportButton;
	protected JButton createTestPlanButton;
	/**
	 * createReportButton2 to createReportButton6 come from accessFlags[16] bits 0x04 to 0x40. Each
	 * uses the same CREATEREPORT icons and report tooltip as createReportButton, so only the field
	 * tells them apart.
	 */
	protected JButton createReportButton2;
	protected JButton createReportButton3;
	protected JButton createReportButton4;
	protected JButton createReportButton5;
	protected JButton createReportButton6;
	protected JButton helpButton;
	protected JButton helpBigIconButton;
	protected JButton searchRequirementButton;
	protected JButton searchSpecificationButton;
	protected JButton searchTaskButton;
	protected JButton searchTestButton;
	protected JButton searchDefectButton;
	protected JButton sendEmailButton;
	protected JButton exportExcelButton;
	/**
	 * Replaced by a new JToolBar on every buildToolBar call; the previous bar is not reused.
	 */
	protected JToolBar toolBar;

	/**
	 * Builds the toolbar, adding the buttons whose flags are set in accessFlags.
	 */
	public void buildToolBar()
	{
		// Loop index used only by the stderr dump of the toolbar contents further down.
		int j;

		// Building always starts from an empty bar. Control fields, however, are reassigned only
		// when their bit is set, so after a rebuild with fewer bits a field can still reference a
		// control from the earlier bar.
		toolBar = new JToolBar();
		// A non-floatable bar cannot be dragged out into its own window. Rollover mode shows a
		// button's border only while the mouse is over it.
		toolBar.setFloatable(false);
	    toolBar.setRollover(true);
        
        // avoid changing the current component in toolbar when key UP/DOWN has pressed
        InputMap inputMap = toolBar.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	    // Putting a keystroke in the toolbar's own ancestor map shadows the look-and-feel arrow
	    // binding for the same key. Because no action named "none" is registered in its ActionMap,
	    // UP and DOWN do nothing at this level.
	    KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);
	    inputMap.put(key, "none");
	    key = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);
	    inputMap.put(key, "none");
	    
		// The null test comes first so that length() is never called on null. Any non-empty
		// string, including one made only of spaces, produces a leading label.
		if (text != null && text.length() > 0) {
			JLabel label = new JLabel(text);
			// Plain 10-point font. If that family is not installed, Java substitutes its default
			// logical font instead of failing.
			label.setFont(new Font("Century Gothic", Font.PLAIN, 10));
			toolBar.add(label);
		}

		// With null accessFlags the bar holds only the optional label, and neither setTitleText
		// nor the final separator trim runs. Otherwise every test below runs, and accessFlags[16]
		// is read unconditionally, so the array needs at least 17 elements; a shorter array throws
		// ArrayIndexOutOfBoundsException after a partial build.
		if (accessFlags != null) {
			// Runs before any control is added, and only on the non-null path.
			setTitleText(position);

			// Each test masks one bit and compares it with that same bit. Here 0x2000 is 8192, so
			// a value of 0x6000 (24576) passes both this test and the next one and shows both
			// history arrows.
			if ((accessFlags[0] & 0x2000L) == 0x2000L) {
				globalHistoryPreviousButton = new JButton(ImageLoader.getImageIcon("GLOBALHISTORYPREVIOUS_NOFOCUS"));
				// Three icons are given for the normal, hover and disabled looks, since this
				// button is created disabled.
				globalHistoryPreviousButton.addMouseListener(new ToolbarIconHoverListener(globalHistoryPreviousButton,
					ImageLoader.getImageIcon("GLOBALHISTORYPREVIOUS_NOFOCUS"),
					ImageLoader.getImageIcon("GLOBALHISTORYPREVIOUS_FOCUS"),
					ImageLoader.getImageIcon("GLOBALHISTORYPREVIOUS_DISABLED")));
				// A null border together with setContentAreaFilled(false) leaves only the icon
				// painted, so the history buttons look flat even under rollover.
				globalHistoryPreviousButton.setBorder(null);
				globalHistoryPreviousButton.addActionListener(this);
				globalHistoryPreviousButton.setVisible(true);
				// Created disabled; nothing in this method enables it.
				globalHistoryPreviousButton.setEnabled(false);
				// Not focusable, so clicking it does not take keyboard focus away from the
				// component the user was working in.
				globalHistoryPreviousButton.setFocusable(false);
				globalHistoryPreviousButton.setContentAreaFilled(false);
				globalHistoryPreviousButton.setToolTipText(AppContext.translator.getTerm("tooltip.global_history_previous"));
				toolBar.add(globalHistoryPreviousButton);
			}

			// Bit 0x4000 (16384) selects the next-arrow control. It is stored in copyButton2 and
			// set up exactly like the previous-arrow button.
			if ((accessFlags[0] & 0x4000L) == 0x4000L) {
				copyButton2 = new JButton(ImageLoader.getImageIcon("GLOBALHISTORYNEXT_NOFOCUS"));
				copyButton2.addMouseListener(new ToolbarIconHoverListener(copyButton2,
					ImageLoader.getImageIcon("GLOBALHISTORYNEXT_NOFOCUS"),
					ImageLoader.getImageIcon("GLOBALHISTORYNEXT_FOCUS"),
					ImageLoader.getImageIcon("GLOBALHISTORYNEXT_DISABLED")));
				copyButton2.setBorder(null);
				copyButton2.addActionListener(this);
				copyButton2.setVisible(true);
				copyButton2.setEnabled(false);
				copyButton2.setFocusable(false);
				copyButton2.setContentAreaFilled(false);
				copyButton2.setToolTipText(AppContext.translator.getTerm("tooltip.global_history_next"));
				toolBar.add(copyButton2);
			}

			// Bit 0x8000 (32768) adds the history selector, which closes the history trio with a
			// 4-pixel gap and a separator of its own.
			if ((accessFlags[0] & 0x8000L) == 0x8000L) {
				globalHistorySelectorButton = new JButton(ImageLoader.getImageIcon("GLOBALHISTORYSELECTOR_NOFOCUS"));
				globalHistorySelectorButton.addMouseListener(new ToolbarIconHoverListener(globalHistorySelectorButton,
					ImageLoader.getImageIcon("GLOBALHISTORYSELECTOR_NOFOCUS"),
					ImageLoader.getImageIcon("GLOBALHISTORYSELECTOR_FOCUS"),
					ImageLoader.getImageIcon("GLOBALHISTORYSELECTOR_DISABLED")));
				globalHistorySelectorButton.setBorder(null);
				// The selector's clicks go to this ItemPopupListener rather than to this object.
				// The listener keeps a reference to the button it was built with.
				globalHistorySelectorListener = new ItemPopupListener(globalHistorySelectorButton);
				globalHistorySelectorButton.addActionListener(globalHistorySelectorListener);
				globalHistorySelectorButton.setVisible(true);
				globalHistorySelectorButton.setEnabled(false);
				globalHistorySelectorButton.setFocusable(false);
				globalHistorySelectorButton.setContentAreaFilled(false);
				globalHistorySelectorButton.setToolTipText(AppContext.translator.getTerm("tooltip.global_history_selector"));
				toolBar.add(globalHistorySelectorButton);
				// The 4-pixel strut and the separator are added only here, so the two arrow
				// buttons get this gap and separator only when the selector bit 0x8000 is also
				// set.
				toolBar.add(Box.createHorizontalStrut(4));
				toolBar.addSeparator();
			}

			// The global refresh, expand-all and collapse-all bits (0x0400, 0x0800, 0x1000) get no
			// separator of their own; they run straight into the refresh/expand/collapse group
			// below.
			if ((accessFlags[0] & 0x0400L) == 0x0400L) {
				globalRefreshButton = new JButton(ImageLoader.getImageIcon("GLOBALREFRESH_NOFOCUS"));
				// Only two icons are passed here, normal and hover, because these global buttons
				// stay enabled.
				globalRefreshButton.addMouseListener(new ToolbarIconHoverListener(globalRefreshButton, ImageLoader.getImageIcon("GLOBALREFRESH_NOFOCUS"), ImageLoader.getImageIcon("GLOBALREFRESH_FOCUS")));
				globalRefreshButton.addActionListener(this);
				globalRefreshButton.setVisible(true);
				// Unfocusable like the history buttons, so pressing it leaves focus where it was.
				globalRefreshButton.setFocusable(false);
				globalRefreshButton.setToolTipText(AppContext.translator.getTerm("tooltip.global_refresh"));
				toolBar.add(globalRefreshButton);
				// A zero-width strut follows nearly every control and separator. It adds no
				// visible gap, but it is the Box.Filler that the final check expects after a
				// trailing separator.
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x0800 (2048) puts the global expand-all icons and tooltip into alignLeftButton.
			if ((accessFlags[0] & 0x0800L) == 0x0800L) {
				alignLeftButton = new JButton(ImageLoader.getImageIcon("GLOBALEXPANDALL_NOFOCUS"));
				alignLeftButton.addMouseListener(new ToolbarIconHoverListener(alignLeftButton, ImageLoader.getImageIcon("GLOBALEXPANDALL_NOFOCUS"), ImageLoader.getImageIcon("GLOBALEXPANDALL_FOCUS")));
				alignLeftButton.addActionListener(this);
				alignLeftButton.setVisible(true);
				alignLeftButton.setFocusable(false);
				alignLeftButton.setToolTipText(AppContext.translator.getTerm("tooltip.global_expand_all"));
				toolBar.add(alignLeftButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x1000 (4096) puts the global collapse-all icons and tooltip into
			// alignRightButton.
			if ((accessFlags[0] & 0x1000L) == 0x1000L) {
				alignRightButton = new JButton(ImageLoader.getImageIcon("GLOBALCOLLAPSEALL_NOFOCUS"));
				alignRightButton.addMouseListener(new ToolbarIconHoverListener(alignRightButton, ImageLoader.getImageIcon("GLOBALCOLLAPSEALL_NOFOCUS"), ImageLoader.getImageIcon("GLOBALCOLLAPSEALL_FOCUS")));
				alignRightButton.addActionListener(this);
				alignRightButton.setVisible(true);
				alignRightButton.setFocusable(false);
				alignRightButton.setToolTipText(AppContext.translator.getTerm("tooltip.global_collapse_all"));
				toolBar.add(alignRightButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x01 puts the refresh icons and tooltip into newButton; unlike the global
			// buttons it stays focusable.
			if ((accessFlags[0] & 0x01) == 0x01) {
				newButton = new JButton(ImageLoader.getImageIcon("REFRESH_NOFOCUS"));
				newButton.addMouseListener(new ToolbarIconHoverListener(newButton, ImageLoader.getImageIcon("REFRESH_NOFOCUS"), ImageLoader.getImageIcon("REFRESH_FOCUS")));
				newButton.addActionListener(this);
				newButton.setVisible(true);
				newButton.setFocusable(false);
				newButton.setToolTipText(AppContext.translator.getTerm("tooltip.refresh"));
				toolBar.add(newButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x02 adds the expand-all control for the local tree view.
			if ((accessFlags[0] & 0x02) == 0x02) {
				expandAllButton = new JButton(ImageLoader.getImageIcon("EXPANDALL_NOFOCUS"));
				expandAllButton.addMouseListener(new ToolbarIconHoverListener(expandAllButton, ImageLoader.getImageIcon("EXPANDALL_NOFOCUS"), ImageLoader.getImageIcon("EXPANDALL_FOCUS")));
				expandAllButton.addActionListener(this);
				expandAllButton.setVisible(true);
				expandAllButton.setFocusable(false);
				expandAllButton.setToolTipText(AppContext.translator.getTerm("tooltip.expand_all"));
				toolBar.add(expandAllButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x04 adds the button whose tooltip describes expanding everything except the
			// leaves.
			if ((accessFlags[0] & 0x04) == 0x04) {
				expandToTestButton = new JButton(ImageLoader.getImageIcon("EXPANDTOTEST_NOFOCUS"));
				expandToTestButton.addMouseListener(new ToolbarIconHoverListener(expandToTestButton, ImageLoader.getImageIcon("EXPANDTOTEST_NOFOCUS"), ImageLoader.getImageIcon("EXPANDTOTEST_FOCUS")));
				expandToTestButton.addActionListener(this);
				expandToTestButton.setVisible(true);
				expandToTestButton.setFocusable(false);
				expandToTestButton.setToolTipText(AppContext.translator.getTerm("tooltip.expand_all_except_for_leaves"));
				toolBar.add(expandToTestButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x08 adds the collapse-all control.
			if ((accessFlags[0] & 0x08) == 0x08) {
				collapseAllButton = new JButton(ImageLoader.getImageIcon("COLLAPSEALL_NOFOCUS"));
				collapseAllButton.addMouseListener(new ToolbarIconHoverListener(collapseAllButton, ImageLoader.getImageIcon("COLLAPSEALL_NOFOCUS"), ImageLoader.getImageIcon("COLLAPSEALL_FOCUS")));
				collapseAllButton.addActionListener(this);
				collapseAllButton.setVisible(true);
				collapseAllButton.setFocusable(false);
				collapseAllButton.setToolTipText(AppContext.translator.getTerm("tooltip.collapse_all"));
				toolBar.add(collapseAllButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// The group separator is driven by bits 0x01, 0x02 and 0x08. For example,
			// accessFlags[0] = 0x0A (expand-all plus collapse-all) passes through 0x02 and adds
			// one separator and its strut.
			if ((accessFlags[0] & 0x01) == 0x01 || (accessFlags[0] & 0x02) == 0x02 ||
				(accessFlags[0] & 0x08) == 0x08) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}


			// Bit 0x20 adds the filter-settings button. It starts enabled and, unlike the history
			// buttons, keeps its default focusability.
			if ((accessFlags[0] & 0x20) == 0x20) {
				filterSettingsButton = new JButton(ImageLoader.getImageIcon("FILTERSETTINGS_NOFOCUS"));
				// A disabled icon is supplied even though the button starts enabled, so it can be
				// drawn when it is disabled later.
				filterSettingsButton.addMouseListener(new ToolbarIconHoverListener(filterSettingsButton, ImageLoader.getImageIcon("FILTERSETTINGS_NOFOCUS"), ImageLoader.getImageIcon("FILTERSETTINGS_FOCUS"), ImageLoader.getImageIcon("FILTERSETTINGS_DISABLED")));
				filterSettingsButton.addActionListener(this);
				filterSettingsButton.setVisible(true);
				filterSettingsButton.setToolTipText(AppContext.translator.getTerm("tooltip.preset_filter_settings"));
				toolBar.add(filterSettingsButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x40 adds the filter toggle, which is created disabled.
			if ((accessFlags[0] & 0x40) == 0x40) {
				filterToggle = new JToggleButton(ImageLoader.getImageIcon("FILTER_NOFOCUS"));
				filterToggle.addMouseListener(new ToolbarIconHoverListener(filterToggle, ImageLoader.getImageIcon("FILTER_NOFOCUS"), ImageLoader.getImageIcon("FILTER_FOCUS"), ImageLoader.getImageIcon("FILTER_DISABLED")));
				filterToggle.addActionListener(this);
				filterToggle.setVisible(true);
				filterToggle.setEnabled(false);
				filterToggle.setToolTipText(AppContext.translator.getTerm("tooltip.preset_filter"));
				toolBar.add(filterToggle);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x80 adds the inheritance-settings button, which starts enabled.
			if ((accessFlags[0] & 0x80) == 0x80) {
				inheritanceSettingsButton = new JButton(ImageLoader.getImageIcon("INHERITANCESETTINGS_NOFOCUS"));
				inheritanceSettingsButton.addMouseListener(new ToolbarIconHoverListener(inheritanceSettingsButton, ImageLoader.getImageIcon("INHERITANCESETTINGS_NOFOCUS"), ImageLoader.getImageIcon("INHERITANCESETTINGS_FOCUS"), ImageLoader.getImageIcon("INHERITANCESETTINGS_DISABLED")));
				inheritanceSettingsButton.addActionListener(this);
				inheritanceSettingsButton.setVisible(true);
				inheritanceSettingsButton.setToolTipText(AppContext.translator.getTerm("tooltip.preset_inheritance_settings"));
				toolBar.add(inheritanceSettingsButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x100 adds the inheritance toggle, which is created disabled like the filter
			// toggle.
			if ((accessFlags[0] & 0x100) == 0x100) {
				inheritanceToggle = new JToggleButton(ImageLoader.getImageIcon("INHERITANCE_NOFOCUS"));
				inheritanceToggle.addMouseListener(new ToolbarIconHoverListener(inheritanceToggle, ImageLoader.getImageIcon("INHERITANCE_NOFOCUS"), ImageLoader.getImageIcon("INHERITANCE_FOCUS"), ImageLoader.getImageIcon("INHERITANCE_DISABLED")));
				inheritanceToggle.addActionListener(this);
				inheritanceToggle.setVisible(true);
				inheritanceToggle.setEnabled(false);
				inheritanceToggle.setToolTipText(AppContext.translator.getTerm("tooltip.preset_inheritance"));
				toolBar.add(inheritanceToggle);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Order on the bar follows the order of these if blocks, not bit values. Bit 0x10 is
			// tested after 0x20 to 0x100, so this select-filter toggle sits to the right of the
			// filter and inheritance controls.
			if ((accessFlags[0] & 0x10) == 0x10) {
				boldToggle = new JToggleButton(ImageLoader.getImageIcon("SELECT_NOFOCUS"));
				boldToggle.addMouseListener(new ToolbarIconHoverListener(boldToggle, ImageLoader.getImageIcon("SELECT_NOFOCUS"), ImageLoader.getImageIcon("SELECT_FOCUS")));
				boldToggle.addActionListener(this);
				boldToggle.setVisible(true);
				boldToggle.setToolTipText(AppContext.translator.getTerm("tooltip.select_filter"));
				toolBar.add(boldToggle);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Any of the five bits 0x10, 0x20, 0x40, 0x80 or 0x100 (together 0x1F0) adds the
			// separator. For example, 0x30 passes on 0x10 alone.
			if ((accessFlags[0] & 0x10) == 0x10 || (accessFlags[0] & 0x20) == 0x20 ||
				(accessFlags[0] & 0x40) == 0x40 || (accessFlags[0] & 0x80) == 0x80 ||
				(accessFlags[0] & 0x100) == 0x100) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x200 (512) adds a one-button group for the full-dependencies view.
			if ((accessFlags[0] & 0x200) == 0x200) {
				findButton = new JButton(ImageLoader.getImageIcon("DEPENDGRAPHFULL_NOFOCUS"));
				findButton.addMouseListener(new ToolbarIconHoverListener(findButton, ImageLoader.getImageIcon("DEPENDGRAPHFULL_NOFOCUS"), ImageLoader.getImageIcon("DEPENDGRAPHFULL_FOCUS")));
				findButton.addActionListener(this);
				findButton.setVisible(true);
				findButton.setToolTipText(AppContext.translator.getTerm("tooltip.full_dependencies"));
				toolBar.add(findButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// The same bit is tested again so that the dependency button, when present, gets its
			// own closing separator.
			if ((accessFlags[0] & 0x200) == 0x200) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x10000 adds the small-icon bug creation button.
			if ((accessFlags[0] & 0x10000L) == 0x10000L) {
				createBugsButton = new JButton(ImageLoader.getImageIcon("CREATEBUGS_NOFOCUS"));
				createBugsButton.addMouseListener(new ToolbarIconHoverListener(createBugsButton, ImageLoader.getImageIcon("CREATEBUGS_NOFOCUS"), ImageLoader.getImageIcon("CREATEBUGS_FOCUS")));
				createBugsButton.addActionListener(this);
				createBugsButton.setVisible(true);
				createBugsButton.setToolTipText(AppContext.translator.getTerm("tooltip.create_bugs"));
				toolBar.add(createBugsButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x20000 puts the link-to-bugs icons and tooltip into lastPageButton.
			if ((accessFlags[0] & 0x20000L) == 0x20000L) {
				lastPageButton = new JButton(ImageLoader.getImageIcon("LINKTOBUGS_NOFOCUS"));
				lastPageButton.addMouseListener(new ToolbarIconHoverListener(lastPageButton, ImageLoader.getImageIcon("LINKTOBUGS_NOFOCUS"), ImageLoader.getImageIcon("LINKTOBUGS_FOCUS")));
				lastPageButton.addActionListener(this);
				lastPageButton.setVisible(true);
				lastPageButton.setToolTipText(AppContext.translator.getTerm("tooltip.link_to_bugs"));
				toolBar.add(lastPageButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// The separator follows if either bug bit is set; the order of the two tests in the
			// condition does not matter.
			if ((accessFlags[0] & 0x20000L) == 0x20000L || (accessFlags[0] & 0x10000L) == 0x10000L) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// accessFlags[15] holds the large-icon bug buttons, so a caller can pick small (index
			// 0) or large (index 15) variants independently.
			if ((accessFlags[15] & 0x01L) == 0x01L) {
				createBugsBigIconButton = new JButton(ImageLoader.getImageIcon("CREATEBUGSBIGICON_NOFOCUS"));
				createBugsBigIconButton.addMouseListener(new ToolbarIconHoverListener(createBugsBigIconButton, ImageLoader.getImageIcon("CREATEBUGSBIGICON_NOFOCUS"), ImageLoader.getImageIcon("CREATEBUGSBIGICON_FOCUS")));
				createBugsBigIconButton.addActionListener(this);
				createBugsBigIconButton.setVisible(true);
				createBugsBigIconButton.setToolTipText(AppContext.translator.getTerm("tooltip.create_bugs"));
				toolBar.add(createBugsBigIconButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x02 of accessFlags[15] adds the large-icon link-to-bugs button, which shares
			// its tooltip key with lastPageButton.
			if ((accessFlags[15] & 0x02L) == 0x02L) {
				linkToBugsBigIconButton = new JButton(ImageLoader.getImageIcon("LINKTOBUGSBIGICON_NOFOCUS"));
				linkToBugsBigIconButton.addMouseListener(new ToolbarIconHoverListener(linkToBugsBigIconButton, ImageLoader.getImageIcon("LINKTOBUGSBIGICON_NOFOCUS"), ImageLoader.getImageIcon("LINKTOBUGSBIGICON_FOCUS")));
				linkToBugsBigIconButton.addActionListener(this);
				linkToBugsBigIconButton.setVisible(true);
				linkToBugsBigIconButton.setToolTipText(AppContext.translator.getTerm("tooltip.link_to_bugs"));
				toolBar.add(linkToBugsBigIconButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}
			
			// One separator closes the large-icon pair when either of its bits is set.
			if ((accessFlags[15] & 0x01L) == 0x01L || (accessFlags[15] & 0x02L) == 0x02L) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// The toggle is created with the MONTH_FOCUS icon, while the hover listener is given
			// NOFOCUS first and FOCUS second. The toggle starts unselected.
			if ((accessFlags[0] & 0x40000L) == 0x40000L) {
				gridToggle = new JToggleButton(ImageLoader.getImageIcon("MONTH_FOCUS"));
				gridToggle.addMouseListener(new ToolbarIconHoverListener(gridToggle, ImageLoader.getImageIcon("MONTH_NOFOCUS"), ImageLoader.getImageIcon("MONTH_FOCUS")));
				gridToggle.addActionListener(this);
				gridToggle.setVisible(true);
				gridToggle.setToolTipText(AppContext.translator.getTerm("tooltip.month_view"));
				toolBar.add(gridToggle);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x80000 adds the six-month view toggle, set up like the month toggle with its
			// FOCUS icon first.
			if ((accessFlags[0] & 0x80000L) == 0x80000L) {
				halfYearViewToggle = new JToggleButton(ImageLoader.getImageIcon("HALFYEAR_FOCUS"));
				halfYearViewToggle.addMouseListener(new ToolbarIconHoverListener(halfYearViewToggle, ImageLoader.getImageIcon("HALFYEAR_NOFOCUS"), ImageLoader.getImageIcon("HALFYEAR_FOCUS")));
				halfYearViewToggle.addActionListener(this);
				halfYearViewToggle.setVisible(true);
				halfYearViewToggle.setToolTipText(AppContext.translator.getTerm("tooltip.6month_view"));
				toolBar.add(halfYearViewToggle);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x100000 adds the previous-calendar button, whose first icon is also the FOCUS
			// variant.
			if ((accessFlags[0] & 0x100000L) == 0x100000L) {
				previousCalendarButton = new JButton(ImageLoader.getImageIcon("PREVIOUSCALENDAR_FOCUS"));
				previousCalendarButton.addMouseListener(new ToolbarIconHoverListener(previousCalendarButton, ImageLoader.getImageIcon("PREVIOUSCALENDAR_NOFOCUS"), ImageLoader.getImageIcon("PREVIOUSCALENDAR_FOCUS")));
				previousCalendarButton.addActionListener(this);
				previousCalendarButton.setVisible(true);
				previousCalendarButton.setToolTipText(AppContext.translator.getTerm("tooltip.previous_calendar"));
				toolBar.add(previousCalendarButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x200000 adds the next-calendar button, the last control of the calendar group.
			if ((accessFlags[0] & 0x200000L) == 0x200000L) {
				nextCalendarButton = new JButton(ImageLoader.getImageIcon("NEXTCALENDAR_FOCUS"));
				nextCalendarButton.addMouseListener(new ToolbarIconHoverListener(nextCalendarButton, ImageLoader.getImageIcon("NEXTCALENDAR_NOFOCUS"), ImageLoader.getImageIcon("NEXTCALENDAR_FOCUS")));
				nextCalendarButton.addActionListener(this);
				nextCalendarButton.setVisible(true);
				nextCalendarButton.setToolTipText(AppContext.translator.getTerm("tooltip.next_calendar"));
				toolBar.add(nextCalendarButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// The calendar separator depends on the four bits 0x40000 to 0x200000, together
			// 0x3C0000. A value of 0x300000 (previous and next only) still adds it.
			if ((accessFlags[0] & 0x100000L) == 0x100000L ||
				(accessFlags[0] & 0x200000L) == 0x200000L ||
				(accessFlags[0] & 0x40000L) == 0x40000L ||
				(accessFlags[0] & 0x80000L) == 0x80000L) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x400000 adds the tree search field. It ends with a 3-pixel strut rather than a
			// separator.
			if ((accessFlags[0] & 0x400000L) == 0x400000L) {
				searchField = new JTextField();
				searchField.setForeground(COLOR_USER_INPUT_READWRITE_FG);
				// The height is fixed at 17 in all three sizes. The 1500-pixel maximum lets the
				// toolbar's box layout widen the field into spare space, while the 16-pixel
				// minimum bounds how far it shrinks.
				searchField.setMinimumSize(new Dimension(16,17));
				searchField.setPreferredSize(new Dimension(30,17));
				searchField.setMaximumSize(new Dimension(1500,17));
				// Installs a fresh DefaultCaret in place of the caret the field's UI gave it.
				searchField.setCaret(new DefaultCaret());
				// A JTextField fires an ActionEvent when Enter is pressed, so this object learns
				// when the user submits a search.
				searchField.addActionListener(this);
				// context must implement TreeProvider, or this cast throws ClassCastException and
				// the toolbar is left half built. The listener receives the model, nodeTable and
				// the field itself.
				documentController = new SearchPopupListener(((TreeProvider)context).getModel(), nodeTable, searchField);
				// The document is fetched after the listener is created and then receives it, so
				// every later insertion or removal in the field notifies documentController; the
				// field's own ActionEvent covers Enter.
				document = searchField.getDocument();
				document.addDocumentListener(documentController);

				searchField.setVisible(true);
				searchField.setToolTipText(AppContext.translator.getTerm("tooltip.search_for_a_node"));
				// The search icon label goes in before the field so it sits at the field's left.
				// The 3-pixel strut after the field takes the place of a separator.
				toolBar.add(new JLabel(ImageLoader.getImageIcon("SEARCH_TREE")));
				toolBar.add(searchField);
				toolBar.add(Box.createHorizontalStrut(3));
			}

			// Bit 0x800000 adds a labelled ID search field. The label text is the translated
			// Search_Id term followed by ": ".
			if ((accessFlags[0] & 0x800000L) == 0x800000L) {
				JLabel label = new JLabel(AppContext.translator.getTerm("label.Search_Id")+": ");
				label.setFont(FONT_NORMAL_PLAIN);

				pathField = new JTextField();
				pathField.setForeground(COLOR_USER_INPUT_READWRITE_FG);
				// Preferred and maximum widths are both 60, so the layout never widens this field
				// beyond 60 pixels; only shrinking down to 10 is possible.
				pathField.setMinimumSize(new Dimension(10,18));
				pathField.setPreferredSize(new Dimension(60,18));
				pathField.setMaximumSize(new Dimension(60,18));
				pathField.setVisible(true);
				pathField.setToolTipText(AppContext.translator.getTerm("tooltip.search_for_a_node"));
				// Enter in the field is reported to this object as an ActionEvent.
				pathField.addActionListener(this);

				// Glue goes in before the label, so the spare width sits to its left and the label
				// and field are pushed toward the right end of the bar.
				toolBar.add(Box.createHorizontalGlue());
				toolBar.add(label);
				toolBar.add(pathField);
				toolBar.add(Box.createHorizontalStrut(6));
			}

			// accessFlags[1] holds the view-option controls. This toggle's initial selection comes
			// from AppContext.showClosedSprints; setSelected fires no ActionEvent, so restoring
			// the state does not reach actionPerformed.
			if ((accessFlags[1] & 0x01) == 0x01) {
				previewToggle = new JToggleButton(ImageLoader.getImageIcon("SHOWCLOSEDSPRINTS_NOFOCUS"));
				previewToggle.setSelected(AppContext.showClosedSprints);
				previewToggle.addMouseListener(new ToolbarIconHoverListener(previewToggle, ImageLoader.getImageIcon("SHOWCLOSEDSPRINTS_NOFOCUS"), ImageLoader.getImageIcon("SHOWCLOSEDSPRINTS_FOCUS")));
				previewToggle.addActionListener(this);
				previewToggle.setVisible(true);
				previewToggle.setToolTipText(AppContext.translator.getTerm("tooltip.show_closed_sprints"));
				toolBar.add(previewToggle);
				// A 1-pixel strut is used after the view-option controls instead of the usual
				// zero-width one.
				toolBar.add(Box.createHorizontalStrut(1));
			}

			// Bit 0x02 adds the closed-tasks toggle, stored in fullScreenToggle and preselected
			// from AppContext.showClosedTasks.
			if ((accessFlags[1] & 0x02) == 0x02) {
				fullScreenToggle = new JToggleButton(ImageLoader.getImageIcon("SHOWCLOSEDTASKS_NOFOCUS"));
				fullScreenToggle.setSelected(AppContext.showClosedTasks);
				fullScreenToggle.addMouseListener(new ToolbarIconHoverListener(fullScreenToggle, ImageLoader.getImageIcon("SHOWCLOSEDTASKS_NOFOCUS"), ImageLoader.getImageIcon("SHOWCLOSEDTASKS_FOCUS")));
				fullScreenToggle.addActionListener(this);
				fullScreenToggle.setVisible(true);
				fullScreenToggle.setToolTipText(AppContext.translator.getTerm("tooltip.show_closed_tasks"));
				toolBar.add(fullScreenToggle);
				toolBar.add(Box.createHorizontalStrut(1));
			}

			// Bit 0x04 adds the closed-defects toggle, preselected from
			// AppContext.showClosedDefects.
			if ((accessFlags[1] & 0x04) == 0x04) {
				showClosedDefectsToggle = new JToggleButton(ImageLoader.getImageIcon("SHOWCLOSEDDEFECTS_NOFOCUS"));
				showClosedDefectsToggle.setSelected(AppContext.showClosedDefects);
				showClosedDefectsToggle.addMouseListener(new ToolbarIconHoverListener(showClosedDefectsToggle, ImageLoader.getImageIcon("SHOWCLOSEDDEFECTS_NOFOCUS"), ImageLoader.getImageIcon("SHOWCLOSEDDEFECTS_FOCUS")));
				showClosedDefectsToggle.addActionListener(this);
				showClosedDefectsToggle.setVisible(true);
				showClosedDefectsToggle.setToolTipText(AppContext.translator.getTerm("tooltip.show_closed_defects"));
				toolBar.add(showClosedDefectsToggle);
				toolBar.add(Box.createHorizontalStrut(1));
			}

			// Bit 0x08 adds the coverage combo. When the specification setting is off, the list
			// has two entries (reqs, tests); when it is on, it has three (reqs, specs, tests).
			if ((accessFlags[1] & 0x08) == 0x08) {
				if (!AppContext.settings.isSpecificationInLifecycleEnabled()) {
					coverageTypeCombo = new JComboBox(new String[] { 
						AppContext.translator.getTerm("label.Coverage_reqs"),
						AppContext.translator.getTerm("label.Coverage_tests"), });
				} else {
					coverageTypeCombo = new JComboBox(new String[] { 
						AppContext.translator.getTerm("label.Coverage_reqs"),
						AppContext.translator.getTerm("label.Coverage_specs"),
						AppContext.translator.getTerm("label.Coverage_tests"), });
				}

				// Items are chosen by their translated text. AppContext.coverageType 1, 2 or 3
				// selects reqs, specs or tests. A non-editable JComboBox ignores items that are
				// not in its list, so 2 with the two-entry list, or any other number, leaves the
				// first entry (reqs) selected.
				switch (AppContext.coverageType) {
				case 1:
					coverageTypeCombo.setSelectedItem(AppContext.translator.getTerm("label.Coverage_reqs"));
					break;
				case 2:
					coverageTypeCombo.setSelectedItem(AppContext.translator.getTerm("label.Coverage_specs"));
					break;
				case 3:
					coverageTypeCombo.setSelectedItem(AppContext.translator.getTerm("label.Coverage_tests"));
					break;
				}
				// The height is pinned at 17 by both sizes; the width may range from 30 to 150.
				coverageTypeCombo.setMinimumSize(new Dimension(30,17));
				coverageTypeCombo.setMaximumSize(new Dimension(150,17));
				coverageTypeCombo.setBorder(null);
				// The listener is added after the initial setSelectedItem. Selecting an item fires
				// an ActionEvent, so restoring the saved coverage type does not reach this
				// object's handler.
				coverageTypeCombo.addActionListener(this);
				coverageTypeCombo.setVisible(true);

				coverageTypeCombo.setToolTipText(AppContext.translator.getTerm("label.Coverage_type"));
				coverageTypeCombo.setFont(FONT_NORMAL_PLAIN);

				// The label starts with two spaces to set it apart from the control before it, and
				// ends with ": ".
				JLabel label = new JLabel("  "+AppContext.translator.getTerm("label.Coverage")+": ");
				label.setFont(FONT_NORMAL_PLAIN);
				toolBar.add(label);
				toolBar.add(coverageTypeCombo);
				toolBar.add(Box.createHorizontalStrut(1));
			}

			// This combo exists only when both bit 0x10 and the specification setting are on. With
			// the setting off the bit has no effect and coverageSpecsCombo stays null.
			if ((accessFlags[1] & 0x10) == 0x10) {
				if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
					coverageSpecsCombo = new JComboBox(new String[] { 
						AppContext.translator.getTerm("label.Coverage_specs"),
						AppContext.translator.getTerm("label.Coverage_tests"), });

					// AppContext.specificationCoverageType 2 selects specs and 3 selects tests.
					// Any other value, including 1, matches no case and leaves the first entry
					// (specs) selected.
					switch (AppContext.specificationCoverageType) {
					case 2:
						coverageSpecsCombo.setSelectedItem(AppContext.translator.getTerm("label.Coverage_specs"));
						break;
					case 3:
						coverageSpecsCombo.setSelectedItem(AppContext.translator.getTerm("label.Coverage_tests"));
						break;
					}
					coverageSpecsCombo.setMinimumSize(new Dimension(30,17));
					coverageSpecsCombo.setMaximumSize(new Dimension(150,17));
					coverageSpecsCombo.setBorder(null);
					// As with the coverage combo, the listener is attached only after the initial
					// selection, so that programmatic choice is not reported.
					coverageSpecsCombo.addActionListener(this);
					coverageSpecsCombo.setVisible(true);

					coverageSpecsCombo.setToolTipText(AppContext.translator.getTerm("label.Coverage_type"));
					coverageSpecsCombo.setFont(FONT_NORMAL_PLAIN);

					JLabel label = new JLabel("  "+AppContext.translator.getTerm("label.Coverage")+": ");
					label.setFont(FONT_NORMAL_PLAIN);
					toolBar.add(label);
					toolBar.add(coverageSpecsCombo);
					toolBar.add(Box.createHorizontalStrut(1));
				}
			}

			// Bit 0x20 adds the progress combo with two entries, executed test cases and time
			// spent.
			if ((accessFlags[1] & 0x20) == 0x20) {
				progressTypeCombo = new JComboBox(new String[] { 
					AppContext.translator.getTerm("label.Progress_testcase_executed"),
					AppContext.translator.getTerm("label.Progress_time_spent"), });

				// AppContext.progressType 1 or 2 picks the matching entry. Any other value keeps
				// the first entry, executed test cases.
				switch (AppContext.progressType) {
				case 1:
					progressTypeCombo.setSelectedItem(AppContext.translator.getTerm("label.Progress_testcase_executed"));
					break;
				case 2:
					progressTypeCombo.setSelectedItem(AppContext.translator.getTerm("label.Progress_time_spent"));
					break;
				}
				progressTypeCombo.setMinimumSize(new Dimension(30,17));
				progressTypeCombo.setMaximumSize(new Dimension(150,17));
				progressTypeCombo.setBorder(null);
				// Added after the initial selection so that restoring progressType does not fire
				// this object's handler.
				progressTypeCombo.addActionListener(this);
				progressTypeCombo.setVisible(true);

				progressTypeCombo.setToolTipText(AppContext.translator.getTerm("label.Progress_type"));
				progressTypeCombo.setFont(FONT_NORMAL_PLAIN);
				JLabel label = new JLabel("  "+AppContext.translator.getTerm("label.Progress")+": ");
				label.setFont(FONT_NORMAL_PLAIN);
				toolBar.add(label);
				toolBar.add(progressTypeCombo);
				toolBar.add(Box.createHorizontalStrut(1));
			}

			// Because && binds tighter than ||, bit 0x10 counts only when the specification
			// setting is on, which matches when its combo is built. For example, 0x10 with the
			// setting off adds no separator, because no control was added.
			if ((accessFlags[1] & 0x01) == 0x01 || (accessFlags[1] & 0x02) == 0x02 ||
				(accessFlags[1] & 0x04) == 0x04 || (accessFlags[1] & 0x08) == 0x08 ||
				((accessFlags[1] & 0x10) == 0x10) && AppContext.settings.isSpecificationInLifecycleEnabled() ||
				(accessFlags[1] & 0x20) == 0x20) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// accessFlags[2] holds the test-plan and expression/step editing controls. Bit 0x4000
			// puts the test-plan export icons into duplicateButton, created disabled.
			if ((accessFlags[2] & 0x4000L) == 0x4000L) {
				duplicateButton = new JButton(ImageLoader.getImageIcon("TESTPLANEXPORT_NOFOCUS"));
				duplicateButton.addMouseListener(new ToolbarIconHoverListener(duplicateButton,
					ImageLoader.getImageIcon("TESTPLANEXPORT_NOFOCUS"),
					ImageLoader.getImageIcon("TESTPLANEXPORT_FOCUS"),
					ImageLoader.getImageIcon("TESTPLANEXPORT_DISABLED")));
				duplicateButton.addActionListener(this);
				duplicateButton.setVisible(true);
				duplicateButton.setEnabled(false);
				// The two-argument getTerm call pairs an action key with an element key to build
				// the tooltip; most create, delete, copy and move buttons below use the same
				// pattern.
				duplicateButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._export", "element.a_testplan"));
				toolBar.add(duplicateButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x8000 adds the test-plan import button, also created disabled with a
			// three-state icon set.
			if ((accessFlags[2] & 0x8000L) == 0x8000L) {
				importTestPlanButton = new JButton(ImageLoader.getImageIcon("TESTPLANIMPORT_NOFOCUS"));
				importTestPlanButton.addMouseListener(new ToolbarIconHoverListener(importTestPlanButton,
					ImageLoader.getImageIcon("TESTPLANIMPORT_NOFOCUS"),
					ImageLoader.getImageIcon("TESTPLANIMPORT_FOCUS"),
					ImageLoader.getImageIcon("TESTPLANIMPORT_DISABLED")));
				importTestPlanButton.addActionListener(this);
				importTestPlanButton.setVisible(true);
				importTestPlanButton.setEnabled(false);
				importTestPlanButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._import", "element.a_testplan"));
				toolBar.add(importTestPlanButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bits 0x01, 0x02 and 0x04 add logical AND, OR and NOT nodes. Each starts disabled and
			// has its own DISABLED icon.
			if ((accessFlags[2] & 0x01) == 0x01) {
				newLogicalAndButton = new JButton(ImageLoader.getImageIcon("LOGICALANDNEW_NOFOCUS"));
				newLogicalAndButton.addMouseListener(new ToolbarIconHoverListener(newLogicalAndButton, ImageLoader.getImageIcon("LOGICALANDNEW_NOFOCUS"), ImageLoader.getImageIcon("LOGICALANDNEW_FOCUS"), ImageLoader.getImageIcon("LOGICALANDNEW_DISABLED")));
				newLogicalAndButton.addActionListener(this);
				newLogicalAndButton.setVisible(true);
				newLogicalAndButton.setEnabled(false);
				newLogicalAndButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._add", "element.a_logical_and"));
				toolBar.add(newLogicalAndButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x02 adds the logical-OR button, set up like the AND button.
			if ((accessFlags[2] & 0x02) == 0x02) {
				newLogicalOrButton = new JButton(ImageLoader.getImageIcon("LOGICALORNEW_NOFOCUS"));
				newLogicalOrButton.addMouseListener(new ToolbarIconHoverListener(newLogicalOrButton, ImageLoader.getImageIcon("LOGICALORNEW_NOFOCUS"), ImageLoader.getImageIcon("LOGICALORNEW_FOCUS"), ImageLoader.getImageIcon("LOGICALORNEW_DISABLED")));
				newLogicalOrButton.addActionListener(this);
				newLogicalOrButton.setVisible(true);
				newLogicalOrButton.setEnabled(false);
				newLogicalOrButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._add", "element.a_logical_or"));
				toolBar.add(newLogicalOrButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x04 adds the logical-NOT button, set up like the AND button.
			if ((accessFlags[2] & 0x04) == 0x04) {
				newLogicalNotButton = new JButton(ImageLoader.getImageIcon("LOGICALNOTNEW_NOFOCUS"));
				newLogicalNotButton.addMouseListener(new ToolbarIconHoverListener(newLogicalNotButton, ImageLoader.getImageIcon("LOGICALNOTNEW_NOFOCUS"), ImageLoader.getImageIcon("LOGICALNOTNEW_FOCUS"), ImageLoader.getImageIcon("LOGICALNOTNEW_DISABLED")));
				newLogicalNotButton.addActionListener(this);
				newLogicalNotButton.setVisible(true);
				newLogicalNotButton.setEnabled(false);
				newLogicalNotButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._add", "element.a_logical_not"));
				toolBar.add(newLogicalNotButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x08 adds the add-expression button, stored in closeButton and created disabled.
			if ((accessFlags[2] & 0x08) == 0x08) {
				closeButton = new JButton(ImageLoader.getImageIcon("EXPRESSIONNEW_NOFOCUS"));
				closeButton.addMouseListener(new ToolbarIconHoverListener(closeButton, ImageLoader.getImageIcon("EXPRESSIONNEW_NOFOCUS"), ImageLoader.getImageIcon("EXPRESSIONNEW_FOCUS"), ImageLoader.getImageIcon("EXPRESSIONNEW_DISABLED")));
				closeButton.addActionListener(this);
				closeButton.setVisible(true);
				closeButton.setEnabled(false);
				closeButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._add", "element.an_expression"));
				toolBar.add(closeButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x10 adds the new-step button. It is explicitly enabled, unlike the disabled
			// step-editing buttons that follow.
			if ((accessFlags[2] & 0x10) == 0x10) {
				newStepButton = new JButton(ImageLoader.getImageIcon("STEPNEW_NOFOCUS"));
				newStepButton.addMouseListener(new ToolbarIconHoverListener(newStepButton, ImageLoader.getImageIcon("STEPNEW_NOFOCUS"), ImageLoader.getImageIcon("STEPNEW_FOCUS"), ImageLoader.getImageIcon("STEPNEW_DISABLED")));
				newStepButton.addActionListener(this);
				newStepButton.setVisible(true);
				newStepButton.setEnabled(true);
				newStepButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._add", "element.a_step"));
				toolBar.add(newStepButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x20 puts the move-step-up icons into homeButton, created disabled.
			if ((accessFlags[2] & 0x20) == 0x20) {
				homeButton = new JButton(ImageLoader.getImageIcon("STEPMOVEUP_NOFOCUS"));
				homeButton.addMouseListener(new ToolbarIconHoverListener(homeButton, ImageLoader.getImageIcon("STEPMOVEUP_NOFOCUS"), ImageLoader.getImageIcon("STEPMOVEUP_FOCUS"), ImageLoader.getImageIcon("STEPMOVEUP_DISABLED")));
				homeButton.addActionListener(this);
				homeButton.setVisible(true);
				homeButton.setEnabled(false);
				homeButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._moveup", "element.a_step"));
				toolBar.add(homeButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x40 puts the move-step-down icons into backButton, created disabled.
			if ((accessFlags[2] & 0x40) == 0x40) {
				backButton = new JButton(ImageLoader.getImageIcon("STEPMOVEDOWN_NOFOCUS"));
				backButton.addMouseListener(new ToolbarIconHoverListener(backButton, ImageLoader.getImageIcon("STEPMOVEDOWN_NOFOCUS"), ImageLoader.getImageIcon("STEPMOVEDOWN_FOCUS"), ImageLoader.getImageIcon("STEPMOVEDOWN_DISABLED")));
				backButton.addActionListener(this);
				backButton.setVisible(true);
				backButton.setEnabled(false);
				backButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._movedown", "element.a_step"));
				toolBar.add(backButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x80 adds the delete-step button, created disabled.
			if ((accessFlags[2] & 0x80) == 0x80) {
				deleteStepButton = new JButton(ImageLoader.getImageIcon("STEPDELETE_NOFOCUS"));
				deleteStepButton.addMouseListener(new ToolbarIconHoverListener(deleteStepButton, ImageLoader.getImageIcon("STEPDELETE_NOFOCUS"), ImageLoader.getImageIcon("STEPDELETE_FOCUS"), ImageLoader.getImageIcon("STEPDELETE_DISABLED")));
				deleteStepButton.addActionListener(this);
				deleteStepButton.setVisible(true);
				deleteStepButton.setEnabled(false);
				deleteStepButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.a_step"));
				toolBar.add(deleteStepButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x100 adds the insert-step-before button, created disabled.
			if ((accessFlags[2] & 0x100) == 0x100) {
				insertStepBeforeButton = new JButton(ImageLoader.getImageIcon("STEPINSERTBEFORE_NOFOCUS"));
				insertStepBeforeButton.addMouseListener(new ToolbarIconHoverListener(insertStepBeforeButton, ImageLoader.getImageIcon("STEPINSERTBEFORE_NOFOCUS"), ImageLoader.getImageIcon("STEPINSERTBEFORE_FOCUS"), ImageLoader.getImageIcon("STEPINSERTBEFORE_DISABLED")));
				insertStepBeforeButton.addActionListener(this);
				insertStepBeforeButton.setVisible(true);
				insertStepBeforeButton.setEnabled(false);
				insertStepBeforeButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._insert_before", "element.a_step"));
				toolBar.add(insertStepBeforeButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x200 adds the insert-step-after button, created disabled.
			if ((accessFlags[2] & 0x200) == 0x200) {
				insertStepAfterButton = new JButton(ImageLoader.getImageIcon("STEPINSERTAFTER_NOFOCUS"));
				insertStepAfterButton.addMouseListener(new ToolbarIconHoverListener(insertStepAfterButton, ImageLoader.getImageIcon("STEPINSERTAFTER_NOFOCUS"), ImageLoader.getImageIcon("STEPINSERTAFTER_FOCUS"), ImageLoader.getImageIcon("STEPINSERTAFTER_DISABLED")));
				insertStepAfterButton.addActionListener(this);
				insertStepAfterButton.setVisible(true);
				insertStepAfterButton.setEnabled(false);
				insertStepAfterButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._insert_after", "element.a_step"));
				toolBar.add(insertStepAfterButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x400 puts the add-parameter icons into mailButton, created disabled.
			if ((accessFlags[2] & 0x400) == 0x400) {
				mailButton = new JButton(ImageLoader.getImageIcon("PARAMETERNEW_NOFOCUS"));
				mailButton.addMouseListener(new ToolbarIconHoverListener(mailButton, ImageLoader.getImageIcon("PARAMETERNEW_NOFOCUS"), ImageLoader.getImageIcon("PARAMETERNEW_FOCUS"), ImageLoader.getImageIcon("PARAMETERNEW_DISABLED")));
				mailButton.addActionListener(this);
				mailButton.setVisible(true);
				mailButton.setEnabled(false);
				mailButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._add", "element.a_parameter"));
				toolBar.add(mailButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x800 adds the add-check button, created disabled.
			if ((accessFlags[2] & 0x800) == 0x800) {
				newCheckButton = new JButton(ImageLoader.getImageIcon("CHECKNEW_NOFOCUS"));
				newCheckButton.addMouseListener(new ToolbarIconHoverListener(newCheckButton, ImageLoader.getImageIcon("CHECKNEW_NOFOCUS"), ImageLoader.getImageIcon("CHECKNEW_FOCUS"), ImageLoader.getImageIcon("CHECKNEW_DISABLED")));
				newCheckButton.addActionListener(this);
				newCheckButton.setVisible(true);
				newCheckButton.setEnabled(false);
				newCheckButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._add", "element.a_check"));
				toolBar.add(newCheckButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x1000 puts the edit-node icons and tooltip into deleteButton, created disabled.
			if ((accessFlags[2] & 0x1000) == 0x1000) {
				deleteButton = new JButton(ImageLoader.getImageIcon("NODEEDIT_NOFOCUS"));
				deleteButton.addMouseListener(new ToolbarIconHoverListener(deleteButton, ImageLoader.getImageIcon("NODEEDIT_NOFOCUS"), ImageLoader.getImageIcon("NODEEDIT_FOCUS"), ImageLoader.getImageIcon("NODEEDIT_DISABLED")));
				deleteButton.addActionListener(this);
				deleteButton.setVisible(true);
				deleteButton.setEnabled(false);
				deleteButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._edit", "element.a_node"));
				toolBar.add(deleteButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x2000 adds the delete-node button, created disabled.
			if ((accessFlags[2] & 0x2000) == 0x2000) {
				deleteNodeButton = new JButton(ImageLoader.getImageIcon("NODEDELETE_NOFOCUS"));
				deleteNodeButton.addMouseListener(new ToolbarIconHoverListener(deleteNodeButton, ImageLoader.getImageIcon("NODEDELETE_NOFOCUS"), ImageLoader.getImageIcon("NODEDELETE_FOCUS"), ImageLoader.getImageIcon("NODEDELETE_DISABLED")));
				deleteNodeButton.addActionListener(this);
				deleteNodeButton.setVisible(true);
				deleteNodeButton.setEnabled(false);
				deleteNodeButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.a_node"));
				toolBar.add(deleteNodeButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bits 0x10000 to 0x80000 add the four reordering buttons. They are enabled from the
			// start and their tooltips name a test as the element moved.
			if ((accessFlags[2] & 0x10000) == 0x10000) {
				moveToBeginButton = new JButton(ImageLoader.getImageIcon("MOVETOBEGIN_NOFOCUS"));
				moveToBeginButton.addMouseListener(new ToolbarIconHoverListener(moveToBeginButton, ImageLoader.getImageIcon("MOVETOBEGIN_NOFOCUS"), ImageLoader.getImageIcon("MOVETOBEGIN_FOCUS"), ImageLoader.getImageIcon("MOVETOBEGIN_DISABLED")));
				moveToBeginButton.addActionListener(this);
				moveToBeginButton.setVisible(true);
				moveToBeginButton.setEnabled(true);
				moveToBeginButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._movetobegin", "element.a_test"));
				toolBar.add(moveToBeginButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x20000 adds the move-up button, enabled from the start.
			if ((accessFlags[2] & 0x20000) == 0x20000) {
				moveUpButton = new JButton(ImageLoader.getImageIcon("MOVEUP_NOFOCUS"));
				moveUpButton.addMouseListener(new ToolbarIconHoverListener(moveUpButton, ImageLoader.getImageIcon("MOVEUP_NOFOCUS"), ImageLoader.getImageIcon("MOVEUP_FOCUS"), ImageLoader.getImageIcon("MOVEUP_DISABLED")));
				moveUpButton.addActionListener(this);
				moveUpButton.setVisible(true);
				moveUpButton.setEnabled(true);
				moveUpButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._moveup", "element.a_test"));
				toolBar.add(moveUpButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x40000 adds the move-down button, enabled from the start.
			if ((accessFlags[2] & 0x40000) == 0x40000) {
				moveDownButton = new JButton(ImageLoader.getImageIcon("MOVEDOWN_NOFOCUS"));
				moveDownButton.addMouseListener(new ToolbarIconHoverListener(moveDownButton, ImageLoader.getImageIcon("MOVEDOWN_NOFOCUS"), ImageLoader.getImageIcon("MOVEDOWN_FOCUS"), ImageLoader.getImageIcon("MOVEDOWN_DISABLED")));
				moveDownButton.addActionListener(this);
				moveDownButton.setVisible(true);
				moveDownButton.setEnabled(true);
				moveDownButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._movedown", "element.a_test"));
				toolBar.add(moveDownButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x80000 adds the move-to-end button, enabled from the start.
			if ((accessFlags[2] & 0x80000) == 0x80000) {
				moveToEndButton = new JButton(ImageLoader.getImageIcon("MOVETOEND_NOFOCUS"));
				moveToEndButton.addMouseListener(new ToolbarIconHoverListener(moveToEndButton, ImageLoader.getImageIcon("MOVETOEND_NOFOCUS"), ImageLoader.getImageIcon("MOVETOEND_FOCUS"), ImageLoader.getImageIcon("MOVETOEND_DISABLED")));
				moveToEndButton.addActionListener(this);
				moveToEndButton.setVisible(true);
				moveToEndButton.setEnabled(true);
				moveToEndButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._movetoend", "element.a_test"));
				toolBar.add(moveToEndButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// This separator is driven by bits 0x01 to 0x08, 0x2000 and 0x10000 to 0x80000. For
			// example, a value of 0x30000 (move up and down) passes on 0x10000 and adds one
			// separator.
			if ((accessFlags[2] & 0x01) == 0x01 ||
				(accessFlags[2] & 0x02) == 0x02 ||
				(accessFlags[2] & 0x04) == 0x04 ||
				(accessFlags[2] & 0x08) == 0x08 ||
				(accessFlags[2] & 0x2000) == 0x2000 ||
				(accessFlags[2] & 0x10000) == 0x10000 ||
				(accessFlags[2] & 0x20000) == 0x20000 ||
				(accessFlags[2] & 0x40000) == 0x40000 ||
				(accessFlags[2] & 0x80000) == 0x80000) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// accessFlags[3] holds the document and clipboard controls. Each one carries an action
			// command, when set, and sends its events either to this object or, when
			// customActionListener is non-null, only to that listener.
			if ((accessFlags[3] & 0x01) == 0x01) {
				newDocButton = new JButton(ImageLoader.getImageIcon("NEW_NOFOCUS"));
				newDocButton.addMouseListener(new ToolbarIconHoverListener(newDocButton, ImageLoader.getImageIcon("NEW_NOFOCUS"), ImageLoader.getImageIcon("NEW_FOCUS")));
				// The command string lets a shared handler tell which document button fired
				// without comparing event sources.
				newDocButton.setActionCommand("newdoc");
				// Exactly one listener is attached. A non-null customActionListener fully replaces
				// this object for the button, so this object's handler never sees its clicks.
				if (null == customActionListener) {
					newDocButton.addActionListener(this);
				} else {
					newDocButton.addActionListener(customActionListener);
				}

				newDocButton.setVisible(true);
				newDocButton.setToolTipText(AppContext.translator.getTerm("tooltip.new"));
				toolBar.add(newDocButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x02 adds the open button with command "openhtml", routed the same way.
			if ((accessFlags[3] & 0x02) == 0x02) {
				openHtmlButton = new JButton(ImageLoader.getImageIcon("OPEN_NOFOCUS"));
				openHtmlButton.addMouseListener(new ToolbarIconHoverListener(openHtmlButton, ImageLoader.getImageIcon("OPEN_NOFOCUS"), ImageLoader.getImageIcon("OPEN_FOCUS")));
				openHtmlButton.setActionCommand("openhtml");
				if (null == customActionListener) {
					openHtmlButton.addActionListener(this);
				} else {
					openHtmlButton.addActionListener(customActionListener);
				}

				openHtmlButton.setVisible(true);
				openHtmlButton.setToolTipText(AppContext.translator.getTerm("tooltip.open"));
				toolBar.add(openHtmlButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x04 adds the button with the SAVE icons and save tooltip, but its action
			// command is "saveas", which is what command-based handlers receive from it.
			if ((accessFlags[3] & 0x04) == 0x04) {
				lockButton = new JButton(ImageLoader.getImageIcon("SAVE_NOFOCUS"));
				lockButton.addMouseListener(new ToolbarIconHoverListener(lockButton, ImageLoader.getImageIcon("SAVE_NOFOCUS"), ImageLoader.getImageIcon("SAVE_FOCUS")));
				lockButton.setActionCommand("saveas");
				if (null == customActionListener) {
					lockButton.addActionListener(this);
				} else {
					lockButton.addActionListener(customActionListener);
				}

				lockButton.setVisible(true);
				lockButton.setToolTipText(AppContext.translator.getTerm("tooltip.save"));
				toolBar.add(lockButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x08 adds the save-as button. No action command is set, so handlers get the
			// button's default command rather than a named string like "newdoc".
			if ((accessFlags[3] & 0x08) == 0x08) {
				saveAsButton2 = new JButton(ImageLoader.getImageIcon("SAVEAS_NOFOCUS"));
				saveAsButton2.addMouseListener(new ToolbarIconHoverListener(saveAsButton2, ImageLoader.getImageIcon("SAVEAS_NOFOCUS"), ImageLoader.getImageIcon("SAVEAS_FOCUS")));
				if (null == customActionListener) {
					saveAsButton2.addActionListener(this);
				} else {
					saveAsButton2.addActionListener(customActionListener);
				}

				saveAsButton2.setVisible(true);
				saveAsButton2.setToolTipText(AppContext.translator.getTerm("tooltip.saveas"));
				toolBar.add(saveAsButton2);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x10 adds the rename button. It has no named action command and is routed like
			// the rest of the group.
			if ((accessFlags[3] & 0x10) == 0x10) {
				renameButton = new JButton(ImageLoader.getImageIcon("RENAME_NOFOCUS"));
				renameButton.addMouseListener(new ToolbarIconHoverListener(renameButton, ImageLoader.getImageIcon("RENAME_NOFOCUS"), ImageLoader.getImageIcon("RENAME_FOCUS")));
				if (null == customActionListener) {
					renameButton.addActionListener(this);
				} else {
					renameButton.addActionListener(customActionListener);
				}

				renameButton.setVisible(true);
				renameButton.setToolTipText(AppContext.translator.getTerm("tooltip.rename"));
				toolBar.add(renameButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x20 adds the delete button, stored in deleteButton2, with no named action
			// command.
			if ((accessFlags[3] & 0x20) == 0x20) {
				deleteButton2 = new JButton(ImageLoader.getImageIcon("DELETE_NOFOCUS"));
				deleteButton2.addMouseListener(new ToolbarIconHoverListener(deleteButton2, ImageLoader.getImageIcon("DELETE_NOFOCUS"), ImageLoader.getImageIcon("DELETE_FOCUS")));
				if (null == customActionListener) {
					deleteButton2.addActionListener(this);
				} else {
					deleteButton2.addActionListener(customActionListener);
				}

				deleteButton2.setVisible(true);
				deleteButton2.setToolTipText(AppContext.translator.getTerm("tooltip.delete"));
				toolBar.add(deleteButton2);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Any of the six document bits 0x01 to 0x20 (together 0x3F) adds the separator; for
			// example, 0x06 (open and save) does.
			if ((accessFlags[3] & 0x01) == 0x01 || (accessFlags[3] & 0x02) == 0x02 ||
				(accessFlags[3] & 0x04) == 0x04 || (accessFlags[3] & 0x08) == 0x08 ||
				(accessFlags[3] & 0x10) == 0x10 || (accessFlags[3] & 0x20) == 0x20) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bits 0x1000, 0x2000 and 0x4000 add cut, copy and paste, with commands "textcut",
			// "textcopy" and "textpaste".
			if ((accessFlags[3] & 0x1000) == 0x1000) {
				cutButton = new JButton(ImageLoader.getImageIcon("CUT_NOFOCUS"));
				cutButton.addMouseListener(new ToolbarIconHoverListener(cutButton, ImageLoader.getImageIcon("CUT_NOFOCUS"), ImageLoader.getImageIcon("CUT_FOCUS")));
				cutButton.setActionCommand("textcut");
				if (null == customActionListener) {
					cutButton.addActionListener(this);
				} else {
					cutButton.addActionListener(customActionListener);
				}

				cutButton.setVisible(true);
				cutButton.setToolTipText(AppContext.translator.getTerm("tooltip.cut"));
				toolBar.add(cutButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Copy sends "textcopy" and is routed to customActionListener when one is set.
			if ((accessFlags[3] & 0x2000) == 0x2000) {
				copyButton = new JButton(ImageLoader.getImageIcon("COPY_NOFOCUS"));
				copyButton.addMouseListener(new ToolbarIconHoverListener(copyButton, ImageLoader.getImageIcon("COPY_NOFOCUS"), ImageLoader.getImageIcon("COPY_FOCUS")));
				copyButton.setActionCommand("textcopy");
				if (null == customActionListener) {
					copyButton.addActionListener(this);
				} else {
					copyButton.addActionListener(customActionListener);
				}

				copyButton.setVisible(true);
				copyButton.setToolTipText(AppContext.translator.getTerm("tooltip.copy"));
				toolBar.add(copyButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Paste sends "textpaste" and is routed the same way.
			if ((accessFlags[3] & 0x4000) == 0x4000) {
				pasteButton = new JButton(ImageLoader.getImageIcon("PASTE_NOFOCUS"));
				pasteButton.addMouseListener(new ToolbarIconHoverListener(pasteButton, ImageLoader.getImageIcon("PASTE_NOFOCUS"), ImageLoader.getImageIcon("PASTE_FOCUS")));
				pasteButton.setActionCommand("textpaste");
				if (null == customActionListener) {
					pasteButton.addActionListener(this);
				} else {
					pasteButton.addActionListener(customActionListener);
				}

				pasteButton.setVisible(true);
				pasteButton.setToolTipText(AppContext.translator.getTerm("tooltip.paste"));
				toolBar.add(pasteButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// One separator closes the clipboard trio when any of its three bits is set.
			if ((accessFlags[3] & 0x1000) == 0x1000 ||
				(accessFlags[3] & 0x2000) == 0x2000 ||
				(accessFlags[3] & 0x4000) == 0x4000) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x8000 adds the view-source toggle with command "viewsource". No separator
			// follows it, so it sits directly against the formatting buttons.
			if ((accessFlags[3] & 0x8000) == 0x8000) {
				viewSourceToggle = new JToggleButton(ImageLoader.getImageIcon("VIEWSOURCE_NOFOCUS"));
				viewSourceToggle.addMouseListener(new ToolbarIconHoverListener(viewSourceToggle, ImageLoader.getImageIcon("VIEWSOURCE_NOFOCUS"), ImageLoader.getImageIcon("VIEWSOURCE_FOCUS")));
				viewSourceToggle.setActionCommand("viewsource");
				if (null == customActionListener) {
					viewSourceToggle.addActionListener(this);
				} else {
					viewSourceToggle.addActionListener(customActionListener);
				}

				viewSourceToggle.setVisible(true);
				viewSourceToggle.setToolTipText(AppContext.translator.getTerm("tooltip.view_source"));
				toolBar.add(viewSourceToggle);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// accessFlags[4] holds text formatting. Unlike the document group, these buttons
			// always report to this object; customActionListener is ignored here.
			if ((accessFlags[4] & 0x01) == 0x01) {
				boldButton = new JButton(ImageLoader.getImageIcon("BOLD_NOFOCUS"));
				boldButton.addMouseListener(new ToolbarIconHoverListener(boldButton, ImageLoader.getImageIcon("BOLD_NOFOCUS"), ImageLoader.getImageIcon("BOLD_FOCUS")));
				boldButton.addActionListener(this);
				boldButton.setVisible(true);
				boldButton.setEnabled(true);
				boldButton.setToolTipText(AppContext.translator.getTerm("tooltip.bold"));
				toolBar.add(boldButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x02 adds italic and bit 0x04 adds underline, both explicitly enabled like bold.
			if ((accessFlags[4] & 0x02) == 0x02) {
				italicButton = new JButton(ImageLoader.getImageIcon("ITALIC_NOFOCUS"));
				italicButton.addMouseListener(new ToolbarIconHoverListener(italicButton, ImageLoader.getImageIcon("ITALIC_NOFOCUS"), ImageLoader.getImageIcon("ITALIC_FOCUS")));
				italicButton.addActionListener(this);
				italicButton.setVisible(true);
				italicButton.setEnabled(true);
				italicButton.setToolTipText(AppContext.translator.getTerm("tooltip.italic"));
				toolBar.add(italicButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x04 adds the underline button, set up like bold.
			if ((accessFlags[4] & 0x04) == 0x04) {
				underlineButton = new JButton(ImageLoader.getImageIcon("UNDERLINE_NOFOCUS"));
				underlineButton.addMouseListener(new ToolbarIconHoverListener(underlineButton, ImageLoader.getImageIcon("UNDERLINE_NOFOCUS"), ImageLoader.getImageIcon("UNDERLINE_FOCUS")));
				underlineButton.addActionListener(this);
				underlineButton.setVisible(true);
				underlineButton.setEnabled(true);
				underlineButton.setToolTipText(AppContext.translator.getTerm("tooltip.underline"));
				toolBar.add(underlineButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x08 adds the presentation button, set up like bold.
			if ((accessFlags[4] & 0x08) == 0x08) {
				presentationButton = new JButton(ImageLoader.getImageIcon("PRESENTATION_NOFOCUS"));
				presentationButton.addMouseListener(new ToolbarIconHoverListener(presentationButton, ImageLoader.getImageIcon("PRESENTATION_NOFOCUS"), ImageLoader.getImageIcon("PRESENTATION_FOCUS")));
				presentationButton.addActionListener(this);
				presentationButton.setVisible(true);
				presentationButton.setEnabled(true);
				presentationButton.setToolTipText(AppContext.translator.getTerm("tooltip.presentation"));
				toolBar.add(presentationButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x10 adds the URL button, set up like bold.
			if ((accessFlags[4] & 0x10) == 0x10) {
				urlButton = new JButton(ImageLoader.getImageIcon("URL_NOFOCUS"));
				urlButton.addMouseListener(new ToolbarIconHoverListener(urlButton, ImageLoader.getImageIcon("URL_NOFOCUS"), ImageLoader.getImageIcon("URL_FOCUS")));
				urlButton.addActionListener(this);
				urlButton.setVisible(true);
				urlButton.setEnabled(true);
				urlButton.setToolTipText(AppContext.translator.getTerm("tooltip.url"));
				toolBar.add(urlButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x20 adds the image button, the last of the six controls that share the next
			// separator.
			if ((accessFlags[4] & 0x20) == 0x20) {
				imageButton = new JButton(ImageLoader.getImageIcon("IMAGE_NOFOCUS"));
				imageButton.addMouseListener(new ToolbarIconHoverListener(imageButton, ImageLoader.getImageIcon("IMAGE_NOFOCUS"), ImageLoader.getImageIcon("IMAGE_FOCUS")));
				imageButton.addActionListener(this);
				imageButton.setVisible(true);
				imageButton.setEnabled(true);
				imageButton.setToolTipText(AppContext.translator.getTerm("tooltip.image"));
				toolBar.add(imageButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Any of bits 0x01 to 0x20 (mask 0x3F) adds the formatting separator.
			if ((accessFlags[4] & 0x01) == 0x01 || (accessFlags[4] & 0x02) == 0x02 ||
				(accessFlags[4] & 0x04) == 0x04 || (accessFlags[4] & 0x08) == 0x08 ||
				(accessFlags[4] & 0x10) == 0x10 || (accessFlags[4] & 0x20) == 0x20) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x100 is tested before bits 0x40 and 0x80, so the to-be-defined and abbreviation
			// buttons sit ahead of the list buttons on the bar.
			if ((accessFlags[4] & 0x100) == 0x100) {
				toBeDefinedButton = new JButton(ImageLoader.getImageIcon("TOBEDEFINED_NOFOCUS"));
				toBeDefinedButton.addMouseListener(new ToolbarIconHoverListener(toBeDefinedButton, ImageLoader.getImageIcon("TOBEDEFINED_NOFOCUS"), ImageLoader.getImageIcon("TOBEDEFINED_FOCUS")));
				toBeDefinedButton.addActionListener(this);
				toBeDefinedButton.setVisible(true);
				toBeDefinedButton.setEnabled(true);
				toBeDefinedButton.setToolTipText(AppContext.translator.getTerm("tooltip.to_be_defined"));
				toolBar.add(toBeDefinedButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x200 adds the abbreviation button, enabled from the start.
			if ((accessFlags[4] & 0x200) == 0x200) {
				abbreviationButton = new JButton(ImageLoader.getImageIcon("ABBREVIATION_NOFOCUS"));
				abbreviationButton.addMouseListener(new ToolbarIconHoverListener(abbreviationButton, ImageLoader.getImageIcon("ABBREVIATION_NOFOCUS"), ImageLoader.getImageIcon("ABBREVIATION_FOCUS")));
				abbreviationButton.addActionListener(this);
				abbreviationButton.setVisible(true);
				abbreviationButton.setEnabled(true);
				abbreviationButton.setToolTipText(AppContext.translator.getTerm("tooltip.abbreviation"));
				toolBar.add(abbreviationButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// This pair gets its own separator whenever bit 0x100 or 0x200 is set.
			if ((accessFlags[4] & 0x100) == 0x100 ||
				(accessFlags[4] & 0x200) == 0x200) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bits 0x40 and 0x80 add the unordered and ordered list buttons as a final formatting
			// pair.
			if ((accessFlags[4] & 0x40) == 0x40) {
				unorderedListButton = new JButton(ImageLoader.getImageIcon("LISTUNORDERED_NOFOCUS"));
				unorderedListButton.addMouseListener(new ToolbarIconHoverListener(unorderedListButton, ImageLoader.getImageIcon("LISTUNORDERED_NOFOCUS"), ImageLoader.getImageIcon("LISTUNORDERED_FOCUS")));
				unorderedListButton.addActionListener(this);
				unorderedListButton.setVisible(true);
				unorderedListButton.setEnabled(true);
				unorderedListButton.setToolTipText(AppContext.translator.getTerm("tooltip.unordered_list"));
				toolBar.add(unorderedListButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x80 adds the ordered-list button.
			if ((accessFlags[4] & 0x80) == 0x80) {
				orderedListButton = new JButton(ImageLoader.getImageIcon("LISTORDERED_NOFOCUS"));
				orderedListButton.addMouseListener(new ToolbarIconHoverListener(orderedListButton, ImageLoader.getImageIcon("LISTORDERED_NOFOCUS"), ImageLoader.getImageIcon("LISTORDERED_FOCUS")));
				orderedListButton.addActionListener(this);
				orderedListButton.setVisible(true);
				orderedListButton.setEnabled(true);
				orderedListButton.setToolTipText(AppContext.translator.getTerm("tooltip.ordered_list"));
				toolBar.add(orderedListButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// The list pair is closed by its own separator.
			if ((accessFlags[4] & 0x40) == 0x40 ||
				(accessFlags[4] & 0x80) == 0x80) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// accessFlags[5] bit 0x01 adds the insert-table button, which forms a group of one.
			if ((accessFlags[5] & 0x01) == 0x01) {
				insertTableButton = new JButton(ImageLoader.getImageIcon("TABLEINSERT_NOFOCUS"));
				insertTableButton.addMouseListener(new ToolbarIconHoverListener(insertTableButton, ImageLoader.getImageIcon("TABLEINSERT_NOFOCUS"), ImageLoader.getImageIcon("TABLEINSERT_FOCUS")));
				insertTableButton.addActionListener(this);
				insertTableButton.setVisible(true);
				insertTableButton.setEnabled(true);
				insertTableButton.setToolTipText(AppContext.translator.getTerm("tooltip.insert_table"));
				toolBar.add(insertTableButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Separator after the table button, tested with the same single bit.
			if ((accessFlags[5] & 0x01) == 0x01) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}
			// From here, entity buttons follow one pattern: create bits live in accessFlags[6],
			// delete in [8], move in [9], copy and empty in [10], and edit in [11], all with the
			// same bit weight placed in separate array elements. Category uses bit 0x01 in [6] and
			// [8].
			if ((accessFlags[6] & 0x01) == 0x01) {
				createCategoryButton = new JButton(ImageLoader.getImageIcon("CREATECATEGORY_NOFOCUS"));
				createCategoryButton.addMouseListener(new ToolbarIconHoverListener(createCategoryButton, ImageLoader.getImageIcon("CREATECATEGORY_NOFOCUS"), ImageLoader.getImageIcon("CREATECATEGORY_FOCUS")));
				createCategoryButton.addActionListener(this);
				createCategoryButton.setVisible(true);
				createCategoryButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.category"));
				toolBar.add(createCategoryButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Deleting a category gets no Delete-key shortcut; only some delete buttons below bind
			// one.
			if ((accessFlags[8] & 0x01) == 0x01) {
				deleteCategoryButton = new JButton(ImageLoader.getImageIcon("DELETECATEGORY_NOFOCUS"));
				deleteCategoryButton.addMouseListener(new ToolbarIconHoverListener(deleteCategoryButton, ImageLoader.getImageIcon("DELETECATEGORY_NOFOCUS"), ImageLoader.getImageIcon("DELETECATEGORY_FOCUS")));
				deleteCategoryButton.addActionListener(this);
				deleteCategoryButton.setVisible(true);
				deleteCategoryButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.category"));
				toolBar.add(deleteCategoryButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Each entity group closes with a separator when any of its create, delete, move, copy
			// or edit bits is set.
			if ((accessFlags[6] & 0x01) == 0x01 || (accessFlags[8] & 0x01) == 0x01) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Company uses bit 0x02 in [6] for create and in [8] for delete.
			if ((accessFlags[6] & 0x02) == 0x02) {
				createCompanyButton = new JButton(ImageLoader.getImageIcon("CREATECOMPANY_NOFOCUS"));
				createCompanyButton.addMouseListener(new ToolbarIconHoverListener(createCompanyButton, ImageLoader.getImageIcon("CREATECOMPANY_NOFOCUS"), ImageLoader.getImageIcon("CREATECOMPANY_FOCUS")));
				createCompanyButton.addActionListener(this);
				createCompanyButton.setVisible(true);
				createCompanyButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.company"));
				toolBar.add(createCompanyButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x02 of accessFlags[8] adds the delete-company button, with no Delete-key
			// shortcut.
			if ((accessFlags[8] & 0x02) == 0x02) {
				deleteCompanyButton = new JButton(ImageLoader.getImageIcon("DELETECOMPANY_NOFOCUS"));
				deleteCompanyButton.addMouseListener(new ToolbarIconHoverListener(deleteCompanyButton, ImageLoader.getImageIcon("DELETECOMPANY_NOFOCUS"), ImageLoader.getImageIcon("DELETECOMPANY_FOCUS")));
				deleteCompanyButton.addActionListener(this);
				deleteCompanyButton.setVisible(true);
				deleteCompanyButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.company"));
				toolBar.add(deleteCompanyButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// The company pair is closed by a separator when either bit is set.
			if ((accessFlags[6] & 0x02) == 0x02 || (accessFlags[8] & 0x02) == 0x02) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Folder uses bit 0x04 in [6] and [8], plus the empty bit 0x800 and the copy bit 0x10
			// in [10] and the move bit 0x01 in [9].
			if ((accessFlags[6] & 0x04) == 0x04) {
				createFolderButton = new JButton(ImageLoader.getImageIcon("CREATEFOLDER_NOFOCUS"));
				createFolderButton.addMouseListener(new ToolbarIconHoverListener(createFolderButton, ImageLoader.getImageIcon("CREATEFOLDER_NOFOCUS"), ImageLoader.getImageIcon("CREATEFOLDER_FOCUS")));
				createFolderButton.addActionListener(this);
				createFolderButton.setVisible(true);
				createFolderButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.folder"));
				toolBar.add(createFolderButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x04 of accessFlags[8] adds the delete-folder button.
			if ((accessFlags[8] & 0x04) == 0x04) {
				deleteFolderButton = new JButton(ImageLoader.getImageIcon("DELETEFOLDER_NOFOCUS"));
				deleteFolderButton.addMouseListener(new ToolbarIconHoverListener(deleteFolderButton, ImageLoader.getImageIcon("DELETEFOLDER_NOFOCUS"), ImageLoader.getImageIcon("DELETEFOLDER_FOCUS")));
				deleteFolderButton.addActionListener(this);
				deleteFolderButton.setVisible(true);
				deleteFolderButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.folder"));
				toolBar.add(deleteFolderButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x800 of accessFlags[10] adds the empty-folder button. Its icons are reused
			// later by emptyProjectFolderButton.
			if ((accessFlags[10] & 0x800) == 0x800) {
				emptyFolderButton = new JButton(ImageLoader.getImageIcon("EMPTYFOLDER_NOFOCUS"));
				emptyFolderButton.addMouseListener(new ToolbarIconHoverListener(emptyFolderButton, ImageLoader.getImageIcon("EMPTYFOLDER_NOFOCUS"), ImageLoader.getImageIcon("EMPTYFOLDER_FOCUS")));
				emptyFolderButton.addActionListener(this);
				emptyFolderButton.setVisible(true);
				emptyFolderButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._empty", "element.folder"));
				toolBar.add(emptyFolderButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x10 of accessFlags[10] adds the copy-folder button.
			if ((accessFlags[10] & 0x10) == 0x10) {
				copyFolderButton = new JButton(ImageLoader.getImageIcon("COPYFOLDER_NOFOCUS"));
				copyFolderButton.addMouseListener(new ToolbarIconHoverListener(copyFolderButton, ImageLoader.getImageIcon("COPYFOLDER_NOFOCUS"), ImageLoader.getImageIcon("COPYFOLDER_FOCUS")));
				copyFolderButton.addActionListener(this);
				copyFolderButton.setVisible(true);
				copyFolderButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._copy", "element.folder"));
				toolBar.add(copyFolderButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x01 of accessFlags[9] adds the move-folder button.
			if ((accessFlags[9] & 0x01) == 0x01) {
				moveFolderButton = new JButton(ImageLoader.getImageIcon("MOVEFOLDER_NOFOCUS"));
				moveFolderButton.addMouseListener(new ToolbarIconHoverListener(moveFolderButton, ImageLoader.getImageIcon("MOVEFOLDER_NOFOCUS"), ImageLoader.getImageIcon("MOVEFOLDER_FOCUS")));
				moveFolderButton.addActionListener(this);
				moveFolderButton.setVisible(true);
				moveFolderButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._move", "element.folder"));
				toolBar.add(moveFolderButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// The separator checks all five folder bits across four array elements; for example,
			// [9] = 0x01 alone is enough.
			if ((accessFlags[6] & 0x04) == 0x04 || (accessFlags[8] & 0x04) == 0x04 || (accessFlags[10] & 0x800) == 0x800 || (accessFlags[10] & 0x10) == 0x10 || (accessFlags[9] & 0x01) == 0x01) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// User groups use bit 0x800000 in [6], bit 0x2000000 in [8] and bit 0x2000 in [9].
			if ((accessFlags[6] & 0x800000L) == 0x800000L) {
				createUserGroupButton = new JButton(ImageLoader.getImageIcon("CREATEUSERGROUP_NOFOCUS"));
				createUserGroupButton.addMouseListener(new ToolbarIconHoverListener(createUserGroupButton, ImageLoader.getImageIcon("CREATEUSERGROUP_NOFOCUS"), ImageLoader.getImageIcon("CREATEUSERGROUP_FOCUS")));
				createUserGroupButton.addActionListener(this);
				createUserGroupButton.setVisible(true);
				createUserGroupButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.user_group"));
				toolBar.add(createUserGroupButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// This is the first delete button that also binds the Delete key.
			if ((accessFlags[8] & 0x2000000L) == 0x2000000L) {
				deleteUserGroupButton = new JButton(ImageLoader.getImageIcon("DELETEUSERGROUP_NOFOCUS"));
				deleteUserGroupButton.addMouseListener(new ToolbarIconHoverListener(deleteUserGroupButton, ImageLoader.getImageIcon("DELETEUSERGROUP_NOFOCUS"), ImageLoader.getImageIcon("DELETEUSERGROUP_FOCUS")));

				// The keystroke is bound under WHEN_IN_FOCUSED_WINDOW, so Delete reaches this
				// button's action map whenever its window has focus, wherever the focus sits
				// inside the window.
				key = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
				deleteUserGroupButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, "delete_something");
				// Every delete shortcut uses the same action name, "delete_something", but each
				// button has its own maps, and each ShortcutDeleteAction gets this object plus a
				// short code specific to that button.
				deleteUserGroupButton.getActionMap().put("delete_something", new ShortcutDeleteAction(this, (short) 33));

				deleteUserGroupButton.addActionListener(this);
				deleteUserGroupButton.setVisible(true);
				deleteUserGroupButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.user_group"));
				toolBar.add(deleteUserGroupButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x2000 of accessFlags[9] adds the move-user-group button.
			if ((accessFlags[9] & 0x2000L) == 0x2000L) {
				moveUserGroupButton = new JButton(ImageLoader.getImageIcon("MOVEUSERGROUP_NOFOCUS"));
				moveUserGroupButton.addMouseListener(new ToolbarIconHoverListener(moveUserGroupButton, ImageLoader.getImageIcon("MOVEUSERGROUP_NOFOCUS"), ImageLoader.getImageIcon("MOVEUSERGROUP_FOCUS")));
				moveUserGroupButton.addActionListener(this);
				moveUserGroupButton.setVisible(true);
				moveUserGroupButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._move", "element.user_group"));
				toolBar.add(moveUserGroupButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// The user-group separator depends on the three bits just tested.
			if ((accessFlags[6] & 0x800000L) == 0x800000L || (accessFlags[8] & 0x2000000L) == 0x2000000L || (accessFlags[9] & 0x2000L) == 0x2000L) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// User profiles use bit 0x1000000 in [6], 0x4000000 in [8], 0x200 in [10] and 0x20 in
			// [11].
			if ((accessFlags[6] & 0x1000000L) == 0x1000000L) {
				createUserProfileButton = new JButton(ImageLoader.getImageIcon("CREATEUSERPROFILE_NOFOCUS"));
				createUserProfileButton.addMouseListener(new ToolbarIconHoverListener(createUserProfileButton, ImageLoader.getImageIcon("CREATEUSERPROFILE_NOFOCUS"), ImageLoader.getImageIcon("CREATEUSERPROFILE_FOCUS")));
				createUserProfileButton.addActionListener(this);
				createUserProfileButton.setVisible(true);
				createUserProfileButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.user_profile"));
				toolBar.add(createUserProfileButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x4000000 of accessFlags[8] adds the delete-user-profile button, with no
			// Delete-key shortcut.
			if ((accessFlags[8] & 0x4000000L) == 0x4000000L) {
				deleteUserProfileButton = new JButton(ImageLoader.getImageIcon("DELETEUSERPROFILE_NOFOCUS"));
				deleteUserProfileButton.addMouseListener(new ToolbarIconHoverListener(deleteUserProfileButton, ImageLoader.getImageIcon("DELETEUSERPROFILE_NOFOCUS"), ImageLoader.getImageIcon("DELETEUSERPROFILE_FOCUS")));
				deleteUserProfileButton.addActionListener(this);
				deleteUserProfileButton.setVisible(true);
				deleteUserProfileButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.user_profile"));
				toolBar.add(deleteUserProfileButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x200 of accessFlags[10] adds the copy-user-profile button.
			if ((accessFlags[10] & 0x200) == 0x200) {
				copyUserProfileButton = new JButton(ImageLoader.getImageIcon("COPYUSERPROFILE_NOFOCUS"));
				copyUserProfileButton.addMouseListener(new ToolbarIconHoverListener(copyUserProfileButton, ImageLoader.getImageIcon("COPYUSERPROFILE_NOFOCUS"), ImageLoader.getImageIcon("COPYUSERPROFILE_FOCUS")));
				copyUserProfileButton.addActionListener(this);
				copyUserProfileButton.setVisible(true);
				copyUserProfileButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._copy", "element.user_profile"));
				toolBar.add(copyUserProfileButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x20 of accessFlags[11] adds the edit-user-profile button.
			if ((accessFlags[11] & 0x20) == 0x20) {
				editUserProfileButton = new JButton(ImageLoader.getImageIcon("EDITUSERPROFILE_NOFOCUS"));
				editUserProfileButton.addMouseListener(new ToolbarIconHoverListener(editUserProfileButton, ImageLoader.getImageIcon("EDITUSERPROFILE_NOFOCUS"), ImageLoader.getImageIcon("EDITUSERPROFILE_FOCUS")));
				editUserProfileButton.addActionListener(this);
				editUserProfileButton.setVisible(true);
				editUserProfileButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._edit", "element.user_profile"));
				toolBar.add(editUserProfileButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// All four profile bits feed this separator; for example, [11] = 0x20 alone adds it.
			if ((accessFlags[6] & 0x1000000L) == 0x1000000L || (accessFlags[8] & 0x4000000L) == 0x4000000L || (accessFlags[10] & 0x200) == 0x200 || (accessFlags[11] & 0x20) == 0x20) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Users are created with bit 0x08 of [6]. The LDAP registration button sits between
			// create and delete because of block order.
			if ((accessFlags[6] & 0x08) == 0x08) {
				createUserButton = new JButton(ImageLoader.getImageIcon("CREATEUSER_NOFOCUS"));
				createUserButton.addMouseListener(new ToolbarIconHoverListener(createUserButton, ImageLoader.getImageIcon("CREATEUSER_NOFOCUS"), ImageLoader.getImageIcon("CREATEUSER_FOCUS")));
				createUserButton.addActionListener(this);
				createUserButton.setVisible(true);
				createUserButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.user"));
				toolBar.add(createUserButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// accessFlags[7] bit 0x20 adds the LDAP user registration button. Its tooltip uses the
			// "_register" action key with the ldap_users element.
			if ((accessFlags[7] & 0x20) == 0x20) {
				registerLdapUserButton = new JButton(ImageLoader.getImageIcon("REGISTERUSERLDAP_NOFOCUS"));
				registerLdapUserButton.addMouseListener(new ToolbarIconHoverListener(registerLdapUserButton, ImageLoader.getImageIcon("REGISTERUSERLDAP_NOFOCUS"), ImageLoader.getImageIcon("REGISTERUSERLDAP_FOCUS")));
				registerLdapUserButton.addActionListener(this);
				registerLdapUserButton.setVisible(true);
				registerLdapUserButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._register", "element.ldap_users"));
				toolBar.add(registerLdapUserButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x10 of accessFlags[8] adds the delete-user button.
			if ((accessFlags[8] & 0x10) == 0x10) {
				deleteUserButton = new JButton(ImageLoader.getImageIcon("DELETEUSER_NOFOCUS"));
				deleteUserButton.addMouseListener(new ToolbarIconHoverListener(deleteUserButton, ImageLoader.getImageIcon("DELETEUSER_NOFOCUS"), ImageLoader.getImageIcon("DELETEUSER_FOCUS")));

				// Deleting a user also gets the window-wide Delete shortcut, with its own numeric
				// code passed to ShortcutDeleteAction.
				key = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
				deleteUserButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, "delete_something");
				deleteUserButton.getActionMap().put("delete_something", new ShortcutDeleteAction(this, (short) 12));

				deleteUserButton.addActionListener(this);
				deleteUserButton.setVisible(true);
				deleteUserButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.user"));

				toolBar.add(deleteUserButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x04 of accessFlags[9] adds the move-user button.
			if ((accessFlags[9] & 0x04) == 0x04) {
				moveUserButton = new JButton(ImageLoader.getImageIcon("MOVEUSER_NOFOCUS"));
				moveUserButton.addMouseListener(new ToolbarIconHoverListener(moveUserButton, ImageLoader.getImageIcon("MOVEUSER_NOFOCUS"), ImageLoader.getImageIcon("MOVEUSER_FOCUS")));
				moveUserButton.addActionListener(this);
				moveUserButton.setVisible(true);
				moveUserButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._move", "element.user"));
				toolBar.add(moveUserButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// The user separator checks [6], [7], [8] and [9]; setting any one of the four bits
			// adds it.
			if ((accessFlags[6] & 0x08) == 0x08 || (accessFlags[7] & 0x20) == 0x20 ||
				(accessFlags[8] & 0x10) == 0x10 || (accessFlags[9] & 0x04) == 0x04) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Absences use bit 0x80000 in [6], 0x100000 in [8] and 0x02 in [11].
			if ((accessFlags[6] & 0x80000) == 0x80000) {
				createAbsenceButton = new JButton(ImageLoader.getImageIcon("CREATEABSENCE_NOFOCUS"));
				createAbsenceButton.addMouseListener(new ToolbarIconHoverListener(createAbsenceButton, ImageLoader.getImageIcon("CREATEABSENCE_NOFOCUS"), ImageLoader.getImageIcon("CREATEABSENCE_FOCUS")));
				createAbsenceButton.addActionListener(this);
				createAbsenceButton.setVisible(true);
				createAbsenceButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.absence"));
				toolBar.add(createAbsenceButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x100000 of accessFlags[8] adds the delete-absence button.
			if ((accessFlags[8] & 0x100000) == 0x100000) {
				deleteAbsenceButton = new JButton(ImageLoader.getImageIcon("DELETEABSENCE_NOFOCUS"));
				deleteAbsenceButton.addMouseListener(new ToolbarIconHoverListener(deleteAbsenceButton, ImageLoader.getImageIcon("DELETEABSENCE_NOFOCUS"), ImageLoader.getImageIcon("DELETEABSENCE_FOCUS")));
				deleteAbsenceButton.addActionListener(this);
				deleteAbsenceButton.setVisible(true);
				deleteAbsenceButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.absence"));
				toolBar.add(deleteAbsenceButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x02 of accessFlags[11] adds the edit-absence button.
			if ((accessFlags[11] & 0x02) == 0x02) {
				editAbsenceButton = new JButton(ImageLoader.getImageIcon("EDITABSENCE_NOFOCUS"));
				editAbsenceButton.addMouseListener(new ToolbarIconHoverListener(editAbsenceButton, ImageLoader.getImageIcon("EDITABSENCE_NOFOCUS"), ImageLoader.getImageIcon("EDITABSENCE_FOCUS")));
				editAbsenceButton.addActionListener(this);
				editAbsenceButton.setVisible(true);
				editAbsenceButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._edit", "element.absence"));
				toolBar.add(editAbsenceButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Absence group separator, driven by the three bits above.
			if ((accessFlags[6] & 0x80000) == 0x80000 || (accessFlags[8] & 0x100000) == 0x100000 || (accessFlags[11] & 0x02) == 0x02) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Holidays use bit 0x100000 in [6], 0x200000 in [8] and 0x04 in [11]. Their tooltips
			// take the label.holiday key rather than an element.* key.
			if ((accessFlags[6] & 0x100000) == 0x100000) {
				createHolidayButton = new JButton(ImageLoader.getImageIcon("CREATEHOLIDAY_NOFOCUS"));
				createHolidayButton.addMouseListener(new ToolbarIconHoverListener(createHolidayButton, ImageLoader.getImageIcon("CREATEHOLIDAY_NOFOCUS"), ImageLoader.getImageIcon("CREATEHOLIDAY_FOCUS")));
				createHolidayButton.addActionListener(this);
				createHolidayButton.setVisible(true);
				createHolidayButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "label.holiday"));
				toolBar.add(createHolidayButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x200000 of accessFlags[8] adds the delete-holiday button.
			if ((accessFlags[8] & 0x200000) == 0x200000) {
				deleteHolidayButton = new JButton(ImageLoader.getImageIcon("DELETEHOLIDAY_NOFOCUS"));
				deleteHolidayButton.addMouseListener(new ToolbarIconHoverListener(deleteHolidayButton, ImageLoader.getImageIcon("DELETEHOLIDAY_NOFOCUS"), ImageLoader.getImageIcon("DELETEHOLIDAY_FOCUS")));
				deleteHolidayButton.addActionListener(this);
				deleteHolidayButton.setVisible(true);
				deleteHolidayButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "label.holiday"));
				toolBar.add(deleteHolidayButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x04 of accessFlags[11] adds the edit-holiday button.
			if ((accessFlags[11] & 0x04) == 0x04) {
				editHolidayButton = new JButton(ImageLoader.getImageIcon("EDITHOLIDAY_NOFOCUS"));
				editHolidayButton.addMouseListener(new ToolbarIconHoverListener(editHolidayButton, ImageLoader.getImageIcon("EDITHOLIDAY_NOFOCUS"), ImageLoader.getImageIcon("EDITHOLIDAY_FOCUS")));
				editHolidayButton.addActionListener(this);
				editHolidayButton.setVisible(true);
				editHolidayButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._edit", "label.holiday"));
				toolBar.add(editHolidayButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Holiday group separator.
			if ((accessFlags[6] & 0x100000) == 0x100000 || (accessFlags[8] & 0x200000) == 0x200000 || (accessFlags[11] & 0x04) == 0x04) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Configuration forms are created with accessFlags[7] bit 0x08, and their tooltip uses
			// the "_add" action key rather than "_create".
			if ((accessFlags[7] & 0x08) == 0x08) {
				createConfFormButton = new JButton(ImageLoader.getImageIcon("CREATECONFFORM_NOFOCUS"));
				createConfFormButton.addMouseListener(new ToolbarIconHoverListener(createConfFormButton, ImageLoader.getImageIcon("CREATECONFFORM_NOFOCUS"), ImageLoader.getImageIcon("CREATECONFFORM_FOCUS")));
				createConfFormButton.addActionListener(this);
				createConfFormButton.setVisible(true);
				createConfFormButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._add", "label.configuration_form"));
				toolBar.add(createConfFormButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x400000 of accessFlags[8] adds the delete-configuration-form button, whose
			// tooltip uses the "_remove" action key.
			if ((accessFlags[8] & 0x400000) == 0x400000) {
				deleteConfFormButton = new JButton(ImageLoader.getImageIcon("DELETECONFFORM_NOFOCUS"));
				deleteConfFormButton.addMouseListener(new ToolbarIconHoverListener(deleteConfFormButton, ImageLoader.getImageIcon("DELETECONFFORM_NOFOCUS"), ImageLoader.getImageIcon("DELETECONFFORM_FOCUS")));
				deleteConfFormButton.addActionListener(this);
				deleteConfFormButton.setVisible(true);
				deleteConfFormButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._remove", "label.configuration_form"));
				toolBar.add(deleteConfFormButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x100 of accessFlags[10] adds the copy-configuration-form button.
			if ((accessFlags[10] & 0x100) == 0x100) {
				copyConfFormButton = new JButton(ImageLoader.getImageIcon("COPYCONFFORM_NOFOCUS"));
				copyConfFormButton.addMouseListener(new ToolbarIconHoverListener(copyConfFormButton, ImageLoader.getImageIcon("COPYCONFFORM_NOFOCUS"), ImageLoader.getImageIcon("COPYCONFFORM_FOCUS")));
				copyConfFormButton.addActionListener(this);
				copyConfFormButton.setVisible(true);
				copyConfFormButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._copy", "label.configuration_form"));
				toolBar.add(copyConfFormButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Configuration-form separator over bits in [7], [8] and [10].
			if ((accessFlags[7] & 0x08) == 0x08 ||
				(accessFlags[8] & 0x400000) == 0x400000 ||
				(accessFlags[10] & 0x100) == 0x100) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// The SUT group uses bit 0x10 in [6] and [9], 0x20 in [8] and 0x400 in [10].
			if ((accessFlags[6] & 0x10) == 0x10) {
				createSutButton = new JButton(ImageLoader.getImageIcon("CREATESUT_NOFOCUS"));
				createSutButton.addMouseListener(new ToolbarIconHoverListener(createSutButton, ImageLoader.getImageIcon("CREATESUT_NOFOCUS"), ImageLoader.getImageIcon("CREATESUT_FOCUS")));
				createSutButton.addActionListener(this);
				createSutButton.setVisible(true);
				createSutButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.sut"));
				toolBar.add(createSutButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x20 of accessFlags[8] adds the delete-SUT button.
			if ((accessFlags[8] & 0x20) == 0x20) {
				deleteSutButton = new JButton(ImageLoader.getImageIcon("DELETESUT_NOFOCUS"));
				deleteSutButton.addMouseListener(new ToolbarIconHoverListener(deleteSutButton, ImageLoader.getImageIcon("DELETESUT_NOFOCUS"), ImageLoader.getImageIcon("DELETESUT_FOCUS")));

				// The SUT delete binds the Delete key in the same way, with its own code for
				// ShortcutDeleteAction.
				key = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
				deleteSutButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, "delete_something");
				deleteSutButton.getActionMap().put("delete_something", new ShortcutDeleteAction(this, (short) 11));

				deleteSutButton.addActionListener(this);
				deleteSutButton.setVisible(true);
				deleteSutButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.sut"));
				toolBar.add(deleteSutButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x400 of accessFlags[10] adds the copy-SUT button.
			if ((accessFlags[10] & 0x400) == 0x400) {
				copySutButton = new JButton(ImageLoader.getImageIcon("COPYSUT_NOFOCUS"));
				copySutButton.addMouseListener(new ToolbarIconHoverListener(copySutButton, ImageLoader.getImageIcon("COPYSUT_NOFOCUS"), ImageLoader.getImageIcon("COPYSUT_FOCUS")));
				copySutButton.addActionListener(this);
				copySutButton.setVisible(true);
				copySutButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._copy", "element.sut"));
				toolBar.add(copySutButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x08 of accessFlags[9] adds the move-SUT button.
			if ((accessFlags[9] & 0x08) == 0x08) {
				moveSutButton = new JButton(ImageLoader.getImageIcon("MOVESUT_NOFOCUS"));
				moveSutButton.addMouseListener(new ToolbarIconHoverListener(moveSutButton, ImageLoader.getImageIcon("MOVESUT_NOFOCUS"), ImageLoader.getImageIcon("MOVESUT_FOCUS")));
				moveSutButton.addActionListener(this);
				moveSutButton.setVisible(true);
				moveSutButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._move", "element.sut"));
				toolBar.add(moveSutButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// SUT separator over the four SUT bits.
			if ((accessFlags[6] & 0x10) == 0x10 || (accessFlags[8] & 0x20) == 0x20 ||
				(accessFlags[10] & 0x400) == 0x400 || (accessFlags[9] & 0x08) == 0x08) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Agents use bit 0x20 in [6], 0x40 in [8] and 0x10 in [9].
			if ((accessFlags[6] & 0x20) == 0x20) {
				createAgentButton = new JButton(ImageLoader.getImageIcon("CREATEAGENT_NOFOCUS"));
				createAgentButton.addMouseListener(new ToolbarIconHoverListener(createAgentButton, ImageLoader.getImageIcon("CREATEAGENT_NOFOCUS"), ImageLoader.getImageIcon("CREATEAGENT_FOCUS")));
				createAgentButton.addActionListener(this);
				createAgentButton.setVisible(true);
				createAgentButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.agent"));
				toolBar.add(createAgentButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x40 of accessFlags[8] adds the delete-agent button.
			if ((accessFlags[8] & 0x40) == 0x40) {
				deleteAgentButton = new JButton(ImageLoader.getImageIcon("DELETEAGENT_NOFOCUS"));
				deleteAgentButton.addMouseListener(new ToolbarIconHoverListener(deleteAgentButton, ImageLoader.getImageIcon("DELETEAGENT_NOFOCUS"), ImageLoader.getImageIcon("DELETEAGENT_FOCUS")));

				// Agent deletion binds Delete with its own short code.
				key = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
				deleteAgentButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, "delete_something");
				deleteAgentButton.getActionMap().put("delete_something", new ShortcutDeleteAction(this, (short) 24));

				deleteAgentButton.addActionListener(this);
				deleteAgentButton.setVisible(true);
				deleteAgentButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.agent"));
				toolBar.add(deleteAgentButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x10 of accessFlags[9] adds the move-agent button.
			if ((accessFlags[9] & 0x10) == 0x10) {
				moveAgentButton = new JButton(ImageLoader.getImageIcon("MOVEAGENT_NOFOCUS"));
				moveAgentButton.addMouseListener(new ToolbarIconHoverListener(moveAgentButton, ImageLoader.getImageIcon("MOVEAGENT_NOFOCUS"), ImageLoader.getImageIcon("MOVEAGENT_FOCUS")));
				moveAgentButton.addActionListener(this);
				moveAgentButton.setVisible(true);
				moveAgentButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._move", "element.agent"));
				toolBar.add(moveAgentButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Agent group separator.
			if ((accessFlags[6] & 0x20) == 0x20 || (accessFlags[8] & 0x40) == 0x40 || (accessFlags[9] & 0x10) == 0x10) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// SQL reports use bit 0x4000000 in [6], 0x8000000 in [8] and 0x4000 in [9].
			if ((accessFlags[6] & 0x4000000L) == 0x4000000L) {
				createSqlReportButton = new JButton(ImageLoader.getImageIcon("CREATESQLREPORT_NOFOCUS"));
				createSqlReportButton.addMouseListener(new ToolbarIconHoverListener(createSqlReportButton, ImageLoader.getImageIcon("CREATESQLREPORT_NOFOCUS"), ImageLoader.getImageIcon("CREATESQLREPORT_FOCUS")));
				createSqlReportButton.addActionListener(this);
				createSqlReportButton.setVisible(true);
				createSqlReportButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.sql_report"));
				toolBar.add(createSqlReportButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x8000000 of accessFlags[8] adds the delete-SQL-report button.
			if ((accessFlags[8] & 0x8000000L) == 0x8000000L) {
				deleteSqlReportButton = new JButton(ImageLoader.getImageIcon("DELETESQLREPORT_NOFOCUS"));
				deleteSqlReportButton.addMouseListener(new ToolbarIconHoverListener(deleteSqlReportButton, ImageLoader.getImageIcon("DELETESQLREPORT_NOFOCUS"), ImageLoader.getImageIcon("DELETESQLREPORT_FOCUS")));

				// SQL report deletion binds Delete with its own short code.
				key = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
				deleteSqlReportButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, "delete_something");
				deleteSqlReportButton.getActionMap().put("delete_something", new ShortcutDeleteAction(this, (short) 34));

				deleteSqlReportButton.addActionListener(this);
				deleteSqlReportButton.setVisible(true);
				deleteSqlReportButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.sql_report"));
				toolBar.add(deleteSqlReportButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x4000 of accessFlags[9] adds the move-SQL-report button.
			if ((accessFlags[9] & 0x4000L) == 0x4000L) {
				moveSqlReportButton = new JButton(ImageLoader.getImageIcon("MOVESQLREPORT_NOFOCUS"));
				moveSqlReportButton.addMouseListener(new ToolbarIconHoverListener(moveSqlReportButton, ImageLoader.getImageIcon("MOVESQLREPORT_NOFOCUS"), ImageLoader.getImageIcon("MOVESQLREPORT_FOCUS")));
				moveSqlReportButton.addActionListener(this);
				moveSqlReportButton.setVisible(true);
				moveSqlReportButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._move", "element.sql_report"));
				toolBar.add(moveSqlReportButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// SQL report group separator.
			if ((accessFlags[6] & 0x4000000L) == 0x4000000L || (accessFlags[8] & 0x8000000L) == 0x8000000L || (accessFlags[9] & 0x4000L) == 0x4000L) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Requirements use bit 0x40 in [6], 0x80 in [8], 0x01 in [10] and 0x20 in [9]. The
			// copy button comes before the move button on the bar.
			if ((accessFlags[6] & 0x40) == 0x40) {
				createRequirementButton = new JButton(ImageLoader.getImageIcon("CREATEREQUIREMENT_NOFOCUS"));
				createRequirementButton.addMouseListener(new ToolbarIconHoverListener(createRequirementButton, ImageLoader.getImageIcon("CREATEREQUIREMENT_NOFOCUS"), ImageLoader.getImageIcon("CREATEREQUIREMENT_FOCUS")));
				createRequirementButton.addActionListener(this);
				createRequirementButton.setVisible(true);
				createRequirementButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.requirement"));
				toolBar.add(createRequirementButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x80 of accessFlags[8] adds the delete-requirement button.
			if ((accessFlags[8] & 0x80) == 0x80) {
				deleteRequirementButton = new JButton(ImageLoader.getImageIcon("DELETEREQUIREMENT_NOFOCUS"));
				deleteRequirementButton.addMouseListener(new ToolbarIconHoverListener(deleteRequirementButton, ImageLoader.getImageIcon("DELETEREQUIREMENT_NOFOCUS"), ImageLoader.getImageIcon("DELETEREQUIREMENT_FOCUS")));

				// Requirement deletion binds the Delete key with its own code.
				key = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
				deleteRequirementButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, "delete_something");
				deleteRequirementButton.getActionMap().put("delete_something", new ShortcutDeleteAction(this, (short) 4));

				deleteRequirementButton.addActionListener(this);
				deleteRequirementButton.setVisible(true);
				deleteRequirementButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.requirement"));
				toolBar.add(deleteRequirementButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x01 of accessFlags[10] adds the copy-requirement button.
			if ((accessFlags[10] & 0x01) == 0x01) {
				copyRequirementButton = new JButton(ImageLoader.getImageIcon("COPYREQUIREMENT_NOFOCUS"));
				copyRequirementButton.addMouseListener(new ToolbarIconHoverListener(copyRequirementButton, ImageLoader.getImageIcon("COPYREQUIREMENT_NOFOCUS"), ImageLoader.getImageIcon("COPYREQUIREMENT_FOCUS")));
				copyRequirementButton.addActionListener(this);
				copyRequirementButton.setVisible(true);
				copyRequirementButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._copy", "element.requirement"));
				toolBar.add(copyRequirementButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x20 of accessFlags[9] adds the move-requirement button.
			if ((accessFlags[9] & 0x20) == 0x20) {
				moveRequirementButton = new JButton(ImageLoader.getImageIcon("MOVEREQUIREMENT_NOFOCUS"));
				moveRequirementButton.addMouseListener(new ToolbarIconHoverListener(moveRequirementButton, ImageLoader.getImageIcon("MOVEREQUIREMENT_NOFOCUS"), ImageLoader.getImageIcon("MOVEREQUIREMENT_FOCUS")));
				moveRequirementButton.addActionListener(this);
				moveRequirementButton.setVisible(true);
				moveRequirementButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._move", "element.requirement"));
				toolBar.add(moveRequirementButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Requirement separator over the four bits.
			if ((accessFlags[6] & 0x40) == 0x40 || (accessFlags[8] & 0x80) == 0x80 || (accessFlags[10] & 0x01) == 0x01 || (accessFlags[9] & 0x20) == 0x20) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Specifications follow the requirement layout one bit higher: 0x80 in [6], 0x100 in
			// [8], 0x02 in [10] and 0x40 in [9].
			if ((accessFlags[6] & 0x80) == 0x80) {
				createSpecificationButton = new JButton(ImageLoader.getImageIcon("CREATESPECIFICATION_NOFOCUS"));
				createSpecificationButton.addMouseListener(new ToolbarIconHoverListener(createSpecificationButton, ImageLoader.getImageIcon("CREATESPECIFICATION_NOFOCUS"), ImageLoader.getImageIcon("CREATESPECIFICATION_FOCUS")));
				createSpecificationButton.addActionListener(this);
				createSpecificationButton.setVisible(true);
				createSpecificationButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.specification"));
				toolBar.add(createSpecificationButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x100 of accessFlags[8] adds the delete-specification button.
			if ((accessFlags[8] & 0x100) == 0x100) {
				deleteSpecificationButton = new JButton(ImageLoader.getImageIcon("DELETESPECIFICATION_NOFOCUS"));
				deleteSpecificationButton.addMouseListener(new ToolbarIconHoverListener(deleteSpecificationButton, ImageLoader.getImageIcon("DELETESPECIFICATION_NOFOCUS"), ImageLoader.getImageIcon("DELETESPECIFICATION_FOCUS")));

				// Specification deletion binds Delete with its own code.
				key = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
				deleteSpecificationButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, "delete_something");
				deleteSpecificationButton.getActionMap().put("delete_something", new ShortcutDeleteAction(this, (short) 5));

				deleteSpecificationButton.addActionListener(this);
				deleteSpecificationButton.setVisible(true);
				deleteSpecificationButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.specification"));
				toolBar.add(deleteSpecificationButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x02 of accessFlags[10] adds the copy-specification button.
			if ((accessFlags[10] & 0x02) == 0x02) {
				copySpecificationButton = new JButton(ImageLoader.getImageIcon("COPYSPECIFICATION_NOFOCUS"));
				copySpecificationButton.addMouseListener(new ToolbarIconHoverListener(copySpecificationButton, ImageLoader.getImageIcon("COPYSPECIFICATION_NOFOCUS"), ImageLoader.getImageIcon("COPYSPECIFICATION_FOCUS")));
				copySpecificationButton.addActionListener(this);
				copySpecificationButton.setVisible(true);
				copySpecificationButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._copy", "element.specification"));
				toolBar.add(copySpecificationButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x40 of accessFlags[9] adds the move-specification button.
			if ((accessFlags[9] & 0x40) == 0x40) {
				moveSpecificationButton = new JButton(ImageLoader.getImageIcon("MOVESPECIFICATION_NOFOCUS"));
				moveSpecificationButton.addMouseListener(new ToolbarIconHoverListener(moveSpecificationButton, ImageLoader.getImageIcon("MOVESPECIFICATION_NOFOCUS"), ImageLoader.getImageIcon("MOVESPECIFICATION_FOCUS")));
				moveSpecificationButton.addActionListener(this);
				moveSpecificationButton.setVisible(true);
				moveSpecificationButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._move", "element.specification"));
				toolBar.add(moveSpecificationButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Specification separator.
			if ((accessFlags[6] & 0x80) == 0x80 || (accessFlags[8] & 0x100) == 0x100 || (accessFlags[10] & 0x02) == 0x02 || (accessFlags[9] & 0x40) == 0x40) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Tests use bit 0x100 in [6], 0x200 in [8], 0x04 in [10] and 0x80 in [9].
			if ((accessFlags[6] & 0x100) == 0x100) {
				createTestButton = new JButton(ImageLoader.getImageIcon("CREATETEST_NOFOCUS"));
				createTestButton.addMouseListener(new ToolbarIconHoverListener(createTestButton, ImageLoader.getImageIcon("CREATETEST_NOFOCUS"), ImageLoader.getImageIcon("CREATETEST_FOCUS")));
				createTestButton.addActionListener(this);
				createTestButton.setVisible(true);
				createTestButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.test"));
				toolBar.add(createTestButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x200 of accessFlags[8] adds the delete-test button.
			if ((accessFlags[8] & 0x200) == 0x200) {
				deleteTestButton = new JButton(ImageLoader.getImageIcon("DELETETEST_NOFOCUS"));
				deleteTestButton.addMouseListener(new ToolbarIconHoverListener(deleteTestButton, ImageLoader.getImageIcon("DELETETEST_NOFOCUS"), ImageLoader.getImageIcon("DELETETEST_FOCUS")));

				// Test deletion binds Delete with its own code.
				key = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
				deleteTestButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, "delete_something");
				deleteTestButton.getActionMap().put("delete_something", new ShortcutDeleteAction(this, (short) 6));

				deleteTestButton.addActionListener(this);
				deleteTestButton.setVisible(true);
				deleteTestButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.test"));
				toolBar.add(deleteTestButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x04 of accessFlags[10] adds the copy-test button.
			if ((accessFlags[10] & 0x04) == 0x04) {
				copyTestButton = new JButton(ImageLoader.getImageIcon("COPYTEST_NOFOCUS"));
				copyTestButton.addMouseListener(new ToolbarIconHoverListener(copyTestButton, ImageLoader.getImageIcon("COPYTEST_NOFOCUS"), ImageLoader.getImageIcon("COPYTEST_FOCUS")));
				copyTestButton.addActionListener(this);
				copyTestButton.setVisible(true);
				copyTestButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._copy", "element.test"));
				toolBar.add(copyTestButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x80 of accessFlags[9] adds the move-test button.
			if ((accessFlags[9] & 0x80) == 0x80) {
				moveTestButton = new JButton(ImageLoader.getImageIcon("MOVETEST_NOFOCUS"));
				moveTestButton.addMouseListener(new ToolbarIconHoverListener(moveTestButton, ImageLoader.getImageIcon("MOVETEST_NOFOCUS"), ImageLoader.getImageIcon("MOVETEST_FOCUS")));
				moveTestButton.addActionListener(this);
				moveTestButton.setVisible(true);
				moveTestButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._move", "element.test"));
				toolBar.add(moveTestButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Test group separator.
			if ((accessFlags[6] & 0x100) == 0x100 || (accessFlags[8] & 0x200) == 0x200 || (accessFlags[10] & 0x04) == 0x04 || (accessFlags[9] & 0x80) == 0x80) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// dumps the current toolbar content to stderr
			if ((accessFlags[8] & 0x400) == 0x400) {
				// The dump covers only the components added so far, before the test-case group,
				// and prints each component's toString; for JButtons it also prints the icon. It
				// runs on accessFlags[8] bit 0x400, the same bit that adds deleteTestCaseButton
				// just below.
				for (j=0; j<toolBar.getComponentCount(); j++) {
					Component component = toolBar.getComponentAtIndex(j);
					System.err.println("- - - - -before>>>>> "+component);
					if (component instanceof JButton) {
						System.err.println("- - - - -   button: "+ ((JButton) component).getIcon());
					}
				}
			}
			// Test cases use bit 0x200 in [6], 0x400 in [8], 0x08 in [10] and 0x100 in [9].
			if ((accessFlags[6] & 0x200) == 0x200) {
				createTestCaseButton = new JButton(ImageLoader.getImageIcon("CREATETESTCASE_NOFOCUS"));
				createTestCaseButton.addMouseListener(new ToolbarIconHoverListener(createTestCaseButton, ImageLoader.getImageIcon("CREATETESTCASE_NOFOCUS"), ImageLoader.getImageIcon("CREATETESTCASE_FOCUS")));
				createTestCaseButton.addActionListener(this);
				createTestCaseButton.setVisible(true);
				createTestCaseButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.testcase"));
				toolBar.add(createTestCaseButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			if ((accessFlags[8] & 0x400) == 0x400) {
				deleteTestCaseButton = new JButton(ImageLoader.getImageIcon("DELETETESTCASE_NOFOCUS"));
				// Here the Delete binding is set before the hover listener, the reverse of the
				// other delete buttons. The two steps are independent, so the order has no effect.
				key = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
				deleteTestCaseButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, "delete_something");
				deleteTestCaseButton.getActionMap().put("delete_something", new ShortcutDeleteAction(this, (short) 7));

				deleteTestCaseButton.addMouseListener(new ToolbarIconHoverListener(deleteTestCaseButton, ImageLoader.getImageIcon("DELETETESTCASE_NOFOCUS"), ImageLoader.getImageIcon("DELETETESTCASE_FOCUS")));
				deleteTestCaseButton.addActionListener(this);
				deleteTestCaseButton.setVisible(true);
				deleteTestCaseButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.testcase"));
				toolBar.add(deleteTestCaseButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x08 of accessFlags[10] adds the copy-test-case button.
			if ((accessFlags[10] & 0x08) == 0x08) {
				copyTestCaseButton = new JButton(ImageLoader.getImageIcon("COPYTESTCASE_NOFOCUS"));
				copyTestCaseButton.addMouseListener(new ToolbarIconHoverListener(copyTestCaseButton, ImageLoader.getImageIcon("COPYTESTCASE_NOFOCUS"), ImageLoader.getImageIcon("COPYTESTCASE_FOCUS")));
				copyTestCaseButton.addActionListener(this);
				copyTestCaseButton.setVisible(true);
				copyTestCaseButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._copy", "element.testcase"));
				toolBar.add(copyTestCaseButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x100 of accessFlags[9] adds the move-test-case button.
			if ((accessFlags[9] & 0x100) == 0x100) {
				moveTestCaseButton = new JButton(ImageLoader.getImageIcon("MOVETESTCASE_NOFOCUS"));
				moveTestCaseButton.addMouseListener(new ToolbarIconHoverListener(moveTestCaseButton, ImageLoader.getImageIcon("MOVETESTCASE_NOFOCUS"), ImageLoader.getImageIcon("MOVETESTCASE_FOCUS")));
				moveTestCaseButton.addActionListener(this);
				moveTestCaseButton.setVisible(true);
				moveTestCaseButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._move", "element.testcase"));
				toolBar.add(moveTestCaseButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Test-case separator over the four bits.
			if (((accessFlags[6] & 0x200) == 0x200) || (accessFlags[8] & 0x400) == 0x400 || (accessFlags[10] & 0x08) == 0x08 || (accessFlags[9] & 0x100) == 0x100) {
				 toolBar.addSeparator();
				 toolBar.add(Box.createHorizontalStrut(0));
			}

			// Attributes use bit 0x400 in [6], 0x800 in [8] and 0x01 in [11]. Their delete button
			// has no Delete shortcut.
			if ((accessFlags[6] & 0x400) == 0x400) {
				createAttributeButton = new JButton(ImageLoader.getImageIcon("CREATEATTRIBUTE_NOFOCUS"));
				createAttributeButton.addMouseListener(new ToolbarIconHoverListener(createAttributeButton, ImageLoader.getImageIcon("CREATEATTRIBUTE_NOFOCUS"), ImageLoader.getImageIcon("CREATEATTRIBUTE_FOCUS")));
				createAttributeButton.addActionListener(this);
				createAttributeButton.setVisible(true);
				createAttributeButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.attribute"));
				toolBar.add(createAttributeButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x800 of accessFlags[8] adds the delete-attribute button.
			if ((accessFlags[8] & 0x800) == 0x800) {
				deleteAttributeButton = new JButton(ImageLoader.getImageIcon("DELETEATTRIBUTE_NOFOCUS"));
				deleteAttributeButton.addMouseListener(new ToolbarIconHoverListener(deleteAttributeButton, ImageLoader.getImageIcon("DELETEATTRIBUTE_NOFOCUS"), ImageLoader.getImageIcon("DELETEATTRIBUTE_FOCUS")));
				deleteAttributeButton.addActionListener(this);
				deleteAttributeButton.setVisible(true);
				deleteAttributeButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.attribute"));
				toolBar.add(deleteAttributeButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x01 of accessFlags[11] adds the edit-attribute button.
			if ((accessFlags[11] & 0x01) == 0x01) {
				editAttributeButton = new JButton(ImageLoader.getImageIcon("EDITATTRIBUTE_NOFOCUS"));
				editAttributeButton.addMouseListener(new ToolbarIconHoverListener(editAttributeButton, ImageLoader.getImageIcon("EDITATTRIBUTE_NOFOCUS"), ImageLoader.getImageIcon("EDITATTRIBUTE_FOCUS")));
				editAttributeButton.addActionListener(this);
				editAttributeButton.setVisible(true);
				editAttributeButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._edit", "element.attribute"));
				toolBar.add(editAttributeButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Attribute group separator.
			if ((accessFlags[6] & 0x400) == 0x400 || (accessFlags[8] & 0x800) == 0x800 || (accessFlags[11] & 0x01) == 0x01) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Parameters use bit 0x200000 in [6], 0x800000 in [8] and 0x08 in [11], with
			// label.param as the tooltip element key.
			if ((accessFlags[6] & 0x200000) == 0x200000) {
				createParamButton = new JButton(ImageLoader.getImageIcon("CREATEPARAM_NOFOCUS"));
				createParamButton.addMouseListener(new ToolbarIconHoverListener(createParamButton, ImageLoader.getImageIcon("CREATEPARAM_NOFOCUS"), ImageLoader.getImageIcon("CREATEPARAM_FOCUS")));
				createParamButton.addActionListener(this);
				createParamButton.setVisible(true);
				createParamButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "label.param"));
				toolBar.add(createParamButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x800000 of accessFlags[8] adds the delete-parameter button.
			if ((accessFlags[8] & 0x800000) == 0x800000) {
				deleteParamButton = new JButton(ImageLoader.getImageIcon("DELETEPARAM_NOFOCUS"));
				deleteParamButton.addMouseListener(new ToolbarIconHoverListener(deleteParamButton, ImageLoader.getImageIcon("DELETEPARAM_NOFOCUS"), ImageLoader.getImageIcon("DELETEPARAM_FOCUS")));
				deleteParamButton.addActionListener(this);
				deleteParamButton.setVisible(true);
				deleteParamButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "label.param"));
				toolBar.add(deleteParamButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x08 of accessFlags[11] adds the edit-parameter button.
			if ((accessFlags[11] & 0x08) == 0x08) {
				editParamButton = new JButton(ImageLoader.getImageIcon("EDITPARAM_NOFOCUS"));
				editParamButton.addMouseListener(new ToolbarIconHoverListener(editParamButton, ImageLoader.getImageIcon("EDITPARAM_NOFOCUS"), ImageLoader.getImageIcon("EDITPARAM_FOCUS")));
				editParamButton.addActionListener(this);
				editParamButton.setVisible(true);
				editParamButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._edit", "label.param"));
				toolBar.add(editParamButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Parameter group separator.
			if ((accessFlags[6] & 0x200000) == 0x200000 || (accessFlags[8] & 0x800000) == 0x800000 || (accessFlags[11] & 0x08) == 0x08) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Custom fields use bit 0x400000 in [6], 0x1000000 in [8] and 0x10 in [11].
			if ((accessFlags[6] & 0x400000) == 0x400000) {
				createCustomFieldButton = new JButton(ImageLoader.getImageIcon("CREATECUSTOMFIELD_NOFOCUS"));
				createCustomFieldButton.addMouseListener(new ToolbarIconHoverListener(createCustomFieldButton, ImageLoader.getImageIcon("CREATECUSTOMFIELD_NOFOCUS"), ImageLoader.getImageIcon("CREATECUSTOMFIELD_FOCUS")));
				createCustomFieldButton.addActionListener(this);
				createCustomFieldButton.setVisible(true);
				createCustomFieldButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "label.custom_field"));
				toolBar.add(createCustomFieldButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x1000000 of accessFlags[8] adds the delete-custom-field button.
			if ((accessFlags[8] & 0x1000000) == 0x1000000) {
				deleteCustomFieldButton = new JButton(ImageLoader.getImageIcon("DELETECUSTOMFIELD_NOFOCUS"));
				deleteCustomFieldButton.addMouseListener(new ToolbarIconHoverListener(deleteCustomFieldButton, ImageLoader.getImageIcon("DELETECUSTOMFIELD_NOFOCUS"), ImageLoader.getImageIcon("DELETECUSTOMFIELD_FOCUS")));
				deleteCustomFieldButton.addActionListener(this);
				deleteCustomFieldButton.setVisible(true);
				deleteCustomFieldButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "label.custom_field"));
				toolBar.add(deleteCustomFieldButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x10 of accessFlags[11] adds the edit-custom-field button.
			if ((accessFlags[11] & 0x10) == 0x10) {
				editCustomFieldButton = new JButton(ImageLoader.getImageIcon("EDITCUSTOMFIELD_NOFOCUS"));
				editCustomFieldButton.addMouseListener(new ToolbarIconHoverListener(editCustomFieldButton, ImageLoader.getImageIcon("EDITCUSTOMFIELD_NOFOCUS"), ImageLoader.getImageIcon("EDITCUSTOMFIELD_FOCUS")));
				editCustomFieldButton.addActionListener(this);
				editCustomFieldButton.setVisible(true);
				editCustomFieldButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._edit", "label.custom_field"));
				toolBar.add(editCustomFieldButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Custom-field group separator.
			if ((accessFlags[6] & 0x400000) == 0x400000 || (accessFlags[8] & 0x1000000) == 0x1000000 || (accessFlags[11] & 0x10) == 0x10) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Configurations use bit 0x8000 in [6], 0x10000 in [8] and 0x80 in [10]. Monitoring
			// configurations later reuse the same tooltip keys with different icons.
			if ((accessFlags[6] & 0x8000) == 0x8000) {
				createConfigurationButton = new JButton(ImageLoader.getImageIcon("CREATECONFIGURATION_NOFOCUS"));
				createConfigurationButton.addMouseListener(new ToolbarIconHoverListener(createConfigurationButton, ImageLoader.getImageIcon("CREATECONFIGURATION_NOFOCUS"), ImageLoader.getImageIcon("CREATECONFIGURATION_FOCUS")));
				createConfigurationButton.addActionListener(this);
				createConfigurationButton.setVisible(true);
				createConfigurationButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.configuration"));
				toolBar.add(createConfigurationButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x10000 of accessFlags[8] adds the delete-configuration button.
			if ((accessFlags[8] & 0x10000) == 0x10000) {
				deleteConfigurationButton = new JButton(ImageLoader.getImageIcon("DELETECONFIGURATION_NOFOCUS"));
				deleteConfigurationButton.addMouseListener(new ToolbarIconHoverListener(deleteConfigurationButton, ImageLoader.getImageIcon("DELETECONFIGURATION_NOFOCUS"), ImageLoader.getImageIcon("DELETECONFIGURATION_FOCUS")));
				deleteConfigurationButton.addActionListener(this);
				deleteConfigurationButton.setVisible(true);
				deleteConfigurationButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.configuration"));
				toolBar.add(deleteConfigurationButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x80 of accessFlags[10] adds the copy-configuration button.
			if ((accessFlags[10] & 0x80) == 0x80) {
				copyConfigurationButton = new JButton(ImageLoader.getImageIcon("COPYCONFIGURATION_NOFOCUS"));
				copyConfigurationButton.addMouseListener(new ToolbarIconHoverListener(copyConfigurationButton, ImageLoader.getImageIcon("COPYCONFIGURATION_NOFOCUS"), ImageLoader.getImageIcon("COPYCONFIGURATION_FOCUS")));
				copyConfigurationButton.addActionListener(this);
				copyConfigurationButton.setVisible(true);
				copyConfigurationButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._copy", "element.configuration"));
				toolBar.add(copyConfigurationButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Configuration group separator.
			if ((accessFlags[6] & 0x8000) == 0x8000 || (accessFlags[8] & 0x10000) == 0x10000 || (accessFlags[10] & 0x80) == 0x80) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Projects use bit 0x10000 in [6], 0x20000 in [8] and 0x800 in [9].
			if ((accessFlags[6] & 0x10000) == 0x10000) {
				createProjectButton = new JButton(ImageLoader.getImageIcon("CREATEPROJECT_NOFOCUS"));
				createProjectButton.addMouseListener(new ToolbarIconHoverListener(createProjectButton, ImageLoader.getImageIcon("CREATEPROJECT_NOFOCUS"), ImageLoader.getImageIcon("CREATEPROJECT_FOCUS")));
				createProjectButton.addActionListener(this);
				createProjectButton.setVisible(true);
				createProjectButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.project"));
				toolBar.add(createProjectButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x20000 of accessFlags[8] adds the delete-project button, with no Delete
			// shortcut.
			if ((accessFlags[8] & 0x20000) == 0x20000) {
				deleteProjectButton = new JButton(ImageLoader.getImageIcon("DELETEPROJECT_NOFOCUS"));
				deleteProjectButton.addMouseListener(new ToolbarIconHoverListener(deleteProjectButton, ImageLoader.getImageIcon("DELETEPROJECT_NOFOCUS"), ImageLoader.getImageIcon("DELETEPROJECT_FOCUS")));
				deleteProjectButton.addActionListener(this);
				deleteProjectButton.setVisible(true);
				deleteProjectButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.project"));
				toolBar.add(deleteProjectButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x800 of accessFlags[9] adds the move-project button.
			if ((accessFlags[9] & 0x800) == 0x800) {
				moveProjectButton = new JButton(ImageLoader.getImageIcon("MOVEPROJECT_NOFOCUS"));
				moveProjectButton.addMouseListener(new ToolbarIconHoverListener(moveProjectButton, ImageLoader.getImageIcon("MOVEPROJECT_NOFOCUS"), ImageLoader.getImageIcon("MOVEPROJECT_FOCUS")));
				moveProjectButton.addActionListener(this);
				moveProjectButton.setVisible(true);
				moveProjectButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._move", "element.project"));
				toolBar.add(moveProjectButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Project group separator.
			if ((accessFlags[6] & 0x10000) == 0x10000 || (accessFlags[8] & 0x20000) == 0x20000 || (accessFlags[9] & 0x800) == 0x800) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Tasks use bit 0x20000 in [6], 0x40000 in [8] and 0x1000 in [9].
			if ((accessFlags[6] & 0x20000) == 0x20000) {
				createTaskButton = new JButton(ImageLoader.getImageIcon("CREATETASK_NOFOCUS"));
				createTaskButton.addMouseListener(new ToolbarIconHoverListener(createTaskButton, ImageLoader.getImageIcon("CREATETASK_NOFOCUS"), ImageLoader.getImageIcon("CREATETASK_FOCUS")));
				createTaskButton.addActionListener(this);
				createTaskButton.setVisible(true);
				createTaskButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.task"));
				toolBar.add(createTaskButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x40000 of accessFlags[8] adds the delete-task button.
			if ((accessFlags[8] & 0x40000) == 0x40000) {
				deleteTaskButton = new JButton(ImageLoader.getImageIcon("DELETETASK_NOFOCUS"));
				deleteTaskButton.addMouseListener(new ToolbarIconHoverListener(deleteTaskButton, ImageLoader.getImageIcon("DELETETASK_NOFOCUS"), ImageLoader.getImageIcon("DELETETASK_FOCUS")));

				// Task deletion binds the Delete key with its own code.
				key = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
				deleteTaskButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, "delete_something");
				deleteTaskButton.getActionMap().put("delete_something", new ShortcutDeleteAction(this, (short) 27));

				deleteTaskButton.addActionListener(this);
				deleteTaskButton.setVisible(true);
				deleteTaskButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.task"));
				toolBar.add(deleteTaskButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x1000 of accessFlags[9] adds the move-task button.
			if ((accessFlags[9] & 0x1000) == 0x1000) {
				moveTaskButton = new JButton(ImageLoader.getImageIcon("MOVETASK_NOFOCUS"));
				moveTaskButton.addMouseListener(new ToolbarIconHoverListener(moveTaskButton, ImageLoader.getImageIcon("MOVETASK_NOFOCUS"), ImageLoader.getImageIcon("MOVETASK_FOCUS")));
				moveTaskButton.addActionListener(this);
				moveTaskButton.setVisible(true);
				moveTaskButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._move", "element.task"));
				toolBar.add(moveTaskButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Task group separator.
			if ((accessFlags[6] & 0x20000) == 0x20000 || (accessFlags[8] & 0x40000) == 0x40000 || (accessFlags[9] & 0x1000) == 0x1000) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Sprints have only create (bit 0x40000 in [6]) and delete (bit 0x80000 in [8])
			// buttons.
			if ((accessFlags[6] & 0x40000) == 0x40000) {
				createSprintButton = new JButton(ImageLoader.getImageIcon("CREATESPRINT_NOFOCUS"));
				createSprintButton.addMouseListener(new ToolbarIconHoverListener(createSprintButton, ImageLoader.getImageIcon("CREATESPRINT_NOFOCUS"), ImageLoader.getImageIcon("CREATESPRINT_FOCUS")));
				createSprintButton.addActionListener(this);
				createSprintButton.setVisible(true);
				createSprintButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.sprint"));
				toolBar.add(createSprintButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x80000 of accessFlags[8] adds the delete-sprint button.
			if ((accessFlags[8] & 0x80000) == 0x80000) {
				deleteSprintButton = new JButton(ImageLoader.getImageIcon("DELETESPRINT_NOFOCUS"));
				deleteSprintButton.addMouseListener(new ToolbarIconHoverListener(deleteSprintButton, ImageLoader.getImageIcon("DELETESPRINT_NOFOCUS"), ImageLoader.getImageIcon("DELETESPRINT_FOCUS")));

				// Sprint deletion binds Delete with its own code.
				key = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
				deleteSprintButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, "delete_something");
				deleteSprintButton.getActionMap().put("delete_something", new ShortcutDeleteAction(this, (short) 28));

				deleteSprintButton.addActionListener(this);
				deleteSprintButton.setVisible(true);
				deleteSprintButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.sprint"));
				toolBar.add(deleteSprintButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Sprint separator, tested over the two sprint bits only.
			if ((accessFlags[6] & 0x40000) == 0x40000 || (accessFlags[8] & 0x80000) == 0x80000) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// accessFlags[13] holds attachment and revision controls. Create (0x01) starts
			// enabled; the others in this family are created disabled.
			if ((accessFlags[13] & 0x01) == 0x01) {
				createAttachmentButton = new JButton(ImageLoader.getImageIcon("CREATEATTACHMENT_NOFOCUS"));
				createAttachmentButton.addMouseListener(new ToolbarIconHoverListener(createAttachmentButton, ImageLoader.getImageIcon("CREATEATTACHMENT_NOFOCUS"), ImageLoader.getImageIcon("CREATEATTACHMENT_FOCUS")));
				createAttachmentButton.addActionListener(this);
				createAttachmentButton.setVisible(true);
				createAttachmentButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.attachment"));
				toolBar.add(createAttachmentButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x02 adds the delete-attachment button, created disabled.
			if ((accessFlags[13] & 0x02) == 0x02) {
				deleteAttachmentButton = new JButton(ImageLoader.getImageIcon("DELETEATTACHMENT_NOFOCUS"));
				deleteAttachmentButton.addMouseListener(new ToolbarIconHoverListener(deleteAttachmentButton, ImageLoader.getImageIcon("DELETEATTACHMENT_NOFOCUS"), ImageLoader.getImageIcon("DELETEATTACHMENT_FOCUS")));
				deleteAttachmentButton.addActionListener(this);
				deleteAttachmentButton.setVisible(true);
				deleteAttachmentButton.setEnabled(false);
				deleteAttachmentButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.attachment"));
				toolBar.add(deleteAttachmentButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x04 adds the download-attachment button, created disabled.
			if ((accessFlags[13] & 0x04) == 0x04) {
				downloadAttachmentButton = new JButton(ImageLoader.getImageIcon("DOWNLOADATTACHMENT_NOFOCUS"));
				downloadAttachmentButton.addMouseListener(new ToolbarIconHoverListener(downloadAttachmentButton, ImageLoader.getImageIcon("DOWNLOADATTACHMENT_NOFOCUS"), ImageLoader.getImageIcon("DOWNLOADATTACHMENT_FOCUS")));
				downloadAttachmentButton.addActionListener(this);
				downloadAttachmentButton.setVisible(true);
				downloadAttachmentButton.setEnabled(false);
				downloadAttachmentButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._download", "element.attachment"));
				toolBar.add(downloadAttachmentButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x10 puts the open-attachment icons into bookmarkButton, created disabled. It is
			// tested before bit 0x08 so that it joins the first attachment group.
			if ((accessFlags[13] & 0x10) == 0x10) {
				bookmarkButton = new JButton(ImageLoader.getImageIcon("OPENATTACHMENT_NOFOCUS"));
				bookmarkButton.addMouseListener(new ToolbarIconHoverListener(bookmarkButton, ImageLoader.getImageIcon("OPENATTACHMENT_NOFOCUS"), ImageLoader.getImageIcon("OPENATTACHMENT_FOCUS")));
				bookmarkButton.addActionListener(this);
				bookmarkButton.setVisible(true);
				bookmarkButton.setEnabled(false);
				bookmarkButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._open", "element.attachment"));
				toolBar.add(bookmarkButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// The first attachment group covers bits 0x01, 0x02, 0x04 and 0x10; bit 0x08 belongs
			// to the lock group that follows.
			if ((accessFlags[13] & 0x01) == 0x01 || (accessFlags[13] & 0x02) == 0x02 || (accessFlags[13] & 0x04) == 0x04 || (accessFlags[13] & 0x10) == 0x10) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bits 0x08, 0x20 and 0x40 form the locking group: download-and-lock, open-and-lock
			// and commit. All three are created disabled.
			if ((accessFlags[13] & 0x08) == 0x08) {
				downloadAndLockAttachmentButton = new JButton(ImageLoader.getImageIcon("DOWNLOADANDLOCKATTACHMENT_NOFOCUS"));
				downloadAndLockAttachmentButton.addMouseListener(new ToolbarIconHoverListener(downloadAndLockAttachmentButton, ImageLoader.getImageIcon("DOWNLOADANDLOCKATTACHMENT_NOFOCUS"), ImageLoader.getImageIcon("DOWNLOADANDLOCKATTACHMENT_FOCUS")));
				downloadAndLockAttachmentButton.addActionListener(this);
				downloadAndLockAttachmentButton.setVisible(true);
				downloadAndLockAttachmentButton.setEnabled(false);
				downloadAndLockAttachmentButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._download_and_lock", "element.attachment"));
				toolBar.add(downloadAndLockAttachmentButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x20 adds the open-and-lock button, created disabled.
			if ((accessFlags[13] & 0x20) == 0x20) {
				openAndLockAttachmentButton = new JButton(ImageLoader.getImageIcon("OPENANDLOCKATTACHMENT_NOFOCUS"));
				openAndLockAttachmentButton.addMouseListener(new ToolbarIconHoverListener(openAndLockAttachmentButton, ImageLoader.getImageIcon("OPENANDLOCKATTACHMENT_NOFOCUS"), ImageLoader.getImageIcon("OPENANDLOCKATTACHMENT_FOCUS")));
				openAndLockAttachmentButton.addActionListener(this);
				openAndLockAttachmentButton.setVisible(true);
				openAndLockAttachmentButton.setEnabled(false);
				openAndLockAttachmentButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._open_and_lock", "element.attachment"));
				toolBar.add(openAndLockAttachmentButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x40 adds the commit button; its tooltip key names commit-and-unlock.
			if ((accessFlags[13] & 0x40) == 0x40) {
				commitAttachmentButton = new JButton(ImageLoader.getImageIcon("COMMITATTACHMENT_NOFOCUS"));
				commitAttachmentButton.addMouseListener(new ToolbarIconHoverListener(commitAttachmentButton, ImageLoader.getImageIcon("COMMITATTACHMENT_NOFOCUS"), ImageLoader.getImageIcon("COMMITATTACHMENT_FOCUS")));
				commitAttachmentButton.addActionListener(this);
				commitAttachmentButton.setVisible(true);
				commitAttachmentButton.setEnabled(false);
				commitAttachmentButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._commit_and_unlock", "element.attachment"));
				toolBar.add(commitAttachmentButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// The lock-group separator covers bits 0x08, 0x20 and 0x40.
			if ((accessFlags[13] & 0x08) == 0x08 ||
				(accessFlags[13] & 0x20) == 0x20 ||
				(accessFlags[13] & 0x40) == 0x40) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x080, the same value as 0x80, puts the unlock-attachment icons into
			// groupButton, created disabled.
			if ((accessFlags[13] & 0x080) == 0x080) {
				groupButton = new JButton(ImageLoader.getImageIcon("UNLOCKATTACHMENT_NOFOCUS"));
				groupButton.addMouseListener(new ToolbarIconHoverListener(groupButton, ImageLoader.getImageIcon("UNLOCKATTACHMENT_NOFOCUS"), ImageLoader.getImageIcon("UNLOCKATTACHMENT_FOCUS")));
				groupButton.addActionListener(this);
				groupButton.setVisible(true);
				groupButton.setEnabled(false);
				groupButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._unlock", "element.attachment"));
				toolBar.add(groupButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// The unlock button gets a separator of its own.
			if ((accessFlags[13] & 0x080) == 0x080) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x100 puts the show-revisions icons into layoutButton. With bits 0x400 and 0x800
			// it forms a revision trio that has no separator after it.
			if ((accessFlags[13] & 0x100) == 0x100) {
				layoutButton = new JButton(ImageLoader.getImageIcon("SHOWREVISIONS_NOFOCUS"));
				layoutButton.addMouseListener(new ToolbarIconHoverListener(layoutButton, ImageLoader.getImageIcon("SHOWREVISIONS_NOFOCUS"), ImageLoader.getImageIcon("SHOWREVISIONS_FOCUS")));
				layoutButton.addActionListener(this);
				layoutButton.setVisible(true);
				layoutButton.setEnabled(false);
				layoutButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._show", "element.revisions"));
				toolBar.add(layoutButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x0400 adds the download-revision button, created disabled.
			if ((accessFlags[13] & 0x0400) == 0x0400) {
				downloadRevisionButton = new JButton(ImageLoader.getImageIcon("DOWNLOADREVISION_NOFOCUS"));
				downloadRevisionButton.addMouseListener(new ToolbarIconHoverListener(downloadRevisionButton, ImageLoader.getImageIcon("DOWNLOADREVISION_NOFOCUS"), ImageLoader.getImageIcon("DOWNLOADREVISION_FOCUS")));
				downloadRevisionButton.addActionListener(this);
				downloadRevisionButton.setVisible(true);
				downloadRevisionButton.setEnabled(false);
				downloadRevisionButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._download", "element.revision"));
				toolBar.add(downloadRevisionButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x0800 adds the open-revision button, created disabled; the campaign group
			// follows with no separator between.
			if ((accessFlags[13] & 0x0800) == 0x0800) {
				openRevisionButton = new JButton(ImageLoader.getImageIcon("OPENREVISION_NOFOCUS"));
				openRevisionButton.addMouseListener(new ToolbarIconHoverListener(openRevisionButton, ImageLoader.getImageIcon("OPENREVISION_NOFOCUS"), ImageLoader.getImageIcon("OPENREVISION_FOCUS")));
				openRevisionButton.addActionListener(this);
				openRevisionButton.setVisible(true);
				openRevisionButton.setEnabled(false);
				openRevisionButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._open", "element.revision"));
				toolBar.add(openRevisionButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Campaigns span several bits: create 0x800, 0x02000000 and 0x08000000 in [6], delete
			// 0x1000 and 0x10000000 in [8], copy 0x20 in [10], and move 0x200 and 0x8000 in [9].
			if ((accessFlags[6] & 0x800) == 0x800) {
				createCampaignButton = new JButton(ImageLoader.getImageIcon("CREATECAMPAIGN_NOFOCUS"));
				createCampaignButton.addMouseListener(new ToolbarIconHoverListener(createCampaignButton, ImageLoader.getImageIcon("CREATECAMPAIGN_NOFOCUS"), ImageLoader.getImageIcon("CREATECAMPAIGN_FOCUS")));
				createCampaignButton.addActionListener(this);
				createCampaignButton.setVisible(true);
				createCampaignButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.campaign"));
				toolBar.add(createCampaignButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x02000000 of accessFlags[6] adds a second campaign-creation button with its own
			// icons and element key.
			if ((accessFlags[6] & 0x02000000) == 0x02000000) {
				createKalistickCampaignButton = new JButton(ImageLoader.getImageIcon("CREATEKALISTICKCAMPAIGN_NOFOCUS"));
				createKalistickCampaignButton.addMouseListener(new ToolbarIconHoverListener(createKalistickCampaignButton, ImageLoader.getImageIcon("CREATEKALISTICKCAMPAIGN_NOFOCUS"), ImageLoader.getImageIcon("CREATEKALISTICKCAMPAIGN_FOCUS")));
				createKalistickCampaignButton.addActionListener(this);
				createKalistickCampaignButton.setVisible(true);
				createKalistickCampaignButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.campaign_kalistick"));
				toolBar.add(createKalistickCampaignButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x08000000 of accessFlags[6] adds the create-exploratory-session button.
			if ((accessFlags[6] & 0x08000000) == 0x08000000) {
				createExploratorySessionButton = new JButton(ImageLoader.getImageIcon("CREATEEXPLORATORYSESSION_NOFOCUS"));
				createExploratorySessionButton.addMouseListener(new ToolbarIconHoverListener(createExploratorySessionButton, ImageLoader.getImageIcon("CREATEEXPLORATORYSESSION_NOFOCUS"), ImageLoader.getImageIcon("CREATEEXPLORATORYSESSION_FOCUS")));
				createExploratorySessionButton.addActionListener(this);
				createExploratorySessionButton.setVisible(true);
				createExploratorySessionButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.exploratory_session"));
				toolBar.add(createExploratorySessionButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x1000 of accessFlags[8] adds the delete-campaign button.
			if ((accessFlags[8] & 0x1000) == 0x1000) {
				deleteCampaignButton = new JButton(ImageLoader.getImageIcon("DELETECAMPAIGN_NOFOCUS"));
				deleteCampaignButton.addMouseListener(new ToolbarIconHoverListener(deleteCampaignButton, ImageLoader.getImageIcon("DELETECAMPAIGN_NOFOCUS"), ImageLoader.getImageIcon("DELETECAMPAIGN_FOCUS")));

				// Campaign deletion binds Delete with its own code.
				key = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
				deleteCampaignButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, "delete_something");
				deleteCampaignButton.getActionMap().put("delete_something", new ShortcutDeleteAction(this, (short) 8));

				deleteCampaignButton.addActionListener(this);
				deleteCampaignButton.setVisible(true);
				deleteCampaignButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.campaign"));
				toolBar.add(deleteCampaignButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Exploratory-session deletion uses bit 0x10000000 of accessFlags[8] and binds Delete
			// with a code of its own.
			if ((accessFlags[8] & 0x10000000) == 0x10000000) {
				deleteExploratorySessionButton = new JButton(ImageLoader.getImageIcon("DELETEEXPLORATORYSESSION_NOFOCUS"));
				deleteExploratorySessionButton.addMouseListener(new ToolbarIconHoverListener(deleteExploratorySessionButton, ImageLoader.getImageIcon("DELETEEXPLORATORYSESSION_NOFOCUS"), ImageLoader.getImageIcon("DELETEEXPLORATORYSESSION_FOCUS")));
				key = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
				deleteExploratorySessionButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, "delete_something");
				deleteExploratorySessionButton.getActionMap().put("delete_something", new ShortcutDeleteAction(this, (short) 35));

				deleteExploratorySessionButton.addActionListener(this);
				deleteExploratorySessionButton.setVisible(true);
				deleteExploratorySessionButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.exploratory_session"));
				toolBar.add(deleteExploratorySessionButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x20 of accessFlags[10] adds the copy-campaign button.
			if ((accessFlags[10] & 0x20) == 0x20) {
				copyCampaignButton = new JButton(ImageLoader.getImageIcon("COPYCAMPAIGN_NOFOCUS"));
				copyCampaignButton.addMouseListener(new ToolbarIconHoverListener(copyCampaignButton, ImageLoader.getImageIcon("COPYCAMPAIGN_NOFOCUS"), ImageLoader.getImageIcon("COPYCAMPAIGN_FOCUS")));
				copyCampaignButton.addActionListener(this);
				copyCampaignButton.setVisible(true);
				copyCampaignButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._copy", "element.campaign"));
				toolBar.add(copyCampaignButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x200 of accessFlags[9] adds the move-campaign button.
			if ((accessFlags[9] & 0x200) == 0x200) {
				moveCampaignButton = new JButton(ImageLoader.getImageIcon("MOVECAMPAIGN_NOFOCUS"));
				moveCampaignButton.addMouseListener(new ToolbarIconHoverListener(moveCampaignButton, ImageLoader.getImageIcon("MOVECAMPAIGN_NOFOCUS"), ImageLoader.getImageIcon("MOVECAMPAIGN_FOCUS")));
				moveCampaignButton.addActionListener(this);
				moveCampaignButton.setVisible(true);
				moveCampaignButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._move", "element.campaign"));
				toolBar.add(moveCampaignButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x8000 of accessFlags[9] adds the move-exploratory-session button.
			if ((accessFlags[9] & 0x8000) == 0x8000) {
				moveExploratorySessionButton = new JButton(ImageLoader.getImageIcon("MOVEEXPLORATORYSESSION_NOFOCUS"));
				moveExploratorySessionButton.addMouseListener(new ToolbarIconHoverListener(moveExploratorySessionButton, ImageLoader.getImageIcon("MOVEEXPLORATORYSESSION_NOFOCUS"), ImageLoader.getImageIcon("MOVEEXPLORATORYSESSION_FOCUS")));
				moveExploratorySessionButton.addActionListener(this);
				moveExploratorySessionButton.setVisible(true);
				moveExploratorySessionButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._move", "element.exploratory_session"));
				toolBar.add(moveExploratorySessionButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// All eight campaign-family bits feed this one separator; for example, [9] = 0x8000
			// alone adds it.
			if ((accessFlags[6] & 0x800) == 0x800 || (accessFlags[6] & 0x02000000) == 0x02000000 || (accessFlags[6] & 0x08000000) == 0x08000000 || (accessFlags[8] & 0x1000) == 0x1000 || (accessFlags[8] & 0x10000000) == 0x10000000 || (accessFlags[10] & 0x20) == 0x20 || (accessFlags[9] & 0x200) == 0x200 || (accessFlags[9] & 0x8000) == 0x8000) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Campaign sessions use bit 0x1000 in [6], 0x2000 in [8], and 0x40, 0x2000 and 0x4000
			// in [10], plus accessFlags[7] bit 0x10 for script export.
			if ((accessFlags[6] & 0x1000) == 0x1000) {
				createCampaignSessionButton = new JButton(ImageLoader.getImageIcon("CREATECAMPAIGNSESSION_NOFOCUS"));
				createCampaignSessionButton.addMouseListener(new ToolbarIconHoverListener(createCampaignSessionButton, ImageLoader.getImageIcon("CREATECAMPAIGNSESSION_NOFOCUS"), ImageLoader.getImageIcon("CREATECAMPAIGNSESSION_FOCUS")));
				createCampaignSessionButton.addActionListener(this);
				createCampaignSessionButton.setVisible(true);
				createCampaignSessionButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.campaign_session"));
				toolBar.add(createCampaignSessionButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x2000 of accessFlags[8] adds the delete-campaign-session button.
			if ((accessFlags[8] & 0x2000) == 0x2000) {
				deleteCampaignSessionButton = new JButton(ImageLoader.getImageIcon("DELETECAMPAIGNSESSION_NOFOCUS"));
				deleteCampaignSessionButton.addMouseListener(new ToolbarIconHoverListener(deleteCampaignSessionButton, ImageLoader.getImageIcon("DELETECAMPAIGNSESSION_NOFOCUS"), ImageLoader.getImageIcon("DELETECAMPAIGNSESSION_FOCUS")));

				// Campaign-session deletion binds Delete with its own code.
				key = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
				deleteCampaignSessionButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, "delete_something");
				deleteCampaignSessionButton.getActionMap().put("delete_something", new ShortcutDeleteAction(this, (short) 9));

				deleteCampaignSessionButton.addActionListener(this);
				deleteCampaignSessionButton.setVisible(true);
				deleteCampaignSessionButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.campaign_session"));
				toolBar.add(deleteCampaignSessionButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x40 of accessFlags[10] adds the copy-campaign-session button.
			if ((accessFlags[10] & 0x40) == 0x40) {
				copyCampaignSessionButton = new JButton(ImageLoader.getImageIcon("COPYCAMPAIGNSESSION_NOFOCUS"));
				copyCampaignSessionButton.addMouseListener(new ToolbarIconHoverListener(copyCampaignSessionButton, ImageLoader.getImageIcon("COPYCAMPAIGNSESSION_NOFOCUS"), ImageLoader.getImageIcon("COPYCAMPAIGNSESSION_FOCUS")));
				copyCampaignSessionButton.addActionListener(this);
				copyCampaignSessionButton.setVisible(true);
				copyCampaignSessionButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._copy", "element.campaign_session"));
				toolBar.add(copyCampaignSessionButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x2000 of accessFlags[10] adds the merge button; its tooltip uses the plural
			// campaign_sessions element.
			if ((accessFlags[10] & 0x2000) == 0x2000) {
				mergeCampaignSessionsButton = new JButton(ImageLoader.getImageIcon("MERGECAMPAIGNSESSIONS_NOFOCUS"));
				mergeCampaignSessionsButton.addMouseListener(new ToolbarIconHoverListener(mergeCampaignSessionsButton, ImageLoader.getImageIcon("MERGECAMPAIGNSESSIONS_NOFOCUS"), ImageLoader.getImageIcon("MERGECAMPAIGNSESSIONS_FOCUS")));
				mergeCampaignSessionsButton.addActionListener(this);
				mergeCampaignSessionsButton.setVisible(true);
				mergeCampaignSessionsButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._merge", "element.campaign_sessions"));
				toolBar.add(mergeCampaignSessionsButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x4000 of accessFlags[10] adds the residual-tests button. Its tooltip comes from
			// the one-argument getTerm with a full key instead of an action/element pair.
			if ((accessFlags[10] & 0x4000) == 0x4000) {
				generateResidualTestsCampaignButton = new JButton(ImageLoader.getImageIcon("GENERATERESIDUALTESTSCAMPAIGN_NOFOCUS"));
				generateResidualTestsCampaignButton.addMouseListener(new ToolbarIconHoverListener(generateResidualTestsCampaignButton, ImageLoader.getImageIcon("GENERATERESIDUALTESTSCAMPAIGN_NOFOCUS"), ImageLoader.getImageIcon("GENERATERESIDUALTESTSCAMPAIGN_FOCUS")));
				generateResidualTestsCampaignButton.addActionListener(this);
				generateResidualTestsCampaignButton.setVisible(true);
				generateResidualTestsCampaignButton.setToolTipText(AppContext.translator.getTerm("tooltip.item.generate_residual_tests_campaign"));
				toolBar.add(generateResidualTestsCampaignButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x10 of accessFlags[7] adds the session export-for-scripting button. It passes a
			// DISABLED icon but starts enabled.
			if ((accessFlags[7] & 0x10) == 0x10) {
				exportSessionScriptingButton = new JButton(ImageLoader.getImageIcon("SESSIONEXPORTSCRIPTING_NOFOCUS"));
				exportSessionScriptingButton.addMouseListener(new ToolbarIconHoverListener(exportSessionScriptingButton, ImageLoader.getImageIcon("SESSIONEXPORTSCRIPTING_NOFOCUS"), ImageLoader.getImageIcon("SESSIONEXPORTSCRIPTING_FOCUS"), ImageLoader.getImageIcon("SESSIONEXPORTSCRIPTING_DISABLED")));
				exportSessionScriptingButton.addActionListener(this);
				exportSessionScriptingButton.setVisible(true);
				exportSessionScriptingButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._export", "label.the_session_for_scripting"));
				toolBar.add(exportSessionScriptingButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// The session separator spans [6], [8], [10] and [7]; any of its six bits adds it.
			if ((accessFlags[6] & 0x1000) == 0x1000 ||
				(accessFlags[8] & 0x2000) == 0x2000 ||
				(accessFlags[10] & 0x40) == 0x40 ||
				(accessFlags[10] & 0x2000) == 0x2000 ||
				(accessFlags[10] & 0x4000) == 0x4000 ||
				(accessFlags[7] & 0x10) == 0x10) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Defects use bit 0x2000 in [6], 0x4000 in [8] and 0x400 in [9].
			if ((accessFlags[6] & 0x2000) == 0x2000) {
				createDefectButton = new JButton(ImageLoader.getImageIcon("CREATEDEFECT_NOFOCUS"));
				createDefectButton.addMouseListener(new ToolbarIconHoverListener(createDefectButton, ImageLoader.getImageIcon("CREATEDEFECT_NOFOCUS"), ImageLoader.getImageIcon("CREATEDEFECT_FOCUS")));
				createDefectButton.addActionListener(this);
				createDefectButton.setVisible(true);
				createDefectButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.defect"));
				toolBar.add(createDefectButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			if ((accessFlags[8] & 0x4000) == 0x4000) {
				deleteDefectButton = new JButton(ImageLoader.getImageIcon("DELETEDEFECT_NOFOCUS"));
				deleteDefectButton.addMouseListener(new ToolbarIconHoverListener(deleteDefectButton, ImageLoader.getImageIcon("DELETEDEFECT_NOFOCUS"), ImageLoader.getImageIcon("DELETEDEFECT_FOCUS")));
				// The Delete shortcut for defects is bound only when AppContext.isAllowed(803) is
				// true. Otherwise the button is still added, with no shortcut.
				if (AppContext.isAllowed(803)) {
					key = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
					deleteDefectButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, "delete_something");
					deleteDefectButton.getActionMap().put("delete_something", new ShortcutDeleteAction(this, (short) 10));
				}
				deleteDefectButton.addActionListener(this);
				deleteDefectButton.setVisible(true);

				// The same check is repeated to disable the button. With isAllowed(803) false, the
				// button shows but cannot be clicked and has no Delete binding.
				if (!AppContext.isAllowed(803)) {
					deleteDefectButton.setEnabled(false);
				}

				deleteDefectButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.defect"));
				toolBar.add(deleteDefectButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x400 of accessFlags[9] adds the move-defect button.
			if ((accessFlags[9] & 0x400) == 0x400) {
				moveDefectButton = new JButton(ImageLoader.getImageIcon("MOVEDEFECT_NOFOCUS"));
				moveDefectButton.addMouseListener(new ToolbarIconHoverListener(moveDefectButton, ImageLoader.getImageIcon("MOVEDEFECT_NOFOCUS"), ImageLoader.getImageIcon("MOVEDEFECT_FOCUS")));
				moveDefectButton.addActionListener(this);
				moveDefectButton.setVisible(true);
				moveDefectButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._move", "element.defect"));
				toolBar.add(moveDefectButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Defect group separator.
			if ((accessFlags[6] & 0x2000) == 0x2000 || (accessFlags[8] & 0x4000) == 0x4000 || (accessFlags[9] & 0x400) == 0x400) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Schedules use bit 0x4000 in [6] and 0x8000 in [8].
			if ((accessFlags[6] & 0x4000) == 0x4000) {
				createScheduleButton = new JButton(ImageLoader.getImageIcon("CREATESCHEDULE_NOFOCUS"));
				createScheduleButton.addMouseListener(new ToolbarIconHoverListener(createScheduleButton, ImageLoader.getImageIcon("CREATESCHEDULE_NOFOCUS"), ImageLoader.getImageIcon("CREATESCHEDULE_FOCUS")));
				createScheduleButton.addActionListener(this);
				createScheduleButton.setVisible(true);
				createScheduleButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.schedule"));
				toolBar.add(createScheduleButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x8000 of accessFlags[8] adds the delete-schedule button.
			if ((accessFlags[8] & 0x8000) == 0x8000) {
				deleteScheduleButton = new JButton(ImageLoader.getImageIcon("DELETESCHEDULE_NOFOCUS"));
				deleteScheduleButton.addMouseListener(new ToolbarIconHoverListener(deleteScheduleButton, ImageLoader.getImageIcon("DELETESCHEDULE_NOFOCUS"), ImageLoader.getImageIcon("DELETESCHEDULE_FOCUS")));

				// Schedule deletion binds Delete with its own code.
				key = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
				deleteScheduleButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, "delete_something");
				deleteScheduleButton.getActionMap().put("delete_something", new ShortcutDeleteAction(this, (short) 25));

				deleteScheduleButton.addActionListener(this);
				deleteScheduleButton.setVisible(true);
				deleteScheduleButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.schedule"));
				toolBar.add(deleteScheduleButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Schedule group separator.
			if ((accessFlags[6] & 0x4000) == 0x4000 || (accessFlags[8] & 0x8000) == 0x8000) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x1000 of accessFlags[10] adds the empty-project-folder button. It reuses the
			// EMPTYFOLDER icons, and only its tooltip element key differs from emptyFolderButton.
			if ((accessFlags[10] & 0x1000) == 0x1000) {
				emptyProjectFolderButton = new JButton(ImageLoader.getImageIcon("EMPTYFOLDER_NOFOCUS"));
				emptyProjectFolderButton.addMouseListener(new ToolbarIconHoverListener(emptyProjectFolderButton, ImageLoader.getImageIcon("EMPTYFOLDER_NOFOCUS"), ImageLoader.getImageIcon("EMPTYFOLDER_FOCUS")));
				emptyProjectFolderButton.addActionListener(this);
				emptyProjectFolderButton.setVisible(true);
				emptyProjectFolderButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._empty", "element.project_folder"));
				toolBar.add(emptyProjectFolderButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// This separator is tested on accessFlags[9] bit 0x02 or accessFlags[10] bit 0x1000.
			if ((accessFlags[9] & 0x02) == 0x02 || (accessFlags[10] & 0x1000) == 0x1000) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// accessFlags[14] holds the monitoring controls, which have no closing separator. The
			// configuration create, delete and copy buttons reuse the element.configuration
			// tooltip keys with monitoring-specific icons.
			if ((accessFlags[14] & 0x01) == 0x01) {
				createMonitoringConfigurationButton = new JButton(ImageLoader.getImageIcon("CREATEMONITORINGCONFIGURATION_NOFOCUS"));
				createMonitoringConfigurationButton.addMouseListener(new ToolbarIconHoverListener(createMonitoringConfigurationButton, ImageLoader.getImageIcon("CREATEMONITORINGCONFIGURATION_NOFOCUS"), ImageLoader.getImageIcon("CREATEMONITORINGCONFIGURATION_FOCUS")));
				createMonitoringConfigurationButton.addActionListener(this);
				createMonitoringConfigurationButton.setVisible(true);
				createMonitoringConfigurationButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.configuration"));
				toolBar.add(createMonitoringConfigurationButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x02 adds the delete-monitoring-configuration button.
			if ((accessFlags[14] & 0x02) == 0x02) {
				deleteMonitoringConfigurationButton = new JButton(ImageLoader.getImageIcon("DELETEMONITORINGCONFIGURATION_NOFOCUS"));
				deleteMonitoringConfigurationButton.addMouseListener(new ToolbarIconHoverListener(deleteMonitoringConfigurationButton, ImageLoader.getImageIcon("DELETEMONITORINGCONFIGURATION_NOFOCUS"), ImageLoader.getImageIcon("DELETEMONITORINGCONFIGURATION_FOCUS")));
				deleteMonitoringConfigurationButton.addActionListener(this);
				deleteMonitoringConfigurationButton.setVisible(true);
				deleteMonitoringConfigurationButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.configuration"));
				toolBar.add(deleteMonitoringConfigurationButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x04 adds the copy-monitoring-configuration button.
			if ((accessFlags[14] & 0x04) == 0x04) {
				copyMonitoringConfigurationButton = new JButton(ImageLoader.getImageIcon("COPYMONITORINGCONFIGURATION_NOFOCUS"));
				copyMonitoringConfigurationButton.addMouseListener(new ToolbarIconHoverListener(copyMonitoringConfigurationButton, ImageLoader.getImageIcon("COPYMONITORINGCONFIGURATION_NOFOCUS"), ImageLoader.getImageIcon("COPYMONITORINGCONFIGURATION_FOCUS")));
				copyMonitoringConfigurationButton.addActionListener(this);
				copyMonitoringConfigurationButton.setVisible(true);
				copyMonitoringConfigurationButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._copy", "element.configuration"));
				toolBar.add(copyMonitoringConfigurationButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bits 0x08, 0x10, 0x20 and 0x40 add create buttons for the CPU, memory, storage and
			// custom monitoring features.
			if ((accessFlags[14] & 0x08) == 0x08) {
				createMonitoringCpuButton = new JButton(ImageLoader.getImageIcon("CREATEMONITORINGCPU_NOFOCUS"));
				createMonitoringCpuButton.addMouseListener(new ToolbarIconHoverListener(createMonitoringCpuButton, ImageLoader.getImageIcon("CREATEMONITORINGCPU_NOFOCUS"), ImageLoader.getImageIcon("CREATEMONITORINGCPU_FOCUS")));
				createMonitoringCpuButton.addActionListener(this);
				createMonitoringCpuButton.setVisible(true);
				createMonitoringCpuButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "label.monitoring_cpu"));
				toolBar.add(createMonitoringCpuButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x10 adds the memory-monitoring create button.
			if ((accessFlags[14] & 0x10) == 0x10) {
				createMonitoringMemoryButton = new JButton(ImageLoader.getImageIcon("CREATEMONITORINGMEMORY_NOFOCUS"));
				createMonitoringMemoryButton.addMouseListener(new ToolbarIconHoverListener(createMonitoringMemoryButton, ImageLoader.getImageIcon("CREATEMONITORINGMEMORY_NOFOCUS"), ImageLoader.getImageIcon("CREATEMONITORINGMEMORY_FOCUS")));
				createMonitoringMemoryButton.addActionListener(this);
				createMonitoringMemoryButton.setVisible(true);
				createMonitoringMemoryButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "label.monitoring_memory"));
				toolBar.add(createMonitoringMemoryButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x20 adds the storage-monitoring create button.
			if ((accessFlags[14] & 0x20) == 0x20) {
				createMonitoringStorageButton = new JButton(ImageLoader.getImageIcon("CREATEMONITORINGSTORAGE_NOFOCUS"));
				createMonitoringStorageButton.addMouseListener(new ToolbarIconHoverListener(createMonitoringStorageButton, ImageLoader.getImageIcon("CREATEMONITORINGSTORAGE_NOFOCUS"), ImageLoader.getImageIcon("CREATEMONITORINGSTORAGE_FOCUS")));
				createMonitoringStorageButton.addActionListener(this);
				createMonitoringStorageButton.setVisible(true);
				createMonitoringStorageButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "label.monitoring_storage"));
				toolBar.add(createMonitoringStorageButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x40 adds the custom-monitoring create button.
			if ((accessFlags[14] & 0x40) == 0x40) {
				createMonitoringCustomButton = new JButton(ImageLoader.getImageIcon("CREATEMONITORINGCUSTOM_NOFOCUS"));
				createMonitoringCustomButton.addMouseListener(new ToolbarIconHoverListener(createMonitoringCustomButton, ImageLoader.getImageIcon("CREATEMONITORINGCUSTOM_NOFOCUS"), ImageLoader.getImageIcon("CREATEMONITORINGCUSTOM_FOCUS")));
				createMonitoringCustomButton.addActionListener(this);
				createMonitoringCustomButton.setVisible(true);
				createMonitoringCustomButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "label.monitoring_custom"));
				toolBar.add(createMonitoringCustomButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x80 adds the delete-feature button. It starts enabled and its tooltip names the
			// selected feature.
			if ((accessFlags[14] & 0x80) == 0x80) {
				deleteMonitoringFeatureButton = new JButton(ImageLoader.getImageIcon("DELETEMONITORINGFEATURE_NOFOCUS"));
				deleteMonitoringFeatureButton.addMouseListener(new ToolbarIconHoverListener(deleteMonitoringFeatureButton, ImageLoader.getImageIcon("DELETEMONITORINGFEATURE_NOFOCUS"), ImageLoader.getImageIcon("DELETEMONITORINGFEATURE_FOCUS")));
				deleteMonitoringFeatureButton.addActionListener(this);
				deleteMonitoringFeatureButton.setVisible(true);
				deleteMonitoringFeatureButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "label.the_selected_feature"));
				toolBar.add(deleteMonitoringFeatureButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x100 adds the create-process button; its delete partner at 0x200 is created
			// disabled.
			if ((accessFlags[14] & 0x100) == 0x100) {
				createMonitoringProcessButton = new JButton(ImageLoader.getImageIcon("CREATEMONITORINGPROCESS_NOFOCUS"));
				createMonitoringProcessButton.addMouseListener(new ToolbarIconHoverListener(createMonitoringProcessButton, ImageLoader.getImageIcon("CREATEMONITORINGPROCESS_NOFOCUS"), ImageLoader.getImageIcon("CREATEMONITORINGPROCESS_FOCUS")));
				createMonitoringProcessButton.addActionListener(this);
				createMonitoringProcessButton.setVisible(true);
				createMonitoringProcessButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "label.monitoring_process"));
				toolBar.add(createMonitoringProcessButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x200 adds the delete-process button, created disabled.
			if ((accessFlags[14] & 0x200) == 0x200) {
				deleteMonitoringProcessButton = new JButton(ImageLoader.getImageIcon("DELETEMONITORINGPROCESS_NOFOCUS"));
				deleteMonitoringProcessButton.addMouseListener(new ToolbarIconHoverListener(deleteMonitoringProcessButton, ImageLoader.getImageIcon("DELETEMONITORINGPROCESS_NOFOCUS"), ImageLoader.getImageIcon("DELETEMONITORINGPROCESS_FOCUS")));
				deleteMonitoringProcessButton.addActionListener(this);
				deleteMonitoringProcessButton.setVisible(true);
				deleteMonitoringProcessButton.setEnabled(false);
				deleteMonitoringProcessButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "label.monitoring_process"));
				toolBar.add(deleteMonitoringProcessButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x400 adds the create-hard-disk button; its delete partner at 0x800 is created
			// disabled.
			if ((accessFlags[14] & 0x400) == 0x400) {
				createMonitoringHardDiskButton = new JButton(ImageLoader.getImageIcon("CREATEMONITORINGHARDDISK_NOFOCUS"));
				createMonitoringHardDiskButton.addMouseListener(new ToolbarIconHoverListener(createMonitoringHardDiskButton, ImageLoader.getImageIcon("CREATEMONITORINGHARDDISK_NOFOCUS"), ImageLoader.getImageIcon("CREATEMONITORINGHARDDISK_FOCUS")));
				createMonitoringHardDiskButton.addActionListener(this);
				createMonitoringHardDiskButton.setVisible(true);
				createMonitoringHardDiskButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "label.monitoring_hard_disk"));
				toolBar.add(createMonitoringHardDiskButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x800 adds the delete-hard-disk button, created disabled.
			if ((accessFlags[14] & 0x800) == 0x800) {
				deleteMonitoringHardDiskButton = new JButton(ImageLoader.getImageIcon("DELETEMONITORINGHARDDISK_NOFOCUS"));
				deleteMonitoringHardDiskButton.addMouseListener(new ToolbarIconHoverListener(deleteMonitoringHardDiskButton, ImageLoader.getImageIcon("DELETEMONITORINGHARDDISK_NOFOCUS"), ImageLoader.getImageIcon("DELETEMONITORINGHARDDISK_FOCUS")));
				deleteMonitoringHardDiskButton.addActionListener(this);
				deleteMonitoringHardDiskButton.setVisible(true);
				deleteMonitoringHardDiskButton.setEnabled(false);
				deleteMonitoringHardDiskButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "label.monitoring_hard_disk"));
				toolBar.add(deleteMonitoringHardDiskButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x1000 adds the create-OID button; its delete partner at 0x2000 is created
			// disabled.
			if ((accessFlags[14] & 0x1000) == 0x1000) {
				createMonitoringOidButton = new JButton(ImageLoader.getImageIcon("CREATEMONITORINGOID_NOFOCUS"));
				createMonitoringOidButton.addMouseListener(new ToolbarIconHoverListener(createMonitoringOidButton, ImageLoader.getImageIcon("CREATEMONITORINGOID_NOFOCUS"), ImageLoader.getImageIcon("CREATEMONITORINGOID_FOCUS")));
				createMonitoringOidButton.addActionListener(this);
				createMonitoringOidButton.setVisible(true);
				createMonitoringOidButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "label.monitoring_oid"));
				toolBar.add(createMonitoringOidButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x2000 adds the delete-OID button, created disabled.
			if ((accessFlags[14] & 0x2000) == 0x2000) {
				deleteMonitoringOidButton = new JButton(ImageLoader.getImageIcon("DELETEMONITORINGOID_NOFOCUS"));
				deleteMonitoringOidButton.addMouseListener(new ToolbarIconHoverListener(deleteMonitoringOidButton, ImageLoader.getImageIcon("DELETEMONITORINGOID_NOFOCUS"), ImageLoader.getImageIcon("DELETEMONITORINGOID_FOCUS")));
				deleteMonitoringOidButton.addActionListener(this);
				deleteMonitoringOidButton.setVisible(true);
				deleteMonitoringOidButton.setEnabled(false);
				deleteMonitoringOidButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "label.monitoring_oid"));
				toolBar.add(deleteMonitoringOidButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// accessFlags[16] holds report, help, search and export buttons, none of which adds a
			// separator. Bit 0x01 adds createReportButton.
			if ((accessFlags[16] & 0x01) == 0x01) {
				createReportButton = new JButton(ImageLoader.getImageIcon("CREATEREPORT_NOFOCUS"));
				createReportButton.addMouseListener(new ToolbarIconHoverListener(createReportButton, ImageLoader.getImageIcon("CREATEREPORT_NOFOCUS"), ImageLoader.getImageIcon("CREATEREPORT_FOCUS")));
				createReportButton.addActionListener(this);
				createReportButton.setVisible(true);
				createReportButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.report"));
				toolBar.add(createReportButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x02 adds the create-test-plan button.
			if ((accessFlags[16] & 0x02) == 0x02) {
				createTestPlanButton = new JButton(ImageLoader.getImageIcon("CREATETESTPLAN_NOFOCUS"));
				createTestPlanButton.addMouseListener(new ToolbarIconHoverListener(createTestPlanButton, ImageLoader.getImageIcon("CREATETESTPLAN_NOFOCUS"), ImageLoader.getImageIcon("CREATETESTPLAN_FOCUS")));
				createTestPlanButton.addActionListener(this);
				createTestPlanButton.setVisible(true);
				createTestPlanButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.testplan"));
				toolBar.add(createTestPlanButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bits 0x04, 0x08, 0x10, 0x20 and 0x40 create report buttons 2 to 6, each identical to
			// createReportButton except for its field.
			if ((accessFlags[16] & 0x04) == 0x04) {
				createReportButton2 = new JButton(ImageLoader.getImageIcon("CREATEREPORT_NOFOCUS"));
				createReportButton2.addMouseListener(new ToolbarIconHoverListener(createReportButton2, ImageLoader.getImageIcon("CREATEREPORT_NOFOCUS"), ImageLoader.getImageIcon("CREATEREPORT_FOCUS")));
				createReportButton2.addActionListener(this);
				createReportButton2.setVisible(true);
				createReportButton2.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.report"));
				toolBar.add(createReportButton2);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x08 adds createReportButton3.
			if ((accessFlags[16] & 0x08) == 0x08) {
				createReportButton3 = new JButton(ImageLoader.getImageIcon("CREATEREPORT_NOFOCUS"));
				createReportButton3.addMouseListener(new ToolbarIconHoverListener(createReportButton3, ImageLoader.getImageIcon("CREATEREPORT_NOFOCUS"), ImageLoader.getImageIcon("CREATEREPORT_FOCUS")));
				createReportButton3.addActionListener(this);
				createReportButton3.setVisible(true);
				createReportButton3.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.report"));
				toolBar.add(createReportButton3);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x10 adds createReportButton4.
			if ((accessFlags[16] & 0x10) == 0x10) {
				createReportButton4 = new JButton(ImageLoader.getImageIcon("CREATEREPORT_NOFOCUS"));
				createReportButton4.addMouseListener(new ToolbarIconHoverListener(createReportButton4, ImageLoader.getImageIcon("CREATEREPORT_NOFOCUS"), ImageLoader.getImageIcon("CREATEREPORT_FOCUS")));
				createReportButton4.addActionListener(this);
				createReportButton4.setVisible(true);
				createReportButton4.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.report"));
				toolBar.add(createReportButton4);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x20 adds createReportButton5.
			if ((accessFlags[16] & 0x20) == 0x20) {
				createReportButton5 = new JButton(ImageLoader.getImageIcon("CREATEREPORT_NOFOCUS"));
				createReportButton5.addMouseListener(new ToolbarIconHoverListener(createReportButton5, ImageLoader.getImageIcon("CREATEREPORT_NOFOCUS"), ImageLoader.getImageIcon("CREATEREPORT_FOCUS")));
				createReportButton5.addActionListener(this);
				createReportButton5.setVisible(true);
				createReportButton5.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.report"));
				toolBar.add(createReportButton5);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x40 adds createReportButton6. Bit 0x80 of this element is not tested.
			if ((accessFlags[16] & 0x40) == 0x40) {
				createReportButton6 = new JButton(ImageLoader.getImageIcon("CREATEREPORT_NOFOCUS"));
				createReportButton6.addMouseListener(new ToolbarIconHoverListener(createReportButton6, ImageLoader.getImageIcon("CREATEREPORT_NOFOCUS"), ImageLoader.getImageIcon("CREATEREPORT_FOCUS")));
				createReportButton6.addActionListener(this);
				createReportButton6.setVisible(true);
				createReportButton6.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.report"));
				toolBar.add(createReportButton6);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bits 0x100 and 0x200 add small and large help buttons that share the tooltip.help
			// key.
			if ((accessFlags[16] & 0x100) == 0x100) {
				helpButton = new JButton(ImageLoader.getImageIcon("HELP_NOFOCUS"));
				helpButton.addMouseListener(new ToolbarIconHoverListener(helpButton, ImageLoader.getImageIcon("HELP_NOFOCUS"), ImageLoader.getImageIcon("HELP_FOCUS")));
				helpButton.addActionListener(this);
				helpButton.setVisible(true);
				helpButton.setToolTipText(AppContext.translator.getTerm("tooltip.help"));
				toolBar.add(helpButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x200 adds the large-icon help button.
			if ((accessFlags[16] & 0x200) == 0x200) {
				helpBigIconButton = new JButton(ImageLoader.getImageIcon("HELPBIGICON_NOFOCUS"));
				helpBigIconButton.addMouseListener(new ToolbarIconHoverListener(helpBigIconButton, ImageLoader.getImageIcon("HELPBIGICON_NOFOCUS"), ImageLoader.getImageIcon("HELPBIGICON_FOCUS")));
				helpBigIconButton.addActionListener(this);
				helpBigIconButton.setVisible(true);
				helpBigIconButton.setToolTipText(AppContext.translator.getTerm("tooltip.help"));
				toolBar.add(helpBigIconButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bits 0x400 to 0x4000 add search buttons for requirements, specifications, tasks,
			// tests and defects; each tooltip pairs "_search" with a plural element key.
			if ((accessFlags[16] & 0x400) == 0x400) {
				searchRequirementButton = new JButton(ImageLoader.getImageIcon("SEARCHREQUIREMENT_NOFOCUS"));
				searchRequirementButton.addMouseListener(new ToolbarIconHoverListener(searchRequirementButton, ImageLoader.getImageIcon("SEARCHREQUIREMENT_NOFOCUS"), ImageLoader.getImageIcon("SEARCHREQUIREMENT_FOCUS")));
				searchRequirementButton.addActionListener(this);
				searchRequirementButton.setVisible(true);
				searchRequirementButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._search", "element.requirements"));
				toolBar.add(searchRequirementButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x800 adds the search-specifications button.
			if ((accessFlags[16] & 0x800) == 0x800) {
				searchSpecificationButton = new JButton(ImageLoader.getImageIcon("SEARCHSPECIFICATION_NOFOCUS"));
				searchSpecificationButton.addMouseListener(new ToolbarIconHoverListener(searchSpecificationButton, ImageLoader.getImageIcon("SEARCHSPECIFICATION_NOFOCUS"), ImageLoader.getImageIcon("SEARCHSPECIFICATION_FOCUS")));
				searchSpecificationButton.addActionListener(this);
				searchSpecificationButton.setVisible(true);
				searchSpecificationButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._search", "element.specifications"));
				toolBar.add(searchSpecificationButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x1000 adds the search-tasks button.
			if ((accessFlags[16] & 0x1000) == 0x1000) {
				searchTaskButton = new JButton(ImageLoader.getImageIcon("SEARCHTASK_NOFOCUS"));
				searchTaskButton.addMouseListener(new ToolbarIconHoverListener(searchTaskButton, ImageLoader.getImageIcon("SEARCHTASK_NOFOCUS"), ImageLoader.getImageIcon("SEARCHTASK_FOCUS")));
				searchTaskButton.addActionListener(this);
				searchTaskButton.setVisible(true);
				searchTaskButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._search", "element.tasks"));
				toolBar.add(searchTaskButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x2000 adds the search-tests button.
			if ((accessFlags[16] & 0x2000) == 0x2000) {
				searchTestButton = new JButton(ImageLoader.getImageIcon("SEARCHTEST_NOFOCUS"));
				searchTestButton.addMouseListener(new ToolbarIconHoverListener(searchTestButton, ImageLoader.getImageIcon("SEARCHTEST_NOFOCUS"), ImageLoader.getImageIcon("SEARCHTEST_FOCUS")));
				searchTestButton.addActionListener(this);
				searchTestButton.setVisible(true);
				searchTestButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._search", "element.tests"));
				toolBar.add(searchTestButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x4000 adds the search-defects button.
			if ((accessFlags[16] & 0x4000) == 0x4000) {
				searchDefectButton = new JButton(ImageLoader.getImageIcon("SEARCHDEFECT_NOFOCUS"));
				searchDefectButton.addMouseListener(new ToolbarIconHoverListener(searchDefectButton, ImageLoader.getImageIcon("SEARCHDEFECT_NOFOCUS"), ImageLoader.getImageIcon("SEARCHDEFECT_FOCUS")));
				searchDefectButton.addActionListener(this);
				searchDefectButton.setVisible(true);
				searchDefectButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._search", "element.defects"));
				toolBar.add(searchDefectButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x8000 adds the send-reminder button, whose tooltip is the label.Send_reminder
			// term.
			if ((accessFlags[16] & 0x8000) == 0x8000) {
				sendEmailButton = new JButton(ImageLoader.getImageIcon("SENDEMAIL_NOFOCUS"));
				sendEmailButton.addMouseListener(new ToolbarIconHoverListener(sendEmailButton, ImageLoader.getImageIcon("SENDEMAIL_NOFOCUS"), ImageLoader.getImageIcon("SENDEMAIL_FOCUS")));
				sendEmailButton.addActionListener(this);
				sendEmailButton.setVisible(true);
				sendEmailButton.setToolTipText(AppContext.translator.getTerm("label.Send_reminder"));
				toolBar.add(sendEmailButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Bit 0x10000 adds the export-to-Excel button, whose tooltip is also a label.* term.
			if ((accessFlags[16] & 0x10000) == 0x10000) {
				exportExcelButton = new JButton(ImageLoader.getImageIcon("EXPORTEXCEL_NOFOCUS"));
				exportExcelButton.addMouseListener(new ToolbarIconHoverListener(exportExcelButton, ImageLoader.getImageIcon("EXPORTEXCEL_NOFOCUS"), ImageLoader.getImageIcon("EXPORTEXCEL_FOCUS")));
				exportExcelButton.addActionListener(this);
				exportExcelButton.setVisible(true);
				exportExcelButton.setToolTipText(AppContext.translator.getTerm("label.Export_to_Excel"));
				toolBar.add(exportExcelButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

		// Generate functionality
			if ((accessFlags[7] & 0x01) == 0x01) {
				// accessFlags[7] bits 0x01, 0x02 and 0x04 add the generate buttons for
				// specifications, tests and test cases. They come after index 16 because of block
				// order.
				generateSpecificationsButton = new JButton(ImageLoader.getImageIcon("GENERATESPECIFICATIONS_NOFOCUS"));
				generateSpecificationsButton.addMouseListener(new ToolbarIconHoverListener(generateSpecificationsButton, ImageLoader.getImageIcon("GENERATESPECIFICATIONS_NOFOCUS"), ImageLoader.getImageIcon("GENERATESPECIFICATIONS_FOCUS")));
				generateSpecificationsButton.addActionListener(this);
				generateSpecificationsButton.setVisible(true);
				generateSpecificationsButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._generate", "element.specifications"));
				toolBar.add(generateSpecificationsButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			if ((accessFlags[7] & 0x02) == 0x02) {
				// Bit 0x02 adds the generate-tests button.
				generateTestsButton = new JButton(ImageLoader.getImageIcon("GENERATETESTS_NOFOCUS"));
				generateTestsButton.addMouseListener(new ToolbarIconHoverListener(generateTestsButton, ImageLoader.getImageIcon("GENERATETESTS_NOFOCUS"), ImageLoader.getImageIcon("GENERATETESTS_FOCUS")));
				generateTestsButton.addActionListener(this);
				generateTestsButton.setVisible(true);
				generateTestsButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._generate", "element.tests"));
				toolBar.add(generateTestsButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			if ((accessFlags[7] & 0x04) == 0x04) {
				// Bit 0x04 adds the generate-test-cases button.
				generateTestCasesButton = new JButton(ImageLoader.getImageIcon("GENERATETESTCASES_NOFOCUS"));
				generateTestCasesButton.addMouseListener(new ToolbarIconHoverListener(generateTestCasesButton, ImageLoader.getImageIcon("GENERATETESTCASES_NOFOCUS"), ImageLoader.getImageIcon("GENERATETESTCASES_FOCUS")));
				generateTestCasesButton.addActionListener(this);
				generateTestCasesButton.setVisible(true);
				generateTestCasesButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._generate", "element.testcases"));
				toolBar.add(generateTestCasesButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// The generate group separator covers its three bits.
			if ((accessFlags[7] & 0x01) == 0x01 || (accessFlags[7] & 0x02) == 0x02 || (accessFlags[7] & 0x04) == 0x04) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			if ((accessFlags[12] & 0x01) == 0x01) {
				// accessFlags[12] holds the run controls. Start, pause and stop have three-state
				// icons and are created disabled.
				startButton = new JButton(ImageLoader.getImageIcon("START_NOFOCUS"));
				startButton.addMouseListener(new ToolbarIconHoverListener(startButton, ImageLoader.getImageIcon("START_NOFOCUS"), ImageLoader.getImageIcon("START_FOCUS"), ImageLoader.getImageIcon("START_DISABLED")));
				startButton.addActionListener(this);
				startButton.setVisible(true);
				startButton.setEnabled(false);
				startButton.setToolTipText(AppContext.translator.getTerm("tooltip.start"));
				toolBar.add(startButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			if ((accessFlags[12] & 0x04) == 0x04) {
				// Bit 0x04 (pause) is tested before bit 0x02 (stop), so pause sits left of stop.
				pauseButton = new JButton(ImageLoader.getImageIcon("PAUSE_NOFOCUS"));
				pauseButton.addMouseListener(new ToolbarIconHoverListener(pauseButton, ImageLoader.getImageIcon("PAUSE_NOFOCUS"), ImageLoader.getImageIcon("PAUSE_FOCUS"), ImageLoader.getImageIcon("PAUSE_DISABLED")));
				pauseButton.addActionListener(this);
				pauseButton.setVisible(true);
				pauseButton.setEnabled(false);
				pauseButton.setToolTipText(AppContext.translator.getTerm("tooltip.pause"));
				toolBar.add(pauseButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			if ((accessFlags[12] & 0x02) == 0x02) {
				// Bit 0x02 puts the STOP icons and stop tooltip into exportButton, created
				// disabled.
				exportButton = new JButton(ImageLoader.getImageIcon("STOP_NOFOCUS"));
				exportButton.addMouseListener(new ToolbarIconHoverListener(exportButton, ImageLoader.getImageIcon("STOP_NOFOCUS"), ImageLoader.getImageIcon("STOP_FOCUS"), ImageLoader.getImageIcon("STOP_DISABLED")));
				exportButton.addActionListener(this);
				exportButton.setVisible(true);
				exportButton.setEnabled(false);
				exportButton.setToolTipText(AppContext.translator.getTerm("tooltip.stop"));
				toolBar.add(exportButton);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			if ((accessFlags[12] & 0x08) == 0x08) {
				// Bit 0x08 adds the details toggle, which starts enabled.
				detailsToggle = new JToggleButton(ImageLoader.getImageIcon("DETAILS_NOFOCUS"));
				detailsToggle.addMouseListener(new ToolbarIconHoverListener(detailsToggle, ImageLoader.getImageIcon("DETAILS_NOFOCUS"), ImageLoader.getImageIcon("DETAILS_FOCUS"), ImageLoader.getImageIcon("DETAILS_DISABLED")));
				detailsToggle.addActionListener(this);
				detailsToggle.setVisible(true);
				detailsToggle.setToolTipText(AppContext.translator.getTerm("tooltip.details"));
				toolBar.add(detailsToggle);
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// The run separator depends on bits 0x01, 0x02 and 0x04. For example, 0x05 (start and
			// pause) adds it.
			if ((accessFlags[12] & 0x01) == 0x01 || (accessFlags[12] & 0x02) == 0x02 ||
				(accessFlags[12] & 0x04) == 0x04) {
				toolBar.addSeparator();
				toolBar.add(Box.createHorizontalStrut(0));
			}

			// Every separator is followed by a zero-width Box.Filler strut, so a bar whose last
			// group added a separator ends in Separator then Filler. JToolBar.getComponentAtIndex
			// returns null for an index out of range, and null fails instanceof, so an empty or
			// one-item bar is left as it is.
			if (toolBar.getComponentAtIndex(toolBar.getComponentCount()-1) instanceof Box.Filler &&
				toolBar.getComponentAtIndex(toolBar.getComponentCount()-2) instanceof JToolBar.Separator) {
				// Logs the trim through the trace utility before the components are removed.
				CTraceUtils.trace((short) 4, true, "[toolbar       ]  ", "removing extra ending separator...");
				// The first remove drops the trailing strut. The count is then read again, so the
				// second remove takes the separator that has become last. For example, with 40
				// components, indices 39 and then 38 are removed. Only one trailing pair is
				// stripped.
				toolBar.remove(toolBar.getComponentCount()-1);
				toolBar.remove(toolBar.getComponentCount()-1);
			}
		}

	} // end of buildToolBar

}
