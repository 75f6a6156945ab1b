/*
 * Table cell editor for the selection column of a tree table. When an edit starts on a row of
 * certain node types, it moves that node to its next select state at once and pushes the change
 * into the tree model. Rows of other types get a blank label in the row background. The visible
 * checkbox and the stop, cancel, listener and value calls are all handed to a plain checkbox
 * DefaultCellEditor, so the JTable's editing listeners are fired by that delegate. The node's
 * select state, not the checkbox, holds the selection.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

public class CheckboxCellEditor implements AppConstants, TableCellEditor
{
	/**
	 * Tree table whose column 0 holds each row's SearchTreeNode; nodes are read from it, not from
	 * the JTable passed to the editing call.
	 */
	public TreeTable table;
	/**
	 * Tree panel that applies select states to a node and its parents; getCellEditorValue also
	 * checks whether it is a ProjectTreePanel.
	 */
	protected BaseTreePanel nodeModel;

	/**
	 * Delegate that supplies the checkbox component and answers the stop, cancel, select, listener
	 * and value calls.
	 */
	DefaultCellEditor checkBoxEditor;
	ToggleCheckBox emptyValue;

	/**
	 * Constructor.
	 * @param t the table that uses this editor
	 * @param model the tree model of the nodes
	 */
	public CheckboxCellEditor(final TreeTable t, BaseTreePanel model){
		this.table = t;
		nodeModel = model;

		// create the editor to use *after* the node state is changed
		checkBoxEditor = new DefaultCellEditor(new JCheckBox());
		// Fixed value handed to the delegate on every edit; since it is not a Boolean,
		// DefaultCellEditor shows its checkbox unselected.
		emptyValue = new ToggleCheckBox("", (short) 1);
	}

	@Override
	public Component getTableCellEditorComponent (final JTable table, final Object value,
		final boolean isSelected, final int row, final int column){
		CTraceUtils.trace((short) 3, true, "[checkbox edit ]  ", "getTableCellEditorComponent()");
		CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ", "- isSelected: " + isSelected);
		CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ", "- row       : " + row);
		CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ", "- column    : " + column);

		// get objects
		SearchTreeNode node = (SearchTreeNode)this.table.getValueAt(row, 0);
		// The row's node comes from column 0 of the field table, and its user object must be
		// TreeNodeData or the cast fails.
		TreeNodeData nodeObject = (TreeNodeData)node.getUserObject();
		short type = nodeObject.getType();

		// +++ traces
		CTraceUtils.trace((short) 3, true, "[checkbox edit ]  ", "- node      : " + nodeObject.describeNode());

		// Only node types 1, 13, 3 and 33 take a state change, and the change happens when editing
		// starts, so each edit start toggles the node once.
		if (type == 1
			|| type == 13
			|| type == 3
			|| type == 33) {

			// toggle state and change model
			short state = nextState(nodeObject.getSelectState());
			// Worked example: a node in state 3 gets nextState 2, and one in state 2 gets 1; the
			// node data is set before the model is told.
			nodeObject.setSelectState(state);

			// change the nodes' matching state
			switch (state) {
				// The node is expanded fully, given the state through the model, and its parent's
				// selection is recomputed; revalidate and repaint then show the changes.
				case 1:
					nodeModel.expandNodeFully(node);
					// set the node state
					nodeModel.setSelectState(node, state);
					// update parents' state as well
					nodeModel.updateParentSelect((SearchTreeNode)node.getParent());
					// repaint
					CTraceUtils.trace((short) 3, true, "[checkbox edit ]  ", "repainting...");
					this.table.revalidate();
					this.table.repaint();
					break;
				// States 2 and 3 run the same steps as state 1.
				case 2:
				case 3:
					nodeModel.expandNodeFully(node);
					// set the node state
					nodeModel.setSelectState(node, state);
					// update parents' state as well
					nodeModel.updateParentSelect((SearchTreeNode)node.getParent());
					// repaint
					CTraceUtils.trace((short) 3, true, "[checkbox edit ]  ", "repainting...");
					this.table.revalidate();
					this.table.repaint();
					break;
				default :
					CTraceUtils.trace((short) 2, true, "[checkbox edit ]  ", "state not identified");
					break;
			}

		} else {
			// Other node types get a fresh opaque empty label in the row's background colour, and
			// the node is left as it was.
			JLabel jl = new JLabel();
			jl.setOpaque(true);
			jl.setBackground(CampaignTreeUI.getRowBackground(nodeObject, isSelected, false));
			return jl;
		}
		// For the handled types the delegate's checkbox is returned, whatever the new state is.
		return checkBoxEditor.getTableCellEditorComponent(table, emptyValue, isSelected, row, column);
	}

	/**
	 * Returns the state following the given one.
	 */
	public short nextState(final short currentState){
		// Maps 1 and 3 to 2 and maps 2 to 1; any other value is traced and mapped to 2, so the
		// result is always 1 or 2.
		short newState;
		CTraceUtils.trace((short) 3, true, "[checkbox edit ]  ", "current state: " + TreeNodeData.selectStateToString(currentState));
		switch (currentState){
			case 1 :
			case 3 :
				newState = 2;
				break;
			case 2 :
				newState = 1;
				break;
			default :
				CTraceUtils.trace((short) 2, true, "[checkbox edit ]  ", "current state not identified");
				newState = 2;
				break;
		}
		CTraceUtils.trace((short) 3, true, "[checkbox edit ]  ", "new state: " + TreeNodeData.selectStateToString(newState));
		return newState;
	} // nextState

	@Override
	public boolean stopCellEditing (){
		CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ", "stopping cell editing...");
		// Stop, cancel, select and listener calls all go to the delegate, so listeners the table
		// registers are notified by it.
		return this.checkBoxEditor.stopCellEditing();
	}

	@Override
	public void cancelCellEditing (){
		CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ", "cancelling cell editing...");
		this.checkBoxEditor.cancelCellEditing();
	}

	@Override
	public boolean isCellEditable (EventObject anEvent){
		CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ", "is cell editable...");
		// Any event, including null, is allowed to start an edit.
		return true;
	}

	@Override
	public boolean shouldSelectCell (EventObject anEvent){
		CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ", "should select cell...");
		return this.checkBoxEditor.shouldSelectCell(anEvent);
	}

	@Override
	public void addCellEditorListener (CellEditorListener l){
		CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ", "adding cell editor listener...");
		this.checkBoxEditor.addCellEditorListener(l);
	}

	@Override
	public void removeCellEditorListener (CellEditorListener l){
		CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ", "removing cell editor listener...");
		this.checkBoxEditor.removeCellEditorListener(l);
	}

	@Override
	public Object getCellEditorValue (){
		CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ", "getting cell editor value...");
		// When the tree is a project tree whose host is a SprintTaskPanel, that panel's statistics
		// are refreshed each time the edited value is read.
		if(nodeModel instanceof ProjectTreePanel){
			TreeView p = ((ProjectTreePanel)nodeModel).getHost();
			if(p instanceof SprintTaskPanel){
				((SprintTaskPanel)p).refreshStatistics();
			}
		}
		// Returns the delegate's checkbox state as a Boolean, not the node's select state.
		return this.checkBoxEditor.getCellEditorValue();
	}

} // CheckboxCellEditor
