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

/**
 * Toolbar action handling: routes each toolbar button to the matching dialog or action
 * for the current selection.
 */
public class ToolbarPanel
    implements PanelActions, IConstantsStyle, ActionListener
{
    /**
     * Each field is compared by reference in actionPerformed. A component reaches its action only
     * if it is the object stored in one of these fields and has this object registered as its
     * ActionListener.
     */
    protected JButton addItemButton;
    protected JButton closeButton;
    protected JButton expandToTestButton;
    protected JButton collapseAllButton;
    protected JToggleButton selectAllToggle;
    protected JButton disableOnGroupButton;
    protected JToggleButton boldToggle;
    protected JButton inheritParentButton;
    protected JToggleButton inheritToggle;
    protected JButton fullDependenciesButton;
    protected JButton editButton2;
    protected JButton deleteButton2;
    protected JButton copyButton;
    protected JButton expandAllButton;
    protected JButton collapseAllButton2;
    protected JButton createBugsButton;
    protected JButton linkToBugsButton;
    protected JToggleButton alignLeftToggle;
    protected JToggleButton alignRightToggle;
    protected JButton previousCalendarButton;
    protected JButton deselectButton;
    protected JTextField searchField;
    protected ToolbarActions actions;
    protected JTextField searchField2;
    protected JToggleButton showClosedSprintsToggle;
    protected JToggleButton centerToggle;
    protected JToggleButton autoSaveToggle;
    protected JComboBox comboBox1;
    protected JComboBox comboBox2;
    protected JComboBox colorCombo;
    protected JButton addTestButton;
    protected JButton cutButton;
    protected JButton moveTestButton;
    protected JToggleButton detailsToggle;
    protected JButton andOperatorButton;
    protected JButton orOperatorButton;
    protected JButton notOperatorButton;
    protected JButton expressionButton;
    protected JButton cutButton2;
    protected JButton exportButton;
    protected JButton downButton;
    protected JButton helpButton;
    protected JButton outdentButton;
    protected JButton previousButton;
    protected JButton duplicateButton;
    protected JButton archiveButton;
    protected JButton lastButton;
    protected JButton addButton;
    protected JButton deleteButton;
    protected JButton editButton;
    protected JButton moveToBeginButton;
    protected JButton moveUpButton;
    protected JButton moveDownButton;
    protected JButton moveToEndButton;
    protected JButton firstPageButton;
    protected JButton lastPageButton;
    protected JButton exportImageButton;
    protected JButton previousButton2;
    protected JButton nextButton;
    protected JButton deleteDocButton;
    protected JButton boldButton;
    protected JButton italicButton;
    protected JButton underlineButton;
    protected JButton presentationButton;
    protected JButton anchorButton;
    protected JButton imageButton;
    protected JButton insertUnorderedListButton;
    protected JButton insertOrderedListButton;
    protected JButton tbdButton;
    protected JButton abbreviationButton;
    protected JButton insertTableButton;
    protected JButton createAttachmentButton;
    protected JButton deleteAttachmentButton;
    protected JButton detachButton;
    protected JButton detachAllButton;
    protected JButton exportAttachmentButton;
    protected JButton exportAllAttachmentsButton;
    protected JButton lockAttachmentButton;
    protected JButton unlockAttachmentButton;
    protected JButton attachmentPropertiesButton;
    protected JButton zoomInButton;
    protected JButton zoomOutButton;
    protected JButton createCategoryButton;
    protected JButton createCompanyButton;
    protected JButton createFolderButton;
    protected JButton addUserButton;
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
    protected JButton createUserButton;
    protected JButton createUserProfileButton;
    protected JButton createKalistickCampaignButton;
    protected JButton createSqlReportButton;
    protected JButton createExploratorySessionButton;
    protected JButton generateSpecificationsButton;
    protected JButton generateTestsButton;
    protected JButton generateTestCasesButton;
    protected JButton createConfFormButton;
    protected JButton sessionExportScriptingButton;
    protected JButton createUserGroupButton;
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
    protected JButton moveFolderWithOptionButton;
    protected JButton moveUserButton;
    protected JButton moveSutButton;
    protected JButton moveAgentButton;
    protected JButton moveRequirementButton;
    protected JButton moveSpecificationButton;
    protected JButton moveTestButton2;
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
    protected JButton createMonitoringConfigButton;
    protected JButton deleteMonitoringConfigButton;
    protected JButton copyMonitoringConfigButton;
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
    protected JButton campaignReportButton;
    protected JButton testplanReportButton;
    protected JButton sutReportButton;
    protected JButton requirementReportButton;
    protected JButton specificationReportButton;
    protected JButton taskReportButton;

    /**
     * Specialized action listener.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // Sources are matched by reference in one if/else chain, so the first branch naming a
        // component wins. A component listed twice only reaches the earlier branch. Every event,
        // matched or not, also refreshes lastActivityTime and goes through the licence check
        // below.
        final Object source = event.getSource();
        CTraceUtils.trace((short) 3, true, "[toolbar       ]  ", "actionPerformed()");
        //update inactivity timestamp
        AppContext.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();

        // Only when none of these four licence options is held does the usage-rate check run. A
        // get() result of null means the option is absent, so holding any one of them skips both
        // the check and the ad rotation. The check runs on every toolbar event, before the button
        // itself is handled.
        if (AppContext.enabledLicenses.get("SUPPORT_SILVER") == null
                && AppContext.enabledLicenses.get("SUPPORT_GOLD") == null
                && AppContext.enabledLicenses.get("SUPPORT_PLATINUM") == null
                && AppContext.enabledLicenses.get("NO_AD") == null) {
            Dialogs.checkUsageRate();
            //start ad rotation thread if enabled
            if (AppContext.adsEnabled) {
                // A new AdRotationThread is created and started for every action event while
                // adRotationEnabled is true and none of the licence options above is held.
                new AdRotationThread().start();
            }
        }

        //show dialog with appropriate panel
        if (source == this.addItemButton) {
            // These four tree buttons cast the selection to ConfigPanel without a check, so they
            // are valid only while a ConfigPanel is selected.
            Dialogs.refreshTree((ConfigPanel)this.currentSelection);
        } else if (source == closeButton) {
            Dialogs.expandAllNodes((ConfigPanel)this.currentSelection);
        } else if (source == expandToTestButton) {
            Dialogs.expandNodesToTests((ConfigPanel)this.currentSelection);
        } else if (source == collapseAllButton) {
            Dialogs.collapseAllNodes((ConfigPanel)this.currentSelection);
        }

        //show panel with appropriate action depending on context
        else if (source == selectAllToggle) {
            // Visibility is applied only for these five types; any other selection ignores the
            // toggle. The value passed is the toggle's state after the click.
            if (this.currentSelection instanceof ConfigPanel) {
                Dialogs.applyNodeVisibility((ConfigPanel)this.currentSelection, selectAllToggle.isSelected());
            } else if (this.currentSelection instanceof DispositionTestDetailPanel) {
                Dialogs.applyDispositionVisibility((DispositionTestDetailPanel)this.currentSelection, selectAllToggle.isSelected());
            } else if (this.currentSelection instanceof ExplanationDetailPanel) {
                Dialogs.applyExplanationVisibility((ExplanationDetailPanel)this.currentSelection, selectAllToggle.isSelected());
            } else if (this.currentSelection instanceof ParamTablePanel) {
                Dialogs.applyParamTableVisibility((ParamTablePanel)this.currentSelection, selectAllToggle.isSelected());
            } else if (this.currentSelection instanceof ParamsPanel) {
                Dialogs.applyParamsVisibility((ParamsPanel)this.currentSelection, selectAllToggle.isSelected());
            }
        } else if (source == disableOnGroupButton) {
            Dialogs.showFilterSettings((FilterHost)this.currentSelection);
        } else if (source == this.boldToggle) {
            // The filter settings button stays disabled exactly while boldToggle is selected and
            // is re-enabled when the toggle is cleared.
            if (this.boldToggle.isSelected()) {
                this.disableOnGroupButton.setEnabled(false);
            } else {
                this.disableOnGroupButton.setEnabled(true);
            }
            // setSelected on a JToggleButton does not fire an ActionEvent, so clearing
            // selectAllToggle here does not re-enter this handler. The visibility calls that
            // follow therefore receive false. Visibility is reset before the preset filter is
            // applied.
            this.selectAllToggle.setSelected(false);
            if (this.currentSelection instanceof ConfigPanel) {
                Dialogs.applyNodeVisibility((ConfigPanel)this.currentSelection, selectAllToggle.isSelected());
            } else if (this.currentSelection instanceof DispositionTestDetailPanel) {
                Dialogs.applyDispositionVisibility((DispositionTestDetailPanel)this.currentSelection, selectAllToggle.isSelected());
            } else if (this.currentSelection instanceof ExplanationDetailPanel) {
                Dialogs.applyExplanationVisibility((ExplanationDetailPanel)this.currentSelection, selectAllToggle.isSelected());
            }
            Dialogs.applyPresetFilter((FilterHost)this.currentSelection, this.boldToggle.isSelected());
        } else if (source == inheritParentButton) {
            CTraceUtils.trace((short) 3, true, "[toolbar       ]  ", "inheritance settings's parent: " + this.currentSelection);
            if (this.currentSelection instanceof NodeHolder) {
                Dialogs.showInheritanceSettings((NodeHolder)this.currentSelection);
            }
        } else if (source == inheritToggle) {
            // inheritParentButton is disabled exactly while inheritToggle is selected, following
            // the same pattern as boldToggle above.
            if (this.inheritToggle.isSelected()) {
                this.inheritParentButton.setEnabled(false);
            } else {
                this.inheritParentButton.setEnabled(true);
            }
            this.selectAllToggle.setSelected(false);
            if (this.currentSelection instanceof ConfigPanel) {
                Dialogs.applyNodeVisibility((ConfigPanel)this.currentSelection, selectAllToggle.isSelected());
            } else if (this.currentSelection instanceof DispositionTestDetailPanel) {
                Dialogs.applyDispositionVisibility((DispositionTestDetailPanel)this.currentSelection, selectAllToggle.isSelected());
            } else if (this.currentSelection instanceof ExplanationDetailPanel) {
                Dialogs.applyExplanationVisibility((ExplanationDetailPanel)this.currentSelection, selectAllToggle.isSelected());
            }
            // The requirement filter applies to three selection types and the test filter to two.
            // Any other selection gets the visibility reset above but no filter. Both calls cast
            // to NodeHolder, so these types must implement it.
            if ((this.currentSelection instanceof ContainerPanel)
                    || ((this.currentSelection instanceof SpecificationRequirementTreeContainer))
                    || ((this.currentSelection instanceof DispSutRequestPanel))) {
                Dialogs.applySutRequirementFilter((NodeHolder)this.currentSelection, this.inheritToggle.isSelected());
            } else if ((this.currentSelection instanceof ConfigSource)
                    || ((this.currentSelection instanceof SpecificationTestTreeContainer))) {
                Dialogs.applySutTestFilter((NodeHolder)this.currentSelection, this.inheritToggle.isSelected());
            }
        } else if (source == this.showClosedSprintsToggle) {
            // getTree() must return a ProjectTreePanel, because that cast is unchecked. A
            // selection other than a ConfigPanel ignores the toggle.
            if (this.currentSelection instanceof ConfigPanel) {
                Dialogs.setShowClosedSprints((ProjectTreePanel)((ConfigPanel)this.currentSelection).getTree(), this.showClosedSprintsToggle.isSelected());
            }
        } else if (source == this.centerToggle) {
            if (this.currentSelection instanceof ConfigPanel) {
                Dialogs.setTreeCentered((ProjectTreePanel)((ConfigPanel)this.currentSelection).getTree(), this.centerToggle.isSelected());
            }
        } else if (source == this.autoSaveToggle) {
            if (this.currentSelection instanceof ConfigPanel) {
                Dialogs.setAutoSave((ConfigPanel)this.currentSelection, this.autoSaveToggle.isSelected());
            }
        } else if (source == this.comboBox1) {
            // Items are matched by their displayed text against translated labels, so the combo
            // must be filled from the same Translator terms or no branch matches.
            // getSelectedItem() must not be null here. An item that matches no label leaves
            // coverageSourceMode unchanged, but refreshSourceCoverage below still runs.
            if (this.comboBox1.getSelectedItem().toString().equals(AppContext.translator.getTerm("label.Coverage_reqs"))) {
                AppContext.coverageSourceMode = 1;
            } else if (this.comboBox1.getSelectedItem().toString().equals(AppContext.translator.getTerm("label.Coverage_specs"))) {
                // For specs and tests the target coverage is refreshed while coverageSourceMode
                // still holds the previous value; the new mode is stored after.
                AppContext.mainFrame.refreshTargetCoverage();
                AppContext.coverageSourceMode = 2;
            } else if (this.comboBox1.getSelectedItem().toString().equals(AppContext.translator.getTerm("label.Coverage_tests"))) {
                // Specifications are loaded only when the preference enabling them in the
                // lifecycle is set.
                if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
                    AppContext.mainFrame.loadSpecifications();
                }
                AppContext.mainFrame.refreshTargetCoverage();
                AppContext.coverageSourceMode = 3;
            }
            AppContext.mainFrame.refreshSourceCoverage();
        } else if (source == this.comboBox2) {
            // Only specs (2) and tests (3) are handled as targets. Any other item keeps
            // coverageTargetMode as it was, and the target coverage is refreshed regardless.
            if (this.comboBox2.getSelectedItem().toString().equals(AppContext.translator.getTerm("label.Coverage_specs"))) {
                AppContext.coverageTargetMode = 2;
            } else if (this.comboBox2.getSelectedItem().toString().equals(AppContext.translator.getTerm("label.Coverage_tests"))) {
                if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
                    AppContext.mainFrame.loadSpecifications();
                }
                AppContext.coverageTargetMode = 3;
            }
            AppContext.mainFrame.refreshTargetCoverage();
        } else if (source == this.colorCombo) {
            // progressMode is 1 for executed test cases and 2 for time spent. Other items leave it
            // unchanged before refreshProgress runs.
            if (this.colorCombo.getSelectedItem().toString().equals(AppContext.translator.getTerm("label.Progress_testcase_executed"))) {
                AppContext.progressMode = 1;
            } else if (this.colorCombo.getSelectedItem().toString().equals(AppContext.translator.getTerm("label.Progress_time_spent"))) {
                AppContext.progressMode = 2;
            }
            AppContext.mainFrame.refreshProgress();
        } else if (source == fullDependenciesButton) {
            Dialogs.showDependencyGraph(false);
        } else if (source == this.editButton2) {
            // The selection must be an ImportDocument for these three buttons; the cast is
            // unchecked.
            Dialogs.refreshAllTrees((ImportDocument)this.currentSelection);
        } else if (source == deleteButton2) {
            Dialogs.expandAllTrees((ImportDocument)this.currentSelection);
        } else if (source == copyButton) {
            Dialogs.collapseAllTrees((ImportDocument)this.currentSelection);
        } else if (source == expandAllButton) {
            Dialogs.navigateBack();
        } else if (source == collapseAllButton2) {
            Dialogs.navigateForward();
        } else if ((source == createBugsButton) || (source == createBugsMenuButton)) {
            if (this.currentSelection instanceof DefectReportingPanel) {
                Dialogs.createBugsFromPanel((DefectReportingPanel)currentSelection);
            } else if (this.currentSelection instanceof DefectReportingView) {
                Dialogs.createBugsFromView((DefectReportingView)currentSelection);
            }
        } else if ((source == linkToBugsButton) || (source == linkToBugsMenuButton)) {
            if (this.currentSelection instanceof DefectReportingPanel) {
                Dialogs.linkBugsFromPanel((DefectReportingPanel)currentSelection);
            } else if (this.currentSelection instanceof DefectReportingView) {
                Dialogs.linkBugsFromView((DefectReportingView)currentSelection);
            }
        } else if (source == sessionExportScriptingButton) {
            if (this.currentSelection instanceof CampaignSessionDetailsPanel) {
                Dialogs.exportSessionForThirdParty((CampaignSessionDetailsPanel)this.currentSelection);
            }
        } else if (source == alignLeftToggle) {
            // The three order buttons and deselectButton all require an ActionContext. Ascending,
            // descending and none differ only in the call made.
            if (this.currentSelection instanceof ActionContext) {
                Dialogs.applyOrderAscending((ActionContext)this.currentSelection);
            }
        } else if (source == alignRightToggle) {
            if (this.currentSelection instanceof ActionContext) {
                Dialogs.applyOrderDescending((ActionContext)this.currentSelection);
            }
        } else if (source == previousCalendarButton) {
            if (this.currentSelection instanceof ActionContext) {
                Dialogs.applyOrderNone((ActionContext)this.currentSelection);
            }
        } else if (source == deselectButton) {
            if (this.currentSelection instanceof ActionContext) {
                Dialogs.refreshView((ActionContext)this.currentSelection);
            }
        }

        //validate entered item id
        else if (source == searchField) {
            this.actions.validateEntry();
        } else if (source == searchField2) {
            // The id is upper-cased before the lookup, so "abc12" is searched as "ABC12".
            // toUpperCase() uses the default locale.
            final String searchId = this.searchField2.getText().toUpperCase();
            CTraceUtils.trace((short) 3, true, "[toolbar       ]  ", "starting search of id: " + searchId);
            Dialogs.openToolbarItem(searchId);
        } else if (source == this.addTestButton) {
            if (this.currentSelection instanceof CampaignSessionDetailsPanel) {
                // The instanceof checks run in this order, and the first matching type decides
                // whether a session starts, a test is added, or a report or exploratory session is
                // run.
                Dialogs.startCampaignSession((CampaignSessionDetailsPanel)this.currentSelection);
            } else if (this.currentSelection instanceof Test) {
                Dialogs.showAddTest((Test)this.currentSelection);
            } else if (this.currentSelection instanceof SqlReport) {
                Dialogs.showRunSqlReportDialog((SqlReport)this.currentSelection);
            } else if (this.currentSelection instanceof ExploratorySession) {
                Dialogs.showRunExploratorySessionDialog((ExploratorySession)this.currentSelection);
            }
        } else if (source == this.moveTestButton) {
            if (this.currentSelection instanceof CampaignSessionDetailsPanel) {
                Dialogs.pauseCampaign((CampaignSessionDetailsPanel)this.currentSelection);
            }
        } else if (source == this.cutButton) {
            // cutButton stops either a campaign session or an exploratory session. Any other
            // selection does nothing.
            if (this.currentSelection instanceof CampaignSessionDetailsPanel) {
                Dialogs.stopCampaign((CampaignSessionDetailsPanel)this.currentSelection);
            }
            else if (this.currentSelection instanceof ExploratorySession) {
                Dialogs.stopExploratorySession((ExploratorySession)this.currentSelection);
            }
        } else if (source == this.detailsToggle) {
            if (this.currentSelection instanceof CampaignSessionDetailsPanel) {
                final CampaignSessionDetailsPanel sessionPanel = (CampaignSessionDetailsPanel)this.currentSelection;
                // The toggle's state after the click decides the action: selected resumes the
                // session, cleared suspends it.
                if (this.detailsToggle.isSelected()) {
                    Dialogs.resumeCampaign(sessionPanel);
                } else {
                    Dialogs.suspendCampaign(sessionPanel);
                }
            }
        } // filter and expression panel dialogs
        else if (source == this.addButton) { // filter dialog
            // The filter node is deleted through callback before the panel refreshes, so
            // refreshState sees the tree without that node.
            Dialogs.deleteFilterNode(callback);
            if (this.currentSelection instanceof FilterPanel2) {
                ((FilterPanel2)this.currentSelection).refreshState(true);
            }
        } else if (source == deleteButton) { // export the test plan to an XML file
            // Nothing happens unless callback is a StepTreeBuilder, and no message is shown in
            // that case. The import branch below follows the same rule.
            if (this.callback instanceof StepTreeBuilder) {
                // The XML is built before the save dialog opens, so it is produced even when the
                // user then cancels.
                final String xml = ((StepTreeBuilder)this.callback).refreshExpansion();
                final JFileChooser chooser = new JFileChooser();
                chooser.addChoosableFileFilter(new CXmlFilter());
                chooser.setCurrentDirectory(AppContext.lastDirectory);
                int res = chooser.showSaveDialog(null);
                if (res == JFileChooser.APPROVE_OPTION) {
                    File file = chooser.getSelectedFile();
                    // The suffix check is case-sensitive: "plan" becomes "plan.xml", and
                    // "plan.XML" becomes "plan.XML.xml". lastDirectory is only updated inside this
                    // branch, so a chosen name that already ends in ".xml" leaves the remembered
                    // directory as it was.
                    if (!file.toString().endsWith(".xml")) {
                        file = new File(file + ".xml");
                        AppContext.lastDirectory = file.getParentFile();
                    }
                    CTraceUtils.trace((short) 3, true, "[toolbar       ]  ", "chosen testplan: " + file);
                    if (file != null) {
                        CFileWriter.write(file, xml);
                        // Success is reported through showErrorMessage with INFORMATION_MESSAGE.
                        // The return below is what skips the "export_cancelled" message; every
                        // other path, including a cancelled dialog, reaches that message.
                        CUtils.showErrorMessage(null, AppContext.translator.getTerm("window_title.Testplan_export"), AppContext.translator.getTerm("message.export_successfull"), JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }
                }
                CUtils.showErrorMessage(null, AppContext.translator.getTerm("window_title.Testplan_export"), AppContext.translator.getTerm("message.export_cancelled"), JOptionPane.ERROR_MESSAGE);
            }
        } else if (source == editButton) { // import the test plan from an XML file
            if (this.callback instanceof StepTreeBuilder) {
                final JFileChooser chooser = new JFileChooser();
                chooser.addChoosableFileFilter(new CXmlFilter());
                chooser.setCurrentDirectory(AppContext.lastDirectory);
                int res = chooser.showOpenDialog(null);
                if (res == JFileChooser.APPROVE_OPTION) {
                    final File file = chooser.getSelectedFile();
                    // The directory is remembered before the existence check, so picking a file
                    // that does not exist still moves the next chooser there.
                    AppContext.lastDirectory = file.getParentFile();
                    CTraceUtils.trace((short) 3, true, "[toolbar       ]  ", "chosen testplan: " + file);
                    // A missing file falls through to the "import_cancelled" message. An existing
                    // file returns without any message, even when the selection is neither of the
                    // two target types below and nothing is imported.
                    if ((file != null) && file.exists()) {
                        final String xml = CFileUtils.FileToString(file, "UTF-8");
                        //update the tree
                        CTraceUtils.trace((short) 3, true, "[actions       ]  ", "refreshing testplan tree...");
                        // For a NodeDetailTab only the first child of the parsed document is
                        // imported into the base tree.
                        if (this.currentSelection instanceof TestcaseProcedurePanel) {
                            ((Testcase)((TestcaseProcedurePanel)this.currentSelection).getPanel2()).importXml(xml);
                        } else if (this.currentSelection instanceof NodeDetailTab) {
                            ((NodeDetailTab)this.currentSelection).getBaseTree().importNode(CXmlDocumentFactory.createXMLDoc(xml).getFirstChild());
                        }
                        return;
                    }
                }
                CUtils.showErrorMessage(null, AppContext.translator.getTerm("window_title.Testplan_import"), AppContext.translator.getTerm("message.import_cancelled"), JOptionPane.ERROR_MESSAGE);
            }
        } else if ((source == andOperatorButton) // operator creation
                || (source == orOperatorButton)
                || (source == notOperatorButton)) {
            Operator op;
            if (source == andOperatorButton) {
                // The operator code comes from the button that fired: 0 for andOperatorButton, 1
                // for orOperatorButton, 2 for notOperatorButton.
                op = new Operator((short) 0);
            } else if (source == orOperatorButton) {
                op = new Operator((short) 1);
            } else {
                op = new Operator((short) 2);
            }
            // insert the new operator node below the selected node
            final TreeNode2 oldNode = this.callback.getSelectedNode();
            // The new node is added as a child of the selected node, then that parent is expanded,
            // then the new node is selected. getSelectedNode() must return a node for the
            // insertion to have a parent.
            final TreeNode2 newNode = new TreeNode2();

            if (this.callback instanceof TreeView) { // filter tree
                // Type 14 is the same value the lastButton switch below sends to showEditOperator,
                // so changing it here also changes which editor opens for these nodes.
                newNode.setUserObject(new FilterItem((short) 14, op));
                this.callback.addChild(newNode, oldNode);
                this.callback.expandNode(oldNode);
                // In the filter tree branch the selection must be a FilterPanel2, because the
                // refresh after this call casts without a check. The step tree branch does no
                // refresh.
                TreeSelectionUtils.selectNodeInTree(this.callback, newNode);
                ((FilterPanel2)this.currentSelection).refreshState(true);
            } else if (this.callback instanceof StepTreeBuilder) { // test step tree
                newNode.setUserObject(new StepTreeNodeData((short) 14, op));
                this.callback.addChild(newNode, oldNode);
                this.callback.expandNode(oldNode);
                TreeSelectionUtils.selectNodeInTree(this.callback, newNode);
            }
        } else if (source == expressionButton) { // expression editor
            Dialogs.showExpressionEditor(this.callback);
            if (this.currentSelection instanceof FilterPanel2) {
                ((FilterPanel2)this.currentSelection).refreshState(true);
            }
        } else if (source == cutButton2) {
            Dialogs.showStepEditor(this.callback);
        } else if (source == exportButton) { // test step tree
            // A ProcedureEditorPanel moves the step itself, while a TestcaseProcedurePanel
            // delegates to callback.
            if (this.currentSelection instanceof ProcedureEditorPanel) {
                ((ProcedureEditorPanel)this.currentSelection).moveStepUp();
            } else if (this.currentSelection instanceof TestcaseProcedurePanel) {
                Dialogs.moveStepUp(this.callback);
            }
        } else if (source == downButton) { // test step tree
            if (this.currentSelection instanceof ProcedureEditorPanel) {
                ((ProcedureEditorPanel)this.currentSelection).moveStepDown();
            } else if (this.currentSelection instanceof TestcaseProcedurePanel) {
                Dialogs.moveStepDown(this.callback);
            }
        } else if (source == helpButton) { // test step tree
            if (this.currentSelection instanceof ProcedureEditorPanel) {
                ((ProcedureEditorPanel)this.currentSelection).deleteStep();
            }
        } else if (source == outdentButton) { // test step tree
            if (this.currentSelection instanceof ProcedureEditorPanel) {
                ((ProcedureEditorPanel)this.currentSelection).insertStepBefore();
            }
        } else if (source == previousButton) { // test step tree
            if (this.currentSelection instanceof ProcedureEditorPanel) {
                ((ProcedureEditorPanel)this.currentSelection).insertStepAfter();
            }
        } else if (source == duplicateButton) {
            Dialogs.showParameterEditor(this.callback);
        } else if (source == archiveButton) {
            Dialogs.showCheckEditor(this.callback);
        } else if (source == lastButton) { // edit the selected node according to its type
            // A node must be selected and its user object must be a CategoryItem. Types 14, 15,
            // 16, 18 and 20 each open their own editor; any other type opens nothing, yet a
            // FilterPanel2 selection is still refreshed afterwards.
            switch (((CategoryItem)this.callback.getSelectedNode().getUserObject()).getType()) {
                case 14:
                    Dialogs.showEditOperator(this.callback);
                    break;
                case 15:
                    Dialogs.showEditExpression(this.callback);
                    break;
                case 16:
                    Dialogs.showEditStep(this.callback);
                    break;
                case 18:
                    Dialogs.showEditParameter(this.callback);
                    break;
                case 20:
                    Dialogs.showEditCheck(this.callback);
                    break;
                default:
                    break;
            }
            if (this.currentSelection instanceof FilterPanel2) {
                ((FilterPanel2)this.currentSelection).refreshState(true);
            }
        } else if (source == moveToBeginButton) { // move table row
            if (this.currentSelection instanceof MovableTable) {
                Dialogs.moveRowToBegin((MovableTable)this.currentSelection);
            }
        } else if (source == moveUpButton) { // move table row up
            if (this.currentSelection instanceof MovableTable) {
                Dialogs.moveRowUp((MovableTable)this.currentSelection);
            }
        } else if (source == moveDownButton) { // move table row down
            if (this.currentSelection instanceof MovableTable) {
                Dialogs.moveRowDown((MovableTable)this.currentSelection);
            }
        } else if (source == moveToEndButton) { // move table row
            if (this.currentSelection instanceof MovableTable) {
                Dialogs.moveRowToEnd((MovableTable)this.currentSelection);
            }
        } else if (source == boldButton) { // bold action for rich text
            // context
            final RichTextEditor editor = (RichTextEditor)this.currentSelection;
            // With no text selected, Swing reports the caret position as both start and end, so
            // the style is applied to an empty range. The selection must be a RichTextEditor
            // because the cast is unchecked. The same holds for every style button below.
            final int start = editor.getTextPane().getSelectionStart();
            final int stop = editor.getTextPane().getSelectionEnd();
            editor.getDocument().setBold(start, stop);
        } else if (source == italicButton) { // italic action for rich text
            // context
            final RichTextEditor editor = (RichTextEditor)this.currentSelection;
            final int start = editor.getTextPane().getSelectionStart();
            final int stop = editor.getTextPane().getSelectionEnd();
            editor.getDocument().setItalic(start, stop);
        } else if (source == underlineButton) { // underline action for rich
            // text context
            final RichTextEditor editor = (RichTextEditor)this.currentSelection;
            final int start = editor.getTextPane().getSelectionStart();
            final int stop = editor.getTextPane().getSelectionEnd();
            editor.getDocument().setUnderline(start, stop);
        } else if (source == presentationButton) { // style action for rich text
            // context
            final RichTextEditor editor = (RichTextEditor)this.currentSelection;
            final int start = editor.getTextPane().getSelectionStart();
            final int stop = editor.getTextPane().getSelectionEnd();
            editor.getDocument().setPresentation(start, stop);
        } else if (source == anchorButton) { // anchor action for rich
            // text context
            final RichTextEditor editor = (RichTextEditor)this.currentSelection;
            final int start = editor.getTextPane().getSelectionStart();
            final int stop = editor.getTextPane().getSelectionEnd();
            editor.getDocument().setAnchor(start, stop);
        } else if (source == imageButton) { // image action for rich text context
            final RichTextEditor editor = (RichTextEditor)this.currentSelection;
            // The caret is read before the file dialog opens, so the image goes where the caret
            // was when the button was pressed.
            final int dot = editor.getTextPane().getCaretPosition();
            // create the image attachment
            CTraceUtils.trace((short) 3, true, "[actions       ]  ", "creating hidden attachment...");
            final JFileChooser chooser = new JFileChooser();
            chooser.addChoosableFileFilter(new CImageFilter());
            chooser.setCurrentDirectory(AppContext.lastDirectory);
            int res = chooser.showOpenDialog(null);
            if (res != JFileChooser.APPROVE_OPTION) {
                return;
            }
            File file = chooser.getSelectedFile();
            AppContext.lastDirectory = file.getParentFile();
            int id = ItemService.uploadAttachment((short) 3, 11, file, true);
            if (id > 0) {
                editor.getDocument().insertImage(dot, id + "_" + file.getName());
            }
        } else if (source == tbdButton) { // to-be-done action for rich text
            // context
            final RichTextEditor editor = (RichTextEditor)this.currentSelection;
            final int start = editor.getTextPane().getSelectionStart();
            final int stop = editor.getTextPane().getSelectionEnd();
            editor.getDocument().setTbd(start, stop);
        } else if (source == abbreviationButton) { // abbreviation action for
            // rich text context
            final RichTextEditor editor = (RichTextEditor)this.currentSelection;
            final int start = editor.getTextPane().getSelectionStart();
            final int stop = editor.getTextPane().getSelectionEnd();
            editor.getDocument().setAbbr(start, stop);
        } else if (source == insertUnorderedListButton) { // ul list action for
            // rich text
            // context
            final RichTextEditor editor = (RichTextEditor)this.currentSelection;
            // Lists, like tables below, are inserted at the caret position rather than around a
            // selection.
            final int dot = editor.getTextPane().getCaretPosition();
            editor.getDocument().insertListUnordered(dot);
        } else if (source == insertOrderedListButton) { // ol list action for
            // rich text
            // context
            final RichTextEditor editor = (RichTextEditor)this.currentSelection;
            final int dot = editor.getTextPane().getCaretPosition();
            editor.getDocument().insertListOrdered(dot);
        } else if (source == insertTableButton) { // table action for rich text
            // context
            final RichTextEditor editor = (RichTextEditor)this.currentSelection;
            final int dot = editor.getTextPane().getCaretPosition();
            editor.getDocument().insertTable(dot);
        } else if (source == firstPageButton) {
            ((FilterFilterListenerAlias)this.currentSelection).onStart();
        } else if (source == lastPageButton) {
            ((FilterFilterListenerAlias)this.currentSelection).onStop();
        } else if (source == exportImageButton) {
            // For a RunSqlReportModel this button opens a save dialog and hands the chosen
            // absolute path to setTitle. For any other selection, the selection is cast to
            // FilterFilterListenerAlias without a check and onRefresh is called.
            if (this.currentSelection instanceof RunSqlReportModel) {
                final RunSqlReportModel dependenciesPanel = (RunSqlReportModel)this.currentSelection;
                final JFileChooser chooser = new JFileChooser();
                // Only plain files can be chosen; the JPEG filter is added as one of the choosable
                // filters.
                chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                chooser.addChoosableFileFilter(new CJpegImageFilter());
                chooser.setCurrentDirectory(AppContext.lastDirectory);
                int res = chooser.showSaveDialog(null); // null makes dialog
                // centered
                if (res == JFileChooser.APPROVE_OPTION) {
                    dependenciesPanel.setTitle(chooser.getSelectedFile() // save image
                            .getAbsolutePath());
                }
            } else {
                ((FilterFilterListenerAlias)this.currentSelection).onRefresh();
            }
        } else if (source == previousButton2) {
            ((FilterFilterListenerAlias)this.currentSelection).onClose();
        } else if (source == nextButton) {
            ((FilterFilterListenerAlias)this.currentSelection).onSave();
        } else if (source == deleteDocButton) {
            ((FilterFilterListenerAlias)this.currentSelection).onReset();
        }

        // create items
        else if (source == createCompanyButton) {
            // Most create, edit, move, copy, delete and monitoring branches that follow cast the
            // selection without an instanceof check. Each is valid only while the matching type is
            // selected; a mismatch throws ClassCastException. Only the requirement, defect and
            // attachment branches check the type first.
            Dialogs.showCreateCompanyFor((CompanyModel) this.currentSelection, code);
        } else if (source == createCategoryButton) {
            Dialogs.showCreateCategoryFor((CompanyModel) this.currentSelection, code);
        } else if (source == createUserButton) {
            Dialogs.showCreateUser((Folder)currentSelection);
        } else if (source == addUserButton) {
            Dialogs.showAddUser((Folder)currentSelection);
        } else if (source == createUserGroupButton) {
            Dialogs.showCreateUserGroup((Folder)currentSelection);
        } else if (source == createSutButton) {
            Dialogs.showCreateSut((Folder)currentSelection);
        } else if (source == createAgentButton) {
            Dialogs.showCreateAgent((Folder)currentSelection);
        } else if (source == createSqlReportButton) {
            Dialogs.showCreateSqlReport((Folder)currentSelection);
        } else if (source == createRequirementButton) {
            if (this.currentSelection instanceof Folder) {
                Dialogs.showCreateRequirement((Folder)currentSelection);
            }
        } else if (source == createSpecificationButton) {
            Dialogs.showCreateSpecification((Folder)currentSelection);
        } else if (source == createFolderButton) {
            Dialogs.showCreateFolder((BasePanel)this.currentSelection, code);
        } else if (source == createTestButton) {
            Dialogs.showCreateTest((Folder)currentSelection);
        } else if (source == createTestCaseButton) {
            Dialogs.showCreateTestcase((Test)currentSelection);
        } else if (source == createCampaignButton) {
            Dialogs.showCreateCampaign((Folder)currentSelection);
        } else if (source == createKalistickCampaignButton) {
            Dialogs.showCreateKalistickCampaign((Folder)currentSelection);
        } else if (source == createExploratorySessionButton) {
            Dialogs.showCreateExploratorySession((Folder)currentSelection);
        } else if (source == createCampaignSessionButton) {
            Dialogs.showCreateCampaignSession((Campaign)currentSelection);
        } else if (source == createDefectButton) {
            if (this.currentSelection instanceof Folder) {
                Dialogs.showCreateDefect((Folder)currentSelection);
            } else if (this.currentSelection instanceof CompanyModel) {
                Dialogs.showCreateDefectForItems((CompanyModel) this.currentSelection);
            }
        } else if (source == createScheduleButton) {
            Dialogs.showCreateSchedule((Campaign)currentSelection);
        } else if (source == createAttributeButton) {
            Dialogs.showAddAttribute((Attribute)currentSelection);
        } else if (source == createParamButton) {
            Dialogs.showAddParam((Attribute)currentSelection);
        } else if (source == createCustomFieldButton) {
            Dialogs.showCreateCustomField((CustomFieldEntity)currentSelection, code);
        } else if (source == createAbsenceButton) {
            Dialogs.showAddAbsence((Absence)currentSelection);
        } else if (source == createHolidayButton) {
            Dialogs.showAddHoliday((Holiday)currentSelection);
        } else if (source == createAttachmentButton) {
            if (this.currentSelection instanceof AttachmentPanel) {
                Dialogs.chooseAttachmentForTarget((AttachmentPanel)currentSelection);
            } else if (this.currentSelection instanceof Folder) {
                Dialogs.chooseAttachmentFile((Folder)currentSelection);
            }
        } else if (source == createConfigurationButton) {
            // Configuration dialogs also receive editorWidth and editorLabel, as do the copy and
            // delete configuration branches below.
            Dialogs.showCreateConfigurationDialog((Configuration) this.currentSelection, this.editorWidth, this.editorLabel);
        } else if (source == this.createConfFormButton) {
            Dialogs.showAddConfigurationFormDialog((CategoryConfigPanel) this.currentSelection);
        } else if (source == this.createUserProfileButton) {
            Dialogs.showCreateUserProfileDialog((RightTreeContainer) this.currentSelection);
        } else if (source == this.copyUserProfileButton) {
            Dialogs.showCopyUserProfileDialog((RightTreeContainer) this.currentSelection);
        } else if (source == this.editUserProfileButton) {
            Dialogs.showEditUserProfileDialog((RightTreeContainer) this.currentSelection);
        } else if (source == this.createProjectButton) {
            Dialogs.showCreateProject((Folder) this.currentSelection);
        } else if (source == createTaskButton) {
            Dialogs.showCreateTask((Folder) this.currentSelection);
        } else if (source == createSprintButton) {
            Dialogs.showCreateSprint((Project) this.currentSelection);
        } else if (source == editAttributeButton) {
            Dialogs.showEditAttribute((Attribute) this.currentSelection);
        } else if (source == editAbsenceButton) {
            Dialogs.showEditAbsence((Absence) this.currentSelection);
        } else if (source == editHolidayButton) {
            Dialogs.showEditHoliday((Holiday) this.currentSelection);
        } else if (source == this.editParamButton) {
            Dialogs.showEditParam((Attribute) this.currentSelection);
        } else if (source == this.editCustomFieldButton) {
            Dialogs.showEditCustomField((BasePanel2) this.currentSelection, this.code);
        } //move items
        else if (source == moveFolderButton) {
            // The two folder moves differ only in the final flag: false for moveFolderButton, true
            // for moveFolderWithOptionButton. The two empty-folder buttons below use the same flag
            // pattern.
            Dialogs.showMoveFolderDialog((BasePanel) this.currentSelection, this.code, false);
        } else if (source == moveFolderWithOptionButton) {
            Dialogs.showMoveFolderDialog((BasePanel) this.currentSelection, this.code, true);
        } else if (source == moveUserGroupButton) {
            Dialogs.showMoveUserGroupDialog((UserGroup) this.currentSelection);
        } else if (source == moveUserButton) {
            Dialogs.showMoveUserDialog((ListPanel) this.currentSelection);
        } else if (source == moveSutButton) {
            Dialogs.showMoveSutDialog((Sut) this.currentSelection);
        } else if (source == moveAgentButton) {
            Dialogs.showMoveAgentDialog((Agent) this.currentSelection);
        } else if (source == moveSqlReportButton) {
            Dialogs.showMoveSqlReportDialog((SqlReport) this.currentSelection);
        } else if (source == moveRequirementButton) {
            Dialogs.showMoveRequirementDialog((Requirement) this.currentSelection);
        } else if (source == moveSpecificationButton) {
            Dialogs.showMoveSpecificationDialog((Specification) this.currentSelection);
        } else if (source == moveTestButton2) {
            Dialogs.showMoveTestDialog((Test) this.currentSelection);
        } else if (source == moveCampaignButton) {
            Dialogs.showMoveCampaignDialog((Campaign) this.currentSelection);
        } else if (source == moveExploratorySessionButton) {
            Dialogs.showMoveExploratorySessionDialog((ExploratorySession) this.currentSelection);
        } else if (source == moveDefectButton) {
            Dialogs.showMoveDefectDialog((Defect) this.currentSelection);
        } else if (source == generateSpecificationsButton) {
            Dialogs.showGenerateSpecifications((Folder) this.currentSelection);
        } else if (source == generateTestsButton) {
            Dialogs.showGenerateTests((Folder) this.currentSelection);
        } else if (source == generateTestCasesButton) {
            Dialogs.showGenerateTestcasesFromExploratory((ExploratorySession) this.currentSelection);
        } else if (source == moveProjectButton) {
            Dialogs.showMoveProjectDialog((Project) this.currentSelection);
        } else if (source == moveTaskButton) {
            Dialogs.showMoveTaskDialog((Task) this.currentSelection);
        } //copy items
        else if (source == copyRequirementButton) {
            Dialogs.showCopyRequirementDialog((RequirementSpecificationContent) this.currentSelection);
        } else if (source == copySpecificationButton) {
            Dialogs.showCopySpecificationDialog((Specification) this.currentSelection);
        } else if (source == copyTestButton) {
            Dialogs.showCopyTestDialog((Test) this.currentSelection);
        } else if (source == copyTestCaseButton) {
            Dialogs.showCopyTestcaseDialog((Testcase) this.currentSelection);
        } else if (source == copyFolderButton) {
            Dialogs.showCopyFolderDialog((Folder) this.currentSelection, this.code);
        } else if (source == copyCampaignButton) {
            Dialogs.showCopyCampaignDialog((Campaign) this.currentSelection);
        } else if (source == copyCampaignSessionButton) {
            Dialogs.showCopyCampaignSessionDialog((CampaignSessionDetailsPanel) this.currentSelection);
        } else if (source == copySutButton) {
            Dialogs.showCopySutDialog((Sut) this.currentSelection);
        } else if (source == mergeCampaignSessionsButton) {
            Dialogs.showMergeCampaignSessionsDialog((CampaignSessionDetailsPanel) this.currentSelection);
        } else if (source == generateResidualTestsCampaignButton) {
            Dialogs.showGenerateResidualTestsCampaignDialog((CampaignSessionDetailsPanel) this.currentSelection);
        } else if (source == copyConfigurationButton) {
            Dialogs.showCopyConfigurationDialog((Configuration) this.currentSelection, this.editorWidth, this.editorLabel);
        } else if (source == copyConfFormButton) {
            Dialogs.showCopyConfigurationFormDialog((CategoryConfigPanel) this.currentSelection);
        } else if (source == emptyFolderButton) {
            Dialogs.showEmptyFolderDialog((BasePanel) this.currentSelection, this.code, false);
        } else if (source == emptyProjectFolderButton) {
            Dialogs.showEmptyFolderDialog((BasePanel) this.currentSelection, this.code, true);
        } //delete items
        else if (source == this.deleteCompanyButton) {
            Dialogs.showDeleteCompanyDialog((Company)this.currentSelection);
        } else if (source == this.deleteCategoryButton) {
            Dialogs.showDeleteCategoryDialog((Category)this.currentSelection);
        } else if (source == this.deleteUserButton) {
            Dialogs.showDeleteUserDialog((ListPanel)this.currentSelection);
        } else if (source == this.deleteUserGroupButton) {
            Dialogs.showDeleteUserGroupDialog((UserGroup)this.currentSelection);
        } else if (source == this.deleteUserProfileButton) {
            Dialogs.showDeleteUserProfileDialog((RightTreeContainer) this.currentSelection);
        } else if (source == this.deleteSutButton) {
            Dialogs.showDeleteSutDialog((Sut)this.currentSelection);
        } else if (source == this.deleteAgentButton) {
            Dialogs.showDeleteAgentDialog((Agent)this.currentSelection);
        } else if (source == this.deleteSqlReportButton) {
            Dialogs.showDeleteSqlReportDialog((SqlReport)this.currentSelection);
        } else if (source == this.deleteRequirementButton) {
            Dialogs.showDeleteRequirementDialog((Requirement)this.currentSelection);
        } else if (source == this.deleteSpecificationButton) {
            Dialogs.showDeleteSpecificationDialog((Specification)this.currentSelection);
        } else if (source == this.deleteFolderButton) {
            Dialogs.showDeleteFolderDialog((Folder)this.currentSelection, this.code);
        } else if (source == this.deleteTestButton) {
            Dialogs.showDeleteTestDialog((Test)this.currentSelection);
        } else if (source == this.deleteTestCaseButton) {
            Dialogs.showDeleteTestcaseDialog((Testcase)this.currentSelection);
        } else if (source == this.deleteCampaignButton) {
            Dialogs.showDeleteCampaignDialog((Campaign)this.currentSelection);
        } else if (source == this.deleteExploratorySessionButton) {
            Dialogs.showDeleteExploratorySessionDialog((ExploratorySession)this.currentSelection);
        } else if (source == this.deleteCampaignSessionButton) {
            Dialogs.showDeleteCampaignSessionDialog((CampaignSessionDetailsPanel)this.currentSelection);
        } else if (source == this.deleteDefectButton) {
            Dialogs.showDeleteDefectDialog((Defect)this.currentSelection);
        } else if (source == this.deleteScheduleButton) {
            Dialogs.showDeleteScheduleDialog((Schedule)this.currentSelection);
        } else if (source == this.deleteAttributeButton) {
            Dialogs.showDeleteAttributeDialog((Attribute)this.currentSelection);
        } else if (source == this.deleteParamButton) {
            Dialogs.showDeleteParamDialog((Attribute)this.currentSelection);
        } else if (source == this.deleteAbsenceButton) {
            Dialogs.showDeleteAbsenceDialog((Absence)this.currentSelection);
        } else if (source == this.deleteHolidayButton) {
            Dialogs.showDeleteHolidayDialog((Holiday)this.currentSelection);
        } else if (source == deleteAttachmentButton) {
            if (this.currentSelection instanceof AttachmentPanel) {
                Dialogs.showDeleteAttachmentDialog((AttachmentPanel)this.currentSelection);
            } else if (this.currentSelection instanceof ItemDetailsPanel4) {
                Dialogs.showDeleteAttachmentRecordDialog((ItemDetailsPanel4)this.currentSelection);
            }
        } else if (source == deleteConfigurationButton) {
            Dialogs.showDeleteConfigurationDialog((Configuration) this.currentSelection, this.editorWidth, this.editorLabel);
        } else if (source == this.deleteConfFormButton) {
            Dialogs.removeConfigurationForm((CategoryConfigPanel) this.currentSelection);
        } else if (source == this.deleteProjectButton) {
            Dialogs.showDeleteProjectDialog((Project) this.currentSelection);
        } else if (source == this.deleteTaskButton) {
            Dialogs.showDeleteTaskDialog((Task) this.currentSelection);
        } else if (source == this.deleteSprintButton) {
            Dialogs.showDeleteSprintDialog((Sprint) this.currentSelection);
        } else if (source == this.deleteCustomFieldButton) {
            Dialogs.showDeleteCustomFieldOf((CustomFieldEntity)this.currentSelection, this.code);
        } //monitoring configurations
        else if (source == this.createMonitoringConfigButton) {
            Dialogs.showCreateMonitoringConfigurationDialog((MonitoringConfiguration) this.currentSelection);
        } else if (source == this.deleteMonitoringConfigButton) {
            Dialogs.showDeleteMonitoringConfigurationDialog((MonitoringConfiguration) this.currentSelection);
        } else if (source == this.copyMonitoringConfigButton) {
            Dialogs.showCopyMonitoringConfigurationDialog((MonitoringConfiguration) this.currentSelection);
        } //monitoring features
        else if (source == this.createMonitoringCpuButton) {
            ((FeatureConfigPanel) this.currentSelection).addCpuFeature();
        } else if (source == this.createMonitoringMemoryButton) {
            ((FeatureConfigPanel) this.currentSelection).addMemoryFeature();
        } else if (source == this.createMonitoringStorageButton) {
            ((FeatureConfigPanel) this.currentSelection).addStorageFeature();
        } else if (source == this.createMonitoringCustomButton) {
            ((FeatureConfigPanel) this.currentSelection).addCustomFeature();
        } else if (source == this.deleteMonitoringFeatureButton) {
            ((FeatureConfigPanel) this.currentSelection).removeSelectedFeature();
        } //monitoring processes
        else if (source == this.createMonitoringProcessButton) {
            Dialogs.showCreateProcess((MonitoredProcess) this.currentSelection);
        } else if (source == this.deleteMonitoringProcessButton) {
            Dialogs.showDeleteProcessDialog((MonitoredProcess) this.currentSelection);
        } //monitoring hard disks
        else if (source == this.createMonitoringHardDiskButton) {
            Dialogs.showCreateHardDisk((CreateHardDiskModel) this.currentSelection);
        } else if (source == this.deleteMonitoringHardDiskButton) {
            Dialogs.showDeleteHardDiskDialog((CreateHardDiskModel) this.currentSelection);
        } //monitoring OIDs
        else if (source == this.createMonitoringOidButton) {
            Dialogs.showCreateOid((Oid) this.currentSelection);
        } else if (source == this.deleteMonitoringOidButton) {
            Dialogs.showDeleteOidDialog((Oid) this.currentSelection);
        } //report menu selections
        else if (source == this.campaignReportButton) { //generate campaign report
            if (this.currentSelection instanceof CampaignSessionDetailsPanel) {
                Dialogs.showCampaignSessionResults((CampaignSessionDetailsPanel)this.currentSelection);
            } else if (this.currentSelection instanceof Campaign) {

            }
        } else if (source == this.testplanReportButton) {
            if (this.currentSelection instanceof BasePanel) {
                Dialogs.showTestplanChooser((BasePanel)this.currentSelection);
            }
        } else if (source == this.sutReportButton) {
            if (this.currentSelection instanceof BasePanel) {
                Dialogs.showSutReportChooser((BasePanel)this.currentSelection);
            }
        } else if (source == this.requirementReportButton) {
            if (this.currentSelection instanceof BasePanel) {
                Dialogs.showRequirementReportChooser((BasePanel)this.currentSelection);
            }
        } else if (source == this.specificationReportButton) {
            if (this.currentSelection instanceof BasePanel) {
                Dialogs.showSpecificationReportChooser((BasePanel)this.currentSelection);
            }
        } else if (source == this.taskReportButton) {
            if (this.currentSelection instanceof BasePanel) {
                Dialogs.showTaskReportChooser((BasePanel)this.currentSelection);
            }
        } else if (source == this.defectReportButton) {
            if (this.currentSelection instanceof BasePanel) {
                Dialogs.showDefectReportChooser((BasePanel)this.currentSelection);
            } else if (this.currentSelection instanceof DefectSearchPanel) {
                Dialogs.showDefectSearch((DefectSearchPanel)this.currentSelection);
            }
        } //attachment actions
        else if (source == detachButton) {
            // Each single and "all" pair below differs only in the boolean passed. The
            // AttachmentPanel calls also pass compact.
            if (this.currentSelection instanceof AttachmentPanel) {
                ((AttachmentPanel)this.currentSelection).detachSelected(compact, false);
            } else if (this.currentSelection instanceof ItemDetailsPanel4) {
                ((ItemDetailsPanel4)this.currentSelection).publish(false);
            }
        } else if (source == detachAllButton) {
            if (this.currentSelection instanceof AttachmentPanel) {
                ((AttachmentPanel)this.currentSelection).detachSelected(compact, true);
            } else if (this.currentSelection instanceof ItemDetailsPanel4) {
                ((ItemDetailsPanel4)this.currentSelection).publish(true);
            }
        } else if (source == exportAttachmentButton) {
            if (this.currentSelection instanceof AttachmentPanel) {
                ((AttachmentPanel)this.currentSelection).exportSelected(compact, false);
            } else if (this.currentSelection instanceof ItemDetailsPanel4) {
                ((ItemDetailsPanel4)this.currentSelection).exportRecords(false);
            }
        } else if (source == exportAllAttachmentsButton) {
            if (this.currentSelection instanceof AttachmentPanel) {
                ((AttachmentPanel)this.currentSelection).exportSelected(compact, true);
            } else if (this.currentSelection instanceof ItemDetailsPanel4) {
                ((ItemDetailsPanel4)this.currentSelection).exportRecords(true);
            }
        } else if (source == lockAttachmentButton) {
            if (this.currentSelection instanceof AttachmentPanel) {
                ((AttachmentPanel)this.currentSelection).lockSelected();
            } else if (this.currentSelection instanceof ItemDetailsPanel4) {
                ((ItemDetailsPanel4)this.currentSelection).lockRecord();
            }
        } else if (source == unlockAttachmentButton) {
            if (this.currentSelection instanceof AttachmentPanel) {
                ((AttachmentPanel)this.currentSelection).unlockSelected();
            } else if (this.currentSelection instanceof ItemDetailsPanel4) {
                ((ItemDetailsPanel4)this.currentSelection).unlockRecord();
            }
        } else if (source == attachmentPropertiesButton) {
            if (this.currentSelection instanceof AttachmentPanel) {
                ((AttachmentPanel)this.currentSelection).showProperties();
            }
        } else if (source == zoomInButton) {
            if (this.currentSelection instanceof PreviewPanel) {
                ((PreviewPanel)this.currentSelection).zoomIn();
            }
        } else if (source == zoomOutButton) {
            if (this.currentSelection instanceof PreviewPanel) {
                ((PreviewPanel)this.currentSelection).zoomOut();
            } else if (this.currentSelection instanceof ZoomablePanel) {
                ((ZoomablePanel)this.currentSelection).zoomOut();
            }
        } else if ((source == contextHelpButton) || (source == contextHelpMenuButton)) {
            // Both help sources open the documentation for whatever context AppContext.helpContext
            // holds at the time of the click.
            Dialogs.openDocumentation(AppContext.helpContext, this.editorOption);
        } else if (source == importItemsButton) {
            if (this.currentSelection instanceof CompanyModel) {
                Dialogs.showImportItems((CompanyModel)this.currentSelection);
            }
        } else if (source == exportItemsButton) {
            if (this.currentSelection instanceof CompanyModel) {
                Dialogs.showExportItems((CompanyModel)this.currentSelection);
            }
        } else if (source == printItemsButton) {
            if (this.currentSelection instanceof CompanyModel) {
                Dialogs.showPrintItems((CompanyModel)this.currentSelection);
            }
        } else if (source == itemHistoryButton) {
            if (this.currentSelection instanceof CompanyModel) {
                Dialogs.showItemHistory((CompanyModel)this.currentSelection);
            }
        } else if (source == itemStatisticsButton) {
            if (this.currentSelection instanceof CompanyModel) {
                Dialogs.showItemStatistics((CompanyModel)this.currentSelection);
            }
        } else if (source == showCodeButton) {
            if (this.currentSelection instanceof ItemHolder) {
                // The item id is turned into a string and resolved to a link by ServerApi. The URL
                // is then opened from a separate thread rather than inside this handler.
                int itemId = ((ItemHolder)this.currentSelection).getItem().getId();
                String url = ServerApi.getInstance().getItemLink("" + itemId);
                new UrlOpenerThread(url).start();
            }
        } else if (source == chooseFolderButton) {
            final JFileChooser chooser = new JFileChooser();
            // Only directories can be chosen. Unlike the file choosers above, which remember the
            // parent folder, this branch stores the chosen directory itself as lastDirectory.
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            chooser.setCurrentDirectory(AppContext.lastDirectory);
            int res = chooser.showSaveDialog(null);
            Object o = null;
            // Cancelling returns before lastDirectory or the target folder changes.
            if (res != JFileChooser.APPROVE_OPTION) {
                return;
            }
            String absolutePath = chooser.getSelectedFile().getAbsolutePath();
            AppContext.lastDirectory = new File(absolutePath);
            // The folder is passed on as an absolute path string. A selection that is not a
            // FolderTarget receives nothing, but lastDirectory is still updated.
            if (this.currentSelection instanceof FolderTarget) {
                ((FolderTarget)this.currentSelection).setFolder(absolutePath);
            }
        } else {
            // Reaching this point means no branch matched the source. It is traced at level 2,
            // while the other traces in this handler use level 3.
            CTraceUtils.trace((short) 2, true, "[toolbar       ]  ", "button not identified");
        }
    }

}
