/*
 * Holds a view's toolbar controls and dispatches their action events. actionPerformed compares the
 * event source by identity against each control field, then calls the matching DialogActions
 * method or a method on the current context object, usually after checking or casting context to
 * the panel type that action needs. Every event first stamps AppContext.lastActionTime and, when
 * none of the support or no-ad license options is present, shows an advertisement before the
 * action runs. Shared state lives in AppContext (last directory, coverage and progress modes,
 * license options, dictionary) and in the fields context, nodeTree, code, index, label, active and
 * title, which must be set before a control fires.
 */
package unnamed;

import com.zenrano.xcommon.CFileWriter;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.filter.CImageFilter;
import com.zenrano.xcommon.filter.CJpegImageFilter;
import com.zenrano.xcommon.filter.CXmlFilter;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

// Toolbar buttons and the action handler that routes each button to the matching action.
public class ToolBarPanel implements IConstantsStyle, AppConstants, ActionListener
{
	/**
	 * These tree controls cast context to TreeProvider without checking, so context must be a
	 * TreeProvider whenever one of them fires, or the cast throws ClassCastException.
	 */
	protected JButton newButton;
	protected JButton expandAllButton;
	protected JButton expandToTestButton;
	protected JButton collapseAllButton;
	
	/**
	 * Its selection state is read as the bold on/off value. The filter and inheritance toggles
	 * reset it to unselected and push that false value to the current view.
	 */
	protected JToggleButton boldToggle;
	/**
	 * Disabled while filterToggle is selected and re-enabled when the filter is cleared, so the
	 * settings cannot be edited while the filter is applied.
	 */
	protected JButton filterSettingsButton;
	protected JToggleButton filterToggle;
	/**
	 * Enabled and disabled against inheritanceToggle in the same way that filterSettingsButton
	 * follows filterToggle.
	 */
	protected JButton inheritanceSettingsButton;
	protected JToggleButton inheritanceToggle;
	protected JButton findButton;
	protected JButton globalRefreshButton;
	protected JButton alignLeftButton;
	protected JButton alignRightButton;
	protected JButton globalHistoryPreviousButton;
	/**
	 * Routed to DialogActions.globalCopy, which takes no context argument.
	 */
	protected JButton copyButton2;
	protected JButton createBugsButton;
	/**
	 * Shares the link-to-bugs branch with linkToBugsBigIconButton. The action depends on whether
	 * context is a DefectLinkPanel or a DefectLinkTable.
	 */
	protected JButton lastPageButton;
	
	/**
	 * This toggle and the two calendar buttons act only when context is a TaskDispatchPanel. For
	 * any other context they do nothing.
	 */
	protected JToggleButton gridToggle;
	protected JToggleButton halfYearViewToggle;
	protected JButton previousCalendarButton;
	protected JButton nextCalendarButton;
	
	/**
	 * Pressing Enter here fires an action event that asks documentController to validate the
	 * current selection, so documentController must be assigned first.
	 */
	protected JTextField searchField;
	protected SearchPopupListener documentController;
	/**
	 * Its text is upper-cased and passed to DialogActions.searchById when Enter is pressed.
	 */
	protected JTextField pathField;
	
	/**
	 * Preview and full-screen apply to the tree panel of a TreeProvider context, cast to
	 * ProjectTreePanel. Other contexts ignore them.
	 */
	protected JToggleButton previewToggle;
	protected JToggleButton fullScreenToggle;
	
	protected JToggleButton showClosedDefectsToggle;
	
	/**
	 * The selected item's text is matched against dictionary terms to choose
	 * AppContext.coverageLevel 1, 2 or 3. The combo labels must therefore be those localized
	 * terms.
	 */
	protected JComboBox coverageTypeCombo;
	/**
	 * Sets AppContext.specCoverageLevel to 2 or 3 through the same text matching as
	 * coverageTypeCombo.
	 */
	protected JComboBox coverageSpecsCombo;
	
	/**
	 * Sets AppContext.progressMode to 1 or 2 from the selected label, then refreshes the dashboard
	 * progress.
	 */
	protected JComboBox progressTypeCombo;
	
	/**
	 * saveAsButton, exportButton and pauseButton pick their action from the runtime type of
	 * context. Session panels are the common case.
	 */
	protected JButton saveAsButton;
	protected JButton exportButton;
	protected JButton pauseButton;
	
	/**
	 * When selected it shows the session details of a CampaignSessionPanel context; when cleared
	 * it hides them.
	 */
	protected JToggleButton detailsToggle;
	/**
	 * The three logical buttons add an operator node built with code 0, 1 or 2 respectively under
	 * the selected node of nodeTree.
	 */
	protected JButton newLogicalAndButton;
	protected JButton newLogicalOrButton;
	protected JButton newLogicalNotButton;
	/**
	 * Closes the current node of nodeTree and, inside a FilterConfPanel, marks that panel
	 * modified.
	 */
	protected JButton closeButton;
	
	/**
	 * homeButton and backButton move the current step up and down. The other step buttons work
	 * only inside a ProcedureStepEditorPanel.
	 */
	protected JButton newStepButton;
	protected JButton homeButton;
	protected JButton backButton;
	protected JButton deleteStepButton;
	protected JButton insertStepBeforeButton;
	protected JButton insertStepAfterButton;
	
	protected JButton mailButton;
	protected JButton newCheckButton;
	protected JButton deleteButton;
	/**
	 * Deletes through nodeTree and marks a FilterConfPanel context modified, so the filter
	 * configuration registers the change.
	 */
	protected JButton deleteNodeButton;
	/**
	 * Writes the current StepTreeFactory selection to a user-chosen XML file. No other tree type
	 * reacts to it.
	 */
	protected JButton duplicateButton;
	/**
	 * Loads a chosen XML file into the procedure editor or node detail panel that is open as
	 * context.
	 */
	protected JButton importTestPlanButton;
	
	/**
	 * These four buttons reorder entries only when context is a TestOrderPanel.
	 */
	protected JButton moveToBeginButton;
	protected JButton moveUpButton;
	protected JButton moveDownButton;
	protected JButton moveToEndButton;
	
	/**
	 * newDocButton, openHtmlButton, saveAsButton2 and renameButton call onStart, onStop, onNext
	 * and onBack on a PanelActions context. lockButton calls onClose, except inside a
	 * DependencyPanel, where it asks for a JPEG file path instead.
	 */
	protected JButton newDocButton;
	protected JButton openHtmlButton;
	protected JButton lockButton;
	protected JButton saveAsButton2;
	protected JButton renameButton;
	
	/**
	 * Calls onReset on a PanelActions context.
	 */
	protected JButton deleteButton2;
	
	/**
	 * The formatting buttons cast context to HtmlEditorPanel without checking and apply the style
	 * to the text pane's current selection range.
	 */
	protected JButton boldButton;
	protected JButton italicButton;
	protected JButton underlineButton;
	protected JButton presentationButton;
	protected JButton urlButton;
	protected JButton imageButton;
	protected JButton unorderedListButton;
	protected JButton orderedListButton;
	
	/**
	 * toBeDefinedButton and abbreviationButton mark the selection. insertTableButton inserts a
	 * table at the caret.
	 */
	protected JButton toBeDefinedButton;
	protected JButton abbreviationButton;
	protected JButton insertTableButton;
	
	/**
	 * Attachment buttons act on an AttachmentsPanel context or an ItemDetailsPanel9 context. The
	 * download and open variants differ only in the lock flag they pass.
	 */
	protected JButton createAttachmentButton;
	protected JButton deleteAttachmentButton;
	protected JButton downloadAttachmentButton;
	protected JButton downloadAndLockAttachmentButton;
	/**
	 * Opens the selected attachment without locking it. openAndLockAttachmentButton passes true
	 * for the lock flag instead.
	 */
	protected JButton bookmarkButton;
	protected JButton openAndLockAttachmentButton;
	protected JButton commitAttachmentButton;
	
	/**
	 * groupButton works in both attachment panel types. layoutButton works only in an
	 * AttachmentsPanel.
	 */
	protected JButton groupButton;
	protected JButton layoutButton;
	
	/**
	 * Both revision buttons act on an AttachmentRevisionPanel. openRevisionButton also handles a
	 * RevisionPanel context.
	 */
	protected JButton downloadRevisionButton;
	protected JButton openRevisionButton;
	
	/**
	 * Most create buttons cast context to one fixed panel type without checking. The exceptions
	 * are requirement, defect and attachment creation, which test the type first.
	 */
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
	
	/**
	 * Generation runs from a TreeFolderPanel for specifications and tests, and from an
	 * ItemDetailPanel11 for test cases.
	 */
	protected JButton generateSpecificationsButton;
	protected JButton generateTestsButton;
	protected JButton generateTestCasesButton;
	
	protected JButton createConfFormButton;
	
	protected JButton exportSessionScriptingButton;
	
	protected JButton registerLdapUserButton;
	
	/**
	 * Delete buttons cast context directly to the panel type their DialogActions method expects.
	 * Attachment deletion is the only one that tests the type first.
	 */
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
	/**
	 * Routed to DialogActions.deleteUserProfile with context cast to UserRightsPanel.
	 */
	protected JButton bulletButton;
	protected JButton deleteSqlReportButton;
	protected JButton deleteExploratorySessionButton;
	
	/**
	 * moveFolderButton and moveFolderAltButton call the same DialogActions.moveFolder and differ
	 * only in the final boolean argument, false versus true.
	 */
	protected JButton moveFolderButton;
	protected JButton moveFolderAltButton;
	protected JButton moveUserButton;
	protected JButton moveSutButton;
	protected JButton moveAgentButton;
	protected JButton moveRequirementButton;
	protected JButton moveSpecificationButton;
	protected JButton moveTestButton;
	protected JButton moveCampaignButton;
	protected JButton moveDefectButton;
	protected JButton moveProjectButton;
	protected JButton moveTaskButton;
	protected JButton moveUserGroupButton;
	protected JButton moveSqlReportButton;
	protected JButton moveExploratorySessionButton;
	
	/**
	 * Copy buttons cast context to the panel type of the copied item, for example StatisticsPanel2
	 * for tests and CampaignSessionPanel for sessions.
	 */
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
	
	/**
	 * Both call DialogActions.emptyFolder with the same context and code, passing false for
	 * emptyFolderButton and true for emptyProjectFolderButton.
	 */
	protected JButton emptyFolderButton;
	protected JButton emptyProjectFolderButton;
	
	protected JButton mergeCampaignSessionsButton;
	
	protected JButton generateResidualTestsCampaignButton;
	
	/**
	 * Edit buttons cast context to ItemEditContext, TestDetailPanel2, CountryCalendarPanel,
	 * BasePanel or UserRightsPanel, depending on the item edited.
	 */
	protected JButton editAttributeButton;
	protected JButton editAbsenceButton;
	protected JButton editHolidayButton;
	protected JButton editParamButton;
	protected JButton editCustomFieldButton;
	protected JButton editUserProfileButton;
	
	/**
	 * These three buttons act on a ConfigurationPanel context through DialogActions.
	 */
	protected JButton createMonitoringConfigurationButton;
	protected JButton deleteMonitoringConfigurationButton;
	protected JButton copyMonitoringConfigurationButton;
	
	/**
	 * The CPU, memory, storage and custom buttons call add methods directly on a
	 * DispCategoryConfigPanel context rather than going through DialogActions.
	 */
	protected JButton createMonitoringCpuButton;
	
	protected JButton createMonitoringMemoryButton;
	
	protected JButton createMonitoringStorageButton;
	
	protected JButton createMonitoringCustomButton;
	/**
	 * Calls removeSelected on the DispCategoryConfigPanel context.
	 */
	protected JButton deleteMonitoringFeatureButton;
	
	/**
	 * Process, hard disk and OID entries are added and removed through DialogActions on
	 * ProcessPanel, HardDiskPanel and GraphFeatureEditor contexts.
	 */
	protected JButton createMonitoringProcessButton;
	protected JButton deleteMonitoringProcessButton;
	
	protected JButton createMonitoringHardDiskButton;
	protected JButton deleteMonitoringHardDiskButton;
	
	protected JButton createMonitoringOidButton;
	protected JButton deleteMonitoringOidButton;
	
	/**
	 * createReportButton produces a session report from a CampaignSessionPanel.
	 * createTestPlanButton and createReportButton2 to createReportButton5 act only when context is
	 * a BasePanel2.
	 */
	protected JButton createReportButton;
	protected JButton createTestPlanButton;
	protected JButton createReportButton2;
	protected JButton createReportButton3;
	protected JButton createReportButton4;
	protected JButton createReportButton5;
	
	
	/**
	 * Single listener for every toolbar control. The else-if chain compares the event source by
	 * reference, so the first field holding that object wins. Event sources are never null, so a
	 * control field that was never assigned cannot match.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Compared with ==, so a control matches only if the registered component is the very
		// object stored in the field.
		Object sender = e.getSource();
		CTraceUtils.trace((short) 3, true, "[toolbar       ]  ", "actionPerformed()");
		
		// Recorded before any dispatch, so even an unrecognised source counts as user activity.
		AppContext.lastActionTime = CCalendarUtils.getCurrentTimeMillis();
		// installations without a support or no-ad license show an advertisement
		if (AppContext.licenseOptions.get("SUPPORT_SILVER") == null
			&& AppContext.licenseOptions.get("SUPPORT_GOLD") == null
			&& AppContext.licenseOptions.get("SUPPORT_PLATINUM") == null
			&& AppContext.licenseOptions.get("NO_AD") == null)
		{
			// Runs before the requested action whenever none of the four license options is
			// present. The rotation thread starts only when ads are enabled, and a new thread
			// starts on each such event.
			DialogActions.showAdvertisement();
			if (AppContext.adsEnabled)
			{
				new AdRotationThread().start();
			}
		}
		
		// A source matches at most one branch. If one component were stored in two fields, only
		// the earlier branch would run.
		if (sender == this.newButton)
		{
			DialogActions.newItem((TreeProvider)context);
		}
		else
		if (sender == expandAllButton)
		{
			DialogActions.expandAll((TreeProvider)context);
		}
		else
		if (sender == expandToTestButton)
		{
			DialogActions.expandToTest((TreeProvider)context);
		}
		else
		if (sender == collapseAllButton)
		{
			DialogActions.collapseAll((TreeProvider)context);
		}
		else
		if (sender == boldToggle)
		{
			// The bold state goes to the first matching context type. Contexts of any other type
			// leave the toggle's selection unchanged but see no effect.
			if (context instanceof TreeProvider)
			{
				DialogActions.setBoldTree((TreeProvider)context, boldToggle.isSelected());
			}
			else
			if (context instanceof TestDetailPanel3)
			{
				DialogActions.setBoldTestDetail((TestDetailPanel3)context, boldToggle.isSelected());
			}
			else
			if (context instanceof ExplanationDetailPanel2)
			{
				DialogActions.setBoldExplanation((ExplanationDetailPanel2)context, boldToggle.isSelected());
			}
			else
			if (context instanceof ParamTablePanel)
			{
				DialogActions.setBoldParamTable((ParamTablePanel)context, boldToggle.isSelected());
			}
			else
			if (context instanceof DispParamsPanel)
			{
				DialogActions.setBoldDispParams((DispParamsPanel)context, boldToggle.isSelected());
			}
		}
		else
		if (sender == filterSettingsButton)
		{
			// The unchecked cast means context must be a TreePanelView here.
			DialogActions.showFilterSettings((TreePanelView)context);
		}
		else
		if (sender == filterToggle)
		{
			// While the filter is on, its settings cannot be edited. Clearing the filter makes
			// them editable again.
			if (filterToggle.isSelected())
			{
				filterSettingsButton.setEnabled(false);
			}
			else
			{
				filterSettingsButton.setEnabled(true);
			}
			
			// Bold is switched off before the filter is applied, and the false value is pushed to
			// the tree, test detail or explanation view so the view matches the toggle.
			boldToggle.setSelected(false);
			if (context instanceof TreeProvider)
			{
				DialogActions.setBoldTree((TreeProvider)context, boldToggle.isSelected());
			}
			else
			if (context instanceof TestDetailPanel3)
			{
				DialogActions.setBoldTestDetail((TestDetailPanel3)context, boldToggle.isSelected());
			}
			else
			if (context instanceof ExplanationDetailPanel2)
			{
				DialogActions.setBoldExplanation((ExplanationDetailPanel2)context, boldToggle.isSelected());
			}
			// Runs for every context type, so context must be a TreePanelView or the cast throws.
			DialogActions.setFilterEnabled((TreePanelView)context, filterToggle.isSelected());
		}
		else
		if (sender == inheritanceSettingsButton)
		{
			CTraceUtils.trace((short) 3, true, "[toolbar       ]  ", "inheritance settings's parent: " + context);
			// Other context types make this button a no-op, apart from the trace line.
			if (context instanceof ProjectContext)
			{
				DialogActions.showInheritanceSettings((ProjectContext)context);
			}
		}
		else
		if (sender == inheritanceToggle)
		{
			// Mirrors the filter toggle: the settings button is usable only while inheritance is
			// off.
			if (inheritanceToggle.isSelected())
			{
				inheritanceSettingsButton.setEnabled(false);
			}
			else
			{
				inheritanceSettingsButton.setEnabled(true);
			}
			
			// As with the filter toggle, bold is reset and that state is propagated before
			// inheritance changes.
			boldToggle.setSelected(false);
			if (context instanceof TreeProvider)
			{
				DialogActions.setBoldTree((TreeProvider)context, boldToggle.isSelected());
			}
			else
			if (context instanceof TestDetailPanel3)
			{
				DialogActions.setBoldTestDetail((TestDetailPanel3)context, boldToggle.isSelected());
			}
			else
			if (context instanceof ExplanationDetailPanel2)
			{
				DialogActions.setBoldExplanation((ExplanationDetailPanel2)context, boldToggle.isSelected());
			}
			
			// These panel types get requirement-style inheritance. The cast to ProjectContext
			// requires them to be ProjectContext instances.
			if (context instanceof PanelHolder ||
				context instanceof SpecificRequirementPanel ||
				context instanceof SutRequestTreePanel)
			{
				DialogActions.setInheritance((ProjectContext)context, inheritanceToggle.isSelected());
			}
			else
			if (context instanceof CreateCampaignPanel2 ||
				context instanceof SpecTestPanel)
			{
				// Campaign and spec-test panels use the campaign variant. Other context types
				// leave inheritance untouched.
				DialogActions.setCampaignInheritance((ProjectContext)context, inheritanceToggle.isSelected());
			}
		}
		else
		if (sender == previewToggle)
		{
			if (context instanceof TreeProvider)
			{
				// The TreeProvider's tree panel is cast to ProjectTreePanel before the preview
				// flag is applied.
				DialogActions.setPreview((ProjectTreePanel)((TreeProvider)context).getTreePanel(), previewToggle.isSelected());
			}
		}
		else
		if (sender == fullScreenToggle)
		{
			if (context instanceof TreeProvider)
			{
				DialogActions.setFullScreen((ProjectTreePanel)((TreeProvider)context).getTreePanel(), fullScreenToggle.isSelected());
			}
		}
		else
		if (sender == showClosedDefectsToggle)
		{
			if (context instanceof TreeProvider)
			{
				DialogActions.setShowClosedDefects((TreeProvider)context, showClosedDefectsToggle.isSelected());
			}
		}
		else
		if (sender == coverageTypeCombo)
		{
			// Matching is by the displayed, localized text. For example, choosing the item whose
			// text equals the "label.Coverage_reqs" term sets coverageLevel to 1.
			if (coverageTypeCombo.getSelectedItem().toString().equals(AppContext.dictionary.getTerm("label.Coverage_reqs")))
			{
				AppContext.coverageLevel = 1;
			}
			else
			if (coverageTypeCombo.getSelectedItem().toString().equals(AppContext.dictionary.getTerm("label.Coverage_specs")))
			{
				// Specification coverage is refreshed before coverageLevel changes to 2. The
				// requirement refresh after the chain runs with the new level.
				AppContext.dashboard.refreshSpecificationCoverage();
				AppContext.coverageLevel = 2;
			}
			else
			if (coverageTypeCombo.getSelectedItem().toString().equals(AppContext.dictionary.getTerm("label.Coverage_tests")))
			{
				// Test coverage is refreshed only when specifications are part of the lifecycle.
				// Specification coverage is refreshed in either case before the level becomes 3.
				if (AppContext.settings.isSpecificationInLifecycleEnabled())
				{
					AppContext.dashboard.refreshTestCoverage();
				}
				AppContext.dashboard.refreshSpecificationCoverage();
				AppContext.coverageLevel = 3;
			}
			// Runs after every selection, including one matching no term. In that case the
			// previous coverageLevel is kept and only the refresh happens.
			AppContext.dashboard.refreshRequirementCoverage();
		}
		else
		if (sender == coverageSpecsCombo)
		{
			// Same localized matching as coverageTypeCombo, but the result goes to
			// specCoverageLevel, with 2 for specifications and 3 for tests.
			if (coverageSpecsCombo.getSelectedItem().toString().equals(AppContext.dictionary.getTerm("label.Coverage_specs")))
			{
				AppContext.specCoverageLevel = 2;
			}
			else
			if (coverageSpecsCombo.getSelectedItem().toString().equals(AppContext.dictionary.getTerm("label.Coverage_tests")))
			{
				if (AppContext.settings.isSpecificationInLifecycleEnabled())
				{
					AppContext.dashboard.refreshTestCoverage();
				}
				AppContext.specCoverageLevel = 3;
			}
			// Always refreshed at the end, so the chosen level takes effect immediately. An
			// unmatched label keeps the old level.
			AppContext.dashboard.refreshSpecificationCoverage();
		}
		else
		if (sender == progressTypeCombo)
		{
			// Item text equal to the "label.Progress_testcase_executed" term gives mode 1, and the
			// time-spent term gives mode 2. Any other text keeps the current mode.
			if (progressTypeCombo.getSelectedItem().toString().equals(AppContext.dictionary.getTerm("label.Progress_testcase_executed")))
			{
				AppContext.progressMode = 1;
			}
			else
			if (progressTypeCombo.getSelectedItem().toString().equals(AppContext.dictionary.getTerm("label.Progress_time_spent")))
			{
				AppContext.progressMode = 2;
			}
			AppContext.dashboard.refreshProgress();
		}
		else
		if (sender == findButton)
		{
			// The find dialog is opened with false and needs no context.
			DialogActions.showFindDialog(false);
		}
		else
		if (sender == globalRefreshButton)
		{
			// These three actions require context to be the MainFrame.
			DialogActions.globalRefresh((MainFrame)context);
		}
		else
		if (sender == alignLeftButton)
		{
			DialogActions.alignLeft((MainFrame)context);
		}
		else
		if (sender == alignRightButton)
		{
			DialogActions.alignRight((MainFrame)context);
		}
		else
		if (sender == globalHistoryPreviousButton)
		{
			DialogActions.globalHistoryPrevious();
		}
		else
		if (sender == copyButton2)
		{
			DialogActions.globalCopy();
		}
		else
		if (sender == createBugsButton || sender == createBugsBigIconButton)
		{
			// Both the small and the big-icon buttons land here. A context that is neither
			// DefectLinkPanel nor DefectLinkTable gets no action.
			if (context instanceof DefectLinkPanel)
			{
				DialogActions.createBugsFromPanel((DefectLinkPanel)context);
			}
			else
			if (context instanceof DefectLinkTable)
			{
				DialogActions.createBugsFromTable((DefectLinkTable)context);
			}
		}
		else
		if (sender == lastPageButton || sender == linkToBugsBigIconButton)
		{
			// Same split as bug creation, but links to existing bugs instead of creating new ones.
			if (context instanceof DefectLinkPanel)
			{
				DialogActions.linkToBugsFromPanel((DefectLinkPanel)context);
			}
			else
			if (context instanceof DefectLinkTable)
			{
				DialogActions.linkToBugsFromTable((DefectLinkTable)context);
			}
		}
		else
		if (sender == exportSessionScriptingButton)
		{
			// Exports scripting only from a CampaignSessionPanel; other contexts ignore the
			// button.
			if (context instanceof CampaignSessionPanel)
			{
				DialogActions.exportSessionScripting((CampaignSessionPanel)context);
			}
		}
		else
		if (sender == gridToggle)
		{
			// toggleGrid receives only the panel. The toggle's own selection state is not read
			// here.
			if (context instanceof TaskDispatchPanel)
			{
				DialogActions.toggleGrid((TaskDispatchPanel)context);
			}
		}
		else
		if (sender == halfYearViewToggle)
		{
			if (context instanceof TaskDispatchPanel)
			{
				DialogActions.toggleHalfYearView((TaskDispatchPanel)context);
			}
		}
		else
		if (sender == previousCalendarButton)
		{
			if (context instanceof TaskDispatchPanel)
			{
				DialogActions.previousCalendar((TaskDispatchPanel)context);
			}
		}
		else
		if (sender == nextCalendarButton)
		{
			if (context instanceof TaskDispatchPanel)
			{
				DialogActions.nextCalendar((TaskDispatchPanel)context);
			}
		}
		else
		if (sender == searchField)
		{
			// An action event from a JTextField comes from Enter, so pressing Enter confirms the
			// current search selection.
			documentController.validateSelection();
		}
		else
		if (sender == pathField)
		{
			// Ids are upper-cased before searching, so typing "req-12" searches for "REQ-12".
			String searchId = pathField.getText().toUpperCase();
			
			CTraceUtils.trace((short) 3, true, "[toolbar       ]  ", "starting search of id: " + searchId);
			
			DialogActions.searchById(searchId);
		}
		else
		if (sender == saveAsButton)
		{
			// Each context type has its own save-as: sessions, tests (StatisticsPanel2), SQL
			// reports (ItemDetailsPanel4) and exploratory sessions (ItemDetailPanel11).
			if (context instanceof CampaignSessionPanel)
			{
				DialogActions.saveAsSession((CampaignSessionPanel)context);
			}
			else
			if (context instanceof StatisticsPanel2)
			{
				DialogActions.saveAsTest((StatisticsPanel2)context);
			}
			else
			if (context instanceof ItemDetailsPanel4)
			{
				DialogActions.saveAsSqlReport((ItemDetailsPanel4)context);
			}
			else
			if (context instanceof ItemDetailPanel11)
			{
				DialogActions.saveAsExploratorySession((ItemDetailPanel11)context);
			}
		}
		else
		if (sender == pauseButton)
		{
			// Pausing applies only to a CampaignSessionPanel.
			if (context instanceof CampaignSessionPanel)
			{
				DialogActions.pauseSession((CampaignSessionPanel)context);
			}
		}
		else
		if (sender == exportButton)
		{
			// Export covers campaign sessions and exploratory sessions. Other contexts are
			// ignored.
			if (context instanceof CampaignSessionPanel)
			{
				DialogActions.exportSession((CampaignSessionPanel)context);
			}
			else
			if (context instanceof ItemDetailPanel11)
			{
				DialogActions.exportExploratorySession((ItemDetailPanel11)context);
			}
		}
		else
		if (sender == detailsToggle)
		{
			if (context instanceof CampaignSessionPanel)
			{
				CampaignSessionPanel campaignPanel = ((CampaignSessionPanel)context);
				// The toggle's new selection state decides the action: selected shows the details,
				// cleared hides them.
				if (detailsToggle.isSelected())
				{
					DialogActions.showSessionDetails(campaignPanel);
				}
				else
				{
					DialogActions.hideSessionDetails(campaignPanel);
				}
			}
		}
		else
		if (sender == deleteNodeButton)
		{
			// The node is removed first, then a FilterConfPanel is flagged modified so its change
			// is noticed.
			DialogActions.deleteNode(nodeTree);
			
			if (context instanceof FilterConfPanel)
			{
				((FilterConfPanel)context).setModified(true);
			}
		}
		else
		if (sender == duplicateButton)
		{
			// Only a StepTreeFactory tree can be exported. For other trees nothing happens and no
			// message appears.
			if (nodeTree instanceof StepTreeFactory)
			{
				// The XML is produced before the dialog opens, so it reflects the selection at the
				// moment of the click.
				String xml = ((StepTreeFactory)nodeTree).refreshSelection();
				
				JFileChooser chooser = new JFileChooser();
				chooser.addChoosableFileFilter(new CXmlFilter());
				chooser.setCurrentDirectory(AppContext.lastDirectory);
				int returnVal = chooser.showSaveDialog(null);
				if (returnVal == JFileChooser.APPROVE_OPTION)
				{
					File file = chooser.getSelectedFile();
					// The suffix check is case-sensitive. "plan" becomes "plan.xml" and "plan.xml"
					// stays as is, but "PLAN.XML" becomes "PLAN.XML.xml".
					if (!file.toString().endsWith(".xml"))
					{
						file = new File(file + ".xml");
						AppContext.lastDirectory = file.getParentFile();
					}
					
					CTraceUtils.trace((short) 3, true, "[toolbar       ]  ", "chosen testplan: " + file);
					
					
					if (file != null)
					{
						// The XML is written to the chosen file and the success message follows.
						CFileWriter.write(file, xml);
						
						// Uses the error-message helper with INFORMATION_MESSAGE as the type to
						// show the success notice.
						CUtils.showErrorMessage(null, AppContext.dictionary.getTerm("window_title.Testplan_export"), AppContext.dictionary.getTerm("message.export_successfull"), JOptionPane.INFORMATION_MESSAGE);
						
						// Returning here is what keeps the cancelled message below from also
						// appearing after a successful export.
						return;
					}
				}
				
				// Reached whenever the dialog was not approved, for example when the user cancels.
				CUtils.showErrorMessage(null, AppContext.dictionary.getTerm("window_title.Testplan_export"), AppContext.dictionary.getTerm("message.export_cancelled"), JOptionPane.ERROR_MESSAGE);
			}
		}
		else
		if (sender == importTestPlanButton)
		{
			// Import also requires a StepTreeFactory tree. Any other tree makes the button a
			// no-op.
			if (nodeTree instanceof StepTreeFactory)
			{
				JFileChooser chooser = new JFileChooser();
				chooser.addChoosableFileFilter(new CXmlFilter());
				chooser.setCurrentDirectory(AppContext.lastDirectory);
				int returnVal = chooser.showOpenDialog(null);
				if (returnVal == JFileChooser.APPROVE_OPTION)
				{
					File file = chooser.getSelectedFile();
					// The folder is remembered so the next chooser opens there.
					AppContext.lastDirectory = file.getParentFile();
					
					CTraceUtils.trace((short) 3, true, "[toolbar       ]  ", "chosen testplan: " + file);
					
					// A chosen file that does not exist falls through to the import-cancelled
					// message, like a cancelled dialog.
					if (file != null && file.exists())
					{
						// The file is read as UTF-8 text.
						String xml = CFileUtils.FileToString(file, "UTF-8");
						
						CTraceUtils.trace((short) 3, true, "[actions       ]  ", "refreshing testplan tree...");
						
						// A procedure editor hands the XML to its details panel, cast to
						// TestCaseDetailsPanel, which replaces its editor. A NodeDetailsPanel2
						// reloads its node from the first child of the parsed document. For any
						// other context the file is read but nothing changes.
						if (context instanceof ProcedureEditorPanel)
						{
							((TestCaseDetailsPanel)((ProcedureEditorPanel)context).getDetailsPanel()).replaceEditor(xml);
						}
						else
						if (context instanceof NodeDetailsPanel2)
						{
							((NodeDetailsPanel2)context).getNode().loadFromXml(CXmlDocumentFactory.createXMLDoc(xml).getFirstChild());
						}
						// Returns after a successful read so the cancelled message is skipped,
						// even when no context branch applied.
						return;
					}
				}
				
				// Shown for a cancelled dialog or a missing file.
				CUtils.showErrorMessage(null, AppContext.dictionary.getTerm("window_title.Testplan_import"), AppContext.dictionary.getTerm("message.import_cancelled"), JOptionPane.ERROR_MESSAGE);
			}
		}
		else
		if (sender == newLogicalAndButton || sender == newLogicalOrButton || sender == newLogicalNotButton)
		{
			// Operator codes follow the button: 0 for AND, 1 for OR and 2 for NOT.
			Operator operator;
			if (sender == newLogicalAndButton)
			{
				operator = new Operator((short) 0);
			}
			else
			if (sender == newLogicalOrButton)
			{
				operator = new Operator((short) 1);
			}
			else
			{
				// NOT is the remaining case, reached only by newLogicalNotButton because of the
				// enclosing condition.
				operator = new Operator((short) 2);
			}
			// The new operator node becomes a child of whatever node is selected at the time of
			// the click.
			FilterableTreeNode selectedFolderNode = nodeTree.getSelectedNode();
			FilterableTreeNode logicalFolderNode = new FilterableTreeNode();
			
			if (nodeTree instanceof FilterTreeFactory)
			{
				// Type 14 marks the node as a logical operator carrying the chosen Operator.
				logicalFolderNode.setUserObject(new FilterTreeNodeData((short) 14, operator));
				nodeTree.addNodeTo(logicalFolderNode, selectedFolderNode);
				nodeTree.expandNode(selectedFolderNode);
				// After insertion the parent is expanded and the new node is selected, so the user
				// can add children under it next. In a filter tree the FilterConfPanel context is
				// then flagged modified.
				ThreadUtils.invokeSelectNode(nodeTree, logicalFolderNode);
				
				((FilterConfPanel)context).setModified(true);
			}
			else
			if (nodeTree instanceof StepTreeFactory)
			{
				// Step trees get the same structure with StepTreeNodeData but do not flag the
				// panel as modified.
				logicalFolderNode.setUserObject(new StepTreeNodeData((short) 14, operator));
				nodeTree.addNodeTo(logicalFolderNode, selectedFolderNode);
				nodeTree.expandNode(selectedFolderNode);
				ThreadUtils.invokeSelectNode(nodeTree, logicalFolderNode);
			}
		}
		else
		if (sender == closeButton)
		{
			// As with node deletion, a FilterConfPanel context is flagged modified after the
			// close.
			DialogActions.closeNode(nodeTree);
			
			if (context instanceof FilterConfPanel)
			{
				((FilterConfPanel)context).setModified(true);
			}
		}
		else
		if (sender == newStepButton)
		{
			// The new step is added through nodeTree, whatever the current context is.
			DialogActions.newStep(nodeTree);
		}
		else
		if (sender == homeButton)
		{
			// In a step editor this moves the step up. In a procedure editor it moves the selected
			// nodeTree node up instead.
			if (context instanceof ProcedureStepEditorPanel)
			{
				((ProcedureStepEditorPanel)context).moveStepUp();
			}
			else
			if (context instanceof ProcedureEditorPanel)
			{
				DialogActions.moveNodeUp(nodeTree);
			}
		}
		else
		if (sender == backButton)
		{
			// The mirror of homeButton: the step or node moves down.
			if (context instanceof ProcedureStepEditorPanel)
			{
				((ProcedureStepEditorPanel)context).moveStepDown();
			}
			else
			if (context instanceof ProcedureEditorPanel)
			{
				DialogActions.moveNodeDown(nodeTree);
			}
		}
		else
		if (sender == deleteStepButton)
		{
			// Deleting a step works only inside a ProcedureStepEditorPanel.
			if (context instanceof ProcedureStepEditorPanel)
			{
				((ProcedureStepEditorPanel)context).deleteStep();
			}
		}
		else
		if (sender == insertStepBeforeButton)
		{
			// Inserts a step before the current step; other contexts are ignored.
			if (context instanceof ProcedureStepEditorPanel)
			{
				((ProcedureStepEditorPanel)context).insertStepBefore();
			}
		}
		else
		if (sender == insertStepAfterButton)
		{
			// Inserts a step after the current step; other contexts are ignored.
			if (context instanceof ProcedureStepEditorPanel)
			{
				((ProcedureStepEditorPanel)context).insertStepAfter();
			}
		}
		else
		if (sender == mailButton)
		{
			// Both actions here use nodeTree rather than context.
			DialogActions.mailNode(nodeTree);
		}
		else
		if (sender == newCheckButton)
		{
			DialogActions.newCheck(nodeTree);
		}
		else
		if (sender == deleteButton)
		{
			// the action depends on the type of the selected node
			switch (((NodeData)nodeTree.getSelectedNode().getUserObject()).getType())
			{
				// The selected node's type code chooses the delete routine, and types other than
				// 14, 15, 16, 18 and 20 do nothing. A node must be selected, and its user object
				// must be a NodeData, or this line throws.
				case 14:
					DialogActions.deleteType14Node(nodeTree);
					break;
				case 15:
					DialogActions.deleteType15Node(nodeTree);
					break;
				case 16:
					DialogActions.deleteType16Node(nodeTree);
					break;
				case 18:
					DialogActions.deleteType18Node(nodeTree);
					break;
				case 20:
					DialogActions.deleteType20Node(nodeTree);
					break;
				default:
					break;
			}
			
			// Flagged modified even when the type matched no case and nothing was deleted.
			if (context instanceof FilterConfPanel)
			{
				((FilterConfPanel)context).setModified(true);
			}
		}
		else
		if (sender == moveToBeginButton)
		{
			// Reordering works only when context is a TestOrderPanel.
			if (context instanceof TestOrderPanel)
			{
				DialogActions.moveToBegin((TestOrderPanel)context);
			}
		}
		else
		if (sender == moveUpButton)
		{
			if (context instanceof TestOrderPanel)
			{
				DialogActions.moveUp((TestOrderPanel)context);
			}
		}
		else
		if (sender == moveDownButton)
		{
			if (context instanceof TestOrderPanel)
			{
				DialogActions.moveDown((TestOrderPanel)context);
			}
		}
		else
		if (sender == moveToEndButton)
		{
			if (context instanceof TestOrderPanel)
			{
				DialogActions.moveToEnd((TestOrderPanel)context);
			}
		}
		else
		if (sender == boldButton)
		{
			// A selection over characters 5 to 12 calls setBold(5, 12). With no selection both
			// values equal the caret position, giving an empty range.
			HtmlEditorPanel editor = (HtmlEditorPanel)context;
			int selectionStart = editor.getTextPane().getSelectionStart();
			int selectionEnd = editor.getTextPane().getSelectionEnd();
			
			editor.getDocument().setBold(selectionStart, selectionEnd);
		}
		else
		if (sender == italicButton)
		{
			HtmlEditorPanel editor = (HtmlEditorPanel)context;
			int selectionStart = editor.getTextPane().getSelectionStart();
			int selectionEnd = editor.getTextPane().getSelectionEnd();
			
			editor.getDocument().setItalic(selectionStart, selectionEnd);
		}
		else
		if (sender == underlineButton)
		{
			HtmlEditorPanel editor = (HtmlEditorPanel)context;
			int selectionStart = editor.getTextPane().getSelectionStart();
			int selectionEnd = editor.getTextPane().getSelectionEnd();
			
			editor.getDocument().setUnderline(selectionStart, selectionEnd);
		}
		else
		if (sender == presentationButton)
		{
			HtmlEditorPanel editor = (HtmlEditorPanel)context;
			int selectionStart = editor.getTextPane().getSelectionStart();
			int selectionEnd = editor.getTextPane().getSelectionEnd();
			
			editor.getDocument().setPresentation(selectionStart, selectionEnd);
		}
		else
		if (sender == urlButton)
		{
			HtmlEditorPanel editor = (HtmlEditorPanel)context;
			int selectionStart = editor.getTextPane().getSelectionStart();
			int selectionEnd = editor.getTextPane().getSelectionEnd();
			
			editor.getDocument().setAnchor(selectionStart, selectionEnd);
		}
		else
		if (sender == imageButton)
		{
			HtmlEditorPanel editor = (HtmlEditorPanel)context;
			// The caret is read before the file dialog, so the image lands where the caret was at
			// the moment of the click.
			int caretPosition = editor.getTextPane().getCaretPosition();
			
			CTraceUtils.trace((short) 3, true, "[actions       ]  ", "creating hidden attachment...");
			
			File file = null;
			
			JFileChooser chooser = new JFileChooser();
			chooser.addChoosableFileFilter(new CImageFilter());
			chooser.setCurrentDirectory(AppContext.lastDirectory);
			
			int returnVal = chooser.showOpenDialog(null);
			if (returnVal == JFileChooser.APPROVE_OPTION)
			{
				file = chooser.getSelectedFile();
				AppContext.lastDirectory = file.getParentFile();
			}
			else
			{
				// Cancelling the chooser ends the handler before any upload.
				return;
			}
			
			// The upload returns the new attachment id. The arguments are passed through
			// unchanged.
			int attachmentId = AttachmentActions.uploadAttachment((short) 3, 11, file, true);
			// Only a positive id counts as success. Otherwise nothing is inserted and no message
			// is shown here.
			if (attachmentId > 0)
			{
				// The image reference joins the id and the file name. Id 42 with "shot.png" gives
				// "42_shot.png".
				editor.getDocument().insertImage(caretPosition, attachmentId + "_" + file.getName());
			}
		}
		else
		if (sender == toBeDefinedButton)
		{
			HtmlEditorPanel editor = (HtmlEditorPanel)context;
			int selectionStart = editor.getTextPane().getSelectionStart();
			int selectionEnd = editor.getTextPane().getSelectionEnd();
			
			// Marks the selected range as to-be-defined, using the same selection handling as the
			// bold button.
			editor.getDocument().setTbd(selectionStart, selectionEnd);
		}
		else
		if (sender == abbreviationButton)
		{
			HtmlEditorPanel editor = (HtmlEditorPanel)context;
			int selectionStart = editor.getTextPane().getSelectionStart();
			int selectionEnd = editor.getTextPane().getSelectionEnd();
			
			// Marks the selected range as an abbreviation.
			editor.getDocument().setAbbr(selectionStart, selectionEnd);
		}
		else
		if (sender == unorderedListButton)
		{
			HtmlEditorPanel editor = (HtmlEditorPanel)context;
			int caretPosition = editor.getTextPane().getCaretPosition();
			
			// List insertion ignores any selection and works at the caret position.
			editor.getDocument().insertListUnordered(caretPosition);
		}
		else
		if (sender == orderedListButton)
		{
			HtmlEditorPanel editor = (HtmlEditorPanel)context;
			int caretPosition = editor.getTextPane().getCaretPosition();
			
			editor.getDocument().insertListOrdered(caretPosition);
		}
		else
		if (sender == insertTableButton)
		{
			HtmlEditorPanel editor = (HtmlEditorPanel)context;
			int caretPosition = editor.getTextPane().getCaretPosition();
			
			// A table is inserted at the caret; any selected text is not used.
			editor.getDocument().insertTable(caretPosition);
		}
		else
		if (sender == newDocButton)
		{
			((PanelActions)context).onStart();
		}
		else
		if (sender == openHtmlButton)
		{
			((PanelActions)context).onStop();
		}
		else
		if (sender == lockButton)
		{
			// A DependencyPanel gets a save dialog limited to files with a JPEG filter. Every
			// other context is treated as PanelActions and closed.
			if (context instanceof DependencyPanel)
			{
				DependencyPanel dependencyPanel = (DependencyPanel)context;
				
				JFileChooser chooser = new JFileChooser();
				chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				chooser.addChoosableFileFilter(new CJpegImageFilter());
				chooser.setCurrentDirectory(AppContext.lastDirectory);
				
				int returnVal = chooser.showSaveDialog(null);
				if (returnVal == JFileChooser.APPROVE_OPTION)
				{
					// The absolute path of the chosen file is passed to selectCell. Cancelling
					// does nothing.
					dependencyPanel.selectCell(chooser.getSelectedFile().getAbsolutePath());
				}
			}
			else
			{
				((PanelActions)context).onClose();
			}
		}
		else
		if (sender == saveAsButton2)
		{
			((PanelActions)context).onNext();
		}
		else
		if (sender == renameButton)
		{
			((PanelActions)context).onBack();
		}
		else
		if (sender == deleteButton2)
		{
			((PanelActions)context).onReset();
		}
		else
		if (sender == createCompanyButton)
		{
			// Company and category creation pass the field code along with the ObjectDetailsPanel
			// context.
			DialogActions.createCompany((ObjectDetailsPanel)context, code);
		}
		else
		if (sender == createCategoryButton)
		{
			DialogActions.createCategory((ObjectDetailsPanel)context, code);
		}
		else
		if (sender == createUserGroupButton)
		{
			// The user-group, user, LDAP, SUT, agent and SQL report buttons all require a
			// TreeFolderPanel context.
			DialogActions.createUserGroup((TreeFolderPanel)context);
		}
		else
		if (sender == createUserButton)
		{
			DialogActions.createUser((TreeFolderPanel)context);
		}
		else
		if (sender == registerLdapUserButton)
		{
			DialogActions.registerLdapUser((TreeFolderPanel)context);
		}
		else
		if (sender == createSutButton)
		{
			DialogActions.createSut((TreeFolderPanel)context);
		}
		else
		if (sender == createAgentButton)
		{
			DialogActions.createAgent((TreeFolderPanel)context);
		}
		else
		if (sender == createSqlReportButton)
		{
			DialogActions.createSqlReport((TreeFolderPanel)context);
		}
		else
		if (sender == createRequirementButton)
		{
			// Requirement creation is guarded, so other contexts ignore the button instead of
			// throwing.
			if (context instanceof TreeFolderPanel)
			{
				DialogActions.createRequirement((TreeFolderPanel)context);
			}
		}
		else
		if (sender == createSpecificationButton)
		{
			DialogActions.createSpecification((TreeFolderPanel)context);
		}
		else
		if (sender == createFolderButton)
		{
			// Folders are created from any BasePanel2 together with code.
			DialogActions.createFolder((BasePanel2)context, code);
		}
		else
		if (sender == createTestButton)
		{
			DialogActions.createTest((TreeFolderPanel)context);
		}
		else
		if (sender == createTestCaseButton)
		{
			// Test cases are created from a StatisticsPanel2, the same context used for test
			// save-as, move, copy and delete.
			DialogActions.createTestCase((StatisticsPanel2)context);
		}
		else
		if (sender == createCampaignButton)
		{
			DialogActions.createCampaign((TreeFolderPanel)context);
		}
		else
		if (sender == createKalistickCampaignButton)
		{
			DialogActions.createKalistickCampaign((TreeFolderPanel)context);
		}
		else
		if (sender == createExploratorySessionButton)
		{
			DialogActions.createExploratorySession((TreeFolderPanel)context);
		}
		else
		if (sender == createCampaignSessionButton)
		{
			// Sessions and schedules are created from a CampaignDetailsPanel context.
			DialogActions.createCampaignSession((CampaignDetailsPanel)context);
		}
		else
		if (sender == createDefectButton)
		{
			// Defects are created inside a folder or attached to the object shown in an
			// ObjectDetailsPanel, depending on context.
			if (context instanceof TreeFolderPanel)
			{
				DialogActions.createDefectInFolder((TreeFolderPanel)context);
			}
			else
			if (context instanceof ObjectDetailsPanel)
			{
				DialogActions.createDefectForObject((ObjectDetailsPanel)context);
			}
		}
		else
		if (sender == createScheduleButton)
		{
			DialogActions.createSchedule((CampaignDetailsPanel)context);
		}
		else
		if (sender == createAttributeButton)
		{
			// Attributes and parameters use the ItemEditContext interface for create, edit and
			// delete alike.
			DialogActions.createAttribute((ItemEditContext)context);
		}
		else
		if (sender == createParamButton)
		{
			DialogActions.createParam((ItemEditContext)context);
		}
		else
		if (sender == createCustomFieldButton)
		{
			DialogActions.createCustomField((CustomFieldsPanel)context, code);
		}
		else
		if (sender == createAbsenceButton)
		{
			DialogActions.createAbsence((TestDetailPanel2)context);
		}
		else
		if (sender == createHolidayButton)
		{
			DialogActions.createHoliday((CountryCalendarPanel)context);
		}
		else
		if (sender == createAttachmentButton)
		{
			// From an AttachmentsPanel the attachment goes to the current item. From a
			// TreeFolderPanel it goes into the folder.
			if (context instanceof AttachmentsPanel)
			{
				DialogActions.createAttachment((AttachmentsPanel)context);
			}
			else
			if (context instanceof TreeFolderPanel)
			{
				DialogActions.createAttachmentInFolder((TreeFolderPanel)context);
			}
		}
		else
		if (sender == createConfigurationButton)
		{
			// Configuration create, copy and delete pass index and label along with the
			// SessionConfigPanel.
			DialogActions.createConfiguration((SessionConfigPanel)context, index, label);
		}
		else
		if (sender == createConfFormButton)
		{
			DialogActions.createConfForm((FormTabsPanel)context);
		}
		else
		if (sender == createUserProfileButton)
		{
			// Create, copy, edit and delete of user profiles share the UserRightsPanel context.
			DialogActions.createUserProfile((UserRightsPanel)context);
		}
		else
		if (sender == copyUserProfileButton)
		{
			DialogActions.copyUserProfile((UserRightsPanel)context);
		}
		else
		if (sender == editUserProfileButton)
		{
			DialogActions.editUserProfile((UserRightsPanel)context);
		}
		else
		if (sender == createProjectButton)
		{
			DialogActions.createProject((TreeFolderPanel)context);
		}
		else
		if (sender == createTaskButton)
		{
			DialogActions.createTask((TreeFolderPanel)context);
		}
		else
		if (sender == createSprintButton)
		{
			// Sprint creation, project move and project deletion all use an ItemDetailsPanel5
			// context.
			DialogActions.createSprint((ItemDetailsPanel5)context);
		}
		else
		if (sender == editAttributeButton)
		{
			DialogActions.editAttribute((ItemEditContext)context);
		}
		else
		if (sender == editAbsenceButton)
		{
			DialogActions.editAbsence((TestDetailPanel2)context);
		}
		else
		if (sender == editHolidayButton)
		{
			DialogActions.editHoliday((CountryCalendarPanel)context);
		}
		else
		if (sender == editParamButton)
		{
			DialogActions.editParam((ItemEditContext)context);
		}
		else
		if (sender == editCustomFieldButton)
		{
			// Custom field editing casts to BasePanel, whereas creation and deletion use
			// CustomFieldsPanel.
			DialogActions.editCustomField((BasePanel)context, code);
		}
		else
		if (sender == moveFolderButton)
		{
			DialogActions.moveFolder((BasePanel2)context, code, false);
		}
		else
		if (sender == moveFolderAltButton)
		{
			// Same as moveFolderButton except that the last argument is true.
			DialogActions.moveFolder((BasePanel2)context, code, true);
		}
		else
		if (sender == moveUserGroupButton)
		{
			DialogActions.moveUserGroup((SutTabbedPanel)context);
		}
		else
		if (sender == moveUserButton)
		{
			DialogActions.moveUser((ItemDetailsPanel7)context);
		}
		else
		if (sender == moveSutButton)
		{
			DialogActions.moveSut((ItemDetailsPanel6)context);
		}
		else
		if (sender == moveAgentButton)
		{
			DialogActions.moveAgent((SelectionTabPanel)context);
		}
		else
		if (sender == moveSqlReportButton)
		{
			DialogActions.moveSqlReport((ItemDetailsPanel4)context);
		}
		else
		if (sender == moveRequirementButton)
		{
			// Requirements are moved and deleted through a TreeNodeProvider context.
			DialogActions.moveRequirement((TreeNodeProvider)context);
		}
		else
		if (sender == moveSpecificationButton)
		{
			DialogActions.moveSpecification((ItemDetailsPanel2)context);
		}
		else
		if (sender == moveTestButton)
		{
			DialogActions.moveTest((StatisticsPanel2)context);
		}
		else
		if (sender == moveCampaignButton)
		{
			DialogActions.moveCampaign((CampaignDetailsPanel)context);
		}
		else
		if (sender == moveExploratorySessionButton)
		{
			DialogActions.moveExploratorySession((ItemDetailPanel11)context);
		}
		else
		if (sender == moveDefectButton)
		{
			// Defects are moved and deleted through a NodeSource context.
			DialogActions.moveDefect((NodeSource)context);
		}
		else
		if (sender == generateSpecificationsButton)
		{
			DialogActions.generateSpecifications((TreeFolderPanel)context);
		}
		else
		if (sender == generateTestsButton)
		{
			DialogActions.generateTests((TreeFolderPanel)context);
		}
		else
		if (sender == generateTestCasesButton)
		{
			DialogActions.generateTestCases((ItemDetailPanel11)context);
		}
		else
		if (sender == moveProjectButton)
		{
			DialogActions.moveProject((ItemDetailsPanel5)context);
		}
		else
		if (sender == moveTaskButton)
		{
			// Tasks are moved and deleted through an ItemTabsPanel context.
			DialogActions.moveTask((ItemTabsPanel)context);
		}
		else
		if (sender == copyRequirementButton)
		{
			// Requirement copy takes a RequirementContext, unlike requirement move and delete.
			DialogActions.copyRequirement((RequirementContext)context);
		}
		else
		if (sender == copySpecificationButton)
		{
			DialogActions.copySpecification((ItemDetailsPanel2)context);
		}
		else
		if (sender == copyTestButton)
		{
			DialogActions.copyTest((StatisticsPanel2)context);
		}
		else
		if (sender == copyTestCaseButton)
		{
			DialogActions.copyTestCase((TestCaseDetailsPanel)context);
		}
		else
		if (sender == copyFolderButton)
		{
			// Folder copy passes code, as folder delete does.
			DialogActions.copyFolder((TreeFolderPanel)context, code);
		}
		else
		if (sender == copyCampaignButton)
		{
			DialogActions.copyCampaign((CampaignDetailsPanel)context);
		}
		else
		if (sender == copyCampaignSessionButton)
		{
			DialogActions.copyCampaignSession((CampaignSessionPanel)context);
		}
		else
		if (sender == copySutButton)
		{
			DialogActions.copySut((ItemDetailsPanel6)context);
		}
		else
		if (sender == mergeCampaignSessionsButton)
		{
			// Merge and residual-campaign generation both start from a CampaignSessionPanel.
			DialogActions.mergeCampaignSessions((CampaignSessionPanel)context);
		}
		else
		if (sender == generateResidualTestsCampaignButton)
		{
			DialogActions.generateResidualTestsCampaign((CampaignSessionPanel)context);
		}
		else
		if (sender == copyConfigurationButton)
		{
			DialogActions.copyConfiguration((SessionConfigPanel)context, index, label);
		}
		else
		if (sender == copyConfFormButton)
		{
			DialogActions.copyConfForm((FormTabsPanel)context);
		}
		else
		if (sender == emptyFolderButton)
		{
			DialogActions.emptyFolder((BasePanel2)context, code, false);
		}
		else
		if (sender == emptyProjectFolderButton)
		{
			// The same emptyFolder call with true instead of false.
			DialogActions.emptyFolder((BasePanel2)context, code, true);
		}
		else
		if (sender == deleteCompanyButton)
		{
			DialogActions.deleteCompany((CompanyPanel)context);
		}
		else
		if (sender == deleteCategoryButton)
		{
			DialogActions.deleteCategory((ItemDetailPanel)context);
		}
		else
		if (sender == deleteUserButton)
		{
			DialogActions.deleteUser((ItemDetailsPanel7)context);
		}
		else
		if (sender == deleteUserGroupButton)
		{
			DialogActions.deleteUserGroup((SutTabbedPanel)context);
		}
		else
		if (sender == bulletButton)
		{
			// bulletButton performs user profile deletion on a UserRightsPanel context.
			DialogActions.deleteUserProfile((UserRightsPanel)context);
		}
		else
		if (sender == deleteSutButton)
		{
			DialogActions.deleteSut((ItemDetailsPanel6)context);
		}
		else
		if (sender == deleteAgentButton)
		{
			DialogActions.deleteAgent((SelectionTabPanel)context);
		}
		else
		if (sender == deleteSqlReportButton)
		{
			DialogActions.deleteSqlReport((ItemDetailsPanel4)context);
		}
		else
		if (sender == deleteRequirementButton)
		{
			DialogActions.deleteRequirement((TreeNodeProvider)context);
		}
		else
		if (sender == deleteSpecificationButton)
		{
			DialogActions.deleteSpecification((ItemDetailsPanel2)context);
		}
		else
		if (sender == deleteFolderButton)
		{
			// Folder deletion casts to TreeFolderPanel, while folder creation, move and emptying
			// use BasePanel2.
			DialogActions.deleteFolder((TreeFolderPanel)context, code);
		}
		else
		if (sender == deleteTestButton)
		{
			DialogActions.deleteTest((StatisticsPanel2)context);
		}
		else
		if (sender == deleteTestCaseButton)
		{
			DialogActions.deleteTestCase((TestCaseDetailsPanel)context);
		}
		else
		if (sender == deleteCampaignButton)
		{
			DialogActions.deleteCampaign((CampaignDetailsPanel)context);
		}
		else
		if (sender == deleteExploratorySessionButton)
		{
			DialogActions.deleteExploratorySession((ItemDetailPanel11)context);
		}
		else
		if (sender == deleteCampaignSessionButton)
		{
			DialogActions.deleteCampaignSession((CampaignSessionPanel)context);
		}
		else
		if (sender == deleteDefectButton)
		{
			DialogActions.deleteDefect((NodeSource)context);
		}
		else
		if (sender == deleteScheduleButton)
		{
			DialogActions.deleteSchedule((SchedulePanel)context);
		}
		else
		if (sender == deleteAttributeButton)
		{
			DialogActions.deleteAttribute((ItemEditContext)context);
		}
		else
		if (sender == deleteParamButton)
		{
			DialogActions.deleteParam((ItemEditContext)context);
		}
		else
		if (sender == deleteAbsenceButton)
		{
			DialogActions.deleteAbsence((TestDetailPanel2)context);
		}
		else
		if (sender == deleteHolidayButton)
		{
			DialogActions.deleteHoliday((CountryCalendarPanel)context);
		}
		else
		if (sender == deleteAttachmentButton)
		{
			// Deletion is guarded by type. An AttachmentsPanel and an ItemDetailsPanel9 use
			// different DialogActions methods.
			if (context instanceof AttachmentsPanel)
			{
				DialogActions.deleteAttachment((AttachmentsPanel)context);
			}
			else
			if (context instanceof ItemDetailsPanel9)
			{
				DialogActions.deleteItemAttachment((ItemDetailsPanel9)context);
			}
		}
		else
		if (sender == deleteConfigurationButton)
		{
			// Uses the same index and label fields as configuration create and copy.
			DialogActions.deleteConfiguration((SessionConfigPanel)context, index, label);
		}
		else
		if (sender == deleteConfFormButton)
		{
			DialogActions.deleteConfForm((FormTabsPanel)context);
		}
		else
		if (sender == deleteProjectButton)
		{
			DialogActions.deleteProject((ItemDetailsPanel5)context);
		}
		else
		if (sender == deleteTaskButton)
		{
			DialogActions.deleteTask((ItemTabsPanel)context);
		}
		else
		if (sender == deleteSprintButton)
		{
			// Sprint deletion casts to SprintDetailsPanel, while sprint creation uses
			// ItemDetailsPanel5.
			DialogActions.deleteSprint((SprintDetailsPanel)context);
		}
		else
		if (sender == deleteCustomFieldButton)
		{
			DialogActions.deleteCustomField((CustomFieldsPanel)context, code);
		}
		else
		if (sender == createMonitoringConfigurationButton)
		{
			// Monitoring configurations are created, deleted and copied on a ConfigurationPanel
			// context.
			DialogActions.createMonitoringConfiguration((ConfigurationPanel)context);
		}
		else
		if (sender == deleteMonitoringConfigurationButton)
		{
			DialogActions.deleteMonitoringConfiguration((ConfigurationPanel)context);
		}
		else
		if (sender == copyMonitoringConfigurationButton)
		{
			DialogActions.copyMonitoringConfiguration((ConfigurationPanel)context);
		}
		else
		if (sender == createMonitoringCpuButton)
		{
			// The category panel adds the entry itself, so no DialogActions call is involved.
			DispCategoryConfigPanel configPanel = (DispCategoryConfigPanel)context;
			configPanel.addCpu();
		}
		else
		if (sender == createMonitoringMemoryButton)
		{
			DispCategoryConfigPanel configPanel = (DispCategoryConfigPanel)context;
			configPanel.addMemory();
		}
		else
		if (sender == createMonitoringStorageButton)
		{
			DispCategoryConfigPanel configPanel = (DispCategoryConfigPanel)context;
			configPanel.addStorage();
		}
		else
		if (sender == createMonitoringCustomButton)
		{
			DispCategoryConfigPanel configPanel = (DispCategoryConfigPanel)context;
			configPanel.addCustom();
		}
		else
		if (sender == deleteMonitoringFeatureButton)
		{
			DispCategoryConfigPanel configPanel = (DispCategoryConfigPanel)context;
			// Removes whatever entries the DispCategoryConfigPanel has selected.
			configPanel.removeSelected();
		}
		else
		if (sender == createMonitoringProcessButton)
		{
			DialogActions.createMonitoringProcess((ProcessPanel)context);
		}
		else
		if (sender == deleteMonitoringProcessButton)
		{
			DialogActions.deleteMonitoringProcess((ProcessPanel)context);
		}
		else
		if (sender == createMonitoringHardDiskButton)
		{
			DialogActions.createMonitoringHardDisk((HardDiskPanel)context);
		}
		else
		if (sender == deleteMonitoringHardDiskButton)
		{
			DialogActions.deleteMonitoringHardDisk((HardDiskPanel)context);
		}
		else
		if (sender == createMonitoringOidButton)
		{
			DialogActions.createMonitoringOid((GraphFeatureEditor)context);
		}
		else
		if (sender == deleteMonitoringOidButton)
		{
			DialogActions.deleteMonitoringOid((GraphFeatureEditor)context);
		}
		else
		if (sender == createReportButton)
		{
			// Session reports come from a CampaignSessionPanel. A CampaignDetailsPanel context
			// matches the next test but runs nothing.
			if (context instanceof CampaignSessionPanel)
			{
				DialogActions.createSessionReport((CampaignSessionPanel)context);
			}
			else
			if (context instanceof CampaignDetailsPanel)
			{
			}
		}
		else
		if (sender == createTestPlanButton)
		{
			// Test plan creation is skipped unless context is a BasePanel2.
			if (context instanceof BasePanel2)
			{
				DialogActions.createTestPlan((BasePanel2)context);
			}
		}
		else
		if (sender == createReportButton2)
		{
			if (context instanceof BasePanel2)
			{
				DialogActions.createReport2((BasePanel2)context);
			}
		}
		else
		if (sender == createReportButton3)
		{
			if (context instanceof BasePanel2)
			{
				DialogActions.createReport3((BasePanel2)context);
			}
		}
		else
		if (sender == createReportButton4)
		{
			if (context instanceof BasePanel2)
			{
				DialogActions.createReport4((BasePanel2)context);
			}
		}
		else
		if (sender == createReportButton5)
		{
			if (context instanceof BasePanel2)
			{
				DialogActions.createReport5((BasePanel2)context);
			}
		}
		else
		if (sender == createReportButton6)
		{
			// createReportButton6 creates a report from a BasePanel2, or a search report from a
			// SearchPanel2.
			if (context instanceof BasePanel2)
			{
				DialogActions.createReport6((BasePanel2)context);
			}
			else
			if (context instanceof SearchPanel2)
			{
				DialogActions.createSearchReport((SearchPanel2)context);
			}
		}
		else
		if (sender == downloadAttachmentButton)
		{
			// The AttachmentsPanel variant passes the active field. The false argument means
			// download without locking.
			if (context instanceof AttachmentsPanel)
			{
				((AttachmentsPanel)context).downloadAttachment(active, false);
			}
			else
			if (context instanceof ItemDetailsPanel9)
			{
				((ItemDetailsPanel9)context).downloadItemAttachment(false);
			}
		}
		else
		if (sender == downloadAndLockAttachmentButton)
		{
			// Identical to the plain download except that true requests the lock.
			if (context instanceof AttachmentsPanel)
			{
				((AttachmentsPanel)context).downloadAttachment(active, true);
			}
			else
			if (context instanceof ItemDetailsPanel9)
			{
				((ItemDetailsPanel9)context).downloadItemAttachment(true);
			}
		}
		else
		if (sender == bookmarkButton)
		{
			// Opens without locking; openAndLockAttachmentButton differs only by passing true.
			if (context instanceof AttachmentsPanel)
			{
				((AttachmentsPanel)context).openAttachment(active, false);
			}
			else
			if (context instanceof ItemDetailsPanel9)
			{
				((ItemDetailsPanel9)context).openItemAttachment(false);
			}
		}
		else
		if (sender == openAndLockAttachmentButton)
		{
			// Passes true so the opened attachment is locked.
			if (context instanceof AttachmentsPanel)
			{
				((AttachmentsPanel)context).openAttachment(active, true);
			}
			else
			if (context instanceof ItemDetailsPanel9)
			{
				((ItemDetailsPanel9)context).openItemAttachment(true);
			}
		}
		else
		if (sender == commitAttachmentButton)
		{
			// Commits the attachment through the panel's own method, with no lock flag.
			if (context instanceof AttachmentsPanel)
			{
				((AttachmentsPanel)context).commitAttachment();
			}
			else
			if (context instanceof ItemDetailsPanel9)
			{
				((ItemDetailsPanel9)context).commitItemAttachment();
			}
		}
		else
		if (sender == groupButton)
		{
			if (context instanceof AttachmentsPanel)
			{
				((AttachmentsPanel)context).groupAttachments();
			}
			else
			if (context instanceof ItemDetailsPanel9)
			{
				((ItemDetailsPanel9)context).groupItemAttachments();
			}
		}
		else
		if (sender == layoutButton)
		{
			// Layout is available only in an AttachmentsPanel.
			if (context instanceof AttachmentsPanel)
			{
				((AttachmentsPanel)context).layoutAttachments();
			}
		}
		else
		if (sender == downloadRevisionButton)
		{
			// Downloading a revision needs an AttachmentRevisionPanel context.
			if (context instanceof AttachmentRevisionPanel)
			{
				((AttachmentRevisionPanel)context).downloadRevision();
			}
		}
		else
		if (sender == openRevisionButton)
		{
			// An attachment revision panel opens its revision. A RevisionPanel opens the selected
			// revision instead.
			if (context instanceof AttachmentRevisionPanel)
			{
				((AttachmentRevisionPanel)context).openRevision();
			}
			else
			if (context instanceof RevisionPanel)
			{
				((RevisionPanel)context).openSelectedRevision();
			}
		}
		else
		if (sender == helpButton || sender == helpBigIconButton)
		{
			// Help opens for the help context stored in AppContext, together with the title field,
			// whatever the current context is.
			DialogActions.showHelp(AppContext.helpContext, title);
		}
		else
		if (sender == searchRequirementButton)
		{
			// The five search buttons run only from an ObjectDetailsPanel context.
			if (context instanceof ObjectDetailsPanel)
			{
				DialogActions.searchRequirement((ObjectDetailsPanel)context);
			}
		}
		else
		if (sender == searchSpecificationButton)
		{
			if (context instanceof ObjectDetailsPanel)
			{
				DialogActions.searchSpecification((ObjectDetailsPanel)context);
			}
		}
		else
		if (sender == searchTaskButton)
		{
			if (context instanceof ObjectDetailsPanel)
			{
				DialogActions.searchTask((ObjectDetailsPanel)context);
			}
		}
		else
		if (sender == searchTestButton)
		{
			if (context instanceof ObjectDetailsPanel)
			{
				DialogActions.searchTest((ObjectDetailsPanel)context);
			}
		}
		else
		if (sender == searchDefectButton)
		{
			if (context instanceof ObjectDetailsPanel)
			{
				DialogActions.searchDefect((ObjectDetailsPanel)context);
			}
		}
		else
		if (sender == sendEmailButton)
		{
			if (context instanceof ItemDetailsPanel12)
			{
				// The recipient is looked up from the id of the item shown in an
				// ItemDetailsPanel12.
				int itemId = ((ItemDetailsPanel12)context).getItem().getId();
				
				// The id is turned into a string by concatenation, so item 57 is looked up as
				// "57". This lookup runs before the thread starts, on the calling thread.
				String to = ServiceLocator.getDatabaseService().getRecipient("" + itemId);
				
				// Sending happens on a new thread started with the recipient, so the handler
				// returns without waiting for the email.
				new EmailReminderThread(to).start();
			}
		}
		else
		if (sender == exportExcelButton)
		{
			// Only directories can be chosen, since the export target is a folder.
			JFileChooser chooser = new JFileChooser();
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			chooser.setCurrentDirectory(AppContext.lastDirectory);
			
			int returnVal = chooser.showSaveDialog(null);
			if (returnVal == JFileChooser.APPROVE_OPTION)
			{
				// Despite its name, this variable holds the chosen directory's absolute path.
				String xml = chooser.getSelectedFile().getAbsolutePath();
				
				// The chosen directory itself becomes the starting folder for the next chooser.
				AppContext.lastDirectory = new File(xml);
				
				// The export runs only for a RunTestPanel. For other contexts the directory is
				// still remembered.
				if (context instanceof RunTestPanel)
				{
					((RunTestPanel)context).exportToExcel(xml);
				}
				
				// Returns after an approved choice. A cancelled dialog simply falls out of the
				// chain.
				return;
			}
		}
		else
		{
			// Reached for any source matching no field, logged at level 2 rather than the level 3
			// used elsewhere in this handler.
			CTraceUtils.trace((short) 2, true, "[toolbar       ]  ", "button not identified");
		}
	}
}
