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

/**
 * Holds the toolbar's Swing controls and the settings used to build them. Every constructor
 * assigns the same fields in the same order and then calls buildToolbar(). The constructors differ
 * only in which fields take a value from the caller.
 */
public class ToolbarPanel
    implements AppConstants,
               IConstantsStyle,
               ActionListener {
  protected JButton
    addItemButton,
    closeButton,
    expandToTestButton,
    collapseAllButton;
  protected JToggleButton
    selectAllToggle;
  protected JButton
    disableOnGroupButton;
  protected JToggleButton
    boldToggle;
  protected JButton
    inheritParentButton;
  protected JToggleButton
    inheritToggle;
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
  protected JButton
    previousCalendarButton,
    deselectButton;
  protected JTextField
    searchField;
  protected Document
    searchDocument;
  protected ToolbarActions
    actions;
  protected JTextField
    searchField2;
  protected ToolbarSelection
    historySelectorListener;
  protected JToggleButton
    showClosedSprintsToggle,

    centerToggle,
    autoSaveToggle;
  protected JComboBox
    comboBox1,
    comboBox2,
    colorCombo;
  protected JButton
    addTestButton,
    cutButton,
    moveTestButton;
  protected JToggleButton
    detailsToggle;
  protected JButton
    logicalAndNewButton,
    logicalOrNewButton,
    logicalNotNewButton,
    expressionNewButton,
    cutButton2,
    exportButton,
    downButton,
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
  protected JButton
    boldButton,
    italicButton,
    underlineButton,

    presentationButton,
    anchorButton,
    imageButton,
    insertUnorderedListButton,
    insertOrderedListButton,
    tbdButton,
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
    moveTestButton2,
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

  protected JToolBar toolBar;

  protected Object currentSelection;
  protected long[] ids;
  protected TreeNodeData style;
  protected NodeTreePanel2 callback;
  protected String text;
  protected String position;
  protected int editorWidth;
  protected String editorLabel;
  protected short code;
  protected Hashtable options;
  protected boolean compact;
  protected String editorOption;
  protected ActionListener actionListener;

  /**
   * A bare null passed as the third argument selects this overload. The other three-argument
   * constructors take a primitive there, so null cannot match them.
   */
  public ToolbarPanel(Object currentSelection,
                      long[] ids,
                      String editorOption) {
    this.currentSelection = currentSelection;
    // Only the reference is stored; the array is not copied. Any later change the caller makes to
    // the array shows here, and a null is kept without a check.
    this.ids = ids;

    // The text starts as an empty string, not null.
    this.text = "";
    this.style = null;
    this.callback = null;
    // This is the same string as BorderLayout.NORTH.
    this.position = "North";
    // -1 marks that no width was given. Only the constructor taking an int width stores the
    // caller's value.
    this.editorWidth = -1;
    this.editorLabel = null;
    // -1 is the default whenever no short is passed. A caller who passes -1 cannot be told apart
    // from one who passed nothing.
    this.code = -1;
    // Every constructor shown here leaves actionListener and style null.
    this.actionListener = null;
    // Stays null unless a Hashtable is passed. The two constructors that accept one also store a
    // null unchanged.
    this.options = null;
    // Only the constructor with a boolean third argument sets this to the caller's value.
    this.compact = false;
    this.editorOption = editorOption;

    // buildToolbar() is called last, after every field is assigned, so it sees the constructor's
    // values and not Java's defaults. Calling it earlier would leave text null, position null, and
    // editorWidth and code at 0 instead of -1.
    buildToolbar();
  }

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
   * This is the only constructor that receives a NodeTreePanel2. It takes both a code and options.
   */
  public ToolbarPanel(Object currentSelection,
                      NodeTreePanel2 callback,
                      long[] ids,
                      short code,
                      Hashtable options) {
    this.currentSelection = currentSelection;
    this.ids = ids;

    this.text = "";
    this.style = null;
    // The callback is set only here; every other constructor leaves it null.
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
   * An int literal does not select this overload, because method invocation does not narrow int to
   * short. A call such as new ToolbarPanel(sel, ids, 3) fails to compile unless the argument is
   * cast to short.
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
   * This is the same as the (Object, long[], short) constructor, except that options takes the
   * caller's table.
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

}
