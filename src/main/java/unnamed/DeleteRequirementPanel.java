package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xstudio.patch.CPatch_AutoCorrectCoverage;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel used to delete requirements.
 */
public class DeleteRequirementPanel extends BaseNodePanel implements AppConstants, ChoiceValues {
	
	private final ControlBar buttons;
	
	private final RequirementNodeData rootNode ;
	private final Vector requirementNames;

	/**
	 * Constructor.
	 * @param owner the CModelRequirement that instantiated this panel
	 */
    public DeleteRequirementPanel(NodeModelHolder owner) {

        super(owner.getModel());
		// treeNode is not set in this constructor; it is used right after super returns.
		rootNode = (RequirementNodeData)treeNode.getUserObject();

		buttons = new ControlBar(0L + 1L + 2L, this);

		//check the selection in the tree
		Vector selectedNodes = AppContext.mainFrame.getRequirementTree().getTree().getSelectedNodes();

		requirementNames = new Vector();
		for (int i = 0; i < selectedNodes.size(); i++) {
			// get the tree node
			SearchTreeNode selectedNode = (SearchTreeNode)selectedNodes.get(i);
			RequirementNodeData n = (RequirementNodeData)selectedNode.getUserObject();
			// only get requirements style nodes
			if (n.getType() == 4) {
				requirementNames.add("" + n.getId());
			}
		} // for
		
        // warning text
		JLabel warning = new JLabel("<html><body>" + 
			AppContext.translator.getTerm("warning.question._Delete_confirmation", "element.the_requirements") + "<br><br/>" +
			AppContext.translator.getTerm("label._about_to_be_deleted", "element.Requirements") + ":<br/>" +
			TreeNodeData.formatUniqueIds(requirementNames, (short) 4) + "</body></html>");

        // build main panel
        corePanel = new JPanel(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        corePanel.add(warning, BorderLayout.NORTH);
        corePanel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
        
    } // constructor
    
	/**
	 * Method called every time the data displayed must be initialized (activation, submit
	 * error...)
	 */
	@Override
	public void onOpen() {
		CTraceUtils.trace((short) 3, true, "[panel del req ]  ", "disposing all internal components of CPanel_DeleteRequirement...");
        buttons.getButtonPanel().removeAll();
    } // onOpen    

	/**
	 * Method called when the action that opens this panel is cancelled. Also called when the
	 * user wants to dismiss this panel (i.e. when pressing the X button on the panel frame).
	 */
	@Override
	public void onDeactivate() {
		CTraceUtils.trace((short) 3, true, "[panel del req ]  ", "cancel pressed");
		onOpen();
		ActionHandler.disposeDeleteRequirement();
	} // onDeactivate

	/**
	 * Method called when the action associated with this panel is submitted.
	 */
   @Override
   public void onSubmit() {
		CTraceUtils.trace((short) 3, true, "[panel del req ]  ", "submit pressed");

		int returnedValue = -1;

		// the preparation depends on the requirement tracking type
		switch (AppContext.requirementTrackingType) {

		case 1:
			returnedValue = ServiceRegistry.getUserTableDao().deleteSutsAffectedToRequirements(requirementNames);
			break;
		case 2:
			ServiceRegistry.getUserTableDao().deleteSutsAffectedToRequirements(requirementNames);
			returnedValue = ServiceRegistry.getUserTableDao().deleteGenericRequirements(requirementNames);
			break;
		default:
			break;
		} // switch

		// Links are removed before the requirement rows themselves are deleted.
		if (returnedValue != -1) {
			if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
				ServiceRegistry.getUserTableDao().deleteRequirementsSpecifications(requirementNames);
			}
			else {
				ServiceRegistry.getUserTableDao().deleteRequirementTests(requirementNames);
			}

			// delete the requirements in the db 
			returnedValue = ServiceRegistry.getUserTableDao().deleteRequirements(requirementNames);

		}

		// The tree is only refreshed when the delete itself did not return -1.
		if (returnedValue != -1) {
            // refresh the data of the tree
			AppContext.mainFrame.reloadRequirementTree();

			AppContext.mainFrame.reloadRequirementTree();

			((RequirementTreePanel)AppContext.mainFrame.getRequirementTree().getTree()).refreshModel();
		}

		//update status for coverage
    	(new CPatch_AutoCorrectCoverage()).checkAllSutsCoverage();

		// record the action for the deleted requirements
		Calendar cal = Calendar.getInstance();
		ServiceRegistry.getUserGroupDao().insertChanges("4", requirementNames, CCalendarUtils.calendarToString(cal), "" + AppContext.currentUserId, "110", "");

		//init panel
		onOpen();

		ActionHandler.disposeDeleteRequirement();
	} // onSubmit

	public ControlBar getButtons () {
		return this.buttons;
	}

} // class DeleteRequirementPanel
