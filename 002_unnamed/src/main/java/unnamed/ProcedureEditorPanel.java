/*
 * Shows a test case's procedure as an editable step tree and saves it as a new revision linked to
 * that test case. The constructor parses the test case XML into the tree and lays out the
 * editor-type radio buttons, notice labels and the tree. getDescription reads the tree back as
 * XML. submit and the grid radio both assign procedureXml and then call saveProcedure.
 * saveProcedure stores the revision with editorType, links it, records a status change and reloads
 * the parent's revisions. Saving and switching cast the parent to TestCaseDetailsPanel.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ProcedureEditorPanel
	extends BasePanel
	implements TreeProvider, PanelProvider, AppConstants, ActionListener
{
	protected StepTreeFactory	treePanel;
	private final JRadioButton	treeRadio;
	private final JRadioButton	gridRadio;
	/**
	 * Reported through isSingleSelection and changed only by setSelectable.
	 */
	private boolean				showOnlySelected		= false;
	/**
	 * Set in the constructor when the database flags the test case as implemented; it only decides
	 * whether the warning label can be shown.
	 */
	private boolean				alreadyImplemented		= false;
	private final String		testcaseXml;
	/**
	 * Holds the XML to be stored; every path that calls saveProcedure assigns it first.
	 */
	private String				procedureXml;
	int							testcaseId				= -1;
	/**
	 * Written into each saved revision: 1 for the tree editor, 2 for the grid editor.
	 */
	short						editorType				= 1;





	/******************************************************************************
	Constructs
	******************************************************************************/
	public ProcedureEditorPanel( BasePanel2 parent, String testcaseXml )
	{
		this( parent, testcaseXml, true );
	}





	/******************************************************************************
	Constructs
	******************************************************************************/
	public ProcedureEditorPanel( BasePanel2 parent, String testcaseXml, boolean isControlBarDisplayed )
	{
		super( parent );
		CTraceUtils.trace( (short) 3, true, "[disp case tp  ]  ", "disp panel list constructed" );

		// build info label
		AdLabel gridEditorInfo = new AdLabel( AppContext.settings.get( "TESTCASE_PROCEDURE_GRID_EDITOR" ) == null,
											  AppContext.terms.getTerm( "ads.info.testcase_procedure_grid_editor", AppContext.language ) );

		// retrieve testcase file
		this.testcaseXml = testcaseXml;
		// The first child of the parsed document is the root element passed to buildTree.
		Node root = CXmlDocumentFactory.createXMLDoc( testcaseXml ).getFirstChild();

		// get testcase id
		TestNode testcase = (TestNode) parent.getTreeNode().getUserObject();
		// This id, taken from the parent panel's tree node, keys every database call in this
		// class.
		testcaseId = ((TestNode) testcase).getId();

		// editor type radio buttons
		ButtonGroup btngroup = new ButtonGroup();
		// The ButtonGroup keeps the two radios mutually exclusive; the tree radio starts selected,
		// matching the initial editorType of 1.
		treeRadio = new JRadioButton( AppContext.terms.getTerm( "label.Tree_editor_type" ) );
		treeRadio.setEnabled( true );
		treeRadio.setSelected( true );
		treeRadio.addActionListener( this );
		btngroup.add( treeRadio );
		gridRadio = new JRadioButton( AppContext.terms.getTerm( "label.Grid_editor_type" ) );
		gridRadio.setEnabled( AppContext.settings.get( "TESTCASE_PROCEDURE_GRID_EDITOR" ) != null );
		gridRadio.setSelected( false );
		gridRadio.addActionListener( this );
		btngroup.add( gridRadio );
		JPanel radioPanel = new JPanel( new GridLayout( 1, 2 ) );
		radioPanel.setBorder( BorderFactory.createTitledBorder( " " + AppContext.terms.getTerm( "label.Editor_type" ) + " " ) );
		radioPanel.add( treeRadio );
		radioPanel.add( gridRadio );

		// already implemented info label
		JLabel alreadyImplementedLabel = null;
		// The implemented flag comes back as a string and counts as set only when it equals "1",
		// ignoring case.
		if( ServiceLocator.getDatabaseService().getImplementedFlag( "" + testcaseId ).equalsIgnoreCase( "1" ) )
		{
			alreadyImplemented = true;
			alreadyImplementedLabel = new JLabel( "<html><body>" + AppContext.terms.getTerm( "warning.content.Testcase_already_implemented" ) +
												  "</body></html>" );
			alreadyImplementedLabel.setForeground( IConstantsStyle.COLOR_DARK_RED );
		}

		// upper panel
		JPanel upperPanel = new JPanel( new FlowLayout() );
		upperPanel.setBorder( BorderFactory.createEmptyBorder() );
		upperPanel.add( radioPanel );
		upperPanel.add( Box.createRigidArea( new Dimension( 5, 1 ) ) );
		// Only one notice is added: the grid-editor notice takes precedence, and the
		// already-implemented warning appears only when that notice is hidden.
		if( gridEditorInfo.isShown() )
		{
			upperPanel.add( gridEditorInfo.getLabel() );
		}
		else
		{
			// already implemented info label
			if( alreadyImplemented )
				upperPanel.add( alreadyImplementedLabel );
		}
		JPanel upperCompositePanel = new JPanel( new BorderLayout() );
		upperCompositePanel.setBorder( BorderFactory.createEmptyBorder() );
		upperCompositePanel.add( upperPanel, BorderLayout.WEST );

		// button panel
		ControlBar controlBar;
		long options = 0L + 1L + 2L;
		controlBar = new ControlBar( options, this );

		// tree panel
		treePanel = new StepTreeFactory( this );
		// Feature 633 picks the first argument to buildTree (0 when on, 1 when off). It also
		// decides further down whether the control bar's buttons are added.
		if( AppContext.isFeatureOn( 633 ) )
			treePanel.buildTree( (short) 0, root );
		else
			treePanel.buildTree( (short) 1, root );
		treePanel.initialize();
		JPanel treePanelContainer = treePanel.getPanel();
		treePanelContainer.setBorder( AppContext.panelBorder );

		// root panel
		panel = new JPanel( new BorderLayout() );
		// With isControlBarDisplayed false, the radios, notices and buttons are all left out and
		// only the tree is shown.
		if( isControlBarDisplayed )
			panel.add( upperCompositePanel, BorderLayout.NORTH );
		panel.add( treePanelContainer, BorderLayout.CENTER );
		if( AppContext.isFeatureOn( 633 ) )
			if( isControlBarDisplayed )
				panel.add( controlBar.getButtonPanel(), BorderLayout.SOUTH );
	}





	/******************************************************************************
	Returns the procedure XML of the tree, or an empty root if it is not valid
	******************************************************************************/
	@Override
	public String getDescription()
	{
		// A root that fails validation yields the empty root XML, so callers always get a string
		// they can store.
		FilterableTreeNode root = treePanel.getRootNode();
		if( treePanel.validateNode( root ) )
		{
			return treePanel.refreshSelection();
		}
		else
		{
			return XmlFormCodec.rootXml();
		}
	}





	/******************************************************************************
	Converts the tree editor procedure XML into the grid editor format
	******************************************************************************/
	private String buildProcedureHtml( String testcaseXml )
	{
		// Only steps that are direct object children of the root are visited, while parameters and
		// checks are collected from anywhere beneath each step.
		Node root = CXmlDocumentFactory.createXMLDoc( testcaseXml ).getFirstChild();

		// for all steps
		StringBuffer buffer = new StringBuffer();
		StringBuffer tempBuffer;
		buffer.append( XmlFormCodec.rootStartTag() );
		NodeList stepNodeList = CXmlDocumentFactory.getNodeObjListFromXPath( root, "object[@type='step']" );
		for( int i = 0; i < stepNodeList.getLength(); i++ )
		{
			Node stepNode = stepNodeList.item( i );

			// add step description
			tempBuffer = new StringBuffer();
			// A step without a description attribute makes getNamedItem return null, and this call
			// then throws.
			tempBuffer.append( stepNode.getAttributes().getNamedItem( "description" ).getNodeValue() );

			// add parameters
			NodeList paramNodeList = CXmlDocumentFactory.getNodeObjListFromXPath( stepNode, ".//object[@type='parameter']" );
			// The step text is its description followed by each parameter description on its own
			// line, so step "Login" with parameters "user" and "pass" becomes "Login\nuser\npass".
			if( paramNodeList.getLength() > 0 )
				tempBuffer.append( "\n" );
			for( int j = 0; j < paramNodeList.getLength(); j++ )
			{
				Node paramNode = paramNodeList.item( j );
				tempBuffer.append( paramNode.getAttributes().getNamedItem( "description" ).getNodeValue() );
				if( j < paramNodeList.getLength() - 1 )
					tempBuffer.append( "\n" );
			}

			// add step
			buffer.append( XmlFormCodec.stepStartTag( tempBuffer.toString() ) );

			// add checks
			NodeList checkNodeList = CXmlDocumentFactory.getNodeObjListFromXPath( stepNode, ".//object[@type='check']" );
			buffer.append( XmlFormCodec.checksStartTag() );
			// All checks of a step go into one check element under a single operator built with 0.
			// Two checks "A" and "B" give the text "A\nB", and a step with no checks gives an
			// empty text.
			buffer.append( XmlFormCodec.operatorStartTag( new Operator( (short) 0 ) ) );
			tempBuffer = new StringBuffer();
			for( int j = 0; j < checkNodeList.getLength(); j++ )
			{
				Node checkNode = checkNodeList.item( j );
				tempBuffer.append( checkNode.getAttributes().getNamedItem( "description" ).getNodeValue() );
				if( j < checkNodeList.getLength() - 1 )
					tempBuffer.append( "\n" );
			}
			buffer.append( XmlFormCodec.checkXml( tempBuffer.toString() ) );
			// Closing tags are appended in reverse order of the opening ones, so the operator,
			// checks and step elements nest properly.
			buffer.append( XmlFormCodec.objectEndTag() );
			buffer.append( XmlFormCodec.checksEndTag() );
			buffer.append( XmlFormCodec.stepEndTag() );
		}
		buffer.append( XmlFormCodec.rootEndTag() );
		return buffer.toString();
	}





	/******************************************************************************
	Radio buttons
	******************************************************************************/
	@Override
	public void actionPerformed( ActionEvent actionEvent )
	{
		// Only the two radio buttons register this listener, so the cast holds.
		JRadioButton source = (JRadioButton) actionEvent.getSource();
		if( source == treeRadio )
		{
			// Choosing the tree editor only records the type; nothing is saved until submit.
			editorType = 1;
		}
		else if( source == gridRadio )
		{
			editorType = 2;

			// save current procedure
			procedureXml = getDescription();
			procedureXml = buildProcedureHtml( procedureXml );
			saveProcedure();

			// reload editor type and revisions
			((TestCaseDetailsPanel) parent).reloadEditorType();
			((TestCaseDetailsPanel) parent).reloadRevisions();
		}
	}





	/******************************************************************************
	Returns whether only the selected nodes are shown
	******************************************************************************/
	@Override
	public boolean isSingleSelection()
	{
		return showOnlySelected;
	}





	/******************************************************************************
	Returns the step tree
	******************************************************************************/
	@Override
	public NodeTree getModel()
	{
		return treePanel;
	}





	/******************************************************************************
	Sets whether only the selected nodes are shown
	******************************************************************************/
	@Override
	public void setSelectable( boolean showOnlySelected )
	{
		CTraceUtils.trace( (short) 3, true, "[disp case tp  ]  ", "setting showing only selected nodes to " + showOnlySelected + "..." );
		this.showOnlySelected = showOnlySelected;
	}






	/******************************************************************************
	Cancel
	******************************************************************************/
	@Override
	public void close()
	{
		CTraceUtils.trace( (short) 3, true, "[disp case tp  ]  ", "cancel pressed" );
	}





	/******************************************************************************
	Submit
	******************************************************************************/
	@Override
	public void submit()
	{
		CTraceUtils.trace( (short) 3, true, "[disp case tp  ]  ", "submit pressed" );
		// Saves the tree's current XML under whatever editorType the radios last set.
		procedureXml = getDescription();
		saveProcedure();
	}

	private void saveProcedure()
	{
		boolean saved = false;

		// get title/description from details panel
		String revisionTitle = ((TestCaseDetailsPanel) parent).getDetailsPanel().getRevisionTitle();
		String revisionDescription = ((TestCaseDetailsPanel) parent).getDetailsPanel().getRevisionDescription();

		// get maximum revision number, if existing
		int maxRev = 1;
		try
		{
			// The revision number arrives as a string. A value that fails to parse, null included,
			// leaves maxRev at 1, so the new revision is 2, while "4" would give 5.
			maxRev = Integer.parseInt( ServiceLocator.getDatabaseService().getMaxRevision( "" + testcaseId ) );
		}
		catch( NumberFormatException e )
		{
		}

		// store the new revision with the editor type
		int result = ServiceLocator.getUserService().insertRevision( procedureXml, revisionTitle, revisionDescription, editorType + "", ( maxRev + 1 ) + "" );
		// insertRevision returns the new revision's id, or a negative value on failure, in which
		// case neither the link nor the status change is attempted.
		if( result < 0 )
		{
			CUtils.showErrorMessage( panel,
									 AppContext.terms.getTerm( "error.title.Sql_error" ),
									 AppContext.terms.getTerm( "error.content.Sql_error" ),
									 AppContext.terms.getTerm( "error.resolution.Check_sql_access" ),
									 0 );
		}
		else
		{
			// relate current revision with testcase
			if( ServiceLocator.getUserService().linkRevision( "" + testcaseId, "" + result ) < 0 )
			{
				CUtils.showErrorMessage( panel,
										 AppContext.terms.getTerm( "error.title.Sql_error" ),
										 AppContext.terms.getTerm( "error.content.Sql_error" ),
										 AppContext.terms.getTerm( "error.resolution.Check_sql_access" ),
										 0 );
			}
			else
			{
				// there was no DB error
				saved = true;
			}
		}

		// Only a revision that was both inserted and linked to the test case leads to the status
		// change and list refreshes.
		if( saved )
		{
			// change status
			Calendar calendar = Calendar.getInstance();
			// The status change is stamped with the current time and the current user id; the
			// codes "7" and "50" are passed as they stand.
			ServiceLocator.getUserService().changeStatus( "7",
													   testcaseId + "",
													   CCalendarUtils.calendarToString( calendar ),
													   AppContext.currentUserId + "",
													   "50",
													   "" );

			// refresh revision & status list
			TestCaseDetailsPanel testCaseDetailsPanel = (TestCaseDetailsPanel) getParent2();
			testCaseDetailsPanel.reloadRevisions();

			// refresh changed testcases list
			if( AppContext.isFeatureOn( 103 ) )
			{
				testCaseDetailsPanel.reloadChanges();
			}
		}
	}

}
