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
            ActionHandler.checkUsageRate();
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
            ActionHandler.refreshTree(this.currentSelection);
        } else if (source == closeButton) {
            ActionHandler.expandAllNodes(this.currentSelection);
        } else if (source == expandToTestButton) {
            ActionHandler.expandNodesToTests(this.currentSelection);
        } else if (source == collapseAllButton) {
            ActionHandler.collapseAllNodes(this.currentSelection);
        }

        //show panel with appropriate action depending on context
        else if (source == selectAllToggle) {
            // Visibility is applied only for these five types; any other selection ignores the
            // toggle. The value passed is the toggle's state after the click.
            if (this.currentSelection instanceof ConfigPanel) {
                ActionHandler.applyNodeVisibility(this.currentSelection, selectAllToggle.isSelected());
            } else if (this.currentSelection instanceof DispositionTestDetailPanel) {
                ActionHandler.applyDispositionVisibility(this.currentSelection, selectAllToggle.isSelected());
            } else if (this.currentSelection instanceof ExplanationDetailPanel) {
                ActionHandler.applyExplanationVisibility(this.currentSelection, selectAllToggle.isSelected());
            } else if (this.currentSelection instanceof ParamTablePanel) {
                ActionHandler.applyParamTableVisibility(this.currentSelection, selectAllToggle.isSelected());
            } else if (this.currentSelection instanceof ParamsPanel) {
                ActionHandler.applyParamsVisibility(this.currentSelection, selectAllToggle.isSelected());
            }
        } else if (source == disableOnGroupButton) {
            ActionHandler.showFilterSettings(this.currentSelection);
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
                ActionHandler.applyNodeVisibility(this.currentSelection, selectAllToggle.isSelected());
            } else if (this.currentSelection instanceof DispositionTestDetailPanel) {
                ActionHandler.applyDispositionVisibility(this.currentSelection, selectAllToggle.isSelected());
            } else if (this.currentSelection instanceof ExplanationDetailPanel) {
                ActionHandler.applyExplanationVisibility(this.currentSelection, selectAllToggle.isSelected());
            }
            ActionHandler.applyPresetFilter(this.currentSelection, this.boldToggle.isSelected());
        } else if (source == inheritParentButton) {
            CTraceUtils.trace((short) 3, true, "[toolbar       ]  ", "inheritance settings's parent: " + this.currentSelection);
            if (this.currentSelection instanceof NodeHolder) {
                ActionHandler.showInheritanceSettings(this.currentSelection);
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
                ActionHandler.applyNodeVisibility(this.currentSelection, selectAllToggle.isSelected());
            } else if (this.currentSelection instanceof DispositionTestDetailPanel) {
                ActionHandler.applyDispositionVisibility(this.currentSelection, selectAllToggle.isSelected());
            } else if (this.currentSelection instanceof ExplanationDetailPanel) {
                ActionHandler.applyExplanationVisibility(this.currentSelection, selectAllToggle.isSelected());
            }
            // The requirement filter applies to three selection types and the test filter to two.
            // Any other selection gets the visibility reset above but no filter. Both calls cast
            // to NodeHolder, so these types must implement it.
            if ((this.currentSelection instanceof ContainerPanel)
                    || ((this.currentSelection instanceof SpecificationRequirementTreeContainer))
                    || ((this.currentSelection instanceof DispSutRequestPanel))) {
                ActionHandler.applySutRequirementFilter(this.currentSelection, this.inheritToggle.isSelected());
            } else if ((this.currentSelection instanceof ConfigSource)
                    || ((this.currentSelection instanceof SpecificationTestTreeContainer))) {
                ActionHandler.applySutTestFilter(this.currentSelection, this.inheritToggle.isSelected());
            }
        } else if (source == this.showClosedSprintsToggle) {
            // getTree() must return a ProjectTreePanel, because that cast is unchecked. A
            // selection other than a ConfigPanel ignores the toggle.
            if (this.currentSelection instanceof ConfigPanel) {
                ActionHandler.setShowClosedSprints((ProjectTreePanel)((ConfigPanel)this.currentSelection).getTree(), this.showClosedSprintsToggle.isSelected());
            }
        } else if (source == this.centerToggle) {
            if (this.currentSelection instanceof ConfigPanel) {
                ActionHandler.setTreeCentered((ProjectTreePanel)((ConfigPanel)this.currentSelection).getTree(), this.centerToggle.isSelected());
            }
        } else if (source == this.autoSaveToggle) {
            if (this.currentSelection instanceof ConfigPanel) {
                ActionHandler.setAutoSave(this.currentSelection, this.autoSaveToggle.isSelected());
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
            ActionHandler.showDependencyGraph(false);
        } else if (source == this.editButton2) {
            // The selection must be an ImportDocument for these three buttons; the cast is
            // unchecked.
            ActionHandler.refreshAllTrees(this.currentSelection);
        } else if (source == deleteButton2) {
            ActionHandler.expandAllTrees(this.currentSelection);
        } else if (source == copyButton) {
            ActionHandler.collapseAllTrees(this.currentSelection);
        } else if (source == expandAllButton) {
            ActionHandler.navigateBack();
        } else if (source == collapseAllButton2) {
            ActionHandler.navigateForward();
        } else if ((source == createBugsButton) || (source == createBugsMenuButton)) {
            if ((this.currentSelection instanceof AgentDispatchPanel || this.currentSelection instanceof CreateExploratorySessionPanel)) {
                ActionHandler.createBugsFromPanel(currentSelection);
            } else if (this.currentSelection instanceof MessageDetailPanel) {
                ActionHandler.createBugsFromView(currentSelection);
            }
        } else if ((source == linkToBugsButton) || (source == linkToBugsMenuButton)) {
            if ((this.currentSelection instanceof AgentDispatchPanel || this.currentSelection instanceof CreateExploratorySessionPanel)) {
                ActionHandler.linkBugsFromPanel(currentSelection);
            } else if (this.currentSelection instanceof MessageDetailPanel) {
                ActionHandler.linkBugsFromView(currentSelection);
            }
        } else if (source == sessionExportScriptingButton) {
            if (this.currentSelection instanceof SessionDetailsPanel) {
                ActionHandler.exportSessionForThirdParty(this.currentSelection);
            }
        } else if (source == alignLeftToggle) {
            // The three order buttons and deselectButton all require an ActionContext. Ascending,
            // descending and none differ only in the call made.
            if (this.currentSelection instanceof TabbedItemPanel) {
                ActionHandler.applyOrderAscending(this.currentSelection);
            }
        } else if (source == alignRightToggle) {
            if (this.currentSelection instanceof TabbedItemPanel) {
                ActionHandler.applyOrderDescending(this.currentSelection);
            }
        } else if (source == previousCalendarButton) {
            if (this.currentSelection instanceof TabbedItemPanel) {
                ActionHandler.applyOrderNone(this.currentSelection);
            }
        } else if (source == deselectButton) {
            if (this.currentSelection instanceof TabbedItemPanel) {
                ActionHandler.refreshView(this.currentSelection);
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
            ActionHandler.openToolbarItem(searchId);
        } else if (source == this.addTestButton) {
            if (this.currentSelection instanceof SessionDetailsPanel) {
                // The instanceof checks run in this order, and the first matching type decides
                // whether a session starts, a test is added, or a report or exploratory session is
                // run.
                ActionHandler.startCampaignSession(this.currentSelection);
            } else if (this.currentSelection instanceof ItemDetailsView) {
                ActionHandler.showAddTest(this.currentSelection);
            } else if (this.currentSelection instanceof ItemDetailsPanel) {
                ActionHandler.showRunSqlReportDialog(this.currentSelection);
            } else if (this.currentSelection instanceof ItemTabsPanel3) {
                ActionHandler.showRunExploratorySessionDialog(this.currentSelection);
            }
        } else if (source == this.moveTestButton) {
            if (this.currentSelection instanceof SessionDetailsPanel) {
                ActionHandler.pauseCampaign(this.currentSelection);
            }
        } else if (source == this.cutButton) {
            // cutButton stops either a campaign session or an exploratory session. Any other
            // selection does nothing.
            if (this.currentSelection instanceof SessionDetailsPanel) {
                ActionHandler.stopCampaign(this.currentSelection);
            }
            else if (this.currentSelection instanceof ItemTabsPanel3) {
                ActionHandler.stopExploratorySession(this.currentSelection);
            }
        } else if (source == this.detailsToggle) {
            if (this.currentSelection instanceof SessionDetailsPanel) {
                final SessionDetailsPanel sessionPanel = (SessionDetailsPanel)this.currentSelection;
                // The toggle's state after the click decides the action: selected resumes the
                // session, cleared suspends it.
                if (this.detailsToggle.isSelected()) {
                    ActionHandler.resumeCampaign(sessionPanel);
                } else {
                    ActionHandler.suspendCampaign(sessionPanel);
                }
            }
        } // filter and expression panel dialogs
        else if (source == this.addButton) { // filter dialog
            // The filter node is deleted through callback before the panel refreshes, so
            // refreshState sees the tree without that node.
            ActionHandler.deleteFilterNode(callback);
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
            ActionHandler.showExpressionEditor(this.callback);
            if (this.currentSelection instanceof FilterPanel2) {
                ((FilterPanel2)this.currentSelection).refreshState(true);
            }
        } else if (source == cutButton2) {
            ActionHandler.showStepEditor(this.callback);
        } else if (source == exportButton) { // test step tree
            // A ProcedureEditorPanel moves the step itself, while a TestcaseProcedurePanel
            // delegates to callback.
            if (this.currentSelection instanceof ProcedureEditorPanel) {
                ((ProcedureEditorPanel)this.currentSelection).moveStepUp();
            } else if (this.currentSelection instanceof TestcaseProcedurePanel) {
                ActionHandler.moveStepUp(this.callback);
            }
        } else if (source == downButton) { // test step tree
            if (this.currentSelection instanceof ProcedureEditorPanel) {
                ((ProcedureEditorPanel)this.currentSelection).moveStepDown();
            } else if (this.currentSelection instanceof TestcaseProcedurePanel) {
                ActionHandler.moveStepDown(this.callback);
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
            ActionHandler.showParameterEditor(this.callback);
        } else if (source == archiveButton) {
            ActionHandler.showCheckEditor(this.callback);
        } else if (source == lastButton) { // edit the selected node according to its type
            // A node must be selected and its user object must be a CategoryItem. Types 14, 15,
            // 16, 18 and 20 each open their own editor; any other type opens nothing, yet a
            // FilterPanel2 selection is still refreshed afterwards.
            switch (((CategoryItem)this.callback.getSelectedNode().getUserObject()).getType()) {
                case 14:
                    ActionHandler.showEditOperator(this.callback);
                    break;
                case 15:
                    ActionHandler.showEditExpression(this.callback);
                    break;
                case 16:
                    ActionHandler.showEditStep(this.callback);
                    break;
                case 18:
                    ActionHandler.showEditParameter(this.callback);
                    break;
                case 20:
                    ActionHandler.showEditCheck(this.callback);
                    break;
                default:
                    break;
            }
            if (this.currentSelection instanceof FilterPanel2) {
                ((FilterPanel2)this.currentSelection).refreshState(true);
            }
        } else if (source == moveToBeginButton) { // move table row
            if (this.currentSelection instanceof TestOrderPanel) {
                ActionHandler.moveRowToBegin(this.currentSelection);
            }
        } else if (source == moveUpButton) { // move table row up
            if (this.currentSelection instanceof TestOrderPanel) {
                ActionHandler.moveRowUp(this.currentSelection);
            }
        } else if (source == moveDownButton) { // move table row down
            if (this.currentSelection instanceof TestOrderPanel) {
                ActionHandler.moveRowDown(this.currentSelection);
            }
        } else if (source == moveToEndButton) { // move table row
            if (this.currentSelection instanceof TestOrderPanel) {
                ActionHandler.moveRowToEnd(this.currentSelection);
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
            ActionHandler.showCreateCompanyFor(this.currentSelection, code);
        } else if (source == createCategoryButton) {
            ActionHandler.showCreateCategoryFor(this.currentSelection, code);
        } else if (source == createUserButton) {
            ActionHandler.showCreateUser(currentSelection);
        } else if (source == addUserButton) {
            ActionHandler.showAddUser(currentSelection);
        } else if (source == createUserGroupButton) {
            ActionHandler.showCreateUserGroup(currentSelection);
        } else if (source == createSutButton) {
            ActionHandler.showCreateSut(currentSelection);
        } else if (source == createAgentButton) {
            ActionHandler.showCreateAgent(currentSelection);
        } else if (source == createSqlReportButton) {
            ActionHandler.showCreateSqlReport(currentSelection);
        } else if (source == createRequirementButton) {
            if (this.currentSelection instanceof Folder) {
                ActionHandler.showCreateRequirement(currentSelection);
            }
        } else if (source == createSpecificationButton) {
            ActionHandler.showCreateSpecification(currentSelection);
        } else if (source == createFolderButton) {
            ActionHandler.showCreateFolder(this.currentSelection, code);
        } else if (source == createTestButton) {
            ActionHandler.showCreateTest(currentSelection);
        } else if (source == createTestCaseButton) {
            ActionHandler.showCreateTestcase(currentSelection);
        } else if (source == createCampaignButton) {
            ActionHandler.showCreateCampaign(currentSelection);
        } else if (source == createKalistickCampaignButton) {
            ActionHandler.showCreateKalistickCampaign(currentSelection);
        } else if (source == createExploratorySessionButton) {
            ActionHandler.showCreateExploratorySession(currentSelection);
        } else if (source == createCampaignSessionButton) {
            ActionHandler.showCreateCampaignSession(currentSelection);
        } else if (source == createDefectButton) {
            if (this.currentSelection instanceof Folder) {
                ActionHandler.showCreateDefect(currentSelection);
            } else if (this.currentSelection instanceof CompanyModel) {
                ActionHandler.showCreateDefectForItems(this.currentSelection);
            }
        } else if (source == createScheduleButton) {
            ActionHandler.showCreateSchedule(currentSelection);
        } else if (source == createAttributeButton) {
            ActionHandler.showAddAttribute(currentSelection);
        } else if (source == createParamButton) {
            ActionHandler.showAddParam(currentSelection);
        } else if (source == createCustomFieldButton) {
            ActionHandler.showCreateCustomField(currentSelection, code);
        } else if (source == createAbsenceButton) {
            ActionHandler.showAddAbsence(currentSelection);
        } else if (source == createHolidayButton) {
            ActionHandler.showAddHoliday(currentSelection);
        } else if (source == createAttachmentButton) {
            if (this.currentSelection instanceof AttachmentPanel) {
                ActionHandler.chooseAttachmentForTarget(currentSelection);
            } else if (this.currentSelection instanceof Folder) {
                ActionHandler.chooseAttachmentFile(currentSelection);
            }
        } else if (source == createConfigurationButton) {
            // Configuration dialogs also receive editorWidth and editorLabel, as do the copy and
            // delete configuration branches below.
            ActionHandler.showCreateConfigurationDialog(this.currentSelection, this.editorWidth, this.editorLabel);
        } else if (source == this.createConfFormButton) {
            ActionHandler.showAddConfigurationFormDialog(this.currentSelection);
        } else if (source == this.createUserProfileButton) {
            ActionHandler.showCreateUserProfileDialog(this.currentSelection);
        } else if (source == this.copyUserProfileButton) {
            ActionHandler.showCopyUserProfileDialog(this.currentSelection);
        } else if (source == this.editUserProfileButton) {
            ActionHandler.showEditUserProfileDialog(this.currentSelection);
        } else if (source == this.createProjectButton) {
            ActionHandler.showCreateProject(this.currentSelection);
        } else if (source == createTaskButton) {
            ActionHandler.showCreateTask(this.currentSelection);
        } else if (source == createSprintButton) {
            ActionHandler.showCreateSprint(this.currentSelection);
        } else if (source == editAttributeButton) {
            ActionHandler.showEditAttribute(this.currentSelection);
        } else if (source == editAbsenceButton) {
            ActionHandler.showEditAbsence(this.currentSelection);
        } else if (source == editHolidayButton) {
            ActionHandler.showEditHoliday(this.currentSelection);
        } else if (source == this.editParamButton) {
            ActionHandler.showEditParam(this.currentSelection);
        } else if (source == this.editCustomFieldButton) {
            ActionHandler.showEditCustomField(this.currentSelection, this.code);
        } //move items
        else if (source == moveFolderButton) {
            // The two folder moves differ only in the final flag: false for moveFolderButton, true
            // for moveFolderWithOptionButton. The two empty-folder buttons below use the same flag
            // pattern.
            ActionHandler.showMoveFolderDialog(this.currentSelection, this.code, false);
        } else if (source == moveFolderWithOptionButton) {
            ActionHandler.showMoveFolderDialog(this.currentSelection, this.code, true);
        } else if (source == moveUserGroupButton) {
            ActionHandler.showMoveUserGroupDialog(this.currentSelection);
        } else if (source == moveUserButton) {
            ActionHandler.showMoveUserDialog(this.currentSelection);
        } else if (source == moveSutButton) {
            ActionHandler.showMoveSutDialog(this.currentSelection);
        } else if (source == moveAgentButton) {
            ActionHandler.showMoveAgentDialog(this.currentSelection);
        } else if (source == moveSqlReportButton) {
            ActionHandler.showMoveSqlReportDialog(this.currentSelection);
        } else if (source == moveRequirementButton) {
            ActionHandler.showMoveRequirementDialog(this.currentSelection);
        } else if (source == moveSpecificationButton) {
            ActionHandler.showMoveSpecificationDialog(this.currentSelection);
        } else if (source == moveTestButton2) {
            ActionHandler.showMoveTestDialog(this.currentSelection);
        } else if (source == moveCampaignButton) {
            ActionHandler.showMoveCampaignDialog(this.currentSelection);
        } else if (source == moveExploratorySessionButton) {
            ActionHandler.showMoveExploratorySessionDialog(this.currentSelection);
        } else if (source == moveDefectButton) {
            ActionHandler.showMoveDefectDialog(this.currentSelection);
        } else if (source == generateSpecificationsButton) {
            ActionHandler.showGenerateSpecifications(this.currentSelection);
        } else if (source == generateTestsButton) {
            ActionHandler.showGenerateTests(this.currentSelection);
        } else if (source == generateTestCasesButton) {
            ActionHandler.showGenerateTestcasesFromExploratory(this.currentSelection);
        } else if (source == moveProjectButton) {
            ActionHandler.showMoveProjectDialog(this.currentSelection);
        } else if (source == moveTaskButton) {
            ActionHandler.showMoveTaskDialog(this.currentSelection);
        } //copy items
        else if (source == copyRequirementButton) {
            ActionHandler.showCopyRequirementDialog(this.currentSelection);
        } else if (source == copySpecificationButton) {
            ActionHandler.showCopySpecificationDialog(this.currentSelection);
        } else if (source == copyTestButton) {
            ActionHandler.showCopyTestDialog(this.currentSelection);
        } else if (source == copyTestCaseButton) {
            ActionHandler.showCopyTestcaseDialog(this.currentSelection);
        } else if (source == copyFolderButton) {
            ActionHandler.showCopyFolderDialog(this.currentSelection, this.code);
        } else if (source == copyCampaignButton) {
            ActionHandler.showCopyCampaignDialog(this.currentSelection);
        } else if (source == copyCampaignSessionButton) {
            ActionHandler.showCopyCampaignSessionDialog(this.currentSelection);
        } else if (source == copySutButton) {
            ActionHandler.showCopySutDialog(this.currentSelection);
        } else if (source == mergeCampaignSessionsButton) {
            ActionHandler.showMergeCampaignSessionsDialog(this.currentSelection);
        } else if (source == generateResidualTestsCampaignButton) {
            ActionHandler.showGenerateResidualTestsCampaignDialog(this.currentSelection);
        } else if (source == copyConfigurationButton) {
            ActionHandler.showCopyConfigurationDialog(this.currentSelection, this.editorWidth, this.editorLabel);
        } else if (source == copyConfFormButton) {
            ActionHandler.showCopyConfigurationFormDialog(this.currentSelection);
        } else if (source == emptyFolderButton) {
            ActionHandler.showEmptyFolderDialog(this.currentSelection, this.code, false);
        } else if (source == emptyProjectFolderButton) {
            ActionHandler.showEmptyFolderDialog(this.currentSelection, this.code, true);
        } //delete items
        else if (source == this.deleteCompanyButton) {
            ActionHandler.showDeleteCompanyDialog(this.currentSelection);
        } else if (source == this.deleteCategoryButton) {
            ActionHandler.showDeleteCategoryDialog(this.currentSelection);
        } else if (source == this.deleteUserButton) {
            ActionHandler.showDeleteUserDialog(this.currentSelection);
        } else if (source == this.deleteUserGroupButton) {
            ActionHandler.showDeleteUserGroupDialog(this.currentSelection);
        } else if (source == this.deleteUserProfileButton) {
            ActionHandler.showDeleteUserProfileDialog(this.currentSelection);
        } else if (source == this.deleteSutButton) {
            ActionHandler.showDeleteSutDialog(this.currentSelection);
        } else if (source == this.deleteAgentButton) {
            ActionHandler.showDeleteAgentDialog(this.currentSelection);
        } else if (source == this.deleteSqlReportButton) {
            ActionHandler.showDeleteSqlReportDialog(this.currentSelection);
        } else if (source == this.deleteRequirementButton) {
            ActionHandler.showDeleteRequirementDialog(this.currentSelection);
        } else if (source == this.deleteSpecificationButton) {
            ActionHandler.showDeleteSpecificationDialog(this.currentSelection);
        } else if (source == this.deleteFolderButton) {
            ActionHandler.showDeleteFolderDialog(this.currentSelection, this.code);
        } else if (source == this.deleteTestButton) {
            ActionHandler.showDeleteTestDialog(this.currentSelection);
        } else if (source == this.deleteTestCaseButton) {
            ActionHandler.showDeleteTestcaseDialog(this.currentSelection);
        } else if (source == this.deleteCampaignButton) {
            ActionHandler.showDeleteCampaignDialog(this.currentSelection);
        } else if (source == this.deleteExploratorySessionButton) {
            ActionHandler.showDeleteExploratorySessionDialog(this.currentSelection);
        } else if (source == this.deleteCampaignSessionButton) {
            ActionHandler.showDeleteCampaignSessionDialog(this.currentSelection);
        } else if (source == this.deleteDefectButton) {
            ActionHandler.showDeleteDefectDialog(this.currentSelection);
        } else if (source == this.deleteScheduleButton) {
            ActionHandler.showDeleteScheduleDialog(this.currentSelection);
        } else if (source == this.deleteAttributeButton) {
            ActionHandler.showDeleteAttributeDialog(this.currentSelection);
        } else if (source == this.deleteParamButton) {
            ActionHandler.showDeleteParamDialog(this.currentSelection);
        } else if (source == this.deleteAbsenceButton) {
            ActionHandler.showDeleteAbsenceDialog(this.currentSelection);
        } else if (source == this.deleteHolidayButton) {
            ActionHandler.showDeleteHolidayDialog(this.currentSelection);
        } else if (source == deleteAttachmentButton) {
            if (this.currentSelection instanceof AttachmentPanel) {
                ActionHandler.showDeleteAttachmentDialog(this.currentSelection);
            } else if (this.currentSelection instanceof ItemDetailsPanel4) {
                ActionHandler.showDeleteAttachmentRecordDialog(this.currentSelection);
            }
        } else if (source == deleteConfigurationButton) {
            ActionHandler.showDeleteConfigurationDialog(this.currentSelection, this.editorWidth, this.editorLabel);
        } else if (source == this.deleteConfFormButton) {
            ActionHandler.removeConfigurationForm(this.currentSelection);
        } else if (source == this.deleteProjectButton) {
            ActionHandler.showDeleteProjectDialog(this.currentSelection);
        } else if (source == this.deleteTaskButton) {
            ActionHandler.showDeleteTaskDialog(this.currentSelection);
        } else if (source == this.deleteSprintButton) {
            ActionHandler.showDeleteSprintDialog(this.currentSelection);
        } else if (source == this.deleteCustomFieldButton) {
            ActionHandler.showDeleteCustomFieldOf(this.currentSelection, this.code);
        } //monitoring configurations
        else if (source == this.createMonitoringConfigButton) {
            ActionHandler.showCreateMonitoringConfigurationDialog(this.currentSelection);
        } else if (source == this.deleteMonitoringConfigButton) {
            ActionHandler.showDeleteMonitoringConfigurationDialog(this.currentSelection);
        } else if (source == this.copyMonitoringConfigButton) {
            ActionHandler.showCopyMonitoringConfigurationDialog(this.currentSelection);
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
            ActionHandler.showCreateProcess(this.currentSelection);
        } else if (source == this.deleteMonitoringProcessButton) {
            ActionHandler.showDeleteProcessDialog(this.currentSelection);
        } //monitoring hard disks
        else if (source == this.createMonitoringHardDiskButton) {
            ActionHandler.showCreateHardDisk(this.currentSelection);
        } else if (source == this.deleteMonitoringHardDiskButton) {
            ActionHandler.showDeleteHardDiskDialog(this.currentSelection);
        } //monitoring OIDs
        else if (source == this.createMonitoringOidButton) {
            ActionHandler.showCreateOid(this.currentSelection);
        } else if (source == this.deleteMonitoringOidButton) {
            ActionHandler.showDeleteOidDialog(this.currentSelection);
        } //report menu selections
        else if (source == this.campaignReportButton) { //generate campaign report
            if (this.currentSelection instanceof SessionDetailsPanel) {
                ActionHandler.showCampaignSessionResults(this.currentSelection);
            } else if (this.currentSelection instanceof ItemDetailsPanel8) {

            }
        } else if (source == this.testplanReportButton) {
            if (this.currentSelection instanceof NodePanel2) {
                ActionHandler.showTestplanChooser(this.currentSelection);
            }
        } else if (source == this.sutReportButton) {
            if (this.currentSelection instanceof NodePanel2) {
                ActionHandler.showSutReportChooser(this.currentSelection);
            }
        } else if (source == this.requirementReportButton) {
            if (this.currentSelection instanceof NodePanel2) {
                ActionHandler.showRequirementReportChooser(this.currentSelection);
            }
        } else if (source == this.specificationReportButton) {
            if (this.currentSelection instanceof NodePanel2) {
                ActionHandler.showSpecificationReportChooser(this.currentSelection);
            }
        } else if (source == this.taskReportButton) {
            if (this.currentSelection instanceof NodePanel2) {
                ActionHandler.showTaskReportChooser(this.currentSelection);
            }
        } else if (source == this.defectReportButton) {
            if (this.currentSelection instanceof NodePanel2) {
                ActionHandler.showDefectReportChooser(this.currentSelection);
            } else if (this.currentSelection instanceof DefectSearchPanel) {
                ActionHandler.showDefectSearch(this.currentSelection);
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
            ActionHandler.openDocumentation(AppContext.helpContext, this.editorOption);
        } else if (source == importItemsButton) {
            if (this.currentSelection instanceof CompanyModel) {
                ActionHandler.showImportItems(this.currentSelection);
            }
        } else if (source == exportItemsButton) {
            if (this.currentSelection instanceof CompanyModel) {
                ActionHandler.showExportItems(this.currentSelection);
            }
        } else if (source == printItemsButton) {
            if (this.currentSelection instanceof CompanyModel) {
                ActionHandler.showPrintItems(this.currentSelection);
            }
        } else if (source == itemHistoryButton) {
            if (this.currentSelection instanceof CompanyModel) {
                ActionHandler.showItemHistory(this.currentSelection);
            }
        } else if (source == itemStatisticsButton) {
            if (this.currentSelection instanceof CompanyModel) {
                ActionHandler.showItemStatistics(this.currentSelection);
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
