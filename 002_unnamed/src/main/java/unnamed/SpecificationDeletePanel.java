/*
 * Asks the user to confirm deleting the specifications selected in the specification tree. The
 * constructor gathers the ids of the selected nodes of type 5 and lists them in an HTML label
 * above the buttons. submit() deletes the links first and then the specifications. On success it
 * refreshes views and writes history entries. It always recomputes coverage before closing the
 * dialog.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Confirmation panel for deleting the selected specifications.
 */
@SuppressWarnings("serial")
public class SpecificationDeletePanel extends BasePanel2 implements ActionSet {

	/**
	 * Field initialisers run after the super call, so the inherited node is already set when
	 * specNode reads it.
	 */
	private final ControlBar buttons = new ControlBar(0L + 1L + 2L, this);

	// shortcut references
	private final SpecificationNode specNode  = (SpecificationNode) node.getUserObject();
	/**
	 * Holds the specification ids as strings, not names; it is filled once in the constructor and
	 * passed to every delete and history call.
	 */
	private final Vector names;
	
	//------------------------------------------------------------------------------
	// class constructor:
	//------------------------------------------------------------------------------
	public SpecificationDeletePanel( SpecificationContext context ) {
		super(context.getParentTree());

		//
		// collect the ids of the selected specifications (node type 5)
		//
		Vector vector = AppContext.mainPanel.getSpecificationTab().getTreePanel().getSelectedNodes();
		names = new Vector();
		TreeNode2 currNode;
		SpecificationNode currNodeData;
		for ( int i=0 ; i < vector.size(); i++ ) {
			currNode =  (TreeNode2) vector.get(i);
			currNodeData = (SpecificationNode) currNode.getUserObject();
			// Selected nodes of other types are skipped. If nothing of type 5 is selected, the
			// list stays empty and is still shown and submitted.
			if (currNodeData.getType() == 5)
				names.add("" + currNodeData.getId());
		}

		// ************************************************************************
		// create the upper label displaying a question
		// ************************************************************************
		JLabel ihm_labelQuestion = new JLabel(new StringBuilder( "<html><body>")
			.append(AppContext.dictionary.getTerm("warning.question._Delete_confirmation", 
					"element.the_specifications")).append( 
					"<br><br/>" )
			.append(AppContext.dictionary.getTerm("label._about_to_be_deleted",
					"element.Specifications")).append(":<br/>")
			.append(ElementNodeData.formatList(names, (short) 5) )
			.append( "</body></html>" )
			.toString()
		);

		// ************************************
		// create global menu panel
		// ************************************

		panel = new JPanel ( new BorderLayout () );
		panel.setBorder(BorderFactory.createEmptyBorder(6,6,6,6));
		panel.add ( ihm_labelQuestion, BorderLayout.NORTH );
		panel.add ( buttons.getButtonPanel(), BorderLayout.SOUTH );
	}

	//------------------------------------------------------------------------------
	// class destructor
	//------------------------------------------------------------------------------
	@Override
	public void disposeComponents () {

		CTraceUtils.trace((short) 3, true, "[panel del spec]  ",
			"disposing all internal components of CPanel_DeleteSpecification...");
		buttons.getButtonPanel().removeAll();

	}

	//------------------------------------------------------------------------------
	// event callbacks
	//------------------------------------------------------------------------------
	@Override
	public void cancel() {
		CTraceUtils.trace ( (short) 3, true, "[panel del spec]  ", "cancel pressed" );
		disposeComponents();

		// directly request parent dialog to dispose itself
		DialogActions.disposeDeleteSpecification();
	}

	@Override
	public void submit() {
		CTraceUtils.trace ( (short) 3, true, "[panel del spec]  ", "submit pressed" );

		// The specifications are deleted only if link deletion did not return -1. A -1 from either
		// step leaves result at -1 and skips the refresh and history below.
		int result = ServiceLocator.getUserGroupService().deleteSpecificationLinks(names);
		if (result != -1)
			result = ServiceLocator.getUserGroupService().deleteSpecifications(names);
		
		// The tree and tables are refreshed, and the history entries below written, only on success.
		// The coverage correction runs whatever the result.
		if (result != -1) {
			AppContext.mainPanel.refreshCoverageTable();

			AppContext.mainPanel.reactivateSutDeletion();

			((SpecTreePanel) AppContext.mainPanel.getSpecificationTab().getTreePanel()).refresh(true);
		}
		
		// update the coverage values
		CoverageCorrector corrector = new CoverageCorrector ();
		// Requirement and SUT coverage are both recomputed after the deletion attempt.
		corrector.correctRequirementCoverage();
		corrector.correctSutCoverage();
		
		// register deletion in history
		Calendar c = Calendar.getInstance();		
		if (result != -1)
			ServiceLocator.getUserService().addHistoryEntries(
				"5", 
				names, 
				CCalendarUtils.calendarToString(c),
				AppContext.userId + "",
				"110", 
				""
			);
		
		// The components are cleared before the dialog is disposed, as in cancel.
		disposeComponents();
		DialogActions.disposeDeleteSpecification();
	}
	
	//----------------------------------------------------------------
	public ControlBar getButtons() {
		// Exposes the confirmation control bar built with mask 3.
		return buttons;
	}
}
