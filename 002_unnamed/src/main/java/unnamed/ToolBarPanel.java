/*
 * Holds, as protected fields, the Swing buttons, toggles, text fields and combo boxes of a tool
 * bar, together with the settings it is built from: a context object, an array of access flags
 * and, depending on the constructor, a node tree, a node table, an index and label, a short code,
 * a title and an active flag. Each of the seven constructors stores its own arguments, gives every
 * other setting a fixed default, and calls buildToolBar as its last step. The constructors assign
 * none of the component fields, so these keep Java's default of null unless something else sets
 * them.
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

/** 
  *	Tool bar holding the buttons, toggles, fields and combos of a view.
  *	It also listens to the actions of its components.
  */
public class ToolBarPanel 
implements IConstantsStyle, ActionSet, ActionListener
{
	
/*============
*	Attributs 
============*/

// global
	protected JButton
		newButton,
		expandAllButton,
		expandToTestButton,
		collapseAllButton;

	protected JToggleButton
		boldToggle;

	protected JButton
		filterSettingsButton;

	protected JToggleButton
		filterToggle;

	protected JButton
		inheritanceSettingsButton;

	protected JToggleButton
		inheritanceToggle;

	protected JButton
		findButton,
		globalRefreshButton,
		alignLeftButton,
		alignRightButton,
		globalHistoryPreviousButton,
		copyButton2,
		globalHistorySelectorButton,
		createBugsButton,
		lastPageButton;

	protected JToggleButton
		gridToggle,
		halfYearViewToggle;

	protected JButton
		previousCalendarButton,
		nextCalendarButton
		;

	protected JTextField
		searchField;
	
	/**
	 * Swing text model kept next to the search field and its popup listener; no constructor
	 * assigns it.
	 */
	protected Document document;
	
	/**
	 * Listener of the search popup; every constructor leaves it unassigned, so it stays null until
	 * set elsewhere.
	 */
	protected SearchPopupListener documentController;
	
	protected JTextField
		pathField;
	
	/**
	 * Listener paired with globalHistorySelectorButton; like the other listeners it is not set by
	 * any constructor.
	 */
	protected ItemPopupListener globalHistorySelectorListener;
	
// statics
	protected JToggleButton
		previewToggle,
		fullScreenToggle,
		showClosedDefectsToggle;
		
	/**
	 * Raw JComboBox types, so the items they hold are not type-checked at compile time.
	 */
	protected JComboBox
		coverageTypeCombo,
		coverageSpecsCombo,
		progressTypeCombo;
		
	protected JButton
		saveAsButton,
		exportButton,
		pauseButton;
		
	protected JToggleButton
		detailsToggle;
		
// Requirements		
	protected JButton
		newLogicalAndButton,
		newLogicalOrButton,
		newLogicalNotButton,
		closeButton;
		
// specs	
	protected JButton 
		newStepButton,
		deleteStepButton,
		insertStepBeforeButton,
		insertStepAfterButton;
		
// defects	
	protected JButton 
		mailButton;

// checklist
	protected JButton 
		newCheckButton;

// nodes
	protected JButton 
		deleteButton,
		deleteNodeButton,
		duplicateButton,
		importTestPlanButton,
		
		moveToBeginButton,
		moveUpButton,
		moveDownButton,
		moveToEndButton
		;
	
	
// leaves
			
	protected JButton 
		newDocButton,
		openHtmlButton,
		lockButton,
		saveAsButton2,
		renameButton,
		deleteButton2,
		
		cutButton,
		copyButton,
		pasteButton,
		homeButton,
		backButton
		;

	protected JToggleButton
		viewSourceToggle;
		
	protected JButton	
		boldButton,
		italicButton,
		underlineButton,
		presentationButton,
		urlButton,
		imageButton,
		unorderedListButton,
		orderedListButton,
		toBeDefinedButton,
		abbreviationButton,
		insertTableButton;
	
	protected JButton
		createAttachmentButton,
		
		deleteAttachmentButton,
		downloadAttachmentButton,
		downloadAndLockAttachmentButton,
		bookmarkButton,
		openAndLockAttachmentButton,
		commitAttachmentButton,
		
		groupButton,
		layoutButton
		;
	
	protected JButton
		downloadRevisionButton,
		openRevisionButton;
		
	
	protected JButton 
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
		exportSessionScriptingButton,
		registerLdapUserButton,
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
		bulletButton,
		deleteSqlReportButton,
		deleteExploratorySessionButton,
		
		moveFolderButton,
		moveCategoryButton,
		moveUserButton,
		moveSutButton,
		moveAgentButton,
		moveRequirementButton,
		moveSpecificationButton,
		moveTestButton,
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

		createMonitoringConfigurationButton,
		deleteMonitoringConfigurationButton,
		copyMonitoringConfigurationButton,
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
		deleteMonitoringOidButton,
		
		createReportButton,
		createTestPlanButton,
		
		createReportButton2,
		createReportButton3,
		createReportButton4,
		createReportButton5,
		createReportButton6,
		
		
		helpButton,
		helpBigIconButton
		;
		
	protected JButton 
		searchRequirementButton,
		searchSpecificationButton,
		searchTaskButton,
		searchTestButton,
		searchDefectButton,
		
		sendEmailButton,
		
		exportExcelButton,
		
		createBugsBigIconButton,
		linkToBugsBigIconButton
		;
		
	 /**
	  * The Swing tool bar itself; it is not created by the constructors, which only call
	  * buildToolBar.
	  */
	 protected JToolBar
		toolBar;	
		
	 /**
	  * Typed as Object, so any caller-supplied context is accepted; it is always the first
	  * constructor argument.
	  */
	 protected Object
		context;
	
	 /**
	  * Stored by reference, not copied, so later changes the caller makes to the array are visible
	  * here. Every constructor requires it.
	  */
	 protected long[]
		accessFlags;
	
	 /**
	  * Every constructor sets this to null.
	  */
	 protected ElementNodeData
		elementData;
	
	 /**
	  * Non-null only when the five-argument constructor is used with a non-null tree. All other
	  * constructors reset it to null.
	  */
	 protected NodeTree
		nodeTree;	
		
	 /**
	  * Starts as the empty string rather than null in every constructor.
	  */
	 protected String
		text;

	/**	
	  *	Position of the tool bar, "North" by default.
	  */
	 protected String
		position;
	
	 /**
	  * Defaults to -1 rather than Java's 0. Only the index-and-label constructor sets another
	  * value.
	  */
	 protected int
		index;

	 protected String
		label;

	 /**
	  * Defaults to -1. Three constructors take a short for it; a plain int literal such as 3 does
	  * not match them and will not compile, so callers must write (short) 3.
	  */
	 protected short
		code;
		
	 /**
	  * Every constructor leaves this null.
	  */
	 protected ActionListener
		customActionListener;

	 /**
	  * Raw Hashtable, so key and value types are unchecked. It is set only by the two constructors
	  * that take a nodeTable; all others leave it null.
	  */
	 protected Hashtable
		nodeTable;

	 /**
	  * Only the constructor with a boolean third argument can make this true; all the others set
	  * it to false.
	  */
	 protected boolean
		active;

	 /**
	  * Only the three-argument String constructor sets a title; every other constructor sets it to
	  * null.
	  */
	 protected String
		title;


/*=============
*	CONSTRUCTORS 
=============*/

	/**	
	  *	Build a tool bar...<br>
	  */
	public ToolBarPanel(Object context, long[] accessFlags, String title)
	{
		// The title constructor. It differs from the two-argument form only in storing the given
		// title instead of null.
		this.context     	   		= context;
		this.accessFlags 			= accessFlags;
		text 						= "";
		elementData 				= null;
		nodeTree 					= null;
		position 					= "North";
		index    					= -1;
		label    					= null;
		code     		 			= -1;
		customActionListener 		= null;
		nodeTable					= null;
		active						= false;
		this.title					= title;
		// Runs after every field assignment, so buildToolBar reads the configured values. If it
		// ran earlier, it would see null, 0 and false instead of "North", -1 and the arguments.
		this.buildToolBar();
	}
	
	/**	
	  *	Build a tool bar...<br>
	  */
	public ToolBarPanel(Object context, long[] accessFlags)
	{
		// The basic form: context and access flags only, with every other setting at its default.
		this.context     	   		= context;
		this.accessFlags 			= accessFlags;
		text 						= "";
		elementData 				= null;
		nodeTree 					= null;
		position 					= "North";
		index    					= -1;
		label    					= null;
		code     		 			= -1;
		customActionListener 		= null;
		nodeTable					= null;
		active						= false;
		title						= null;
		this.buildToolBar();
	}

	/**	
	  *	Build a tool bar...<br>
	  */
	public ToolBarPanel(Object context, long[] accessFlags, boolean active)
	{
		// Overload picked by a boolean third argument. It is the only way to start with active set
		// to true.
		this.context     	   		= context;
		this.accessFlags 			= accessFlags;
		text 						= "";
		elementData 				= null;
		nodeTree 					= null;
		position 					= "North";
		index    					= -1;
		label    					= null;
		code     		 			= -1;
		customActionListener 		= null;
		nodeTable					= null;
		this.active					= active;
		title						= null;
		this.buildToolBar();
	}
	
	/**	
	  *	Build a tool bar...<br>
	  */
	public ToolBarPanel(Object context, long[] accessFlags, int index, String label)
	{
		// Index and label are stored as given. An index of -1 is indistinguishable from the
		// default used by the other constructors.
		this.context     	   		= context;
		this.accessFlags 			= accessFlags;
		text 						= "";
		elementData 				= null;
		nodeTree 					= null;
		position 					= "North";
		this.index					= index;
		this.label					= label;
		code     		 			= -1;
		customActionListener 		= null;
		nodeTable					= null;
		active						= false;
		title						= null;
		this.buildToolBar();
	}
	
	/**	
	  *	Build a tool bar...<br>
	  */
	public ToolBarPanel(Object context, NodeTree nodeTree, long[] accessFlags, short code, Hashtable nodeTable)
	{
		// Parameter order differs from the other constructors because nodeTree comes second,
		// before accessFlags. It is the only constructor that sets both nodeTree and nodeTable.
		this.context     	   		= context;
		this.accessFlags 			= accessFlags;
		text 						= "";
		elementData 				= null;
		this.nodeTree 				= nodeTree;
		position 					= "North";
		index    					= -1;
		label    					= null;
		this.code     		 		= code;
		customActionListener 		= null;
		this.nodeTable 				= nodeTable;
		active						= false;
		title						= null;
		this.buildToolBar();
	}
	
	/**	
	  *	Build a tool bar...<br>
	  */
	public ToolBarPanel(Object context, long[] accessFlags, short code)
	{
		// Sets only the code. nodeTable stays null, unlike the four-argument code constructor.
		this.context     	   		= context;
		this.accessFlags 			= accessFlags;
		text 						= "";
		elementData 				= null;
		nodeTree 					= null;
		position 					= "North";
		index    					= -1;
		label    					= null;
		this.code     		 		= code;
		customActionListener 		= null;
		nodeTable					= null;
		active						= false;
		title						= null;
		this.buildToolBar();
	}
	
	/**	
	  *	Build a tool bar...<br>
	  */
	public ToolBarPanel(Object context, long[] accessFlags, short code, Hashtable nodeTable)
	{
		// Same as the three-argument code form, but it also stores the given nodeTable. The table
		// is kept by reference, so later changes by the caller are seen here.
		this.context     	   		= context;
		this.accessFlags 			= accessFlags;
		text 						= "";
		elementData 				= null;
		nodeTree 					= null;
		position 					= "North";
		index    					= -1;
		label    					= null;
		this.code     		 		= code;
		customActionListener 		= null;
		this.nodeTable				= nodeTable;
		active						= false;
		title						= null;
		this.buildToolBar();
	}
	
}
