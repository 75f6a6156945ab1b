/*
 * Builds a Swing toolbar whose buttons, toggles, combo boxes and search fields are picked by bit
 * flags in the ids array, and routes each click on them to an action on the object held in
 * currentSelection. Every constructor only fills the shared fields and then calls buildToolbar.
 * buildToolbar tests one bit per control across ids[0] to ids[16], creates the control, registers
 * a listener on it, and ends each group whose bits are set with a separator. actionPerformed
 * matches the event source by identity against those fields, so a control that was never built
 * stays null and never matches. Most branches check the runtime type of currentSelection before
 * calling ActionHandler or the panel itself, but the rich text, view and monitoring feature
 * branches cast it directly. getToolBar and the getters hand the built toolbar and its controls,
 * or null, to the code that embeds them.
 */
package unnamed;
import com.zenrano.xcommon.IConstantsStyle;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.text.Document;
import com.zenrano.xcommon.utils.CTraceUtils;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyEvent;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultCaret;
import java.awt.BorderLayout;
import javax.swing.SwingConstants;
import com.zenrano.xcommon.CFileWriter;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.filter.CImageFilter;
import com.zenrano.xcommon.filter.CJpegImageFilter;
import com.zenrano.xcommon.filter.CXmlFilter;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CUtils;
import java.awt.event.ActionEvent;
import java.io.File;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * One actionPerformed serves nearly every control, because buildToolbar passes this object to
 * addActionListener. The exceptions are the history selector, which gets its own
 * PopupMenuButtonListener, and the file and clipboard buttons, which use actionListener when it is
 * non-null. The constant COLOR_USER_INPUT_READWRITE_FG, used for both search fields, is referenced
 * without a qualifier, so it comes from one of the implemented interfaces.
 */
public class ToolbarPanel implements AppConstants, IConstantsStyle, ActionListener {
  /**
   * Each control field here and below is null until buildToolbar creates it, and it is created
   * only when its bit in ids is set. Among these, expandToTestButton needs bit 0x4 of ids[0] and
   * collapseAllButton needs bit 0x8 of ids[0].
   */
  protected JButton
    addItemButton,
    closeButton,
    expandToTestButton,
    collapseAllButton;
  protected JButton
    disableOnGroupButton;
  protected JToggleButton
    boldToggle;
  /**
   * Bits of ids[0] fill these fields: fullDependenciesButton from 0x200, expandAllButton from 0x2,
   * createBugsButton from 0x10000 and linkToBugsButton from 0x20000. copyButton comes from bit
   * 0x2000 of ids[3]. Several getters below return these fields under other names; for example,
   * getNewButton returns expandAllButton.
   */
  protected JButton
    fullDependenciesButton,
    editButton2,
    deleteButton2,
    copyButton,
    expandAllButton,
    collapseAllButton2,

    copyButton2,

    createBugsButton,
    linkToBugsButton;

  protected JToggleButton
    alignLeftToggle,
    alignRightToggle;
  /**
   * previousCalendarButton is filled from bit 0x100000 of ids[0]. It and nextCalendarButton act
   * only when currentSelection is a TaskPanel.
   */
  protected JButton
    previousCalendarButton,
    deselectButton;
  /**
   * Created from bit 0x400000 of ids[0] together with searchDocument and searchListener, so the
   * three are either all set or all null. Pressing Enter in the field reaches actionPerformed,
   * which calls searchListener.validateEntry.
   */
  protected JTextField
    searchField;
  /**
   * Kept so that the TreeSearchPopup in searchListener, registered on it as a DocumentListener,
   * sees every insertion and removal typed into searchField. It is null when bit 0x400000 of
   * ids[0] is clear.
   */
  protected Document
    searchDocument;
  protected TreeSearchPopup
    actions;
  protected JTextField
    searchField2;
  /**
   * Receives the clicks of globalHistorySelectorButton instead of this panel. It is set only when
   * bit 0x8000 of ids[0] is set, and it is built around that button.
   */
  protected PopupMenuButtonListener
    historySelectorListener;
  /**
   * showClosedSprintsToggle comes from bit 0x1 of ids[1] and starts selected when
   * AppContext.showClosedSprints is true. actionPerformed forwards its new state for a TreeView
   * selection.
   */
  protected JToggleButton
    showClosedSprintsToggle,

    centerToggle,
    autoSaveToggle;
  protected JComboBox
    comboBox1,
    comboBox2,
    colorCombo;
  /**
   * moveTestButton is filled from bit 0x80 of ids[9] and opens the move-test dialog. getRedoButton
   * returns it, and getUndoButton returns addTestButton.
   */
  protected JButton
    addTestButton,
    cutButton,
    moveTestButton;
  /**
   * detailsToggle comes from bit 0x8 of ids[12]. For a SessionDetailsPanel selection, a click
   * shows or closes the real-time details according to its state after the click.
   */
  protected JToggleButton
    detailsToggle;
  /**
   * Bits of ids[2] fill the expression buttons (0x1 for logical and, 0x2 for or, 0x4 for not, 0x8
   * for expression) and the row moves (0x10000 to begin, 0x20000 up, 0x40000 down, 0x80000 to
   * end). From ids[3], deleteButton needs bit 0x20 and pasteButton bit 0x4000, while helpButton
   * needs bit 0x100 of ids[16].
   */
  protected JButton
    logicalAndNewButton,
    logicalOrNewButton,
    logicalNotNewButton,
    expressionNewButton,
    cutButton2,
    exportButton,
    helpButton,
    outdentButton,
    previousButton,
    duplicateButton,
    archiveButton,
    lastButton,
    addButton,
    deleteButton,
    editButton,
    moveToBeginButton,
    moveUpButton,
    moveDownButton,
    moveToEndButton,

    firstPageButton,
    lastPageButton,
    exportImageButton,

    previousButton2,
    nextButton,
    deleteDocButton,

    cutButton3,
    copyTextButton,
    pasteButton;

  protected JToggleButton
    formattingToggle;
  /**
   * Bits 0x1 to 0x20 of ids[4] fill the formatting buttons from boldButton to imageButton. The
   * item buttons follow a layout by verb: create buttons read ids[6] (a few read ids[7]), delete
   * buttons ids[8], move buttons ids[9], copy and empty buttons ids[10], edit buttons ids[11],
   * attachment buttons ids[13] and monitoring buttons ids[14].
   */
  protected JButton
    boldButton,
    italicButton,
    underlineButton,

    presentationButton,
    anchorButton,
    imageButton,
    insertUnorderedListButton,
    insertOrderedListButton,
    abbreviationButton,
    insertTableButton,
    createAttachmentButton,
    deleteAttachmentButton,
    downloadAttachmentButton,
    downloadAndLockAttachmentButton,
    openAttachmentButton,
    openAndLockAttachmentButton,
    commitAttachmentButton,

    recordButton,
    rotateButton,

    downloadRevisionButton,
    openRevisionButton,

    createCategoryButton,
    createCompanyButton,
    createFolderButton,
    createUserButton,

    createSutButton,
    createAgentButton,
    createRequirementButton,
    createSpecificationButton,
    createTestButton,
    createTestCaseButton,
    createAttributeButton,
    createCampaignButton,
    createCampaignSessionButton,
    createDefectButton,
    createScheduleButton,
    createConfigurationButton,
    createProjectButton,
    createTaskButton,
    createSprintButton,
    createAbsenceButton,
    createHolidayButton,
    createParamButton,
    createCustomFieldButton,
    createUserGroupButton,
    createUserProfileButton,
    createKalistickCampaignButton,
    createSqlReportButton,
    createExploratorySessionButton,

    generateSpecificationsButton,

    generateTestsButton,

    generateTestCasesButton,

    createConfFormButton,

    sessionExportScriptingButton,

    registerUserLdapButton,

    deleteCategoryButton,
    deleteCompanyButton,
    deleteFolderButton,
    deleteUserButton,

    deleteSutButton,
    deleteAgentButton,
    deleteRequirementButton,
    deleteSpecificationButton,
    deleteTestButton,
    deleteTestCaseButton,
    deleteAttributeButton,
    deleteCampaignButton,
    deleteCampaignSessionButton,
    deleteDefectButton,
    deleteScheduleButton,
    deleteConfigurationButton,
    deleteProjectButton,
    deleteTaskButton,
    deleteSprintButton,
    deleteAbsenceButton,
    deleteHolidayButton,
    deleteConfFormButton,
    deleteParamButton,
    deleteCustomFieldButton,
    deleteUserGroupButton,
    deleteUserProfileButton,
    deleteSqlReportButton,
    deleteExploratorySessionButton,

    moveFolderButton,
    moveItemButton,
    moveUserButton,

    moveSutButton,
    moveAgentButton,
    moveRequirementButton,
    moveSpecificationButton,
    moveTestCaseButton,
    moveCampaignButton,
    moveDefectButton,
    moveProjectButton,
    moveTaskButton,
    moveUserGroupButton,
    moveSqlReportButton,
    moveExploratorySessionButton,

    copyRequirementButton,
    copySpecificationButton,
    copyTestButton,
    copyTestCaseButton,
    copyFolderButton,
    copyCampaignButton,
    copyCampaignSessionButton,
    copyConfigurationButton,
    copyConfFormButton,
    copyUserProfileButton,
    copySutButton,

    emptyFolderButton,
    emptyProjectFolderButton,

    mergeCampaignSessionsButton,

    generateResidualTestsCampaignButton,

    editAttributeButton,
    editAbsenceButton,
    editHolidayButton,
    editParamButton,
    editCustomFieldButton,
    editUserProfileButton,

    createMonitoringConfigButton,
    deleteMonitoringConfigButton,
    copyMonitoringConfigButton,

    createMonitoringCpuButton,
    createMonitoringMemoryButton,
    createMonitoringStorageButton,
    createMonitoringCustomButton,
    deleteMonitoringFeatureButton,

    createMonitoringProcessButton,
    deleteMonitoringProcessButton,

    createMonitoringHardDiskButton,
    deleteMonitoringHardDiskButton,

    createMonitoringOidButton,

    emptyTrashButton1,
    emptyTrashButton2,
    emptyTrashButton3,
    emptyTrashButton4,
    emptyTrashButton5,
    emptyTrashButton6,
    emptyTrashButton7,
    emptyTrashButton8,
    emptyTrashButton9,
    emptyTrashButton10,
    emptyTrashButton11,
    emptyTrashButton12,
    emptyTrashButton13,
    emptyTrashButton14,
    emptyTrashButton15,

    showCodeButton,

    chooseFolderButton,

    runBatchButton,
    runBatchButton2;

  /**
   * Replaced by each call to buildToolbar. A second call also leaves the fields of controls whose
   * bits are now clear pointing at controls of the earlier toolbar. getToolBar returns whatever
   * this field holds at the time.
   */
  protected JToolBar toolBar;

  /**
   * The object every action targets. actionPerformed tests its runtime type (TreeView,
   * SessionDetailsPanel, AttachmentPanel and many others) to pick a call. buildToolbar casts it to
   * TreeView when the search field is requested.
   */
  protected Object currentSelection;
  /**
   * Bit-flag words. A control is built when (ids[n] & mask) == mask for its element n and mask.
   * Indices up to 16 are read, so a non-null array needs at least 17 elements. Example: ids[0] =
   * 0x3 with every other element 0 gives refresh and expand-all buttons and a separator, and the
   * final cleanup then removes that separator because nothing follows it.
   */
  protected long[] ids;
  protected TreeNodeData style;
  /**
   * Set only by the constructor that takes a BaseTreePanel and null otherwise. The operator, node
   * edit and delete, step, parameter, check and test plan branches of actionPerformed call methods
   * on it or pass it on.
   */
  protected BaseTreePanel callback;
  /**
   * Every constructor sets this to an empty string, so the label step at the top of buildToolbar
   * adds nothing unless text changes before a later call.
   */
  protected String text;
  /**
   * Every constructor sets "North". setToolBarOrientation maps that value to a horizontal toolbar,
   * and only "West" or "East" would make it vertical.
   */
  protected String position;
  /**
   * -1 unless the four-argument constructor is used. It is passed with editorLabel to the create,
   * copy and delete configuration dialogs.
   */
  protected int editorWidth;
  /**
   * Filled only by the four-argument constructor, from its String parameter. It travels with
   * editorWidth into the configuration dialogs.
   */
  protected String editorLabel;
  /**
   * -1 unless a constructor taking a short is used. It is forwarded to the category, company,
   * folder, custom field, move-folder, copy-folder and empty-folder actions.
   */
  protected short code;
  /**
   * Passed only to the TreeSearchPopup that buildToolbar creates for the search field. It is null
   * unless a constructor with a Hashtable is used.
   */
  protected Hashtable options;
  /**
   * Set only by the boolean constructor. It is forwarded as the first argument of
   * AttachmentPanel.detachSelected and openSelected.
   */
  protected boolean compact;
  /**
   * Passed to ActionHandler.openDocumentation by both help buttons. Only the first constructor
   * sets it; every other constructor leaves it null.
   */
  protected String editorOption;
  /**
   * Every constructor leaves this null. As a result, the new, open, save, save-as, rename, delete,
   * cut, copy, paste and view-source controls all register this panel as their listener.
   */
  protected ActionListener actionListener;

  /**
   * Stores the selection, flag words and documentation option, and sets every other field to its
   * default: empty text, North position, width and code -1, no callback, listener or options, and
   * not compact. It then builds the toolbar at once, so all fields must hold their final values
   * before buildToolbar runs.
   */
  public ToolbarPanel(Object currentSelection,
                      long[] ids,
                      String editorOption) {
    this.currentSelection = currentSelection;
    this.ids = ids;

    this.text = "";
    this.style = null;
    this.callback = null;
    this.position = "North";
    this.editorWidth = -1;
    this.editorLabel = null;
    this.code = -1;
    this.actionListener = null;
    this.options = null;
    this.compact = false;
    this.editorOption = editorOption;

    buildToolbar();
  }

  /**
   * Same defaults as the constructor above, except that editorOption stays null, so the help
   * buttons pass null to openDocumentation.
   */
  public ToolbarPanel(Object currentSelection,
                      long[] ids) {
    this.currentSelection = currentSelection;
    this.ids = ids;

    this.text = "";
    this.style = null;
    this.callback = null;
    this.position = "North";
    this.editorWidth = -1;
    this.editorLabel = null;
    this.code = -1;
    this.actionListener = null;
    this.options = null;
    this.compact = false;
    this.editorOption = null;

    buildToolbar();
  }

  /**
   * The only constructor that sets compact. The flag later reaches the AttachmentPanel download
   * and open calls.
   */
  public ToolbarPanel(Object currentSelection,
                      long[] ids,
                      boolean compact) {
    this.currentSelection = currentSelection;
    this.ids = ids;

    this.text = "";
    this.style = null;
    this.callback = null;
    this.position = "North";
    this.editorWidth = -1;
    this.editorLabel = null;
    this.code = -1;
    this.actionListener = null;
    this.options = null;
    this.compact = compact;
    this.editorOption = null;

    buildToolbar();
  }

  /**
   * The String argument named editorOption is stored in editorLabel, and the editorOption field
   * stays null. editorWidth and editorLabel then reach the create, copy and delete configuration
   * dialogs.
   */
  public ToolbarPanel(Object currentSelection,
                      long[] ids,
                      int editorWidth,
                      String editorOption) {
    this.currentSelection = currentSelection;
    this.ids = ids;

    this.text = "";
    this.style = null;
    this.callback = null;
    this.position = "North";
    this.editorWidth = editorWidth;
    this.editorLabel = editorOption;
    this.code = -1;
    this.actionListener = null;
    this.options = null;
    this.compact = false;
    this.editorOption = null;

    buildToolbar();
  }

  /**
   * This is the only constructor that receives a BaseTreePanel. It takes both a code and options.
   */
  public ToolbarPanel(Object currentSelection,
                      BaseTreePanel callback,
                      long[] ids,
                      short code,
                      Hashtable options) {
    // Besides callback, this constructor also sets code and options. code feeds the item dialogs,
    // and options feeds the TreeSearchPopup built when bit 0x400000 of ids[0] is set.
    this.currentSelection = currentSelection;
    this.ids = ids;

    this.text = "";
    this.style = null;
    this.callback = callback;
    this.position = "North";
    this.editorWidth = -1;
    this.editorLabel = null;
    this.code = code;
    this.actionListener = null;
    this.options = options;
    this.compact = false;
    this.editorOption = null;

    buildToolbar();
  }

  /**
   * Sets code, which actionPerformed passes to the category, company, folder, custom field, move,
   * copy and empty-folder actions. Without it those calls receive -1.
   */
  public ToolbarPanel(Object currentSelection,
                      long[] ids,
                      short code) {
    this.currentSelection = currentSelection;
    this.ids = ids;

    this.text = "";
    this.style = null;
    this.callback = null;
    this.position = "North";
    this.editorWidth = -1;
    this.editorLabel = null;
    this.code = code;
    this.actionListener = null;
    this.options = null;
    this.compact = false;
    this.editorOption = null;

    buildToolbar();
  }

  /**
   * Sets code and options together. options reaches only the TreeSearchPopup created for the
   * search field.
   */
  public ToolbarPanel(Object currentSelection,
                      long[] ids,
                      short code,
                      Hashtable options) {
    this.currentSelection = currentSelection;
    this.ids = ids;

    this.text = "";
    this.style = null;
    this.callback = null;
    this.position = "North";
    this.editorWidth = -1;
    this.editorLabel = null;
    this.code = code;
    this.actionListener = null;
    this.options = options;
    this.compact = false;
    this.editorOption = null;

    buildToolbar();
  }


    /**
     * More fields filled only when their bits are set. From ids[0], refreshButton needs 0x1,
     * selectFilterToggle 0x10, filterSettingsButton 0x20, filterToggle 0x40,
     * inheritanceSettingsButton 0x80 and inheritanceToggle 0x100. The global refresh, expand and
     * collapse buttons need 0x400, 0x800 and 0x1000, and the history buttons 0x2000, 0x4000 and
     * 0x8000.
     */
    protected JButton                  refreshButton;
    protected JToggleButton            selectFilterToggle;
    protected JButton                  filterSettingsButton;
    protected JToggleButton            filterToggle;
    protected JButton                  inheritanceSettingsButton;
    protected JToggleButton            inheritanceToggle;
    protected JButton                  globalRefreshButton;
    protected JButton                  globalExpandAllButton;
    protected JButton                  globalCollapseAllButton;
    protected JButton                  globalHistoryPreviousButton;
    protected JButton                  globalHistoryNextButton;
    protected JButton                  globalHistorySelectorButton;
    protected JToggleButton            monthToggle;
    protected JToggleButton            halfYearToggle;
    protected JButton                  nextCalendarButton;
    /**
     * Created with the tree of the TreeView selection, the options table and searchField. It
     * listens to every edit of searchDocument, and actionPerformed calls its validateEntry when
     * Enter is pressed in searchField.
     */
    protected TreeSearchPopup             searchListener;
    /**
     * Created from bit 0x800000 of ids[0]. On Enter, its text is upper-cased and passed to
     * ActionHandler.openItemById.
     */
    protected JTextField               searchIdField;
    protected JToggleButton            showClosedTasksToggle;
    protected JToggleButton            showClosedDefectsToggle;
    /**
     * Created from bits 0x8, 0x10 and 0x20 of ids[1]. The compliance combo also needs
     * specifications in the lifecycle. Their selections write coverageSourceMode,
     * coverageTargetMode and progressMode in AppContext and reload trees.
     */
    protected JComboBox                coverageCombo;
    protected JComboBox                complianceCombo;
    protected JComboBox                progressCombo;
    /**
     * From ids[12], startButton needs 0x1, stopButton 0x2 and pauseButton 0x4. All three are
     * created disabled. The step and node buttons below come from bits 0x10 to 0x2000 of ids[2].
     */
    protected JButton                  startButton;
    protected JButton                  stopButton;
    protected JButton                  pauseButton;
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
    /**
     * Bits 0x4000 and 0x8000 of ids[2]. Both buttons are created disabled, and their branches act
     * only when callback is a StepTreeBuilder.
     */
    protected JButton                  testPlanExportButton;
    protected JButton                  testPlanImportButton;
    /**
     * The file buttons from ids[3]: new 0x1, open 0x2, save 0x4, save-as 0x8 and rename 0x10.
     * viewSourceToggle needs bit 0x8000.
     */
    protected JButton                  newButton;
    protected JButton                  openButton;
    protected JButton                  saveButton;
    protected JButton                  saveAsButton;
    protected JButton                  renameButton;
    protected JToggleButton            viewSourceToggle;
    protected JButton                  toBeDefinedButton;
    protected JButton                  unlockAttachmentButton;
    protected JButton                  showRevisionsButton;
    /**
     * The big-icon bug buttons come from ids[15], and the report, help, search, email and Excel
     * buttons from ids[16]. actionPerformed handles each big-icon button exactly like its small
     * counterpart.
     */
    protected JButton                  sendEmailButton, searchTestsButton, searchTasksButton, searchSpecificationsButton,
                                       searchRequirementsButton, searchDefectsButton, linkToBugsBigIconButton, helpBigIconButton,
                                       exportExcelButton, createTestPlanButton, createSummaryReportButton, createReportButton,
                                       createProgressReportButton, createExecutionReportButton, createCoverageReportButton,
                                       createComplianceReportButton, createBugsBigIconButton;
    /** Compared in actionPerformed; buildToolbar creates none of them, so they stay null. */
    protected JButton                  defectReportButton,
                                       importItemsButton, exportItemsButton, printItemsButton, itemHistoryButton,
                                       itemStatisticsButton;

	/**
	 * Builds the whole toolbar from the current field values. It walks ids[0] to ids[16] in a
	 * fixed visual order that is not index order; for example, ids[15] is read between ids[0]
	 * groups. Each created control is stored in its field and added together with a horizontal
	 * strut. Each group ends with a separator and a zero-width strut when any of its bits is set,
	 * and the last such pair is dropped at the end.
	 */
	public void buildToolbar()
	{
		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.setRollover(true);

		// Maps Up and Down to "none" in the toolbar's ancestor input map. While a child such as a
		// search field has focus, these keys then no longer trigger the arrow-key navigation bound
		// for the toolbar.
		InputMap toolbarInputMap = toolBar.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		toolbarInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "none");
		toolbarInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "none");
		// Adds the text label in Century Gothic, 10 point. Since the constructors set text to an
		// empty string, this runs only if text is changed before a later call.
		if (text != null && text.length() > 0)
		{
			JLabel label = new JLabel(text);
			label.setFont(new Font("Century Gothic", Font.PLAIN, 10));
			toolBar.add(label);
		}

		// Everything below needs ids. With a null array the toolbar stays empty apart from the
		// label, and the trailing-separator cleanup is skipped too. A non-null array shorter than
		// 17 elements fails with ArrayIndexOutOfBoundsException partway through building.
		if (ids != null)
		{
			// Called only inside this block, so it runs only when ids is non-null. With the
			// default "North" the toolbar is horizontal.
			setToolBarOrientation(position);

            // global history selector buttons
        	if ((ids[0] & 0x2000L) == 8192L)
        	{
        		// Bit 13 of ids[0] (0x2000 = 8192). The button starts disabled and unfocusable,
        		// with no border and no filled content area, so only its icon shows. It is one of
        		// the few that pass a fourth, disabled icon to ToolbarIconHoverListener. Nothing
        		// in this class enables it again.
        		globalHistoryPreviousButton = new JButton(IconLoader.getPreloadedIcon("GLOBALHISTORYPREVIOUS_NOFOCUS"));
        		globalHistoryPreviousButton.addMouseListener(new ToolbarIconHoverListener(globalHistoryPreviousButton, IconLoader.getPreloadedIcon("GLOBALHISTORYPREVIOUS_NOFOCUS"), IconLoader.getPreloadedIcon("GLOBALHISTORYPREVIOUS_FOCUS"), IconLoader.getPreloadedIcon("GLOBALHISTORYPREVIOUS_DISABLED")));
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
        		// Bit 14 of ids[0] (0x4000 = 16384), set up exactly like the previous button. A
        		// click calls ActionHandler.navigateForward.
        		globalHistoryNextButton = new JButton(IconLoader.getPreloadedIcon("GLOBALHISTORYNEXT_NOFOCUS"));
        		globalHistoryNextButton.addMouseListener(new ToolbarIconHoverListener(globalHistoryNextButton, IconLoader.getPreloadedIcon("GLOBALHISTORYNEXT_NOFOCUS"), IconLoader.getPreloadedIcon("GLOBALHISTORYNEXT_FOCUS"), IconLoader.getPreloadedIcon("GLOBALHISTORYNEXT_DISABLED")));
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
        		// PopupMenuButtonListener built around it, not to this object. That listener is kept in
        		// historySelectorListener.
        		globalHistorySelectorButton = new JButton(IconLoader.getPreloadedIcon("GLOBALHISTORYSELECTOR_NOFOCUS"));
        		globalHistorySelectorButton.addMouseListener(new ToolbarIconHoverListener(globalHistorySelectorButton, IconLoader.getPreloadedIcon("GLOBALHISTORYSELECTOR_NOFOCUS"), IconLoader.getPreloadedIcon("GLOBALHISTORYSELECTOR_FOCUS"), IconLoader.getPreloadedIcon("GLOBALHISTORYSELECTOR_DISABLED")));
        		globalHistorySelectorButton.setBorder(null);
        		historySelectorListener = new PopupMenuButtonListener(globalHistorySelectorButton);
                globalHistorySelectorButton.addActionListener(historySelectorListener);
        		globalHistorySelectorButton.setVisible(true);
        		globalHistorySelectorButton.setEnabled(false);
                globalHistorySelectorButton.setFocusable(false);
                globalHistorySelectorButton.setContentAreaFilled(false);
        		globalHistorySelectorButton.setToolTipText(AppContext.translator.getTerm("tooltip.global_history_selector"));
        		toolBar.add(globalHistorySelectorButton);
        		// A 4-pixel strut and a separator close the history group only when the selector
        		// button exists. Previous and next on their own get no separator, so ids[0] =
        		// 0x6000 puts the two arrows directly before the next group.
        		toolBar.add(Box.createHorizontalStrut(4));
        		toolBar.addSeparator();
        	}

            if ((ids[0] & 0x400L) == 1024L)
        	{
        		// Bit 10 of ids[0] (0x400 = 1024). It has no disabled icon and stays enabled. It
        		// is followed by a zero-width strut and no separator of its own, as are the global
        		// expand and collapse buttons below it.
        		globalRefreshButton = new JButton(IconLoader.getPreloadedIcon("GLOBALREFRESH_NOFOCUS"));
        		globalRefreshButton.addMouseListener(new ToolbarIconHoverListener(globalRefreshButton, IconLoader.getPreloadedIcon("GLOBALREFRESH_NOFOCUS"), IconLoader.getPreloadedIcon("GLOBALREFRESH_FOCUS")));
                globalRefreshButton.addActionListener(this);
        		globalRefreshButton.setVisible(true);
                globalRefreshButton.setFocusable(false);
        		globalRefreshButton.setToolTipText(AppContext.translator.getTerm("tooltip.global_refresh"));
        		toolBar.add(globalRefreshButton);
        		// Box.createHorizontalStrut(0) adds an invisible Box.Filler. The cleanup at the
        		// end of this method depends on it, since it removes only a Filler that directly
        		// follows a Separator.
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            if ((ids[0] & 0x800L) == 2048L)
        	{
        		globalExpandAllButton = new JButton(IconLoader.getPreloadedIcon("GLOBALEXPANDALL_NOFOCUS"));
        		globalExpandAllButton.addMouseListener(new ToolbarIconHoverListener(globalExpandAllButton, IconLoader.getPreloadedIcon("GLOBALEXPANDALL_NOFOCUS"), IconLoader.getPreloadedIcon("GLOBALEXPANDALL_FOCUS")));
                globalExpandAllButton.addActionListener(this);
        		globalExpandAllButton.setVisible(true);
                globalExpandAllButton.setFocusable(false);
        		globalExpandAllButton.setToolTipText(AppContext.translator.getTerm("tooltip.global_expand_all"));
        		toolBar.add(globalExpandAllButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            if ((ids[0] & 0x1000L) == 4096L)
        	{
        		globalCollapseAllButton = new JButton(IconLoader.getPreloadedIcon("GLOBALCOLLAPSEALL_NOFOCUS"));
        		globalCollapseAllButton.addMouseListener(new ToolbarIconHoverListener(globalCollapseAllButton, IconLoader.getPreloadedIcon("GLOBALCOLLAPSEALL_NOFOCUS"), IconLoader.getPreloadedIcon("GLOBALCOLLAPSEALL_FOCUS")));
                globalCollapseAllButton.addActionListener(this);
        		globalCollapseAllButton.setVisible(true);
                globalCollapseAllButton.setFocusable(false);
        		globalCollapseAllButton.setToolTipText(AppContext.translator.getTerm("tooltip.global_collapse_all"));
        		toolBar.add(globalCollapseAllButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            if ((ids[0] & 1L) == 1L)
        	{
        		// Bit 0 of ids[0] (0x1). A click refreshes the tree of currentSelection through
        		// ActionHandler.refreshTree.
        		refreshButton = new JButton(IconLoader.getPreloadedIcon("REFRESH_NOFOCUS"));
        		refreshButton.addMouseListener(new ToolbarIconHoverListener(refreshButton, IconLoader.getPreloadedIcon("REFRESH_NOFOCUS"), IconLoader.getPreloadedIcon("REFRESH_FOCUS")));
                refreshButton.addActionListener(this);
        		refreshButton.setVisible(true);
                refreshButton.setFocusable(false);
        		refreshButton.setToolTipText(AppContext.translator.getTerm("tooltip.refresh"));
        		toolBar.add(refreshButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            if ((ids[0] & 2L) == 2L)
        	{
        		expandAllButton = new JButton(IconLoader.getPreloadedIcon("EXPANDALL_NOFOCUS"));
        		expandAllButton.addMouseListener(new ToolbarIconHoverListener(expandAllButton, IconLoader.getPreloadedIcon("EXPANDALL_NOFOCUS"), IconLoader.getPreloadedIcon("EXPANDALL_FOCUS")));
                expandAllButton.addActionListener(this);
        		expandAllButton.setVisible(true);
                expandAllButton.setFocusable(false);
                expandAllButton.setToolTipText(AppContext.translator.getTerm("tooltip.expand_all"));
        		toolBar.add(expandAllButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            if ((ids[0] & 4L) == 4L)
        	{
        		// Bit 2 of ids[0] (0x4). Its tooltip describes expanding every node except the
        		// leaves, and a click calls ActionHandler.expandNodesToTests.
        		expandToTestButton = new JButton(IconLoader.getPreloadedIcon("EXPANDTOTEST_NOFOCUS"));
        		expandToTestButton.addMouseListener(new ToolbarIconHoverListener(expandToTestButton, IconLoader.getPreloadedIcon("EXPANDTOTEST_NOFOCUS"), IconLoader.getPreloadedIcon("EXPANDTOTEST_FOCUS")));
                expandToTestButton.addActionListener(this);
        		expandToTestButton.setVisible(true);
                expandToTestButton.setFocusable(false);
                expandToTestButton.setToolTipText(AppContext.translator.getTerm("tooltip.expand_all_except_for_leaves"));
        		toolBar.add(expandToTestButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            if ((ids[0] & 8L) == 8L)
        	{
        		collapseAllButton = new JButton(IconLoader.getPreloadedIcon("COLLAPSEALL_NOFOCUS"));
        		collapseAllButton.addMouseListener(new ToolbarIconHoverListener(collapseAllButton, IconLoader.getPreloadedIcon("COLLAPSEALL_NOFOCUS"), IconLoader.getPreloadedIcon("COLLAPSEALL_FOCUS")));
                collapseAllButton.addActionListener(this);
        		collapseAllButton.setVisible(true);
                collapseAllButton.setFocusable(false);
        		collapseAllButton.setToolTipText(AppContext.translator.getTerm("tooltip.collapse_all"));
        		toolBar.add(collapseAllButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            if (((ids[0] & 1L) == 1L) || ((ids[0] & 2L) == 2L) || ((ids[0] & 8L) == 8L))
        	{
        		// Added when bit 0x1, 0x2 or 0x8 of ids[0] is set, but not 0x4. So ids[0] = 0x4
        		// alone gives expandToTestButton with no separator after it.
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // filters buttons
            if ((ids[0] & 0x20L) == 32L)
        	{
        		// Bit 5 of ids[0] (0x20 = 32). The settings button starts enabled. actionPerformed
        		// disables it while filterToggle is selected.
        		filterSettingsButton = new JButton(IconLoader.getPreloadedIcon("FILTERSETTINGS_NOFOCUS"));
        		filterSettingsButton.addMouseListener(new ToolbarIconHoverListener(filterSettingsButton, IconLoader.getPreloadedIcon("FILTERSETTINGS_NOFOCUS"), IconLoader.getPreloadedIcon("FILTERSETTINGS_FOCUS"), IconLoader.getPreloadedIcon("FILTERSETTINGS_DISABLED")));
        		filterSettingsButton.addActionListener(this);
        		filterSettingsButton.setVisible(true);
        		filterSettingsButton.setToolTipText(AppContext.translator.getTerm("tooltip.preset_filter_settings"));
        		toolBar.add(filterSettingsButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            if ((ids[0] & 0x40L) == 64L)
        	{
        		// Bit 6 of ids[0] (0x40 = 64). The toggle starts disabled, and nothing in this
        		// class enables it. Its clicks also clear selectFilterToggle and call
        		// filterSettingsButton, so those two controls must exist when it is used.
        		filterToggle = new JToggleButton(IconLoader.getPreloadedIcon("FILTER_NOFOCUS"));
        		filterToggle.addMouseListener(new ToolbarIconHoverListener(filterToggle, IconLoader.getPreloadedIcon("FILTER_NOFOCUS"), IconLoader.getPreloadedIcon("FILTER_FOCUS"), IconLoader.getPreloadedIcon("FILTER_DISABLED")));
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
        		// Bit 7 of ids[0] (0x80 = 128). It starts enabled, and a click opens the
        		// inheritance settings only for a NodeHolder selection.
        		inheritanceSettingsButton = new JButton(IconLoader.getPreloadedIcon("INHERITANCESETTINGS_NOFOCUS"));
        		inheritanceSettingsButton.addMouseListener(new ToolbarIconHoverListener(inheritanceSettingsButton, IconLoader.getPreloadedIcon("INHERITANCESETTINGS_NOFOCUS"), IconLoader.getPreloadedIcon("INHERITANCESETTINGS_FOCUS"), IconLoader.getPreloadedIcon("INHERITANCESETTINGS_DISABLED")));
        		inheritanceSettingsButton.addActionListener(this);
        		inheritanceSettingsButton.setVisible(true);
        		inheritanceSettingsButton.setToolTipText(AppContext.translator.getTerm("tooltip.preset_inheritance_settings"));
        		toolBar.add(inheritanceSettingsButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            if ((ids[0] & 0x100L) == 256L)
        	{
        		// Bit 8 of ids[0] (0x100 = 256). It starts disabled. Its clicks toggle
        		// inheritanceSettingsButton and clear selectFilterToggle, so both must exist as
        		// well.
        		inheritanceToggle = new JToggleButton(IconLoader.getPreloadedIcon("INHERITANCE_NOFOCUS"));
        		inheritanceToggle.addMouseListener(new ToolbarIconHoverListener(inheritanceToggle, IconLoader.getPreloadedIcon("INHERITANCE_NOFOCUS"), IconLoader.getPreloadedIcon("INHERITANCE_FOCUS"), IconLoader.getPreloadedIcon("INHERITANCE_DISABLED")));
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
        		// Bit 4 of ids[0] (0x10 = 16). It is placed after the filter and inheritance
        		// controls even though its bit is lower. It has no disabled icon.
        		selectFilterToggle = new JToggleButton(IconLoader.getPreloadedIcon("SELECT_NOFOCUS"));
        		selectFilterToggle.addMouseListener(new ToolbarIconHoverListener(selectFilterToggle, IconLoader.getPreloadedIcon("SELECT_NOFOCUS"), IconLoader.getPreloadedIcon("SELECT_FOCUS")));
        		selectFilterToggle.addActionListener(this);
        		selectFilterToggle.setVisible(true);
        		selectFilterToggle.setToolTipText(AppContext.translator.getTerm("tooltip.select_filter"));
        		toolBar.add(selectFilterToggle);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if (((ids[0] & 0x10L) == 16L) || ((ids[0] & 0x20L) == 32L) || ((ids[0] & 0x40L) == 64L) || ((ids[0] & 0x80L) == 128L) || ((ids[0] & 0x100L) == 256L))
        	{
        		// One separator for the whole filter group: any of bits 0x10 to 0x100 of ids[0].
        		// For example, ids[0] = 0x40 gives filterToggle followed by a separator.
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // dependency graph button
            if ((ids[0] & 0x200L) == 512L)
        	{
        		// Bit 9 of ids[0] (0x200 = 512). A click calls
        		// ActionHandler.showDependencyGraph(false). The same bit adds the separator right
        		// after it.
        		fullDependenciesButton = new JButton(IconLoader.getPreloadedIcon("DEPENDGRAPHFULL_NOFOCUS"));
        		fullDependenciesButton.addMouseListener(new ToolbarIconHoverListener(fullDependenciesButton, IconLoader.getPreloadedIcon("DEPENDGRAPHFULL_NOFOCUS"), IconLoader.getPreloadedIcon("DEPENDGRAPHFULL_FOCUS")));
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
        		// Bit 16 of ids[0] (0x10000 = 65536). actionPerformed sends it and
        		// createBugsBigIconButton to the same branch.
        		createBugsButton = new JButton(IconLoader.getPreloadedIcon("CREATEBUGS_NOFOCUS"));
        		createBugsButton.addMouseListener(new ToolbarIconHoverListener(createBugsButton, IconLoader.getPreloadedIcon("CREATEBUGS_NOFOCUS"), IconLoader.getPreloadedIcon("CREATEBUGS_FOCUS")));
        		createBugsButton.addActionListener(this);
        		createBugsButton.setVisible(true);
        		createBugsButton.setToolTipText(AppContext.translator.getTerm("tooltip.create_bugs"));
                toolBar.add(createBugsButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            if ((ids[0] & 0x20000L) == 131072L)
        	{
        		// Bit 17 of ids[0] (0x20000 = 131072). It shares its branch with
        		// linkToBugsBigIconButton.
        		linkToBugsButton = new JButton(IconLoader.getPreloadedIcon("LINKTOBUGS_NOFOCUS"));
        		linkToBugsButton.addMouseListener(new ToolbarIconHoverListener(linkToBugsButton, IconLoader.getPreloadedIcon("LINKTOBUGS_NOFOCUS"), IconLoader.getPreloadedIcon("LINKTOBUGS_FOCUS")));
        		linkToBugsButton.addActionListener(this);
        		linkToBugsButton.setVisible(true);
        		linkToBugsButton.setToolTipText(AppContext.translator.getTerm("tooltip.link_to_bugs"));
                toolBar.add(linkToBugsButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            if (((ids[0] & 0x20000L) == 131072L) || ((ids[0] & 0x10000L) == 65536L))
        	{
        		// Added when either bug button exists. ids[0] = 0x30000 gives both buttons
        		// followed by one separator.
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // bugs buttons with big icons
			if ((ids[15] & 1L) == 1L)
        	{
            	// Bit 0 of ids[15], the only place ids[15] is read. It uses large icons but the
            	// same tooltip and the same action as createBugsButton.
            	createBugsBigIconButton = new JButton(IconLoader.getPreloadedIcon("CREATEBUGSBIGICON_NOFOCUS"));
        		createBugsBigIconButton.addMouseListener(new ToolbarIconHoverListener(createBugsBigIconButton, IconLoader.getPreloadedIcon("CREATEBUGSBIGICON_NOFOCUS"), IconLoader.getPreloadedIcon("CREATEBUGSBIGICON_FOCUS")));
        		createBugsBigIconButton.addActionListener(this);
        		createBugsBigIconButton.setVisible(true);
        		createBugsBigIconButton.setToolTipText(AppContext.translator.getTerm("tooltip.create_bugs"));
                toolBar.add(createBugsBigIconButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            if ((ids[15] & 2L) == 2L)
        	{
        		// Bit 1 of ids[15]. It is the big-icon twin of linkToBugsButton, and a separator
        		// follows the pair when either is present.
        		linkToBugsBigIconButton = new JButton(IconLoader.getPreloadedIcon("LINKTOBUGSBIGICON_NOFOCUS"));
	            linkToBugsBigIconButton.addMouseListener(new ToolbarIconHoverListener(linkToBugsBigIconButton, IconLoader.getPreloadedIcon("LINKTOBUGSBIGICON_NOFOCUS"), IconLoader.getPreloadedIcon("LINKTOBUGSBIGICON_FOCUS")));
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
        		// Bit 18 of ids[0] (0x40000). Unlike most controls, it starts with the FOCUS icon,
        		// while the hover listener gets NOFOCUS as the normal icon and FOCUS for hover. It
        		// acts only on a TaskPanel.
        		monthToggle = new JToggleButton(IconLoader.getPreloadedIcon("MONTH_FOCUS"));
        		monthToggle.addMouseListener(new ToolbarIconHoverListener(monthToggle, IconLoader.getPreloadedIcon("MONTH_NOFOCUS"), IconLoader.getPreloadedIcon("MONTH_FOCUS")));
        		monthToggle.addActionListener(this);
        		monthToggle.setVisible(true);
        		monthToggle.setToolTipText(AppContext.translator.getTerm("tooltip.month_view"));
        		toolBar.add(monthToggle);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

        	// 6 months
            if ((ids[0] & 0x80000L) == 524288L)
        	{
        		halfYearToggle = new JToggleButton(IconLoader.getPreloadedIcon("HALFYEAR_FOCUS"));
        		halfYearToggle.addMouseListener(new ToolbarIconHoverListener(halfYearToggle, IconLoader.getPreloadedIcon("HALFYEAR_NOFOCUS"), IconLoader.getPreloadedIcon("HALFYEAR_FOCUS")));
        		halfYearToggle.addActionListener(this);
        		halfYearToggle.setVisible(true);
        		halfYearToggle.setToolTipText(AppContext.translator.getTerm("tooltip.6month_view"));
                toolBar.add(halfYearToggle);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

        	// previous calendar
            if ((ids[0] & 0x100000L) == 1048576L)
        	{
        		// Bit 20 of ids[0] (0x100000 = 1048576). Like the month toggles, it starts with
        		// its FOCUS icon.
        		previousCalendarButton = new JButton(IconLoader.getPreloadedIcon("PREVIOUSCALENDAR_FOCUS"));
        		previousCalendarButton.addMouseListener(new ToolbarIconHoverListener(previousCalendarButton, IconLoader.getPreloadedIcon("PREVIOUSCALENDAR_NOFOCUS"), IconLoader.getPreloadedIcon("PREVIOUSCALENDAR_FOCUS")));
        		previousCalendarButton.addActionListener(this);
        		previousCalendarButton.setVisible(true);
        		previousCalendarButton.setToolTipText(AppContext.translator.getTerm("tooltip.previous_calendar"));
                toolBar.add(previousCalendarButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

        	// next calendar
            if ((ids[0] & 0x200000L) == 2097152L)
        	{
        		nextCalendarButton = new JButton(IconLoader.getPreloadedIcon("NEXTCALENDAR_FOCUS"));
        		nextCalendarButton.addMouseListener(new ToolbarIconHoverListener(nextCalendarButton, IconLoader.getPreloadedIcon("NEXTCALENDAR_NOFOCUS"), IconLoader.getPreloadedIcon("NEXTCALENDAR_FOCUS")));
        		nextCalendarButton.addActionListener(this);
        		nextCalendarButton.setVisible(true);
        		nextCalendarButton.setToolTipText(AppContext.translator.getTerm("tooltip.next_calendar"));
                toolBar.add(nextCalendarButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

        	// separator
            if (((ids[0] & 0x100000L) == 1048576L) || ((ids[0] & 0x200000L) == 2097152L) || ((ids[0] & 0x40000L) == 262144L) || ((ids[0] & 0x80000L) == 524288L))
        	{
        		// Closes the calendar group when any of bits 0x40000, 0x80000, 0x100000 or
        		// 0x200000 of ids[0] is set.
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // search literal
            if ((ids[0] & 0x400000L) == 4194304L)
        	{
        		// The size limits let the field grow from a preferred 30 pixels up to 1500 pixels
        		// wide at a fixed height of 17, so in a horizontal toolbar it can take up spare
        		// width. A new DefaultCaret replaces the look-and-feel caret.
        		searchField = new JTextField();
                searchField.setForeground(COLOR_USER_INPUT_READWRITE_FG);
        		searchField.setMinimumSize(new Dimension(16, 17));
        		searchField.setPreferredSize(new Dimension(30, 17));
        		searchField.setMaximumSize(new Dimension(1500, 17));
        		searchField.setCaret(new DefaultCaret());
        		searchField.addActionListener(this);
        		// currentSelection is cast to TreeView without a check, so bit 0x400000 of ids[0]
        		// may be set only when the selection is a TreeView. Otherwise construction fails
        		// with ClassCastException.
        		searchListener = new TreeSearchPopup(((TreeView) currentSelection).getTree(), options, searchField);
        		// Typing reaches searchListener through the document listener. Enter goes through
        		// actionPerformed to validateEntry.
        		searchDocument = searchField.getDocument();
        		searchDocument.addDocumentListener(searchListener);
        		searchField.setVisible(true);
        		searchField.setToolTipText(AppContext.translator.getTerm("tooltip.search_for_a_node"));
        		// A search icon label comes first, then the field, then a 3-pixel strut. No
        		// separator follows this group.
        		toolBar.add(new JLabel(IconLoader.getPreloadedIcon("SEARCH_TREE")));
        		toolBar.add(searchField);
        		toolBar.add(Box.createHorizontalStrut(3));
        	}

            // search numerical id
            if ((ids[0] & 0x800000L) == 8388608L)
        	{
                // Bit 23 of ids[0] (0x800000). The label reads the translated term followed by a
                // colon and a space.
                JLabel searchIdLabel = new JLabel(AppContext.translator.getTerm("label.Search_Id") + ": ");
                searchIdLabel.setFont(IConstantsStyle.FONT_NORMAL_PLAIN);
        		searchIdField = new JTextField();
                searchIdField.setForeground(COLOR_USER_INPUT_READWRITE_FG);
        		// The field stays at most 60 pixels wide and 18 high, and it may shrink to 10. Its
        		// clicks and Enter presses go to actionPerformed.
        		searchIdField.setMinimumSize(new Dimension(10, 18));
        		searchIdField.setPreferredSize(new Dimension(60, 18));
        		searchIdField.setMaximumSize(new Dimension(60, 18));
        		searchIdField.setVisible(true);
        		searchIdField.setToolTipText(AppContext.translator.getTerm("tooltip.search_for_a_node"));
        		searchIdField.addActionListener(this);

        		// The glue added before the label takes all spare width in a horizontal toolbar.
        		// This pushes the id search to the right edge, and anything added later in this
        		// method follows it on the right.
        		toolBar.add(Box.createHorizontalGlue());
        		toolBar.add(searchIdLabel);
        		toolBar.add(searchIdField);
        		toolBar.add(Box.createHorizontalStrut(6));
        	}

            // show closed sprints
            if ((ids[1] & 1L) == 1L)
        	{
        		// Bit 0 of ids[1] (0x1). The selected state is copied from
        		// AppContext.showClosedSprints before the listener is added. setSelected fires no
        		// action event anyway, so building the toolbar does not run actionPerformed.
        		showClosedSprintsToggle = new JToggleButton(IconLoader.getPreloadedIcon("SHOWCLOSEDSPRINTS_NOFOCUS"));
                showClosedSprintsToggle.setSelected(AppContext.showClosedSprints);
        		showClosedSprintsToggle.addMouseListener(new ToolbarIconHoverListener(showClosedSprintsToggle, IconLoader.getPreloadedIcon("SHOWCLOSEDSPRINTS_NOFOCUS"), IconLoader.getPreloadedIcon("SHOWCLOSEDSPRINTS_FOCUS")));
        		showClosedSprintsToggle.addActionListener(this);
        		showClosedSprintsToggle.setVisible(true);
        		showClosedSprintsToggle.setToolTipText(AppContext.translator.getTerm("tooltip.show_closed_sprints"));
                toolBar.add(showClosedSprintsToggle);
        		// These three toggles use 1-pixel struts. A single separator after the combos
        		// closes the whole ids[1] group.
        		toolBar.add(Box.createHorizontalStrut(1));
        	}

            // show closed tasks
            if ((ids[1] & 2L) == 2L)
        	{
        		// Bit 1 of ids[1] (0x2). The initial state comes from AppContext.showClosedTasks.
        		showClosedTasksToggle = new JToggleButton(IconLoader.getPreloadedIcon("SHOWCLOSEDTASKS_NOFOCUS"));
                showClosedTasksToggle.setSelected(AppContext.showClosedTasks);
        		showClosedTasksToggle.addMouseListener(new ToolbarIconHoverListener(showClosedTasksToggle, IconLoader.getPreloadedIcon("SHOWCLOSEDTASKS_NOFOCUS"), IconLoader.getPreloadedIcon("SHOWCLOSEDTASKS_FOCUS")));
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
        		showClosedDefectsToggle = new JToggleButton(IconLoader.getPreloadedIcon("SHOWCLOSEDDEFECTS_NOFOCUS"));
                showClosedDefectsToggle.setSelected(AppContext.showClosedDefects);
        		showClosedDefectsToggle.addMouseListener(new ToolbarIconHoverListener(showClosedDefectsToggle, IconLoader.getPreloadedIcon("SHOWCLOSEDDEFECTS_NOFOCUS"), IconLoader.getPreloadedIcon("SHOWCLOSEDDEFECTS_FOCUS")));
        		showClosedDefectsToggle.addActionListener(this);
        		showClosedDefectsToggle.setVisible(true);
        		showClosedDefectsToggle.setToolTipText(AppContext.translator.getTerm("tooltip.show_closed_defects"));
                toolBar.add(showClosedDefectsToggle);
        		toolBar.add(Box.createHorizontalStrut(1));
        	}

            // coverage
            if ((ids[1] & 8L) == 8L)
        	{
                // With specifications outside the lifecycle, the combo offers requirements and
                // tests; otherwise specifications sit between them. Each item is a translated
                // string, and actionPerformed later matches those strings.
                if (AppContext.settings.isSpecificationInLifecycleEnabled() == false)
                    coverageCombo = new JComboBox<String>(new String[]{AppContext.translator.getTerm("label.Coverage_reqs"), AppContext.translator.getTerm("label.Coverage_tests")});
                else
                    coverageCombo = new JComboBox<String>(new String[]{AppContext.translator.getTerm("label.Coverage_reqs"), AppContext.translator.getTerm("label.Coverage_specs"), AppContext.translator.getTerm("label.Coverage_tests")});

                // Mode 1, 2 or 3 picks the matching label. With the lifecycle disabled, mode 2
                // asks for a label that is not in the list; a non-editable JComboBox ignores that,
                // so requirements stays selected while the mode remains 2. Because no listener is
                // attached yet, this selection fires nothing into this panel.
                switch (AppContext.coverageSourceMode)
        		{
                    case 1 :    coverageCombo.setSelectedItem(AppContext.translator.getTerm("label.Coverage_reqs")); break;
                    case 2 :    coverageCombo.setSelectedItem(AppContext.translator.getTerm("label.Coverage_specs")); break;
                    case 3 :    coverageCombo.setSelectedItem(AppContext.translator.getTerm("label.Coverage_tests")); break;
        		}

        		// The height is fixed at 17 and the width may range from 30 to 150. The border is
        		// removed, and the label added next starts with two spaces.
        		coverageCombo.setMinimumSize(new Dimension(30, 17));
        		coverageCombo.setMaximumSize(new Dimension(150, 17));
        		coverageCombo.setBorder(null);
        		coverageCombo.addActionListener(this);
        		coverageCombo.setVisible(true);
        		coverageCombo.setToolTipText(AppContext.translator.getTerm("label.Coverage_type"));
                coverageCombo.setFont(IConstantsStyle.FONT_NORMAL_PLAIN);

                JLabel label = new JLabel("  " + AppContext.translator.getTerm("label.Coverage") + ": ");
                label.setFont(IConstantsStyle.FONT_NORMAL_PLAIN);
        		toolBar.add(label);
        		toolBar.add(coverageCombo);
        		toolBar.add(Box.createHorizontalStrut(1));
        	}

            // compliance
            if (((ids[1] & 0x10L) == 16L) && AppContext.settings.isSpecificationInLifecycleEnabled())
        	{
        		// Built only when bit 0x10 of ids[1] is set and specifications are part of the
        		// lifecycle. coverageTargetMode 2 selects specifications and 3 selects tests; any
        		// other value leaves the first item, specifications, selected.
        		complianceCombo = new JComboBox<String>(new String[]{AppContext.translator.getTerm("label.Coverage_specs"), AppContext.translator.getTerm("label.Coverage_tests")});
        		switch (AppContext.coverageTargetMode)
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

                JLabel label = new JLabel("  " + AppContext.translator.getTerm("label.Coverage") + ": ");
                label.setFont(IConstantsStyle.FONT_NORMAL_PLAIN);
        		toolBar.add(label);
        		toolBar.add(complianceCombo);
        		toolBar.add(Box.createHorizontalStrut(1));
        	}

            // progression
            if ((ids[1] & 0x20L) == 32L)
        	{
        		// Bit 0x20 of ids[1]. progressMode 1 selects executed test cases and 2 selects
        		// time spent; any other value leaves the first item selected.
        		progressCombo = new JComboBox<String>(new String[]{AppContext.translator.getTerm("label.Progress_testcase_executed"), AppContext.translator.getTerm("label.Progress_time_spent")});
        		switch (AppContext.progressMode)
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
        		// Mirrors the conditions above, including the lifecycle check for bit 0x10. So a
        		// compliance bit with the lifecycle disabled adds neither a combo nor a separator.
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // export test plan
            if ((ids[2] & 0x4000L) == 16384L)
            {
            	// Bit 14 of ids[2] (0x4000). It is created disabled and placed before the
            	// expression buttons. The ids[2] separator below does not test its bit.
            	testPlanExportButton = new JButton(IconLoader.getPreloadedIcon("TESTPLANEXPORT_NOFOCUS"));
            	testPlanExportButton.addMouseListener(new ToolbarIconHoverListener(testPlanExportButton, IconLoader.getPreloadedIcon("TESTPLANEXPORT_NOFOCUS"), IconLoader.getPreloadedIcon("TESTPLANEXPORT_FOCUS"), IconLoader.getPreloadedIcon("TESTPLANEXPORT_DISABLED")));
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
                // Bit 15 of ids[2] (0x8000), created disabled. A click reads an XML file and
                // reloads the procedure editor.
                testPlanImportButton = new JButton(IconLoader.getPreloadedIcon("TESTPLANIMPORT_NOFOCUS"));
                testPlanImportButton.addMouseListener(new ToolbarIconHoverListener(testPlanImportButton, IconLoader.getPreloadedIcon("TESTPLANIMPORT_NOFOCUS"), IconLoader.getPreloadedIcon("TESTPLANIMPORT_FOCUS"), IconLoader.getPreloadedIcon("TESTPLANIMPORT_DISABLED")));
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
        		// Bit 0 of ids[2]. It and the or, not and expression buttons are created disabled.
        		// A click inserts an Operator with code 0 under the node selected in callback.
        		logicalAndNewButton = new JButton(IconLoader.getPreloadedIcon("LOGICALANDNEW_NOFOCUS"));
        		logicalAndNewButton.addMouseListener(new ToolbarIconHoverListener(logicalAndNewButton, IconLoader.getPreloadedIcon("LOGICALANDNEW_NOFOCUS"), IconLoader.getPreloadedIcon("LOGICALANDNEW_FOCUS"), IconLoader.getPreloadedIcon("LOGICALANDNEW_DISABLED")));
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
        		logicalOrNewButton = new JButton(IconLoader.getPreloadedIcon("LOGICALORNEW_NOFOCUS"));
        		logicalOrNewButton.addMouseListener(new ToolbarIconHoverListener(logicalOrNewButton, IconLoader.getPreloadedIcon("LOGICALORNEW_NOFOCUS"), IconLoader.getPreloadedIcon("LOGICALORNEW_FOCUS"), IconLoader.getPreloadedIcon("LOGICALORNEW_DISABLED")));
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
        		logicalNotNewButton = new JButton(IconLoader.getPreloadedIcon("LOGICALNOTNEW_NOFOCUS"));
        		logicalNotNewButton.addMouseListener(new ToolbarIconHoverListener(logicalNotNewButton, IconLoader.getPreloadedIcon("LOGICALNOTNEW_NOFOCUS"), IconLoader.getPreloadedIcon("LOGICALNOTNEW_FOCUS"), IconLoader.getPreloadedIcon("LOGICALNOTNEW_DISABLED")));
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
        		expressionNewButton = new JButton(IconLoader.getPreloadedIcon("EXPRESSIONNEW_NOFOCUS"));
        		expressionNewButton.addMouseListener(new ToolbarIconHoverListener(expressionNewButton, IconLoader.getPreloadedIcon("EXPRESSIONNEW_NOFOCUS"), IconLoader.getPreloadedIcon("EXPRESSIONNEW_FOCUS"), IconLoader.getPreloadedIcon("EXPRESSIONNEW_DISABLED")));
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
        		// Bit 4 of ids[2] (0x10). It is the only step button created enabled; move up,
        		// move down, delete and the two inserts start disabled.
        		stepNewButton = new JButton(IconLoader.getPreloadedIcon("STEPNEW_NOFOCUS"));
        		stepNewButton.addMouseListener(new ToolbarIconHoverListener(stepNewButton, IconLoader.getPreloadedIcon("STEPNEW_NOFOCUS"), IconLoader.getPreloadedIcon("STEPNEW_FOCUS"), IconLoader.getPreloadedIcon("STEPNEW_DISABLED")));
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
        		// Bit 5 of ids[2] (0x20). For a ProcedureEditorPanel the panel moves the step
        		// itself, and for a TestcaseProcedurePanel the move goes through ActionHandler
        		// with callback.
        		stepMoveUpButton = new JButton(IconLoader.getPreloadedIcon("STEPMOVEUP_NOFOCUS"));
        		stepMoveUpButton.addMouseListener(new ToolbarIconHoverListener(stepMoveUpButton, IconLoader.getPreloadedIcon("STEPMOVEUP_NOFOCUS"), IconLoader.getPreloadedIcon("STEPMOVEUP_FOCUS"), IconLoader.getPreloadedIcon("STEPMOVEUP_DISABLED")));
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
        		stepMoveDownButton = new JButton(IconLoader.getPreloadedIcon("STEPMOVEDOWN_NOFOCUS"));
        		stepMoveDownButton.addMouseListener(new ToolbarIconHoverListener(stepMoveDownButton, IconLoader.getPreloadedIcon("STEPMOVEDOWN_NOFOCUS"), IconLoader.getPreloadedIcon("STEPMOVEDOWN_FOCUS"), IconLoader.getPreloadedIcon("STEPMOVEDOWN_DISABLED")));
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
        		// Bit 7 of ids[2] (0x80). Delete and both inserts act only when the selection is a
        		// ProcedureEditorPanel.
        		stepDeleteButton = new JButton(IconLoader.getPreloadedIcon("STEPDELETE_NOFOCUS"));
        		stepDeleteButton.addMouseListener(new ToolbarIconHoverListener(stepDeleteButton, IconLoader.getPreloadedIcon("STEPDELETE_NOFOCUS"), IconLoader.getPreloadedIcon("STEPDELETE_FOCUS"), IconLoader.getPreloadedIcon("STEPDELETE_DISABLED")));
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
        		// Bits 8 and 9 of ids[2] (0x100 and 0x200) hold insert-before and insert-after.
        		// Both are created disabled.
        		stepInsertBeforeButton = new JButton(IconLoader.getPreloadedIcon("STEPINSERTBEFORE_NOFOCUS"));
        		stepInsertBeforeButton.addMouseListener(new ToolbarIconHoverListener(stepInsertBeforeButton, IconLoader.getPreloadedIcon("STEPINSERTBEFORE_NOFOCUS"), IconLoader.getPreloadedIcon("STEPINSERTBEFORE_FOCUS"), IconLoader.getPreloadedIcon("STEPINSERTBEFORE_DISABLED")));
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
        		stepInsertAfterButton = new JButton(IconLoader.getPreloadedIcon("STEPINSERTAFTER_NOFOCUS"));
        		stepInsertAfterButton.addMouseListener(new ToolbarIconHoverListener(stepInsertAfterButton, IconLoader.getPreloadedIcon("STEPINSERTAFTER_NOFOCUS"), IconLoader.getPreloadedIcon("STEPINSERTAFTER_FOCUS"), IconLoader.getPreloadedIcon("STEPINSERTAFTER_DISABLED")));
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
        		// Bit 10 of ids[2] (0x400), created disabled. A click opens the parameter editor
        		// for callback, and the check button at bit 0x800 does the same for checks.
        		parameterNewButton = new JButton(IconLoader.getPreloadedIcon("PARAMETERNEW_NOFOCUS"));
        		parameterNewButton.addMouseListener(new ToolbarIconHoverListener(parameterNewButton, IconLoader.getPreloadedIcon("PARAMETERNEW_NOFOCUS"), IconLoader.getPreloadedIcon("PARAMETERNEW_FOCUS"), IconLoader.getPreloadedIcon("PARAMETERNEW_DISABLED")));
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
        		checkNewButton = new JButton(IconLoader.getPreloadedIcon("CHECKNEW_NOFOCUS"));
        		checkNewButton.addMouseListener(new ToolbarIconHoverListener(checkNewButton, IconLoader.getPreloadedIcon("CHECKNEW_NOFOCUS"), IconLoader.getPreloadedIcon("CHECKNEW_FOCUS"), IconLoader.getPreloadedIcon("CHECKNEW_DISABLED")));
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
        		// Bit 12 of ids[2] (0x1000). A click opens the editor that matches the type of the
        		// selected node, so callback must have a selected node.
        		nodeEditButton = new JButton(IconLoader.getPreloadedIcon("NODEEDIT_NOFOCUS"));
        		nodeEditButton.addMouseListener(new ToolbarIconHoverListener(nodeEditButton, IconLoader.getPreloadedIcon("NODEEDIT_NOFOCUS"), IconLoader.getPreloadedIcon("NODEEDIT_FOCUS"), IconLoader.getPreloadedIcon("NODEEDIT_DISABLED")));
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
        		nodeDeleteButton = new JButton(IconLoader.getPreloadedIcon("NODEDELETE_NOFOCUS"));
        		nodeDeleteButton.addMouseListener(new ToolbarIconHoverListener(nodeDeleteButton, IconLoader.getPreloadedIcon("NODEDELETE_NOFOCUS"), IconLoader.getPreloadedIcon("NODEDELETE_FOCUS"), IconLoader.getPreloadedIcon("NODEDELETE_DISABLED")));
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
        		// Bits 16 to 19 of ids[2] give the four row-move buttons. They start enabled and
        		// act only on a TestOrderPanel selection.
        		moveToBeginButton = new JButton(IconLoader.getPreloadedIcon("MOVETOBEGIN_NOFOCUS"));
        		moveToBeginButton.addMouseListener(new ToolbarIconHoverListener(moveToBeginButton, IconLoader.getPreloadedIcon("MOVETOBEGIN_NOFOCUS"), IconLoader.getPreloadedIcon("MOVETOBEGIN_FOCUS"), IconLoader.getPreloadedIcon("MOVETOBEGIN_DISABLED")));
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
        		moveUpButton = new JButton(IconLoader.getPreloadedIcon("MOVEUP_NOFOCUS"));
        		moveUpButton.addMouseListener(new ToolbarIconHoverListener(moveUpButton, IconLoader.getPreloadedIcon("MOVEUP_NOFOCUS"), IconLoader.getPreloadedIcon("MOVEUP_FOCUS"), IconLoader.getPreloadedIcon("MOVEUP_DISABLED")));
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
        		moveDownButton = new JButton(IconLoader.getPreloadedIcon("MOVEDOWN_NOFOCUS"));
        		moveDownButton.addMouseListener(new ToolbarIconHoverListener(moveDownButton, IconLoader.getPreloadedIcon("MOVEDOWN_NOFOCUS"), IconLoader.getPreloadedIcon("MOVEDOWN_FOCUS"), IconLoader.getPreloadedIcon("MOVEDOWN_DISABLED")));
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
        		moveToEndButton = new JButton(IconLoader.getPreloadedIcon("MOVETOEND_NOFOCUS"));
        		moveToEndButton.addMouseListener(new ToolbarIconHoverListener(moveToEndButton, IconLoader.getPreloadedIcon("MOVETOEND_NOFOCUS"), IconLoader.getPreloadedIcon("MOVETOEND_FOCUS"), IconLoader.getPreloadedIcon("MOVETOEND_DISABLED")));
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
        		// Tests bits 0x1 to 0x8, 0x2000 and 0x10000 to 0x80000 of ids[2]. The step,
        		// parameter, check, edit and test plan bits alone add no separator; for example,
        		// ids[2] = 0x1000 gives nodeEditButton with no separator after it.
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // new
            if ((ids[3] & 1L) == 1L)
        	{
        		// Bit 0 of ids[3]. The action command is "newdoc". A click reaches onStart of the
        		// selection cast to ViewListener.
        		newButton = new JButton(IconLoader.getPreloadedIcon("NEW_NOFOCUS"));
        		newButton.addMouseListener(new ToolbarIconHoverListener(newButton, IconLoader.getPreloadedIcon("NEW_NOFOCUS"), IconLoader.getPreloadedIcon("NEW_FOCUS")));
        		newButton.setActionCommand("newdoc");
        		// actionPerformed matches controls by source and never reads the action command
        		// strings. Those commands matter only to a listener passed in actionListener,
        		// which every constructor leaves null.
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
        		openButton = new JButton(IconLoader.getPreloadedIcon("OPEN_NOFOCUS"));
        		openButton.addMouseListener(new ToolbarIconHoverListener(openButton, IconLoader.getPreloadedIcon("OPEN_NOFOCUS"), IconLoader.getPreloadedIcon("OPEN_FOCUS")));
        		// Bit 1 of ids[3], with command "openhtml". When this panel is the listener, a
        		// click calls onStop on the ViewListener selection.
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
        		saveButton = new JButton(IconLoader.getPreloadedIcon("SAVE_NOFOCUS"));
        		saveButton.addMouseListener(new ToolbarIconHoverListener(saveButton, IconLoader.getPreloadedIcon("SAVE_NOFOCUS"), IconLoader.getPreloadedIcon("SAVE_FOCUS")));
        		// Bit 2 of ids[3], with command "saveas". For a TestDependenciesPanel it opens a
        		// JPEG save dialog; for any other selection it calls onRefresh.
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
        		saveAsButton = new JButton(IconLoader.getPreloadedIcon("SAVEAS_NOFOCUS"));
        		saveAsButton.addMouseListener(new ToolbarIconHoverListener(saveAsButton, IconLoader.getPreloadedIcon("SAVEAS_NOFOCUS"), IconLoader.getPreloadedIcon("SAVEAS_FOCUS")));
        		// Bit 3 of ids[3]. No action command is set. With this panel listening, a click
        		// calls onClose on the ViewListener selection, and renameButton calls onSave.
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
        		renameButton = new JButton(IconLoader.getPreloadedIcon("RENAME_NOFOCUS"));
        		renameButton.addMouseListener(new ToolbarIconHoverListener(renameButton, IconLoader.getPreloadedIcon("RENAME_NOFOCUS"), IconLoader.getPreloadedIcon("RENAME_FOCUS")));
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
        		// Bit 5 of ids[3] (0x20). With this panel listening, a click calls onReset on the
        		// selection cast to ViewListener.
        		deleteButton = new JButton(IconLoader.getPreloadedIcon("DELETE_NOFOCUS"));
        		deleteButton.addMouseListener(new ToolbarIconHoverListener(deleteButton, IconLoader.getPreloadedIcon("DELETE_NOFOCUS"), IconLoader.getPreloadedIcon("DELETE_FOCUS")));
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
        		// Closes the file group when any of bits 0x1 to 0x20 of ids[3] is set.
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // cut
            if ((ids[3] & 0x1000L) == 4096L)
        	{
        		// Bit 12 of ids[3] (0x1000), with command "textcut". actionPerformed has no branch
        		// for the cut, copy and paste buttons, so with this panel listening their clicks
        		// end in the "button not identified" trace.
        		cutButton = new JButton(IconLoader.getPreloadedIcon("CUT_NOFOCUS"));
        		cutButton.addMouseListener(new ToolbarIconHoverListener(cutButton, IconLoader.getPreloadedIcon("CUT_NOFOCUS"), IconLoader.getPreloadedIcon("CUT_FOCUS")));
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
        		copyButton = new JButton(IconLoader.getPreloadedIcon("COPY_NOFOCUS"));
        		copyButton.addMouseListener(new ToolbarIconHoverListener(copyButton, IconLoader.getPreloadedIcon("COPY_NOFOCUS"), IconLoader.getPreloadedIcon("COPY_FOCUS")));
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
        		pasteButton = new JButton(IconLoader.getPreloadedIcon("PASTE_NOFOCUS"));
        		pasteButton.addMouseListener(new ToolbarIconHoverListener(pasteButton, IconLoader.getPreloadedIcon("PASTE_NOFOCUS"), IconLoader.getPreloadedIcon("PASTE_FOCUS")));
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
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // view source
            if ((ids[3] & 0x8000L) == 32768L)
        	{
        		// Bit 15 of ids[3] (0x8000), with command "viewsource". No separator follows it.
        		viewSourceToggle = new JToggleButton(IconLoader.getPreloadedIcon("VIEWSOURCE_NOFOCUS"));
        		viewSourceToggle.addMouseListener(new ToolbarIconHoverListener(viewSourceToggle, IconLoader.getPreloadedIcon("VIEWSOURCE_NOFOCUS"), IconLoader.getPreloadedIcon("VIEWSOURCE_FOCUS")));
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
        		// Bit 0 of ids[4]. With bits 0x2 to 0x20, it forms the formatting group. Each
        		// button casts currentSelection to RichTextEditor on click.
        		boldButton = new JButton(IconLoader.getPreloadedIcon("BOLD_NOFOCUS"));
        		boldButton.addMouseListener(new ToolbarIconHoverListener(boldButton, IconLoader.getPreloadedIcon("BOLD_NOFOCUS"), IconLoader.getPreloadedIcon("BOLD_FOCUS")));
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
        		italicButton = new JButton(IconLoader.getPreloadedIcon("ITALIC_NOFOCUS"));
        		italicButton.addMouseListener(new ToolbarIconHoverListener(italicButton, IconLoader.getPreloadedIcon("ITALIC_NOFOCUS"), IconLoader.getPreloadedIcon("ITALIC_FOCUS")));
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
        		underlineButton = new JButton(IconLoader.getPreloadedIcon("UNDERLINE_NOFOCUS"));
        		underlineButton.addMouseListener(new ToolbarIconHoverListener(underlineButton, IconLoader.getPreloadedIcon("UNDERLINE_NOFOCUS"), IconLoader.getPreloadedIcon("UNDERLINE_FOCUS")));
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
        		presentationButton = new JButton(IconLoader.getPreloadedIcon("PRESENTATION_NOFOCUS"));
        		presentationButton.addMouseListener(new ToolbarIconHoverListener(presentationButton, IconLoader.getPreloadedIcon("PRESENTATION_NOFOCUS"), IconLoader.getPreloadedIcon("PRESENTATION_FOCUS")));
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
        		// Bit 4 of ids[4] (0x10). It uses the URL icons, and a click marks the selected
        		// text as an anchor.
        		anchorButton = new JButton(IconLoader.getPreloadedIcon("URL_NOFOCUS"));
        		anchorButton.addMouseListener(new ToolbarIconHoverListener(anchorButton, IconLoader.getPreloadedIcon("URL_NOFOCUS"), IconLoader.getPreloadedIcon("URL_FOCUS")));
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
        		// Bit 5 of ids[4] (0x20). A click asks for an image file, uploads it and inserts
        		// it at the caret.
        		imageButton = new JButton(IconLoader.getPreloadedIcon("IMAGE_NOFOCUS"));
        		imageButton.addMouseListener(new ToolbarIconHoverListener(imageButton, IconLoader.getPreloadedIcon("IMAGE_NOFOCUS"), IconLoader.getPreloadedIcon("IMAGE_FOCUS")));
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
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // to be defined
            if ((ids[4] & 0x100L) == 256L)
        	{
        		// Bit 8 of ids[4] (0x100). With abbreviation at bit 0x200, it forms its own group,
        		// placed before the list buttons even though their bits are lower.
        		toBeDefinedButton = new JButton(IconLoader.getPreloadedIcon("TOBEDEFINED_NOFOCUS"));
        		toBeDefinedButton.addMouseListener(new ToolbarIconHoverListener(toBeDefinedButton, IconLoader.getPreloadedIcon("TOBEDEFINED_NOFOCUS"), IconLoader.getPreloadedIcon("TOBEDEFINED_FOCUS")));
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
        		abbreviationButton = new JButton(IconLoader.getPreloadedIcon("ABBREVIATION_NOFOCUS"));
        		abbreviationButton.addMouseListener(new ToolbarIconHoverListener(abbreviationButton, IconLoader.getPreloadedIcon("ABBREVIATION_NOFOCUS"), IconLoader.getPreloadedIcon("ABBREVIATION_FOCUS")));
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
        		// Added when bit 0x100 or 0x200 of ids[4] is set. The list buttons at 0x40 and
        		// 0x80 get their own separator afterwards.
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // unordered  list
            if ((ids[4] & 0x40L) == 64L)
        	{
        		// Bit 6 of ids[4] (0x40). A click inserts an unordered list at the caret position
        		// of the RichTextEditor.
        		insertUnorderedListButton = new JButton(IconLoader.getPreloadedIcon("LISTUNORDERED_NOFOCUS"));
        		insertUnorderedListButton.addMouseListener(new ToolbarIconHoverListener(insertUnorderedListButton, IconLoader.getPreloadedIcon("LISTUNORDERED_NOFOCUS"), IconLoader.getPreloadedIcon("LISTUNORDERED_FOCUS")));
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
        		insertOrderedListButton = new JButton(IconLoader.getPreloadedIcon("LISTORDERED_NOFOCUS"));
        		insertOrderedListButton.addMouseListener(new ToolbarIconHoverListener(insertOrderedListButton, IconLoader.getPreloadedIcon("LISTORDERED_NOFOCUS"), IconLoader.getPreloadedIcon("LISTORDERED_FOCUS")));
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
        		// Bit 0 of ids[5], the only bit of ids[5] that is read. A click inserts a table at
        		// the caret.
        		insertTableButton = new JButton(IconLoader.getPreloadedIcon("TABLEINSERT_NOFOCUS"));
        		insertTableButton.addMouseListener(new ToolbarIconHoverListener(insertTableButton, IconLoader.getPreloadedIcon("TABLEINSERT_NOFOCUS"), IconLoader.getPreloadedIcon("TABLEINSERT_FOCUS")));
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
        		// Bit 0 of ids[6]. Its delete counterpart reads the same bit of ids[8]. A click
        		// passes code along with the selection.
        		createCategoryButton = new JButton(IconLoader.getPreloadedIcon("CREATECATEGORY_NOFOCUS"));
        		createCategoryButton.addMouseListener(new ToolbarIconHoverListener(createCategoryButton, IconLoader.getPreloadedIcon("CREATECATEGORY_NOFOCUS"), IconLoader.getPreloadedIcon("CREATECATEGORY_FOCUS")));
        		createCategoryButton.addActionListener(this);
        		createCategoryButton.setVisible(true);
        		createCategoryButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.category"));
        		toolBar.add(createCategoryButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete category
            if ((ids[8] & 1L) == 1L)
        	{
        		// Bit 0 of ids[8]. Unlike several other delete buttons, this one gets no
        		// Delete-key binding.
        		deleteCategoryButton = new JButton(IconLoader.getPreloadedIcon("DELETECATEGORY_NOFOCUS"));
                deleteCategoryButton.addMouseListener(new ToolbarIconHoverListener(deleteCategoryButton, IconLoader.getPreloadedIcon("DELETECATEGORY_NOFOCUS"), IconLoader.getPreloadedIcon("DELETECATEGORY_FOCUS")));
                deleteCategoryButton.addActionListener(this);
                deleteCategoryButton.setVisible(true);
                deleteCategoryButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.category"));
                toolBar.add(deleteCategoryButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if (((ids[6] & 1L) == 1L) || ((ids[8] & 1L) == 1L))
        	{
        		// Each item type gets its own separator when any of its create, delete, copy, move
        		// or edit bits is set. Here that is bit 0x1 of ids[6] or ids[8].
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // create company
            if ((ids[6] & 2L) == 2L)
        	{
        		// Bit 1 of ids[6], with delete at bit 1 of ids[8]. A click opens the company
        		// dialog with code.
        		createCompanyButton = new JButton(IconLoader.getPreloadedIcon("CREATECOMPANY_NOFOCUS"));
        		createCompanyButton.addMouseListener(new ToolbarIconHoverListener(createCompanyButton, IconLoader.getPreloadedIcon("CREATECOMPANY_NOFOCUS"), IconLoader.getPreloadedIcon("CREATECOMPANY_FOCUS")));
        		createCompanyButton.addActionListener(this);
        		createCompanyButton.setVisible(true);
        		createCompanyButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.company"));
        		toolBar.add(createCompanyButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete company
            if ((ids[8] & 2L) == 2L)
        	{
            	deleteCompanyButton = new JButton(IconLoader.getPreloadedIcon("DELETECOMPANY_NOFOCUS"));
        		deleteCompanyButton.addMouseListener(new ToolbarIconHoverListener(deleteCompanyButton, IconLoader.getPreloadedIcon("DELETECOMPANY_NOFOCUS"), IconLoader.getPreloadedIcon("DELETECOMPANY_FOCUS")));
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
        		// Bit 2 of ids[6]. The folder group also reads ids[8] 0x4, ids[10] 0x800 and 0x10,
        		// and ids[9] 0x1.
        		createFolderButton = new JButton(IconLoader.getPreloadedIcon("CREATEFOLDER_NOFOCUS"));
        		createFolderButton.addMouseListener(new ToolbarIconHoverListener(createFolderButton, IconLoader.getPreloadedIcon("CREATEFOLDER_NOFOCUS"), IconLoader.getPreloadedIcon("CREATEFOLDER_FOCUS")));
        		createFolderButton.addActionListener(this);
        		createFolderButton.setVisible(true);
        		createFolderButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.folder"));
        		toolBar.add(createFolderButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete folder
            if ((ids[8] & 4L) == 4L)
        	{
            	deleteFolderButton = new JButton(IconLoader.getPreloadedIcon("DELETEFOLDER_NOFOCUS"));
	    		deleteFolderButton.addMouseListener(new ToolbarIconHoverListener(deleteFolderButton, IconLoader.getPreloadedIcon("DELETEFOLDER_NOFOCUS"), IconLoader.getPreloadedIcon("DELETEFOLDER_FOCUS")));
	    		deleteFolderButton.addActionListener(this);
	    		deleteFolderButton.setVisible(true);
                deleteFolderButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.folder"));
	    		toolBar.add(deleteFolderButton);
	    		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // empty folder
            if ((ids[10] & 0x800L) == 2048L)
        	{
        		// Bit 11 of ids[10] (0x800). A click calls showEmptyFolderDialog with false. The
        		// project variant further down passes true.
        		emptyFolderButton = new JButton(IconLoader.getPreloadedIcon("EMPTYFOLDER_NOFOCUS"));
        		emptyFolderButton.addMouseListener(new ToolbarIconHoverListener(emptyFolderButton, IconLoader.getPreloadedIcon("EMPTYFOLDER_NOFOCUS"), IconLoader.getPreloadedIcon("EMPTYFOLDER_FOCUS")));
        		emptyFolderButton.addActionListener(this);
        		emptyFolderButton.setVisible(true);
        		emptyFolderButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._empty", "element.folder"));
        		toolBar.add(emptyFolderButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // copy folder
            if ((ids[10] & 0x10L) == 16L)
        	{
        		// Bit 4 of ids[10] (0x10). A click passes code to showCopyFolderDialog.
        		copyFolderButton = new JButton(IconLoader.getPreloadedIcon("COPYFOLDER_NOFOCUS"));
        		copyFolderButton.addMouseListener(new ToolbarIconHoverListener(copyFolderButton, IconLoader.getPreloadedIcon("COPYFOLDER_NOFOCUS"), IconLoader.getPreloadedIcon("COPYFOLDER_FOCUS")));
        		copyFolderButton.addActionListener(this);
        		copyFolderButton.setVisible(true);
        		copyFolderButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._copy", "element.folder"));
        		toolBar.add(copyFolderButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // move folder
            if ((ids[9] & 1L) == 1L)
        	{
            	// Bit 0 of ids[9]. A click calls showMoveFolderDialog with code and false.
            	moveFolderButton = new JButton(IconLoader.getPreloadedIcon("MOVEFOLDER_NOFOCUS"));
        		moveFolderButton.addMouseListener(new ToolbarIconHoverListener(moveFolderButton, IconLoader.getPreloadedIcon("MOVEFOLDER_NOFOCUS"), IconLoader.getPreloadedIcon("MOVEFOLDER_FOCUS")));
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
        		// Bit 23 of ids[6] (0x800000). The user group group also reads ids[8] 0x2000000
        		// and ids[9] 0x2000.
        		createUserGroupButton = new JButton(IconLoader.getPreloadedIcon("CREATEUSERGROUP_NOFOCUS"));
        		createUserGroupButton.addMouseListener(new ToolbarIconHoverListener(createUserGroupButton, IconLoader.getPreloadedIcon("CREATEUSERGROUP_NOFOCUS"), IconLoader.getPreloadedIcon("CREATEUSERGROUP_FOCUS")));
        		createUserGroupButton.addActionListener(this);
        		createUserGroupButton.setVisible(true);
        		createUserGroupButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.user_group"));
        		toolBar.add(createUserGroupButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete user group
            if ((ids[8] & 0x2000000L) == 33554432L)
        	{
            	deleteUserGroupButton = new JButton(IconLoader.getPreloadedIcon("DELETEUSERGROUP_NOFOCUS"));
	    		deleteUserGroupButton.addMouseListener(new ToolbarIconHoverListener(deleteUserGroupButton, IconLoader.getPreloadedIcon("DELETEUSERGROUP_NOFOCUS"), IconLoader.getPreloadedIcon("DELETEUSERGROUP_FOCUS")));

                // Binds the Delete key with WHEN_IN_FOCUSED_WINDOW, so pressing it anywhere in the
                // window that holds this button runs the ActionDispatcher stored under
                // "delete_something". That dispatcher is built with this panel and the short 33. A
                // mouse click still goes to actionPerformed.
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
        		moveUserGroupButton = new JButton(IconLoader.getPreloadedIcon("MOVEUSERGROUP_NOFOCUS"));
        		moveUserGroupButton.addMouseListener(new ToolbarIconHoverListener(moveUserGroupButton, IconLoader.getPreloadedIcon("MOVEUSERGROUP_NOFOCUS"), IconLoader.getPreloadedIcon("MOVEUSERGROUP_FOCUS")));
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
        		// Bit 24 of ids[6] (0x1000000). The profile group also reads ids[8] 0x4000000,
        		// ids[10] 0x200 and ids[11] 0x20.
        		createUserProfileButton = new JButton(IconLoader.getPreloadedIcon("CREATEUSERPROFILE_NOFOCUS"));
        		createUserProfileButton.addMouseListener(new ToolbarIconHoverListener(createUserProfileButton, IconLoader.getPreloadedIcon("CREATEUSERPROFILE_NOFOCUS"), IconLoader.getPreloadedIcon("CREATEUSERPROFILE_FOCUS")));
        		createUserProfileButton.addActionListener(this);
        		createUserProfileButton.setVisible(true);
        		createUserProfileButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.user_profile"));
        		toolBar.add(createUserProfileButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete user profile
            if ((ids[8] & 0x4000000L) == 67108864L)
        	{
            	deleteUserProfileButton = new JButton(IconLoader.getPreloadedIcon("DELETEUSERPROFILE_NOFOCUS"));
            	deleteUserProfileButton.addMouseListener(new ToolbarIconHoverListener(deleteUserProfileButton, IconLoader.getPreloadedIcon("DELETEUSERPROFILE_NOFOCUS"), IconLoader.getPreloadedIcon("DELETEUSERPROFILE_FOCUS")));
            	deleteUserProfileButton.addActionListener(this);
            	deleteUserProfileButton.setVisible(true);
                deleteUserProfileButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.user_profile"));
            	toolBar.add(deleteUserProfileButton);
	    		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // copy user profile
            if ((ids[10] & 0x200L) == 512L)
        	{
        		// Bit 9 of ids[10] (0x200). Copy, edit and delete of a user profile each open
        		// their own dialog for the selection.
        		copyUserProfileButton = new JButton(IconLoader.getPreloadedIcon("COPYUSERPROFILE_NOFOCUS"));
        		copyUserProfileButton.addMouseListener(new ToolbarIconHoverListener(copyUserProfileButton, IconLoader.getPreloadedIcon("COPYUSERPROFILE_NOFOCUS"), IconLoader.getPreloadedIcon("COPYUSERPROFILE_FOCUS")));
        		copyUserProfileButton.addActionListener(this);
        		copyUserProfileButton.setVisible(true);
        		copyUserProfileButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._copy", "element.user_profile"));
        		toolBar.add(copyUserProfileButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // edit user profile
            if ((ids[11] & 0x20L) == 32L)
        	{
            	// Bit 5 of ids[11] (0x20). getUndockButton returns this button.
            	editUserProfileButton = new JButton(IconLoader.getPreloadedIcon("EDITUSERPROFILE_NOFOCUS"));
            	editUserProfileButton.addMouseListener(new ToolbarIconHoverListener(editUserProfileButton, IconLoader.getPreloadedIcon("EDITUSERPROFILE_NOFOCUS"), IconLoader.getPreloadedIcon("EDITUSERPROFILE_FOCUS")));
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
        		// Bit 3 of ids[6]. The user group here reads ids[6] 0x8, ids[7] 0x20, ids[8] 0x10
        		// and ids[9] 0x4.
        		createUserButton = new JButton(IconLoader.getPreloadedIcon("CREATEUSER_NOFOCUS"));
        		createUserButton.addMouseListener(new ToolbarIconHoverListener(createUserButton, IconLoader.getPreloadedIcon("CREATEUSER_NOFOCUS"), IconLoader.getPreloadedIcon("CREATEUSER_FOCUS")));
        		createUserButton.addActionListener(this);
        		createUserButton.setVisible(true);
        		createUserButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.user"));
        		toolBar.add(createUserButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // register ldap user
            if ((ids[7] & 0x20L) == 32L)
        	{
            	// Bit 5 of ids[7] (0x20). A click calls ActionHandler.showAddUser for the
            	// selection.
            	registerUserLdapButton = new JButton(IconLoader.getPreloadedIcon("REGISTERUSERLDAP_NOFOCUS"));
            	registerUserLdapButton.addMouseListener(new ToolbarIconHoverListener(registerUserLdapButton, IconLoader.getPreloadedIcon("REGISTERUSERLDAP_NOFOCUS"), IconLoader.getPreloadedIcon("REGISTERUSERLDAP_FOCUS")));
            	registerUserLdapButton.addActionListener(this);
            	registerUserLdapButton.setVisible(true);
                registerUserLdapButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._register", "element.ldap_users"));
            	toolBar.add(registerUserLdapButton);
	    		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete user
            if ((ids[8] & 0x10L) == 16L)
        	{
            	deleteUserButton = new JButton(IconLoader.getPreloadedIcon("DELETEUSER_NOFOCUS"));
	    		deleteUserButton.addMouseListener(new ToolbarIconHoverListener(deleteUserButton, IconLoader.getPreloadedIcon("DELETEUSER_NOFOCUS"), IconLoader.getPreloadedIcon("DELETEUSER_FOCUS")));
	    		// The same Delete-key binding as for user groups, with the short 12 given to
	    		// ActionDispatcher.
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
        		moveUserButton = new JButton(IconLoader.getPreloadedIcon("MOVEUSER_NOFOCUS"));
        		moveUserButton.addMouseListener(new ToolbarIconHoverListener(moveUserButton, IconLoader.getPreloadedIcon("MOVEUSER_NOFOCUS"), IconLoader.getPreloadedIcon("MOVEUSER_FOCUS")));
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
        		// Bit 19 of ids[6] (0x80000). The group also reads ids[8] 0x100000 and ids[11]
        		// 0x2.
        		createAbsenceButton = new JButton(IconLoader.getPreloadedIcon("CREATEABSENCE_NOFOCUS"));
        		createAbsenceButton.addMouseListener(new ToolbarIconHoverListener(createAbsenceButton, IconLoader.getPreloadedIcon("CREATEABSENCE_NOFOCUS"), IconLoader.getPreloadedIcon("CREATEABSENCE_FOCUS")));
        		createAbsenceButton.addActionListener(this);
        		createAbsenceButton.setVisible(true);
        		createAbsenceButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.absence"));
        		toolBar.add(createAbsenceButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete absence
            if ((ids[8] & 0x100000L) == 1048576L)
        	{
            	deleteAbsenceButton = new JButton(IconLoader.getPreloadedIcon("DELETEABSENCE_NOFOCUS"));
        		deleteAbsenceButton.addMouseListener(new ToolbarIconHoverListener(deleteAbsenceButton, IconLoader.getPreloadedIcon("DELETEABSENCE_NOFOCUS"), IconLoader.getPreloadedIcon("DELETEABSENCE_FOCUS")));
        		deleteAbsenceButton.addActionListener(this);
        		deleteAbsenceButton.setVisible(true);
        		deleteAbsenceButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.absence"));
                toolBar.add(deleteAbsenceButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // edit absence
            if ((ids[11] & 2L) == 2L)
        	{
        		// Bit 1 of ids[11]. A click calls showEditAbsence for the selection.
        		editAbsenceButton = new JButton(IconLoader.getPreloadedIcon("EDITABSENCE_NOFOCUS"));
        		editAbsenceButton.addMouseListener(new ToolbarIconHoverListener(editAbsenceButton, IconLoader.getPreloadedIcon("EDITABSENCE_NOFOCUS"), IconLoader.getPreloadedIcon("EDITABSENCE_FOCUS")));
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
        		// Bit 20 of ids[6] (0x100000). Its tooltip uses a label key rather than an element
        		// key, and the group also reads ids[8] 0x200000 and ids[11] 0x4.
        		createHolidayButton = new JButton(IconLoader.getPreloadedIcon("CREATEHOLIDAY_NOFOCUS"));
        		createHolidayButton.addMouseListener(new ToolbarIconHoverListener(createHolidayButton, IconLoader.getPreloadedIcon("CREATEHOLIDAY_NOFOCUS"), IconLoader.getPreloadedIcon("CREATEHOLIDAY_FOCUS")));
        		createHolidayButton.addActionListener(this);
        		createHolidayButton.setVisible(true);
        		createHolidayButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "label.holiday"));
        		toolBar.add(createHolidayButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete holiday
            if ((ids[8] & 0x200000L) == 2097152L)
        	{
            	deleteHolidayButton = new JButton(IconLoader.getPreloadedIcon("DELETEHOLIDAY_NOFOCUS"));
        		deleteHolidayButton.addMouseListener(new ToolbarIconHoverListener(deleteHolidayButton, IconLoader.getPreloadedIcon("DELETEHOLIDAY_NOFOCUS"), IconLoader.getPreloadedIcon("DELETEHOLIDAY_FOCUS")));
        		deleteHolidayButton.addActionListener(this);
        		deleteHolidayButton.setVisible(true);
                deleteHolidayButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "label.holiday"));
        		toolBar.add(deleteHolidayButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // edit holiday
            if ((ids[11] & 4L) == 4L)
        	{
        		editHolidayButton = new JButton(IconLoader.getPreloadedIcon("EDITHOLIDAY_NOFOCUS"));
        		editHolidayButton.addMouseListener(new ToolbarIconHoverListener(editHolidayButton, IconLoader.getPreloadedIcon("EDITHOLIDAY_NOFOCUS"), IconLoader.getPreloadedIcon("EDITHOLIDAY_FOCUS")));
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
            	// Bit 3 of ids[7]. A click calls showAddConfigurationFormDialog, while removal
            	// goes through ActionHandler.removeConfigurationForm.
            	createConfFormButton = new JButton(IconLoader.getPreloadedIcon("CREATECONFFORM_NOFOCUS"));
        		createConfFormButton.addMouseListener(new ToolbarIconHoverListener(createConfFormButton, IconLoader.getPreloadedIcon("CREATECONFFORM_NOFOCUS"), IconLoader.getPreloadedIcon("CREATECONFFORM_FOCUS")));
        		createConfFormButton.addActionListener(this);
        		createConfFormButton.setVisible(true);
        		createConfFormButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._add", "label.configuration_form"));
        		toolBar.add(createConfFormButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // configurations form - remove
            if ((ids[8] & 0x400000L) == 4194304L)
        	{
            	// Bit 22 of ids[8] (0x400000). Its tooltip says remove rather than delete.
            	deleteConfFormButton = new JButton(IconLoader.getPreloadedIcon("DELETECONFFORM_NOFOCUS"));
        		deleteConfFormButton.addMouseListener(new ToolbarIconHoverListener(deleteConfFormButton, IconLoader.getPreloadedIcon("DELETECONFFORM_NOFOCUS"), IconLoader.getPreloadedIcon("DELETECONFFORM_FOCUS")));
        		deleteConfFormButton.addActionListener(this);
        		deleteConfFormButton.setVisible(true);
        		deleteConfFormButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._remove", "label.configuration_form"));
        		toolBar.add(deleteConfFormButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // configurations form - copy
            if ((ids[10] & 0x100L) == 256L)
        	{
        		copyConfFormButton = new JButton(IconLoader.getPreloadedIcon("COPYCONFFORM_NOFOCUS"));
        		copyConfFormButton.addMouseListener(new ToolbarIconHoverListener(copyConfFormButton, IconLoader.getPreloadedIcon("COPYCONFFORM_NOFOCUS"), IconLoader.getPreloadedIcon("COPYCONFFORM_FOCUS")));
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
        		// Bit 4 of ids[6] (0x10). The group also reads ids[8] 0x20, ids[10] 0x400 and
        		// ids[9] 0x8.
        		createSutButton = new JButton(IconLoader.getPreloadedIcon("CREATESUT_NOFOCUS"));
        		createSutButton.addMouseListener(new ToolbarIconHoverListener(createSutButton, IconLoader.getPreloadedIcon("CREATESUT_NOFOCUS"), IconLoader.getPreloadedIcon("CREATESUT_FOCUS")));
        		createSutButton.addActionListener(this);
        		createSutButton.setVisible(true);
        		createSutButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.sut"));
        		toolBar.add(createSutButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete sut
            if ((ids[8] & 0x20L) == 32L)
        	{
            	deleteSutButton = new JButton(IconLoader.getPreloadedIcon("DELETESUT_NOFOCUS"));
        		deleteSutButton.addMouseListener(new ToolbarIconHoverListener(deleteSutButton, IconLoader.getPreloadedIcon("DELETESUT_NOFOCUS"), IconLoader.getPreloadedIcon("DELETESUT_FOCUS")));

        		// Delete-key binding with code 11 given to ActionDispatcher.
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
        		// Bit 10 of ids[10] (0x400). A click calls showCopySutDialog.
        		copySutButton = new JButton(IconLoader.getPreloadedIcon("COPYSUT_NOFOCUS"));
        		copySutButton.addMouseListener(new ToolbarIconHoverListener(copySutButton, IconLoader.getPreloadedIcon("COPYSUT_NOFOCUS"), IconLoader.getPreloadedIcon("COPYSUT_FOCUS")));
        		copySutButton.addActionListener(this);
        		copySutButton.setVisible(true);
        		copySutButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._copy", "element.sut"));
        		toolBar.add(copySutButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // move sut
            if ((ids[9] & 8L) == 8L)
        	{
        		moveSutButton = new JButton(IconLoader.getPreloadedIcon("MOVESUT_NOFOCUS"));
        		moveSutButton.addMouseListener(new ToolbarIconHoverListener(moveSutButton, IconLoader.getPreloadedIcon("MOVESUT_NOFOCUS"), IconLoader.getPreloadedIcon("MOVESUT_FOCUS")));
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
        		// Bit 5 of ids[6] (0x20). This group has no copy button; it reads ids[8] 0x40 and
        		// ids[9] 0x10.
        		createAgentButton = new JButton(IconLoader.getPreloadedIcon("CREATEAGENT_NOFOCUS"));
        		createAgentButton.addMouseListener(new ToolbarIconHoverListener(createAgentButton, IconLoader.getPreloadedIcon("CREATEAGENT_NOFOCUS"), IconLoader.getPreloadedIcon("CREATEAGENT_FOCUS")));
        		createAgentButton.addActionListener(this);
        		createAgentButton.setVisible(true);
        		createAgentButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.agent"));
        		toolBar.add(createAgentButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete agent
            if ((ids[8] & 0x40L) == 64L)
        	{
            	deleteAgentButton = new JButton(IconLoader.getPreloadedIcon("DELETEAGENT_NOFOCUS"));
        		deleteAgentButton.addMouseListener(new ToolbarIconHoverListener(deleteAgentButton, IconLoader.getPreloadedIcon("DELETEAGENT_NOFOCUS"), IconLoader.getPreloadedIcon("DELETEAGENT_FOCUS")));

                // Delete-key binding with code 24.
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
        		moveAgentButton = new JButton(IconLoader.getPreloadedIcon("MOVEAGENT_NOFOCUS"));
        		moveAgentButton.addMouseListener(new ToolbarIconHoverListener(moveAgentButton, IconLoader.getPreloadedIcon("MOVEAGENT_NOFOCUS"), IconLoader.getPreloadedIcon("MOVEAGENT_FOCUS")));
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
        		// Bit 26 of ids[6] (0x4000000). The group also reads ids[8] 0x8000000 and ids[9]
        		// 0x4000.
        		createSqlReportButton = new JButton(IconLoader.getPreloadedIcon("CREATESQLREPORT_NOFOCUS"));
        		createSqlReportButton.addMouseListener(new ToolbarIconHoverListener(createSqlReportButton, IconLoader.getPreloadedIcon("CREATESQLREPORT_NOFOCUS"), IconLoader.getPreloadedIcon("CREATESQLREPORT_FOCUS")));
        		createSqlReportButton.addActionListener(this);
        		createSqlReportButton.setVisible(true);
        		createSqlReportButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.sql_report"));
        		toolBar.add(createSqlReportButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete sql report
            if ((ids[8] & 0x8000000L) == 134217728L)
        	{
            	deleteSqlReportButton = new JButton(IconLoader.getPreloadedIcon("DELETESQLREPORT_NOFOCUS"));
        		deleteSqlReportButton.addMouseListener(new ToolbarIconHoverListener(deleteSqlReportButton, IconLoader.getPreloadedIcon("DELETESQLREPORT_NOFOCUS"), IconLoader.getPreloadedIcon("DELETESQLREPORT_FOCUS")));

        		// Delete-key binding with code 34.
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
            	moveSqlReportButton = new JButton(IconLoader.getPreloadedIcon("MOVESQLREPORT_NOFOCUS"));
        		moveSqlReportButton.addMouseListener(new ToolbarIconHoverListener(moveSqlReportButton, IconLoader.getPreloadedIcon("MOVESQLREPORT_NOFOCUS"), IconLoader.getPreloadedIcon("MOVESQLREPORT_FOCUS")));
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
        		// Bit 6 of ids[6] (0x40). A click acts only when the selection is an ItemPanel.
        		// The group also reads ids[8] 0x80, ids[10] 0x1 and ids[9] 0x20.
        		createRequirementButton = new JButton(IconLoader.getPreloadedIcon("CREATEREQUIREMENT_NOFOCUS"));
        		createRequirementButton.addMouseListener(new ToolbarIconHoverListener(createRequirementButton, IconLoader.getPreloadedIcon("CREATEREQUIREMENT_NOFOCUS"), IconLoader.getPreloadedIcon("CREATEREQUIREMENT_FOCUS")));
        		createRequirementButton.addActionListener(this);
        		createRequirementButton.setVisible(true);
        		createRequirementButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.requirement"));
        		toolBar.add(createRequirementButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete requirement
            if ((ids[8] & 0x80L) == 128L)
        	{
            	deleteRequirementButton = new JButton(IconLoader.getPreloadedIcon("DELETEREQUIREMENT_NOFOCUS"));
        		deleteRequirementButton.addMouseListener(new ToolbarIconHoverListener(deleteRequirementButton, IconLoader.getPreloadedIcon("DELETEREQUIREMENT_NOFOCUS"), IconLoader.getPreloadedIcon("DELETEREQUIREMENT_FOCUS")));

        		// Delete-key binding with code 4.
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
        		copyRequirementButton = new JButton(IconLoader.getPreloadedIcon("COPYREQUIREMENT_NOFOCUS"));
        		copyRequirementButton.addMouseListener(new ToolbarIconHoverListener(copyRequirementButton, IconLoader.getPreloadedIcon("COPYREQUIREMENT_NOFOCUS"), IconLoader.getPreloadedIcon("COPYREQUIREMENT_FOCUS")));
        		copyRequirementButton.addActionListener(this);
        		copyRequirementButton.setVisible(true);
        		copyRequirementButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._copy", "element.requirement"));
        		toolBar.add(copyRequirementButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // move requirement
            if ((ids[9] & 0x20L) == 32L)
        	{
        		moveRequirementButton = new JButton(IconLoader.getPreloadedIcon("MOVEREQUIREMENT_NOFOCUS"));
        		moveRequirementButton.addMouseListener(new ToolbarIconHoverListener(moveRequirementButton, IconLoader.getPreloadedIcon("MOVEREQUIREMENT_NOFOCUS"), IconLoader.getPreloadedIcon("MOVEREQUIREMENT_FOCUS")));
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
        		// Bit 7 of ids[6] (0x80). The group also reads ids[8] 0x100, ids[10] 0x2 and
        		// ids[9] 0x40.
        		createSpecificationButton = new JButton(IconLoader.getPreloadedIcon("CREATESPECIFICATION_NOFOCUS"));
        		createSpecificationButton.addMouseListener(new ToolbarIconHoverListener(createSpecificationButton, IconLoader.getPreloadedIcon("CREATESPECIFICATION_NOFOCUS"), IconLoader.getPreloadedIcon("CREATESPECIFICATION_FOCUS")));
        		createSpecificationButton.addActionListener(this);
        		createSpecificationButton.setVisible(true);
        		createSpecificationButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.specification"));
        		toolBar.add(createSpecificationButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete specification
            if ((ids[8] & 0x100L) == 256L)
        	{
            	deleteSpecificationButton = new JButton(IconLoader.getPreloadedIcon("DELETESPECIFICATION_NOFOCUS"));
        		deleteSpecificationButton.addMouseListener(new ToolbarIconHoverListener(deleteSpecificationButton, IconLoader.getPreloadedIcon("DELETESPECIFICATION_NOFOCUS"), IconLoader.getPreloadedIcon("DELETESPECIFICATION_FOCUS")));

        		// Delete-key binding with code 5.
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
        		copySpecificationButton = new JButton(IconLoader.getPreloadedIcon("COPYSPECIFICATION_NOFOCUS"));
        		copySpecificationButton.addMouseListener(new ToolbarIconHoverListener(copySpecificationButton, IconLoader.getPreloadedIcon("COPYSPECIFICATION_NOFOCUS"), IconLoader.getPreloadedIcon("COPYSPECIFICATION_FOCUS")));
        		copySpecificationButton.addActionListener(this);
        		copySpecificationButton.setVisible(true);
        		copySpecificationButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._copy", "element.specification"));
        		toolBar.add(copySpecificationButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // move specification
            if ((ids[9] & 0x40L) == 64L)
        	{
        		moveSpecificationButton = new JButton(IconLoader.getPreloadedIcon("MOVESPECIFICATION_NOFOCUS"));
        		moveSpecificationButton.addMouseListener(new ToolbarIconHoverListener(moveSpecificationButton, IconLoader.getPreloadedIcon("MOVESPECIFICATION_NOFOCUS"), IconLoader.getPreloadedIcon("MOVESPECIFICATION_FOCUS")));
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
        		// Bit 8 of ids[6] (0x100). The group also reads ids[8] 0x200, ids[10] 0x4 and
        		// ids[9] 0x80.
        		createTestButton = new JButton(IconLoader.getPreloadedIcon("CREATETEST_NOFOCUS"));
        		createTestButton.addMouseListener(new ToolbarIconHoverListener(createTestButton, IconLoader.getPreloadedIcon("CREATETEST_NOFOCUS"), IconLoader.getPreloadedIcon("CREATETEST_FOCUS")));
        		createTestButton.addActionListener(this);
        		createTestButton.setVisible(true);
        		createTestButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.test"));
        		toolBar.add(createTestButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete test
            if ((ids[8] & 0x200L) == 512L)
        	{
            	deleteTestButton = new JButton(IconLoader.getPreloadedIcon("DELETETEST_NOFOCUS"));
        		deleteTestButton.addMouseListener(new ToolbarIconHoverListener(deleteTestButton, IconLoader.getPreloadedIcon("DELETETEST_NOFOCUS"), IconLoader.getPreloadedIcon("DELETETEST_FOCUS")));

        		// Delete-key binding with code 6.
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
        		copyTestButton = new JButton(IconLoader.getPreloadedIcon("COPYTEST_NOFOCUS"));
        		copyTestButton.addMouseListener(new ToolbarIconHoverListener(copyTestButton, IconLoader.getPreloadedIcon("COPYTEST_NOFOCUS"), IconLoader.getPreloadedIcon("COPYTEST_FOCUS")));
        		copyTestButton.addActionListener(this);
        		copyTestButton.setVisible(true);
        		copyTestButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._copy", "element.test"));
        		toolBar.add(copyTestButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // move test
            if ((ids[9] & 0x80L) == 128L)
        	{
        		moveTestButton = new JButton(IconLoader.getPreloadedIcon("MOVETEST_NOFOCUS"));
        		moveTestButton.addMouseListener(new ToolbarIconHoverListener(moveTestButton, IconLoader.getPreloadedIcon("MOVETEST_NOFOCUS"), IconLoader.getPreloadedIcon("MOVETEST_FOCUS")));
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
              // Runs when bit 10 of ids[8] (0x400) is set, the same bit that adds
              // deleteTestCaseButton just below. Every toolbar with that button therefore prints
              // each component built so far to standard error, along with the icon of each
              // JButton.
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
        		// Bit 9 of ids[6] (0x200). The group also reads ids[8] 0x400, ids[10] 0x8 and
        		// ids[9] 0x100.
        		createTestCaseButton = new JButton(IconLoader.getPreloadedIcon("CREATETESTCASE_NOFOCUS"));
        		createTestCaseButton.addMouseListener(new ToolbarIconHoverListener(createTestCaseButton, IconLoader.getPreloadedIcon("CREATETESTCASE_NOFOCUS"), IconLoader.getPreloadedIcon("CREATETESTCASE_FOCUS")));
        		createTestCaseButton.addActionListener(this);
        		createTestCaseButton.setVisible(true);
        		createTestCaseButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.testcase"));
        		toolBar.add(createTestCaseButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete test case
            if ((ids[8] & 0x400L) == 1024L)
        	{
            	deleteTestCaseButton = new JButton(IconLoader.getPreloadedIcon("DELETETESTCASE_NOFOCUS"));
        		// Delete-key binding with code 7. Here it is set up before the hover listener is
        		// added, which changes nothing about how either works.
        		deleteTestCaseButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete_something");
                deleteTestCaseButton.getActionMap().put("delete_something", new ActionDispatcher(this, (short) 7));
        		deleteTestCaseButton.addMouseListener(new ToolbarIconHoverListener(deleteTestCaseButton, IconLoader.getPreloadedIcon("DELETETESTCASE_NOFOCUS"), IconLoader.getPreloadedIcon("DELETETESTCASE_FOCUS")));
                deleteTestCaseButton.addActionListener(this);
	    		deleteTestCaseButton.setVisible(true);
                deleteTestCaseButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.testcase"));
	    		toolBar.add(deleteTestCaseButton);
	    		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // copy test case
            if ((ids[10] & 8L) == 8L)
        	{
        		copyTestCaseButton = new JButton(IconLoader.getPreloadedIcon("COPYTESTCASE_NOFOCUS"));
        		copyTestCaseButton.addMouseListener(new ToolbarIconHoverListener(copyTestCaseButton, IconLoader.getPreloadedIcon("COPYTESTCASE_NOFOCUS"), IconLoader.getPreloadedIcon("COPYTESTCASE_FOCUS")));
        		copyTestCaseButton.addActionListener(this);
        		copyTestCaseButton.setVisible(true);
        		copyTestCaseButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._copy", "element.testcase"));
        		toolBar.add(copyTestCaseButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // move test case
            if ((ids[9] & 0x100L) == 256L)
        	{
        		moveTestCaseButton = new JButton(IconLoader.getPreloadedIcon("MOVETESTCASE_NOFOCUS"));
        		moveTestCaseButton.addMouseListener(new ToolbarIconHoverListener(moveTestCaseButton, IconLoader.getPreloadedIcon("MOVETESTCASE_NOFOCUS"), IconLoader.getPreloadedIcon("MOVETESTCASE_FOCUS")));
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
        		// Bit 10 of ids[6] (0x400). The group also reads ids[8] 0x800 and ids[11] 0x1, and
        		// none of its buttons binds the Delete key.
        		createAttributeButton = new JButton(IconLoader.getPreloadedIcon("CREATEATTRIBUTE_NOFOCUS"));
        		createAttributeButton.addMouseListener(new ToolbarIconHoverListener(createAttributeButton, IconLoader.getPreloadedIcon("CREATEATTRIBUTE_NOFOCUS"), IconLoader.getPreloadedIcon("CREATEATTRIBUTE_FOCUS")));
        		createAttributeButton.addActionListener(this);
        		createAttributeButton.setVisible(true);
        		createAttributeButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.attribute"));
        		toolBar.add(createAttributeButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete attribute
            if ((ids[8] & 0x800L) == 2048L)
        	{
            	deleteAttributeButton = new JButton(IconLoader.getPreloadedIcon("DELETEATTRIBUTE_NOFOCUS"));
        		deleteAttributeButton.addMouseListener(new ToolbarIconHoverListener(deleteAttributeButton, IconLoader.getPreloadedIcon("DELETEATTRIBUTE_NOFOCUS"), IconLoader.getPreloadedIcon("DELETEATTRIBUTE_FOCUS")));
        		deleteAttributeButton.addActionListener(this);
        		deleteAttributeButton.setVisible(true);
        		deleteAttributeButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.attribute"));
        		toolBar.add(deleteAttributeButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // edit attribute
            if ((ids[11] & 1L) == 1L)
        	{
        		// Bit 0 of ids[11]. A click calls showEditAttribute for the selection.
        		editAttributeButton = new JButton(IconLoader.getPreloadedIcon("EDITATTRIBUTE_NOFOCUS"));
        		editAttributeButton.addMouseListener(new ToolbarIconHoverListener(editAttributeButton, IconLoader.getPreloadedIcon("EDITATTRIBUTE_NOFOCUS"), IconLoader.getPreloadedIcon("EDITATTRIBUTE_FOCUS")));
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
        		// Bit 21 of ids[6] (0x200000). The group also reads ids[8] 0x800000 and ids[11]
        		// 0x8.
        		createParamButton = new JButton(IconLoader.getPreloadedIcon("CREATEPARAM_NOFOCUS"));
        		createParamButton.addMouseListener(new ToolbarIconHoverListener(createParamButton, IconLoader.getPreloadedIcon("CREATEPARAM_NOFOCUS"), IconLoader.getPreloadedIcon("CREATEPARAM_FOCUS")));
        		createParamButton.addActionListener(this);
        		createParamButton.setVisible(true);
        		createParamButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "label.param"));
        		toolBar.add(createParamButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete parameter
            if ((ids[8] & 0x800000L) == 8388608L)
        	{
            	deleteParamButton = new JButton(IconLoader.getPreloadedIcon("DELETEPARAM_NOFOCUS"));
        		deleteParamButton.addMouseListener(new ToolbarIconHoverListener(deleteParamButton, IconLoader.getPreloadedIcon("DELETEPARAM_NOFOCUS"), IconLoader.getPreloadedIcon("DELETEPARAM_FOCUS")));
        		deleteParamButton.addActionListener(this);
        		deleteParamButton.setVisible(true);
        		deleteParamButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "label.param"));
        		toolBar.add(deleteParamButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // edit parameter
            if ((ids[11] & 8L) == 8L)
        	{
        		editParamButton = new JButton(IconLoader.getPreloadedIcon("EDITPARAM_NOFOCUS"));
        		editParamButton.addMouseListener(new ToolbarIconHoverListener(editParamButton, IconLoader.getPreloadedIcon("EDITPARAM_NOFOCUS"), IconLoader.getPreloadedIcon("EDITPARAM_FOCUS")));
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
        		// Bit 22 of ids[6] (0x400000). Create, edit and delete of a custom field all pass
        		// code along with the selection.
        		createCustomFieldButton = new JButton(IconLoader.getPreloadedIcon("CREATECUSTOMFIELD_NOFOCUS"));
        		createCustomFieldButton.addMouseListener(new ToolbarIconHoverListener(createCustomFieldButton, IconLoader.getPreloadedIcon("CREATECUSTOMFIELD_NOFOCUS"), IconLoader.getPreloadedIcon("CREATECUSTOMFIELD_FOCUS")));
                createCustomFieldButton.addActionListener(this);
        		createCustomFieldButton.setVisible(true);
        		createCustomFieldButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "label.custom_field"));
        		toolBar.add(createCustomFieldButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete custom field
            if ((ids[8] & 0x1000000L) == 16777216L)
        	{
                deleteCustomFieldButton = new JButton(IconLoader.getPreloadedIcon("DELETECUSTOMFIELD_NOFOCUS"));
                deleteCustomFieldButton.addMouseListener(new ToolbarIconHoverListener(deleteCustomFieldButton, IconLoader.getPreloadedIcon("DELETECUSTOMFIELD_NOFOCUS"), IconLoader.getPreloadedIcon("DELETECUSTOMFIELD_FOCUS")));
                deleteCustomFieldButton.addActionListener(this);
                deleteCustomFieldButton.setVisible(true);
                deleteCustomFieldButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "label.custom_field"));
                toolBar.add(deleteCustomFieldButton);
                toolBar.add(Box.createHorizontalStrut(0));
        	}

            // edit custom field
            if ((ids[11] & 0x10L) == 16L)
        	{
                editCustomFieldButton = new JButton(IconLoader.getPreloadedIcon("EDITCUSTOMFIELD_NOFOCUS"));
                editCustomFieldButton.addMouseListener(new ToolbarIconHoverListener(editCustomFieldButton, IconLoader.getPreloadedIcon("EDITCUSTOMFIELD_NOFOCUS"), IconLoader.getPreloadedIcon("EDITCUSTOMFIELD_FOCUS")));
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
        		// Bit 15 of ids[6] (0x8000). The configuration dialogs receive editorWidth and
        		// editorLabel, which are -1 and null unless the four-argument constructor was
        		// used.
        		createConfigurationButton = new JButton(IconLoader.getPreloadedIcon("CREATECONFIGURATION_NOFOCUS"));
        		createConfigurationButton.addMouseListener(new ToolbarIconHoverListener(createConfigurationButton, IconLoader.getPreloadedIcon("CREATECONFIGURATION_NOFOCUS"), IconLoader.getPreloadedIcon("CREATECONFIGURATION_FOCUS")));
        		createConfigurationButton.addActionListener(this);
        		createConfigurationButton.setVisible(true);
        		createConfigurationButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.configuration"));
        		toolBar.add(createConfigurationButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete configuration
            if ((ids[8] & 0x10000L) == 65536L)
        	{
            	deleteConfigurationButton = new JButton(IconLoader.getPreloadedIcon("DELETECONFIGURATION_NOFOCUS"));
        		deleteConfigurationButton.addMouseListener(new ToolbarIconHoverListener(deleteConfigurationButton, IconLoader.getPreloadedIcon("DELETECONFIGURATION_NOFOCUS"), IconLoader.getPreloadedIcon("DELETECONFIGURATION_FOCUS")));
        		deleteConfigurationButton.addActionListener(this);
        		deleteConfigurationButton.setVisible(true);
                deleteConfigurationButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.configuration"));
        		toolBar.add(deleteConfigurationButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // copy configuration
            if ((ids[10] & 0x80L) == 128L)
        	{
        		copyConfigurationButton = new JButton(IconLoader.getPreloadedIcon("COPYCONFIGURATION_NOFOCUS"));
        		copyConfigurationButton.addMouseListener(new ToolbarIconHoverListener(copyConfigurationButton, IconLoader.getPreloadedIcon("COPYCONFIGURATION_NOFOCUS"), IconLoader.getPreloadedIcon("COPYCONFIGURATION_FOCUS")));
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
        		// Bit 16 of ids[6] (0x10000). The group also reads ids[8] 0x20000 and ids[9]
        		// 0x800.
        		createProjectButton = new JButton(IconLoader.getPreloadedIcon("CREATEPROJECT_NOFOCUS"));
        		createProjectButton.addMouseListener(new ToolbarIconHoverListener(createProjectButton, IconLoader.getPreloadedIcon("CREATEPROJECT_NOFOCUS"), IconLoader.getPreloadedIcon("CREATEPROJECT_FOCUS")));
        		createProjectButton.addActionListener(this);
        		createProjectButton.setVisible(true);
        		createProjectButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.project"));
        		toolBar.add(createProjectButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete project
            if ((ids[8] & 0x20000L) == 131072L)
        	{
            	deleteProjectButton = new JButton(IconLoader.getPreloadedIcon("DELETEPROJECT_NOFOCUS"));
        		deleteProjectButton.addMouseListener(new ToolbarIconHoverListener(deleteProjectButton, IconLoader.getPreloadedIcon("DELETEPROJECT_NOFOCUS"), IconLoader.getPreloadedIcon("DELETEPROJECT_FOCUS")));
        		deleteProjectButton.addActionListener(this);
        		deleteProjectButton.setVisible(true);
                deleteProjectButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.project"));
        		toolBar.add(deleteProjectButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // move project
            if ((ids[9] & 0x800L) == 2048L)
        	{
        		moveProjectButton = new JButton(IconLoader.getPreloadedIcon("MOVEPROJECT_NOFOCUS"));
        		moveProjectButton.addMouseListener(new ToolbarIconHoverListener(moveProjectButton, IconLoader.getPreloadedIcon("MOVEPROJECT_NOFOCUS"), IconLoader.getPreloadedIcon("MOVEPROJECT_FOCUS")));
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
        		// Bit 17 of ids[6] (0x20000). The group also reads ids[8] 0x40000 and ids[9]
        		// 0x1000.
        		createTaskButton = new JButton(IconLoader.getPreloadedIcon("CREATETASK_NOFOCUS"));
        		createTaskButton.addMouseListener(new ToolbarIconHoverListener(createTaskButton, IconLoader.getPreloadedIcon("CREATETASK_NOFOCUS"), IconLoader.getPreloadedIcon("CREATETASK_FOCUS")));
        		createTaskButton.addActionListener(this);
        		createTaskButton.setVisible(true);
        		createTaskButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.task"));
        		toolBar.add(createTaskButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete task
            if ((ids[8] & 0x40000L) == 262144L)
        	{
            	deleteTaskButton = new JButton(IconLoader.getPreloadedIcon("DELETETASK_NOFOCUS"));
        		deleteTaskButton.addMouseListener(new ToolbarIconHoverListener(deleteTaskButton, IconLoader.getPreloadedIcon("DELETETASK_NOFOCUS"), IconLoader.getPreloadedIcon("DELETETASK_FOCUS")));
        		// Delete-key binding with code 27.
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
        		moveTaskButton = new JButton(IconLoader.getPreloadedIcon("MOVETASK_NOFOCUS"));
        		moveTaskButton.addMouseListener(new ToolbarIconHoverListener(moveTaskButton, IconLoader.getPreloadedIcon("MOVETASK_NOFOCUS"), IconLoader.getPreloadedIcon("MOVETASK_FOCUS")));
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
        		// Bit 18 of ids[6] (0x40000). The sprint group has only create and delete buttons.
        		createSprintButton = new JButton(IconLoader.getPreloadedIcon("CREATESPRINT_NOFOCUS"));
        		createSprintButton.addMouseListener(new ToolbarIconHoverListener(createSprintButton, IconLoader.getPreloadedIcon("CREATESPRINT_NOFOCUS"), IconLoader.getPreloadedIcon("CREATESPRINT_FOCUS")));
        		createSprintButton.addActionListener(this);
        		createSprintButton.setVisible(true);
        		createSprintButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.sprint"));
        		toolBar.add(createSprintButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete sprint
            if ((ids[8] & 0x80000L) == 524288L)
        	{
            	deleteSprintButton = new JButton(IconLoader.getPreloadedIcon("DELETESPRINT_NOFOCUS"));
        		deleteSprintButton.addMouseListener(new ToolbarIconHoverListener(deleteSprintButton, IconLoader.getPreloadedIcon("DELETESPRINT_NOFOCUS"), IconLoader.getPreloadedIcon("DELETESPRINT_FOCUS")));
        		// Delete-key binding with code 28.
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
        		// Bit 0 of ids[13]. Create starts enabled, while delete, download and open start
        		// disabled. A click chooses a file for an AttachmentPanel or an ItemPanel
        		// selection.
        		createAttachmentButton = new JButton(IconLoader.getPreloadedIcon("CREATEATTACHMENT_NOFOCUS"));
        		createAttachmentButton.addMouseListener(new ToolbarIconHoverListener(createAttachmentButton, IconLoader.getPreloadedIcon("CREATEATTACHMENT_NOFOCUS"), IconLoader.getPreloadedIcon("CREATEATTACHMENT_FOCUS")));
        		createAttachmentButton.addActionListener(this);
        		createAttachmentButton.setVisible(true);
        		createAttachmentButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.attachment"));
        		toolBar.add(createAttachmentButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete attachment
            if ((ids[13] & 2L) == 2L)
        	{
            	// Bit 1 of ids[13]. getSplitButton returns this button. For a DocumentDetailsPanel
            	// a click deletes the attachment record instead.
            	deleteAttachmentButton = new JButton(IconLoader.getPreloadedIcon("DELETEATTACHMENT_NOFOCUS"));
                deleteAttachmentButton.addMouseListener(new ToolbarIconHoverListener(deleteAttachmentButton, IconLoader.getPreloadedIcon("DELETEATTACHMENT_NOFOCUS"), IconLoader.getPreloadedIcon("DELETEATTACHMENT_FOCUS")));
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
        		downloadAttachmentButton = new JButton(IconLoader.getPreloadedIcon("DOWNLOADATTACHMENT_NOFOCUS"));
        		downloadAttachmentButton.addMouseListener(new ToolbarIconHoverListener(downloadAttachmentButton, IconLoader.getPreloadedIcon("DOWNLOADATTACHMENT_NOFOCUS"), IconLoader.getPreloadedIcon("DOWNLOADATTACHMENT_FOCUS")));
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
        		openAttachmentButton = new JButton(IconLoader.getPreloadedIcon("OPENATTACHMENT_NOFOCUS"));
        		openAttachmentButton.addMouseListener(new ToolbarIconHoverListener(openAttachmentButton, IconLoader.getPreloadedIcon("OPENATTACHMENT_NOFOCUS"), IconLoader.getPreloadedIcon("OPENATTACHMENT_FOCUS")));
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
        		// Tests bits 0x1, 0x2, 0x4 and 0x10 of ids[13]. The lock variants at 0x8, 0x20 and
        		// 0x40 form the next group.
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // download and lock attachment
            if ((ids[13] & 8L) == 8L)
        	{
        		// Bit 3 of ids[13] (0x8). It differs from the plain download only in the true flag
        		// passed to detachSelected or publish.
        		downloadAndLockAttachmentButton = new JButton(IconLoader.getPreloadedIcon("DOWNLOADANDLOCKATTACHMENT_NOFOCUS"));
        		downloadAndLockAttachmentButton.addMouseListener(new ToolbarIconHoverListener(downloadAndLockAttachmentButton, IconLoader.getPreloadedIcon("DOWNLOADANDLOCKATTACHMENT_NOFOCUS"), IconLoader.getPreloadedIcon("DOWNLOADANDLOCKATTACHMENT_FOCUS")));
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
        		openAndLockAttachmentButton = new JButton(IconLoader.getPreloadedIcon("OPENANDLOCKATTACHMENT_NOFOCUS"));
        		openAndLockAttachmentButton.addMouseListener(new ToolbarIconHoverListener(openAndLockAttachmentButton, IconLoader.getPreloadedIcon("OPENANDLOCKATTACHMENT_NOFOCUS"), IconLoader.getPreloadedIcon("OPENANDLOCKATTACHMENT_FOCUS")));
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
               	commitAttachmentButton = new JButton(IconLoader.getPreloadedIcon("COMMITATTACHMENT_NOFOCUS"));
        		commitAttachmentButton.addMouseListener(new ToolbarIconHoverListener(commitAttachmentButton, IconLoader.getPreloadedIcon("COMMITATTACHMENT_NOFOCUS"), IconLoader.getPreloadedIcon("COMMITATTACHMENT_FOCUS")));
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
                // Closes the lock group when bit 0x8, 0x20 or 0x40 of ids[13] is set.
                toolBar.addSeparator();
                toolBar.add(Box.createHorizontalStrut(0));
            }

            // unlock attachment
            if ((ids[13] & 0x80L) == 128L)
        	{
        		// Bit 7 of ids[13] (0x80), created disabled and followed by its own separator.
        		unlockAttachmentButton = new JButton(IconLoader.getPreloadedIcon("UNLOCKATTACHMENT_NOFOCUS"));
        		unlockAttachmentButton.addMouseListener(new ToolbarIconHoverListener(unlockAttachmentButton, IconLoader.getPreloadedIcon("UNLOCKATTACHMENT_NOFOCUS"), IconLoader.getPreloadedIcon("UNLOCKATTACHMENT_FOCUS")));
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
        		// Bit 8 of ids[13] (0x100). Like the revision buttons that follow, it starts
        		// disabled and gets no separator of its own.
        		showRevisionsButton = new JButton(IconLoader.getPreloadedIcon("SHOWREVISIONS_NOFOCUS"));
        		showRevisionsButton.addMouseListener(new ToolbarIconHoverListener(showRevisionsButton, IconLoader.getPreloadedIcon("SHOWREVISIONS_NOFOCUS"), IconLoader.getPreloadedIcon("SHOWREVISIONS_FOCUS")));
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
        		// Bit 10 of ids[13] (0x400). A click acts only for an AttachmentRevisionsPanel
        		// selection.
        		downloadRevisionButton = new JButton(IconLoader.getPreloadedIcon("DOWNLOADREVISION_NOFOCUS"));
        		downloadRevisionButton.addMouseListener(new ToolbarIconHoverListener(downloadRevisionButton, IconLoader.getPreloadedIcon("DOWNLOADREVISION_NOFOCUS"), IconLoader.getPreloadedIcon("DOWNLOADREVISION_FOCUS")));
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
        		openRevisionButton = new JButton(IconLoader.getPreloadedIcon("OPENREVISION_NOFOCUS"));
        		openRevisionButton.addMouseListener(new ToolbarIconHoverListener(openRevisionButton, IconLoader.getPreloadedIcon("OPENREVISION_NOFOCUS"), IconLoader.getPreloadedIcon("OPENREVISION_FOCUS")));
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
                // Bit 11 of ids[6] (0x800). It shares one separator with the other campaign and
                // exploratory session bits.
                createCampaignButton = new JButton(IconLoader.getPreloadedIcon("CREATECAMPAIGN_NOFOCUS"));
        		createCampaignButton.addMouseListener(new ToolbarIconHoverListener(createCampaignButton, IconLoader.getPreloadedIcon("CREATECAMPAIGN_NOFOCUS"), IconLoader.getPreloadedIcon("CREATECAMPAIGN_FOCUS")));
        		createCampaignButton.addActionListener(this);
        		createCampaignButton.setVisible(true);
        		createCampaignButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.campaign"));
        		toolBar.add(createCampaignButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // create kalistick campaign
            if ((ids[6] & 0x2000000L) == 33554432L)
        	{
                // Bit 25 of ids[6] (0x2000000). A click calls showCreateKalistickCampaign for the
                // selection.
                createKalistickCampaignButton = new JButton(IconLoader.getPreloadedIcon("CREATEKALISTICKCAMPAIGN_NOFOCUS"));
        		createKalistickCampaignButton.addMouseListener(new ToolbarIconHoverListener(createKalistickCampaignButton, IconLoader.getPreloadedIcon("CREATEKALISTICKCAMPAIGN_NOFOCUS"), IconLoader.getPreloadedIcon("CREATEKALISTICKCAMPAIGN_FOCUS")));
        		createKalistickCampaignButton.addActionListener(this);
        		createKalistickCampaignButton.setVisible(true);
        		createKalistickCampaignButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.campaign_kalistick"));
        		toolBar.add(createKalistickCampaignButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // create exploratory session
            if ((ids[6] & 0x8000000L) == 134217728L)
        	{
                // Bit 27 of ids[6] (0x8000000). The exploratory session buttons are placed inside
                // the campaign group.
                createExploratorySessionButton = new JButton(IconLoader.getPreloadedIcon("CREATEEXPLORATORYSESSION_NOFOCUS"));
        		createExploratorySessionButton.addMouseListener(new ToolbarIconHoverListener(createExploratorySessionButton, IconLoader.getPreloadedIcon("CREATEEXPLORATORYSESSION_NOFOCUS"), IconLoader.getPreloadedIcon("CREATEEXPLORATORYSESSION_FOCUS")));
        		createExploratorySessionButton.addActionListener(this);
        		createExploratorySessionButton.setVisible(true);
        		createExploratorySessionButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.exploratory_session"));
        		toolBar.add(createExploratorySessionButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete campaign
            if ((ids[8] & 0x1000L) == 4096L)
        	{
            	deleteCampaignButton = new JButton(IconLoader.getPreloadedIcon("DELETECAMPAIGN_NOFOCUS"));
        		deleteCampaignButton.addMouseListener(new ToolbarIconHoverListener(deleteCampaignButton, IconLoader.getPreloadedIcon("DELETECAMPAIGN_NOFOCUS"), IconLoader.getPreloadedIcon("DELETECAMPAIGN_FOCUS")));
        		// Delete-key binding with code 8.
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
            	deleteExploratorySessionButton = new JButton(IconLoader.getPreloadedIcon("DELETEEXPLORATORYSESSION_NOFOCUS"));
        		deleteExploratorySessionButton.addMouseListener(new ToolbarIconHoverListener(deleteExploratorySessionButton, IconLoader.getPreloadedIcon("DELETEEXPLORATORYSESSION_NOFOCUS"), IconLoader.getPreloadedIcon("DELETEEXPLORATORYSESSION_FOCUS")));
        		// Bit 28 of ids[8] (0x10000000 = 268435456). Delete-key binding with code 35.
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
        		// Bit 5 of ids[10] (0x20). A click calls showCopyCampaignDialog.
        		copyCampaignButton = new JButton(IconLoader.getPreloadedIcon("COPYCAMPAIGN_NOFOCUS"));
        		copyCampaignButton.addMouseListener(new ToolbarIconHoverListener(copyCampaignButton, IconLoader.getPreloadedIcon("COPYCAMPAIGN_NOFOCUS"), IconLoader.getPreloadedIcon("COPYCAMPAIGN_FOCUS")));
        		copyCampaignButton.addActionListener(this);
        		copyCampaignButton.setVisible(true);
        		copyCampaignButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._copy", "element.campaign"));
        		toolBar.add(copyCampaignButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // move campaign
            if ((ids[9] & 0x200L) == 512L)
        	{
        		moveCampaignButton = new JButton(IconLoader.getPreloadedIcon("MOVECAMPAIGN_NOFOCUS"));
        		moveCampaignButton.addMouseListener(new ToolbarIconHoverListener(moveCampaignButton, IconLoader.getPreloadedIcon("MOVECAMPAIGN_NOFOCUS"), IconLoader.getPreloadedIcon("MOVECAMPAIGN_FOCUS")));
        		moveCampaignButton.addActionListener(this);
        		moveCampaignButton.setVisible(true);
        		moveCampaignButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._move", "element.campaign"));
        		toolBar.add(moveCampaignButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // move exploratory session
            if ((ids[9] & 0x8000L) == 32768L)
        	{
            	moveExploratorySessionButton = new JButton(IconLoader.getPreloadedIcon("MOVEEXPLORATORYSESSION_NOFOCUS"));
        		moveExploratorySessionButton.addMouseListener(new ToolbarIconHoverListener(moveExploratorySessionButton, IconLoader.getPreloadedIcon("MOVEEXPLORATORYSESSION_NOFOCUS"), IconLoader.getPreloadedIcon("MOVEEXPLORATORYSESSION_FOCUS")));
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
        		// Covers eight bits across ids[6], ids[8], ids[9] and ids[10]. Any one of them is
        		// enough to close the campaign group.
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // create campaign session
            if ((ids[6] & 0x1000L) == 4096L)
        	{
        		// Bit 12 of ids[6] (0x1000). The session group also reads ids[8] 0x2000, ids[10]
        		// 0x40, 0x2000 and 0x4000, and ids[7] 0x10.
        		createCampaignSessionButton = new JButton(IconLoader.getPreloadedIcon("CREATECAMPAIGNSESSION_NOFOCUS"));
        		createCampaignSessionButton.addMouseListener(new ToolbarIconHoverListener(createCampaignSessionButton, IconLoader.getPreloadedIcon("CREATECAMPAIGNSESSION_NOFOCUS"), IconLoader.getPreloadedIcon("CREATECAMPAIGNSESSION_FOCUS")));
        		createCampaignSessionButton.addActionListener(this);
        		createCampaignSessionButton.setVisible(true);
        		createCampaignSessionButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.campaign_session"));
        		toolBar.add(createCampaignSessionButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete campaign session
            if ((ids[8] & 0x2000L) == 8192L)
        	{
            	deleteCampaignSessionButton = new JButton(IconLoader.getPreloadedIcon("DELETECAMPAIGNSESSION_NOFOCUS"));
        		deleteCampaignSessionButton.addMouseListener(new ToolbarIconHoverListener(deleteCampaignSessionButton, IconLoader.getPreloadedIcon("DELETECAMPAIGNSESSION_NOFOCUS"), IconLoader.getPreloadedIcon("DELETECAMPAIGNSESSION_FOCUS")));

        		// Delete-key binding with code 9.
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
        		copyCampaignSessionButton = new JButton(IconLoader.getPreloadedIcon("COPYCAMPAIGNSESSION_NOFOCUS"));
        		copyCampaignSessionButton.addMouseListener(new ToolbarIconHoverListener(copyCampaignSessionButton, IconLoader.getPreloadedIcon("COPYCAMPAIGNSESSION_NOFOCUS"), IconLoader.getPreloadedIcon("COPYCAMPAIGNSESSION_FOCUS")));
        		copyCampaignSessionButton.addActionListener(this);
        		copyCampaignSessionButton.setVisible(true);
        		copyCampaignSessionButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._copy", "element.campaign_session"));
        		toolBar.add(copyCampaignSessionButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // merge campaign sessions
            if ((ids[10] & 0x2000L) == 8192L)
        	{
        		// Bit 13 of ids[10] (0x2000). A click opens the merge dialog for the selection.
        		mergeCampaignSessionsButton = new JButton(IconLoader.getPreloadedIcon("MERGECAMPAIGNSESSIONS_NOFOCUS"));
        		mergeCampaignSessionsButton.addMouseListener(new ToolbarIconHoverListener(mergeCampaignSessionsButton, IconLoader.getPreloadedIcon("MERGECAMPAIGNSESSIONS_NOFOCUS"), IconLoader.getPreloadedIcon("MERGECAMPAIGNSESSIONS_FOCUS")));
        		mergeCampaignSessionsButton.addActionListener(this);
        		mergeCampaignSessionsButton.setVisible(true);
        		mergeCampaignSessionsButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._merge", "element.campaign_sessions"));
        		toolBar.add(mergeCampaignSessionsButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // generate residual tests campaign
            if ((ids[10] & 0x4000L) == 16384L)
        	{
        		// Bit 14 of ids[10] (0x4000). Its tooltip comes from a single key with no element
        		// argument.
        		generateResidualTestsCampaignButton = new JButton(IconLoader.getPreloadedIcon("GENERATERESIDUALTESTSCAMPAIGN_NOFOCUS"));
        		generateResidualTestsCampaignButton.addMouseListener(new ToolbarIconHoverListener(generateResidualTestsCampaignButton, IconLoader.getPreloadedIcon("GENERATERESIDUALTESTSCAMPAIGN_NOFOCUS"), IconLoader.getPreloadedIcon("GENERATERESIDUALTESTSCAMPAIGN_FOCUS")));
        		generateResidualTestsCampaignButton.addActionListener(this);
        		generateResidualTestsCampaignButton.setVisible(true);
        		generateResidualTestsCampaignButton.setToolTipText(AppContext.translator.getTerm("tooltip.item.generate_residual_tests_campaign"));
        		toolBar.add(generateResidualTestsCampaignButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // export session for scripting
            if ((ids[7] & 0x10L) == 16L)
        	{
            	// Bit 4 of ids[7] (0x10). It also gets a disabled icon, and a click acts only for
            	// a SessionDetailsPanel selection.
            	sessionExportScriptingButton = new JButton(IconLoader.getPreloadedIcon("SESSIONEXPORTSCRIPTING_NOFOCUS"));
            	sessionExportScriptingButton.addMouseListener(new ToolbarIconHoverListener(sessionExportScriptingButton, IconLoader.getPreloadedIcon("SESSIONEXPORTSCRIPTING_NOFOCUS"), IconLoader.getPreloadedIcon("SESSIONEXPORTSCRIPTING_FOCUS"), IconLoader.getPreloadedIcon("SESSIONEXPORTSCRIPTING_DISABLED")));
            	sessionExportScriptingButton.addActionListener(this);
            	sessionExportScriptingButton.setVisible(true);
            	sessionExportScriptingButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._export", "label.the_session_for_scripting"));
            	toolBar.add(sessionExportScriptingButton);
            	toolBar.add(Box.createHorizontalStrut(0));
            }

            // separator
            if (((ids[6] & 0x1000L) == 4096L) || ((ids[8] & 0x2000L) == 8192L) || ((ids[10] & 0x40L) == 64L) || ((ids[10] & 0x2000L) == 8192L) || ((ids[10] & 0x4000L) == 16384L) || ((ids[7] & 0x10L) == 16L))
        	{
        		// Closes the campaign session group when any of its six bits is set.
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // create defect
            if ((ids[6] & 0x2000L) == 8192L)
        	{
        		// Bit 13 of ids[6] (0x2000). For an ItemPanel a click creates one defect, and for
        		// a TabbedItemPanel it creates defects for its items.
        		createDefectButton = new JButton(IconLoader.getPreloadedIcon("CREATEDEFECT_NOFOCUS"));
        		createDefectButton.addMouseListener(new ToolbarIconHoverListener(createDefectButton, IconLoader.getPreloadedIcon("CREATEDEFECT_NOFOCUS"), IconLoader.getPreloadedIcon("CREATEDEFECT_FOCUS")));
        		createDefectButton.addActionListener(this);
        		createDefectButton.setVisible(true);
        		createDefectButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.defect"));
        		toolBar.add(createDefectButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // delete defect
            if ((ids[8] & 0x4000L) == 16384L)
        	{
            	deleteDefectButton = new JButton(IconLoader.getPreloadedIcon("DELETEDEFECT_NOFOCUS"));
        		deleteDefectButton.addMouseListener(new ToolbarIconHoverListener(deleteDefectButton, IconLoader.getPreloadedIcon("DELETEDEFECT_NOFOCUS"), IconLoader.getPreloadedIcon("DELETEDEFECT_FOCUS")));

                // Only users holding right 803 get the Delete-key binding with code 10. The click
                // listener is added in every case.
                if (AppContext.hasRight(803))
                {
                	deleteDefectButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete_something");
                    deleteDefectButton.getActionMap().put("delete_something", new ActionDispatcher(this, (short) 10));
                }
        		deleteDefectButton.addActionListener(this);
                deleteDefectButton.setVisible(true);
                // Without right 803 the button is disabled. Together with the missing key binding,
                // that leaves the defect delete unreachable from this toolbar.
                if (!AppContext.hasRight(803))
                    deleteDefectButton.setEnabled(false);
                deleteDefectButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.defect"));
        		toolBar.add(deleteDefectButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // move defect
            if ((ids[9] & 0x400L) == 1024L)
        	{
        		moveDefectButton = new JButton(IconLoader.getPreloadedIcon("MOVEDEFECT_NOFOCUS"));
        		moveDefectButton.addMouseListener(new ToolbarIconHoverListener(moveDefectButton, IconLoader.getPreloadedIcon("MOVEDEFECT_NOFOCUS"), IconLoader.getPreloadedIcon("MOVEDEFECT_FOCUS")));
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
        		// Bit 14 of ids[6] (0x4000). The schedule group has create and delete only, with
        		// delete at ids[8] 0x8000.
        		createScheduleButton = new JButton(IconLoader.getPreloadedIcon("CREATESCHEDULE_NOFOCUS"));
        		createScheduleButton.addMouseListener(new ToolbarIconHoverListener(createScheduleButton, IconLoader.getPreloadedIcon("CREATESCHEDULE_NOFOCUS"), IconLoader.getPreloadedIcon("CREATESCHEDULE_FOCUS")));
        		createScheduleButton.addActionListener(this);
        		createScheduleButton.setVisible(true);
        		createScheduleButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.schedule"));
        		toolBar.add(createScheduleButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // schedule - delete
            if ((ids[8] & 0x8000L) == 32768L)
        	{
            	deleteScheduleButton = new JButton(IconLoader.getPreloadedIcon("DELETESCHEDULE_NOFOCUS"));
            	deleteScheduleButton.addMouseListener(new ToolbarIconHoverListener(deleteScheduleButton, IconLoader.getPreloadedIcon("DELETESCHEDULE_NOFOCUS"), IconLoader.getPreloadedIcon("DELETESCHEDULE_FOCUS")));
            	// Delete-key binding with code 25.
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
        		// Bit 12 of ids[10] (0x1000). It reuses the EMPTYFOLDER icons, and a click calls
        		// showEmptyFolderDialog with true.
        		emptyProjectFolderButton = new JButton(IconLoader.getPreloadedIcon("EMPTYFOLDER_NOFOCUS"));
        		emptyProjectFolderButton.addMouseListener(new ToolbarIconHoverListener(emptyProjectFolderButton, IconLoader.getPreloadedIcon("EMPTYFOLDER_NOFOCUS"), IconLoader.getPreloadedIcon("EMPTYFOLDER_FOCUS")));
        		emptyProjectFolderButton.addActionListener(this);
        		emptyProjectFolderButton.setVisible(true);
        		emptyProjectFolderButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._empty", "element.project_folder"));
        		toolBar.add(emptyProjectFolderButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if (((ids[9] & 2L) == 2L) || ((ids[10] & 0x1000L) == 4096L))
        	{
        		// Also triggered by bit 0x2 of ids[9], which no button in this method reads. So
        		// that bit alone adds a lone separator.
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            //create_monitoring_configuration
            if ((ids[14] & 1L) == 1L)
        	{
                // Bit 0 of ids[14]. The monitoring buttons get struts but no separators. Their
                // tooltip reuses the configuration element key.
                createMonitoringConfigButton = new JButton(IconLoader.getPreloadedIcon("CREATEMONITORINGCONFIGURATION_NOFOCUS"));
                createMonitoringConfigButton.addMouseListener(new ToolbarIconHoverListener(createMonitoringConfigButton, IconLoader.getPreloadedIcon("CREATEMONITORINGCONFIGURATION_NOFOCUS"), IconLoader.getPreloadedIcon("CREATEMONITORINGCONFIGURATION_FOCUS")));
                createMonitoringConfigButton.addActionListener(this);
        		createMonitoringConfigButton.setVisible(true);
                createMonitoringConfigButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.configuration"));
        		toolBar.add(createMonitoringConfigButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            //delete_monitoring_configuration
            if ((ids[14] & 2L) == 2L)
        	{
                deleteMonitoringConfigButton = new JButton(IconLoader.getPreloadedIcon("DELETEMONITORINGCONFIGURATION_NOFOCUS"));
                deleteMonitoringConfigButton.addMouseListener(new ToolbarIconHoverListener(deleteMonitoringConfigButton, IconLoader.getPreloadedIcon("DELETEMONITORINGCONFIGURATION_NOFOCUS"), IconLoader.getPreloadedIcon("DELETEMONITORINGCONFIGURATION_FOCUS")));
                deleteMonitoringConfigButton.addActionListener(this);
        		deleteMonitoringConfigButton.setVisible(true);
                deleteMonitoringConfigButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "element.configuration"));
        		toolBar.add(deleteMonitoringConfigButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            //copy_monitoring_configuration
            if ((ids[14] & 4L) == 4L)
        	{
                copyMonitoringConfigButton = new JButton(IconLoader.getPreloadedIcon("COPYMONITORINGCONFIGURATION_NOFOCUS"));
                copyMonitoringConfigButton.addMouseListener(new ToolbarIconHoverListener(copyMonitoringConfigButton, IconLoader.getPreloadedIcon("COPYMONITORINGCONFIGURATION_NOFOCUS"), IconLoader.getPreloadedIcon("COPYMONITORINGCONFIGURATION_FOCUS")));
        		copyMonitoringConfigButton.addActionListener(this);
        		copyMonitoringConfigButton.setVisible(true);
                copyMonitoringConfigButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._copy", "element.configuration"));
        		toolBar.add(copyMonitoringConfigButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            //create_monitoring_cpu
            if ((ids[14] & 8L) == 8L)
        	{
            	// Bit 3 of ids[14]. It and the memory, storage and custom buttons cast the
            	// selection to FeatureConfigPanel without a check when clicked.
            	createMonitoringCpuButton = new JButton(IconLoader.getPreloadedIcon("CREATEMONITORINGCPU_NOFOCUS"));
        		createMonitoringCpuButton.addMouseListener(new ToolbarIconHoverListener(createMonitoringCpuButton, IconLoader.getPreloadedIcon("CREATEMONITORINGCPU_NOFOCUS"), IconLoader.getPreloadedIcon("CREATEMONITORINGCPU_FOCUS")));
        		createMonitoringCpuButton.addActionListener(this);
        		createMonitoringCpuButton.setVisible(true);
                createMonitoringCpuButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "label.monitoring_cpu"));
        		toolBar.add(createMonitoringCpuButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            //create_monitoring_memory
            if ((ids[14] & 0x10L) == 16L)
        	{
            	createMonitoringMemoryButton = new JButton(IconLoader.getPreloadedIcon("CREATEMONITORINGMEMORY_NOFOCUS"));
        		createMonitoringMemoryButton.addMouseListener(new ToolbarIconHoverListener(createMonitoringMemoryButton, IconLoader.getPreloadedIcon("CREATEMONITORINGMEMORY_NOFOCUS"), IconLoader.getPreloadedIcon("CREATEMONITORINGMEMORY_FOCUS")));
        		createMonitoringMemoryButton.addActionListener(this);
        		createMonitoringMemoryButton.setVisible(true);
                createMonitoringMemoryButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "label.monitoring_memory"));
        		toolBar.add(createMonitoringMemoryButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            //create_monitoring_storage
            if ((ids[14] & 0x20L) == 32L)
        	{
                createMonitoringStorageButton = new JButton(IconLoader.getPreloadedIcon("CREATEMONITORINGSTORAGE_NOFOCUS"));
        		createMonitoringStorageButton.addMouseListener(new ToolbarIconHoverListener(createMonitoringStorageButton, IconLoader.getPreloadedIcon("CREATEMONITORINGSTORAGE_NOFOCUS"), IconLoader.getPreloadedIcon("CREATEMONITORINGSTORAGE_FOCUS")));
        		createMonitoringStorageButton.addActionListener(this);
        		createMonitoringStorageButton.setVisible(true);
                createMonitoringStorageButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "label.monitoring_storage"));
        		toolBar.add(createMonitoringStorageButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            //create_monitoring_custom
            if ((ids[14] & 0x40L) == 64L)
        	{
            	createMonitoringCustomButton = new JButton(IconLoader.getPreloadedIcon("CREATEMONITORINGCUSTOM_NOFOCUS"));
        		createMonitoringCustomButton.addMouseListener(new ToolbarIconHoverListener(createMonitoringCustomButton, IconLoader.getPreloadedIcon("CREATEMONITORINGCUSTOM_NOFOCUS"), IconLoader.getPreloadedIcon("CREATEMONITORINGCUSTOM_FOCUS")));
        		createMonitoringCustomButton.addActionListener(this);
        		createMonitoringCustomButton.setVisible(true);
                createMonitoringCustomButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "label.monitoring_custom"));
        		toolBar.add(createMonitoringCustomButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            //delete_monitoring_feature
            if ((ids[14] & 0x80L) == 128L)
        	{
            	// Bit 7 of ids[14] (0x80). A click removes the feature selected in the
            	// FeatureConfigPanel.
            	deleteMonitoringFeatureButton = new JButton(IconLoader.getPreloadedIcon("DELETEMONITORINGFEATURE_NOFOCUS"));
        		deleteMonitoringFeatureButton.addMouseListener(new ToolbarIconHoverListener(deleteMonitoringFeatureButton, IconLoader.getPreloadedIcon("DELETEMONITORINGFEATURE_NOFOCUS"), IconLoader.getPreloadedIcon("DELETEMONITORINGFEATURE_FOCUS")));
        		deleteMonitoringFeatureButton.addActionListener(this);
        		deleteMonitoringFeatureButton.setVisible(true);
                deleteMonitoringFeatureButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "label.the_selected_feature"));
        		toolBar.add(deleteMonitoringFeatureButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            //create_monitoring_process
            if ((ids[14] & 0x100L) == 256L)
        	{
                // Bit 8 of ids[14] (0x100). Create starts enabled, while the process, hard disk
                // and OID delete buttons start disabled.
                createMonitoringProcessButton = new JButton(IconLoader.getPreloadedIcon("CREATEMONITORINGPROCESS_NOFOCUS"));
                createMonitoringProcessButton.addMouseListener(new ToolbarIconHoverListener(createMonitoringProcessButton, IconLoader.getPreloadedIcon("CREATEMONITORINGPROCESS_NOFOCUS"), IconLoader.getPreloadedIcon("CREATEMONITORINGPROCESS_FOCUS")));
                createMonitoringProcessButton.addActionListener(this);
        		createMonitoringProcessButton.setVisible(true);
                createMonitoringProcessButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "label.monitoring_process"));
        		toolBar.add(createMonitoringProcessButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            //delete_monitoring_process
            if ((ids[14] & 0x200L) == 512L)
        	{
                deleteMonitoringProcessButton = new JButton(IconLoader.getPreloadedIcon("DELETEMONITORINGPROCESS_NOFOCUS"));
        		deleteMonitoringProcessButton.addMouseListener(new ToolbarIconHoverListener(deleteMonitoringProcessButton, IconLoader.getPreloadedIcon("DELETEMONITORINGPROCESS_NOFOCUS"), IconLoader.getPreloadedIcon("DELETEMONITORINGPROCESS_FOCUS")));
        		deleteMonitoringProcessButton.addActionListener(this);
        		deleteMonitoringProcessButton.setVisible(true);
        		// Created disabled. getGroupButton returns this button.
        		deleteMonitoringProcessButton.setEnabled(false);
                deleteMonitoringProcessButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._delete", "label.monitoring_process"));
        		toolBar.add(deleteMonitoringProcessButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            //create_monitoring_hard_disk
            if ((ids[14] & 0x400L) == 1024L)
        	{
                createMonitoringHardDiskButton = new JButton(IconLoader.getPreloadedIcon("CREATEMONITORINGHARDDISK_NOFOCUS"));
                createMonitoringHardDiskButton.addMouseListener(new ToolbarIconHoverListener(createMonitoringHardDiskButton, IconLoader.getPreloadedIcon("CREATEMONITORINGHARDDISK_NOFOCUS"), IconLoader.getPreloadedIcon("CREATEMONITORINGHARDDISK_FOCUS")));
                createMonitoringHardDiskButton.addActionListener(this);
        		createMonitoringHardDiskButton.setVisible(true);
                createMonitoringHardDiskButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "label.monitoring_hard_disk"));
        		toolBar.add(createMonitoringHardDiskButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            //delete_monitoring_hard_disk
            if ((ids[14] & 0x800L) == 2048L)
        	{
                deleteMonitoringHardDiskButton = new JButton(IconLoader.getPreloadedIcon("DELETEMONITORINGHARDDISK_NOFOCUS"));
        		deleteMonitoringHardDiskButton.addMouseListener(new ToolbarIconHoverListener(deleteMonitoringHardDiskButton, IconLoader.getPreloadedIcon("DELETEMONITORINGHARDDISK_NOFOCUS"), IconLoader.getPreloadedIcon("DELETEMONITORINGHARDDISK_FOCUS")));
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
                createMonitoringOidButton = new JButton(IconLoader.getPreloadedIcon("CREATEMONITORINGOID_NOFOCUS"));
                createMonitoringOidButton.addMouseListener(new ToolbarIconHoverListener(createMonitoringOidButton, IconLoader.getPreloadedIcon("CREATEMONITORINGOID_NOFOCUS"), IconLoader.getPreloadedIcon("CREATEMONITORINGOID_FOCUS")));
                createMonitoringOidButton.addActionListener(this);
        		createMonitoringOidButton.setVisible(true);
                createMonitoringOidButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "label.monitoring_oid"));
        		toolBar.add(createMonitoringOidButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            //delete_monitoring_oid
            if ((ids[14] & 0x2000L) == 8192L)
        	{
                // Bit 13 of ids[14] (0x2000). It fills a field declared further down in the class,
                // and it starts disabled like the other monitoring deletes.
                deleteMonitoringOidButton = new JButton(IconLoader.getPreloadedIcon("DELETEMONITORINGOID_NOFOCUS"));
        		deleteMonitoringOidButton.addMouseListener(new ToolbarIconHoverListener(deleteMonitoringOidButton, IconLoader.getPreloadedIcon("DELETEMONITORINGOID_NOFOCUS"), IconLoader.getPreloadedIcon("DELETEMONITORINGOID_FOCUS")));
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
        		// Bit 0 of ids[16]. A click opens the campaign report chooser for a
        		// SessionDetailsPanel selection.
        		createReportButton = new JButton(IconLoader.getPreloadedIcon("CREATEREPORT_NOFOCUS"));
                createReportButton.addMouseListener(new ToolbarIconHoverListener(createReportButton, IconLoader.getPreloadedIcon("CREATEREPORT_NOFOCUS"), IconLoader.getPreloadedIcon("CREATEREPORT_FOCUS")));
                createReportButton.addActionListener(this);
        		createReportButton.setVisible(true);
                createReportButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.report"));
        		toolBar.add(createReportButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // create test plan
            if ((ids[16] & 2L) == 2L)
        	{
        		// Bit 1 of ids[16]. It is the only report button with its own icon; the others
        		// reuse CREATEREPORT icons and the same tooltip.
        		createTestPlanButton = new JButton(IconLoader.getPreloadedIcon("CREATETESTPLAN_NOFOCUS"));
                createTestPlanButton.addMouseListener(new ToolbarIconHoverListener(createTestPlanButton, IconLoader.getPreloadedIcon("CREATETESTPLAN_NOFOCUS"), IconLoader.getPreloadedIcon("CREATETESTPLAN_FOCUS")));
                createTestPlanButton.addActionListener(this);
                createTestPlanButton.setVisible(true);
                createTestPlanButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.testplan"));
        		toolBar.add(createTestPlanButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}
            if ((ids[16] & 4L) == 4L)
        	{
        		// Bits 2 to 6 of ids[16] give the coverage, compliance, progress, summary and
        		// execution report buttons. Each opens a different chooser for a BaseNodePanel.
        		createCoverageReportButton = new JButton(IconLoader.getPreloadedIcon("CREATEREPORT_NOFOCUS"));
                createCoverageReportButton.addMouseListener(new ToolbarIconHoverListener(createCoverageReportButton, IconLoader.getPreloadedIcon("CREATEREPORT_NOFOCUS"), IconLoader.getPreloadedIcon("CREATEREPORT_FOCUS")));
                createCoverageReportButton.addActionListener(this);
                createCoverageReportButton.setVisible(true);
                createCoverageReportButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.report"));
        		toolBar.add(createCoverageReportButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}
            if ((ids[16] & 8L) == 8L)
        	{
        		createComplianceReportButton = new JButton(IconLoader.getPreloadedIcon("CREATEREPORT_NOFOCUS"));
                createComplianceReportButton.addMouseListener(new ToolbarIconHoverListener(createComplianceReportButton, IconLoader.getPreloadedIcon("CREATEREPORT_NOFOCUS"), IconLoader.getPreloadedIcon("CREATEREPORT_FOCUS")));
                createComplianceReportButton.addActionListener(this);
                createComplianceReportButton.setVisible(true);
                createComplianceReportButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.report"));
        		toolBar.add(createComplianceReportButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}
            if ((ids[16] & 0x10L) == 16L)
        	{
        		createProgressReportButton = new JButton(IconLoader.getPreloadedIcon("CREATEREPORT_NOFOCUS"));
                createProgressReportButton.addMouseListener(new ToolbarIconHoverListener(createProgressReportButton, IconLoader.getPreloadedIcon("CREATEREPORT_NOFOCUS"), IconLoader.getPreloadedIcon("CREATEREPORT_FOCUS")));
                createProgressReportButton.addActionListener(this);
                createProgressReportButton.setVisible(true);
                createProgressReportButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.report"));
        		toolBar.add(createProgressReportButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}
            if ((ids[16] & 0x20L) == 32L)
        	{
        		createSummaryReportButton = new JButton(IconLoader.getPreloadedIcon("CREATEREPORT_NOFOCUS"));
                createSummaryReportButton.addMouseListener(new ToolbarIconHoverListener(createSummaryReportButton, IconLoader.getPreloadedIcon("CREATEREPORT_NOFOCUS"), IconLoader.getPreloadedIcon("CREATEREPORT_FOCUS")));
                createSummaryReportButton.addActionListener(this);
                createSummaryReportButton.setVisible(true);
                createSummaryReportButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.report"));
        		toolBar.add(createSummaryReportButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}
            if ((ids[16] & 0x40L) == 64L)
        	{
        		createExecutionReportButton = new JButton(IconLoader.getPreloadedIcon("CREATEREPORT_NOFOCUS"));
                createExecutionReportButton.addMouseListener(new ToolbarIconHoverListener(createExecutionReportButton, IconLoader.getPreloadedIcon("CREATEREPORT_NOFOCUS"), IconLoader.getPreloadedIcon("CREATEREPORT_FOCUS")));
                createExecutionReportButton.addActionListener(this);
                createExecutionReportButton.setVisible(true);
                createExecutionReportButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._create", "element.report"));
        		toolBar.add(createExecutionReportButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // help
            if ((ids[16] & 0x100L) == 256L)
        	{
        		// Bit 8 of ids[16] (0x100). It and the big-icon help at 0x200 open the
        		// documentation for AppContext.helpContext and editorOption.
        		helpButton = new JButton(IconLoader.getPreloadedIcon("HELP_NOFOCUS"));
                helpButton.addMouseListener(new ToolbarIconHoverListener(helpButton, IconLoader.getPreloadedIcon("HELP_NOFOCUS"), IconLoader.getPreloadedIcon("HELP_FOCUS")));
                helpButton.addActionListener(this);
                helpButton.setVisible(true);
                helpButton.setToolTipText(AppContext.translator.getTerm("tooltip.help"));
        		toolBar.add(helpButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // help with big icon
            if ((ids[16] & 0x200L) == 512L)
        	{
        		// Bit 9 of ids[16] (0x200). It uses the same tooltip as helpButton.
        		helpBigIconButton = new JButton(IconLoader.getPreloadedIcon("HELPBIGICON_NOFOCUS"));
                helpBigIconButton.addMouseListener(new ToolbarIconHoverListener(helpBigIconButton, IconLoader.getPreloadedIcon("HELPBIGICON_NOFOCUS"), IconLoader.getPreloadedIcon("HELPBIGICON_FOCUS")));
                helpBigIconButton.addActionListener(this);
                helpBigIconButton.setVisible(true);
                helpBigIconButton.setToolTipText(AppContext.translator.getTerm("tooltip.help"));
        		toolBar.add(helpBigIconButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // search requirements
            if ((ids[16] & 0x400L) == 1024L)
        	{
        		// Bits 10 to 14 of ids[16] give the five search buttons. Each acts only when the
        		// selection is a TabbedItemPanel.
        		searchRequirementsButton = new JButton(IconLoader.getPreloadedIcon("SEARCHREQUIREMENT_NOFOCUS"));
                searchRequirementsButton.addMouseListener(new ToolbarIconHoverListener(searchRequirementsButton, IconLoader.getPreloadedIcon("SEARCHREQUIREMENT_NOFOCUS"), IconLoader.getPreloadedIcon("SEARCHREQUIREMENT_FOCUS")));
                searchRequirementsButton.addActionListener(this);
                searchRequirementsButton.setVisible(true);
                searchRequirementsButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._search", "element.requirements"));
        		toolBar.add(searchRequirementsButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // search specifications
            if ((ids[16] & 0x800L) == 2048L)
        	{
        		searchSpecificationsButton = new JButton(IconLoader.getPreloadedIcon("SEARCHSPECIFICATION_NOFOCUS"));
                searchSpecificationsButton.addMouseListener(new ToolbarIconHoverListener(searchSpecificationsButton, IconLoader.getPreloadedIcon("SEARCHSPECIFICATION_NOFOCUS"), IconLoader.getPreloadedIcon("SEARCHSPECIFICATION_FOCUS")));
                searchSpecificationsButton.addActionListener(this);
                searchSpecificationsButton.setVisible(true);
                searchSpecificationsButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._search", "element.specifications"));
        		toolBar.add(searchSpecificationsButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // search tasks
            if ((ids[16] & 0x1000L) == 4096L)
        	{
        		searchTasksButton = new JButton(IconLoader.getPreloadedIcon("SEARCHTASK_NOFOCUS"));
                searchTasksButton.addMouseListener(new ToolbarIconHoverListener(searchTasksButton, IconLoader.getPreloadedIcon("SEARCHTASK_NOFOCUS"), IconLoader.getPreloadedIcon("SEARCHTASK_FOCUS")));
                searchTasksButton.addActionListener(this);
                searchTasksButton.setVisible(true);
                searchTasksButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._search", "element.tasks"));
        		toolBar.add(searchTasksButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // search tests
            if ((ids[16] & 0x2000L) == 8192L)
        	{
        		searchTestsButton = new JButton(IconLoader.getPreloadedIcon("SEARCHTEST_NOFOCUS"));
                searchTestsButton.addMouseListener(new ToolbarIconHoverListener(searchTestsButton, IconLoader.getPreloadedIcon("SEARCHTEST_NOFOCUS"), IconLoader.getPreloadedIcon("SEARCHTEST_FOCUS")));
                searchTestsButton.addActionListener(this);
                searchTestsButton.setVisible(true);
                searchTestsButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._search", "element.tests"));
        		toolBar.add(searchTestsButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // search defects
            if ((ids[16] & 0x4000L) == 16384L)
        	{
        		searchDefectsButton = new JButton(IconLoader.getPreloadedIcon("SEARCHDEFECT_NOFOCUS"));
                searchDefectsButton.addMouseListener(new ToolbarIconHoverListener(searchDefectsButton, IconLoader.getPreloadedIcon("SEARCHDEFECT_NOFOCUS"), IconLoader.getPreloadedIcon("SEARCHDEFECT_FOCUS")));
                searchDefectsButton.addActionListener(this);
                searchDefectsButton.setVisible(true);
                searchDefectsButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._search", "element.defects"));
        		toolBar.add(searchDefectsButton);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // send reminder email
            if ((ids[16] & 0x8000L) == 32768L)
        	{
            	// Bit 15 of ids[16] (0x8000). Its tooltip uses a label key, and a click acts only
            	// for a DefectViewPanel selection.
            	sendEmailButton = new JButton(IconLoader.getPreloadedIcon("SENDEMAIL_NOFOCUS"));
            	sendEmailButton.addMouseListener(new ToolbarIconHoverListener(sendEmailButton, IconLoader.getPreloadedIcon("SENDEMAIL_NOFOCUS"), IconLoader.getPreloadedIcon("SENDEMAIL_FOCUS")));
            	sendEmailButton.addActionListener(this);
            	sendEmailButton.setVisible(true);
                sendEmailButton.setToolTipText(AppContext.translator.getTerm("label.Send_reminder"));
            	toolBar.add(sendEmailButton);
	    		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // export to excel
            if ((ids[16] & 0x10000L) == 65536L)
            {
            	// Bit 16 of ids[16] (0x10000). A click asks for a folder and exports when the
            	// selection is a SqlReportPanel.
            	exportExcelButton = new JButton(IconLoader.getPreloadedIcon("EXPORTEXCEL_NOFOCUS"));
            	exportExcelButton.addMouseListener(new ToolbarIconHoverListener(exportExcelButton, IconLoader.getPreloadedIcon("EXPORTEXCEL_NOFOCUS"), IconLoader.getPreloadedIcon("EXPORTEXCEL_FOCUS")));
            	exportExcelButton.addActionListener(this);
            	exportExcelButton.setVisible(true);
            	exportExcelButton.setToolTipText(AppContext.translator.getTerm("label.Export_to_Excel"));
                toolBar.add(exportExcelButton);
                toolBar.add(Box.createHorizontalStrut(0));
            }

            // generate specifications
            if ((ids[7] & 1L) == 1L)
            {
            	// Bits 0 to 2 of ids[7] give the generate specifications, tests and test cases
            	// buttons. A separator follows when any of them is set.
            	generateSpecificationsButton = new JButton(IconLoader.getPreloadedIcon("GENERATESPECIFICATIONS_NOFOCUS"));
            	generateSpecificationsButton.addMouseListener(new ToolbarIconHoverListener(generateSpecificationsButton, IconLoader.getPreloadedIcon("GENERATESPECIFICATIONS_NOFOCUS"), IconLoader.getPreloadedIcon("GENERATESPECIFICATIONS_FOCUS")));
            	generateSpecificationsButton.addActionListener(this);
            	generateSpecificationsButton.setVisible(true);
            	generateSpecificationsButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._generate", "element.specifications"));
                toolBar.add(generateSpecificationsButton);
                toolBar.add(Box.createHorizontalStrut(0));
            }

            // generate tests
            if ((ids[7] & 2L) == 2L)
            {
            	generateTestsButton = new JButton(IconLoader.getPreloadedIcon("GENERATETESTS_NOFOCUS"));
            	generateTestsButton.addMouseListener(new ToolbarIconHoverListener(generateTestsButton, IconLoader.getPreloadedIcon("GENERATETESTS_NOFOCUS"), IconLoader.getPreloadedIcon("GENERATETESTS_FOCUS")));
            	generateTestsButton.addActionListener(this);
            	generateTestsButton.setVisible(true);
            	generateTestsButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._generate", "element.tests"));
                toolBar.add(generateTestsButton);
                toolBar.add(Box.createHorizontalStrut(0));
            }

            // generate test cases
            if ((ids[7] & 4L) == 4L)
            {
            	generateTestCasesButton = new JButton(IconLoader.getPreloadedIcon("GENERATETESTCASES_NOFOCUS"));
            	generateTestCasesButton.addMouseListener(new ToolbarIconHoverListener(generateTestCasesButton, IconLoader.getPreloadedIcon("GENERATETESTCASES_NOFOCUS"), IconLoader.getPreloadedIcon("GENERATETESTCASES_FOCUS")));
            	generateTestCasesButton.addActionListener(this);
            	generateTestCasesButton.setVisible(true);
            	generateTestCasesButton.setToolTipText(AppContext.translator.getTerm("tooltip.item._generate", "element.testcases"));
                toolBar.add(generateTestCasesButton);
                toolBar.add(Box.createHorizontalStrut(0));
            }

            // separator
            if (((ids[7] & 1L) == 1L) || ((ids[7] & 2L) == 2L) || ((ids[7] & 4L) == 4L))
            {
            	// The ids[16] buttons above get no separator, so this one directly follows the
            	// last of them when both groups are present.
            	toolBar.addSeparator();
            	toolBar.add(Box.createHorizontalStrut(0));
            }

            // start
            if ((ids[12] & 1L) == 1L)
        	{
        		// Bit 0 of ids[12]. A click picks an action by the type of the selection: session
        		// start, run test, run SQL report or run exploratory session.
        		startButton = new JButton(IconLoader.getPreloadedIcon("START_NOFOCUS"));
        		startButton.addMouseListener(new ToolbarIconHoverListener(startButton, IconLoader.getPreloadedIcon("START_NOFOCUS"), IconLoader.getPreloadedIcon("START_FOCUS"), IconLoader.getPreloadedIcon("START_DISABLED")));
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
        		// Bit 2 of ids[12] (0x4). It is placed before stop, which uses the lower bit 0x2.
        		pauseButton = new JButton(IconLoader.getPreloadedIcon("PAUSE_NOFOCUS"));
        		pauseButton.addMouseListener(new ToolbarIconHoverListener(pauseButton, IconLoader.getPreloadedIcon("PAUSE_NOFOCUS"), IconLoader.getPreloadedIcon("PAUSE_FOCUS"), IconLoader.getPreloadedIcon("PAUSE_DISABLED")));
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
        		stopButton = new JButton(IconLoader.getPreloadedIcon("STOP_NOFOCUS"));
        		stopButton.addMouseListener(new ToolbarIconHoverListener(stopButton, IconLoader.getPreloadedIcon("STOP_NOFOCUS"), IconLoader.getPreloadedIcon("STOP_FOCUS"), IconLoader.getPreloadedIcon("STOP_DISABLED")));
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
        		// Bit 3 of ids[12] (0x8). It is the only control of this group created enabled.
        		detailsToggle = new JToggleButton(IconLoader.getPreloadedIcon("DETAILS_NOFOCUS"));
        		detailsToggle.addMouseListener(new ToolbarIconHoverListener(detailsToggle, IconLoader.getPreloadedIcon("DETAILS_NOFOCUS"), IconLoader.getPreloadedIcon("DETAILS_FOCUS"), IconLoader.getPreloadedIcon("DETAILS_DISABLED")));
        		detailsToggle.addActionListener(this);
        		detailsToggle.setVisible(true);
        		detailsToggle.setToolTipText(AppContext.translator.getTerm("tooltip.details"));
        		toolBar.add(detailsToggle);
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

            // separator
            if (((ids[12] & 1L) == 1L) || ((ids[12] & 2L) == 2L) || ((ids[12] & 4L) == 4L))
        	{
        		// Tests bits 0x1, 0x2 and 0x4 of ids[12] but not 0x8. So detailsToggle alone adds
        		// no separator.
        		toolBar.addSeparator();
        		toolBar.add(Box.createHorizontalStrut(0));
        	}

			// remove last separator
			if ((toolBar.getComponentAtIndex(toolBar.getComponentCount() - 1) instanceof Box.Filler) && (toolBar.getComponentAtIndex(toolBar.getComponentCount() - 2) instanceof JToolBar.Separator))
			{
				// Removes the trailing Separator and zero-width Filler that every group leaves
				// behind. JToolBar.getComponentAtIndex returns null for an index out of range, so
				// a toolbar with fewer than two components fails the checks and is left alone.
				// Only the last pair is removed. Example: ids[0] = 0x8000 alone ends with a
				// separator and no Filler, so it stays.
				CTraceUtils.trace((short) 4, true, "[toolbar       ]  ", "removing extra ending separator...");
				toolBar.remove(toolBar.getComponentCount() - 1);
				toolBar.remove(toolBar.getComponentCount() - 1);
			}
		}
	}


	
	/**
	 * Returned by getFitButton. buildToolbar never assigns it, so from this class alone that
	 * getter returns null.
	 */
	protected JButton extraButton;
	/**
	 * Returned by getPreviewButton. buildToolbar never assigns it.
	 */
	protected JButton monitoringActionButton;
	/**
	 * Returned by getZoomInButton. buildToolbar never assigns it.
	 */
	protected JButton auxiliaryButton;
	
	/**
	 * The toolbar is used without a null check in getToolBar and setToolBarOrientation, so it must
	 * be assigned before either is called.
	 */
			// core
	
	public JToolBar getToolBar() {
		// Logs a level-4 trace on every call. The toolbar returned is the one built by the latest
		// buildToolbar call.
		CTraceUtils.trace((short) 4, true, "[toolbar       ]  ", 
												"getting core...");
		
		return toolBar;
	}
	
	// vertical when docked on the west or east side, horizontal otherwise
	public void setToolBarOrientation(String position) {
		CTraceUtils.trace((short) 4, true, "[toolbar       ]  ", 
											"setting toolbar orientation...");
		
		// Compares the position against the BorderLayout constants "West" and "East". equals is
		// called on the constant, so a null position gives a horizontal toolbar instead of
		// throwing, as does the default "North".
		if ( BorderLayout.WEST.equals(position) || BorderLayout.EAST.equals(position) )
			toolBar.setOrientation(SwingConstants.VERTICAL); 			
		else toolBar.setOrientation(SwingConstants.HORIZONTAL);
		
	}
	
	/**
	 * Returns createBugsButton, which exists only when bit 0x10000 of ids[0] is set; otherwise the
	 * result is null.
	 */
	public JButton getOpenButton() {
		return createBugsButton;
	}
	
	/**
	 * Returns linkToBugsButton, built from bit 0x20000 of ids[0].
	 */
	public JButton getSaveButton() {
		return linkToBugsButton;
	}
	
	/**
	 * Returns expandAllButton, built from bit 0x2 of ids[0].
	 */
	public JButton getNewButton() {
		return expandAllButton;
	}
	
	/**
	 * Returns collapseAllButton2, which buildToolbar never assigns.
	 */
	public JButton getPrintButton() {
		return collapseAllButton2;
	}
	
	/**
	 * Returns copyButton2, which buildToolbar never assigns.
	 */
	public JButton getCopyButton() {
		return copyButton2;
	}
	
	/**
	 * Returns addTestButton, which buildToolbar never assigns.
	 */
	public JButton getUndoButton() {
		return addTestButton;
	}
	
	/**
	 * Returns moveTestButton, built from bit 0x80 of ids[9].
	 */
	public JButton getRedoButton() {
		return moveTestButton;
	}
	
	/**
	 * Returns cutButton, built from bit 0x1000 of ids[3].
	 */
	public JButton getCutButton() {
		return cutButton;
	}
	
	/**
	 * Returns detailsToggle, built from bit 0x8 of ids[12].
	 */
	public JToggleButton getGridToggle() {
		return detailsToggle;
	}
	
	/**
	 * Returns boldToggle. buildToolbar never assigns it and creates boldButton, a plain button,
	 * instead.
	 */
	public JToggleButton getBoldToggle() {
		return boldToggle;
	}
	
	/**
	 * Returns inheritanceToggle, built from bit 0x100 of ids[0].
	 */
	public JToggleButton getItalicToggle() {
		return inheritanceToggle;
	}
	
	/**
	 * Returns inheritanceSettingsButton, built from bit 0x80 of ids[0].
	 */
	public JButton getPasteButton() {
		return inheritanceSettingsButton;
	}
	
	/**
	 * Returns selectFilterToggle, built from bit 0x10 of ids[0].
	 */
	public JToggleButton getUnderlineToggle() {
		return selectFilterToggle;
	}
	
	/**
	 * Returns alignLeftToggle, which buildToolbar never assigns.
	 */
	public JToggleButton getAlignLeftToggle() {
		return alignLeftToggle;
	}
	
	/**
	 * Returns alignRightToggle, which buildToolbar never assigns.
	 */
	public JToggleButton getAlignRightToggle() {
		return alignRightToggle;
	}
	
	/**
	 * Returns auxiliaryButton, which buildToolbar never assigns.
	 */
	public JButton getZoomInButton() {
		return auxiliaryButton;
	}
	
	/**
	 * Returns logicalAndNewButton, built from bit 0x1 of ids[2] and created disabled.
	 */
	public JButton getZoomOutButton() {
		return logicalAndNewButton;
	}
	
	/**
	 * Returns extraButton, which buildToolbar never assigns.
	 */
	public JButton getFitButton() {
		return extraButton;
	}
	
	/**
	 * Returns logicalNotNewButton, built from bit 0x4 of ids[2].
	 */
	public JButton getRefreshButton() {
		return logicalNotNewButton;
	}
	
	/**
	 * Returns expressionNewButton, built from bit 0x8 of ids[2].
	 */
	public JButton getSearchButton() {
		return expressionNewButton;
	}
	
	/**
	 * Returns exportButton, which buildToolbar never assigns.
	 */
	public JButton getExportButton() {
		return exportButton;
	}
	
	/**
	 * Returns stepMoveDownButton, built from bit 0x40 of ids[2] and created disabled.
	 */
	public JButton getImportButton() {
		return stepMoveDownButton;
	}
	
	/**
	 * Returns helpButton, built from bit 0x100 of ids[16].
	 */
	public JButton getHelpButton() {
		return helpButton;
	}
	
	/**
	 * Returns outdentButton, which buildToolbar never assigns.
	 */
	public JButton getSettingsButton() {
		return outdentButton;
	}
	
	/**
	 * Returns previousButton, which buildToolbar never assigns.
	 */
	public JButton getPreviousButton() {
		return previousButton;
	}
	
	/**
	 * Returns duplicateButton, which buildToolbar never assigns.
	 */
	public JButton getNextButton() {
		return duplicateButton;
	}
	
	/**
	 * Returns archiveButton, which buildToolbar never assigns.
	 */
	public JButton getFirstButton() {
		return archiveButton;
	}
	
	/**
	 * Returns lastButton, which buildToolbar never assigns.
	 */
	public JButton getLastButton() {
		return lastButton;
	}
	
	/**
	 * Returns addButton, which buildToolbar never assigns.
	 */
	public JButton getAddButton() {
		return addButton;
	}
	
	/**
	 * Returns deleteButton, built from bit 0x20 of ids[3].
	 */
	public JButton getDeleteButton() {
		return deleteButton;
	}
	
	/**
	 * Returns editButton, which buildToolbar never assigns.
	 */
	public JButton getEditButton() {
		return editButton;
	}
	
	/**
	 * Returns exportImageButton, which buildToolbar never assigns.
	 */
	public JButton getFilterButton() {
		return exportImageButton;
	}
	
	/**
	 * Returns nextButton, which buildToolbar never assigns; the calendar button is
	 * nextCalendarButton.
	 */
	public JButton getSortButton() {
		return nextButton;
	}
	
	/**
	 * Returns deleteDocButton, which buildToolbar never assigns.
	 */
	public JButton getMergeButton() {
		return deleteDocButton;
	}
	
	/**
	 * Returns deleteAttachmentButton, built disabled from bit 0x2 of ids[13].
	 */
	public JButton getSplitButton() {
		return deleteAttachmentButton;
	}
	
	/**
	 * Returns downloadAttachmentButton, built disabled from bit 0x4 of ids[13].
	 */
	public JButton getLockButton() {
		return downloadAttachmentButton;
	}
	
	/**
	 * Returns downloadAndLockAttachmentButton, built disabled from bit 0x8 of ids[13].
	 */
	public JButton getUnlockButton() {
		return downloadAndLockAttachmentButton;
	}
	
	/**
	 * Returns openAttachmentButton, built disabled from bit 0x10 of ids[13].
	 */
	public JButton getPlayButton() {
		return openAttachmentButton;
	}
	
	/**
	 * Returns openAndLockAttachmentButton, built disabled from bit 0x20 of ids[13].
	 */
	public JButton getStopButton() {
		return openAndLockAttachmentButton;
	}
	
	/**
	 * Returns commitAttachmentButton, built disabled from bit 0x40 of ids[13].
	 */
	public JButton getPauseButton() {
		return commitAttachmentButton;
	}
	
	/**
	 * Returns recordButton, which buildToolbar never assigns.
	 */
	public JButton getRecordButton() {
		return recordButton;
	}
	
	/**
	 * Returns rotateButton, which buildToolbar never assigns.
	 */
	public JButton getMirrorButton() {
		return rotateButton;
	}
	
	/**
	 * Returns downloadRevisionButton, built disabled from bit 0x400 of ids[13].
	 */
	public JButton getSnapButton() {
		return downloadRevisionButton;
	}
	
	/**
	 * Returns openRevisionButton, built disabled from bit 0x800 of ids[13].
	 */
	public JButton getLayerButton() {
		return openRevisionButton;
	}
	
	/**
	 * Returns deleteMonitoringProcessButton, built disabled from bit 0x200 of ids[14].
	 */
	public JButton getGroupButton() {
		return deleteMonitoringProcessButton;
	}
	
	/**
	 * Returns deleteMonitoringHardDiskButton, built disabled from bit 0x800 of ids[14].
	 */
	public JButton getUngroupButton() {
		return deleteMonitoringHardDiskButton;
	}
	
	/**
	 * Returns monitoringActionButton, which buildToolbar never assigns.
	 */
	public JButton getPreviewButton() {
		return monitoringActionButton;
	}
	
	/**
	 * Returns deleteConfigurationButton, built from bit 0x10000 of ids[8].
	 */
	public JButton getDeleteConfigurationButton() {
		return deleteConfigurationButton;
	}
	
	/**
	 * Returns copyConfigurationButton, built from bit 0x80 of ids[10].
	 */
	public JButton getPrintSetupButton() {
		return copyConfigurationButton;
	}
	
	/**
	 * Returns deleteUserProfileButton, built from bit 0x4000000 of ids[8].
	 */
	public JButton getZoomResetButton() {
		return deleteUserProfileButton;
	}
	
	/**
	 * Returns editUserProfileButton, built from bit 0x20 of ids[11].
	 */
	public JButton getUndockButton() {
		return editUserProfileButton;
	}


    /**
     * Toolbar action handling: routes each toolbar button to the matching dialog or action
     * for the current selection.
     */
    protected JButton detachButton;
    protected JButton detachAllButton;
    protected JButton exportAttachmentButton;
    protected JButton exportAllAttachmentsButton;
    protected JButton lockAttachmentButton;
    protected JButton attachmentPropertiesButton;
    protected JButton zoomInButton;
    protected JButton zoomOutButton;
    protected JButton moveFolderWithOptionButton;
    /**
     * Filled by buildToolbar from bit 0x2000 of ids[14] and created disabled. A click opens the
     * OID delete dialog for the selection.
     */
    protected JButton deleteMonitoringOidButton;
    protected JButton campaignReportButton;
    protected JButton sutReportButton;
    protected JButton requirementReportButton;
    protected JButton specificationReportButton;
    protected JButton taskReportButton;

    /**
     * Specialized action listener.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // Dispatch compares this source with each field by identity, so the first matching branch
        // wins. A field that buildToolbar left null never equals a real event source.
        final Object source = event.getSource();
        CTraceUtils.trace((short) 3, true, "[toolbar       ]  ", "actionPerformed()");
        //update inactivity timestamp
        AppContext.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();

        // Runs on every action before the source is identified. When none of the four license keys
        // is present in enabledLicenses, checkUsageRate is called and, if adsEnabled is true, a
        // new AdRotationThread is started, so each click in that state starts another thread.
        if (AppContext.enabledLicenses.get("SUPPORT_SILVER") == null
                && AppContext.enabledLicenses.get("SUPPORT_GOLD") == null
                && AppContext.enabledLicenses.get("SUPPORT_PLATINUM") == null
                && AppContext.enabledLicenses.get("NO_AD") == null) {
            ActionHandler.checkUsageRate();
            //start ad rotation thread if enabled
            if (AppContext.adsEnabled) {
                new AdRotationThread().start();
            }
        }

        //show dialog with appropriate panel
        if (source == this.refreshButton) {
            // The four tree buttons hand currentSelection to ActionHandler as it is, with no type
            // check here.
            ActionHandler.refreshTree(this.currentSelection);
        } else if (source == expandAllButton) {
            ActionHandler.expandAllNodes(this.currentSelection);
        } else if (source == expandToTestButton) {
            ActionHandler.expandNodesToTests(this.currentSelection);
        } else if (source == collapseAllButton) {
            ActionHandler.collapseAllNodes(this.currentSelection);
        }

        //show panel with appropriate action depending on context
        else if (source == selectFilterToggle) {
            // Five selection types get the same call with the toggle's new state. Any other type
            // leaves the click without effect, although the toggle has already changed its
            // selected state.
            if (this.currentSelection instanceof TreeView) {
                ActionHandler.applyNodeVisibility(this.currentSelection, selectFilterToggle.isSelected());
            } else if (this.currentSelection instanceof DispositionTestDetailPanel) {
                ActionHandler.applyNodeVisibility(this.currentSelection, selectFilterToggle.isSelected());
            } else if (this.currentSelection instanceof ExplanationDetailPanel) {
                ActionHandler.applyNodeVisibility(this.currentSelection, selectFilterToggle.isSelected());
            } else if (this.currentSelection instanceof ParamTablePanel) {
                ActionHandler.applyNodeVisibility(this.currentSelection, selectFilterToggle.isSelected());
            } else if (this.currentSelection instanceof ParamsPanel) {
                ActionHandler.applyNodeVisibility(this.currentSelection, selectFilterToggle.isSelected());
            }
        } else if (source == filterSettingsButton) {
            // Opens the filter settings for the selection, whatever its type.
            ActionHandler.showFilterSettings(this.currentSelection);
        } else if (source == this.filterToggle) {
            // The filter settings button stays disabled exactly while filterToggle is selected and
            // is re-enabled when the toggle is cleared.
            if (this.filterToggle.isSelected()) {
                this.filterSettingsButton.setEnabled(false);
            } else {
                this.filterSettingsButton.setEnabled(true);
            }
            // setSelected on a JToggleButton does not fire an ActionEvent, so clearing
            // selectFilterToggle here does not re-enter this handler. The visibility calls that
            // follow therefore receive false. Visibility is reset before the preset filter is
            // applied.
            this.selectFilterToggle.setSelected(false);
            if (this.currentSelection instanceof TreeView) {
                ActionHandler.applyNodeVisibility(this.currentSelection, selectFilterToggle.isSelected());
            } else if (this.currentSelection instanceof DispositionTestDetailPanel) {
                ActionHandler.applyNodeVisibility(this.currentSelection, selectFilterToggle.isSelected());
            } else if (this.currentSelection instanceof ExplanationDetailPanel) {
                ActionHandler.applyNodeVisibility(this.currentSelection, selectFilterToggle.isSelected());
            }
            // Called for every selection type, after the visibility reset, with the filter
            // toggle's new state.
            ActionHandler.applyPresetFilter(this.currentSelection, this.filterToggle.isSelected());
        } else if (source == inheritanceSettingsButton) {
            // The trace logs the selection before the type test. Only a NodeHolder selection opens
            // the inheritance settings.
            CTraceUtils.trace((short) 3, true, "[toolbar       ]  ", "inheritance settings's parent: " + this.currentSelection);
            if (this.currentSelection instanceof NodeHolder) {
                ActionHandler.showInheritanceSettings(this.currentSelection);
            }
        } else if (source == inheritanceToggle) {
            // inheritanceSettingsButton is disabled exactly while inheritanceToggle is selected, following
            // the same pattern as filterToggle above.
            if (this.inheritanceToggle.isSelected()) {
                this.inheritanceSettingsButton.setEnabled(false);
            } else {
                this.inheritanceSettingsButton.setEnabled(true);
            }
            this.selectFilterToggle.setSelected(false);
            if (this.currentSelection instanceof TreeView) {
                ActionHandler.applyNodeVisibility(this.currentSelection, selectFilterToggle.isSelected());
            } else if (this.currentSelection instanceof DispositionTestDetailPanel) {
                ActionHandler.applyNodeVisibility(this.currentSelection, selectFilterToggle.isSelected());
            } else if (this.currentSelection instanceof ExplanationDetailPanel) {
                ActionHandler.applyNodeVisibility(this.currentSelection, selectFilterToggle.isSelected());
            }
            // Requirement-side panels (ContainerPanel, RequirementSpecPanel, DispSutRequestPanel)
            // get the SUT requirement filter, and CreateCampaignPanel or SpecTestPanel get the SUT
            // test filter. The toggle's state switches the filter on or off.
            if ((this.currentSelection instanceof ContainerPanel)
                    || ((this.currentSelection instanceof RequirementSpecPanel))
                    || ((this.currentSelection instanceof DispSutRequestPanel))) {
                ActionHandler.applySutRequirementFilter(this.currentSelection, this.inheritanceToggle.isSelected());
            } else if ((this.currentSelection instanceof CreateCampaignPanel)
                    || ((this.currentSelection instanceof SpecTestPanel))) {
                ActionHandler.applySutTestFilter(this.currentSelection, this.inheritanceToggle.isSelected());
            }
        } else if (source == this.showClosedSprintsToggle) {
            // For a TreeView selection its tree must be a ProjectTreePanel, or the cast throws
            // ClassCastException. The closed-tasks branch below has the same requirement.
            if (this.currentSelection instanceof TreeView) {
                ActionHandler.setShowClosedSprints((ProjectTreePanel)((TreeView)this.currentSelection).getTree(), this.showClosedSprintsToggle.isSelected());
            }
        } else if (source == this.showClosedTasksToggle) {
            if (this.currentSelection instanceof TreeView) {
                ActionHandler.setShowClosedTasks((ProjectTreePanel)((TreeView)this.currentSelection).getTree(), this.showClosedTasksToggle.isSelected());
            }
        } else if (source == this.showClosedDefectsToggle) {
            if (this.currentSelection instanceof TreeView) {
                // Unlike the sprint and task branches, this one passes the selection itself rather
                // than its tree.
                ActionHandler.setShowClosedDefects(this.currentSelection, this.showClosedDefectsToggle.isSelected());
            }
        } else if (source == this.coverageCombo) {
            // Items are matched by their displayed text against translated labels, so the combo
            // must be filled from the same Translator terms or no branch matches.
            // getSelectedItem() must not be null here. An item that matches no label leaves
            // coverageSourceMode unchanged, but the requirement tree below is still reloaded.
            if (this.coverageCombo.getSelectedItem().toString().equals(AppContext.translator.getTerm("label.Coverage_reqs"))) {
                AppContext.coverageSourceMode = 1;
            } else if (this.coverageCombo.getSelectedItem().toString().equals(AppContext.translator.getTerm("label.Coverage_specs"))) {
                // Selecting tests with specifications in the lifecycle reloads the test tree and
                // the specification tree, sets mode 3, and then reloads the requirement tree
                // below. With the lifecycle disabled, the test tree reload is skipped.
                AppContext.mainFrame.reloadSpecificationTree();
                AppContext.coverageSourceMode = 2;
            } else if (this.coverageCombo.getSelectedItem().toString().equals(AppContext.translator.getTerm("label.Coverage_tests"))) {
                if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
                    AppContext.mainFrame.reloadTestTree();
                }
                AppContext.mainFrame.reloadSpecificationTree();
                AppContext.coverageSourceMode = 3;
            }
            AppContext.mainFrame.reloadRequirementTree();
        } else if (source == this.complianceCombo) {
            // Specifications give mode 2 and tests mode 3; for tests, the test tree is reloaded
            // first when the lifecycle includes specifications. The specification tree is reloaded
            // in every case.
            if (this.complianceCombo.getSelectedItem().toString().equals(AppContext.translator.getTerm("label.Coverage_specs"))) {
                AppContext.coverageTargetMode = 2;
            } else if (this.complianceCombo.getSelectedItem().toString().equals(AppContext.translator.getTerm("label.Coverage_tests"))) {
                if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
                    AppContext.mainFrame.reloadTestTree();
                }
                AppContext.coverageTargetMode = 3;
            }
            AppContext.mainFrame.reloadSpecificationTree();
        } else if (source == this.progressCombo) {
            // progressMode is 1 for executed test cases and 2 for time spent. Other items leave it
            // unchanged before the campaign tree is reloaded.
            if (this.progressCombo.getSelectedItem().toString().equals(AppContext.translator.getTerm("label.Progress_testcase_executed"))) {
                AppContext.progressMode = 1;
            } else if (this.progressCombo.getSelectedItem().toString().equals(AppContext.translator.getTerm("label.Progress_time_spent"))) {
                AppContext.progressMode = 2;
            }
            AppContext.mainFrame.reloadCampaignTree();
        } else if (source == fullDependenciesButton) {
            // Passes false to showDependencyGraph and uses neither the selection nor any other
            // field.
            ActionHandler.showDependencyGraph(false);
        } else if (source == this.globalRefreshButton) {
            // The global refresh, expand and collapse buttons act through currentSelection on all
            // trees, as opposed to the per-tree buttons above.
            ActionHandler.refreshAllTrees(this.currentSelection);
        } else if (source == globalExpandAllButton) {
            ActionHandler.expandAllTrees(this.currentSelection);
        } else if (source == globalCollapseAllButton) {
            ActionHandler.collapseAllTrees(this.currentSelection);
        } else if (source == globalHistoryPreviousButton) {
            // Navigation needs no selection. Both history arrows are created disabled, so they act
            // only once they are enabled.
            ActionHandler.navigateBack();
        } else if (source == globalHistoryNextButton) {
            ActionHandler.navigateForward();
        } else if ((source == createBugsButton) || (source == createBugsBigIconButton)) {
            // Small and big bug buttons share this branch. Agent and exploratory session panels
            // use the panel variant, and a MessageDetailPanel uses the view variant.
            if ((this.currentSelection instanceof AgentDispatchPanel || this.currentSelection instanceof RunExploratorySessionPanel)) {
                ActionHandler.createBugsFromPanel(currentSelection);
            } else if (this.currentSelection instanceof MessageDetailPanel) {
                ActionHandler.createBugsFromView(currentSelection);
            }
        } else if ((source == linkToBugsButton) || (source == linkToBugsBigIconButton)) {
            if ((this.currentSelection instanceof AgentDispatchPanel || this.currentSelection instanceof RunExploratorySessionPanel)) {
                ActionHandler.linkBugsFromPanel(currentSelection);
            } else if (this.currentSelection instanceof MessageDetailPanel) {
                ActionHandler.linkBugsFromView(currentSelection);
            }
        } else if (source == sessionExportScriptingButton) {
            // Acts only for a SessionDetailsPanel selection. Any other type ignores the click.
            if (this.currentSelection instanceof SessionDetailsPanel) {
                ActionHandler.exportSessionForThirdParty(this.currentSelection);
            }
        } else if (source == monthToggle) {
            // The month, six-month, previous and next calendar buttons act on a task panel and
            // differ only in the call made.
            if (this.currentSelection instanceof TaskPanel) {
                ActionHandler.showCalendarMonth(this.currentSelection);
            }
        } else if (source == halfYearToggle) {
            if (this.currentSelection instanceof TaskPanel) {
                ActionHandler.showCalendarSixMonths(this.currentSelection);
            }
        } else if (source == previousCalendarButton) {
            if (this.currentSelection instanceof TaskPanel) {
                ActionHandler.showPreviousCalendarPeriod(this.currentSelection);
            }
        } else if (source == nextCalendarButton) {
            if (this.currentSelection instanceof TaskPanel) {
                ActionHandler.showNextCalendarPeriod(this.currentSelection);
            }
        }

        //validate entered item id
        else if (source == searchField) {
            // Reached when Enter is pressed in searchField. searchListener exists whenever
            // searchField does, because both are created in the same block.
            this.searchListener.validateEntry();
        } else if (source == searchIdField) {
            // Upper-cases the text without trimming, so "ab12 " is searched as "AB12 ".
            final String searchId = this.searchIdField.getText().toUpperCase();
            CTraceUtils.trace((short) 3, true, "[toolbar       ]  ", "starting search of id: " + searchId);
            ActionHandler.openItemById(searchId);
        } else if (source == this.startButton) {
            // Type tests run in order: SessionDetailsPanel starts the session, ItemDetailsView
            // runs a test, ItemDetailsPanel runs an SQL report, and ExploratorySessionTabsPanel
            // runs an exploratory session.
            if (this.currentSelection instanceof SessionDetailsPanel) {
                ActionHandler.startCampaignSession(this.currentSelection);
            } else if (this.currentSelection instanceof ItemDetailsView) {
                ActionHandler.showRunTestDialog(this.currentSelection);
            } else if (this.currentSelection instanceof ItemDetailsPanel) {
                ActionHandler.showRunSqlReportDialog(this.currentSelection);
            } else if (this.currentSelection instanceof ExploratorySessionTabsPanel) {
                ActionHandler.showRunExploratorySessionDialog(this.currentSelection);
            }
        } else if (source == this.pauseButton) {
            // Pause acts only on a SessionDetailsPanel, while stop also handles an
            // ExploratorySessionTabsPanel.
            if (this.currentSelection instanceof SessionDetailsPanel) {
                ActionHandler.pauseCampaign(this.currentSelection);
            }
        } else if (source == this.stopButton) {
            if (this.currentSelection instanceof SessionDetailsPanel) {
                ActionHandler.stopCampaign(this.currentSelection);
            }
            else if (this.currentSelection instanceof ExploratorySessionTabsPanel) {
                ActionHandler.stopExploratorySession(this.currentSelection);
            }
        } else if (source == this.detailsToggle) {
            if (this.currentSelection instanceof SessionDetailsPanel) {
                final SessionDetailsPanel sessionPanel = (SessionDetailsPanel)this.currentSelection;
                // The toggle's state after the click decides the action: selected shows the
                // real-time details, cleared closes them.
                if (this.detailsToggle.isSelected()) {
                    ActionHandler.showRealTimeDetails(sessionPanel);
                } else {
                    ActionHandler.closeRealTimeDetails(sessionPanel);
                }
            }
        } // filter and expression panel dialogs
        else if (source == this.nodeDeleteButton) { // filter dialog
            // Passes callback as it is, which is null unless the BaseTreePanel constructor was
            // used. Afterwards the filter panel refreshes its state when it is the selection.
            ActionHandler.deleteFilterNode(callback);
            if (this.currentSelection instanceof FilterSettingsPanel) {
                ((FilterSettingsPanel)this.currentSelection).refreshState(true);
            }
        } else if (source == testPlanExportButton) { // export the test plan to an XML file
            // Acts only when callback is a StepTreeBuilder. refreshExpansion produces the XML
            // before the save dialog opens, so the text is built even if the user cancels.
            if (this.callback instanceof StepTreeBuilder) {
                final String xml = ((StepTreeBuilder)this.callback).refreshExpansion();
                final JFileChooser chooser = new JFileChooser();
                chooser.addChoosableFileFilter(new CXmlFilter());
                chooser.setCurrentDirectory(AppContext.lastDirectory);
                // A null parent centres the dialog on screen. Any answer other than approve falls
                // through to the export-cancelled message.
                int res = chooser.showSaveDialog(null);
                if (res == JFileChooser.APPROVE_OPTION) {
                    File file = chooser.getSelectedFile();
                    // A name without the suffix gets ".xml" appended; for example, "plan" becomes
                    // "plan.xml". lastDirectory is updated only in that case, so choosing
                    // "plan.xml" directly keeps the earlier directory.
                    if (!file.toString().endsWith(".xml")) {
                        file = new File(file + ".xml");
                        AppContext.lastDirectory = file.getParentFile();
                    }
                    CTraceUtils.trace((short) 3, true, "[toolbar       ]  ", "chosen testplan: " + file);
                    if (file != null) {
                        // Writes the XML to the chosen file, shows a success message and returns
                        // before the cancelled message below.
                        CFileWriter.write(file, xml);
                        CUtils.showErrorMessage(null, AppContext.translator.getTerm("window_title.Testplan_export"), AppContext.translator.getTerm("message.export_successfull"), JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }
                }
                // Reached when the dialog was not approved. It is shown as an error message.
                CUtils.showErrorMessage(null, AppContext.translator.getTerm("window_title.Testplan_export"), AppContext.translator.getTerm("message.export_cancelled"), JOptionPane.ERROR_MESSAGE);
            }
        } else if (source == testPlanImportButton) { // import the test plan from an XML file
            // Acts only when callback is a StepTreeBuilder. The dialog starts in lastDirectory and
            // accepts XML files through CXmlFilter.
            if (this.callback instanceof StepTreeBuilder) {
                final JFileChooser chooser = new JFileChooser();
                chooser.addChoosableFileFilter(new CXmlFilter());
                chooser.setCurrentDirectory(AppContext.lastDirectory);
                int res = chooser.showOpenDialog(null);
                if (res == JFileChooser.APPROVE_OPTION) {
                    final File file = chooser.getSelectedFile();
                    // On approval, lastDirectory becomes the folder of the chosen file even if
                    // that file does not exist.
                    AppContext.lastDirectory = file.getParentFile();
                    CTraceUtils.trace((short) 3, true, "[toolbar       ]  ", "chosen testplan: " + file);
                    // A file that does not exist falls through to the import-cancelled message. An
                    // existing one is read as UTF-8.
                    if ((file != null) && file.exists()) {
                        final String xml = CFileUtils.FileToString(file, "UTF-8");
                        //update the tree
                        CTraceUtils.trace((short) 3, true, "[actions       ]  ", "refreshing testplan tree...");
                        // A TestcaseProcedurePanel reloads its editor from the text. A
                        // NodeDetailTab parses the XML and loads the first child of the document.
                        // The method returns afterwards even when neither type matched.
                        if (this.currentSelection instanceof TestcaseProcedurePanel) {
                            ((EditorTabsPanel)((TestcaseProcedurePanel)this.currentSelection).getNodePanel()).reloadEditor(xml);
                        } else if (this.currentSelection instanceof NodeDetailTab) {
                            ((NodeDetailTab)this.currentSelection).getBaseTree().loadProcedure(CXmlDocumentFactory.createXMLDoc(xml).getFirstChild());
                        }
                        return;
                    }
                }
                // Reached on a cancelled dialog or a missing file. It is shown as an error
                // message.
                CUtils.showErrorMessage(null, AppContext.translator.getTerm("window_title.Testplan_import"), AppContext.translator.getTerm("message.import_cancelled"), JOptionPane.ERROR_MESSAGE);
            }
        } else if ((source == logicalAndNewButton) // operator creation
                || (source == logicalOrNewButton)
                || (source == logicalNotNewButton)) {
            // Assigned in each branch below, and the code comes from the button that fired.
            Operator op;
            if (source == logicalAndNewButton) {
                // The operator code comes from the button that fired: 0 for logicalAndNewButton, 1
                // for logicalOrNewButton, 2 for logicalNotNewButton.
                op = new Operator((short) 0);
            } else if (source == logicalOrNewButton) {
                op = new Operator((short) 1);
            } else {
                op = new Operator((short) 2);
            }
            // insert the new operator node below the selected node
            final SearchTreeNode oldNode = this.callback.getSelectedNode();
            final SearchTreeNode newNode = new SearchTreeNode();

            // Type 14 is also the type the node edit branch sends to showEditOperator, so these
            // operator nodes reopen in the operator editor.
            if (this.callback instanceof TreeView) { // filter tree
                newNode.setUserObject(new FilterTreeNodeData((short) 14, op));
                this.callback.addChild(newNode, oldNode);
                this.callback.expandNode(oldNode);
                // In the filter tree branch the selection must be a FilterSettingsPanel, because the
                // refresh after this call casts without a check. The step tree branch does no
                // refresh.
                TreeSelectionUtils.selectNodeInTree(this.callback, newNode);
                ((FilterSettingsPanel)this.currentSelection).refreshState(true);
            } else if (this.callback instanceof StepTreeBuilder) { // test step tree
                // The step tree gets a StepTreeNodeData of the same type 14, and no panel refresh
                // follows.
                newNode.setUserObject(new StepTreeNodeData((short) 14, op));
                this.callback.addChild(newNode, oldNode);
                this.callback.expandNode(oldNode);
                TreeSelectionUtils.selectNodeInTree(this.callback, newNode);
            }
        } else if (source == expressionNewButton) { // expression editor
            // Opens the expression editor for callback. A FilterSettingsPanel selection then
            // refreshes its state.
            ActionHandler.showExpressionEditor(this.callback);
            if (this.currentSelection instanceof FilterSettingsPanel) {
                ((FilterSettingsPanel)this.currentSelection).refreshState(true);
            }
        } else if (source == stepNewButton) {
            // Opens the step editor for callback. This button is the only step button created
            // enabled.
            ActionHandler.showStepEditor(this.callback);
        } else if (source == stepMoveUpButton) { // test step tree
            // A ProcedureEditorPanel moves the step itself, while a TestcaseProcedurePanel goes
            // through ActionHandler with callback. Other types ignore the click.
            if (this.currentSelection instanceof ProcedureEditorPanel) {
                ((ProcedureEditorPanel)this.currentSelection).moveStepUp();
            } else if (this.currentSelection instanceof TestcaseProcedurePanel) {
                ActionHandler.moveStepUp(this.callback);
            }
        } else if (source == stepMoveDownButton) { // test step tree
            if (this.currentSelection instanceof ProcedureEditorPanel) {
                ((ProcedureEditorPanel)this.currentSelection).moveStepDown();
            } else if (this.currentSelection instanceof TestcaseProcedurePanel) {
                ActionHandler.moveStepDown(this.callback);
            }
        } else if (source == stepDeleteButton) { // test step tree
            // Delete and the two inserts act only for a ProcedureEditorPanel selection.
            if (this.currentSelection instanceof ProcedureEditorPanel) {
                ((ProcedureEditorPanel)this.currentSelection).deleteStep();
            }
        } else if (source == stepInsertBeforeButton) { // test step tree
            if (this.currentSelection instanceof ProcedureEditorPanel) {
                ((ProcedureEditorPanel)this.currentSelection).insertStepBefore();
            }
        } else if (source == stepInsertAfterButton) { // test step tree
            if (this.currentSelection instanceof ProcedureEditorPanel) {
                ((ProcedureEditorPanel)this.currentSelection).insertStepAfter();
            }
        } else if (source == parameterNewButton) {
            // The parameter and check editors both open for callback, with no type check on the
            // selection.
            ActionHandler.showParameterEditor(this.callback);
        } else if (source == checkNewButton) {
            ActionHandler.showCheckEditor(this.callback);
        } else if (source == nodeEditButton) { // edit the selected node according to its type
            // A node must be selected and its user object must be a TreeNodeData. Types 14, 15,
            // 16, 18 and 20 each open their own editor; any other type opens nothing, yet a
            // FilterSettingsPanel selection is still refreshed afterwards.
            switch (((TreeNodeData)this.callback.getSelectedNode().getUserObject()).getType()) {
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
            if (this.currentSelection instanceof FilterSettingsPanel) {
                ((FilterSettingsPanel)this.currentSelection).refreshState(true);
            }
        } else if (source == moveToBeginButton) { // move table row
            // All four row moves require a TestOrderPanel selection and pass it to ActionHandler.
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
            // The selection must be a RichTextEditor, because the cast is not checked. With no
            // text selected, start and end both equal the caret, so a caret at 12 gives
            // setBold(12, 12).
            final int start = editor.getTextPane().getSelectionStart();
            final int stop = editor.getTextPane().getSelectionEnd();
            editor.getDocument().setBold(start, stop);
        } else if (source == italicButton) { // italic action for rich text
            // context
            final RichTextEditor editor = (RichTextEditor)this.currentSelection;
            // Same pattern as bold, with setItalic over the selection range. Underline,
            // presentation, anchor, to-be-defined and abbreviation follow it too.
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
            // The caret position is read before the file dialog opens, so the image goes where the
            // caret was at the time of the click.
            final RichTextEditor editor = (RichTextEditor)this.currentSelection;
            final int dot = editor.getTextPane().getCaretPosition();
            // create the image attachment
            CTraceUtils.trace((short) 3, true, "[actions       ]  ", "creating hidden attachment...");
            final JFileChooser chooser = new JFileChooser();
            chooser.addChoosableFileFilter(new CImageFilter());
            chooser.setCurrentDirectory(AppContext.lastDirectory);
            int res = chooser.showOpenDialog(null);
            // Cancelling returns before lastDirectory or the document change.
            if (res != JFileChooser.APPROVE_OPTION) {
                return;
            }
            File file = chooser.getSelectedFile();
            AppContext.lastDirectory = file.getParentFile();
            // Only a positive id inserts the image, named by the id, an underscore and the file
            // name; id 42 with photo.png gives "42_photo.png". A result of 0 or less inserts
            // nothing.
            int id = AttachmentUtils.uploadAttachment((short) 3, 11, file, true);
            if (id > 0) {
                editor.getDocument().insertImage(dot, id + "_" + file.getName());
            }
        } else if (source == toBeDefinedButton) { // to-be-done action for rich text
            // context
            final RichTextEditor editor = (RichTextEditor)this.currentSelection;
            // Marks the selected range as to be defined, in the same way as the bold branch.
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
            // Lists and tables are inserted at the caret and ignore any selected range.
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
            // Inserts a table at the caret of the RichTextEditor selection.
            final int dot = editor.getTextPane().getCaretPosition();
            editor.getDocument().insertTable(dot);
        } else if (source == newButton) {
            ((ViewListener)this.currentSelection).onStart();
        } else if (source == openButton) {
            ((ViewListener)this.currentSelection).onStop();
        } else if (source == saveButton) {
            // For a TestDependenciesPanel this button opens a save dialog and hands the chosen
            // absolute path to setTitle. For any other selection, the selection is cast to
            // ViewListener without a check and onRefresh is called.
            if (this.currentSelection instanceof TestDependenciesPanel) {
                final TestDependenciesPanel dependenciesPanel = (TestDependenciesPanel)this.currentSelection;
                final JFileChooser chooser = new JFileChooser();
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
                ((ViewListener)this.currentSelection).onRefresh();
            }
        } else if (source == saveAsButton) {
            ((ViewListener)this.currentSelection).onClose();
        } else if (source == renameButton) {
            ((ViewListener)this.currentSelection).onSave();
        } else if (source == deleteButton) {
            ((ViewListener)this.currentSelection).onReset();
        }

        // create items
        else if (source == createCompanyButton) {
            // Create branches pass currentSelection to ActionHandler without a type check.
            // Category, company, folder and custom field also pass code, which is -1 unless a
            // constructor with a short was used.
            ActionHandler.showCreateCompanyFor(this.currentSelection, code);
        } else if (source == createCategoryButton) {
            ActionHandler.showCreateCategoryFor(this.currentSelection, code);
        } else if (source == createUserButton) {
            ActionHandler.showCreateUser(currentSelection);
        } else if (source == registerUserLdapButton) {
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
            // Only an ItemPanel selection opens the requirement dialog. Other types ignore the
            // click.
            if (this.currentSelection instanceof ItemPanel) {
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
            // An ItemPanel creates a single defect, and a TabbedItemPanel creates defects for its
            // items.
            if (this.currentSelection instanceof ItemPanel) {
                ActionHandler.showCreateDefect(currentSelection);
            } else if (this.currentSelection instanceof TabbedItemPanel) {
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
            // An AttachmentPanel picks a file for its target, and an ItemPanel picks an attachment
            // file directly.
            if (this.currentSelection instanceof AttachmentPanel) {
                ActionHandler.chooseAttachmentForTarget(currentSelection);
            } else if (this.currentSelection instanceof ItemPanel) {
                ActionHandler.chooseAttachmentFile(currentSelection);
            }
        } else if (source == createConfigurationButton) {
            // Passes editorWidth and editorLabel, which stay -1 and null unless the four-argument
            // constructor was used.
            ActionHandler.showCreateConfigurationDialog(this.currentSelection, this.editorWidth, this.editorLabel);
        } else if (source == this.createConfFormButton) {
            // The configuration form, user profile and project dialogs take only the selection.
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
            // Passes code and false. The branch below passes true for the move with options.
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
        } else if (source == moveTestButton) {
            ActionHandler.showMoveTestDialog(this.currentSelection);
        } else if (source == moveCampaignButton) {
            ActionHandler.showMoveCampaignDialog(this.currentSelection);
        } else if (source == moveExploratorySessionButton) {
            ActionHandler.showMoveExploratorySessionDialog(this.currentSelection);
        } else if (source == moveDefectButton) {
            ActionHandler.showMoveDefectDialog(this.currentSelection);
        } else if (source == generateSpecificationsButton) {
            // The three generate buttons open dialogs for the selection, and test cases are
            // generated from the exploratory session.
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
            // Copy branches take only the selection, except the folder copy, which also passes
            // code.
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
            // Merge and residual-test campaign generation both open dialogs for the selection.
            ActionHandler.showMergeCampaignSessionsDialog(this.currentSelection);
        } else if (source == generateResidualTestsCampaignButton) {
            ActionHandler.showGenerateResidualTestsCampaignDialog(this.currentSelection);
        } else if (source == copyConfigurationButton) {
            ActionHandler.showCopyConfigurationDialog(this.currentSelection, this.editorWidth, this.editorLabel);
        } else if (source == copyConfFormButton) {
            ActionHandler.showCopyConfigurationFormDialog(this.currentSelection);
        } else if (source == emptyFolderButton) {
            // The same empty-folder dialog serves both buttons; the boolean is false here and true
            // for the project folder.
            ActionHandler.showEmptyFolderDialog(this.currentSelection, this.code, false);
        } else if (source == emptyProjectFolderButton) {
            ActionHandler.showEmptyFolderDialog(this.currentSelection, this.code, true);
        } //delete items
        else if (source == this.deleteCompanyButton) {
            // Delete branches open a dialog for the selection. The Delete-key bindings set in
            // buildToolbar go through ActionDispatcher instead.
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
            // The folder delete also passes code.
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
            // An AttachmentPanel deletes the attachment, and a DocumentDetailsPanel deletes the
            // attachment record.
            if (this.currentSelection instanceof AttachmentPanel) {
                ActionHandler.showDeleteAttachmentDialog(this.currentSelection);
            } else if (this.currentSelection instanceof DocumentDetailsPanel) {
                ActionHandler.showDeleteAttachmentRecordDialog(this.currentSelection);
            }
        } else if (source == deleteConfigurationButton) {
            // Passes editorWidth and editorLabel like the create and copy configuration branches.
            ActionHandler.showDeleteConfigurationDialog(this.currentSelection, this.editorWidth, this.editorLabel);
        } else if (source == this.deleteConfFormButton) {
            // Removes the configuration form directly, with no dialog method named here.
            ActionHandler.removeConfigurationForm(this.currentSelection);
        } else if (source == this.deleteProjectButton) {
            ActionHandler.showDeleteProjectDialog(this.currentSelection);
        } else if (source == this.deleteTaskButton) {
            ActionHandler.showDeleteTaskDialog(this.currentSelection);
        } else if (source == this.deleteSprintButton) {
            ActionHandler.showDeleteSprintDialog(this.currentSelection);
        } else if (source == this.deleteCustomFieldButton) {
            // Passes code along with the selection.
            ActionHandler.showDeleteCustomFieldOf(this.currentSelection, this.code);
        } //monitoring configurations
        else if (source == this.createMonitoringConfigButton) {
            // The three monitoring configuration buttons open dialogs for the selection.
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
            // Process, hard disk and OID buttons each open a create or delete dialog through
            // ActionHandler.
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
        else if (source == this.createReportButton) { //generate campaign report
            // Only a SessionDetailsPanel opens the campaign report chooser.
            if (this.currentSelection instanceof SessionDetailsPanel) {
                ActionHandler.showCampaignReportChooser(this.currentSelection);
            } else if (this.currentSelection instanceof CampaignViewPanel) {

            }
        } else if (source == this.createTestPlanButton) {
            // The report buttons need a BaseNodePanel selection. From here on, each opens its own
            // chooser: test plan, SUT, requirement, specification, task or defect report.
            if (this.currentSelection instanceof BaseNodePanel) {
                ActionHandler.showTestplanChooser(this.currentSelection);
            }
        } else if (source == this.createCoverageReportButton) {
            if (this.currentSelection instanceof BaseNodePanel) {
                ActionHandler.showSutReportChooser(this.currentSelection);
            }
        } else if (source == this.createComplianceReportButton) {
            if (this.currentSelection instanceof BaseNodePanel) {
                ActionHandler.showRequirementReportChooser(this.currentSelection);
            }
        } else if (source == this.createProgressReportButton) {
            if (this.currentSelection instanceof BaseNodePanel) {
                ActionHandler.showSpecificationReportChooser(this.currentSelection);
            }
        } else if (source == this.createSummaryReportButton) {
            if (this.currentSelection instanceof BaseNodePanel) {
                ActionHandler.showTaskReportChooser(this.currentSelection);
            }
        } else if (source == this.createExecutionReportButton) {
            // Besides a BaseNodePanel, a DefectSearchPanel selection gets the defect search report
            // chooser.
            if (this.currentSelection instanceof BaseNodePanel) {
                ActionHandler.showDefectReportChooser(this.currentSelection);
            } else if (this.currentSelection instanceof DefectSearchPanel) {
                ActionHandler.showDefectSearchReportChooser(this.currentSelection);
            }
        } //attachment actions
        else if (source == downloadAttachmentButton) {
            // Download and download-and-lock differ only in the boolean, false here and true
            // below. compact is also forwarded for an AttachmentPanel.
            if (this.currentSelection instanceof AttachmentPanel) {
                ((AttachmentPanel)this.currentSelection).detachSelected(compact, false);
            } else if (this.currentSelection instanceof DocumentDetailsPanel) {
                ((DocumentDetailsPanel)this.currentSelection).publish(false);
            }
        } else if (source == downloadAndLockAttachmentButton) {
            if (this.currentSelection instanceof AttachmentPanel) {
                ((AttachmentPanel)this.currentSelection).detachSelected(compact, true);
            } else if (this.currentSelection instanceof DocumentDetailsPanel) {
                ((DocumentDetailsPanel)this.currentSelection).publish(true);
            }
        } else if (source == openAttachmentButton) {
            // Open and open-and-lock follow the same pattern through openSelected or
            // exportAndOpen.
            if (this.currentSelection instanceof AttachmentPanel) {
                ((AttachmentPanel)this.currentSelection).openSelected(compact, false);
            } else if (this.currentSelection instanceof DocumentDetailsPanel) {
                ((DocumentDetailsPanel)this.currentSelection).exportAndOpen(false);
            }
        } else if (source == openAndLockAttachmentButton) {
            if (this.currentSelection instanceof AttachmentPanel) {
                ((AttachmentPanel)this.currentSelection).openSelected(compact, true);
            } else if (this.currentSelection instanceof DocumentDetailsPanel) {
                ((DocumentDetailsPanel)this.currentSelection).exportAndOpen(true);
            }
        } else if (source == commitAttachmentButton) {
            // Commit calls exportSelected on an AttachmentPanel and uploadAttachment on a
            // DocumentDetailsPanel.
            if (this.currentSelection instanceof AttachmentPanel) {
                ((AttachmentPanel)this.currentSelection).exportSelected();
            } else if (this.currentSelection instanceof DocumentDetailsPanel) {
                ((DocumentDetailsPanel)this.currentSelection).uploadAttachment();
            }
        } else if (source == unlockAttachmentButton) {
            if (this.currentSelection instanceof AttachmentPanel) {
                ((AttachmentPanel)this.currentSelection).removeAll();
            } else if (this.currentSelection instanceof DocumentDetailsPanel) {
                ((DocumentDetailsPanel)this.currentSelection).deleteItem();
            }
        } else if (source == showRevisionsButton) {
            if (this.currentSelection instanceof AttachmentPanel) {
                ((AttachmentPanel)this.currentSelection).openDetails();
            }
        } else if (source == downloadRevisionButton) {
            // Download and open revision act only for an AttachmentRevisionsPanel, and open also
            // handles a RevisionListPanel.
            if (this.currentSelection instanceof AttachmentRevisionsPanel) {
                ((AttachmentRevisionsPanel)this.currentSelection).downloadSelected();
            }
        } else if (source == openRevisionButton) {
            if (this.currentSelection instanceof AttachmentRevisionsPanel) {
                ((AttachmentRevisionsPanel)this.currentSelection).openSelected();
            } else if (this.currentSelection instanceof RevisionListPanel) {
                ((RevisionListPanel)this.currentSelection).openSelectedRevisions();
            }
        } else if ((source == helpButton) || (source == helpBigIconButton)) {
            // Both help buttons pass the global help context and editorOption, which is null
            // unless the first constructor was used.
            ActionHandler.openDocumentation(AppContext.helpContext, this.editorOption);
        } else if (source == searchRequirementsButton) {
            // Each of the five search buttons acts only for a TabbedItemPanel selection.
            if (this.currentSelection instanceof TabbedItemPanel) {
                ActionHandler.showRequirementSearchDialog(this.currentSelection);
            }
        } else if (source == searchSpecificationsButton) {
            if (this.currentSelection instanceof TabbedItemPanel) {
                ActionHandler.showSpecificationSearchDialog(this.currentSelection);
            }
        } else if (source == searchTasksButton) {
            if (this.currentSelection instanceof TabbedItemPanel) {
                ActionHandler.showTaskSearchDialog(this.currentSelection);
            }
        } else if (source == searchTestsButton) {
            if (this.currentSelection instanceof TabbedItemPanel) {
                ActionHandler.showTestSearchDialog(this.currentSelection);
            }
        } else if (source == searchDefectsButton) {
            if (this.currentSelection instanceof TabbedItemPanel) {
                ActionHandler.showDefectSearchDialog(this.currentSelection);
            }
        } else if (source == sendEmailButton) {
            if (this.currentSelection instanceof DefectViewPanel) {
                // The defect id is turned into a string to look up its mail recipients. The
                // reminder is then sent from a separate thread rather than inside this handler.
                int itemId = ((DefectViewPanel)this.currentSelection).getItem().getId();
                String url = ServiceRegistry.getUserDao().findEmailRecipients("" + itemId);
                new EmailReminderThread(url).start();
            }
        } else if (source == exportExcelButton) {
            // The chooser accepts only folders and starts in lastDirectory.
            final JFileChooser chooser = new JFileChooser();
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            chooser.setCurrentDirectory(AppContext.lastDirectory);
            // Cancelling returns before lastDirectory changes. On approval, lastDirectory becomes
            // the chosen folder itself rather than its parent, unlike the file branches above.
            int res = chooser.showSaveDialog(null);
            Object o = null;
            if (res != JFileChooser.APPROVE_OPTION) {
                return;
            }
            // The path is taken from the chosen folder, and the same path string is later handed
            // to exportToExcel.
            String absolutePath = chooser.getSelectedFile().getAbsolutePath();
            AppContext.lastDirectory = new File(absolutePath);
            // The folder is passed on as an absolute path string. A selection that is not a
            // SqlReportPanel receives nothing, but lastDirectory is still updated.
            if (this.currentSelection instanceof SqlReportPanel) {
                ((SqlReportPanel)this.currentSelection).exportToExcel(absolutePath);
            }
        } else {
            // Reached for any source that matches no branch, such as cutButton, copyButton,
            // pasteButton and viewSourceToggle, which this method does not compare. It logs a
            // level-2 trace.
            CTraceUtils.trace((short) 2, true, "[toolbar       ]  ", "button not identified");
        }
    }

}
