/*
 * Builds a three-tab editor (details form, procedure editor, parameter table) for new testcases
 * under the test held by the inherited node's user object, and writes them to the database on
 * submit. Submit first checks the index typed in the form. It then uses that index, or a free
 * block of consecutive indexes when the parameter table yields combinations. Next it inserts one
 * content row and, for each combination, one testcase linked to that content with its parameter
 * values, custom fields and change entry. Any failed insert shows an error and returns at once.
 * Cancel and a completed submit both dispose the components before asking the parent panel to
 * close.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.w3c.dom.Node;

/** content editor and indexing panel for new testcase creation */
public class CreateTestcasePanel extends BasePanel2 implements AppConstants {
	//--------------------------------------------------------------------------
	//	attributes
	final JTabbedPane tabs;
	/**
	 * Holds either a ProcedureStepEditorPanel or a ProcedureEditorPanel; editorType records which
	 * one, so later casts must agree with it.
	 */
	private PanelProvider procedureEditor;
	/**
	 * 2 means the step grid editor and 1 the text editor; the value is stored with the content row
	 * and picks the cleanup branch in disposeComponents.
	 */
	private short editorType;
	/**
	 * Stays null until initEditor is called, so disposeComponents checks it before use.
	 */
	NodeDetailsPanel2 editorNode;
	/**
	 * The field initializer runs after the super constructor has returned; the object's id scopes
	 * the default index, the duplicate checks and every inserted testcase.
	 */
	private final TestNodeData2 testcase= (TestNodeData2)node.getUserObject();
	//	UI components
	private final FormPanel detailsForm;
	private final ParamTablePanel paramsPanel;
	private final ControlBar buttonBar= new ControlBar (0L + 1L + 2L, this);
	//--------------------------------------------------------------------------
	//	constructors
	//--------------------------------------------------------------------------
	/** new testcase panel */
public CreateTestcasePanel( StatisticsPanel2 statsPanel) {
		super (statsPanel.getParentPanel());
		//	init attributes
		String defaultIndex= AkiSqlServer.getSelector().getNextTestcaseIndex (""+ testcase.getId());
		//	init the form used to save the testcase content
		Node defaultEmptyForm= CXmlDocumentFactory.createXMLDoc( "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form>"+
																		"<formItem type=\"integer\" id=\"0\" name=\""+ Globals.terms.getTerm ("label.Index") +"\" value=\""+ defaultIndex +"\" readOnly=\"false\" mandatory=\"true\"/>"+
																		"<formItem type=\"string\"  id=\"1\" name=\""+ Globals.terms.getTerm ("label.Name") +"\" value=\"\"                               readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/>"+
																		"<formItem type=\"html\"    id=\"3\" name=\""+ Globals.terms.getTerm ("label.Description") +"\"                                          readOnly=\"false\" mode=\"edit\"/>"+
																		"<formItem type=\"boolean\" id=\"5\" name=\""+ Globals.terms.getTerm ("label.Authoring_completed") +"\" value=\"true\"                           readOnly=\"false\"/>"+
																		"<formItem type=\"boolean\" id=\"2\" name=\""+ Globals.terms.getTerm ("label.Development_completed") +"\" value=\"true\"                           readOnly=\"false\"/>"+
																		"<formItem type=\"string\"  id=\"4\" name=\""+ Globals.terms.getTerm ("label.Additional_info") +"\" value=\"\"                               readOnly=\"false\"/>"+
																		AkiSqlServer.getSelector().getCustomFieldsFormItems ((short) 7, true)+
																	"</form>").getFirstChild();
		// submit reads the fixed items 0 to 5 through findItem, which searches by id, so sorting
		// the items does not break those lookups.
		CustomFieldUtils.sortFormItems (defaultEmptyForm);
		// A null title means FormPanel adds no title label above the items.
		detailsForm= new FormPanel (this, null, defaultEmptyForm);
		//	init the default procedure editor (text or grid)
		String defaultEmpty= "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><object type=\"root\"></object>";
		this.procedureEditor= null;
		//	init default author panel
		if ((Globals.preferences.getDefaultTestcaseProcedureEditor().equals ("Grid")) && (Globals.features.get ("TESTCASE_PROCEDURE_GRID_EDITOR") != null)) {
			// The grid editor is used only when the preference says "Grid" and the grid feature is
			// enabled; otherwise the text editor below is built.
			editorType= 2;
			this.procedureEditor= new ProcedureStepEditorPanel (statsPanel, defaultEmpty, false);
		} else {
			editorType= 1;
			this.procedureEditor= new ProcedureEditorPanel (statsPanel, defaultEmpty, false);
		}
		JPanel procedurePanel= new JPanel (new BorderLayout());
		procedurePanel.add (this.procedureEditor.getPanel2(), BorderLayout.CENTER);
		//	init the parameter table & panel
		this.paramsPanel= new ParamTablePanel (this);
		// Tab order is Details, Procedure, Params, so the details form is the first tab shown.
		tabs= new JTabbedPane();
		tabs.setBorder (Globals.tabbedPaneBorder);
		tabs.addTab (Globals.terms.getTerm ("label.Details"), IconFactory.getImageIcon ("EXCLAMATION"), detailsForm.getRootPanel(), Globals.terms.getTerm ("tooltip.item._set", "label.some_details"));
		tabs.addTab( Globals.terms.getTerm ("label.Procedure"), null, procedurePanel, Globals.terms.getTerm ("tooltip.item._set", "label.the_author"));	//	NB. procedure panel name => case author
		tabs.addTab (Globals.terms.getTerm ("label.Params"), null, paramsPanel.getPanel(), Globals.terms.getTerm ("tooltip.item._set", "label.the_params"));
		//	panel contruction
		panel= new JPanel (new BorderLayout());
		panel.setBorder (BorderFactory.createEmptyBorder (2, 2, 2, 2));
		panel.add( tabs, BorderLayout.CENTER);
		panel.add( buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}
	//--------------------------------------------------------------------------
	//	methods (public)
	//--------------------------------------------------------------------------
	/** to init the case node later created */
public void initEditor (Node node) {
		// Builds the details view for a node created later and defers the tab refresh to the Swing
		// event thread through invokeLater.
		editorNode= new NodeDetailsPanel2 (this, this, node);
		SwingUtilities.invokeLater( new TabRefreshTask5 (this));
	}
	/** clean up junk before refreshing */
@Override
public void disposeComponents() {
		// Clears the form, procedure editor and button bar; the order of these removals does not
		// matter.
		CTraceUtils.trace( (short) 3, true, "[panel crt case]  ", "disposing all internal components of CPanel_CreateTestcase...");
		detailsForm.getRootPanel().removeAll();
		// The cast must match the class built in the constructor, which is why editorType is
		// checked instead of the field's declared type.
		if (editorType == 2) {
			((ProcedureStepEditorPanel)procedureEditor).cleanupGrid();
		} else {
			((ProcedureEditorPanel)procedureEditor).cleanupEditor();
			// editorNode exists only after initEditor, hence the null guard.
			if( editorNode != null)	editorNode.getEditorView().getContentPanel().removeAll();
		}
		buttonBar.getButtonPanel().removeAll();
	}
	//--------------------------------------------------------------------------
	//	button actions
	//--------------------------------------------------------------------------
	/** cancel testcase creation */
@Override
public void cancel() {
		CTraceUtils.trace( (short) 3, true, "[panel crt case]  ", "cancel pressed");
		// Components are disposed before the parent is told to drop this panel, the same order
		// used at the end of submit.
		disposeComponents();
		parentPanel.disposeCreateTestcase();
	}
	/** insert tests cases in database */
@Override
public void submit() {
		CTraceUtils.trace( (short) 3, true, "[panel crt case]  ", "submit pressed");
		//	generate or validate test set names
		paramsPanel.generateCombinations();
		// The combinations must be generated first, because this check and the counts read below
		// depend on them.
		if (paramsPanel.hasTooManyCombinations()) {
			CUtils.showErrorMessage( panel, Globals.terms.getTerm ("error.title.Operation_impossible"), Globals.terms.getTerm ("error.content.Too_many_combinations"), 0);
			return;			
		}
		//	init same parameter vector
		List ids= paramsPanel.getParamIds();
		List types= paramsPanel.getParamTypes();		
		String[] paramNames= paramsPanel.getParamNames();
		String[][] paramValues= paramsPanel.getParamValues();
		// total is the number of combinations and params the number of parameters; paramValues is
		// indexed as [combination][parameter].
		int total= paramsPanel.getCombinationCount(),  params= paramsPanel.getParamCount();
		CTraceUtils.trace( (short) 3, true, "[panel crt case]  ", "computing the first testcase index...");
		//	check given index validity & computes the first testcase index, then test name
		String caseIndex= detailsForm.getItemValue (0);
		try {
			// The parsed value is discarded; parsing only rejects a non-numeric index before any
			// database work.
			Integer.parseInt (caseIndex);
		} catch (NumberFormatException nfe) {
			CUtils.showErrorMessage( panel, Globals.terms.getTerm ("error.title.Invalid_format"), Globals.terms.getTerm ("error.content._Testcase_index_not_a_number", caseIndex), Globals.terms.getTerm ("error.resolution.Enter_a_number"), 0);
			return;			
		}
		String caseName;
		int firstTestcaseIndex= -1;
		// With parameters, total testcases need consecutive indexes. For example, index 5 with 6
		// combinations makes findFreeIndex round up to 100 and test 100 to 105, moving on to 200
		// if any of them exists.
		if( (paramNames != null) && (paramValues != null) && (total > 0) && (params > 0)) {
			int freeIndex= findFreeIndex( ""+testcase.getId(), caseIndex, total);
			if( freeIndex < 0) {
				CUtils.showErrorMessage( panel, Globals.terms.getTerm ("error.title.Invalid_index"), Globals.terms.getTerm ("error.content.Item_already_exists"), Globals.terms.getTerm ("error.resolution.Set_name_not_already_in_use"), 0);
				return;
			} else {
				firstTestcaseIndex= freeIndex;
			}
		} else {
			// Without parameters the entered index is used as typed, but only if no testcase of
			// this test already has it.
			if( AkiSqlServer.getSelector().countRows( "table_case", "testcase_index", caseIndex, "test_id", ""+testcase.getId()) > 0) {
				CUtils.showErrorMessage( panel, Globals.terms.getTerm ("error.title.Invalid_index"), Globals.terms.getTerm ("error.content.Item_already_exists"), Globals.terms.getTerm ("error.resolution.Set_name_not_already_in_use"), 0);
				return;
			} else {
				firstTestcaseIndex= Integer.parseInt( caseIndex);
			}
		}
		CTraceUtils.trace( (short) 3, true, "[panel crt case]  ", "(first) testcase index: "+ firstTestcaseIndex);
		//	save shared content
		caseName= detailsForm.getItemValue (1);
		String develCompl= detailsForm.getItemValue(2);	// tag delivery as development completed ("true" by default)
		String docCompl= detailsForm.getItemValue(5);	// tag as documentation completed ("true" by default)
		String ctntDesc= detailsForm.getItemValue (3);
		String complInfo= detailsForm.getItemValue (4);
		// The procedure text comes from whichever editor was built, so both editor kinds feed the
		// same content column.
		String ctntInfo= procedureEditor.getDescription();
		//	save shared content
		CTraceUtils.trace( (short) 3, true, "[panel crt case]  ", "inserting new testcase content...");
		// One timestamp is taken so that every change entry of this batch carries the same time.
		Calendar now= Calendar.getInstance();
		// A single content row is shared by all testcases created here; a result of zero or below
		// counts as failure.
		int ctntId= AkiSqlServer.getInserter().insertContent( ctntInfo, ctntDesc, complInfo, ""+editorType, "1");
		if (ctntId <= 0) {
			CUtils.showErrorMessage( panel, Globals.terms.getTerm ("error.title.Sql_error"), Globals.terms.getTerm ("error.content.Sql_error"), Globals.terms.getTerm ("error.resolution.Check_sql_access"), 0);
			return;
		}
		//	SQL INSERTION
		int testcaseId= -1;
		// Each iteration uses index firstTestcaseIndex + i. When there is more than one
		// combination, the name gets a '*' prefix and the values of row i are inserted into it, so
		// repeated testcases get distinct names.
		for( int i=0; i<total; i++) {
			//	insert new test set
			CTraceUtils.trace( (short) 3, true, "[panel crt case]  ", "inserting new testcase ("+ i +")...");
			testcaseId= AkiSqlServer.getInserter().insertTestcase( ""+(firstTestcaseIndex+ i),
											   (total > 1) ?	("*"+ CTextUtils.insertParamValues (caseName, paramNames, paramValues, i))	// if repetition => inserted name starts with '*'
																	:	caseName,
											   develCompl,
											   docCompl,
											   ""+ testcase.getId());
			if (testcaseId <= 0) {
				CUtils.showErrorMessage( panel, Globals.terms.getTerm ("error.title.Sql_error"), Globals.terms.getTerm ("error.content.Sql_error"), Globals.terms.getTerm ("error.resolution.Check_sql_access"), 0);
				return;
			}
			//	sharing new test set content
			CTraceUtils.trace( (short) 3, true, "[panel crt case]  ", "affecting the unique content to this new testcase ("+ i +")...");
			// Only a negative result counts as failure here, whereas insertContent and
			// insertTestcase also reject zero.
			if (AkiSqlServer.getInserter().linkContent( ""+testcaseId, ""+ctntId) < 0) {
				CUtils.showErrorMessage( panel, Globals.terms.getTerm ("error.title.Sql_error"), Globals.terms.getTerm ("error.content.Sql_error"), Globals.terms.getTerm ("error.resolution.Check_sql_access"), 0);
				return;
			}
			//	tag test set content with parameter values
			for (int j= 0; j < params; j++) {
				// The casts assume that the ids list holds Integer and the types list holds Short,
				// in the same order as the columns of paramValues.
				int paramId= ((Integer)ids.get (j)).intValue();
				short paramType= ((Short)types.get( j)).shortValue();
				String val= paramValues[ i][ j];
				CTraceUtils.trace( (short) 3, true, "[panel crt case]  ", "affecting param value \""+ val +"\" to this new testcase (index row="+ i +")...");
				// Types 1, 2 and 3 go to the string, number and enum inserts; any other type falls
				// through and stores nothing for that parameter.
				switch (paramType) {
				case 1:
					if (AkiSqlServer.getInserter().insertStringParam( ""+ testcaseId, ""+ paramId, val) < 0) {
						CUtils.showErrorMessage( panel, Globals.terms.getTerm ("error.title.Sql_error"), Globals.terms.getTerm ("error.content.Sql_error"), Globals.terms.getTerm ("error.resolution.Check_sql_access"), 0);
						return;
					}
					break;
				case 2:
					if (AkiSqlServer.getInserter().insertNumberParam( ""+ testcaseId, ""+ paramId, val) < 0) {
						CUtils.showErrorMessage( panel, Globals.terms.getTerm ("error.title.Sql_error"), Globals.terms.getTerm ("error.content.Sql_error"), Globals.terms.getTerm ("error.resolution.Check_sql_access"), 0);
						return;
					}
					break;
				case 3:
					if (AkiSqlServer.getInserter().insertEnumParam( ""+ testcaseId, ""+ paramId, val) < 0) {
						CUtils.showErrorMessage( panel, Globals.terms.getTerm ("error.title.Sql_error"), Globals.terms.getTerm ("error.content.Sql_error"), Globals.terms.getTerm ("error.resolution.Check_sql_access"), 0);
						return;
					}
					break;
				}
			}
			//	save custom data
			if( CustomFieldUtils.saveCustomFieldValues( detailsForm, ""+ctntId) <= 0) {
				// Custom field values are saved against the shared content id, so the same save
				// repeats on every iteration; a result of zero or below aborts.
				CUtils.showErrorMessage( panel, Globals.terms.getTerm ("error.title.Sql_error"), Globals.terms.getTerm ("error.content.Sql_error"), Globals.terms.getTerm ("error.resolution.Check_sql_access"), 0);
				return;
			}
			//	build create item for change history
			CTraceUtils.trace( (short) 3, true, "[panel crt case]  ", "inserting change entry on this new testcase ("+ i +")...");
			// The return value is ignored, so a failed change entry does not stop the loop.
			AkiSqlServer.getInserter().insertChangeEntry( "7", ""+testcaseId, CCalendarUtils.calendarToString(now), ""+ Globals.userId,
										"1", "");
		}
		//--------------------------------------------------------------------------
		Globals.mainWindow.reloadTree();
		// After the reload, the tree selects testcaseId, which holds the id from the last
		// iteration.
		Globals.mainWindow.refreshDisplay();
		((TestTreePanel)Globals.mainWindow.getTreeView().getActivePanel()).getTestPanel().getTree().selectNode( TestNode.uniqueIdOf( (short) 7, testcaseId));	// select new testcase
		disposeComponents();
		parentPanel.disposeCreateTestcase();
	}

	/** searches the first multiple of 100 from which 'count' consecutive indexes are free */
	private int findFreeIndex( String suiteId, String firstIndex, int count) {
		// Searches upward in steps of 100 for a block of count consecutive indexes with no
		// existing testcase of the given suite.
		CTraceUtils.trace( (short) 3, true, "[panel crt case]  ", "searching for the first sequential free index from "+ firstIndex +" for "+ count +" test cases...");
		int index= Integer.parseInt( firstIndex);
		boolean found= false;
		// An index that is already a multiple of 100 is kept, and any other is rounded up to the
		// next multiple. For example, 300 stays 300 and 250 becomes 300.
		int position= (index % 100 == 0)	?	index
														:	(100 * ((index / 100) + 1));
		// Candidates start at position and go up by 100 while position is below 32768; if every
		// candidate is taken, the loop ends with found still false.
		while( (!found) && (position < 32768)) {	// max range for indexes...
			// indexes translation 'suiteId'->'testcase ids'
			Node xml= CXmlDocumentFactory.createXMLDoc( AkiSqlServer.getSelector().getTestcasesByIndexes( suiteId, buildIndexVector( position, count)));
			// The block is free when the query for its indexes returns no object elements.
			if( CXmlDocumentFactory.getNodeObjListFromXPath( xml, "//object").getLength() <= 0) {
				CTraceUtils.trace( (short) 3, true, "[panel crt case]  ", "Index found: "+ position);
				found= true;
			} else {
				position+= 100;
			}
		}
		// Returns -1 when no free block was found, which submit turns into an "already exists"
		// error.
		return (found)	?	position
							:	-1;
	}
	
	/**
	 * Lists count consecutive indexes from firstIndex as autoboxed Integers; for example (300, 3)
	 * gives [300, 301, 302], and a count of zero gives an empty vector.
	 */
	private Vector buildIndexVector( int firstIndex, int count) {
		Vector indexes= new Vector();
		int index= firstIndex;
		for( int i=0; i<count; i++)	indexes.add (index++);
		return indexes;
	}
	//------------------------------------------------------------------------
	//	accessors (public)
	//------------------------------------------------------------------------
	/** buttons bar getter */
public ControlBar getButtonBar() {	return buttonBar;	}
	/** details form getter */
public FormPanel getDetailsForm() {	return detailsForm;	}
}
