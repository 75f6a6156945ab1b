/*
 * Lets the user pick one of three boolean operators, with codes 0, 1 and 2, for an operator node
 * of a NodeTree. The one-argument constructor builds the combo box, header and control bar, and
 * the two-argument one also records the node and preselects its current operator. submit refuses
 * to switch an operator that has a second child to code 2. Otherwise it writes the choice to the
 * agent's selected node and refreshes the tree, and when the agent is a StepTreeFactory it also
 * saves the owning procedure and logs the change.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class OperatorEditPanel extends SimplePanel {
	protected JComboBox operatorCombo;
	private FilterableTreeNode fnode;
	
	public OperatorEditPanel(NodeTree fagent, FilterableTreeNode fnode) {
		this(fagent);
		this.fnode=fnode;
		// The node's user object must be a BooleanOperatorData, since selectItem casts to it.
		selectItem((TestNode)fnode.getUserObject());
	}
	
	public OperatorEditPanel(NodeTree fagent) {
		super();
		this.agent=fagent;
		panel=new JPanel();
		panel.setLayout(new BorderLayout() );
		panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		
		HeaderLabel hTitle = new HeaderLabel(AppContext.dictionary.getTerm("element.Operator"));
		
		buttonBar=new ControlBar(0L + 1L + 2L,this);
		
		Operator op_and = new Operator((short) 0);
		Operator op_or = new Operator((short) 1);
		Operator op_not = new Operator((short) 2);

		Operator[] operator;
		operator = new Operator[] {op_and,op_or,op_not};

		operatorCombo = new JComboBox(operator);
		operatorCombo.setRenderer(new OperatorCellRenderer());
		operatorCombo.setPreferredSize(new Dimension(180, 20));
		operatorCombo.setEnabled(true);
		// Index 0 stays selected whenever selectItem finds no matching code.
		operatorCombo.setSelectedIndex(0);
		JPanel panele=new JPanel();
		panele.setLayout(new FlowLayout() );
		panele.add(operatorCombo);
		panel.add(hTitle.asLabel(), BorderLayout.NORTH);
		panel.add(panele, BorderLayout.CENTER);
		panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}
	
	/**
	 * Selects the combo entry whose code equals the node's operator code, so code 1 selects index
	 * 1. With no match, the trace is written on the last item and the selection is left unchanged.
	 */
	public void selectItem(TestNode node) {
		CTraceUtils.trace((short) 3, true, "[panel ed. op. ]  ","selecting item in combobox...");
		Operator operator=((BooleanOperatorData) node).getModel();
		for (int i=0; i < operatorCombo.getItemCount(); i++) {
			if (((Operator)operatorCombo.getItemAt(i)).getCode() == operator.getCode()) {
				operatorCombo.setSelectedIndex(i);
				break;
			}
			if(i == operatorCombo.getItemCount() - 1){
				CTraceUtils.trace((short) 2, true, "[panel ed. op. ]  ","operator not found...");
				return;
			}
		}			
	}

	@Override
	public void cancel(){
		CTraceUtils.trace((short) 3, true, "[panel ed. op. ]  ","canceling...");
		DialogActions.disposeEditOperator();
	}

	@Override
	public void submit(){
		CTraceUtils.trace((short) 3, true, "[panel ed. op. ]  ","submitting...");
		Operator operatorChoice = (Operator) this.operatorCombo.getSelectedItem();
		short filterNodeType = ((BooleanOperatorData)fnode.getUserObject()).getModel().getCode();
		short currentType=operatorChoice.getCode();

		// The check reads fnode, which only the two-argument constructor sets. If
		// fnode.getChildAt(1) returns, a second child exists and the error is shown; the
		// out-of-bounds exception raised for fewer children lets the change go ahead.
		if ((filterNodeType == 0 || filterNodeType == 1) && currentType == 2) {
			// a NOT operator accepts a single child only
			try {
				fnode.getChildAt(1);
			
				CUtils.showErrorMessage(panel, 
				    AppContext.dictionary.getTerm("error.title.Invalid_selection"),
				    AppContext.dictionary.getTerm("error.content.Filter_not_empty"),
				    AppContext.dictionary.getTerm("error.resolution.Choose_And_or_Or_operator"), 0);
				return;
			} catch (ArrayIndexOutOfBoundsException e) {}
		}

		DialogActions.disposeEditOperator();
		
		
		((BooleanOperatorData)agent.getSelectedTreeNode().getUserObject()).setModel(operatorChoice);
		// Called after the data object changes, so the tree shows the new operator.
		agent.refreshModel();
		
		// A filter tree's operator has no procedure to save or log.
		if (!(agent instanceof StepTreeFactory)) {
			return;
		}
		try {
			// agent is a StepTreeFactory inside a ProcedureEditorPanel. Any exception while
			// saving or logging is traced and shown to the user, and the tree keeps the new operator.
			ProcedureEditorPanel proc_p = (ProcedureEditorPanel)((StepTreeFactory)agent).getParent();
			
			// The procedure editor is submitted before logging. The log entry records the selected
			// procedure's id, the current time, the user id and the operator's text.
			proc_p.submit();
			FilterableTreeNode nodeProc = proc_p.getOwnerTree().getSelectedNode();
			TestNode nodeProcData = (TestNode) nodeProc.getUserObject();
			int id_procedure = nodeProcData.getId();
			Calendar now = Calendar.getInstance();
			ServiceLocator.getUserService().logOperation("7", "" + id_procedure, CCalendarUtils.calendarToString(now), "" + AppContext.userId, "53", operatorChoice.toString());
			
		} catch (Exception e) {
			CTraceUtils.trace((short) 2, true, "[panel ed. op. ]  ","saving or logging failed: " + e);
			CUtils.showErrorMessage(panel,
			    AppContext.dictionary.getTerm("element.Operator"),
			    e.toString(),
			    "", 0);
		}
	}
}
