/*
 * Shows a test case's details in a form and, on submit, saves whatever the user changed. The
 * constructor builds the form from an XML node and keeps a copy of the case's key values as they
 * were at that moment. submit compares the live form values against that copy and, if anything
 * changed, writes it through two separate paths. Core fields (index, name, type, status) go
 * through one update call; description, comment and linked items go into a new case version. After
 * any successful write it adds one history entry per changed field, rebuilds the test tree and
 * selects the edited case.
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

/* CaseDetailPanel displays the details of a test case and saves the
 * changes made to them when submitted.
 */
public class CaseDetailPanel extends BasePanel implements AppConstants {

  /**
   * Every read goes through getItemValue with a fixed position: 0 is the case id, 1 the index, 2
   * the name, 3 the type, 8 the status, 6 the description and 7 the comment.
   */
  private final FormPanel caseDetails ;

  /**
   * These values are captured once in the constructor and never refreshed, so every submit
   * compares against the values the panel opened with.
   */
  private final String testcaseIndex ;
  private final String caseName ;
  private final String caseType ;
  private final String caseStatus ;
  private final String description ;
  private final String comment ;
  /**
   * fieldValues holds the item labels and linkedItems the item values, both as they were at
   * construction.
   */
  private final Vector fieldValues ;
  private final Vector linkedItems ;

  /**
   * Delegates with enabled set to true, so the button bar appears whenever feature 631 is on.
   */
  public CaseDetailPanel( BasePanel2 parent, String label, Node ads ) {
    this( parent, label, ads, true ) ;
  }

  public CaseDetailPanel( BasePanel2 parent, String label, Node ads, boolean enabled ) {
    super( parent ) ;

    CTraceUtils.trace( (short) 3, true, "[disp case det ]  ", "disp panel list constructed" ) ;
    
    // The flag passed first is true when the custom-field cache has no "CUSTOM_FIELDS" entry; the
    // label is added only when isShown reports true.
    AdLabel adLabel     = new AdLabel( ( AppGlobals.customFieldCache.get( "CUSTOM_FIELDS" ) == null ), AppGlobals.terms.getTerm( "ads.info.custom_fields", AppGlobals.locale ) ) ;
    ControlBar buttonBar         = new ControlBar( 0L + 1L + 2L, this ) ;
    caseDetails          = new FormPanel( parent, label, ads ) ;

    panel                = new JPanel( new BorderLayout() ) ;
    panel.setBorder( AppGlobals.panelBorder ) ;
    if ( adLabel.isShown() )
      panel.add( adLabel.getLabel(), BorderLayout.NORTH ) ;
    panel.add( caseDetails.getRootPanel(), BorderLayout.CENTER ) ;
    // The submit and cancel bar needs both feature 631 and the enabled argument; without it the
    // panel offers no buttons of its own.
    if ( ( AppGlobals.isFeatureEnabled( 631 ) ) && ( enabled ) ) {
      panel.add( buttonBar.getButtonPanel(), BorderLayout.SOUTH ) ;
    }

    // The copy is read after the form is built, so it reflects the values loaded from the XML
    // node.
    testcaseIndex     = caseDetails.getItemValue( 1 ) ;
    caseName          = caseDetails.getItemValue( 2 ) ;
    caseType          = caseDetails.getItemValue( 3 ) ;
    caseStatus        = caseDetails.getItemValue( 8 ) ;
    description       = caseDetails.getItemValue( 6 ) ;
    comment           = caseDetails.getItemValue( 7 ) ;
    fieldValues       = caseDetails.getItemLabels() ;
    linkedItems       = caseDetails.getItemValues() ;

  }

  /**
   * Reads the live form, not the copy made in the constructor.
   */
  public String getDescription() {
    return caseDetails.getItemValue( 6 ) ;
  }

  public String getComment() {
    return caseDetails.getItemValue( 7 ) ;
  }

  /**
   * Only writes a trace; edits in the form are neither saved nor reverted.
   */
  @Override
  public void close() {
    CTraceUtils.trace( (short) 3, true, "[disp case det ]  ", "cancel pressed" ) ;
  }

  @Override
  public void submit() {
    CTraceUtils.trace( (short) 3, true, "[disp case det ]  ", "submit pressed" ) ;

    String caseId         = caseDetails.getItemValue( 0 ) ;
    String newTestcaseIndex   = caseDetails.getItemValue( 1 ) ;
    String newCaseName        = caseDetails.getItemValue( 2 ) ;
    String newCaseType        = caseDetails.getItemValue( 3 ) ;
    String newCaseStatus      = caseDetails.getItemValue( 8 ) ;
    String newDescription     = caseDetails.getItemValue( 6 ) ;
    String newComment         = caseDetails.getItemValue( 7 ) ;
    Vector newFieldValues     = caseDetails.getItemLabels() ;
    Vector newLinkedItems     = caseDetails.getItemValues() ;

    // Both the case id and the new index must parse as integers. If either fails, an
    // invalid-format error naming the index is shown and nothing is written.
    try {
      Integer.parseInt( caseId ) ;
      Integer.parseInt( newTestcaseIndex ) ;
    } catch ( NumberFormatException n ) {
      CUtils.showErrorMessage( panel,
                                AppGlobals.terms.getTerm ( "error.title.Invalid_format" ),
                                AppGlobals.terms.getTerm ( "error.content._Testcase_index_not_a_number", "" + newTestcaseIndex ),
                                AppGlobals.terms.getTerm ( "error.resolution.Enter_a_number" ),
                                0 ) ;
      return ;
    }

    // An empty test id is treated as a database failure and stops the submit before any write.
    String testId = ServiceLocator.getDatabaseService().getTestIdForCase( caseId ) ;
    if ( testId.length() == 0 ) {
      CUtils.showErrorMessage( panel,
                              AppGlobals.terms.getTerm( "error.title.Sql_error" ),
                              AppGlobals.terms.getTerm( "error.content.Sql_error" ),
                              AppGlobals.terms.getTerm( "error.resolution.Check_sql_access" ),
                              0 ) ;
      return ;
    }

    // Ends as 1 only after a successful save; 1 is what triggers the history entries and tree
    // refresh further down.
    int inserted = 0 ;

    // The duplicate check runs only when the index changed. Any positive row count for the new
    // index under this test rejects the edit before anything is saved.
    if ( ( !testcaseIndex.equals( newTestcaseIndex ) ) && ( ServiceLocator.getDatabaseService().countRows( "table_case", "testcase_index", newTestcaseIndex, "test_id", testId, "case_id", caseId ) > 0 ) ) {
      CUtils.showErrorMessage( panel,
                              AppGlobals.terms.getTerm( "error.title.Invalid_name" ),
                              AppGlobals.terms.getTerm( "error.content.Item_already_exists"),
                              AppGlobals.terms.getTerm( "error.resolution.Set_index_not_already_in_use"),
                              0 ) ;
      return ;
    }
    else if ( ( !testcaseIndex.equals( newTestcaseIndex ) ) ||
              ( !caseName.equals( newCaseName ) ) ||
              ( !caseType.equals( newCaseType ) ) ||
              ( !caseStatus.equals( newCaseStatus ) ) ) {
      // Runs only when at least one of the four core fields differs. A negative result shows an
      // error and leaves inserted negative; any other result, for example 3, sets it to 1.
      inserted = ServiceLocator.getReportService().updateCase( caseId, newTestcaseIndex, newCaseName, newCaseType, newCaseStatus ) ;
      if ( inserted < 0 )
        CUtils.showErrorMessage(panel,
                                  AppGlobals.terms.getTerm( "error.title.Sql_error"),
                                  AppGlobals.terms.getTerm( "error.content.Sql_error"),
                                  AppGlobals.terms.getTerm( "error.resolution.Check_sql_access"),
                                  0 ) ;
      else
        inserted = 1 ;
    }

    // This phase does not depend on the first one and runs even if the core update failed; the
    // linked-item vectors are compared element by element.
    if ( ( !description.equals( newDescription ) ) ||
         ( !comment.equals( newComment ) ) ||
         ( !linkedItems.equals( newLinkedItems ) ) ) {

      // The parent must be a TestCaseDetailsPanel, otherwise this cast throws ClassCastException.
      String fieldXml         = ( (TestCaseDetailsPanel) parent ).getEditor().getValue() ;
      String linkXml          = ServiceLocator.getDatabaseService().getCaseFieldsXml( caseId );

      // Stays 1 if the stored version does not parse, so the next version is "2". A stored "4"
      // gives "5".
      int next = 1 ;
      try {
        next = Integer.parseInt( ServiceLocator.getDatabaseService().getCaseVersion( caseId ) ) ;
      } catch ( NumberFormatException n ) {
        // throw this one away
      }

      int versionId = ServiceLocator.getUserService().saveCaseVersion( fieldXml, newDescription, newComment,
                                                                   linkXml, ( next + 1 + "" ) ) ;

      // A negative version id means the save failed; the new version is linked to the case only
      // when the id is valid.
      if ( versionId < 0 )
        CUtils.showErrorMessage(panel,
                                  AppGlobals.terms.getTerm( "error.title.Sql_error"),
                                  AppGlobals.terms.getTerm( "error.content.Sql_error"),
                                  AppGlobals.terms.getTerm( "error.resolution.Check_sql_access"),
                                  0 ) ;
      else {
        int xInserted = ServiceLocator.getUserService().linkCaseVersion( caseId, "" + versionId ) ;
        if ( xInserted < 0 )  {
          CUtils.showErrorMessage(panel,
                                  AppGlobals.terms.getTerm( "error.title.Sql_error"),
                                  AppGlobals.terms.getTerm( "error.content.Sql_error"),
                                  AppGlobals.terms.getTerm( "error.resolution.Check_sql_access"),
                                  0 ) ;
        } else {
          // The save counts as a success once the version is linked. A later failure to save
          // custom fields shows an error but history is still written.
          inserted = 1 ;
          xInserted = Utilities.saveCustomFieldValues( caseDetails, "" + versionId ) ;
          if ( xInserted < 0 ) {
            CUtils.showErrorMessage(panel,
                                    AppGlobals.terms.getTerm( "error.title.Sql_error"),
                                    AppGlobals.terms.getTerm( "error.content.Sql_error"),
                                    AppGlobals.terms.getTerm( "error.resolution.Check_sql_access"),
                                    0 ) ;
          }
        }
      }
    }

    if ( inserted == 1 ) {

      // All history entries from one submit share this single timestamp.
      Calendar now = Calendar.getInstance() ;

      // Each changed field gets its own entry in the form "old --> new"; for example, index 3
      // changed to 5 is logged as "3 --> 5".
      if ( ( !newTestcaseIndex.equals( testcaseIndex ) ) ) {
        ServiceLocator.getUserService().addHistoryEntry("7", "" + caseId, CCalendarUtils.calendarToString( now ), "" + AppGlobals.currentUserId, "17", ( testcaseIndex + " --> " + newTestcaseIndex ) ) ;
      }

      if ( ( !newCaseName.equals( caseName ) ) ) {
        ServiceLocator.getUserService().addHistoryEntry("7", "" + caseId, CCalendarUtils.calendarToString( now ), "" + AppGlobals.currentUserId, "15", ( caseName + " --> " + newCaseName ) ) ;
      }

      if ( ( !newCaseType.equals( caseType ) ) ) {
        ServiceLocator.getUserService().addHistoryEntry("7", "" + caseId, CCalendarUtils.calendarToString( now ), "" + AppGlobals.currentUserId, "18", ( caseType + " --> " + newCaseType ) ) ;
      }

      if ( ( !newCaseStatus.equals( caseStatus ) ) ) {
        ServiceLocator.getUserService().addHistoryEntry("7", "" + caseId, CCalendarUtils.calendarToString( now ), "" + AppGlobals.currentUserId, "19", ( caseStatus + " --> " + newCaseStatus ) ) ;
      }
      
      // A description change is logged with an empty detail string instead of the old and new
      // text.
      if ( ( !newDescription.equals( description ) ) ) {
        ServiceLocator.getUserService().addHistoryEntry("7", "" + caseId, CCalendarUtils.calendarToString( now ), "" + AppGlobals.currentUserId, "16", "" ) ;
      }

      if ( ( !newComment.equals( comment ) ) ) {
        ServiceLocator.getUserService().addHistoryEntry("7", "" + caseId, CCalendarUtils.calendarToString( now ), "" + AppGlobals.currentUserId, "48", ( comment + " --> " + newComment ) ) ;
      }

      // Compares the constructor's item values with the current ones, using the current labels to
      // name each custom field in the log.
      Utilities.logCustomFieldChanges( linkedItems, newLinkedItems, newFieldValues, now, (short) 7, caseId ) ;

      // The tree is rebuilt first so that the node lookups below find current nodes.
      AppGlobals.mainWindow.refreshTree() ;

      FilterableTreeNode tNode = null ;
      FilterableTreeNode cNode = null ;

      // If the test node is missing, an error is shown and the method stops, although the data has
      // already been saved.
      String testKey = TestNode.uniqueIdOf( (short) 6, Integer.parseInt( testId ) ) ;
      tNode = (FilterableTreeNode) AppGlobals.getTestNodes().get( testKey ) ;
      if ( tNode == null ) {
        CUtils.showErrorMessage( panel,
                                  AppGlobals.terms.getTerm( "error.title.Sql_error" ),
                                  AppGlobals.terms.getTerm( "error.content.Sql_error"),
                                  AppGlobals.terms.getTerm( "error.resolution.Check_sql_access"),
                                  0 ) ;
        return ;
      }

      TestTreePanel model = (TestTreePanel) AppGlobals.mainWindow.getTestTreePanel().getModel() ;
      // Reloads the test's child nodes so that the case node, possibly renamed or re-indexed, can
      // be found by its key.
      model.updateSubnodesTree( tNode ) ;

      String caseKey = TestNode.uniqueIdOf( (short) 7, Integer.parseInt( caseId ) ) ;
      cNode = (FilterableTreeNode) model.getSubNodesByKey().get( caseKey ) ;
      if ( cNode == null ) {
        CUtils.showErrorMessage( panel,
                                  AppGlobals.terms.getTerm( "error.title.Sql_error" ),
                                  AppGlobals.terms.getTerm( "error.content.Sql_error"),
                                  AppGlobals.terms.getTerm( "error.resolution.Check_sql_access"),
                                  0 ) ;
        return ;
      }
      model.getTestPanel().getModel().selectNode( cNode, false ) ;

      // The case list is refreshed only for type or status changes; changes to the other fields
      // leave it as it is.
      if ( !caseType.equals( newCaseType ) ||
           !caseStatus.equals( newCaseStatus ) )
        AppGlobals.mainWindow.refreshCaseList();
    }
  }

  @Override
  public void init() {
    // The form can be null here if init runs before the constructor has assigned it, hence the
    // check.
    if ( caseDetails != null )
      caseDetails.cleanupDateChoosers() ;
  }
  
}
